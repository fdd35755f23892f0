/*
 * Callback pair that reports either a result or an exception, each with a code and a message.
 */
package com.alnodor.alnodor.connection;

public interface ConnectionListener<T> {
    void onSuccess(T object, int code, String message);

    void onFail(Exception e, int code, String message);
}
