/*
 * Hosts a paged node layout, a seek bar with a floating page number, a node info panel and
 * decorative animated fish and bubbles in one RelativeLayout. Dragging the seek bar snaps the node
 * layout to the chosen page, and the node layout's callbacks show or hide the info panel. Fish and
 * bubbles loop through mHandler: each message starts one view's animation, and that animation's
 * end posts the same index again after 0 to 999 ms. The two view lists and mIsFishPopoVisible are
 * shared by the handler, setFishPopoVisible and releasePopo. releasePopo empties the lists and
 * nulls the handler, which ends the loops.
 */
package com.dortevio.noah_popo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dortevio.knowledge.R;

import java.util.ArrayList;
import java.util.Random;

public class Popo  extends RelativeLayout implements NodeLy.OnShowNodeInfo,KnowNodeInfo.OnKnowNodeInfoLsn{
	private static final String TAG = "Popo";
	private NodeLy mNodeLy = null;//NodeLy存储知识点信息
	private SeekBar mSeekBar = null;//后面的滚动条
	private int nProgress = 0;//滚动条进度
	private TextView mPageNo = null;//滚动条上方的指示
	private KnowNodeInfo mKnowNodeInfo = null;//与知识点信息对应的View
	/**
	 * Six fish buttons, filled only in the constructor; a list index is the arg1 of each SHOWFISH
	 * message and the tag set on that button.
	 */
	private ArrayList<ImageButton> mFishList = new ArrayList<ImageButton>();
	/**
	 * Ten bubble buttons, indexed the same way by SHOWPOPO messages.
	 */
	private ArrayList<ImageButton> mPoPoList = new ArrayList<ImageButton>();
	/**
	 * Bubble images; each SHOWPOPO pass picks one with nextInt(2), so index 0 or 1.
	 */
	private int[] popo_drawable = {R.drawable.bigpopo,R.drawable.smallpaopao};
	/**
	 * Shared generator, reseeded from the clock before most draws.
	 */
	private Random mRandom = new Random();
	private OnScreenChange mOnScreenChange = null;
	/**
	 * Gate read by the handler: while false, SHOWFISH and SHOWPOPO messages are dropped, so the
	 * animation loops stop posting.
	 */
	private boolean mIsFishPopoVisible = true;
	private static final int SHOWFISH = 0;
	private static final int SHOWPOPO = 1;
	private static final int SHOWCHANGEPAGE = 2;
	private Context mResContext = null;
	private Context mContext = null;
	/**
	 * Stays DIAGNOSE until setPopoSupportApp is called; it is read again on every seek bar change
	 * to place the page number.
	 */
	private SupportApp mSupportApp = SupportApp.DIAGNOSE;
	
