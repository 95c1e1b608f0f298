package com.velrerex.xylophone.utils;

/**
 * One finger on the piano: it holds at most one key at a time.
 */
public class PianoFinger {

    private PianoKey mKey;

    /**
     * Any key held before keeps this finger in its set; it is not released here.
     */
    public void press(PianoKey key) {
        key.press(this);
        mKey = key;
    }

    public boolean isPressing(PianoKey key) {
        return mKey == key;
    }

    public void lift() {
        if (mKey != null) {
            mKey.release(this);
            mKey = null;
        }
    }
}
