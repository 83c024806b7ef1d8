/*
 * Keeps one lazily created frame animation per character state and plays them on request in two
 * sets: the MQ search, help, tip, success and light-effect animations, all stopped by stopUpAnim,
 * and the YouYou search, idle, cutting, add-fail and cut-success animations, all stopped by
 * stopDownAnim. Every start method first stops its own set, builds the animations it needs on the
 * first call with the given view, then starts one of them. Two-stage flows (search enter then
 * searching in either set, help then help loop, cut success then its loop, cut-success end then
 * idle) give the first stage a listener that starts the second, so both stages are created before
 * the first plays. Starting an animation in one set leaves the other set running.
 */
package com.dortevio.mistakequestion.view.customview.anim;

import android.content.Context;
import android.view.View;

import com.dortevio.mistake.view.customview.BaseFrameAnim.OnPlayAnimStateListener;

/**
 * 兀兀动画管理控制器 对各种动画中的逻辑更加方便使用
 */
public class YouYouAnimConsole {

	private Context mContext;

	/**
	 * Each animation field stays null until its first start call creates it and is then reused, so
	 * the view and listener given on that first call remain in effect for later calls.
	 */
	private MQAddSuccesfulAnim succesfulAnim;

	private MQSearchEnterAnim searchEnterAnim;
	private MQSearchingAnim searchingAnim;
	private MQSearchExitAnim searchExitAnim;

	private MQOneToOneTisAnim oneToOneTisAnim;
	private MQFingerTisAnim fingerTisAnim;

	private MQHelpTisAnim helpTisAnim;
	private MQHelpTisLoopAnim mqHelpTisLoopAnim;

	/**
	 * Shared by both startLightEffectAnim overloads; whichever overload creates it first decides
	 * its end listener.
	 */
	private LightEffectAnim lightEffectAnim;

	private YouYouAddBookSuccesAnim youYouAddBookSuccesAnim;
	private YouYouAddBookAnim youYouAddBookAnim;
	private YouYouSearchingAnim youYouSearchingAnim;
	private YouYouSearchEnterAnim youYouSearchEnterAnim;
	private YouYouSearchExit youYouSearchExit;
	private YouYouIdleAnim youYouIdleAnim;
	private YouYouAddFailAnim youYouAddFailAnim;
	private YouYouCuttingAnim youYouCuttingAnim;
	private YouYouCutSuccesAnim youYouCutSuccesAnim;
	private YouYouCutSuccesLoopAnim youCutSuccesLoopAnim;
	private YouYouCutSuccesEndAnim youCutSuccesEndAnim;

	public YouYouAnimConsole(Context context) {
		mContext = context;
	}

	/**
	 * 开始搜索动画
	 */
	public void startSearchAnim(View target) {
		
		// Stops every upper-set animation, including a searching loop left from an earlier call,
		// so the sequence restarts from the enter frames.
		stopUpAnim();
		
		// The enter listener reads searchingAnim only when the enter sequence ends, so creating
		// searchingAnim after it is enough as long as both exist before startAnim below.
		if (searchEnterAnim == null) {
			searchEnterAnim = new MQSearchEnterAnim(new OnPlayAnimStateListener() {

				@Override
				public void onPlayEnd() {
					searchingAnim.startAnim();
				}
			});
			searchEnterAnim.setShowView(target);
		}
		if (searchingAnim == null) {
			searchingAnim = new MQSearchingAnim(null);
			searchingAnim.setShowView(target);
		}
		searchEnterAnim.startAnim();
	}
	
	/**
	 * 开始退出搜索动画
	 */
	public void startExitSearchAnim(View target,OnPlayAnimStateListener playAnimStateListener) {
		
		// playAnimStateListener and target are used only when the exit animation is first created;
		// later calls keep the first ones.
		stopUpAnim();
		
		if (searchExitAnim == null) {
			searchExitAnim = new MQSearchExitAnim(playAnimStateListener);
			searchExitAnim.setShowView(target);
		}
		
		searchExitAnim.startAnim();
	}
	
	
	/**
	 * 开始添加成功动画
	 */
	
	public void startAddSucesfulAnim(View target,OnPlayAnimStateListener playAnimStateListener){
		stopUpAnim();
		if (succesfulAnim == null) {
			succesfulAnim = new  MQAddSuccesfulAnim(playAnimStateListener);
			succesfulAnim.setShowView(target);
		}
		succesfulAnim.startAnim();
	} 
	
	/**
	 * 开始光效动画
	 */
	public void startLightEffectAnim(View target,OnPlayAnimStateListener playAnimStateListener){
		stopUpAnim();
		if (lightEffectAnim == null) {
			lightEffectAnim = new  LightEffectAnim(playAnimStateListener);
			lightEffectAnim.setShowView(target);
		}
		lightEffectAnim.startAnim();
	} 
	
