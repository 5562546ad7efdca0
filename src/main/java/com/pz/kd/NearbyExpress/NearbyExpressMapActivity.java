/*
 * Shows couriers near the user on a Baidu map and opens the send-parcel screen, optionally for a
 * chosen courier. Location fixes and map moves both feed current_latitude/current_longitude. When
 * that point shifts by more than 200 metres, or on the first fix, refreshKdUserInfo runs a server
 * query on a worker thread. The handler then parses the reply on the main thread into locations
 * and redraws the markers through initOverlay. Tapping a marker fills a popup from the entry at
 * the same index, so locations and marker must stay index-aligned.
 */
package com.pz.kd.NearbyExpress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.alvodex.carmap.utils.LocationData;
import com.alvodex.carmap.utils.TagDrawable;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.sendexpress.KdSendKdActivity;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 快递员-地图
 */
public class NearbyExpressMapActivity extends Activity {
	/* 定义获取信息 */
	private String destination_name;
	/**
	 * Copied from the tapped courier's entry in the marker click listener.
	 */
	private double destination_longitude;
	private double destination_latitude;
	/* 定义获取信息 */
	/* 位置信息 */
	private String current_name;
	/**
	 * Both stay 0.0 until the first fix or map move; they centre every courier query and are
	 * forwarded as the sender position.
	 */
	private double current_latitude;
	private double current_longitude;
	/* 位置信息 */
	
	public MapView mapView = null;
	public BaiduMap baiduMap = null;
	// 创建定位对象
	public LocationClient locationClient = null;
	// 创建百度Marker
	BitmapDescriptor mCurrentMarker = null;
	// 创建PopupWindow对象，用于显示自定义弹出窗口
	private PopupWindow infoPopupWindow;
	/**
	 * Popup widgets; their text always holds the last tapped courier, and the popup's send button
	 * forwards that text.
	 */
	private TextView id;
	private TextView name;
	private TextView mobile;
	private ImageView pzbf_filepath;// 快递员头像
	private ImageView imageView2;// 快递员头像背景
	private Button btn_sendkd;
	private Context mContext;
	/**
	 * Entry i is the marker drawn for locations[i]; the click listener matches by this shared
	 * index, and initOverlay replaces the whole array.
	 */
	private Marker[] marker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		// The Baidu SDK must be initialised before the layout containing the MapView is inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.view_kd_kduser_map);

		// 获取地图控件引用
		mapView = (MapView) findViewById(R.id.mapView);

