package com.lorrevio.common;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.view.View;

/** Lets tests in other packages see the recorder behind a record control. */
public class RecorderAccess {

    public static MediaRecorder recorderOf(View recordControl) {
        return ((Utils.RecordListener) shadowOf(recordControl).getOnClickListener()).mRecorder;
    }
}
