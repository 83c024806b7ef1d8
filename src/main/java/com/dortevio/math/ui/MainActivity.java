/*
 * Main screen that hosts three bottom-tab fragments in one container and switches between them by
 * hiding and showing, never removing. On every resume it rebuilds the login state from the JSON
 * stored in mvUtils, asks the view model for dictionaries, key config, prepare counts, user info
 * and a version check, and stops any running lesson preparation service. Results come back through
 * LiveData observers and ViewAction callbacks, while LiveEventBus messages handle logout, login
 * expiry and the end of preparation time. A newer server version opens an update dialog that leads
 * to a permission check, an APK download into the external cache and installation. loginNiceModel,
 * mCurrentTab, tempTab and the mvUtils keys are the state shared across these paths.
 */
package com.dortevio.math.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dortevio.math.R;
import com.dortevio.math.adapter.BottomTabAdapter;
import com.dortevio.math.databinding.ActivityMainBinding;
import com.dortevio.math.model.DictData;
import com.dortevio.math.model.LoginNiceModel;
import com.dortevio.math.model.UserModel;
import com.dortevio.math.model.VersionModel;
import com.dortevio.math.service.PrepareLessonsService;
import com.dortevio.math.ui.fragment.AiChatFragment;
import com.dortevio.math.ui.fragment.CourseScheduleFragment;
import com.dortevio.math.ui.fragment.HomeFragment;
import com.dortevio.math.ui.fragment.MeFragment;
import com.dortevio.math.ui.widget.ChooseCourseDialog;
import com.dortevio.math.ui.widget.ConfirmDialog;
import com.dortevio.math.ui.widget.CurrencyDialog;
import com.dortevio.math.utils.ActivityManager;
import com.dortevio.math.utils.FileUtils;
import com.dortevio.math.utils.HttpConstant;
import com.dortevio.math.utils.InstallUtil;
import com.dortevio.math.utils.JsonUtils;
import com.dortevio.math.utils.MVUtils;
import com.dortevio.math.utils.PermissionChecker;
import com.dortevio.math.utils.ServiceStatusUtils;
import com.dortevio.math.utils.ThreadUtils;
import com.dortevio.math.utils.ToastUtil;
import com.dortevio.math.vm.MainVM;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import me.jessyan.autosize.internal.CustomAdapt;

/**
 * The Hilt_MainActivity base performs the injection for this entry point, so mvUtils can be used
 * once super.onCreate has returned.
 */
@AndroidEntryPoint
public class MainActivity extends Hilt_MainActivity<MainVM, ActivityMainBinding> implements MainVM.ViewAction, CustomAdapt {
    /**
     * Holds the same value as Activity.RESULT_OK, and references inside this class resolve to this
     * field.
     */
    private final static int RESULT_OK = -1;
    /**
     * Key-value store shared by the whole screen. The keys used here are UPDATE_SHOW, LOGINMODEL,
     * ACCESSTOKEN, USERINFO, COURSELANGUAGETYPE, CONFIGKEY, MAXPERPARECOUNT and
     * course_language_type.
     */
    @Inject
    MVUtils mvUtils;
    private HomeFragment homeFragment;
    private MeFragment meFragment;
    private FragmentTransaction fragmentTransaction;
    /**
     * The list index is the tab position (0 home, 1 schedule, 2 me), and both setShowFragment and
     * the bottom adapter rely on this order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private BottomTabAdapter bottomTabAdapter;
    /**
     * -1 means nothing is shown yet, so the first setShowFragment(0) gets past its same-tab check.
     */
    private int mCurrentTab = -1;
    /**
     * Tab the user asked for before logging in, reopened by setData after login. 0 means nothing
     * is pending, which is enough because only tab 1 is gated.
     */
    private int tempTab = 0;
    private Context context;
    /**
     * Null means logged out. setData fills it from stored JSON, and the logout and expiry events
     * clear it. It gates the schedule tab and several navigation buttons.
     */
    private LoginNiceModel loginNiceModel;
    private CurrencyDialog currencyDialog;
    private ProgressDialog progressDialog;
    private CourseScheduleFragment scheduleFragment;
    private AiChatFragment aiChatFragment;
    private String apkPath;
    private ChooseCourseDialog chooseCourseDialog;
    private ConfirmDialog confirmDialog;

