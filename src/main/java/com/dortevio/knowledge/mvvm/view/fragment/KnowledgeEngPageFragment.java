/*
 * Shows one page of a chapter's knowledge graph and keeps it in step with the server. Arguments
 * picked up in findViewById drive a page request through KnowledgeRelationViewmodel, and the
 * main-data observer compares each response with the previous snapshot in mMainData to flag
 * changed points. That observer also collects reminder items and queues items for a one-to-one
 * push, places points from a default table when they have no coordinates, and hands the result to
 * PointLineMainLayout. Taps set mNeedUpdate so onResume reloads, and record tapped ids in
 * KnowledgeNameManager for the next comparison to read. Long presses fetch a menu, and the push
 * queue is drained one item at a time through GetBookIdViewModel.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.view.EmptyView;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseFragment;
import com.dortevio.knowledge.base.BaseKnowledgePageFragment;
import com.dortevio.knowledge.lib.relation.data.OptionInfo;
import com.dortevio.knowledge.manager.KnowledgeNameManager;
import com.dortevio.knowledge.mvvm.bean.BaseBean;
import com.dortevio.knowledge.mvvm.bean.GetKnowledgeQuesFlagBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeLongClickBean;
import com.dortevio.knowledge.mvvm.view.ExamLocationActivity;
import com.dortevio.knowledge.mvvm.viewmodel.GetBookIdViewModel;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.KnowledgePushUtils;
import com.dortevio.knowledge.util.TaskClockUtils;
import com.dortevio.knowledge.widget.relatiom.LongClickMenuView;
import com.dortevio.pointline.bean.MainKnowledgeBean;
import com.dortevio.pointline.view.BasePointLineLayout;
import com.dortevio.pointline.view.BasePointView;
import com.dortevio.pointline.view.PointLineMainLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的知识图谱页面
 */
public class KnowledgeEngPageFragment extends BaseKnowledgePageFragment {

    //位置
    public static final String TAG_POSITION = "TAG_POSITION";
    /**
     * Bundle keys that newInstance writes and findViewById reads back; the chapter id also gates
     * the short-path flag, which is only reported when it is above zero.
     */
    public static final String TAG_TUTORIAL_ID = "TAG_TUTORIAL_ID";
    public static final String TAG_CHAPTER_ID = "TAG_CHAPTER_ID";

    //无坐标时按知识点个数使用的默认布点（x，y比例）
    private static final double[][] POSITION_INDEX_ONE = {{0.5f, 0.5f}};
    /**
     * Fallback layouts indexed by point count, each entry an x,y pair given as a fraction of the
     * layout. Every table from one to six has exactly as many pairs as its count, and the
     * seven-entry table also serves larger pages after they are trimmed to seven.
     */
    private static final double[][] POSITION_INDEX_TWO = {{0.3f, 0.65f}, {0.7f, 0.25f}};
    private static final double[][] POSITION_INDEX_THREE = {{0.2f, 0.65f}, {0.5f, 0.25f}, {0.8f, 0.65f}};
    private static final double[][] POSITION_INDEX_FOUR = {{0.38f, 0.25f}, {0.85f, 0.25f}, {0.15f, 0.65f}, {0.61f, 0.65f}};
    private static final double[][] POSITION_INDEX_FIVE = {{0.31f, 0.25f}, {0.69f, 0.25f}, {0.12f, 0.65f}, {0.5f, 0.65f}, {0.88f, 0.65f}};
    private static final double[][] POSITION_INDEX_SIX = {{0.27f, 0.25f}, {0.57f, 0.25f}, {0.87f, 0.25f}, {0.12f, 0.65f}, {0.42f, 0.65f}, {0.72f, 0.65f}};
    private static final double[][] POSITION_INDEX_SEVEN = {{0.31f, 0.17f}, {0.69f, 0.17f}, {0.12f, 0.5f}, {0.5f, 0.5f}, {0.88f, 0.5f}, {0.31f, 0.83f}, {0.69f, 0.83f}};

    /**
     * Zero-based page index, and -1 until arguments are read. Requests send it plus one, and it is
     * compared with mCurrentPosition to decide whether this page may show the waiting dialog.
     */
    private int mPosition = -1;
    private int mTutorialId;
    private int mChapterId;

    /**
     * The graph view that receives the prepared data; its click and long-click hooks feed the
     * handlers registered in findViewById.
     */
    private PointLineMainLayout mPointLineLayout;
    /**
     * Outside listener that receives every tap after this fragment has done its own bookkeeping;
     * it may be null.
     */
    private BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mPointClickListener;
    private KnowledgeRelationViewmodel mViewModel;
    private GetBookIdViewModel mGetBookViewModel;
    private EmptyView mEmptyKnowledge;
    /**
     * True while a tap or an outside read of the data means the page should be fetched again on
     * the next onResume. It is set back to false whenever a page response arrives.
     */
    private boolean mNeedUpdate;  // 是否需要请求数据
    //面板
    private LongClickMenuView mMenuView;
    //长按的知识点view及其父view
    private View mLongClickView;
    /**
     * Long-pressed point view and its parent, kept until the menu data arrives. The parent is
     * later cast to BasePointView to show the menu background.
     */
    private View mLongClickRootView;

    //当前位置
    private int mCurrentPosition = -1;
    //精准路径回调
    private BaseFragment.IOnBaseEventCallBack2<Integer, Boolean> mShortPathCallBack;

