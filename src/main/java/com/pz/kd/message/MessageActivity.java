/*
 * Shows one screen of lists loaded from a server: a type picker in a popup, the messages of the
 * chosen type, two built-in lists and an advert strip. Each request sets the shared type and
 * param_ fields and then starts a thread with runnable(). That runnable snapshots both fields,
 * fetches the reply through ServerUtil and posts it to handler, which dispatches on the type on
 * the UI thread and calls the matching show method. Start-up asks for the type list; its reply
 * selects the first type and asks for its messages, and each list reply then asks for the adverts.
 */
package com.pz.kd.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Acts as the click listener for the four views registered in onCreate; onClick tells them apart
 * by view id.
 */
public class MessageActivity extends Activity implements OnClickListener {

	/**
	 * Code of the next request, copied by runnable() into the message's what: 3 for the type list,
	 * 2 for messages, 11 and 12 for the built-in lists, 13 for adverts and 0 for an advert click
	 * log. The handler reads msg.what, never this field.
	 */
	private int type = 0;
	/**
	 * Its text is encoded and sent with both the type-list request and the message request.
	 */
	EditText searchvalue = null;
	/**
	 * The first row of each list goes into messagetoplist and every later row into
	 * messagebottonlist; advert rows go into messageguanggaolist.
	 */
	LinearLayout messagetoplist = null;
	LinearLayout messageguanggaolist = null;
	LinearLayout messagebottonlist = null;
	// 获取webservice路径
	private String param_;

	/**
	 * Every request gets its runnable here. It sends the param_ it was built with and posts the
	 * raw reply under the key "value", with the request's type as the message's what. Callers set
	 * type and param_ before starting a thread with it.
	 */
	Runnable runnable() {
		// Copied into finals when the runnable is built, so a later request that overwrites param_
		// and type before this thread runs cannot change what this one sends or how its reply is
		// routed. For example, case 3 of handler calls refreshMessageData, which sets type to 2
		// for its own request.
		final String p = param_;
		final int t = type;
		return new Runnable() {
			@Override
			public void run() {
				// 从服务端获取数据
				String return_data_ = ServerUtil.executeGet(p,
						SysPreference.getInstance(mContext).isWorkTestModel());
				// Built on the worker thread; sendMessage hands it to the UI thread, where handler
				// reads the reply back under the same key.
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("value", return_data_);
				msg.setData(data);
				msg.what = t;
				handler.sendMessage(msg);
			}
		};
	}

