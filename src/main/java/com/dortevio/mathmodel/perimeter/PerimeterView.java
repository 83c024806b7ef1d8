/*
 * Shows a perimeter exercise. setPath stores a data file path and runs init, which parses the file
 * with PerimeterParser and converts each side's start point and length from dp to pixels. init
 * then inflates a layout from the external resource package, fills its hint texts and adds a
 * PerimeterDrawView to a frame in it with mode 0. Two buttons hand the same sides back to that
 * view with modes 1 and 2. The constructors only resolve the resource package, so nothing appears
 * until setPath is called, and each failed step in init returns early, leaving the view partly
 * built.
 */
package com.dortevio.mathmodel.perimeter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.Utils;
import com.dortevio.mathmodel.parser.PerimeterParser;

public class PerimeterView extends LinearLayout {
    private final String TAG = "PERIMETERVIEWTAG";
    /**
     * Caller's context, used for dp conversion and for creating the drawing view; layouts are
     * inflated through resContext instead.
     */
    private Context context = null;
    private Context resContext;
    private Resources res;
    private PerimeterParser parser = null;
    private PerimeterParser.OverView overView = null;
    private String path = null;

    private TextView lTextView = null;
    private TextView rTextView = null;
    private Button btn_escButton = null;
    private Button btn_playButton = null;
    private PerimeterDrawView drawView = null;
    private SparseArray<String> textSparseArray;

    public PerimeterView(Context context) {
        super(context);
        this.context = context;
        try {
            // Resources and layouts come from the separate "com.dortevio.res" package. If that
            // package is missing, the exception is only printed and resContext and res stay null.
            resContext = context.createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);
            res = resContext.getResources();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public PerimeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        try {
            resContext = context.createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);
            res = resContext.getResources();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public PerimeterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        try {
            resContext = context.createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);
            res = resContext.getResources();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only from setPath, and each early return leaves the view at the stage it reached.
     * Without the resource package nothing happens. A failed parse or a missing overview means no
     * layout. Missing texts mean the sides are converted but no layout is inflated.
     */
    private void init() {
        if (resContext == null) {
            return;
        }
        parser = new PerimeterParser(path);
        if (!parser.readSucces()) {
            return;
        }

        this.overView = parser.getOverView();
        if (this.overView == null) {
            return;
        }

        // Converts in place on the parser's own Side objects, so the drawing view later receives
        // pixel values; a new parser is created on each init, so values are never converted twice.
        int size = this.overView.sides.size();
        for (int i = 0; i < size; i++) {
            PerimeterParser.Side side = this.overView.sides.get(i);
            side.startOx = Utils.dip2px(context, side.startOx);
            side.startOy = Utils.dip2px(context, side.startOy);
            side.abstractSideLen = Utils.dip2px(context, side.abstractSideLen);
        }

        this.textSparseArray = parser.getTexts();
        if (this.textSparseArray == null) {
            return;
        }

        // Inflated without a parent and then added, so each setPath call that gets this far adds
        // another copy of the layout.
        View root = LayoutInflater.from(resContext).inflate(R.id.GearLoadingRenderer, null);
        this.addView(root);

        lTextView = (TextView) this.findViewById(R.id.perimeter_lText);
        String text = textSparseArray.get(this.overView.lHintId);
        if (text != null && !text.isEmpty()) {
            // Replaces every semicolon with a newline, so a multi-line hint can be stored as one
            // text entry.
            text = text.replace((char)59, (char)10);
            lTextView.setText(text);
        }

        // The right-hand hint is filled only when rHintType is 0; for any other value rTextView
        // stays null and the right text keeps its inflated content.
        if(this.overView.rHintType == 0) {
            rTextView = (TextView) this.findViewById(R.dimen.design_fab_border_width);
            text = textSparseArray.get(this.overView.rHintId);
            if (text != null && !text.isEmpty()) {
                text = text.replace((char)59, (char)10);
                rTextView.setText(text);
            }
        }

        drawView = new PerimeterDrawView(context);
        FrameLayout frameLayout = (FrameLayout) this.findViewById(R.dimen.base_knowledge_point_width);
        frameLayout.addView(drawView);
        // Mode 0 is the first drawing; the click handlers below repeat the same pair of calls on
        // the same converted sides with modes 1 and 2.
        drawView.setSideValues(this.overView.sides, 0);
        drawView.setParse(parser);

        btn_playButton = (Button) this.findViewById(io.noties.markwon.R.dimen.abc_dialog_list_padding_top_no_title);
        btn_playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                drawView.setSideValues(overView.sides, 1);
                drawView.setParse(parser);
            }
        });

        btn_escButton = (Button) this.findViewById(io.noties.markwon.R.dimen.abc_dialog_list_padding_bottom_no_buttons);
        btn_escButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                drawView.setSideValues(overView.sides, 2);
                drawView.setParse(parser);
            }
        });
    }

    /**
     * The only caller of init, so the view stays empty until this runs.
     */
    public void setPath(String path) {
        this.path = path;
        this.init();
    }

}