    /**
     * Subject id captured at view setup; onResume reloads only while the current subject still
     * equals it.
     */
    private int mSubjectId = -1; //科目id

    /**
     * Points that need a reminder, rebuilt on every page response before being handed to
     * TaskClockUtils.
     */
    private List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mTaskClockKnowledgeList = new ArrayList<>(); //闹钟list

    //一对一推送数据
    private List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mOneToOneKnowledgeList = new ArrayList<>();
    /**
     * Id of the queue head whose question-flag request is in flight; flagObserver uses it to find
     * and remove the right entry.
     */
    private int mPushKnowledgeId;
    private BaseFragment.IOnBaseEventCallBack<String> mKnowledgeHoldCallBack; //已掌握
    /**
     * Reference to the latest knowledge list, taken without copying when a response carries one.
     */
    private List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mPushKnowledgeList; //push的数据

    /**
     * Packs the three ids into the arguments Bundle so they survive fragment recreation; position
     * is expected to be zero-based.
     */
    public static KnowledgeEngPageFragment newInstance(int tutorialId,int chapterId,int position){

        KnowledgeEngPageFragment fragment = new KnowledgeEngPageFragment();
        Bundle args = new Bundle();
        args.putInt(TAG_POSITION, position);
        args.putInt(TAG_TUTORIAL_ID, tutorialId);
        args.putInt(TAG_CHAPTER_ID, chapterId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_knowledge_main_page;
    }

    /**
     * Snapshot of the last page shown. The next response is compared against it index by index,
     * and it is replaced once that response has been processed.
     */
    private MainKnowledgeBean mMainData;
    /**
     * Reads the arguments, wires the click, long-click and menu handlers, subscribes the
     * observers, and then issues the first page request.
     */
    @Override
    protected void findViewById(View view) {
        //接收传过来的数据
        if(getArguments()!=null){
            // With a Bundle present, a missing position falls back to 0 and missing ids to -1;
            // with no Bundle at all, the field defaults stay in place.
            mPosition = getArguments().getInt(TAG_POSITION,0);
            mTutorialId = getArguments().getInt(TAG_TUTORIAL_ID,-1);
            mChapterId = getArguments().getInt(TAG_CHAPTER_ID,-1);
        }
        // Recorded here so that onResume can skip reloading after the subject has changed
        // elsewhere.
        mSubjectId = NetworkEnvironment.getSubjectId();
        //空布局
        mEmptyKnowledge = view.findViewById(R.id.empty_knowledge);
        //知识图谱主布局
        mPointLineLayout = view.findViewById(R.id.point_line);
        // The tap handler does local bookkeeping first and then forwards the event to
        // mPointClickListener.
        mPointLineLayout.setPointClick(new BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean>() {
            @Override
            public void onClickCallback(MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean, View view) {
                // Ensures that returning to this fragment after the tap triggers a fresh request
                // in onResume.
                mNeedUpdate = true;  //点击知识点 需要回调更新数据
                // Stores a copy rather than the shown bean, so that later updates to the layout's
                // data do not alter the tapped values.
                mOldBean = new  MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean(bean); //保存
                // Points with a positive jump type are handled here. If their state is zero or
                // below, the server is asked to update it, and the id is added to the tapped-id
                // set so the next response marks the point as changed even if its state is the
                // same.
                if(bean.getJumpAppType()>0 ){//跳到其他app
                    if(bean.getKnowledgeState()<=0){//知识点状态为0， 更新状态
                        mViewModel.updateKnowledgeState(mTutorialId,mChapterId,bean.getKnowledgeId());
                    }
                    //添加到已点击知识id中
                    KnowledgeNameManager.getInstance().addKnowledgeName(""+ bean.getKnowledgeId());
                }
                // Forwarding happens after the bookkeeping, so a listener that navigates away will
                // still trigger the reload on return.
                if(mPointClickListener!=null){
                    mPointClickListener.onClickCallback(bean,view);
                }
            }
        });
        // A long press only stores the views and a copy of the bean and then asks for menu items;
        // the menu itself appears later, in menuObserver.
        mPointLineLayout.setPointLongClick(new BasePointLineLayout.IOnPointLongClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean>() {
            @Override
            public void onLongClickCallback(MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean, View parentView,View selfView) {
                mNeedUpdate = true;  //点击知识点 需要回调更新数据
                mOldBean = new  MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean(bean); //保存
                mLongClickView = selfView;
                mLongClickRootView = parentView;
                //查询菜单数据
                mViewModel.getMenuByKnowledgeId(bean.getKnowledgeId());
            }
        });
        // Minimum and maximum scale are both 1 and scaling is switched off, so the graph stays at
        // its natural size.
        mPointLineLayout.setMinMaxScale(1f,1);
        mPointLineLayout.setCanScale(false);
        // Subject id 1 gets the second title shown first and the read and write tag drawables;
        // every other subject only turns the second title off.
        if(NetworkEnvironment.getSubjectId()==1){
            mPointLineLayout.setIsShowSecondTitleFirst(true);
            mPointLineLayout.setReadWriteDrawable(getContext().getDrawable(R.drawable.icon_knowledge_tag_read),getContext().getDrawable(R.drawable.icon_knowledge_tag_write));
        }else{
            mPointLineLayout.setIsShowSecondTitleFirst(false);
        }
        // The stored line preference shows lines when it is empty or "0", and any other stored
        // value hides them. This overwrites any value passed to setShowOrDismissLine before the
        // view existed.
        String showOrDismiss = (String)MMKVUtils.get("TAG_SHOW_OR_DISMISS_LINE","0");
        if(TextUtils.isEmpty(showOrDismiss)||"0".equals(showOrDismiss)){
            mShowOrDismissLine = true;
        }else{
            mShowOrDismissLine = false;
        }
        mPointLineLayout.setShowOrDismissLine(mShowOrDismissLine);

        // The menu background is dismissed before the option is checked, so even an empty option
        // clears the highlight.
        mMenuView = view.findViewById(R.id.view_long_click_menu);
        mMenuView.setOnOptionListener(new LongClickMenuView.IOnOptionClickListener() {
            @Override
            public void onOptionClick(String option,MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean) {
                mPointLineLayout.dismissLongClickMenuBg(); //长按菜单消失
                // Each of the three known labels opens ExamLocationActivity with the point id, its
                // name, the current subject and a mode number: 2, 3 and 1 in the order tested. Any
                // other label does nothing.
                if(TextUtils.isEmpty(option)){
                    return;
                }
                if(option.equals("查错因")){
                    //跳转查错因界面
                    ExamLocationActivity.start(getContext(),""+bean.getKnowledgeId(),bean.getKnowledgeName(),2,NetworkEnvironment.getSubjectId());
                }
                if(option.equals("看属性")){
                    //跳转看属性界面
                    ExamLocationActivity.start(getContext(),""+bean.getKnowledgeId(),bean.getKnowledgeName(),3,NetworkEnvironment.getSubjectId());
                }
                if(option.equals("找同类")){
                    //跳转找同类界面
                    ExamLocationActivity.start(getContext(),""+bean.getKnowledgeId(),bean.getKnowledgeName(),1,NetworkEnvironment.getSubjectId());
                }
            }
        });

        // Both view models are scoped to this fragment and built with NewInstanceFactory. All
        // observers use the fragment as lifecycle owner and stop receiving once it is destroyed.
        mGetBookViewModel = new ViewModelProvider(this,new ViewModelProvider.NewInstanceFactory()).get(GetBookIdViewModel.class);
        mGetBookViewModel.getQuesFlagLiveData().observe(this,flagObserver);

        mViewModel = new ViewModelProvider(this,new ViewModelProvider.NewInstanceFactory()).get(KnowledgeRelationViewmodel.class);
        mViewModel.getPageMainDataMutableLiveData().observe(this,observer);
        mViewModel.getUpdateKnowledgeStateMutableLiveData().observe(this,updateStateObserver);
        mViewModel.getGetMenuDataMutableLiveData().observe(this,menuObserver);
        // Cleared before the first request so that onResume, which runs after view setup, does not
        // send a duplicate.
        mNeedUpdate = false;
        // Only the page the host has marked as current shows the waiting dialog, which keeps
        // off-screen pages from flashing it.
        if(mCurrentPosition==mPosition){
            showWaitingDialog();
        }
        // The server expects a one-based page number, so page index 0 is requested as page 1.
        mViewModel.getPageMainKnowledgeData(mTutorialId,mChapterId,mPosition+1);  //mPosition从0开始，需要+1
    }


    /**
     * Reloads only when a tap or a data read has set mNeedUpdate and the subject has not changed;
     * the main-data observer then clears the flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mNeedUpdate){
            if(mSubjectId==NetworkEnvironment.getSubjectId()){//同科目才刷新数据
                if(mCurrentPosition==mPosition){
                    showWaitingDialog();
                }
                mViewModel.getPageMainKnowledgeData(mTutorialId,mChapterId,mPosition+1);
            }

        }
    }

    /**
     * 更新数据
     */
    public void updateData(){
        // Unconditional reload without a dialog; the response goes through the same observer as
        // every other load.
        mViewModel.getPageMainKnowledgeData(mTutorialId,mChapterId,mPosition+1);
    }

    /**
     * 添加一对一推送知识
     * @param knowledge
     */
    private void addOneToOneKnowledge( MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean knowledge){
        // Only points without a jump type and with a state above zero are queued. Ids are
        // de-duplicated by a linear scan, and a copy is stored so that later changes to the page
        // list cannot alter a queued item.
        if(knowledge!=null&&knowledge.getJumpAppType()<=0){
            if(knowledge.getKnowledgeState()>0){ //状态不为0
                for(int i=0;i<mOneToOneKnowledgeList.size();i++){
                    if(mOneToOneKnowledgeList.get(i).getKnowledgeId()==knowledge.getKnowledgeId()){
                        return;
                    }
                }
                //不包含，添加到推送队列中
                mOneToOneKnowledgeList.add(new MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean(knowledge));
            }

        }

    }

    /**
     * Removes only the first entry with the id; nothing happens when the id is absent.
     */
    private void removeOneToOneKnowledge(int knowledgeId){
        for(int i=0;i<mOneToOneKnowledgeList.size();i++){
            if(mOneToOneKnowledgeList.get(i).getKnowledgeId()==knowledgeId){//包含，移除
                mOneToOneKnowledgeList.remove(i);
                return;
            }
        }
    }


    /**
     * Linear lookup by id that returns the queued copy itself, or null once the entry has been
     * removed or the queue has been cleared.
     */
    private MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean getOneToOneKnowledge(int knowledgeId){
        for(int i=0;i<mOneToOneKnowledgeList.size();i++){
            if(mOneToOneKnowledgeList.get(i).getKnowledgeId()==knowledgeId){//包含，返回
                return mOneToOneKnowledgeList.get(i);
            }
        }

        return null;
    }

    /**
     * 获取列表中的一对一推送数据
     */
    private void getOneToOneKnowledgeData(){
        // Starts work on the queue head only. flagObserver removes that head and calls this again,
        // so entries are pushed one after another, never in parallel; an empty queue ends the
        // chain.
        if(mOneToOneKnowledgeList.size()>0){
            mPushKnowledgeId = mOneToOneKnowledgeList.get(0).getKnowledgeId();
            mGetBookViewModel.getKnowledgeQuesFlagData(mOneToOneKnowledgeList.get(0).getKnowledgeId());
        }

    }

    /**
     * Copy of the last tapped or long-pressed point; menuObserver reads its frequency text to
     * place the menu.
     */
    private MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean mOldBean; //点击的知识点数据

    /**
     * Shows the long-press menu when the server returns at least one item and a long press has
     * been recorded; otherwise the response is ignored.
     */
    private Observer<KnowledgeLongClickBean> menuObserver = new Observer<KnowledgeLongClickBean>() {
        @Override
        public void onChanged(KnowledgeLongClickBean knowledgeLongClickBean) {
            if(knowledgeLongClickBean!=null&&knowledgeLongClickBean.getData()!=null&&knowledgeLongClickBean.getData().size()>0){
                if(mLongClickView!=null&&mLongClickRootView!=null&&mOldBean !=null){
                    int viewRootLocation[]=new int[2];
                    int viewLocation []=new int[2];
                    // Both locations are in window coordinates, so subtracting the layout's
                    // location gives the offset of the pressed view inside the graph.
                    mPointLineLayout.getLocationInWindow(viewRootLocation);
                    mLongClickView.getLocationInWindow(viewLocation);
                    //计算位置
                    double cx,cy;
                    //中心x，y
                    double centerX = mLongClickView.getWidth()/BasePointLineLayout.sLongClickWidthHalf;//location 是基于屏幕 去除差值
                    double centerY = mLongClickView.getHeight()/2f;
                    // The frequency text picks two scale factors that are applied to the view's
                    // half sizes. Empty or unmatched text falls back to the low-frequency factors.
                    // Text containing either of the two high markers uses the high factor on both
                    // axes, and text containing the hot marker uses the mid factors.
                    float xPercent;
                    float yPercent;
                    //获取是否是高频，低频，热门
                    if(TextUtils.isEmpty(mOldBean.getFrequency())){//默认低频
                        xPercent = BasePointLineLayout.sFrequencyLowWidth;
                        yPercent = BasePointLineLayout.sFrequencyLow;
                    }else {
                        if(mOldBean.getFrequency().contains("高频")||mOldBean.getFrequency().contains("必考")){
                            xPercent = BasePointLineLayout.sFrequencyHigh;
                            yPercent = BasePointLineLayout.sFrequencyHigh;
                        }else if(mOldBean.getFrequency().contains("热门")){//热门
                            xPercent = BasePointLineLayout.sFrequencyMidWidth;
                            yPercent = BasePointLineLayout.sFrequencyMid;
                        }else{//低频
                            xPercent = BasePointLineLayout.sFrequencyLowWidth;
                            yPercent = BasePointLineLayout.sFrequencyLow;
                        }
                    }
                    // Worked case: a view at window y 500 inside a layout at y 200, with height
                    // 60, gives centerY 30; a yPercent of 1 would place the menu at cy = 300 + 30
                    // = 330.
                    cx = viewLocation[0]-viewRootLocation[0]+xPercent*centerX;
                    cy = viewLocation[1]-viewRootLocation[1]+yPercent*centerY;


                    List<OptionInfo> options = new ArrayList<>();
                    for(int i=0;i<knowledgeLongClickBean.getData().size();i++){
                        // Each server item becomes an option whose boolean argument is true only
                        // when the item's flag is 0.
                        options.add(new OptionInfo(knowledgeLongClickBean.getData().get(i).getName(),knowledgeLongClickBean.getData().get(i).getFlag()==0));
                    }
                    // The menu is fed its centre, the bean and the options before it becomes
                    // visible, so it draws with the new data on first display.
                    mMenuView.setCenterXY((float) cx, (float)cy);
                    mMenuView.setKnowledgeBean(mOldBean);
                    mMenuView.setOption(options.toArray(new OptionInfo[0]));
                    mMenuView.setVisibility(View.VISIBLE);
                    ((BasePointView) mLongClickRootView).showLongMenuBgView(true);

                }

            }

        }
    };


    /**
     * Only logs the outcome of the state update sent from a tap; a null response is logged as a
     * failure and nothing else happens.
     */
    private Observer<BaseBean> updateStateObserver = new Observer<BaseBean>() {
        @Override
        public void onChanged(BaseBean baseBean) {
            if(baseBean==null){
                Log.d("zcl--test-http","onChanged fail");
            }else{
                Log.d("zcl--test-http","onChanged Success = "+baseBean.isSuccess());
            }
        }
    };

    /**
     * Handles the flag response for the queue head recorded in mPushKnowledgeId. If that entry is
     * still queued, it opens the push screen and reports it; in every case it then removes the id
     * and moves on to the next entry.
     */
    private Observer<GetKnowledgeQuesFlagBean> flagObserver = new Observer<GetKnowledgeQuesFlagBean>() {
        @Override
        public void onChanged(GetKnowledgeQuesFlagBean getKnowledgeQuesFlagBean) {
            MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean pushKnowledgeBean;
            // The lookup returns null when a new page response cleared the queue while this
            // request was in flight. In that case nothing is pushed, but the chain still continues
            // below.
            if(getOneToOneKnowledge(mPushKnowledgeId)!=null){//不为空
                pushKnowledgeBean = new MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean(getOneToOneKnowledge(mPushKnowledgeId));
                // With data and a non-empty frequency list, the first frequency name is used. Data
                // with no frequencies uses the low-frequency label, and a missing response or
                // missing data also sends false for the question flag.
                if(getKnowledgeQuesFlagBean!=null&&getKnowledgeQuesFlagBean.getData()!=null){
                    if(getKnowledgeQuesFlagBean.getData().getFrequencyList()!=null&&getKnowledgeQuesFlagBean.getData().getFrequencyList().size()>0){
                        startKnowledgePush(getContext(),pushKnowledgeBean,getKnowledgeQuesFlagBean.getData().isHasQuestionFlag(),getKnowledgeQuesFlagBean.getData().getFrequencyList().get(0).getExamFrequencyName());

                    }else{
                        startKnowledgePush(getContext(),pushKnowledgeBean,getKnowledgeQuesFlagBean.getData().isHasQuestionFlag(),"低频");
                    }
                }else{
                    startKnowledgePush(getContext(),pushKnowledgeBean,false,"低频");
                }
                upLoadData(pushKnowledgeBean); //知识图谱 一对一上报
            }
            // Removal and the next request always run, even when nothing was pushed, so one failed
            // response cannot stall the queue.
            removeOneToOneKnowledge(mPushKnowledgeId);
            getOneToOneKnowledgeData();
        }
    };


    /**
     * Handles every page response: it picks the empty or error view, compares the page with the
     * previous snapshot, schedules reminders, lays out points, renders, and then starts the push
     * queue.
     */
    private Observer<MainKnowledgeBean> observer = new Observer<MainKnowledgeBean>() {
        @Override
        public void onChanged(MainKnowledgeBean mainKnowledgeBean) {
            // A new response cancels pending reload intent and drops queued pushes; the queue is
            // rebuilt from this page below.
            mNeedUpdate = false;
            mOneToOneKnowledgeList.clear();
            if(mCurrentPosition==mPosition){
                cancelWaitingDialog();
            }
            // A null bean is treated as a server failure and gets a retry button that repeats the
            // same page request.
            if(mainKnowledgeBean==null){
                mEmptyKnowledge.setVisibility(View.VISIBLE);
                mPointLineLayout.setVisibility(View.GONE);
                //key异常显示 服务器异常
                mEmptyKnowledge.setErrorUI(2,getString(R.string.empty_server_fail_text));
                mEmptyKnowledge.setReloadListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mCurrentPosition==mPosition){
                            showWaitingDialog();
                        }
                        mViewModel.getPageMainKnowledgeData(mTutorialId,mChapterId,mPosition+1);
                    }
                });
                return;
            }
            // A bean without data shows the empty view. Only the specific code 100866 with a
            // non-empty message gets the error style and a retry that also hides the empty view;
            // any other case shows the message in style 1 and attaches no new retry listener.
            if(mainKnowledgeBean.getData()==null){//展示 无数据
                mEmptyKnowledge.setVisibility(View.VISIBLE);
                mPointLineLayout.setVisibility(View.GONE);

                  if(!TextUtils.isEmpty(mainKnowledgeBean.getCode())&&!TextUtils.isEmpty(mainKnowledgeBean.getMsg())&&mainKnowledgeBean.getCode().equals("100866")){
                      mEmptyKnowledge.setErrorUI(2,mainKnowledgeBean.getMsg());
                      mEmptyKnowledge.setReloadListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View view) {
                              if(mCurrentPosition==mPosition){
                                  showWaitingDialog();
                              }
                              mEmptyKnowledge.setVisibility(View.GONE);

                              mViewModel.getPageMainKnowledgeData(mTutorialId,mChapterId,mPosition+1);
                          }
                      });
                  }else{
                      mEmptyKnowledge.setErrorUI(1,mainKnowledgeBean.getMsg());
                  }

                return;
            }
            // From here on the data is present, so the graph is shown; needTaskClock records
            // whether any state changed during the comparison.
            mEmptyKnowledge.setVisibility(View.GONE);
            mPointLineLayout.setVisibility(View.VISIBLE);
            boolean needTaskClock = false;
            mTaskClockKnowledgeList.clear();
            // The comparison runs only when a previous list exists and the new list has the same
            // size. A size mismatch skips it entirely, and a missing previous list falls through
            // to the first-load branch.
            if(mMainData!=null&&mMainData.getData()!=null&&mMainData.getData().getChapterKnowledgeData()!=null&&mMainData.getData().getChapterKnowledgeData().getKnowledgeList()!=null){
                    if(mainKnowledgeBean!=null&&mainKnowledgeBean.getData()!=null&&mainKnowledgeBean.getData().getChapterKnowledgeData()!=null&&mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList()!=null&&mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().size()==mMainData.getData().getChapterKnowledgeData().getKnowledgeList().size()){
                        for(int i=0;i<mMainData.getData().getChapterKnowledgeData().getKnowledgeList().size();i++){
                            // Each relation entry takes its fixed position from the top-level
                            // point with the same id. Example: a relation to id 42 copies the
                            // position of whichever list item has id 42, and relations with no
                            // match keep their own value.
                            if(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList()!=null&&mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().size()>0){
                                for(int k=0;k<mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().size();k++){
                                    for(int m=0;m<mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().size();m++){
                                        if(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(k).getKnowledgeId()==mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(m).getKnowledgeId()){
                                            mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(k).setFixedPosition(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(m).getFixedPosition());
                                            break;
                                        }
                                    }
                                }
                            }

                            //设置之前的状态
                            mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setKnowledgeStateOld(mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState());
                            // Points are matched by index, and a state difference counts as a
                            // change only when the id at that index is also the same. A changed
                            // point keeps its previous state as the old state for the layout.
                            if(mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState()!=mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState()&&(mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeId()==mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeId())){ //状态改变
                                //需要自动添加到系统闹钟
                                mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setChange(true);
                                needTaskClock = true;
                                // Reminders cover only non-jump points whose new state is 1, 2 or
                                // 3. Any change still sets needTaskClock and offers the point to
                                // the push queue, which itself skips jump points and states of
                                // zero or below.
                                if(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getJumpAppType()<=0&&(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState()==3||mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState()==2||mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState()==1)){//状态从没点->学习，跳转app除外的知识点 添加闹钟，其他不添加
                                    mTaskClockKnowledgeList.add(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i));
                                }
                                addOneToOneKnowledge(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i));

                            }else{//状态未改变
                                // An unchanged point that was tapped since the last load is still
                                // marked as changed. Its old state is set equal to its current
                                // state, and it gets a reminder only at state 3 without a jump
                                // type.
                                if(KnowledgeNameManager.getInstance().isInKnowledgeNameList(""+mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeId())){//如果在已点击知识点里面，设置为改变状态
                                    mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setKnowledgeStateOld(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState());
                                    mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setChange(true);
                                    if(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState()==3&&mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getJumpAppType()<=0){
                                        mTaskClockKnowledgeList.add(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i));
                                    }

                                    addOneToOneKnowledge(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i));

                                }else{
                                    mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setChange(false);
                                }
                            }
                            // Relation entries are compared only when both relation lists exist
                            // and have the same length. They get the same changed flags, but never
                            // reminders or pushes.
                            if(mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList()!=null&&mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList()!=null&&mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().size()==mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().size()){//相关知识
                                for(int n=0;n<mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().size();n++){
                                    mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(n).setKnowledgeStateOld(mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(n).getKnowledgeState());
                                    if(mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(n).getKnowledgeState()!=mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(n).getKnowledgeState()&&(mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(n).getKnowledgeId()==mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(n).getKnowledgeId())) { //状态改变
                                        mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(n).setChange(true);
                                        needTaskClock = true;
                                    }else{ //状态未改变
                                        if(KnowledgeNameManager.getInstance().isInKnowledgeNameList(""+mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(n).getKnowledgeId())){//如果在已点击知识点里面，设置为改变
                                            mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(n).setKnowledgeStateOld(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(n).getKnowledgeState());
                                            mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(n).setChange(true);
                                        }else{
                                            mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(n).setChange(false);
                                        }

                                    }
                                }
                            }
                        }

                    }
                }else if(mainKnowledgeBean.getData().getChapterKnowledgeData()!=null&&mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList()!=null&&mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().size()>0){
                    //首次加载：关联知识点赋值布局位置
                    for(int i=0;i<mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().size();i++){
                        // First-load branch: relation positions are copied the same way, and
                        // tapped points are queued for push, but no change flags are set.
                        if(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList()!=null&&mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().size()>0){
                            for(int k=0;k<mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().size();k++){
                                for(int m=0;m<mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().size();m++){
                                    if(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(k).getKnowledgeId()==mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(m).getKnowledgeId()){
                                        mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(k).setFixedPosition(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(m).getFixedPosition());
                                        break;
                                    }
                                }
                            }
                        }
                        //已点击的知识点，添加到一对一推送
                        if(KnowledgeNameManager.getInstance().isInKnowledgeNameList(""+mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeId())){
                            addOneToOneKnowledge(mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList().get(i));
                        }
                    }
                }

            // The new bean becomes the snapshot before layout, so the default placement below
            // writes into the stored object itself.
            mMainData = mainKnowledgeBean;
            if(mainKnowledgeBean.getData().getChapterKnowledgeData()!=null&&mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList()!=null){
                //赋值
                mPushKnowledgeList = mainKnowledgeBean.getData().getChapterKnowledgeData().getKnowledgeList();
                //判断是否有精准路径
                if(mainKnowledgeBean.getData().getChapterKnowledgeData().getOptimalFlag()!=0&&mChapterId>0){
                    //回调 ToolBar显示查看精准路径 同个教材显示 精准路径，并获取
                    if(mShortPathCallBack!=null){
                        // The host is told, by page index, whether a short path exists: true only
                        // when the optimal flag is non-zero and the chapter id is positive.
                        // getHasShortPath applies the same test later.
                        mShortPathCallBack.onEventCallBack(mPosition,true);
                    }
                }else{
                    if(mShortPathCallBack!=null){
                        mShortPathCallBack.onEventCallBack(mPosition,false);
                    }
                }
                // Reminders are pushed when any were collected, or when some state changed with
                // none collected, in which case the empty list is still handed over.
                if(mTaskClockKnowledgeList.size()>0){
                    //添加所有闹钟
                    TaskClockUtils.getInstance().pushTask(mActivity,mTaskClockKnowledgeList);
                }else{
                    if(needTaskClock){
                        TaskClockUtils.getInstance().pushTask(mActivity,mTaskClockKnowledgeList);
                    }
                }
            }else{
                //判断是否有精准路径
                if(mShortPathCallBack!=null){
                    mShortPathCallBack.onEventCallBack(mPosition,false);
                }
            }

            // Placement runs only for a non-empty list. If the first point already has positive x
            // and y, the whole list is treated as placed and left untouched.
            if(mMainData!=null&&mMainData.getData()!=null&&mMainData.getData().getChapterKnowledgeData()!=null&&mMainData.getData().getChapterKnowledgeData().getKnowledgeList()!=null&&mMainData.getData().getChapterKnowledgeData().getKnowledgeList().size()>0){
                //对数据重新进行布点
                //赋值个数
                int knowledgeSize = mMainData.getData().getChapterKnowledgeData().getKnowledgeList().size();
                if(mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(0).getLocationX()>0&&mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(0).getLocationY()>0){//已经进行了布点

                }else{
                    // Without coordinates, every relation list is cleared, so the fallback layout
                    // draws points with no connecting lines.
                    for(int i=0;i<knowledgeSize;i++){
                        if(mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList()!=null){
                            //清除关联知识点
                            mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().clear();
                        }
                    }
                    //先不关联线 进行布局点
                    double[][] position = null;
                    // The table is chosen by count: 1 to 6 use their own table and anything larger
                    // uses the seven-point table. Example: 9 points take the seven-point table,
                    // items 0 to 6 get coordinates, and the list is then cut to those seven.
                    switch (knowledgeSize){
                        case 1 :
                            position = POSITION_INDEX_ONE;
                            break;
                        case 2 :
                            position = POSITION_INDEX_TWO;
                            break;
                        case 3 :
                            position = POSITION_INDEX_THREE;
                            break;
                        case 4 :
                            position = POSITION_INDEX_FOUR;
                            break;
                        case 5 :
                            position = POSITION_INDEX_FIVE;
                            break;
                        case 6 :
                            position = POSITION_INDEX_SIX;
                            break;
                        default:
                            position = POSITION_INDEX_SEVEN;
                    }
                    for(int c=0;c<position.length;c++){
                        mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(c).setLocationX(position[c][0]);
                        mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(c).setLocationY(position[c][1]);
                    }

                    // subList keeps the first seven items, which are exactly the ones that
                    // received coordinates above.
                    if(mMainData.getData().getChapterKnowledgeData().getKnowledgeList().size()>7){//取前面7个
                        mMainData.getData().getChapterKnowledgeData().setKnowledgeList(mMainData.getData().getChapterKnowledgeData().getKnowledgeList().subList(0,7));
                    }
                }

            }
            // After rendering, the mastered text is formatted from the state count string, or from
            // "0/0" when chapter data is absent. The push queue is then started, and the tapped-id
            // set is cleared last, because the comparison and the first-load branch both read it.
            mPointLineLayout.setData(mMainData);
            //已掌握
            if(mKnowledgeHoldCallBack!=null){
                if(mMainData.getData().getChapterKnowledgeData()!=null){
                    mKnowledgeHoldCallBack.onEventCallBack(String.format(getString(R.string.knowledge_hold_text),mMainData.getData().getChapterKnowledgeData().getKnowledgeStateNumStr()));
                }else{
                    mKnowledgeHoldCallBack.onEventCallBack(String.format(getString(R.string.knowledge_hold_text),"0/0"));
                }

            }
            //获取一对一数据
            getOneToOneKnowledgeData();
            //所有数据处理完成，则清空list
            KnowledgeNameManager.getInstance().clearKnowledgeName();
        }
    };
    

    /**
     * Zero-based page index taken from the arguments, or -1 before the view has been set up.
     */
    public int getPosition(){
        return mPosition;
    }

    /**
     * Called by the host so that only the visible page shows and cancels the waiting dialog.
     */
    public void setCurrentPosition(int position){
        mCurrentPosition = position;
    }

    /**
     * Set before the fragment is shown; tap events reach it only after this fragment has done its
     * bookkeeping.
     */
    public void setPointClickListener(BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> listener){
        this.mPointClickListener = listener;
    }

    /**
     * Receives the page index and whether a short path is available, once after every response
     * that carries data.
     */
    public void setOnShortPathListener(BaseFragment.IOnBaseEventCallBack2<Integer,Boolean> onShortPathListener){
        mShortPathCallBack = onShortPathListener;
    }

    /**
     * Receives the formatted mastered-count text after each successful render.
     */
    public void setKnowledgeHoldListener(BaseFragment.IOnBaseEventCallBack<String> callBack){
        mKnowledgeHoldCallBack = callBack;
    }

    public boolean getHasShortPath(){
        // Uses the same test as the response handler, read from the last stored snapshot; it
        // returns false before any data has arrived.
        if(mMainData!=null&&mMainData.getData()!=null&& mMainData.getData().getChapterKnowledgeData()!=null&&mMainData.getData().getChapterKnowledgeData().getOptimalFlag()!=0&&mChapterId>0){
           return true;
        }else{
            return false;
        }
    }

    /**
     * Linear search by id that returns the first match, or null when the list is null or nothing
     * matches.
     */
    public MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean getKnowledgeById(List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> knowledgeList, int knowledgeId){
        if(knowledgeList!=null){
            for(int i=0;i<knowledgeList.size();i++){
                if(knowledgeId==knowledgeList.get(i).getKnowledgeId()){
                    return knowledgeList.get(i);
                }
            }
            return null;
        }
        return null;
    }

    public void dismissLongClickMenu(){
        // Does nothing before the view exists; otherwise it hides the menu and clears the
        // long-press background together.
        if(mMenuView!=null){
            mMenuView.setVisibility(View.GONE);
            mPointLineLayout.dismissLongClickMenuBg();
        }
    }

    /**
     * Last chosen line visibility, seeded from the stored preference during view setup.
     */
    protected boolean mShowOrDismissLine;

    /**
     * 设置知识点之间的连接线 显示或者隐藏
     *
     * @param showOrDismiss true：显示 false：不显示
     */
    public void setShowOrDismissLine(boolean showOrDismiss){
        // The flag is always stored, but it reaches the layout only once the view exists.
        mShowOrDismissLine = showOrDismiss;
        if(mPointLineLayout!=null){
            mPointLineLayout.setShowOrDismissLine(showOrDismiss);
        }
    }

    /**
     * 跳转推送知识页面
     * @param beanData
     */
    public void startKnowledgePush(Context context,MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean beanData,boolean hasQuestFlag,String examFrequencyName) {
        // A null bean is ignored. Otherwise single-element id and name lists are built, the state
        // is passed as a string, and the yzt flag counts only when it equals 1.
        if(beanData==null){
            return;
        }
        ArrayList<String> knowledgeIdList = new ArrayList<>();
        ArrayList<String> knowledgeNameList = new ArrayList<>();
        knowledgeIdList.add(""+beanData.getKnowledgeId());
        knowledgeNameList.add(beanData.getKnowledgeName());
        String status = ""+beanData.getKnowledgeState();
        boolean isYZT = beanData.getYztFlag() == 1;
        String testCupboardType = examFrequencyName;//频率
        // The frequency name is passed through as the cupboard-type argument along with the
        // point's examination outline.
        KnowledgePushUtils.startKnowledgePush(context, knowledgeIdList, knowledgeNameList,status,hasQuestFlag,isYZT,testCupboardType,beanData.getExaminationOutline());
    }



    /**
     * 获取知识点id的集合
     * @return arraylist
     */
    public ArrayList<String> getKnowledgeIds(){
        // Collects ids above zero from the stored snapshot and returns an empty list when there is
        // no data.
        ArrayList<String> ids = new ArrayList<>();
        if(mMainData!=null&&mMainData.getData()!=null&&mMainData.getData().getChapterKnowledgeData()!=null&&mMainData.getData().getChapterKnowledgeData().getKnowledgeList()!=null){
            for(MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean : mMainData.getData().getChapterKnowledgeData().getKnowledgeList()){
                if(bean.getKnowledgeId() > 0){
                    ids.add(""+bean.getKnowledgeId());
                }
            }
        }
        // Handing out ids marks the page for reload, so the next onResume picks up changes made
        // elsewhere; an empty result leaves the flag alone.
        if(ids.size()>0){

            mNeedUpdate = true;
        }
        return ids;
    }



    /**
     * Returns the snapshot's own list object, not a copy, so changes by the caller affect the next
     * comparison. It also sets mNeedUpdate, or returns null when there is no data.
     */
    public List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> getKnowledgeList(){

        if(mMainData!=null&&mMainData.getData()!=null&&mMainData.getData().getChapterKnowledgeData()!=null&&mMainData.getData().getChapterKnowledgeData().getKnowledgeList()!=null){
            mNeedUpdate = true;
            return mMainData.getData().getChapterKnowledgeData().getKnowledgeList();
        }else{
            return null;
        }
    }


    /**
     * 重置主页面数据
     */
    public void resetMainData() {
        // With no snapshot, the next response takes the first-load path: no change flags and no
        // reminders, only queued taps.
        mMainData = null;
    }

    /**
     * Returns the stored snapshot, which may be null, and requests a reload on the next resume
     * only when there is one.
     */
    public MainKnowledgeBean getMainKnowledgeBean(){
        if(mMainData!=null){
            mNeedUpdate = true;
        }
        return mMainData;
    }

    /**设置是否需要刷新数据
     *
     * @param needUpdate
     */
    public void setNeedUpdate(boolean needUpdate){
            // Lets the host force or cancel the reload that onResume would issue.
            mNeedUpdate = needUpdate;
    }
}
