// Stand-in for xUtils' BitmapUtils (xUtils is not served): only the members BitmapHelp and its callers
// use. Loading, caching and pausing are handed on to Universal Image Loader, which KdApp configures; the
// cache path and size given here are not used.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {
	private boolean paused;

	public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize) {
	}

	public void display(ImageView container, String uri) {
		ImageLoader.getInstance().displayImage(uri, container);
	}

	/** Universal Image Loader keeps its caches for the whole process: nothing to close. */
	public void closeCache() {
	}

	public boolean isPaused() {
		return paused;
	}

	public void pause() {
		paused = true;
		ImageLoader.getInstance().pause();
	}

	public void resume() {
		paused = false;
		ImageLoader.getInstance().resume();
	}
}
