/*
 * Shows a grid of nine grade labels and a grid of two term labels, and lets the user pick a grade
 * and then a term from the ones the caller enables through setClickAbleGrade. Each grid's adapter
 * redraws every cell from the shared mGrade and mTerm fields: cells with no matching entry are
 * grey, the selected cell gets a blue rounded background with white bold text, and the rest are
 * black. Choosing a grade clears the term so the user must pick one again. Choosing a valid term
 * reports "grade-term" to the listener, and the close text reports a cancel.
 */
package com.dortevio.clipvideo.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.clipvideo.model.GradeVideosModel;
import com.dortevio.knowledge.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose grade and term.
 */
public class GradeWindowView extends RelativeLayout {
    private Context mContext;
    private GridView mGrideView;
    private GridView mTermGrideView;
    private TextView clsoeText;
    private GradeAdapter gradeAdapter;
    private TermAdapter termAdapter;
    private OnGradeItemClickListener mOnGradeItemClickListener;
    /**
     * Entries the caller has content for. Each pairs a grade name with a term name, and cells are
     * matched against these names by exact string equality.
     */
    private List<GradeVideosModel.GradeList> clickAbleGrade = new ArrayList<>();

    /**
     * The initial selection is the third grade label and the first term label, highlighted until
     * setmGrade, setmTerm or a click changes it. Both fields are compared with equals when cells
     * are drawn, so neither may be null at that point.
     */
    private String mGrade = "三年级";
    private String mTerm = "上学期";

    private ArrayList<String> gradeLists = new ArrayList<String>(){
        {
            add("一年级");
            add("二年级");
            add("三年级");
            add("四年级");
            add("五年级");
            add("六年级");
            add("七年级");
            add("八年级");
            add("九年级");
        }
    };

    private ArrayList<String> termLists = new ArrayList<String>(){
        {
            add("上学期");
            add("下学期");
        }
    };

    public GradeWindowView(Context context) {
        super(context);
        init(context);
    }

    public GradeWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GradeWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Replaces the list by reference without redrawing either grid, so call it before the grids
     * draw, or follow it with setmGrade or setmTerm so an adapter refreshes. The loop only logs
     * each entry.
     */
    public void setClickAbleGrade(List<GradeVideosModel.GradeList> gradeid) {
        clickAbleGrade = gradeid;
        for(int i=0;i<clickAbleGrade.size();i++){
            Log.v("LEM","setClickAbleGrade===="+clickAbleGrade.get(i).getGradeName()+"---"+clickAbleGrade.get
                    (i).getTermName());
        }
    }

    public void setOnGradeItemClickListener(OnGradeItemClickListener ls) {
        mOnGradeItemClickListener = ls;
    }

    /**
     * Inflation has to come before findView, and findView before setListener and initData, because
     * the later two use the views it looks up.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(getContext()).inflate(getLayout(), this, true);
        findView();
        setListener();
        initData();
    }

    private int getLayout() {
        return R.layout.noah_clipvideo_view_gradewindow;
    }
    /**
     * Updates the selection and redraws only the grade grid, even though which term cells are
     * enabled also depends on the grade.
     */
    public void setmGrade(String grade){
        mGrade = grade;
        if(gradeAdapter != null){
            gradeAdapter.notifyDataSetChanged();
        }
    }
    public void setmTerm(String term){
        mTerm = term;
        if(termAdapter != null){
            termAdapter.notifyDataSetChanged();
        }
    }
    private void findView() {
        mGrideView = findViewById(R.id.gride);
        mTermGrideView = findViewById(R.id.termgride);
        clsoeText = findViewById(R.id.close);
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        gradeAdapter = new GradeAdapter();
        mGrideView.setAdapter(gradeAdapter);
        termAdapter = new TermAdapter();
        mTermGrideView.setAdapter(termAdapter);
    }

