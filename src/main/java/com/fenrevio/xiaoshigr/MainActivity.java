/*
 * Hosts the main tabbed screen: a TabHost whose tabs come from the class and label arrays in
 * MainConfigModel.ConValue, driven by a bottom RadioGroup whose four buttons map to the first four
 * tab tags in goDestMenu. Choosing any button other than RadioButton0 requires a login. If the
 * application already reports a login, the tab switches at once. If stored credentials exist and
 * auto-login is on, a background request runs and its reply reaches handler; otherwise
 * LoginActivity opens for a result. The chosen button id is kept in the application object through
 * setDestactivityid so it outlives that round trip, with -1 meaning no destination.
 */
package com.fenrevio.xiaoshigr;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import cn.pushplatform.data.MyApplication;
import cn.pushplatform.data.account.AccountManager;
import cn.pushplatform.service.PushplatformService;

import com.jalrera.Global;
import com.jalrera.utils.UpdateManager;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.MyPreference;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;
import com.pz.set.MainConfigModel;

/**
 * 进入主界面的入口
 */
public class MainActivity extends TabActivity {

    private TabHost tabHost = null;
    private RadioGroup radioGroup;

    private Context mContext;

    /**
     * Bottom bar buttons, assigned in initView; RadioButton4 is paired with tab label index 3 in
     * goDestMenu.
     */
    private RadioButton RadioButton0,RadioButton1,RadioButton2,RadioButton4;

    /**
     * Picks the branch in handler; it is set to 1 just before the auto-login thread starts, and
     * any other value makes handler ignore the reply.
     */
    private int type = 0;

    /**
     * Query for the pending login request, written on the UI thread before the worker thread
     * starts and read by runnable.
     */
    private String param_;
    /**
     * When true, the next radio change is overridden back to RadioButton0 and the first tab
     * instead of following the tapped button.
     */
    private boolean isFirst=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirst = false;
        mContext = this;
        setContentView(R.layout.activity_main);
        Intent intent = getIntent();
        // A currentabhost extra that is non-empty and not the text "null" is parsed as an int and
        // stored as the destination for initData to open; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException, failing onCreate.
        if (intent.getStringExtra("currentabhost") != null && !"".equals(intent.getStringExtra("currentabhost")) && !"null".equals(intent.getStringExtra("currentabhost"))) {
            isFirst = false;
            ((KdApp)getApplication()).setDestactivityid(Integer.parseInt(intent.getStringExtra("currentabhost")));
        }

        UpdateManager.getUpdateManager().checkAppUpdate(mContext,false);
        // initView must run before initData, because initData installs the listener on radioGroup
        // and toggles buttons, which reaches changeButton and the RadioButton fields that initView
        // assigns.
        initView();
        initData();

        // The location client belongs to the application object; this activity only configures it,
        // starts it here and stops it in onDestroy.
        mLocationClient = ((KdApp) getApplication()).mLocationClient;
        initLocation();
        mLocationClient.start();

