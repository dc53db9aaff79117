package com.lanbezo.fiz;

import android.app.Application;

/**
 * Application subclass; currently adds nothing to the default behaviour.
 */
public class FizPluginsApplication extends Application
{
    @Override public void onCreate()
    {
        // Any app-wide setup added here must follow super.onCreate().
        super.onCreate();
    }
}