	/**
	 * 停止光效动画
	 */
	public void stopLightEffectAnim(){
		// Guards calls made before either start overload has created the light effect.
		if (lightEffectAnim != null) {
			lightEffectAnim.stopAnim();
		}
	} 
	
	/**
	 * 开始光效动画
	 */
	public void startLightEffectAnim(View target){
		stopUpAnim();

		if (lightEffectAnim == null) {
			// This listener starts the same animation again each time it ends, so the effect
			// replays after every pass. If the two-argument overload ran first, its caller's
			// listener is the one kept instead.
			lightEffectAnim = new  LightEffectAnim(new OnPlayAnimStateListener() {
				
				@Override
				public void onPlayEnd() {
					lightEffectAnim.startAnim();
				}
			});
			lightEffectAnim.setShowView(target);
		}
		if (lightEffectAnim == null) {
			lightEffectAnim = new  LightEffectAnim(null);
			lightEffectAnim.setShowView(target);
		}
		lightEffectAnim.startAnim();
	} 
	
	
	/**
	 * 开始点睛一笔动画
	 */
	public void startFingerTisAnim(View target){
		stopUpAnim();
		if (fingerTisAnim == null) {
			fingerTisAnim = new  MQFingerTisAnim(null);
			fingerTisAnim.setShowView(target);
		}
		fingerTisAnim.startAnim();
	} 
	
	/**
	 * 开始一对一动画
	 */
	public void startOneToOneTisAnim(View target){
		stopUpAnim();

		if (oneToOneTisAnim == null) {
			oneToOneTisAnim = new  MQOneToOneTisAnim(null);
			oneToOneTisAnim.setShowView(target);
		}
		
		oneToOneTisAnim.startAnim();
	} 
	
	/**
	 * 是否正在求助动画(开始动画)
	 * @return
	 */
	public boolean isPlayingHelpTisAnim() {
		// False until startHelpTisAnim has created the animation; after that the answer comes from
		// the animation itself.
		if (helpTisAnim == null) {
			return false;
		}
		return helpTisAnim.isPlaying();
	}
	
	/**
	 * 是否正在求助动画(循环体)
	 * @return
	 */
	public boolean isPlayingHelpTisLoopAnim() {
		if (mqHelpTisLoopAnim == null) {
			return false;
		}
		return mqHelpTisLoopAnim.isPlaying();
	}
	
	/**
	 * 开始求助动画
	 */
	public void startHelpTisAnim(View target){
		stopUpAnim();
		// The intro's end listener starts mqHelpTisLoopAnim, which is created right after it;
		// isPlayingHelpTisAnim and isPlayingHelpTisLoopAnim report the two stages separately.
		if (helpTisAnim == null) {
			helpTisAnim = new  MQHelpTisAnim(new OnPlayAnimStateListener() {
				
				@Override
				public void onPlayEnd() {
					mqHelpTisLoopAnim.startAnim();
				}
			});
			helpTisAnim.setShowView(target);
		}
		if (mqHelpTisLoopAnim == null) {
			mqHelpTisLoopAnim = new  MQHelpTisLoopAnim(null);
			mqHelpTisLoopAnim.setShowView(target);
		}
		
		helpTisAnim.startAnim();
	} 
	
	/**
	 * 开始切题中动画
	 */
	public void startCuttingAnim(View target){
		// Stopping the lower set replaces whatever lower animation is running, such as idle or
		// searching, with the cutting frames.
		stopDownAnim();
		if (youYouCuttingAnim == null) {
			youYouCuttingAnim = new  YouYouCuttingAnim(null);
			youYouCuttingAnim.setShowView(target);
		}
		youYouCuttingAnim.startAnim();
	} 
	
	/**
	 * 开始切题成功动画(开始-循环)
	 */
	public void startCutSuccesAnim(View target){
		stopDownAnim();
		if (youYouCutSuccesAnim == null) {
			// The success intro hands over to its loop through this listener; only the intro is
			// started below.
			youYouCutSuccesAnim = new  YouYouCutSuccesAnim(new OnPlayAnimStateListener() {
				
				@Override
				public void onPlayEnd() {
					youCutSuccesLoopAnim.startAnim();
				}
			});
			
			youYouCutSuccesAnim.setShowView(target);
		}
		if (youCutSuccesLoopAnim == null) {
			youCutSuccesLoopAnim = new  YouYouCutSuccesLoopAnim(null);
			youCutSuccesLoopAnim.setShowView(target);
		}
		
		youYouCutSuccesAnim.startAnim();
	} 
	
	/**
	 * 开始添加失败动画
	 */
	public void startAddFailAnim(View target){
		stopDownAnim();
		if (youYouAddFailAnim == null) {
			youYouAddFailAnim = new  YouYouAddFailAnim(null);
			youYouAddFailAnim.setShowView(target);
		}
		youYouAddFailAnim.startAnim();
	} 
	
	
	/**
	 * 开始拍题待机动画
	 */
	public void startYouYouIdleAnim(View target){
		stopDownAnim();
		if (youYouIdleAnim == null) {
			youYouIdleAnim = new  YouYouIdleAnim(null);
			youYouIdleAnim.setShowView(target);
		}
		youYouIdleAnim.startAnim();
	} 
	
