/*
 * Shows the xylophone screen and turns each bar strike into a sound, using one MediaPlayer per
 * bar. onCreate fills the players before it sets the Xylo listener, so every strike finds its
 * player ready. The listener uses the struck key id as an index into the players, which ties key 0
 * to the first clip. The four buttons each open another screen. onDestroy releases every player
 * the activity created.
 */
package com.velrerex.xylophone;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.velrerex.xylophone.model.Xylo;

public class MainActivity extends AppCompatActivity {

    /**
     * Index i is the key id that plays this clip, so any key id must stay below the array's length
     * of eight.
     */
    private static int[] noteIds = new int[] {
            R.raw.xylo1, R.raw.xylo2, R.raw.xylo3, R.raw.xylo4,
            R.raw.xylo5, R.raw.xylo6, R.raw.xylo7, R.raw.xylo8
    };

    private Xylo mXylo;
    private MediaPlayer[] mNotes = new MediaPlayer[noteIds.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        for (int i = 0; i < noteIds.length; i++) {
            mNotes[i] = MediaPlayer.create(this, noteIds[i]);
        }

        mXylo = findViewById(R.id.xylo);
        mXylo.setXyloKeyListener(new Xylo.XyloKeyListener() {
            @Override
            public void keyPressed(int pointerId, int keyId) {
                // Rewinding first means a bar struck again while it still sounds starts over from
                // the beginning. Calling start on a player that is already playing does not
                // restart it.
                mNotes[keyId].seekTo(0);
                mNotes[keyId].start();
            }
        });

        openOnClick(R.id.btnPiano, PianoActivity.class);
        openOnClick(R.id.btnMonths, Months.class);
        openOnClick(R.id.btnNumbers, Numbers.class);
        openOnClick(R.id.btnShapes, Shapes.class);
    }

    /**
     * The screen parameter is final so that the anonymous listener can capture it.
     */
    private void openOnClick(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing here frees the native player behind each of the eight clips once the screen
        // goes away.
        for (MediaPlayer note : mNotes) {
            note.release();
        }
    }
}
