package com.belmelia.xdx;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests for the Bluetooth scan. A request code below 100 is the index of
 * one permission in PERMISSIONS; 100 asks for all of them at once.
 */
public class PermissionUtils {

	public static final int CODE_MULTI_PERMISSION = 100;

	private static final String[] PERMISSIONS = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION };

	public interface PermissionGrant {
		void onPermissionGranted(int requestCode);
	}

	/**
	 * Asks for the permissions not granted yet, or calls the grant with 100 at once when none is
	 * missing.
	 */
	public static void requestMultiPermissions(Activity activity, PermissionGrant grant) {
		List<String> missing = new ArrayList<String>();
		for (String permission : PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
				missing.add(permission);
		}
		if (missing.isEmpty())
			grant.onPermissionGranted(CODE_MULTI_PERMISSION);
		else
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), CODE_MULTI_PERMISSION);
	}

	public static void requestPermission(Activity activity, int requestCode, PermissionGrant grant) {
		String permission = PERMISSIONS[requestCode];
		if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED)
			grant.onPermissionGranted(requestCode);
		else
			ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
	}

	/**
	 * Calls the grant with the request code only when every permission asked for was granted.
	 */
	public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults, PermissionGrant grant) {
		if (grantResults.length == 0)
			return;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED)
				return;
		}
		grant.onPermissionGranted(requestCode);
	}
}
