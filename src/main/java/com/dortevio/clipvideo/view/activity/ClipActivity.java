/*
 * Hosts a single MainPlayFragment in the layout's fragment container. During data setup it makes
 * sure the module application object exists, reuses a fragment the container kept from a restored
 * state or creates a new one, and passes it the launch intent. It then adds and shows that
 * fragment in a synchronous transaction. Every touch event also goes to the fragment before normal
 * dispatch.
 */
package com.dortevio.clipvideo.view.activity;

import android.content.res.Configuration;
import android.util.Log;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortevio.clipvideo.view.app.ClipVideoApplication;
import com.dortevio.clipvideo.view.fragment.MainPlayFragment;
import com.dortevio.clipvideocore.view.BaseActivity;
import com.dortevio.knowledge.R;

public class ClipActivity extends BaseActivity {
    private MainPlayFragment mainPlayFragment;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    private boolean isSaveState = false;
    private boolean isResume = false;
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
        Log.v("LEM", "MainActivity onConfigurationChanged");
    }

    @Override
    protected void dataInit() {
        initFragment();
        // setIndicator reads fragmentManager and mainPlayFragment, which are both assigned in
        // initFragment, so this order is required.
        setIndicator(mainPlayFragment);
    }

    @Override
    protected void eventInit() {
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The fragment sees each event first, but its result is ignored, and the return value
        // always comes from the activity's own dispatch.
        if(mainPlayFragment != null){
            mainPlayFragment.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private  void setIndicator(Fragment fragment) {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Nothing is committed once the fragment manager is destroyed or while isSaveState is
        // true, so in that case the fragment is neither added nor shown.
        if(getSupportFragmentManager().isDestroyed()||isSaveState){
            return;
        }
        // Adding only a fragment that is not yet added keeps a restored fragment from being put
        // into the container a second time.
        if (fragment != null&&!fragment.isAdded()) {
            transaction.add(R.id.fragcontainer, fragment);
        }

        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        transaction.show(fragment);
        currentFragment = fragment;
        // commitNow runs the transaction at once rather than queuing it, so the fragment is
        // attached by the time dataInit returns.
        transaction.commitNow();
    }

    private void initFragment() {
        // The module's shared state (user info, OkGo) is set up once, before the fragment reads it.
        if (ClipVideoApplication.getInstance() == null) {
            ClipVideoApplication.getInstance(this).onCreate();
        }
        fragmentManager = getSupportFragmentManager();
        Fragment restoredFragment = fragmentManager.findFragmentById(R.id.fragcontainer);
        mainPlayFragment = restoredFragment instanceof MainPlayFragment
                ? (MainPlayFragment) restoredFragment : new MainPlayFragment();
        // Hands the activity's intent to the fragment, whether it is new or restored.
        mainPlayFragment.onIntent(getIntent());
    }

}
