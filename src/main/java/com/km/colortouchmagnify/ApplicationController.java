/*
 * Keeps a static reference to the running Application object, set in onCreate, so other code can
 * reach it through getInstance, which throws IllegalStateException if called before onCreate has
 * run. Builds one Google Analytics tracker on the first getTracker call, and every later call
 * returns that same tracker.
 */
package com.km.colortouchmagnify;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

public class ApplicationController extends Application {

    // Google analytics
    private static final String PROPERTY_ID="UA-XXXXXXXX-X";

    public static final String LOG_TAG = "KM";
    private static ApplicationController applicationController = null;

    /**
     * Analytics tracker for the app.
     */
    private Tracker tracker;


    @Override
    public void onCreate() {
        super.onCreate();
        // Publishes this instance for getInstance; until this line runs, getInstance throws.
        applicationController = this;
    }


    /**
     * Return current application object
     */
    public static ApplicationController getInstance(){
        checkInstance();
        return applicationController;
    }


    /**
     * Check for instance available or not.
     */
    private static void checkInstance(){
        if(applicationController==null){
            throw new IllegalStateException("Application not yet created !");
        }
    }

    /**
     * Synchronized so two threads calling this at the same time cannot each see a null tracker and
     * build two.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // Verbose analytics logging and advertising-ID collection are set once, when the
            // tracker is first built.
            analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
            tracker = analytics.newTracker(PROPERTY_ID);
            tracker.enableAdvertisingIdCollection(true);
        }
        return this.tracker;
    }
}
