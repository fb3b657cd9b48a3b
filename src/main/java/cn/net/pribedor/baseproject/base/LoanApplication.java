/*
 * Initialises xUtils with the application context in onCreate, before any activity starts, so its
 * HTTP helpers work from every screen.
 */
package cn.net.pribedor.baseproject.base;

import android.app.Application;

import org.xutils.x;

/**
 * Starts the HTTP layer that every screen's requests go through.
 */
public class LoanApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
