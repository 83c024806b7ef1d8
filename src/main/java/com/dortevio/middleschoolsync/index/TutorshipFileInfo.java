package com.dortevio.middleschoolsync.index;

import com.dortevio.util.ByteUtil;

/**
 * Information of a tutorship (辅导) file: its name.
 */
public class TutorshipFileInfo {
	private byte[] name;

	public String getName() {
		return ByteUtil.getText(name);
	}
}