	/**
	 * 开始拍题登陆的搜索动画(进入-循环)
	 * @param target
	 */
	public void startYouYouSearchAnim(View target){
		stopDownAnim();
		
		if (youYouSearchEnterAnim == null) {
			youYouSearchEnterAnim = new  YouYouSearchEnterAnim(new OnPlayAnimStateListener() {
				
				@Override
				public void onPlayEnd() {
					youYouSearchingAnim.startAnim();
				}
			});
			youYouSearchEnterAnim.setShowView(target);
		}
		if (youYouSearchingAnim == null) {
			youYouSearchingAnim = new  YouYouSearchingAnim(null);
			youYouSearchingAnim.setShowView(target);
		}
		youYouSearchEnterAnim.startAnim();
	} 
	
	/**
	 * 开始添加成功动画(切题成功结束-待机)
	 * @param target
	 */
	public void startYouYouAddSuccesAnim(View target){
		// Plays the cut-success end frames and then, through their listener, the idle animation.
		// youYouIdleAnim is shared with startYouYouIdleAnim, so whichever call creates it first
		// binds its target view.
		stopDownAnim();
		
		if (youCutSuccesEndAnim == null) {
			youCutSuccesEndAnim = new  YouYouCutSuccesEndAnim(new OnPlayAnimStateListener() {
				
				@Override
				public void onPlayEnd() {
					youYouIdleAnim.startAnim();
				}
			});
			youCutSuccesEndAnim.setShowView(target);
		}
		if (youYouIdleAnim == null) {
			youYouIdleAnim = new  YouYouIdleAnim(null);
			youYouIdleAnim.setShowView(target);
		}
		youCutSuccesEndAnim.startAnim();
	} 
	
	/**
	 * 搜索退出动画
	 * @param target
	 * @param onPlayAnimStateListener
	 */
	public void startYouYouSearchExitAnim(View target,OnPlayAnimStateListener onPlayAnimStateListener){
		// As with the upper-set exit, the listener and target from the first call are the ones
		// kept.
		stopDownAnim();
		
		if (youYouSearchExit == null) {
			youYouSearchExit = new  YouYouSearchExit(onPlayAnimStateListener);
			youYouSearchExit.setShowView(target);
		}
		youYouSearchExit.startAnim();
	} 
	
	
	/**
	 * 停止第一层动画
	 */
	public void stopUpAnim(){
		// Each check is needed because animations exist only after their first start call; all
		// nine upper fields that exist get stopAnim whether or not they are playing.
		if (succesfulAnim != null) {
			succesfulAnim.stopAnim();
		}
		if (lightEffectAnim != null) {
			lightEffectAnim.stopAnim();
		}
		if (oneToOneTisAnim != null) {
			oneToOneTisAnim.stopAnim();
		}
		if (fingerTisAnim != null) {
			fingerTisAnim.stopAnim();
		}
		if (mqHelpTisLoopAnim != null) {
			mqHelpTisLoopAnim.stopAnim();
		}
		if (helpTisAnim != null) {
			helpTisAnim.stopAnim();
		}
		if (searchEnterAnim != null) {
			searchEnterAnim.stopAnim();
		}
		if (searchingAnim != null) {
			searchingAnim.stopAnim();
		}
		if (searchExitAnim != null) {
			searchExitAnim.stopAnim();
		}
	}
	
	/**
	 * 停止第二层动画
	 */
	public void stopDownAnim(){
		// Calls stopAnim on every created lower-set animation, the eleven fields from
		// youYouAddBookSuccesAnim to youCutSuccesEndAnim.
		if (youYouAddBookSuccesAnim != null) {
			youYouAddBookSuccesAnim.stopAnim();
		}
		if (youYouAddBookAnim != null) {
			youYouAddBookAnim.stopAnim();
		}
		if (youYouSearchingAnim != null) {
			youYouSearchingAnim.stopAnim();
		}
		if (youYouSearchEnterAnim != null) {
			youYouSearchEnterAnim.stopAnim();
		}
		if (youYouSearchExit != null) {
			youYouSearchExit.stopAnim();
		}
		if (youYouIdleAnim != null) {
			youYouIdleAnim.stopAnim();
		}
		if (youYouAddFailAnim != null) {
			youYouAddFailAnim.stopAnim();
		}
		if (youYouCuttingAnim != null) {
			youYouCuttingAnim.stopAnim();
		}
		if (youYouCutSuccesAnim != null) {
			youYouCutSuccesAnim.stopAnim();
		}
		if (youCutSuccesLoopAnim != null) {
			youCutSuccesLoopAnim.stopAnim();
		}
		if (youCutSuccesEndAnim != null) {
			youCutSuccesEndAnim.stopAnim();
		}
	}
}
