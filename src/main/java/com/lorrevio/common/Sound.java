package com.lorrevio.common;

import android.content.Context;
import android.content.SharedPreferences;

/** The sound setting that the menu switches and the games read, kept across starts. */
public class Sound {

    static SharedPreferences getSettings(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean GetMuteStatus(Context context) {
        return getSettings(context).getBoolean("mute", false);
    }

    public static void SetMuteStatus(Context context, boolean mute) {
        getSettings(context).edit().putBoolean("mute", mute).apply();
    }
}
