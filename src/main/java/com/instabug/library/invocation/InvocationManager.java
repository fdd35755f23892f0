/*
 * Holds one process-wide manager whose single settings object is created once and returned by
 * reference, so a change made by any caller is seen by every later reader.
 */
package com.instabug.library.invocation;

import com.instabug.library.invocation.trigger.FloatingButtonTrigger;

/**
 * Holds the invocation settings the triggers read; the caller edits them in place.
 */
public class InvocationManager {

    private static final InvocationManager INSTANCE = new InvocationManager();
    private final InvocationSettings settings = new InvocationSettings();

    public static InvocationManager getInstance() {
        return INSTANCE;
    }

    public InvocationSettings getCurrentInvocationSettings() {
        return settings;
    }

    public static class InvocationSettings {
        /**
         * Created with the settings and never replaced; callers change it in place.
         */
        private final FloatingButtonTrigger.FloatingButtonConfig floatingButtonParams = new FloatingButtonTrigger.FloatingButtonConfig();

        public FloatingButtonTrigger.FloatingButtonConfig getFloatingButtonParams() {
            return floatingButtonParams;
        }
    }
}
