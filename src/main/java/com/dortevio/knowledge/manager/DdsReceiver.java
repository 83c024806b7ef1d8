/*
 * Merges courseware paths from a download broadcast into a list stored in MMKV, then tells
 * listeners about the new list. Each matching broadcast reads the stored JSON list, appends any
 * new paths and writes the list back before notifying.
 */
package com.dortevio.knowledge.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.network.http.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class DdsReceiver extends BroadcastReceiver {
    private List<String> dianDuPathList;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            KLog.e("hjl-test", "-------接收到广播-------");
            String action = intent.getAction();
            if ("com.dortevio.nss.download.dds".equals(action)) {
                String path = intent.getStringExtra("path_dds");

                String dainDuPathList = (String) MMKVUtils.get("diandukejianpathlist", "");
                if (!TextUtils.isEmpty(dainDuPathList)) {
                    dianDuPathList = (ArrayList<String>) GsonHelper.fromJsonToList(dainDuPathList, String[].class);

                } else {
                    dianDuPathList = new ArrayList<String>();
                }

                if (!TextUtils.isEmpty(path)) {
                    // The extra holds paths joined by ';'. Example: a stored ["a"] and an extra of
                    // "a;b;b" give ["a","b"], because each piece is checked after earlier pieces
                    // have been added.
                    String[] dianduBookPath = path.split(";");
                    for (int i = 0; i < dianduBookPath.length; i++) {
                        if (!dianDuPathList.contains(dianduBookPath[i])) {
                            dianDuPathList.add(dianduBookPath[i]);
                        }
                    }
                }

                // The list is written and sent even when the extra is empty, so listeners then get
                // the stored list unchanged. They receive the JSON text, not the raw extra.
                String pathListStr = GsonHelper.toJson(dianDuPathList);
                MMKVUtils.put("diandukejianpathlist", pathListStr);
                DDsReceiverManager.getInstance().notifyDDsPath(pathListStr);

            }
        }
    }
}
