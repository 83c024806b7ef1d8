/*
 * Maps a requested learning stage name to one of four stage ids and, when it differs from the
 * stage stored for the current user, asks a separate service to switch the user's stage. ids and
 * eduStage are parallel arrays, so index i pairs a name with an id. The static helper builds an
 * instance and delegates to switchLearnPeriod.
 */
package com.dortevio.midtesting_widget.subview;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.usercenter.UserInfo;

import java.util.Locale;

public class NoahSwitchLearnPeriod implements ISwitchLearnPeriod
{

	protected static final String tag = "NoahSwitchLearnPeriod";

	public static void switchLearnPeriod(Context ctx, String learnPeriod)
	{
		NoahSwitchLearnPeriod sp = new NoahSwitchLearnPeriod(ctx);
		sp.switchLearnPeriod(learnPeriod);
	}

	private Context context;

	/**
	 * Index-aligned with eduStage; reordering one array without the other breaks both lookups.
	 */
	String[] ids = new String[] { "学前", "小学", "初中", "高中" }; // 学段名称，与 eduStage 一一对应
	// 4个学段 的教育阶段ID
	int[] eduStage = new int[] { 1, 2, 3, 4 };

	public NoahSwitchLearnPeriod(Context ctx)
	{
		this.context = ctx;
	}

	public Context getContext()
	{
		return context;
	}

	@Override
	public void switchLearnPeriod(String learnPeriod)
	{
		// A user stage outside eduStage gives null here, and nothing happens.
		String userLearnPeriod = getUserLearnPeriod();

		if (userLearnPeriod == null)
		{
			return;
		}

		if (shouldSwitchLearnPeriod(learnPeriod))
		{

			boolean showToast = false;
			if (showToast)
			{
				showToast(String.format(Locale.getDefault(), "请在%1$s学段学习", userLearnPeriod));
			} else
			{
				// 找到目标学段
				int rightLearnPeriod = 0;
				// Names compare case-insensitively; an unknown name leaves the id at 0, and no
				// request is sent.
				for (int i = 0; i < ids.length; ++i)
				{
					String tmp = ids[i];
					if (tmp != null && tmp.equalsIgnoreCase(learnPeriod))
					{// 匹配学段
						rightLearnPeriod = eduStage[i];
						break;
					}
				}

				if (rightLearnPeriod > 0)
				{
					log(" rightLearnPeriod = " + rightLearnPeriod);
					log("Will aoto swith the user stage: " + learnPeriod);
					// Explicit service intent carrying the target id, e.g. '高中' sends 4; a failure
					// to start the service is swallowed.
					Intent intent = new Intent("com.dortevio.pinfo.action.SERVICE_USER_SWITCHED");
					intent.putExtra("xue_duan", rightLearnPeriod);
					intent.putExtra("dependenceStage", 1);
					intent.setPackage("com.dortevio.pinfo");
					try
					{
						getContext().startService(intent);
					} catch (Exception e)
					{
					}
				}
			}
		}
	}

	private void showToast(String string)
	{
		Toast.makeText(getContext(), string, Toast.LENGTH_LONG).show();
	}

	protected static void log(int level, String msg)
	{
		PrintLog.printLog(NoahSwitchLearnPeriod.tag, msg, level);
	}

	protected static void log(String msg)
	{
		NoahSwitchLearnPeriod.log(1, msg);
	}

	private String getUserLearnPeriod()
	{
		UserInfo info = new UserInfo(getContext());
		String userLearnPeriod = null;
		int es = info.getEduStage();
		int i = 0;
		// Linear search; i ends at the array length when the stored stage has no entry.
		for (; i < eduStage.length; ++i)
		{
			if (es == eduStage[i])
			{
				break;
			}
		}
		if (i < eduStage.length)
		{
			userLearnPeriod = ids[i];
		}
		return userLearnPeriod;
	}

	@Override
	public boolean shouldSwitchLearnPeriod(String learnPeriod)
	{
		String userLearnPeriod = getUserLearnPeriod();
		if (userLearnPeriod != null)
		{
			// Different names, compared case-insensitively, mean a switch is needed.
			return !userLearnPeriod.equalsIgnoreCase(learnPeriod);
		}
		return false;
	}
}
