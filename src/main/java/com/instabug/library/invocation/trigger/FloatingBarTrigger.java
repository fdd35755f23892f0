/*
 * Shows a full-width bar with one capture button at the bottom of the current activity while
 * started, and takes it away on stop or when the button is tapped. start asks ActivityTracker for
 * the current activity and adds the inflated bar to that window's content. The fields v and shown
 * record the bar that was last added, so that a later start or stop can detach it.
 */
package com.instabug.library.invocation.trigger;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.instabug.library.Instabug;
import com.instabug.library.R;
import com.instabug.library.invocation.InvocationListener;
import com.instabug.library.tracking.ActivityTracker;
import com.instabug.library.util.DrawableUtils;

public class FloatingBarTrigger implements InvocationTrigger<Void> {

    private InvocationListener callback;
    private View v;

    private boolean shown = false;

    public FloatingBarTrigger(InvocationListener callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        attachToActivity(ActivityTracker.getInstance().getCurrentActivity());
    }

    @Override
    public void stop() {
        removeBar();
    }

    private void attachToActivity(Activity activity) {
        addBar(activity);
    }

    private void addBar(Activity activity) {
        // Detaches the bar from an earlier start before v is overwritten, so the old view is not
        // left on screen with no reference to it.
        if (shown) removeBar();

        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the bar gets its layout params from the addContentView
        // call below.
        v = inflater.inflate(R.layout.instabug_floating_bar, null);
        ImageButton button = v.findViewById(R.id.instabug_btn_floating_bar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bar is detached before the listener is notified, so the listener runs with
                // the bar already gone.
                removeBar();
                callback.onInvocationRequested();
            }
        });

        //noinspection deprecation
        button.setBackgroundDrawable(DrawableUtils.getTintedDrawable(ContextCompat.getDrawable(Instabug.getApplication(), R.drawable.instabug_bg_white_oval)));
        button.setImageResource(R.drawable.instabug_ic_capture_screenshot);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        activity.getWindow().addContentView(v, params);
        shown = true;
    }

    private void removeBar() {
        // shown is cleared only when the view really had a ViewGroup parent; if it was detached
        // some other way, shown stays true.
        if (shown && v != null && v.getParent() != null && v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
            shown = false;
        }
    }
}
