package com.instabug.library.c;

import android.content.Context;
import android.content.res.Resources;

import com.instabug.library.internal.view.AnimatedImageView;

/**
 * A hint animation: its frames in playback order. The frames come from R, so the context and
 * package name are only part of the subclasses' signature.
 */
public abstract class HintAnimation {

    /**
     * Neither argument is kept.
     */
    public HintAnimation(Context context, String pkgName) {
    }

    public abstract AnimatedImageView.Frame[] getFrames(Resources resources, String pkgName);
}
