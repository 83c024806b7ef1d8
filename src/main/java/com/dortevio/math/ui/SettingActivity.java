/*
 * Shows a settings screen: the stored user's nickname, the installed version name and the label of
 * the current course language, plus handlers for the policy pages, version check, course change
 * and logout. Version results reach the LiveData observer set up in initData. When the server
 * version is newer than the installed version code, a dialog leads through a storage-permission
 * check to an AsyncTask that downloads an APK into the external cache and then installs it. The
 * courseLanguage field carries a label from the course dialog to changeCourseSuccess, and apkPath
 * is shared by downloadVersion and the download task.
 */
package com.dortevio.math.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dortevio.math.R;
import com.dortevio.math.databinding.ActivitySettingBinding;
import com.dortevio.math.model.DictData;
import com.dortevio.math.model.UserModel;
import com.dortevio.math.ui.widget.ChooseCourseDialog;
import com.dortevio.math.ui.widget.ConfirmDialog;
import com.dortevio.math.ui.widget.CurrencyDialog;
import com.dortevio.math.utils.FileUtils;
import com.dortevio.math.utils.HttpConstant;
import com.dortevio.math.utils.InstallUtil;
import com.dortevio.math.utils.JsonUtils;
import com.dortevio.math.utils.MVUtils;
import com.dortevio.math.utils.PermissionChecker;
import com.dortevio.math.utils.ToastUtil;
import com.dortevio.math.vm.SettingVM;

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

import me.jessyan.autosize.internal.CustomAdapt;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * The Hilt-generated base class supplies the vm and view fields used throughout. The CustomAdapt
 * methods below make AutoSize scale this screen by height, against a 640dp design height.
 */
