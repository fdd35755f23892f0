package com.instabug.library.b.a;

/**
 * Pairs a presenter-side marker type with a view-side contract.
 */
public interface a {
    interface a_2 {
    }

    /**
     * Implementations return their underlying object from a() and close themselves through b().
     */
    interface b<C> {
        C a();

        void b();
    }
}
