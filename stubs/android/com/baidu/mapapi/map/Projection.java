// Stand-in for the Baidu map SDK's Projection: turns a screen point into a position on a flat map whose
// centre is the map status target at the centre of the MapView (of the display while the view has no
// size), at 360 / (256 * 2^zoom) degrees of longitude per pixel, north up.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final MapView mapView;
	private final MapStatus status;

	Projection(MapView mapView, MapStatus status) {
		this.mapView = mapView;
		this.status = status;
	}

	public LatLng fromScreenLocation(Point point) {
		int width = mapView.getWidth();
		int height = mapView.getHeight();
		if (width == 0 || height == 0) {
			DisplayMetrics dm = mapView.getResources().getDisplayMetrics();
			width = dm.widthPixels;
			height = dm.heightPixels;
		}
		double degreesPerPixel = 360.0 / (256 * Math.pow(2, status.zoom));
		double longitude = status.target.longitude + (point.x - width / 2.0) * degreesPerPixel;
		double latitude = status.target.latitude
				- (point.y - height / 2.0) * degreesPerPixel * Math.cos(Math.toRadians(status.target.latitude));
		return new LatLng(latitude, longitude);
	}
}