	public Popo(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
		// Inflating with this view as root attaches the seek bar and page number, so they can be
		// found below.
		View convertView = LayoutInflater.from(context).inflate(R.layout.popomain, this);

		mNodeLy = new NodeLy(context);
		RelativeLayout.LayoutParams rl_nodely = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Index 0 puts the node layout beneath the inflated seek bar and page number.
		addView(mNodeLy,0,rl_nodely);
		mSeekBar = (SeekBar)convertView.findViewById(R.id.seekbar);
		mSeekBar.setMax(100);
		mNodeLy.setSeekBar(mSeekBar);
		mNodeLy.setOnShowNodeInfo(this);
		mPageNo = (TextView)convertView.findViewById(R.id.pagenotv);
		mKnowNodeInfo = new KnowNodeInfo(context);
		mKnowNodeInfo.setOnKnowNodeInfoLsn(this);
		RelativeLayout.LayoutParams rl_nodeinfo = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Added last, so the info panel is drawn above every other child; it starts hidden.
		addView(mKnowNodeInfo,rl_nodeinfo);
		mKnowNodeInfo.setVisibility(View.GONE);
		
		// Ten passes build ten bubbles, and the first six also build a fish. Fish delays are
		// nextInt(5000)*i, so fish 0 starts at once and fish 5 waits up to 24995 ms; bubble delays
		// are nextInt(1000)*i, up to 8991 ms for bubble 9. mHandler is already set here because
		// field initializers run before the constructor body.
		for(int i=0;i<10;i++){
			// Adding i gives each pass a different seed even within the same millisecond.
			mRandom.setSeed(System.currentTimeMillis() + i);
			if(i<6){
				ImageButton ib_fish = new ImageButton(getContext());
				ib_fish.setBackgroundDrawable(null);
				ib_fish.setVisibility(View.GONE);
				mFishList.add(ib_fish);
				RelativeLayout.LayoutParams rl_fi = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				rl_fi.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				// Each fish sits 0 to 49 px above the bottom edge.
				rl_fi.bottomMargin = mRandom.nextInt(50);
				// Inserting at index 0 keeps fish behind the nodes and controls.
				addView(ib_fish,0,rl_fi);
				if(mHandler != null){
					Message ms = mHandler.obtainMessage();
					ms.what = SHOWFISH;
					ms.arg1 = i;
					mHandler.sendMessageDelayed(ms, mRandom.nextInt(5000) * i);
				}
			}
			ImageButton ib_popo = new ImageButton(getContext());
			ib_popo.setBackgroundDrawable(null);
			ib_popo.setVisibility(View.GONE);
			mPoPoList.add(ib_popo);
			// Bubbles are inserted at index 0 too, behind everything added earlier.
			addView(ib_popo,0);
			if(mHandler != null){
				Message ms = mHandler.obtainMessage();
				ms.what = SHOWPOPO;
				ms.arg1 = i;
				mHandler.sendMessageDelayed(ms, mRandom.nextInt(1000) * i);
			}
		}
		
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Kept for onStopTrackingTouch, which snaps to this page.
				nProgress = progress;
				// Changes not made by the user, such as setProgress calls, flash the page number:
				// the fade-out started below replaces this fade-in, and its listener hides the
				// label.
				if(fromUser == false){
					mPageNo.setVisibility(View.VISIBLE);
					mPageNo.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.alpha_in));
				}
				// Pages are shown 1-based, so progress 0 reads "1".
				mPageNo.setText(String.valueOf(nProgress+1));
				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(-2, -2);
				rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				// centre the page number above the seek bar thumb
				int diff = (getDimension(R.dimen.popothumbwidth) 
						- (int)mPageNo.getPaint().measureText(mPageNo.getText().toString())) / 2;
				// Worked example: left 20, measured width 440, thumb width 40, max 100, progress
				// 50, text width 20 gives 20 + 50 * (400 / 100) + (40 - 20) / 2 = 230.
				rl.leftMargin = seekBar.getLeft() 
						+ (int)(seekBar.getProgress()
						* ((float)(seekBar.getMeasuredWidth() - 
								getDimension(R.dimen.popothumbwidth)) / seekBar.getMax()))+diff;
				// KNOWLEDGE and the three sync modes use the know offset; DIAGNOSE and any other
				// mode use the diagnose offset.
				if(mSupportApp == SupportApp.DIAGNOSE){
					rl.bottomMargin = getDimension(R.dimen.popopagenoshowpos_diagnose);
				}else if((mSupportApp == SupportApp.KNOWLEDGE) || (mSupportApp == SupportApp.SYNCLEARN) || (mSupportApp == SupportApp.ONLINSYNC) || (mSupportApp == SupportApp.ARSYNCLEARN)){
					rl.bottomMargin = getDimension(R.dimen.popopagenoshowpos_know);
				}else{
					rl.bottomMargin = getDimension(R.dimen.popopagenoshowpos_diagnose);
				}
				mPageNo.setLayoutParams(rl);
				if(fromUser == false){
					mPageNo.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.alpha_out));
					// The listener goes on the animation just started, so the label is hidden only
					// after the fade-out finishes.
					Animation a = mPageNo.getAnimation();
					a.setAnimationListener(new Animation.AnimationListener(){

						@Override
						public void onAnimationStart(Animation animation) {
							
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mPageNo.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
					});
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// The label stays shown for the whole drag and is hidden again when the drag ends.
				mPageNo.setVisibility(View.VISIBLE);
				mPageNo.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.alpha_in));
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The node layout moves only when the drag ends, not on each progress step.
				mNodeLy.snapToScreen(nProgress);
				mPageNo.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.alpha_out));
				Animation a = mPageNo.getAnimation();
				a.setAnimationListener(new Animation.AnimationListener(){

					@Override
					public void onAnimationStart(Animation animation) {
						
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mPageNo.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
				});
			}
			
		});
	}
	
	/**
	 * Applies a display mode. Every branch sets the same seek bar width and differs only in bottom
	 * margin: the diagnose value for DIAGNOSE and any other mode, the know value for KNOWLEDGE and
	 * the sync modes. The three sync modes also give the info panel its sync-learning background.
	 * The mode is then passed to the node layout and the info panel.
	 */
	public void setPopoSupportApp(SupportApp sa){
		mSupportApp = sa;
		RelativeLayout.LayoutParams rl_seekbar = (RelativeLayout.LayoutParams)mSeekBar.getLayoutParams();
		if(sa == SupportApp.DIAGNOSE){
			rl_seekbar.width = getDimension(R.dimen.poposeekbarwidth);
			rl_seekbar.bottomMargin = getDimension(R.dimen.poposeekbarbottommargin_diagnose);
		}else if(sa == SupportApp.KNOWLEDGE){
			rl_seekbar.width = getDimension(R.dimen.poposeekbarwidth);
			rl_seekbar.bottomMargin = getDimension(R.dimen.poposeekbarbottommargin_know);
		}else if(sa == SupportApp.SYNCLEARN || sa == SupportApp.ONLINSYNC || sa == SupportApp.ARSYNCLEARN){
			rl_seekbar.width = getDimension(R.dimen.poposeekbarwidth);
			rl_seekbar.bottomMargin = getDimension(R.dimen.poposeekbarbottommargin_know);
			if(mKnowNodeInfo != null){
				mKnowNodeInfo.setSyncLearningBg();
			}
		}else{
			rl_seekbar.width = getDimension(R.dimen.poposeekbarwidth);
			rl_seekbar.bottomMargin = getDimension(R.dimen.poposeekbarbottommargin_diagnose);
		}
		// The params are reassigned so the new margins take effect.
		mSeekBar.setLayoutParams(rl_seekbar);
		mNodeLy.setPopoSupportApp(sa);
		mKnowNodeInfo.setPopoSupportApp(sa);
	}
	
	public void setFloatWindonVisible(boolean enable){
		if(mNodeLy != null){
			mNodeLy.setFloatWindonVisible(enable);
		}
	}
	
	/**
	 * Turning off removes queued messages, stops running frame animations and hides every fish and
	 * bubble. Turning back on from off queues a fresh message per index, with the constructor's
	 * delays, because the earlier ones were removed.
	 */
	public void setFishPopoVisible(boolean enable){
		boolean wasVisible = mIsFishPopoVisible;
		mIsFishPopoVisible = enable;
		if(mIsFishPopoVisible == true){
			int size = mFishList.size();
			int i;
			if(!wasVisible && mHandler != null){
				for(i=0;i<size;i++){
					mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOWFISH, i, 0), mRandom.nextInt(5000) * i);
				}
				for(i=0;i<mPoPoList.size();i++){
					mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOWPOPO, i, 0), mRandom.nextInt(1000) * i);
				}
			}
			for(i=0;i<size;i++){
				ImageButton ib_fish = mFishList.get(i);
				// Only a fish whose animation drawable has been set is shown; one whose first
				// message has not fired stays hidden until it does.
				if(ib_fish.getBackground() != null){
					ib_fish.setVisibility(View.VISIBLE);
				}else{
					ib_fish.setVisibility(View.GONE);
				}
			}
			size = mPoPoList.size();
			for(i=0;i<size;i++){
				ImageButton ib_popo = mPoPoList.get(i);
				// The handler clears each bubble's background and draws it through its image, so
				// this check keeps bubbles hidden until their next SHOWPOPO message shows them.
				if(ib_popo.getBackground() != null){
					ib_popo.setVisibility(View.VISIBLE);
				}else{
					ib_popo.setVisibility(View.GONE);
				}
			}
		}else{
			if(mHandler != null){
				mHandler.removeMessages(SHOWFISH);
				mHandler.removeMessages(SHOWPOPO);
			}
			int size = mFishList.size();
			int i;
			for(i=0;i<size;i++){
				ImageButton ib_fish = mFishList.get(i);
				// The only background ever set on a fish is the fish_anim frame animation, so the
				// cast holds; a fish not yet started has none.
				AnimationDrawable ad = (AnimationDrawable)(mFishList.get(i)).getBackground();
				if(ad != null){
					if(ad.isRunning() == true){
						ad.stop();
					}
				}
				ib_fish.setVisibility(View.GONE);
			}
			// The lists are kept, so passing true later starts the fish and bubbles again.
			size = mPoPoList.size();
			for(i=0;i<size;i++){
				ImageButton ib_popo = mPoPoList.get(i);
				AnimationDrawable ad = (AnimationDrawable)(mPoPoList.get(i)).getBackground();
				if(ad != null){
					if(ad.isRunning() == true){
						ad.stop();
					}
				}
				ib_popo.setVisibility(View.GONE);
			}
			if(mHandler != null){
				mHandler.removeMessages(SHOWFISH);
				mHandler.removeMessages(SHOWPOPO);
			}
		}
	}
	
	/**
	 * Index-keyed messages drive the fish and bubbles. Each finished animation posts its own index
	 * again, so every view loops until its messages are removed, it is hidden or the lists are cleared.
	 */
	private Handler mHandler = new Handler(){
		// Each SHOWFISH or SHOWPOPO message starts one pass for the view at arg1, and that pass's
		// end listener posts the same index again after 0 to 999 ms.
		public void handleMessage(android.os.Message msg) {
			if((msg.what == SHOWFISH || msg.what == SHOWPOPO) && !mIsFishPopoVisible){
				return;
			}
			if(msg.what == SHOWFISH){
				// Stale indexes are ignored, since releasePopo empties the list; the tag set next
				// lets the end listener recover the index from the animator's target.
				if(msg.arg1 >= mFishList.size()){
					return;
				}
				if(mFishList.get(msg.arg1) == null){
					return;
				}
				(mFishList.get(msg.arg1)).setTag(msg.arg1);
				if(mIsFishPopoVisible == true){
					(mFishList.get(msg.arg1)).setVisibility(View.VISIBLE);
				}else{
					(mFishList.get(msg.arg1)).setVisibility(View.GONE);
				}
				(mFishList.get(msg.arg1)).setBackgroundDrawable(mContext.getResources().getDrawable(R.anim.fish_anim));
				AnimationDrawable ad = (AnimationDrawable)(mFishList.get(msg.arg1)).getBackground();
				ad.start();
				mRandom.setSeed(System.currentTimeMillis());
				DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
				// The fish swims from the right screen edge (widthPixels) to popofishendpos,
				// taking 40000 to 59999 ms.
				ValueAnimator va = ObjectAnimator.ofFloat(mFishList.get(msg.arg1), "x",
						dm.widthPixels, getDimension(R.dimen.popofishendpos));
				va.setInterpolator(new AccelerateDecelerateInterpolator());
				va.setDuration(mRandom.nextInt(20000)+40000);
				va.addListener(new Animator.AnimatorListener(){

					@Override
					public void onAnimationEnd(Animator animation) {
						int arg = (Integer)(((ImageButton)((ObjectAnimator)animation).getTarget()).getTag());
						mRandom.setSeed(System.currentTimeMillis());
						int delaytime = mRandom.nextInt(1000);
						// Once releasePopo has nulled mHandler, nothing is posted and this fish's
						// loop ends.
						if(mHandler != null){
							Message ms = mHandler.obtainMessage();
							ms.what = SHOWFISH;
							ms.arg1 = arg;
							mHandler.sendMessageDelayed(ms, delaytime);
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationStart(Animator animation) {
					}
					
				});
				va.start();
				
			}else if(msg.what == SHOWPOPO){
				if(msg.arg1 >= mPoPoList.size()){
					return;
				}
				if(mPoPoList.get(msg.arg1) == null){
					return;
				}
				mPoPoList.get(msg.arg1).setTag(msg.arg1);
				
				mRandom.setSeed(System.currentTimeMillis());
				int fish_class = mRandom.nextInt(2);
				// With the background cleared, the bubble is drawn only through its image.
				mPoPoList.get(msg.arg1).setBackgroundDrawable(null);
				mPoPoList.get(msg.arg1).setImageDrawable(mContext.getResources().getDrawable(popo_drawable[fish_class]));
				
				if(mIsFishPopoVisible == true){
					(mPoPoList.get(msg.arg1)).setVisibility(View.VISIBLE);
				}else{
					(mPoPoList.get(msg.arg1)).setVisibility(View.GONE);
				}
				mRandom.setSeed(System.currentTimeMillis());
				DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
				// The horizontal start is random, from 0 to widthPixels - 1.
				int pos = mRandom.nextInt(dm.widthPixels);
				mPoPoList.get(msg.arg1).setX(pos);
				// The bubble rises from poporectheight by popoppshowheight over 5000 ms; this
				// rise's end listener re-queues the bubble.
				ValueAnimator va = ObjectAnimator.ofFloat(mPoPoList.get(msg.arg1), "y",
						getDimension(R.dimen.poporectheight),
						getDimension(R.dimen.poporectheight)-getDimension(R.dimen.popoppshowheight));
				va.setInterpolator(new AccelerateDecelerateInterpolator());
				va.setDuration(5000);
				va.addListener(new Animator.AnimatorListener(){

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						int arg = (Integer)(((ImageButton)((ObjectAnimator)animation).getTarget()).getTag());
						mRandom.setSeed(System.currentTimeMillis());
						int delaytime = mRandom.nextInt(1000);
						if(mHandler != null){
							Message ms = mHandler.obtainMessage();
							ms.what = SHOWPOPO;
							ms.arg1 = arg;
							mHandler.sendMessageDelayed(ms, delaytime);
						}
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationStart(Animator animation) {
					}
					
				});
				
				ValueAnimator va_apha_in = ObjectAnimator.ofFloat(mPoPoList.get(msg.arg1), "alpha",0,1);
				va_apha_in.setDuration(500);
				ValueAnimator va_apha_out = ObjectAnimator.ofFloat(mPoPoList.get(msg.arg1), "alpha",1,0);
				va_apha_out.setDuration(500);
				
				// The set runs the rise together with both fades, plays the fade-in before the
				// fade-out and delays the fade-out by 4000 ms.
				AnimatorSet as = new AnimatorSet();
				as.playTogether(va,va_apha_in);
				as.playTogether(va,va_apha_out);
				as.playSequentially(va_apha_in,va_apha_out);
				as.play(va_apha_out).after(4000);
				as.start();
			}else if(msg.what == SHOWCHANGEPAGE){
				// Reports the last seek bar progress as the page number.
				if(mOnScreenChange != null){
					mOnScreenChange.screenChange(nProgress);
				}
			}
		};
	};
	
	public void setEngineHandle(int handle,String sub){
		mKnowNodeInfo.setEngineHandle(handle, sub);
	}
	
	public interface OnScreenChange{
		public void screenChange(int page);
	}
	
	/**
	 * Replaces the nodes and returns the seek bar and the node layout to page 0. A changed
	 * progress fires onProgressChanged with fromUser false, which flashes the page number.
	 */
	public void setNodeDataList(ArrayList<NodeData> ndlist){
		mNodeLy.setNodeList(ndlist);
		mSeekBar.setProgress(0);
		mNodeLy.setCurrentScreenNo(0);
	}
	
	public void clearAllNodes(){
		mNodeLy.removeAllViews();
	}
	
	public void setNodePosList(Point[] pa){
		mNodeLy.setNodePosList(pa);
	}
	
	public void setSeekBarVisible(boolean flag){
		if(flag == false){
			mSeekBar.setVisibility(GONE);
		}else{
			mSeekBar.setVisibility(VISIBLE);
		}
	}
	
	public void setSeekBarEnable(boolean flag){
		mSeekBar.setEnabled(flag);
	}
	
	public void setChangeNodeDataList(ArrayList<NodeData> ndlist){
		mNodeLy.setChangeNodeList(ndlist);
	}
	
	/**
	 * Releases the node layout, stops and hides every fish and bubble, empties both lists and sets
	 * mHandler to null. With the handler null, the animator end listeners post nothing more and
	 * the loops end, and the null checks in the other methods skip posting.
	 */
	public void releasePopo(){
		mNodeLy.releaseNodeLy();
		if(mHandler != null){
			mHandler.removeMessages(SHOWFISH);
			mHandler.removeMessages(SHOWPOPO);
		}
		
		int size = mFishList.size();
		int i;
		for(i=0;i<size;i++){
			ImageButton ib_fish = mFishList.get(i);
			AnimationDrawable ad = (AnimationDrawable)(mFishList.get(i)).getBackground();
			if(ad != null){
				if(ad.isRunning() == true){
					ad.stop();
				}
			}
			ib_fish.setVisibility(View.GONE);
		}
		mFishList.clear();
		size = mPoPoList.size();
		for(i=0;i<size;i++){
			ImageButton ib_popo = mPoPoList.get(i);
			AnimationDrawable ad = (AnimationDrawable)(mPoPoList.get(i)).getBackground();
			if(ad != null){
				if(ad.isRunning() == true){
					ad.stop();
				}
			}
			ib_popo.setVisibility(View.GONE);
		}
		mPoPoList.clear();
		mHandler.removeMessages(SHOWFISH);
		mHandler.removeMessages(SHOWPOPO);
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
	}
	
	public void setSeekBarMax(int max){
		mSeekBar.setMax(max);
	}
	
	/**
	 * Uses a free value of 15.
	 */
	public void bombByRate(int rate){
		bombByRate(rate,15);
	}
	
	public void setPopoColorChange(String kname,int color,int font_color){
		mNodeLy.setNodeColorChange(kname, color, font_color);
	}
	
	/**
	 * Bombs nodes only when isBombByMasterRate(rate, free) returns false.
	 */
	public void bombByRate(int rate,int free){
		if(!mNodeLy.isBombByMasterRate(rate,free)){
			mNodeLy.bombNode(rate,free);
		}
	}
	
	/**
	 * Shows the bomb node only when the one-argument isBombByMasterRate returns true.
	 */
	public void showBombNode(int rate){
		if(mNodeLy.isBombByMasterRate(rate)){
			mNodeLy.ShowBombNode(rate);
		}
	}
	
	public void setOnNodeLy(NodeLy.OnNodeLy occ){
		mNodeLy.setOnNodeLy(occ);
		mKnowNodeInfo.setOnNodeLy(occ);
	}
	
	public void setOnClickPopoListener(OnClickListener ocl){
		if(mKnowNodeInfo != null){
			mKnowNodeInfo.setOnClickNodeLsn(ocl);
		}
	}
	
	public void setSelection(String kname,boolean flag){
		mNodeLy.setSelection(kname, flag);
	}
	
	public void setScrollNode(boolean sn){
		if(mNodeLy != null){
			mNodeLy.setScrollNode(sn);
		}
	}
	
	public void setZoomPopoEnable(boolean enable){
		if(mNodeLy != null){
			mNodeLy.setZoomPopoEnable(enable);
		}
	}
	
	/**
	 * Only OCEANSTYLE and FLATSTYLE change the info panel background; any other style leaves it as
	 * it is.
	 */
	public void switchPopoStyle(Node.PopoStyle ps){
		if(ps == Node.PopoStyle.OCEANSTYLE){
			mKnowNodeInfo.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.knowinfobg));
		}else if(ps == Node.PopoStyle.FLATSTYLE){
			mKnowNodeInfo.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.flat_knowledgebg));
		}
	}
	
	public Coordinate getPopoCoordinate(String kname){
		return mNodeLy.getNodeCoordinate(kname);
	}
	
	public void setOnScreenChange(OnScreenChange osc){
		mOnScreenChange = osc;
	}
	
	public enum SupportApp{
		KNOWLEDGE,
		DIAGNOSE,
		SYNCLEARN,//同步学习地图画面
		ONLINSYNC,
		ARSYNCLEARN//增强现实学习
	}

	/**
	 * Fills the panel with the node and shows it if it was GONE; a panel that is INVISIBLE keeps
	 * its visibility.
	 */
	@Override
	public void showNodeInfo(Node n) {
		mKnowNodeInfo.setNodeInfo(n);
		if(mKnowNodeInfo.getVisibility() == View.GONE){
			mKnowNodeInfo.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideNodeInfo() {
		if(mKnowNodeInfo.getVisibility() == View.VISIBLE){
			mKnowNodeInfo.setVisibility(View.GONE);
		}
	}
	
	/**
	 * True only when the panel is VISIBLE; GONE and INVISIBLE both give false.
	 */
	public boolean isShowNodeInfo(){
		if(mKnowNodeInfo.getVisibility() == View.GONE
				|| mKnowNodeInfo.getVisibility() == View.INVISIBLE){
			return false;
		}else if(mKnowNodeInfo.getVisibility() == View.VISIBLE){
			return true;
		}
		return false;
	}
	
	public KnowNodeInfo getKnowNodeInfo(){
		if(mKnowNodeInfo != null){
			return mKnowNodeInfo;
		}
		return null;
	}
	
	public NodeLy getNodeLy(){
		return mNodeLy;
	}

	/**
	 * The info panel calls this; the node layout gets setFloatWindonVisible(true) in every mode
	 * except KNOWLEDGE.
	 */
	@Override
	public void knowInfoZoomOutPopo() {
		if(mNodeLy != null && mSupportApp != SupportApp.KNOWLEDGE){
			mNodeLy.setFloatWindonVisible(true);
		}
	}
	
	/**
	 * Delegates to PoPoUtils with this view's context; callers use the int directly as a pixel
	 * size or margin.
	 */
	private int getDimension(int id){
		return PoPoUtils.getDimension(mContext, id);
	}
	
}
