/*
 * Base fragment that forwards load-dialog calls to its host activity and reports whether that host
 * is going away.
 */
package com.dortevio.mistakenote.fragment;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.dortevio.mistakenote.CommonActivity;

/**
 * 错题本页面碎片的基类：加载框交给所在的 CommonActivity，并可查询所在页面是否已结束。
 */
public class BaseFragment extends Fragment {

    /** 当前题目的科目 */
    protected String mSubject;

    /**
     * Does nothing when detached or when hosted by an activity other than CommonActivity.
     */
    public void showLoadDialog(String msg) {
        Activity activity = getActivity();
        if (activity instanceof CommonActivity) {
            ((CommonActivity) activity).showLoadDialog(msg);
        }
    }

    public void hideLoadDialog() {
        Activity activity = getActivity();
        if (activity instanceof CommonActivity) {
            ((CommonActivity) activity).hideLoadDialog();
        }
    }

    /**
     * 所在页面不存在或正在结束。
     */
    public boolean isFinishing() {
        // getActivity returns null once the fragment is detached, and that case counts as
        // finishing too, so callers need no separate null check.
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    /**
     * 所在页面不存在或已销毁。
     */
    public boolean isDestroyed() {
        Activity activity = getActivity();
        return activity == null || activity.isDestroyed();
    }
}
