/*
 * Settings screen that lets the user switch line drawing on or off and wipe stored data for the
 * current book. Callers open it through start, which passes a tutorial id, book name and book path
 * as extras, and initData reads them back, binds the two clear managers and wires the switch and
 * the clear row. The switch state lives in MMKV under TAG_SHOW_OR_DISMISS_LINE, while the server
 * clear goes through the view model and its result arrives in the observer. Both outcomes are
 * reported to one static IOnEventListener set through setIOnEventListener.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.view.SpecialDialog;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.manager.BookMasterClearManager;
import com.dortevio.knowledge.manager.WordMasterClearManager;
import com.dortevio.knowledge.mvvm.bean.BaseBean;
import com.dortevio.knowledge.mvvm.viewmodel.GetBookIdViewModel;
import com.dortevio.knowledge.network.NetworkEnvironment;

/**
 * 知识库-设置页面
 */
public class SettingsActivity extends BaseMvvmActivity<GetBookIdViewModel> {

    //应用SharedPreferences文件名
    private static final String assemblyPreference = "assembly_preference";
    //标识参数1
    public static final String TAG_1 = "SETTINGS_TUTORIAL_ID";
    //标识参数2
    public static final String TAG_2 = "SETTINGS_BOOK_NAME";
    //标识参数3
    public static final String TAG_3 = "SETTINGS_BOOK_PATH";

    //显示隐藏线   MMKV 标识
    public static final String TAG_SHOW_OR_DISMISS_LINE = "TAG_SHOW_OR_DISMISS_LINE";
    //是否显示划线
    private boolean mLineShow;
    //辅读Id
    private String mTutorialId;
    //绘本文件名
    private String mBookName;
    //电子书析出路径
    private String mBookPath;
    private LinearLayout mLlClearData;
    private LinearLayout mLlLine;
    private ImageView mImgSwitch;
    private TextView mTvClearContent;
    private SpecialDialog mClearDataTipsDialog;
    private SharedPreferences mPreferences;
    /**
     * Static, so it can be set before any instance exists and is shared by every instance of this
     * page.
     */
    private static IOnEventListener mIOnEventListener;

    /**
     * 知识库-设置页面 跳转方法
     *
     * @param context 上下文
     */
    public static void start(Context context, String tutorialId, String bookName, String bookPath) {
        // Extras use the Constants.SETTINGS_* keys, and initData reads them back with the same
        // keys; a null argument arrives as null and later disables the matching clear step.
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra(Constants.SETTINGS_TUTORIAL_ID, tutorialId);
        intent.putExtra(Constants.SETTINGS_BOOK_NAME, bookName);
        intent.putExtra(Constants.SETTINGS_BOOK_PATH, bookPath);
        context.startActivity(intent);
    }

