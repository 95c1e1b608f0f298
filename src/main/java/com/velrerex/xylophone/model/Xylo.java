/*
 * A custom View that draws a row of bars from drawable resources, each shorter than the one
 * before, and maps multi-touch input to presses and lifts on them. Construction fills keymap with
 * positions 0 to keyCount-1, taking keyCount from the XyloView keyCount attribute or falling back
 * to 8. Each draw computes every bar's rectangle and stores the drawable on its Key, so the
 * drawable bounds become the hit area. A KeyPressListener installed on each draw shares the
 * fingers and keymap maps and keeps one Finger per pointer id.
 */
package com.velrerex.xylophone.model;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velrerex.xylophone.R;
import com.velrerex.xylophone.utils.Finger;
import com.velrerex.xylophone.utils.Key;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParserException;

public class Xylo extends View {

    /**
     * One drawable per bar, indexed by key position, so keyCount must stay at most eight.
     */
    private static int[] colorIds = new int[] {
            R.drawable.a0,
            R.drawable.a1,
            R.drawable.a2,
            R.drawable.a3,
            R.drawable.a4,
            R.drawable.a5,
            R.drawable.a6,
            R.drawable.a7
    };
    private static final int defaultKeyCount = 8;

    private Context mContext;
    /**
     * Pointer id to Finger; the same map object is shared with each KeyPressListener, so state
     * persists across draws.
     */
    private TreeMap<Integer, Finger> fingers;
    /**
     * Keys by position; TreeMap order drives both layout and hit-test order.
     */
    private TreeMap<Integer, Key> keymap;


    public Xylo(Context context) {
        // Null attributes make the chained constructor use defaultKeyCount.
        this(context, null);
        mContext = context;
    }

