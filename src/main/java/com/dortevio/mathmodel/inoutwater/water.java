/*
 * Animates a tank exercise from a parsed script: a left tank is filled by up to two faucets and
 * drained by up to two pipes into a right tank, with counters showing elapsed time. setPath loads
 * the script and builds the views. start() then plays the current step in one of three modes: a
 * fill time computed from the target level, fixed per-flow durations, or a cycle of alternating in
 * and out flows through loops(), loop(), inWater() and outWater(). One Handler sequences
 * everything with delayed messages: ends of flows, tips shown by pause(), the next step, the next
 * loop and pipe-image flicker. Levels are tank fractions carried between steps; restart() clears
 * them and the pending messages, then replays from the first step.
 */
package com.dortevio.mathmodel.inoutwater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.parser.InoutwaterParser;

import java.math.BigDecimal;
import java.util.ArrayList;

public class water extends LinearLayout {
	
	private final String TAG = "water";
	
	/**
	 * Handler message codes. PAUSEFEACET01+k and the 1..11 range cleared in restart() depend on
	 * these consecutive values, so PAUSEFEACET02 must stay PAUSEFEACET01+1.
	 */
	private final int NEXTPROCESS = 1;
	private final int PAUSE = 2;
	private final int INWATERCOMPLETE = 3;
	private final int OUTWATERCOMPLETE = 4;
	private final int PAUSEFEACET01 = 5;
	private final int PAUSEFEACET02 = 6;
	private final int NEXTLOOP = 7;
	private final int PIP01FLOW = 8;
	private final int PIP02FLOW = 9;
	private final int PIP01FLOWEND = 10;
	private final int PIP02FLOWEND = 11;
	
	private final int END = 12;
	
	/**
	 * Index into processeList of the step being played; NEXTPROCESS advances it and restart() sets
	 * it back to 0.
	 */
	private int currentProcesse = 0;
	/**
	 * Elapsed time shown so far by each faucet counter, slot 0 or 1. Each run animates from the
	 * stored value to that value plus the duration, so the counters keep counting across steps.
	 */
	private float[] feacetTime = new float[2];
	/**
	 * Same running totals for the two pipe (outflow) counters.
	 */
	private float[] pipTime = new float[2];
	/**
	 * Tank levels as fractions. A start level is where the next animation begins and a target
	 * level is where it ends; after each animation the start is set to the target, so the levels
	 * chain from step to step.
	 */
	float leftstartlevel = 0;
	float lefttargetlevel = 0;
	float rightstartlevel = 0;
	float rightargetlevel = 0;
	private Context context;
	private Context resContext;
	private Resources res;
	
	private boolean isStart = false;
	/**
	 * Per-loop rate and duration, filled by loops() from faucet i and loop key i+1; the arrays
	 * have four slots.
	 */
	private float[] loopspeed = new float[4];
	private int[] looptime = new int[4];
	/**
	 * loopCount is the faucet index in the current cycle; loopInCount and loopOutCount choose
	 * which inlet or outlet counter and pipe the next flow uses. All three return to 0 when
	 * loopCount wraps.
	 */
	private int loopCount = 0;
	private int loopInCount = 0;
	private int loopOutCount = 0;
	
	
	
	private InoutwaterParser.OverView overView;
	private ArrayList<InoutwaterParser.AnimProcess> processeList;
	private SparseArray<InoutwaterParser.Loop> loopSparseArray;
	private SparseArray<String> textSparseArray;
	private SparseArray<Bitmap> imgSparseArray;
	
	/**
	 * Script start and end levels as fractions; a zero denominator gives 0.
	 */
	private float overvViewStartLevel;
	private float overvViewEndLevel;
	private ImageButton start;
	
	private LinearLayout expview01_ll;
	private LinearLayout expview02_ll;
	private LinearLayout expview03_ll;
	private LinearLayout expview04_ll;
	private myExpView expview01;
	private myExpView expview02;
	private myExpView expview03;
	private myExpView expview04;
	
