/*
 * A full-screen, top-anchored filter dialog with four option groups. The grasp and topic groups
 * are multi-select, and their state is the select flag on each FilterBean. The two single-choice
 * groups keep their state in each adapter's selectedPosition. Item clicks update that state and
 * redraw the list. The complete button joins the chosen labels and passes them to the callback
 * before dismissing. Reset returns every group to its first, default-all entry without reporting
 * anything.
 */
package com.dortevio.knowledge.view.knowledgefilter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.FilterBean;
import com.dortevio.knowledge.mvvm.view.adapter.FilterGraspAdapter;
import com.dortevio.knowledge.mvvm.view.adapter.FilterProneMistakeAdapter;
import com.dortevio.knowledge.mvvm.view.adapter.FilterTopicAdapter;
import com.dortevio.knowledge.mvvm.view.adapter.FilterYazhoutiAdapter;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeFilterDialog extends Dialog implements GestureDetector.OnGestureListener{
    private static final String TAG = "MyDialog";
    private Context context;
    private ImageView image_complete;
    private TextView image_reset;
    private RecyclerView grasp_recycler;
    private RecyclerView exam_topic_recycler;
    private RecyclerView yzt_recycler;
    private RecyclerView mistake_recycler;
    private FilterState mState;
    private IFilterCallback mCallback;
    private List<FilterBean> graspList = new ArrayList<>();
    private List<FilterBean> topicList = new ArrayList<>();
    private List<FilterBean> yazhoutiList = new ArrayList<>();
    private List<FilterBean> proneList = new ArrayList<>();
    private FilterGraspAdapter mFilterGraspAdapter;
    private FilterTopicAdapter filterTopicAdapter;
    private FilterYazhoutiAdapter filterYazhoutiAdapter;
    private FilterProneMistakeAdapter filterProneMistakeAdapter;

    /**
     * Entry 0 of each array is the default-all label. The click and reset handlers compare names
     * against that same literal text and assume it sits at index 0, so any change here must match
     * both.
     */
    private final String[] graspStrings = {"默认全部","掌握", "未完全掌握", "未掌握", "未测"};

    private final String[] topicStrings = {"默认全部","热门", "必考", "高频", "低频"};
    private final String[] yazhoutiStrings = {"默认全部","只看压轴题"};
    private final String[] proneMistakeStrings = {"默认全部","只看易错题"};


    public KnowledgeFilterDialog(Context context, IFilterCallback callback) {
        super(context, R.style.filter_dialog_style);
        this.context = context;
        this.mCallback = callback;
        init();
    }

    private void init(){
        // Inflated without a parent, then added with MATCH_PARENT params so the layout fills the
        // dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.knowledge_filter_dialog,null);
        addContentView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Widens the window to full screen and pins it to the top. If the dialog has no window,
        // construction fails with AssertionError.
        Window win = getWindow();
        if (null != win){
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.TOP;
            win.setAttributes(lp);
        }else {
            throw new AssertionError();
        }

        findView(view);
        // Keeps the soft keyboard hidden when the dialog window appears.
        closeKeyboard();
        mState = new FilterState();
    }

    private void findView(View view){
        grasp_recycler =  view.findViewById(R.id.grasp_recycler);
        exam_topic_recycler =  view.findViewById(R.id.exam_topic_recycler);
        yzt_recycler =  view.findViewById(R.id.yzt_recycler);
        mistake_recycler =  view.findViewById(R.id.mistake_recycler);
        image_complete =  view.findViewById(R.id.image_complete);
        image_reset = view.findViewById(R.id.image_reset);
        // Clearing first makes sure each list holds exactly one bean per label.
        graspList.clear();
        topicList.clear();
        yazhoutiList.clear();
        proneList.clear();

        for (int i = 0; i < graspStrings.length; i++) {
            FilterBean filterBean = new FilterBean();
            filterBean.setName(graspStrings[i]);
            graspList.add(filterBean);
        }

        for (int i = 0; i < topicStrings.length; i++) {
            FilterBean filterBean = new FilterBean();
            filterBean.setName(topicStrings[i]);
            topicList.add(filterBean);
        }

        for (int i = 0; i < yazhoutiStrings.length; i++) {
            FilterBean filterBean = new FilterBean();
            filterBean.setName(yazhoutiStrings[i]);
            yazhoutiList.add(filterBean);
        }

        for (int i = 0; i < proneMistakeStrings.length; i++) {
            FilterBean filterBean = new FilterBean();
            filterBean.setName(proneMistakeStrings[i]);
            proneList.add(filterBean);
        }


        mFilterGraspAdapter = new FilterGraspAdapter(context, graspList);
        // The flag is set before the adapter is attached, so the first bind already shows the
        // default entry as selected.
        graspList.get(0).setSelect(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        grasp_recycler.setLayoutManager(layoutManager);
        grasp_recycler.setAdapter(mFilterGraspAdapter);
        mFilterGraspAdapter.setOnItemClickListener(graspOnItemClickListener);


        filterTopicAdapter = new FilterTopicAdapter(context, topicList);
        topicList.get(0).setSelect(true);
        LinearLayoutManager topicLayoutManeger = new LinearLayoutManager(context);
        exam_topic_recycler.setLayoutManager(topicLayoutManeger);
        exam_topic_recycler.setAdapter(filterTopicAdapter);
        filterTopicAdapter.setOnItemClickListener(topicOnItemClickListener);


        filterYazhoutiAdapter = new FilterYazhoutiAdapter(context,yazhoutiList);
        // The single-choice groups keep their choice in the adapter rather than in the beans.
        // Position 0 is the default entry.
        filterYazhoutiAdapter.selectedPosition = 0;
        LinearLayoutManager YazhoutiLayoutManeger = new LinearLayoutManager(context);
        yzt_recycler.setLayoutManager(YazhoutiLayoutManeger);
        yzt_recycler.setAdapter(filterYazhoutiAdapter);
        filterYazhoutiAdapter.setOnItemClickListener(yazhoutiOnItemClickListener);

        filterProneMistakeAdapter = new FilterProneMistakeAdapter(context,proneList);
        filterProneMistakeAdapter.selectedPosition = 0;
        LinearLayoutManager proneLayoutManeger = new LinearLayoutManager(context);
        mistake_recycler.setLayoutManager(proneLayoutManeger);
        mistake_recycler.setAdapter(filterProneMistakeAdapter);
        filterProneMistakeAdapter.setOnItemClickListener(proneOnItemClickListener);

        // Looked up through the dialog, which can find it because addContentView has already
        // installed the inflated layout.
        findViewById(R.id.come_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        image_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labels are appended in group order, each followed by a comma, so the result ends
                // with a trailing comma. For example, grasp {掌握, 未掌握}, topic left at default, the
                // yazhouti group at position 1 and the prone group at 0 give "掌握,未掌握,默认全部,只看压轴题,".
                // A multi-select group left at default reports its default label.
                StringBuilder stringBuilder = new StringBuilder();
                for (FilterBean filterBean : graspList){
                    if (filterBean.isSelect()){
                        stringBuilder.append(filterBean.getName()).append(",");
                    }
                }

                for (FilterBean filterBean : topicList){
                    if (filterBean.isSelect()){
                        stringBuilder.append(filterBean.getName()).append(",");
                    }
                }

                // The two single-choice groups report their picked option; position 0, the
                // default, is not reported.
                if (filterYazhoutiAdapter.selectedPosition > 0){
                    stringBuilder.append(yazhoutiList.get(filterYazhoutiAdapter.selectedPosition).getName()).append(",");
                }

                if (filterProneMistakeAdapter.selectedPosition > 0){
                    stringBuilder.append(proneList.get(filterProneMistakeAdapter.selectedPosition).getName()).append(",");
                }
                // The callback runs before the dialog dismisses. It comes from the constructor and
                // is called without a null check, so it must be non-null.
                mCallback.filterCallback(stringBuilder.toString());
                close();
            }
        });

        image_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only restores the selection shown on screen. It neither calls the callback
                // nor closes the dialog.
                if (null != filterYazhoutiAdapter) {
                    filterYazhoutiAdapter.selectedPosition = 0;
                    filterYazhoutiAdapter.notifyDataSetChanged();
                }

                if (null != filterProneMistakeAdapter) {
                    filterProneMistakeAdapter.selectedPosition = 0;
                    filterProneMistakeAdapter.notifyDataSetChanged();
                }

                // Entries are matched by label text rather than by index.
                for (FilterBean filterBean : graspList){
                    if (!TextUtils.equals("默认全部", filterBean.getName())) {
                        filterBean.setSelect(false);
                    } else {
                        filterBean.setSelect(true);
                    }
                }
                mFilterGraspAdapter.notifyDataSetChanged();

                for (FilterBean filterBean : topicList){
                    if (!TextUtils.equals("默认全部", filterBean.getName())) {
                        filterBean.setSelect(false);
                    } else {
                        filterBean.setSelect(true);
                    }
                }
                filterTopicAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Tapping the default entry selects it and clears all the others. Tapping any other entry
     * clears the default and toggles that entry. Starting from {default}, tapping 掌握 gives {掌握},
     * and tapping it again gives an empty set, since nothing reselects the default.
     */
    private BaseRecyclerAdapter.OnItemClickListener graspOnItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            if (TextUtils.equals("默认全部", graspList.get(position).getName())) {
                graspList.get(position).setSelect(true);
                for (FilterBean filterBean : graspList){
                    if (!TextUtils.equals("默认全部", filterBean.getName())) {
                        filterBean.setSelect(false);
                    }
                }

            }else {
                // Relies on the default entry being at index 0, as graspStrings orders it.
                graspList.get(0).setSelect(false);
                if (graspList.get(position).isSelect()){
                    graspList.get(position).setSelect(false);
                }else {
                    graspList.get(position).setSelect(true);
                }
            }

            mFilterGraspAdapter.notifyDataSetChanged();
        }
    };



    /**
     * Follows the same default-versus-toggle rules as the grasp group, applied to topicList.
     */
    private BaseRecyclerAdapter.OnItemClickListener topicOnItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            if (TextUtils.equals("默认全部", topicList.get(position).getName())) {
                topicList.get(position).setSelect(true);
                for (FilterBean filterBean : topicList){
                    if (!TextUtils.equals("默认全部", filterBean.getName())) {
                        filterBean.setSelect(false);
                    }
                }

            }else {
                topicList.get(0).setSelect(false);
                if (topicList.get(position).isSelect()){
                    topicList.get(position).setSelect(false);
                }else {
                    topicList.get(position).setSelect(true);
                }
            }

            filterTopicAdapter.notifyDataSetChanged();
        }
    };


    /**
     * The tapped position replaces any earlier choice, and tapping position 0 returns the group to
     * its default.
     */
    private BaseRecyclerAdapter.OnItemClickListener yazhoutiOnItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            filterYazhoutiAdapter.selectedPosition = position;
            filterYazhoutiAdapter.notifyDataSetChanged();
        }
    };

    private BaseRecyclerAdapter.OnItemClickListener proneOnItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            filterProneMistakeAdapter.selectedPosition = position;
            filterProneMistakeAdapter.notifyDataSetChanged();
        }
    };

    private void close(){
        dismiss();
    }

    /**
     * getWindow is called without a check here; init has already confirmed the window exists
     * before this runs.
     */
    private void closeKeyboard(){
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * A negative horizontal velocity means a leftward fling, which dismisses the dialog. It
     * returns false whether or not the dialog closed.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.i(TAG,"onFling");
        if (velocityX < 0) {//左滑
            close();
        }
        return false;
    }
}
