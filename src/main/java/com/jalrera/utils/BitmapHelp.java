/*
 * Keeps one lazily created BitmapUtils for the whole app, caching images under a hidden folder on
 * external storage, and offers static close, pause and resume helpers that do nothing before it
 * exists.
 */
package com.jalrera.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {
    private static BitmapUtils mBitmapUtils;

    private BitmapHelp() {
    }

    /**
     * Only the first call's context and size are used; later calls return the same instance.
     */
    public static BitmapUtils getBitmapUtils(Context context) {
        if(mBitmapUtils == null) {
            mBitmapUtils = new BitmapUtils(context, IMG_CACHE_NAME,
                    getMemorySize(context));
        }

        return mBitmapUtils;
    }

    /**
     * 获取放图片的应用内存的大小
     */
    public static int getMemorySize(Context context) {
        // The memory class is in megabytes and is capped at 10, e.g. 64 gives 10485760 bytes and 8
        // gives 8388608.
        int memSize = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        if(memSize > 10) {
            memSize = 10;
        }
        return (1024 * 1024) * memSize;
    }

    /**
     * 获取图片在sdcard的缓存路径
     */
    public static final String IMG_CACHE_NAME = Environment
            .getExternalStorageDirectory()
            + "/.com.fenrevio.xiaoshigr/.img/";

    public static void closeCache() {
        if(mBitmapUtils != null) {
            mBitmapUtils.closeCache();
        }
    }

    public static void resume() {
        if(mBitmapUtils != null && mBitmapUtils.isPaused()) {
            mBitmapUtils.resume();
        }
    }

    public static void pause() {
        if(mBitmapUtils != null && !mBitmapUtils.isPaused()) {
            mBitmapUtils.pause();
        }
    }
}
