/*
 * Keeps one shared Volley request queue for the whole process. Callers get the single instance
 * through getKInstance and pass requests to addToRequestque, so every request goes onto the same
 * queue.
 */
package com.alnodor.alnodor.SingleTon;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class ChaleetsSingleTon {

    private RequestQueue requestQueue;
    private static ChaleetsSingleTon KInstance;
    private static Context Kcontext;

    private ChaleetsSingleTon(Context context) {
        // The context goes into the static field first, because getRequestQueue reads it to build
        // the queue.
        Kcontext = context;
        requestQueue = getRequestQueue();
    }


    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The queue is built from the application context, not the context that was passed in,
            // and is created only once.
            requestQueue = Volley.newRequestQueue(Kcontext.getApplicationContext());
        }
        return requestQueue;
    }


    /**
     * Synchronized so that two threads making the first call at once still create only one
     * instance. Only the first caller's context is kept; contexts from later calls are ignored.
     */
    public static synchronized ChaleetsSingleTon getKInstance(Context context) {
        if (KInstance == null) {
            KInstance = new ChaleetsSingleTon(context);
        }

        return KInstance;
    }

    public <T> void addToRequestque(Request<T> request) {

        requestQueue.add(request);
    }
}
