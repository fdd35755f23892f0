/*
 * Base view layer for fragments. onCreateView inflates the subclass's layout, stores it in
 * rootView and passes it to initViews; after that, findViewById searches inside that root. The
 * other lifecycle callbacks only log their name and then call Fragment's version. The fragment
 * itself serves as the view context for the presenter contract, and finishActivity closes the
 * hosting activity.
 */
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
 * Base fragment for views whose root layout comes from getLayout(). Subclasses bind their
 * widgets in initViews(View, Bundle).
 */
public abstract class BaseFragment<P extends BaseContract.Presenter> extends Fragment implements BaseContract.View {
    /**
     * Presenter slot for subclasses; this class never assigns or reads it.
     */
    protected P presenter;
    protected View rootView;

    @Override
    public Object getViewContext() {
        // The contract receives the fragment itself, typed as Object.
        return getFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        InstabugSDKLogger.d(this, "onCreate called");
        super.onCreate(savedInstanceState);
    }

    /**
     * Subclasses that override this must call super, or rootView stays unset and initViews never
     * runs.
     */
    @CallSuper
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        InstabugSDKLogger.d(this, "onCreateView called");
        // attachToRoot is false because the framework adds the returned view to the container
        // itself; attaching it here as well would add it twice.
        rootView = inflater.inflate(getLayout(), container, false);
        // Runs after rootView is set, so findViewById lookups are valid inside subclass setup.
        initViews(rootView, savedInstanceState);
        return rootView;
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
    protected abstract int getLayout();

    abstract protected void initViews(View rootView, Bundle savedInstanceState);

    public Fragment getFragment() {
        return this;
    }

    @Override
    public void finishActivity() {
        getActivity().finish();
    }

    /**
     * Works only after onCreateView has assigned rootView. Before that, rootView is still null.
     */
    protected View findViewById(@IdRes int resId) {
        return rootView.findViewById(resId);
    }
}
