/*
 * Reacts to every broadcast it is registered for by logging the action and starting AutoRunService
 * when ServicesUtil reports it is not running. The boot and screen-unlock checks add nothing
 * beyond a log line.
 */
package com.pz.kd.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pz.kd.util.ServicesUtil;

public class BootReceiver extends BroadcastReceiver{
	@Override  
    public void onReceive(Context ctx, Intent intent) {
		Log.e("com.pz.kdforuser", "BootReceiver 接收到的广播："+intent.getAction());
		// 手机开机启动完毕后的广播  
        if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {  
        	Log.d("com.pz.kdforuser", "BootReceiver 手机开机了....");
        } 
        // 用户解锁屏幕的广播  
        if(Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {  
        }
        // Must stay equal to AutoRunService's fully qualified class name, or the running check no
        // longer refers to this service.
        String service_name = "com.pz.kd.service.AutoRunService";
        if(!ServicesUtil.isServiceRunning(ctx, service_name)){
        	Log.d("com.pz.kdforuser", "广播监听程序判断 AutoRunService线程启动开始");
        	//若AutoRunService服务没有启动，则启动该服务
        	Intent i = new Intent(ctx, AutoRunService.class);
    		ctx.startService(i);
        }
        else{
        	Log.d("com.pz.kdforuser", "广播监听程序判断 AutoRunService线程启动已启动，无需重复启动！");
        }
	}
}
