package com.instabug.library.b.a;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.instabug.library.util.InstabugSDKLogger;

/**
 * Base fragment for views whose root layout comes from d(). Subclasses bind their widgets in
 * a(View, Bundle).
 */
public abstract class b<P extends a.a_2> extends Fragment implements a.b {
    protected P a;
    protected View b_3;

    @Override
    public Object a() {
        return c();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        InstabugSDKLogger.d(this, "onCreate called");
        super.onCreate(savedInstanceState);
    }

    @CallSuper
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        InstabugSDKLogger.d(this, "onCreateView called");
        // Passing false leaves attaching to the fragment framework, which adds the returned view
        // to the container itself. Attaching it here as well would add it twice.
        b_3 = inflater.inflate(d(), container, false);
        // Runs after b_3 is set, so a(int) lookups are valid inside subclass setup.
        a(b_3, savedInstanceState);
        return b_3;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        InstabugSDKLogger.d(this, "onViewCreated called");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        InstabugSDKLogger.d(this, "onStart called");
        super.onStart();
    }

    @Override
    public void onStop() {
        InstabugSDKLogger.d(this, "onStop called");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        InstabugSDKLogger.d(this, "onDestroyView called");
        super.onDestroyView();
    }

    @LayoutRes
    protected abstract int d();

    /**
     * Receives the freshly inflated root before onCreateView returns it.
     */
    abstract protected void a(View rootView, Bundle savedInstanceState);

    public Fragment c() {
        return this;
    }

    @Override
    public void b() {
        // Closes the whole host activity, not only this fragment.
        getActivity().finish();
    }

    /**
     * Works only after onCreateView has assigned b_3. Before that, b_3 is still null.
     */
    protected View a(@IdRes int resId) {
        return b_3.findViewById(resId);
    }
}
