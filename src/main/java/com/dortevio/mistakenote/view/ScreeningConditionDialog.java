/*
 * Implements a filter dialog for choosing a time range and, optionally, a subject, then reports
 * the choice through OnStartListener. The constructor inflates the layout and wires the listeners.
 * show() must then be called to set the mode key, rebuild the subject grid and size the window.
 * Two selection fields are shared across the click handlers: timeTagData holds a preset range, or
 * null once a custom from/to range is confirmed, and subjectTagData holds the chosen subject. The
 * final confirm button turns these into a subject id plus "from" and "to" date strings.
 */
package com.dortevio.mistakenote.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.knowledge.R;
import com.dortevio.tool.TimeUtil;
import com.dortevio.tool.Utils;
import com.dortevio.tools.SubjectUtils;
import com.dortevio.usercenter.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;

public class ScreeningConditionDialog {
    private Context mContext;
    private Dialog mDialog;
    private Button exitBt;
    private Button confBt;
    private TextView finalConfBt;
    private DatePicker datePicker;
    private GridView gridTime;
    private GridView gridSubject;
    private TextView fromText;
    private TextView toText;
    private SimpleAdapter mSimpleAdapter;
    private SimpleAdapter mSimpleAdapters;
    private OnStartListener mOnStartListener;
    /**
     * Mode passed to show(). A value of 0 hides the subject grid everywhere, and 2 switches
     * changeState() to the alternate subject list.
     */
    private int key = 0;
    /**
     * Preset time ranges; each tag selects a case in the final-confirm switch.
     */
    private ArrayList<TagData> dateList = new ArrayList<TagData>() {{
        add(new TagData("近一周", 1));
        add(new TagData("近一个月", 2));
        add(new TagData("近三个月", 3));
        add(new TagData("近半年", 4));
    }};
    /**
     * The from/to field that the date picker currently writes into. It is null until one of them
     * is tapped, and is reset by confirm and exit.
     */
    private TextView selectText = null;
    /**
     * Replaced by the first preset in initTime() during construction, so the "all"/0 placeholder
     * is never read as-is.
     */
    private TagData timeTagData = new TagData("all", 0);
    /**
     * Stays as the "all"/0 placeholder unless changeState() finds a matching subject or the user
     * taps one.
     */
    private TagData subjectTagData = new TagData("all", 0);

    public ScreeningConditionDialog(Context context) {
        mContext = context;
        initDialog();
    }

    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * Sets the mode before calling changeState(), because changeState() reads the key field rather
     * than its own argument. The date picker is hidden and both date fields get the normal
     * background. The window size is applied after show() and converted from dp to pixels: with
     * density 2.0 the dialog becomes 1400 by 550*2 = 1100 px.
     */
    public void show(int mkey, int s) {
        key = mkey;
        if (mkey == 0) {
            gridSubject.setVisibility(View.GONE);
        } else {
            changeState(mkey, s);
            gridSubject.setVisibility(View.VISIBLE);
        }

        datePicker.setVisibility(View.GONE);
        toText.setBackgroundResource(R.drawable.time_n);
        fromText.setBackgroundResource(R.drawable.time_n);
        mDialog.show();

        float density = mContext.getResources().getDisplayMetrics().density;
        mDialog.getWindow().setLayout((int) (700 * density), (int) (550 * density));
    }

    /**
     * Builds the dialog once. The time grid gets its adapter here, while the subject grid's
     * adapter is created later by changeState(). initTime() must run after mSimpleAdapter is
     * assigned, because it notifies that adapter.
     */
    public void initDialog() {
        mDialog = new Dialog(mContext, R.style.fullDialog);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_screeningconditiondialog, null);
        gridTime = (GridView) view.findViewById(R.id.scgridtime);
        gridSubject = (GridView) view.findViewById(R.id.scgridsubject);
        datePicker = (DatePicker) view.findViewById(R.id.scdatePicker);
        fromText = (TextView) view.findViewById(R.id.scfrom);
        toText = (TextView) view.findViewById(R.id.scto);
        confBt = (Button) view.findViewById(R.id.scconf);
        exitBt = (Button) view.findViewById(R.id.scexit);
        finalConfBt = (TextView) view.findViewById(R.id.scfinalconf);

        SimpleAdapter adapter = mSimpleAdapter = new SimpleAdapter(mContext, dateList);
        gridTime.setAdapter(adapter);

        LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.addContentView(view, layout1);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.CENTER);

        initTime();
        setCalendarRange();
        setListener();
    }

    /**
     * Rebuilds the subject grid for the current education stage, mapping each subject name to an
     * id with SubjectUtils. The entry whose id equals s is created preselected and stored as
     * subjectTagData. If no id matches, subjectTagData keeps its previous value.
     */
    public void changeState(int mkey, int s) {
        ArrayList<TagData> subjectList = new ArrayList<>();

        new UserInfo(mContext);
        String[] subjects = Utils.getStageSubject(KnowledgeConfig.getInstance().getEduStageId());
        // Uses the key field set by show(), so the alternate list is used only in mode 2.
        if (key == 2) {
            subjects = Utils.getStageSubjectPoint(KnowledgeConfig.getInstance().getEduStageId());
        }
        for (int i = 0; i < subjects.length; i++) {
            int w = SubjectUtils.chineseSubjecToId(subjects[i]);
            if (w == s) {
                TagData tag = new TagData(subjects[i], w, true);
                subjectList.add(tag);
                subjectTagData = tag;
            } else {
                subjectList.add(new TagData(subjects[i], w));
            }
        }
        SimpleAdapter adapter = mSimpleAdapters = new SimpleAdapter(mContext, subjectList);
        gridSubject.setAdapter(adapter);
    }

    /**
     * Adapter for both grids. Each cell is a TextView whose tag is its TagData, which lets click
     * handlers read the selection from the child views. Only the text colour marks a selected
     * item; both branches use the same background.
     */
    private class SimpleAdapter extends BaseAdapter {
        private ArrayList<TagData> mData;
        private Context context;

        public SimpleAdapter(Context context, ArrayList<TagData> data) {
            this.context = context;
            mData = data;
        }

        @Override
        public int getCount() {
            return mData != null ? mData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for positions past the end rather than throwing. getView() casts the
            // result and reads its fields directly.
            return mData != null && mData.size() > position ? mData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled view only when it is already a TextView; otherwise it creates a
            // new one.
            TextView textView = convertView != null && convertView instanceof TextView ? (TextView) convertView
                    : new TextView(context);
            textView.setText(((TagData) getItem(position)).str);
            textView.setTag((TagData) getItem(position));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
            textView.setGravity(Gravity.CENTER);
            if (((TagData) getItem(position)).isSelect) {
                textView.setBackgroundResource(R.drawable.shape_litte_gray_height_bg);
                textView.setTextColor(context.getResources().getColor(R.color.print_question_edit_selected_color));
            } else {
                textView.setBackgroundResource(R.drawable.shape_litte_gray_height_bg);
                textView.setTextColor(context.getResources().getColor(R.color.print_deep_grey2));
            }
            return textView;
        }
    }

    /**
     * Clears every preset, then selects the first one (tag 1) as the default range and redraws the
     * time grid.
     */
    private void initTime() {
        for (int i = 0; i < dateList.size(); i++) {
            TagData data = dateList.get(i);
            data.isSelect = false;
        }

        timeTagData = dateList.get(0);
        timeTagData.isSelect = true;
        mSimpleAdapter.notifyDataSetChanged();
    }

    /**
     * Limits the picker to the past year: the maximum is now, and the minimum is the same month
     * and day one year earlier. The initial date is today.
     */
    private void setCalendarRange() {
        Calendar c = Calendar.getInstance();
        datePicker.setMaxDate(c.getTimeInMillis());

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        c.set(year - 1, month, day);
        datePicker.setMinDate(c.getTimeInMillis());
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so 1 is added. Month and day are zero-padded: picking
                // March 5 gives m=3, d=5, and the text becomes y-03-05.
                int y = year;
                int m = monthOfYear + 1;
                int d = dayOfMonth;
                String str_m;
                String str_d;

                if (m < 10) {
                    str_m = "0" + m;
                } else {
                    str_m = String.valueOf(m);
                }

                if (d < 10) {
                    str_d = "0" + d;
                } else {
                    str_d = String.valueOf(d);
                }

                selectText.setText(y + "-" + str_m + "-" + str_d);

            }
        });
    }

    private void setListener() {
        gridTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Walks the visible child views rather than the adapter data, comparing each
                // child's index with the clicked position. The tapped preset becomes timeTagData,
                // and all others are deselected.
                for (int i = 0; i < gridTime.getChildCount(); i++) {
                    View child = gridTime.getChildAt(i);
                    TagData tag = (TagData) child.getTag();
                    if (i == position) {
                        timeTagData = tag;
                        timeTagData.isSelect = true;
                        // Choosing a preset abandons any custom range. The picker is hidden, both
                        // date fields are emptied, and setBtView() then hides the confirm and exit
                        // buttons.
                        datePicker.setVisibility(View.INVISIBLE);
                        gridSubject.setVisibility(key == 0 ? View.GONE : View.VISIBLE);
                        fromText.setBackgroundResource(R.drawable.time_n);
                        toText.setBackgroundResource(R.drawable.time_n);
                        toText.setText("");
                        fromText.setText("");
                        setBtView();
                    } else {
                        tag.isSelect = false;
                    }
                }

                mSimpleAdapter.notifyDataSetChanged();
            }
        });
        gridSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Same child-walk as the time grid. The tapped subject becomes subjectTagData, and
                // the others are cleared.
                for (int i = 0; i < gridSubject.getChildCount(); i++) {
                    View child = gridSubject.getChildAt(i);
                    TagData tag = (TagData) child.getTag();
                    if (i == position) {
                        subjectTagData = tag;
                        tag.isSelect = true;
                    } else {
                        tag.isSelect = false;
                    }
                }

                mSimpleAdapters.notifyDataSetChanged();
            }
        });
        fromText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Points the picker at the "from" field and highlights it. The picker's current
                // date is written into the field immediately, so the field is not left empty. The
                // subject grid is hidden while the picker is shown.
                selectText = fromText;
                datePicker.setVisibility(View.VISIBLE);
                gridSubject.setVisibility(View.GONE);
                fromText.setBackgroundResource(R.drawable.time_h);
                toText.setBackgroundResource(R.drawable.time_n);
                fromText.setTextColor(0xff00b1ff);
                toText.setTextColor(0xff888888);
                if (selectText != null) {
                    int y = datePicker.getYear();
                    int m = datePicker.getMonth() + 1;
                    int d = datePicker.getDayOfMonth();
                    String str_m;
                    String str_d;

                    if (m < 10) {
                        str_m = "0" + m;
                    } else {
                        str_m = String.valueOf(m);
                    }

                    if (d < 10) {
                        str_d = "0" + d;
                    } else {
                        str_d = String.valueOf(d);
                    }

                    selectText.setText(y + "-" + str_m + "-" + str_d);
                }

                setBtView();
            }
        });
        toText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the "from" handler for the "to" field.
                selectText = toText;
                datePicker.setVisibility(View.VISIBLE);
                gridSubject.setVisibility(View.GONE);
                fromText.setBackgroundResource(R.drawable.time_n);
                toText.setBackgroundResource(R.drawable.time_h);
                toText.setTextColor(0xff00b1ff);
                fromText.setTextColor(0xff888888);
                if (selectText != null) {
                    int y = datePicker.getYear();
                    int m = datePicker.getMonth() + 1;
                    int d = datePicker.getDayOfMonth();
                    String str_m;
                    String str_d;

                    if (m < 10) {
                        str_m = "0" + m;
                    } else {
                        str_m = String.valueOf(m);
                    }

                    if (d < 10) {
                        str_d = "0" + d;
                    } else {
                        str_d = String.valueOf(d);
                    }

                    selectText.setText(y + "-" + str_m + "-" + str_d);
                }
                setBtView();
            }
        });
        confBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts a custom range only when both fields are filled and TimeUtil reports a
                // non-negative span from "from" to "to". Otherwise it shows a toast and leaves the
                // state unchanged.
                String fromstr = fromText.getText().toString();
                String tostr = toText.getText().toString();
                if (!TextUtils.isEmpty(fromstr) && !TextUtils.isEmpty(tostr)) {
                    if (TimeUtil.getDaysInMilliSecond(fromstr, tostr) >= 0) {
                        // Ends date editing and restores the subject grid according to the mode.
                        selectText = null;
                        datePicker.setVisibility(View.GONE);
                        if (key == 0) {
                            gridSubject.setVisibility(View.GONE);
                        } else {
                            gridSubject.setVisibility(View.VISIBLE);
                        }
                        fromText.setBackgroundResource(R.drawable.time_n);
                        toText.setBackgroundResource(R.drawable.time_n);
                        // Deselects every visible preset.
                        for (int i = 0; i < gridTime.getChildCount(); i++) {
                            View child = gridTime.getChildAt(i);
                            TagData tag = (TagData) child.getTag();
                            tag.isSelect = false;
                        }
                        mSimpleAdapter.notifyDataSetChanged();

                        // Null marks that a custom range is in effect; the final-confirm handler
                        // branches on this.
                        timeTagData = null;
                    } else {
                        Toast.makeText(mContext, "结束时间早于开始时间，请重新选择开始和结束时间~", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(mContext, "请先选择开始和结束日期~", Toast.LENGTH_SHORT).show();
                }
            }
        });
        exitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Abandons the custom range: hides the picker, clears both fields, hides the
                // buttons via setBtView(), and falls back to the first preset through initTime().
                selectText = null;
                datePicker.setVisibility(View.INVISIBLE);
                if (key == 0) {
                    gridSubject.setVisibility(View.GONE);
                } else {
                    gridSubject.setVisibility(View.VISIBLE);
                }
                fromText.setBackgroundResource(R.drawable.time_n);
                toText.setBackgroundResource(R.drawable.time_n);

                toText.setText("");
                fromText.setText("");

                setBtView();

                initTime();
            }
        });
        finalConfBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String to;
                String from;
                String tostr = toText.getText().toString();
                String fromstr = fromText.getText().toString();
                // Custom-range path. It is taken only after a confirmed custom range (timeTagData
                // null) with at least one field filled. When both fields are filled they are sent
                // as-is; otherwise the end defaults to today's date from TimeUtil.
                if (timeTagData == null && (!TextUtils.isEmpty(fromstr) || !TextUtils.isEmpty(tostr))) {
                    to = toText.getText().toString();
                    from = fromText.getText().toString();
                    if (!TextUtils.isEmpty(to) && !TextUtils.isEmpty(from)) {
                        if (mOnStartListener != null) {
                            mOnStartListener.onStart(subjectTagData.tag, from, to);
                        }
                    } else {
                        String today = TimeUtil.getTodayInDate();
                        if (mOnStartListener != null) {
                            mOnStartListener.onStart(subjectTagData.tag, from, today);
                        }
                    }

                } else {
                    // Preset path. The end is always today. The start is computed by passing today
                    // and a negative offset to TimeUtil, e.g. tag 3 calls getDateMonthLater(to,
                    // -3). Case 0 uses a fixed start date. Any tag outside 0 to 7 keeps the
                    // seven-day default set just above.
                    to = TimeUtil.getTodayInDate();
                    from = TimeUtil.getDateLater(to, -7);

                    if (timeTagData == null) {
                        from = TimeUtil.getDateLater(to, -7);
                    } else {
                        switch (timeTagData.tag) {
                            case 0:
                                from = "2017-01-01";
                                break;
                            case 1:
                                from = TimeUtil.getDateLater(to, -7);
                                break;
                            case 2:
                                from = TimeUtil.getDateMonthLater(to, -1);
                                break;
                            case 3:
                                from = TimeUtil.getDateMonthLater(to, -3);
                                break;
                            case 4:
                                from = TimeUtil.getDateMonthLater(to, -6);
                                break;
                            case 5:
                                from = TimeUtil.getDateYearLater(to, -1);
                                break;
                            case 6:
                                from = TimeUtil.getDateYearLater(to, -2);
                                break;
                            case 7:
                                from = TimeUtil.getDateYearLater(to, -3);
                                break;
                            default:
                                break;
                        }
                    }

                    // Every path reports subjectTagData.tag as the subject id, so the placeholder
                    // 0 is sent when no subject was chosen.
                    if (mOnStartListener != null) {
                        mOnStartListener.onStart(subjectTagData.tag, from, to);
                    }
                }
            }
        });
    }

    /**
     * The confirm button appears only when both date fields hold more than one character; the exit
     * button appears when either does.
     */
    private void setBtView() {
        String to = (String) toText.getText();
        String fo = (String) fromText.getText();
        if (to.length() > 1 && fo.length() > 1) {
            confBt.setVisibility(View.VISIBLE);
        } else {
            confBt.setVisibility(View.GONE);
        }
        if (to.length() > 1 || fo.length() > 1) {
            exitBt.setVisibility(View.VISIBLE);
        } else {
            exitBt.setVisibility(View.GONE);
        }
    }

    /**
     * Item model shared by both grids: tag is the numeric id, str is the label, and isSelect
     * drives the text colour in getView().
     */
    private class TagData {
        public int tag;
        public String str;
        public Boolean isSelect = false;

        public TagData(String str, int tag) {
            this.tag = tag;
            this.str = str;
        }

        public TagData(String str, int tag, Boolean misSelect) {
            this.tag = tag;
            this.str = str;
            this.isSelect = misSelect;
        }
    }

    public void setOnStartListener(OnStartListener onStartListener) {
        this.mOnStartListener = onStartListener;
    }

    /**
     * Receives the subject id and the start and end date strings chosen in the dialog.
     */
    public interface OnStartListener {
        void onStart(int tag, String from, String to);
    }
}
