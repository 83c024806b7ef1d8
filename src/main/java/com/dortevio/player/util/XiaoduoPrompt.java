/*
 * Builds a prompt panel with a face image and a text view, showing either an entry of the
 * all_exceptions string array or a free string, with a face picked from resids. The panel root is
 * taken from a given parent when it already holds one, or else inflated from one of two layouts
 * chosen by style; findViews then resolves the children from root. Callers attach or detach root
 * and set its RelativeLayout params. Static makeToast and showToast build a custom toast,
 * cancelling the previous one, which is held weakly.
 */
package com.dortevio.player.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.knowledge.R;

import java.lang.ref.WeakReference;

public class XiaoduoPrompt {

    protected LayoutInflater mInflater;

    protected ViewGroup root;

    protected Context mContext;

    private ImageView xdView;

    private TextView button1;

    /**
     * Uses the panel already inside parent when it has one; otherwise a layout is inflated and
     * stays detached until addView is called.
     */
    public XiaoduoPrompt(Context context, ViewGroup parent) {
        mContext = context;

        if (context != null)
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        prompts = context.getResources().getStringArray(R.array.all_exceptions);
        root = (ViewGroup) parent.findViewById(R.id.xdPromptRlyt);

        // 如果root为空, 则创建新的
        initRootIfNeed();

        findViews();
    }

    /**
     * Field initializers run before any constructor body, so the constructor taking a parent
     * always inflates the default layout when it needs one.
     */
    private int style = STYLE_DEFAULT;

    public XiaoduoPrompt(Context context) {
        this(context, STYLE_DEFAULT);
    }

    public XiaoduoPrompt(Context context, int style) {
        mContext = context;

        if (context != null)
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.style = style;
        
        prompts = context.getResources().getStringArray(R.array.all_exceptions);

        // 如果root为空, 则创建新的
        initRootIfNeed();

        findViews();
    }

    /**
     * Lookup scoped to root, used by findViews.
     */
    View findViewById(int id) {
        return root.findViewById(id);
    }

    public void addView(ViewGroup parent) {
        // Adds root only when parent has no view with the panel id, so repeated calls do not add
        // it twice.
        View xdView2 = parent.findViewById(R.id.xdPromptRlyt);
        if (xdView2 == null)
            parent.addView(root);
    }

    public ViewGroup getView() {
        return root;
    }

    public void removeView(ViewGroup parent){
        parent.removeView(root);
    }
    
    public void setLayoutParams(RelativeLayout.LayoutParams params) {
        root.setLayoutParams(params);
    }

