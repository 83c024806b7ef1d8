/*
 * Builds a math keypad inside a FrameLayout once its measured size is known: a global-layout
 * callback captures the width and height, and initLay then places every key by hand, using margins
 * computed from that size. Two panels share the space. num_lay holds the main key grid, and
 * tag_lay holds a category list, a scrolling grid of the selected category's keys and a column of
 * delete, back and complete keys. The TagMore key hides num_lay and shows tag_lay, TagBack does
 * the reverse, and picking a category calls load to rebuild the grid. Every other key press is
 * passed as its tag string to the registered IkeyBoarHandler.
 */
package com.dortevio.keyboardlib.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortevio.keyboardlib.model.KeyModel;
import com.dortevio.keyboardlib.model.NormalKeyModel;
import com.dortevio.keyboardlib.tools.Constant;
import com.dortevio.keyboardlib.tools.KeyCode;
import com.dortevio.knowledge.R;

import java.util.ArrayList;

/**
 * @description: 键盘界面
 */

public class TidyMathKeyBoarView extends FrameLayout {


    /**
     * //删除、切换键盘、完成
     */
    private FrameLayout num_lay;

    /**
     * Second panel, hidden until the TagMore key is pressed; it holds the category list, the
     * scrolling key grid and the delete, back and complete column.
     */
    private FrameLayout tag_lay;
    /**
     * Content of scrollView; load empties it and refills it with the selected category's keys.
     */
    private FrameLayout tagFrameLay;
    /**
     * Horizontal inset of the separator lines, set in initLay and reused by load, so load relies
     * on initLay having run first.
     */
    private int liner;
    /**
     * Width of one cell in the two-column category grid, which is half the width of the scrolling
     * area.
     */
    private int tag_width;
    private KeyVied nextView;
    /**
     * Scroll view around tagFrameLay; load scrolls it back to the top on each category change.
     */
    ScrollView scrollView;

    /**
     * Receives key tags; while it is null, presses can only switch panels or categories.
     */
    private IkeyBoarHandler mKeyBoarHandler;


    /**
     * 显示高
     */
    private int show_height;

    /**
     * Width of one main key; the category labels and the action column in the second panel reuse
     * it.
     */
    private int show_width;

    private ImageView normalhidebt, keybt;

    private boolean isLandscape = false;

    /**
     * Category labels in GetClassifyList order, so a label's index matches the index load
     * receives; cleared on every rebuild so that stale labels are not recoloured.
     */
    private ArrayList<TextView> typeTextView = new ArrayList<>();

    /**
     * True while a layout listener is registered, so repeated init calls keep at most one listener
     * waiting.
     */
    private boolean layoutListenerPending = false;

    public TidyMathKeyBoarView(Context context) {
        super(context);
        init();
    }

    public TidyMathKeyBoarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TidyMathKeyBoarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Size captured on the first layout where both values are nonzero. Until then they stay 0,
     * which setVisibility treats as a sign that the keys are not built yet. Once set they are not
     * refreshed, so later size changes do not rebuild the keys.
     */
    int maxw = 0, maxh = 0;

