/*
 * Plays the piano screen's eight clips, one MediaPlayer per key, much as the xylophone screen
 * does. onCreate fills the players before it sets the Piano listener. onDestroy releases them all.
 */
package com.velrerex.xylophone;

import android.media.MediaPlayer;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velrerex.xylophone.model.Piano;

public class PianoActivity extends AppCompatActivity {

    private static int[] noteIds = new int[] {
            R.raw.piano1, R.raw.piano2, R.raw.piano3, R.raw.piano4,
            R.raw.piano5, R.raw.piano6, R.raw.piano7, R.raw.piano8
    };

    private Piano mPiano;
    private MediaPlayer[] mNotes = new MediaPlayer[noteIds.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piano);

        for (int i = 0; i < noteIds.length; i++) {
            mNotes[i] = MediaPlayer.create(this, noteIds[i]);
        }

        mPiano = findViewById(R.id.piano);
        mPiano.setPianoKeyListener(new Piano.PianoKeyListener() {
            @Override
            public void keyPressed(int pointerId, int keyId) {
                // The key id indexes mNotes directly. Seeking to 0 makes a key struck again while
                // it still sounds start over.
                mNotes[keyId].seekTo(0);
                mNotes[keyId].start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (MediaPlayer note : mNotes) {
            note.release();
        }
    }
}
