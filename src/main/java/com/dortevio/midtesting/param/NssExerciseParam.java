/*
 * Uses the same ten fields and JSON keys as JkExerciseParam, writing them as a flat JSON object
 * string and parsing such a string back into a new instance through the setters.
 */
package com.dortevio.midtesting.param;

import org.json.JSONException;
import org.json.JSONObject;

public class NssExerciseParam implements IParam{
	
	/**
	 * Integer fields round-trip exactly; text fields that are null turn into empty strings after a
	 * round trip.
	 */
	private String path;
	private int offset;
	private int addr;
	private int unitIndex;
	private int sectionIndex;
	private String name;
	private String recordId;
	private String subject;
	private String grade;
	private String eduStage;
	
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public int getAddr() {
		return addr;
	}
	public void setAddr(int addr) {
		this.addr = addr;
	}
	public int getUnitIndex() {
		return unitIndex;
	}
	public void setUnitIndex(int unitIndex) {
		this.unitIndex = unitIndex;
	}
	public int getSectionIndex() {
		return sectionIndex;
	}
	public void setSectionIndex(int sectionIndex) {
		this.sectionIndex = sectionIndex;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRecordId() {
		return recordId;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getEduStage() {
		return eduStage;
	}
	public void setEduStage(String eduStage) {
		this.eduStage = eduStage;
	}
	
	@Override
	public String toJson() {
		JSONObject obj = new JSONObject();
		try {
			// A null String value makes org.json drop the key instead of writing a null entry.
			obj.put("path", path);
			obj.put("offset", offset);
			obj.put("addr", addr);
			obj.put("unitIndex", unitIndex);
			obj.put("sectionIndex", sectionIndex);
			obj.put("name", name);
			obj.put("recordId", recordId);
			obj.put("subject", subject);
			obj.put("grade", grade);
			obj.put("eduStage", eduStage);
		} catch (JSONException e) {
			// The failure is printed and the partly filled object is still turned into a string.
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	public static NssExerciseParam instanceFromJson(String json) {
		// Returned as null if the JSON text cannot be parsed, since the exception is caught before
		// an instance is made.
		NssExerciseParam param = null;
		try {
			JSONObject obj = new JSONObject(json);
			// Missing keys read as "" for text and 0 for numbers, so a parsed object never holds
			// null text fields.
			String path = obj.optString("path");
			int offset = obj.optInt("offset");
			int addr = obj.optInt("addr");
			int unitIndex = obj.optInt("unitIndex");
			int sectionIndex = obj.optInt("sectionIndex");
			String name = obj.optString("name");
			String recordId = obj.optString("recordId");
			String subject = obj.optString("subject");
			String grade = obj.optString("grade");
			String eduStage = obj.optString("eduStage");
			
			param = new NssExerciseParam();
			param.setPath(path);
			param.setOffset(offset);
			param.setAddr(addr);
			param.setUnitIndex(unitIndex);
			param.setSectionIndex(sectionIndex);
			param.setName(name);
			param.setRecordId(recordId);
			param.setSubject(subject);
			param.setGrade(grade);
			param.setEduStage(eduStage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}
	
	@Override
	public String toString() {
		return "JkExerciseParam [path=" + path + ", offset=" + offset + ", addr="
				+ addr + ", unitIndex=" + unitIndex + ", sectionIndex="
				+ sectionIndex + ", name=" + name + ", recordId=" + recordId
				+ ", subject=" + subject + ", grade=" + grade + ", eduStage="
				+ eduStage + "]";
	}
	
	
}
