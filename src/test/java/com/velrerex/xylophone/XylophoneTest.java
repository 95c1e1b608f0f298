/*
 * Robolectric tests of the touch handling on the launcher's xylophone, plus the piano screen and
 * the launcher's buttons. setUp starts the launcher and draws the Xylo once. That first draw sets
 * the hit areas and keeps a baseline bitmap taken while no bar is pressed. Each test then sends
 * hand-built MotionEvents with chosen pointer ids. Sounds reports which clips are playing. A bar
 * counts as drawn pressed when a pixel inside its slot differs from the baseline. Native graphics
 * mode makes the drawing produce real pixels to compare.
 */
package com.velrerex.xylophone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.velrerex.xylophone.model.Piano;
import com.velrerex.xylophone.model.Xylo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XylophoneTest {

    private static final int DOWN = MotionEvent.ACTION_DOWN;
    private static final int MOVE = MotionEvent.ACTION_MOVE;
    private static final int UP = MotionEvent.ACTION_UP;
    /**
     * The pointer index sits in the action's index bits. ACTION_POINTER_DOWN is 5 and the shift is
     * 8, so this is 5 | 256 = 261, meaning a pointer went down at index 1.
     */
    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    /**
     * With no index bits set, this lifts the pointer at index 0.
     */
    private static final int FIRST_UP = MotionEvent.ACTION_POINTER_UP;
    private static final int CANCEL = MotionEvent.ACTION_CANCEL;

    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;
    private Xylo mXylo;
    private Bitmap mScreen;

    @Before
    public void setUp() throws Exception {
        Sounds.setUp();
        // setup drives the activity through create, start and resume, so the view is laid out and
        // has a size before it is drawn.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        mXylo = mActivity.findViewById(R.id.xylo);
        // The baseline must be taken before any touch, since drawnPressed compares against it.
        mScreen = draw(mXylo);
    }

    /** Does the renderer's part, which sets the hit areas and the touch listener. */
    private static Bitmap draw(View view) {
        // The bitmap takes the view's size, so the view must already be laid out. createBitmap
        // rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Sends one event whose pointers have the given ids, each followed by its x and y. */
    private static void touch(View view, int action, int[] ids, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            // xy must hold two values per id, x then y, in the same order as ids.
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The event carries one pointer per id, with precision 1 and zero for the meta state,
        // buttons, device, edge flags, source and flags. The down time and event time are both 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Turns a varargs list into an array, so that the ids can come before the coordinate varargs
     * of touch.
     */
    private static int[] ids(int... ids) {
        return ids;
    }

    /** The middle of bar i: each slot leaves 20 px empty on its left. */
    private float barX(int i) {
        int width = mXylo.getWidth() / 8;
        // Integer slot width, with the bar taking the part after the first 20 px. For a width of
        // 800, each slot is 100 and bar 1's middle is 100 + 60 = 160.
        return i * width + (20 + width) / 2f;
    }

    private float barY() {
        return mXylo.getHeight() / 2f;
    }

    /** A pressed bar is inset by 10 px, so the first pixels of its slot show the background. */
    private boolean drawnPressed(int i) {
        Bitmap screen = draw(mXylo);
        // The x sits 25 px into the slot. That lands on a released bar, which starts at 20, but
        // inside the 10 px inset of a pressed bar, which starts at 30. For a slot width of 100,
        // bar 2 is sampled at x 225.
        int x = i * (mXylo.getWidth() / 8) + 25;
        return screen.getPixel(x, (int) barY()) != mScreen.getPixel(x, (int) barY());
    }

    @Test
    public void launcherShowsTheXylophoneAndItsButtonsOpenEachScreen() {
        assertEquals(View.VISIBLE, mXylo.getVisibility());
        int[] buttons = {R.id.btnPiano, R.id.btnMonths, R.id.btnNumbers, R.id.btnShapes};
        Class<?>[] screens = {PianoActivity.class, Months.class, Numbers.class, Shapes.class};
        for (int i = 0; i < buttons.length; i++) {
            // getNextStartedActivity takes intents off a queue, so each click must be checked
            // before the next one.
            mActivity.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(mActivity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        mController.destroy();
        assertEquals(0, Sounds.unreleased());
    }

    @Test
    public void strikingBarsPlaysTheirNotesAndDrawsThemPressed() {
        touch(mXylo, DOWN, ids(0), barX(1), barY());
        // Key id 1 indexes the second clip, so only xylo2 plays.
        assertEquals(Sounds.clips(R.raw.xylo2), Sounds.playing());
        assertEquals(true, drawnPressed(1));
        assertEquals(false, drawnPressed(4));
        touch(mXylo, UP, ids(0), barX(1), barY());
        assertEquals(false, drawnPressed(1));

        touch(mXylo, DOWN, ids(0), barX(4), barY());
        // Lifting a finger does not stop its clip, so xylo2 is still playing when xylo5 starts.
        assertEquals(Sounds.clips(R.raw.xylo2, R.raw.xylo5), Sounds.playing());
    }

    @Test
    public void slidingToTheNextBarReleasesTheFirstAndPlaysTheSecond() {
        touch(mXylo, DOWN, ids(0), barX(2), barY());
        // One MOVE across to the next slot releases bar 2 and strikes bar 3. The first clip keeps
        // playing.
        touch(mXylo, MOVE, ids(0), barX(3), barY());
        assertEquals(Sounds.clips(R.raw.xylo3, R.raw.xylo4), Sounds.playing());
        assertEquals(false, drawnPressed(2));
        assertEquals(true, drawnPressed(3));
    }

    @Test
    public void touchesBetweenOrOffTheBarsPlayNothing() {
        // This x lands in the empty 20 px at the start of slot 3, between bars 2 and 3.
        float between = 3 * (mXylo.getWidth() / 8) + 5;
        touch(mXylo, DOWN, ids(0), between, barY());
        touch(mXylo, UP, ids(0), between, barY());
        // The y of 5 lies in bar 5's slot but near the top edge, and the test expects no sound
        // there.
        touch(mXylo, DOWN, ids(0), barX(5), 5);
        touch(mXylo, UP, ids(0), barX(5), 5);
        assertEquals(Collections.emptySet(), Sounds.playing());
    }

    @Test
    public void twoFingersHoldTwoBarsAndLiftingOneLeavesTheOther() {
        // pointer ids that differ from their indices, as after other fingers were lifted
        touch(mXylo, DOWN, ids(3), barX(0), barY());
        // Index 1 carries pointer id 0 and index 0 carries id 3, so the view must track fingers by
        // pointer id, not by index.
        touch(mXylo, SECOND_DOWN, ids(3, 0), barX(0), barY(), barX(6), barY());
        assertEquals(Sounds.clips(R.raw.xylo1, R.raw.xylo7), Sounds.playing());
        // FIRST_UP lifts index 0, which is pointer id 3 on bar 0. Bar 6, held by id 0, must stay
        // pressed.
        touch(mXylo, FIRST_UP, ids(3, 0), barX(0), barY(), barX(6), barY());
        assertEquals(false, drawnPressed(0));
        assertEquals(true, drawnPressed(6));
    }

    @Test
    public void aCancelledGestureReleasesEveryBarItHeld() {
        touch(mXylo, DOWN, ids(0), barX(2), barY());
        touch(mXylo, SECOND_DOWN, ids(0, 1), barX(2), barY(), barX(5), barY());
        // CANCEL ends the whole gesture, so both held bars must be released, not just the pointer
        // at index 0.
        touch(mXylo, CANCEL, ids(0, 1), barX(2), barY(), barX(5), barY());
        assertEquals(false, drawnPressed(2));
        assertEquals(false, drawnPressed(5));
    }

    @Test
    public void keyCountComesFromTheLayoutAttribute() {
        final List<Integer> struck = new ArrayList<>();
        // The views are built outside any layout, with keyCount set to 3 and 2 through the
        // attribute set.
        Xylo xylo = new Xylo(mActivity, Robolectric.buildAttributeSet().addAttribute(R.attr.keyCount, "3").build());
        Piano piano = new Piano(mActivity, Robolectric.buildAttributeSet().addAttribute(R.attr.keyCount, "2").build());
        xylo.setXyloKeyListener(new Xylo.XyloKeyListener() {
            @Override
            public void keyPressed(int pointerId, int keyId) {
                struck.add(keyId);
            }
        });
        piano.setPianoKeyListener(new Piano.PianoKeyListener() {
            @Override
            public void keyPressed(int pointerId, int keyId) {
                struck.add(keyId);
            }
        });
        // Unattached views get a size only from an explicit layout call, and draw needs that size
        // to set the hit areas.
        xylo.layout(0, 0, 300, 600);
        piano.layout(0, 0, 300, 600);
        draw(xylo);
        draw(piano);
        // with 3 bars the last spans x 220..300; with 2 keys the last spans 155..300
        touch(xylo, DOWN, ids(0), 290, 300);
        touch(piano, DOWN, ids(0), 290, 350);
        // The xylophone struck its last bar, key 2, first, and then the piano struck its last key,
        // key 1.
        assertEquals(Arrays.asList(2, 1), struck);
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void strikingAPianoKeyPlaysItsNoteAndDrawsItLonger() {
        ActivityController<PianoActivity> controller = Robolectric.buildActivity(PianoActivity.class).setup();
        Piano piano = controller.get().findViewById(R.id.piano);
        Bitmap released = draw(piano);
        // keys span y 328..height-198 and x 5 px into their slot to its end
        int x = 5 * (piano.getWidth() / 8) + 20;
        // Slot 5 holds the sixth key, so piano6 should play. The y of 340 lies inside the key's
        // span, which starts at 328.
        touch(piano, DOWN, ids(0), x, 340);
        assertEquals(Sounds.clips(R.raw.piano6), Sounds.playing());
        // Five pixels below a released key's bottom edge. A pressed key is drawn longer and covers
        // this pixel.
        int belowKey = piano.getHeight() - 198 + 5;
        assertNotEquals(released.getPixel(x, belowKey), draw(piano).getPixel(x, belowKey));
        touch(piano, CANCEL, ids(0), x, 340);
        // After the cancel the key is released, and the pixel matches the released drawing again.
        assertEquals(released.getPixel(x, belowKey), draw(piano).getPixel(x, belowKey));
        // the launcher's players stay; the piano's eight are released
        controller.destroy();
        // By now Sounds has recorded sixteen players: eight from the launcher and eight from the
        // piano.
        assertEquals(8, Sounds.unreleased());
    }
}
