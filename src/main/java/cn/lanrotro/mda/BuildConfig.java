package cn.lanrotro.mda;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
