/*
 * A placeholder panel for empty, error or in-progress states: an icon, a message and one of two
 * buttons. Construction inflates the layout, wires both buttons and applies the optional icon and
 * text XML attributes. Callers then pick a state with setErrorUI (icon plus optional image button)
 * or setErrorData (icon plus labelled text button), which record the type in mCurrentType. Button
 * clicks read mCurrentType and the two listener fields at click time, so listeners may be set
 * before or after the state.
 */
package com.dortevio.conmonmodule.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;

/**
 * The TYPE_ constants are the values accepted by setErrorUI and setErrorData; any other value
 * takes the default branch, with the no-data icon and no image button.
 */
public class EmptyView extends LinearLayout {

    private ImageView mImgEmpty;
    private TextView mTvMsg;
    /*重载*/
    private Button mBtnReload;
    /**
     * Labelled button, shown only by setErrorData; it starts GONE.
     */
    private Button mBtnReloadText;
    private int mImgResId;
    private String mContent;
    private View.OnClickListener mListener;
    /**
     * Used only while mCurrentType is TYPE_NEED_TEST, and preferred over mListener in that state.
     */
    private View.OnClickListener mStudyPathListener;
    /**
     * 个人数据没有知识图谱
     */
    public static final int TYPE_NOT_DATA = 1;

    /**
     * 服务器错误（接口异常）
     */
    public static final int TYPE_SERVER_ERROR = 2;

    /**
     * 网络异常
     */
    public static final int TYPE_NETWORK_ERROR = 3;
    /**
     * 知识点正在建设中
     */
    public static final int TYPE_KNOWLEDGE_IN_PRODUCTION = 4;