	private myImage shuicao_left;
	private myImage shuicao_right;
	private LinearLayout shuicao_left_ll;
	private LinearLayout shuicao_right_ll;
	
	private TextView tip_text;
	private ImageView tipimage;
	private ImageView faucet01;
	private ImageView faucet02;
	private ImageView pip01;
	private ImageView pip02;
	
	/**
	 * The list position is the slot index: slot k pairs with faucetList.get(k) and with message
	 * PAUSEFEACET01+k.
	 */
	private ArrayList<myExpView> myExpViewList_in;
	private ArrayList<myExpView> myExpViewList_out;
	private ArrayList<ImageView> faucetList;
	private ArrayList<ImageView> pipList;
	
	private String path;
	private String unite;
	InoutwaterParser inoutwaterParser;
	
	
	

	public water(Context context) {
		super(context);
		this.context = context;
	    try {
	    	// Layouts and drawables come from this separate package; if it is not installed, res
	    	// stays null and init() builds nothing.
	    	resContext = context.createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);
			res = resContext.getResources();
		} catch (PackageManager.NameNotFoundException e) { 
			e.printStackTrace();
		}

		
		
	}
	
	public void setPath(String path){
		this.path = path;
		init();
	}

	/**
	 * Inflation constructor; it looks up resources the same way and builds nothing until setPath.
	 */
	public water(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		try {
	    	resContext = context.createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);
			res = resContext.getResources();
		} catch (PackageManager.NameNotFoundException e) { 
			e.printStackTrace();
		}

		
	}
	
	public water(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		try {
	    	resContext = context.createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);
			res = resContext.getResources();
		} catch (PackageManager.NameNotFoundException e) { 
			e.printStackTrace();
		}
		
	}
	
	
	private void init() {
		// Nothing is built when the resource package could not be opened.
		if (resContext == null) {
			return;
		}
		LayoutInflater inflate = LayoutInflater.from(resContext);
		// The layout is inflated from the resource package and added to this view, so the
		// findViewById calls in findView search it.
		addView(inflate.inflate(res.getLayout(R.id.FixedBehind), null));

		inoutwaterParser = new InoutwaterParser(path);
		overView = inoutwaterParser.getOverView();
		processeList = inoutwaterParser.getProcesses();
		loopSparseArray = inoutwaterParser.getLoops();
		textSparseArray = inoutwaterParser.getTexts();
		imgSparseArray = inoutwaterParser.getImgs();
		
		Log.i(TAG, " distance ="+inoutwaterParser.getOverView().feacetCount);
		// Example: 1/4 gives 0.25. The cast to float keeps the division from truncating to 0.
		if(overView.startDenominator == 0){
			overvViewStartLevel = 0;
		}else{
			overvViewStartLevel = (float)overView.startNumerator/overView.startDenominator;
		}
		
		if(overView.endDenominator == 0){
			overvViewEndLevel = 0;
		}else{
			overvViewEndLevel = (float)overView.endNumerator/overView.endDenominator;
		}
		

			Log.i(TAG, overView.startNumerator+"/"+overView.startDenominator);
			Log.i(TAG, overView.endNumerator+"/"+overView.endDenominator);
		// findView must run before the loops below, because they index the lists it creates.
		findView();
		setClickListener();
		
		
		// Unit label passed to every counter animation, looked up in the script's text table.
		unite = textSparseArray.get(overView.timeUnitId);
		// Shows one inlet counter and faucet per configured faucet. The lists and arrays have two
		// slots, so feacetCount must not exceed 2.
		for(int i=0;i<overView.feacetCount;i++){
			myExpViewList_in.get(i).setVisibility(View.VISIBLE);
			faucetList.get(i).setVisibility(View.VISIBLE);
			feacetTime[i]=0;
		}
		// The right tank becomes visible only when the script has at least one pipe.
		for(int i=0;i<overView.pipCount;i++){
			shuicao_right.setVisibility(View.VISIBLE);
			myExpViewList_out.get(i).setVisibility(View.VISIBLE);
			pipList.get(i).setVisibility(View.VISIBLE);
			pipTime[i]=0;
		}
		
		leftstartlevel = overvViewStartLevel;
		
		
	}

	private void findView(){
		start = (ImageButton)findViewById(R.dimen.design_snackbar_extra_spacing_horizontal);
		
		expview01_ll = (LinearLayout)findViewById(2131165286);
		expview02_ll = (LinearLayout)findViewById(2131165287);
		expview03_ll = (LinearLayout)findViewById(2131165288);
		expview04_ll = (LinearLayout)findViewById(2131165289);
		
		// The counter views are made in code and placed into four container layouts; 01 and 02 are
		// inlet counters, 03 and 04 outlet counters.
		expview01 = new myExpView(context);
		expview02 = new myExpView(context);
		expview03 = new myExpView(context);
		expview04 = new myExpView(context);
		
		expview01_ll.addView(expview01);
		expview02_ll.addView(expview02);
		expview03_ll.addView(expview03);
		expview04_ll.addView(expview04);
		
		expview01.setVisibility(View.INVISIBLE);
		expview02.setVisibility(View.INVISIBLE);
		expview03.setVisibility(View.INVISIBLE);
		expview04.setVisibility(View.INVISIBLE);
		
		tip_text = (TextView)findViewById(2131165475);
		tipimage = (ImageView)findViewById(2131165477);
		faucet01 = (ImageView)findViewById(2131165294);
		faucet02 = (ImageView)findViewById(2131165295);
		faucetList = new ArrayList<ImageView>();
		faucetList.add(faucet01);
		faucetList.add(faucet02);
		pip01 = (ImageView)findViewById(R.dimen.custom_fill_txjsq_w);
		pip02 = (ImageView)findViewById(R.dimen.custom_image_max_height_answer);
		pipList = new ArrayList<ImageView>();
		pipList.add(pip01);
		pipList.add(pip02);
		shuicao_left_ll = (LinearLayout)findViewById(R.dimen.design_navigation_icon_size);
		shuicao_right_ll = (LinearLayout)findViewById(com.google.android.material.R.dimen.design_navigation_item_horizontal_padding);
		
		// Both tanks use the same drawable. The right tank stays hidden unless init finds pipes.
		shuicao_left = new myImage(context);
		shuicao_right = new myImage(context);
		shuicao_left.setImageDrawable(resContext.getResources().getDrawable(2131100967));
		shuicao_right.setImageDrawable(resContext.getResources().getDrawable(2131100967));
		shuicao_left_ll.addView(shuicao_left);
		shuicao_right_ll.addView(shuicao_right);
		shuicao_right.setVisibility(View.INVISIBLE);
		myExpViewList_in = new ArrayList<myExpView>();
		myExpViewList_out = new ArrayList<myExpView>();
		myExpViewList_in.add(expview01);
		myExpViewList_in.add(expview02);
		myExpViewList_out.add(expview03);
		myExpViewList_out.add(expview04);
		
		// Each counter gets a fixed icon and a fixed label text: inlet ones for 01 and 02, outlet
		// ones for 03 and 04.
		expview01.getImage01().setImageDrawable(resContext.getResources().getDrawable(2131100892));
		expview01.getText01().setText("每小时注入");
		
		expview02.getImage01().setImageDrawable(resContext.getResources().getDrawable(2131100892));
		expview02.getText01().setText("每小时注入");
		
		expview03.getImage01().setImageDrawable(resContext.getResources().getDrawable(2131100931));
		expview03.getText01().setText("每小时排出");
		
		expview04.getImage01().setImageDrawable(resContext.getResources().getDrawable(2131100931));
		expview04.getText01().setText("每小时排出");
		
	
		
	}
	
	private void setClickListener(){
		start.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first tap plays from the current state; every later tap goes through
				// restart(), which first resets everything.
				if(isStart){
					isStart = true;
					start.setBackground(resContext.getResources().getDrawable(2131100976));
					restart();
				}else{
					isStart = true;
					start.setBackground(resContext.getResources().getDrawable(2131100976));
					start();
				}
			}
		}); 
		
	}
	
	private void restart(){
		// Returns all playback state to the script start before replaying.
		currentProcesse = 0;
		shuicao_left.stopAnimi();
		shuicao_right.stopAnimi();
		
		tip_text.setVisibility(View.INVISIBLE);
		tipimage.setVisibility(View.INVISIBLE);
		
		
		leftstartlevel = overvViewStartLevel;
		lefttargetlevel = 0;
		rightstartlevel = 0;
		rightargetlevel = 0;
		
		feacetTime[0] = 0;
		feacetTime[1] = 0;
		
		pipTime[0] = 0;
		pipTime[1] = 0;
		
		loopCount = 0;
		loopInCount = 0;
		loopOutCount = 0;
		// Drops any pending messages with codes 1 through 11, so timers from the previous run
		// don't fire into the new one.
		for (int i = 1; i < 12; i++) {
			handler.removeMessages(i);
		}
		// Stops counter animations still running from the previous run.
		expview01.getText03().stop();
		expview02.getText03().stop();
		expview03.getText03().stop();
		expview04.getText03().stop();
		
		start();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Hides the previous step's tip, then plays the next step.
			case NEXTPROCESS:
				tip_text.setVisibility(View.INVISIBLE);
				tipimage.setVisibility(View.INVISIBLE);
				currentProcesse++;
				start();
				break;
			case PAUSE:
				pause();
				break;
			
			// Both loop completions share one test. Looping stops and the tip is shown when the
			// left target is within 0.0001 of the end level, differs from it by more than 1, or is
			// negative; otherwise loopPause schedules the next loop. Example: end 0.8 with target
			// 0.8 stops; target 0.5 continues.
			case INWATERCOMPLETE:
			case OUTWATERCOMPLETE:
				// stop looping once the target level is reached or the level left the valid range
				if(Math.abs(overvViewEndLevel-lefttargetlevel)<0.0001 || Math.abs(overvViewEndLevel-lefttargetlevel)>1 || lefttargetlevel<0) {
					pause();
				}else{
					loopPause();
				}
				
				break;
			// Turns off the faucet stream for the slot given by code minus PAUSEFEACET01.
			case PAUSEFEACET01:
				shuicao_left.setFeaterFlow(0, false);
				break;
			case PAUSEFEACET02:
				shuicao_left.setFeaterFlow(1, false);
				break;
			case NEXTLOOP:
				loopCount++;
				loop();
				break;
			// Flicker: the image alternates between two drawables by the parity of countpip01
			// every 400 ms. The message re-posts itself until stopPip01Flow removes it.
			case PIP01FLOW:
				if(countpip01%2==0){
					pip01.setImageDrawable(resContext.getResources().getDrawable(2131100932));
				}else{
					pip01.setImageDrawable(resContext.getResources().getDrawable(2131100933));
				}
				pip01.invalidate();
				countpip01++;
				handler.sendEmptyMessageDelayed(PIP01FLOW, 400);
				Log.i(TAG, "PIP01FLOW");
				break;
			case PIP02FLOW:
				if(countpip02%2==0){
					pip02.setImageDrawable(resContext.getResources().getDrawable(2131100932));
				}else{
					pip02.setImageDrawable(resContext.getResources().getDrawable(2131100933));
				}
				pip02.invalidate();
				
				countpip02++;
				handler.sendEmptyMessageDelayed(PIP02FLOW, 400);
				Log.i(TAG, "PIP02FLOW");
				
				break;
				
			case PIP01FLOWEND:
				stopPip01Flow();
				break;
			case PIP02FLOWEND:
				stopPip02Flow();
				break;
			default:
				break;
			}
		}
	};
	
	private void start(){
		// Nothing to play after the last step.
		if(currentProcesse>=processeList.size()){
			return ;
		}
		
		InoutwaterParser.AnimProcess pro = processeList.get(currentProcesse);
		// The rate labels are written before any animation starts.
		setProcesse(pro);
		float level01 = 0;
		float level02 = 0;
		int k = 0;
		int j = 0;
		int maxtime = 0;
		boolean isLoop = true;
		boolean isAccount = true;
		// Chooses the mode. isAccount stays true only when every faucet time is -1, meaning the
		// time must be computed. isLoop turns false when any faucet whose index has a loop entry
		// (key i+1) has a set time or a loopTime of 0 or less.
		for(int i=0;i<pro.feacet.size();i++){
			int time = pro.feacet.get(i).time;
			if(time!=-1){
				isAccount = false;
			}
			if(i<loopSparseArray.size()){
				if(time!=-1 || loopSparseArray.get(i+1).loopTime<=0)
				isLoop = false;
			}
			
		}
		
		
		
		// Loop mode needs at least one loop entry.
		if(isLoop && loopSparseArray.size()>0){
			Log.i(TAG, "loop.......");
			loops();
			return ;
		}
		
		
		// Computed mode: the rates of all faucets are summed and time = (end level - current
		// level) / speed. Example: level 0.2, end 0.8, rates 1/4 and 1/8 give speed 0.375 and time
		// 1.6.
		if(isAccount && pro.feacet.size()>0){
			float speed = 0;
			for(int i=0;i<pro.feacet.size();i++){
				int numerator = pro.feacet.get(i).numerator;
				int denominator = pro.feacet.get(i).denominator;
				speed += (float)numerator/denominator;
			}
			float accountTime = (overvViewEndLevel-leftstartlevel)/speed;
			Log.i(TAG, "accountTime"+accountTime);
			// The time is rounded half-up to one decimal, then truncated to whole seconds with a
			// 2-second minimum. Example: 1.6 becomes delay 1, raised to 2; the counters still
			// advance by 1.6.
			float roundedTime = new BigDecimal(accountTime).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();  
			int delay = (int) roundedTime;
			if(delay <2){
				delay = 2;
			}
			for(int i=0;i<pro.feacet.size();i++){
				myTextView text03 = myExpViewList_in.get(i).getText03();
				text03.startAnimi(feacetTime[i], feacetTime[i]+roundedTime, delay, unite);
				feacetTime[i]+=roundedTime;
				// In this mode every faucet is shown flowing, each in slot i.
				shuicao_left.setFeaterFlow(k, true);
				handler.sendEmptyMessageDelayed(PAUSEFEACET01+k,delay*1000);
				k++;
			
			}
			shuicao_left.startAnim(leftstartlevel, overvViewEndLevel, delay);
			
			// The left level lands exactly on the end level, so the next step starts there.
			leftstartlevel = overvViewEndLevel;
			handler.sendEmptyMessageDelayed(PAUSE, delay*1000);
		}else{
			
			
		
		// Fixed-time mode: direction 1 is an inflow and -1 an outflow. maxtime, the longest flow,
		// sets the tank animation length and when PAUSE fires.
		for(int i=0;i<pro.feacet.size();i++){
			int numerator = pro.feacet.get(i).numerator;
			int denominator =  pro.feacet.get(i).denominator;
			if(pro.feacet.get(i).direction==1){
				int time = pro.feacet.get(i).time;
				Log.i(TAG, "time = "+time);
				if(time>maxtime){
					maxtime = time;
				}
				if(numerator!=0 && denominator!=0){
					// The level added is rate times time; for example 1/6 for 3 gives 0.5.
					level01 += ((float)numerator/denominator)*time;
				}
				// A counter animates only when the flow has a nonzero rate and a real, nonzero
				// time.
				if(numerator!=0 && time!=0 && time!=-1){
					myTextView text03 = myExpViewList_in.get(k).getText03();
					text03.startAnimi(feacetTime[k], feacetTime[k]+time, time, unite);
				}
				feacetTime[k]+=(float)time;
				if(numerator>0){
					shuicao_left.setFeaterFlow(k, true);
				}else{
					shuicao_left.setFeaterFlow(k, false);
				}
				// Each faucet stops after its own time, even when that is shorter than maxtime.
				handler.sendEmptyMessageDelayed(PAUSEFEACET01+k,time*1000);
				k++;
			}
			if(pro.feacet.get(i).direction==-1){
				int time01 = pro.feacet.get(i).time;
				int time = pro.feacet.get(i).time;
				if(time>maxtime){
					maxtime = time;
				}
				if(numerator!=0 && denominator!=0){
					// An outflow lowers the left tank and raises the right tank by the same
					// amount.
					level02 += ((float)numerator/denominator)*time01;
				}
				if(numerator!=0 && time!=0 && time!=-1){
				myTextView text03 = myExpViewList_out.get(j).getText03();
				text03.startAnimi(pipTime[j], pipTime[j]+time, time, unite);
					// The first outflow slot animates pip01 and the second pip02, each until its
					// own time ends.
					if(j==0){
						startPip01Flow();
						handler.sendEmptyMessageDelayed(PIP01FLOWEND, time*1000);
					}else{
						startPip02Flow();
						handler.sendEmptyMessageDelayed(PIP02FLOWEND, time*1000);
					}
				}
				pipTime[j]+=(float)time;
				j++;
			}
			
		}
		Log.i(TAG, "level01="+level01);
		Log.i(TAG, "level02="+level02);
		// The right tank animates only when there was outflow. Example: left 0.5 with 0.5 in and
		// 0.25 out goes to 0.75, and the right tank rises by 0.25.
		if(level02!=0){
			lefttargetlevel = leftstartlevel+level01-level02;
			shuicao_left.startAnim(leftstartlevel, lefttargetlevel, maxtime);
			leftstartlevel = lefttargetlevel;
			rightargetlevel = rightstartlevel+level02;
			shuicao_right.startAnim(rightstartlevel, rightargetlevel, maxtime);
			rightstartlevel = rightargetlevel;
			
			handler.sendEmptyMessageDelayed(PAUSE, maxtime*1000);
		}else{
			lefttargetlevel = leftstartlevel+level01;
			shuicao_left.startAnim(leftstartlevel, lefttargetlevel, maxtime);
			leftstartlevel = lefttargetlevel;
			handler.sendEmptyMessageDelayed(PAUSE, maxtime*1000);
		}
		}
	}
	
	/**
	 * Shows the current step's tip (type 0 is text, type 1 an image), then plays the next step
	 * after tipTime seconds. No next step is scheduled after the last one, so playback ends on its
	 * tip.
	 */
	private void pause(){
		if(currentProcesse>=processeList.size()){
			return ;
		}
		InoutwaterParser.AnimProcess pro = processeList.get(currentProcesse);
		if(pro.tipType ==0){
			tip_text.setVisibility(View.VISIBLE);
			tip_text.setText(textSparseArray.get(pro.tipId));
		}else if(pro.tipType ==1){
			tipimage.setVisibility(View.VISIBLE);
			tipimage.setImageBitmap(imgSparseArray.get(pro.tipId));
		}
		
		if(currentProcesse<processeList.size()-1){
			handler.sendEmptyMessageDelayed(NEXTPROCESS, (pro.tipTime*1000));
		}
	}
	
	/**
	 * Precomputes rate i from faucet i and duration from loop key i+1, since loop keys are
	 * 1-based. The arrays have four slots, so this assumes no more than four loop entries.
	 */
	private void loops(){
		if(loopSparseArray.size()<1){
			return ;
		}
		for(int i=0;i<loopSparseArray.size();i++){
			loopspeed[i] = (float)processeList.get(currentProcesse).feacet.get(i).numerator/processeList.get(currentProcesse).feacet.get(i).denominator;
			looptime[i] = loopSparseArray.get(i+1).loopTime;
		}
		loop();
	}
	private int countpip01 = 0;
	private int countpip02 = 0;
	/**
	 * Plays one flow of the cycle; past the last faucet it wraps to the first and resets the slot
	 * counters.
	 */
	private void loop(){
		
		ArrayList<InoutwaterParser.feacet> fc = processeList.get(currentProcesse).feacet;
		if(loopCount >= fc.size()){
			loopCount = 0;
			loopInCount = 0;
			loopOutCount = 0;
		}
		
		if(fc.get(loopCount).direction==1){
			// Example of an inflow: 0.2 + 1/5 * 2 = 0.6.
			lefttargetlevel = leftstartlevel + loopspeed[loopCount]*looptime[loopCount];
			inWater(looptime[loopCount]);
			leftstartlevel = lefttargetlevel;
		}else if(fc.get(loopCount).direction==-1){
			lefttargetlevel = leftstartlevel - looptime[loopCount]*loopspeed[loopCount];
			rightargetlevel = rightstartlevel + looptime[loopCount]*loopspeed[loopCount];
			// If an outflow would overflow the right tank, the right tank restarts from empty.
			// Example: 0.9 + 0.25 = 1.15, so it animates from 0 to 0.25 instead.
			if(rightargetlevel>1){
				rightstartlevel = 0;
				rightargetlevel = rightstartlevel + loopspeed[loopCount]*looptime[loopCount];
			}
			outWater(looptime[loopCount]);
			// outWater may have clamped lefttargetlevel to 0, so this carries the clamped value
			// forward.
			leftstartlevel = lefttargetlevel;
			rightstartlevel = rightargetlevel;
		}
}
	
	/**
	 * The animation lasts at least 3 seconds, while the counter still advances by the real time.
	 * The counter, the stream and loopInCount change only for a nonzero rate and duration.
	 */
	private void inWater(int time){
		Log.i(TAG, "inwater"+time);
		int delay = time;
		if(delay<3){
			delay =3;
		}
		if(loopspeed[loopCount]!=0 && looptime[loopCount]!=0){
			myTextView text03 = myExpViewList_in.get(loopInCount).getText03();
			text03.startAnimi(feacetTime[loopInCount], feacetTime[loopInCount]+time, delay, unite);
			Log.i(TAG, "feacetTime[loopInCount] = "+feacetTime[loopInCount]);
			Log.i(TAG, "1feacetTime[loopInCount] = "+feacetTime[loopInCount]+time);
			feacetTime[loopInCount]+=(float)time;
			shuicao_left.setFeaterFlow(loopInCount, true);
			handler.sendEmptyMessageDelayed(PAUSEFEACET01+loopInCount,delay*1000);
			loopInCount++;
		}
		shuicao_left.startAnim(leftstartlevel, lefttargetlevel, delay);
			// The completion check in the handler decides whether the cycle continues.
			handler.sendEmptyMessageDelayed(INWATERCOMPLETE, (delay*1000));
		
	}
	
	private void outWater(int time){
		Log.i(TAG, "outWater"+time);
		int delay = time;
		if(delay<3){
			delay =3;
		}
		// The left tank is never animated below empty.
		if(lefttargetlevel<0){
			lefttargetlevel = 0;
		}
		shuicao_left.startAnim(leftstartlevel, lefttargetlevel, delay);
		shuicao_right.startAnim(rightstartlevel, rightargetlevel, delay);
		// Pipe flicker, the counter and loopOutCount follow the same nonzero rule as inWater; slot
		// 0 drives pip01 and slot 1 pip02.
		if(loopspeed[loopCount]!=0 && looptime[loopCount]!=0){
			myTextView text03 = myExpViewList_out.get(loopOutCount).getText03();
			text03.startAnimi(pipTime[loopOutCount], pipTime[loopOutCount]+time, delay, unite);
			if(loopOutCount==0){
				startPip01Flow();
				handler.sendEmptyMessageDelayed(PIP01FLOWEND, delay*1000);
			}else{
				startPip02Flow();
				handler.sendEmptyMessageDelayed(PIP02FLOWEND, delay*1000);
			}
			pipTime[loopOutCount]+=(float)time;
			loopOutCount++;
		}
		
		handler.sendEmptyMessageDelayed(OUTWATERCOMPLETE, delay*1000);
		
	}
	
	private void loopPause(){
		// No loop entry follows, so no further flow is scheduled and the cycle stops here.
		if(loopCount >= loopSparseArray.size()){
			return ;
		}
		InoutwaterParser.Loop loop = loopSparseArray.get(loopCount+1);
		Log.i(TAG, "loop.loopTypeId ="+loop.loopTypeId);
		Log.i(TAG, "loop.pauseTime ="+loop.pauseTime);
		// With no pause time the next flow follows after 1 second; otherwise the loop's tip (text
		// or image) is shown for pauseTime seconds first.
		if(loop.pauseTime <=0){
			handler.sendEmptyMessageDelayed(NEXTLOOP, (1*1000));
		}else{
			if(loop.loopType ==0){
				tip_text.setVisibility(View.VISIBLE);
				tip_text.setText(textSparseArray.get(loop.loopTypeId));
			}else if(loop.loopType ==1){
				tipimage.setVisibility(View.VISIBLE);
				tipimage.setImageBitmap(imgSparseArray.get(loop.loopTypeId));
			}
			
			if(loopCount<loopSparseArray.size()){
				handler.sendEmptyMessageDelayed(NEXTLOOP, (loop.pauseTime*1000));
			}
		}
		
	}
	
	/**
	 * The first flicker frame is shown at once; each frame then posts the next.
	 */
	private void startPip01Flow(){
		handler.sendEmptyMessage(PIP01FLOW);
	}
	/**
	 * Pending flicker frames are removed and the pipe is set to its still image.
	 */
	private void stopPip01Flow(){
		handler.removeMessages(PIP01FLOW);
		pip01.setImageDrawable(resContext.getResources().getDrawable(2131100930));
	}
	private void startPip02Flow(){
		handler.sendEmptyMessage(PIP02FLOW);
	}
	private void stopPip02Flow(){
		handler.removeMessages(PIP02FLOW);
		pip02.setImageDrawable(resContext.getResources().getDrawable(2131100930));
	}
	
	
	/**
	 * Writes each flow's rate as numerator/denominator into the next inlet or outlet counter by
	 * direction. Only the first pro.pipCount faucet entries are read, so pipCount must not exceed
	 * the number of faucet entries.
	 */
	private void setProcesse(InoutwaterParser.AnimProcess pro){
		
		Log.i(TAG,"pro.pipCount = "+pro.pipCount);
		int k = 0;
		int j = 0;
		for(int i=0;i<pro.pipCount;i++){
			
			Log.i(TAG,"id ="+pro.feacet.get(i).feacetId);
			if(pro.feacet.get(i).direction==1){
				myExpViewList_in.get(k++).getText02().setText(pro.feacet.get(i).numerator+"/"+pro.feacet.get(i).denominator);
			}if(pro.feacet.get(i).direction==-1){
				myExpViewList_out.get(j++).getText02().setText(pro.feacet.get(i).numerator+"/"+pro.feacet.get(i).denominator);
			}
			
			
		}
	}

}
