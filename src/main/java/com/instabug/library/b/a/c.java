package com.instabug.library.b.a;

import java.lang.ref.WeakReference;

/**
 * Keeps the view weakly, so this object does not keep the view alive. a_3.get() returns null once
 * the view has been collected.
 */
public abstract class c<V extends a.b> implements a.a_2 {
    protected WeakReference<V> a_3;

    public c(V v) {
        a_3 = new WeakReference<>(v);
    }
}