    @Override
    protected GetBookIdViewModel createViewModel() {
        return getViewModel(GetBookIdViewModel.class);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initData() {
        //绑定服务
        WordMasterClearManager.getInstance().bindService(this);
        // Both managers must be bound before the confirm button can call their clear methods;
        // onDestroy unbinds them in the same order.
        BookMasterClearManager.getInstance().bindService(this);

        //设置返回栏标题
        setTvLeftTitle(getResources().getString(R.string.settings_title), null);

        // An empty or null book name skips the local clear, and an empty or null tutorial id skips
        // the server clear.
        mTutorialId = getIntent().getStringExtra(Constants.SETTINGS_TUTORIAL_ID);
        mBookName = getIntent().getStringExtra(Constants.SETTINGS_BOOK_NAME);
        mBookPath = getIntent().getStringExtra(Constants.SETTINGS_BOOK_PATH);

        //划线显示开关预览
        mLlLine = findViewById(R.id.ll_dismiss_or_show_line);
        //清除绘本
        mLlClearData = findViewById(R.id.ll_clear_data);
        mLlClearData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns without opening the dialog when Utils.isFastClick() reports true, so a
                // rapid double tap does not build two dialogs.
                if (Utils.isFastClick()) {
                    return;
                }
                showClearDataTipsDialog();
            }
        });
        mTvClearContent = findViewById(R.id.tv_clear_data_title_second);
        //划线显示开关
        mImgSwitch = findViewById(R.id.img_button_line);
        mImgSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick()) {
                    return;
                }
                // The stored value is the inverse of the flag: "1" means hidden and "0" means
                // shown. For example, a tap while lines are shown writes "1", sets the closed icon
                // and reports false to the listener.
                if (mLineShow) {
                    mLineShow = false;
                    //更改划线ui
                    mImgSwitch.setImageResource(R.drawable.icon_settings_line_close);
                    MMKVUtils.put(TAG_SHOW_OR_DISMISS_LINE, "1");
                    Toast.makeText(SettingsActivity.this, getResources().getString(R.string.settings_line_dismiss_toast), Toast.LENGTH_SHORT).show();
                } else {
                    mLineShow = true;
                    //更改划线ui
                    mImgSwitch.setImageResource(R.drawable.icon_settings_line_open);
                    MMKVUtils.put(TAG_SHOW_OR_DISMISS_LINE, "0");
                    Toast.makeText(SettingsActivity.this, getResources().getString(R.string.settings_line_show_toast), Toast.LENGTH_SHORT).show();
                }
                // The listener is told the new state only after it has been stored; it is null
                // when nobody registered.
                if (mIOnEventListener != null) {
                    mIOnEventListener.onDismissShowLineEvent(mLineShow);
                }
            }
        });
        // The default "0" makes a first run with no stored key show lines, and an empty stored
        // value is also treated as shown; any other value, such as "1", hides them. The cast
        // expects the stored value to be a String.
        String isShowLine = (String) MMKVUtils.get(TAG_SHOW_OR_DISMISS_LINE, "0");
        if (TextUtils.isEmpty(isShowLine) || "0".equals(isShowLine)) {
            //显示划线
            mLineShow = true;
            mImgSwitch.setImageResource(R.drawable.icon_settings_line_open);
        } else {
            //隐藏划线
            mLineShow = false;
            mImgSwitch.setImageResource(R.drawable.icon_settings_line_close);
        }
        // The subject id picks the line row visibility and the clear-data text: ids 1 and 2 show
        // the row and id 3 hides it. Any other id leaves both as the layout defines them.
        if (NetworkEnvironment.getSubjectId() == 2) {
            mLlLine.setVisibility(View.VISIBLE);
            //清除绘本提示
            mTvClearContent.setText(getResources().getString(R.string.settings_clear_data_title_math));
        } else if (NetworkEnvironment.getSubjectId() == 3) {
            mLlLine.setVisibility(View.GONE);
            //清除绘本提示
            mTvClearContent.setText(getResources().getString(R.string.settings_clear_data_title_english));
        } else if (NetworkEnvironment.getSubjectId() == 1) {
            mLlLine.setVisibility(View.VISIBLE);
            //清除绘本提示
            mTvClearContent.setText(getResources().getString(R.string.settings_clear_data_title_chinese));
        }
        // In display mode the whole clear row is hidden, so showClearDataTipsDialog cannot be
        // reached from this page.
        if (NetworkEnvironment.checkDisplayMode()) {
            //显示模式 隐藏清除数据部分ui内容
            mLlClearData.setVisibility(View.GONE);
        } else {
            //互动模式 正常显示清除数据部分ui内容
            mLlClearData.setVisibility(View.VISIBLE);
        }
        // Observing with this page as lifecycle owner delivers results only while the page is
        // active and detaches the observer on destroy. The observer field is assigned at
        // construction, so it is already set here.
        mViewModel.getClearBookDataLiveData().observe(this, observer);
    }

    //清除数据观察者
    private Observer<BaseBean> observer = new Observer<BaseBean>() {
        @Override
        public void onChanged(BaseBean baseBean) {
            cancelWaitingDialog();
            // A non-null bean counts as success and a null one as failure; the waiting dialog
            // shown before clearBookData is closed in both cases.
            if (baseBean != null) {
                Log.d("zcl--test", "清除数据成功");
                Toast.makeText(SettingsActivity.this, getResources().getString(R.string.settings_clear_data_toast_success), Toast.LENGTH_SHORT).show();
                if (mIOnEventListener != null) {
                    mIOnEventListener.onClearDataEvent();
                }
            } else {
                Log.d("zcl--test", "清除数据失败");
                Toast.makeText(SettingsActivity.this, getResources().getString(R.string.settings_clear_data_toast_fail), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 清除数据提示弹窗
     */
    private void showClearDataTipsDialog() {
        // A dialog that is still showing is dismissed and dropped before a new one is built, so at
        // most one confirmation dialog is open at a time.
        if (mClearDataTipsDialog != null && mClearDataTipsDialog.isShowing()) {
            mClearDataTipsDialog.dismiss();
            mClearDataTipsDialog = null;
        }
        SpecialDialog.Builder builder = new SpecialDialog.Builder(SettingsActivity.this);
        View mView = LayoutInflater.from(SettingsActivity.this).inflate(R.layout.dialog_clear_data_tips, null);
        //取消
        TextView tvCancel = mView.findViewById(R.id.tv_cancel);
        //确定
        TextView tvSure = mView.findViewById(R.id.tv_sure);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; the field keeps the dismissed dialog until the next call
                // replaces it.
                if (mClearDataTipsDialog != null) {
                    mClearDataTipsDialog.dismiss();
                }
            }
        });
        //确定清除
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //非数学科目 清除写字、判分数据
                if (!TextUtils.isEmpty(mBookName)) {
                    // Subject 2 skips local clearing entirely. Every other subject clears writing
                    // data for the book name, and subject 3 also clears scoring data.
                    if (NetworkEnvironment.getSubjectId() != 2) {
                        //写字
                        WordMasterClearManager.getInstance().clearWordMasterData(mBookName);
                        if (NetworkEnvironment.getSubjectId() == 3) {
                            //英语判分
                            BookMasterClearManager.getInstance().clearBookMasterData(mBookName);
                        }
                    }
                }
                // The waiting dialog opens before the request and stays open until the observer
                // receives a result; with an empty tutorial id no request is sent and no dialog
                // appears.
                if (!TextUtils.isEmpty(mTutorialId)) {
                    //清除绘本
                    showWaitingDialog(getResources().getString(R.string.settings_clear_data_dialog_clearing));
                    mViewModel.clearBookData(mTutorialId);
                }
                if (mClearDataTipsDialog != null) {
                    mClearDataTipsDialog.dismiss();
                }
                //清除本地配置
                if (mPreferences == null) {
                    // The preferences handle is fetched on first use and reused on later confirms.
                    mPreferences = getSharedPreferences(assemblyPreference, MODE_PRIVATE);
                }
                // Every key in the file is removed, not only this book's, and apply writes in the
                // background. This runs at once, without waiting for the server result, so it also
                // happens when the request later fails.
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.clear();
                editor.apply();
            }
        });
        mClearDataTipsDialog = builder.setView(mView).setCancelable(true).create();
        mClearDataTipsDialog.show();
    }

    //对外提供设置接口
    public static void setIOnEventListener(IOnEventListener mOnEventListener) {
        // Replaces any earlier listener; passing null removes it.
        SettingsActivity.mIOnEventListener = mOnEventListener;
    }

    //销毁
    @Override
    protected void onDestroy() {
        //解绑服务
        WordMasterClearManager.getInstance().unBindService(this);
        // Both services are unbound before super.onDestroy, matching the order in which initData
        // bound them.
        BookMasterClearManager.getInstance().unBindService(this);
        super.onDestroy();
        // The listener is static, so destroying an instance clears it for every caller. It must
        // be registered again before each start. A rotation keeps it for the recreated page.
        if (!isChangingConfigurations()) {
            mIOnEventListener = null;
        }
    }

    //事件监听回调
    public interface IOnEventListener {

        //清除绘本后回调
        void onClearDataEvent();

        //隐藏或显示划线回调
        void onDismissShowLineEvent(boolean isLineShow);
    }
}
