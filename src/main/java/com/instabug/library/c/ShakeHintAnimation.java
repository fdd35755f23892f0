/*
 * Gives the frame list for the shake hint: thirty-one drawables shown in order. The first thirty
 * each last 25 ms and the last lasts 250 ms. The context and package name reach only the base
 * constructor, whose body is empty. getFrames ignores its resources and pkgName arguments too, so
 * the frames depend only on R.
 */
package com.instabug.library.c;

import android.content.Context;
import android.content.res.Resources;

import com.instabug.library.R;
import com.instabug.library.internal.view.AnimatedImageView;

public class ShakeHintAnimation extends HintAnimation {

    /**
     * Both arguments go only to the superclass constructor, which keeps nothing, so they have no
     * effect on the frames.
     */
    public ShakeHintAnimation(Context context, String pkgName) {
        super(context, pkgName);
    }

    @Override
    public AnimatedImageView.Frame[] getFrames(Resources resources, String pkgName) {
        // One pass takes 30 × 25 + 250 = 1000 ms, with the last frame on screen ten times as long
        // as each earlier one. Each call builds a new array, so a caller can change the returned
        // array without affecting later calls. To add a frame, keep the numbered drawables in
        // playback order.
        return new AnimatedImageView.Frame[]{new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_1, 25), new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_2, 25), new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_3, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_4, 25), new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_5, 25), new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_6, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_7, 25), new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_8, 25), new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_9, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_10, 25), new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_11, 25), new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_12, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_13, 25), new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_14, 25), new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_15, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_16, 25), new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_17, 25), new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_18, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_19, 25), new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_20, 25), new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_21, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_22, 25), new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_23, 25), new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_24, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_25, 25), new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_26, 25), new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_27, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_28, 25), new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_29, 25), new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_30, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_31, 250)};
    }
}
