/*
 * Shows a listening sub-question of a composite paper. It parses a MultiQuestion into intro text,
 * an audio path and an optional transcript, then adds a sound button, a hidden transcript toggle
 * and a hidden transcript view to the inherited title layout. init must run before
 * showOriginalText, getSoundFile or playSound, since they read the parsed info. After grading,
 * handSubject reveals the transcript and lifts the two-play limit on the horn button.
 */
package com.dortevio.midtesting_widget.subview;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.R;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.SubDoInfo;
import com.dortevio.midtesting_widget.Util;

public class ListenCompositeSubView extends CompositeBaseView
{
	protected static final String tag = "ListenCompositeSubView";
	protected static final boolean opt = true;
	private static final String TAG = ListenCompositeSubView.class.getSimpleName();

	private TextView textView;
	private ImageButton soundBtn;
	private Button showTextBtn;

	/**
	 * Parsed form of one MultiQuestion; parseSubject fills it, and the outer view reads
	 * describeStr, originalText and the sound path from it.
	 */
	private class ListenCompositeSubInfo
	{
		private String mSoundPath = "";// 听力的声音路径
		public String originalText;// 原文
		public String describeStr = null;

		private void parseDescribe(String describe)
		{
			describeStr = describe;
		}

		/**
		 * Takes the raw question markup; the audio path comes from Util.digTagPath and the
		 * transcript from the src attribute of an orig tag.
		 */
		public void parseSoundPath(String soundPath)
		{
			mSoundPath = Util.digTagPath(soundPath, "voice", 0);// 取得题型的声音路径
			try
			{
				// The sound tag is read only when the voice tag yields null or empty; if that
				// second lookup throws, the trace is printed and mSoundPath keeps the first
				// result.
				if (mSoundPath == null || mSoundPath.isEmpty())
				{
					mSoundPath = Util.digTagPath(soundPath, "sound", 0);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			String startStr = "<orig src=\"";
			int start = soundPath.indexOf(startStr, 0);
			int end = -1;
			if (start >= 0)
			{
				String endStr = "\"/>";
				end = soundPath.indexOf(endStr, start);
			}
			// Both markers are required, otherwise originalText stays null; for example '<orig
			// src="Hi there"/>' gives 'Hi there'.
			if (start >= 0 && end >= 0)
			{
				originalText = soundPath.substring(start + startStr.length(), end);
			}
		}

		public String getSoundPath()
		{
			return mSoundPath;
		}

		public void parseSubject(PaperContent.MultiQuestion qs)
		{
			parseDescribe(qs.intro);
			parseSoundPath(qs.question);
		}
	}

	/**
	 * 设置喇叭按钮，判卷前最多播放两次，之后按钮不可用
	 */
	public void setHornBtn(View hornBtn)
	{
		mHornBtn = hornBtn;
		mHornBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Nothing plays, and the counter is not touched, when no sound controller is set
				// or the file is missing.
				if ((mSoundCtrl != null) && (Util.isFileExist(getSoundFile())))
				{
					if (mPlayNoLimit)
					{
						mSoundCtrl.play(getSoundFile(), 0, 0, 0, 0, 0);
					} else
					{
						// Pre-increment counts the attempt before the check: the first click plays
						// with count 1, the second plays with count 2 and disables the button, and
						// any later click only raises the count and returns.
						if (++mPlayCount <= 2)
						{
							mSoundCtrl.play(getSoundFile(), 0, 0, 0, 0, 0);
							if (mPlayCount >= 2)
								mHornBtn.setEnabled(false);
						} else
						{
							return;
						}
					}
				}
			}
		});
	}

	private ListenCompositeSubInfo mSubInfo = null;
	private View mHornBtn;
	private int mPlayCount = 0;
	private boolean mPlayNoLimit = false;

	public ListenCompositeSubView(Context context, SubDoInfo subInfo)
	{
		super(context);
		mSubDoInfo = subInfo;
	}

	@Override
	public void handSubject()
	{
		super.handSubject();
		showOriginalText(View.VISIBLE); // 显示原文
		mPlayNoLimit = true;// 判卷后无限制次数播放
		if (mHornBtn != null)
			mHornBtn.setEnabled(true);
	}

	public void init()
	{
		init(1380);
	}

	public void init(int width)
	{
		// Without SubDoInfo, mSubInfo stays null, so showOriginalText and getSoundFile would fail
		// on it.
		if (mSubDoInfo == null)
			return;
		mSubInfo = new ListenCompositeSubInfo();
		PaperContent.MultiQuestion questionsInfo = (PaperContent.MultiQuestion) mSubDoInfo.subContentInfo.subInfo;

		mSubInfo.parseSubject(questionsInfo);
		initDescribePart(width, mSubInfo.describeStr);
		initOriginalText(mSubInfo.originalText);
		initChildViews();
	}

	private void initOriginalText(String originalText)
	{
		// A null or blank transcript becomes empty text; showOriginalText later refuses to show
		// anything in that case.
		if (originalText == null || originalText.trim().isEmpty())
		{
			originalText = "";
		}
		mTitleLinear.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView = new TextView(mContext);
		if (originalText != null)
			originalText = originalText.replace("\r", "<br>").replace("\n", "<br>");
		textView.setText(Html.fromHtml(originalText));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		textView.setTextColor(Color.BLACK);
		textView.setBackgroundColor(Color.argb(40, 0, 0, 40));
		textView.setPadding(10, 10, 10, 10);
		textView.setVisibility(View.GONE);
		soundBtn = new ImageButton(mContext);
		soundBtn.setBackground(null);
		soundBtn.setOnClickListener(new SoundClickListener());
		soundBtn.setImageResource(R.drawable.listen_sound);
		mTitleLinear.addView(soundBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		showTextBtn = new Button(mContext);
		mTitleLinear.addView(showTextBtn, lparams);

		lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams.topMargin = 10;
		mTitleLinear.addView(textView, lparams);
		showTextBtn.setText("原文");
		showTextBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		showTextBtn.setBackgroundResource(R.drawable.bt_01);
		// The tag holds whether the transcript is shown; the toggle listener reads and flips it.
		showTextBtn.setTag(false);
		showTextBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				boolean b = (Boolean) v.getTag();
				if (!b)
				{
					textView.setVisibility(View.VISIBLE);
					v.setTag(true);
				} else
				{
					textView.setVisibility(View.GONE);
					v.setTag(false);
				}
			}
		});
		// Only the sound button stays visible until grading calls showOriginalText.
		showTextBtn.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
		mTitleLinear.setVisibility(View.VISIBLE);
	}

	public void showOriginalText(int visibility)
	{
		// With no transcript, the toggle and text stay hidden even after grading.
		if (mSubInfo.originalText == null || mSubInfo.originalText.trim().isEmpty())
		{
			return;
		}
		if (visibility == View.VISIBLE)
		{
			showTextBtn.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			showTextBtn.setTag(true);
			mTitleLinear.setVisibility(View.VISIBLE);
		} else
		{
			// Any value other than VISIBLE hides the whole title layout, sound button included.
			mTitleLinear.setVisibility(View.GONE);
		}
	}

	public String getSoundFile()
	{
		return mSubInfo.getSoundPath();
	}

	public void playSound()
	{
		if (mSoundCtrl == null)
		{
			return;
		}
		// Unlike the horn button, this path has no play counter and no file-existence check.
		mSoundCtrl.play(getSoundFile(), 0, 0, 0, 0, 0);
	}

	private class SoundClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			playSound();
		}

	}

	protected static void log(int level, String msg)
	{
		PrintLog.printLog(ListenCompositeSubView.tag, msg, level);
	}

	protected static void log(String msg)
	{
		ListenCompositeSubView.log(1, msg);
	}
}
