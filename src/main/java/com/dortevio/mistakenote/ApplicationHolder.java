/*
 * Process-wide singleton holding the application context and cache, and loading an optional
 * key-value config file from external storage. init stores the context, gets the cache, creates a
 * MyHandlerThread and reads the config. getContext and getCache first call ensureInit, which calls
 * MyApplication.onCreate when no context has been stored yet. readConfigAndSetting pushes the
 * parsed values into Resource and Constants and copies the raw strings into the static
 * mConfigApiMap.
 */
package com.dortevio.mistakenote;

import android.content.Context;
import android.os.Environment;

import com.dortevio.mistakenote.constant.Resource;
import com.dortevio.mistakenote.model.ACache;
import com.dortevio.mistakenote.model.MyHandlerThread;
import com.dortevio.mistakenote.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ApplicationHolder {
    private static final String TAG = "dortevio" + "." + "ApplicationHolder";

    private ACache mCache;
    private Context mContext;

    private static ApplicationHolder mInstance = null;

    private static final String mCfgFileName = "mistakenote.cfg";
    private static final String KEY_IS_SHOW_LOG = "is_show_log";
    private static final String KEY_IS_TEST_ENV = "is_test_env";
    public static Map<String, String> mConfigApiMap = new HashMap<String, String>();

    private ApplicationHolder() {
    }

    /**
     * Double-checked locking creates the instance once; after that the outer check returns without
     * taking the lock.
     */
    public static ApplicationHolder getInstance() {
        if (mInstance == null) {
            synchronized (ApplicationHolder.class) {
                if (mInstance == null) {
                    mInstance = new ApplicationHolder();
                }
            }
        }

        return mInstance;
    }

    public void init(Context context) {
        this.mContext = context;
        this.mCache = ACache.get(context);
        new MyHandlerThread();
        readConfigAndSetting();
    }

    public Context getContext() {
        ensureInit();
        return this.mContext;
    }

    public ACache getCache() {
        ensureInit();
        return this.mCache;
    }

    /**
     * The knowledge app does not call MyApplication.onCreate at start, so the mistake-book setup runs
     * here on first use instead.
     */
    private void ensureInit() {
        if (this.mContext == null) {
            android.app.Application app = com.dortevio.mistakenote.util.ApplicationGetter.get();
            if (app != null) {
                MyApplication.onCreate(app);
            }
        }
    }

    public void readConfigAndSetting() {
        Properties props = new Properties();
        String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        try {
            // The file sits at the external storage root. If it is absent, the FileInputStream
            // constructor throws and the catch prints the trace, so Resource, Constants and
            // mConfigApiMap all keep their previous values.
            InputStream in = new BufferedInputStream(new FileInputStream(new File(externalPath, mCfgFileName)));
            try {
                props.load(in);
            } finally {
                // The finally block closes the stream even when load throws; that exception still
                // reaches the outer catch.
                in.close();
            }
            String is_show_log = props.getProperty(KEY_IS_SHOW_LOG);
            // Boolean.valueOf returns true only for "true" in any letter case, so a missing key
            // (null) or any other text gives false.
            boolean isShowLog = Boolean.valueOf(is_show_log);
            Resource.updateShowLogValue(isShowLog);

            // Only is_test_env and is_show_similarity have a "false" default; for the other keys a
            // missing entry is stored in the map as null.
            String is_test_env = props.getProperty(KEY_IS_TEST_ENV, "false");
            boolean isTestEnv = Boolean.valueOf(is_test_env);

            String is_show_similarity = props.getProperty("is_show_similarity", "false");

            String host = props.getProperty("host");
            String picBeaHost = props.getProperty("picBeaHost");
            String printDeep = props.getProperty("printDeep");

            boolean isShowSimilarity = Boolean.valueOf(is_show_similarity);
            int printDeepInt = Utils.getInt(printDeep);
            String similarTopicSettingsKey = "similarTopicSettings";
            Resource.updateUrl(isTestEnv, host, picBeaHost, printDeepInt, isShowSimilarity);

            String MISTAKEQUESTION_BASE_URL = props.getProperty("MISTAKEQUESTION_BASE_URL");
            // The constant is overwritten only when Utils.isNullOrNil is false for the value;
            // otherwise the existing URL stays.
            if (!Utils.isNullOrNil(MISTAKEQUESTION_BASE_URL)) {
                com.dortevio.constants.Constants.MISTAKEQUESTION_BASE_URL = MISTAKEQUESTION_BASE_URL;
            }
            // Cleared only after the file has loaded and Resource has been updated, so any earlier
            // exception leaves the old map entries in place.
            mConfigApiMap.clear();
            putToMap(mConfigApiMap, KEY_IS_SHOW_LOG, is_show_log);
            putToMap(mConfigApiMap, KEY_IS_TEST_ENV, is_test_env);
            putToMap(mConfigApiMap, "host", host);
            putToMap(mConfigApiMap, "printDeep", printDeep);
            putToMap(mConfigApiMap, "is_show_similarity", is_show_similarity);
            putToMap(mConfigApiMap, "MISTAKEQUESTION_BASE_URL", MISTAKEQUESTION_BASE_URL);
            putToMap(mConfigApiMap, "picBeaHost", picBeaHost);

            String similarTopicSettings = props.getProperty(similarTopicSettingsKey);
            putToMap(mConfigApiMap, similarTopicSettingsKey, similarTopicSettings);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the put when the map is null or Utils.isNullOrNil is true for the key; a null value is
     * still stored, because HashMap accepts null values.
     */
    public void putToMap(Map<String, String> map, String key, String value) {
        if (map != null && !Utils.isNullOrNil(key)) {
            map.put(key, value);
        }
    }

}
