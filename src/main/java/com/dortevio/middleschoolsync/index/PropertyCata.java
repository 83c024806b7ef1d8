/*
 * Holds one property record as raw byte arrays and decodes them to text on demand through
 * Util.getText. The content text is split on tab characters, and which segment a getter returns
 * depends on the numeric type. Segment 0 is the tutorship content for any type, segments 1 and 2
 * give score and time for 0x90, and segment 1 gives the introduction, question explanation or
 * original content under the other listed types. A getter called on a record of another type
 * returns null or 0 without reading the content.
 */
package com.dortevio.middleschoolsync.index;

import java.util.Arrays;

public class PropertyCata {
	private int type;// 属性标识

	private short len;// 属性长度

	private byte[] content;	//题目内容+分隔符+其他内容
	private byte[] knowledgePointName;
	private byte[] knowledgePointNameID;
	private byte[] clickStudyPage;
	private byte[] videoID;
	private byte[] ancientPoetry;
	private byte[] id;
	private byte[] timeModified;
	private byte[] reserve;
	private int addrOriginalDetailContent;
	/**
	 * Both addresses default to -1; the copy constructor carries over whatever the source holds.
	 */
	private int addrWindow = -1;
	private int addrWriting = -1;
	
	public PropertyCata() {}
	
	/**
	 * Copies every field and passes each byte array through Util.copy. Within this class it is the
	 * only code that sets len and addrOriginalDetailContent, which have no setters.
	 */
	public PropertyCata(PropertyCata src) {
		this.type = src.type;
		this.addrOriginalDetailContent = src.addrOriginalDetailContent;
		this.len = src.len;
		this.content = Util.copy(src.content);
		this.knowledgePointName = Util.copy(src.knowledgePointName);
		this.knowledgePointNameID = Util.copy(src.knowledgePointNameID);
		this.clickStudyPage = Util.copy(src.clickStudyPage);
		this.videoID = Util.copy(src.videoID);
		this.ancientPoetry = Util.copy(src.ancientPoetry);
		this.id = Util.copy(src.id);
		this.timeModified = Util.copy(src.timeModified);
		this.reserve = Util.copy(src.reserve);
		this.addrWindow = src.addrWindow;
		this.addrWriting = src.addrWriting;
	}
	
	public int getType() {
		return type;
	}

	public int getAddrOriginalDetailContent() {
		return addrOriginalDetailContent;
	}

	public short getLen() {
		return len;
	}
	
	public String getContent() {
		return Util.getText(content);
	}
	
	/**
	 * Stores the given array itself, so later changes to that array show through getContent and
	 * the split getters.
	 */
	public void setContent(byte[] content) {
		this.content = content;
	}

	public String getTutorshipContent() {
		return getSplitContet(0);
	}

	/**
	 * Example: content text made of abc, 85 and 40 joined by tabs, with type 0x90, gives score 85
	 * and time 40. With any other type both getters return 0.
	 */
	public int getScore() {
		if (type == 0x90) {
			return string2Int(getSplitContet(1));
		}
		return 0;
	}

	public int getTime() {
		if (type == 0x90) {
			return string2Int(getSplitContet(2));
		}
		return 0;
	}

	public String getIntroduction() {
		if (type == 0x60 || type == 0x61 || type == 0x62) {
			return getSplitContet(1);
		}
		return null;
	}

	public String getQuestionExplain() {
		if (type == 0x63) {
			return getSplitContet(1);
		}
		return null;
	}

	public String getOriginalContent() {
		if (type == 0x64) {
			return getSplitContet(1);
		}
		return null;
	}

	// 按制表符分隔内容，取第 index 段
	private String getSplitContet(int index) {
		if (index >= 0) {
			String c = Util.getText(content);
			if (c != null) {
				String spilt = new String(new byte[] { 0x09 });
				String[] values = c.split(spilt);
				if (values == null) {
					return null;
				}
				int len = values.length;
				if (len > index) {
					return values[index];
				}
			}
		}
		return null;
	}

	/**
	 * Returns 0 for null, empty or non-numeric text, because parseInt throws and the catch
	 * swallows the exception. Text "85 " with a trailing space also gives 0.
	 */
	public static int string2Int(String string) {
		int value = 0;
		try {
			value = Integer.parseInt(string);
		} catch (Exception e) {
		}
		return value;
	}
	
	public String getKnowledgePointName() {
		return Util.getText(knowledgePointName);
	}

	public String getKnowledgePointNameID() {
		return Util.getText(knowledgePointNameID);
	}
	
	public String getClickStudyPage() {
		return Util.getText(clickStudyPage);
	}
	
	public String getVideoID() {
		return Util.getText(videoID);
	}
	
	public String getAncientPoetry() {
		return Util.getText(ancientPoetry);
	}
	
	/**
	 * Unlike the other getters, returns the raw array itself rather than decoded text.
	 */
	public byte[] getReserve() {
		return reserve;
	}
	
	public String getId() {
		return Util.getText(id);
	}

	public String getTimeModified() {
		return Util.getText(timeModified);
	}

	public void setId(byte[] id) {
		this.id = id;
	}

	public void setTimeModified(byte[] timeModified) {
		this.timeModified = timeModified;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setKnowledgePointName(byte[] knowledgePointName) {
		this.knowledgePointName = knowledgePointName;
	}

	public void setKnowledgePointNameID(byte[] knowledgePointNameID) {
		this.knowledgePointNameID = knowledgePointNameID;
	}

	public void setClickStudyPage(byte[] clickStudyPage) {
		this.clickStudyPage = clickStudyPage;
	}

	public void setVideoID(byte[] videoID) {
		this.videoID = videoID;
	}

	public void setAncientPoetry(byte[] ancientPoetry) {
		this.ancientPoetry = ancientPoetry;
	}

	public int getAddrWindow() {
		return addrWindow;
	}
	
	public void setAddrWindow(int addrWindow) {
		this.addrWindow = addrWindow;
	}
	
	public int getAddrWriting() {
		return addrWriting;
	}

	public void setAddrWriting(int addrWriting) {
		this.addrWriting = addrWriting;
	}

	@Override
	public String toString() {
		return "PropertyCata [type=0x" + Integer.toHexString(type) + ", len=" + len
				+ ", content=" + getContent()
				+ ", knowledgePointName=" + getKnowledgePointName()
				+ ", knowledgePointNameID=" + getKnowledgePointNameID()
				+ ", clickStudyPage=" + getClickStudyPage()
				+ ", videoID=" + getVideoID()
				+ ", ancientPoetry=" + getAncientPoetry()
				+ ", id=" + getId()
				+ ", timeModified=" + getTimeModified()
				+ ", reserve=" + Arrays.toString(reserve)
				+ ", addrWindow=" + addrWindow
				+ ", addrWriting=" + addrWriting
				+ "]";
	}

}
