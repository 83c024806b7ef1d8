/*
 * Fills the standard identification entries into a parameter list for a call: interface tag,
 * package name, version code, user id, machine id and system version. Each entry is added only
 * when its name is absent, so values a caller already placed win.
 */
package com.dortevio.netcall;

import android.app.Application;
import android.text.TextUtils;

import com.selvotec.core.Param;
import com.selvotec.core.Params;
import com.selvotec.util.NetAppGetter;
import com.selvotec.util.NetAppVersion;
import com.selvotec.util.NetSystemVersion;
import com.selvotec.util.NetUserUtil;

public class NetCommonParams {
	public static void addCommonHeaders(NoahCall call, Params headers) {
		if (!headers.contains("interfaceTag")) {
			String interfaceTag = call.interfaceTag;
			// An empty tag on the call falls back to the application's label from the package
			// manager.
			if (TextUtils.isEmpty(interfaceTag)) {
				Application app = NetAppGetter.get();
				interfaceTag = app.getPackageManager()
						.getApplicationLabel(app.getApplicationInfo())
						.toString();
			}

			headers.add(new Param("interfaceTag",
					interfaceTag, true));
		}
		if (!headers.contains("appTag")) {
			headers.add(new Param("appTag", NetAppGetter
					.get().getPackageName(), true));
		}
		if (!headers.contains("appVersion")) {
			headers.add(new Param("appVersion", String
					.valueOf(NetAppVersion.getVersionCode()),
					true));
		}
		if (!headers.contains("userId")) {
			headers.add(new Param("userId", NetUserUtil
					.getUserId(), true));
		}
		if (!headers.contains("machineNo")) {
			headers.add(new Param("machineNo",
					NoahCall.getMachineId(), true));
		}

		if (!headers.contains("sysVer")) {
			headers.add(new Param("sysVer",
					NetSystemVersion.getVersion(), true));
		}
	}
}