@AndroidEntryPoint
public class SettingActivity extends Hilt_SettingActivity<SettingVM, ActivitySettingBinding> implements SettingVM.ViewAction, CustomAdapt {
    private ActivitySettingBinding binding;
    private CurrencyDialog currencyDialog;
    private ChooseCourseDialog chooseCourseDialog;
    private ProgressDialog progressDialog;
    /**
     * Replaced in changeCourse by the dictionary list parsed from the stored course types.
     */
    private List<DictData> courses=new ArrayList<>();
    private UserModel userModel;
    private String apkPath;
    /**
     * Holds the bracketed label shown in tvCourse; it starts empty, so the bracket step is skipped
     * when no dictionary entry matches.
     */
    private String courseLanguage = "";
    /**
     * Assigned by SettingActivity_MembersInjector; initData reads it, so injection must finish
     * before initData runs.
     */
    @Inject
    MVUtils mvUtils;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model and the binding must both be set before initData, which uses vm and view.
        bindVM(SettingVM.class, true);
        bindViewDataBinding(ActivitySettingBinding.inflate(getLayoutInflater()));
        setLightStatus();
        initData();
    }

    private void initData(){
        context = this;

        // The stored user JSON; when it is empty, the name is blanked and userModel stays null.
        String valueUser = mvUtils.getString("USERINFO", "");
        if (!TextUtils.isEmpty(valueUser)) {
            try {

                // If parsing fails, userModel stays null, so the finally block blanks the name and
                // changeCourse and loginOut treat the user as logged out.
                userModel = JsonUtils.jsonToObject(valueUser, UserModel.class);
            } catch (JsonUtils.JsonException e) {
                e.printStackTrace();
            } finally {
                if (userModel != null) {
                    view.tvName.setText(userModel.getNickName());
                } else {
                    view.tvName.setText("");
                }
            }
        } else {
            view.tvName.setText("");
        }
        view.tvVision.setText(""+InstallUtil.getVersionName(context));
        // One read gets the stored JSON list of course dictionary entries, the other gets the
        // currently selected language value to look up in it.
        String courseLanguageTypes = mvUtils.getString("course_language_type");
        String courseLanguageType = mvUtils.getLanguageTypeString();
        try {
            if (!TextUtils.isEmpty(courseLanguageTypes)) {

                List<DictData> datas = JsonUtils.jsonToArray(courseLanguageTypes, DictData.class);
                if(datas != null) {
                    for (int i=0;i<datas.size();i++) {

                        // Takes the label of the first entry whose value equals the current type;
                        // for example, a current value "2" matching an entry with value "2" takes
                        // that entry's label.
                        if ((datas.get(i).getDictValue()).equals(courseLanguageType)) {
                            courseLanguage = datas.get(i).getDictLabel();
                            break;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(courseLanguage)) {
            // Wraps the label in brackets, so "X" becomes "【X】".
            courseLanguage = "【" + courseLanguage + "】";
        }
        view.tvCourse.setText(courseLanguage);
        // Runs each time the view model posts a version model. A null model, or one whose version
        // is not above the installed version code, only shows the "already latest" toast.
        vm.versionModelMutableLiveData.observe(this, mVersionModel -> {
            if (mVersionModel != null && mVersionModel.getVersion() > InstallUtil.getVersionCode(context)) {
                boolean isForce = false;
                // Only the value 1 marks a forced update; any other value makes it optional.
                if (mVersionModel.getIsForce() == 1) {
                    isForce = true;
                } else {
                    isForce = false;
                }
                boolean finalIsForce = isForce;
                // The last argument is the negated force flag, so a forced update passes false.
                // Confirming starts the permission check and then the download.
                currencyDialog = CurrencyDialog.newInstence(SettingActivity.this, "下载最新版本", mVersionModel.getDes(), "开始下载", new CurrencyDialog.onSureListener() {
                    @Override
                    public void onSureClick() {
                        checkPermissions();
                    }
                }, !finalIsForce);
                currencyDialog.setOnCancelListener(new CurrencyDialog.onCancelListener() {
                    @Override
                    public void onCancelClick() {
                        // Cancelling records UPDATE_SHOW as false in local storage.
                        mvUtils.put("UPDATE_SHOW", false);
                    }
                });
                currencyDialog.show(getSupportFragmentManager(), CurrencyDialog.class.getSimpleName());
                // A forced dialog cannot be dismissed with back or an outside touch.
                if (finalIsForce) {
                    currencyDialog.setCancelable(false);
                } else {
                    currencyDialog.setCancelable(true);
                }
            }else {
                ToastUtil.showShort(context,"当前版本已经是最新版本");
            }
        });
    }

    /**
     * Opens WebActivity with a page title, a page address and 0 as the last argument.
     */
    public void toPrivacy(View view) {
        WebActivity.instance(this, "隐私协议", "https://subject-web.example/prolicy/prolicy.html", 0);
    }
    public void toSubscriber(View view) {
        WebActivity.instance(this, "用户协议", "https://subject-web.example/prolicy/userAgreenment.html", 0);
    }
    /**
     * Only starts the request; its result arrives in the observer registered in initData.
     */
    public void checkVersion(View view) {
        vm.checkVersion(context);

    }

    /**
     * Builds the list of courses the user may switch to: the user's comma-separated course values,
     * minus "0", each matched to the stored dictionary. For example, "0,1,3" with dictionary
     * values 1, 2 and 3 gives entries 1 and 3 in the user's order, so the dialog opens.
     */
    public void changeCourse(View view) {
        if (userModel != null) {

            String courseLanguageTypes  = mvUtils.getString("course_language_type");
            if (!TextUtils.isEmpty(courseLanguageTypes)) {
                try {
                    courses = JsonUtils.jsonToArray(courseLanguageTypes, DictData.class);
                    if (courses != null) {
                        String myCourses  = userModel.getCourseLanguageTypes();
                        if (!TextUtils.isEmpty(myCourses)) {
                            String[] split = myCourses.split(",");
                            List<DictData> myCourseList = new ArrayList<>();
                            for(int i = 0; i<split.length; i++){
                                // A "0" value never becomes a choice.
                                if(!split[i].equals("0")) {
                                    for (int j = 0; j < courses.size(); j++) {
                                        if ((split[i]).equals(courses.get(j).getDictValue())) {
                                            myCourseList.add(courses.get(j));
                                            break;
                                        }
                                    }
                                }
                            }
                            // At least two matched courses are needed, because a single course
                            // leaves nothing to switch to.
                            if (myCourseList.size() > 1) {
                                // 选择⾃选学习语言
                                chooseCourseDialog = new ChooseCourseDialog(context, myCourseList);
                                chooseCourseDialog.setOnConfirmListener(new ChooseCourseDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm(DictData dictData) {
                                        //选择证常，本地存一下值，不做页面跳转
                                        mvUtils.put("COURSELANGUAGETYPE", dictData.getDictValue());
                                        vm.changeCourse(context,dictData.getDictValue());
                                        courseLanguage = "【" + dictData.getDictLabel() + "】";
                                    }
                                });
                                chooseCourseDialog.setTitle("变更课程");
                                chooseCourseDialog.atShow();
                            } else {
                                ToastUtil.showShort(context, "您没有可以变更的课程");
                            }
                        } else {
                            ToastUtil.showShort(context, "您没有任何课程权限");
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

    public void loginOut(View view) {
        if (userModel != null) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setContent(getString(R.string.sure_want_to_quit))
                    .atShow();
            confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Logout runs only after the user confirms; loginOutSuccess then clears the
                    // stored session.
                    vm.loginOut(context);
                }
            });
        } else {
            ToastUtil.showShort(context, "您还未登录");
        }
    }

    /**
     * Storage permissions are requested only below Android 13. From Android 13 on, the download
     * starts directly.
     */
    private String[] RequiredPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    protected PermissionChecker permissionChecker = new PermissionChecker();

    private void checkPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissionChecker.verifyPermissions(this, RequiredPermissions, new PermissionChecker.VerifyPermissionsCallback() {
                @Override
                public void onPermissionAllGranted() {
                    downloadVersion();
                }

                @Override
                public void onPermissionDeny(String[] permissions) {

                }
            });
        } else {
            downloadVersion();
        }
    }


    /**
     * 后台文件下载
     */
    private void downloadVersion() {
        // The dialog starts indeterminate and switches to a 0–100 bar at the first progress
        // update.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress_drawable));
        progressDialog.setMessage(getString(R.string.downloading));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        // The APK always goes to the same file name in the external cache, and any earlier copy is
        // deleted first.
        apkPath = FileUtils.getExternalCachePath(context).concat("/").concat("konwledge.apk");
        File apkFile = new File(apkPath);
        if (apkFile.exists()) {
            apkFile.delete();
        }
        DownloadTask downloadTask = new DownloadTask(context);
        // The download URL is the APK base URL followed by the file path from the last posted
        // version model.
        String filePath = vm.versionModelMutableLiveData.getValue().getFilePath();
        downloadTask.execute(HttpConstant.APK_URL + filePath);
        // Cancelling the dialog cancels the task, and the read loop checks for this between
        // chunks.
        progressDialog.setOnCancelListener(dialog -> {
            downloadTask.cancel(true);
        });

    }

    /**
     * Downloads into apkPath. doInBackground returns null on success or an error message
     * otherwise, and onPostExecute installs the file or shows the message.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * Held weakly and used only in onPreExecute to get the power service.
         */
        private WeakReference<Context> context;
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context context) {
            this.context = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager powerManager = (PowerManager) context.get().getSystemService(Context.POWER_SERVICE);
            // The partial wake lock keeps the CPU running during the download; onPostExecute
            // releases it.
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(strings[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // A non-200 reply becomes a message such as "Server returned HTTP 404 Not
                    // Found".
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                }
                // This is -1 when the server sends no length, in which case no progress is
                // published and the bar stays indeterminate.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                output = new FileOutputStream(apkPath);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // AsyncTask delivers a cancelled task's result to onCancelled instead of
                    // onPostExecute, so no install follows.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    if (fileLength > 0) {
                        // total is a long, so total * 100 cannot overflow int arithmetic. For
                        // example, 2,048,000 of 4,096,000 bytes gives 50.
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception's text becomes the result and is shown as a toast.
                return e.toString();
            } finally {
                // Both streams are closed, and close errors are ignored. The connection is
                // disconnected whatever the outcome.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Switches the bar from indeterminate to a determinate 0–100 range.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(values[0]);


        }

        @Override
        protected void onPostExecute(String s) {
            mWakeLock.release();
            progressDialog.dismiss();
            // A null result means success, so the downloaded file is installed.
            if (s != null) {
                toast(s);
            } else {
                InstallUtil.installApk(apkPath);
            }
        }
    }

    @Override
    public void err(String state) {
        ToastUtil.showShort(context, state);
    }


    @Override
    public void changeCourseSuccess() {
        // Posts a change-course event to other listeners, shows the label saved in onConfirm, and
        // closes the course dialog.
        LiveEventBus.get("MSG_CHANGE_COURSE").post("");
        view.tvCourse.setText(courseLanguage);
        hideChooseCourseDialog();
    }

    @Override
    public void loginOutSuccess() {
        // Writes empty strings over the login model, token, user info and course type, posts a
        // logout event and closes the screen.
        ToastUtil.showShort(context,getString(R.string.logout_success));
        mvUtils.put("LOGINMODEL","");
        mvUtils.put("ACCESSTOKEN","");
        mvUtils.put("USERINFO","");
        mvUtils.put("COURSELANGUAGETYPE","");
        LiveEventBus.get("MSG_LOGIN_OUT").post("");
        finish();
    }


    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 640;
    }

    /**
     * 隐藏dialog
     */
    private void hideChooseCourseDialog() {
        // The dialog exists only after changeCourse has found more than one course, hence the null
        // check.
        if (chooseCourseDialog != null && chooseCourseDialog.isShowing()) {
            chooseCourseDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed before the activity is destroyed, so none outlives its
        // window.
        hideChooseCourseDialog();
        if (currencyDialog != null ) {
            currencyDialog.dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
