/*
 * Holds process-wide state for the app and keeps its own record of open activities. onCreate
 * stores the static instance and initialises storage and screen scaling. It then clears stored
 * key-value data once for version code 130, loads an optional environment file, restores the user
 * ids and binds a remote recommend service. A lifecycle listener pushes each created activity onto
 * mActivityStack, except the transition screens, and pops on destroy. The show, finish and clear
 * methods walk that stack from the top, finishing screens above a target and then starting the
 * next one; the mistake-book service is bound on each tracked creation and unbound when a destroy
 * leaves the stack empty.
 */
package com.dortevio.knowledge;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.Recommend.monitor.IRecommendAidlService;
import com.dortevio.baselib.BaseApplication;
import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.manager.MistakeBookServiceManager;
import com.dortevio.knowledge.mvvm.bean.DiagnoseResultParam;
import com.dortevio.knowledge.mvvm.bean.EnvironmentBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeRelationData;
import com.dortevio.knowledge.mvvm.bean.PersonalParamBean;
import com.dortevio.knowledge.mvvm.view.DiagnoseRecordActivity;
import com.dortevio.knowledge.mvvm.view.ExerciseActivity;
import com.dortevio.knowledge.mvvm.view.IntellDiagnosisActivity;
import com.dortevio.knowledge.mvvm.view.KnowledgeOutTransitionActivity;
import com.dortevio.knowledge.mvvm.view.KnowledgeRelationActivity;
import com.dortevio.knowledge.mvvm.view.KnowledgeRelationReviewActivity;
import com.dortevio.knowledge.mvvm.view.KnowledgeRelationTransition;
import com.dortevio.knowledge.mvvm.view.PersonalReviewActivity;
import com.dortevio.knowledge.mvvm.view.PersonalReviewActivityTransition;
import com.dortevio.knowledge.mvvm.view.SolveMethodTransition;
import com.dortevio.knowledge.mvvm.view.TestResultActivity;
import com.dortevio.knowledge.mvvm.view.TopicActivity;
import com.dortevio.knowledge.mvvm.view.WebViewActivity;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.DeviceUtils;
import com.dortevio.mistakenote.MyApplication;
import com.dortevio.netcall.NoahCall;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.http.RetrofitFactory;

import java.lang.reflect.Field;
import java.util.Stack;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;

import org.scilab.forge.jlatexmath.core.AjLatexMath;

/**
 * The static accessors return the instance stored in onCreate, so they yield null if called before
 * the application has been created.
 */
public class KnowledgeApplication extends BaseApplication {

    private ServiceConnection mConnection;
    /**
     * Null until onServiceConnected runs and again after a disconnect, so callers of
     * getPushService must handle null.
     */
    private IRecommendAidlService mPinfoService = null;
    /**
     * True only if bindService accepted the request; onTerminate unbinds only in that case, since
     * unbinding a connection that was never bound throws IllegalArgumentException.
     */
    private boolean bindflag;

    private static KnowledgeApplication sApplication;

    /**
     * Activities in creation order with the newest on top. Entries are compared by class name, not
     * by identity, so the pop and finish checks treat two instances of one screen class alike.
     */
    private Stack<Activity> mActivityStack = new Stack<>();

    private PackageInfo packageInfo;

    /**
     * Guard for the one-time clear in onCreate; it is reloaded from the stored flag so the clear
     * happens on one launch only.
     */
    private boolean isClearMMkv = false;

    private String systemVersion;
    private String mSystemProperties;
    private String[] version;
    private String mProductID;
    private String mProductName;
    /**
     * 省份
     */
    private String mProvince;
    /**
     * 城市
     */
    private String mCity;
    /**
     * 学段
     */
    private int mXueDuan;
    /**
     * Null unless the environment file exists and parses; getEnvironmentBean then hands out an
     * empty bean instead.
     */
    private EnvironmentBean environmentBean;

