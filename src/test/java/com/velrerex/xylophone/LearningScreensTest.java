/*
 * Robolectric tests of the Months, Numbers and Shapes screens. Tapping two views must leave both
 * clips playing at once, give each view an animation, and leave no player unreleased after
 * destroy. Each screen must also set the immersive system UI flags and finish on back, whether the
 * interstitial shows or fails to show.
 */
package com.velrerex.xylophone;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LearningScreensTest {

    /**
     * Both calls reset static state that outlives a test: the recorded players and the ad's fail
     * switch. They must run before any activity creates players or shows an ad.
     */
    @Before
    public void setUp() throws Exception {
        Sounds.setUp();
        InterstitialAd.setShowFails(false);
    }

    private void tapTwo(Class<? extends Activity> screen, int view1, int clip1, int view2, int clip2) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        Activity activity = controller.get();
        View first = activity.findViewById(view1);
        View second = activity.findViewById(view2);
        first.performClick();
        second.performClick();
        // Set equality checks that both clips are playing together, so the second tap did not stop
        // the first clip.
        assertEquals(Sounds.clips(clip1, clip2), Sounds.playing());
        assertNotNull(first.getAnimation());
        assertNotNull(second.getAnimation());
        controller.destroy();
        // Zero means that every player the screen created reached the END state when the screen
        // was destroyed.
        assertEquals(0, Sounds.unreleased());
    }

    @Test
    public void tappingAMonthSpeaksItsName() {
        tapTwo(Months.class, R.id.ivMonth1, R.raw.month_january, R.id.ivMonth12, R.raw.month_december);
    }

    @Test
    public void tappingANumberSpeaksIt() {
        tapTwo(Numbers.class, R.id.ivThree, R.raw.no_three, R.id.ivTen, R.raw.no_ten);
    }

    @Test
    public void tappingAShapeSpeaksItsName() {
        tapTwo(Shapes.class, R.id.ivCircle, R.raw.shape_circle, R.id.ivTriangle, R.raw.shape_triangle);
    }

    @Test
    public void learningScreensRunFullScreenAndLeaveOnBack() {
        int immersive = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        for (Class<? extends Activity> screen : new Class[] {Months.class, Numbers.class, Shapes.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
            // Masking with immersive ignores any other flag bits, so the check passes only if all
            // three bits are set.
            assertEquals(screen.getSimpleName(), immersive, flags & immersive);
            activity.onBackPressed();
            assertTrue(screen.getSimpleName(), activity.isFinishing());

            // The same screen is checked again with the ad's show failing. The screen must still
            // finish through that path. The switch is reset afterwards so that the next screen in
            // the loop starts with show succeeding.
            InterstitialAd.setShowFails(true);
            Activity adFails = Robolectric.buildActivity(screen).setup().get();
            adFails.onBackPressed();
            assertTrue(screen.getSimpleName(), adFails.isFinishing());
            InterstitialAd.setShowFails(false);
        }
    }
}
