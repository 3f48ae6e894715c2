/*
 * Constants read by the presenter and the screens; as static final primitives they are inlined
 * wherever they are read.
 */
package com.tallelio.ns.helpers;

public class AppConfig {
    /**
     * Picks the test ad unit ids instead of the production ones.
     */
    public static final boolean TEST_MODE = true;
    /**
     * Every third counted action shows the interstitial.
     */
    public static final int INTERSTITIAL_FREQUENCY = 3;
    /**
     * The pager's list has an ad row after every five wallpapers.
     */
    public static final int LIST_AD_INTERVAL = 5;
}
