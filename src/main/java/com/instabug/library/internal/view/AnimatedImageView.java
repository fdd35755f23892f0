package com.instabug.library.internal.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * The view the hint animations play in; {@link a} is one frame of such an animation.
 */
public class AnimatedImageView extends ImageView {

    public AnimatedImageView(Context context) {
        super(context);
    }

    public static class a {
        public final int drawableRes;
        public final int durationMs;

        public a(int drawableRes, int durationMs) {
            this.drawableRes = drawableRes;
            this.durationMs = durationMs;
        }
    }
}
