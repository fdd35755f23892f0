/*
 * Shows a bottom bar with one button that starts and stops recording. The first tap calls
 * onInvocationRequested and turns the button into a red stop button; the next tap removes the bar
 * and calls onStopRecordingRequested. start attaches the bar to the current activity and stop
 * removes it. The recording flag is shared by the click handler, updateButton and resetRecording,
 * which clears it from outside.
 */
package com.instabug.library.invocation.trigger;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

public class RecordTrigger implements InvocationTrigger<Void> {

    private View view;
    private ImageButton button;
    private InvocationListener callback;

    private boolean shown = false;
    private boolean recording = false;

    public RecordTrigger(InvocationListener callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        attachToActivity(ActivityTracker.getInstance().getCurrentActivity());
    }

    /**
     * Clears the flag only and ignores its parameter. The button keeps its look until updateButton
     * runs again, on the next tap or the next addBar.
     */
    public void resetRecording(Void aVoid) {
        recording = false;
    }

    @Override
    public void stop() {
        removeBar();
    }

    private void attachToActivity(Activity activity) {
        addBar(activity);
    }

    private void addBar(Activity activity) {
        // Detaches any earlier bar before view and button are replaced.
        if (shown) removeBar();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.instabug_floating_bar, null);
        button = view.findViewById(R.id.instabug_btn_floating_bar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles: while recording, the tap removes the bar and asks to stop; otherwise it
                // marks recording and asks for an invocation.
                if (recording) {
                    removeBar();
                    recording = false;
                    callback.onStopRecordingRequested();
                } else {
                    recording = true;
                    callback.onInvocationRequested();
                }
                // Redraws to match the new flag; after a stop tap this resets the detached button
                // to the record look.
                updateButton();
            }
        });
        // The first drawing follows the current flag, so re-adding the bar while recording shows
        // the stop button.
        updateButton();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        activity.getWindow().addContentView(view, params);
        shown = true;
    }

    private void removeBar() {
        // shown is cleared only when the view actually had a ViewGroup parent.
        if (shown && view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
            shown = false;
        }
    }

    private void updateButton() {
        if (recording) {
            //noinspection deprecation
            button.setBackgroundDrawable(DrawableUtils.getColoredDrawable(Color.RED, ContextCompat.getDrawable(Instabug.getApplication(), R.drawable.instabug_bg_white_oval)));
            button.setImageResource(R.drawable.instabug_ic_stop);
        } else {
            //noinspection deprecation
            button.setBackgroundDrawable(DrawableUtils.getTintedDrawable(ContextCompat.getDrawable(Instabug.getApplication(), R.drawable.instabug_bg_white_oval)));
            button.setImageResource(R.drawable.instabug_ic_record_video);
        }
    }
}
