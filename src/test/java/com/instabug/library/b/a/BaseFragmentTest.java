/*
 * Checks BaseFragment and BasePresenter through the minimal subclasses V and P. The fragment
 * inflates the layout from getLayout and passes the root to initViews, where findViewById resolves
 * children of that root. finishActivity finishes the host activity, and the presenter holds its
 * view only weakly, so the view can be collected once nothing else refers to it.
 */
package com.instabug.library.b.a;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;

import com.instabug.library.Instabug;
import com.instabug.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class V extends BaseFragment<P> {
        View root, button;

        @Override protected int getLayout() { return R.layout.instabug_floating_bar; }

        @Override protected void initViews(View rootView, Bundle savedInstanceState) {
            root = rootView;
            button = findViewById(R.id.instabug_btn_floating_bar);
        }
    }

    static class P extends BasePresenter<V> {
        P(V v) { super(v); }
    }

    @Test
    public void layoutIsHandedToTheSubclassCloseFinishesHostPresenterHoldsViewWeakly() {
        Instabug.start(RuntimeEnvironment.getApplication(), Color.BLUE);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        V v = new V();
        // commitNow runs the fragment lifecycle immediately, so the view and initViews are done
        // before the checks.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, v).commitNow();
        assertSame(v.getView(), v.root);
        assertTrue(v.button instanceof ImageButton);
        assertSame(v, new P(v).view.get());
        v.finishActivity();
        assertTrue(host.isFinishing());

        P orphan = new P(new V());
        // System.gc is only a request, so it is repeated up to ten times until the weak reference
        // clears.
        for (int i = 0; i < 10 && orphan.view.get() != null; i++) System.gc();
        assertNull(orphan.view.get());
    }
}
