package com.lorrevio.baseopposites;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
