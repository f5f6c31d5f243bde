package com.lorrevio.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

/** The launcher menu: a row of a button for each board of the app, then the sound button. */
public abstract class MenuActivity extends Activity {

    /** The game activity that a board button starts. */
    protected Class<?> gameClass = null;
    /** The app's hidden data: kept here as it is given, and not decoded. */
    protected String encoded = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout menu = new LinearLayout(this);
        int numOfBoards = getResources().getInteger(R.integer.num_of_boards);
        for (int board = 1; board <= numOfBoards; ++board) {
            String boardIndex = String.valueOf(board);
            Button boardButton = new Button(this);
            boardButton.setText(boardIndex);
            boardButton.setBackgroundResource(R.drawable.menu_board);
            boardButton.setOnClickListener(v -> startActivity(new Intent(this, gameClass).putExtra(BaseGameActivity.BOARD_INDEX, boardIndex)));
            menu.addView(boardButton);
        }

        Button soundButton = new Button(this);
        showSoundStatus(soundButton);
        soundButton.setOnClickListener(v -> {
            Sound.SetMuteStatus(this, !Sound.GetMuteStatus(this));
            showSoundStatus(soundButton);
        });
        menu.addView(soundButton);

        setContentView(menu);
    }

    private void showSoundStatus(Button soundButton) {
        boolean mute = Sound.GetMuteStatus(this);
        soundButton.setText(mute ? R.string.sound_off : R.string.sound_on);
        soundButton.setBackgroundResource(mute ? R.drawable.sound_off : R.drawable.sound_on);
    }
}
