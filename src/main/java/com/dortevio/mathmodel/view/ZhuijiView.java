/*
 * Plays a chase animation from a parsed file: setFilePath loads the overview, roles, texts,
 * images, sounds and an ordered list of processes, and hands them to a GameView2 child placed
 * inside the inflated layout. The game view reports sprite readouts through update(), and these
 * are shown in the left and right text views. When the game view reports a finished process, the
 * listener picks that process's tip (text, image or sound), posts it to the handler, advances
 * processIndex and posts MSG_NEWPROCESS after the tip time. That message starts the next process
 * or, past the last one, swaps the play button for the restart button. The shared fields
 * isTipShowing, clickPlayWhenTip and processIndex tie the buttons, pause() and the handler
 * together, and the play button does nothing until setFilePath has produced a process list.
 */
package com.dortevio.mathmodel.view;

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
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.Utils;
import com.dortevio.mathmodel.parser.ZhuijiParser;

import java.util.ArrayList;

public class ZhuijiView extends FrameLayout {
	private String filePath;

	private Resources res;// 资源包的 Resources，用于加载布局

	/**
	 * Handler message codes. MSG_UPDATEINFO is 0, the default what of a fresh Message, so
	 * onProcessFinish also reads it as "no tip was chosen".
	 */
	private static final int MSG_UPDATEINFO = 0;
	private static final int MSG_NEWPROCESS = 1;
	private static final int MSG_SHOWTIP_TXT = 2;
	private static final int MSG_SHOWTIP_IMG = 3;
	private static final int MSG_SHOWTIP_SOUND = 4;

	private TextView leftNameTv;// 左边name textview
	private ImageView leftAvatar;// 左边头像
	private TextView leftTimeTv, leftSpeedTv, leftDistanceTv;// 左边时间 速度 距离
	private TextView leftTimeUnit, leftSpeedUnit, leftDistanceUnit;// 单位

	private TextView rightNameTv;// 右边name textview
	private ImageView rightAvatar;// 右边头像
	private TextView rightTimeTv, rightSpeedTv, rightDistanceTv;// 右边时间 速度 距离
	private TextView rightTimeUnit, rightSpeedUnit, rightDistanceUnit;// 单位

	/**
	 * Last readouts from the game view, each read as [0] time, [1] speed, [2] distance. update()
	 * writes them and the handler reads them.
	 */
	private String[] mLeftInfo;
	private String[] mRightInfo;

	private Bitmap bgBitmap;// 游戏背景 跑道
	private Bitmap leftSpriteBitmap;
	private Bitmap rightSpriteBitmap;

	private Bitmap startBitmap;
	private String startName;
	private Bitmap terminusBitmap;
	private String terminusName;
	private Bitmap leftBitmap;// 左边头像
	private Bitmap rightBitmap;
	private String leftName;// 左
	private String rightName;// 右

	private int leftSpriteId;// sprite id
	private int leftSpriteHeight;
	private int leftSpriteWidth;
	private int leftSpriteFrameCount;// 总帧数
	private int leftSpriteFrameSpeed;// 帧频
	private float leftStartX;

	private int rightSpriteId;
	private int rightSpriteHeight;
	private int rightSpriteWidth;
	private int rightSpriteFrameCount;// 总帧数
	private int rightSpriteFrameSpeed;// 帧频
	private float rightStartX;

	private String unit_time;// 单位
	private String unit_speed;
	private String unit_distance;
	private AbsoluteLayout rightLayout;

	private Context context, resContext;
	private GameView2 gameView;
	private FrameLayout gameLayout;// 游戏背景
	private ImageButton restartBt, playBt;// 重新开始 与 播放 暂停

	private ViewFlipper flipper;// 提示信息
	private FrameLayout tipLayout;
	private ImageView tipIv;
	private TextView tipTv;

	/**
	 * True from a process's end until its tip is dismissed. Each tip shown advances the flipper
	 * once, and the matching advance happens when the tip is dismissed or on restart.
	 */
	private boolean isTipShowing = false;
	private boolean clickPlayWhenTip = false;// 提示时点击播放 则无论游戏结束还是中途结束 都不在自动播放
	/**
	 * Time of the last accepted restart click, used for the one-second debounce.
	 */
	private long currentTime;

