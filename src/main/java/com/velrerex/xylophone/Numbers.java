/*
 * Plays a spoken number clip and a press animation when one of ten number images is tapped, under
 * a banner ad, with the system bars hidden. Players are created once in onCreate, held in
 * mPlayers, and released in onDestroy. A single interstitial is requested at startup. Pressing
 * back shows it if it is ready; its callbacks null the reference and re-enter onBackPressed, which
 * then calls finish(). Otherwise back press finishes directly.
 */
package com.velrerex.xylophone;

import android.media.MediaPlayer;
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

public class Numbers extends AppCompatActivity {

    private AdView mAdView;

    /**
     * Bound in onCreate to the ivOne through ivTen views.
     */
    ImageView ivOne, ivTwo, ivThree, ivFour, ivFive, ivSix, ivSeven, ivEight, ivNine, ivTen;
    /**
     * Holds a loaded interstitial or null; only the load callback sets it non-null, and only
     * onBackPressed reads it.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Same order as the ten views; used only for releasing in onDestroy.
     */
    private MediaPlayer[] mPlayers;

    AdRequest mAdRequest;

    /**
     * Restores hidden bars and full-screen layout whenever focus returns, since the flags can be
     * cleared while the window lacks focus.
     */
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        View decorView = getWindow().getDecorView();
        if (hasFocus) {
            // The six flags are combined with bitwise OR into one visibility value.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Order matters: the layout must be set before findViewById, and mAdRequest must exist before
     * createInterstitialAd reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_numbers);
        // Applies the flags immediately instead of waiting for the system's first focus event.
        onWindowFocusChanged(true);

        //Interstitial Ad Request
        mAdRequest = new AdRequest.Builder().build();
        // Loading starts early so an ad can be ready when the user leaves; it is not reloaded
        // later.
        createInterstitialAd();

        mAdView = findViewById(R.id.adView);
        // The banner gets its own request, separate from the interstitial's mAdRequest.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        ivOne = findViewById(R.id.ivOne);
        ivTwo = findViewById(R.id.ivTwo);
        ivThree = findViewById(R.id.ivThree);
        ivFour = findViewById(R.id.ivFour);
        ivFive = findViewById(R.id.ivFive);
        ivSix = findViewById(R.id.ivSix);
        ivSeven = findViewById(R.id.ivSeven);
        ivEight = findViewById(R.id.ivEight);
        ivNine = findViewById(R.id.ivNine);
        ivTen = findViewById(R.id.ivTen);

        // Preparing each clip here means a tap only calls start.
        final MediaPlayer mp1 = MediaPlayer.create(this, R.raw.no_one);
        final MediaPlayer mp2 = MediaPlayer.create(this, R.raw.no_two);
        final MediaPlayer mp3 = MediaPlayer.create(this, R.raw.no_three);
        final MediaPlayer mp4 = MediaPlayer.create(this, R.raw.no_four);
        final MediaPlayer mp5 = MediaPlayer.create(this, R.raw.no_five);
        final MediaPlayer mp6 = MediaPlayer.create(this, R.raw.no_six);
        final MediaPlayer mp7 = MediaPlayer.create(this, R.raw.no_seven);
        final MediaPlayer mp8 = MediaPlayer.create(this, R.raw.no_eight);
        final MediaPlayer mp9 = MediaPlayer.create(this, R.raw.no_nine);
        final MediaPlayer mp10 = MediaPlayer.create(this, R.raw.no_ten);
        // If a player is added or removed above, this list must change too, or onDestroy misses
        // it.
        mPlayers = new MediaPlayer[] {mp1, mp2, mp3, mp4, mp5, mp6, mp7, mp8, mp9, mp10};

        // Each of the ten listeners starts its own player and animates the tapped view. A tap
        // while that clip is still playing does not restart it; once the clip has finished, start
        // replays it from the beginning.
        ivOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp1.start();
                // The animation is loaded anew on every tap, using the application context.
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp2.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp3.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp4.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp5.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp6.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp7.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivEight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp8.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivNine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp9.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivTen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp10.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });

    }

    /**
     * Releases each player's native resources when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (MediaPlayer player : mPlayers) {
            player.release();
        }
    }

    /**
     * One asynchronous load for the ad unit named by ad_unit_id. Success stores the ad and
     * attaches callbacks; failure leaves the field null.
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
                                // With the field null, this call reaches finish.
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
                                // The activity finishes as soon as the ad is on screen; dismissal
                                // later repeats the same clear-and-call step.
                                mInterstitialAd = null;
                                onBackPressed();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Back press will then finish without showing anything.
                        mInterstitialAd = null;
                    }
                });
    }
    /**
     * The interstitial is shown only here. The first press with a loaded ad calls show; the
     * callbacks then null the field and call back in, which now finishes. With no ad, the press
     * finishes straight away.
     */
    @Override
    public void onBackPressed() {

        if (mInterstitialAd != null) {
            mInterstitialAd.show(Numbers.this);
        } else {
            finish();
        }
    }
}
