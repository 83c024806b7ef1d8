/*
 * Works out when a fragment is truly visible to the user by combining the pager hint, hide/show,
 * resume/pause and the visibility of a parent LazyLoadBaseFragment. Every path goes through
 * dispatchUserVisibleHint, which ignores repeats and invokes onFragmentFirstVisible once per
 * created view. It then calls onFragmentResume or onFragmentPause and passes the state on to child
 * LazyLoadBaseFragments. Each transition to hidden also sends the time spent visible to
 * UpLoadService. The ViewModel is created in onCreate and must extend BaseViewModel, because its
 * toast and empty-state LiveData are observed there.
 */
package com.dortevio.knowledge.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.service.upload.UpLoadService;
import com.dortevio.network.util.klog.KLog;

import java.util.List;

/**
 * 实现 可见时才初始化 和 表示是否初始化过的标记
 */
public abstract class LazyLoadBaseFragment<VM> extends BaseFragment  {

    //是否是第一次可见
    private boolean mIsFirstVisible = true;
    //是否执行过onCreateView
    private boolean isViewCreated = false;
    // 是否是可见状态
    private boolean currentVisibleState = false;


    /**
     * Cast to BaseViewModel in onCreate, so a VM that is not a BaseViewModel subclass throws
     * ClassCastException.
     */
    protected VM mViewModel;

    private Handler mHandler;

    /**
     * Stored here only; subclasses read it through isNeedUpdateData() to decide whether to reload
     * on resume.
     */
    private boolean isNeedUpdateData = false;

    /**
     * 创建ViewModel
     */

    protected abstract VM createViewModel();

