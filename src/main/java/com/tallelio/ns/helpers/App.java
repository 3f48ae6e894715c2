/*
 * Holds two plain counters on the Application object, which lives for the whole process, so a
 * count reached on one screen is still there on the next. Both start at 0 and reset only when the
 * process restarts; onCreate also starts Firebase before any activity runs.
 */
package com.tallelio.ns.helpers;

import android.app.Application;

import com.google.firebase.FirebaseApp;

/**
 * Keeps the counts that decide when an interstitial shows, so that they carry across screens.
 */
public class App extends Application {

    /**
     * Grid clicks.
     */
    private int clickCount;
    /**
     * Downloads, shares and set-as-wallpaper actions in the pager.
     */
    private int adCounter;

    @Override
    public void onCreate() {
        super.onCreate();
        // The topic subscription in MainActivity needs a started FirebaseApp.
        FirebaseApp.initializeApp(this);
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getAdCounter() {
        return adCounter;
    }

    public void setAdCounter(int adCounter) {
        this.adCounter = adCounter;
    }
}
