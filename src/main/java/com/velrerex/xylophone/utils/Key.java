package com.velrerex.xylophone.utils;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.velrerex.xylophone.model.Xylo;

import java.util.HashSet;
import java.util.Set;

/**
 * One bar of the xylophone. It is pressed while any finger holds it.
 */
public class Key {

    private int mKeyId;
    private Xylo mView;
    private Xylo.XyloKeyListener mListener;
    private Drawable mDrawable;
    private Set<Finger> mFingers = new HashSet<>();

    public Key(int keyId, Xylo view) {
        mKeyId = keyId;
        mView = view;
    }

    public void setXyloKeyListener(Xylo.XyloKeyListener listener) {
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
     * Only the first finger on an idle bar plays the note and redraws; more fingers just join the
     * set, and the same finger twice counts once.
     */
    void press(Finger finger) {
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

    void release(Finger finger) {
        // Redraws only when the last finger leaves; a finger that wasn't holding the bar changes
        // nothing.
        if (mFingers.remove(finger) && !isPressed()) {
            mView.invalidate();
        }
    }
}
