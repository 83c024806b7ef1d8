/*
 * Plain holder for one question row of a paper-structure table; PaperStructureInfoView displays it
 * and PaperStructureView counts these rows by difficulty.
 */
package com.dortevio.midtesting.chart;

/**
 *  试卷 结构对应的实体类
 *
 */
public class PaperStructureInfo {
	//知识点
	private String knowledgePointer;
	//序号
	private int ID;
	//难度
	private String difficulty;
	//题型
	private String quentions;
	//星级
	private int frequency;
	
	
	public String getKnowledgePointer() {
		return knowledgePointer;
	}
	public void setKnowledgePointer(String knowledgePointer) {
		this.knowledgePointer = knowledgePointer;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getDifficulty() {
		return difficulty;
	}
	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}
	public String getQuentions() {
		return quentions;
	}
	public void setQuentions(String quentions) {
		this.quentions = quentions;
	}
	/**
	 * PaperStructureInfoView turns only values 1 to 4 into star images.
	 */
	public int getFrequency() {
		return frequency;
	}
	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}
	
}
