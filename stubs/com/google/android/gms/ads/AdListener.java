// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the callbacks of a full-screen ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when the user closes the ad's screen. */
    public void onAdClosed() {
    }
}