    private void setListener() {
        clsoeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnGradeItemClickListener != null) {
                    mOnGradeItemClickListener.onCancle();
                }
            }
        });
    }

    /**
     * A grade is enabled when any entry has that grade name, whatever that entry's term is. For
     * example, with entries (G, T1) and (H, T2), both G and H are enabled and every other grade is
     * grey.
     */
    private boolean checkGradeClickAble(String grade,String term ) {
        boolean flag = false;
        for(int i=0;i<clickAbleGrade.size();i++){
            if(grade!=null && grade.equals(clickAbleGrade.get(i).getGradeName())){
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * A term is enabled only in combination with the given grade. With entries (G, T1) and (H, T2)
     * and G selected, only T1 is enabled; an empty mGrade enables no term at all.
     */
    private boolean checkTermClickAble(String term,String grade) {
        boolean flag = false;
        for(int i=0;i<clickAbleGrade.size();i++){
            if(term!=null && term.equals(clickAbleGrade.get(i).getTermName())&&grade.equals(clickAbleGrade.get(i).getGradeName())){
                flag = true;
                break;
            }
        }

        return flag;
    }

    private class GradeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return gradeLists.size();
        }

        @Override
        public Object getItem(int position) {
            return gradeLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused when it is a TextView. Every property is set again on each
            // call, so a reused cell keeps nothing from its previous position.
            TextView textView;
            if (convertView != null && convertView instanceof TextView)
                textView = (TextView) convertView;
            else
                textView = new TextView(mContext);
            textView.setText((String) getItem(position));
            // The tag carries the label so the click handler can read it back from the clicked
            // view.
            textView.setTag((String)getItem(position));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(10, 10, 10, 10);
            if (checkGradeClickAble((String) getItem(position),mTerm)) {

                if (mGrade.equals(getItem(position))) {
                    textView.setBackgroundResource(R.drawable.noah_clipvideo_round_blue_bg);
                    textView.setTextColor(Color.WHITE);
                    textView.setTextAppearance(mContext, R.style.clipvideo_text_bold);

                } else {
                    textView.setBackground(null);
                    textView.setTextColor(Color.BLACK);
                    textView.setTextAppearance(mContext, R.style.clipvideo_text_normal);
                }
            } else {
                textView.setBackground(null);
                // Opaque light grey marks a grade with no content; such cells are still clickable,
                // but a click only shows a toast.
                textView.setTextColor(0xffbfbfbf);
                textView.setTextAppearance(mContext, R.style.clipvideo_text_normal);
            }
            // A new listener is attached each time the cell is bound, replacing the one from its
            // previous position.
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String gradeName = (String)v.getTag();

                    // Selecting a grade clears mTerm, so no term is highlighted and the listener
                    // is not notified until a term is clicked.
                    if (checkGradeClickAble(gradeName,mTerm)) {
                        mGrade = gradeName;
                        gradeAdapter.notifyDataSetChanged();
                        mTerm = "";
                        termAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, "资源正在更新中", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return textView;
        }
    }

    private class TermAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return termLists.size();
        }

        @Override
        public Object getItem(int position) {
            return termLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("all")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView != null && convertView instanceof TextView)
                textView = (TextView) convertView;
            else
                textView = new TextView(mContext);

            textView.setText((String) getItem(position));
            textView.setTag((String)getItem(position));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(10, 10, 10, 10);
            if (checkTermClickAble((String) getItem(position),mGrade)) {
                if (mTerm.equals(getItem(position))) {
                    textView.setBackgroundResource(R.drawable.noah_clipvideo_round_blue_bg);
                    textView.setTextColor(Color.WHITE);
                    textView.setTextAppearance(mContext, R.style.clipvideo_text_bold);

                } else {
                    textView.setBackground(null);
                    textView.setTextColor(Color.BLACK);
                    textView.setTextAppearance(mContext, R.style.clipvideo_text_normal);
                }
            } else {
                textView.setBackground(null);
                textView.setTextColor(0xffbfbfbf);
                textView.setTextAppearance(mContext, R.style.clipvideo_text_normal);
            }
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String term = (String)v.getTag();
                    // The term must be enabled for the current grade, and the inner check then
                    // repeats the grade test. On success the pair is reported as the grade name, a
                    // hyphen and the term name, for example "G-T1". If the grade test fails, the
                    // grade selection is cleared instead.
                    if (checkTermClickAble(term,mGrade)) {
                        if(checkGradeClickAble(mGrade,mTerm)){
                            mTerm = term;
                            termAdapter.notifyDataSetChanged();
                            if (mOnGradeItemClickListener != null) {
                                mOnGradeItemClickListener.onClick(mGrade + "-" + mTerm);
                            }
                        }else{
                            mGrade = "";
                            gradeAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(mContext, "资源正在更新中", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return textView;
        }
    }

    /**
     * onClick receives the combined "grade-term" string, and onCancle is sent only from the close
     * text.
     */
    public interface OnGradeItemClickListener {
        void onClick(String name);

        void onCancle();
    }
}
