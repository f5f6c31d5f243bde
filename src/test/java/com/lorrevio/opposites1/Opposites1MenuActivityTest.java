/*
 * Checks that the launcher activity named in the manifest builds a menu whose board buttons start
 * the opposites game with their board number, and whose last button switches mute. menuScreen is
 * public so that the game test can reach the same row of buttons.
 */
package com.lorrevio.opposites1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevio.baseopposites.BaseOppositesGameActivity;
import com.lorrevio.common.BaseGameActivity;
import com.lorrevio.common.Sound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start command: the app starts from the launcher activity that the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class Opposites1MenuActivityTest {

    public static ViewGroup menuScreen(Activity menu) {
        // The activity's content frame holds one child, the row of buttons that MenuActivity
        // builds.
        return (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void boardButtonStartsItsBoardAndSoundButtonSwitchesSound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity menu = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        // Child 1 is the second board's button, so the extra is "2".
        menuScreen(menu).getChildAt(1).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(BaseOppositesGameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra(BaseGameActivity.BOARD_INDEX));

        // The last child is the sound button; mute is false by default, so two taps turn it on and
        // then off again.
        View soundButton = menuScreen(menu).getChildAt(menuScreen(menu).getChildCount() - 1);
        soundButton.performClick();
        assertTrue(Sound.GetMuteStatus(menu));
        soundButton.performClick();
        assertFalse(Sound.GetMuteStatus(menu));
    }
}
