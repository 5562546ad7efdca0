package com.fenrevio.xiaoshigr;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
