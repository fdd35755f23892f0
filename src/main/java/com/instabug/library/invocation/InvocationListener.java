package com.instabug.library.invocation;

/**
 * Handed in by the library's caller: told when a trigger asks for a bug report or for the
 * recording to stop.
 */
public interface InvocationListener {
    /**
     * Nothing here fixes the thread the calls come on.
     */
    void onInvocationRequested();

    void onStopRecordingRequested();
}
