/*
 * Holds one downloaded-video row of the xUtils table "dirMyDownload". Each row records the owning
 * user, the course, catalog, video and word ids, display names, the cover and download URLs, a
 * video type and a download state. The class only carries data through plain getters and setters;
 * saving and loading are done by xUtils from the field names.
 */
package com.dortevio.teachingvideo.entities;

import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "dirMyDownload")
public class EntityDirMyDownload {

	/**
	 * Values for the downled field: 0 means the download has not started, 1 means it has.
	 */
	public final static int DOWNL_VIDEO_UNSTART = 0;
	public final static int DOWNL_VIDEO_START = 1;

	/** 视频类型掩码 */
	public final static int VIDEOTYPE_MASK = 0xFFF;
	/** 课程视频 */
	public final static int VIDEOTYPE_BASIC = 0x0001;
	/** 巩固习题 */
	public final static int VIDEOTYPE_EXERCISE = 0x0002;
	/** 拓展视频 */
	public final static int VIDEOTYPE_IMPROVE = 0x0004;
	/** 词汇视频 */
	public final static int VIDEOTYPE_WORD = 0x0008;
	/** 其他类型 */
	public final static int VIDEOTYPE_OTHER = 0x0010;
	/** 关系标记 */
	public final static int VIDEOTYPE_RELATION = 0x1000;

	/**
	 * No auto-increment, so the caller must set id before the row is saved, since the library will
	 * not generate it.
	 */
	@NoAutoIncrement
	private String id;

	/** 视频插图地址 */
	private String coverUrl;

	/** 下载地址 */
	private String videoUrl;

	/** 目录名称 */
	private String catalogName;

	/** 课程名称*/
	private String courseName;

	/** 用户ID */
	private String usrId;
	
	/** 课程id*/
	private long courseId;
	
	/** 大纲ID */
	private long catalogId;
	
	/** 视频id	 */
	private long videoId;

	/** 视频名称	 */
	private String videoName;
	
	/** 视频类型(参照VIDEOTYPE*) */
	private int videoType;
	
	/** 词汇id */
	private long wordId;

	/** 下载状态(参照DOWNL_VIDEO_*) */
	private int downled = DOWNL_VIDEO_START;


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}

	public String getUsrId() {
		return usrId;
	}
	
	public void setCourseId(long courseId) {
		this.courseId = courseId;
	}

	public long getCourseId() {
		return courseId;
	}
	
	public void setCatalogId(long catalogId) {
		this.catalogId = catalogId;
	}

	public long getCatalogId() {
		return catalogId;
	}
	
	public void setVideoId(long videoId) {
		this.videoId = videoId;
	}

	public long getVideoId() {
		return videoId;
	}
	
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoName() {
		return videoName;
	}
	
	/**
	 * The VIDEOTYPE_* values are separate bits, and VIDEOTYPE_MASK keeps only the low 12 bits,
	 * dropping the 0x1000 relation mark; for example 0x0001|0x1000 = 0x1001, and 0x1001 & 0xFFF =
	 * 0x0001, the basic type.
	 */
	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public int getVideoType() {
		return videoType;
	}
	
	public void setWordId(long wordId) {
		this.wordId = wordId;
	}

	public long getWordId() {
		return wordId;
	}

	/**
	 * downled starts as DOWNL_VIDEO_START, so a new row counts as started unless it is set to
	 * DOWNL_VIDEO_UNSTART (0).
	 */
	public void setDownled(int start) {
		this.downled = start;
	}

	public int getDownled() {
		return this.downled;
	}

}
