/*
 * Shows the home screen: a stage and grade picker whose choice is pushed into KnowledgeWrap, entry
 * icons for wrong-question review and AI, and a side drawer with a paged notice list whose first
 * title scrolls in a marquee. onCreateView builds everything by calling initView, which sets up
 * the drawer, notice list and login handling, and then initData, which sets up the picker and the
 * entry icons. Requests go through the HomeVM held in vm, and results come back on its LiveData
 * fields. The observers here apply those results to the shared fields userModel, pageNum,
 * noticeList and studentList. Login state is read from MVUtils storage and refreshed on the
 * MSG_LOGIN_IN and MSG_LOGIN_OUT bus events.
 */
package com.dortevio.math.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dortevio.baselib.KnowledgeWrap;
import com.dortevio.math.R;
import com.dortevio.math.adapter.NoticeAdapter;
import com.dortevio.math.databinding.FragmentHomeBinding;
import com.dortevio.math.model.DictData;
import com.dortevio.math.model.LoginNiceModel;
import com.dortevio.math.model.NoticeData;
import com.dortevio.math.model.StudentBean;
import com.dortevio.math.model.UserModel;
import com.dortevio.math.ui.LoginActivity;
import com.dortevio.math.ui.widget.ChooseStudentDialog;
import com.dortevio.math.ui.widget.CustomPopWindow;
import com.dortevio.math.utils.JsonUtils;
import com.dortevio.math.utils.MVUtils;
import com.dortevio.math.utils.ToastUtil;
import com.dortevio.math.vm.HomeVM;
import com.dortevio.mistakenote.util.ToastUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class HomeFragment extends Hilt_HomeFragment<HomeVM> implements HomeVM.ViewAction {

    /**
     * Links the drawer to the host activity's action bar; created and synced once in
     * initDrawerLayout.
     */
    private ActionBarDrawerToggle toggle;
    /**
     * View binding set in onCreateView and used by every method that touches the UI, so none of
     * them may run before that call.
     */
    private FragmentHomeBinding view;


    /**
     * Selected stage and grade, kept in step by showPopu; grade numbering starts at 1, 7 and 11
     * for stages 2, 3 and 4, and a stage change resets grade to that start.
     */
    private int period = 2;
    private int grade = 1;

    private boolean isTeacher = true;        //当前角色是否为老师角色

    @Inject
    MVUtils mvUtils;
    private CustomPopWindow customPopWindow;

    private ChooseStudentDialog chooseStudentDialog;
    /**
     * The fragment's own copy of the last student list from the view model; the dialog is handed
     * this list.
     */
    private ArrayList<StudentBean> studentList = new ArrayList<>();

    /**
     * Profile of the logged-in user, set by the userModelMutableLiveData observer and cleared on
     * logout; while it is null, opening the drawer loads no notices and both entry jumps show an
     * expired-info toast.
     */
    private UserModel userModel;

    private NoticeAdapter noticeAdapter;
    /**
     * Backing list shared with noticeAdapter; it is only cleared and appended to, so the adapter
     * keeps the same list object.
     */
    private List<NoticeData> noticeList = new ArrayList<>();

    /**
     * pageNum is the page last requested and tells the list observer whether a response is a
     * refresh or a load-more; noticeChannel keeps its start value unless getNoticeChannal finds an
     * Android entry.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private int noticeChannel = 3;

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view model class is bound before the base onCreate runs; vm is read in onCreateView,
        // where every observer is registered on it.
        bindVM(HomeVM.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = FragmentHomeBinding.inflate(inflater);
        // Both setup calls need the binding set just above; initView wires the drawer, notice list
        // and login handling, initData the picker and entry icons.
        initView();
        initData();
        return view.getRoot();
    }

    private void initDrawerLayout() {
        toggle = new ActionBarDrawerToggle(getActivity(), view.drawerLayout, R.string.logout, R.string.logout);

        view.drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        view.llNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        //初始化通知公告列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        view.fragmentNotice.recyclerview.setLayoutManager(layoutManager);
        noticeAdapter = new NoticeAdapter(getContext(), noticeList);
        view.fragmentNotice.recyclerview.setAdapter(noticeAdapter);

        //获取通知数据
        vm.listMutableLiveData.observe(getViewLifecycleOwner(), new Observer<List<NoticeData>>() {
            @Override
            public void onChanged(List<NoticeData> noticeData) {
                // A response counts as a refresh when pageNum is 1, so the old list is dropped;
                // otherwise it is appended after the load-more animation ends. Example: page 1
                // returns 10 items and the list holds 10; pulling up asks for page 2, which
                // returns 4, so the list holds 14 and load-more turns off.
                if (pageNum == 1) {
                    view.fragmentNotice.smartRefreshLayout.finishRefresh();
                    noticeList.clear();
                } else {
                    view.fragmentNotice.smartRefreshLayout.finishLoadMore();
                }

                if (noticeData != null && noticeData.size() > 0) {
                    noticeList.addAll(noticeData);

                    // A short page, e.g. 7 items when pageSize is 10, is taken as the last page.
                    // Load-more stays off until the next refresh turns it on again.
                    if (noticeData.size() < pageSize) {
                        view.fragmentNotice.smartRefreshLayout.setEnableLoadMore(false);
                    }
                } else if (noticeData != null) {
                    view.fragmentNotice.smartRefreshLayout.setEnableLoadMore(false);
                }

                // The empty view is shown only for an empty first page, so an empty later page
                // keeps the items already loaded visible.
                if (pageNum == 1 && noticeList.size() == 0) {
                    view.fragmentNotice.smartRefreshLayout.setVisibility(View.GONE);
                    view.fragmentNotice.tvNoData.setVisibility(View.VISIBLE);
                } else {
                    view.fragmentNotice.smartRefreshLayout.setVisibility(View.VISIBLE);
                    view.fragmentNotice.tvNoData.setVisibility(View.GONE);
                }

                noticeAdapter.notifyDataSetChanged();

                // Only a first page updates the marquee, showing its first item's title or
                // clearing the text when there is none.
                if (pageNum == 1) {
                    if (noticeData != null && noticeData.size() > 0 && !TextUtils.isEmpty(noticeData.get(0).getNoticeTitle())) {
                        setMarqueeText(noticeData.get(0).getNoticeTitle());
                    } else {
                        setMarqueeText("");
                    }
                }
            }
        });

        view.fragmentNotice.smartRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        view.fragmentNotice.smartRefreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));

        // Pull-down reloads from page 1 and pull-up asks for the next page; both go through
        // loadNoticeData, which reads userModel.
        view.fragmentNotice.smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadNoticeData(true);
            }
        });

        view.fragmentNotice.smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                loadNoticeData(false);
            }
        });

        //没有通知时，显示无数据
        view.fragmentNotice.tvNoData.setVisibility(noticeList.isEmpty() ? View.VISIBLE : View.GONE);

        view.fragmentNotice.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.drawerLayout.closeDrawers();
            }
        });

        view.drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // Each drawer opening reloads the first page, but only for a logged-in user, since
                // loadNoticeData needs the user type.
                if(userModel != null){
                    loadNoticeData(true);
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Closes the drawer when the fragment is hidden, so it is not still open when the fragment
        // is shown again.
        if(hidden){
            view.drawerLayout.closeDrawers();
        }
    }

    private void loadNoticeData(boolean isRefresh){
        // Hides the empty view while a request is pending; the list observer decides its
        // visibility again when data arrives.
        view.fragmentNotice.tvNoData.setVisibility(View.GONE);
        if (isRefresh) {
            pageNum = 1;
            // A refresh resets paging and re-enables load-more, which the observer turns off after
            // a short or empty page.
            view.fragmentNotice.smartRefreshLayout.setEnableLoadMore(true);
        } else {
            pageNum++;
        }

        // The result arrives on listMutableLiveData, whose observer reads pageNum, so pageNum must
        // be set before this call.
        vm.getNoticeList(getContext(), pageNum, userModel.getUserType(), noticeChannel);
    }

    private void setMarqueeText(String text) {
        // The text is written twice with a wide gap so the scrolling marquee shows a repeat
        // instead of a blank stretch.
        view.tvMarquee.setText(text + "                             " + text);
    }

    private void initView() {
        initDrawerLayout();

        // A marquee TextView only scrolls its text while it is selected.
        view.tvMarquee.setSelected(true);

        //获取用户信息
        parseUserInfo();

        // On logout the fragment returns to its not-logged-in look: the user is cleared, paging is
        // reset, the notice list is hidden behind the empty view, and the AI entry is hidden as
        // for a teacher.
        LiveEventBus.get("MSG_LOGIN_OUT", String.class).observe(getViewLifecycleOwner(), s -> {
            userModel = null;
            pageNum = 1;
            view.fragmentNotice.tvNoData.setVisibility(View.VISIBLE);
            view.fragmentNotice.smartRefreshLayout.setVisibility(View.GONE);
            setMarqueeText("您未登录");
            isTeacher = true;
            setAiVisible(true);
        });

        //登录成功发送广播，通知这里修改角色图标显隐和传递用户身份
        LiveEventBus.get("MSG_LOGIN_IN", String.class).observe(getViewLifecycleOwner(), s -> {
            parseUserInfo();
        });

        // Each non-null user from the view model is kept, saved as JSON under USERINFO, and used
        // to fetch the notice channel and then the first notice page; the channel is read first so
        // the request carries it. A JSON failure skips both steps, but userModel is already set.
        vm.userModelMutableLiveData.observe(getViewLifecycleOwner(), new Observer<UserModel>() {
            @Override
            public void onChanged(UserModel user) {
                if (user != null) {
                    userModel = user;

                    try {
                        //存储用户信息
                        mvUtils.put("USERINFO", JsonUtils.objectToJson(user));

                        //获取配置通知渠道
                        getNoticeChannal();

                        //获取通知数据
                        loadNoticeData(true);
                    } catch (JsonUtils.JsonException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void parseUserInfo() {
        //获取用户信息
        String loginModel = mvUtils.getString("LOGINMODEL");
        // Starts from the teacher role so a missing or unreadable login model leaves the AI entry
        // hidden.
        isTeacher = true;
        try {
            if (!TextUtils.isEmpty(loginModel)) {
                LoginNiceModel loginNiceModel = JsonUtils.jsonToObject(loginModel, LoginNiceModel.class);
                if (loginNiceModel != null) {
                    // User type 2 is the teacher role and any other value counts as student; the
                    // full profile is then requested and arrives on userModelMutableLiveData.
                    isTeacher = loginNiceModel.getUserType() == 2;

                    //请求用户信息
                    vm.getUserInfo(getContext());
                }
            } else {
                setMarqueeText("您未登录");
            }
        } catch (JsonUtils.JsonException e) {
            e.printStackTrace();
        } finally {
            // Runs in finally so the AI entry's visibility is set even when parsing throws.
            setAiVisible(isTeacher);
        }
    }

    private void setAiVisible(boolean isTeacher) {
        if (isTeacher) {
            //老师角色隐藏ai入口
            view.ivAi.setVisibility(View.GONE);
        } else {
            //学生角色显示ai入口
            view.ivAi.setVisibility(View.VISIBLE);
        }
    }

    void initData() {
        // Pushes the default stage and grade into KnowledgeWrap before any picker choice, so it
        // holds a value from the start.
        KnowledgeWrap.setEduStageId(String.valueOf(period));
        KnowledgeWrap.setGradeId(String.valueOf(grade));

        customPopWindow = new CustomPopWindow(getContext());

        // The grade picker type follows the current stage: stage 2 opens type 2, stage 3 opens
        // type 3, and anything else opens type 4, each with its own grade range.
        view.llGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //2:小学, 3:初中, 4:高中
                if (period == 2) {
                    showPopu(2);
                } else if (period == 3) {
                    showPopu(3);
                } else {
                    showPopu(4);
                }
            }
        });

        view.llPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopu(1);
            }
        });

        view.ivAi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Ai(v);
            }
        });

        view.ivWrongQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2WrongQuestion(v);
            }
        });

        // The list is copied into studentList and then shown only if a dialog already exists;
        // showChooseStudentDialog creates the dialog before requesting, which is what lets the
        // response open it. A null or empty result still clears the old list.
        vm.studentListMutableLiveData.observe(getViewLifecycleOwner(), new Observer<List<StudentBean>>() {
            @Override
            public void onChanged(List<StudentBean> studentList) {
                HomeFragment.this.studentList.clear();
                if (studentList != null && studentList.size() > 0) {
                    HomeFragment.this.studentList.addAll(studentList);
                }

                if (chooseStudentDialog != null) {
                    chooseStudentDialog.setStudentList(HomeFragment.this.studentList);
                    chooseStudentDialog.atShow();
                }
            }
        });
    }

    private void getNoticeChannal(){
        // Takes the value of the first stored dictionary entry whose label mentions Android, in
        // Chinese or English; with no match, no stored data or a parse error, noticeChannel keeps
        // its previous value.
        String noticeChannels = mvUtils.getString("sys_notice_channel");
        if (!TextUtils.isEmpty(noticeChannels)) {
            try {
                List<DictData> noticeChannelList = JsonUtils.jsonToArray(noticeChannels, DictData.class);
                if (noticeChannelList != null && noticeChannelList.size() > 0) {
                    for (int i = 0; i < noticeChannelList.size(); i++) {
                        if (noticeChannelList.get(i).getDictLabel() != null && (noticeChannelList.get(i).getDictLabel().contains("安卓")
                                || noticeChannelList.get(i).getDictLabel().contains("Android") || noticeChannelList.get(i).getDictLabel().contains("android"))) {
                            noticeChannel = Integer.parseInt(noticeChannelList.get(i).getDictValue());
                            break;
                        }
                    }
                }
            } catch (JsonUtils.JsonException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the dialog once and reuses it, and confirming a student opens that student's wrong
     * questions; the list request's result is handled by the studentListMutableLiveData observer.
     */
    private void showChooseStudentDialog(int teacherId) {
        if (chooseStudentDialog == null) {
            chooseStudentDialog = new ChooseStudentDialog(getContext());
            chooseStudentDialog.setOnConfirmListener(userId -> {
                jump2StudentWrongQuestion(userId + "");
            });
        }

        vm.getStudentList(getContext(), "");
    }

    private void jump2WrongQuestion(View v){
        // Gives haptic feedback even when the system setting for it is off, then routes by login
        // state.
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);

        // An empty stored access token means the user is not logged in, so the login screen opens
        // instead.
        if (TextUtils.isEmpty(mvUtils.getString("ACCESSTOKEN"))) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            if (userModel != null) {
                //老师角色选择学员id跳转错题，学生角色直接跳转错题
                if (userModel.getUserType() == 2) {
                    showChooseStudentDialog(userModel.getUserId());
                } else if (userModel.getUserType() == 1) {
                    jump2StudentWrongQuestion(String.valueOf(userModel.getUserId()));
                }
            } else {
                ToastUtils.showToast(getContext(), "用户信息过期");
            }
        }
    }

    /**
     * 跳转错题，如果对应的id有配置，就用配置后的id去访问接口
     *
     * @param userId
     */
    private void jump2StudentWrongQuestion(String userId) {
        // CONFIGKEY, when set, holds a JSON map from a user id to the id actually sent to
        // KnowledgeWrap. Example: with {"15":"88"}, user 15 is sent as 88, and user 16, being
        // absent, is sent as 16.
        String configKey = mvUtils.getString("CONFIGKEY");
        if (TextUtils.isEmpty(configKey)) {
            KnowledgeWrap.setUserId(userId);
        } else {
            Map<String, String> map = JsonUtils.parseDataToMap(configKey);
            String id = map.get(userId);
            if (!TextUtils.isEmpty(id)) {
                KnowledgeWrap.setUserId(id);
            } else {
                KnowledgeWrap.setUserId(userId);
            }
        }

        KnowledgeWrap.startKnowledgeOutTransition(getContext(), 9, 0);
    }

    /**
     * Uses the same login checks and CONFIGKEY id mapping as the wrong-question path, then opens
     * the knowledge entry for the current user.
     */
    private void jump2Ai(View v){
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);

        if (TextUtils.isEmpty(mvUtils.getString("ACCESSTOKEN"))) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            if (userModel != null) {
                String configKey = mvUtils.getString("CONFIGKEY");
                if (TextUtils.isEmpty(configKey)) {
                    KnowledgeWrap.setUserId(String.valueOf(userModel.getUserId()));
                } else {
                    Map<String, String> map = JsonUtils.parseDataToMap(configKey);
                    String id = map.get(userModel.getUserId() + "");
                    if (!TextUtils.isEmpty(id)) {
                        KnowledgeWrap.setUserId(id);
                    } else {
                        KnowledgeWrap.setUserId(String.valueOf(userModel.getUserId()));
                    }
                }

                KnowledgeWrap.openKnowledgeEntryNew(getContext());
            } else {
                ToastUtils.showToast(getContext(), "用户信息过期");
            }
        }
    }

    /**
     * Sets up and shows the shared popup for one of four types: type 1 picks the stage, and types
     * 2, 3 and 4 pick a grade within stages 2, 3 and 4. Each call replaces the listener, so a
     * selection only applies to the popup shown last.
     */
    private void showPopu(int popupType){
        if (popupType == 1) {
            // The stage index shown as selected is period minus 2: stage 2 is index 0, stage 3 is
            // index 1, stage 4 is index 2.
            if (period == 2) {
                customPopWindow.setUp(1, 0);
            } else if (period == 3) {
                customPopWindow.setUp(1, 1);
            } else {
                customPopWindow.setUp(1, 2);
            }

            int[] locationPeriod = new int[2];
            view.llPeriod.getLocationOnScreen(locationPeriod);
            customPopWindow.showAsDropDown(view.llPeriod);//默认基于控件左下角

            customPopWindow.setListener(new CustomPopWindow.SelectListener() {
                @Override
                public void select(int type, int select) {
                    customPopWindow.dismiss();
                    // Adding 2 turns the index back into a stage, and changing stage resets grade
                    // to that stage's first grade, 1, 7 or 11. Example: picking index 1 gives
                    // stage 3 and grade 7.
                    period = select + 2;

                    if (period == 2) {
                        grade = 1;
                    } else if (period == 3) {
                        grade = 7;
                    } else {
                        grade = 11;
                    }

                    setStageAndGrade();
                }
            });
        } else if (popupType == 2) {
            // A grade becomes a zero-based index by subtracting its stage's first grade, and a
            // selection becomes a grade again by adding it back; for type 3, grade 9 is index 2.
            int selGrade = grade - 1;
            customPopWindow.setUp(2, selGrade);
            int[] locationGrade = new int[2];
            view.llGrade.getLocationOnScreen(locationGrade);
            customPopWindow.showAsDropDown(view.llGrade);

            customPopWindow.setListener(new CustomPopWindow.SelectListener() {
                @Override
                public void select(int type, int select) {
                    customPopWindow.dismiss();
                    grade = select + 1;
                    setStageAndGrade();
                }
            });
        } else if (popupType == 3) {
            int selGrade = grade - 7;
            customPopWindow.setUp(3, selGrade);
            int[] location = new int[2];
            view.llGrade.getLocationOnScreen(location);

            // Types 3 and 4 are placed at llGrade's bottom-left by screen position rather than
            // shown as a drop-down.
            int x = location[0];
            int y = location[1] + view.llGrade.getHeight();
            customPopWindow.showAtLocation(view.llGrade, Gravity.NO_GRAVITY, x, y);

            customPopWindow.setListener(new CustomPopWindow.SelectListener() {
                @Override
                public void select(int type, int select) {
                    customPopWindow.dismiss();
                    grade = select + 7;
                    setStageAndGrade();
                }
            });
        } else {
            int selGrade = grade - 11;
            customPopWindow.setUp(4, selGrade);
            int[] location = new int[2];
            view.llGrade.getLocationOnScreen(location);

            int x = location[0];
            int y = location[1] + view.llGrade.getHeight();
            customPopWindow.showAtLocation(view.llGrade, Gravity.NO_GRAVITY, x, y);

            customPopWindow.setListener(new CustomPopWindow.SelectListener() {
                @Override
                public void select(int type, int select) {
                    customPopWindow.dismiss();
                    grade = select + 11;
                    setStageAndGrade();
                }
            });
        }
    }

    /**
     * Pushes the current stage and grade to KnowledgeWrap and updates both labels; any grade not
     * listed for a stage shows that stage's last label.
     */
    private void setStageAndGrade(){
        KnowledgeWrap.setEduStageId(String.valueOf(period));
        KnowledgeWrap.setGradeId(String.valueOf(grade));

        if (period == 2) {
            view.tvPeriod.setText("小学");

            if (grade == 1) {
                view.tvGrade.setText("一年级");
            }else if(grade == 2){
                view.tvGrade.setText("二年级");
            } else if (grade == 3) {
                view.tvGrade.setText("三年级");
            } else if (grade == 4) {
                view.tvGrade.setText("四年级");
            } else if (grade == 5) {
                view.tvGrade.setText("五年级");
            } else {
                view.tvGrade.setText("六年级");
            }
        } else if (period == 3) {
            view.tvPeriod.setText("初中");

            if (grade == 7) {
                view.tvGrade.setText("七年级");
            }else if(grade == 8){
                view.tvGrade.setText("八年级");
            } else {
                view.tvGrade.setText("九年级");
            }
        } else {
            view.tvPeriod.setText("高中");

            if (grade == 11) {
                view.tvGrade.setText("高一");
            }else if(grade == 12){
                view.tvGrade.setText("高二");
            } else {
                view.tvGrade.setText("高三");
            }
        }
    }

    @Override
    public void err(String msg) {
        // Errors reported through HomeVM.ViewAction are shown as a short toast.
        ToastUtil.showShort(getContext(), msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses the popup and the dialog if they were created, so neither stays on screen
        // after the fragment is destroyed.
        if (customPopWindow != null) {
            customPopWindow.dismiss();
        }

        if(chooseStudentDialog != null){
            chooseStudentDialog.dismiss();
        }
    }
}
