// Stand-in for Google's ads SDK, which no registry here serves: no ad is fetched or shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * A placeholder interstitial: it loads at once, and showing it only tells its callback. It shows
 * unless a test has set it to fail, as a real ad can.
 */
public class InterstitialAd {

    private static boolean sShowFails;

    private FullScreenContentCallback mCallback;

    public static void setShowFails(boolean showFails) {
        sShowFails = showFails;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback callback) {
        callback.onAdLoaded(new InterstitialAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity) {
        if (mCallback != null) {
            if (sShowFails) {
                mCallback.onAdFailedToShowFullScreenContent(new AdError());
            } else {
                // Never followed by onAdDismissedFullScreenContent, which the SDK sends when the
                // ad closes.
                mCallback.onAdShowedFullScreenContent();
            }
        }
    }
}
