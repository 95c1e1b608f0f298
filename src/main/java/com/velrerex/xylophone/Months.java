/*
 * Shows twelve month images that each play their own recorded clip, with a short press animation,
 * beside a banner ad in a full-screen immersive window. onCreate prepares one MediaPlayer per
 * image and keeps them in mPlayers in month order, and onDestroy releases them. An interstitial
 * starts loading at creation and is shown only from onBackPressed. Its full-screen callbacks null
 * mInterstitialAd and call onBackPressed again, so that second pass reaches finish(). If no ad has
 * loaded, back press finishes at once.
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

public class Months extends AppCompatActivity {


    private AdView mAdView;

    /**
     * Bound in onCreate from ivMonth1 through ivMonth12, in calendar order.
     */
    ImageView ivJan, ivFeb, ivMar, ivApr, ivMay, ivJun, ivJul, ivAug, ivSep, ivOct, ivNov, ivDec;
    /**
     * Null until a load succeeds, and null again once an ad is shown, dismissed or fails to show;
     * onBackPressed branches on this value.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Kept only so onDestroy can release every player.
     */
    private MediaPlayer[] mPlayers;

    /**
     * Passed to the interstitial load, so it must be built before createInterstitialAd runs, as
     * onCreate does.
     */
    AdRequest mAdRequest;

    /**
     * Reapplies immersive flags each time the window gains focus, because the system can drop them
     * while focus is elsewhere; on focus loss nothing is set.
     */
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        View decorView = getWindow().getDecorView();
        if (hasFocus) {
            // Flags are OR-ed into one mask: hide both bars, lay content out behind them with
            // stable insets, and keep sticky mode so an edge swipe only shows the bars briefly.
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
        setContentView(R.layout.activity_months);

        // Called directly so the bars hide right after the layout is set, before the first real
        // focus callback arrives.
        onWindowFocusChanged(true);

        //Interstitial Ad Request
        mAdRequest = new AdRequest.Builder().build();
        // This is the only interstitial load in the activity's life; it runs asynchronously, so an
        // ad may or may not be ready by the first back press.
        createInterstitialAd();

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        ivJan = findViewById(R.id.ivMonth1);
        ivFeb = findViewById(R.id.ivMonth2);
        ivMar = findViewById(R.id.ivMonth3);
        ivApr = findViewById(R.id.ivMonth4);
        ivMay = findViewById(R.id.ivMonth5);
        ivJun = findViewById(R.id.ivMonth6);
        ivJul = findViewById(R.id.ivMonth7);
        ivAug = findViewById(R.id.ivMonth8);
        ivSep = findViewById(R.id.ivMonth9);
        ivOct = findViewById(R.id.ivMonth10);
        ivNov = findViewById(R.id.ivMonth11);
        ivDec = findViewById(R.id.ivMonth12);

        final MediaPlayer mp1 = MediaPlayer.create(this, R.raw.month_january);
        final MediaPlayer mp2 = MediaPlayer.create(this, R.raw.month_february);
        final MediaPlayer mp3 = MediaPlayer.create(this, R.raw.month_march);
        final MediaPlayer mp4 = MediaPlayer.create(this, R.raw.month_april);
        final MediaPlayer mp5 = MediaPlayer.create(this, R.raw.month_may);
        final MediaPlayer mp6 = MediaPlayer.create(this, R.raw.month_june);
        final MediaPlayer mp7 = MediaPlayer.create(this, R.raw.month_july);
        final MediaPlayer mp8 = MediaPlayer.create(this, R.raw.month_august);
        final MediaPlayer mp9 = MediaPlayer.create(this, R.raw.month_september);
        final MediaPlayer mp10 = MediaPlayer.create(this, R.raw.month_october);
        final MediaPlayer mp11 = MediaPlayer.create(this, R.raw.month_november);
        final MediaPlayer mp12 = MediaPlayer.create(this, R.raw.month_december);
        // onDestroy walks this array, so a player created above but left out here is never
        // released.
        mPlayers = new MediaPlayer[] {mp1, mp2, mp3, mp4, mp5, mp6, mp7, mp8, mp9, mp10, mp11, mp12};

        // All twelve listeners follow one pattern: start the matching player, then play drum_click
        // on the tapped view. start on a player that is still playing has no effect, so a repeat
        // tap mid-clip does not restart it; after completion it plays again from the start.
        ivJan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp1.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivFeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp2.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivMar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp3.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivApr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp4.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivMay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp5.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivJun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp6.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivJul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp7.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivAug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp8.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivSep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp9.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivOct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp10.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivNov.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp11.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
        ivDec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp12.start();
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drum_click));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (MediaPlayer player : mPlayers) {
            player.release();
        }
    }

    /**
     * On a successful load the ad is stored and given callbacks; each of the three clears the
     * field before calling onBackPressed, which makes that call take the finish branch.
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
                                // The field is already null here, so this finishes rather than
                                // showing the ad again.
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
                                // Clearing here means the activity finishes as soon as the ad
                                // appears; the later dismiss callback then calls onBackPressed
                                // once more.
                                mInterstitialAd = null;
                                onBackPressed();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // No retry is made, so every back press simply finishes.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Example: the ad has loaded and the user presses back, so show runs. The showed callback
     * nulls the field and calls in here again, and this time finish runs. If the load failed or is
     * still pending, the first press finishes.
     */
    @Override
    public void onBackPressed() {

        if (mInterstitialAd != null) {
            mInterstitialAd.show(Months.this);
        } else {
            finish();
        }
    }
}
