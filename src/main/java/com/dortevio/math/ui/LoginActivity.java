/*
 * Login screen that loads a captcha image, checks the three input fields and hands the credentials
 * to LoginVM. The view model's imageCode feeds the captcha ImageView through Glide. A non-null
 * login model is saved with its token through MVUtils, then the screen posts MSG_LOGIN_IN and
 * closes. Errors arrive through err, which can also fetch a new captcha.
 */
package com.dortevio.math.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.bumptech.glide.Glide;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dortevio.math.databinding.ActivityLoginBinding;
import com.dortevio.math.utils.JsonUtils;
import com.dortevio.math.utils.MVUtils;
import com.dortevio.math.utils.ToastUtil;
import com.dortevio.math.vm.LoginVM;

import javax.inject.Inject;

import me.jessyan.autosize.internal.CustomAdapt;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class LoginActivity extends Hilt_LoginActivity<LoginVM, ActivityLoginBinding> implements LoginVM.ViewAction, CustomAdapt {

    private Context context;

    @Inject
    MVUtils mvUtils;
    private ActivityLoginBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model and binding are attached before initData, which reads both vm and view.
        bindVM(LoginVM.class, true);
        bindViewDataBinding(ActivityLoginBinding.inflate(getLayoutInflater()));
        setLightStatus();
        initData();
    }

    private void initData() {
        // This is assigned here and read later by refreshCode, toLogin and err.
        context = this;
        ((ActivityLoginBinding) view).layoutBanner.tvTitle.setText("登录");

        vm.getCode(context);

        vm.imageCode.observe(this, s -> {
            Glide.with(context).load(s).into(((ActivityLoginBinding) view).ivCaptchaImage);
        });
        vm.niceModelMutableLiveData.observe(this, loginModel -> {
            // Null values are ignored. If JSON conversion fails, the exception is only printed;
            // the token is still saved and the screen still closes.
            if (loginModel != null) {
                try {
                    mvUtils.put("LOGINMODEL", JsonUtils.objectToJson(loginModel));
                } catch (JsonUtils.JsonException e) {
                    e.printStackTrace();
                }
                mvUtils.put("ACCESSTOKEN", loginModel.getToken());
                ToastUtil.showShort(context, "登录成功");
                LiveEventBus.get("MSG_LOGIN_IN").post("");
                finish();
            }
        });
    }

    public void refreshCode(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        vm.getCode(context);
    }

    public void toLogin(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        // Fields are checked in the order user name, password, captcha, and the first empty one
        // shows a toast and aborts. isEmpty does not trim, so input made only of spaces passes.
        if (((ActivityLoginBinding) view).etUserName.getText().toString().isEmpty()) {
            ToastUtil.showShort(context, "请输入用户名");
            return;
        }
        if (((ActivityLoginBinding) view).etPassword.getText().toString().isEmpty()) {
            ToastUtil.showShort(context, "请输入密码");
            return;
        }
        if (((ActivityLoginBinding) view).etCode.getText().toString().isEmpty()) {
            ToastUtil.showShort(context, "请输入验证码");
            return;
        }
        // The stored language type is sent to niceLogin along with the credentials.
        String courseLanguageType = mvUtils.getLanguageTypeString();
        vm.niceLogin(context, ((ActivityLoginBinding) view).etUserName.getText().toString(), ((ActivityLoginBinding) view).etPassword.getText().toString(), ((ActivityLoginBinding) view).etCode.getText().toString(), courseLanguageType);
    }

    @Override
    public boolean isBaseOnWidth() {
        // For AutoSize, false scales the layout by screen height, against the 640 dp design height
        // returned by getSizeInDp.
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 640;
    }

    @Override
    public void err(boolean refresh, String msg) {
        ToastUtil.showShort(context, msg);
        // When refresh is true, a new captcha is requested and the typed answer is cleared, since
        // it no longer matches the new image.
        if (refresh) {
            vm.getCode(context);
            ((ActivityLoginBinding) view).etCode.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
