package com.velrerex.xylophone.utils;

/**
 * One finger on the xylophone: it holds at most one bar at a time.
 */
public class Finger {

    private Key mKey;

    /**
     * Any key held before keeps this finger; it is not released here.
     */
    public void press(Key key) {
        key.press(this);
        mKey = key;
    }

    public boolean isPressing(Key key) {
        return mKey == key;
    }

    public void lift() {
        if (mKey != null) {
            mKey.release(this);
            mKey = null;
        }
    }
}