	/**
	 * Built with the no-argument constructor on the thread that creates the activity, so replies
	 * are handled on the UI thread, where the views may be changed. Each reply is routed by the
	 * type of the request that produced it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) { // handle message
			super.handleMessage(msg);
			// A reply whose what has no case, such as 0 from an advert click, is read here and
			// then dropped by the switch.
			String return_data_ = msg.getData().getString("value");
			String dataString = "";

			switch (msg.what) {
			// 刷新快递员评价
			case 11:
				// Every case passes the raw reply through MessageUtil.noShowToastAndReturnData and
				// hands the result to a parser or a show method.
				dataString = MessageUtil.noShowToastAndReturnData(
						return_data_, mContext);
				showkuaidiyuan_pingjia(dataString);
				// The advert request starts only after this list has been drawn, not alongside the
				// list request.
				get_guanggao_info();
				break;
			// 刷新小蚂蚁吐槽
			case 12:
				dataString = MessageUtil.noShowToastAndReturnData(
						return_data_, mContext);
				show_tucao_xiaoshi(dataString);
				get_guanggao_info();
				break;
			// 刷新广告列表
			case 13:
				dataString = MessageUtil.noShowToastAndReturnData(
						return_data_, mContext);
				// Case 13 ends the chain: MguanggaoUtil draws the adverts into messageguanggaolist
				// and no further request starts.
				new MguanggaoUtil(mContext).showguanggao(messageguanggaolist,
						dataString);
				break;
			// 刷新消息类型列表
			case 3:
				dataString = MessageUtil.noShowToastAndReturnData(
						return_data_, mContext);
				try {
					// The first server type becomes the current one, so the first list shown is
					// for it. With an empty list or an unparsable reply no type is chosen,
					// currenttypeuiid keeps its old value and only the adverts are requested.
					typelist = JsonHelper.toMapList(dataString);
					if (typelist.size() > 0) {
						currenttypeuiid = typelist.get(0).get("pzmgt_uiid");
						currenttypetitle = typelist.get(0).get("pzmgt_title");
						typetitle.setText(currenttypetitle);
						// 刷新消息列表
						refreshMessageData();
						// Its reply asks for the adverts.
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				get_guanggao_info();
				break;
			// 刷新邻民通知
			case 2:
				dataString = MessageUtil.noShowToastAndReturnData(
						return_data_, mContext);
				showSearchData(dataString);
				get_guanggao_info();
				break;
			}

		}
	};

	/**
	 * Set in onCreate to the activity itself; inflation, toasts, request parameters and the
	 * SysPreference lookup in runnable() all use it.
	 */
	private Context mContext;
	/**
	 * Time in ms of the last back press that showed the exit hint. It starts at 0, so the first
	 * press always shows the hint.
	 */
	private long mkeyTime;
	/**
	 * Holds a pzmgt_uiid from the server list or, after a built-in entry is picked, that entry's
	 * resource string; onClick compares it with those strings to tell the three kinds apart. It
	 * starts empty, so a search before the type reply sends an empty pzmgt_ref_uiid.
	 */
	private String currenttypeuiid = "";
	private String currenttypetitle = "";
	// 消息类型
	private TextView typetitle = null;
	private PopupWindow popupwindow;
	private LinearLayout popupLayout = null;
	private ArrayList<String> typedataList = new ArrayList<String>();

	/**
	 * Parsed type list; a type view's id minus 5000 is an index into it.
	 */
	private List<Map<String, String>> typelist = new ArrayList<Map<String, String>>();

