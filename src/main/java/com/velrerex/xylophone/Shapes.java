/*
 * Lets the user tap ten shape images, each of which plays its named clip and a short press
 * animation, above a banner ad in immersive full screen. onCreate builds one MediaPlayer per
 * shape, keeps them in mPlayers for release in onDestroy, and starts one interstitial load. On
 * back press, a loaded interstitial is shown; its callbacks clear mInterstitialAd and call
 * onBackPressed again, which then finishes. Without a loaded ad, back press finishes directly.
 */
package com.velrerex.xylophone;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class Shapes extends AppCompatActivity {

    private AdView mAdView;
    /**
     * Bound in onCreate by matching IDs, circle through triangle.
     */
    ImageView ivCircle, ivOval, ivHeart, ivPentagon, ivSquare, ivRectangle, ivStar, ivDiamond, ivHexagon, ivTriangle;
    /**
     * Non-null only between a successful load and the first full-screen callback; onBackPressed
     * tests it to choose between showing the ad and finishing.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * All ten players, listed only so onDestroy can release them.
     */
    private MediaPlayer[] mPlayers;

    AdRequest mAdRequest;

    /**
     * Reapplies immersive flags on each focus gain. Unlike a plain focus check, it also requires
     * API level Honeycomb or later; below that, or when focus is lost, the flags are left
     * untouched.
     */
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        View decorView = getWindow().getDecorView();
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shapes);
        
        // Forces the flag update now rather than waiting for the window's first focus event.
        onWindowFocusChanged(true);

        //Interstitial Ad Request
        mAdRequest = new AdRequest.Builder().build();
        // Needs mAdRequest, which is assigned just above; this is the only interstitial load for
        // this activity.
        createInterstitialAd();

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // A second, separate request feeds the banner.
        mAdView.loadAd(adRequest);

        ivCircle = findViewById(R.id.ivCircle);
        ivOval = findViewById(R.id.ivOval);
        ivHeart = findViewById(R.id.ivHeart);
        ivPentagon = findViewById(R.id.ivPentagon);
        ivSquare = findViewById(R.id.ivSquare);
        ivRectangle = findViewById(R.id.ivRectangle);
        ivStar = findViewById(R.id.ivStar);
        ivDiamond = findViewById(R.id.ivDiamond);
        ivHexagon = findViewById(R.id.ivHexagon);
        ivTriangle = findViewById(R.id.ivTriangle);

        // Clips are prepared up front, one per shape in view order, so taps only start playback.
        final MediaPlayer mp1 = MediaPlayer.create(this, R.raw.shape_circle);
        final MediaPlayer mp2 = MediaPlayer.create(this, R.raw.shape_oval);
        final MediaPlayer mp3 = MediaPlayer.create(this, R.raw.shape_heart);
        final MediaPlayer mp4 = MediaPlayer.create(this, R.raw.shape_pentagon);
        final MediaPlayer mp5 = MediaPlayer.create(this, R.raw.shape_square);
        final MediaPlayer mp6 = MediaPlayer.create(this, R.raw.shape_rectangle);
        final MediaPlayer mp7 = MediaPlayer.create(this, R.raw.shape_star);
        final MediaPlayer mp8 = MediaPlayer.create(this, R.raw.shape_diamond);
        final MediaPlayer mp9 = MediaPlayer.create(this, R.raw.shape_hexagon);
        final MediaPlayer mp10 = MediaPlayer.create(this, R.raw.shape_triangle);
        // The array must list every player created above, or the missing one is never released in
        // onDestroy.
        mPlayers = new MediaPlayer[] {mp1, mp2, mp3, mp4, mp5, mp6, mp7, mp8, mp9, mp10};

        // The ten listeners share one shape: start the matching player, then run drum_click on the
        // tapped view. While a clip is playing, tapping again has no effect on it; after it
        // completes, a tap plays it from the start.
        ivCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp1.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivOval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp2.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivHeart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp3.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivPentagon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp4.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivSquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp5.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivRectangle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp6.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp7.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivDiamond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp8.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivHexagon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp9.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivTriangle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp10.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
    }

    /**
     * Releases every prepared player once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (MediaPlayer player : mPlayers) {
            player.release();
        }
    }

    /**
     * Loads one interstitial asynchronously. On success it stores the ad and attaches callbacks
     * that each clear the field and re-enter onBackPressed.
     */
    private void createInterstitialAd() {
        InterstitialAd.load(
                this,
                getString(R.string.ad_unit_id),
                mAdRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {

                                // Called when ad is dismissed.
                                mInterstitialAd = null;
                                // The cleared field sends this call down the finish branch.
                                onBackPressed();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {

                                // Called when ad fails to show.
                                mInterstitialAd = null;
                                onBackPressed();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // The activity therefore finishes when the ad appears; the dismiss
                                // callback later runs the same clear-and-call step.
                                mInterstitialAd = null;
                                onBackPressed();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // No further load is attempted, so back press always finishes from here
                        // on.
                        mInterstitialAd = null;
                    }
                });
    }
    /**
     * Example: with an ad loaded, the first back press calls show and does not finish. The showed
     * callback clears the field and calls back in, and finish then runs. With no ad, the first
     * press finishes.
     */
    @Override
    public void onBackPressed() {

        if (mInterstitialAd != null) {
            mInterstitialAd.show(Shapes.this);
        } else {
            finish();
        }
    }
}