    public Xylo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Xylo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int keyCount = defaultKeyCount;
        if (attrs != null) {
            // Reads keyCount from the XyloView styleable; a TypedArray must be recycled once read.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.XyloView, 0, 0);
            keyCount = a.getInt(R.styleable.XyloView_keyCount, defaultKeyCount);
            a.recycle();
        }
        initXylo(keyCount);
    }

    /**
     * Takes keyCount directly with no XML attributes.
     */
    public Xylo(Context context, int keyCount) {
        super(context);
        initXylo(keyCount);
    }

    /**
     * keyCount should be at least one, because draw divides the width by keymap.size().
     */
    private void initXylo(int keyCount) {
        fingers = new TreeMap<>();
        keymap = new TreeMap<>();
        for (int i = 0; i < keyCount; i++) {
            keymap.put(i, new Key(i, this));
        }
    }

    /**
     * Add the listener to all keys.
     */
    public void setXyloKeyListener(XyloKeyListener listener) {
        for (Key key : keymap.values()) {
            key.setXyloKeyListener(listener);
        }
    }

    /**
     * A pressed bar shifts its left and top edges 10 px inward while right and bottom stay put, so
     * its hit area shrinks by 10 px on those two sides.
     */
    private Drawable drawKey(Canvas canvas, Boolean pressed, int i, int minX, int minY, int maxX, int maxY)
            throws Resources.NotFoundException, XmlPullParserException, IOException {
        Drawable colorDrawable = getResources().getDrawable(colorIds[i]);
        colorDrawable.setBounds(pressed ? minX+10 : minX, pressed ? minY+10 : minY, maxX, maxY);
        colorDrawable.draw(canvas);
        return colorDrawable;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Equal integer share per bar, e.g. 800 px over 8 bars gives 100.
        int width = getWidth()/keymap.size();
        int height = getHeight();

        try {
            int keyIndex = 0;
            int minX = 0, maxX = 0, minY = 0, maxY = 0;

            for (Map.Entry<Integer, Key> kv : keymap.entrySet()) {
                // The 20 px inset separates neighbouring bars; with width 100, bar 3 spans x 320
                // to 400.
                minX = keyIndex * width + 20;
                // Top moves down and bottom moves up 12 px per index, so each bar is 24 px shorter
                // than the previous; for a 1000 px view, bar 3 runs y 76 to 964.
                minY = keyIndex * 12 + 40;
                maxX = (keyIndex * width) + width;
                maxY = height - keyIndex * 12;

                Drawable kd = drawKey(canvas, kv.getValue().isPressed(), keyIndex, minX, minY, maxX, maxY);
                // Storing the drawable gives the key its hit area; before this, the hit test skips
                // it.
                kv.getValue().setDrawable(kd);
                keyIndex++;
            }

            // Replaced on every draw, but it shares the same maps, so tracked fingers carry over.
            setOnTouchListener(new KeyPressListener(fingers, keymap));
            // Requests another draw so pressed-state changes show on the next frame.
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it holds only the maps it is given, not the view.
     */
    private static class KeyPressListener implements OnTouchListener {

        private TreeMap<Integer, Finger> fingers;
        private TreeMap<Integer, Key> keymap;

        public KeyPressListener(TreeMap<Integer, Finger> fingers, TreeMap<Integer, Key> keymap) {
            this.fingers = fingers;
            this.keymap = keymap;
        }

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_DOWN:
                    pushKeyDown(ev);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    handleActionUp(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    handleActionPointerMove(ev);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel lifts every finger and empties the map.
                    for (Finger finger : fingers.values()) {
                        finger.lift();
                    }
                    fingers.clear();
                    break;
            }
            // Consuming every event keeps later events of the gesture coming to this view.
            return true;
        }

        /**
         * All pointers are hit-tested again on each MOVE.
         */
        public void handleActionPointerMove(MotionEvent ev) {
            for (int i = 0; i < ev.getPointerCount(); i++) {
                handlePointerIndex(i, ev);
            }
        }

        /**
         * Lifts and removes only the pointer that went up; an untracked id is ignored.
         */
        public void handleActionUp(MotionEvent ev) {
            final int pointerIndex = ev.getActionIndex();
            final int pointerId = ev.getPointerId(pointerIndex);
            if (fingers.containsKey(pointerId)) {
                fingers.get(pointerId).lift();
                fingers.remove(pointerId);
            }
        }

        /**
         * An already tracked pointer id keeps its finger; a new finger presses the key under the
         * touch, which is null off every bar. Both caught exceptions are dropped, ignoring the
         * touch.
         */
        private void pushKeyDown(MotionEvent ev) {
            try {
                final int pointerIndex = ev.getActionIndex();
                final int pointerId = ev.getPointerId(pointerIndex);
                Key key = isPressingKey(ev.getX(pointerIndex), ev.getY(pointerIndex));
                if (!fingers.containsKey(pointerId)) {
                    Finger finger = new Finger();
                    finger.press(key);
                    fingers.put(pointerId, finger);
                }
            } catch (IllegalArgumentException ignore) {
            } catch (NullPointerException e) {
            }
        }

        /**
         * An untracked pointer yields a null finger; the NullPointerException is swallowed and the
         * pointer skipped. Leaving every bar lifts the finger but keeps it mapped; moving to
         * another bar lifts, then presses that bar.
         */
        private void handlePointerIndex(int pointerIndex, MotionEvent ev) {
            Key key;
            try {
                final int pointerId = ev.getPointerId(pointerIndex);
                key = isPressingKey(ev.getX(pointerIndex), ev.getY(pointerIndex));
                Finger finger = fingers.get(pointerId);
                if (key == null) {
                    finger.lift();
                } else if (!finger.isPressing(key)) {
                    finger.lift();
                    finger.press(key);
                }
            } catch (NullPointerException ignore) {
            }
        }

        private Key isPressingKey(float x, float y) {
            return isPressingKeyInSet(x, y, keymap);
        }

        /**
         * First key in index order whose stored bounds contain the point truncated to int; null
         * when none do.
         */
        private Key isPressingKeyInSet(float x, float y, TreeMap<Integer, Key> keys) {
            for (Map.Entry<Integer, Key> kv : keys.entrySet()) {
                if (kv.getValue() != null) {
                    if (kv.getValue().getDrawable() != null) {
                        if (kv.getValue().getDrawable().getBounds().contains((int) x, (int) y)) {
                            return kv.getValue();
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Callback type handed to every key by setXyloKeyListener, carrying a pointer id and a key id.
     */
    public interface XyloKeyListener {
        public void keyPressed(int pointerId, int keyId);
    }
}
