/*
 * Lists couriers near the device's current position. The Baidu location client reports a fix every
 * 5 s, and a fix is accepted only if it is the first one or lies more than 200 m from the last
 * accepted point. An accepted fix stores the position and address, then sends a GET request on a
 * new thread. The handler brings the response back and uses type to choose what to do with it:
 * type 1 parses a JSON list and rebuilds the rows. The send button and each row's button open the
 * send screen with the stored position, and another button switches the group to the map.
 */
package com.pz.kd.NearbyExpress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.sendexpress.KdSendKdActivity;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class NearbyExpressListActivity extends Activity {

	private Context mContext;

	public LocationClient locationClient = null;

	BitmapDescriptor mCurrentMarker = null;

	private double current_latitude = 0.0;
	private double current_longitude = 0.0;
	private String current_name;

	/**
	 * Selects what the handler does with the next response: 0 shows it as a toast, 1 lists
	 * couriers, and any other value, such as the initial 7, is ignored.
	 */
	private int type = 7;
	/**
	 * Query string read by runnable when it runs; refreshKdUserInfo writes it just before starting
	 * the thread.
	 */
	private String param_ = "";

	/**
	 * Runs on a worker thread and passes the raw response to the handler in a Bundle under
	 * "value".
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			String return_data_ = ServerUtil.executeGet(param_,
					SysPreference.getInstance(mContext).isWorkTestModel());
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", return_data_);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * can change views; it reads type when the message arrives.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String return_data_ = msg.getData().getString("value");

			switch (type) {
			case 0:
				MessageUtil.showToast(return_data_, mContext);
				break;
			case 1:
				showKdUserList(MessageUtil.noShowToastAndReturnData(
						return_data_, mContext));
				break;
			default:
				break;
			}
		}
	};

	private LinearLayout mykdreminderlist = null;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	/**
	 * Forces the first valid fix to be accepted, since the stored coordinates start at 0,0.
	 */
	private boolean isFirstLoc = true;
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
			// Measured from the last accepted point, not the previous fix, so slow drift adds up
			// until it passes 200 m.
			double distance = getDistance(location.getLongitude(),
					location.getLatitude(), current_longitude, current_latitude);
			if (distance > 200 || isFirstLoc) {
				current_name = location.getAddrStr();
				current_latitude = location.getLatitude();
				current_longitude = location.getLongitude();
				refreshKdUserInfo();
				isFirstLoc = false;
			}

		}
	};

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.view_kd_kduser_list);

		View btn_sendkd = findViewById(R.id.btn_send_kd);
		btn_sendkd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(NearbyExpressListActivity.this,
						KdSendKdActivity.class);
				Bundle bundle = new Bundle();
				// Before any fix is accepted these are "0.0" and the address is null.
				bundle.putString("pksk_sendx", current_latitude + "");
				bundle.putString("pksk_sendy", current_longitude + "");
				bundle.putString("pksk_sendaddress", current_name);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		View change_to_map = findViewById(R.id.btn_change_view_to_map);
		change_to_map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			
					Intent intent = new Intent(NearbyExpressListActivity.this,
							NearbyExpressMapActivity.class);
					// Depends on NearByExpressGroupTab having set its static group, so this screen
					// only works as a child of that group.
					Window w = NearByExpressGroupTab.group
							.getLocalActivityManager().startActivity(
									"NearbyExpressListActivity", intent);
					View view = w.getDecorView();
					NearByExpressGroupTab.group.setContentView(view);
			
			}
		});

		// 定位初始化
		locationClient = new LocationClient(getApplicationContext());
		// 注册监听函数
		locationClient.registerLocationListener(myListener);
		// 配置定位SDK参数
		setLocationOption();
		// 启动定位
		locationClient.start();

	}

	@Override
	protected void onDestroy() {

		// Stops the periodic fixes, so the listener no longer starts requests after the activity
		// is destroyed.
		locationClient.stop();

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
		// The listener fires every 5 s, but only moves over 200 m (or the first fix) lead to a
		// server request.
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);

		option.setNeedDeviceDirect(false);

		locationClient.setLocOption(option);
	}

	private void refreshKdUserInfo() {
		type = 1;
		// Latitude is sent as pko_location_x and longitude as pko_location_y, the same mapping
		// used for pksk_sendx/pksk_sendy.
		param_ = "&class=com.pz.pz_kd_owner.Pz_kd_ownerA&method=getKdUserLocation_ForClient&pko_location_x="
				+ current_latitude
				+ "&pko_location_y="
				+ current_longitude
				+ ServerUtil.addparams(mContext);
		new Thread(runnable).start();
	}

	private void showKdUserList(String dataString) {
		if (mykdreminderlist == null) {
			mykdreminderlist = (LinearLayout) findViewById(R.id.mykdreminderlist);
		}
		try {
			// If parsing throws, list and the existing rows stay as they were, because
			// removeAllViews only runs after a successful parse.
			list = JsonHelper.toMapList(dataString);

			mykdreminderlist.removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				Map<String, String> mydatamap = list.get(i);

				View view = View.inflate(mContext,
						R.layout.view_kd_kduser_list_item, null);
				view.setId(1000 + i);

				TextView ch_name = (TextView) view.findViewById(R.id.ch_name);
				TextView mobile = (TextView) view.findViewById(R.id.mobile);
				TextView pkb_work_address = (TextView) view
						.findViewById(R.id.pkb_work_address);

				ch_name.setText(mydatamap.get("ch_name"));
				mobile.setText(mydatamap.get("mobile"));
				pkb_work_address.setText(mydatamap.get("pkb_work_address"));

				Button btn_cansale_tixing = (Button) view
						.findViewById(R.id.btn_cansale_tixing);
				// 按钮id减去1000即为该项在list中的下标
				btn_cansale_tixing.setId(1000 + i);
				btn_cansale_tixing.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Intent intent = new Intent(
								NearbyExpressListActivity.this,
								KdSendKdActivity.class);
						Bundle bundle = new Bundle();

						// Example: the third row's button has id 1002, so list.get(2) supplies its
						// id, name and mobile; list is replaced together with the rows, so the
						// indexes match.
						bundle.putString("id",
								list.get(arg0.getId() - 1000).get("id"));

						bundle.putString("name",
								list.get(arg0.getId() - 1000).get("name"));

						bundle.putString("mobile",
								list.get(arg0.getId() - 1000).get("mobile"));
						
						bundle.putString("pksk_sendx", current_latitude + "");
						bundle.putString("pksk_sendy", current_longitude + "");
						bundle.putString("pksk_sendaddress", current_name);
						
						intent.putExtras(bundle); 
						startActivity(intent);
					}
				});

				mykdreminderlist.addView(view);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @param lng1
	 *            经度1（起点经度）
	 * @param lat1
	 *            纬度1（起点纬度）
	 * @param lng2
	 *            经度2（终点经度）
	 * @param lat2
	 *            纬度2（终点纬度）
	 * @return 两点间的距离，单位：m
	 */
	public static double getDistance(double lng1, double lat1, double lng2,
			double lat2) {
		// Haversine great-circle distance on a sphere with the equatorial radius. Example: points
		// 0.001° of latitude apart give 0.001 × π/180 × 6378137 ≈ 111.32 m.
		double EARTH_RADIUS = 6378137; // 赤道半径,单位：m
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to four decimal places, e.g. 111.319491 becomes 111.3195.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}
}
