/*
 * Puts a record button on a game board, and on each tap builds a new dialog where the player
 * records a sound for each item and turns playback of recordings on or off. The switch state is
 * stored under PLAY_RECORDINGS in the same preferences file that Sound uses, and getSwitchStatus
 * reads it back. All record controls in one dialog share a single RecordListener, so only one
 * recording runs at a time. Each recording goes to the AudioUtils file named by its control's tag,
 * which is the file AudioUtils.startPlayer plays.
 */
package com.lorrevio.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import java.io.File;
import java.io.IOException;

/** The games' record button, its record screen, and the switch that plays the recordings. */
public class Utils {

    static final String PLAY_RECORDINGS = "playRecordings";
    /**
     * Both are checked before each recording, and both are requested together if either is
     * missing.
     */
    static final String[] RECORD_PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Whether the recordings are played, as the record screen's switch sets it. */
    public static boolean getSwitchStatus(Context context) {
        return Sound.getSettings(context).getBoolean(PLAY_RECORDINGS, false);
    }

    /**
     * Puts the record button on the game screen. A tap on it opens the board's record screen, with a
     * row for each of the first count names; onDismiss, if given, runs when that screen closes.
     */
    public static void InitRecord(ImageButton recordButton, String boardIndex, String count, String[] names,
                                  DialogInterface.OnDismissListener onDismiss) {
        // The button must belong to a BaseGameActivity, because the placement below uses that
        // game's board and scaling.
        BaseGameActivity game = (BaseGameActivity) recordButton.getContext();
        recordButton.setBackgroundResource(R.drawable.record);
        // Design rect (462, 40, 100, 100); on a 1920 x 1080 screen this is a 141-pixel square at
        // (890, 56).
        game.mBackground.addView(recordButton, game.new GameLayoutParams(462, 40, 100, 100));
        recordButton.setOnClickListener(v -> {
            LinearLayout rows = new LinearLayout(game);
            rows.setOrientation(LinearLayout.VERTICAL);
            Switch playSwitch = new Switch(game);
            playSwitch.setText(R.string.play_recordings);
            // The dialog is rebuilt on each tap, so the switch starts from the stored value each
            // time.
            playSwitch.setChecked(getSwitchStatus(game));
            playSwitch.setOnCheckedChangeListener((button, checked) ->
                    Sound.getSettings(game).edit().putBoolean(PLAY_RECORDINGS, checked).apply());
            rows.addView(playSwitch);

            // One listener serves every row of this dialog, so a tap on any control stops the
            // recording in progress.
            RecordListener recordListener = new RecordListener(game);
            // count must parse as an int, and names must hold at least that many entries.
            for (int i = 0, numOfRows = Integer.parseInt(count); i < numOfRows; ++i) {
                LinearLayout row = new LinearLayout(game);
                ImageView item = new ImageView(game);
                item.setImageResource(game.getResources().getIdentifier(names[i], "drawable", game.getPackageName()));
                row.addView(item);
                Button recordControl = new Button(game);
                // The tag carries the item name that RecordListener turns into a file path.
                recordControl.setTag(names[i]);
                showRecordState(recordControl, false);
                recordControl.setOnClickListener(recordListener);
                row.addView(recordControl);
                rows.addView(row);
            }
            ScrollView screen = new ScrollView(game);
            screen.addView(rows);
            new AlertDialog.Builder(game).setTitle(game.getString(R.string.record_title, boardIndex))
                    .setView(screen).setOnDismissListener(onDismiss).show();
        });
    }

    static void showRecordState(Button recordControl, boolean recording) {
        recordControl.setText(recording ? R.string.stop : R.string.record);
        recordControl.setBackgroundResource(recording ? R.drawable.record_active : R.drawable.record_idle);
    }

    /** Records the item named by the tapped control's tag into its AudioUtils file; the next tap stops. */
    static final class RecordListener implements View.OnClickListener {

        final Activity mActivity;
        MediaRecorder mRecorder = null;
        Button mRecordingControl = null;

        RecordListener(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onClick(View view) {
            // Any tap while recording stops it, even a tap on another row's control, and resets
            // the control that started it.
            if (mRecorder != null) {
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
                showRecordState(mRecordingControl, false);
                return;
            }
            for (String permission : RECORD_PERMISSIONS) {
                if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    // Returns without recording; the control needs another tap once the
                    // permissions are granted.
                    mActivity.requestPermissions(RECORD_PERMISSIONS, 0);
                    return;
                }
            }
            File file = AudioUtils.getFile((String) view.getTag(), mActivity.getPackageName());
            // The package folder on external storage may not exist yet.
            file.getParentFile().mkdirs();
            mRecorder = new MediaRecorder();
            // MediaRecorder needs the source, then the format, then the encoder and output file
            // before prepare.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(file.getPath());
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                // When prepare fails, the listener goes back to idle and the control keeps its
                // record state.
                mRecorder.release();
                mRecorder = null;
                return;
            }
            mRecorder.start();
            // Kept so that the stopping tap resets this control rather than the one tapped.
            mRecordingControl = (Button) view;
            showRecordState(mRecordingControl, true);
        }
    }
}
