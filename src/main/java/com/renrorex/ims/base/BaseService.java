package com.renrorex.ims.base;

import android.app.Service;

import app.lifecycle.ServiceStack;

/**
 * Base of the app's bound services. Each one is listed in ServiceStack from onCreate to onDestroy,
 * where screens look it up by class name.
 */
public abstract class BaseService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceStack.Companion.add(this);
    }

    @Override
    public void onDestroy() {
        ServiceStack.Companion.remove(this);
        super.onDestroy();
    }
}
