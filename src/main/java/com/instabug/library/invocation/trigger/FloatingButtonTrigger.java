/*
 * Puts a round, draggable button over the current activity; a tap notifies the listener, and
 * letting go after a drag animates the button to a screen edge. showButton measures the screen and
 * builds a DraggableButton inside a full-screen ButtonContainer on the decor view. On the first
 * show it places the button at the configured edge and vertical offset; after that it rescales the
 * last position to the new screen size. posX, posY, the screen sizes, density, orientation and
 * layoutParams are state shared with DraggableButton and its SnapAnimator, which read and write
 * them on every move. stop detaches the container.
 */
package com.instabug.library.invocation.trigger;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.instabug.library.Instabug;
import com.instabug.library.R;
import com.instabug.library.invocation.InvocationListener;
import com.instabug.library.invocation.InvocationManager;
import com.instabug.library.invocation.util.InstabugFloatingButtonEdge;
import com.instabug.library.tracking.ActivityTracker;

public class FloatingButtonTrigger implements View.OnClickListener, InvocationTrigger<Void> {

    private InvocationListener callback;

    /**
     * Last position of the button when touching the screen
     */
    int posX;
    /**
     * posX and posY are in pixels and double as the left and top margins; moveTo writes both.
     */
    int posY = 0;

    private int screenHeight = 0;
    private int screenWidth;
    /**
     * Full display size including system decorations. It is filled only on API 17 and later and
     * otherwise stays 0, which turns off the landscape correction in moveTo.
     */
    int realWidth = 0;
    int realHeight = 0;

    /**
     * Kept across showButton calls. Null only before the first show, which is what selects initial
     * placement over rescaling. DraggableButton.setLayoutParams also overwrites it.
     */
    private FrameLayout.LayoutParams layoutParams;

    /**
     * The instabug screenshot button container
     */
    private ButtonContainer container;

    /**
     * Screen density
     */
    float density;

    /**
     * The current screen orientation
     */
    int orientation = 0;

    /**
     * The screenshot button size
     */
    private int buttonSize;

    /**
     * Constructor
     */
    public FloatingButtonTrigger(InvocationListener callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        showButton(ActivityTracker.getInstance().getCurrentActivity());
    }

    @Override
    public void stop() {
        removeButton();
    }

    /**
     * Create an instance of the floating button and attach it to the given activity view decor.<br>
     *     If an instance already exists it will override it and set the new activity.
     * @param activity  the activity in which the button will be attached
     */
    private void showButton(final Activity activity) {

        container = new ButtonContainer(activity);

        orientation = activity.getResources().getConfiguration().orientation;
        density = activity.getResources().getDisplayMetrics().density;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        // The old sizes are saved before they are overwritten so the remembered position can be
        // rescaled. For example, posX 540 on a 1080 px wide screen becomes round(540 * 1920 /
        // 1080) = 960 on a 1920 px wide one.
        int prevScreenW = screenWidth;
        int prevScreenH = screenHeight;

        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(displaymetrics);
            realHeight = displaymetrics.heightPixels;
            realWidth = displaymetrics.widthPixels;
        }
        // 56 dp converted to pixels; at density 2.0 this is a 112 px square.
        buttonSize = (int) (56 * density);

        //noinspection ConstantConditions
        DraggableButton v = new DraggableButton(activity);

        // create a drawable for the border and fill
        ShapeDrawable background = new ShapeDrawable(new OvalShape());
        // Two ovals in the primary colour; the fill layer is inset 2 px on each side from the
        // border layer.
        ShapeDrawable border = new ShapeDrawable(new OvalShape());

        // border color
        border.getPaint().setColor(Instabug.getPrimaryColor());

        // fill color
        background.getPaint().setColor(Instabug.getPrimaryColor());

