/*
 * Runs a screen where the user types or scans a tracking number, picks a courier from a list the
 * server supplies, and is sent on to the lookup screen. Below this sits a list of advertisements
 * topped by a rotating banner. Every server request sets param_ and type, then runs runnable() on
 * a new thread. The reply comes back through handler, whose switch on that type passes the data to
 * a show method. Results that must reach the UI are posted with runCallFunctionInHandler and
 * handled by callID in call(). A background thread ticks every six seconds to advance the banner
 * until onDestroy sets isStop.
 */
package com.pz.kd.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrera.BaseActivity;
import com.jalrera.Global;
import com.jalrera.activity.HistoryKdActivity;
import com.jalrera.activity.SearchKdActivity;
import com.jalrera.activity.WebActivity;
import com.jalrera.adapter.AdvsListKdAdapter;
import com.jalrera.adapter.KdCompanyAdapter;
import com.jalrera.bean.AdvsItem;
import com.jalrera.bean.AdvsListItem;
import com.jalrera.bean.KdCompanyItem;
import com.jalrera.utils.BitmapHelp;
import com.jalrera.view.CacheImageView;
import com.jalrera.view.MyListView;
import com.jalrera.view.MyViewPager;
import com.jalrera.view.PointView;
import com.fenrevio.xiaoshigr.LoginActivity;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.KdScanActivity;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.MyPreference;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class KdSearchActivity extends BaseActivity {

	/**
	 * Request code for the scanner screen; onActivityResult only acts on results that carry it.
	 */
	private static final int KD_USER_DEAL = 1;

	private Context mContext;

	/**
	 * Courier picked in the dialog; kdComDialog clears it each time the dialog opens, so Enter
	 * cannot reuse an earlier pick.
	 */
	private KdCompanyItem kdCompanyItem;

	private LinearLayout linear_kd_history;
	private MyListView listViewAdvs;
	private PointView pointView;
	private MyViewPager viewPager;
	private AdvsListKdAdapter advsListKdAdapter;
	private ArrayList<AdvsItem> advsItems;
	private ArrayList<AdvsListItem> advsListItems;
	private ArrayList<KdCompanyItem> companyItems;

	private LayoutInflater inflater;
	private LinearLayout headView;
	private LinearLayout layoutViewPager;
	private RelativeLayout layoutBanner;
	/**
	 * Banner pages; for two or three ads each ad appears twice, so its size can differ from
	 * advsItems.
	 */
	private ArrayList<View> viewsForBanner;
	private ArrayList<CacheImageView> imgsForBanner;


	/**
	 * Query for the next server call; runnable() copies it when created, so a later request
	 * overwriting it does not change one already started.
	 */
	private String param_;
	/**
	 * Request kind carried back as the message's what: 10 is the courier list, 11 the banner ads,
	 * 12 the ad list.
	 */
	private int type = 0;
	private ImageView btn_kd_search;

	LinearLayout messagetoplist = null;
	LinearLayout messageguanggaolist = null;
	LinearLayout messagebottonlist = null;

	private EditText searchvalue;

	/**
	 * Set in onDestroy; runnable1 checks it before and after each sleep to end its loop.
	 */
	private boolean isStop = false;

	/**
	 * Non-null only while the courier dialog is showing; the search button does nothing until
	 * Enter or Cancel resets it.
	 */
	private AlertDialog dlg = null;

	private String kdId;// 快递单号

	private LinearLayout imageButton1;

	/**
	 * Time of the last back press that showed the exit prompt; zero until the first press.
	 */
	private long mkeyTime;

	private String actUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.view_kd_search);
		findViews();
		addAction();
		// The banner timer starts before any ad has loaded; call() ignores its ticks until the
		// banner has more than one page.
		new Thread(runnable1).start();

		// First ad-list request; its reply in turn triggers the banner request in handler.
		advsList();
		searchvalue = (EditText) findViewById(R.id.searchvalue);
		messagetoplist = (LinearLayout) findViewById(R.id.messagetoplist);
		messageguanggaolist = (LinearLayout) findViewById(R.id.messageguanggaolist);
		messagebottonlist = (LinearLayout) findViewById(R.id.messagebottonlist);

		findViewById(R.id.view_kd_search).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.view_kd_search) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							// A tap on the screen's background hides the keyboard.
							imm.hideSoftInputFromWindow(
									v.getWindowToken(), 0);
						}
					}
				});
	}

	public void onResume() {
		super.onResume();
	}

	/**
	 * Accepts exactly eleven digits: 13 then any digit, 15 then any digit but 4, or 18 then 0 or 5
	 * to 9, followed by eight digits; the commas in the classes are literal. For example
	 * 13812345678 matches, while 15412345678 and 18112345678 do not.
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back is always consumed because flag stays true, so the default back action never runs;
		// only the double press below closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Example: the first press is always more than 2000 ms after zero, so it prompts.
				// A second press 1500 ms later finishes the activity; one 2500 ms later prompts
				// again instead.
				if (System.currentTimeMillis() - mkeyTime > 2000) {
					mkeyTime = System.currentTimeMillis();
					Toast.makeText(this, "再按一次退出应用程序", Toast.LENGTH_LONG).show();
				} else {
					cancelLoadingDialog();
					finish();
				}
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void call(int callID, Object... args) {
		if (callID == Global.CALL_GET_KD_COMPANY) {
			// The tracking number is read here, when a courier is tapped, and Enter later sends it
			// along with that courier's id.
			kdId = searchvalue.getText().toString().trim();
			kdCompanyItem = (KdCompanyItem) args[0];
		} 
		else if (callID == Global.CALL_ADVS_LOAD_SUCCESS) {
			initAdsBanner();
		} else if (callID == Global.CALL_TIME_THREE_SECONDS) {
			// 自动滚动变换广告
			if (viewPager != null && viewsForBanner != null
					&& viewsForBanner.size() > 1) {
				int index = viewPager.getCurrentItem();
				index++;
				viewPager.setCurrentItem(index, true);
			}
		} else if (callID == Global.CALL_ADVS_LIST_LOAD_SUCCESS) {
			listViewAdvs.onLoadMoreComplete();
			listViewAdvs.onRefreshComplete();
			// Each reply replaces the adapter's whole list, so refresh and load-more both end
			// showing the newest full list.
			advsListKdAdapter.setAdvsListItems(advsListItems);
			advsListKdAdapter.notifyDataSetChanged();
		} else if (callID == Global.CALL_ADVS_LIST_ITEM_ONCLICK) {
			AdvsListItem adv = (AdvsListItem) args[0];
			if (adv != null) {
				// A direct web address takes precedence; otherwise the page is built from the ad's
				// id, e.g. id 42 gives BASE_APP_URL + "/42.html". Ads with neither do nothing when
				// tapped.
				if (adv.getWebUrl() != null && !adv.getWebUrl().equals("")) {
					Intent intent = new Intent(this, WebActivity.class);
					intent.putExtra("url", adv.getWebUrl());
					startActivity(intent);
				} else if (adv.getWebId() != null
						&& !adv.getWebId().equals("")) {
					Intent intent = new Intent(this, WebActivity.class);
					intent.putExtra(
							"url",
							new StringBuilder(String.valueOf(Global.BASE_APP_URL)).append("/")
									.append(adv.getWebId()).append(".html")
									.toString());
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void findViews() {
		inflater = LayoutInflater.from(this);
		linear_kd_history = (LinearLayout) findViewById(R.id.linear_kd_history);
		btn_kd_search = (ImageView) findViewById(R.id.btn_kd_search);
		searchvalue = (EditText) findViewById(R.id.searchvalue);
		imageButton1 = (LinearLayout) findViewById(R.id.imageButton1);

		// The banner is inflated as the list's header, so it scrolls away with the ads below it.
		headView = (LinearLayout) inflater.inflate(
				R.layout.item_advs_listview_head, null);
		layoutViewPager = (LinearLayout) headView
				.findViewById(R.id.layoutViewPager);
		pointView = (PointView) headView.findViewById(R.id.pointView);
		layoutBanner = (RelativeLayout) headView.findViewById(R.id.layoutBanner);
		listViewAdvs = (MyListView) findViewById(R.id.listViewAdvs);
		listViewAdvs.setDownRefreshFlag(false);
		advsListKdAdapter = new AdvsListKdAdapter(this);
		// The header and the banner both get half the screen width as their height, which gives a
		// 2:1 banner.
		headView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, getWidthPixels() / 2));
		listViewAdvs.addHeaderView(headView);
		listViewAdvs.setAdapter(advsListKdAdapter);

		LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) layoutBanner
				.getLayoutParams();
		par.width = LinearLayout.LayoutParams.FILL_PARENT;
		par.height = getWidthPixels() / 2;
		layoutBanner.setLayoutParams(par);
		// The pager is created in code and added to the header's container; initAdsBanner later
		// gives it its adapter and listeners.
		viewPager = new MyViewPager(this);
		layoutViewPager.addView(viewPager, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}

	@Override
	public void addAction() {
		linear_kd_history.setOnClickListener(this);
		btn_kd_search.setOnClickListener(this);
		imageButton1.setOnClickListener(this);

		// 广告列表
		listViewAdvs
				.setOnRefreshListener(new MyListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						advsList();
					}

					@Override
					public void onLoadMore() {
						advsList();
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (linear_kd_history == v) {
			String userid = MyPreference.getInstance(mContext)
					.getCurrentUserID();
			// A missing, empty or literal "null" id (in any case) counts as logged out and opens
			// the login screen instead of the history.
			if (userid == null || "".equals(userid) || "null".equals(userid.toLowerCase())) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, HistoryKdActivity.class);
				startActivity(intent);
			}
		} else if (btn_kd_search == v) {
			// An empty or blank search box does nothing, and so does a tap while the courier
			// dialog is open.
			if (searchvalue.getText() == null
					|| "".equals(searchvalue.getText().toString().trim())
					|| searchvalue.getText().length() <= 0) {
			} else {
				if (dlg != null) {
				} else {
					getKdCompany();
				}
			}
		} else if (imageButton1 == v) {
			Intent intent = new Intent();
			intent.setClass(this, KdScanActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The scan result returns in onActivityResult under KD_USER_DEAL.
			startActivityForResult(intent, KD_USER_DEAL);
		}
	}

	/**
	 * 获取快递公司
	 */
	public void getKdCompany() {
		// Each request method keeps the same order: set param_ and type, show the progress dialog,
		// then start the thread. runnable() must be called after both fields are set, because it
		// captures them at that point.
		param_ = "&class=com.pz.pz_kd_company.PzkdcompanyA&method=findKdAllComForClient"
				+ ServerUtil.addparams2(mContext);
		type = 10;
		showProgressDialog();
		new Thread(this.runnable()).start();
	}
	
	/**
	 * 图片轮播广告
	 */
	public void advs() {
		param_ = "&class=com.pz.pz_kd_lunbotu.PzKdLunbotuAction&method=getAllLunbotu" + ServerUtil.addparams2(mContext);
		type = 11;
		showProgressDialog();
		new Thread(this.runnable()).start();
	}

	/**
	 * 图文广告
	 */
	public void advsList() {
		// Latitude goes into location_x and longitude into location_y; both are read from Global
		// at the moment of the request.
		param_ = "&class=com.pz.pz_advertisement.PzAdvertisementAction&method=getAdvertisementList_ForClient" + "&pad_type=2&new_count=0&pad_content_type_2=0&pad_content_type_3=10&location_x="+Global.userLatitude+"&location_y="+Global.userLongitude
				+ ServerUtil.addparams2(mContext);
		type = 12;
		showProgressDialog();
		new Thread(this.runnable()).start();
	}

	/**
	 * 显示快递公司
	 */
	public void showKdCompany(String dataString) {

		// An empty reply leaves companyItems unchanged and opens no dialog; a JSON error likewise
		// only prints the stack trace.
		if (dataString == null || dataString.equals(""))
			return;
		List<Map<String, String>> list;
		try {
			list = JsonHelper.toMapList(dataString);
			// Each entry maps pkc_uiid to the courier id and pkc_name to its display name, keeping
			// the server's order.
			companyItems = new ArrayList<KdCompanyItem>();
			for (int i = 0; i < list.size(); i++) {
				KdCompanyItem companyItem = new KdCompanyItem();
				companyItem.setKdId(list.get(i).get("pkc_uiid"));
				companyItem.setKdComName(list.get(i).get("pkc_name"));
				companyItems.add(companyItem);
			}
			kdComDialog();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示广告
	 */
	public void showAdvs(String dataString) {
		// The indicators stop before the empty check, so a failed or empty reply still ends
		// refresh and load-more.
		listViewAdvs.onLoadMoreComplete();
		listViewAdvs.onRefreshComplete();
		if (dataString == null || dataString.equals(""))
			return;
		List<Map<String, String>> list;
		try {
			list = JsonHelper.toMapList(dataString);
			advsItems = new ArrayList<AdvsItem>();
			for (int i = 0; i < list.size(); i++) {
				AdvsItem advsItem = new AdvsItem();
				// The relative file path from the reply is prefixed with a fixed server address.
				String picUrl = "http://www.courier-app.example" + list.get(i).get("pkl_logopzbf_filepath");
				advsItem.setAdvsPicUrl(picUrl);
				advsItem.setAdvsLinkedUrl(list.get(i).get("pkl_url"));
				advsItems.add(advsItem);
			}
			// Hands off to call(), which builds the banner from advsItems.
			runCallFunctionInHandler(Global.CALL_ADVS_LOAD_SUCCESS);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示广告列表
	 */
	public void showAdvsList(String dataString) {
		// As in showAdvs, indicators stop first so an empty reply still clears them.
		listViewAdvs.onLoadMoreComplete();
		listViewAdvs.onRefreshComplete();
		if (dataString == null || dataString.equals(""))
			return;
		List<Map<String, String>> list;
		try {
			list = JsonHelper.toMapList(dataString);
			// Each item gets its image, title, direct web address and id; call() uses the address
			// or the id when the item is tapped.
			advsListItems = new ArrayList<AdvsListItem>();
			for (int i = 0; i < list.size(); i++) {
				AdvsListItem advsListItem = new AdvsListItem();
				String picUrl = "http://www.courier-app.example" + list.get(i).get("pad_logo");
				advsListItem.setPicUrl(picUrl);
				advsListItem.setMsg(list.get(i).get("pad_title"));
				advsListItem.setWebUrl(list.get(i).get("pad_http_url"));
				advsListItem.setWebId(list.get(i).get("pad_uiid"));
				advsListItems.add(advsListItem);
			}
			runCallFunctionInHandler(Global.CALL_ADVS_LIST_LOAD_SUCCESS);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void kdComDialog() {
		// The dialog cannot be cancelled, so only Enter (once a company is picked) or Cancel closes
		// it. Both reset dlg to null, which lets the search button start a new lookup.
		kdCompanyItem = null;
		dlg = new AlertDialog.Builder(this).create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_company);
		ListView listViewCompany = (ListView) window
				.findViewById(R.id.listViewCompany);
		TextView textViewCancel = (TextView) window
				.findViewById(R.id.textViewCancel);
		TextView textViewEnter = (TextView) window
				.findViewById(R.id.textViewEnter);

		textViewEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (kdCompanyItem == null) {
					Toast.makeText(KdSearchActivity.this, "请选择快递公司", Toast.LENGTH_SHORT).show();
					return;
				}
				// Clearing dlg lets the search button open a new dialog later.
				dlg.dismiss();
				dlg.cancel();
				dlg = null;
				Intent intent = new Intent(KdSearchActivity.this, SearchKdActivity.class);
				intent.putExtra("kdValue", kdId);
				intent.putExtra("kdComId", kdCompanyItem.getKdId());
				startActivity(intent);
			}
		});

		textViewCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				dlg.cancel();
				dlg = null;
			}
		});
		final KdCompanyAdapter kdCompanyAdapter = new KdCompanyAdapter(this);
		listViewCompany.setAdapter(kdCompanyAdapter);
		listViewCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {
				// Tapping marks the row in the adapter and posts the courier to call(), which
				// stores it as kdCompanyItem.
				kdCompanyAdapter.setSelectItem(position);
				runCallFunctionInHandler(Global.CALL_GET_KD_COMPANY, kdCompanyAdapter.getItem(position));
				kdCompanyAdapter.notifyDataSetChanged();
			}
		});
		// The adapter is filled with companyItems from the latest courier reply.
		kdCompanyAdapter.setKdCompanyItems(companyItems);
		kdCompanyAdapter.notifyDataSetChanged();
	}

	public void onDestroy() {
		super.onDestroy();
		// The timer thread ends at its next check, which can be up to six seconds later.
		isStop = true;
	}

	Runnable runnable() {
		final String p = param_;
		final int t = type;
		return new Runnable() {
			@Override
			public void run() {

				// Sends param_ as it was when the request was made, and hands the reply on with
				// that request's type.
				String return_data_ = ServerUtil.executeGet(p, SysPreference.getInstance(mContext).isWorkTestModel());
				// The raw reply travels in the Bundle under "value" and the request kind in what.
				// handler is created with the activity on the main thread, so handleMessage runs
				// there and may touch views.
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("value", return_data_);
				msg.setData(data);
				msg.what = t;
				handler.sendMessage(msg);
			}
		};
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String return_data_ = msg.getData().getString("value");

			// Each reply comes with the type of its own request, so requests may overlap.
			switch (msg.what) {
			case 10:// 获取快递公司
				// Every branch first closes the progress dialog, since each request opened one.
				cancelLoadingDialog();
				String str = MessageUtil.noShowToastAndReturnData(return_data_, mContext);
				showKdCompany(str);
				break;
			case 11:// 获取广告
				cancelLoadingDialog();
				String getDataStr = MessageUtil.noShowToastAndReturnData(
						return_data_, mContext);
				Global.debug("轮播广告：" + getDataStr);
				showAdvs(getDataStr);
				break;
			case 12:
				cancelLoadingDialog();
				String getDataStr2 = MessageUtil.noShowToastAndReturnData(
						return_data_, mContext);
				Global.debug("图文广告：" + getDataStr2);
				showAdvsList(getDataStr2);
				// The banner request follows each ad-list reply, so the initial load, every
				// refresh and every load-more also reload the banner.
				advs();
				break;
			default:
				break;
			}
		}
	};

	protected Runnable runnable1 = new Runnable() {
		@Override
		public void run() {

			// Sleeps 6000 ms between ticks. An interrupt is ignored and the loop goes on, and
			// isStop is checked again after the sleep so that no tick is posted once the activity
			// is destroyed.
			while (!isStop) {
				try {
					Thread.sleep(6000);
				} catch (InterruptedException e) {
				}
				if (isStop) {
					break;
				}
				runCallFunctionInHandler(Global.CALL_TIME_THREE_SECONDS);
			}
		}
	};

	public void initAdsBanner() {
		// With no ads the dots are hidden and the pager is left as it was.
		if (advsItems == null || advsItems.size() == 0) {
			pointView.setVisibility(View.INVISIBLE);
			return;
		}

		// Dots appear only for two or more ads, one dot per real ad rather than per page.
		if (advsItems.size() <= 1) {
			pointView.setVisibility(View.INVISIBLE);
		} else {
			pointView.setVisibility(View.VISIBLE);
			pointView.setCount(advsItems.size());
		}
		viewsForBanner = new ArrayList<View>();
		imgsForBanner = new ArrayList<CacheImageView>();
		int max = advsItems.size();
		// Each View can sit in the container only once, but the pager holds neighbouring positions
		// at the same time. With two views, positions 4 and 6 would both need view 0. Doubling
		// gives 4 or 6 distinct views.
		if (max == 2 || max == 3) {
			max *= 2;
		}
		for (int i = 0; i < max; i++) {
			// The modulo repeats the ads, e.g. with 3 ads and max 6 the pages hold ads
			// 0,1,2,0,1,2.
			AdvsItem item = advsItems.get(i % advsItems.size());
			View view = inflater.inflate(R.layout.item_advs, null);
			CacheImageView img = (CacheImageView) view
					.findViewById(R.id.imageViewPic);
			viewsForBanner.add(view);
			imgsForBanner.add(img);
			if (!TextUtils.isEmpty(item.getAdvsPicUrl())) {
				BitmapHelp.getBitmapUtils(this).display(img,item.getAdvsPicUrl());
				// The URL is kept as the image's tag so setBannerImage can load it again.
				img.setTag(item.getAdvsPicUrl());
			} else {
				img.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_text_color_selector);
			}
		}

		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				// With 0 or 1 page the real count is reported, so a single ad cannot be swiped.
				// Otherwise Integer.MAX_VALUE allows endless swiping, and positions wrap by
				// modulo.
				return viewsForBanner == null ? 0
						: (viewsForBanner.size() == 0
								|| viewsForBanner.size() == 1 ? viewsForBanner
								.size() : (Integer.MAX_VALUE));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {

				// Example: with 4 views, position 9 maps to view 1.
				position = position % viewsForBanner.size();
				View v = viewsForBanner.get(position);
				container.addView(v);

				return viewsForBanner.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
									Object object) {
				position = position % viewsForBanner.size();
				container.removeView(viewsForBanner.get(position));
			}
		});

		viewPager
				.setOnItemClickListener(new MyViewPager.OnItemClickListener() {
					@Override
					public void onItemClick(int index) {
						if (advsItems == null || advsItems.size() == 0)
							return;
						// The page index maps back to an ad, e.g. with 2 ads and 4 pages, index 3
						// gives ad 1.
						AdvsItem info = advsItems.get(index
								% advsItems.size());
						onClickAdvsItem(info);
					}
				});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				if (advsItems == null || advsItems.size() == 0)
					return;
				// The dot index wraps by real ads, e.g. with 3 ads, page 7 lights dot 1.
				pointView.setIndex(arg0 % advsItems.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Each image is loaded again from the URL stored in its tag.
		setBannerImage();
	}

	private void setBannerImage() {
		if (imgsForBanner != null) {
			for (int i = 0; i < imgsForBanner.size(); i++) {
				CacheImageView imageView = imgsForBanner.get(i);
				String imgUrl = String.valueOf(imageView.getTag());
				if (!TextUtils.isEmpty(imgUrl)) {
					BitmapHelp.getBitmapUtils(this).display(imageView,imgUrl);
				} else {
					imageView.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_text_color_selector);
				}
			}
		}
	}

	public void onClickAdvsItem(AdvsItem advsItem) {
		// Banner ads without a link do nothing when tapped.
		if (advsItem != null && advsItem.getAdvsLinkedUrl() != null
				&& !advsItem.getAdvsLinkedUrl().equals("")) {
			Intent mIntent = new Intent(this, WebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", advsItem.getAdvsLinkedUrl());
			mIntent.putExtras(bundle);
			startActivity(mIntent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case KD_USER_DEAL:
			if (resultCode == RESULT_OK) {
				// The scanner returns the code in the extra "result". It fills the search box and
				// starts the courier lookup at once.
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("result");
				searchvalue.setText(scanResult);
				getKdCompany();
			}
			break;
		default:
			break;
		}
	}

}
