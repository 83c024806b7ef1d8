/*
 * Collects user profile values from several sources: a personal-info content provider for the
 * district name, WifiManager for Wi-Fi addresses, UserInfo for names and places, KnowledgeConfig
 * for user id, stage and grade, and string arrays for display text. Each method is static and
 * stateless. Each UserInfo-based getter builds a fresh UserInfo from the given context on every
 * call.
 */
package com.dortevio.knowledge.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.usercenter.UserInfo;

public class UserInfoUtil {

    /**
     * 用户信息表的uri
     */
    public final static Uri CONTENT_URI = Uri.parse("content://com.dortevio.provider.personalinfo/personalinfo");

    /**
     * 获取区域中文名称
     *
     * @param context
     * @return
     */
    public static String getDistrictName(Context context) {
        // Returns "" when the context or resolver is null, when the query gives no cursor, or when
        // it gives no rows.
        String value = "";
        if (context == null) {
            return value;
        }
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return value;
        }
        String[] projection = new String[]{"district_name"};
        String selection = null;
        String[] selectionArgs = null;
        // No selection is applied, so the district is read from the provider's first row only.
        Cursor cursor = resolver.query(CONTENT_URI, projection, selection, selectionArgs, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getString(cursor.getColumnIndex("district_name"));
            }
            cursor.close();
        }
        return value;
    }


    /**
     * 获取netMac
     *
     * @return
     */
    public static String getNetMac(Context context) {
        String netMac = "";
        // Returns the connected access point's BSSID, not this device's address. It is "" when
        // Wi-Fi is off or the manager is null, and per the Android API the BSSID may be null when
        // no network is connected.
        final WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null && wifi.isWifiEnabled()) {
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            netMac = wifiInfo.getBSSID();
        }
        return netMac;
    }

    /*
     * 获取当前设备的MAC地址（存在于设备通过WiFi连接到远程AP的过程中）
     * <p/>
     * 需添加权限: <uses-permission android:name="android.permission.ACCESS_WIFI_STATE" />
     *
     * @param context
     */
    public static String getLocalMac(Context context) {
        String localMac = "";
        final WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null && wifi.isWifiEnabled()) {
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            // Reads this device's own Wi-Fi adapter MAC, but only while Wi-Fi is enabled;
            // otherwise "" is returned.
            localMac = wifiInfo.getMacAddress();
        }
        return localMac;
    }


    public static String getUserId(Context mContext) {
        UserInfo userConfig = new UserInfo(mContext);

        // The id comes from KnowledgeConfig, not from the UserInfo built above.
        String user_id = KnowledgeConfig.getInstance().getUserId();

        return user_id;
    }


    public static String getUser_flag(Context context) {
        UserInfo user_config = new UserInfo(context);
        return user_config.getUser_flag();
    }

    public static String getUserName(Context context) {
        UserInfo user_config = new UserInfo(context);
        return user_config.getUserName();
    }

    public static String getProvinceName(Context context) {
        UserInfo user_config = new UserInfo(context);
        return user_config.getProvinceName();
    }

    public static String getCityName(Context context) {
        UserInfo user_config = new UserInfo(context);
        return user_config.getCityName();
    }

    public static String getRealName(Context context) {
        UserInfo user_config = new UserInfo(context);
        return user_config.getRealName();
    }

    /**
     * 获取学段
     *
     * @param context
     * @return
     */
    public static int getEduStage(Context context) {
        UserInfo user_config = new UserInfo(context);
        // Stage 2 is the fallback when the configured stage id is null or not numeric. Example:
        // "3" gives 3, and "abc" logs the exception and gives 2.
        int result = 2;
        try {
            result = Integer.parseInt(KnowledgeConfig.getInstance().getEduStageId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 获取学段
     *
     * @param context
     * @return  参数从 1 --- 开始
     */
    public static String getEduStageText(Context context, int xdIndex) {
        String[] sp = context.getResources().getStringArray(R.array.studyphase);
        // xdIndex is 1-based: 1 reads element 0. A value of 0, or one above the array length,
        // throws ArrayIndexOutOfBoundsException.
        return sp[xdIndex - 1];
    }

    public static String getSubText(Context context) {
        String[] sp = context.getResources().getStringArray(R.array.sublist);
        // Subject ids are 1-based too, so subject 1 reads element 0 of the subject list.
        return sp[NetworkEnvironment.getSubjectId() - 1];
    }

    /**
     * 获取年级
     *
     * @param context
     * @return
     */
    public static String getGradeID(Context context) {
        // Returns the grade id string from KnowledgeConfig unchanged; it is not parsed or checked
        // here.
        return KnowledgeConfig.getInstance().getGradeId();
    }

    /**
     * 获取学制
     * @param context
     * @return
     */

    public static String getEduSystem(Context context) {
        UserInfo user_config = new UserInfo(context);
        return user_config.getEduSystem();
    }

    /**
     * 判断是否登录
     *
     * @param MContext
     * @return
     *         <p>
     *         flag: true 表示登录了  false 表示未登录
     */
    public static boolean isLogin(Context MContext) {
        return true;//始终视为已登录
    }
}
