/*
 * Application subclass that stores itself in a static field when created and lazily builds one
 * Volley request queue. Each request handed to addToRequestQueue gets a shared tag and a
 * 40-second, no-retry policy before it is queued.
 */
package com.torsarel.mms.general;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class AppController extends Application {

    public static final String TAG = AppController.class
            .getSimpleName();

    private RequestQueue requestQueue;

    private static AppController instance;

    public static synchronized AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until the system runs this onCreate, getInstance returns null.
        instance = this;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built from the application context, so one queue outlives any single activity.
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // 40000 ms timeout, zero retries, backoff multiplier 1.0: a slow request fails once after
        // 40 seconds instead of being resent.
        req.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                40000,
                0,
                1.0F));
        getRequestQueue().add(req);
    }

}