    @Override
    public void onCreate() {
        super.onCreate();

        KLog.e("--- KnowledgeApplication onCreate ---");

        // Set first so that getContext and the static getters work for everything initialised
        // below.
        sApplication = this;

        // The context must be in place before the lifecycle listener registered below starts
        // calling bindService on the manager.
        MistakeBookServiceManager.getInstance().setmContext(this);

        NoahCall.setHttpsBothAuthHost(
                "https://newresource.example",
                "https://newures.example",
                "https://knowledgeopenapimutal.example");

        initStage();
        registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
        AjLatexMath.init(this);

        RetrofitFactory.setContext(this);

        //MMKV数据存储初始化
        MMKVUtils.sInitMMKV(this);

        //屏幕尺寸适配
        AutoSize.checkAndInit(this);

        // For a value such as "X_Y" the split gives ["X", "Y"]; getSystemVersion returns the
        // second segment when there is one.
        systemVersion = DeviceUtils.readSystemVersion();
        version = systemVersion.split("_");
        packageCode();

        // One-time wipe: on version code 130, if the stored flag is still false, all stored
        // key-value data is cleared and the flag is written back as true, so later launches read
        // true and skip it. It runs after storage init but before initUserId, so on that first
        // launch the user ids are read from the emptied store.
        if (packageInfo != null
                && packageInfo.versionCode == 130
                && !isClearMMkv) {
            isClearMMkv = (boolean) MMKVUtils.get("CLEAR_MMKV_DATA", false);
            if (!isClearMMkv) {
                MMKVUtils.clear();
                MMKVUtils.put("CLEAR_MMKV_DATA", true);

                KLog.e("zcl--test", "-------MMkv数据清除完成----------");
            }
        }

        // The environment file is optional: an empty file is skipped, and read or parse failures
        // are printed and leave environmentBean null.
        if (NetworkEnvironment.isExistsFile()) {
            try {
                String proData = NetworkEnvironment.txt2String(NetworkEnvironment.getProFile());
                Log.d("zcl--test : ", proData);
                if (!TextUtils.isEmpty(proData)) {
                    environmentBean = GsonHelper.fromJson(proData, EnvironmentBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        initUserId();

        // The recommend service answers getPushService for KnowledgePush (the mvvm push path).
        bindPushService();

        String switcher =   "false";
        if (switcher.equalsIgnoreCase("true")) {
            MyApplication.onCreate(this);
        }

    }

    /**
     * 设置用户id
     */
    private void initUserId() {
        String userId = (String) MMKVUtils.get("key_user_id", "");
        String saveOriginUserId = (String) MMKVUtils.get("key_origin_user_id", "");
        KLog.w("init userId:" + userId + ", saveOriginUserId:" + saveOriginUserId);
        // Empty strings, which are the defaults when a key is missing, are skipped so the values
        // already in KnowledgeConfig are kept.
        if(!TextUtils.isEmpty(userId)) {
            KnowledgeConfig.getInstance().setUserId(userId);
        }
        if(!TextUtils.isEmpty(saveOriginUserId)) {
            KnowledgeConfig.getInstance().setSaveOriginUserId(saveOriginUserId);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Calling getResources here runs its font-scale check as soon as the configuration
        // changes.
        if (newConfig.fontScale != 1){//非默认值
            getResources();
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any non-default font scale switches AutoSize to ignore the system font scale; the flag
        // is only ever set to true here and is not reset when the scale returns to 1.
        if (resources.getConfiguration().fontScale!=1){//非默认值
            AutoSizeConfig.getInstance().setExcludeFontScale(true);
        }
        return resources;
    }

    private void packageCode() {
        PackageManager manager = this.getPackageManager();
        try {
            // On failure packageInfo stays null, which also skips the one-time clear in onCreate.
            packageInfo = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public PackageInfo getPackageInfo() {
        // Retries the lookup while packageInfo is null, so a failed first lookup does not stick.
        if (packageInfo == null) {
            try {
                PackageManager manager = this.getPackageManager();
                packageInfo = manager.getPackageInfo(this.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return packageInfo;
    }

    public EnvironmentBean getEnvironmentBean() {
        if (environmentBean == null) {
            environmentBean = new EnvironmentBean();

        }
        return environmentBean;
    }

    /**
     * Returns the second underscore-separated segment of the version read at startup; for example
     * "A_B" gives "B". If there is none it falls back to the system property and returns "" when
     * that also lacks a second segment. A non-empty fallback replaces version, so later calls
     * split that value instead.
     */
    public String getSystemVersion(){
        if (version.length > 1){
            return version[1];
        }
        String os = getSystemProperties("persist.noah.version");
        if (!TextUtils.isEmpty(os)){
            version = os.split("_");
            if (version.length > 1){
                return version[1];
            }
        }

        return "";
    }


    public String getProductID(){
        // Cached only once non-empty, so an empty result from DeviceUtils is fetched again on the
        // next call.
        if (TextUtils.isEmpty(mProductID)){
            mProductID = DeviceUtils.getProductID();
        }
        return mProductID;
    }

    public String getProductName() {
        // Same caching rule as getProductID.
        if (TextUtils.isEmpty(mProductName)) {
            mProductName = DeviceUtils.getProductName();
        }
        return mProductName;
    }


    public String getSystemProperties(String key){
        if (TextUtils.isEmpty(mSystemProperties)){
            mSystemProperties = DeviceUtils.getSystemProperties(key);
        }
        return mSystemProperties;
    }

    public String getProvince() {
        // Falls back to the stored location value while the field is empty. setProvince changes
        // only the in-memory field, so a non-empty value set there takes precedence over storage
        // for the life of the process.
        if (TextUtils.isEmpty(mProvince)) {
            mProvince = (String) MMKVUtils.get("MMKV_KEY_LOCATION_PROVICE", "");
        }
        return mProvince;
    }

    public void setProvince(String mProvince) {
        this.mProvince = mProvince;
    }

    public String getCity() {
        // Same fallback rule as getProvince, using the stored city key.
        if (TextUtils.isEmpty(mCity)) {
            mCity = (String) MMKVUtils.get("MMKV_KEY_LOCATION_CITY", "");
        }
        return mCity;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    private void bindPushService() {
        // The callbacks arrive on the main thread after bindService returns, so mPinfoService is
        // still null right after onCreate.
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mPinfoService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name,
                                           IBinder service) {
                mPinfoService = IRecommendAidlService.Stub.asInterface(service);
            }
        };
        Intent it = new Intent(
                "com.dortevio.pinfo.service.ACTION_RECOMMEND_SERVICE");
        // Setting the package makes the intent explicit, which the platform requires for
        // bindService.
        it.setPackage("com.dortevio.pinfo");

        // BIND_AUTO_CREATE starts the remote service if it is not running. The result only says
        // whether the bind was accepted, not that the service is connected yet.
        bindflag = bindService(it, mConnection, Context.BIND_AUTO_CREATE);
        Log.v("justin", "bindflag : " + bindflag);
    }

    private void initFont() {
        Typeface tfSongti = Typeface.createFromFile("/system/fonts/NoahDroidSansFallback.ttf");
        try {

            Field field = Typeface.class.getDeclaredField("SERIF");
            field.setAccessible(true);
            field.set(null, tfSongti);


            field = Typeface.class.getDeclaredField("MONOSPACE");
            field.setAccessible(true);
            field.set(null, tfSongti);


            field = Typeface.class.getDeclaredField("SANS_SERIF");
            field.setAccessible(true);
            field.set(null, tfSongti);


            field = Typeface.class.getDeclaredField("DEFAULT");
            field.setAccessible(true);
            field.set(null, tfSongti);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (bindflag && mConnection != null) {
            unbindService(mConnection);
        }
    }

    public IRecommendAidlService getPushService() {
        return mPinfoService;
    }

    public static Context getContext() {
        return sApplication;
    }

    public static KnowledgeApplication getApplication() {
        return sApplication;
    }

    /**
     * Reads live from KnowledgeConfig, so it reflects ids set by initUserId or later.
     */
    public String getUserInfoId() {
        return KnowledgeConfig.getInstance().getUserId();
    }

    /**
     * Returns the stage id held in KnowledgeConfig parsed as an int, not mXueDuan; a null or
     * non-numeric id makes Integer.parseInt throw NumberFormatException.
     */
    public int getXueDuan() {
        Log.d("zcl--test", "getXueDuan mXueDuan = " + mXueDuan);
        return Integer.parseInt(KnowledgeConfig.getInstance().getEduStageId());
    }

    public void initStage() {

        Log.d("zcl--test", "initStage mXueDuan = " + mXueDuan);

    }

    /**
     * The target screen is chosen by the stored FROM_SYNC value: the review value targets
     * KnowledgeRelationReviewActivity and any other value targets KnowledgeRelationActivity.
     * Working down from the top, each entry that is not the target is popped, and finished unless
     * it has showActivity's class. On reaching the target, showActivity is pushed and start is
     * called with an index. If the stack empties first, a fresh start is made and showActivity is
     * pushed at the end.
     */
    public void showMainKnowledgeFragment(Activity showActivity, KnowledgeRelationData data) {
        String appFrom = (String) MMKVUtils.get("FROM_SYNC", "");
        Log.d("zcl--test", "showMainKnowledgeFragment appFrom = " + appFrom);
        if (!TextUtils.isEmpty(appFrom) && appFrom.equals("KNOWLEDGE_REVIEW_FROM")) {
            while (!mActivityStack.empty()) {
                Activity mActivity = mActivityStack.peek();
                // Example, bottom to top [KnowledgeRelationReviewActivity, A, S], with S of
                // showActivity's class: S is popped but kept alive, A is finished and popped, the
                // review screen is found, S is pushed and start runs with 11.
                if (mActivity.getComponentName().getClassName().equals(KnowledgeRelationReviewActivity.class.getName())) {
                    mActivityStack.push(showActivity);

                    KnowledgeRelationReviewActivity.start(showActivity, 11);
                    return;
                } else {
                    if (!mActivity.getComponentName().getClassName().equals(showActivity.getComponentName().getClassName())) {
                        mActivity.finish();
                    }
                    mActivityStack.pop();
                }
            }

            // Reached only when no review screen was on the stack; control then falls through to
            // the push of showActivity at the end.
            KnowledgeRelationReviewActivity.start(showActivity, 9);

        } else {
            while (!mActivityStack.empty()) {
                Activity mActivity = mActivityStack.peek();
                if (mActivity.getComponentName().getClassName().equals(KnowledgeRelationActivity.class.getName())) {
                    mActivityStack.push(showActivity);

                    // When launched from com.dortevio.synclearning the stack is still trimmed and
                    // showActivity pushed, but no screen is started.
                    if (TextUtils.isEmpty(appFrom) || !appFrom.equals("com.dortevio.synclearning"))
                        KnowledgeRelationActivity.start(showActivity, data, 0);

                    return;
                } else {
                    if (!mActivity.getComponentName().getClassName().equals(showActivity.getComponentName().getClassName())) {
                        mActivity.finish();
                    }
                    mActivityStack.pop();
                }
            }
            // The stack emptied without finding a KnowledgeRelationActivity; the same caller check
            // as in the found case decides whether the fresh start runs.
            if (TextUtils.isEmpty(appFrom) || !appFrom.equals("com.dortevio.synclearning"))
                KnowledgeRelationActivity.start(showActivity, data);
        }
        mActivityStack.push(showActivity);
    }


    /**
     * Same trimming as the non-review branch of showMainKnowledgeFragment, except that the
     * caller's index is passed through when a KnowledgeRelationActivity is found and no caller
     * check is made.
     */
    public void showMainKnowledgeActivity(Activity showActivity, KnowledgeRelationData data, int index) {
        while (!mActivityStack.empty()) {
            Activity mActivity = mActivityStack.peek();
            if (mActivity.getComponentName().getClassName().equals(KnowledgeRelationActivity.class.getName())) {

                mActivityStack.push(showActivity);
                KnowledgeRelationActivity.start(showActivity, data, index);
                return;
            } else {
                if (!mActivity.getComponentName().getClassName().equals(showActivity.getComponentName().getClassName())) {
                    mActivity.finish();
                }
                mActivityStack.pop();
            }
        }

        KnowledgeRelationActivity.start(showActivity, data);

        mActivityStack.push(showActivity);
    }

    /**
     * Keeps only the topmost KnowledgeRelationActivity, finishes every older one and leaves other
     * screens in place. Example, bottom to top [K1, X, K2]: K2 is kept, X is kept and K1 is
     * finished, giving [X, K2].
     */
    public void finishMainKnowledgeActivity() {
        boolean flag = true;
        Stack<Activity> tempStack = new Stack<>();
        while (!mActivityStack.empty()) {
            Activity mActivity = mActivityStack.pop();

            if (KnowledgeRelationActivity.class.getName().equals(mActivity.getComponentName().getClassName())) {
                if (flag) {
                    flag = false;
                    tempStack.push(mActivity);
                } else {
                    mActivity.finish();
                }
            } else {
                tempStack.push(mActivity);
            }
        }

        // tempStack holds the entries in reverse, so popping it back restores the original
        // bottom-to-top order.
        while (!tempStack.empty()) {
            Activity mActivity = tempStack.pop();
            mActivityStack.push(mActivity);
        }
    }

    /**
     * Same trim-to-target pattern as showMainKnowledgeActivity, with PersonalReviewActivity as the
     * target.
     */
    public void showPersonRemarkFragment(Activity showActivity, PersonalParamBean param) {
        while (!mActivityStack.empty()) {
            Activity mActivity = mActivityStack.peek();
            if (mActivity.getComponentName().getClassName().equals(PersonalReviewActivity.class.getName())) {
                mActivityStack.push(showActivity);

                PersonalReviewActivity.start(showActivity, param);
                return;
            } else {
                if (!mActivity.getComponentName().getClassName().equals(showActivity.getComponentName().getClassName())) {
                    mActivity.finish();
                }
                mActivityStack.pop();
            }
        }

        PersonalReviewActivity.start(showActivity, param);

        mActivityStack.push(showActivity);
    }

    /**
     * Unlike the show methods above there is no target. Every entry is popped, and all except
     * those of showActivity's class are finished; DiagnoseRecordActivity is then started and
     * showActivity becomes the only entry.
     */
    public void showDiagnoseRecordActivity(Activity showActivity, DiagnoseResultParam param) {
        while (!mActivityStack.empty()) {
            Activity mActivity = mActivityStack.peek();
            if (!mActivity.getComponentName().getClassName().equals(showActivity.getComponentName().getClassName())) {
                mActivity.finish();
            }
            mActivityStack.pop();
        }

        DiagnoseRecordActivity.start(showActivity, param);

        mActivityStack.push(showActivity);
    }

    /**
     * Finishes every tracked activity of the six listed screen classes and keeps all others in
     * their original order.
     */
    public void clearBackGroundActivity() {
        Stack<Activity> tempStack = new Stack<>();
        while (!mActivityStack.empty()) {
            Activity mActivity = mActivityStack.peek();
            if (mActivity.getComponentName().getClassName().equals(KnowledgeRelationActivity.class.getName())) {
                mActivity.finish();
            } else if (mActivity.getComponentName().getClassName().equals(IntellDiagnosisActivity.class.getName())) {
                mActivity.finish();
            } else if (mActivity.getComponentName().getClassName().equals(ExerciseActivity.class.getName())) {
                mActivity.finish();
            } else if (mActivity.getComponentName().getClassName().equals(WebViewActivity.class.getName())) {
                mActivity.finish();
            } else if (mActivity.getComponentName().getClassName().equals(TestResultActivity.class.getName())) {
                mActivity.finish();
            } else if (mActivity.getComponentName().getClassName().equals(TopicActivity.class.getName())) {
                mActivity.finish();
            } else {
                tempStack.push(mActivity);
            }

            // Popped in every branch; finished entries are simply not pushed back onto tempStack.
            mActivityStack.pop();
        }
        while (!tempStack.empty()) {
            Activity mActivity = tempStack.pop();
            mActivityStack.push(mActivity);
        }
    }

    /**
     * Leaves showActivity as the only entry; other entries of its class are dropped from the stack
     * without being finished.
     */
    public void finishAllBackActivity(Activity showActivity) {
        while (!mActivityStack.empty()) {
            Activity mActivity = mActivityStack.peek();
            if (!mActivity.getComponentName().getClassName().equals(showActivity.getComponentName().getClassName())) {
                mActivity.finish();
            }
            mActivityStack.pop();
        }

        mActivityStack.push(showActivity);
    }


    private void showStackMsg() {
        Stack<Activity> tempStack = new Stack<>();
        while (!mActivityStack.empty()) {
            Activity mActivity = mActivityStack.pop();
            Log.d("zcl--test", "showStackMsg Name = " + mActivity.getComponentName().getShortClassName());
            tempStack.push(mActivity);
        }
        while (!tempStack.empty()) {
            Activity mActivity = tempStack.pop();

            mActivityStack.push(mActivity);
        }

    }

    /**
     * Ignores the five transition screens on creation, so they never enter the stack.
     */
    private class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            if (activity.getComponentName().getClassName().equals(KnowledgeRelationTransition.class.getName())) {
                return;
            } else if (activity.getComponentName().getClassName().equals(KnowledgeDetailTransition.class.getName())) {
                return;
            } else if (activity.getComponentName().getClassName().equals(PersonalReviewActivityTransition.class.getName())) {
                return;
            } else if (activity.getComponentName().getClassName().equals(SolveMethodTransition.class.getName())) {
                return;
            } else if (activity.getComponentName().getClassName().equals(KnowledgeOutTransitionActivity.class.getName())) {
                return;
            }

            // Called for every tracked creation, not just the first one.
            mActivityStack.push(activity);
            //service 跟具activity生命周期 进行属性绑定
            MistakeBookServiceManager.getInstance().bindService();
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

            // Only this one transition class returns early here. Destroying the other transition
            // screens falls through to the check below, which pops only when the top entry has the
            // same class.
            if (activity.getComponentName().getClassName().equals(KnowledgeRelationTransition.class.getName())) {
                return;
            }

            if (mActivityStack.empty()) {
                return;
            }

            // Only the top entry is checked. Destroying an activity lower in the stack, or one
            // already popped by the trimming methods, leaves the stack unchanged unless the top
            // entry happens to share its class.
            Activity mActivity = mActivityStack.peek();
            if (activity.getComponentName().getClassName().equals(mActivity.getComponentName().getClassName())) {
                mActivityStack.pop();
            }


            // An empty stack here means this destroy popped the last entry, because an already
            // empty stack returned above.
            if (mActivityStack != null && mActivityStack.size() == 0) {
                // knowledge activity 移除服务
                MistakeBookServiceManager.getInstance().unBindService();
            }


        }
    }

    public static KnowledgeApplication get() {
        return sApplication;
    }

    /**
     * True for stage 2 with subject id 1, 2 or 3, and for stage 3 with subject id 1, 2, 3, 7, 8, 9
     * or 10; every other stage returns false. getXueDuan and getSubjectId are called again for
     * each comparison, so both values are read fresh each time.
     */
    public static boolean isKnowledgeProEx() {
        if (KnowledgeApplication.getApplication().getXueDuan() == 2) {
            if (NetworkEnvironment.getSubjectId() == 1
                    || NetworkEnvironment.getSubjectId() == 2
                    || NetworkEnvironment.getSubjectId() == 3
            ) {
                return true;
            }
        } else if (KnowledgeApplication.getApplication().getXueDuan() == 3) {
            if (NetworkEnvironment.getSubjectId() == 1
                    || NetworkEnvironment.getSubjectId() == 2
                    || NetworkEnvironment.getSubjectId() == 3
                    || NetworkEnvironment.getSubjectId() == 8
                    || NetworkEnvironment.getSubjectId() == 9
                    || NetworkEnvironment.getSubjectId() == 7
                    || NetworkEnvironment.getSubjectId() == 10

            ) {
                return true;
            }
        }

        return false;
    }
}
