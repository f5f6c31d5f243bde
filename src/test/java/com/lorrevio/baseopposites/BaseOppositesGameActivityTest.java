/*
 * Drives the opposites game through Robolectric, starting each test from board 1 of its menu. drag
 * and dragTo send a single-pointer down, move and up to an item, and idle runs queued main-looper
 * work so that animations and their end hooks finish. The tests cover placing pairs through to the
 * smiley and a new round, refused drops and touches, recording from the dialog, and when a
 * recording plays. A shadow listener counts the MediaPlayers that are created.
 */
package com.lorrevio.baseopposites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;

import com.lorrevio.common.AudioUtils;
import com.lorrevio.common.RecorderAccess;
import com.lorrevio.common.Sound;
import com.lorrevio.opposites1.Opposites1MenuActivity;
import com.lorrevio.opposites1.Opposites1MenuActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseOppositesGameActivityTest {

    BaseOppositesGameActivity game;
    ImageView[] left, right;
    View leftArea, rightArea;
    final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void startBoardOneFromMenu() {
        Activity menu = Robolectric.buildActivity(Opposites1MenuActivity.class).setup().get();
        // Child 0 of the menu row is board 1's button, so the started intent carries BOARD_INDEX
        // "1".
        Opposites1MenuActivityTest.menuScreen(menu).getChildAt(0).performClick();
        game = Robolectric.buildActivity(BaseOppositesGameActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // Runs the queued fade-ins and other posted work so items are settled before positions are
        // read.
        idle();
        left = game.mLeftObjects;
        right = game.mRightObjects;
        leftArea = game.mLeftDropView;
        rightArea = game.mRightDropView;
        // Registered only after setup, so players built while the game starts are not counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the item with the given finger by (dx, dy) pixels, and lets it go. */
    static void drag(View item, int pointerId, float dx, float dy) {
        MotionEvent.PointerProperties finger = new MotionEvent.PointerProperties();
        finger.id = pointerId;
        MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Each event has one pointer with the given id, so an id of 1 stands for a second
            // finger.
            item.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[]{finger},
                    new MotionEvent.PointerCoords[]{at}, 0, 0, 1, 1, 0, 0, 0, 0));
            // The coordinates change only after the first dispatch, so the down is at (0, 0) and
            // the move and up are at (dx, dy).
            at.x = dx;
            at.y = dy;
        }
    }

    static void dragTo(View item, View area, int pointerId) {
        // Offset that centres the item on the area: area left 500, width 200, item width 100 and
        // item x 100 give 500 + 50 - 100 = 450.
        drag(item, pointerId, area.getLeft() + (area.getWidth() - item.getWidth()) / 2f - item.getX(),
                area.getTop() + (area.getHeight() - item.getHeight()) / 2f - item.getY());
    }

    static void assertRefusedAndBack(View item, Runnable drop, View area) {
        float x = item.getX(), y = item.getY();
        drop.run();
        idle();
        assertNull(area.getTag());
        assertEquals(x, item.getX(), 0.5);
        assertEquals(y, item.getY(), 0.5);
    }

    @Test
    public void pairsArePlacedUntilTheSmileyShowsAndANewRoundIsLaidOut() {
        dragTo(left[0], leftArea, 0);
        idle();
        assertEquals(1, leftArea.getTag());
        assertEquals("big", game.mLeftTextView.getText().toString());
        // right[1] is not the pair of left[0], so it is refused.
        assertRefusedAndBack(right[1], () -> dragTo(right[1], rightArea, 0), rightArea);
        dragTo(right[0], rightArea, 0);
        assertEquals("small", game.mRightTextView.getText().toString());
        idle();
        // After idling, the completed pair clears both areas and hides its items.
        assertNull(leftArea.getTag());
        assertNull(rightArea.getTag());
        assertEquals(View.INVISIBLE, left[0].getVisibility());

        for (int iObj = 1; iObj < 5; ++iObj) {
            dragTo(left[iObj], leftArea, 0);
            idle();
            dragTo(right[iObj], rightArea, 0);
            // The fifth pair is not idled, so the smiley can be watched as it fades in.
            if (iObj < 4) idle();
        }
        // The smiley is the board's first child until it shows.
        ImageView smiley = (ImageView) ((ViewGroup) leftArea.getParent()).getChildAt(0);
        assertEquals(R.drawable.smiley, shadowOf(smiley.getDrawable()).getCreatedFromResId());
        // Runs one task at a time, at most 10000, until the smiley is visible and opaque, so a
        // smiley that never shows fails the assert instead of hanging.
        for (int task = 0; task < 10000 && (smiley.getVisibility() != View.VISIBLE || smiley.getAlpha() < 1); ++task) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(1f, smiley.getAlpha(), 0.01);

        // Idling finishes the fade-out and lays out the next round: every item is shown again and
        // mDropsLeft is back at 10.
        idle();
        assertEquals(View.INVISIBLE, smiley.getVisibility());
        for (int iObj = 0; iObj < 5; ++iObj) {
            assertEquals(View.VISIBLE, left[iObj].getVisibility());
            assertEquals(1f, right[iObj].getAlpha(), 0.01);
        }
        assertEquals(10, game.mDropsLeft);
    }

    @Test
    @Config(qualifiers = "ar")
    public void dropsOutsideTheirAreaAnimationTouchesAndSecondFingersAreRefused() {
        // A 10-pixel drag leaves the item outside both areas.
        assertRefusedAndBack(left[0], () -> drag(left[0], 0, 10, 10), leftArea);
        assertRefusedAndBack(left[0], () -> dragTo(left[0], rightArea, 0), rightArea);
        assertRefusedAndBack(right[0], () -> dragTo(right[0], leftArea, 0), leftArea);

        // Touches during an animation, and from a second finger, are ignored.
        dragTo(left[0], leftArea, 0);
        assertEquals("big", game.mLeftTextView.getText().toString());
        dragTo(right[0], rightArea, 0);
        idle();
        assertEquals(1, leftArea.getTag());
        assertNull(rightArea.getTag());

        // Pointer id 1 is a second finger, so this drop is ignored; the one accepted drop leaves
        // mDropsLeft at 9.
        dragTo(right[0], rightArea, 1);
        assertNull(rightArea.getTag());
        assertEquals(9, game.mDropsLeft);
    }

    View openRecordScreen() {
        game.mRecordBtn.performClick();
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
    }

    void switchPlaying(boolean on) {
        // Goes from the control tagged with the first name up to its row and then to the list of
        // rows, whose first child is the playback switch.
        ViewGroup rows = (ViewGroup) openRecordScreen().findViewWithTag(game.mRecObjNames[0]).getParent().getParent();
        ((Switch) rows.getChildAt(0)).setChecked(on);
        ShadowDialog.getLatestDialog().dismiss();
    }

    File recording(int objIndex) {
        return AudioUtils.getFile(game.mRecObjNames[objIndex], game.getPackageName());
    }

    @Test
    public void aRecordedItemPlaysItsRecordingWhenPlaced() throws Exception {
        View recordControl = openRecordScreen().findViewWithTag(game.mRecObjNames[0]);
        recordControl.performClick();
        // Without granted permissions, the first tap only requests them, with RECORD_AUDIO first.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permissions granted, the same tap starts a recorder that writes to the item's
        // AudioUtils file; the next tap releases it.
        recordControl.performClick();
        MediaRecorder recorder = RecorderAccess.recorderOf(recordControl);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertEquals(recording(0).getPath(), shadowOf(recorder).getOutputPath());
        recordControl.performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        ShadowDialog.getLatestDialog().dismiss();

        // The folder exists from the recording above; the test creates the file and registers
        // media info for its path so that a player can prepare it.
        assertTrue(recording(0).createNewFile());
        DataSource dataSource = DataSource.toDataSource(recording(0).getPath());
        ShadowMediaPlayer.addMediaInfo(dataSource, new ShadowMediaPlayer.MediaInfo(1000, 0));
        switchPlaying(true);
        dragTo(left[0], leftArea, 0);
        idle();
        assertEquals(dataSource, shadowOf(players.get(0)).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
    }

    @Test
    public void nothingPlaysWithSoundOffSwitchOffOrNoRecording() throws Exception {
        // Playback is on, but no file exists for this first drop.
        switchPlaying(true);
        dragTo(left[0], leftArea, 0);
        idle();

        // Nothing was recorded in this test, so the folder is made here; a file exists for name 5,
        // but sound is muted.
        recording(5).getParentFile().mkdirs();
        assertTrue(recording(5).createNewFile());
        Sound.SetMuteStatus(game, true);
        dragTo(right[0], rightArea, 0);
        idle();

        // A file exists and sound is on, but playback is switched off.
        assertTrue(recording(1).createNewFile());
        Sound.SetMuteStatus(game, false);
        switchPlaying(false);
        dragTo(left[1], leftArea, 0);
        idle();
        // None of the three drops created a player.
        assertEquals(0, players.size());
    }
}