	/**
	 * pzmgg_uiid of each shown message in row order, so a row's id minus 2000 picks its uiid.
	 * Cleared on each message reply.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();

	private List<Map<String, String>> list = null;
	private List<Map<String, String>> pingjialist = new ArrayList<Map<String, String>>();
	private RelativeLayout button;
	private FrameLayout frame;
	private ImageView imageView2;

	/**
	 * Request code used when opening MessageInfoActivity; onActivityResult reacts to this code
	 * only.
	 */
	private static final int KD_USER_DEAL = 1;
	private List<Map<String, String>> questionlist = null;
	private List<Map<String, String>> guanggaolist = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = MessageActivity.this;
		setContentView(R.layout.view_message_list);
		searchvalue = (EditText) findViewById(R.id.searchvalue);
		messagetoplist = (LinearLayout) findViewById(R.id.messagetoplist);
		messageguanggaolist = (LinearLayout) findViewById(R.id.messageguanggaolist);
		messagebottonlist = (LinearLayout) findViewById(R.id.messagebottonlist);
		button = (RelativeLayout) findViewById(R.id.message_more);
		// The more header, imageView1, the add button and the search button all route to onClick.
		button.setOnClickListener(this);
		frame = (FrameLayout) findViewById(R.id.frame_1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		findViewById(R.id.imageView1).setOnClickListener(this);
		findViewById(R.id.btn_add_new_message).setOnClickListener(this);
		findViewById(R.id.btn_message_search).setOnClickListener(this);
		typetitle = (TextView) findViewById(R.id.typetitle);

		// Starts the load chain. It reads searchvalue, so the views must be bound before this
		// call.
		refreshTypeData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If data or its extras are null the lookup throws and the catch only prints the trace, so
		// no toast appears.
		try {
			super.onActivityResult(requestCode, resultCode, data);
			Bundle bundle;
			switch (requestCode) {
			case KD_USER_DEAL:
				if (resultCode == Activity.RESULT_OK) {
					bundle = data.getExtras();
					Toast.makeText(mContext, bundle.getString("result"),
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	public void initmPopupWindowView() {
		// 获取自定义布局文件view_message_popupview.xml的视图
		View customView = getLayoutInflater().inflate(
				R.layout.view_message_popupview, button, false);
		// 创建PopupWindow实例,430,520分别是宽度和高度
		popupwindow = new PopupWindow(customView, 430, 520);
		// Placed at the top centre of the window holding button, offset 160 px down.
		popupwindow.showAtLocation(button, Gravity.TOP | Gravity.CENTER, 0, 160);
		popupLayout = (LinearLayout) customView
				.findViewById(R.id.popuprelativelayout);
		// Runs after popupLayout is found, since showMessTypeData empties and refills it.
		showMessTypeData();

	}

	private void refreshTypeData() {
		// Code 3 routes the reply to the type-list case, which picks the first type.
		type = 3;
		// 重新获取数据
		param_ = "&class=com.pz.bplat.service.DataServices&method=getDataList&searchvalue="
				+ ServerUtil.encodeParam(searchvalue.getText().toString())
				+ "&tablename=pzmg_type&searchfield=pzmgt_uiid,pzmgt_title&wherefield0=pzmgt_state&wherevalue0=1&orderfield0=pzmgt_order"
				+ ServerUtil.addparams(mContext);
		new Thread(runnable()).start(); // 启动线程
	}

	// 展示消息类型数据
	private void showMessTypeData() {
		popupLayout.removeAllViews();
		// The two built-in entries always come before the server types. typelist is empty until
		// the reply to the type request has been read.
		initkuaidiyuantucao(popupLayout);
		initxiaoshitucao(popupLayout);
		for (int index = 0; index < typelist.size(); index++) {
			Map<String, String> mydatamap = typelist.get(index);
			typedataList.add(mydatamap.get("pzmgt_uiid"));
			View popitemview = View.inflate(mContext,
					R.layout.view_message_popupview_item, null);
			ImageView pzmt_iv = (ImageView) popitemview
					.findViewById(R.id.pzmt_iv);
			if (mydatamap.get("pzmgt_uiid") == currenttypeuiid) {
				pzmt_iv.setImageResource(R.drawable.view_message_popupview_red);
			} else {
				pzmt_iv.setImageResource(R.drawable.view_message_popupview_grey);
			}
			TextView pzmgt_title = (TextView) popitemview
					.findViewById(R.id.pzmgt_title);
			pzmgt_title.setText(mydatamap.get("pzmgt_title"));
			// Each title's id is its position plus 5000, so the click handler recovers the index:
			// the third type gets 5002 and reads typelist.get(2).
			pzmgt_title.setId(index + 5000);
			// 添加子视图的点击事件
			pzmgt_title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 保存当前选择的Uiid
					currenttypeuiid = typelist.get(v.getId()
							- 5000).get(
							"pzmgt_uiid");
					currenttypetitle = typelist.get(
							v.getId() - 5000).get(
							"pzmgt_title");
					// 设置消息类型Textview
					typetitle.setText(currenttypetitle);
					// 隐藏Popview
					if (popupwindow != null && popupwindow.isShowing()) {
						popupwindow.dismiss();
						// frame is shown only while the popup is open, so it is hidden together
						// with it.
						frame.setVisibility(View.GONE);
					}
					// 重新根据类型ID刷新消息列表
					refreshMessageData();
				}
			});
			popupLayout.addView(popitemview);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_new_message:
			// The built-in entries store their resource string in currenttypeuiid, so comparing
			// with those strings tells which one is selected; any other value is a server type,
			// for which posting is refused.
			if (getResources().getString(R.string.message_type_title_kuaidiyuan)
					.equals(currenttypeuiid)) {
				Toast.makeText(
						mContext,
						getResources().getString(R.string.message_tag_nopingjia),
						Toast.LENGTH_SHORT).show();
			} else if (getResources().getString(R.string.message_type_title_xiaoshi)
					.equals(currenttypeuiid)) {
				Intent intent = new Intent(MessageActivity.this,
						QuestionInfoAddActivity.class);
				startActivity(intent);
			} else {			
				Toast.makeText(mContext, "暂不支持发帖！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.imageView1:
			Toast.makeText(mContext, "客服联系电话：********", Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.message_more:
			// showpopview sets frame back to visible, and hiddenpopview sets it to gone.
			frame.setVisibility(View.INVISIBLE);
			// The same header toggles the popup: it hides a showing popup, otherwise it builds and
			// shows a new one.
			if (popupwindow != null && popupwindow.isShowing()) {

				hiddenpopview();
			} else {
				// 显示消息弹出快速查询
				showpopview();
			}
			break;
		case R.id.btn_message_search:
			// 搜索刷新消息
			refreshMessageData();
			break;
		default:
			hiddenpopview();
		}
	}

	// 刷新消息-获取当前登陆者指定类型的所有消息数据
	private void refreshMessageData() {
		// The search box text is encoded; the selected type uiid goes into the request as it is.
		type = 2;
		// 重新获取数据
		param_ = "&class=com.pz.pzmg_group.PzmgGroupAction&method=requestmymessage&searchvalue="
				+ ServerUtil.encodeParam(searchvalue.getText().toString()) + "&pzmgt_ref_uiid="
				+ currenttypeuiid + ServerUtil.addparams(mContext);
		// The reply comes back as code 2 and is drawn by showSearchData, which then asks for
		// adverts.
		new Thread(runnable()).start(); // 启动线程
	}

	// 展现指定类型的所有消息数据
	private void showSearchData(String dataString) {
		try {
			// Parsing comes before the containers are cleared, so a parse failure leaves the
			// previous rows on screen.
			list = JsonHelper.toMapList(dataString);
			messagetoplist.removeAllViews();
			messagebottonlist.removeAllViews();
			dataList.clear();
			for (int index = 0; index < list.size(); index++) {
				Map<String, String> mydatamap = list.get(index);
				dataList.add(mydatamap.get("pzmgg_uiid"));
				View view = View.inflate(mContext,
						R.layout.view_message_list_item, null);
				// Row id is position plus 2000, matching dataList's order: the first row gets 2000
				// and maps to dataList.get(0).
				view.setId(index + 2000);
				TextView pzm_title = (TextView) view
						.findViewById(R.id.pzm_title);
				TextView pzm_content = (TextView) view
						.findViewById(R.id.pzm_content);
				TextView pzm_senduser = (TextView) view
						.findViewById(R.id.pzm_senduser);
				TextView pzm_time = (TextView) view.findViewById(R.id.pzm_time);
				pzm_title.setText(mydatamap.get("pzmgg_title"));
				pzm_senduser.setText(mydatamap.get("name"));
				pzm_time.setText(mydatamap.get("pzmgg_create_time"));
				pzm_content.setText("点击查看通知详细内容");
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 保存当前选择的Uiid
						Intent intent = new Intent(MessageActivity.this,
								MessageInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString(
								"pzmgg_uiid",
								dataList.get(v.getId()
										- 2000)
										+ "");
						intent.putExtras(bundle);
						// On RESULT_OK, onActivityResult
						// shows the returned "result" extra as a toast.
						startActivityForResult(intent, KD_USER_DEAL);
					}
				});
				// Only row 0 goes to the top container.
				if (index == 0) {
					messagetoplist.addView(view);
				} else {
					messagebottonlist.addView(view);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 收起弹出视图
	private void hiddenpopview() {
		// Does nothing when no popup has been built yet or it is already hidden; otherwise it also
		// restores the more icon.
		if (popupwindow != null) {
			if (popupwindow.isShowing()) {
				popupwindow.dismiss();
				frame.setVisibility(View.GONE);
				imageView2
						.setImageResource(R.drawable.view_message_icon_more);
			}
		}
	}

	// 显示弹出视图
	private void showpopview() {
		// 初始化试图
		initmPopupWindowView();
		// 相对Button 位置显示
		popupwindow.showAsDropDown(button, 0, 5);
		// A new PopupWindow replaces popupwindow on every open, built in initmPopupWindowView;
		// frame stays visible until the popup is hidden.
		frame.setVisibility(View.VISIBLE);
	}
	
	// 加入快递员工评价
	private void initkuaidiyuantucao(LinearLayout popupLayout) {
		// Built-in entry placed before the server types. Picking it stores the resource string
		// itself as currenttypeuiid and calls get_kuaidiyuan_pingjia instead of
		// refreshMessageData.
		View popitemView = View.inflate(mContext,
				R.layout.view_message_popupview_item, null);
		TextView pzmgt_title = (TextView) popitemView
				.findViewById(R.id.pzmgt_title);
		ImageView pzmt_iv = (ImageView) popitemView.findViewById(R.id.pzmt_iv);

		if (getResources().getString(R.string.message_type_title_kuaidiyuan).equals(
				currenttypeuiid)) {
			pzmt_iv.setImageResource(R.drawable.view_message_popupview_red);
		} else {
			pzmt_iv.setImageResource(R.drawable.view_message_popupview_grey);
		}
		pzmgt_title.setText(getResources().getString(R.string.message_type_title_kuaidiyuan));
		pzmgt_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 保存当前选择的Uiid
				currenttypeuiid = getResources().getString(R.string.message_type_title_kuaidiyuan);
				currenttypetitle = getResources().getString(R.string.message_type_title_kuaidiyuan);
				// 设置消息类型Textview
				typetitle.setText(getResources().getString(R.string.message_type_title_kuaidiyuan));
				// 隐藏Popview
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					frame.setVisibility(View.GONE);
				}
				// 重新根据类型ID刷新消息列表
				get_kuaidiyuan_pingjia();
			}
		});
		popupLayout.addView(popitemView);
	}
	
	// 点击超级吐槽-刷新快递员工评价列表
	private void get_kuaidiyuan_pingjia() {
		// Code 11 routes the reply to showkuaidiyuan_pingjia, which then asks for adverts.
		type = 11;
		// 重新获取数据
		param_ = "&class=com.pz.pz_kd_evaluation.PzKdEvaluationAction&method=getEvaluationList_ForClient"			
				+ ServerUtil.addparams(mContext);
		new Thread(runnable()).start(); // 启动线程
	}
	
	// 显示快递员工评价列表
	private void showkuaidiyuan_pingjia(String dataString) {
		try {
			// Row ids here are position plus 1000, but these rows get no click handler.
			pingjialist = JsonHelper.toMapList(dataString);
			messagetoplist.removeAllViews();
			messagebottonlist.removeAllViews();
			for (int index = 0; index < pingjialist.size(); index++) {
				Map<String, String> mydatamap = pingjialist.get(index);
				View view = View.inflate(mContext,
						R.layout.view_kd_pingjia_list_item, null);
				view.setId(index + 1000);
				TextView textView1 = (TextView) view
						.findViewById(R.id.textView1);
				TextView textView3 = (TextView) view
						.findViewById(R.id.textView3);
				TextView textView2 = (TextView) view
						.findViewById(R.id.textView2);
				TextView textView4 = (TextView) view
						.findViewById(R.id.textView4);
				TextView textView5 = (TextView) view
						.findViewById(R.id.textView5);
				textView1.setText(mydatamap.get("pe_content"));
				textView3.setText(mydatamap.get("username"));
				textView2.setText(mydatamap.get("usermobile"));
				textView4.setText(mydatamap.get("kuaidiyuanname"));
				textView5.setText(mydatamap.get("kuaidiyuanmobile"));
				if (index == 0) {
					messagetoplist.addView(view);
				} else {
					messagebottonlist.addView(view);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 加入小蚂蚁吐槽
	private void initxiaoshitucao(LinearLayout popupLayout) {
		// Second built-in entry; picking it stores its resource string as currenttypeuiid and
		// calls refreshQuestionlist.
		View popitemView = View.inflate(mContext,
				R.layout.view_message_popupview_item, null);
		TextView pzmgt_title = (TextView) popitemView
				.findViewById(R.id.pzmgt_title);
		ImageView pzmt_iv = (ImageView) popitemView.findViewById(R.id.pzmt_iv);

		if (getResources().getString(R.string.message_type_title_xiaoshi).equals(
				currenttypeuiid)) {
			pzmt_iv.setImageResource(R.drawable.view_message_popupview_red);
		} else {
			pzmt_iv.setImageResource(R.drawable.view_message_popupview_grey);
		}
		pzmgt_title.setText(getResources().getString(R.string.message_type_title_xiaoshi));
		pzmgt_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 保存当前选择的Uiid
				currenttypeuiid = getResources().getString(R.string.message_type_title_xiaoshi);
				currenttypetitle = getResources().getString(R.string.message_type_title_xiaoshi);
				// 设置消息类型Textview
				typetitle.setText(getResources().getString(R.string.message_type_title_xiaoshi));
				// 隐藏Popview
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					frame.setVisibility(View.GONE);
				}
				// 重新根据类型ID刷新消息列表
				refreshQuestionlist();
			}
		});
		popupLayout.addView(popitemView);
	}
	private void refreshQuestionlist() {
		// Code 12 routes the reply to show_tucao_xiaoshi; pqt_type=2 is sent as a fixed value.
		type = 12;
		// 重新获取数据
		param_ = "&class=com.pz.pz_question_info.PzQuestionInfoAction&method=getQuestionInfoList_ForClient&pqt_type=2"				
				+ ServerUtil.addparams(mContext);
		new Thread(runnable()).start(); // 启动线程
	}
	// 显示小蚂蚁吐槽列表
	private void show_tucao_xiaoshi(String dataString) {
		// Both containers are emptied before the reply is parsed, and stay empty if it fails.
		messagetoplist.removeAllViews();
		messagebottonlist.removeAllViews();
		try {
			questionlist = JsonHelper.toMapList(dataString);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		for (int index = 0; index < questionlist.size(); index++) {
			Map<String, String> mydatamap = questionlist.get(index);
			View view = View.inflate(mContext,
					R.layout.view_kd_question_list_item, null);
			TextView pqt_title = (TextView) view
					.findViewById(R.id.pqt_title);
			// Title and suggestion are joined with no separator; a missing key adds the text null.
			pqt_title.setText(mydatamap.get("pqt_title")+mydatamap.get("pqi_suggest"));
			TextView pqt_time = (TextView) view
					.findViewById(R.id.pqt_time);
			pqt_time.setText(mydatamap.get("pqt_time"));
			TextView pqi_answer_time = (TextView) view
					.findViewById(R.id.pqi_answer_time);
			pqi_answer_time.setText(mydatamap.get("pqi_answer_time"));
			TextView pqi_answer_content= (TextView) view
					.findViewById(R.id.pqi_answer_content);
			// With a mobile value, characters 7 to 10 are shown, the last four of an 11-character
			// number, so the value needs at least 11 characters; without one the tail is left out.
			if(mydatamap.get("mobile")==null)
				pqi_answer_content.setText("用户："+mydatamap.get("name")+"吐槽"+mydatamap.get("pqi_answer_content"));
			else
				pqi_answer_content.setText("用户："+mydatamap.get("name")+" 手机尾号："+ mydatamap.get("mobile").substring(7, 11)
						+"吐槽"+mydatamap.get("pqi_answer_content"));
			
			if (index == 0) {
				messagetoplist.addView(view);
			} else {
				messagebottonlist.addView(view);
			}
		}
	}

	// 刷新广告列表
	private void get_guanggao_info() {
		// Code 13 sends the reply to MguanggaoUtil in handler, not to showguanggao below.
		type = 13;
		// 重新获取数据
		param_ = "&class=com.pz.pz_advertisement.PzAdvertisementAction&method=getAdvertisementList_ForClient&pad_type=3"			
				+ ServerUtil.addparams(mContext);
		new Thread(runnable()).start(); // 启动线程
	}
	
	// 显示广告列表
	private void showguanggao(String dataString) {
		try {
			// The container is cleared only after parsing succeeds.
			guanggaolist = JsonHelper.toMapList(dataString);
			messageguanggaolist.removeAllViews();
			// Two passes over the same list: entries whose pad_type_guanggao is "1" are drawn
			// first, showing pad_abstract, then every other entry with a second layout showing
			// pad_title, so the "1" entries come first.
			for (int index = 0; index < guanggaolist.size(); index++) {
				Map<String, String> mydatamap = guanggaolist.get(index);
				if("1".equals(mydatamap.get("pad_type_guanggao"))){
					View view = View.inflate(mContext,
							R.layout.view_mguanggao_list_item, null);
					// The id is the position in the full guanggaolist, not among drawn rows, so
					// clicks index back correctly although each pass skips entries: entry 3 gets
					// 1003.
					view.setId(index + 1000);
					TextView pzm_time = (TextView) view
							.findViewById(R.id.pzm_time);
					pzm_time.setText(mydatamap.get("pad_abstract"));								
				
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 保存广告点击记录
						type = 0;
						// Code 0 has no case in handler, so this log request is sent and its reply
						// ignored; the link below opens without waiting for it.
						param_ = "&class=com.pz.pz_browse_log. PzBrowseLogAction&method=saveBrowseLogForClient&pad_ref_uiid="
								+ guanggaolist.get(v.getId()- 1000).get("pad_uiid")
								+ ServerUtil.addparams(mContext);
						new Thread(runnable()).start(); // 启动线程
						// 广告跳转
						if(guanggaolist.get(v.getId()- 1000).get("pad_http_url")
								!=null&&!""
								.equals(guanggaolist.get(v.getId()- 1000).get("pad_http_url"))){
							// Only a non-null, non-empty pad_http_url opens a viewer; otherwise
							// the click only logs.
							Uri uri = Uri.parse(guanggaolist.get(v.getId()- 1000).get("pad_http_url"));
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);	
						}						
					}
				});
				messageguanggaolist.addView(view);
				}
			}
			for (int index = 0; index < guanggaolist.size(); index++) {
				Map<String, String> mydatamap = guanggaolist.get(index);
				if(!"1".equals(mydatamap.get("pad_type_guanggao"))){
					View view = View.inflate(mContext,
							R.layout.view_mguanggao_list_item_item, null);
					view.setId(index + 1000);
					TextView pzm_content = (TextView) view
							.findViewById(R.id.pzm_content);
					pzm_content.setText(mydatamap.get("pad_title"));
					
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 保存广告点击记录
							type = 0;
							// Same log-then-open steps as the first pass, indexed by the same id
							// offset.
							param_ = "&class=com.pz.pz_browse_log. PzBrowseLogAction&method=saveBrowseLogForClient&pad_ref_uiid="
									+ guanggaolist.get(v.getId()- 1000).get("pad_uiid")
									+ ServerUtil.addparams(mContext);
							new Thread(runnable()).start(); // 启动线程
							// 广告跳转
							if(guanggaolist.get(v.getId()- 1000).get("pad_http_url")
									!=null&&!""
									.equals(guanggaolist.get(v.getId()- 1000).get("pad_http_url"))){
								Uri uri = Uri.parse(guanggaolist.get(v.getId()- 1000).get("pad_http_url"));
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(it);	
							}																				
						}
					});
					messageguanggaolist.addView(view);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 点击两次返程
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean dealt = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Example: the hint shows at 10000 ms; a press at 11500 finishes the activity,
				// while one at 12500 shows the hint again and resets the time.
				if ((System.currentTimeMillis() - mkeyTime) > 2000) {
					mkeyTime = System.currentTimeMillis();
					Toast.makeText(MessageActivity.this, "再按一次退出应用程序", Toast.LENGTH_LONG)
							.show();
				} else {
					finish();
				}
			}
			break;
		default:
			// Other keys get the default handling, and its result is returned.
			dealt = super.onKeyDown(keyCode, event);
			break;
		}
		return dealt;
	}
	
}
