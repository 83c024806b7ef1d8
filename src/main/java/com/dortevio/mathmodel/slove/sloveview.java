/*
 * Shows a step-by-step mixing animation in which one bottle tilts, pours into another and returns
 * upright, with bottle contents, weights and tips driven by data parsed from a file. Setting the
 * path inflates a layout from a separate resource package, wires the buttons, parses the file into
 * text, image, cup and process tables, and loads process 0. A Handler then runs a three-phase loop
 * (tilt, pour, return) by posting messages to itself. After each return it shows that process's
 * tip, moves to the next process and waits before pouring again. The buttons stop, resume or
 * restart this loop, and the fields level, state, watercount and currentproess carry its progress
 * between messages.
 */
package com.dortevio.mathmodel.slove;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.Utils;
import com.dortevio.mathmodel.parser.ConsistencyParser;

import java.util.ArrayList;

/**
 * Nothing is inflated or parsed until setPath runs.
 */
public class sloveview extends LinearLayout {
    private final String TAG="sloveview";
    private String path;
    private ConsistencyParser consistencyParser;
    private ConsistencyParser.OverView overView;
    private SparseArray<String> textSparseArray;
    private SparseArray<Bitmap> imgSparseArray;
    private SparseArray<ConsistencyParser.Cup> cupArray;
    private ArrayList<ConsistencyParser.AnimProcess> processeList;
    private TextView bottle_texta_left;
    private TextView bottle_textb_left;
    private TextView solutetext;
    private TextView solventtext;
    private TextView text_density_a;
    private TextView text_density_b;
    private ImageButton start;
    private ImageButton pause;
    private TextView text_exp;
    private ImageView image_exp;
    private TextView text_weight_a;
    private TextView text_weight_b;
    private ImageView waterflow;
    private FrameLayout bottleaLayout;
    private UponRotateImageView bottlea;
    private UponRotateImageView rotateImageView;
    private FrameLayout rotateLayout;
    private Button button_change;
    private FrameLayout smallaLayout;
    private FrameLayout smallbLayout;
    private UponRotateImageView bottole_smalla;
    private UponRotateImageView bottole_smallb;
    /**
     * Pour frame counter from 0 to 5; it indexes waterId and sets the fraction of the pour that
     * setBottleWater applies.
     */
    private int watercount=0;
    private Context resContext;
    private Resources res;
    /**
     * Rotation in degrees applied to the pouring bottle's layout: 360 is upright, and the tilt
     * phase lowers it in steps of 3 until it drops below 270.
     */
    private int level=360;
    /**
     * Phase of the CHANGIMAGE loop: 0 tilting, 1 pouring, 2 returning upright.
     */
    private int state=0;
    /**
     * Scaled fill values for cups 0 and 1 of the current process, set by setProcesseState;
     * setBottleWater interpolates from them.
     */
    private int weighta;
    private int weightb;
    private float persenta;
    private float persentb;
    private boolean isStart=false;
    /**
     * Upright margins of the pouring bottle, captured on the first tilt tick; 0 means not yet
     * captured, and the pause button checks for that before restoring them.
     */
    private int bottlebx=0;
    private int bottleby=0;
    private boolean isFirst=true;
    /**
     * Index into processeList of the process being shown; the loop ends when it reaches
     * processCount-1.
     */
    private int currentproess=0;
    private int processCount;
    /**
     * Seconds a tip stays up before the next pour, taken from the loaded process's tipTime.
     */
    private int delaytime=0;
    /**
     * While a tip runs this holds the timestamp when it appeared; while stopped it holds the
     * milliseconds already shown. The start and stop handlers switch between the two.
     */
    private long tiptime=0;