    /**
     * 初始化的键盘的大小
     */
    private void init() {

        if (layoutListenerPending) {
            return;
        }
        layoutListenerPending = true;
        ViewTreeObserver vto = getViewTreeObserver();
        //layout绘制完成后的监听
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so each init call triggers at most one build rather
                // than a build on every layout pass.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                layoutListenerPending = false;
                //获取控件的高度
                maxw = getWidth();
                maxh = getHeight();
                // A zero size means there is nothing to lay out yet; because the listener is
                // already gone, the build waits until setVisibility calls init again.
                if (maxw == 0 || maxh == 0) {
                    return;
                }
                initLay();

            }
        });

    }


    /**
     * 初始化界面内容 塞控件存放到单独的布局里
     */
    private void initLay() {

        /**
         * 0-9
         * 删除、切换键盘、完成
         */
        if (num_lay == null) {
            // The container is created only on the first build; later builds reuse it and just
            // clear its children.
            addView(num_lay = new FrameLayout(getContext()));
            LayoutParams numlr = (LayoutParams) num_lay.getLayoutParams();
            numlr.width = LayoutParams.WRAP_CONTENT;
            numlr.height = LayoutParams.WRAP_CONTENT;
            numlr.gravity = Gravity.CENTER;
        }

        // Clearing before refilling keeps a rebuild from stacking a second set of keys on top of
        // the first.
        num_lay.removeAllViews();


        /**
         * 显示分类层
         */
        if (tag_lay == null) {
            addView(tag_lay = new FrameLayout(getContext()));
            LayoutParams taglr = (LayoutParams) tag_lay.getLayoutParams();
            taglr.width = LayoutParams.WRAP_CONTENT;
            taglr.height = LayoutParams.WRAP_CONTENT;
            taglr.gravity = Gravity.CENTER;
        }
        tag_lay.removeAllViews();
        typeTextView.clear();
        // The second panel starts hidden, so each rebuild opens on the main keys.
        tag_lay.setVisibility(GONE);

        int lr_width = 30;
        int mc_width = 10;//中间距离
        int l_num = 4;//列的数量
        // Width left for the 4 key columns after 30 on each side and two gaps of 10; with maxw
        // 1080 this is 1000, so show_width is 250.
        int l_width = maxw - lr_width * 2 - mc_width * 2;

        show_width = l_width / l_num;//0-9、删除、切换键盘、完成每个的宽度

        int h_num = 4;//行的数量
        int tb_height = 30;//上下边的距离
        int c_height = 10;//中间距离
        // Height left for the 4 rows after 30 at top and bottom and 10 between each pair of rows;
        // with maxh 600 this is 510, so show_height is 127 after integer division.
        int h_height = maxh - tb_height * 2 - (h_num - 1) * c_height;
        show_height = h_height / h_num;//0-9、删除、切换键盘、完成每个的高度

        ArrayList<KeyModel.KeyCodeData> normalList = NormalKeyModel.GetTidyMathList();

        for (int i = 0; i < normalList.size(); i++) {
            KeyModel.KeyCodeData keyCodeData = normalList.get(i);
            KeyVied keyVied = new KeyVied(getContext());
            keyVied.setText(keyCodeData.Tag, Constant.KeyBoarNumber);
            keyVied.setTag(keyCodeData.Tag);
            // Keys fill column by column: i / 4 picks the column and i % 4 picks the row. With the
            // example sizes, index 5 sits in column 1, row 1, with leftMargin 250 + 10 = 260 and
            // topMargin 127 + 10 = 137.
            int t = i / l_num;//列
            int d = i % l_num;//行

            num_lay.addView(keyVied);

            LayoutParams layoutParams = (LayoutParams) keyVied.getLayoutParams();
            layoutParams.width = show_width;
            // The complete key spans two rows plus the gap between them, 2 * 127 + 10 = 264 high
            // in the example.
            int f = (keyCodeData.Tag.equals(KeyCode.TagComp) ? 2 : 1);
            layoutParams.height = show_height * f + ((f - 1) * c_height);
            if (d != 0)
                layoutParams.topMargin = show_height * d + d * c_height;
            if (t != 0)
                layoutParams.leftMargin = show_width * t + t * mc_width;

            keyVied.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    // TagMore only swaps the panels here and is never passed to the handler.
                    if (tag.equals(KeyCode.NormalSymbol.TagMore)) {
                        tag_lay.setVisibility(View.VISIBLE);
                        num_lay.setVisibility(View.GONE);
                    } else {
                        if (mKeyBoarHandler != null) {
                            mKeyBoarHandler.PressKeyCode(tag);
                        }
                    }
                }
            });
        }

        ArrayList<KeyModel.KeyCodeData> list = NormalKeyModel.GetClassifyList();

        int tagc = 20;//分类的中间的距离
        liner = 20;//各个分类之间横向距离

        int tagAllheight = maxh - tb_height * 2;
        // Width of the scrolling grid between the category column and the action column, which are
        // each show_width wide with 20 gaps. With maxw 1080 and show_width 250 this is 1080 - 40 -
        // 500 - 60 = 480, so tag_width is 240.
        int tagAllwidth = maxw - tagc * 2 - show_width * 2 - lr_width * 2;

        /**
         * 分类布局
         */
        tag_width = (int) (tagAllwidth * 0.5);//每组宽度

        ScrollView tagscrollView = new ScrollView(getContext());

        tag_lay.addView(tagscrollView);//不摁左面的按钮不显示

        FrameLayout Lay = new FrameLayout(getContext());

        tagscrollView.addView(Lay);

        tagscrollView.setBackgroundResource(R.drawable.normaltag_bg);

        LayoutParams tagLaypar = (LayoutParams) tagscrollView.getLayoutParams();
        // The category list gets the full inner height, maxh minus the top and bottom margins, and
        // scrolls inside it.
        tagLaypar.height = tagAllheight;

        String color = "#b8bfc9";

        for (int j = 0; j < list.size(); j++) {
            KeyModel.KeyCodeData model = list.get(j);

            TextView textView = new TextView(getContext());
            textView.setTextSize(22);
            textView.setTextColor(Color.parseColor("#000000"));
            textView.setText(model.Tag);
            // The tag is the Integer index rather than the label text, because the click handler
            // passes it to load to select the matching tagAry.
            textView.setTag(j);
            typeTextView.add(textView);

            textView.setGravity(Gravity.CENTER);
            Lay.addView(textView);

            LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
            layoutParams.width = show_width;
            layoutParams.height = show_height;
            // Labels stack with no gap, each show_height tall; the separator under label j sits at
            // (j + 1) * show_height, inset by liner on both sides.
            layoutParams.topMargin = show_height * j;


            FrameLayout line = new FrameLayout(getContext());
            line.setBackgroundColor(Color.parseColor(color));
            Lay.addView(line);

            LayoutParams linepar = (LayoutParams) line.getLayoutParams();
            linepar.width = show_width - liner * 2;
            linepar.height = 1;
            linepar.topMargin = (j + 1) * show_height;
            linepar.leftMargin = liner;

            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    load(index);
                }

            });
        }


        /**
         * 更多
         */
        scrollView = new ScrollView(getContext());

        tag_lay.addView(scrollView);//不摁左面的按钮不显示

        tagFrameLay = new FrameLayout(getContext());

        scrollView.addView(tagFrameLay);

        LayoutParams tagfl = (LayoutParams) scrollView.getLayoutParams();
        tagfl.width = tagAllwidth;
        tagfl.height = tagAllheight;
        // The grid starts right after the category column plus one tagc gap.
        tagfl.leftMargin = show_width + tagc;
        scrollView.setBackgroundResource(R.drawable.normal_moretag_bg);

        int btc = 10;//按钮之间距离


        ArrayList<KeyModel.KeyCodeData> btList = new ArrayList<>();
        btList.add(new KeyModel.KeyCodeData(KeyCode.TagDel));
        btList.add(new KeyModel.KeyCodeData(KeyCode.TagBack));
        // Action keys for the second panel, from top to bottom: delete, back, complete.
        btList.add(new KeyModel.KeyCodeData(KeyCode.TagComp));


        for (int f = 0; f < btList.size(); f++) {

            KeyVied tagdelVied = new KeyVied(getContext());

            KeyModel.KeyCodeData del = btList.get(f);

            tagdelVied.setText(del.Tag, Constant.KeyBoarNumberMoer);

            tagdelVied.setTag(del.Tag);

            tag_lay.addView(tagdelVied);

            LayoutParams delFl = (LayoutParams) tagdelVied.getLayoutParams();

            // Keys are stacked with a gap of 10, so in the example index 2 starts at 2 * (127 +
            // 10) = 274; complete gets double height, as on the main grid.
            delFl.topMargin = (show_height + btc) * f;

            int k = del.Tag.equals(KeyCode.TagComp) ? 2 : 1;

            delFl.height = show_height * k + ((k - 1) * c_height);

            delFl.width = show_width;

            // Placed after the category column, the scrolling area and two tagc gaps, so the three
            // columns together span maxw - 60, which matches the 30 side margins.
            delFl.leftMargin = show_width + tagAllwidth + tagc * 2;

            tagdelVied.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    // TagBack returns to the main keys here; delete and complete go to the
                    // handler.
                    if (tag.equals(KeyCode.TagBack)) {
                        tag_lay.setVisibility(View.GONE);
                        num_lay.setVisibility(View.VISIBLE);
                    } else {
                        if (mKeyBoarHandler != null) {
                            mKeyBoarHandler.PressKeyCode(tag);
                        }
                    }
                }
            });
        }

        // The second panel opens on the first category.
        load(0);

    }


    /**
     * 加载按钮
     */
    private void load(int index) {
        // ArrayList.get throws if index is outside the classify list; initLay passes 0, and
        // category clicks pass their own list index.
        ArrayList<KeyModel.KeyCodeData> tagList = NormalKeyModel.GetClassifyList();

        ArrayList<KeyModel.KeyCodeData> ary = tagList.get(index).tagAry;

        // The selected label turns white and every other label black, so exactly one category
        // looks active.
        for (int i = 0; i < typeTextView.size(); i++) {
            TextView textView = typeTextView.get(i);
            if (i == index) {
                textView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                textView.setTextColor(Color.parseColor("#000000"));
            }
        }

        int vnum = 2;//每行多少个

        String color1 = "#f5f5f5";

        // Old keys and lines are removed before the new category is drawn, and the scroll position
        // resets so the new grid starts at its first row.
        tagFrameLay.removeAllViews();

        scrollView.scrollTo(0, 0);


        for (int i = 0; i < ary.size(); i++) {
            KeyModel.KeyCodeData model = ary.get(i);

            TextView textView = new TextView(getContext());
            textView.setTextSize(22);

            textView.setTextColor(Color.parseColor("#000000"));
            ColorStateList colorStateList = getContext().getResources().getColorStateList(R.color.digital_text_color);
            // The colour state list replaces the plain black set just above, so the text colour
            // follows the key's state.
            textView.setTextColor(colorStateList);

            textView.setText(model.Tag);
            textView.setTag(model.Tag);

            textView.setGravity(Gravity.CENTER);
            tagFrameLay.addView(textView);

            // Here the grid fills row by row: i / 2 is the row and i % 2 the column. With
            // tag_width 240 and show_height 127, index 3 lands at row 1, column 1, with leftMargin
            // 240 and topMargin 127.
            int t = i / vnum;//竖
            int d = i % vnum;//X

            LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
            layoutParams.width = tag_width;
            layoutParams.height = show_height;
            layoutParams.leftMargin = tag_width * d;
            layoutParams.topMargin = show_height * t;


            /**
             * 底下线
             */
            if (t != (ary.size() - 1) / vnum) {
                // A horizontal separator goes under every row except the last, which is row (size
                // - 1) / 2; with 5 keys the last row is 2, so only index 4 gets none. Left-column
                // lines start liner in from the edge, and every line is tag_width - liner wide.
                FrameLayout line = new FrameLayout(getContext());
                line.setBackgroundColor(Color.parseColor(color1));
                tagFrameLay.addView(line);

                LayoutParams linepar = (LayoutParams) line.getLayoutParams();
                linepar.width = tag_width - liner;
                linepar.height = 1;
                linepar.topMargin = (t + 1) * show_height;
                if (d == 0) {
                    linepar.leftMargin = tag_width * d + liner;
                } else {
                    linepar.leftMargin = tag_width * d;
                }
            }

            /**
             * 竖线
             */
            if (d != vnum - 1 && t != ary.size() / vnum) {
                // A vertical divider is drawn only for left-column keys outside row size / 2. With
                // 5 keys this excludes index 4, which is alone on row 2; with 4 keys row 2 is
                // empty, so both left keys get one.
                FrameLayout vline = new FrameLayout(getContext());
                vline.setBackgroundColor(Color.parseColor(color1));
                tagFrameLay.addView(vline);

                LayoutParams vlinepar = (LayoutParams) vline.getLayoutParams();
                vlinepar.width = 1;
                vlinepar.height = show_height;
                vlinepar.topMargin = show_height * t;
                vlinepar.leftMargin = (d + 1) * tag_width;
            }

            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Category keys send their label text as the key code.
                    if (mKeyBoarHandler != null) {
                        String tag = (String) v.getTag();
                        mKeyBoarHandler.PressKeyCode(tag);
                    }
                }
            });
        }
    }


    public static int KeyBoardHeight = 0;

    public void updateShowTag(int act) {


    }

    public void isShowNext(boolean isShow) {

    }

    /**
     * Only one handler is kept; each call replaces the previous one.
     */
    public void addKeyBoarHandler(IkeyBoarHandler eve) {
        mKeyBoarHandler = eve;

    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any visibility change made before a nonzero size has been captured re-arms the layout
        // listener, so the keys are built once the view has a real size.
        if (maxw == 0 || maxh == 0) {
            init();
        }
    }
}
