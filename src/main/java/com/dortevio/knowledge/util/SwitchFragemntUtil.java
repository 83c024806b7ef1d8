/*
 * Remembers the last fragment switched to in one shared instance. It builds, but does not commit,
 * a transaction that hides that fragment and adds or shows the target fragment in the given
 * container.
 */
package com.dortevio.knowledge.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * 这里隐藏 显示 切换 一个fragment
 */
public class SwitchFragemntUtil {
    private static SwitchFragemntUtil mInstance;

    /**
     * 處理過的Fragment
     */
    private Fragment currentFragment = new Fragment();

    public static SwitchFragemntUtil getInstance() {
        if (mInstance == null) {
            synchronized (SwitchFragemntUtil.class) {
                if (mInstance == null) {
                    mInstance = new SwitchFragemntUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Clears the tracked fragment, so the next switchFragment starts from a fresh placeholder
     * Fragment.
     */
    public void recycler() {
        currentFragment = null;
    }

    public FragmentTransaction switchFragment(Fragment targetFragment, FragmentManager fragmentManager, int mContainerId) {
        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        if (currentFragment == null)
            currentFragment = new Fragment();
        // A target that the manager does not hold yet is added with its class name as the tag; a
        // target that is already added is only shown.
        if (!targetFragment.isAdded()) {
            if (currentFragment != null)
                mTransaction.hide(currentFragment);
            mTransaction.add(mContainerId, targetFragment, targetFragment.getClass().getName());
        } else {
            mTransaction.hide(currentFragment)
                    .show(targetFragment);
        }
        // Nothing takes effect until the caller commits the returned transaction, but
        // currentFragment is updated right away.
        currentFragment = targetFragment;
        return mTransaction;
    }

}
