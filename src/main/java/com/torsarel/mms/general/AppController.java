package com.torsarel.mms.general;

import android.app.Application;

import b.b.a.l;
import b.b.a.m;

public class AppController extends Application {

    public static final String TAG = AppController.class
            .getSimpleName();

    private m requestQueue;

    private static AppController instance;

    public static synchronized AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getInstance() returns null until the Application's onCreate has run.
        instance = this;
    }

    public m getRequestQueue() {
        // Built on first call and reused afterwards.
        if (requestQueue == null) {
            requestQueue = b.b.a.u.l.a(getApplicationContext());
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(l<T> req) {
        req.I(TAG);
        req.G(new b.b.a.d(
                40000,
                0,
                1.0F));
        getRequestQueue().a(req);
    }

}
