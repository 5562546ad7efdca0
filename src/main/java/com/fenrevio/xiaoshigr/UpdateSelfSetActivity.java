/*
 * Lets the user edit their profile: region choice through four chained spinners, residential
 * districts, building, name, two toggle buttons and a cropped face image. Each server request sets
 * type, level and param_, then starts a thread built by runnable(), which snapshots those fields,
 * runs ServerUtil.executeGet and posts the reply to handler on the main thread. handler sends each
 * reply on by type. Loading runs as a chain: the profile reply fills the saved ids, then the
 * province list is requested, and each spinner selection requests the next level down. The face
 * image comes from the gallery or camera through the crop activity and is shown in the ImageView.
 */
package com.fenrevio.xiaoshigr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.SDCardTools;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class UpdateSelfSetActivity extends Activity{
	private Context mContext;
	private ImageView faceImage;
	/**
	 * Request codes for startActivityForResult; onActivityResult matches them for gallery pick,
	 * camera capture and crop.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * Name of the file under external storage that the camera writes to and that the crop step
	 * later reads.
	 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";

	private EditText pko_building, name;
	private Spinner sp_pko_province, sp_pko_city, sp_pko_county,
			sp_pko_street;

	/**
	 * type and level of the request being started: its reply carries them to handler, where type
	 * routes it and level says which region spinner a type 3 reply fills.
	 */
	private int type = 0;
	private int level = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		this.setContentView(R.layout.activity_self_set);
		sp_pko_province = (Spinner) findViewById(R.id.pko_province);
		sp_pko_city = (Spinner) findViewById(R.id.pko_city);
		sp_pko_county = (Spinner) findViewById(R.id.pko_county);
		sp_pko_street = (Spinner) findViewById(R.id.pko_street);
		pko_building = (EditText) findViewById(R.id.pko_building);
		name = (EditText) findViewById(R.id.name);
		faceImage = (ImageView) findViewById(R.id.userpic);
		// Tapping one button clears the other and toggles itself, so at most one is selected and
		// both may be off. btnFemale is assigned a few lines below, but listeners only run on a
		// click after onCreate has returned, so both fields are set by then.
		btnMale = (ImageButton) findViewById(R.id.personset_btn_male);
		btnMale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnFemale.setSelected(false);
				if (btnMale.isSelected()) {
					btnMale.setSelected(false);
				} else {
					btnMale.setSelected(true);
				}
			}
		});
		btnFemale = (ImageButton) findViewById(R.id.personset_btn_female);
		btnFemale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnMale.setSelected(false);
				if (btnFemale.isSelected()) {
					btnFemale.setSelected(false);
				} else {
					btnFemale.setSelected(true);
				}
			}
		});
		// Tapping the district title requests the district list for the current area;
		// refreshRedistInfo refuses if no city is chosen.
		findViewById(R.id.pkr_ref_title).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						refreshRedistInfo();
					}
				});
		findViewById(R.id.btn_Regist).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						submitUserInfo();
					}
				});
		findViewById(R.id.ib_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UpdateSelfSetActivity.this.finish();
					}
				});

		findViewById(R.id.userpic).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showFaceImageDialog();
					}
				});
		// Starts the load chain: the type 1 reply runs setUserInfo and then the province request.
		refreshUserInfo();
	}

	// //////////////////////同步方法代码///////////////////////////////

			// 查询结果
			Runnable runnable() {
				// Takes param_, type and level as they are when it is made, so callers set them
				// before starting the thread. The reply travels in the message bundle under "value",
				// with type as msg.what and level as msg.arg1.
				final String p = param_;
				final int t = type;
				final int l = level;
				return new Runnable() {
				public void run() {
					// a network operation
					String return_data_ = ServerUtil.executeGet(p,
							SysPreference.getInstance(mContext)
									.isWorkTestModel());
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", return_data_);
					msg.setData(data);
					msg.what = t;
					msg.arg1 = l;
					handler.sendMessage(msg);
				}
				};
			}

			/**
			 * Created while the activity is being constructed on the main thread, so handleMessage
			 * runs there and may touch views. Replies are routed by the type of the request they
			 * answer: 0 submit, 1 load profile, 3 region list for the request's level, 4 residential
			 * list.
			 */
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					String return_data_ = msg.getData().getString("value");
					switch (msg.what) {
					// The activity closes only when showToastReturnSucess returns true; otherwise
					// it stays open so the user can change the form and submit again.
					case 0:
						if (MessageUtil.showToastReturnSucess(return_data_,
								mContext)) {
							UpdateSelfSetActivity.this.finish();
						}
						break;
					case 1:
						// setUserInfo must run before refreshProvinceInfo(1), so the saved
						// province, city, county and street ids are in place when each spinner
						// fills and looks for its entry to select.
						setUserInfo(return_data_);
						refreshProvinceInfo(1);
						break;
					case 3:
						try {
							List<Map<String, String>> list = JsonHelper
									.toMapList(MessageUtil
											.noShowToastAndReturnData(
													return_data_, mContext));
							// arg1 is the level passed to the refreshProvinceInfo(int)
							// call that sent this request.
							if (msg.arg1 == 1) {
								setProvinces(list);
							} else if (msg.arg1 == 2) {
								setCities(list);
							} else if (msg.arg1 == 3) {
								setCounties(list);
							} else if (msg.arg1 == 4) {
								setStreets(list);
							}
						} catch (JSONException e) {
							// On a parse failure the spinner keeps its old adapter, and the
							// cascade below it stops.
							e.printStackTrace();
						}

						break;
					case 4:
						openRedistCheckBoxSelectDialog(return_data_);
						break;
					}

				}
			};

	

	/**
	 * Query string of the request being started. runnable() copies it at creation, so a later
	 * request cannot change what an earlier thread sends.
	 */
	private String param_;

	// 根据用户的初始数据匹配范围

	private void refreshUserInfo() {
		// type and param_ are set before runnable() is called, because the Runnable copies them
		// when it is built.
		type = 1;
		param_ = "&class=com.pz.pz_kd_owner.Pz_kd_ownerA"
				+ "&method=findOneUserInfoForClient"
				+ ServerUtil.addparams(mContext);
		new Thread(runnable()).start();
	}

	private void setUserInfo(String return_data_) {
		try {
			List<Map<String, String>> list = JsonHelper.toMapList(MessageUtil
					.noShowToastAndReturnData(return_data_, mContext));
			// A reply is applied only if it holds exactly one record. With zero or several
			// records, every field keeps its current value, which starts as "".
			if (list.size() == 1) {
				Map<String, String> mydatamap = list.get(0);
				// A region id is taken only when its title is present, not empty and not the
				// literal text "null". Otherwise the field keeps its old value, so the spinner
				// falls back to the "请选择" entry, whose id is "".
				if (mydatamap.get("pko_province_title") == null
						|| "".equals(mydatamap.get("pko_province_title"))
						|| "null".equals(mydatamap.get("pko_province_title"))) {
				} else {
					pko_province = mydatamap.get("pko_province");
				}
				if (mydatamap.get("pko_city_title") == null
						|| "".equals(mydatamap.get("pko_city_title"))
						|| "null".equals(mydatamap.get("pko_city_title"))) {
				} else {
					pko_city = mydatamap.get("pko_city");
				}
				if (mydatamap.get("pko_county_title") == null
						|| "".equals(mydatamap.get("pko_county_title"))
						|| "null".equals(mydatamap.get("pko_county_title"))) {
				} else {
					pko_county = mydatamap.get("pko_county");
				}
				if (mydatamap.get("pko_street_title") == null
						|| "".equals(mydatamap.get("pko_street_title"))
						|| "null".equals(mydatamap.get("pko_street_title"))) {
				} else {
					pko_street = mydatamap.get("pko_street");
				}

				// A missing id becomes "" because openRedistCheckBoxSelectDialog calls indexOf on
				// currentredistid.
				currentredistid = (mydatamap.get("pkr_ref_uiid") == null ? ""
						: mydatamap.get("pkr_ref_uiid"));
				currentredistname = mydatamap.get("pkr_ref_title");
				((TextView) findViewById(R.id.pkr_ref_title)).setText(currentredistname);
				pko_building
						.setText(mydatamap.get("pko_building"));
				name.setText(mydatamap.get("name"));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交数据
	 * 
	 */
	private void submitUserInfo() {
		type = 0;
		// The region ids and district fields are sent as stored, and only the building and name
		// text go through encodeParam. currentredistid holds several ids joined by the separator
		// built in the district dialog.
		param_ = "&class=com.pz.pz_kd_owner.Pz_kd_ownerA"
				+ "&method=updateUserInfoForClient" + "&pkr_ref_uiid="
				+ currentredistid + "&pkr_ref_title=" + currentredistname
				+ "&pko_province=" + pko_province + "&pko_city=" + pko_city
				+ "&pko_county=" + pko_county + "&pko_street=" + pko_street
				+ "&pko_building=" + ServerUtil.encodeParam(pko_building.getText().toString()) + "&name="
				+ ServerUtil.encodeParam(name.getText().toString()) + ServerUtil.addparams(mContext);
		new Thread(runnable()).start();
	}

	/**
	 * Level 1 asks for children of the fixed parent "1". Levels 2 to 4 use the id chosen one level
	 * up as pkp_puiid. For example, choosing a province with id P sends level=2&pkp_puiid=P, and
	 * handler sends that reply to setCities because arg1 is 2.
	 */
	private void refreshProvinceInfo(int _level) {
		type = 3;
		level = _level;
		if (_level == 1) {
			param_ = "&class=com.pz.pz_kd_province.PzKdProvinceAction"
					+ "&method=findKdAllProvinceForClient" + "&level=" + _level
					+ "&pkp_puiid=" + "1"
					+ ServerUtil.addparams(mContext);
		} else if (_level == 2) {
			param_ = "&class=com.pz.pz_kd_province.PzKdProvinceAction"
					+ "&method=findKdAllProvinceForClient" + "&level=" + _level
					+ "&pkp_puiid=" + (pko_province)
					+ ServerUtil.addparams(mContext);
		} else if (_level == 3) {
			param_ = "&class=com.pz.pz_kd_province.PzKdProvinceAction"
					+ "&method=findKdAllProvinceForClient" + "&level=" + _level
					+ "&pkp_puiid=" + (pko_city)
					+ ServerUtil.addparams(mContext);
		} else if (_level == 4) {
			param_ = "&class=com.pz.pz_kd_province.PzKdProvinceAction"
					+ "&method=findKdAllProvinceForClient" + "&level=" + _level
					+ "&pkp_puiid=" + (pko_county)
					+ ServerUtil.addparams(mContext);
		}
		new Thread(runnable()).start();

	}

	// 省份信息对象
	private String[] pko_provincetitle = new String[] {}, pko_provinceid = new String[] {};// 省份信息数组
	/**
	 * Id of the chosen province, or "" for the placeholder. It is used as the parent in the city
	 * request and sent on submit.
	 */
	private String pko_province = "";
	// 城市信息对象
	private String[] pko_citytitle = new String[] {}, pko_cityid = new String[] {};// 城市信息数组
	private String pko_city = "";
	// 区县信息对象
	private String[] pko_countytitle = new String[] {}, pko_countyid = new String[] {};
	private String pko_county = "";

	// 街道信息对象
	private String[] pko_streettitle = new String[] {}, pko_streetid = new String[] {};
	private String pko_street = "";

	/**
	 * Builds two parallel arrays, titles for display and ids for lookup, with the placeholder at
	 * index 0 mapped to "". A spinner position is then also an index into the id array. For
	 * example, two provinces give arrays of length 3, and position 2 maps to the second record's
	 * pkp_uiid.
	 */
	private void setProvinces(List<Map<String, String>> list) {
		List<String> dataList = new ArrayList<String>();
		List<String> dataidList = new ArrayList<String>();
		dataList.add("请选择");
		dataidList.add("");
		for (int t = 0; t < list.size(); t++) {
			Map<String, String> mydatamap = list.get(t);
			dataList.add(mydatamap.get("pkp_title"));
			dataidList.add(mydatamap.get("pkp_uiid"));
		}			
		// The empty arrays serve only as the type for toArray. The placeholder makes both lengths
		// at least 1, so the branch below always runs.
		pko_provincetitle = new String[] {};
		pko_provinceid = new String[] {};					
		pko_provincetitle = dataList.toArray(pko_provincetitle);
		pko_provinceid = dataidList.toArray(pko_provinceid);
		if(pko_provincetitle.length>0){
			// 建立数据源
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
					R.layout.activity_personset_spinner, pko_provincetitle);							
			sp_pko_province.setAdapter(adapter);// 数据适配器
			// The listener is attached before the saved id is matched, so the setSelection below
			// goes through it. This stores the id and requests the cities, which continues the
			// load chain with the restored province.
			sp_pko_province
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							pko_province = pko_provinceid[arg2];
							refreshProvinceInfo(2);

						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
			// The saved id is compared with each id. If several match, the last match is selected.
			// A saved "" matches the placeholder at index 0.
			for(int t=0;t<pko_provinceid.length;t++){		
				if(pko_province!=null){
					if(pko_province.equals(pko_provinceid[t])){
						sp_pko_province.setSelection(t,true);
					}
				}
			}
		}
	}
	/**
	 * Same layout as setProvinces for cities. A selection loads counties.
	 */
	private void setCities(List<Map<String, String>> list){
		List<String> dataList = new ArrayList<String>();
		List<String> dataidList = new ArrayList<String>();
		dataList.add("请选择");
		dataidList.add("");
		for (int t = 0; t < list.size(); t++) {
			Map<String, String> mydatamap = list.get(t);
			dataList.add(mydatamap.get("pkp_title"));
			dataidList.add(mydatamap.get("pkp_uiid"));
		}
		pko_citytitle = new String[] {};
		pko_cityid = new String[] {};
		pko_citytitle = dataList.toArray(pko_citytitle);
		pko_cityid = dataidList.toArray(pko_cityid);
		if(pko_citytitle.length>0){
			// 建立数据源
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
					R.layout.activity_personset_spinner, pko_citytitle);
			sp_pko_city.setAdapter(adapter);// 数据适配器
			sp_pko_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// Stores the city id and requests the counties. refreshRedistInfo
							// needs this value to be non-empty.
							pko_city = pko_cityid[arg2];
							refreshProvinceInfo(3);

						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
			for (int t = 0; t < pko_cityid.length; t++) {
				if (pko_city != null) {
					if (pko_city.equals(pko_cityid[t])) {
						sp_pko_city.setSelection(t, true);
					}
				}
			}					
		}
	}
	private void setCounties(List<Map<String, String>> list){
		List<String> dataList = new ArrayList<String>();
		List<String> dataidList = new ArrayList<String>();
		dataList.add("请选择");
		dataidList.add("");
		for (int t = 0; t < list.size(); t++) {
			Map<String, String> mydatamap = list.get(t);
			dataList.add(mydatamap.get("pkp_title"));
			dataidList.add(mydatamap.get("pkp_uiid"));
		}
		pko_countytitle = new String[] {};
		pko_countyid = new String[] {};
		pko_countytitle = dataList.toArray(pko_countytitle);
		pko_countyid = dataidList.toArray(pko_countyid);
		if (pko_countytitle.length > 0) {
			// 建立数据源
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
					R.layout.activity_personset_spinner, pko_countytitle);
			sp_pko_county.setAdapter(adapter);// 数据适配器
			sp_pko_county
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// Stores the county id and requests the streets.
							pko_county = pko_countyid[arg2];
							refreshProvinceInfo(4);

						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
			for (int t = 0; t < pko_countyid.length; t++) {
				if (pko_county != null) {
					if (pko_county.equals(pko_countyid[t])) {
						sp_pko_county.setSelection(t, true);
					}
				}
			}
		}
	}
	
	private void setStreets(List<Map<String, String>> list){
		List<String> dataList = new ArrayList<String>();
		List<String> dataidList = new ArrayList<String>();
		dataList.add("请选择");
		dataidList.add("");
		for (int t = 0; t < list.size(); t++) {
			Map<String, String> mydatamap = list.get(t);
			dataList.add(mydatamap.get("pkp_title"));
			dataidList.add(mydatamap.get("pkp_uiid"));
		}			
		pko_streettitle = new String[] {};
		pko_streetid = new String[] {};
		pko_streettitle = dataList.toArray(pko_streettitle);
		pko_streetid = dataidList.toArray(pko_streetid);
		if (pko_streettitle.length > 0) {

			// 建立数据源
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
					R.layout.activity_personset_spinner, pko_streettitle);
			
			sp_pko_street.setAdapter(adapter);// 数据适配器
			sp_pko_street
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {						
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// Streets are the last level, so a selection only stores the id and
							// sends no further request.
							pko_street = pko_streetid[arg2];
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
			for (int t = 0; t < pko_streetid.length; t++) {
				if (pko_street != null) {
					if (pko_street.equals(pko_streetid[t])) {
						sp_pko_street.setSelection(t, true);
						
					}
				}
			}
		}
	}

	// 小区范围设置
	private String[] pkr_title = new String[] {}, pkr_uiid = new String[] {};
	/**
	 * Checked flags for the district dialog, one for each district in the latest reply, rebuilt
	 * each time the list loads.
	 */
	private boolean redistState[] = new boolean[] {};
	/**
	 * Chosen district ids joined by the "0x00" separator, and the matching titles joined by
	 * commas. Both are rebuilt when OK is pressed in the district dialog and sent on submit.
	 */
	private String currentredistid = "";
	private String currentredistname = "";

	private void refreshRedistInfo() {
		// Needs a city. The area sent is the deepest non-empty level, street first, then county,
		// then city. For example, city C with county "" and street "" sends C, and setting county
		// K sends K instead.
		if ("".equals(pko_city)) {
			Toast.makeText(mContext, "请先选择区域信息", Toast.LENGTH_SHORT).show();
		} else {
			type = 4;
			String idarea = "";
			if ("".equals(pko_street)) {
				if ("".equals(pko_county)) {
					idarea = pko_city;
				} else {
					idarea = pko_county;
				}
			} else {
				idarea = pko_street;
			}
			param_ = "&class=com.pz.pz_kd_resident.PzKdResidentAction"
					+ "&method=findKdAllRedistForClient" + "&pkp_ref_uiid="
					+ idarea + ServerUtil.addparams(mContext);
			new Thread(runnable()).start();
		}

	}

	/**
	 * Turns the type 4 reply into parallel title and id arrays. A district is pre-checked when its
	 * uiid appears as a substring of currentredistid. If parsing fails, the dialog still opens
	 * with the arrays and flags from the previous load.
	 */
	private void openRedistCheckBoxSelectDialog(String return_data_) {
		try {
			List<Map<String, String>> list = JsonHelper
					.toMapList(MessageUtil.noShowToastAndReturnData(
							return_data_, mContext));
			redistState = new boolean[list.size()];
			List<String> dataList = new ArrayList<String>();
			List<String> dataidList = new ArrayList<String>();
			for (int t = 0; t < list.size(); t++) {
				Map<String, String> mydatamap = list.get(t);
				dataList.add(mydatamap.get("pkr_title"));
				dataidList.add(mydatamap.get("pkr_uiid"));
				if (currentredistid.indexOf(mydatamap.get("pkr_uiid")) != -1) {
					redistState[t] = true;
				} else {
					redistState[t] = false;
				}
			}
			pkr_title = dataList.toArray(new String[] {});
			pkr_uiid = dataidList.toArray(new String[] {});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The click listener does nothing. Checked states are read from the dialog's ListView when
		// OK is pressed.
		AlertDialog ad = new AlertDialog.Builder(this)
				.setTitle("选择小区")
				.setMultiChoiceItems(
						pkr_title,
						// 将原有状态中有赋值为true
						redistState, new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton, boolean isChecked) {

							}
						})
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Rebuilds both strings from the checked positions. Separators go
								// in only before the second and later items. For example, checking
								// items 0 and 2 with titles A and C and ids a and c gives the name
								// "A,C" and the id "a0x00c".
								currentredistid = "";
								currentredistname = "";
								for (int i = 0; i < pkr_title.length; i++) {
									if (areaCheckListView
											.getCheckedItemPositions().get(i)) {
										if (!currentredistname.equals("")) {
											currentredistid = currentredistid
													+ "0x00";
											currentredistname = currentredistname
													+ ",";
										}
										currentredistname = currentredistname
												+ pkr_title[i];
										currentredistid = currentredistid
												+ pkr_uiid[i];
									} else {
										// 如果是未选中的话
										if (areaCheckListView
												.getCheckedItemPositions().get(
														i, false))
											;
									}
								}
								((TextView) findViewById(R.id.pkr_ref_title))
										.setText(currentredistname);
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).create();
		// The ListView exists once create() has run. It is stored before show() so the OK handler
		// can read its checked positions.
		areaCheckListView = ad.getListView();
		ad.show();
	}

	private ListView areaCheckListView;

	// 头像
	private void showFaceImageDialog() {
		// The list index chooses the source: 0 for the gallery, 1 for the camera, matching the
		// order of items.
		new AlertDialog.Builder(this).setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intentFromGallery = new Intent();
							// 设置文件类型
							intentFromGallery.setType("image/*");
							intentFromGallery
									.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intentFromGallery,
									IMAGE_REQUEST_CODE);
							break;
						case 1:
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 判断存储卡是否可以用，可用进行存储
							if (SDCardTools.hasSdcard()) {
								intentFromCapture.putExtra(
										MediaStore.EXTRA_OUTPUT, Uri
												.fromFile(new File(Environment
														.getExternalStorageDirectory(),
														IMAGE_FILE_NAME)));
							}
							startActivityForResult(intentFromCapture,
									CAMERA_REQUEST_CODE);
							break;
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery and camera results both go on to startPhotoZoom. Only the crop result reaches
		// the ImageView.
		switch (requestCode) {
		// 如果是直接从相册获取
		case IMAGE_REQUEST_CODE:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		// 如果是调用相机拍照时
		case CAMERA_REQUEST_CODE:
			// Reads back the same external-storage path that was passed as EXTRA_OUTPUT when the
			// camera was launched.
			if (SDCardTools.hasSdcard()) {
				File tempFile = new File(Environment
						.getExternalStorageDirectory(), IMAGE_FILE_NAME);
				startPhotoZoom(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(UpdateSelfSetActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		// 取得裁剪后的图片
		case RESULT_REQUEST_CODE:
			// 放弃裁剪时 data 为空，需做非空判断
			if (data != null) {
				getImageToView(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri 待裁剪图片的地址
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the crop activity for a square 320 by 320 image. return-data true returns the
		// bitmap in the result extras under "data", which is where getImageToView reads it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 将裁剪之后的图片数据显示为头像
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The cropped bitmap is only set on faceImage here. submitUserInfo puts no image data
			// in its request.
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			faceImage.setImageDrawable(drawable);
		}
	}

	/**
	 * Each button's listener refers to the other button, so both are fields rather than locals in
	 * onCreate.
	 */
	private ImageButton btnMale, btnFemale;
	/**
	 * The order sets the index used in showFaceImageDialog's switch: 0 opens the gallery and 1
	 * opens the camera.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };

}
