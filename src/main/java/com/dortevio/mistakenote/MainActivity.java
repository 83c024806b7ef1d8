package com.dortevio.mistakenote;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.dbrelated.mistakenote.OperateQuestionsTable;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.midtesting_widget.DipUtil;
import com.dortevio.midtesting_widget.utils.ImgStringUtil;
import com.dortevio.mistakenote.adapter.SpaceItemDecoration;
import com.dortevio.mistakenote.adapter.WrongTopicAdapter;
import com.dortevio.mistakenote.api.API;
import com.dortevio.mistakenote.api.AppException;
import com.dortevio.mistakenote.api.callback.CallBack;
import com.dortevio.mistakenote.dialog.CustomDialog;
import com.dortevio.mistakenote.entity.KnowledgeOrChapterItem;
import com.dortevio.mistakenote.entity.ResultBase;
import com.dortevio.mistakenote.entity.ResultNoteItemData;
import com.dortevio.mistakenote.model.MyHandlerThread;
import com.dortevio.mistakenote.patch.AbnormalDataPatchService;
import com.dortevio.mistakenote.printer.GTXPrinterMgr;
import com.dortevio.mistakenote.util.KnowledgeNameUtil;
import com.dortevio.mistakenote.util.Utils;
import com.dortevio.mistakenote.view.BackView;
import com.dortevio.mistakenote.view.DateChooseDialog;
import com.dortevio.mistakenote.view.FlowLayout;
import com.dortevio.mistakenote.view.SearchEdit;
import com.dortevio.mistakenote.view.SelectGradeView;
import com.dortevio.noah_permissions.OnPermissionCallback;
import com.dortevio.noah_permissions.Permission;
import com.dortevio.service.upgrade.UpgradeUtils;
import com.dortevio.tool.DatabaseUtils;
import com.dortevio.tools.SubjectUtils;
import com.dortevio.tools.Tool;
import com.dortevio.usercenter.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends BaseActivity{
    private static final String TAG = "dortevio.MainActivity";

    private static final int PAGE_SIZE = 10;
    private static final int TYPE_SUBJECT = 1;
    private static final int TYPE_PREDOMINATE = 2;
    private static final int TYPE_KNOWLEDGE_POINT = 3;
    private static final int TYPE_IMPORT_TIME = 4;
    private static final int TYPE_MISTAKE_SOURCE = 5;
    private static final int TYPE_IMPORT_MODE = 6;

    private static final int CHOOSE_SIMILAR_MAX_COUNT = 3; // 相似题最多可选数量
    private RecyclerView mRecyclerView;
    private String[] subjects;
    private List<String> mSubjectList;
    private List<String> mPredominateList;
    private List<String> mImportTimeList;
    private List<String> mImportModeList;
    private List<String> mSourceList;
    private List<KnowledgeOrChapterItem> mKnowledgeOrChapterList;
    private List<String> mSelectPredominateList;
    private List<String> mSelectSourceList;
    private List<KnowledgeOrChapterItem> mSelectKnowledgeOrChapterList;
    private List<NoteItemData> mSelectList;
    private LinearLayout wrongLayout;
    private TextView mTitleTv;
    private TextView mStateTitleTv;
    private TextView mDeleteTv;
    private TextView mEditTv;
    private TextView cancelEditBt;
    private FlowLayout mSubjectFL;
    private TextView mShowNum;
    private BackView mBackView; // 返回时弹出的菜单
    private ImageButton mReturnBtn; //返回键
    private Button mFingertipCollectionBtn;
    private Button mMistakeDiagnoseBtn;
    private Button mIntroduceBtn; //说明
    private Button mPrintWrongQuestionBtn; // 打印错题
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WrongTopicAdapter mWrongTopicAdapter;
    private int mFirstIndex;
    private Context mContext;
    private String mSubject = "";
    private String mTargetSubject;
    private String mSourceFrom;
    private String mImportTime = "";
    private String mStartDate = "";
    private String mEndDate = "";
    private String mImportMode = "";
    private boolean mIsNeedSimilar = false;
    private int mChooseSimilarCount = CHOOSE_SIMILAR_MAX_COUNT;

    private ImageView mFilterIv; // 筛选
    private UpdateDataBroadcastReceiver mUpdateDataReceiver;
    private PrintSettingValueBroadcastReceiver mPrintSettingValueReceiver;

    private ImageView mSelectAllIv;
    private RelativeLayout mSelectAllRl; // 全选

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            
            if (intent.getAction().equals("com.dortevio.pinfo.action.USER_SWITCHED")){
                new UserInfo(MainActivity.this);
                int newState=Utils.getInt(KnowledgeConfig.getInstance().getEduStageId());
                if (newState == 1) {
                    stageQiut(1);
                } else if (newState != mEduStage) {
                    isUpdate = false;
                    subjects = com.dortevio.tool.Utils
                            .getStageSubject(KnowledgeConfig.getInstance().getEduStageId());
                    mEduStage = Utils.getInt(KnowledgeConfig.getInstance().getEduStageId());
                }
            }
        }
    };

    private UserInfo mUserInfo;
    private int mEduStage = -1;
    private boolean mIsSelectAllOrSelectNone; // true表示全选, false表示全不选
    private Button mReviewBtn; // 错题回顾
    private ImageView mThreeDotsIv; // 右上角更多的布局
    private boolean mIsShowCheckbox = false;

    private int mPageIndex = 1;
    private int mTotalPage = 0;
    private String mIds, mFlags;
    private boolean mIsChooseSelfImportTime;
    private boolean mIsAllPermissionsGranted;
    private NetWorkChangeListen netWorkChangeListen;

    private TextView mApiMsgTv;
    private boolean mSimilarTopicSettings; // 升级功能是否显示

    /**
     * 处理点击科目、导入模式或导入时间事件
     */
    private View.OnClickListener mSubjectOrImportTimeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof String
                    && v.getTag(R.id.entry_tag_type) != null && v.getTag(R.id.entry_tag_type) instanceof Integer
                    && v instanceof TextView && v.getTag(R.id.entry_tag_index) != null && v.getTag(R.id.entry_tag_index) instanceof Integer) {
                int type = (int) v.getTag(R.id.entry_tag_type);
                String str = (String) v.getTag();
                TextView tv = (TextView) v;
                if (mIsGettingData && type == TYPE_SUBJECT) {
                    return;
                }
                mPageIndex = 1;
                
                if (type == TYPE_SUBJECT) {
                    if (Utils.getNullOrNil(mSubject).equals(str)) {
                        return;
                    }
                    mSubject = str;

                    if (mSubject.equals("语文") || mSubject.equals("数学") || mSubject.equals("英语")) {
                        DatabaseUtils.updateRecordIncrementMistake(DatabaseUtils.INCREMENT_MISTAKE_URI,
                                mContext, mSubject, 0);
                        DatabaseUtils.updateRecordIncrementMistake(DatabaseUtils.INCREMENT_MISTAKE_URI_FOR_LAY_FOUNDATION,
                                mContext, mSubject, 0);
                    }
                    setTextViewFocusOrNormal(mSubjectChildTv, false);
                    setTextViewFocusOrNormal(tv, true);
                    mSubjectChildTv = tv;

                    if (mSubjectChildBottomIv != null) {
                        mSubjectChildBottomIv.setVisibility(View.INVISIBLE);
                    }
                    
                    ImageView bottomIv = (ImageView) tv.getTag(R.id.entry_tag_item);
                    bottomIv.setVisibility(View.VISIBLE);
                    mSubjectChildBottomIv = bottomIv;

                    if (mSubject.equals(mContext.getResources().getString(R.string.math))
                            && (mEduStage == 2 || mEduStage == 3)
                            && !mIsDeleteState && !mIsPrintState) {
                        mMistakeDiagnoseBtn.setVisibility(View.VISIBLE);
                        mMistakeDiagnoseBtn.setVisibility(View.GONE);
                    } else {
                        mMistakeDiagnoseBtn.setVisibility(View.GONE);
                    }

                    if (isCertainCase()) {
                        mReviewBtn.setVisibility(View.VISIBLE);
                    } else {
                        mReviewBtn.setVisibility(View.GONE);
                    }

                    getDataFromNetNew(true);

                } else if (type == TYPE_IMPORT_MODE) {
                    mImportMode = str;
                    
                    setTextViewFocusOrNormal(mImportModeChildTv, false);
                    setTextViewFocusOrNormal(tv, true);
                    mImportModeChildTv = tv; 
                } else if (type == TYPE_IMPORT_TIME) {
                    mImportTime = str;
                    setTextViewFocusOrNormal(mImportTimeChildTv, false);
                    setTextViewFocusOrNormal(tv, true);
                    mImportTimeChildTv = tv;
                    if (mImportTime.equals(mContext.getResources().getString(R.string.import_time_definition))) {
                        showDateChooseDialog();
                        mIsChooseSelfImportTime = true;
                        return;
                    }
                    mIsChooseSelfImportTime = false;
                    if (mImportTime.equals(mContext.getResources().getString(R.string.all))) {
                        mStartDate = "";
                        mEndDate = "";
                    } else if (mImportTime.equals(mContext.getResources().getString(R.string.import_time_nearly_a_week))) {
                        mStartDate = Utils.getLastNDaysFormatDate(new Date(), 7, "yyyy-MM-dd");
                        mEndDate = Utils.getFormatTime(new Date(), "yyyy-MM-dd");
                    } else if (mImportTime.equals(mContext.getResources().getString(R.string.import_time_nearly_half_a_month))) {
                        mStartDate = Utils.getLastNDaysFormatDate(new Date(), 15, "yyyy-MM-dd");
                        mEndDate = Utils.getFormatTime(new Date(), "yyyy-MM-dd");
                    } else if (mImportTime.equals(mContext.getResources().getString(R.string.import_time_nearly_a_month))) {
                        mStartDate = Utils.getLastNMonthsFormatDate(new Date(), 1, "yyyy-MM-dd");
                        mEndDate = Utils.getFormatTime(new Date(), "yyyy-MM-dd");
                    } else if (mImportTime.equals(mContext.getResources().getString(R.string.import_time_nearly_three_months))) {
                        mStartDate = Utils.getLastNMonthsFormatDate(new Date(), 3, "yyyy-MM-dd");
                        mEndDate = Utils.getFormatTime(new Date(), "yyyy-MM-dd");
                    }
                }
            }
        }
    };

    private CheckBox mPredominateAllCb;
    private CheckBox mSourceAllCb;
    private CheckBox mKnowledgeOrChapterAllCb;

    /**
     * 处理筛选中的点击（掌握程度、错题来源、知识点/章节）
     */
    private View.OnClickListener mFilterItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof String
                    && v.getTag(R.id.entry_tag_type) != null && v.getTag(R.id.entry_tag_type) instanceof Integer
                    && v instanceof CheckBox && v.getTag(R.id.entry_tag_item) != null && v.getTag(R.id.entry_tag_item) instanceof FlowLayout) {
                int type = (int) v.getTag(R.id.entry_tag_type);
                String str = (String) v.getTag();
                CheckBox cb = (CheckBox) v;
                FlowLayout fl = (FlowLayout) v.getTag(R.id.entry_tag_item);
                KnowledgeOrChapterItem item = null;
                if (type == TYPE_KNOWLEDGE_POINT && v.getTag(R.id.entry_tag_item1) instanceof KnowledgeOrChapterItem) {
                    item = (KnowledgeOrChapterItem) v.getTag(R.id.entry_tag_item1);
                }

                mPageIndex = 1;

                // 选中“全部”时取消其它项，选中具体项时取消“全部”
                if (str.equals(mContext.getResources().getString(R.string.all))) {
                    if (cb.isChecked()) {
                        cancelAllCheckAreaExceptionAllText(fl, false);
                        if (type == TYPE_PREDOMINATE) {
                            mSelectPredominateList.clear();
                        } else if (type == TYPE_MISTAKE_SOURCE) {
                            mSelectSourceList.clear();
                        } else if (type == TYPE_KNOWLEDGE_POINT) {
                            mSelectKnowledgeOrChapterList.clear();
                        }
                    }
                } else {
                    if (cb.isChecked()) {
                        cancelAllCheckAreaExceptionAllText(fl, true);
                        if (type == TYPE_PREDOMINATE) {
                            mSelectPredominateList.remove(mContext.getResources().getString(R.string.all));
                        } else if (type == TYPE_MISTAKE_SOURCE) {
                            mSelectSourceList.remove(mContext.getResources().getString(R.string.all));
                        } else if (type == TYPE_KNOWLEDGE_POINT) {
                            mSelectKnowledgeOrChapterList.remove(new KnowledgeOrChapterItem(0,
                                    mContext.getResources().getString(R.string.all)));
                        }
                    }
                }

                if (type == TYPE_PREDOMINATE) {
                    if (cb.isChecked() && !mSelectPredominateList.contains(str)) { // 选中master
                        mSelectPredominateList.add(str);
                    } else if (!cb.isChecked() && mSelectPredominateList.contains(str)) {  // 取消选中master
                        mSelectPredominateList.remove(str);
                    }
                } else if (type == TYPE_MISTAKE_SOURCE) {
                    if (cb.isChecked() && !mSelectSourceList.contains(str)) { // 选中source
                        if (str.equals("指尖收集")) {
                            mSelectSourceList.add("指尖收集");
                            if (!mSelectSourceList.contains("拍题")) {
                                mSelectSourceList.add("拍题");
                            }
                        } else {
                            mSelectSourceList.add(str);
                        }
                    } else if (!cb.isChecked() && mSelectSourceList.contains(str)) { // 取消选中source
                        mSelectSourceList.remove(str);
                        if (str.equals("指尖收集")) {
                            mSelectSourceList.remove("拍题");
                        }
                    }
                } else if (type == TYPE_KNOWLEDGE_POINT) {
                    if (cb.isChecked() && !mSelectKnowledgeOrChapterList.contains(item)) { // 选中knowledge point
                        mSelectKnowledgeOrChapterList.add(item);
                    } else if (!cb.isChecked() && mSelectKnowledgeOrChapterList.contains(item)){ // 取消选中knowledge point
                        mSelectKnowledgeOrChapterList.remove(item);
                    }
                }

                if (mSelectPredominateList.size() == 0) { // 没有选中任何项时恢复为“全部”
                    resetPredominateCondition();
                }

                if (mSelectSourceList.size() == 0) { // 没有选中任何项时恢复为“全部”
                    resetSourceCondition();
                }

                if (mSelectKnowledgeOrChapterList.size() == 0) { // 没有选中任何项时恢复为“全部”
                    resetKnowledgeOrChapterCondition();
                }
            }
        }
    };
    private TextView mFirstLabelTv, mSecondLabelTv, mFirstTv, mSecondTv;
    private ImageView mFirstIv, mSecondIv;
    private String mDocumentName;
    private boolean mIsGenerateDocumentState;
    private boolean mIsPrintState; // 错题组卷，标记是否点击了“错题组卷”按钮
    private boolean mIsDeleteState; //编辑错题，标记是否点击了“编辑错题”按钮
    private boolean mCanOpenPrintSettings = true; // 是否能打开打印设置
    private int mChoosePrintStyleValue = 0; //选择的打印样式的值(0表示A样式,1表示B样式)
    private int mChoosePrinterType = -2;
    private SelectGradeView.OnPopBackListener mSavePopBackListener = new SelectGradeView.OnPopBackListener() {
        @Override
        public void onBackWithType(int stype) {
        }

        @Override
        public void onBack() {
            List<NoteItemData> selfSelectList = new ArrayList<NoteItemData>();
            List<NoteItemData> idList1 = new ArrayList<NoteItemData>();
            List<NoteItemData> keyList = new ArrayList<NoteItemData>();
            for (int i = 0; i < mSelectList.size(); i++) {
                NoteItemData data = mSelectList.get(i);
                if (data == null || data.mistakeType != 0) {
                    continue;
                }
                selfSelectList.add(data);
                if (Utils.getNullOrNil(data.addType).equals("type_have_id")) {
                    idList1.add(data);
                } else {
                    keyList.add(data);
                }
            }
            if (selfSelectList.size() > 0) {
                deleteWrongTopicNet(selfSelectList);
            }
            mIsDeleteState = false;
            mWrongTopicAdapter.setIsDeleteState(mIsDeleteState);
            mPrintWrongQuestionBtn.setVisibility(View.VISIBLE);
            mDeleteTv.setVisibility(View.GONE);
            mSelectAllRl.setVisibility(View.GONE);
            mIntroduceBtn.setVisibility(View.GONE);
            cancelEditBt.setVisibility(View.GONE);
            mIsShowCheckbox = false;
            mWrongTopicAdapter.setIsShowCheckbox(mIsShowCheckbox);
            mSelectList.clear();
            mWrongTopicAdapter.cancelAll();
            mFingertipCollectionBtn.setVisibility(View.VISIBLE);
            if (isCertainCase()) {
                mReviewBtn.setVisibility(View.VISIBLE);
            } else {
                mReviewBtn.setVisibility(View.GONE);
            }
            if (mSubject.equals(mContext.getResources().getString(R.string.math))
            && (mEduStage == 2 || mEduStage == 3)) {
                mMistakeDiagnoseBtn.setVisibility(View.VISIBLE);
                mMistakeDiagnoseBtn.setVisibility(View.GONE);
            }
        }
    };

    private void cancelAllCheckAreaExceptionAllText(FlowLayout fl, boolean isReverse) {
        if (fl == null || fl.getVisibility() == View.GONE || fl.getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < fl.getChildCount(); i++) {
            View childView = fl.getChildAt(i);
            if (!(childView instanceof FrameLayout)) {
                continue;
            }
            if (((FrameLayout) childView).getChildCount() == 0) {
                continue;
            }
            View view = ((FrameLayout) childView).getChildAt(0);
            if (!(view instanceof CheckBox)) {
                continue;
            }
            CheckBox cb = (CheckBox) view;
            if (cb == null) {
                continue;
            }
            if (!cb.getText().toString().equals(mContext.getResources().getString(R.string.all)) && !isReverse) {
                cb.setChecked(false);
            } else if (cb.getText().toString().equals(mContext.getResources().getString(R.string.all)) && isReverse) {
                cb.setChecked(false);
            }
        }
    }

    /**
     * 复制已选的知识点/章节数据到list
     */
    private List<KnowledgeOrChapterItem> parseOldKnwoledge() {
        if (mSelectKnowledgeOrChapterList == null) {
            return null;
        }
        List<KnowledgeOrChapterItem> list = new ArrayList<KnowledgeOrChapterItem>();
        
        for (int i = 0; i < mSelectKnowledgeOrChapterList.size(); i++) {
            KnowledgeOrChapterItem item;
            try {
                item = (KnowledgeOrChapterItem)mSelectKnowledgeOrChapterList.get(i).clone();
                list.add(item);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    private boolean mIsGettingData = false; // 错题数据是否在获取中
    private void getDataFromNetNew(final boolean isSubjectChange) {
        mIsGettingData = true;
        parseOldKnwoledge();
        API.getWrongTopicListNew(mEduStage, mSubject, mSelectPredominateList, 
                mStartDate, mEndDate, mSelectSourceList, mSelectKnowledgeOrChapterList, 
                mImportMode, mPageIndex, PAGE_SIZE, new CallBack<ResultNoteItemData>() {

                    @Override
                    public void prepare() {

                    }

                    @Override
                    public void success(ResultNoteItemData t) {
                        Log.v(TAG, "getWrongTopicList success, isSubjectChange = " + isSubjectChange);

                        if (t == null || t.getValue() == null || t.getValue().getList() == null) {
                            return;
                        }
                        startAbnormalDataPatchService(t.getValue().getList());

                        mTotalPage = t.getValue().getTotalPage();
                        // 第一页时清空旧数据
                        if (mPageIndex == 1) {
                            mFirstIndex = mPageIndex;
                            mWrongTopicAdapter.cancelAll();
                            if (mIsDeleteState) {
                                mStateTitleTv.setText("编辑错题(已选" + mWrongTopicAdapter.getSelectList().size() + "项)");
                            } else if (mIsPrintState) {
                                mStateTitleTv.setText("错题组卷(已选" + mWrongTopicAdapter.getSelectList().size() + "项)");
                            }
                            mWrongTopicAdapter.clear();
                            if (isSubjectChange) {
                                mSourceList.clear(); 
                                mKnowledgeOrChapterList.clear();
                            }
                        }
                        if (mPageIndex < mTotalPage && t.getValue().getList().size() == 0) { // 当前页为空时继续加载下一页
                            mPageIndex++;
                            mFirstIndex = mPageIndex;
                            getDataFromNetNew(isSubjectChange);
                            return;
                        }
                        updateWrongTopicUI(t);
                        if (mPageIndex == 1) {
                            ApplicationHolder.getInstance().getCache().put("wrong_list_"
                                    + KnowledgeConfig.getInstance().getUserId() + "_" + mEduStage, t);
                        }
                        // 保存所有错题
                        ApplicationHolder.getInstance().getCache().put("wrong_list_" + KnowledgeConfig.getInstance().getUserId(),
                                (ArrayList<NoteItemData>)(mWrongTopicAdapter.getDataSource()));

                    }

                    @Override
                    public void failure(AppException e) {
                        Log.e(TAG, "getWrongTopicList failure, code = " + e.getCode() + "; errormsg = " + e.getErrorMessage());
                        if (mPageIndex > 1) {
                            mPageIndex--;
                        }
                        Toast.makeText(mContext, "加载失败，请重试", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void end() {
                        hideLoadDialog();
                        mWrongTopicAdapter.loadMoreComplete();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mIsGettingData = false;
                    }
                });

    }

    /**
     * 开启错题历史数据异常处理的服务
     */
    private void startAbnormalDataPatchService(List<NoteItemData> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        Intent intent = new Intent(mContext, AbnormalDataPatchService.class);
        intent.putExtra("item", (ArrayList<NoteItemData>)list);

        startService(intent);
    }

    private void updateWrongTopicUI(ResultNoteItemData t) {
        if (t == null || t.getValue() == null || t.getValue().getList() == null) {
            return;
        }
        List<NoteItemData> list = t.getValue().getList();
        list.removeAll(Collections.singleton(null));
        for (int i = list.size() - 1; i >= 0; i--) {
            NoteItemData item = list.get(i);
            if (item == null) {
                continue;
            }
            // id转name
            if (item.subjectid != 0) {
                item.subject = SubjectUtils.subjecIdToChinese(item.subjectid);
            }

            // 解析data，和其它一些处理
            String data = item.data;
            boolean flag = dealWithNoteItemData(item);
            Log.v(TAG, "i = " + i + "; flag = " + flag);
            if (!flag) {
                list.remove(item);
            } else {
                // 把错题来源添加到list
                if (!com.dortevio.tool.Utils.isNullOrNil(item.source)) {
                    if (item.source.equals("拍题")) {
                        item.source = "指尖收集";
                    }
                    if (!mSourceList.contains(item.source)) {
                        mSourceList.add(0, item.source);
                    }
                }
            }

        }
        if (mPageIndex == mFirstIndex) {
            if (list.size() == 0 && mWrongTopicAdapter.getDataSource().size() == 0) {
                mSwipeRefreshLayout.setVisibility(View.GONE);
                mShowNum.setVisibility(View.VISIBLE);
                mShowNum.setText("暂无错题收录哦！");
                return;
            } else {
                mShowNum.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
        if (list.size() == 0) {
            Toast.makeText(mContext, "无更多数据了", Toast.LENGTH_LONG).show();
        } else {
            for (int i = 0; i < list.size(); i++) {
                NoteItemData noteItemData = list.get(i);
                if (noteItemData == null) {
                    continue;
                }
                if (!mWrongTopicAdapter.getDataSource().contains(noteItemData)) {
                    mWrongTopicAdapter.addData(noteItemData);
                }
            }
        }

        addKnowNameInDataAndDealWithOther(list);

        if (mWrongTopicAdapter.getSelectList().size() == mWrongTopicAdapter.getDataSource().size()) {
            mSelectAllIv.setImageResource(R.drawable.ic_checkbox_checked);
            mIsSelectAllOrSelectNone = true;
        } else {
            mSelectAllIv.setImageResource(R.drawable.ic_checkbox_uncheck);
            mIsSelectAllOrSelectNone = false;
        }
    }

    /**
     * 解析data为json，并对错题的一些属性进行处理
     */
    private boolean dealWithNoteItemData(NoteItemData item) {
        if (item == null || Utils.isNullOrNil(item.data)) { // 必须要解析data json
            return false;
        }
        item.data = ImgStringUtil.decodeEncryptedInf(item.data, true);
        try { 
            JSONObject dataJson = new JSONObject(item.data);
            if (dataJson.has("$ref")){ // 如果存在$ref(表示是引用)的就不显示
                return false;
            }

            if(dataJson.has("qtypename") && dataJson.optString("qtypename").contains("套题")){
                return false;
            }

            String question = "", intro = "";
            if (dataJson.has("question")) {
                question = dataJson.getString("question");
            }
            if (dataJson.has("intro")) {
                intro = dataJson.getString("intro");
            }
            if(dataJson.has("module")){
                JSONObject moduleObject = dataJson.optJSONObject("module");
                NoteItemData.Module module = new NoteItemData.Module();
                if (moduleObject.has("moduleId")) {
                    module.setModuleId(moduleObject.optInt("moduleId"));
                }
                if (moduleObject.has("moduleName")) {
                    module.setModuleName(moduleObject.optString("moduleName"));
                }
                item.setModule(module);
            }

            if (item.subjectid == 0) {
                if (dataJson.has("kpsubjectids") && !Utils.isNullOrNil(dataJson.getString("kpsubjectids"))) {
                    item.subjectid = Utils.getInt(dataJson.getString("kpsubjectids"));
                    item.subject = SubjectUtils.subjecIdToChinese(item.subjectid);
                }

            }
            item.intro = Utils.getNullOrNil(intro);
            item.question = Utils.getNullOrNil(question);

            if (dataJson.has("codetype")) {
                dataJson.put("type", dataJson.optString("codetype"));
                item.data = dataJson.toString();
            } else {
                dataJson.put("type", 128);
                item.data = dataJson.toString();
            }
            String source = Utils.getNullOrNil(item.source);
            if(source.equals("作业检查")
                    || source.equals("口算检查")){

                if (!TextUtils.isEmpty(item.originalQuestionData)) {
                    String originalQuestionData = item.originalQuestionData;
                    JSONObject obj = new JSONObject(originalQuestionData);

                    if (obj.has("question") && !TextUtils.isEmpty(obj.optString("question"))) {
                        item.question = obj.optString("question");
                    }

                    if (obj.has("questionType") && !TextUtils.isEmpty(obj.optString("questionType"))) {
                        item.askQuestionType = obj.optString("questionType");
                    }

                    if (obj.has("kpphaseids") && !TextUtils.isEmpty(obj.optString("kpphaseids"))
                            && com.dortevio.tool.Utils.isNullOrNil(item.phaseid)) {
                        item.phaseid = obj.optString("kpphaseids");
                        item.stage = obj.optString("kpphaseids");
                    }

                    if (item.subjectid == 0) {
                        if (obj.has("kpsubjectids") && !TextUtils.isEmpty(obj.optString("kpsubjectids"))) {
                            item.subjectid = Utils.getInt(obj.optString("kpsubjectids"));
                        }
                        if (obj.has("subjectName") && !TextUtils.isEmpty(obj.optString("subjectName"))) {
                            item.subject = obj.optString("subjectName");
                        }

                    }

                    if (obj.has("subjectid") && !TextUtils.isEmpty(obj.optString("subjectid"))) {
                        item.subjectid = Utils.getInt(obj.optString("subjectid"));
                    }
                    if (obj.has("subjectName") && !TextUtils.isEmpty(obj.optString("subjectName"))) {
                        item.subject = obj.optString("subjectName");
                    }

                    if (obj.has("kpnames") && !TextUtils.isEmpty(obj.optString("kpnames"))) {
                        String knames = obj.optString("kpnames");
                        KnowledgeNameUtil.setName(item, this, item.phaseid, item.subjectid, knames);
                        item.kpointid = obj.optString("kpids");
                    }

                } else if (item.originalQuestionid != 0) {


                } else {

                   // 服务器返回的	[homeworkCheck_kpointid][homeworkCheck_kpointname]

                    if (!TextUtils.isEmpty(item.homeworkCheck_kpointname)) {
                        String knames = item.homeworkCheck_kpointname;
                        KnowledgeNameUtil.setName(item, this, item.phaseid, item.subjectid, knames);
                    }
                    if (!TextUtils.isEmpty(item.homeworkCheck_kpointid)) {
                        item.kpointid = item.homeworkCheck_kpointid;
                    }


                }

            }

            if (dataJson.has("kpphaseids") && !Utils.isNullOrNil(dataJson.optString("kpphaseids"))
                    && (Utils.isNullOrNil(item.phaseid) || !item.phaseid.equals(dataJson.optString("kpphaseids")))){
                item.phaseid = dataJson.getString("kpphaseids");
            }
            if (dataJson.has("content")) {
                String str = dataJson.getString("content");
                JSONObject contentJson = new JSONObject(str);
                if (contentJson.has("intro") && !Utils.isNullOrNil(contentJson.getString("intro"))) {
                    intro = contentJson.getString("intro");
                    item.intro = intro;
                }
                if (contentJson.has("question") && !Utils.isNullOrNil(contentJson.getString("question"))) {
                    question = contentJson.getString("question");
                    item.question = question;
                }
                if (contentJson.has("kws") && !Utils.isNullOrNil(contentJson.getString("kws"))) {
                    String kws = contentJson.getString("kws");
                    KnowledgeNameUtil.setName(item, this, item.phaseid, item.subjectid, kws);
                }
            }

            if (Utils.isNullOrNil(item.kpointname)) {
                if (dataJson.has("kpnames") && !Utils.isNullOrNil(dataJson.getString("kpnames"))) {
                    String kws = dataJson.getString("kpnames");
                    if (isSpecialType(source) && kws.contains(";")) {
                        kws = kws.substring(0, kws.indexOf(";"));
                    }
                    KnowledgeNameUtil.setName(item, this, item.phaseid, item.subjectid, kws);
                }
            }
            if (Utils.isNullOrNil(item.kpointid)) {
                if (dataJson.has("kpids") && !Utils.isNullOrNil(dataJson.getString("kpids"))) {
                    item.kpointid = dataJson.getString("kpids");
                    if (isSpecialType(source) && item.kpointid.contains(";")) {
                        item.kpointid = item.kpointid.substring(0, item.kpointid.indexOf(";"));
                    }
                }
            }

            if (com.dortevio.tool.Utils.isNullOrNil(item.kpointnameOld)
                    && !Utils.isNullOrNil(item.kpointname)) { // 只有kpointname，没有kpointnameOld时
                KnowledgeNameUtil.setName(item, this, item.phaseid, item.subjectid, item.kpointname);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private boolean isSpecialType(String source) {
        return source.equals(getResources().getString(R.string.knowledge_graph))
                || source.equals("思维训练") && !Utils.isMiddleStage(mContext)
                || source.equals("题型突破") && Utils.isMiddleStage(mContext);
    }

    private void addKnowNameInDataAndDealWithOther(List<NoteItemData> list) {
        // 把知识点和章节添加到筛选的list中
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                NoteItemData data = list.get(i);
                if (data == null) {
                    continue;
                }
                if (data.chapterArray != null && data.chapterArray.size() != 0) {
                    for (int j = 0; j < data.chapterArray.size(); j++) {
                        addKnowName(data.chapterArray.get(j), data.chapterArray.get(j), "0", true);
                    }
                } else {
                    addKnowName(data.chapter, data.chapter, "0", true);
                }
                addKnowName(data.kpointnameOld, data.kpointname, data.kpointid, false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrongtopic);
        getIntentValues();
        findViews();
        init();
        addListener();
        registerReceiver();

        Intent intent = new Intent(mContext, MyService.class);
        startService(intent);

        if (mSubject.equals("语文") || mSubject.equals("数学") || mSubject.equals("英语")) {
            DatabaseUtils.updateRecordIncrementMistake(DatabaseUtils.INCREMENT_MISTAKE_URI,
                    mContext, mSubject, 0);
            DatabaseUtils.updateRecordIncrementMistake(DatabaseUtils.INCREMENT_MISTAKE_URI_FOR_LAY_FOUNDATION,
                    mContext, mSubject, 0);
        }
    }

    private void registerReceiver() {
        IntentFilter filterList = new IntentFilter("com.dortevio.pinfo.action.USER_SWITCHED");
        registerReceiver(mReceiver, filterList);

        mUpdateDataReceiver = new UpdateDataBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dortevio.mistakenote.update_data");
        filter.addAction("com.dortevio.pinfo.action.USER_SWITCHED"); // 用户切换广播
        registerReceiver(mUpdateDataReceiver, filter);

        mPrintSettingValueReceiver = new PrintSettingValueBroadcastReceiver();
        IntentFilter filter0 = new IntentFilter();
        filter0.addAction("com.dortevio.print_setting_value_change");
        registerReceiver(mPrintSettingValueReceiver, filter0);

    }

    private void getIntentValues() {
        Intent it = getIntent();
        Log.v(TAG, "intent = " + it);
        if (it != null) {
            String act = Utils.getNullOrNil(it.getAction());
            Log.v(TAG, "action = " + act);
            if (act.equals("android.intent.action.priknowlegerrorqustion")
                    || act.equals("android.intent.action.midknowlegerrorqustion")) {
                mTargetSubject = it.getStringExtra("subject");
                Log.v(TAG, "mTargetSubject = " + mTargetSubject);
                if (mTargetSubject == null) {
                    mTargetSubject = "数学";
                }
            }
            mSubject = getIntent().getStringExtra("subject");
            mSourceFrom = Utils.getNullOrNil(getIntent().getStringExtra("source_from"));
        }
    }

    private void showDeleteDialog(final NoteItemData item) {
        if (item == null) return;
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setContentView(R.layout.print_custom_dialog_2);
        builder.setMessage("删除时，已组错题卷中的题目也将一同删除，确定删除吗？");
        builder.setNegativeButton(R.string.entry_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.print_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                mWrongTopicAdapter.remove(item);
                List<NoteItemData> list = new ArrayList<NoteItemData>();
                list.add(item);
                deleteWrongTopicNet(list);
            }
        });
        downlaodDialog = builder.create();
        downlaodDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = downlaodDialog.getWindow().getAttributes();
        params.width = (int) (467 * com.dortevio.tool.Utils.getDensity(MainActivity.this));
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        downlaodDialog.getWindow().setAttributes(params);
        downlaodDialog.show();
    }

    private void showDeleteDialogs() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setContentView(R.layout.print_custom_dialog_2);
        builder.setMessage("删除时，已组错题卷中的题目也将一同删除，确定删除吗？");
        builder.setNegativeButton(R.string.entry_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.print_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                List<NoteItemData> selfSelectList = new ArrayList<NoteItemData>();
                List<NoteItemData> idList1 = new ArrayList<NoteItemData>();
                List<NoteItemData> keyList = new ArrayList<NoteItemData>();
                for (int i = 0; i < mSelectList.size(); i++) {
                    NoteItemData data = mSelectList.get(i);
                    if (data == null || data.mistakeType != 0) {
                        continue;
                    }
                    selfSelectList.add(data);
                    if (Utils.getNullOrNil(data.addType).equals("type_have_id")) {
                        idList1.add(data);
                    } else {
                        keyList.add(data);
                    }
                }
                if (selfSelectList.size() > 0) {
                    deleteWrongTopicNet(selfSelectList);
                }
                mIsDeleteState = false;
                mWrongTopicAdapter.setIsDeleteState(mIsDeleteState);
                mPrintWrongQuestionBtn.setVisibility(View.VISIBLE);
                mDeleteTv.setVisibility(View.GONE);
                mThreeDotsIv.setVisibility(View.GONE);
                mSelectAllRl.setVisibility(View.GONE);
                mIntroduceBtn.setVisibility(View.GONE);
                mEditTv.setVisibility(View.GONE);
                mTitleTv.setVisibility(View.VISIBLE);
                mStateTitleTv.setVisibility(View.GONE);
                cancelEditBt.setVisibility(View.GONE);
                mIsShowCheckbox = false;
                mWrongTopicAdapter.setIsShowCheckbox(mIsShowCheckbox);
                mSelectList.clear();
                mWrongTopicAdapter.cancelAll();
                mFingertipCollectionBtn.setVisibility(View.VISIBLE);
                if (isCertainCase()) {
                    mReviewBtn.setVisibility(View.VISIBLE);
                } else {
                    mReviewBtn.setVisibility(View.GONE);
                }
                if (mSubject.equals(mContext.getResources().getString(R.string.math))
                        && (mEduStage == 2 || mEduStage == 3)) {
                    mMistakeDiagnoseBtn.setVisibility(View.VISIBLE);
                    mMistakeDiagnoseBtn.setVisibility(View.GONE);
                }
                mTitleTv.setText(R.string.cuotiben);
            }
        });
        downlaodDialog = builder.create();
        downlaodDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = downlaodDialog.getWindow().getAttributes();
        params.width = (int) (467 * com.dortevio.tool.Utils.getDensity(MainActivity.this));
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        downlaodDialog.getWindow().setAttributes(params);
        downlaodDialog.show();
    }

    private void deleteWrongTopicNet(final List<NoteItemData> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        String questionids = "", questioncodes = "";
        for (int i = 0; i < list.size(); i++) {
            NoteItemData item = list.get(i);
            if (item == null) {
                continue;
            }
            if (item.questionid != 0) {
                questionids += item.questionid + ",";
            } else if (!Utils.isNullOrNil(item.questioncode)) {
                questioncodes += item.questioncode + ",";
            }
        }
        API.deleteWrongTopic(mEduStage, questionids, questioncodes, new CallBack<ResultBase>() {
            @Override
            public void prepare() {
                showLoadDialog("正在删除...");
            }

            @Override
            public void success(ResultBase resultBase) {
                Log.v(TAG, "deleteWrongTopic success");
                mPageIndex = 1;
                deleteLocalRecord(list); // 删除本地对应的错题记录
                getDataFromNetNew(false);
            }

            @Override
            public void failure(AppException e) {
                Log.e(TAG, "deleteWrongTopic failure, code = " + e.getCode() + "; errormsg = " + e.getErrorMessage());
                for (int i = 0; i < list.size(); i++) {
                    NoteItemData item = list.get(i);
                    if (item != null && !mWrongTopicAdapter.getDataSource().contains(item)) {
                        mWrongTopicAdapter.addData(item);
                    }
                }
                Toast.makeText(mContext, "删除失败，请重试", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void end() {
                hideLoadDialog();
            }
        });


    }

    /**
     * 删除本地对应的错题记录
     */
    private void deleteLocalRecord(List<NoteItemData> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        String queryArgs = "";
        String prefix = " or ";
        List<String> selectionArgs = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            NoteItemData item = list.get(i);
            if (item == null) {
                continue;
            }
            if (item.questionid != 0) {
                queryArgs += prefix + "key=?";
                selectionArgs.add(String.valueOf(item.questionid));
            } else if (!Utils.isNullOrNil(item.questioncode)) {
                queryArgs += prefix + "key=?";
                selectionArgs.add(item.questioncode);
            }
        }
        if (selectionArgs.isEmpty()) {
            return;
        }
        queryArgs = queryArgs.substring(prefix.length());
        int result = mContext.getContentResolver().delete(OperateQuestionsTable.errorQuestionsUri, queryArgs,
                selectionArgs.toArray(new String[0]));
        Log.v(TAG, "deleteLocalRecord, result = " + result + " records");

    }

    private TextView mSubjectChildTv;
    private ImageView mSubjectChildBottomIv;
    private TextView mImportTimeAllTv;
    private TextView mImportTimeChildTv;

    private TextView mImportModeAllTv;
    private TextView mImportModeChildTv;

    private void addListener() {
        mWrongTopicAdapter.setOperateListener(new WrongTopicAdapter.OperateListener() {
            @Override
            public void select(int index) {
                Log.v(TAG, "selectList size = " + mWrongTopicAdapter.getSelectList().size());
                if (index == 1) {
                    mStateTitleTv.setText("编辑错题(已选" + mWrongTopicAdapter.getSelectList().size() + "项)");

                } else if (index ==2) {
                    mStateTitleTv.setText("错题组卷(已选" + mWrongTopicAdapter.getSelectList().size() + "项)");
                }


                if (mWrongTopicAdapter.getSelectList().size() == mWrongTopicAdapter.getDataSource().size()) {
                    mSelectAllIv.setImageResource(R.drawable.ic_checkbox_checked);
                    mIsSelectAllOrSelectNone = true;
                } else {
                    mSelectAllIv.setImageResource(R.drawable.ic_checkbox_uncheck);
                    mIsSelectAllOrSelectNone = false;
                }
            }

            @Override
            public void delete(NoteItemData item) {
                if (item == null) return;
                showDeleteDialog(item);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(// 下拉刷新监听
                new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        Log.v(TAG, "onRefresh");
                        mPageIndex = 1;
                        getDataFromNetNew(false);
                    }
                });

        mFingertipCollectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // 进入指尖收集的拍题界面
                try {
                    Intent it = new Intent("com.dortevio.mistakequestion.view.activity.CameraActivity");
                    startActivity(it);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "请安装指尖搜题app", Toast.LENGTH_SHORT).show();
                }

            }

        });
        // 编辑按钮：进入编辑错题状态，显示删除和取消按钮
        mEditTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsShowCheckbox = !mIsShowCheckbox;
                mWrongTopicAdapter.setIsShowCheckbox(mIsShowCheckbox);

                mIsDeleteState = true;
                mWrongTopicAdapter.setIsDeleteState(mIsDeleteState);
                
                mIntroduceBtn.setVisibility(View.GONE);
                mFingertipCollectionBtn.setVisibility(View.GONE);
                mReviewBtn.setVisibility(View.GONE);
                mMistakeDiagnoseBtn.setVisibility(View.GONE);
                mPrintWrongQuestionBtn.setVisibility(View.GONE);
                mDeleteTv.setVisibility(View.VISIBLE);
                mSelectAllRl.setVisibility(View.VISIBLE);
                mThreeDotsIv.setVisibility(View.GONE);
                cancelEditBt.setVisibility(View.VISIBLE);
                mIsSelectAllOrSelectNone = false;
                mSelectAllIv.setImageResource(R.drawable.ic_checkbox_uncheck);

                mEditTv.setVisibility(View.GONE);
                mTitleTv.setVisibility(View.GONE);
                mStateTitleTv.setVisibility(View.VISIBLE);
                mStateTitleTv.setText("编辑错题");
            }

        });

        mPrintWrongQuestionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsGenerateDocumentState) {
                    mSelectList = mWrongTopicAdapter.getSelectList();
                    if (mSelectList == null || mSelectList.size() == 0) {
                        Toast.makeText(mContext, "请至少选择一项", Toast.LENGTH_LONG).show();
                        return;
                    }

                    mChoosePrintStyleValue = Utils.getIntValueFromSharedPref(mContext, "print_style", 2);
                    if (mChoosePrintStyleValue == 0 || mChoosePrintStyleValue == 1) {
                        mChoosePrintStyleValue = 2;
                    }
                    if (mChoosePrintStyleValue == -1) {
                        showPrintSettingDialog();
                    } else {
                        showInputDocumentNameDialog();
                    }

                } else {
                    mIsPrintState = true;
                    mIsShowCheckbox = true;
                    mThreeDotsIv.setVisibility(View.GONE);
                    mWrongTopicAdapter.setIsShowCheckbox(mIsShowCheckbox);
                    mWrongTopicAdapter.setIsPrintState(mIsPrintState);
                    
                    mIsGenerateDocumentState = true;
                    
                    mFingertipCollectionBtn.setVisibility(View.GONE);
                    mReviewBtn.setVisibility(View.GONE);
                    mMistakeDiagnoseBtn.setVisibility(View.GONE);
                    mIntroduceBtn.setVisibility(View.GONE);
                    mEditTv.setVisibility(View.GONE);
                    mTitleTv.setVisibility(View.GONE);
                    mStateTitleTv.setVisibility(View.VISIBLE);
                    mStateTitleTv.setText("错题组卷");
                    mPrintWrongQuestionBtn.setText(R.string.generate_document);
                    cancelEditBt.setVisibility(View.VISIBLE);
                }

            }

        });

        cancelEditBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsPrintState) { // 点击了“错题组卷”按钮
                    cancelEditBt.setVisibility(View.GONE);
                    backToPrintStateBefore();

                } else { // 点击了“编辑错题”按钮
                    mIsShowCheckbox = !mIsShowCheckbox;
                    mWrongTopicAdapter.setIsShowCheckbox(mIsShowCheckbox);

                    mIsDeleteState = !mIsDeleteState;
                    mWrongTopicAdapter.setIsDeleteState(mIsDeleteState);
                    if (!mIsDeleteState) {
                        mPrintWrongQuestionBtn.setVisibility(View.VISIBLE);
                        mFingertipCollectionBtn.setVisibility(View.VISIBLE);
                        if (isCertainCase()) {
                            mReviewBtn.setVisibility(View.VISIBLE);
                        } else {
                            mReviewBtn.setVisibility(View.GONE);
                        }
                        if (mSubject.equals(mContext.getResources().getString(R.string.math))
                                && (mEduStage == 2 || mEduStage == 3)) {
                            mMistakeDiagnoseBtn.setVisibility(View.VISIBLE);
                            mMistakeDiagnoseBtn.setVisibility(View.GONE);
                        }
                        mSelectAllRl.setVisibility(View.GONE);
                        mThreeDotsIv.setVisibility(View.GONE);
                        mDeleteTv.setVisibility(View.GONE);
                        mSelectAllRl.setVisibility(View.GONE);
                        cancelEditBt.setVisibility(View.GONE);
                        mIsShowCheckbox = false;
                        mWrongTopicAdapter.setIsShowCheckbox(false);
                        mSelectList.clear();
                        mWrongTopicAdapter.cancelAll();
                        mTitleTv.setText(R.string.cuotiben);
                        mIntroduceBtn.setVisibility(View.GONE);
                        mEditTv.setVisibility(View.GONE);
                        mTitleTv.setVisibility(View.VISIBLE);
                        mStateTitleTv.setVisibility(View.GONE);
                    }
                }
            }
        });

        mDeleteTv.setOnClickListener(new View.OnClickListener() { // 删除错题按钮
            @Override
            public void onClick(View view) {
                mSelectList = mWrongTopicAdapter.getSelectList();
                if (mSelectList.size() < 1) {
                    Toast.makeText(MainActivity.this, "请先选择要删除的错题!", Toast.LENGTH_SHORT).show();
                    return;
                }
                showDeleteDialogs();

            }
        });


        mSelectAllRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mIsSelectAllOrSelectNone = !mIsSelectAllOrSelectNone;
                if (mIsSelectAllOrSelectNone) {
                    mWrongTopicAdapter.selectAll();
                    mSelectAllIv.setImageResource(R.drawable.ic_checkbox_checked);
                } else {
                    mWrongTopicAdapter.cancelAll();
                    mSelectAllIv.setImageResource(R.drawable.ic_checkbox_uncheck);
                }
                mStateTitleTv.setText("编辑错题(已选" + mWrongTopicAdapter.getSelectList().size() + "项)");

            }
        });

        mThreeDotsIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mThreeDotsIv.setImageResource(R.drawable.ic_three_dots_press);
                showReviewAndPrintRecordDialog(view);
            }
        });

        mWrongTopicAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                Log.v(TAG, "onLoadMoreRequested");
                if (mPageIndex < mTotalPage) {
                    mPageIndex++;
                    getDataFromNetNew(false);
                } else if (mPageIndex == mTotalPage) {
                    try {
                        mWrongTopicAdapter.loadMoreEnd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        mReturnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mIntroduceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("page_type", 1);
                startActivity(intent);
            }
        });

        mFilterIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterIv.setImageResource(R.drawable.ic_filter_press);
                showFilterDialog();
            }
        });

        mMistakeDiagnoseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.dortevio.mistakequestion.view.activity.diagnostichistroy");
                startActivity(intent);
            }
        });

        mReviewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ReviewActivity.class);
                startActivity(intent);

            }
        });
    }

    /**
     * 弹出筛选条件对话框
     */
    private void showFilterDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_wrong_topic_filter, null);
        final Dialog dialog = new Dialog(this, R.style.fullDialog);

        FlowLayout predominateFl = (FlowLayout)view.findViewById(R.id.filter_predominate_fl);
        FlowLayout importTimeFl = (FlowLayout)view.findViewById(R.id.filter_import_time_fl);
        FlowLayout importModeFl = (FlowLayout)view.findViewById(R.id.filter_import_mode_fl);
        FlowLayout sourceFl = (FlowLayout)view.findViewById(R.id.filter_source_fl);
        FlowLayout knowledgeChapterFl = (FlowLayout)view.findViewById(R.id.filter_knowledge_chapter_fl);

        int index = mSourceList.indexOf(mContext.getResources().getString(R.string.all));

        if (index == -1) { // 现在mSourceList中没有“全部”数据
            mSourceList.add(0, mContext.getResources().getString(R.string.all));
        } else { // 现在mSourceList中有“全部”数据
            mSourceList.remove(index);
            mSourceList.add(0, mContext.getResources().getString(R.string.all));
        }
        KnowledgeOrChapterItem knowledgeOrChapterItem = new KnowledgeOrChapterItem(0,
                getResources().getString(R.string.all));

        index = mKnowledgeOrChapterList.indexOf(knowledgeOrChapterItem);
        if (index == -1) { // 现在mKnowledgeChapterList中没有“全部”数据
            mKnowledgeOrChapterList.add(0, knowledgeOrChapterItem);
        } else { // 现在mKnowledgeChapterList中有“全部”数据
            mKnowledgeOrChapterList.remove(index);
            mKnowledgeOrChapterList.add(0, knowledgeOrChapterItem);
        }

        if (!mSimilarTopicSettings) { // 不显示升级功能，就隐藏导入模式
            view.findViewById(R.id.filter_import_mode_label_tv).setVisibility(View.GONE);
            importModeFl.setVisibility(View.GONE);
        }
        updateFlowLayout(predominateFl, TYPE_PREDOMINATE, mPredominateList); // 筛选： 掌握程度
        updateFlowLayout(importModeFl, TYPE_IMPORT_MODE, mImportModeList);
        updateFlowLayout(importTimeFl, TYPE_IMPORT_TIME, mImportTimeList); // 筛选： 导入时间
        updateFlowLayout(sourceFl, TYPE_MISTAKE_SOURCE, mSourceList); // 筛选： 错题来源
        updateFlowLayout(knowledgeChapterFl, TYPE_KNOWLEDGE_POINT, mKnowledgeOrChapterList); // 筛选： 知识点/章节

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.RIGHT);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = com.dortevio.tool.Utils.dip2px(MainActivity.this, 500);
        lp.height = Utils.getScreenHeight(MainActivity.this);

        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mFilterIv.setImageResource(R.drawable.ic_filter_normal);
            }
        });

        view.findViewById(R.id.wrong_topic_filter_reset_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPredominateCondition();
                resetImportTimeCondition();
                resetSourceCondition();
                resetKnowledgeOrChapterCondition();
            }
        });

        view.findViewById(R.id.wrong_topic_filter_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectPredominateList == null || mSelectPredominateList.size() == 0) { // 没有选择掌握程度
                    Toast.makeText(mContext, "请选择掌握程度~", Toast.LENGTH_LONG).show();
                    return;
                } else if (mSelectSourceList == null || mSelectSourceList.size() == 0) { // 没有选择错题来源
                    Toast.makeText(mContext, "请选择错题来源~", Toast.LENGTH_LONG).show();
                    return;
                } else if (mSelectKnowledgeOrChapterList == null || mSelectKnowledgeOrChapterList.size() == 0) {
                    Toast.makeText(mContext, "请选择知识点/章节~", Toast.LENGTH_LONG).show();
                    return;
                }
                dialog.dismiss();
                getDataFromNetNew(false);
            }
        });
    }

    private void resetPredominateCondition() {
        mSelectPredominateList.clear();
        mSelectPredominateList.add(getResources().getString(R.string.all));
        if (mPredominateAllCb != null && !mPredominateAllCb.isChecked()) {
            mPredominateAllCb.performClick();
        }
    }

    private void resetImportTimeCondition() {
        mImportTime = getResources().getString(R.string.all);
        if (mImportTimeAllTv != null) {
            mImportTimeAllTv.performClick();
        }
    }

    private void resetSourceCondition() {
        mSelectSourceList.clear();
        mSelectSourceList.add(getResources().getString(R.string.all));
        if (mSourceAllCb != null && !mSourceAllCb.isChecked()) {
            mSourceAllCb.performClick();
        }

    }

    private void resetKnowledgeOrChapterCondition() {
        mSelectKnowledgeOrChapterList.clear();
        mSelectKnowledgeOrChapterList.add(new KnowledgeOrChapterItem(0, getResources().getString(R.string.all)));
        if (mKnowledgeOrChapterAllCb != null && !mKnowledgeOrChapterAllCb.isChecked()) {
            mKnowledgeOrChapterAllCb.performClick();
        }
    }

    /**
     * 更新FlowLayout
     * @param fl 要动态更新添加item的FlowLayout
     * @param type 2--》掌握程度 3--》知识点/章节 4--》导入时间 5--》错题来源 6--》导入模式
     * @param list 动态添加到FlowLayout中的数据
     */
    private void updateFlowLayout(FlowLayout fl, int type, List<?> list) {
        if (fl == null) {
            return;
        }
        fl.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View chidView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_element, fl, false);
            CheckBox cb = (CheckBox) chidView.findViewById(R.id.name_element_cb);
            TextView tv = (TextView) chidView.findViewById(R.id.name_element_tv);

            if (list.get(i) == null) {
                continue;
            }
            String str = "";
            KnowledgeOrChapterItem item = null;
            if (list.get(i) instanceof KnowledgeOrChapterItem) {
                item = (KnowledgeOrChapterItem) list.get(i);
                str = item.getNewValue();
            } else if (list.get(i) instanceof String){
                str = Utils.getNullOrNil(list.get(i).toString());
            }


            if (type == TYPE_IMPORT_TIME || type == TYPE_IMPORT_MODE) { // 导入时间、导入模式
                tv.setText(str);
                tv.setTag(str);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tv.setTag(R.id.entry_tag_type, type);
                tv.setTag(R.id.entry_tag_index, i);
                cb.setVisibility(View.GONE);
                tv.setVisibility(View.VISIBLE);
                tv.setPadding(com.dortevio.tool.Utils.dip2px(mContext, 12),
                        com.dortevio.tool.Utils.dip2px(mContext, 3),
                        com.dortevio.tool.Utils.dip2px(mContext, 12),
                        com.dortevio.tool.Utils.dip2px(mContext, 3));

                tv.setOnClickListener(mSubjectOrImportTimeClickListener);

                if (type == TYPE_IMPORT_TIME) {
                    if (i == 0) { // 第一项为“全部”
                        mImportTimeAllTv = tv;
                    }
                    if (str.equals(Utils.getNullOrNil(mImportTime))) {
                        mImportTimeChildTv = tv;
                        setTextViewFocusOrNormal(tv, true);
                    }
                }
                if (type == TYPE_IMPORT_MODE) {
                    if (i == 0) {
                        mImportModeAllTv = tv;
                    }
                    if (str.equals(Utils.getNullOrNil(mImportMode))) {
                        mImportModeChildTv = tv;
                        setTextViewFocusOrNormal(tv, true);
                    }
                }

            } else {
                cb.setText(Html.fromHtml(str));
                cb.setTag(str);
                cb.setTag(R.id.entry_tag_type, type);
                cb.setTag(R.id.entry_tag_index, i);
                cb.setTag(R.id.entry_tag_item, fl);
                if (item != null) {
                    cb.setTag(R.id.entry_tag_item1, item);
                }

                cb.setVisibility(View.VISIBLE);
                tv.setVisibility(View.GONE);

                cb.setOnClickListener(mFilterItemClickListener);

                
                if (type == TYPE_PREDOMINATE) {
                    if (i == 0) { // 第一项为“全部”
                        mPredominateAllCb = cb;
                    }
                    for (int j = 0; j < mSelectPredominateList.size(); j++) {
                        if (Utils.getNullOrNil(mSelectPredominateList.get(j)).equals(str)) {
                            cb.setChecked(true);
                        }

                    }
                } else if (type == TYPE_MISTAKE_SOURCE) {
                    if (i == 0) {
                        mSourceAllCb = cb;
                    }
                    
                    for (int j = 0; j < mSelectSourceList.size(); j++) {
                        if (Utils.getNullOrNil(mSelectSourceList.get(j)).equals(str)) {
                            cb.setChecked(true);
                        }

                    }
                } else if (type == TYPE_KNOWLEDGE_POINT) {
                    if (i == 0) {
                        mKnowledgeOrChapterAllCb = cb;
                    }
                    for (int j = 0; j < mSelectKnowledgeOrChapterList.size(); j++) {

                        if (item != null && mSelectKnowledgeOrChapterList.contains(item)) {
                            cb.setChecked(true);
                        }

                    }

                }
            }

            fl.addView(chidView);
        }
    }

    /**
     * 弹出打印设置对话框
     */
    private void showPrintSettingDialog() {
        mChoosePrintStyleValue = Utils.getIntValueFromSharedPref(mContext, "print_style", 2);
        View viewPop = LayoutInflater.from(mContext).inflate(R.layout.dialog_print_setting, null);
        final Dialog dialog = new Dialog(this, R.style.fullDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(viewPop);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        mFirstLabelTv = (TextView) viewPop.findViewById(R.id.dialog_print_setting_first_label_tv);
        mSecondLabelTv = (TextView) viewPop.findViewById(R.id.dialog_print_setting_second_label_tv);
        mFirstTv = (TextView) viewPop.findViewById(R.id.dialog_print_setting_first_tv);
        mSecondTv = (TextView) viewPop.findViewById(R.id.dialog_print_setting_second_tv);
        mFirstIv = (ImageView) viewPop.findViewById(R.id.dialog_print_setting_first_iv);
        mSecondIv = (ImageView) viewPop.findViewById(R.id.dialog_print_setting_second_iv);

        viewPop.findViewById(R.id.dialog_print_setting_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                backToPrintStateBefore();
            }
        });

        viewPop.findViewById(R.id.dialog_print_settting_confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mChoosePrintStyleValue == -1) {
                    Toast.makeText(mContext, "请选择一种样式", Toast.LENGTH_LONG).show();
                    return;
                }
                uploadWrongQuestionsAndGeneratePdf();
                dialog.dismiss();
            }
        });

        viewPop.findViewById(R.id.dialog_print_setting_first_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mChoosePrintStyleValue = 0;
                Utils.putKeyAndValueToSharePref(mContext, "print_style", mChoosePrintStyleValue);
                uploadWrongQuestionsAndGeneratePdf();
                dialog.dismiss();
            }
        });

        viewPop.findViewById(R.id.dialog_print_setting_second_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mChoosePrintStyleValue = 1;
                Utils.putKeyAndValueToSharePref(mContext, "print_style", mChoosePrintStyleValue);
                uploadWrongQuestionsAndGeneratePdf();
                dialog.dismiss();
            }
        });

        lp.width = com.dortevio.tool.Utils.dip2px(MainActivity.this, 560);
        lp.height = com.dortevio.tool.Utils.dip2px(MainActivity.this, 567);
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    backToPrintStateBefore();
                }
                return false;
            }
        });
        dialog.show();
    }

    private void updatePrintStyleUI() {
        if (mChoosePrintStyleValue == 0) { // 如果选择的是样式A
            mFirstLabelTv.setTextColor(mContext.getResources().getColor(R.color.print_setting_selected_color));
            mFirstTv.setTextColor(mContext.getResources().getColor(R.color.print_setting_selected_color));
            mFirstIv.setImageResource(R.drawable.ic_print_setting_first_selected);
            mSecondLabelTv.setTextColor(mContext.getResources().getColor(R.color.print_setting_normal_color));
            mSecondTv.setTextColor(mContext.getResources().getColor(R.color.print_setting_normal_color));
            mSecondIv.setImageResource(R.drawable.ic_print_setting_second_normal);
        } else if (mChoosePrintStyleValue == 1) {
            mFirstLabelTv.setTextColor(mContext.getResources().getColor(R.color.print_setting_normal_color));
            mFirstTv.setTextColor(mContext.getResources().getColor(R.color.print_setting_normal_color));
            mFirstIv.setImageResource(R.drawable.ic_print_setting_first_normal);
            mSecondLabelTv.setTextColor(mContext.getResources().getColor(R.color.print_setting_selected_color));
            mSecondTv.setTextColor(mContext.getResources().getColor(R.color.print_setting_selected_color));
            mSecondIv.setImageResource(R.drawable.ic_print_setting_second_selected);
        }
    }

    /**
     * 组装选中错题的id并打开打印预览
     */
    private void uploadWrongQuestionsAndGeneratePdf() {
        if (mSelectList == null || mSelectList.size() == 0) {
            Toast.makeText(mContext, "请至少选择一项", Toast.LENGTH_LONG).show();
            return;
        }
        mIds = "";
        mFlags = "";
        for (int i = 0; i < mSelectList.size(); i++) {
            NoteItemData data = mSelectList.get(i);
            if (data == null || data.mistakeType != 0) {
                continue;
            }
            if (data.questionid != 0) {
                mIds += data.questionid + ",";
                mFlags += "1,";
            } else if (!Utils.isNullOrNil(data.questioncode)) {
                mIds += data.questioncode + ",";
                mFlags += "0,";
            }
        }
        if (Utils.isNullOrNil(mIds)) {
            return;
        }
        mIds = mIds.substring(0, mIds.length() - 1);
        mFlags = mFlags.substring(0, mFlags.length() - 1);
        if (mChoosePrinterType == -2 || mChoosePrinterType == -1) {
            mChoosePrinterType = 0;
        }
        Intent intent = new Intent(mContext, PrintPreviewActivity.class);
        intent.putExtra("needSimilar", mIsNeedSimilar);
        intent.putExtra("similarCount", mChooseSimilarCount);
        intent.putExtra("questionCodeAndIds", mIds);
        intent.putExtra("sourceFrom", 1);
        intent.putExtra("documentName", mDocumentName);
        intent.putExtra("flags", mFlags);
        intent.putExtra("choosePrintState", mChoosePrintStyleValue);
        intent.putExtra("printer_type", mChoosePrinterType);
        startActivity(intent);
        backToPrintStateBefore();

    }

    /**
     * 返回点击“错题组卷”按钮前的界面
     */
    private void backToPrintStateBefore() {
        mIsPrintState = false;
        mWrongTopicAdapter.setIsPrintState(mIsPrintState);

        mFingertipCollectionBtn.setVisibility(View.VISIBLE);
        if (isCertainCase()) {
            mReviewBtn.setVisibility(View.VISIBLE);
        } else {
            mReviewBtn.setVisibility(View.GONE);
        }
        if (mSubject.equals(mContext.getResources().getString(R.string.math))
        && (mEduStage == 2 || mEduStage == 3)) {
            mMistakeDiagnoseBtn.setVisibility(View.VISIBLE);
            mMistakeDiagnoseBtn.setVisibility(View.GONE);
        }
        mIsGenerateDocumentState = false;
        mPrintWrongQuestionBtn.setText(R.string.print_wrong_question);
        mIsShowCheckbox = false;
        mWrongTopicAdapter.setIsShowCheckbox(false);
        mSelectList.clear();
        mWrongTopicAdapter.cancelAll();
        mTitleTv.setText(R.string.cuotiben);
        cancelEditBt.setVisibility(View.GONE);
        mIntroduceBtn.setVisibility(View.GONE);
        mEditTv.setVisibility(View.GONE);
        mTitleTv.setVisibility(View.VISIBLE);
        mStateTitleTv.setVisibility(View.GONE);
        mThreeDotsIv.setVisibility(View.GONE);
    }

    private DateChooseDialog mDateChooseDialog;

    /**
     * 错题筛选弹出的日期选择对话框
     */
    private void showDateChooseDialog() {
        if (mDateChooseDialog == null) {
            mDateChooseDialog = new DateChooseDialog(mContext);
        }
        mDateChooseDialog.getDialog().show();
        mDateChooseDialog.getDialog().getWindow().setLayout(com.dortevio.tool.Utils.dip2px(mContext, 545),
                com.dortevio.tool.Utils.dip2px(mContext, 507));

        mDateChooseDialog.setOnSelectListener(new DateChooseDialog.OnSelectListener() {
            @Override
            public void onSelect(String fromTime, String toTime) {
                Log.v(TAG, "fromTime = " + fromTime + "; toTime = " + toTime);
                mStartDate = fromTime;
                mEndDate = toTime;
                mDateChooseDialog.getDialog().dismiss();
                getDataFromNetNew(false);
            }
        });
    }

    private void setTextViewFocusOrNormal(TextView tv, boolean isFocus) {
        if (tv == null) {
            return;
        }
        if (tv.getTag(R.id.entry_tag_type) != null && tv.getTag(R.id.entry_tag_type) instanceof Integer) {
            int type = (Integer) tv.getTag(R.id.entry_tag_type);
            if (type == TYPE_SUBJECT) {
                tv.setBackground(null);
            }
            if (isFocus) {
                tv.setTextColor(mContext.getResources().getColor(R.color.mistakequestion_color_4c87ff));
                if (type != TYPE_SUBJECT) {
                    tv.setBackgroundResource(R.drawable.shape_4c87ff_1_stroke_ebf1ff_10_round);
                }
                
            } else {
                tv.setTextColor(mContext.getResources().getColor(R.color.black));
                if (type != TYPE_SUBJECT) {
                    tv.setBackgroundResource(R.drawable.shape_f0f00_10_round);
                }
            }
        }

    }

    
    /**
     * 学段为幼儿时，提示并退出错题本
     */
    private void stageQiut(int stage){
        
        if (stage==1) {
            Toast.makeText(this, R.string.child_stadge_no_wrongnot_tip, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy");
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mUpdateDataReceiver != null){
            unregisterReceiver(mUpdateDataReceiver);
            mUpdateDataReceiver = null;
        }
        if (mPrintSettingValueReceiver != null) {
            unregisterReceiver(mPrintSettingValueReceiver);
            mPrintSettingValueReceiver = null;
        }
        if(netWorkChangeListen != null){
            unregisterReceiver(netWorkChangeListen);
        }
        mIsSmallPrinterConnected = false;
        ApplicationHolder.getInstance().getCache().remove("wrong_list_" + KnowledgeConfig.getInstance().getUserId());

        GTXPrinterMgr.getInstance(mContext).destroy();

    }
    private void findViews() {
        mContext = this;
        mShowNum = findViewById(R.id.shownum);
        wrongLayout = findViewById(R.id.wrongLayout);
        mBackView = new BackView(this, wrongLayout, mSavePopBackListener);
        mFingertipCollectionBtn = findViewById(R.id.wrong_topic_fingertip_collection_btn);
        mRecyclerView = findViewById(R.id.wrong_topic_srv);
        mSwipeRefreshLayout = findViewById(R.id.wrong_topic_srl);
        mEditTv = findViewById(R.id.wrong_topic_edit_tv);
        mPrintWrongQuestionBtn = findViewById(R.id.wrong_topic_print_wrong_question_btn);
        mDeleteTv = findViewById(R.id.wrong_topic_delete_tv);
        mTitleTv = findViewById(R.id.wrong_topic_title_tv);
        mReturnBtn = findViewById(R.id.return_btn);
        cancelEditBt = findViewById(R.id.cancel_edit);
        mIntroduceBtn = findViewById(R.id.main_introduce_btn);
        mSelectAllRl = findViewById(R.id.wrong_topic_select_all_rl);
        mSelectAllIv = findViewById(R.id.wrong_topic_select_all_iv);
        mThreeDotsIv = findViewById(R.id.wrong_topic_three_dots_iv);
        mSubjectFL = findViewById(R.id.wrong_topic_subject_fl);
        mFilterIv = findViewById(R.id.wrong_topic_filter_iv);
        mStateTitleTv = findViewById(R.id.wrong_topic_state_title_tv);
        mMistakeDiagnoseBtn = findViewById(R.id.wrong_topic_mistake_diagnose_btn);
        mApiMsgTv = findViewById(R.id.wrongtopic_api_msg_tv);
        mReviewBtn = findViewById(R.id.wrong_topic_review_btn);
    }

    private void init() {
        registerNetWorkListener();
        mUserInfo=new UserInfo(this);
        mEduStage=Utils.getInt(KnowledgeConfig.getInstance().getEduStageId());
        Log.v(TAG, "mEduStage = " + mEduStage);
        stageQiut(mEduStage);
        mWrongTopicAdapter = new WrongTopicAdapter(R.layout.item_wrong_topic, this);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DipUtil.dp2px(10), 0,
                DipUtil.dp2px(10), 0));
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAnimation(null);
        mRecyclerView.setAdapter(mWrongTopicAdapter);

        UpgradeUtils.checkUpgrade(this);
        createSubjectList();
        createPredominateList();
        createImportTimeList();
        createImportModeList();
        mSourceList = new ArrayList<>();
        mKnowledgeOrChapterList = new ArrayList<KnowledgeOrChapterItem>();
        mKnowledgeOrChapterList.add(new KnowledgeOrChapterItem(0, getResources().getString(R.string.all)));
        mSelectPredominateList = new ArrayList<String>();
        mSelectSourceList = new ArrayList<String>();
        mSelectKnowledgeOrChapterList = new ArrayList<KnowledgeOrChapterItem>();
        // 默认选中“全部”
        mSelectPredominateList.add(getResources().getString(R.string.all));
        mSelectSourceList.add(getResources().getString(R.string.all));
        mSelectKnowledgeOrChapterList.add(new KnowledgeOrChapterItem(0, getResources().getString(R.string.all)));

        mSelectList = new ArrayList<NoteItemData>();
        if (com.dortevio.tool.Utils.isNullOrNil(mSubject)) {
            mSubject = getResources().getString(R.string.math);
        }
        mImportTime = getResources().getString(R.string.all);
        mImportMode = getResources().getString(R.string.all);
        if (mSubject.equals(mContext.getResources().getString(R.string.math))
                && (mEduStage == 2 || mEduStage == 3)) {
            mMistakeDiagnoseBtn.setVisibility(View.VISIBLE);
            mMistakeDiagnoseBtn.setVisibility(View.GONE);
        } else {
            mMistakeDiagnoseBtn.setVisibility(View.GONE);
        }
        updateSubjectsUI();
        invokePermissionLogic();

        if (isCertainCase()) {
            mReviewBtn.setVisibility(View.VISIBLE);
        } else {
            mReviewBtn.setVisibility(View.GONE);
        }
    }

    private boolean isCertainCase() {
        boolean flag = true;
        flag = flag && (mSourceFrom.equals("self_study_room") || mSourceFrom.equals("lay_foundation")
                || mSourceFrom.equals("wisdom_education") || mSourceFrom.equals("scientific_preparation") );
        if (flag) {
            if (mSubject.equals("数学") || mSubject.equals("语文") || mSubject.equals("英语")) {

            }
        }
        return true;
    }


    private void invokePermissionLogic() {
        Permission.request(this, new OnPermissionCallback() {
            @Override
            public List<String> permissions() {
                List<String> pers = new ArrayList<>();

                pers.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                pers.add(Manifest.permission.ACCESS_FINE_LOCATION);
                pers.add(Manifest.permission.CAMERA);
                return pers;
            }
            @Override
            public void onNoPermissions() {

            }

            @Override
            public void permissionsDenied() {
                Log.v(TAG, "int, getRefreshData");
                getDataFromNetNew(false);
            }

            @Override
            public void allPermissionsGranted() {
                MyHandlerThread.postToWorkerDelayed1(new Runnable() {
                    @Override
                    public void run() {
                        MyHandlerThread.postToMainThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ApplicationHolder.getInstance().readConfigAndSetting();
                                if (!Tool.isNullOrEmpty(ApplicationHolder.mConfigApiMap)) {

                                    mApiMsgTv.setVisibility(View.VISIBLE);
                                    String msg = "";
                                    for (Map.Entry<String, String> entry : ApplicationHolder.mConfigApiMap.entrySet()) {
                                        msg += entry.getKey() + "=" + entry.getValue() + "\n";

                                    }
                                    mApiMsgTv.setText(msg);
                                }
                                Log.v(TAG, "int, getRefreshData");
                                getDataFromNetNew(false);
                            }
                        }, 200);
                    }
                }, 200);
            }
        });
    }

    private void updateSubjectsUI() {
        mSubjectFL.removeAllViews();
        for (int i = 0; i < mSubjectList.size(); i++) {
            View childView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_popupwindow, mSubjectFL, false);
            TextView tv = (TextView) childView.findViewById(R.id.name_tv);
            ImageView iv = (ImageView) childView.findViewById(R.id.name_bottom_iv);
            if (mSubjectList.get(i) != null) {
                String str = Utils.getNullOrNil(mSubjectList.get(i));
                tv.setText(str);
                tv.setTag(str);
                tv.setTag(R.id.entry_tag_type, TYPE_SUBJECT);
                tv.setTag(R.id.entry_tag_index, i);
                tv.setTag(R.id.entry_tag_item, iv);

                tv.setOnClickListener(mSubjectOrImportTimeClickListener);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)tv.getLayoutParams();
                layoutParams.leftMargin = com.dortevio.tool.Utils.dip2px(mContext, 0);
                layoutParams.rightMargin = com.dortevio.tool.Utils.dip2px(mContext, 28);
                if (str.equals(Utils.getNullOrNil(mSubject))) {
                    setTextViewFocusOrNormal(tv, true);
                    mSubjectChildTv = tv;
                    mSubjectChildBottomIv = iv;
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.INVISIBLE);
                }
            }
            mSubjectFL.addView(childView);
        }
    }
    private void createSubjectList() {
        subjects = com.dortevio.tool.Utils.getStageSubject(KnowledgeConfig.getInstance().getEduStageId());

        Log.v(TAG, "subject = " + subjects + "; "
                + (subjects == null ? "" : "; size = " + subjects.length + "; " + mUserInfo.getEduStage()));

        if (mSubjectList == null) {
            mSubjectList = new ArrayList<String>();
        }
        if (subjects != null) {
            mSubjectList.clear();
            for (int i = 0; i < subjects.length; i++) {
                mSubjectList.add(Utils.getNullOrNil(subjects[i]));
            }
        }

    }

    private void createPredominateList() {
        if (mPredominateList == null) {
            mPredominateList = new ArrayList<String>();
            String[] arr = mContext.getResources()
                    .getStringArray(R.array.mastery_arr);
            for (int i = 0; i < arr.length; i++) {
                mPredominateList.add(arr[i]);
            }
            if (!mPredominateList.contains(mContext.getResources().getString(R.string.all))) {
                mPredominateList.add(0, mContext.getResources().getString(R.string.all));
            }
        }
    }

    private void createImportTimeList() {
        mImportTimeList = new ArrayList<String>();
        String[] arr = mContext.getResources().getStringArray(R.array.import_time_arr);
        for (int i = 0; i < arr.length; i++) {
            mImportTimeList.add(arr[i]);
        }
        if (!mImportTimeList.contains(mContext.getResources().getString(R.string.all))) {
            mImportTimeList.add(0, mContext.getResources().getString(R.string.all));
        }
    }

    private void createImportModeList() {
        mImportModeList = new ArrayList<String>();
        String[] arr = mContext.getResources().getStringArray(R.array.import_mode_arr);
        for (int i = 0; i < arr.length; i++) {
            mImportModeList.add(arr[i]);
        }
        if (!mImportModeList.contains(mContext.getResources().getString(R.string.all))) {
            mImportModeList.add(0, mContext.getResources().getString(R.string.all));
        }
    }

    private void addKnowName(String knowNameOld, String knowName, String knwoNameId, boolean isChapter) {
        if (Utils.isNullOrNil(knowName) || Utils.isNullOrNil(knowNameOld) || Utils.getNullOrNil(knowName).toLowerCase().equals("null")) {
            return;
        }
        if (isChapter) { // 章节
            KnowledgeOrChapterItem item = new KnowledgeOrChapterItem(2, knowName);
            if (!mKnowledgeOrChapterList.contains(item)) {
                mKnowledgeOrChapterList.add(item);
            }
            return;
        }

        if (!TextUtils.isEmpty(knowName)) {
            String[] strAry = knowName.split(";");
            String[] strAry2 = knowName.split("\u0006");
            String[] pointIds = null;
            if(!TextUtils.isEmpty(knwoNameId)){
                pointIds = knwoNameId.split(";");
            }
            // 多个知识点时拆分后分别添加
            boolean splitFlag = false;

            if (strAry != null && strAry.length > 1) {
                splitFlag = true;
                for (int i = 0; i < strAry.length; i++) {
                    try {
                        Utils.getInt(pointIds[i].trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    KnowledgeOrChapterItem item = new KnowledgeOrChapterItem(1, strAry[i].trim());
                    if (!mKnowledgeOrChapterList.contains(item)) { // mKnowledgeChapterList中不包含这个item

                        mKnowledgeOrChapterList.add(item);
                    } else {
                        int index = mKnowledgeOrChapterList.indexOf(item);
                        KnowledgeOrChapterItem targetItem = mKnowledgeOrChapterList.get(index);
                        if (targetItem != null) {
                            if (targetItem.getValues() == null) { // 第一次添加values
                                List<String> values = new ArrayList<>();
                                values.add(knowNameOld);
                                targetItem.setValues(values);
                            } else { // 向values添加新的值
                                List<String> values = targetItem.getValues();
                                if (!values.contains(knowNameOld)) {
                                    values.add(knowNameOld);
                                }
                            }
                        }
                    }
                }
            }

            if (strAry2 != null && strAry2.length > 1) {
                splitFlag = true;
                for (int i = 0; i < strAry2.length; i++) {
                    try {
                        Utils.getInt(pointIds[i].trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    KnowledgeOrChapterItem item = new KnowledgeOrChapterItem(1, strAry2[i].trim());

                    if (!mKnowledgeOrChapterList.contains(item)) { // mKnowledgeChapterList中不包含这个item

                        mKnowledgeOrChapterList.add(item);
                    } else {
                        int index = mKnowledgeOrChapterList.indexOf(item);
                        KnowledgeOrChapterItem targetItem = mKnowledgeOrChapterList.get(index);
                        if (targetItem != null) {
                            if (targetItem.getValues() == null) { // 第一次添加values
                                List<String> values = new ArrayList<>();
                                values.add(knowNameOld);
                                targetItem.setValues(values);
                            } else { // 向values添加新的值
                                List<String> values = targetItem.getValues();
                                if (!values.contains(knowNameOld)) {
                                    values.add(knowNameOld);
                                }
                            }
                        }
                    }
                }
            }

            if (!splitFlag) {
                try {
                    Utils.getInt(knwoNameId.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                KnowledgeOrChapterItem item = new KnowledgeOrChapterItem(1, knowName);
                if (!mKnowledgeOrChapterList.contains(item)) {
                    mKnowledgeOrChapterList.add(item);

                } else {
                    int index = mKnowledgeOrChapterList.indexOf(item);
                    KnowledgeOrChapterItem targetItem = mKnowledgeOrChapterList.get(index);
                    if (targetItem != null) {
                        if (targetItem.getValues() == null) { // 第一次添加values
                            List<String> values = new ArrayList<>();
                            values.add(knowNameOld);
                            targetItem.setValues(values);
                        } else { // 向values添加新的值
                            List<String> values = targetItem.getValues();
                            if (!values.contains(knowNameOld)) {
                                values.add(knowNameOld);
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void registerNetWorkListener() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        netWorkChangeListen = new NetWorkChangeListen();
        registerReceiver(netWorkChangeListen, filter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.v("LEM", "onResume11111");

        if (isUpdate && com.dortevio.tool.Utils.isNetAvailable(this)) {
            getDataFromNetNew(false);
            isUpdate = false;
            Log.v("LEM", "onResume44444");
        }

    }

    @Override
    public void onBackPressed() {

        if (mIsDeleteState) {
            mIsDeleteState = false;
            mWrongTopicAdapter.setIsDeleteState(false);
            mPrintWrongQuestionBtn.setVisibility(View.VISIBLE);
            mDeleteTv.setVisibility(View.GONE);
            mSelectAllRl.setVisibility(View.GONE);
            cancelEditBt.setVisibility(View.GONE);
            mIsShowCheckbox = false;
            mWrongTopicAdapter.setIsShowCheckbox(false);
            mSelectList.clear();
            mWrongTopicAdapter.cancelAll();
            mFingertipCollectionBtn.setVisibility(View.VISIBLE);
            if (isCertainCase()) {
                mReviewBtn.setVisibility(View.VISIBLE);
            } else {
                mReviewBtn.setVisibility(View.GONE);
            }
            
            if (mSubject.equals(mContext.getResources().getString(R.string.math))
            && (mEduStage == 2 || mEduStage == 3)) {
                mMistakeDiagnoseBtn.setVisibility(View.VISIBLE);
                mMistakeDiagnoseBtn.setVisibility(View.GONE);
            }
            mTitleTv.setText(R.string.cuotiben);
            mBackView.dismiss();
            mIntroduceBtn.setVisibility(View.GONE);
            mThreeDotsIv.setVisibility(View.GONE);
            mEditTv.setVisibility(View.GONE);
            mTitleTv.setVisibility(View.VISIBLE);
            mStateTitleTv.setVisibility(View.GONE);

        } else if (mIsPrintState) {
            cancelEditBt.setVisibility(View.GONE);
            backToPrintStateBefore();
        } else {
            super.onBackPressed();
        }
    }

    private void showInputDocumentNameDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_input_document_name_and_other, null);
        final Dialog dialog = new Dialog(this, R.style.fullDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();

        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = com.dortevio.tool.Utils.dip2px(MainActivity.this, 600);
        lp.height = com.dortevio.tool.Utils.dip2px(MainActivity.this, 750);
        final SearchEdit searchEdit = (SearchEdit) view.findViewById(R.id.dialog_input_document_name_search_et);
        final ImageView onlyChooseOriginalIv = (ImageView) view.findViewById(R.id.dialog_only_choose_original_topic_iv);
        final RelativeLayout chooseOriginalAndSimilarRL
                = (RelativeLayout) view.findViewById(R.id.dialog_choose_original_and_similar_topic_rl);
        final RelativeLayout chooseOriginalAndSimilarBottomRL
                = (RelativeLayout) view.findViewById(R.id.dialog_choose_original_and_similar_bottom_rl);
        final TextView similarCountTv = (TextView) view.findViewById(R.id.dialog_choose_similar_count_tv);
        similarCountTv.setText("" + mChooseSimilarCount);
        final ImageView decreaseIv = (ImageView) view.findViewById(R.id.dialog_choose_similar_count_decrease_iv);
        final ImageView increaseIv = (ImageView) view.findViewById(R.id.dialog_choose_similar_count_increase_iv);

        final TextView lineTv = (TextView) view.findViewById(R.id.dialog_print_setting_line_tv);
        final LinearLayout mainLL = (LinearLayout) view.findViewById(R.id.dialog_print_setting_main_ll);
        final TextView tipTv = (TextView) view.findViewById(R.id.dialog_print_setting_tip_tv);
        mIsNeedSimilar = Utils.getBoolValueFromSharedPref(mContext, "needSimilar", false);

        if (!Tool.getNullOrNil(mSubject).equals(mContext.getResources().getString(R.string.math))
                || Utils.getEduStage(mContext) != 2 || !mSimilarTopicSettings) { // 非数学、学段不符或未开启配置时，不显示相似题功能
            lineTv.setVisibility(View.GONE);
            mainLL.setVisibility(View.GONE);
            tipTv.setVisibility(View.GONE);
            lp.height = com.dortevio.tool.Utils.dip2px(MainActivity.this, 320);
            mIsNeedSimilar = false;
        }


        view.findViewById(R.id.dialog_input_document_name_search_edit_iv)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchEdit.setEnabled(true);
                        searchEdit.setFocusable(true);
                        searchEdit.requestFocus();
                        Util.showSoftInputFromWindow(mContext, searchEdit);
                        searchEdit.setSelection(searchEdit.getText().length());
                    }
                });

        onlyChooseOriginalIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsNeedSimilar = false;
                Utils.putKeyAndValueToSharePref(mContext, "needSimilar", mIsNeedSimilar);
                onlyChooseOriginalIv.setImageResource(R.drawable.ic_only_choose_original_topic_selected);
                chooseOriginalAndSimilarRL.setBackgroundResource(R.drawable.ic_choose_original_and_similar_normal);
                chooseOriginalAndSimilarBottomRL.setVisibility(View.GONE);
            }
        });

        chooseOriginalAndSimilarRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsNeedSimilar = true;
                Utils.putKeyAndValueToSharePref(mContext, "needSimilar", mIsNeedSimilar);
                onlyChooseOriginalIv.setImageResource(R.drawable.ic_only_choose_original_topic_normal);
                chooseOriginalAndSimilarRL.setBackgroundResource(R.drawable.ic_choose_original_and_similar_selected);
                chooseOriginalAndSimilarBottomRL.setVisibility(View.VISIBLE);
            }
        });

        decreaseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChooseSimilarCount <= 1) {
                    return;
                }
                increaseIv.setImageResource(R.drawable.ic_increase_normal);
                --mChooseSimilarCount;
                similarCountTv.setText("" + mChooseSimilarCount);
                if (mChooseSimilarCount <= 1) {
                    decreaseIv.setImageResource(R.drawable.ic_decrease_disable);
                } else {
                    decreaseIv.setImageResource(R.drawable.ic_decrease_normal);
                }
            }
        });

        increaseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChooseSimilarCount >= CHOOSE_SIMILAR_MAX_COUNT) {
                    return;
                }
                decreaseIv.setImageResource(R.drawable.ic_decrease_normal);
                ++mChooseSimilarCount;
                similarCountTv.setText("" + mChooseSimilarCount);
                if (mChooseSimilarCount >= CHOOSE_SIMILAR_MAX_COUNT) {
                    increaseIv.setImageResource(R.drawable.ic_increase_disable);
                } else {
                    increaseIv.setImageResource(R.drawable.ic_increase_normal);
                }
            }
        });
        if (mIsNeedSimilar) {
            chooseOriginalAndSimilarRL.performClick();
        }

        if (mChooseSimilarCount <= 1) {
            decreaseIv.setImageResource(R.drawable.ic_decrease_disable);
        } else {
            decreaseIv.setImageResource(R.drawable.ic_decrease_normal);
        }
        if (mChooseSimilarCount >= CHOOSE_SIMILAR_MAX_COUNT) {
            increaseIv.setImageResource(R.drawable.ic_increase_disable);
        } else {
            increaseIv.setImageResource(R.drawable.ic_increase_normal);
        }


        final View cancelTv = view.findViewById(R.id.dialog_input_document_name_cancel_tv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.input_document_name_and_other_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.hideSoftInputFromWindow(mContext, searchEdit);
                dialog.dismiss();

            }
        });

        view.findViewById(R.id.dialog_input_document_name_confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDocumentName = searchEdit.getText().toString();
                if (com.dortevio.tool.Utils.isNullOrNil(mDocumentName)) {
                    Toast.makeText(mContext, "组卷名称不能为空哦~", Toast.LENGTH_LONG).show();
                    return;
                }
                uploadWrongQuestionsAndGeneratePdf();
                dialog.dismiss();
            }
        });
        mDocumentName = "";
        List<String> subjectList = new ArrayList<>();
        for (int i = 0; i < mWrongTopicAdapter.getSelectList().size(); i++) { // 拼接所选错题的科目名
            NoteItemData item = mWrongTopicAdapter.getSelectList().get(i);
            String subject = "";
            if (item == null) {
                continue;
            }
            if (!com.dortevio.tool.Utils.isNullOrNil(item.subject)) {
                subject = item.subject;
            } else if (item.subjectid != 0) {
                subject = com.dortevio.network.Util.getSubjectNameById(item.subjectid);
            }
            if (Utils.getNullOrNil(subject).equals("其他")) {
                subject = "综合";
            }

            if (!subjectList.contains(subject)) {
                mDocumentName = mDocumentName + subject + "/";
                subjectList.add(subject);
            }

        }
        mDocumentName = mDocumentName.substring(0, mDocumentName.length() - 1);

        searchEdit.setText((mDocumentName = mDocumentName + "复习题"));
        searchEdit.setSelection(searchEdit.getText().toString().length());

        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

    }

    private void showReviewAndPrintRecordDialog(View v) {
        View popupView = LayoutInflater.from(mContext)
                .inflate(R.layout.popupwindow_review_and_print_record, null, false);
        final PopupWindow window = new PopupWindow(popupView,
                com.dortevio.tool.Utils.dip2px(mContext, 158), com.dortevio.tool.Utils.dip2px(mContext, 145), true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.showAsDropDown(v, 0, 20);

        popupView.findViewById(R.id.wrong_topic_review_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ReviewActivity.class);
                startActivity(intent);
                window.dismiss();
            }
        });

        popupView.findViewById(R.id.wrong_topic_print_record_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PrintPreviewActivity.class);
                startActivity(intent);
                window.dismiss();
            }
        });

        popupView.findViewById(R.id.wrong_topic_print_setting_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PrintPrinterSettingActivity.class);
                intent.putExtra("fromPage", 1);
                startActivity(intent);
                window.dismiss();
            }
        });

        popupView.findViewById(R.id.wrong_topic_print_introduce_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("page_type", 1);
                startActivity(intent);
            }
        });

        popupView.findViewById(R.id.wrong_topic_print_delete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                mIsShowCheckbox = !mIsShowCheckbox;
                mWrongTopicAdapter.setIsShowCheckbox(mIsShowCheckbox);

                mIsDeleteState = true;
                mWrongTopicAdapter.setIsDeleteState(mIsDeleteState);

                mIntroduceBtn.setVisibility(View.GONE);
                mFingertipCollectionBtn.setVisibility(View.GONE);
                mReviewBtn.setVisibility(View.GONE);
                mPrintWrongQuestionBtn.setVisibility(View.GONE);
                mMistakeDiagnoseBtn.setVisibility(View.GONE);
                mDeleteTv.setVisibility(View.VISIBLE);
                mSelectAllRl.setVisibility(View.VISIBLE);
                mThreeDotsIv.setVisibility(View.GONE);
                cancelEditBt.setVisibility(View.VISIBLE);
                mIsSelectAllOrSelectNone = false;
                mSelectAllIv.setImageResource(R.drawable.ic_checkbox_uncheck);

                mEditTv.setVisibility(View.GONE);
                mTitleTv.setVisibility(View.GONE);
                mStateTitleTv.setVisibility(View.VISIBLE);
                mStateTitleTv.setText("编辑错题");
            }
        });

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mThreeDotsIv.setImageResource(R.drawable.ic_three_dots_normal);
            }
        });

    }


    private class UpdateDataBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG, "updateDataReceiver");

            mPageIndex = 1;
            mUserInfo = new UserInfo(mContext);
            subjects = com.dortevio.tool.Utils
                    .getStageSubject(KnowledgeConfig.getInstance().getEduStageId());
            mEduStage = Utils.getInt(KnowledgeConfig.getInstance().getEduStageId());
            Log.v(TAG, "subject = " + subjects + "; "
                    + (subjects == null ? "" : "; size = " + subjects.length + "; "
                    + KnowledgeConfig.getInstance().getEduStageId()));
            if (mSubjectList == null) {
                mSubjectList = new ArrayList<String>();
            }
            if (subjects != null) {
                mSubjectList.clear();
                for (int i = 0; i < subjects.length; i++) {
                    mSubjectList.add(Utils.getNullOrNil(subjects[i]));
                }
            }
            mSelectList = new ArrayList<NoteItemData>();
            if (com.dortevio.tool.Utils.isNullOrNil(mSubject)) {
                mSubject = getResources().getString(R.string.math);
            }

            String action = Utils.getNullOrNil(intent.getAction());
            Log.v(TAG, "action = " + action);
            if (action.equals("com.dortevio.pinfo.action.USER_SWITCHED")){
                mSubject = getResources().getString(R.string.math);
                mImportTime = getResources().getString(R.string.all);
                mImportMode = getResources().getString(R.string.all);
                mSelectPredominateList.clear();
                mSelectPredominateList.add(getResources().getString(R.string.all));

                mSelectSourceList.clear();
                mSelectSourceList.add(getResources().getString(R.string.all));

                mSelectKnowledgeOrChapterList.clear();
                mSelectKnowledgeOrChapterList.add(new KnowledgeOrChapterItem(0, getResources().getString(R.string.all)));
            }
            updateSubjectsUI();
            getDataFromNetNew(true);
        }
    }

    private class PrintSettingValueBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG, "onReceive222222");
            mChoosePrintStyleValue = Utils.getIntValueFromSharedPref(mContext, "print_style", 2);
            mChoosePrinterType = intent.getIntExtra("printer_type", 0);
            Log.v(TAG, "mChoosePrinterType = " + mChoosePrinterType);
        }
    }

    private class NetWorkChangeListen extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive: intent.getAction() = " + intent.getAction());
            if (intent != null && "android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())){
                Log.v(TAG, "onReceive: 收到网络变化 android.net.conn.CONNECTIVITY_CHANGE");
                if(mWrongTopicAdapter != null &&  mWrongTopicAdapter.getItemCount() == 0
                        && com.dortevio.tool.Utils.isNetAvailable(MainActivity.this)) {
                    if(networKDialog != null && networKDialog.isShowing()){
                        networKDialog.dismiss();
                        getDataFromNetNew(false);
                    }
                }
            }
        }
    }
}
