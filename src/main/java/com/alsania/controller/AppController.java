/*
 * Stores the running Application in a static field during onCreate. getContext throws a
 * NullPointerException if it is called before that has run.
 */
package com.alsania.controller;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: hands out the application context.
 */
public class AppController extends Application {

    private static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }
}
