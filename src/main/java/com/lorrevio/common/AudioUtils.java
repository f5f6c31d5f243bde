package com.lorrevio.common;

import android.media.MediaPlayer;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/** The items' recordings, a file a name, in a folder of the package on external storage. */
public class AudioUtils {

    private static MediaPlayer sPlayer = null;

    public static File getFile(String fileName, String packageName) {
        return new File(new File(Environment.getExternalStorageDirectory(), packageName), fileName + ".3gp");
    }

    public static boolean isFileExist(String fileName, String packageName) {
        return getFile(fileName, packageName).exists();
    }

    /** Plays the recording, stopping and releasing one still playing. */
    public static void startPlayer(String fileName, String packageName) {
        if (sPlayer != null) {
            sPlayer.stop();
            sPlayer.release();
        }
        sPlayer = new MediaPlayer();
        try {
            sPlayer.setDataSource(getFile(fileName, packageName).getPath());
            sPlayer.prepare();
            sPlayer.start();
        } catch (IOException e) {
            sPlayer.release();
            sPlayer = null;
        }
    }
}
