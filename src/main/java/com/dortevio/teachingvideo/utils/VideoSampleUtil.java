/*
 * Builds player samples from a video id by looking up the stored network record and, for numeric
 * ids, the local video record. An Integer id is matched on the numeric column and any other object
 * on the string column. Database errors are printed, and the lookup then falls back to defaults.
 */
package com.dortevio.teachingvideo.utils;

import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.dortevio.player.Samples;
import com.dortevio.player.util.DbUtilHolder;
import com.dortevio.teachingvideo.entities.EntityVideo;
import com.dortevio.teachingvideo.entities.EntityVideoNet;

import java.util.ArrayList;
import java.util.List;

public class VideoSampleUtil {

	public static List<Samples.Sample> getSamples(List<Integer> list) {
		List<Samples.Sample> getList = new ArrayList<Samples.Sample>();
		for (int i = 0; i < list.size(); i++) {
			Samples.Sample ss = newSample(list.get(i));
			getList.add(ss);
		}
		return getList;
	}

	public static Samples.Sample newSample(Object vedioId) {
		return newSample(vedioId, null);
	}

	public static Samples.Sample newSample(Object vId, String uri) {
		String defaultUri = "";
		// A null id gives a sample with an empty name and key, using the given uri or an empty
		// one.
		if (vId == null) {
			Samples.Sample ss = new Samples.Sample("", uri != null ? uri : defaultUri);
			ss.videoIdStr = "";
			return ss;
		}
		boolean isInt = vId instanceof Integer;
		int videoId = 0;
		Selector selector = null;
		if (isInt) {
			selector = Selector.from(EntityVideoNet.class).where("videoIdInt", "=", vId);
			videoId = (Integer) vId;
		} else {
			selector = Selector.from(EntityVideoNet.class).where("videoIdStr", "=", vId);
		}

		String videoKey = null;
		String name = null;
		int rdType = 0;
		try {
			List<EntityVideoNet> entityVideoNets = DbUtilHolder.getInstance().findAll(selector);
			if (entityVideoNets != null && !entityVideoNets.isEmpty()) {
				// When several rows match, the last one returned is used.
				EntityVideoNet entityVideoNet = entityVideoNets.get(entityVideoNets.size() - 1);
				if (entityVideoNet != null) {
					videoId = entityVideoNet.getVideoIdInt();
					videoKey = entityVideoNet.getVideoIdStr();
					// A uri passed in wins; the stored URL only fills an empty one.
					if (TextUtils.isEmpty(uri)) {
						uri = entityVideoNet.getVideoUrl();
					}
					rdType = entityVideoNet.getRatio();
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		// The uri is never left null: with no record and no uri it is empty, and rdType stays 0.
		uri = (uri != null) ? uri : defaultUri;

		if (isInt) {
			EntityVideo video = null;
			DbUtils mDBClient = DbUtilHolder.getInstance();
			try {
				video = mDBClient.findById(EntityVideo.class, vId);
			} catch (DbException e) {
				e.printStackTrace();
			}
			if (video != null) {
				name = video.getName();
				// The network record's key takes precedence; the local record's idName only fills
				// an empty key.
				if (TextUtils.isEmpty(videoKey)) {
					videoKey = video.getIdName();
				}
			}
		} else {
			// For a non-Integer id the id itself becomes the name, so it must be a String or this
			// cast fails.
			name = (String) vId;
			if (TextUtils.isEmpty(videoKey)) {
				videoKey = vId.toString();
			}
		}
		Samples.Sample ss = new Samples.Sample(name, uri);
		ss.videoId = videoId;
		ss.videoIdStr = videoKey;
		ss.rdType = rdType;
		return ss;
	}
}
