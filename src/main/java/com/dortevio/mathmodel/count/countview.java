/*
 * A counting exercise view that lets a learner show one target number in several ways: red and
 * blue beads for tens and ones, a 36-cell grid of single sticks and ten-stick bundles, and typed
 * answers in a closed box and in a tens/ones split box. Nothing is built until setPath is called.
 * setPath parses the exercise through CountDecompress, picks the target into referenceNum, looks
 * up the child views, wires the listeners and fills the labels. Any form whose value the exercise
 * already supplies is shown pre-filled and cannot be changed, while the other forms are answered
 * by clicking or typing and are checked against referenceNum. Going over the target with beads or
 * sticks blocks clicks and shows a tip, and a Handler message rolls the last change back one
 * second later; an exact match shows a success tip and locks that form.
 */
package com.dortevio.mathmodel.count;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.Utils;
import com.dortevio.mathmodel.parser.CountDecompress;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class countview extends LinearLayout {
    private static final String TAG = "countview";
    private ImageButton redbead;			//十个位的红豆
    private ImageButton bluebead;			//个位数的蓝豆
    private ImageButton recycle_right;		//计数器的回收按钮
    private ImageButton close;				//帮助的关闭按钮
    private ImageButton help;				//帮助按钮

    private ImageView bead_bg;				//豆子盒子的背景
    private ImageView stick_bg;				//小棒盒子的背景
    private ImageView edit01_bg;			//总个数有盖盒子的背景
    private ImageView edit02_bg;			//分散式的总个数盒子背景
    /**
     * red01 to red09 go into redList in reverse order (red09 first), so red09 is the first red
     * bead to appear as tensCount grows.
     */
    private ImageView red01;				//十个位红豆（共9个）
    private ImageView red02;
    private ImageView red03;
    private ImageView red04;
    private ImageView red05;
    private ImageView red06;
    private ImageView red07;
    private ImageView red08;
    private ImageView red09;
    /**
     * Like the red beads, blue09 is blueList's first entry, so it appears first as unitCount
     * grows.
     */
    private ImageView blue01;				//个数位蓝豆（共9个）
    private ImageView blue02;
    private ImageView blue03;
    private ImageView blue04;
    private ImageView blue05;
    private ImageView blue06;
    private ImageView blue07;
    private ImageView blue08;
    private ImageView blue09;

    private ImageButton imag_tiestick;		//绑小棒按钮
    private ImageButton imag_stick;			//单个小棒按钮
    private ImageButton imag_tie;			//绑按钮
    private ImageButton imag_untie;			//解绑按钮
    private ImageButton imag_recycle;		//小棒盒子的回收按钮

    private LinearLayout close_ll;			//帮助界面的背景布局
    private GridView grid;					//小棒形式的gridview控件

    private EditText edittext_num;			//总个数有盖的edittext
    private EditText edittext_totalnum01;	//分散式的edittext十位数
    private EditText edittext_totalnum02;	//分散式的edittext个位数
    private TextView textview_totalnum01;	//分散式的textview十位数
    private TextView textview_totalnum02;	//分散式的textview个位数
    private TextView text_tip;				//提示框

    /**
     * Index i of either list is visible exactly when i is below the matching count, so each list
     * must hold its nine beads in display order.
     */
    private List<ImageView> redList;		// 用来存放十位的数控杆的所有图片的list集合
    private List<ImageView> blueList;		// 用来存放个位的数控杆的所有图片的list集合

    private Context context;				//程序运行的上下文环境
    private Context resContext;             //获取本地中的res中的资源
    private Resources res;					//获取资源

    private String path;					//获取文件路径
    private CountDecompress.CountGame countGame;	//保存画面内容的实体类
    private CountDecompress countDecompress;//用来解析获取画面内容

    /**
     * Both counts stay within 0..9: the add buttons stop at 9, and a tap on a bead image sets at
     * most 8.
     */
    private int tensCount = 0;				//数控杆十位数的个数
    private int unitCount = 0;				//数控杆个位数的个数

    private List<ImageView> imagelist;		//小棒gridview每个item的集合
    private MyView myView;					//画点的类（小棒时使用）
    private int x, y;						// view框的坐标值
    /**
     * Pixel size of one grid cell, converted in init from VIEW_WIDTH and VIEW_HEIGHT and applied
     * to every cell that findView creates.
     */
    private int viewWidth, viewHeight;		//小棒的宽高数据
    private FrameLayout myViewLayout;		//帧布局用来装载myView

    /**
     * The value every check compares against. init chooses it from the exercise's given values.
     */
    private int referenceNum = 0;			//题目给的参考数据

    /**
     * Index of the cell filled by the latest bundle or single-stick button press, kept so that
     * message 1 can empty that cell after an overflow; -1 means there is nothing to roll back.
     */
    private int lastStickPosion = -1;		//小棒的最后一个item项
    /**
     * Bead total just before the latest add click, kept so that message 2 can restore it after an
     * overflow; -1 means no rollback is pending.
     */
    private int lastBeanNum = -1;			//用来保存豆子的上一个状态的个数
    /**
     * Set to false by the overflow checks and back to true by the Handler rollback, so the add,
     * recycle and tie buttons ignore input during that one-second window.
     */
    private boolean canClic = true;			//超出数量的提示出现时，不能点击任何按钮
    private boolean stickIsRight = false;	//小棒题计算正确时，不能够再做改变
    private boolean beanIsRight = false;	//豆子题计算正确时，不能够再改变状态

    private InputMethodManager imm;			//用于控制输入法的显示与隐藏

    private int type = -1;
    private Random random;

    /**
     * init reads path, so the view's whole content is built here rather than in the constructors;
     * no child view or listener exists before this call.
     */
    public void setPath(String path) {
        this.path = path;
        init();
    }

    /**
     * Cell width and height in dp; init converts them to px with Utils.dip2px for the grid cells.
     */
    private static final int VIEW_WIDTH = 41;		//view的宽高，单位dp
    private static final int VIEW_HEIGHT = 65;
    private static final int MAXNUM = 100;			//数据的最大值
    private static final int MATRIX_VALUE = 6;		//gridview 矩阵数量

    //红豆和蓝豆的点击响应
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (countGame.beadNum != -1) {//只看不能做
                return;
            }
            if (beanIsRight) {//题做对了就不能再做了
                return;
            }//红豆和蓝豆的点击
            // Red beads carry tags 101..109 and blue beads 1..9, so a tag above 100 means the tens
            // row. A tap keeps only the beads before the tapped one: red05 has tag 105, which
            // gives tensCount = 105 - 100 - 1 = 4, so red09..red06 stay visible and red05 itself
            // is hidden. This handler checks only the preset and solved flags, not canClic.
            int temp = (Integer) v.getTag();
            if (temp > 100) {
                tensCount = temp - 100 - 1;
            } else {
                unitCount = temp - 1;
            }
            // Both rows are redrawn because the tap may have changed either count.
            setTens();
            setUnits();
            JudgeIsRight();//判断是否计算正确
        }
    };

    //判断控件点击的类型   小棒绑，单个小棒，绑，解绑，回收
    private int clickItem = -1;
    /**
     * Handles the delayed messages sent one second after a check: 1 removes the overflowing stick,
     * 2 restores the previous bead total, and 3 only hides the tip text.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {//1秒之后将超出数据的小棒去掉
                // The -1 guard makes a message arriving with nothing to undo do nothing; clearing
                // the position and re-enabling canClic here ends the overflow window.
                if (lastStickPosion != -1) {
                    imagelist.get(lastStickPosion).setTag(0);
                    imagelist.get(lastStickPosion).setImageDrawable(null);
                    lastStickPosion = -1;
                    canClic = true;
                    text_tip.setVisibility(View.INVISIBLE);
                }
            } else if (msg.what == 2) {//超出之后错误提示消失，超出的数据消失
                if (lastBeanNum != -1) {
                    // The saved total is split back into digits: lastBeanNum 20 becomes 2 red
                    // beads and 0 blue beads.
                    tensCount = lastBeanNum / 10;
                    unitCount = lastBeanNum % 10;
                    setTens();
                    setUnits();
                    lastBeanNum = -1;
                    canClic = true;
                    text_tip.setVisibility(View.INVISIBLE);
                }
            } else if (msg.what == 3) {//隐藏txt的文本提示
                text_tip.setVisibility(View.INVISIBLE);
            }
        }
    };

    public countview(Context context) {
        super(context);
        this.context = context;
        // Layouts, strings and drawables come from a separate resource package. If it is not
        // installed, the exception is only printed, res and resContext stay null, and init builds
        // nothing.
        try {
            resContext = context.createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);
            res = resContext.getResources();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same resource-package lookup as the one-argument constructor; Android's layout
     * inflation uses this form when the view is declared in XML.
     */
    public countview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        try {
            resContext = context.createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);
            res = resContext.getResources();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same resource-package lookup, for callers that pass a default style attribute.
     */
    public countview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        try {
            resContext = context.createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);
            res = resContext.getResources();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 初始化
    private void init() {
        if (res == null || resContext == null) {
            Log.e(TAG, "resource package not available");
            return;
        }
        // 单位转化为px
        viewWidth = Utils.dip2px(context, VIEW_WIDTH);
        viewHeight = Utils.dip2px(context, VIEW_HEIGHT);
        // The layout is inflated through the resource package's context and Resources, so the
        // views that findView looks up, and their drawables, come from that package.
        addView(LayoutInflater.from(resContext).inflate(res.getLayout(R.id.FishLoadingRenderer), null));
        // random must exist before findView, because findView calls setLeftNum, which places
        // preset sticks at random cells.
        random = new Random();
        countDecompress = new CountDecompress(path);				//解析path传递过来的数据
        countGame = countDecompress.getcountGame();					//获取到解析出来的数据
        // A total of 0 is treated as "not given", the same as -1, so it never becomes the target
        // and does not switch the split box to read-only.
        if (countGame.totalNum == 0) {
            countGame.totalNum = -1;
        }
        // Each later check overwrites the earlier one, so the precedence is stickNum over num, num
        // over beadNum, and beadNum over totalNum. Example: beadNum 25 with everything else -1
        // gives referenceNum 25.
        if (countGame.totalNum != -1) {
            referenceNum = countGame.totalNum;
        }
        if (countGame.beadNum != -1) {
            referenceNum = countGame.beadNum;
        }
        if (countGame.num != -1) {
            referenceNum = countGame.num;
        }
        if (countGame.stickNum != -1) {
            referenceNum = countGame.stickNum;
        }
        // findView must come first because the three calls after it use the fields it assigns. It
        // also reads countGame, viewWidth and viewHeight, which are set above.
        findView();
        setListening();
        setTextStr();
        setLeftListener();

        // imm is assigned after the listeners are wired; they only use it on user input, which
        // comes after init returns.
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // A preset closed-box number is shown in its box and cannot be focused or edited.
        if (countGame.num != -1) {			//有盖盒子的编辑框不能编辑
            edittext_num.setFocusable(false);
            edit01_bg.setVisibility(View.VISIBLE);
        }
        if (countGame.totalNum != -1) {		//有分位盒子的编辑框不能编辑
            edittext_totalnum01.setFocusable(false);
            edittext_totalnum02.setFocusable(false);
            edit02_bg.setVisibility(View.VISIBLE);
        }
    }

    // 设置edittext和textview中的文字信息
    private void setTextStr() {
        String temp;
        // At 100 or more, setTextStr changes none of the labels or boxes, so they keep whatever
        // the layout gives them.
        if (countGame.totalNum >= 100) {
            //当数据的值大于等于100时，文字提示信息和键盘输入全部都不需要了
            return;
        } else {
            Log.i("countview", "countGame.totalNum =" + countGame.totalNum);
            // Digit split, for example 37 gives shiwei 3 and gewei 7. These digits are only used
            // when totalNum is given.
            int shiwei = countGame.totalNum / 10;	//获取十位数
            int gewei = countGame.totalNum % 10;	//获取个位数

            // The two-digit layout is chosen if any given value is 10 or more; absent values are
            // -1 and never pass the test.
            if (countGame.totalNum >= 10 || countGame.num >= 10 || countGame.stickNum >= 10 || countGame.beadNum >= 10) {
                // 两位数的题目
                Log.i("countview", "3 countview_tip02 id=2131361802");
                textview_totalnum01.setText(resContext.getString(com.google.android.material.R.integer.design_tab_indicator_anim_duration_ms));
                temp = resContext.getString(R.integer.hide_password_duration);//2131361803
                Log.i("countview", "4 countview_tip03 id=2131361803");
                Log.i("countview", "5 countview_tip03 tip=" + temp);
                if (countGame.totalNum != -1) {
                    // With a preset total, the label shows the whole number and the two boxes show
                    // its digits; otherwise the label shows "?".
                    textview_totalnum02.setText(String.format(temp, String.valueOf(countGame.totalNum)));
                    edittext_totalnum01.setText(String.valueOf(shiwei));
                    edittext_totalnum02.setText(String.valueOf(gewei));
                } else {
                    textview_totalnum02.setText(String.format(temp, "?"));
                }
            } else {
                // 给出的是一位数的题目
                temp = resContext.getString(R.integer.design_snackbar_text_max_lines);//2131361801
                Log.i("countview", "1 countview_tip01 id=2131361801");
                Log.i("countview", "2 countview_tip01 tip=" + temp);
                if (countGame.totalNum != -1) {
                    // In the single-digit layout the ones digit goes into the first box, and the
                    // second box and its label are removed with GONE so they take no space.
                    edittext_totalnum01.setText(String.valueOf(gewei));
                    textview_totalnum01.setText(String.format(temp, String.valueOf(gewei)));
                } else {
                    textview_totalnum01.setText(String.format(temp, "?"));
                }
                edittext_totalnum02.setVisibility(View.GONE);
                textview_totalnum02.setVisibility(View.GONE);
            }
            if (countGame.num != -1) {
                edittext_num.setText(String.valueOf(countGame.num));
            }
        }
    }

    // 通过id找到相应的控件
    private void findView() {
        stick_bg = (ImageView) findViewById(R.dimen.design_snackbar_max_width);
        bead_bg = (ImageView) findViewById(io.noties.markwon.R.dimen.abc_action_bar_subtitle_top_margin_material);
        edit01_bg = (ImageView) findViewById(2131165279);
        edit02_bg = (ImageView) findViewById(R.dimen.book_height);

        text_tip = (TextView) findViewById(R.dimen.dialog_msg_size);
        imag_tiestick = (ImageButton) findViewById(2131165309);
        imag_stick = (ImageButton) findViewById(2131165307);
        imag_tie = (ImageButton) findViewById(2131165308);
        imag_untie = (ImageButton) findViewById(2131165310);
        imag_recycle = (ImageButton) findViewById(2131165306);

        help = (ImageButton) findViewById(2131165305);
        close_ll = (LinearLayout) findViewById(io.noties.markwon.R.dimen.abc_text_size_display_2_material);
        close = (ImageButton) findViewById(io.noties.markwon.R.dimen.abc_text_size_display_1_material);

        grid = (GridView) findViewById(2131165303);
        // A transparent selector keeps a tapped cell from showing the default highlight.
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        //用来申请一个小棒类似绑的矩形实体
        myViewLayout = (FrameLayout) findViewById(R.dimen.dp105);
        myView = new MyView(context);
        myViewLayout.addView(myView);

        imagelist = new ArrayList<ImageView>();
        // Thirty-six cells, indexes 0..35, matching the 6x6 arrays used by the tie search. A
        // cell's Integer tag is its state: 0 empty, 1 bundle worth ten, 2 single stick worth one.
        // Every handler reads and writes these tags.
        for (int i = 0; i < 36; i++) {		//将每个item填充上一张空的图片，之后便于给他设置选中的图片
            ImageView imageView = new ImageView(getContext());
            imageView.setTag(0);
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(viewWidth, viewHeight);
            imageView.setLayoutParams(param);
            imagelist.add(imageView);
        }

        // The adapter hands out these same ImageView objects as the grid cells, so changing an
        // entry of imagelist changes the grid directly.
        grid.setAdapter(new ImageAdapter(context, imagelist));	// 填充

        red01 = (ImageView) findViewById(2131165405);
        red02 = (ImageView) findViewById(2131165406);
        red03 = (ImageView) findViewById(2131165407);
        red04 = (ImageView) findViewById(R.dimen.default_font_size);
        red05 = (ImageView) findViewById(2131165409);
        red06 = (ImageView) findViewById(2131165410);
        red07 = (ImageView) findViewById(2131165411);
        red08 = (ImageView) findViewById(2131165412);
        red09 = (ImageView) findViewById(2131165413);

        blue01 = (ImageView) findViewById(io.noties.markwon.R.dimen.abc_action_button_min_width_material);
        blue02 = (ImageView) findViewById(io.noties.markwon.R.dimen.abc_action_button_min_width_overflow_material);
        blue03 = (ImageView) findViewById(io.noties.markwon.R.dimen.abc_alert_dialog_button_bar_height);
        blue04 = (ImageView) findViewById(io.noties.markwon.R.dimen.abc_alert_dialog_button_dimen);
        blue05 = (ImageView) findViewById(io.noties.markwon.R.dimen.abc_button_inset_horizontal_material);
        blue06 = (ImageView) findViewById(io.noties.markwon.R.dimen.abc_button_inset_vertical_material);
        blue07 = (ImageView) findViewById(io.noties.markwon.R.dimen.abc_button_padding_horizontal_material);
        blue08 = (ImageView) findViewById(io.noties.markwon.R.dimen.abc_button_padding_vertical_material);
        blue09 = (ImageView) findViewById(io.noties.markwon.R.dimen.abc_cascading_menus_min_smallest_width);

        redbead = (ImageButton) findViewById(R.dimen.default_shadow_radius);
        bluebead = (ImageButton) findViewById(io.noties.markwon.R.dimen.abc_config_prefDialogWidth);
        recycle_right = (ImageButton) findViewById(2131165404);
        edittext_num = (EditText) findViewById(R.dimen.box_height);
        edittext_totalnum01 = (EditText) findViewById(R.dimen.box_margin);
        edittext_totalnum02 = (EditText) findViewById(R.dimen.box_width);
        textview_totalnum01 = (TextView) findViewById(R.dimen.dialog_tip_size);
        textview_totalnum02 = (TextView) findViewById(R.dimen.dialog_tip_top);

        // The tags run opposite to the names so that the tag decoded by clickListener matches the
        // bead's position in its list plus one (red09 is first with 101, blue09 is first with 1).
        red09.setTag(101);
        red08.setTag(102);
        red07.setTag(103);
        red06.setTag(104);
        red05.setTag(105);
        red04.setTag(106);
        red03.setTag(107);
        red02.setTag(108);
        red01.setTag(109);
        blue09.setTag(1);
        blue08.setTag(2);
        blue07.setTag(3);
        blue06.setTag(4);
        blue05.setTag(5);
        blue04.setTag(6);
        blue03.setTag(7);
        blue02.setTag(8);
        blue01.setTag(9);

        redList = new ArrayList<ImageView>();
        redList.add(red09);
        redList.add(red08);
        redList.add(red07);
        redList.add(red06);
        redList.add(red05);
        redList.add(red04);
        redList.add(red03);
        redList.add(red02);
        redList.add(red01);
        blueList = new ArrayList<ImageView>();
        blueList.add(blue09);
        blueList.add(blue08);
        blueList.add(blue07);
        blueList.add(blue06);
        blueList.add(blue05);
        blueList.add(blue04);
        blueList.add(blue03);
        blueList.add(blue02);
        blueList.add(blue01);

        // Preset beads are split into digits, for example 47 gives 4 red and 7 blue. The box
        // background is shown, and the add buttons then refuse changes.
        if (countGame.beadNum != -1) {
            tensCount = countGame.beadNum / 10;
            unitCount = countGame.beadNum % 10;
            bead_bg.setVisibility(View.VISIBLE);
        }
        if (countGame.stickNum != -1) {
            stick_bg.setVisibility(View.VISIBLE);
        }

        // These calls draw the bead rows from the counts: all hidden when no beads are preset,
        // otherwise the preset amount.
        setTens();
        setUnits();
        // Places the preset sticks. It returns at once when stickNum is -1.
        setLeftNum(countGame.stickNum);
    }

    // 设置所有的监听事件
    private void setListening() {
        redbead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (countGame.beadNum != -1) {//只看不能做
                    return;
                }
                // The guards block a preset bead exercise, a full tens row (9), the overflow
                // window and an already solved bead exercise.
                if (tensCount >= 9) {
                    return;
                }
                if (canClic == false) {
                    return;
                }
                if (beanIsRight == true) {
                    return;
                }
                // The total is saved before the increment so that an overflow can be undone: with
                // 2 tens and 0 units, lastBeanNum becomes 20, then tensCount becomes 3.
                lastBeanNum = tensCount * 10 + unitCount;
                tensCount++;
                setTens();
                // The overflow check runs before JudgeIsRight; an overflow disables canClic and
                // schedules message 2.
                JudgeBeadisOver();
                JudgeIsRight();
            }
        });

        bluebead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (countGame.beadNum != -1) {//只看不能做
                    return;
                }
                if (unitCount >= 9) {
                    return;
                }
                if (canClic == false) {
                    return;
                }
                if (beanIsRight == true) {
                    return;
                }
                // Same pattern as the tens button, capped at 9 ones, recording the total before
                // the increment.
                lastBeanNum = tensCount * 10 + unitCount;
                unitCount++;
                setUnits();
                JudgeBeadisOver();
                JudgeIsRight();
            }
        });

        // Recycle clears both bead rows to zero. It runs no overflow or match check, so it shows
        // no tip.
        recycle_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (countGame.beadNum != -1) {//只看不能做
                    return;
                }
                if (canClic == false) {
                    return;
                }
                if (beanIsRight == true) {
                    return;
                }
                tensCount = 0;
                unitCount = 0;
                setTens();
                setUnits();
            }
        });

        // All 18 bead images share clickListener, which tells them apart by their tags.
        for (int i = 0; i < redList.size(); i++) {
            redList.get(i).setOnClickListener(clickListener);
        }
        for (int i = 0; i < blueList.size(); i++) {
            blueList.get(i).setOnClickListener(clickListener);
        }

        edittext_num.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Tapping the box gives it focus and asks the input method to show the keyboard.
                edittext_num.requestFocus();
                imm.showSoftInput(edittext_num, 4096);
            }
        });
        edittext_num.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done the entry is checked: empty or wrong keeps the keyboard open, and a
                // match hides it. Returning true reports the action as handled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (JudgeEdit01isOver() == false) {
                        edittext_num.requestFocus();
                        imm.showSoftInput(edittext_num, 4096);
                    } else {
                        imm.hideSoftInputFromWindow(edittext_num.getWindowToken(), 0);
                    }
                }
                return true;
            }
        });

        edittext_totalnum01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                edittext_totalnum01.requestFocus();
                imm.showSoftInput(edittext_totalnum01, 4096);
            }
        });
        edittext_totalnum01.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // For a two-digit target with the ones box still empty, Done only moves focus
                    // to the ones box and nothing is checked yet.
                    if (edittext_totalnum02.getText().toString().equals("") && referenceNum >= 10) {
                        edittext_totalnum02.requestFocus();
                    } else {
                        String temp;
                        if (countGame.totalNum >= 10 || countGame.num >= 10 || countGame.stickNum >= 10 || countGame.beadNum >= 10) {
                            // 当参数不小于10时
                            temp = resContext.getString(R.integer.hide_password_duration);//2131361803
                            Log.i("countview", "8 countview_tip03 id=2131361803");
                            Log.i("countview", "9 countview_tip03 tip=" + temp);
                            if (!edittext_totalnum01.getText().toString().equals("")
                                    && !edittext_totalnum02.getText().toString().equals("")) {
                                // The label number is the tens text joined to the parsed ones
                                // value: "3" and "07" give "3" + 7, which is "37". Integer.valueOf
                                // throws NumberFormatException if the ones text is not a number.
                                textview_totalnum02.setText(String.format(temp, edittext_totalnum01.getText().toString()
                                        + Integer.valueOf(edittext_totalnum02.getText().toString())));
                            } else {
                                textview_totalnum02.setText(String.format(temp, "?"));
                            }
                        } else {
                            // 当参数小于10时
                            temp = resContext.getString(R.integer.design_snackbar_text_max_lines);//2131361801
                            Log.i("countview", "6 countview_tip01 id=2131361801");
                            Log.i("countview", "7 countview_tip01 tip=" + temp);
                            // In the single-digit layout only the first box matters; its raw text
                            // fills the label.
                            if (!edittext_totalnum01.getText().toString().equals("")) {
                                textview_totalnum01.setText(String.format(temp, edittext_totalnum01.getText().toString()));
                            } else {
                                textview_totalnum01.setText(String.format(temp, "?"));
                            }
                        }
                        // JudgeEdit02isOver decides whether the keyboard stays up for another try
                        // or is hidden after a match.
                        if (JudgeEdit02isOver() == false) {
                            edittext_totalnum01.requestFocus();
                            imm.showSoftInput(edittext_totalnum01, 4096);
                        } else {
                            imm.hideSoftInputFromWindow(edittext_totalnum01.getWindowToken(), 0);
                        }
                    }
                }
                return true;
            }
        });

        edittext_totalnum02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                edittext_totalnum02.requestFocus();
                imm.showSoftInput(edittext_totalnum02, 4096);
            }
        });
        edittext_totalnum02.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Mirror of the tens box handler: an empty tens box on a two-digit target gets
                    // focus first.
                    if (edittext_totalnum01.getText().toString().equals("") && referenceNum >= 10) {
                        edittext_totalnum01.requestFocus();
                    } else {
                        String temp;
                        if (countGame.totalNum >= 10 || countGame.num >= 10 || countGame.stickNum >= 10 || countGame.beadNum >= 10) {
                            // 当参数不小于10时
                            temp = resContext.getString(R.integer.hide_password_duration);//2131361803
                            Log.i("countview", "12 countview_tip03 id=2131361803");
                            Log.i("countview", "13 countview_tip03 tip=" + temp);
                            if (!edittext_totalnum01.getText().toString().equals("")
                                    && !edittext_totalnum02.getText().toString().equals("")) {
                                textview_totalnum02.setText(String.format(temp, edittext_totalnum01.getText().toString()
                                        + Integer.valueOf(edittext_totalnum02.getText().toString())));
                            } else {
                                textview_totalnum02.setText(String.format(temp, "?"));
                            }
                        } else {
                            // 当参数小于10时
                            temp = resContext.getString(R.integer.design_snackbar_text_max_lines);//2131361801
                            Log.i("countview", "10 countview_tip01 id=2131361801");
                            Log.i("countview", "11 countview_tip01 tip=" + temp);
                            if (!edittext_totalnum01.getText().toString().equals("")) {
                                textview_totalnum01.setText(String.format(temp, edittext_totalnum01.getText().toString()));
                            } else {
                                textview_totalnum01.setText(String.format(temp, "?"));
                            }
                        }
                        if (JudgeEdit02isOver() == false) {
                            edittext_totalnum02.requestFocus();
                            imm.showSoftInput(edittext_totalnum02, 4096);
                        } else {
                            imm.hideSoftInputFromWindow(edittext_totalnum02.getWindowToken(), 0);
                        }
                    }
                }
                return true;
            }
        });

        edittext_totalnum01.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Auto-advance applies only to a two-digit target with no preset total. Because of
                // the totalNum check, the setText calls in setTextStr, which run only for a preset
                // total, never move focus.
                if (referenceNum >= 10) {
                    if (countGame.totalNum == -1) {
                        if (!edittext_totalnum01.getText().toString().equals("")
                                && edittext_totalnum02.getText().toString().equals("")) {
                            edittext_totalnum02.requestFocus();
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        edittext_totalnum02.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Typing into the ones box while the tens box is empty sends focus back to the
                // tens box.
                if (referenceNum >= 10) {
                    if (countGame.totalNum == -1) {
                        if (!edittext_totalnum02.getText().toString().equals("")
                                && edittext_totalnum01.getText().toString().equals("")) {
                            edittext_totalnum01.requestFocus();
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The help overlay is shown by the help button and hidden by its close button.
                close_ll.setVisibility(View.VISIBLE);
            }
        });

        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                close_ll.setVisibility(View.INVISIBLE);
            }
        });
    }

    //设置十位的数据和显示
    private void setTens() {
        // tensCount 3 shows redList entries 0..2 (red09, red08, red07) and hides the other six.
        for (int i = 0; i < redList.size(); i++) {
            if (i < tensCount) {
                redList.get(i).setVisibility(View.VISIBLE);
            } else {
                redList.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    //设置个位的数据和显示
    private void setUnits() {
        for (int i = 0; i < blueList.size(); i++) {
            if (i < unitCount) {
                blueList.get(i).setVisibility(View.VISIBLE);
            } else {
                blueList.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    //设置小棒的左边的所有控件的按钮事件
    private void setLeftListener() {
        //绑小棒监听
        imag_tiestick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (countGame.stickNum != -1) {//只看不能做
                    return;
                }
                if (canClic == false) {
                    return;
                }
                if (stickIsRight == true) {
                    return;
                }
                // The bundle goes into the lowest-index empty cell, and that index is kept for a
                // possible rollback. If no cell is empty nothing is placed, but both checks below
                // still run.
                clickItem = 1;
                for (int i = 0; i < imagelist.size(); i++) {
                    if ((Integer) imagelist.get(i).getTag() == 0) {
                        imagelist.get(i).setTag(1);
                        imagelist.get(i).setImageDrawable(resContext.getResources().getDrawable(2131100995));
                        lastStickPosion = i;
                        break;
                    }
                }
                // An overflow here schedules message 1, which empties the cell just filled.
                JudgeStickisOver();
                JudgeIsRight();
            }
        });

        //单个小棒监听
        imag_stick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (countGame.stickNum != -1) {//只看不能做
                    return;
                }
                if (canClic == false) {
                    return;
                }
                if (stickIsRight == true) {
                    return;
                }
                // Same as the bundle button, but the cell gets tag 2, a single stick worth one.
                clickItem = 2;
                for (int i = 0; i < imagelist.size(); i++) {
                    if ((Integer) imagelist.get(i).getTag() == 0) {
                        imagelist.get(i).setTag(2);
                        imagelist.get(i).setImageDrawable(resContext.getResources().getDrawable(2131100985));
                        lastStickPosion = i;
                        break;
                    }
                }
                JudgeStickisOver();//给小棒的数据提供了保证
                JudgeIsRight();
            }
        });

        //绑监听
        imag_tie.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (canClic == false) {
                    return;
                }
                if (stickIsRight == true) {
                    return;
                }
                // This only arms tie mode; the next grid tap on a single stick performs the tie.
                clickItem = 3;
            }
        });

        //解绑监听
        imag_untie.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (canClic == false) {
                    return;
                }
                if (stickIsRight == true) {
                    return;
                }
                // This only arms untie mode; the next grid tap on a bundle performs the untie.
                clickItem = 4;
            }
        });

        //回收监听
        imag_recycle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (countGame.stickNum != -1) {//只看不能做
                    return;
                }
                if (canClic == false) {
                    return;
                }
                if (stickIsRight == true) {
                    return;
                }
                // Every cell is emptied. No overflow or match check follows, so no tip appears.
                clickItem = 5;
                for (int i = 0; i < imagelist.size(); i++) {
                    imagelist.get(i).setTag(0);
                    imagelist.get(i).setImageDrawable(null);
                }
                JudgeIsRight();
            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (countGame.stickNum != -1) {//只看不能做
                    return;
                }
                if (stickIsRight == true) {//做对了将不能做了
                    return;
                }
                // In tie mode only a single stick (tag 2) reacts; in untie mode only a bundle (tag
                // 1). Outside those modes, a tap empties any filled cell. arg1 is the same
                // ImageView as imagelist.get(arg2).
                if (clickItem == 3) {//是绑的话，单个的小棒才能做
                    if ((Integer) arg1.getTag() == 2) {
                        tieCount(arg2);//绑功能
                    }
                } else if (clickItem == 4) {//是解绑的话，绑了的小棒将才能做
                    if ((Integer) arg1.getTag() == 1) {
                        untieCount(arg2);//解绑功能
                    }
                } else {//其他的都表示点击了那张图片的话将其置空
                    if ((Integer) arg1.getTag() != 0) {
                        arg1.setTag(0);
                        ((ImageView) arg1).setImageDrawable(null);
                    }
                }
                // The mode is cleared after every tap, whether or not anything changed.
                clickItem = -1;
            }
        });
    }

    //当数控杆点击的时候判断个数是否超了
    private void JudgeStickisOver() {
        // Each bundle adds 10 and each single adds 1: two bundles and three singles give 23.
        int stickNum = 0;	//用来表示当前点击的棒的个数，绑是十个，单个是一个
        for (int i = 0; i < imagelist.size(); i++) {//对小棒选择的个数进行统计
            if ((Integer) imagelist.get(i).getTag() == 1) {
                stickNum = stickNum + 10;
            } else {
                if ((Integer) imagelist.get(i).getTag() == 2) {
                    stickNum = stickNum + 1;
                }
            }
        }
        // Over the target: clicks are blocked and message 1 is sent with a one-second delay to
        // remove the stick at lastStickPosion, the cell filled by the latest button press.
        if (stickNum > referenceNum) {	//对小棒的个数超过个数时进行错误提示
            tipIsOver(resContext.getString(io.noties.markwon.R.integer.cancel_button_image_alpha));//2131361798
            Log.i("countview", "14 countview_isover id=2131361798");
            canClic = false;			//将界面所有的按钮作废
            handle.sendEmptyMessageDelayed(1, 1000);	//并延时一秒后将其置空
            stick_bg.setBackgroundDrawable(resContext.getResources().getDrawable(2131100986));
            stick_bg.setVisibility(View.VISIBLE);
        } else if (stickNum == referenceNum) {
            tipIsOver(resContext.getString(R.integer.default_toast_duration_ms));//2131361800
            Log.i("countview", "15 countview_right id=2131361800");
            stick_bg.setBackgroundDrawable(resContext.getResources().getDrawable(2131100988));
            stick_bg.setVisibility(View.VISIBLE);
            handle.sendEmptyMessageDelayed(3, 1000);
            stickIsRight = true;
        }
    }

    //数控杆的点击的时候，对界面状态的判断
    private void JudgeBeadisOver() {
        // Example: reference 25 with 3 tens and 0 units gives 30, which is over, so message 2
        // later restores the saved 20; 2 tens and 5 units gives 25, which locks the beads.
        int beadNum = tensCount * 10 + unitCount;
        if (beadNum > referenceNum) {
            tipIsOver(resContext.getString(io.noties.markwon.R.integer.cancel_button_image_alpha));//2131361798
            Log.i("countview", "16 countview_isover id=2131361798");
            canClic = false;
            handle.sendEmptyMessageDelayed(2, 1000);
            bead_bg.setBackgroundDrawable(resContext.getResources().getDrawable(2131100786));
            bead_bg.setVisibility(View.VISIBLE);
        } else if (beadNum == referenceNum) {
            tipIsOver(resContext.getString(R.integer.default_toast_duration_ms));//2131361800
            Log.i("countview", "17 countview_right id=2131361800");
            bead_bg.setBackgroundDrawable(resContext.getResources().getDrawable(2131100787));
            bead_bg.setVisibility(View.VISIBLE);
            handle.sendEmptyMessageDelayed(3, 1000);
            beanIsRight = true;
        }
    }

    //用来显示提示语
    private void tipIsOver(String tipText) {
        // tipIsOver shows text_tip with the given text; message 1, 2 or 3 hides it again.
        text_tip.setVisibility(View.VISIBLE);
        text_tip.setText(tipText);
    }

    //有盖盒子的文本框输入的时候对状态的判断
    private boolean JudgeEdit01isOver() {
        // An empty box returns false with no tip, so Done simply keeps the keyboard open.
        if (edittext_num.getText().toString().equals("")) {
            return false;
        } else {
            int num = Integer.valueOf(edittext_num.getText().toString());
            // Any mismatch shows the wrong tip and the wrong background, then hides the tip after
            // one second.
            if (num > referenceNum || num < referenceNum) {
                tipIsOver(resContext.getString(2131361805));
                Log.i("countview", "18 countview_wrong id=2131361805");
                edit01_bg.setBackgroundDrawable(resContext.getResources().getDrawable(2131100889));
                edit01_bg.setVisibility(View.VISIBLE);
                handle.sendEmptyMessageDelayed(3, 1000);
                return false;
            } else if (num == referenceNum && countGame.num == -1) {
                tipIsOver(resContext.getString(R.integer.default_toast_duration_ms));//2131361800
                Log.i("countview", "19 countview_right id=2131361800");
                edit01_bg.setBackgroundDrawable(resContext.getResources().getDrawable(2131100890));
                edit01_bg.setVisibility(View.VISIBLE);
                handle.sendEmptyMessageDelayed(3, 1000);
                edittext_num.setFocusable(false);
                return true;
            }
        }
        return false;
    }

    //分散式的文本框输入的时候对状态的判断
    private boolean JudgeEdit02isOver() {
        int totalNum;
        // Below 10 the first box alone is the answer; otherwise both boxes must be filled. An
        // empty required box is reported as wrong.
        if (referenceNum < 10) {
            if (edittext_totalnum01.getText().toString().equals("")) {
                tipIsOver(resContext.getString(2131361805));
                Log.i("countview", "20 countview_wrong id=2131361805");
                edit02_bg.setBackgroundDrawable(resContext.getResources().getDrawable(2131100889));
                edit02_bg.setVisibility(View.VISIBLE);
                handle.sendEmptyMessageDelayed(3, 1000);
                return false;
            } else {
                totalNum = Integer.valueOf(edittext_totalnum01.getText().toString());
            }
        } else {
            if (edittext_totalnum01.getText().toString().equals("")
                    || edittext_totalnum02.getText().toString().equals("")) {
                tipIsOver(resContext.getString(2131361805));
                Log.i("countview", "21 countview_wrong id=2131361805");
                edit02_bg.setBackgroundDrawable(resContext.getResources().getDrawable(2131100889));
                edit02_bg.setVisibility(View.VISIBLE);
                handle.sendEmptyMessageDelayed(3, 1000);
                return false;
            } else {
                // Tens and ones are combined, for example "3" and "7" give 3*10+7 = 37.
                // Non-numeric text makes Integer.valueOf throw NumberFormatException.
                totalNum = Integer.valueOf(edittext_totalnum01.getText().toString()) * 10
                        + Integer.valueOf(edittext_totalnum02.getText().toString());
            }
        }
        if (totalNum > referenceNum || totalNum < referenceNum) {
            tipIsOver(resContext.getString(2131361805));
            Log.i("countview", "22 countview_wrong id=2131361805");
            edit02_bg.setBackgroundDrawable(resContext.getResources().getDrawable(2131100889));
            edit02_bg.setVisibility(View.VISIBLE);
            handle.sendEmptyMessageDelayed(3, 1000);
            return false;
        } else if (totalNum == referenceNum && countGame.totalNum == -1) {
            tipIsOver(resContext.getString(R.integer.default_toast_duration_ms));
            Log.i("countview", "23 countview_right id=2131361800");
            edit02_bg.setBackgroundDrawable(resContext.getResources().getDrawable(2131100890));
            edit02_bg.setVisibility(View.VISIBLE);
            handle.sendEmptyMessageDelayed(3, 1000);
            edittext_totalnum01.setFocusable(false);
            edittext_totalnum02.setFocusable(false);
            return true;
        }
        return false;
    }

    //分发触摸事件后始终返回已消费
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children still get the event through super, but this view always reports it as consumed
        // to its parent.
        super.dispatchTouchEvent(ev);
        return true;
    }

    //给小棒的数据初始化随机数
    private void setLeftNum(int num) {
        Log.i("countview", "num...... = " + num);
        if (num == -1) {
            return;
        }
        // For example num 23 places 2 bundles and 3 singles.
        int shiwei = num / 10;	// 获得十位的个数
        int gewei = num % 10;	// 获得个位的个数
        int temp;
        for (int i = 0; i < shiwei; i++) {
            // A random cell is drawn; if it is already filled, i is decremented so the same piece
            // is retried. The loop needs enough empty cells left to finish.
            temp = random.nextInt(imagelist.size());
            if ((Integer) imagelist.get(temp).getTag() != 0) {//随机位置已被占用时重新选取
                i--;
                continue;
            }
            imagelist.get(temp).setTag(1);
            imagelist.get(temp).setImageDrawable(resContext.getResources().getDrawable(2131100995));
        }
        for (int i = 0; i < gewei; i++) {
            temp = random.nextInt(imagelist.size());
            if ((Integer) imagelist.get(temp).getTag() != 0) {
                i--;
                continue;
            }
            imagelist.get(temp).setTag(2);
            imagelist.get(temp).setImageDrawable(resContext.getResources().getDrawable(2131100985));
        }
    }

    private void JudgeIsRight() {
        // JudgeIsRight goes no further unless the closed box has text and the split boxes that the
        // two-digit test requires are filled; that test matches the one used in setTextStr.
        if (edittext_num.getText().toString().equals("")) {
            return;
        } else {
            if (countGame.totalNum < 10 && countGame.num < 10 && countGame.stickNum < 10 && countGame.beadNum < 10) {
                if (edittext_totalnum01.getText().toString().equals("")) {
                    return;
                }
            } else {
                if (edittext_totalnum01.getText().toString().equals("") || edittext_totalnum02.getText().toString().equals("")) {
                    return;
                }
            }
        }
        for (int i = 0; i < imagelist.size(); i++) {
            if ((Integer) imagelist.get(i).getTag() == 1) {
            } else {
                if ((Integer) imagelist.get(i).getTag() == 0) {
                }
            }
        }
    }

    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private List<ImageView> image;
        /**
         * Stores the position passed to setSeclection; getSeclection returns it.
         */
        private int clickTemp = -1;

        public ImageAdapter(Context c, List<ImageView> image) {
            mContext = c;
            this.image = image;
        }

        public int getCount() {
            return image.size();
        }

        public Object getItem(int position) {
            // getItem returns the position as a boxed Integer, not the cell view.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        public void setSeclection(int position) {
            Log.i("countview", "position = " + position);
            clickTemp = position;
        }

        public int getSeclection() {
            return clickTemp;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored and the prebuilt view is returned, so each position always
            // shows the same ImageView object from the list.
            return image.get(position);
        }
    }

    /**
     * Scratch state shared by the tie and untie searches. tie marks cells already counted or the
     * starting cell, tieall marks cells already queued in listpointall, listpoint holds the found
     * cells, and count is their number. tieCount and untieCount reset all of it before each
     * search.
     */
    int[][] tie = new int[6][6];
    int[][] tieall = new int[6][6];
    List<Integer> listpoint = new ArrayList<Integer>();
    List<Integer> listpointall = new ArrayList<Integer>();
    int count = 0;

    //把相邻的十根单个小棒绑成一捆
    private void tieCount(int num) {
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 6; j++) {
                tie[i][j] = 0;
                tieall[i][j] = 0;
            }
        }
        // A grid index maps to row num/6 and column num%6, for example 14 gives [2][2]. Marking
        // the start in both arrays keeps it from being counted or queued as its own neighbour.
        tie[num / 6][num % 6] = 1;
        tieall[num / 6][num % 6] = 1;
        count = 0;
        listpoint.clear();
        listpointall.clear();
        // First pass: only the eight cells around the tapped single. Nine singles there plus the
        // tapped one make ten.
        if (isCanTie(num) == true) {
            for (int i = 0; i < listpoint.size(); i++) {
                // The nine found singles are emptied and the tapped cell becomes a bundle, so the
                // stick total is unchanged (10 singles = 1 bundle).
                imagelist.get(listpoint.get(i)).setImageDrawable(null);
                imagelist.get(listpoint.get(i)).setTag(0);
            }
            imagelist.get(num).setImageDrawable(resContext.getResources().getDrawable(2131100995));
            imagelist.get(num).setTag(1);
        } else {
            // Widening pass: count and listpoint keep their first-pass results, and each queued
            // cell's neighbours are searched in turn. isCanTie appends new cells to listpointall
            // while this loop runs, so the search spreads outward until nine singles are found or
            // no unvisited cell is left.
            for (int i = 0; i < listpointall.size(); i++) {
                if (isCanTie(listpointall.get(i)) == true) {
                    break;
                }
                if (i > 36) {
                    break;
                }
            }
            // Reaching count 9 in either pass leads to the same replacement as the first branch.
            if (count == 9) {
                for (int i = 0; i < listpoint.size(); i++) {
                    imagelist.get(listpoint.get(i)).setImageDrawable(null);
                    imagelist.get(listpoint.get(i)).setTag(0);
                }
                imagelist.get(num).setImageDrawable(resContext.getResources().getDrawable(2131100995));
                imagelist.get(num).setTag(1);
            } else {
                // Fewer than nine other singles on the grid: a toast is shown and nothing changes.
                Toast.makeText(context, resContext.getString(io.noties.markwon.R.integer.config_tooltipAnimTime), Toast.LENGTH_LONG).show();
                Log.i("countview", "count = " + count);
            }
        }
    }

    //在num周围的8个格子中寻找单个小棒，凑够9根时返回true
    private boolean isCanTie(int num) {
        // x is the row and y the column of the cell whose eight neighbours are checked, in this
        // order: left, down-left, down, down-right, right, up-right, up, up-left. Each step first
        // checks that the neighbour lies inside the 6x6 grid.
        int x = num / 6;
        int y = num % 6;
        if ((y - 1) >= 0) {
            // Any in-bounds neighbour is queued once for the widening pass, whether or not it
            // holds a stick.
            if (tieall[x][y - 1] != 1) {
                listpointall.add(x * 6 + y - 1);
                tieall[x][y - 1] = 1;
            }
            // Only single sticks count, and each cell only once across all calls of one search,
            // thanks to the tie marks.
            if ((Integer) imagelist.get(x * 6 + y - 1).getTag() == 2) {
                if (tie[x][y - 1] != 1) {
                    tie[x][y - 1] = 1;
                    listpoint.add(x * 6 + y - 1);
                    count++;
                    // The method returns as soon as the running count reaches 9, so neighbours
                    // later in the order are neither queued nor counted.
                    if (count == 9) {
                        return true;
                    }
                }
            }
        }
        // Down-left neighbour, row x+1, column y-1.
        if (((x + 1) < 6) && ((y - 1) >= 0)) {
            if (tieall[x + 1][y - 1] != 1) {
                listpointall.add((x + 1) * 6 + y - 1);
                tieall[x + 1][y - 1] = 1;
            }
            if ((Integer) imagelist.get((x + 1) * 6 + y - 1).getTag() == 2) {
                if (tie[x + 1][y - 1] != 1) {
                    tie[x + 1][y - 1] = 1;
                    listpoint.add((x + 1) * 6 + y - 1);
                    count++;
                    if (count == 9) {
                        return true;
                    }
                }
            }
        }
        // Neighbour in the next row, same column.
        if ((x + 1) < 6) {
            if (tieall[x + 1][y] != 1) {
                listpointall.add((x + 1) * 6 + y);
                tieall[x + 1][y] = 1;
            }
            if ((Integer) imagelist.get((x + 1) * 6 + y).getTag() == 2) {
                if (tie[x + 1][y] != 1) {
                    tie[x + 1][y] = 1;
                    listpoint.add((x + 1) * 6 + y);
                    count++;
                    if (count == 9) {
                        return true;
                    }
                }
            }
        }
        if (((x + 1) < 6) && ((y + 1) < 6)) {
            if (tieall[x + 1][y + 1] != 1) {
                listpointall.add((x + 1) * 6 + y + 1);
                tieall[x + 1][y + 1] = 1;
            }
            if ((Integer) imagelist.get((x + 1) * 6 + y + 1).getTag() == 2) {
                if (tie[x + 1][y + 1] != 1) {
                    tie[x + 1][y + 1] = 1;
                    listpoint.add((x + 1) * 6 + y + 1);
                    count++;
                    if (count == 9) {
                        return true;
                    }
                }
            }
        }
        // Right neighbour, same row.
        if ((y + 1) < 6) {
            if (tieall[x][y + 1] != 1) {
                listpointall.add(x * 6 + y + 1);
                tieall[x][y + 1] = 1;
            }
            if ((Integer) imagelist.get(x * 6 + y + 1).getTag() == 2) {
                if (tie[x][y + 1] != 1) {
                    tie[x][y + 1] = 1;
                    listpoint.add(x * 6 + y + 1);
                    count++;
                    if (count == 9) {
                        return true;
                    }
                }
            }
        }
        if (((x - 1) >= 0) && (y + 1) < 6) {
            if (tieall[x - 1][y + 1] != 1) {
                listpointall.add((x - 1) * 6 + y + 1);
                tieall[x - 1][y + 1] = 1;
            }
            if ((Integer) imagelist.get((x - 1) * 6 + y + 1).getTag() == 2) {
                if (tie[x - 1][y + 1] != 1) {
                    tie[x - 1][y + 1] = 1;
                    listpoint.add((x - 1) * 6 + y + 1);
                    count++;
                    if (count == 9) {
                        return true;
                    }
                }
            }
        }
        // Neighbour in the previous row, same column.
        if ((x - 1) >= 0) {
            if (tieall[x - 1][y] != 1) {
                listpointall.add((x - 1) * 6 + y);
                tieall[x - 1][y] = 1;
            }
            if ((Integer) imagelist.get((x - 1) * 6 + y).getTag() == 2) {
                if (tie[x - 1][y] != 1) {
                    tie[x - 1][y] = 1;
                    listpoint.add((x - 1) * 6 + y);
                    count++;
                    if (count == 9) {
                        return true;
                    }
                }
            }
        }
        if ((x - 1) >= 0 && (y - 1) >= 0) {
            if (tieall[x - 1][y - 1] != 1) {
                listpointall.add((x - 1) * 6 + y - 1);
                tieall[x - 1][y - 1] = 1;
            }
            if ((Integer) imagelist.get((x - 1) * 6 + y - 1).getTag() == 2) {
                if (tie[x - 1][y - 1] != 1) {
                    tie[x - 1][y - 1] = 1;
                    listpoint.add((x - 1) * 6 + y - 1);
                    count++;
                    if (count == 9) {
                        return true;
                    }
                }
            }
        }
        // Fewer than nine found so far; count keeps its value for the caller's next call.
        return false;
    }

    //把一捆小棒解开成十根单个小棒
    private void untieCount(int num) {
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 6; j++) {
                tie[i][j] = 0;
                tieall[i][j] = 0;
            }
        }
        // Same setup as tieCount, but the search looks for empty cells around a bundle.
        tie[num / 6][num % 6] = 1;
        tieall[num / 6][num % 6] = 1;
        count = 0;
        listpoint.clear();
        listpointall.clear();
        // Nine empty cells plus the tapped bundle all become singles, so one bundle becomes ten
        // singles and the stick total stays the same.
        if (isCanunTie(num) == true) {
            for (int i = 0; i < listpoint.size(); i++) {
                imagelist.get(listpoint.get(i)).setImageDrawable(resContext.getResources().getDrawable(2131100985));
                imagelist.get(listpoint.get(i)).setTag(2);
            }
            imagelist.get(num).setImageDrawable(resContext.getResources().getDrawable(2131100985));
            imagelist.get(num).setTag(2);
        } else {
            // Widening pass over the growing queue, as in tieCount, looking for empty cells
            // instead of singles.
            for (int i = 0; i < listpointall.size(); i++) {
                if (isCanunTie(listpointall.get(i)) == true) {
                    break;
                }
                if (i > 36) {
                    break;
                }
            }
            if (count == 9) {
                for (int i = 0; i < listpoint.size(); i++) {
                    imagelist.get(listpoint.get(i)).setImageDrawable(resContext.getResources().getDrawable(2131100985));
                    imagelist.get(listpoint.get(i)).setTag(2);
                }
                imagelist.get(num).setImageDrawable(resContext.getResources().getDrawable(2131100985));
                imagelist.get(num).setTag(2);
            } else {
                // Fewer than nine empty cells can be reached: a toast is shown and the bundle
                // stays as it is.
                Toast.makeText(context, resContext.getString(2131361804), Toast.LENGTH_LONG).show();
            }
        }
    }

    //在num周围的8个格子中寻找空位，凑够9个时返回true
    private boolean isCanunTie(int num) {
        // Same neighbour order and bookkeeping as isCanTie, but a neighbour counts when its tag is
        // 0 (empty).
        int x = num / 6;
        int y = num % 6;
        if ((y - 1) >= 0) {
            if (tieall[x][y - 1] != 1) {
                listpointall.add(x * 6 + y - 1);
                tieall[x][y - 1] = 1;
            }
            // An empty cell counts once; the tie mark stops a later call from counting it again.
            if ((Integer) imagelist.get(x * 6 + y - 1).getTag() == 0) {
                if (tie[x][y - 1] != 1) {
                    tie[x][y - 1] = 1;
                    listpoint.add(x * 6 + y - 1);
                    count++;
                    if (count == 9) {
                        return true;
                    }
                }
            }
        }
        if (((x + 1) < 6) && ((y - 1) >= 0)) {
            if (tieall[x + 1][y - 1] != 1) {
                listpointall.add((x + 1) * 6 + y - 1);
                tieall[x + 1][y - 1] = 1;
            }
            if ((Integer) imagelist.get((x + 1) * 6 + y - 1).getTag() == 0) {
                if (tie[x + 1][y - 1] != 1) {
                    tie[x + 1][y - 1] = 1;
                    listpoint.add((x + 1) * 6 + y - 1);
                    count++;
                    if (count == 9) {
                        return true;
                    }
                }
            }
        }
        if ((x + 1) < 6) {
            if (tieall[x + 1][y] != 1) {
                listpointall.add((x + 1) * 6 + y);
                tieall[x + 1][y] = 1;
            }
            if ((Integer) imagelist.get((x + 1) * 6 + y).getTag() == 0) {
                if (tie[x + 1][y] != 1) {
                    tie[x + 1][y] = 1;
                    listpoint.add((x + 1) * 6 + y);
                    count++;
                    if (count == 9) {
                        return true;
                    }
                }
            }
        }
        if (((x + 1) < 6) && ((y + 1) < 6)) {
            if (tieall[x + 1][y + 1] != 1) {
                listpointall.add((x + 1) * 6 + y + 1);
                tieall[x + 1][y + 1] = 1;
            }
            if ((Integer) imagelist.get((x + 1) * 6 + y + 1).getTag() == 0) {
                if (tie[x + 1][y + 1] != 1) {
                    tie[x + 1][y + 1] = 1;
                    listpoint.add((x + 1) * 6 + y + 1);
                    count++;
                    if (count == 9) {
                        return true;
                    }
                }
            }
        }
        if ((y + 1) < 6) {
            if (tieall[x][y + 1] != 1) {
                listpointall.add(x * 6 + y + 1);
                tieall[x][y + 1] = 1;
            }
            if ((Integer) imagelist.get(x * 6 + y + 1).getTag() == 0) {
                if (tie[x][y + 1] != 1) {
                    tie[x][y + 1] = 1;
                    listpoint.add(x * 6 + y + 1);
                    count++;
                    if (count == 9) {
                        return true;
                    }
                }
            }
        }
        if (((x - 1) >= 0) && (y + 1) < 6) {
            if (tieall[x - 1][y + 1] != 1) {
                listpointall.add((x - 1) * 6 + y + 1);
                tieall[x - 1][y + 1] = 1;
            }
            if ((Integer) imagelist.get((x - 1) * 6 + y + 1).getTag() == 0) {
                if (tie[x - 1][y + 1] != 1) {
                    tie[x - 1][y + 1] = 1;
                    listpoint.add((x - 1) * 6 + y + 1);
                    count++;
                    if (count == 9) {
                        return true;
                    }
                }
            }
        }
        if ((x - 1) >= 0) {
            if (tieall[x - 1][y] != 1) {
                listpointall.add((x - 1) * 6 + y);
                tieall[x - 1][y] = 1;
            }
            if ((Integer) imagelist.get((x - 1) * 6 + y).getTag() == 0) {
                if (tie[x - 1][y] != 1) {
                    tie[x - 1][y] = 1;
                    listpoint.add((x - 1) * 6 + y);
                    count++;
                    if (count == 9) {
                        return true;
                    }
                }
            }
        }
        if ((x - 1) >= 0 && (y - 1) >= 0) {
            if (tieall[x - 1][y - 1] != 1) {
                listpointall.add((x - 1) * 6 + y - 1);
                tieall[x - 1][y - 1] = 1;
            }
            if ((Integer) imagelist.get((x - 1) * 6 + y - 1).getTag() == 0) {
                if (tie[x - 1][y - 1] != 1) {
                    tie[x - 1][y - 1] = 1;
                    listpoint.add((x - 1) * 6 + y - 1);
                    count++;
                    if (count == 9) {
                        return true;
                    }
                }
            }
        }
        // Returns false when fewer than nine empty cells were found around this cell; count
        // carries over to the next call.
        return false;
    }
}
