/*
 * Shows a dialog of error-category labels that the user can select, add and delete, and reports
 * the selected ones as a semicolon-joined string. At construction the list is filled from a
 * string-array resource of preset labels, then from the labels stored for the current user in
 * OperateErrorCourseTable, and finally from the pre-selected string passed in. Each change to
 * errorList is followed by showSelectErrorCourse, which rebuilds every row of label views from
 * scratch. Each label view carries its list position as a tag, so the rebuild after a removal is
 * what keeps tags and positions matched. Clicking the confirm view adds any pending typed text as
 * selected, closes the dialog and fires ConfirmListener.onConfirm.
 */
package com.dortevio.mistakenote.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.dbrelated.mistakenote.OperateErrorCourseTable;
import com.dortevio.knowledge.R;

import java.util.ArrayList;
import java.util.List;

public class ErrorCourseDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "dortevio.ErrorCourseDialog";

    private Context context;
    private ConfirmListener mConfirmListener;
    private ScrollView sv_error_course;
    private LinearLayout ll_error_course;
    /**
     * Semicolon-separated labels to show as selected when the dialog opens; null or empty selects
     * nothing.
     */
    private String selectErrorCourse;
    private InputMethodManager imm;
    /**
     * Edit field of the most recent edit view; it is replaced on every rebuild and stays null
     * until a rebuild reaches the last label.
     */
    private EditText et;

    private int color_2;
    private int selectColor;
    private int error_course_text_width;
    /**
     * Ordered model behind the label views: presets first, then stored user labels, then labels
     * found only in the initial selection or typed in; a view's tag is its index here.
     */
    private List<ErrorCourseData> errorList = new ArrayList<>();

    private String[] errorArray;
    private TextView tv_determine;
    private String userId;

    /**
     * Any message scrolls the label list to the bottom, and the message code is ignored. Built
     * with the no-argument constructor, it posts to the Looper of the thread that constructs the
     * dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (sv_error_course != null) {
                sv_error_course.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }
    };

    /**
     * The whole content is built inside the constructor, so the user-label table is read, and
     * possibly written, before the dialog is shown.
     */
    public ErrorCourseDialog(Context context, int theme, String selectErrorCourse) {
        super(context, theme);
        this.context = context;
        this.selectErrorCourse = selectErrorCourse;
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        init();
    }

    /**
     * The listener is called after the dialog has dismissed itself on confirm; with no listener
     * set, confirm only closes the dialog.
     */
    public void setConfirmListener(ConfirmListener mConfirmListener) {
        this.mConfirmListener = mConfirmListener;
    }

    private void init() {
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.layout_error_course);
        color_2 = context.getResources().getColor(R.color.print_deep_grey2);
        selectColor = context.getResources().getColor(R.color.print_question_edit_selected_color);
        error_course_text_width = context.getResources().getDimensionPixelSize(R.dimen.error_course_text_width);
        // This user id keys every read, insert and delete against OperateErrorCourseTable.
        userId = KnowledgeConfig.getInstance().getUserId();
        findViews();
        // setContent needs ll_error_course from findViews, so findViews must run first.
        setContent();

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void findViews() {
        sv_error_course = (ScrollView) findViewById(R.id.sv_error_course);
        ll_error_course = (LinearLayout) findViewById(R.id.ll_error_course);

        tv_determine = (TextView) findViewById(R.id.tv_determine);
        tv_determine.setOnClickListener(this);
    }

    /**
     * Fills errorList in three passes and then draws it. Presets are marked isAllShow, which
     * blocks the long-press delete mark; the other two passes leave it false, so those labels can
     * be deleted.
     */
    private void setContent() {
        errorArray = context.getResources().getStringArray(R.array.errorCourseArray);
        if (errorArray != null) {
            for (int i = 0; i < errorArray.length; i++) {
                ErrorCourseData eData = new ErrorCourseData();
                eData.errorCourse = errorArray[i];
                eData.isSelect = false;
                eData.isAllShow = true;
                errorList.add(eData);
            }
        }
        // The labels this user added earlier follow the presets, unselected and deletable.
        List<String> userErrorCourse = OperateErrorCourseTable.getAllErrorCourse(context, userId);
        for (int i = 0; i < userErrorCourse.size(); i++) {
            // Stored labels that match an entry already in the list, ignoring case, are skipped,
            // so a stored copy of a preset is not shown twice.
            if (isHaveThisErrorCourse(userErrorCourse.get(i)) == -1) {
                ErrorCourseData eData = new ErrorCourseData();
                eData.errorCourse = userErrorCourse.get(i);
                errorList.add(eData);
            }
        }
        // Example: with a preset "A" and input "a;B", "a" matches "A" ignoring case and marks it
        // selected, while "B" is appended as a new selected, deletable label and stored for the
        // user.
        if ((selectErrorCourse != null) && (!selectErrorCourse.isEmpty())) {
            String[] ecArray = selectErrorCourse.split(";");
            for (int i = 0; i < ecArray.length; i++) {
                ErrorCourseData eData = new ErrorCourseData();
                eData.errorCourse = ecArray[i];
                eData.isSelect = true;

                int index = isHaveThisErrorCourse(eData.errorCourse);
                if (index == -1) {
                    errorList.add(eData);
                    OperateErrorCourseTable.insertErrorCourse(context, userId, eData.errorCourse);
                } else {
                    errorList.get(index).isSelect = true;
                }
            }
        }
        showSelectErrorCourse();
    }

    /**
     * Discards every child of ll_error_course and rebuilds the rows from errorList, so callers can
     * change the list and then call this once.
     */
    private void showSelectErrorCourse() {
        ll_error_course.removeAllViews();
        LinearLayout linearLayout = null;
        LinearLayout.LayoutParams lp_line = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_line.topMargin = context.getResources().getDimensionPixelSize(R.dimen.error_course_top);
        LinearLayout.LayoutParams lp_single = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_single.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.error_course_left);

        // three items per row; the edit view follows the last item
        for (int i = 0; i < errorList.size(); i++) {
            // Example: with five labels, indexes 0, 1 and 2 go in the first row and 3 and 4 in a
            // second row that gets the top margin; only the first row uses margin-free params.
            if (i % 3 == 0) {
                linearLayout = new LinearLayout(context);
                if (i == 0) {
                    ll_error_course.addView(linearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    ll_error_course.addView(linearLayout, lp_line);
                }
            }

            TextView tv = createErrorCourseView(i, errorList.get(i).errorCourse, errorList.get(i).isSelect);
            // This overrides the 25dip size set in createErrorCourseView, so labels show at 20dip.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            linearLayout.addView(tv, lp_single);

            // With an empty errorList the loop never runs, so no edit view and no edit field are
            // created.
            if (i == errorList.size() - 1) {
                // Example: with six labels the last one fills the second row and (5 + 1) % 3 is 0,
                // so the edit view starts a third row; with five labels it joins the second row.
                if ((i + 1) % 3 == 0) {
                    linearLayout = new LinearLayout(context);
                    ll_error_course.addView(linearLayout, lp_line);
                }
                View ll_ed = createEditView();
                linearLayout.addView(ll_ed, lp_single);
            }
        }
    }

    /**
     * Builds one label view whose tag is its position in errorList; the handlers read that tag
     * back, so they stay correct only while the list is rebuilt after every removal.
     */
    private TextView createErrorCourseView(int index, String errorCourse, boolean isSelect) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        tv.setGravity(Gravity.CENTER);
        tv.setWidth(error_course_text_width);
        textViewSelect(tv, isSelect);
        tv.setText(errorCourse);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.error_course_text_padding);
        tv.setPadding(padding, padding, padding, padding);
        tv.setTag(index);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                int index = (int) v.getTag();
                ErrorCourseData eData = errorList.get(index);
                // A label armed by long press is deleted on the next tap instead of toggling.
                // Removal shifts later indexes down, so the views are redrawn to renumber their
                // tags before the stored label is deleted.
                if (eData.isLongClick) {
                    ErrorCourseData deleteData = errorList.remove(index);
                    showSelectErrorCourse();
                    OperateErrorCourseTable.deleteErrorCourse(context, userId, deleteData.errorCourse);
                } else {
                    if (eData.isSelect) {
                        eData.isSelect = false;
                        textViewSelect(tv, eData.isSelect);
                    } else {
                        // Selecting is refused with a toast once three labels are already
                        // selected; deselecting has no limit.
                        if (isSelectCountBeyond()) {
                            Toast.makeText(context, R.string.beyoud_error_course_tip, Toast.LENGTH_SHORT).show();
                        } else {
                            eData.isSelect = true;
                            textViewSelect(tv, eData.isSelect);
                        }
                    }
                }
            }
        });
        tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TextView tv = (TextView) v;
                int index = (int) v.getTag();
                ErrorCourseData eData = errorList.get(index);
                // Presets carry isAllShow, so a long press on them changes nothing and returns
                // false, letting the press fall through. Other labels toggle a delete icon on the
                // right side and consume the press.
                if (!eData.isAllShow) {
                    if (eData.isLongClick) {
                        eData.isLongClick = false;
                        tv.setCompoundDrawables(null, null, null, null);
                    } else {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.error_delete);
                        // setCompoundDrawables draws nothing without bounds, so the bounds are set
                        // to the drawable's own size.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        tv.setCompoundDrawables(null, null, drawable, null);
                        eData.isLongClick = true;
                    }
                }
                return !eData.isAllShow;
            }
        });
        return tv;
    }

    /**
     * Selected labels get a blue rounded background with white text, and the others get a grey
     * background with dark text; click handlers call this to restyle a view in place without a
     * rebuild.
     */
    private void textViewSelect(TextView textView, boolean select) {
        if (select) {
            textView.setBackgroundResource(R.drawable.shape_blue_corners_button);
            textView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            textView.setBackgroundResource(R.drawable.shape_subject_gray_bg);
            textView.setTextColor(context.getResources().getColor(R.color.print_dark));
        }
    }

    /**
     * Inflates the add-label view with the field hidden behind a prompt view and points et at this
     * new field, so any text typed into the previous field is no longer reachable.
     */
    private View createEditView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_edit, null);
        et = (EditText) view.findViewById(R.id.et_error_course);
        View tv = view.findViewById(R.id.tv_error_course);
        et.setVisibility(View.GONE);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv.setVisibility(View.GONE);
                et.setVisibility(View.VISIBLE);
                et.setFocusable(true);
                et.setFocusableInTouchMode(true);
                et.requestFocus();
                // SHOW_FORCED opens the soft keyboard right after focus is requested on the now
                // visible field.
                imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
            }
        });
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the Done key, non-blank trimmed text is added as an unselected label; text
                // that matches an existing label, ignoring case, is ignored.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String text = et.getText().toString().trim();
                    if ((text != null) && (!text.isEmpty())) {
                        ErrorCourseData eData = new ErrorCourseData();
                        eData.errorCourse = text;
                        add2ErrorList(eData);

                        // The rebuild puts a fresh, hidden edit field at the end, and the message
                        // sent 200 ms later scrolls the list to the bottom, where the new label
                        // and edit view sit.
                        showSelectErrorCourse();
                        handler.sendEmptyMessageDelayed(0, 200);
                    }
                }
                // Returning false leaves the Done key to the default editor action handling.
                return false;
            }
        });
        return view;
    }

    /**
     * Counts selected labels and stops early. Example: with two selected it returns false, so a
     * third may be picked; with three selected it returns true.
     */
    private boolean isSelectCountBeyond() {
        int count = 0;
        for (ErrorCourseData eData : errorList) {
            if (eData.isSelect) {
                if (++count >= 3) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends and stores the label only when no entry matches it ignoring case; otherwise nothing
     * changes, not even the selection of the existing entry.
     */
    private void add2ErrorList(ErrorCourseData addData) {
        if (isHaveThisErrorCourse(addData.errorCourse) == -1) {
            errorList.add(addData);
            OperateErrorCourseTable.insertErrorCourse(context, userId, addData.errorCourse);
        }
    }

    /**
     * Returns the index of the first case-insensitive match, or -1 when there is none.
     */
    private int isHaveThisErrorCourse(String error) {
        for (int i = 0; i < errorList.size(); i++) {
            if (errorList.get(i).errorCourse.equalsIgnoreCase(error)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Joins the selected labels with ";" in list order, so presets come before user labels.
     * Example: selected "A" and "C" give "A;C", and with none selected the result is an empty
     * string.
     */
    public String getErrorCourse() {
        String ec = "";
        int count = 0;
        for (ErrorCourseData eData : errorList) {
            if (eData.isSelect) {
                if (count != 0) {
                    ec += ";";
                }
                ec += eData.errorCourse;
                count += 1;
            }
        }
        return ec;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_determine) {
            // et is null when no edit view has been created, as with an empty list. Text still in
            // the field is added as a selected label if it is new; a duplicate leaves the existing
            // label as it was.
            if (et != null) {
                String text = et.getText().toString().trim();
                if ((text != null) && (!text.isEmpty())) {
                    ErrorCourseData eData = new ErrorCourseData();
                    eData.errorCourse = text;
                    eData.isSelect = true;

                    Log.v(TAG, "errorCourse = " + text);

                    add2ErrorList(eData);
                    showSelectErrorCourse();
                }
            }
            // The dialog is dismissed before the listener is told; errorList keeps its state, so
            // getErrorCourse still reports the selection after dismissal.
            dismiss();
            if (mConfirmListener != null) {
                mConfirmListener.onConfirm();
            }
        }
    }

    /**
     * Callback for the confirm view, which is the only place here that calls it.
     */
    public static interface ConfirmListener {
        public void onConfirm();
    }

    /**
     * State of one label: isSelect marks it chosen, isAllShow marks a preset that cannot be
     * deleted, and isLongClick marks it armed for deletion by the next tap.
     */
    public static class ErrorCourseData {
        public String errorCourse;
        public boolean isSelect;
        public boolean isLongClick;
        public boolean isAllShow;
    }
}
