/*
 * Test helper that gives Robolectric media info for every raw clip and records every MediaPlayer
 * it creates. Its state lives in static fields shared by all tests, so setUp must run before each
 * test. clips and playing both build sets of DataSource, which lets a test compare the expected
 * clips to the playing ones with plain equality. unreleased counts the recorded players that have
 * not reached END.
 */
package com.velrerex.xylophone;

import android.media.MediaPlayer;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Gives Robolectric media info for every clip, and tells which clips are playing.
 */
final class Sounds {

    private static final List<MediaPlayer> sPlayers = new ArrayList<>();

    static void setUp() throws IllegalAccessException {
        // Clearing drops the players of an earlier test, which would otherwise count as playing or
        // unreleased.
        sPlayers.clear();
        for (Field field : R.raw.class.getFields()) {
            // Each clip gets a duration of 500 ms and no preparation delay, so a player can be
            // created from any raw id.
            ShadowMediaPlayer.addMediaInfo(clip(field.getInt(null)), new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        // Every player created from now on is recorded, including the ones made through
        // MediaPlayer.create.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                sPlayers.add(player);
            }
        });
    }

    /**
     * Duplicate ids collapse into one entry, just as two players of one clip collapse in playing.
     */
    static Set<DataSource> clips(int... rawIds) {
        Set<DataSource> clips = new HashSet<>();
        for (int rawId : rawIds) {
            clips.add(clip(rawId));
        }
        return clips;
    }

    static Set<DataSource> playing() {
        Set<DataSource> playing = new HashSet<>();
        for (MediaPlayer player : sPlayers) {
            if (player.isPlaying()) {
                playing.add(shadowOf(player).getDataSource());
            }
        }
        return playing;
    }

    static int unreleased() {
        int unreleased = 0;
        for (MediaPlayer player : sPlayers) {
            if (shadowOf(player).getState() != ShadowMediaPlayer.State.END) {
                unreleased++;
            }
        }
        return unreleased;
    }

    private static DataSource clip(int rawId) {
        // The clip's URI is built from the package name and the raw id. It must take the same form
        // as the data source the shadow records, or nothing registered or playing would match.
        return DataSource.toDataSource("android.resource://com.velrerex.xylophone/" + rawId);
    }
}
