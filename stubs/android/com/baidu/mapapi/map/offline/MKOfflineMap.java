// Stand-in for the Baidu map SDK's MKOfflineMap (offline map downloads): the stand-in map has no map data
// to download, so start() downloads nothing and the listener is never told of a download.
package com.baidu.mapapi.map.offline;

public class MKOfflineMap {

	public void init(MKOfflineMapListener listener) {
	}

	/** Nothing is downloaded: always false. */
	public boolean start(int cityId) {
		return false;
	}

	/** There is no download to report on. */
	public void getUpdateInfo(int cityId) {
	}
}
