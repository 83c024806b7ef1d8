/*
 * Hosts a single MainPlayFragment that plays the videos described by the launching intent.
 * dataInit builds the fragment, hands it the intent and adds it to the container in a synchronous
 * transaction. The activity forwards each touch event and its finish to the fragment, and every
 * getResources call reapplies AutoSizeCompat's density conversion.
 */
package com.dortevio.clipvideo.view.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortevio.clipvideo.view.app.ClipVideoApplication;
import com.dortevio.clipvideo.view.fragment.MainPlayFragment;
import com.dortevio.clipvideocore.view.BaseActivity;
import com.dortevio.knowledge.R;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CancelAdapt;

public class OnlinePlayerAcitivity extends BaseActivity implements CancelAdapt {
    private FragmentManager fragmentManager;
    private MainPlayFragment mainPlayFragment;
    private Fragment currentFragment;
    private boolean isSaveState = false;
    private boolean isResume = false;

    @Override
    public Resources getResources() {
        // Conversion runs on every call, so resources read at any point, including by the
        // fragment, see the adjusted density.
        AutoSizeCompat.autoConvertDensityOfGlobal((super.getResources()));
        AutoSizeCompat.autoConvertDensity((super.getResources()), 1067, true);
        return super.getResources();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.noah_clipvideo_activity_main;
    }

    @Override
    protected void viewInit() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v("LEM", "OnlinePlayerAcitivity onConfigurationChanged");
    }

    @Override
    protected void dataInit() {
        initFragment();
        // The order matters: initFragment sets fragmentManager and mainPlayFragment, which
        // setIndicator needs.
        setIndicator(mainPlayFragment);
    }

    @Override
    protected void eventInit() {

    }

    @Override
    public void finish() {
        Log.v("LEM", "finish!!!!!");
        if (mainPlayFragment != null) {
            // Lets the fragment wind down before the activity starts finishing.
            mainPlayFragment.onFinish();
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(mainPlayFragment != null) {
            // The fragment sees every touch before normal dispatch; its return value is ignored.
            mainPlayFragment.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    protected void onResume(){
        super.onResume();
    }

    private void setIndicator(Fragment fragment) {
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        // Skipped when the manager is destroyed or isSaveState is set, since a transaction cannot
        // be committed then.
        if ((!getSupportFragmentManager().isDestroyed()) && (!isSaveState)) {
            if (null != fragment) {
                if (!fragment.isAdded()) {
                    beginTransaction.add(R.id.fragcontainer, fragment);
                }
            }
            if (null != currentFragment) {
                beginTransaction.hide(currentFragment);
            }
            beginTransaction.show(fragment);
            currentFragment = fragment;
            // commitNow applies the change at once, so the fragment is attached before dataInit
            // returns.
            beginTransaction.commitNow();
        }
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // The module's shared state (user info, OkGo) is set up once, before the fragment reads it.
        if (ClipVideoApplication.getInstance() == null) {
            ClipVideoApplication.getInstance(this).onCreate();
        }
        fragmentManager = getSupportFragmentManager();
        mainPlayFragment = new MainPlayFragment();
        // The intent is handed over before the fragment is added, so it is available once the
        // fragment starts.
        mainPlayFragment.onIntent(getIntent());
    }
}