        /** 离线更新地图 */
        mOffline = new MKOfflineMap();
        mOffline.init(new MKOfflineMapListener() {
            @Override
            public void onGetOfflineMapState(int type, int state) {
                // Only events of type 0 (download progress) are handled, by asking the offline map
                // for update info on the reported state; every other type is ignored.
                switch (type) {
                    // 下载进度更新
                    case 0: {
                        // 处理下载进度更新提示
                        mOffline.getUpdateInfo(state);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        mOffline.start(158);
    }

    // 百度地图------------------------
    private LocationClient mLocationClient;
    private MKOfflineMap mOffline = null;

    /**
     * Must run before mLocationClient.start() so that high-accuracy mode and the address request
     * take effect.
     */
    public void initLocation() {

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        // 设置是否返回地址信息（默认返回地址信息）
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 退出时销毁定位
        Global.debug("百度地图－－－销毁获取百度地图信息");

        mLocationClient.stop();
    }

    /**
     * 初始化组件
     */
    private void initView() {

        RadioButton0 = (RadioButton) findViewById(R.id.RadioButton0);
        RadioButton1 = (RadioButton) findViewById(R.id.RadioButton1);
        RadioButton2 = (RadioButton) findViewById(R.id.RadioButton2);
        RadioButton4 = (RadioButton) findViewById(R.id.RadioButton4);
        // getTabHost needs the layout set in onCreate to contain the TabHost.
        tabHost = this.getTabHost();

        // 得到标签页的个数
        int count = MainConfigModel.ConValue.mTabClassArray.length;

        // Adds one tab per entry of mTabClassArray, tagged and labelled with the entry at the same
        // index of mTextviewArray, so that array must be at least as long; goDestMenu switches
        // tabs by these tags.
        for (int i = 0; i < count; i++) {

            TabHost.TabSpec tabSpec = tabHost.newTabSpec(MainConfigModel.ConValue.mTextviewArray[i]).setIndicator(MainConfigModel.ConValue.mTextviewArray[i])
                    .setContent(getTabItemIntent(i));
            tabHost.addTab(tabSpec);
        }
        radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starts the push service on every resume unless the push application reports it is
        // closing; a ClassNotFoundException from createIntent is rethrown unchecked, which ends
        // the activity with a crash.
        if (!MyApplication.getInstance().isClosing()) {
            try {
                startService(PushplatformService.createIntent(getApplicationContext()));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("The SERVICE_NAME  in the manifest is not find");
            }
        }
    }

    /**
     * Puts the bar back on the first button and tab and clears the pending destination.
     */
    public void setTab() {
        radioGroup.check(R.id.RadioButton0);
        isFirst =false;
        ((KdApp)getApplication()).setDestactivityid(-1);
        tabHost.setCurrentTabByTag(MainConfigModel.ConValue.mTextviewArray[0]);
        changeButton(R.id.RadioButton0);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 默认设置为第一个页面

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (isFirst) {
                    radioGroup.check(R.id.RadioButton0);
                    isFirst =false;
                    ((KdApp) getApplication()).setDestactivityid(-1);
                    tabHost.setCurrentTabByTag(MainConfigModel.ConValue.mTextviewArray[0]);
                    changeButton(R.id.RadioButton0);
                }else{

                // The highlight follows the tapped button even while login is still pending and
                // the tab has not changed yet.
                changeButton(checkedId);

                // Every button except RadioButton0 is gated behind login; its id is stored as the
                // destination first, so a later success, either in handler or through
                // onActivityResult calling initData, can open that tab.
                if (checkedId != R.id.RadioButton0) {
                    ((KdApp) getApplication()).setDestactivityid(checkedId);
                    String user_code = MyPreference.getInstance(mContext).getCurrentUserMobile();
                    String user_pass = MyPreference.getInstance(mContext).getPassword();
                    if (((KdApp) getApplication()).isIflogin()) {

                        goDestMenu(checkedId);
                    } else if (user_code != null && !"null".equals(user_code) && !"".equals(user_code) && user_pass != null && !"null".equals(user_pass) && !"".equals(user_pass)) {

                        // Auto-login runs only when the preference is on and the application is
                        // not yet logged in; otherwise the login screen opens for a result.
                        Boolean is_auto_login = MyPreference.getInstance(mContext).isAutoLogin();

                        boolean isLoggedIn = ((KdApp) getApplication()).isIflogin();

                        if (is_auto_login && (!"".equals(user_code) && user_code != null && !"null".equals(user_code)) && !isLoggedIn) {
                            // The query carries the pzlogin method with the encoded user code and
                            // password appended, for example user_code=<encoded
                            // code>&user_pass=<encoded password>.
                            param_ = "&class=com.pz.sys_base_user.SysbaseuserAction&method=pzlogin&user_code=" + ServerUtil.encodeParam(user_code) + "&user_pass=" + ServerUtil.encodeParam(user_pass);
                            type = 1;
                            if (!"".equals(user_code) && user_code != null && !"null".equals(user_code) && !"".equals(user_pass) && user_pass != null && !"null".equals(user_pass)) {
                                // The network call runs off the UI thread, and its reply comes
                                // back through handler.
                                new Thread(runnable).start();
                            }
                        } else {
                            startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), Global.REQ_FOR_LOGIN_SUCCESS);
                        }
                    } else {
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivityForResult(intent, Global.REQ_FOR_LOGIN_SUCCESS);
                    }
                } else {
                    goDestMenu(checkedId);
                }
            }
            }

        });

