package com.dortevio.math.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBinding;
import androidx.lifecycle.ViewModelProvider;

import com.dortevio.math.utils.ActivityManager;

/**
 * Base screen of the teacher app: owns the ViewModel (vm) and the data binding (view), and is the
 * IView the ViewModel reports to.
 */
public abstract class BaseActivity<VM extends BaseViewModel, VB extends ViewBinding> extends AppCompatActivity implements IView {
    protected VM vm;
    protected VB view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
    }

    /**
     * Creates the ViewModel of this screen. With setIView the screen is also handed to it as its
     * IView, so its callbacks reach the screen.
     */
    @SuppressWarnings("unchecked")
    protected void bindVM(Class<VM> vmClass, boolean setIView) {
        vm = new ViewModelProvider(this).get(vmClass);
        vm.setContext(this);
        if (setIView) {
            vm.setIView(this);
        }
        vm.viewCreate();
    }

    protected void bindViewDataBinding(VB binding) {
        view = binding;
        if (view instanceof ViewDataBinding) {
            ((ViewDataBinding) view).setLifecycleOwner(this);
        }
        setContentView(view.getRoot());
    }

    /**
     * White status bar with dark icons.
     */
    protected void setLightStatus() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void onSuccess(Object info) {
    }

    @Override
    public void onError(String message) {
        toast(message);
    }

    @Override
    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (vm != null) {
            vm.viewDestroy();
        }
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
