/*
 * Shows a full-screen PopupWindow over a parent view where the user picks a grade and a subject
 * from two grids. Both grids are filled from Utils according to the current education stage. A tap
 * highlights one cell and writes its text into the shared UseSelectModel: data.grade, or
 * data.subject, and picking a subject also clears data.type and data.chapter. A one-time pre-draw
 * pass preselects a grade cell derived from the user's stored grade. show() creates the
 * PopupWindow on first use, and dismiss() reports back through OnPopBackListener.onBack().
 */
package com.dortevio.mistakenote.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.model.UseSelectModel;
import com.dortevio.tool.Utils;
import com.dortevio.usercenter.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectGradeView {
    private Context context;
    private View parentView;
    private View viewPop;
    private GridView gridView;
    private GridView subjectView;
    private TextView backBt;
    private UseSelectModel data;
    private PopupWindow popupWindow;
    private OnPopBackListener mBackListener;

    private String[] grades;
    private String[] subjects;

    /**
     * Rebuilds both grid adapters from the current stage id, and for grades also from the user's
     * education system. Called from the constructor and changeState().
     */
    private void updateGrade() {
        UserInfo userInfo =  new UserInfo(context);
        grades = Utils.getStageGrades(KnowledgeConfig.getInstance().getEduStageId(), userInfo.getEduSystem());
        subjects = Utils.getStageSubject(KnowledgeConfig.getInstance().getEduStageId());

        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        for (int i=0; i< grades.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("grade_name", grades[i]);
            list.add(map);
        }

        SimpleAdapter gradeAdapter = new SimpleAdapter(context, list, R.layout.element_grade_box,
                new String[] { "grade_name" },
                new int[] { R.id.grade_name });

        gridView.setAdapter(gradeAdapter);

        ArrayList<HashMap<String, Object>> subjectItem = new ArrayList<HashMap<String, Object>>();
        for (int i=0; i< subjects.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Subjects reuse the grade cell layout and its "grade_name" key.
            map.put("grade_name", subjects[i]);
            subjectItem.add(map);
        }

        SimpleAdapter subjectAdapter = new SimpleAdapter(context, subjectItem, R.layout.element_grade_box,
                new String[] { "grade_name" },
                new int[] { R.id.grade_name });

        subjectView.setAdapter(subjectAdapter);
    }

    public SelectGradeView(Context mcontext, View mparentView, UseSelectModel mdata, OnPopBackListener mlist) {
        context = mcontext;
        parentView = mparentView;
        mBackListener = mlist;

        LayoutInflater inflater = LayoutInflater.from(mcontext);
        if (inflater != null) {
            viewPop = inflater.inflate(R.layout.select_grade_view, null);
        }

        data = mdata;
        gridView = (GridView) viewPop.findViewById(R.id.gradefrom);
        subjectView = (GridView) viewPop.findViewById(R.id.subjectfrom);

        // Preselection needs laid-out child views, so it runs just before the first draw. The
        // listener removes itself, so it runs once per instance.
        final ViewTreeObserver vto = gridView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                UserInfo userInfo =  new UserInfo(context);
                gridView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Maps the stored grade to a grid index. With g = 7: grade 3 gives 2, grade 8
                // gives 8-6-1 = 1, and grade 11 gives 0. With education system "54", g = 6, so
                // grade 6 gives 0. A stored grade of 0 gives -1 and matches no cell.
                int f = userInfo.getGrade();
                int g = 7;
                if (userInfo.getEduSystem().equals("54")) {
                    g=6;
                }
                if (f < g) {
                    f = f - 1;
                } else if (f < 10) {
                    f = f - (g - 1) - 1;
                } else {
                    f = f - 10 -1;
                }
                // Only the matching cell is highlighted and stored in data.grade. The others are
                // left as drawn.
                for (int i = 0; i < gridView.getCount(); i++) {
                    if (i == f) {
                        View v = gridView.getChildAt(i);
                        TextView bg = (TextView) v.findViewById(R.id.grade_name);
                        data.grade = (String) bg.getText();
                        bg.setTextColor(Color.rgb(255, 255, 255));
                        bg.setBackgroundColor(Color.rgb(254, 161, 70));
                    }
                }
                // Returning true lets this frame draw.
                return true;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long arg3) {
                for(int i=0;i<parent.getCount();i++){
                    View v=parent.getChildAt(i);
                    TextView bg = (TextView) v.findViewById(R.id.grade_name);
                    if (i == arg2) {
                        data.grade = (String) bg.getText();
                        bg.setTextColor(Color.rgb(255, 255, 255));
                        bg.setBackgroundColor(Color.rgb(254, 161, 70));
                    }
                    else{
                        bg.setBackgroundColor(Color.WHITE);
                        bg.setTextColor(Color.rgb(0, 0, 0));
                    }
                }
            }
        });

        subjectView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long arg3) {
                // A new subject clears the chosen type and chapters, which depend on it.
                data.type = "";
                for(int i=0;i<parent.getCount();i++){
                    View v=parent.getChildAt(i);
                    TextView bg = (TextView) v.findViewById(R.id.grade_name);
                    if (i == arg2) {
                        data.subject = (String) bg.getText();
                        bg.setTextColor(Color.rgb(255, 255, 255));
                        bg.setBackgroundColor(Color.rgb(254, 161, 70));
                    }
                    else{
                        bg.setBackgroundColor(Color.WHITE);
                        bg.setTextColor(Color.rgb(0, 0, 0));
                    }
                }
                data.chapter.clear();
            }
        });
        backBt = (TextView) viewPop.findViewById(R.id.backBt);
        backBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A tap on the popup background outside the grids closes it.
        viewPop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        updateGrade();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // onBack() is called even when the popup was never shown.
        mBackListener.onBack();
    }
    public boolean isShow() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }
    public void show() {
        // Created once, covering the parent in both directions and not focusable, then reused by
        // later calls.
        if (popupWindow == null) {
            int wc = ViewGroup.LayoutParams.MATCH_PARENT;
            popupWindow = new PopupWindow(viewPop, wc, wc, false);
        }
        UserInfo userInfo =  new UserInfo(context);
        userInfo.getGrade();
        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    /**
     * Clears the chosen subject and grade and rebuilds both grids with fresh adapters. The
     * one-time preselection has already removed itself and does not run again.
     */
    public void changeState() {
        data.subject = "";
        data.grade = "";
        updateGrade();
    }

    /**
     * onBack() comes from this view's dismiss(). onBackWithType() comes from
     * SelectErrorOrSelectQuestionTypeView with its mode constant.
     */
    public interface OnPopBackListener {
        public void onBack();
        public void onBackWithType(int type);
    }

}