        // With a stored destination, this switches to that tab, clears the destination to -1 and
        // then toggles the child of radioGroup at the index from MainConfigModel.findCurrentRadio;
        // without one, toggling the first child fires the listener above, which shows and
        // highlights the first tab.
        if (((KdApp) getApplication()).getDestactivityid() != -1) {


            int index = MainConfigModel.findCurrentRadio(((KdApp) getApplication()).getDestactivityid());
            goDestMenu(((KdApp) getApplication()).getDestactivityid());
            ((KdApp) getApplication()).setDestactivityid(-1);
            ((RadioButton) radioGroup.getChildAt(index)).toggle();
        } else {
            ((RadioButton) radioGroup.getChildAt(0)).toggle();
        }
    }

    /**
     * Maps a button id to a tab tag. Any other id, including -1, leaves the current tab unchanged.
     */
    public void goDestMenu(int checkedId) {
        if (checkedId == R.id.RadioButton0) {
            tabHost.setCurrentTabByTag(MainConfigModel.ConValue.mTextviewArray[0]);
        } else if (checkedId == R.id.RadioButton1) {
             tabHost.setCurrentTabByTag(MainConfigModel.ConValue.mTextviewArray[1]);
        } else if (checkedId == R.id.RadioButton2) {
            tabHost.setCurrentTabByTag(MainConfigModel.ConValue.mTextviewArray[2]);
        } else if (checkedId == R.id.RadioButton4) {
             tabHost.setCurrentTabByTag(MainConfigModel.ConValue.mTextviewArray[3]);
        }
    }

    private Intent getTabItemIntent(int index) {
        Intent intent = new Intent(this, MainConfigModel.ConValue.mTabClassArray[index]);

        return intent;
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this screen. It asks whether to go to login; the negative button
        // starts a new MainActivity instance.
        new AlertDialog.Builder(this).setTitle("确定转入登陆页面？").setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("前往登录", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivityForResult(intent, Global.REQ_FOR_LOGIN_SUCCESS);
            }

        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                startActivity(intent);
            }

        }).show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**
         * 登录成功
         */
        if (requestCode == Global.REQ_FOR_LOGIN_SUCCESS) {
            // RESULT_OK reruns initData, which reads the destination stored before login and opens
            // that tab. A login error moves the bar back to the first button; checking
            // RadioButton0 fires the group listener, which highlights it and shows the first tab.
            // Other result codes leave the bar as it is.
            if (resultCode == RESULT_OK) {
                initData();
            } else if (resultCode == Global.RESULT_LOGIN_ERROR) {
                RadioButton0.setChecked(true);
                RadioButton1.setChecked(false);
                RadioButton2.setChecked(false);
                RadioButton4.setChecked(false);
            }

        }
    }

    /**
     * 改变Button的样式
     */
    public void changeButton(int id) {
        // Resets all four buttons to their off icon and second_color text, then gives only the
        // button matching id its on icon and main_color; an id matching none leaves all of them
        // off. setBounds is needed because setCompoundDrawables draws with the bounds already set
        // on the drawable.
        Resources res = getResources();
        Drawable img_on = res.getDrawable(R.drawable.btn_search_off);
        img_on.setBounds(0,0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
        RadioButton0.setCompoundDrawables(null,img_on,null,null);
        RadioButton0.setTextColor(getResources().getColor(R.color.second_color));

        img_on = res.getDrawable(R.drawable.btn_kdy_off);
        img_on.setBounds(0,0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
        RadioButton1.setCompoundDrawables(null,img_on,null,null);
        RadioButton1.setTextColor(getResources().getColor(R.color.second_color));

        img_on = res.getDrawable(R.drawable.btn_kd_off);
        img_on.setBounds(0,0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
        RadioButton2.setCompoundDrawables(null,img_on,null,null);
        RadioButton2.setTextColor(getResources().getColor(R.color.second_color));

        img_on = res.getDrawable(R.drawable.btn_tucao_off);
        img_on.setBounds(0,0, img_on.getMinimumWidth(), img_on.getMinimumHeight());

        img_on = res.getDrawable(R.drawable.btn_my_off);
        img_on.setBounds(0,0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
        RadioButton4.setCompoundDrawables(null,img_on,null,null);
        RadioButton4.setTextColor(getResources().getColor(R.color.second_color));
        if (id == R.id.RadioButton0) {
            img_on = res.getDrawable((R.drawable.btn_search_on));
            img_on.setBounds(0,0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
            RadioButton0.setCompoundDrawables(null,img_on,null,null);
            RadioButton0.setTextColor(getResources().getColor(R.color.main_color));
        } else if (id == R.id.RadioButton1) {
            img_on = res.getDrawable((R.drawable.btn_kdy_on));
            img_on.setBounds(0,0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
            RadioButton1.setCompoundDrawables(null,img_on,null,null);
            RadioButton1.setTextColor(getResources().getColor(R.color.main_color));
        } else if (id == R.id.RadioButton2) {
            img_on = res.getDrawable((R.drawable.btn_kd_on));
            img_on.setBounds(0,0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
            RadioButton2.setCompoundDrawables(null,img_on,null,null);
            RadioButton2.setTextColor(getResources().getColor(R.color.main_color));
        } else if (id == R.id.RadioButton4) {
            img_on = res.getDrawable((R.drawable.btn_my_on));
            img_on.setBounds(0,0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
            RadioButton4.setCompoundDrawables(null,img_on,null,null);
            RadioButton4.setTextColor(getResources().getColor(R.color.main_color));
        }
    }

    /**
     * 在子线程中执行登录请求
     */
    Runnable runnable = new Runnable() {
        public void run() {
            // An exception from the request is caught and shown as a toast on the UI thread;
            // handler then gets no message, so the tapped button stays highlighted without its tab
            // opening.
            try {

                String return_data_ = ServerUtil.executeGet(param_, SysPreference.getInstance(mContext).isWorkTestModel());
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("value", return_data_);
                msg.setData(data);
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "网络连接失败，请确认已经连接wifi或3G网络已打开！", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    };

    /**
     * Created with the activity on the UI thread, so handleMessage runs there and may touch views.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String return_data_ = msg.getData().getString("value");
            switch (type) {
                case 1:
                    // If MessageUtil.noShowToastReturnSucess reports failure, LoginActivity opens.
                    // On success, the app switches to the stored destination, loads the account
                    // and marks the application logged in, so later taps skip the login check.
                    if (!MessageUtil.noShowToastReturnSucess(return_data_, mContext)) {
                        startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), Global.REQ_FOR_LOGIN_SUCCESS);
                        break;
                    }
                    goDestMenu(((KdApp) getApplication()).getDestactivityid());
                    AccountManager.getInstance().onLoad();
                    ((KdApp) getApplication()).setIflogin(true);
                    break;
                default:
                    break;
            }
        }
    };
}