    public void setMatchParent() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(params);
    }

    public void setInCenter() {
        // Reuses the current params so the existing size and rules stay, and falls back to
        // wrap-content when root has none yet.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();

        if (params == null)
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        root.setLayoutParams(params);
    }

    public void setTop(int px) {
        // The cast requires xdView to sit in a RelativeLayout; the margin moves only the face
        // image.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) xdView.getLayoutParams();
        params.topMargin = px;
        xdView.setLayoutParams(params);
    }

    protected void findViews() {
        // View.findViewById checks the view itself first, so root keeps its value when it carries
        // the panel id.
        root = (ViewGroup) findViewById(R.id.xdPromptRlyt);
        xdView = (ImageView) findViewById(R.id.xdView);
        button1 = (TextView) findViewById(R.id.button1);
    }

    /**
     * 设置提示文字和显示的虾多表情，参考下边所写常量值
     * @param promptTypeIndex
     * @param faceType
     */
    public void setView(int promptTypeIndex, int faceType) {
        // The index picks from the all_exceptions array, e.g. SEARCH_NONE picks entry 7; faces 0
        // to 10 pick a drawable from resids, and any other value such as XD_FACE_NONE removes the
        // face.
        if (promptTypeIndex <= PROMPT_END)
            button1.setText(prompts[promptTypeIndex]);

        if (faceType <= XD_FACE_END && faceType >= XD_FACE_START)
            xdView.setBackgroundResource(resids[faceType]);
        else
            // 不显示虾多脸
            xdView.setBackground(null);
    }
    
    public void setView(String promptStr, int faceType){
        button1.setText(promptStr);
        if (faceType <= XD_FACE_END && faceType >= XD_FACE_START)
            xdView.setBackgroundResource(resids[faceType]);
        else
            // 不显示虾多脸
            xdView.setBackground(null);
    }
    
    public void setTextColor(int res){
        // The argument is a color value, not a resource id.
        button1.setTextColor(res);
    }

    private String[] prompts;

    /**
     * The order must match the XD_ face constants, from index 0 angry through 10 sweat.
     */
    private int[] resids = { R.drawable.xd_angry, R.drawable.xd_cry, R.drawable.xd_def, R.drawable.xd_empty,
            R.drawable.xd_good, R.drawable.xd_happy, R.drawable.xd_laugh, R.drawable.xd_load, R.drawable.xd_poor,
            R.drawable.xd_sigh, R.drawable.xd_sweat };

    // 自定义的
    static final public int EMPTY = 0;

    // 以下均是为提示项
    public static final int NET_EXCEPTION4 = 4;
    public static final int NET_EXCEPTION3 = 3;
    public static final int NET_EXCEPTION2 = 2;
    public static final int NET_EXCEPTION5 = 5;
    public static final int NET_EXCEPTION1 = 1;

    /**
     * Prompt constants are indices into all_exceptions and are not declared in numeric order.
     */
    public static final int CONTENT_NONE = 9;
    public static final int SEARCH_NONE = 7; // 没有搜索到资源
    public static final int MOBILE_NETWORK = 6; // 没有wifi
    public static final int MAKE_NOTE = 8;
    public static final int MAKING = 10;

    public static final int MYMSG_NONE = 13;
    public static final int MYCOLLECT_NONE = 14;
    public static final int MYDOWNL_NONE = 15;
    public static final int MYCOMPLETE_NONE = 16;

    public static final int MYNOTE_NONE = 22;

    public static final int CONTINUE = 11;
    public static final int MYTRACE_NONE = 17;
    public static final int RVEDIO_NONE = 18;

    // 显示不同的表情
    public static final int XD_FACE_NONE = -1;

    public static final int PROMPT_START = EMPTY;
    
    /**
     * Style picks the layout inflated by initRootIfNeed; any other value leaves root null.
     */
    public static final int STYLE_DEFAULT = 1;
    public static final int STYLE_SAME_ROW = 2;
    
    public static final int CONTENT_NONE2 = 20;
    public static final int VIDEO_MAKING = 23;
    public static final int MAKING2 = 21;
    public static final int LOADING = 19;
    
    /**
     * setView accepts indices up to this value, so all_exceptions needs at least 24 entries.
     */
    public static final int PROMPT_END = VIDEO_MAKING;

    // face start 从0开始...
    public static final int XD_FACE_START = 0;

    // 表情映射(resids下标)
    public static final int XD_ANGRY = 0;
    public static final int XD_CRY = 1;
    public static final int XD_DEF = 2;
    public static final int XD_EMPTY = 3;
    public static final int XD_GOOD = 4;
    public static final int XD_HAPPY = 5;
    public static final int XD_LAUGH = 6;
    public static final int XD_LOAD = 7;
    public static final int XD_POOR = 8;
    public static final int XD_SIGH = 9;
    public static final int XD_SWEAT = 10;

    /**
     * Equals the last index of resids.
     */
    public static final int XD_FACE_END = XD_SWEAT;

    /**
     * Inflating with a null parent means the layout's own root params are not applied;
     * setMatchParent, setInCenter or setLayoutParams supply them.
     */
    private void initRootIfNeed() {
        if (root == null) {
            if (style == STYLE_DEFAULT)
                root = (RelativeLayout) mInflater.inflate(R.layout.xiaoduo_prompts, null);
            else if (style == STYLE_SAME_ROW)
                root = (RelativeLayout) mInflater.inflate(R.layout.xiaoduo_prompts_2, null);
        }

    }

    /**
     * Holds the last toast weakly so the next call can cancel it without this static field keeping
     * it alive.
     */
    private static WeakReference<Toast> mToast;

    /**
     * 显示自定义文本toast，居中
     * @param context
     * @param iconResId
     * @param tips
     * @param duration
     */
    @Deprecated
    public static final void showToast(Context context, int iconResId, int tips, int duration) {
        // Builds the toast through makeToast, which cancels any earlier one, then centres it on
        // screen.
        Toast toast = makeToast(context, iconResId, tips, duration);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 显示自定义文本toast
     * @param context
     * @param iconResId
     * @param tips
     * @param duration
     * @return
     */
    @Deprecated
    public static final Toast makeToast(Context context, int iconResId, int tips, int duration) {
        // Cancels the previous toast so the new one replaces it at once instead of queueing behind
        // it.
        if (mToast != null && mToast.get() != null) {
            mToast.get().cancel();
        }

        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.xiaoduo_toast, null);

        TextView tv = (TextView) layout.findViewById(R.id.text);
        // tips is a string resource id, which setText resolves.
        tv.setText(tips);

        ImageView iv = (ImageView) layout.findViewById(R.id.icon);
        iv.setImageResource(iconResId);

        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(duration);

        mToast = new WeakReference<Toast>(toast);
        return toast;
    }

    private static WeakReference<Toast> mToastBig;

}
