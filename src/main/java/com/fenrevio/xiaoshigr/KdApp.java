/*
 * Sets up process-wide services before any activity runs: the global image loader, a location
 * client whose listener stores each fix, the vibrator, a one-time work/test mode and the map SDK,
 * then runs the parent onCreate and starts crash reporting. It also holds a login flag and a
 * target activity id that other code shares through getters and setters.
 */
package com.fenrevio.xiaoshigr;

import android.content.Context;
import android.os.Vibrator;

import cn.pushplatform.data.MyApplication;
import cn.pushplatform.data.Utils;

import com.jalrera.utils.MyLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.pz.kd.util.SysPreference;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;

/**
 * Crash reports are sent to the form endpoint with only the listed fields.
 */
@ReportsCrashes(

formUri = "http://app.reports.example/bplat/serviceEntrance.pz?class=com.xiaoshi.kd.mobile.interfaces.KdCommon&method=reportsCrashes",
customReportContent = {
        ReportField.ANDROID_VERSION,//安卓系统版本
        ReportField.APP_VERSION_CODE,
        ReportField.APP_VERSION_NAME,//APP版本名
        ReportField.DEVICE_ID,//设备号
        ReportField.PHONE_MODEL,//机型
        ReportField.BRAND,
        ReportField.PRODUCT,
        ReportField.STACK_TRACE,//错误信息
        ReportField.USER_CRASH_DATE,
        ReportField.PACKAGE_NAME
})

public class KdApp extends  MyApplication {

    // Created and wired in onCreate; this class never calls start on the client.
    public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	public Vibrator mVibrator;

	@Override
	public void onCreate() {
	    //init image loader
		//-------------配置ImageLoader（开始）
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
				.memoryCacheExtraOptions(480, 800) // 内存缓存文件的最大长宽
				.threadPoolSize(3) // 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100) //缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
				.writeDebugLogs()
				.build();//开始构建
		// The loader singleton must be initialised before any display call; this config caps the
		// memory cache at 2 MB (2097152 bytes) and the disk cache at 50 MB or 100 files, serves
		// the newest request first (LIFO), and allows 5 s to connect and 30 s to read.
		ImageLoader.getInstance().init(configuration);//全局初始化此配置
		//-------------配置ImageLoader（结束）
		
		//init baidu location 
		mLocationClient = new LocationClient(getApplicationContext()); 
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);     
		mVibrator =(Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        //init test
        String wt = SysPreference.getInstance(this).isWorkTestModel();
        // An empty stored mode means none was chosen yet, so the manifest meta-data "version"
        // decides it once: "test" stores "2", "simulated" stores "1", and anything else or missing
        // stores "0"; later launches keep the stored value.
        if(wt.length() < 1){
            String v = Utils.getMetaDataValue(MyApplication.getInstance(), "version", "");
            if("test".equals(v)){
                SysPreference.getInstance(this).setWorkTestModel("2");
            }else if("simulated".equals(v)){
                SysPreference.getInstance(this).setWorkTestModel("1");
            }else{
                SysPreference.getInstance(this).setWorkTestModel("0");
            }
        }

        SDKInitializer.initialize(this);
        
		super.onCreate();

        // Runs after super.onCreate, so a crash in the earlier steps is not reported through ACRA.
        ACRA.init(this);
	}

private boolean iflogin = false;
// -1 is the value before any setDestactivityid call.
private int destactivityid = -1;

    public  boolean  isIflogin() {
        return iflogin;
    }

    public void setIflogin(boolean iflogin) {
        this.iflogin = iflogin;
    }

    public int getDestactivityid() {
        return destactivityid;
    }

    public void setDestactivityid(int destactivityid) {
        this.destactivityid = destactivityid;
    }
}
