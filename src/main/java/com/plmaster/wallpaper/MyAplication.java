package com.plmaster.wallpaper;

import android.app.Application;

public class MyAplication extends Application {
    // Asks the ad SDK for test ads.
    public static boolean testMode = false;
}
