// Stand-in for the push SDK's helper cn.pushplatform.data.Utils: only getMetaDataValue, which reads a
// value of the application's <meta-data> in the manifest.
package cn.pushplatform.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Utils {

	/** The application meta-data value named key, or defaultValue when there is none. */
	public static String getMetaDataValue(Context context, String key, String defaultValue) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (metaData != null && metaData.get(key) != null) {
				return metaData.get(key).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
}