	private ZhuijiParser.OverView overView;
	private ArrayList<ZhuijiParser.AnimProcess> processList;// 过程
	/**
	 * Index of the process whose end is handled next. With 3 processes: process 0 ends at index 0,
	 * the index becomes 1, and process 1 is started. After process 2 ends the index is 3, so
	 * MSG_NEWPROCESS takes the end branch.
	 */
	private int processIndex;// 调用过程的序号
	private SparseArray<ZhuijiParser.Role> roleSparseArray;// 角色
	private SparseArray<String> textSparseArray;// id 文字元素
	private SparseArray<ZhuijiParser.Sound> soundAddrs; // 音效
	private SparseArray<Bitmap> imgSparseArray;// id 图片元素

	/**
	 * Resources and layout come from a separate installed package. If it is not found, the stack
	 * trace is printed and resContext and res stay null.
	 */
	public ZhuijiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		try {
			resContext = context.createPackageContext("com.dortevio.res",
					Context.CONTEXT_IGNORE_SECURITY);
			res = resContext.getResources();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		init();
	}

	/**
	 * Same setup as the XML constructor, for code-created views.
	 */
	public ZhuijiView(Context context) {
		super(context);
		this.context = context;

		try {
			resContext = context.createPackageContext("com.dortevio.res",
					Context.CONTEXT_IGNORE_SECURITY);
			res = resContext.getResources();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		init();
	}

	/**
	 * Inflates the layout from the resource package's Resources straight into this view, then
	 * binds the children. findViews must run before setListeners, because the listeners are
	 * attached to gameView and the buttons it creates and finds.
	 */
	private void init() {
		LayoutInflater inflater = LayoutInflater.from(resContext);
		if (inflater != null) {
			inflater.inflate(res.getLayout(R.id.ImageButton), this, true);
			findViews();
			setListeners();
		}
	}

	/**
	 * Looks up the inflated children by id. It creates the game view and inserts it at index 0 of
	 * gameLayout, so it is drawn beneath that layout's other children.
	 */
	private void findViews() {
		gameLayout = (FrameLayout) this.findViewById(
				io.noties.markwon.R.dimen.abc_action_bar_icon_vertical_padding_material);
		gameView = new GameView2(context, null);
		gameLayout.addView(gameView, 0);
		leftNameTv = (TextView) this.findViewById(2131165327);
		leftAvatar = (ImageView) this.findViewById(2131165322);
		leftTimeTv = (TextView) this.findViewById(2131165330);
		leftSpeedTv = (TextView) this.findViewById(2131165328);
		leftDistanceTv = (TextView) this.findViewById(2131165323);
		leftTimeUnit = (TextView) this.findViewById(2131165331);
		leftSpeedUnit = (TextView) this.findViewById(2131165329);
		leftDistanceUnit = (TextView) this.findViewById(2131165324);

		rightLayout = (AbsoluteLayout) this.findViewById(
				R.dimen.design_bottom_navigation_item_min_width);
		rightNameTv = (TextView) this.findViewById(
				R.dimen.design_bottom_navigation_margin);
		rightAvatar = (ImageView) this.findViewById(
				R.dimen.design_bottom_navigation_height);
		rightTimeTv = (TextView) this.findViewById(
				R.dimen.design_bottom_sheet_modal_elevation);
		rightSpeedTv = (TextView) this.findViewById(
				R.dimen.design_bottom_navigation_shadow_height);
		rightDistanceTv = (TextView) this.findViewById(2131165421);
		rightTimeUnit = (TextView) this.findViewById(
				R.dimen.design_bottom_sheet_peek_height_min);
		rightSpeedUnit = (TextView) this.findViewById(
				R.dimen.design_bottom_navigation_text_size);
		rightDistanceUnit = (TextView) this.findViewById(
				R.dimen.design_bottom_navigation_item_max_width);
		restartBt = (ImageButton) this.findViewById(
				R.dimen.design_bottom_navigation_active_text_size);
		playBt = (ImageButton) this.findViewById(2131165393);

		flipper = (ViewFlipper) this.findViewById(2131165298);
		tipLayout = (FrameLayout) this.findViewById(2131165476);
		tipIv = (ImageView) this.findViewById(
				io.noties.markwon.R.dimen.disabled_alpha_material_dark);
		tipTv = (TextView) this.findViewById(
				io.noties.markwon.R.dimen.disabled_alpha_material_light);
	}

	private void setListeners() {
		gameView.setUpdateInfoLs(new GameView.UpdateSpriteInfo() {

			@Override
			public void update(String[] left, String[] right) {
				mLeftInfo = left;
				mRightInfo = right;
				handler.sendEmptyMessage(MSG_UPDATEINFO);
			}
		});

		gameView.setOnProcessFinishListener(new GameView.ProcessFinish() {

			@Override
			public void onProcessFinish() {
				// Ignores finish reports once every process has been handled, for example a report
				// arriving when processIndex already equals the list size.
				if (processIndex > processList.size() - 1) {
					return;
				}
				isTipShowing = true;
				// tipTime is stored in seconds; 3 becomes 3000 ms, which is both the tip's display
				// time and the delay before the next process.
				int tipTime = processList.get(processIndex).tipTime * 1000;// 提示信息停留时间
				int tipType = processList.get(processIndex).tipType;// 提示类型（文字，图片，声音）
				int resourceId = processList.get(processIndex).tipId;// 资源Id
				int soundId = processList.get(processIndex).tipSoundId;// 声音id
				Message msg = Message.obtain();
				msg.arg1 = resourceId;
				if (tipTime > 0) {
					if (tipType == 0) {
						if (textSparseArray.get(resourceId) != null
								&& !textSparseArray.get(resourceId).isEmpty()) {
							msg.what = MSG_SHOWTIP_TXT;
						}
					} else if (tipType == 1) {
						if (imgSparseArray.get(resourceId) != null) {
							msg.what = MSG_SHOWTIP_IMG;
						}
					} else if (tipType == 2) {
						msg.what = MSG_SHOWTIP_SOUND;
					}
					// A what still at 0 means no usable tip: the text is missing or empty, the
					// image is missing, or the type is not 0, 1 or 2. In that case no tip is shown
					// and the delay drops to 0, so the next process is posted at once.
					if (msg.what != MSG_UPDATEINFO) {
						handler.sendMessage(msg);
					} else {
						isTipShowing = false;
						tipTime = 0;
					}
				} else {
					isTipShowing = false;
				}
				// A sound id other than -1 plays its clip whatever the tip type, read from the
				// file at the stored address and length.
				if (soundId != -1) {
					if (soundAddrs.get(soundId) != null) {
						ZhuijiParser.Sound sound = soundAddrs.get(soundId);
						ZhuijiParser parser = new ZhuijiParser();
						if (sound != null) {
							Utils.playTipSound(parser.getSoundByAddr(filePath,
									sound.getAdds(), (int) sound.getLength()));
						}
					}
				}
				// The index is incremented before the post, so the delayed MSG_NEWPROCESS starts
				// the following process.
				processIndex++;
				handler.sendEmptyMessageDelayed(MSG_NEWPROCESS, tipTime);
			}
		});

		restartBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks within 1000 ms of the last accepted one are dropped. Clicks at t=0 and
				// t=600 ms run once; a third click at t=1200 ms runs again.
				if (System.currentTimeMillis() - currentTime < 1000) {
					return;
				}
				currentTime = System.currentTimeMillis();
				// Returns the flipper from a tip still on screen before the replay starts.
				if (isTipShowing) {
					flipper.showNext();
				}
				isTipShowing = false;
				restartBt.setVisibility(View.GONE);
				playBt.setVisibility(View.VISIBLE);
				playBt.setBackground(resContext.getResources().getDrawable(
						2131100920));
				// Restarts from the first process: replay, load process 0 and play, then restart
				// the background sound named by the overview.
				processIndex = 0;
				gameView.replay();
				gameView.setAnimProcess(processList.get(processIndex));
				gameView.play();
				ZhuijiParser.Sound sound = soundAddrs.get(overView.bgSoundId);
				ZhuijiParser parser = new ZhuijiParser();
				if (sound != null) {
					Utils.playBgSound(parser.getSoundByAddr(filePath,
							sound.getAdds(), (int) sound.getLength()));
				}
			}
		});

		playBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null list means no file was loaded, or initView failed and cleared it.
				if (processList == null) {
					return;
				}
				// During a tip the button toggles between holding the tip (the pending
				// auto-advance is removed) and resuming (the advance is sent at once).
				// clickPlayWhenTip records which of the two the next click does.
				if (isTipShowing) {
					if (clickPlayWhenTip) {
						handler.sendEmptyMessage(MSG_NEWPROCESS);
						clickPlayWhenTip = false;
						playBt.setBackground(resContext.getResources()
								.getDrawable(2131100920));
					} else {
						handler.removeMessages(MSG_NEWPROCESS);
						clickPlayWhenTip = true;
						playBt.setBackground(resContext.getResources()
								.getDrawable(2131100934));
					}
				} else {
					// Outside a tip, play() is called in both branches, the same call pause() uses
					// on a running view. Only the button image and the background sound depend on
					// whether the view was running.
					if (gameView.isRunning()) {
						playBt.setBackground(resContext.getResources()
								.getDrawable(2131100934));
						Utils.stopBgSound();
					} else {
						playBt.setBackground(resContext.getResources()
								.getDrawable(2131100920));
						ZhuijiParser.Sound sound = soundAddrs.get(overView.bgSoundId);
						ZhuijiParser parser = new ZhuijiParser();
						if (sound != null) {
							Utils.playBgSound(parser.getSoundByAddr(filePath,
									sound.getAdds(), (int) sound.getLength()));
						}
					}
					gameView.play();
				}
			}
		});
	}

	/**
	 * The path is kept because every later sound lookup reads clips from this file by address.
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
		initData(filePath);
	}

	/**
	 * If the file is not recognised, a toast with a string from the resource package is shown and
	 * all data fields keep their previous values, which are null on the first call.
	 */
	private void initData(String filePath) {
		ZhuijiParser parser = new ZhuijiParser(filePath);
		if (!parser.isZhuiji()) {
			String hint = resContext.getString(R.integer.printing_anim_duration);
			Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
			return;
		}
		overView = parser.getOverView();
		processList = parser.getProcesses();
		roleSparseArray = parser.getRoles();
		textSparseArray = parser.getTexts();
		imgSparseArray = parser.getImgs();
		soundAddrs = parser.getSoundAddrs();
		initView();
	}

	/**
	 * Builds the scene from the parsed data. Any exception, such as a lookup that returned null,
	 * is caught and processList is set to null, which makes the play button return early.
	 */
	private void initView() {
		try {
			if (overView != null) {
				// Only overview type 1 is accepted; for any other type a toast is shown and
				// nothing is set up.
				if (overView.type != 1) {// type 不为 1 则不是追击资源
					Toast.makeText(context, "资源有误,不能完成动画演示",
							Toast.LENGTH_SHORT).show();
					return;
				}

				unit_time = textSparseArray.get(overView.timeUnitId);
				unit_distance = textSparseArray.get(overView.distanceUnitId);
				// The speed unit is composed from the other two; "m" and "s" give "m/s".
				unit_speed = unit_distance + "/" + unit_time;

				bgBitmap = imgSparseArray.get(overView.bgImgId);
				startBitmap = imgSparseArray.get(overView.leftImgId);
				terminusBitmap = imgSparseArray.get(overView.rightImgId);

				// Each image is rebuilt with both of its dimensions passed through Utils.dip2px,
				// and filtering is on.
				bgBitmap = Bitmap.createScaledBitmap(bgBitmap,
						Utils.dip2px(context, bgBitmap.getWidth()),
						Utils.dip2px(context, bgBitmap.getHeight()), true);
				startBitmap = Bitmap.createScaledBitmap(startBitmap,
						Utils.dip2px(context, startBitmap.getWidth()),
						Utils.dip2px(context, startBitmap.getHeight()), true);
				terminusBitmap = Bitmap.createScaledBitmap(terminusBitmap,
						Utils.dip2px(context, terminusBitmap.getWidth()),
						Utils.dip2px(context, terminusBitmap.getHeight()),
						true);

				startName = textSparseArray.get(overView.leftNameId);
				terminusName = textSparseArray.get(overView.rightNameId);

				gameView.setOverView(bgBitmap, startBitmap, terminusBitmap,
						startName, terminusName, overView.totalDistance);

				// Roles are looked up by key 1 (left) and key 2 (right), not by position, so the
				// file must use those keys.
				int cnt_Roles = roleSparseArray.size();

				leftName = textSparseArray.get(roleSparseArray.get(1).nameId);
				leftBitmap = imgSparseArray
						.get(roleSparseArray.get(1).avatarId);
				leftBitmap = Bitmap.createScaledBitmap(leftBitmap,
						Utils.dip2px(context, leftBitmap.getWidth()),
						Utils.dip2px(context, leftBitmap.getHeight()), true);

				leftSpriteId = roleSparseArray.get(1).roleId;
				leftSpriteBitmap = imgSparseArray.get(roleSparseArray.get(1).imgId);
				leftSpriteBitmap = Bitmap.createScaledBitmap(leftSpriteBitmap,
						Utils.dip2px(context, leftSpriteBitmap.getWidth()),
						Utils.dip2px(context, leftSpriteBitmap.getHeight()),true);
				leftSpriteFrameCount = roleSparseArray.get(1).frameCount;
				leftSpriteFrameSpeed = roleSparseArray.get(1).frameSpeed;
				leftSpriteWidth = roleSparseArray.get(1).imgWidth;
				leftSpriteHeight = roleSparseArray.get(1).imgHeight;
				leftStartX = roleSparseArray.get(1).startPosition;
				gameView.setLeftSprite(leftSpriteBitmap, leftSpriteId,
						leftSpriteFrameCount, leftSpriteFrameSpeed,
						leftStartX);
				
				
				
				leftNameTv.setText(leftName);
				leftAvatar.setImageBitmap(leftBitmap);

				// With one role the right panel is hidden and the game view is set for a single
				// sprite; key 2 is never read.
				if (cnt_Roles == 1) {// 只有一个角色时隐藏右边信息
					rightLayout.setVisibility(View.GONE);
					gameView.setOneSprite();
				} else {
					rightName = textSparseArray.get(roleSparseArray.get(2).nameId);
					rightBitmap = imgSparseArray.get(roleSparseArray.get(2).avatarId);
					rightBitmap = Bitmap.createScaledBitmap(rightBitmap,
							Utils.dip2px(context, rightBitmap.getWidth()),
							Utils.dip2px(context, rightBitmap.getHeight()), true);

					rightSpriteId = roleSparseArray.get(2).roleId;
					rightSpriteBitmap = imgSparseArray.get(roleSparseArray.get(2).imgId);
					rightSpriteBitmap = Bitmap.createScaledBitmap(rightSpriteBitmap,
							Utils.dip2px(context, rightSpriteBitmap.getWidth()),
							Utils.dip2px(context, rightSpriteBitmap.getHeight()), true);
					rightSpriteFrameCount = roleSparseArray.get(2).frameCount;
					rightSpriteFrameSpeed = roleSparseArray.get(2).frameSpeed;
					rightSpriteWidth = roleSparseArray.get(2).imgWidth;
					rightSpriteHeight = roleSparseArray.get(2).imgHeight;
					rightStartX = roleSparseArray.get(2).startPosition;
					gameView.setRightSprite(rightSpriteBitmap, rightSpriteId,
							rightSpriteFrameCount, rightSpriteFrameSpeed,
							rightStartX);
					rightNameTv.setText(rightName);
					rightAvatar.setImageBitmap(rightBitmap);
				}
				// Loads the first process without starting it; processIndex stays at its default
				// 0, which matches this process.
				setAnimProcesses(processList.get(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
			processList = null;
		}
	}

	/**
	 * Thin wrapper that passes the process to the game view.
	 */
	private void setAnimProcesses(ZhuijiParser.AnimProcess process) {
		gameView.setAnimProcess(process);
	}

	/**
	 * During a tip, the pending delayed advance is replaced by one posted at once,
	 * clickPlayWhenTip is cleared and the background sound stops. If the game view is running, the
	 * sound stops and play() is called on it. The button image is chosen from isTipShowing as it
	 * is here, before any posted message has run.
	 */
	public void pause() {
		if (isTipShowing) {
			handler.removeMessages(MSG_NEWPROCESS);
			handler.sendEmptyMessage(MSG_NEWPROCESS);
			clickPlayWhenTip = false;
			Utils.stopBgSound();
		}
		if (gameView.isRunning()) {
			Utils.stopBgSound();
			gameView.play();
		}
		playBt.setBackground(resContext.getResources().getDrawable(
				isTipShowing ? 2131100920 : 2131100934));
	}

	/**
	 * Created with no Looper argument, so it is bound to the thread that constructs this view;
	 * every UI change from the callbacks goes through it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UPDATEINFO:
				leftTimeTv.setText(mLeftInfo[0]);
				leftSpeedTv.setText(mLeftInfo[1]);
				leftDistanceTv.setText(mLeftInfo[2]);
				leftTimeUnit.setText(unit_time);
				leftSpeedUnit.setText(unit_speed);
				leftDistanceUnit.setText(unit_distance);
				rightTimeTv.setText(mRightInfo[0]);
				rightSpeedTv.setText(mRightInfo[1]);
				rightDistanceTv.setText(mRightInfo[2]);
				rightTimeUnit.setText(unit_time);
				rightSpeedUnit.setText(unit_speed);
				rightDistanceUnit.setText(unit_distance);
				break;
			case MSG_NEWPROCESS:
				// Any tip sound is stopped first, whether another process follows or the run ends.
				Utils.stopTipSound();
				// While processes remain, the current tip is closed and the next process is loaded
				// and played. Otherwise the game view is marked ended and the restart button
				// replaces the play button.
				if (processIndex < processList.size()) {
					if (isTipShowing) {
						flipper.showNext();
						isTipShowing = false;
					}
					gameView.setAnimProcess(processList.get(processIndex));
					gameView.play();
				} else {
					gameView.processEnd = true;
					restartBt.setVisibility(View.VISIBLE);
					playBt.setVisibility(View.GONE);
				}
				break;
			case MSG_SHOWTIP_TXT:
				tipIv.setVisibility(View.GONE);
				tipTv.setVisibility(View.VISIBLE);
				// arg1 holds the tip's resource id, set in onProcessFinish.
				tipTv.setText(textSparseArray.get(msg.arg1));
				flipper.showNext();
				break;
			case MSG_SHOWTIP_IMG:
				tipTv.setVisibility(View.GONE);
				tipIv.setVisibility(View.VISIBLE);
				// The tip image is rebuilt through Utils.dip2px each time it is shown; the stored
				// bitmap is not replaced.
				Bitmap tipBitmap = imgSparseArray.get(msg.arg1);
				int tipWidth = tipBitmap.getWidth();
				int tipHeight = tipBitmap.getHeight();
				tipWidth = Utils.dip2px(context, tipWidth);
				tipHeight = Utils.dip2px(context, tipHeight);
				tipBitmap = Bitmap.createScaledBitmap(tipBitmap, tipWidth,
						tipHeight, true);
				tipIv.setImageBitmap(tipBitmap);
				flipper.showNext();
				break;
			// A sound tip still advances the flipper, so it is closed by the same advance as text
			// and image tips.
			case MSG_SHOWTIP_SOUND:
				ZhuijiParser.Sound sound = soundAddrs.get(msg.arg1);
				ZhuijiParser parser = new ZhuijiParser();
				if (sound != null) {
					Utils.playTipSound(parser.getSoundByAddr(filePath,
							sound.getAdds(), (int) sound.getLength()));
				}
				flipper.showNext();
				break;
			default:
				break;
			}
		}
	};
}
