/*
 * Returns the installed version name with an A prefix; if the app's own package is not found, that
 * becomes an unchecked exception.
 */
package br.com.welvivex.passenger.drivermachine.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ManagerUtil {

	public static String getAppVersion(Context context) {
		try {
			return "A" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