    public static final int TYPE_NEED_TEST = 5;
    /**
     * Starts at 0, which matches no TYPE_ constant, so before any state is set clicks go to
     * mListener.
     */
    private int mCurrentType;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init needs the attrs here to read the EmptyView styleable values.
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attaches the inflated layout to this view, so v is this view itself and the lookups
        // below search its children.
        View v = LayoutInflater.from(context).inflate(R.layout.empty_view_layout, this, true);
        mImgEmpty = v.findViewById(R.id.img_empty);
        mTvMsg = v.findViewById(R.id.tv_empty_msg);
        mBtnReload = v.findViewById(R.id.btn_reload);
        mBtnReloadText = v.findViewById(R.id.btn_reload_text);
        /*btn 1 监听*/
        mBtnReload.setVisibility(INVISIBLE);
        // Routing: in TYPE_NEED_TEST the study-path listener wins and mListener is the fallback;
        // in every other state only mListener is called, and a null listener makes the click do
        // nothing.
        mBtnReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCurrentType == TYPE_NEED_TEST){
                    if(mStudyPathListener != null ){
                        mStudyPathListener.onClick(v);
                    } else if(mListener != null ){
                        mListener.onClick(v);
                    }
                }else{
                    if(mListener != null ){
                        mListener.onClick(v);
                    }
                }
            }
        });


        /*btn 2 监听*/
        mBtnReloadText.setVisibility(GONE);
        // Same routing as the image button, so either button can be the one shown for a state.
        mBtnReloadText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCurrentType == TYPE_NEED_TEST){
                    if(mStudyPathListener != null ){
                        mStudyPathListener.onClick(v);
                    } else if(mListener != null ){
                        mListener.onClick(v);
                    }
                }else{
                    if(mListener != null ){
                        mListener.onClick(v);
                    }
                }

            }
        });
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
        // -1 marks a missing empty_icon attribute, so the layout's own image is kept.
        mImgResId = typedArray.getResourceId(R.styleable.EmptyView_empty_icon, -1);
        mContent = typedArray.getString(R.styleable.EmptyView_empty_text);
        // Recycle only after both values are read; the TypedArray must not be used afterwards.
        typedArray.recycle();
        if (mImgResId != -1) {
            mImgEmpty.setBackgroundResource(mImgResId);
        }
        if (mContent != null) {
            mTvMsg.setText(mContent);
        }
    }


    /**
     * Stored only; it is read when a button is clicked.
     */
    public void setReloadListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 设置测试页面点击监听事件，为区别知识图谱加载中页面
     * @param studyPathListener
     */
    public void setStudyPathListener(View.OnClickListener studyPathListener) {
        this.mStudyPathListener = studyPathListener;
    }

    /**
     * Sets the icon and shows or hides the image button per type. Retry states (server, network)
     * get the retry background, and TYPE_NEED_TEST gets the go-test background. mBtnReloadText is
     * not changed here, so if setErrorData showed it earlier, it stays visible.
     */
    public void setErrorUI(int type, String msg) {
        mCurrentType = type;
        switch (type) {
            case TYPE_NOT_DATA:
                mImgEmpty.setBackgroundResource(R.drawable.conm_icon_empty_knowledge_not_have);
                mBtnReload.setVisibility(GONE);
                break;
            case TYPE_SERVER_ERROR:
                mImgEmpty.setBackgroundResource(R.drawable.icon_empty_server_error);
                mBtnReload.setVisibility(VISIBLE);
                // The background is set again on each call because TYPE_NEED_TEST swaps in a
                // different drawable on the same button.
                mBtnReload.setBackground(getResources().getDrawable(R.drawable.retry_btn));
                break;
            case TYPE_NETWORK_ERROR:
                mImgEmpty.setBackgroundResource(R.drawable.icon_empty_network_error);
                mBtnReload.setVisibility(VISIBLE);
                mBtnReload.setBackground(getResources().getDrawable(R.drawable.retry_btn));
                break;
            case TYPE_KNOWLEDGE_IN_PRODUCTION:
                mImgEmpty.setBackgroundResource(R.drawable.icon_empty_knowledge_in_production);
                mBtnReload.setVisibility(GONE);
                break;
            case TYPE_NEED_TEST:
                // Uses the same icon as TYPE_KNOWLEDGE_IN_PRODUCTION; only the button and the
                // click routing differ.
                mImgEmpty.setBackgroundResource(R.drawable.icon_empty_knowledge_in_production);
                mBtnReload.setVisibility(VISIBLE);
                mBtnReload.setBackground(getResources().getDrawable(R.drawable.study_path_go_test_btn));
                break;
            default:
                mImgEmpty.setBackgroundResource(R.drawable.conm_icon_empty_knowledge_not_have);
                mBtnReload.setVisibility(GONE);
                break;
        }
        setMessage(msg);
    }

    /**
     * 空页面，显示带文字的按钮
     */
    public void setErrorData(int type, String msg, String btnText) {
        mCurrentType = type;
        switch (type) {
            case TYPE_NOT_DATA:
                mImgEmpty.setBackgroundResource(R.drawable.conm_icon_empty_knowledge_not_have);
                break;
            case TYPE_SERVER_ERROR:
                mImgEmpty.setBackgroundResource(R.drawable.icon_empty_server_error);
                break;
            case TYPE_NETWORK_ERROR:
                mImgEmpty.setBackgroundResource(R.drawable.icon_empty_network_error);
                break;
            case TYPE_KNOWLEDGE_IN_PRODUCTION:
                mImgEmpty.setBackgroundResource(R.drawable.icon_empty_knowledge_in_production);
                break;
            case TYPE_NEED_TEST:
                mImgEmpty.setBackgroundResource(R.drawable.icon_empty_knowledge_in_production);
                break;
            default:
                mImgEmpty.setBackgroundResource(R.drawable.conm_icon_empty_knowledge_not_have);
                break;
        }
        mBtnReload.setVisibility(GONE);
        mBtnReloadText.setVisibility(VISIBLE);
        mBtnReloadText.setText(btnText);
        mBtnReloadText.setBackground(getResources().getDrawable(R.drawable.bg_btn_retry_common));
        setMessage(msg);
    }

    /**
     * Null or empty input clears the text rather than keeping the previous message.
     */
    public void setMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            mTvMsg.setText("");
        } else {
            mTvMsg.setText(msg);
        }
    }

    /**
     * Passed straight to TextView.setTextColor(int), which takes a packed color value.
     */
    public void setMsgTextColor(int colorId) {
        mTvMsg.setTextColor(colorId);
    }

}
