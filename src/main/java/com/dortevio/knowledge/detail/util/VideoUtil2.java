/*
 * Starts playback of a video by id for one subject. playVideo looks up a local path through
 * FlashDBReader and takes the local branch when that file exists. Otherwise it checks the network
 * and either launches the online player through an intent action or shows the network-settings
 * dialog. The context and subject given to the constructor are the only state, and they feed the
 * intent extras.
 */
package com.dortevio.knowledge.detail.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.database.FlashDBReader;
import com.dortevio.knowledge.domain.page.textsoundview5051.DownUtil;
import com.dortevio.knowledge.domain.page.textsoundview5051.MediaHandlerImpl;
import com.dortevio.knowledge.util.KnowUtil;

import java.io.File;

public class VideoUtil2 {
	private String subject;

	private Context mContext;

	public VideoUtil2(Context context, String subject) {
		this.mContext = context;
		this.subject = subject;
	}

	public void playVideo(String videoID) {

		String filePath = FlashDBReader.getInstance(mContext)
				.getLocalVideoPath(videoID);

		// An empty path and a path whose file no longer exists both fall through to the online
		// branch.
		if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
			playLocalVideoFile();// 本地
		} else {
			playOnlineVideo(videoID);// 网络
		}
	}

	private void playLocalVideoFile() {
		//无实现
	}

	private void playOnlineVideo(String videoID) {
		if (DownUtil.isNetAvailable(mContext)) {
			playNetVideo(videoID);
		} else {

			MediaHandlerImpl.startDialogNetSetting(mContext, "网络未连通，请先连接网络");

		}

	}

	private void playNetVideo(String videoId) {
		if (DownUtil.isNetAvailable(mContext)) {
			Intent intent = new Intent("com.dortevio.haidian.online");
			intent.putExtra("hdvs_name", videoId);
			intent.putExtra("startfromotherapp", 1);
			intent.putExtra("bookid", "");
			intent.putExtra("sectionid", "");
			intent.putExtra("unitid", "");
			intent.putExtra("bookname", "");
			intent.putExtra("sectionname", "");
			intent.putExtra("unitname", "");
			intent.putExtra("videosource", Utils.getKnowledgeName(mContext,subject));
			// A null subject is sent as an empty string in this extra.
			intent.putExtra("subject", subject == null ? "" : subject);
			Utils.UserInfo userInfo = Utils.getUserInfo(mContext);
			// Stays -1 when userstudyphase does not parse as an integer, because any exception is
			// swallowed; the term extra is then an empty string.
			int phaseindex = -1;
			try {
				phaseindex = Integer.parseInt(userInfo.userstudyphase);
			} catch (Exception e) {

			}
			intent.putExtra("term", phaseindex != -1 ? Utils.getXueDuanText(
					mContext, phaseindex) : "");
			KnowUtil.startActivitySafely(mContext, intent);
		}
	}
}
