/*
 * Configures the shared menu screen for this game by setting two inherited fields, the game
 * activity class and an encoded string, then handing the rest of creation to MenuActivity's
 * onCreate.
 */
package com.lorrevio.opposites1;

import android.os.Bundle;

import com.lorrevio.baseopposites.BaseOppositesGameActivity;
import com.lorrevio.common.MenuActivity;

public class Opposites1MenuActivity extends MenuActivity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both fields are assigned before the superclass call so the inherited onCreate already
		// sees them when it runs.
		gameClass = BaseOppositesGameActivity.class;
		encoded = "kbWuQ+Gv6uhPZhsw6gbSvpFOm2VH6wxnCvs5C+MzZEUyQ3VWZbJRPLOYESpOeoZOmxzwzSjcNYuYyo6EDF4WpHkz0iI/vAmmDf2//m81zd57gINIP2mvZDiuEBmC55hXI5k6iGgchzvuORgsrsaeDAUaY9ovVulszJesxQB74WNWuEA5Vu3MIlhmsxESpcYwLhuAiqN0FRja/mhGw+LS0lHJJknx0bIHYTlxfMSe0CazkfAGzZcPyFSQxIL+AbmLcRB96sWhFus6IPXv8VvCK9rlRtIIgtEbEKq8Hh5vncyOW2B+7MDgtYXUTeuvqwfFoxZQZD4oD9NkdlK9UcIos030VltcGM9Lf3Ykfr+69kk3IYg8MYVMEfyiR6pOdTsPl6I/3rRS+r0VNlfCT6jmUwMBDJF1Ez+sqktlHPhB+2EQQKwY9hO2OggbJrI+1i4ZhAi7eTKer694UGA3n8Om9Z4BSSlvDN/dQ+mHxPN9EGvyf1YmUOlrAzMNgRLOidJv+U+IW+URWqv0InLP0L/txg==";
		super.onCreate(savedInstanceState);
	}
}
