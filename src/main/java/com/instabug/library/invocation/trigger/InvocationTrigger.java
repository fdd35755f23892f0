/*
 * Lets the owner start a trigger and later stop it.
 */
package com.instabug.library.invocation.trigger;

public interface InvocationTrigger<T> {
    void start();

    void stop();
}
