package com.instabug.library.b.a;

import java.lang.ref.WeakReference;

/**
 * Keeps the view weakly, so this object does not keep the view alive. view.get() returns null once
 * the view has been collected.
 */
public abstract class BasePresenter<V extends BaseContract.View> implements BaseContract.Presenter {
    /**
     * Read through get() at each use. Holding the result in a field would keep the view alive.
     */
    protected WeakReference<V> view;

    public BasePresenter(V v) {
        view = new WeakReference<>(v);
    }
}