		// 设定弹出窗口界面
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupWindow_view = inflater.inflate(R.layout.view_kd_kduser_map_popupwindow, null);
		// The popup has a fixed size of 350 by 200 pixels.
		infoPopupWindow = new PopupWindow(popupWindow_view, 350, 200);
		infoPopupWindow.setFocusable(true);
		// A focusable popup with a background drawable is dismissed by a touch outside it or by
		// the back key.
		infoPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		id = (TextView) popupWindow_view.findViewById(R.id.id);
		name = (TextView) popupWindow_view.findViewById(R.id.name);
		mobile = (TextView) popupWindow_view.findViewById(R.id.mobile);
		pzbf_filepath = (ImageView) popupWindow_view.findViewById(R.id.pzbf_filepath);
		imageView2 = (ImageView) popupWindow_view.findViewById(R.id.imageView2);
		btn_sendkd = (Button) popupWindow_view.findViewById(R.id.btn_sendkd);
		
		
		// 点击发快递
		btn_sendkd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(NearbyExpressMapActivity.this, KdSendKdActivity.class);
				Bundle bundle = new Bundle();
				// The courier's id, name and mobile come from the popup text; pksk_sendx carries
				// the latitude and pksk_sendy the longitude.
				bundle.putString("id", id.getText().toString());// id
				bundle.putString("name", name.getText().toString());// name
				bundle.putString("mobile", mobile.getText().toString());// mobile
				bundle.putString("pksk_sendx", current_latitude + "");// pksk_sendx
				bundle.putString("pksk_sendy", current_longitude + "");// pksk_sendy
				bundle.putString("pksk_sendaddress", current_name);// pksk_sendaddress
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Same screen as the popup button, but only the sender's position and address are passed,
		// without courier fields.
		findViewById(R.id.btn_send_kd).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(NearbyExpressMapActivity.this, KdSendKdActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("pksk_sendx", current_latitude + "");
				bundle.putString("pksk_sendy", current_longitude + "");
				bundle.putString("pksk_sendaddress", current_name);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		

		// 获取地图对应操作类
		baiduMap = mapView.getMap();

		// 是否显示自身图标
		baiduMap.setMyLocationEnabled(true);

		// 创建定位对象并设置 定位监听
		locationClient = new LocationClient(getApplicationContext());
		// The listener and options are set before start() so the first fix is delivered with the
		// intended settings.
		locationClient.registerLocationListener(myListener);

		setLocationOption();
		// 注册百度定位并启动服务
		locationClient.start();

		// 加载回调接口，底层数据加载完毕之后响应此事件
		baiduMap.setOnMapLoadedCallback(mapLoadedCallback);

		// 地图状态改变时触发此方法
		baiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
				// Fires on every camera change; getXY only queries the server once the centre has
				// moved more than 200 m.
				getXY();
			}
		});

		// -----------marker点击事件，点击时显示自定义文字
		baiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			public boolean onMarkerClick(Marker m) {
				// Walks all couriers and compares object identity with the marker stored at the
				// same index.
				for (int i = 0; i < locations.length; i++) {
					if (m == marker[i]) {
						id.setText(locations[i].getId());
						name.setText(locations[i].getName());
						mobile.setText(locations[i].getMobile());
						/* mobile 拨号 */
						mobile.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// 激活系统的拨号动作
								Intent i = new Intent("android.intent.action.CALL", Uri.parse("tel:"+ ((TextView) arg0).getText().toString().replaceAll("-", "")));
								mContext.startActivity(i);
							}
						});
						
						
						/* pzbf_filepath */
						pzbf_filepath.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});

						// The popup is centred over the map view, not anchored at the marker.
						infoPopupWindow.showAtLocation(mapView, Gravity.CENTER, 0, 0);
						destination_latitude = locations[i].getLocation().latitude;
						destination_longitude = locations[i].getLocation().longitude;
						destination_name = locations[i].getName();
					}
				}
				// Returning true marks the click as consumed.
				return true;
			}
		});
		
		/* 快递员列表 */
		findViewById(R.id.btn_change_view_to_list).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(NearbyExpressMapActivity.this,NearbyExpressListActivity.class);
		        // The list activity is started inside the tab group under a fixed id, and its
		        // window's decor view replaces the group's content, so the list takes the map's
		        // place within the same tab.
		        Window w = NearByExpressGroupTab.group.getLocalActivityManager().startActivity("NearbyExpressListActivity", intent);
		        View view = w.getDecorView();
		        NearByExpressGroupTab.group.setContentView(view);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// 当不需要定位时关闭定位
		locationClient.stop();
		// 关闭图层
		baiduMap.setMyLocationEnabled(false);
		super.onDestroy();
		mapView.onDestroy();
		mapView = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView needs the activity's resume and pause events forwarded to it.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 设置百度定位属性
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开Gps
		option.setLocationMode(LocationMode.Hight_Accuracy); // 高精度定位
		// bd09ll matches the map's coordinate system, so fixes can go straight into LatLng.
		option.setCoorType("bd09ll"); // 以百度经纬度的形式返回
		// A 5000 ms span repeats fixes every 5 seconds, and each one passes through the 200 m
		// check.
		option.setScanSpan(5000); // 设置5秒发起定位请求
		option.setIsNeedAddress(true);// 设置返回地址信息
		option.setNeedDeviceDirect(true);// 返回方向信息
		locationClient.setLocOption(option);
	}

	// 加载回调接口，底层数据加载完毕之后响应此事件
	BaiduMap.OnMapLoadedCallback mapLoadedCallback = new BaiduMap.OnMapLoadedCallback() {
		@Override
		public void onMapLoaded() {
			getXY();
		}
	};

	/**
	 * 获取XY 
	 */
	double lx, rx, ly, ry;
	/**
	 * Projects screen point (0,0) and (width,height) to coordinates and averages them. For
	 * example, 30.00,120.00 and 29.98,120.02 give a centre of 29.99,120.01. lx and rx hold
	 * latitudes, while ly and ry hold longitudes.
	 */
	private void getXY() {
		Point pt = new Point();
		pt.x = 0;
		pt.y = 0;
		LatLng ll = mapView.getMap().getProjection().fromScreenLocation(pt);
		lx = ll.latitude;
		ly = ll.longitude;
		// 获取屏幕的宽度，高度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Point pty = new Point();
		pty.x = dm.widthPixels;
		pty.y = dm.heightPixels;
		LatLng lly = mapView.getMap().getProjection().fromScreenLocation(pty);
		rx = lly.latitude;
		ry = lly.longitude;
		// 屏幕中心 经纬度
		double centerLatitude = (lx + rx) / 2;
		double centerLongitude = (ly + ry) / 2;
		// Only the coordinates move here; current_name keeps the address from the last location
		// fix.
		if (getDistance(centerLongitude, centerLatitude, current_longitude, current_latitude) > 200) {
			// 当前位置
			current_latitude = (lx + rx) / 2;
			current_longitude = (ly + ry) / 2;
			// 刷新快递员
			refreshKdUserInfo();
		}
	}

	// 是否第一次定位
	private boolean isFirstLoc = true;

	/**
	 * 定位回调
	 */
	private BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A failed fix carries placeholder coordinates and no address; the last good one stays.
			if (location.getLocType() != BDLocation.TypeGpsLocation
					&& location.getLocType() != BDLocation.TypeNetWorkLocation
					&& location.getLocType() != BDLocation.TypeOffLineLocation
					&& location.getLocType() != BDLocation.TypeCacheLocation) {
				return;
			}
			// The first valid fix is always taken. Later fixes are taken only after more than 200
			// m of movement, so the 5-second fixes don't each trigger a server query.
			if ((getDistance(location.getLongitude(), location.getLatitude(), current_longitude, current_latitude) > 200)
					|| isFirstLoc) {
				// 当前位置
				current_name = location.getAddrStr();
				current_latitude = location.getLatitude();
				current_longitude = location.getLongitude();
				// 刷新快递员
				refreshKdUserInfo();
				if (isFirstLoc) {
					// The first fix also animates to zoom 16. That camera move fires
					// onMapStatusChange, so getXY then compares the new centre with the fix just
					// stored.
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),location.getLongitude()), 16);
					baiduMap.animateMapStatus(u);
				}
				isFirstLoc = false;
			}
			// The own-position marker below is updated on every valid fix, including those under
			// the 200 m threshold, and its direction is fixed at 100.
			if (location == null || mapView == null)
				return;

			// 构造定位数据、存储设定模式位置经纬度
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()) // 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// 设定定位数据
			baiduMap.setMyLocationData(locData);
		}
	};

	/**
	 * 计算两点的距离
	 * 
	 * @param lng1 位置 经度
	 * @param lat1 位置 纬度
	 * @param lng2 目标位置 经度
	 * @param lat2 目标位置 纬度
	 * @return 距离（米）
	 */
	public static double getDistance(double lng1, double lat1, double lng2,double lat2) {
		// Haversine distance on a sphere of radius 6378137 m; note that longitude comes before
		// latitude. For example, two points 0.001° of latitude apart on the same meridian give a =
		// 1.745e-5 rad and d ≈ 111.32 m.
		double a, b, R;
		R = 6378137; // 地球半径
		lat1 = Math.toRadians(lat1);
		lat2 = Math.toRadians(lat2);
		a = lat1 - lat2;
		b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double d;
		double sa2, sb2;
		sa2 = Math.sin(a / 2.0);
		sb2 = Math.sin(b / 2.0);
		d = 2 * Math.asin(Math.sqrt(Math.pow(sa2, 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(sb2, 2))) * R;
		// Rounded to four decimals, meaning a tenth of a millimetre.
		return Math.round(d * 10000) / 10000.0;
	}

	/**
	 * 获取 快递员 列表数据
	 */
	private int type = 7;
	private String param_ = "";

	private void refreshKdUserInfo() {
		type = 1;
		// pko_location_x carries the latitude and pko_location_y the longitude. param_ is written
		// here and read by the worker thread that the next line starts.
		param_ = "&class=com.pz.pz_kd_owner.Pz_kd_ownerA" 
				+ "&method=getKdUserLocation_ForClient" 
				+ "&pko_location_x=" + current_latitude
				+ "&pko_location_y=" + current_longitude
				+ ServerUtil.addparams(mContext);
		// Each refresh starts a new thread running the same shared runnable.
		new Thread(runnable).start();
	}

	/**
	 * 子线程发送请求 后台获取数据
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The request runs off the main thread. The handler was created with the activity on
			// the main thread, so posting to it brings the reply back there for UI work.
			String return_data_ = ServerUtil.executeGet(param_,SysPreference.getInstance(mContext).isWorkTestModel());
			/* 将服务器返回的数据传入到消息中 */
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", return_data_);
			msg.setData(data);
			/* 发送到handler */
			handler.sendMessage(msg);
		}
	};

	/*
	 * 获取到服务器返回的结果后传递给此handler
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String return_data_ = msg.getData().getString("value");
			switch (type) {
			case 0:
				MessageUtil.noShowToastReturnSucess(return_data_,NearbyExpressMapActivity.this.mContext);
				MessageUtil.showToast(return_data_, NearbyExpressMapActivity.this.mContext);
				break;
			case 1:
				// The checked reply becomes a list of maps, and each map becomes one LocationData.
				// If toMapList throws, the stack trace is printed and the previous couriers and
				// markers stay.
				String return_data = MessageUtil.noShowToastAndReturnData(return_data_, NearbyExpressMapActivity.this.mContext);
				try {
					List<Map<String, String>> courierList = JsonHelper.toMapList(return_data);
					locations = new LocationData[courierList.size()];
					for (int i = 0; i < courierList.size(); i++) {
						Map<String, String> mydatamap = courierList.get(i);
						locations[i] = new LocationData(mydatamap.get("id"), mydatamap.get("name"), mydatamap.get("mobile"), mydatamap.get("pko_location_x"), mydatamap.get("pko_location_y"), mydatamap.get("sbu_pingjia"),mydatamap.get("ch_name"), mydatamap.get("pkb_company"), mydatamap.get("d"), mydatamap.get("pzbf_filepath"));
					}
					initOverlay(locations);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	LocationData[] locations;

	/*
	 * 将处理后的数据 显示到 地图上
	 */
	private void initOverlay(LocationData[] locations) {
		// A count of zero clears the map and leaves an empty marker array.
		int count = locations.length;
		// The previous reply's markers go, so only these couriers are shown and can be tapped.
		baiduMap.clear();
		marker = new Marker[count];
		for (int i = 0; i < count; i++) {
			LatLng latLngs = locations[i].getLocation();
			// The icon is built by TagDrawable from a navigation SDK bitmap and the courier's
			// name.
			OverlayOptions overlayOptions_marker = new MarkerOptions().position(latLngs).icon(TagDrawable.createDrawable(BitmapFactory.decodeResource(getResources(), com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_fullview_off_night),locations[i].getName(), this));
			// addOverlay returns the overlay it drew, stored at the courier's index for click
			// matching.
			marker[i] = (Marker) baiduMap.addOverlay(overlayOptions_marker);
		}
	}
}
