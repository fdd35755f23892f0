package com.instabug.library.b.a;

/**
 * Pairs a presenter-side marker type with a view-side contract.
 */
public interface BaseContract {
    /**
     * Empty. It only bounds the type parameters of BasePresenter and BaseFragment.
     */
    interface Presenter {
    }

    /**
     * Implementations return their underlying object from getViewContext() and close themselves
     * through finishActivity().
     */
    interface View<C> {
        C getViewContext();

        void finishActivity();
    }
}
