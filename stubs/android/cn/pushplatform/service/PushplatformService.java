// Stand-in for the push SDK's service cn.pushplatform.service.PushplatformService: createIntent builds an
// explicit intent for the service class the manifest names in the application meta-data
// SERVICE_NAME. The push server is not rebuilt, so the service itself does nothing.
package cn.pushplatform.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.pushplatform.data.Utils;

public class PushplatformService extends Service {

	public static Intent createIntent(Context context) throws ClassNotFoundException {
		String name = Utils.getMetaDataValue(context, "SERVICE_NAME", "");
		return new Intent(context, Class.forName(name));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
