package com.instabug.library.internal.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * The view the hint animations play in; {@link Frame} is one frame of such an animation.
 */
public class AnimatedImageView extends ImageView {

    /**
     * Only this constructor exists. Inflating from XML needs a (Context, AttributeSet)
     * constructor, so the view is built in code.
     */
    public AnimatedImageView(Context context) {
        super(context);
    }

    /**
     * An immutable pair: the drawable resource id and how long that frame is shown.
     */
    public static class Frame {
        public final int drawableRes;
        public final int durationMs;

        public Frame(int drawableRes, int durationMs) {
            this.drawableRes = drawableRes;
            this.durationMs = durationMs;
        }
    }
}
