/*
 * Builds a full-screen dialog with two modes, chosen in show(): a grid of question types for the
 * current subject, or a multi-select grid of error reasons. The error list is made of the entries
 * of a string-array resource, then the user's saved reasons from OperateErrorCourseTable, then a
 * trailing "+添加" cell. Tapping that cell swaps in an EditText, and addData() later commits its
 * text to both gradesItem and the table. Choices go into the shared UseSelectModel: data.type is
 * set directly on a tap, and data.errorInfo is set through getLength(). The back button commits
 * any pending input and then reports mType to the SelectGradeView.OnPopBackListener.
 */
package com.dortevio.mistakenote.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.dbrelated.mistakenote.OperateErrorCourseTable;
import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.model.UseSelectModel;
import com.dortevio.tool.Utils;
import com.dortevio.usercenter.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectErrorOrSelectQuestionTypeView {

    /**
     * Mode values for show(). The chosen one is kept in mType and echoed back through
     * onBackWithType; other values leave the grids and title as they were.
     */
    public static final int TYPE_SELECT_QUESTION_TYPE = 1;
    public static final int TYPE_SELECT_ERROR = 2;
    private View viewPop;
    private InputMethodManager imm;
    private TextView backBt;
    private TextView mTitleTv;
    private Context context;
    private Dialog popupWindow;
    private GridView errorView;
    /**
     * The "+添加" cell view, once tapped. While it is null, addData() does nothing.
     */
    private View errorTexts;
    private GridView typeView;
    private UseSelectModel data;
    private SelectGradeView.OnPopBackListener mBackListener;
    private OnDismissListener mOnDismissListener;
    /**
     * Index of the last built-in reason from the resource array. Positions above it hold saved or
     * newly added reasons.
     */
    private int errorAll;
    /**
     * The same list object that gradeAdapter reads, so every change must be followed by
     * notifyDataSetChanged(). Its order is built-in reasons, saved reasons, then the "+添加" cell,
     * which addData() keeps last by inserting at size()-1.
     */
    private ArrayList<SelectTag> gradesItem;
    /**
     * Subject the type grid was last built for. show() rebuilds that grid only when data.subject
     * differs from it.
     */
    private String oldSubject = "";
    private SimpleAdapters gradeAdapter;
    private int mType;

    public void setOnDismissListener(OnDismissListener ls) {
        mOnDismissListener = ls;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public SelectErrorOrSelectQuestionTypeView(Context mcontext, UseSelectModel mdata, SelectGradeView.OnPopBackListener mlist) {
        context = mcontext;
        String[] errorsAry = context.getApplicationContext().getResources().getStringArray(R.array.errorCourseArray);
        // For example, a resource array of 5 reasons gives errorAll = 4.
        errorAll = errorsAry.length - 1;

        imm = (InputMethodManager) context.getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);

        mBackListener = mlist;

        LayoutInflater inflater = LayoutInflater.from(mcontext);

        if (inflater != null) {
            viewPop = inflater.inflate(R.layout.select_error_or_select_question_type_view, null);
        }
        // A tap on the dialog background also commits any reason being typed.
        viewPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addData();
            }
        });
        popupWindow = new Dialog(context, R.style.fullDialog);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.addContentView(viewPop,lp);
        popupWindow.setCanceledOnTouchOutside(true);

        popupWindow.getWindow().setGravity(Gravity.CENTER);
        // Without an OnDismissListener, this callback does nothing. The back listener is kept, as
        // the dialog may be shown again.
        popupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
            }
        });

        data = mdata;
        errorView = (GridView) viewPop.findViewById(R.id.errorfrom);
        mTitleTv = (TextView) viewPop.findViewById(R.id.select_view_title_tv);

        gradesItem = new ArrayList<SelectTag>();
        for (int i=0; i< errorsAry.length; i++) {
            SelectTag map = new SelectTag(errorsAry[i], false);
            gradesItem.add(map);
        }


        UserInfo userInfo =  new UserInfo(context);
        // Saved reasons are appended after the built-in ones. A null result adds nothing.
        List<String> errors = OperateErrorCourseTable.getAllErrorCourse(context, KnowledgeConfig.getInstance().getUserId());
        if (errors != null) {
            for (int i=0; i< errors.size(); i++) {
                SelectTag map = new SelectTag(errors.get(i), false);
                gradesItem.add(map);
            }
        }
        // Trailing cell that switches into edit mode when tapped. It must stay the last item,
        // because the click and long-click handlers identify it by position.
        SelectTag ma = new SelectTag("+添加", false);
        gradesItem.add(ma);

        gradeAdapter = new SimpleAdapters(context, gradesItem);
        errorView.setAdapter(gradeAdapter);

        errorView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                    long id) {
                TextView bg = (TextView) view.findViewById(R.id.error_name);
                if (bg == null){
                    return false;
                }
                String st = (String) bg.getText();
                if (st == null){
                    return false;
                }

                Log.v("Noah--ttt", "position="+position);
                // Only user-added rows can be deleted: not the built-in ones and not the trailing
                // cell. For example, with errorAll = 4, two saved reasons and the add cell at 7,
                // only positions 5 and 6 pass this check.
                if (position > errorAll && position != gradesItem.size()-1 && !st.equals("+添加")) {

                    // The row is removed from the list, and the reason with the same text is
                    // deleted from the table for the current user id.
                    gradesItem.remove(position);

                    UserInfo userInfo = new UserInfo(context);
                    OperateErrorCourseTable.deleteErrorCourse(context, KnowledgeConfig.getInstance().getUserId(), st);

                    gradeAdapter.notifyDataSetChanged();
                }
                return false;
            }

        });

        errorView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long arg3) {
                TextView bg = (TextView) arg1.findViewById(R.id.error_name);
                // Commits any open entry before this tap is handled.
                addData();
                // The last position is the add cell. It hides its label, shows an empty enabled
                // EditText and forces the soft keyboard open.
                if (arg2 == gradesItem.size() -1) {
                    errorTexts = arg1;
                    final EditText ebg = (EditText) arg1.findViewById(R.id.edit_error_name);
                    ebg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Only an Enter key event commits. Returning false leaves the editor
                            // action to its default handling.
                            if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER ){
                                addData();
                            }
                            return false;
                        }
                    });
                    bg.setVisibility(View.GONE);
                    ebg.setVisibility(View.VISIBLE);
                    ebg.setText("");
                    ebg.setSelection(0);
                    ebg.setEnabled(true);
                    ebg.requestFocus();
                    imm.showSoftInput(ebg,InputMethodManager.SHOW_FORCED);
                    return;
                }

                SelectTag tag = gradesItem.get(arg2);
                // Deselecting is always allowed. Only a new selection is checked against the
                // limit.
                if (tag.isSelect) {
                    tag.isSelect = false;

                    gradeAdapter.notifyDataSetChanged();
                } else {
                    // getLength() also rewrites data.errorInfo. With three reasons already
                    // selected, a fourth tap shows a toast and changes nothing.
                    if (getLength() >= 3) {
                        Toast.makeText(context, "错误原因最多选择三个.", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        tag.isSelect = true;
                        gradeAdapter.notifyDataSetChanged();
                    }
                }
            }
        });



        typeView = (GridView) viewPop.findViewById(R.id.typefrom);
        typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long arg3) {
                addData();
                // Highlights only the tapped cell, resets every other child to gray, and stores
                // the tapped text in data.type.
                for(int i=0;i<parent.getCount();i++){
                    View v=parent.getChildAt(i);
                    TextView bg = (TextView) v.findViewById(R.id.error_name);
                    if (i == arg2) {
                        data.type = (String) bg.getText();
                        bg.setBackgroundResource(R.drawable.shape_blue_corners_button);
                        bg.setTextColor(context.getResources().getColor(R.color.white));
                    }
                    else{
                        bg.setBackgroundResource(R.drawable.shape_subject_gray_bg);
                        bg.setTextColor(context.getResources().getColor(R.color.print_dark));
                    }
                }
            }
        });
        backBt = (TextView) viewPop.findViewById(R.id.backBt);
        backBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // qint() commits input and refreshes errorInfo, and then dismiss() runs. On this
                // path the listener receives onBackWithType twice.
                qint();
                dismiss();
            }
        });
        viewPop.findViewById(R.id.cancelbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog without calling the back listener. Only a registered
                // OnDismissListener hears about it.
                hideInput();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Commits the text typed into the add cell as a new reason, then puts the cell back into label
     * mode and hides the keyboard.
     */
    private void addData() {
        if(errorTexts != null){
            EditText ebg = (EditText) errorTexts.findViewById(R.id.edit_error_name);
            TextView bg = (TextView) errorTexts.findViewById(R.id.error_name);
            String str = ebg.getText().toString();

            // Removes every whitespace character, so " a b\n" becomes "ab". If the result is
            // empty, nothing is stored, but edit mode is still closed below.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            str = m.replaceAll("");

            if (str.length() > 0) {
                // A name equal to any existing entry, including the "+添加" text, is rejected. The
                // early return leaves the EditText open with its text.
                for (int i=0; i< gradesItem.size(); i++) {
                    if (str.equals(gradesItem.get(i).name)) {
                        Toast.makeText(context, "错误原因已存在.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                SelectTag map = new SelectTag(str, false);
                // Inserted just before the add cell so that cell stays last.
                gradesItem.add(gradesItem.size()-1, map);

                gradeAdapter.notifyDataSetChanged();

                UserInfo userInfo =  new UserInfo(context);
                OperateErrorCourseTable.insertErrorCourse(context, KnowledgeConfig.getInstance().getUserId(), str);

            }
            bg.setVisibility(View.VISIBLE);
            ebg.setEnabled(false);
            ebg.setVisibility(View.GONE);
            ebg.setText("");

            imm.hideSoftInputFromWindow(ebg.getWindowToken(), 0);
        }
    }

    /**
     * One grid entry: the reason text and whether it is selected. isSelect is a boxed Boolean and
     * is unboxed wherever it is tested.
     */
    public class SelectTag {
        public SelectTag(String n, Boolean b) {
            name = n;
            isSelect = b;
        }
        public String name;
        public Boolean isSelect;
    }

    /**
     * Counts selected entries and, as a side effect, writes their names to data.errorInfo, each
     * followed by ";". For example, selected "x" and "y" give "x;y;" and return 2; none selected
     * gives "" and returns 0.
     */
    private int getLength() {
        String info = "";
        int num = 0;
        for (int i=0; i< gradesItem.size(); i++) {
            SelectTag m = gradesItem.get(i);
            if (m.isSelect) {
                info += m.name+";";
                num++;
            }
        }
        data.errorInfo = info;

        return num;
    }

    /**
     * Commits pending input and refreshes errorInfo before the listener is told which mode ends.
     */
    private void qint() {
        addData();
        getLength();
        mBackListener.onBackWithType(mType);
    }

    /**
     * Casts context to Activity, so the view must be built with an Activity context.
     */
    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            Activity act = (Activity) context;
            imm.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
    /**
     * Calls onBackWithType even if the dialog was not showing.
     */
    public void dismiss() {
        hideInput();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        mBackListener.onBackWithType(mType);
    }
    public boolean isShow() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }
    public void show(int type) {
        float density = context.getResources().getDisplayMetrics().density;
        // Width is 640 dp converted to pixels, e.g. 1280 px at density 2.0. The height wraps its
        // content.
        popupWindow.getWindow().setLayout((int)(640 * density), ViewGroup.LayoutParams.WRAP_CONTENT);
        mType = type;
        if (type == TYPE_SELECT_QUESTION_TYPE) {
            typeView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            mTitleTv.setText(R.string.select_error_type);
        } else if (type == TYPE_SELECT_ERROR) {
            typeView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            mTitleTv.setText(R.string.select_error);
        }

        popupWindow.show();

        // Rebuilds the type grid from Utils.getStageType only when the subject changed since the
        // last show.
        if(!oldSubject.equals(data.subject)){
            String[] types = Utils.getStageType(data.subject);

            ArrayList<HashMap<String, Object>> subjectItem = new ArrayList<HashMap<String, Object>>();
            for (int i=0; i< types.length; i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("error_name", types[i]);
                subjectItem.add(map);
            }

            SimpleAdapter typeAdapter = new SimpleAdapter(context, subjectItem, R.layout.element_error_box,
                    new String[] { "error_name" },
                    new int[] { R.id.error_name });

            typeView.setAdapter(typeAdapter);
        }
        oldSubject = data.subject;
    }

}