    private Context context;
    public sloveview(Context context) {
        super(context);
        this.context=context;
        try {
            // If the resource package is missing, resContext and res stay null, and init() builds
            // nothing.
            resContext=context.createPackageContext("com.dortevio.res",Context.CONTEXT_IGNORE_SECURITY);
            res=resContext.getResources();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same setup as the one-argument constructor, used when the view is inflated from XML.
     */
    public sloveview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        try {
            resContext=context.createPackageContext("com.dortevio.res",Context.CONTEXT_IGNORE_SECURITY);
            res=resContext.getResources();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Order matters: views must be found before listeners that use them are set and before setText
     * and setProcesseState write into them, and the parser results must be read before either
     * call.
     */
    private void init()
    {
        if (resContext == null) {
            return;
        }
        View view=LayoutInflater.from(resContext).inflate(res.getLayout(R.id.FixedFront),null);
        addView(view);
        findView();
        setListening();

        consistencyParser=new ConsistencyParser(path);
        overView=consistencyParser.getOverView();
        textSparseArray=consistencyParser.getTexts();
        imgSparseArray=consistencyParser.getImgs();
        processeList=consistencyParser.getProcesses();
        cupArray=consistencyParser.getRoles();
        // processCount comes from the overview, not from processeList.size(); setProcesseState and
        // the handler bound their indexes by it.
        processCount=overView.processCount;

        setText();
        setProcesseState(currentproess);
    }

    /**
     * The path is stored before init so the parser reads it.
     */
    public void setPath(String path) {
        this.path = path;
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A running animation is stopped through the start button's own handler so that, if a tip
        // is showing, its elapsed time is saved into tiptime.
        if(isStart&&start!=null) {
            start.callOnClick();
        }
        // Dropping every pending message stops the self-posting loop from touching views after
        // detachment.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * Binds the views in the inflated layout and adds four UponRotateImageView instances into
     * their frame containers: two large bottles given a shape bitmap, and two small ones flagged
     * with setIsSmall. rotateImageView sits in rotateLayout, the container the handler tilts and
     * moves.
     */
    private void findView()
    {
        bottle_texta_left= (TextView) findViewById(io.noties.markwon.R.dimen.abc_control_corner_material);
        bottle_textb_left= (TextView) findViewById(io.noties.markwon.R.dimen.abc_control_inset_material);
        solventtext=(TextView) findViewById(R.dimen.design_snackbar_elevation);
        solutetext=(TextView) findViewById(R.dimen.design_snackbar_action_inline_max_width);
        text_density_a= (TextView) findViewById(R.dimen.dialog_msg_bottom);
        text_density_b= (TextView) findViewById(R.dimen.dialog_msg_left);
        start= (ImageButton) findViewById(R.dimen.design_snackbar_extra_spacing_horizontal);
        pause=(ImageButton) findViewById(R.dimen.custom_fill_txjsq_h);
        text_exp= (TextView) findViewById(R.dimen.dialog_msg_right);
        image_exp=(ImageView) findViewById(2131165313);
        text_weight_a=(TextView) findViewById(R.dimen.dialog_msg_top);
        text_weight_b=(TextView) findViewById(R.dimen.dialog_single_btn_height);
        waterflow=(ImageView) findViewById(R.dimen.dp13);
        bottleaLayout=(FrameLayout) findViewById(io.noties.markwon.R.dimen.abc_control_padding_material);
        bottlea=new UponRotateImageView(context);
        bottlea.setImageDrawable(resContext.getResources().getDrawable(R.color.bubblingcolor));
        bottlea.setBitmap(res,R.color.shapecolor);
        bottleaLayout.addView(bottlea);

        rotateLayout=(FrameLayout) findViewById(io.noties.markwon.R.dimen.abc_action_bar_overflow_padding_start_material);
        rotateImageView=new UponRotateImageView(context);
        rotateImageView.setImageDrawable(resContext.getResources().getDrawable(R.color.bubblingcolor));
        rotateImageView.setBitmap(res,R.color.shapemixcolor);
        rotateLayout.addView(rotateImageView);

        button_change=(Button) findViewById(io.noties.markwon.R.dimen.abc_dialog_padding_top_material);
        // Called here, after bottlea exists, so the label reflects its initial mix flag.
        setButtonChangeText();

        smallaLayout=(FrameLayout) findViewById(io.noties.markwon.R.dimen.abc_dialog_fixed_height_major);
        bottole_smalla=new UponRotateImageView((context));
        bottole_smalla.setImageDrawable(resContext.getResources().getDrawable(R.color.cupcolor));
        bottole_smalla.setIsSmall(true);
        smallaLayout.addView(bottole_smalla);

        smallbLayout=(FrameLayout) findViewById(io.noties.markwon.R.dimen.abc_dialog_fixed_height_minor);
        bottole_smallb=new UponRotateImageView((context));
        bottole_smallb.setImageDrawable(resContext.getResources().getDrawable(R.color.cupshapecolor));
        bottole_smallb.setIsSmall(true);
        smallbLayout.addView(bottole_smallb);
    }
    private void setListening()
    {
        // Start toggles between running and stopped; the button background shows which.
        start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            if(!isStart) {
                isStart=true;
                start.setBackground(resContext.getResources().getDrawable(R.color.rejectedcolour));
                if(image_exp.getVisibility()==VISIBLE||text_exp.getVisibility()==VISIBLE)
                {
                   // Resuming during a tip: tiptime holds the milliseconds already shown, so the
                   // remaining wait is delaytime seconds minus that. For example, delaytime 3 with
                   // 1200 ms already shown gives a 1800 ms delay.
                   handler.sendEmptyMessageDelayed(DISMISS,delaytime*1000L-tiptime);
                   // Turning elapsed time back into a timestamp (now minus elapsed) lets a later
                   // stop compute the total time shown, as if the tip had never been interrupted.
                   tiptime=System.currentTimeMillis()-tiptime;
                }
                else {
                    // With no tip visible the loop resumes at once from the current state and
                    // level.
                    handler.sendEmptyMessage(CHANGIMAGE);
                }
            }
            else
            {
                isStart=false;
                start.setBackground(resContext.getResources().getDrawable(R.color.rejectioncolour));
                handler.removeMessages(CHANGIMAGE);
                handler.removeMessages(DISMISS);
                if(image_exp.getVisibility()==VISIBLE||text_exp.getVisibility()==VISIBLE)
                {
                    // tiptime turns from the tip's start timestamp into the milliseconds elapsed
                    // since then. The next start subtracts that from the tip's duration for the
                    // DISMISS delay.
                    tiptime=System.currentTimeMillis()-tiptime;
                }
            }
            }
        });
        // Restarts the run from the beginning: clears messages, resets phase, angle and position,
        // reloads process 0, hides tips and water, swaps back to the start button and starts the
        // loop again.
        pause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeMessages(CHANGIMAGE);
                handler.removeMessages(DISMISS);
                isStart=false;
                start.setBackground(resContext.getResources().getDrawable(R.color.rejectioncolour));
                state=0;
                watercount=0;
                level=360;
                rotateLayout.setRotation(level);
                // Margins are restored only once the first tilt tick has recorded them; before
                // that the bottle has not moved.
                if(bottlebx!=0&&bottleby!=0) {
                    RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lparam.leftMargin = bottlebx;
                    lparam.topMargin = bottleby;
                    rotateLayout.setLayoutParams(lparam);
                }
                currentproess=0;
                setProcesseState(currentproess);
                image_exp.setVisibility(View.INVISIBLE);
                text_exp.setVisibility(View.INVISIBLE);
                waterflow.setVisibility(View.INVISIBLE);
                pause.setVisibility(GONE);
                start.setVisibility(VISIBLE);
                isStart=true;
                start.setBackground(resContext.getResources().getDrawable(R.color.rejectedcolour));
                // Both tips were hidden just above, so this takes the else branch and the loop
                // restarts immediately.
                if(image_exp.getVisibility()==VISIBLE||text_exp.getVisibility()==VISIBLE)
                {
                    handler.sendEmptyMessageDelayed(DISMISS,tiptime);
                }
                else {
                    handler.sendEmptyMessage(CHANGIMAGE);
                }
            }
        });
        // Toggles the mix flag on both large bottles together so they stay in the same mode, then
        // refreshes the label and redraws.
        button_change.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bottlea.getIsMix()) {
                    bottlea.setIsMix(false);
                    rotateImageView.setIsMix(false);
                }
                else {
                    bottlea.setIsMix(true);
                    rotateImageView.setIsMix(true);
                }
                setButtonChangeText();
                bottlea.invalidate();
                rotateImageView.invalidate();
            }
        });
    }
    private void setButtonChangeText()
    {
        // The null check covers calls made before findView creates bottlea.
        if(bottlea!=null) {
            if (bottlea.getIsMix()) {
                button_change.setText(resContext.getString(com.google.android.material.R.integer.mtrl_tab_indicator_anim_duration_ms));
            } else {
                button_change.setText(resContext.getString(com.google.android.material.R.integer.mtrl_chip_anim_duration));
            }
        }
    }
    private void setText()
    {
        // cupArray is a SparseArray keyed by cup id, so get(1) and get(2) are lookups by key, not
        // by position; the size check only guards against fewer than two entries. Names and tip
        // texts are resolved through textSparseArray by their ids.
        if(cupArray.size()>=2) {
            bottle_texta_left.setText(textSparseArray.get(cupArray.get(1).nameId));
            bottle_textb_left.setText(textSparseArray.get(cupArray.get(2).nameId));
            solventtext.setText(textSparseArray.get(overView.solventNameId));
            solutetext.setText(textSparseArray.get(overView.soluteNameId));
            text_density_a.setText(textSparseArray.get(cupArray.get(1).tipContent));
            text_density_b.setText(textSparseArray.get(cupArray.get(2).tipContent));
        }
    }
    /**
     * Loads a process's data into the four bottles and the weight labels. The guard checks
     * currentproess rather than the argument; every call passes currentproess, so the two agree.
     */
    private void setProcesseState(int proessindex)
    {
        if(currentproess>processCount-1) {
            return;
        }
        ConsistencyParser.AnimProcess animProcess=processeList.get(proessindex);
        // Integer math: bottomPercent as a percentage of capacity, scaled to 80. For bottomPercent
        // 30 and capacity 200: 3000/200 is 15, times 80 is 1200, over 100 is 12. Each division
        // truncates, and a capacity of 0 throws ArithmeticException.
        weighta=animProcess.cups.get(0).bottomPercent*100/overView.capacity*80/100;
        // topPercent on a 0 to 100 scale becomes a fraction, e.g. 45 becomes 0.45.
        persenta=(float)animProcess.cups.get(0).topPercent/100.0f;
        weightb=animProcess.cups.get(1).bottomPercent*100/overView.capacity*80/100;
        persentb=(float)animProcess.cups.get(1).topPercent/100.0f;

        bottlea.setPara(weighta,persenta);
        bottlea.setisShowPer(animProcess.cups.get(0).topTag, animProcess.cups.get(0).midTag);
        rotateImageView.setPara(weightb,persentb);
        rotateImageView.setisShowPer(animProcess.cups.get(1).topTag, animProcess.cups.get(1).midTag);
        bottlea.invalidate();
        rotateImageView.invalidate();
        // The small bottles get the same values so both pairs of views match.
        bottole_smalla.setPara(weighta,persenta);
        bottole_smallb.setPara(weightb,persentb);
        bottole_smalla.invalidate();
        bottole_smallb.invalidate();

        // delaytime now belongs to the process just loaded; the handler reads it right after this
        // call.
        delaytime=animProcess.tipTime;
        // A bottomTag of 0 shows the raw bottomPercent; any other tag hides it behind a question
        // mark.
        if(animProcess.cups.get(0).bottomTag==0)
        {
            text_weight_a.setText(String.valueOf(animProcess.cups.get(0).bottomPercent));
        }
        else
        {
            text_weight_a.setText("?");
        }
        if(animProcess.cups.get(1).bottomTag==0)
        {
            text_weight_b.setText(String.valueOf(animProcess.cups.get(1).bottomPercent));
        }
        else
        {
            text_weight_b.setText("?");
        }
    }
    /**
     * Moves cup 1's fill into cup 0 in fifths as watercount goes from 1 to 5. For weighta 12,
     * weightb 20 and watercount 2: wa is 12+40/5=20 and wb is 20-8=12; at 5 all 20 has moved.
     * Process currentproess+1 is read as the target, so that entry must exist.
     */
    private void setBottleWater(int watercount)
    {
        int wa=weighta+weightb*watercount/5;
        int wb=weightb-weightb*watercount/5;
        // pa moves linearly from persenta toward the next process's cup 0 topPercent; at
        // watercount 5 it equals that target.
        float pa=persenta-(persenta-(float) processeList.get(currentproess+1).cups.get(0).topPercent/100.0f)*watercount/5;
        bottlea.setPara(wa,pa);
        // The pouring bottle keeps its own percentage; only its weight drops.
        rotateImageView.setPara(wb,persentb);
        bottlea.invalidate();
        rotateImageView.invalidate();
        // The label interpolates between the current and next bottomPercent, e.g. a 30, b 50,
        // watercount 2 gives 20*2/5+30 = 38.
        if(processeList.get(currentproess+1).cups.get(0).bottomTag==0) {
            int a = processeList.get(currentproess).cups.get(0).bottomPercent;
            int b = processeList.get(currentproess + 1).cups.get(0).bottomPercent;
            text_weight_a.setText(String.valueOf((b - a) * watercount / 5 + a));
        }
    }
    private static final int CHANGIMAGE=1;
    private static final int DISMISS=2;
    /**
     * Five pour frames alternating two drawables; its length sets how many pour ticks run.
     */
    private int[] waterId={R.color.water,R.color.waterflow,R.color.water,R.color.waterflow,R.color.water};
    /**
     * Bound to the looper of the thread that creates the view, and posts to itself to step the
     * animation, so every view update here runs on that thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case CHANGIMAGE:
                    // Tilt phase: one tick every 100 ms, rotating 3 degrees and shifting the
                    // layout 4 dp up and left each time. From 360 it takes 31 ticks for level to
                    // reach 267 and end the phase.
                    if(state==0) {
                        rotateLayout.setRotation(level);
                        int x=rotateLayout.getLeft();
                        int y=rotateLayout.getTop();
                        // Only the first upright tick records the resting margins; later runs
                        // reuse them.
                        if(level==360&&isFirst) {
                            bottlebx=x;
                            bottleby=y;
                            isFirst=false;
                        }
                        RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        param.leftMargin=x-Utils.dip2px(context,4);
                        param.topMargin=y-Utils.dip2px(context,4);
                        rotateLayout.setLayoutParams(param);
                        level-=3;
                        if(level<270)
                        {
                            state=1;
                            waterflow.setVisibility(VISIBLE);
                        }
                        handler.sendEmptyMessageDelayed(CHANGIMAGE,100);
                    }
                    else if(state==1)
                    {
                        // Pour phase: one frame every 200 ms. The drawable is picked before
                        // watercount increments, so indexes 0 to 4 are used and setBottleWater
                        // sees 1 to 5.
                        waterflow.setBackgroundDrawable(res.getDrawable(waterId[watercount]));
                        watercount++;
                        setBottleWater(watercount);
                        // After the fifth frame the pour ends and watercount resets for the next
                        // process.
                        if(watercount>=waterId.length)
                        {
                            state=2;
                            waterflow.setVisibility(INVISIBLE);
                            watercount=0;
                        }
                        handler.sendEmptyMessageDelayed(CHANGIMAGE,200);
                    }
                    else if(state==2)
                    {
                        // Return phase mirrors the tilt, adding 3 degrees and 4 dp per tick from
                        // 267 until level passes 360.
                        rotateLayout.setRotation(level);
                        int x=rotateLayout.getLeft();
                        int y=rotateLayout.getTop();
                        RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        param.leftMargin=x+Utils.dip2px(context,4);
                        param.topMargin=y+Utils.dip2px(context,4);
                        rotateLayout.setLayoutParams(param);
                        level+=3;
                        if(level>360)
                        {
                            state=0;
                            // Position is reset to the recorded margins instead of relying on the
                            // shifts to cancel out, since the two phases run different tick counts
                            // (31 down, 32 back).
                            RelativeLayout.LayoutParams lparam=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                            lparam.leftMargin=bottlebx;
                            lparam.topMargin=bottleby;
                            rotateLayout.setLayoutParams(lparam);

                            //在这里检测是否有提示
                            if(processeList.get(currentproess).tipType==0)
                            {
                                // tipType 0 shows text and 1 shows an image, both looked up by
                                // tipId; other values show no tip.
                                String str=textSparseArray.get(processeList.get(currentproess).tipId);
                                text_exp.setVisibility(VISIBLE);
                                text_exp.setText(str);
                            }
                            else if(processeList.get(currentproess).tipType==1)
                            {

                                Bitmap bitmap=imgSparseArray.get(processeList.get(currentproess).tipId);
                                // Treats the bitmap's pixel size as dp and converts it, so the
                                // image grows with screen density.
                                bitmap=Bitmap.createScaledBitmap(bitmap,Utils.dip2px(context,bitmap.getWidth()),Utils.dip2px(context,bitmap.getHeight()),true);
                                image_exp.setVisibility(VISIBLE);
                                image_exp.setImageBitmap(bitmap);
                            }
                            // The index advances after the tip, so the tip belongs to the process
                            // just poured.
                            currentproess++;
                            // More pours remain: load the next process, wait delaytime seconds,
                            // then DISMISS restarts the loop. tiptime records when the wait began
                            // so a stop and resume can shorten it.
                            if(currentproess<processCount-1)
                            {
                                setProcesseState(currentproess);
                                int time=delaytime*1000;
                                handler.sendEmptyMessageDelayed(DISMISS,time);
                                tiptime=System.currentTimeMillis();
                            }
                            else
                            {
                                // Last process: no message is posted, so the loop stops here and
                                // the pause button, which restarts, replaces start.
                                start.setVisibility(GONE);
                                pause.setVisibility(VISIBLE);
                                setProcesseState(currentproess);
                            }
                        }
                        else {
                            handler.sendEmptyMessageDelayed(CHANGIMAGE, 100);
                        }
                    }
                    break;
                case DISMISS:
                    // Ending the tip wait hides both tips and resumes with a fresh tilt, since
                    // state is 0 at this point.
                    image_exp.setVisibility(View.INVISIBLE);
                    text_exp.setVisibility(View.INVISIBLE);
                    handler.sendEmptyMessage(CHANGIMAGE);
                    break;
            }
        }
    };
}
