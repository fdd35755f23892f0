package com.instabug.library.c;

import android.content.Context;
import android.content.res.Resources;

import com.instabug.library.internal.view.AnimatedImageView;

/**
 * A hint animation: its frames in playback order. The frames come from R, so the context and
 * package name are only part of the subclasses' signature.
 */
public abstract class a {

    public a(Context context, String pkgName) {
    }

    public abstract AnimatedImageView.a[] a(Resources resources, String pkgName);
}
