/*
 * Shows the signed-in user's wrong-question statistics on three tabs, chosen by `key`: 0 loads
 * entered-mistake counts per subject into the axis chart and a row list, 1 loads error causes for
 * one subject, and 2 loads knowledge-point error rates for one subject. `setTag` is the usual
 * entry point: it refreshes the user ids, recomputes `subjectid` and the time label, switches
 * layouts and tab styling, then starts one Volley request. Each response listener parses the JSON
 * with Gson, fills the shared lists and rebuilds the rows. `begin`, `end`, `subjectCause` and
 * `subjectPoint` persist across tab switches, so changing the date range or the filter dialog
 * reloads only the active tab. A user-switch broadcast resets the subjects and returns to tab 0
 * when the education stage changes.
 */
package com.dortevio.mistakenote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.dbrelated.mistakenote.onlinedata.QuestionInfoForSubject;
import com.dortevio.dbrelated.mistakenote.onlinedata.StatisticalInfo;
import com.dortevio.dbrelated.mistakenote.onlinedata.StatisticalKnowlegeInfo;
import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.dialog.LoadingDialog;
import com.dortevio.mistakenote.model.FormModel;
import com.dortevio.mistakenote.util.Utils;
import com.dortevio.mistakenote.view.AxisView;
import com.dortevio.mistakenote.view.FormList;
import com.dortevio.mistakenote.view.KnowledgePointList;
import com.dortevio.mistakenote.view.ScreeningConditionDialog;
import com.dortevio.tool.NetDataUtil;
import com.dortevio.tools.SubjectUtils;
import com.dortevio.usercenter.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import me.jessyan.autosize.AutoSizeCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsActivity extends BaseActivity {

    private final String TAG = "dortevio." + StatisticsActivity.class.getSimpleName();
    private Context mContext;
    private RequestQueue mRequestQueue;
    private TextView tagstate;
    private LinearLayout mTermBt;

    private LinearLayout mDataLayout; // 柱状图和错题列表布局
    private FrameLayout mCoordLayout; // 坐标图布局
    /**
     * Index of the active tab: 0 is subject counts, 1 is error causes, 2 is knowledge points.
     * `updataTime`, the dialog callback and the range listener all branch on it.
     */
    private int key = 0;
    private LoadingDialog loadingDialog;

    private LinearLayout mDatafrom;
    private LinearLayout boxfrom;
    /**
     * 知识错误率
     */
    private TextView mhintKpointNum;
    private ScrollView mListyout;

    /**
     * Starting subject for both the cause tab and the knowledge-point tab. The user-switch
     * receiver also restores both to it when the stage changes.
     */
    public static int DefaultSubject = 2;

    /**
     * Rows last added to `boxfrom` by `addDetailLayout` or `addSubjectLayout`. `removeAll` sets it
     * to null before each new request.
     */
    private List<FormList> FormAry;

    /**
     * Knowledge-point rows from the latest tab 2 response, in ranked order. It is replaced on
     * every response.
     */
    private List<KnowledgePointList> topAry = new ArrayList<KnowledgePointList>();

    private TextView bt0, bt1, bt2;
    private TextView mTimetag;

    /**
     * Education stage id passed to every statistics URL. `updataUser` refreshes it from
     * `KnowledgeConfig`.
     */
    private int phaseid;

    private String userid;

    /**
     * Start of the query range as text. The radio buttons set it as yyyy-MM-dd; the filter dialog
     * passes its own strings through unchanged.
     */
    private String begin;

    private String end;

    /**
     * Subject remembered for tab 2. `updataTime` copies it into `subjectid` for tabs 0 and 2.
     */
    private int subjectPoint;

    /**
     * Subject remembered for tab 1. It is kept apart from `subjectPoint` so each tab keeps its own
     * filter when the user switches back and forth.
     */
    private int subjectCause;

    /**
     * Subject of the active tab. It is recomputed by `updataTime`, and `addDetailLayout` uses it
     * to pick the matching cause statistics.
     */
    private int subjectid;

    private String Str_network = "网络异常！";

    private String Str_loader = "正在加载...";

    /**
     * Status line for tabs 0 and 1: loading text, no-data text, network error, or empty once rows
     * are shown.
     */
    private TextView mHintNum;

    private AxisView mAxisView;

    // 坐标轴:复合统计
    private int mMaxCount;

    /**
     * Per-subject totals from the last tab 0 response. `addSubjectLayout` sorts it in place by
     * `error`.
     */
    private List<QuestionInfoForSubject> questionInfoForSubjectList;

    private ScreeningConditionDialog dialog;

    /**
     * Per-subject cause statistics from the last tab 1 response, plus an optional combined entry
     * at the end. It is only assigned inside the success branch.
     */
    private List<StatisticalInfo> statisticalInfoList;

    private String Str_comp = "暂无数据！";

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Later steps depend on this order: the views must exist before `setTag(0)` touches them,
        // and the user stage is checked before any request is made.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        mContext = this;
        // One queue per activity. `onDestroy` stops it.
        mRequestQueue = Volley.newRequestQueue(this);

        UserInfo user = new UserInfo(this);
        // The stage is saved as `oldState` so the user-switch receiver can tell whether the stage
        // really changed.
        oldState = user.getEduStage();
        // For stage 1 this calls `finish()`, which does not return, so the rest of `onCreate`
        // still runs, including the receiver registration that `onDestroy` undoes.
        stageQiut(oldState);
        subjectCause = subjectPoint = DefaultSubject;

        // Both ends start at today, so the first load covers a single day, matching the range
        // buttons' "this day" branch.
        end = begin = Utils.getFormatTime(new Date(), "yyyy-MM-dd");

        initView();
        addListener();
        // Selects the subject tab and starts its request. This must follow `initView` because
        // `setTag` uses `mAxisView`, `bt0`-`bt2` and `mHintNum`.
        setTag(0);

        com.dortevio.tool.Utils.startDialogNetSetting(this, "网络设置");
        updataTime();

        // Listens for account switches while the activity lives. The matching `unregisterReceiver`
        // is in `onDestroy`.
        IntentFilter filterList = new IntentFilter("com.dortevio.pinfo.action.USER_SWITCHED");
        registerReceiver(mReceiver, filterList);
    }

    @Override
    public Resources getResources() {
        // Applies the AndroidAutoSize density conversion on every resource lookup, scaled on width
        // against a 1333 design size, so views built later in the activity (rows, dialogs) use the
        // same density.
        Resources res = super.getResources();
        AutoSizeCompat.autoConvertDensityOfGlobal((super.getResources()));
        AutoSizeCompat.autoConvertDensity((super.getResources()), 1333f, true);
        return res;
    }

    /**
     * Only stage 1 closes the screen, after a toast. Any other stage value leaves the activity
     * running.
     */
    private void stageQiut(int stage) {
        if (stage == 1) {
            Toast.makeText(this, R.string.child_stadge_no_wrongnot_tip, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void addListener() {
        // Each range choice rewrites `begin` and `end`. "This week" runs from this week's Monday
        // to today, and "last month" runs from its first to its last day.
        RadioGroup rg = findViewById(R.id.statistics_date_rg);

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.statistics_this_day_rb) {
                    begin = Utils.getFormatTime(new Date(), "yyyy-MM-dd");
                    end = begin;
                } else if (checkedId == R.id.statistics_this_week_rb) {
                    begin = Utils.getFormatTime(Utils.getThisWeekMonday(new Date()), "yyyy-MM-dd");
                    end = Utils.getFormatTime(new Date(), "yyyy-MM-dd");
                } else if (checkedId == R.id.statistics_this_month_rb) {
                    begin = Utils.getFormatTime(Utils.getFirstDayOfMonth(), "yyyy-MM-dd");
                    end = Utils.getFormatTime(new Date(), "yyyy-MM-dd");
                } else if (checkedId == R.id.statistics_last_month_rb) {
                    begin = Utils.getFormatTime(Utils.getLastMonthFirstDay(), "yyyy-MM-dd");
                    end = Utils.getFormatTime(Utils.getLastMonthLastDay(), "yyyy-MM-dd");
                }
                // Every range choice reloads the statistics of the selected tab.
                setTag(key);
            }
        });
    }

    private void initView() {
        mTimetag = findViewById(R.id.timetag);
        mhintKpointNum = findViewById(R.id.hintkpoint);
        mListyout = findViewById(R.id.listyout);

        loadingDialog = new LoadingDialog();

        mTermBt = findViewById(R.id.termBt);

        mHintNum = findViewById(R.id.hintnum);
        mAxisView = findViewById(R.id.statistics_axis_view);
        mAxisView.setLabelY("录入错题数");
        mAxisView.setLabelX("科目");

        // `dialog` is assigned a few lines below, but this click can only fire after `initView`
        // returns, so it is never null here. The dialog opens preset to the current tab and
        // subject.
        mTermBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.show(key, subjectid);
            }
        });

        dialog = new ScreeningConditionDialog(this);
        dialog.setOnStartListener(new ScreeningConditionDialog.OnStartListener() {

            @Override
            public void onStart(int msubject, String fromTime, String toTime) {
                dialog.getDialog().cancel();
                // The user ids are refreshed so the request below uses the account that is signed
                // in now.
                updataUser();
                // The chosen subject is stored only for tabs 1 and 2. On tab 0 it is ignored,
                // because the subject query is not filtered by subject.
                if (key == 1) {
                    subjectCause = subjectid = msubject;
                } else if (key == 2) {
                    subjectPoint = subjectid = msubject;
                }

                begin = fromTime;
                end = toTime;

                // Recomputes `subjectid` from the per-tab field and redraws the time label before
                // the request, so the label and the query agree.
                updataTime();

                if (key == 0) {
                    getQuestionInfoForSubject(userid, phaseid, begin, end);
                } else if (key == 2) {
                    getKpointQuestionInfo(userid, phaseid, subjectid, begin, end);
                } else {
                    getStatisticalData(userid, phaseid, begin, end);
                }
            }
        });

        tagstate = findViewById(R.id.tagState);
        mDataLayout = findViewById(R.id.dataLayout);
        mCoordLayout = findViewById(R.id.coordLayout); // 坐标图布局

        mDatafrom = findViewById(R.id.datafrom);
        boxfrom = findViewById(R.id.boxfrom);

        bt0 = findViewById(R.id.statisticsBar0);
        bt0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTag(0);
            }
        });
        bt1 = findViewById(R.id.statisticsBar1);
        bt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTag(1);
            }
        });
        bt2 = findViewById(R.id.statisticsBar2);
        bt2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTag(2);
            }
        });
        //统计分析的管理页面布局中添加返回键
        findViewById(R.id.preview_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Picks the subject of the active tab: `subjectCause` for tab 1, otherwise `subjectPoint`. The
     * label adds the subject name except on tab 0. Example: tab 2 with range 2-1 to 2-7 shows the
     * range followed by the Chinese name of `subjectPoint`.
     */
    private void updataTime() {
        if (key == 1) {
            subjectid = subjectCause;
        } else {
            subjectid = subjectPoint;
        }
        if (key == 0) {
            mTimetag.setText("选择时间: " + begin + " 至 " + end);
        } else
            mTimetag.setText("选择时间: " + begin + " 至 " + end + "  科目：" + SubjectUtils.subjecIdToChinese(subjectid));
    }

    /**
     * Switching tabs always reloads. The user and the subject are refreshed first because each
     * request reads `userid`, `phaseid` and `subjectid` from the fields.
     */
    private void setTag(int tabKey) {
        key = tabKey;
        updataUser();
        updataTime();
        if (tabKey == 1) {
            mDataLayout.setVisibility(View.GONE);// 柱状图和错题列表
            mCoordLayout.setVisibility(View.VISIBLE);// 坐标图
            // 0xff274156 is the text color of the selected tab; unselected tabs use white text on
            // the plain `tab` background.
            bt0.setTextColor(Color.WHITE);
            bt1.setTextColor(0xff274156);
            bt2.setTextColor(Color.WHITE);
            bt0.setBackgroundResource(R.drawable.tab);
            bt1.setBackgroundResource(R.drawable.tab_focus);
            bt2.setBackgroundResource(R.drawable.tab);
            tagstate.setText("原因");
            // Tabs 0 and 1 share the coordinate layout, and their rows go into `boxfrom`. Tab 2
            // uses `mDataLayout` and `mDatafrom` instead.
            getStatisticalData(userid, phaseid, begin, end);
        } else if (tabKey == 2) {
            mDataLayout.setVisibility(View.VISIBLE);// 柱状图和错题列表
            mCoordLayout.setVisibility(View.GONE);// 坐标图
            bt0.setTextColor(Color.WHITE);
            bt2.setTextColor(0xff274156);
            bt1.setTextColor(Color.WHITE);
            bt0.setBackgroundResource(R.drawable.tab);
            bt1.setBackgroundResource(R.drawable.tab);
            bt2.setBackgroundResource(R.drawable.tab_focus);

            mDatafrom.removeAllViews();

            getKpointQuestionInfo(userid, phaseid, subjectid, begin, end);
        } else {
            mDataLayout.setVisibility(View.GONE);// 柱状图和错题列表
            mCoordLayout.setVisibility(View.VISIBLE);// 坐标图
            bt1.setTextColor(Color.WHITE);
            bt0.setTextColor(0xff274156);
            bt2.setTextColor(Color.WHITE);
            bt0.setBackgroundResource(R.drawable.tab_focus);
            bt1.setBackgroundResource(R.drawable.tab);
            bt2.setBackgroundResource(R.drawable.tab);
            tagstate.setText("科目");
            getQuestionInfoForSubject(userid, phaseid, begin, end);
        }
    }

    /**
     * Reads the current user id and stage id from the `KnowledgeConfig` singleton. The stage id is
     * converted to an int with `Utils.getInt`.
     */
    private void updataUser() {
        new UserInfo(this);
        userid = KnowledgeConfig.getInstance().getUserId();
        phaseid = Utils.getInt(KnowledgeConfig.getInstance().getEduStageId());

    }

    /**
     * Builds the cause rows for `subjectid` from `statisticalInfoList`. It must run after that
     * list is assigned, which only happens in the cause response. The rows are sorted by `percent`
     * and at most ten are shown.
     */
    private void addDetailLayout() {

        if (statisticalInfoList.size() < 1) {
            mHintNum.setText(Str_comp);
            return;
        } else {

            FormAry = new ArrayList<FormList>();
            List<StatisticalInfo.detail> list = null;

            // The loop has no break, so if several entries share the subject id, the last one
            // wins. The combined entry is appended last, so it is found when `subjectid` equals
            // the id of "综合".
            for (int i = 0; i < statisticalInfoList.size(); i++) {
                StatisticalInfo s = statisticalInfoList.get(i);
                if (s.subjectid == subjectid) {
                    list = s.detailList;
                }
            }
            if (list == null) {
                mHintNum.setText(Str_comp);
                return;
            }

            // The sort runs in place on the detail list, highest percent first. Each `percent`
            // must parse as a float, or `parseFloat` throws.
            Collections.sort(list, new Comparator<StatisticalInfo.detail>() {

                @Override
                public int compare(StatisticalInfo.detail arg0, StatisticalInfo.detail arg1) {
                    return Float.compare(Float.parseFloat(arg1.percent), Float.parseFloat(arg0.percent));
                }
            });

            int leg = list.size();

            // Holds the index of the last entry in the first ten whose cause is empty; -1 means
            // none was skipped.
            int id = -1;

            if (leg >= 10) {
                leg = 10;
            }

            for (int i = 0; i < leg; i++) {
                FormModel m = new FormModel();
                StatisticalInfo.detail d = list.get(i);
                // Keeps two decimals. Example: percent "33.3333" becomes round(3333.333) = 3333,
                // then 3333 / 100f = 33.33.
                m.errorRate = Math.round(Float.parseFloat(d.percent) * 100) / 100f;
                m.subject = d.errorcause;
                m.codes = d.codes;
                if (m.subject.length() > 0) {
                    FormList form = new FormList(this, m);
                    FormAry.add(form);
                    boxfrom.addView(form);
                } else {
                    id = i;
                }
            }

            // The 11th entry is added only when an entry with an empty cause was skipped above and
            // the 11th entry has a cause.
            if (id >= 0 && list.size() > 10 && list.get(10).errorcause.length() > 0) {
                FormModel m = new FormModel();
                StatisticalInfo.detail d = list.get(10);
                m.errorRate = Math.round(Float.parseFloat(d.percent) * 100) / 100f;
                m.subject = d.errorcause;
                m.codes = d.codes;
                FormList form = new FormList(this, m);
                FormAry.add(form);
                boxfrom.addView(form);
            }

            // The list is empty when every entry taken had an empty cause, so the no-data hint is
            // shown.
            if (FormAry == null || FormAry.size() < 1) {
                mHintNum.setText(Str_comp);
            } else {
                mHintNum.setText("");
            }
        }

    }

    /**
     * 科目统计动态添加子布局
     */
    private void addSubjectLayout() {

        // Sorted in place by `error`, highest first, so the worst subject appears at the top of
        // the rows.
        Collections.sort(questionInfoForSubjectList, new Comparator<QuestionInfoForSubject>() {

            @Override
            public int compare(QuestionInfoForSubject arg0, QuestionInfoForSubject arg1) {
                return Integer.compare(arg1.error, arg0.error);
            }
        });
        FormAry = new ArrayList<FormList>();
        for (int i = 0; i < questionInfoForSubjectList.size(); i++) {
            FormModel m = new FormModel();
            QuestionInfoForSubject s = questionInfoForSubjectList.get(i);
            m.errorRate = s.error;
            // `subjectid` must be numeric text or `parseInt` throws. -1 is shown under subject 11,
            // the same mapping the response parser applies.
            int id = Integer.parseInt(s.subjectid);
            if (id == -1) {
                id = 11;
            }
            m.subject = SubjectUtils.subjecIdToChinese(id);
            FormList form = new FormList(this, m);
            FormAry.add(form);
            boxfrom.addView(form);
        }
    }

    /**
     * Clears the rows shared by tabs 0 and 1. It runs before each of their requests, so old rows
     * never sit beside new ones.
     */
    private void removeAll() {
        boxfrom.removeAllViews();
        FormAry = null;
    }

    /**
     * 错因统计接口
     */
    private void getStatisticalData(String userid, int phaseid, String begin, String end) {

        mHintNum.setText(Str_loader);
        loadingDialog.showLoading(this, 0);
        removeAll();
        String url = NetDataUtil.getStatisticalDataUrl(userid, phaseid, begin, end);
        Log.v(TAG, "错题原因url=" + url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,

                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject obj) {

                        loadingDialog.dismissLoading();

                        int msgCode = obj.optInt("status");

                        obj.optString("msg");
                        // Only status 1 builds the list. Any other status dismisses the dialog and
                        // shows the no-data hint in mHintNum.
                        if (msgCode == 1) {

                            statisticalInfoList = new ArrayList<StatisticalInfo>();
                            JSONArray value = obj.optJSONArray("value");
                            Gson gson = new Gson();
                            int leg = value.length();

                            StatisticalInfo info;
                            StatisticalInfo infos = null; // 综合统计
                            List<StatisticalInfo.detail> infodata = new ArrayList<StatisticalInfo.detail>();

                            for (int i = 0; i < leg; i++) {
                                try {
                                    JSONObject jsonObject = (JSONObject) value.get(i);
                                    info = gson.fromJson(jsonObject.toString(), StatisticalInfo.class);
                                    // Subjects of the user's stage keep their own entry. Their
                                    // detail array is copied into `detailList`, which is empty
                                    // when the array is null.
                                    if (isSubject(info.subjectid)) {
                                        List<StatisticalInfo.detail> list = new ArrayList<StatisticalInfo.detail>();
                                        for (int t = 0; info.detail != null && t < info.detail.length; t++) {
                                            list.add(info.detail[t]);
                                        }
                                        info.detailList = list;
                                        statisticalInfoList.add(info);
                                    } else {
                                        // The first non-stage subject creates the combined entry
                                        // under the id of "综合". Later ones merge their causes into
                                        // `infodata`.
                                        if (infos == null) {
                                            infos = new StatisticalInfo();
                                            infos.subjectid = SubjectUtils.chineseSubjecToId("综合");
                                            infodata.clear();
                                        }
                                        // A non-stage subject without details adds nothing, but it
                                        // still leaves the combined entry in place.
                                        if (info.detail == null) {
                                            continue;
                                        }
                                        // 合并同一错因的题目并重新计算错误率
                                        for (int k = 0; k < info.detail.length; k++) {
                                            StatisticalInfo.detail d = info.detail[k];
                                            Boolean istrue = true;
                                            for (int f = 0; f < infodata.size(); f++) {
                                                StatisticalInfo.detail ft = infodata.get(f);
                                                if (ft.errorcause.trim().equals(d.errorcause.trim())) {
                                                    istrue = false;

                                                    // The counts are taken before the ids and codes are
                                                    // concatenated, so nothing is counted twice. `dall`
                                                    // counts the new entry's ids plus codes, and `fall`
                                                    // counts those of the stored entry.
                                                    int dall = 0, fall = 0;
                                                    if (d.ids != null && d.ids.length() > 0) {
                                                        String[] idNum = d.ids.split(",");
                                                        dall += idNum.length;
                                                    }
                                                    if (d.codes != null && d.codes.length() > 0) {
                                                        String[] idCod = d.codes.split(",");
                                                        dall += idCod.length;
                                                    }

                                                    if (ft.codes != null && ft.codes.length() > 0) {
                                                        String[] idCod = ft.codes.split(",");
                                                        fall += idCod.length;
                                                        if (d.codes != null && d.codes.length() >= 1) {
                                                            d.codes = d.codes + "," + ft.codes;
                                                        } else {
                                                            d.codes = ft.codes;
                                                        }
                                                    }
                                                    if (ft.ids != null && ft.ids.length() > 0) {
                                                        String[] idNum = ft.ids.split(",");
                                                        fall += idNum.length;
                                                        if (d.ids != null && d.ids.length() >= 1) {
                                                            d.ids = d.ids + "," + ft.ids;
                                                        } else {
                                                            d.ids = ft.ids;
                                                        }
                                                    }

                                                    // `percent` is on a 0-100 scale, so count × percent
                                                    // × 0.01 gives the number of wrong questions,
                                                    // truncated to int. Example: the stored entry has 4
                                                    // ids at "50", giving 2; the new entry has 2 ids at
                                                    // "100", giving 2; the merged percent is 4 / 6 × 100
                                                    // ≈ 66.67.
                                                    int fer = (int) (fall * Float.parseFloat(ft.percent) * 0.01);
                                                    int der = (int) (dall * Float.parseFloat(d.percent) * 0.01);
                                                    d.percent = (String.valueOf((fer + der) / (float) (dall + fall) * 100f));
                                                    // The merged entry `d` replaces the stored one and
                                                    // now carries both id and code lists.
                                                    infodata.set(f, d);
                                                }

                                            }
                                            // A cause not yet in `infodata` is appended as it
                                            // stands.
                                            if (istrue) {
                                                infodata.add(d);
                                            }

                                        }

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The combined entry goes last, after all per-subject entries.
                            if (infos != null) {
                                infos.detailList = infodata;
                                statisticalInfoList.add(infos);
                            }

                            addDetailLayout();
                        } else {
                            mHintNum.setText(Str_comp);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure, only the status line changes and the earlier rows stay
                // cleared.
                loadingDialog.dismissLoading();
                mHintNum.setText(Str_network);
            }
        });
        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Returns true when the id matches a subject listed for the current stage by
     * `getStageSubject`, excluding "综合" even if it is listed. It returns false for every id not
     * listed.
     */
    private Boolean isSubject(int subjectId) {
        new UserInfo(this);
        String[] subjects = com.dortevio.tool.Utils.getStageSubject(KnowledgeConfig.getInstance().getEduStageId());
        for (int i = 0; i < subjects.length; i++) {
            int sub = SubjectUtils.chineseSubjecToId(subjects[i]);
            if (subjectId == sub && !subjects[i].equals("综合")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 错题率统计
     */
    private void getKpointQuestionInfo(String userId, int phaseId, int subjectId, String start_date, String end_date) {

        mDatafrom.removeAllViews();
        mListyout.setVisibility(View.GONE);
        loadingDialog.showLoading(this, 0);
        mhintKpointNum.setVisibility(View.VISIBLE);
        mhintKpointNum.setText(Str_loader);

        String kPointUrl = NetDataUtil.getKpointQuestionInfoUrl(userId, phaseId, subjectId, start_date, end_date);
        Log.v(TAG, "错题率统计url=" + kPointUrl);

        JsonObjectRequest kPointjsonObjectRequest = new JsonObjectRequest(kPointUrl, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject obj) {
                loadingDialog.dismissLoading();
                // `msgCode` is not checked here: any response with a `data` array is shown, and a
                // missing array counts as zero rows.
                obj.optInt("msgCode");

                JSONArray value = obj.optJSONArray("data");
                Gson gson = new Gson();
                int leg = value == null ? 0 : value.length();

                StatisticalKnowlegeInfo info;

                List<statistscTag> logAry = new ArrayList<statistscTag>();

                for (int i = 0; i < leg; i++) {
                    try {
                        JSONObject jsonObject = (JSONObject) value.get(i);
                        info = gson.fromJson(jsonObject.toString(), StatisticalKnowlegeInfo.class);

                        statistscTag m = new statistscTag(info);
                        logAry.add(m);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Collections.sort(logAry, new Comparator<statistscTag>() {

                    @Override
                    public int compare(statistscTag arg0, statistscTag arg1) {
                        // Highest wrong fraction first. `PCT` is computed once, in the
                        // `statistscTag` constructor.
                        return Float.compare(arg1.PCT, arg0.PCT);
                    }
                });

                // Caps the number of rows at ten; fewer results show fewer rows.
                if (leg >= 10) {
                    leg = 10;
                }
                topAry = new ArrayList<KnowledgePointList>();
                mDatafrom.removeAllViews();
                Log.v(TAG, "知识点错误率统计, leg = " + leg);
                for (int i = 0; i < leg; i++) {
                    KnowledgePointList lis = new KnowledgePointList(StatisticsActivity.this, logAry.get(i));
                    // Each row receives its rank, starting at 0.
                    lis.setKey(i);
                    mDatafrom.addView(lis);
                    topAry.add(lis);
                }

                // The list is shown only when there are rows; otherwise the no-data hint stays
                // visible.
                if (topAry.size() > 0) {
                    mListyout.setVisibility(View.VISIBLE);
                    mhintKpointNum.setText("");
                    mhintKpointNum.setVisibility(View.GONE);
                } else {
                    mhintKpointNum.setText(Str_comp);
                    mhintKpointNum.setVisibility(View.VISIBLE);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismissLoading();
                mhintKpointNum.setText(Str_network);
                mhintKpointNum.setVisibility(View.VISIBLE);
            }
        });

        mRequestQueue.add(kPointjsonObjectRequest);
    }

    /**
     * 各科目错题情况统计
     */
    private void getQuestionInfoForSubject(String userid, int phaseid, String start_date, String end_date) {

        loadingDialog.showLoading(this, 0);
        removeAll();
        mHintNum.setText(Str_loader);
        String url = NetDataUtil.getQuestionInfoForSubject(userid, phaseid, start_date, end_date);
        Log.v(TAG, "各科目错题情况url=" + url);

        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject obj) {
                loadingDialog.dismissLoading();
                // Reset per response so the axis maximum reflects only this data.
                mMaxCount = 0;
                // Only msgCode 302 is handled. Any other code dismisses the loading dialog and
                // leaves the loading text in `mHintNum`.
                if (obj.optInt("msgCode") == 302) {
                    JSONArray value = obj.optJSONArray("data");
                    Log.v(TAG, "value = " + value);
                    Gson gson = new Gson();
                    questionInfoForSubjectList = new ArrayList<QuestionInfoForSubject>();
                    List<AxisView.Group> groupList = new ArrayList<AxisView.Group>();
                    AxisView.Group group = new AxisView.Group();
                    group.setName("录入错题数");
                    List<AxisView.Item> childList = new ArrayList<AxisView.Item>();
                    for (int i = 0; i < value.length(); i++) {
                        try {
                            JSONObject jsonObject = (JSONObject) value.get(i);
                            QuestionInfoForSubject q = gson.fromJson(jsonObject.toString(), QuestionInfoForSubject.class);
                            if (q != null) {
                                AxisView.Item item = new AxisView.Item();
                                // Id "11" is labeled "综合". At this point `subjectid` still holds
                                // the raw server value; -1 is rewritten to 11 only after the entry
                                // is added.
                                if (Utils.getNullOrNil(q.subjectid).equals("11")) {
                                    item.setName("综合");
                                } else {
                                    item.setName(SubjectUtils.subjecIdToChinese(Utils.getInt(q.subjectid)));
                                }
                                item.setNum(q.total);
                                if (mMaxCount < q.total) {
                                    mMaxCount = q.total;
                                }
                                childList.add(item);
                            }
                            // Wrong percentage as an int. Example: right 3 of total 4 gives 3 ×
                            // 100 / 4 = 75, so `error` is 25.
                            q.error = 100 - (int) (q.right * 100f / q.total);
                            questionInfoForSubjectList.add(q);
                            String m = jsonObject.getString("subjectid");
                            if (m.equals("-1")) {
                                m = "11";
                            }
                            q.subjectid = m;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    group.setList(childList);
                    group.setColor(mContext.getResources().getColor(R.color.print_color_6EDB8F));
                    groupList.add(group);
                    // The axis top is derived from the largest subject total by
                    // `Utils.getNearestMultiplesOfTen`.
                    mAxisView.setYMaxValue(Utils.getNearestMultiplesOfTen(mMaxCount));
                    mAxisView.setList(groupList);
                    if (questionInfoForSubjectList.size() < 1) {
                        mHintNum.setText(Str_comp);
                    } else {
                        mHintNum.setText("");
                    }
                    // Runs only on the 302 branch, after `questionInfoForSubjectList` is complete,
                    // and sorts that list.
                    addSubjectLayout();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismissLoading();
                mHintNum.setText(Str_network);
            }
        });
        mRequestQueue.add(request);
    }

    /**
     * 知识点错误率的数据类
     */
    public class statistscTag {
        /**
         * Parsed server record for one knowledge point, handed to `KnowledgePointList` for
         * display.
         */
        public StatisticalKnowlegeInfo data;

        /**
         * Fraction of questions answered wrongly, between 0 and 1 when `right` does not exceed
         * `total`.
         */
        public float PCT;

        public statistscTag(StatisticalKnowlegeInfo m) {
            data = m;
            // `right + 0f` forces float division. Example: right 6 of total 8 gives 1 - 0.75 =
            // 0.25.
            PCT = 1 - (m.right + 0f) / m.total;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers when the screen is destroyed.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        // Pairs with the registration in `onCreate`, which runs even when the stage check has
        // already called `finish()`.
        unregisterReceiver(mReceiver);
    }

    /**
     * When the account changes, the stage is read again. Stage 1 closes the screen. Any other new
     * stage resets both remembered subjects to `DefaultSubject`, syncs the dialog to that subject
     * and reloads tab 0. The same stage keeps the current tab and filters.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dortevio.pinfo.action.USER_SWITCHED")) {
                UserInfo userinfo = new UserInfo(StatisticsActivity.this);
                int newState = userinfo.getEduStage();
                if (newState == 1) {
                    stageQiut(1);
                } else {
                    if (newState != oldState) {
                        subjectCause = subjectPoint = DefaultSubject;
                        subjectid = subjectCause;
                        dialog.changeState(key, subjectid);
                        setTag(0);
                    }
                    // The stage is stored even when unchanged, so the next broadcast compares
                    // against the latest value.
                    oldState = userinfo.getEduStage();
                }
            }
        }
    };
    /**
     * Holds the last known stage. It starts at -1 and is set in `onCreate` before the receiver is
     * registered.
     */
    private int oldState = -1;

    private int day = 7;
}