    public abstract void registViewModel();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel has to exist before registViewModel() and the two observe calls that
        // follow, since both use mViewModel.
        mViewModel = createViewModel();
        registViewModel();
        ((BaseViewModel) mViewModel).showToast().observe(this, stringObserver);
        ((BaseViewModel) mViewModel).showEmpty().observe(this, observerError);
    }

    private Observer<String> stringObserver = new Observer<String>() {
        @Override
        public void onChanged(String s) {
            // The tag "getKnowledgeInfoByName" selects the "no learning content here" message; any
            // other posted string shows the generic "no data" toast.
            if(s.equals("getKnowledgeInfoByName")) {
                GToast.showToast(mActivity, "这里没有学习内容，去看看其他内容吧");
            }else{
                GToast.showToast(mActivity, "暂无数据");
            }
        }
    };


    private Observer<Integer> observerError = new Observer<Integer>() {
        @Override
        public void onChanged(Integer errorType) {
            // Code 1 shows the no-content empty view and code 2 shows the server-failure empty
            // view; both dismiss the waiting dialog first. Any other value restores the content
            // layout.
            if (errorType == 1) {
                cancelWaitingDialog();
                mContentLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setErrorUI(1, "这里没有学习内容，去看看其他内容吧");
            } else if (errorType == 2) {
                cancelWaitingDialog();
                mContentLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setErrorUI(2, getString(R.string.empty_server_fail_text));
            } else {
                mContentLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    };


    // 视图已创建时，根据可见性变化分发可见状态
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the view exists are ignored here; onActivityCreated reads
        // getUserVisibleHint() later and performs the first dispatch.
        if (isViewCreated) {
            if (isVisibleToUser && !currentVisibleState) {
                dispatchUserVisibleHint(true);
            } else if (!isVisibleToUser && currentVisibleState){
                dispatchUserVisibleHint(false);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setting this flag lets later setUserVisibleHint calls dispatch.
        isViewCreated = true;

        // isHidden 是 fragment 自己的隐藏显示，只有FragmentTransaction的 hide/show 操作可以改变
        if (!isHidden() && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // 不在最前端界面显示
            dispatchUserVisibleHint(false);
        } else {
            // 重新显示到最前端
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 非首次可见、未隐藏且当前不可见时，重新分发可见状态
        if (!mIsFirstVisible && !isHidden() && !currentVisibleState && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // getUserVisibleHint() keeps fragments that are off-page in a pager from dispatching a
        // hide they never had a show for.
        if (currentVisibleState && getUserVisibleHint()) {
            dispatchUserVisibleHint(false);
        }
    }

    private void dispatchUserVisibleHint(boolean isVisible) {

        KLog.i("topC", "dispatchUserVisibleHint: " + this + ", visible: " + isVisible + ", currentVisibleState: " + currentVisibleState + ", mIsFirstVisible: " + mIsFirstVisible);


        // 如果要显示的话 -- 作用是：保证其父Fragment不是hide状态，即不可见状态
        if (isVisible && isParentInvisible()) {
            return;
        }
        KLog.i("topC", "dispatchUserVisibleHint: " + this + ", 1---");

        // 避免多次分发
        if (currentVisibleState == isVisible) {
            return;
        }
        KLog.i("topC", "dispatchUserVisibleHint: " + this + ", 2---");

        currentVisibleState = isVisible;

        if (isVisible) {
            KLog.i("topC", "dispatchUserVisibleHint: " + this + ", 3---");
            if (!isAdded()) return;
            KLog.i("topC", "dispatchUserVisibleHint: " + this + ", 4---");




            // On first visibility the order is onFragmentFirstVisible, then
            // onFragmentResume(true), then the flag is cleared; later shows call
            // onFragmentResume(false). Both paths then call onFragmentResume().
            if (mIsFirstVisible) {
                KLog.i("topC", "dispatchUserVisibleHint: " + this + ", 5---");
                onFragmentFirstVisible();
                onFragmentResume(true);
                mIsFirstVisible = false;
            } else {
                KLog.i("topC", "dispatchUserVisibleHint: " + this + ", 6---");
                onFragmentResume(false);
            }
            KLog.i("topC", "dispatchUserVisibleHint: " + this + ", 7---");
            onFragmentResume();
            // Children are reached on a later main-looper message, after this dispatch has
            // returned and currentVisibleState is already true, so their isParentInvisible() check
            // passes.
            enqueueDispatchVisible();
        } else {
            KLog.i("topC", "dispatchUserVisibleHint: " + this + ", 8---");
            // On hide, children are paused synchronously before this fragment's own
            // onFragmentPause.
            dispatchChildVisibleState(false);
            onFragmentPause();
        }

        upLoadData(isVisible);
    }
    private long onPauseTime;
    private long onResumeTime = 0L;
    private String stayTime;
    private String fragmentName;
    /**
     * Showing records the elapsed-realtime start. Hiding computes whole seconds by integer
     * division, for example 73,500 ms minus 10,000 ms gives 63,500 / 1000, which is "63". That
     * value is sent with the class name and header title to UpLoadService.
     */
    private void upLoadData(boolean isVisible) {
        if (isVisible) {
            onResumeTime = SystemClock.elapsedRealtime();
        } else {
            onPauseTime = SystemClock.elapsedRealtime();
            stayTime = "" + (onPauseTime - onResumeTime) / 1000;
            fragmentName = getClass().getSimpleName();
            KLog.e("upLoadData", fragmentName);
            if(fragmentName!=null){
                Intent intentService = new Intent(getContext(), UpLoadService.class);
                intentService.putExtra("tag", "NH_Fragment_Event");
                intentService.putExtra("fragmentName", fragmentName);
                intentService.putExtra("fragmenttitle", getFragmentTitle());
                intentService.putExtra("stayTime", stayTime);
                // setPackage limits the service intent to this app's own package.
                intentService.setPackage(getContext().getPackageName());
                getContext().startService(intentService);
            }
        }
    }


    private void enqueueDispatchVisible() {
        // The handler is bound to the main looper, so the child dispatch always runs on the UI
        // thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                dispatchChildVisibleState(true);
            }
        });
    }

    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    private boolean isParentInvisible() {
        //父Fragment未创建或者fragment状态非可见状态
        Fragment parentFragment = getParentFragment();
        // Only a LazyLoadBaseFragment parent can block visibility; no parent, or any other parent
        // type, counts as visible.
        if (parentFragment instanceof LazyLoadBaseFragment) {

            LazyLoadBaseFragment parentFragmentAllBack = (LazyLoadBaseFragment) parentFragment;
            return !parentFragmentAllBack.isSupportVisible();
        }
        return false;
    }

    private boolean isSupportVisible() {
        return currentVisibleState;
    }
    public boolean isNeedUpdateData() {
        return isNeedUpdateData;
    }

    /**
     * 调用该方法，标记需要更新
     * @param needUpdateData
     */
    public void setNeedUpdateData(boolean needUpdateData) {
        isNeedUpdateData = needUpdateData;
    }
    /**
     * 将可见状态分发给已添加、未隐藏且对用户可见的子Fragment
     * @param isVisible
     */
    private void dispatchChildVisibleState(boolean isVisible) {
        KLog.i("topC", "dispatchChildVisibleState: " +  this + ", visible: " + isVisible);
        if (!isAdded()) return;
        FragmentManager childFragmentManager = getChildFragmentManager();
        List<Fragment> fragments = childFragmentManager.getFragments();
        if (!fragments.isEmpty()) {
            for (Fragment child : fragments) {
                // Only children that are added, not hidden and carrying a true user-visible hint
                // receive the state, which mirrors the checks used for this fragment itself.
                if (child instanceof LazyLoadBaseFragment && child.isAdded() && !child.isHidden() &&
                        child.getUserVisibleHint()) {
                    ((LazyLoadBaseFragment) child).dispatchUserVisibleHint(isVisible);
                }
            }
        }
    }

    public abstract void onFragmentFirstVisible();
    public abstract void onFragmentPause();
    public abstract void onFragmentResume();

    public void onFragmentResume(boolean firstResume) {

    }

    public <T extends ViewModel> T getViewModel(Class<T> classModel) {
        return new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(classModel);
    }

    //传入Key，用于获取由 同一个Activity宿主持有的ViewModel
    public <T extends ViewModel> T getViewModel(String key, Class<T> classModel) {
        // Scoped to the host activity and keyed, so fragments that pass the same key and class
        // share one instance.
        return new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(key,classModel);
    }

    public boolean hasFirstVisible() {
        return !mIsFirstVisible;
    }


    protected String getFragmentTitle() {
        // Falls back to null when the host is not a BaseHeaderActivity; the null is then sent as
        // the upload's title extra.
        if (mActivity instanceof BaseHeaderActivity) {
            return ((BaseHeaderActivity)mActivity).getLeftTitle();
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        // Resetting mIsFirstVisible makes a recreated view trigger onFragmentFirstVisible again,
        // and clearing isViewCreated blocks dispatch until onActivityCreated runs again.
        mIsFirstVisible = true;
    }
}
