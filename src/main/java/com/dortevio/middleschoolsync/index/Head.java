package com.dortevio.middleschoolsync.index;

import com.dortevio.util.ByteUtil;

/**
 * Head of a sync index (or knowledge) file, as the engine reads it: resource id, data flag (the
 * maker's tag), upload id and learning period.
 */
public class Head {
	private byte[] id;
	private byte[] dataFlag;
	private int uploadID;
	private byte[] learnPeriod;

	public String getId() {
		return ByteUtil.getText(id);
	}

	public String getDataFlag() {
		return ByteUtil.getText(dataFlag);
	}

	public int getUploadID() {
		return uploadID;
	}

	public String getLearnPeriod() {
		return ByteUtil.getText(learnPeriod);
	}
}
