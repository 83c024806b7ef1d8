/*
 * Serializable bag of inputs for a diagnosis result screen. It has no logic: every field is set
 * and read through a plain getter and setter, and nothing here checks that the fields agree with
 * each other. bookId, paperId and subjectId together name the paper, and from, newFrom and appFrom
 * are three separate strings.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.io.Serializable;

//精准诊断的输入参数系
public class DiagnoseResultParam implements Serializable {
	private String bookId;
	private String paperId;
	private String   from;
	private String   newFrom;

	private int 		subjectId;
	private String paperName;  //精准诊断标题
	/**
	 * Starts at -1, not 0, so until setCorrRate is called it does not look like a zero rate.
	 */
	private int    corrRate = -1;

	/**
	 * Stays false unless setNeedPunch(true) is called.
	 */
	private boolean isNeedPunch = false;//是否需要显示打卡 默认不需要

	private boolean isNewFinish;//是一个新完成的诊断

	private String checkId;//用于物理CheckId

    private int isShowReportBtn;//1做过再做1次的需要保存完成的报告Ids；0和2：不需要

    private String titleName;//标题名字

    private String reportIds;//报告ids

	/**
	 * Plain int with no range check in this class; the caller decides its values.
	 */
	private int fromSelfRoom;//提交到服务器的数据

	/**
	 * Java serialization writes this non-transient field with the rest, so the object stored here
	 * has to be serializable at runtime or writing fails with NotSerializableException.
	 */
	private SelfRoomReportBean roomReportBean;//从private简综合大房间传递过来的数据

	private String appFrom;



	/**
	 * Empty constructor, so every field keeps its default until a setter sets it.
	 */
	public DiagnoseResultParam(){
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getNewFrom() {
		return newFrom;
	}

	public void setNewFrom(String newFrom) {
		this.newFrom = newFrom;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public int getCorrRate() {
		return corrRate;
	}

	public void setCorrRate(int corrRate) {
		this.corrRate = corrRate;
	}

	public boolean isNeedPunch() {
		return isNeedPunch;
	}

	public void setNeedPunch(boolean needPunch) {
		isNeedPunch = needPunch;
	}

	public boolean isNewFinish() {
		return isNewFinish;
	}

	public void setNewFinish(boolean newFinish) {
		isNewFinish = newFinish;
	}

	public String getCheckId() {
		return checkId;
	}

	public void setCheckId(String checkId) {
		this.checkId = checkId;
	}

	public int getIsShowReportBtn() {
		return isShowReportBtn;
	}

	public void setIsShowReportBtn(int isShowReportBtn) {
		this.isShowReportBtn = isShowReportBtn;
	}

	public String getReportIds() {
		return reportIds;
	}

	public void setReportIds(String reportIds) {
		this.reportIds = reportIds;
	}

	public SelfRoomReportBean getRoomReportBean() {
		return roomReportBean;
	}

	public void setRoomReportBean(SelfRoomReportBean roomReportBean) {
		this.roomReportBean = roomReportBean;
	}

	public int getFromSelfRoom() {
		return fromSelfRoom;
	}

	public void setFromSelfRoom(int fromSelfRoom) {
		this.fromSelfRoom = fromSelfRoom;
	}

	public String getAppFrom() {
		return appFrom;
	}

	public void setAppFrom(String appFrom) {
		this.appFrom = appFrom;
	}
}