        Drawable[] layers = new Drawable[2];
        layers[0] = border;
        layers[1] = background;

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 2, 2, 2, 2);

        v.setBackgroundDrawable(layerDrawable);

        Drawable floatingButton = activity.getResources().getDrawable(R.drawable.instabug_ic_floating_btn);
        assert floatingButton != null;
        v.setImageDrawable(floatingButton);
        v.setScaleType(ImageView.ScaleType.CENTER);

        if (layoutParams == null) {
            // First placement uses the configured edge and vertical offset (250 px by default).
            // LEFT starts 10 px past the left edge at x = -10; otherwise x is screenWidth + 10.
            if (InvocationManager.getInstance().getCurrentInvocationSettings().getFloatingButtonParams().edge == InstabugFloatingButtonEdge.LEFT) {
                layoutParams = new FrameLayout.LayoutParams(buttonSize, buttonSize, Gravity.TOP | Gravity.LEFT);
                v.setLayoutParams(layoutParams);
                v.moveTo(-10, InvocationManager.getInstance().getCurrentInvocationSettings().getFloatingButtonParams().size);
            } else {
                layoutParams = new FrameLayout.LayoutParams(buttonSize, buttonSize, Gravity.TOP | Gravity.RIGHT);
                v.setLayoutParams(layoutParams);
                v.moveTo(screenWidth + 10, InvocationManager.getInstance().getCurrentInvocationSettings().getFloatingButtonParams().size);
            }
        } else {
            // Scales the saved position to the new screen size, then sets each far margin as the
            // screen size minus the near one.
            posX = Math.round((float) (posX * screenWidth) / prevScreenW);
            posY = Math.round((float) (posY * screenHeight) / prevScreenH);
            layoutParams.leftMargin = posX;
            layoutParams.rightMargin = screenWidth - posX;
            layoutParams.topMargin = posY;
            layoutParams.bottomMargin = screenHeight - posY;
            v.setLayoutParams(layoutParams);
            // The rescaled position is not final: snapToEdge animates from it to the edge
            // asynchronously.
            v.snapToEdge();
        }

        v.setOnClickListener(this);
        v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        container.addView(v);
        // Assumes the decor view is a FrameLayout; the cast throws otherwise.
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();

        // The container fills the whole window, and the button is positioned inside it purely by
        // margins.
        decorView.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Remove the floating button from view
     */
    private void removeButton() {
        if (container != null) {
            container.setOnClickListener(null);

            if (container.getParent() != null && container.getParent() instanceof ViewGroup) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
        }
    }

    /**
     * Reached from DraggableButton.performClick on a short tap, and also through normal click
     * dispatch.
     */
    @Override
    public void onClick(View v) {
        callback.onInvocationRequested();
    }

    /**
     * Holds the floating button's settings: the edge defaults to RIGHT and the vertical offset to
     * 250 px.
     */
    public static class FloatingButtonConfig {
        /**
         * The screen edge the button sticks to
         */
        public InstabugFloatingButtonEdge edge = InstabugFloatingButtonEdge.RIGHT;

        /**
         * The initial vertical position of the button in px.
         */
        public int size = 250;
    }

    /**
     * An ImageButton that moves itself by rewriting the outer layoutParams margins and tracks
     * touches to tell a tap from a drag.
     */
    public class DraggableButton extends ImageButton {

        private GestureDetector gestureDetector; // to detect the swipe gesture

        private float prevRawX;
        private float prevRawY;

        private long touchDownTime;
        private boolean draggable = true;
        private boolean dragging = false;
        private SnapAnimator snapAnimator; // snaps the button to an edge

        public DraggableButton(Context context) {
            super(context);
            gestureDetector = new GestureDetector(context, new SwipeDownListener());
            snapAnimator = new SnapAnimator();
            setId(R.id.instabug_floating_button);
        }

        @Override
        public void setLayoutParams(ViewGroup.LayoutParams params) {
            // Each call replaces the outer layoutParams, so moveTo and the snap logic always edit
            // the object the view is using.
            layoutParams = (FrameLayout.LayoutParams) params;
            super.setLayoutParams(params);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // A downward fling recognised by SwipeDownListener makes the detector return true;
            // that skips drag handling and only snaps. Every other event is handled by hand here.
            if (!draggable || !gestureDetector.onTouchEvent(ev)) {
                float curRawX = ev.getRawX();
                float curRawY = ev.getRawY();
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = System.currentTimeMillis();
                        snapAnimator.cancelAnimation();
                        dragging = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release within 200 ms of touch-down counts as a tap and reaches
                        // onClick through performClick. Slower releases only end the drag, and
                        // both cases snap.
                        if (System.currentTimeMillis() - touchDownTime < 200) {
                            performClick();
                        }
                        dragging = false;
                        snapToEdge();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (dragging) {
                            // Moves by the change in raw screen coordinates since the previous
                            // event.
                            dragBy(curRawX - prevRawX, curRawY - prevRawY);
                        }
                        break;
                }
                // Saved after every event, including DOWN, so the first MOVE is measured from the
                // touch-down point.
                prevRawX = curRawX;
                prevRawY = curRawY;
                return true;
            }
            snapToEdge();
            return true;
        }

        @SuppressWarnings("ConstantConditions")
        private void snapToEdge() {
            float finalX;
            float finalY;

            if (InvocationManager.getInstance().getCurrentInvocationSettings().getFloatingButtonParams().edge == InstabugFloatingButtonEdge.LEFT) {
                // x goes to whichever side posX is nearer. With width 1080 and button 112: posX
                // 600 is at least 540, so finalX = 1080 - 112 + 10 = 978; below 540 it is -10.
                if (posX >= screenWidth / 2.0f) {
                    finalX = screenWidth - buttonSize + 10;
                } else {
                    finalX = -10;
                }

                // A position lower than screenHeight - buttonSize is pulled up. With height 1920
                // and button 112, any posY above 1808 targets 1696.
                if (posY > screenHeight - buttonSize) {
                    finalY = screenHeight - (buttonSize * 2);
                } else {
                    finalY = posY;
                }

                snapAnimator.animateTo(finalX, finalY);

            } else {
                // Same side rule for the right edge, with targets screenWidth + 10 or buttonSize -
                // 10.
                if (posX >= screenWidth / 2.0f) {
                    finalX = screenWidth + 10;
                } else {
                    finalX = buttonSize - 10;
                }

                if (posY > screenHeight - buttonSize) {
                    finalY = screenHeight - (buttonSize * 2);
                } else {
                    finalY = posY;
                }

                snapAnimator.animateTo(finalX, finalY);
            }
        }

        /**
         * Sets all four margins from the new position. In landscape, when the real width is larger
         * than the reported width, 48 dp is added to the right margin (96 px at density 2).
         */
        void moveTo(int x, int y) {
            posX = x;
            posY = y;

            layoutParams.leftMargin = posX;
            layoutParams.rightMargin = screenWidth - posX;

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (realWidth > screenWidth)
                    layoutParams.rightMargin += 48 * density;
            }

            layoutParams.topMargin = posY;
            layoutParams.bottomMargin = screenHeight - posY;
            setLayoutParams(layoutParams);
        }

        void dragBy(float x, float y) {
            // The move is applied only while the new y stays above 50 px; otherwise the whole
            // step, including x, is dropped.
            if (posY + y > 50) { // make sure the button doesn't hide completely
                int newX = (int) (posX + x);
                int newY = (int) (posY + y);
                moveTo(newX, newY);
            }
            if (draggable && !dragging) {
                if ((Math.abs(layoutParams.rightMargin) < 50) && Math.abs(layoutParams.topMargin - getContext().getResources().getDisplayMetrics().heightPixels / 2) < 250) {
                    snapToEdge();
                }
            }
        }

        /**
         * Animator runnable to move the button in the given coordinates
         */
        private class SnapAnimator implements Runnable {

            /**
             * startX and startY hold the target of the animation; startTime marks when it began.
             */
            private float startX, startY;
            private long startTime;
            private Handler handler;

            {
                // Bound to the main looper, so every step changes the layout on the UI thread.
                handler = new Handler(Looper.getMainLooper());
            }

            private void animateTo(float x, float y) {
                startX = x;
                startY = y;
                startTime = System.currentTimeMillis();
                // Posts itself; each run then moves the button a step and reposts until done.
                handler.post(this);
            }

            @Override
            public void run() {
                if (getParent() != null) { // there is a chance the screenshot button is destroyed in snapAnimation
                    // ratio = elapsed ms / 400, capped at 1. Each step moves from the current
                    // position, not the start, so progress compounds. Going from 0 toward 100, a
                    // step at 200 ms lands on 50, and the step at ratio 1 lands exactly on the
                    // target. The loop also ends once the button has no parent.
                    float ratio = Math.min(1, (System.currentTimeMillis() - startTime) / 400f);
                    float newX = posX + ratio * (startX - posX);
                    float newY = posY + ratio * (startY - posY);
                    moveTo((int) newX, (int) newY);
                    if (ratio < 1) {
                        handler.post(this);
                    }
                }
            }

            private void cancelAnimation() {
                // Called on touch-down so a running snap does not fight the new drag.
                handler.removeCallbacks(this);
            }
        }
    }

    /**
     * A fling counts as a downward swipe when y grows by more than 90 px and x moves by less than
     * 90 px. For example, diffX 30 and diffY 150 return true.
     */
    static class SwipeDownListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            if (Math.abs(diffX) < 90 && diffY > 90) {
                return true;
            }
            return false;
        }
    }

    /**
     * A plain FrameLayout that holds the button and gives removeButton a single view to detach.
     */
    public static class ButtonContainer extends FrameLayout {
        public ButtonContainer(Context context) {
            super(context);
        }
    }
}
