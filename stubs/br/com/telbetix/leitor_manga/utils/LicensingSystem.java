package br.com.telbetix.leitor_manga.utils;

import android.content.Context;

/**
 * Stand-in for the client of the app's licence server, which cannot be had here. It always
 * refuses: every check reports the app as unlicensed, so the app behaves as it does for a user
 * without a licence.
 */
public final class LicensingSystem {

    private LicensingSystem() {
    }

    /** The real client contacts the licence server here; the stand-in has nothing to start. */
    public static void init(Context context) {
    }

    public static boolean isLicensed(Context context) {
        return false;
    }

    public static boolean checkLicense(Context context) {
        return false;
    }
}