    private String[] RequiredPermissions = null;
    protected PermissionChecker permissionChecker = new PermissionChecker();

    private CountDownTimer mTimeCountDownTimer;
    /**
     * Countdown length in milliseconds. Each timer tick lowers it by 1000, and the exit dialog
     * text is built from it.
     */
    private int countDownTime = 5000;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model and the binding must be set up before initData, which uses both vm and
        // view.
        bindVM(MainVM.class, true);
        bindViewDataBinding(ActivityMainBinding.inflate(getLayoutInflater()));
        setLightStatus();
        //用于控制版本更新弹窗是否显示
        mvUtils.put("UPDATE_SHOW", true);
        initData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding here is what lets permissionChecker fire the callback passed to
        // verifyPermissions.
        permissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 验证权限
     *
     * @param needDownload
     */
    private void checkPermissions(boolean needDownload) {
        // Below API 33 the storage permissions are requested together with the camera. From 33 on,
        // only the camera is requested.
        if (Build.VERSION.SDK_INT < 33) {
            RequiredPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else {
            RequiredPermissions = new String[]{Manifest.permission.CAMERA};
        }
        // The granted branch runs only when every listed permission is granted. A denial does
        // nothing, so no update is downloaded.
        permissionChecker.verifyPermissions(this, RequiredPermissions, new PermissionChecker.VerifyPermissionsCallback() {
            @Override
            public void onPermissionAllGranted() {
                if (needDownload) {
                    // Cleared before the download starts so the update dialog is not offered again
                    // on the next resume.
                    mvUtils.put("UPDATE_SHOW", false);
                    downloadVersion();
                }
            }

            @Override
            public void onPermissionDeny(String[] permissions) {
            }
        });
    }

    private void initData() {
        // Must come first, because initBottomView and the observers below all use context.
        context = this;
        homeFragment = HomeFragment.newInstance();
        scheduleFragment = CourseScheduleFragment.newInstance();
        meFragment = MeFragment.newInstance();
        // Clearing first keeps the list at exactly three entries in tab order.
        fragments.clear();
        fragments.add(homeFragment);
        fragments.add(scheduleFragment);
        fragments.add(meFragment);
        initBottomView();

        setShowFragment(0);
        // Passing false only asks for the permissions. No download follows the grant.
        checkPermissions(false);

        // All bus and LiveData observers are tied to this activity's lifecycle, so they stop
        // delivering once it is destroyed.
        LiveEventBus.get("MSG_LOGIN_OUT", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                loginNiceModel = null;
            }
        });
        LiveEventBus.get("MSG_EXIT_PREPARATION", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                ToastUtil.showShort(context, "备课时长已用尽");
                ActivityManager.finishAllActivitiesExcept(MainActivity.class);
            }
        });
        // Clears the stored session keys and broadcasts MSG_LOGIN_OUT, which also reaches the
        // logout observer above. After 1500 ms it returns to the home tab and opens the login
        // screen.
        LiveEventBus.get("MSG_LOGIN_EXPIRED").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                loginNiceModel = null;
                ToastUtil.showShort(context, "登录过期，请重新登录");
                mvUtils.put("LOGINMODEL", "");
                mvUtils.put("ACCESSTOKEN", "");
                mvUtils.put("USERINFO", "");
                mvUtils.put("COURSELANGUAGETYPE", "");
                LiveEventBus.get("MSG_LOGIN_OUT").post("");
                ThreadUtils.postOnUiThreadDelayed(() -> {
                    Log.d("loginExpired", "loginExpired");
                    // The adapter highlight is set first, then the fragment. setShowFragment(0)
                    // does nothing if home is already showing.
                    bottomTabAdapter.setCurrentPos(0);
                    setShowFragment(0);
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    // 清除登录页之上的活动并复用已有的登录页实例
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }, 1500);

            }

        });
        vm.versionModelMutableLiveData.observe(this, new Observer<VersionModel>() {
            @Override
            public void onChanged(VersionModel model) {
                // A null value is ignored, so the dialog appears only for real results.
                if (model == null) return;

                // The dialog appears only when the server's version number is greater than the
                // installed version code. An equal or older version shows nothing.
                if (model.getVersion() > InstallUtil.getVersionCode(context)) {
                    //是否标记为强制更新: 标记位1:强制更新，其他值则选择更新
                    boolean isForce = model.getIsForce() == 1 ? true : false;

                    // The final argument is true only for an optional update.
                    currencyDialog = CurrencyDialog.newInstence(MainActivity.this, "下载最新版本", model.getDes(), "开始下载", new CurrencyDialog.onSureListener() {
                        @Override
                        public void onSureClick() {
                            checkPermissions(true);
                        }
                    }, !isForce);
                    currencyDialog.setOnCancelListener(new CurrencyDialog.onCancelListener() {
                        @Override
                        public void onCancelClick() {
                            mvUtils.put("UPDATE_SHOW", false);
                        }
                    });
                    currencyDialog.show(getSupportFragmentManager(), CurrencyDialog.class.getSimpleName());

                    // Cancelability is applied after show, so a forced update cannot be dismissed
                    // by back or an outside tap.
                    if (isForce) {
                        currencyDialog.setCancelable(false);
                    } else {
                        currencyDialog.setCancelable(true);
                    }
                }
            }
        });

        vm.keyConfig.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // An empty key is not stored, so the previous CONFIGKEY is kept.
                if (!TextUtils.isEmpty(s)) {
                    mvUtils.put("CONFIGKEY", s);
                }
            }
        });

        vm.maxPerpareCount.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer s) {
                // The value is stored and then rebroadcast so that other screens receive it.
                mvUtils.put("MAXPERPARECOUNT", s);
                LiveEventBus.get("MSG_MAX_PREPARE_COUNT").post(s);
            }
        });

    }

    private void initBottomView() {
        bottomTabAdapter = new BottomTabAdapter(context);
        // Three columns put the three tabs side by side in one row.
        GridLayoutManager lLayoutManager = new GridLayoutManager(context, 3);
        lLayoutManager.setOrientation(RecyclerView.VERTICAL);
        view.bottomNavigationBar.setLayoutManager(lLayoutManager);
        view.bottomNavigationBar.setAdapter(bottomTabAdapter);
        bottomTabAdapter.setOnItemClick(position -> {
            // Tapping the current tab does nothing.
            if (position == mCurrentTab) {
                return;
            }
            // The schedule tab needs a login. The tab is remembered in tempTab and the login
            // screen opens, and setData switches to it on return once LOGINMODEL is present.
            if (position == 1) {//点击课程
                if (loginNiceModel == null) {//未登录，先登录
                    tempTab = position;
                    toLogin();
                    return;
                }
            }
            bottomTabAdapter.setCurrentPos(position);
            setShowFragment(position);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including coming back from the login screen.
        setData();
        boolean isRunning = ServiceStatusUtils.getServiceRunningStatus(this);
        // If the preparation service is flagged as running, coming back here stops it and clears
        // the flag.
        if (isRunning) {
            ServiceStatusUtils.setServiceRunningStatus(this, false);
            PrepareLessonsService.stopService(context);
            ToastUtil.showShort(context, "备课退出");
        }

    }

    /**
     * Rebuilds the login state from stored JSON and then refreshes the server data. For example, a
     * logged-out tap on tab 1 sets tempTab to 1; on return with LOGINMODEL stored, the JSON is
     * parsed, tab 1 is shown and tempTab goes back to 0.
     */
    void setData() {
        String loginNiceJson = mvUtils.getString("LOGINMODEL");
        if (TextUtils.isEmpty(loginNiceJson)) {
            // With no stored login this only refreshes the highlight, because setShowFragment
            // returns early when the tab matches mCurrentTab.
            bottomTabAdapter.setCurrentPos(mCurrentTab);
            setShowFragment(mCurrentTab);
        } else {
            try {
                loginNiceModel = JsonUtils.jsonToObject(loginNiceJson, LoginNiceModel.class);
                // 登录前点击的标签，登录后打开
                if (tempTab != 0 && loginNiceModel != null) {
                    bottomTabAdapter.setCurrentPos(tempTab);
                    setShowFragment(tempTab);
                    tempTab = 0;
                }
            } catch (JsonUtils.JsonException e) {
                e.printStackTrace();
            } finally {
                // In finally, so these requests are made even when the stored JSON fails to parse.
                vm.mappingKey(context);
                vm.mappingPrepareCount(context);
                vm.getUserInfo(context);
            }
        }
        // These four dictionaries are queried on every resume, whether or not the user is logged
        // in.
        vm.queryDict(context, "course_language_type");//课程
        vm.queryDict(context, "sys_notice_channel");//渠道
        vm.queryDict(context, "workflow_process_type");
        vm.queryDict(context, "time_classify");//时间分类
        // Only while UPDATE_SHOW is still true.
        if (mvUtils.getBoolean("UPDATE_SHOW")) {
            vm.checkVersion(context);
        }
    }

    /**
     * 此方法用于界面的选择显示
     * 显示选中的fragment隐藏其它的fragment
     */
    public void setShowFragment(int position) {
        //如果点击的是相同项就不切换
        if (mCurrentTab == position) {
            return;
        }

        // Updated before the transaction is built, and the loop below relies on the new index.
        mCurrentTab = position;
        //开启事务
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Every fragment already added is hidden, and none is removed, so each fragment keeps its
        // state across tab switches.
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {//如果当前的Fragment已经添加了，那么我们将其隐藏
                fragmentTransaction.hide(fragment);
            }
        }

        // For the first call with position 0, nothing has been added yet, so no hides happen and
        // home is added to main_frame. A position outside 0 to 2 throws from fragments.get.
        Fragment currentFragment = fragments.get(mCurrentTab);
        if (currentFragment.isAdded()) {
            fragmentTransaction.show(currentFragment);
        } else {//把当前的Fragment添加到Activity布局文件中
            fragmentTransaction.add(R.id.main_frame, currentFragment);
        }
        //提交事务，允许状态丢失
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void err(String msg) {

    }

    @Override
    public void succ(String o) {

    }

    @Override
    public void selectCourseSuccess() {
        if (chooseCourseDialog != null && chooseCourseDialog.isShowing()) {
            chooseCourseDialog.dismiss();
        }
        LiveEventBus.get("MSG_CHANGE_COURSE").post("");
    }

    /**
     * 开始倒计时
     */
    private void startTimeCountdown() {
        // With the default 5000, the first tick shows 5 seconds and leaves the field at 4000. Each
        // later tick shows one second less.
        mTimeCountDownTimer = new CountDownTimer(countDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both the text update and the decrement happen only while confirmDialog
                        // exists.
                        if (confirmDialog != null) {
                            confirmDialog.setContent("退出倒计时：" + countDownTime / 1000 + "秒");
                            countDownTime = countDownTime - 1000;
                        }
                    }
                });

            }

            @Override
            public void onFinish() {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                ActivityManager.getInstance().exitApp();
            }
        };
        mTimeCountDownTimer.start();
    }

    @Override
    public void selectCourse(UserModel result) {
        if (loginNiceModel != null) {
            // Read from mvUtils under the same name that setData passes to queryDict.
            String courseLanguageTypes = mvUtils.getString("course_language_type");//总的课程
            String courseLanguageType = mvUtils.getLanguageTypeString();//上次选中的
            //如果为上次没有选中的课程
            if (!TextUtils.isEmpty(courseLanguageTypes) && TextUtils.isEmpty(courseLanguageType)) {
                try {
                    List<DictData> courses = JsonUtils.jsonToArray(courseLanguageTypes, DictData.class);
                    if (courses != null) {
                        String myCourses = result.getCourseLanguageTypes();//获取到的我的课程
                        if (!TextUtils.isEmpty(myCourses)) {
                            // Each code maps to the first dictionary entry with the same
                            // dictValue. Codes with no match are dropped, and "0" is skipped. For
                            // example, "1,2,4" against a dictionary holding 1 and 4 gives two
                            // entries, which opens the chooser.
                            String[] split = myCourses.split(",");
                            List<DictData> myCourseList = new ArrayList<>();
                            for (int i = 0; i < split.length; i++) {//1,2,4
                                if (split[i].equals("0")) continue;
                                for (int j = 0; j < courses.size(); j++) {
                                    if (split[i].equals(courses.get(j).getDictValue())) {
                                        myCourseList.add(courses.get(j));
                                        break;
                                    }
                                }
                            }
                            // Two or more courses open a chooser that cannot be cancelled. Exactly
                            // one course is picked automatically. None leads to the exit dialog.
                            if (myCourseList.size() > 1) {
                                chooseCourseDialog = new ChooseCourseDialog(MainActivity.this, myCourseList);
                                chooseCourseDialog.setOnConfirmListener(new ChooseCourseDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm(DictData dictData) {
                                        // The choice is stored locally before the view model is
                                        // asked to switch course.
                                        mvUtils.put("COURSELANGUAGETYPE", dictData.getDictValue());
                                        vm.changeCourse(context, dictData.getDictValue());
                                    }
                                });
                                chooseCourseDialog.setCancelable(false);
                                chooseCourseDialog.setTitle("选择课程");
                                chooseCourseDialog.setCancelView(false);
                                chooseCourseDialog.atShow();
                            } else if (myCourseList.size() == 1) {
                                DictData dictData = myCourseList.get(0);
                                mvUtils.put("COURSELANGUAGETYPE", dictData.getDictValue());
                                vm.changeCourse(context, dictData.getDictValue());
                            } else {
                                //退出应用，没有课程授权
                                showExitDialog();
                            }

                        } else {
                            //退出应用，没有课程授权
                            showExitDialog();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            ToastUtil.showShort(context, "您还未登录");
        }

    }


    /**
     * 退出弹窗
     */
    private void showExitDialog() {
        // The dialog is built only once. Building it also clears the stored session and broadcasts
        // MSG_LOGIN_OUT, so that happens only on the first call.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(context);
            confirmDialog.setTitle("暂未获取任何学科的授权，请联系管理员")
                    .setContent("退出倒计时：" + countDownTime / 1000 + "秒")
                    .setCancelGone();
            mvUtils.put("LOGINMODEL", "");
            mvUtils.put("ACCESSTOKEN", "");
            mvUtils.put("USERINFO", "");
            mvUtils.put("COURSELANGUAGETYPE", "");
            LiveEventBus.get("MSG_LOGIN_OUT").post("");
            confirmDialog.setCancelable(false);
            confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    confirmDialog.dismiss();
                    // Confirming exits at once, without waiting for the countdown.
                    ActivityManager.getInstance().exitApp();
                }
            });
        }
        if (!confirmDialog.isShowing()) {
            confirmDialog.atShow();
        }
        // Every call starts a new countdown, using whatever remains in countDownTime.
        startTimeCountdown();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes this activity together with the activities below it in the same task
            // that share its affinity. Returning true consumes the key.
            finishAffinity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void toQuestion(View v) {
        // FLAG_IGNORE_GLOBAL_SETTING plays the feedback even when haptics are turned off in system
        // settings.
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        if (loginNiceModel == null) {//未登录，先登录
            toLogin();
            return;
        }
        //题库
        Intent intent = new Intent(context, QuestionBankActivity.class);
        startActivity(intent);
    }

    public void toLogin(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        // Only opens the login screen when logged out. Otherwise the tap does nothing but the
        // haptic feedback.
        if (loginNiceModel == null) {//未登录，先登录
            toLogin();
        }
    }

    private void toLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
    }

    public void toSetting(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        //设置
        Intent intent = new Intent(context, SettingActivity.class);
        startActivity(intent);
    }

    public void toMyTaskActivity(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        if (loginNiceModel == null) {//未登录，先登录
            toLogin();
            return;
        }
        //我的工作任务
        Intent intent = new Intent(context, MyTaskActivity.class);
        startActivity(intent);
    }

    /**
     * Unlike the other handlers here, this one opens its screen without checking login.
     */
    public void toTeacherCommissionActivity(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);

        //我的委任列表
        Intent intent = new Intent(context, TeacherCommissionActivity.class);
        startActivity(intent);

    }


    private void downloadVersion() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress_drawable));
        progressDialog.setMessage(getString(R.string.downloading));
        // Stays indeterminate until the first progress update, which arrives only when the server
        // reports a content length.
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

        // Any earlier APK at this path is deleted first, so the download writes a fresh file.
        apkPath = FileUtils.getExternalCachePath(context).concat("/").concat("konwledge.apk");
        File apkFile = new File(apkPath);
        if (apkFile.exists()) apkFile.delete();
        final DownloadTask downloadTask = new DownloadTask(context);
        // Requires that the version observer has already received a non-null model. The download
        // URL is HttpConstant.APK_URL with the file path appended directly.
        String filePath = vm.versionModelMutableLiveData.getValue().getFilePath();
        downloadTask.execute(HttpConstant.APK_URL + filePath);
        progressDialog.setOnCancelListener(dialog -> downloadTask.cancel(true));
    }

    /**
     * With AutoSize's CustomAdapt, returning false scales the layout by screen height, and
     * getSizeInDp gives the 640 dp design height.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 640f;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the preparation service and dismisses open dialogs. The countdown is cancelled so
        // it cannot call exitApp after this activity is gone.
        PrepareLessonsService.stopService(MainActivity.this);
        if (currencyDialog != null) currencyDialog.dismiss();
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        if (chooseCourseDialog != null && chooseCourseDialog.isShowing())
            chooseCourseDialog.dismiss();
        if (mTimeCountDownTimer != null) {
            mTimeCountDownTimer.cancel();
            mTimeCountDownTimer = null;
        }
    }

    /**
     * Holds a partial wake lock while it downloads into apkPath. The result is null for success or
     * cancellation and an error message otherwise.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        private WeakReference<Context> context;
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context context) {
            this.context = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) context.get().getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen is off, so the download
            // can continue.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // Any status other than 200 becomes the error message, and no file is written.
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                }
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                output = new FileOutputStream(apkPath);
                byte[] data = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // When cancelled, it returns null without finishing the file. AsyncTask then
                    // calls onCancelled instead of onPostExecute, so no install happens.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                return e.toString();
            } finally {
                // The streams and the connection are released on every path, including early
                // returns and exceptions.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The first update switches the dialog to a determinate 0 to 100 bar.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            mWakeLock.release();
            progressDialog.dismiss();
            // A non-null result is shown as a message. Null means the file is complete and the APK
            // is handed to the installer.
            if (result != null)
                toast(result);
            else
                InstallUtil.installApk(apkPath);
        }
    }
}
