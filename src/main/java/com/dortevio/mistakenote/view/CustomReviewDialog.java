/*
 * Builds a full-screen dialog where the user picks one subject and a review period, then reports
 * the choice as a subject name plus from and to date strings through OnStartListener. The subject
 * grid is filled from one of three fixed lists chosen by the user's stage; the time grid offers
 * four presets, while the from and to fields open a DatePicker for a custom range. Shared fields
 * track the mode: timeTagData holds the chosen preset, or null once a custom field is tapped, and
 * selectText points at the field the picker writes into. Callers construct it, set a listener and
 * show getDialog().
 */
package com.dortevio.mistakenote.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.knowledge.R;
import com.dortevio.tool.TimeUtil;
import com.dortevio.tool.Utils;
import com.dortevio.tools.UserCenterTool;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomReviewDialog {

    private Context mContext;
    private Dialog mDialog;

    private GridView gridSubject;
    private GridView gridTime;
    private DatePicker datePicker;
    private TextView fromText, toText;
    private Button  confBt,exitBt;
    private TextView finalConfBt;

    private SimpleAdapter dateAdapter, subjectAdpter;

    /**
     * Set once in the constructor and shared by the subject adapter and the subject click
     * listener, so selection flags set in the listener land on the same objects the adapter draws.
     */
    private ArrayList<TagData> subjectList = null;
    /**
     * Preset periods built with an instance-initializer block; their tags 1 to 4 are the keys the
     * final-confirm switch turns into a start date.
     */
    private ArrayList<TagData> dateList = new ArrayList<TagData>() {
        {
            add(new TagData("近一周", 1));
            add(new TagData("近一个月", 2));
            add(new TagData("近三个月", 3));
            add(new TagData("近半年", 4));
        }
    };
    /**
     * Per-stage subject lists; only the chosen entry's str is passed on, and any non-zero tag
     * counts as a real choice.
     */
    private ArrayList<TagData> juniorSubjectList = new ArrayList<TagData>() {
        {
            add(new TagData("数学", 1));
            add(new TagData("语文", 2));
            add(new TagData("英语", 3));
            add(new TagData("物理",  4));
            add(new TagData("化学",  5));
            add(new TagData("生物",  6));
            add(new TagData("道德与法治", 7));
            add(new TagData("历史", 8));
            add(new TagData("地理", 9));
            add(new TagData("科学", 10));
            add(new TagData("综合", 12));
        }
    };
    private ArrayList<TagData> seniorSubjectList = new ArrayList<TagData>() {
        {
            add(new TagData("数学", 1));
            add(new TagData("语文", 2));
            add(new TagData("英语", 3));
            add(new TagData("物理",  4));
            add(new TagData("化学",  5));
            add(new TagData("生物", 6));
            add(new TagData("政治",  7));
            add(new TagData("历史",  8));
            add(new TagData("地理", 9));
            add(new TagData("综合", 10));
        }
    };
    private ArrayList<TagData> priSubjectList = new ArrayList<TagData>() {
        {
            add(new TagData("语文",  1));
            add(new TagData("英语",  2));
            add(new TagData("数学",  3));
            add(new TagData("科学", 4));
            add(new TagData("道德与法治", 6));
            add(new TagData("综合", 5));
        }
    };
    /**
     * Field the DatePicker currently fills; null whenever no custom field is being edited, so
     * picker changes are then ignored.
     */
    private TextView selectText = null;
    /**
     * Tag 0 is the sentinel for no preset picked yet; the value becomes null once the user
     * switches to a custom from/to range.
     */
    private TagData timeTagData = new TagData("all", 0);
    /**
     * Same tag-0 sentinel as timeTagData; final confirm refuses to start until a subject tile
     * replaces it.
     */
    private TagData subjectTagData = new TagData("all", 0);

    /**
     * Holds the confirm and exit buttons for a custom range; shown only while a from or to field
     * is being edited.
     */
    private LinearLayout timebtContainer;

    private OnStartListener mOnStartListener;

    public CustomReviewDialog(Context context) {
        this.mContext = context;
        // Stages up to 2 use the primary list, 3 the junior list, 4 the senior list; for a higher
        // stage no branch matches, subjectList stays null and the subject adapter reports zero
        // items.
        if (UserCenterTool.getUsrStage(context) <= 2) {
            subjectList = priSubjectList;
        } else if (UserCenterTool.getUsrStage(context) == 3) {
            subjectList = juniorSubjectList;
        } else if (UserCenterTool.getUsrStage(context) == 4) {
            subjectList = seniorSubjectList;
        }

        // Must run after subjectList is chosen, because initDialog hands that list to the subject
        // adapter.
        initDialog();
    }

    private void initDialog() {
        mDialog = new Dialog(mContext, R.style.fullDialog);
        LayoutInflater flater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the MATCH_PARENT params below are applied when the view is
        // added to the dialog.
        View layout = flater.inflate(R.layout.layout_customreviewdialog, null);
        LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        gridTime = ((GridView)layout.findViewById(R.id.gridtime));
        gridSubject = ((GridView)layout.findViewById(R.id.gridsubject));
        datePicker = (DatePicker)layout.findViewById(R.id.datePicker);
        fromText = (TextView)layout.findViewById(R.id.from);
        toText = (TextView)layout.findViewById(R.id.to);
        confBt = (Button)layout.findViewById(R.id.conf);
        exitBt = (Button)layout.findViewById(R.id.exit);

        finalConfBt = (TextView) layout.findViewById(R.id.finalconf);
        timebtContainer = (LinearLayout)layout.findViewById(R.id.timebtcontainer);

        layout.findViewById(R.id.cancelbt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // Each adapter keeps a reference to its list, so notifyDataSetChanged after flipping
        // isSelect flags is enough to redraw the highlight.
        dateAdapter = new SimpleAdapter(mContext, dateList);
        subjectAdpter = new SimpleAdapter(mContext, subjectList);

        gridTime.setAdapter(dateAdapter);
        gridSubject.setAdapter(subjectAdpter);

        fromText.setClickable(true);
        toText.setClickable(true);

        setCalendarRange();
        setListener();

        mDialog.addContentView(layout, parm);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.CENTER);
    }

    private void setCalendarRange() {
        Calendar c = Calendar.getInstance();

        // The maximum is read before c is changed below, because set() moves the same Calendar
        // three years back.
        datePicker.setMaxDate(c.getTimeInMillis());// 设置今天为最大日期

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Calendar is lenient by default, so a day that does not exist three years earlier, such
        // as February 29, rolls into the next month instead of failing.
        c.set(year -3, month, day);
        datePicker.setMinDate(c.getTimeInMillis());// 设置三年前为最小日期

        // Starts the picker on today; the change listener only writes a date when a from or to
        // field is active.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Log.v("LEM", "year="+year+"---monthOfYear="+(monthOfYear+1)+"---dayOfMonth="+dayOfMonth);
                if (selectText != null) {
                    // The month index is 0-based, so index 2 is written as 3, and days are not
                    // zero-padded.
                    selectText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }
            }
        });
    }

    private void setListener() {
        gridTime.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single-choice selection: the tapped position is flagged and every other preset
                // is cleared.
                for (int i = 0; i < dateList.size(); i ++) {
                    if (position == i) {
                        dateList.get(i).setSelect(true);
                    } else {
                        dateList.get(i).setSelect(false);
                    }
                }

                dateAdapter.notifyDataSetChanged();

                // The TagData comes from the view tag set in getView, not from the list by
                // position.
                timeTagData = (TagData) view.getTag();

                // Choosing a preset leaves custom mode: the picker hides, the subject grid returns
                // and both date fields are cleared, so final confirm takes the preset branch.
                datePicker.setVisibility(View.INVISIBLE);
                gridSubject.setVisibility(View.VISIBLE);

                fromText.setBackgroundResource(R.drawable.time_n);
                toText.setBackgroundResource(R.drawable.time_n);
                toText.setText("");
                fromText.setText("");

                timebtContainer.setVisibility(View.INVISIBLE);
            }
        });

        gridSubject.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < subjectList.size(); i ++) {
                    if (position == i) {
                        subjectList.get(i).setSelect(true);
                    } else {
                        subjectList.get(i).setSelect(false);
                    }
                }

                subjectAdpter.notifyDataSetChanged();

                subjectTagData = (TagData) view.getTag();
            }
        });

        fromText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Assigned first so the prefill below and later picker changes write into the from
            	// field.
            	selectText = fromText;
            	datePicker.setVisibility(View.VISIBLE);
            	gridSubject.setVisibility(View.INVISIBLE);

            	fromText.setBackgroundResource(R.drawable.time_h);
				// Background states: time_h marks the field being edited, time_f a filled field,
				// time_n an empty one.
				if(TextUtils.isEmpty(toText.getText().toString())){
					toText.setBackgroundResource(R.drawable.time_n);
				} else {
					toText.setBackgroundResource(R.drawable.time_f);
				}
                // Prefills the field with the picker's current value, so tapping a field without
                // scrolling the picker still records a date.
                if (selectText != null) {
                    int y = datePicker.getYear();
                    int m = datePicker.getMonth() + 1;
                    int d = datePicker.getDayOfMonth();

                    selectText.setText(y + "-" + m + "-" + d);
                }

                // Entering custom mode clears every preset highlight, and the null timeTagData
                // below tells final confirm to use the typed range.
                for (int i = 0; i < dateList.size(); i ++) {
                    dateList.get(i).setSelect(false);
                }

                dateAdapter.notifyDataSetChanged();
                timeTagData = null;

                timebtContainer.setVisibility(View.VISIBLE);
            }
        });
        toText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Mirrors the from-field handler with the roles of the two fields swapped.
            	selectText = toText;
            	datePicker.setVisibility(View.VISIBLE);
            	gridSubject.setVisibility(View.INVISIBLE);

				if(TextUtils.isEmpty(fromText.getText().toString())){
					fromText.setBackgroundResource(R.drawable.time_n);
				} else {
					fromText.setBackgroundResource(R.drawable.time_f);
				}
            	toText.setBackgroundResource(R.drawable.time_h);
                if (selectText != null) {
                    int y = datePicker.getYear();
                    int m = datePicker.getMonth() + 1;
                    int d = datePicker.getDayOfMonth();

                    selectText.setText(y + "-" + m + "-" + d);
                }


                for (int i = 0; i < dateList.size(); i ++) {
                    dateList.get(i).setSelect(false);
                }

                dateAdapter.notifyDataSetChanged();
                timeTagData = null;

                timebtContainer.setVisibility(View.VISIBLE);
            }
        });

        confBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String fromstr = fromText.getText().toString();
                String tostr = toText.getText().toString();
                if (!TextUtils.isEmpty(fromstr) && !TextUtils.isEmpty(tostr)) {
                    // A negative result from TimeUtil.getDaysInMilliSecond rejects the range with
                    // a toast and keeps the picker open for another try.
                    if (TimeUtil.getDaysInMilliSecond(fromstr, tostr) >= 0) {
                        selectText = null;
                        datePicker.setVisibility(View.INVISIBLE);
                        gridSubject.setVisibility(View.VISIBLE);

                        fromText.setBackgroundResource(R.drawable.time_n);
                        toText.setBackgroundResource(R.drawable.time_n);
                        for (int i = 0; i < dateList.size(); i ++) {
                            dateList.get(i).setSelect(false);
                        }
                        dateAdapter.notifyDataSetChanged();
                        timebtContainer.setVisibility(View.INVISIBLE);

                        // The texts are kept and timeTagData stays null, so final confirm later
                        // sends this custom range.
                        timeTagData = null;
                        // These time_f backgrounds replace the time_n set a few lines above,
                        // marking both fields as filled.
                        fromText.setBackgroundResource(R.drawable.time_f);
                        toText.setBackgroundResource(R.drawable.time_f);
                    } else {

                        Toast.makeText(mContext, "结束时间早于开始时间，请重新选择开始和结束时间~", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "请先选择开始和结束日期~", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Abandons the custom range by clearing both fields; timeTagData remains null, so a final
        // confirm afterwards falls through to the all-time request.
        exitBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectText = null;
                datePicker.setVisibility(View.INVISIBLE);
                gridSubject.setVisibility(View.VISIBLE);

                fromText.setBackgroundResource(R.drawable.time_n);
                toText.setBackgroundResource(R.drawable.time_n);
                toText.setText("");
                fromText.setText("");
                timebtContainer.setVisibility(View.INVISIBLE);
            }
        });

        finalConfBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null checks matter: in custom mode timeTagData is null and only the subject
                // is validated.
                if (subjectTagData.tag == 0 && timeTagData != null && timeTagData.tag == 0) {
                    Toast.makeText(mContext, "请选择科目与日期~", Toast.LENGTH_SHORT).show();
                } else if (subjectTagData.tag == 0) {
                    Toast.makeText(mContext, "请选择科目~", Toast.LENGTH_SHORT).show();
                } else if (timeTagData != null && timeTagData.tag == 0) {
                    Toast.makeText(mContext, "请选择日期~", Toast.LENGTH_SHORT).show();
                } else {
                    String tostr = toText.getText().toString();
                    String fromstr = fromText.getText().toString();
                    // Preset branch: a preset is selected and no custom dates were typed, so the
                    // end is today and the start is derived from the preset tag.
                    if (timeTagData != null && TextUtils.isEmpty(fromstr) && TextUtils.isEmpty(tostr)) {
                        String to = TimeUtil.getTodayInDate();
                        String from = null;
                        if (timeTagData == null) {
                            from = "all";
                        } else {
                            // Tag 1 goes back 7 days; tags 2, 3 and 4 go back 1, 3 and 6 months
                            // from today's date string.
                            switch (timeTagData.tag) {
                                case 0:
                                    from = "all";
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

                        // Without a listener the confirmation has no effect; the dialog is not
                        // dismissed here in either case.
                        if (mOnStartListener != null) {
                            mOnStartListener.onStart(subjectTagData.str, from, to);
                        }
                    } else {
                        // Custom branch, reached when timeTagData is null or a date field has
                        // text.
                        String to = toText.getText().toString();
                        String from = fromText.getText().toString();

                        if (!TextUtils.isEmpty(to) && !TextUtils.isEmpty(from)) {
                            // The range is rechecked here because the fields keep text even if the
                            // user never pressed the confirm button.
                            if (TimeUtil.getDaysInMilliSecond(from, to) < 0) {
                                Toast.makeText(mContext, "结束时间早于开始时间，请重新选择开始和结束时间~", Toast.LENGTH_SHORT).show();
                            } else if (mOnStartListener != null) {
                                mOnStartListener.onStart(subjectTagData.str, from, to);
                            }
                        } else {
                            // With no typed range, the request covers everything up to today,
                            // passing the literal "all" as the start.
                            String today = TimeUtil.getTodayInDate();
                            if (mOnStartListener != null) {
                                mOnStartListener.onStart(subjectTagData.str, "all", today);
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Grid adapter turning TagData entries into fixed-width TextView tiles whose color shows the
     * isSelect flag.
     */
    private class SimpleAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<TagData> mData;

        public SimpleAdapter(Context context, ArrayList<TagData> data) {
            this.context = context;
            mData = data;
        }

        @Override
        public int getCount() {
            // A null list, as with an unmatched user stage, yields an empty grid.
            return (mData != null) ? mData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions give null; getView only receives positions below getCount, so
            // its casts see real entries.
            return (mData != null && mData.size() > position) ? mData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView item = null;
            // Reuses a recycled view only when it is a TextView, since every tile here is one.
            if (convertView != null && convertView instanceof TextView) {
                item = (TextView) convertView;
            } else {
                item = new TextView(context);
            }

            // Width is converted from 120dp using the outer dialog's context.
            item.setWidth(Utils.dip2px(mContext, 120));
            item.setText(((TagData) getItem(position)).str);
            // Stores the entry itself as the view tag, which the grid click listeners read back to
            // learn the choice.
            item.setTag((TagData) getItem(position));
            item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
            item.setGravity(Gravity.CENTER);

            // Both states share one background; only the text color marks the selected tile.
            if (((TagData) getItem(position)).isSelect()) {
                item.setBackgroundResource(R.drawable.shape_litte_gray_height_bg);
                item.setTextColor(context.getResources().getColor(R.color.print_question_edit_selected_color));
            } else {
                item.setBackgroundResource(R.drawable.shape_litte_gray_height_bg);
                item.setTextColor(context.getResources().getColor(R.color.print_deep_grey2));
            }

            return item;
        }
    }

    /**
     * Label plus numeric key for one grid tile; tag 0 is the unselected sentinel used by the
     * initial time and subject values, and isSelect drives the tile highlight.
     */
    private class TagData {
        public int tag;
        public String str;
        public boolean isSelect = false;

        public TagData(String str, int tag) {
            this.tag = tag;
            this.str = str;
        }

        public String getStr() {
            return str;
        }

        public void setStr(String str) {
            this.str = str;
        }

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }

    /**
     * Receives the subject label and a from/to pair, where from is a date string or the literal
     * "all".
     */
    public interface OnStartListener {
        public void onStart(String subject, String from, String to);
    }

    /**
     * The dialog is never shown by this class; callers call show() on the returned instance.
     */
    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * Replaces any earlier listener; null silences final confirmation.
     */
    public void setOnStartListener(OnStartListener ls) {
        mOnStartListener = ls;
    }
}
