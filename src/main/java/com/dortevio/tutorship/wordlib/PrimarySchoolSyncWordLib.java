package com.dortevio.tutorship.wordlib;

/**
 * 小学同步单词库: a dds word library, read like the click-study one (JniDds, libJniDdsWordLib).
 */
public class PrimarySchoolSyncWordLib extends ClickStudyWordLib {

	public PrimarySchoolSyncWordLib(String filePath) {
		super(filePath);
	}

	public PrimarySchoolSyncWordLib(String filePath, int offsetFromFileStart) {
		super(filePath, offsetFromFileStart);
	}
}
