/*
 * Carries the settings of one exercise as a plain mutable bean and converts it to and from a JSON
 * string, so it can be passed as text through IParam. toJson writes every field under a key equal
 * to its field name, and instanceFromJson reads the same keys back with lenient defaults, so the
 * two must change together when a field is added or renamed. toString gives a readable dump for
 * logs.
 */
package com.dortevio.midtesting.param;

import org.json.JSONException;
import org.json.JSONObject;

public class XuersiExerciseParam implements IParam {
    public final static int type_nss_tutorshp = 3;
    public final static int type_nss_index = 1;
    public final static int type_xuersi = 3;
    /**
     * Any int is accepted; this class only stores and serializes it and never checks it against
     * the constants above.
     */
    private int type;
    private String path;
    private int offset;
    private int pos;
    private int addr;
    private int unitIndex;
    private int sectionIndex;
    private String name;	
	private String moduleName;	
    private String recordId;
    private String subject;
    private String grade;
    private String eduStage;
    private String bookId;
    
    
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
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
	
	
    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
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
	
	public String getBookId() {
		return bookId;
	}
	
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
    
	@Override
	public String toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", type);
			obj.put("path", path);
			obj.put("offset", offset);
			obj.put("pos", pos);
			obj.put("addr", addr);
			obj.put("unitIndex", unitIndex);
			obj.put("sectionIndex", sectionIndex);
			obj.put("name", name);
			obj.put("moduleName", moduleName);	
			obj.put("recordId", recordId);
			obj.put("subject", subject);
			obj.put("grade", grade);
			obj.put("eduStage", eduStage);
			obj.put("bookId", bookId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 * Returns null when the text cannot be parsed, because every exception is caught and param is
	 * only assigned after parsing succeeds. Missing keys do not fail: optInt yields 0 and
	 * optString yields an empty string. So a field that was null when written comes back as an
	 * empty string, not null.
	 */
	public static XuersiExerciseParam instanceFromJson(String json){
		XuersiExerciseParam param = null;
		try {
			JSONObject obj = new JSONObject(json);
			int type = obj.optInt("type");
			String path = obj.optString("path");
			int offset = obj.optInt("offset");
			int pos = obj.optInt("pos");
			int addr = obj.optInt("addr");
			int unitIndex = obj.optInt("unitIndex");
			int sectionIndex = obj.optInt("sectionIndex");
			String name = obj.optString("name");
			String moduleName = obj.optString("moduleName");
			String recordId = obj.optString("recordId");
			String subject = obj.optString("subject");
			String grade = obj.optString("grade");
			String eduStage = obj.optString("eduStage");
			String bookId = obj.optString("bookId");
			
			// The object is created only after every value has been read, so a half-filled
			// instance is never returned.
			param = new XuersiExerciseParam();
			param.setType(type);
			param.setPath(path);
			param.setOffset(offset);
			param.setPos(pos);
			param.setAddr(addr);	
			param.setUnitIndex(unitIndex);
			param.setSectionIndex(sectionIndex);
			param.setName(name);	
			param.setModuleName(moduleName);
			param.setRecordId(recordId);
			param.setSubject(subject);
			param.setGrade(grade);
			param.setEduStage(eduStage);
			param.setBookId(bookId);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String toString() {
		// Meant for logs only: instanceFromJson cannot read this layout, so use toJson for any
		// text that is parsed back.
		return "XuersiExerciseParam [type=" + type + ", path=" + path
				+ ", offset=" + offset + ", pos=" + pos + ", addr=" + addr
				+ ", unitIndex=" + unitIndex + ", sectionIndex=" + sectionIndex
				+ ", name=" + name + "," + "moduleName" + moduleName + ","
				+ " recordId=" + recordId + ", subject=" + subject
				+ ", grade=" + grade + ", eduStage=" + eduStage + ", bookId="
				+ bookId + "]";
	}
}
