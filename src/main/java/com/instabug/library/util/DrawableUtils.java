package com.instabug.library.util;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import com.instabug.library.Instabug;

public class DrawableUtils {

    /** The drawable in the primary colour. */
    public static Drawable getTintedDrawable(Drawable drawable) {
        // The colour is 0 until Instabug.start has run.
        return getColoredDrawable(Instabug.getPrimaryColor(), drawable);
    }

    /** The drawable's shape filled with the colour; mutated so other users of the resource keep theirs. */
    public static Drawable getColoredDrawable(int color, Drawable drawable) {
        Drawable colored = drawable.mutate();
        // Replaces any colour filter already on the drawable. SRC_IN keeps the drawable's alpha
        // and paints the colour where it is opaque.
        colored.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return colored;
    }
}
