package com.instabug.library.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Color;

import com.instabug.library.Instabug;
import com.instabug.library.internal.view.AnimatedImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HintAnimationsTest {

    @Test
    public void shakeAndSwipeHintsHaveTheirFramesAndLength() {
        Instabug.start(RuntimeEnvironment.getApplication(), Color.BLUE);
        Application app = Instabug.getApplication();
        assertFrames(app, new ShakeHintAnimation(app, app.getPackageName()), 31, 1000);
        assertFrames(app, new TwoFingerSwipeHintAnimation(app, app.getPackageName()), 30, 850);
    }

    private static void assertFrames(Application app, HintAnimation hint, int frames, int ms) {
        AnimatedImageView.Frame[] f = hint.getFrames(app.getResources(), app.getPackageName());
        int total = 0;
        for (AnimatedImageView.Frame frame : f) {
            assertNotNull(app.getDrawable(frame.drawableRes));
            total += frame.durationMs;
        }
        assertEquals(frames, f.length);
        assertEquals(ms, total);
    }
}
