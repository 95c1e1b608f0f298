/*
 * A custom View that draws a row of keys from drawable resources and turns multi-touch input into
 * presses and lifts on those keys. Construction fills keymap with positions 0 to keyCount-1,
 * taking keyCount from the keyCount XML attribute or falling back to 8. Each draw lays the keys
 * out side by side and stores each key's drawable, whose bounds then serve as that key's hit area.
 * It also installs a KeyPressListener that shares the fingers and keymap maps and tracks one
 * finger per pointer id, so touches can only find keys after a draw has run.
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
import com.velrerex.xylophone.utils.PianoFinger;
import com.velrerex.xylophone.utils.PianoKey;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParserException;

public class Piano extends View {

    /**
     * One drawable per key position, looked up by the key's index in draw, so keyCount must not
     * exceed these eight entries.
     */
    private static int[] colorIds = new int[] {
            R.drawable.piano_p1,
            R.drawable.piano_p2,
            R.drawable.piano_p3,
            R.drawable.piano_p4,
            R.drawable.piano_p5,
            R.drawable.piano_p6,
            R.drawable.piano_p7,
            R.drawable.piano_p8
    };
    private static final int defaultKeyCount = 8;

    private Context mContext;
    /**
     * Maps each active pointer id to the finger pressing for it; the same map object goes to every
     * KeyPressListener, so tracking survives the listener being replaced on each draw.
     */
    private TreeMap<Integer, PianoFinger> fingers;
    /**
     * Keys by position; TreeMap iteration keeps ascending index order for both layout and hit
     * testing.
     */
    private TreeMap<Integer, PianoKey> keymap;


    public Piano(Context context) {
        // Chains with null attributes, so the key count falls back to defaultKeyCount.
        this(context, null);
        mContext = context;
    }

    public Piano(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Piano(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int keyCount = defaultKeyCount;
        if (attrs != null) {
            // Reads keyCount from the PianoView styleable; a TypedArray must be recycled once
            // read.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PianoView, 0, 0);
            keyCount = a.getInt(R.styleable.PianoView_keyCount, defaultKeyCount);
            a.recycle();
        }
        initPiano(keyCount);
    }

    /**
     * Skips XML attributes; keyCount is used as given.
     */
    public Piano(Context context, int keyCount) {
        super(context);
        initPiano(keyCount);
    }

    /**
     * keyCount should be at least one, since draw divides the view width by keymap.size().
     */
    private void initPiano(int keyCount) {
        fingers = new TreeMap<>();
        keymap = new TreeMap<>();
        for (int i = 0; i < keyCount; i++) {
            keymap.put(i, new PianoKey(i, this));
        }
    }

    /**
     * Add the listener to all keys.
     */
    public void setPianoKeyListener(PianoKeyListener listener) {
        for (PianoKey key : keymap.values()) {
            key.setPianoKeyListener(listener);
        }
    }

    /**
     * Fetches the drawable for index i, sizes it and paints it; a pressed key's bottom edge moves
     * 10 px lower, e.g. 802 becomes 812. The returned drawable keeps these bounds for hit testing.
     */
    private Drawable drawKey(Canvas canvas, Boolean pressed, int i, int minX, int minY, int maxX, int maxY)
            throws Resources.NotFoundException, XmlPullParserException, IOException {
        Drawable colorDrawable = getResources().getDrawable(colorIds[i]);
        colorDrawable.setBounds(minX, minY, maxX, pressed ? maxY+10 : maxY);
        colorDrawable.draw(canvas);
        return colorDrawable;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Each key gets an equal integer share: 800 px with 8 keys gives 100, and any remainder
        // stays unused at the right edge.
        int width = getWidth()/keymap.size();
        int height = getHeight();

        try {
            int keyIndex = 0;
            int minX = 0, maxX = 0, minY = 0, maxY = 0;

            for (Map.Entry<Integer, PianoKey> kv : keymap.entrySet()) {
                // Key 2 of width 100 spans x 205 to 300; the 5 px inset leaves a gap between
                // neighbours, and the top is fixed at 328 px.
                minX = keyIndex * width + 5;
                minY = 328;
                maxX = (keyIndex * width) + width;
                maxY = height -48;

                // The bottom passed is height minus 198 (48 plus 150), e.g. 802 for a 1000 px tall
                // view.
                Drawable kd = drawKey(canvas, kv.getValue().isPressed(), keyIndex, minX, minY, maxX, maxY - 150);
                // Storing the drawable gives the key its hit area; until then isPressingKeyInSet
                // skips it.
                kv.getValue().setDrawable(kd);
                keyIndex++;
            }

            // A fresh listener is set on every draw, but it shares fingers and keymap, so no
            // finger state is lost.
            setOnTouchListener(new KeyPressListener(fingers, keymap));
            // Schedules another draw, so pressed-state changes appear without any other trigger.
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it holds only the two maps it is given, not the view.
     */
    private static class KeyPressListener implements OnTouchListener {

        private TreeMap<Integer, PianoFinger> fingers;
        private TreeMap<Integer, PianoKey> keymap;

        public KeyPressListener(TreeMap<Integer, PianoFinger> fingers, TreeMap<Integer, PianoKey> keymap) {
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
                    // Cancel lifts every finger and forgets them all, so the next down starts from
                    // an empty map.
                    for (PianoFinger finger : fingers.values()) {
                        finger.lift();
                    }
                    fingers.clear();
                    break;
            }
            // Returning true consumes the event, so the view keeps receiving the rest of the
            // gesture.
            return true;
        }

        /**
         * A MOVE event carries every pointer at once, so each index is hit-tested again.
         */
        public void handleActionPointerMove(MotionEvent ev) {
            for (int i = 0; i < ev.getPointerCount(); i++) {
                handlePointerIndex(i, ev);
            }
        }

        /**
         * Only the pointer named by getActionIndex is lifted and removed; an id that is not
         * tracked is ignored.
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
         * A pointer id already in fingers keeps its finger; otherwise a new finger presses the key
         * under the touch, which is null when the touch misses every key. Both caught exception
         * types are dropped, so the touch is simply ignored.
         */
        private void pushKeyDown(MotionEvent ev) {
            try {
                final int pointerIndex = ev.getActionIndex();
                final int pointerId = ev.getPointerId(pointerIndex);
                PianoKey key = isPressingKey(ev.getX(pointerIndex), ev.getY(pointerIndex));
                if (!fingers.containsKey(pointerId)) {
                    PianoFinger finger = new PianoFinger();
                    finger.press(key);
                    fingers.put(pointerId, finger);
                }
            } catch (IllegalArgumentException ignore) {
            } catch (NullPointerException e) {
            }
        }

        /**
         * An untracked pointer leaves finger null, and the resulting NullPointerException is
         * swallowed, so that pointer is skipped. Off every key the finger lifts but stays mapped;
         * on a different key it lifts, then presses the new one; staying on the same key changes
         * nothing.
         */
        private void handlePointerIndex(int pointerIndex, MotionEvent ev) {
            PianoKey key;
            try {
                final int pointerId = ev.getPointerId(pointerIndex);
                key = isPressingKey(ev.getX(pointerIndex), ev.getY(pointerIndex));
                PianoFinger finger = fingers.get(pointerId);
                if (key == null) {
                    finger.lift();
                } else if (!finger.isPressing(key)) {
                    finger.lift();
                    finger.press(key);
                }
            } catch (NullPointerException ignore) {
            }
        }

        private PianoKey isPressingKey(float x, float y) {
            return isPressingKeyInSet(x, y, keymap);
        }

        /**
         * Returns the first key in index order whose stored bounds contain the point truncated to
         * int; because pressed bounds extend lower, a pressed key's hit area is 10 px taller.
         */
        private PianoKey isPressingKeyInSet(float x, float y, TreeMap<Integer, PianoKey> keys) {
            for (Map.Entry<Integer, PianoKey> kv : keys.entrySet()) {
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
     * Callback type handed to every key by setPianoKeyListener, carrying a pointer id and a key
     * id.
     */
    public interface PianoKeyListener {
        public void keyPressed(int pointerId, int keyId);
    }
}
