package com.velrerex.xylophone.utils;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.velrerex.xylophone.model.Piano;

import java.util.HashSet;
import java.util.Set;

/**
 * One key of the piano. It is pressed while any finger holds it.
 */
public class PianoKey {

    private int mKeyId;
    private Piano mView;
    private Piano.PianoKeyListener mListener;
    private Drawable mDrawable;
    private Set<PianoFinger> mFingers = new HashSet<>();

    public PianoKey(int keyId, Piano view) {
        mKeyId = keyId;
        mView = view;
    }

    public void setPianoKeyListener(Piano.PianoKeyListener listener) {
        mListener = listener;
    }

    public boolean isPressed() {
        return !mFingers.isEmpty();
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    /**
     * The drawable that draw gave the key; its bounds are the key's hit area.
     */
    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    /**
     * Only the first finger on an idle key plays the note and redraws; more fingers just join the
     * set, and the same finger twice counts once.
     */
    void press(PianoFinger finger) {
        boolean wasPressed = isPressed();
        mFingers.add(finger);
        if (!wasPressed) {
            // A finger doesn't know its pointer id, so the listener gets none.
            if (mListener != null) {
                mListener.keyPressed(MotionEvent.INVALID_POINTER_ID, mKeyId);
            }
            mView.invalidate();
        }
    }

    void release(PianoFinger finger) {
        // Redraws only when the last finger leaves; a finger that wasn't holding the key changes
        // nothing.
        if (mFingers.remove(finger) && !isPressed()) {
            mView.invalidate();
        }
    }
}
