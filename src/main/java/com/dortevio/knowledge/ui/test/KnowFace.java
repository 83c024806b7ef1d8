/*
 * Contract for supplying the current knowledge point's grade, stage, name, ID and subject, and for
 * starting an activity for a result with one of three distinct request codes.
 */
package com.dortevio.knowledge.ui.test;

import android.content.Intent;

public interface KnowFace {
    public static final int REQ_For_ZhiNeng_Net = 0x1001;
    public static final int REQ_PINYIN_LINK = 0x1002;
    public static final int REQ_For_ZhiNeng_Local = 0x1003;
	public int getKnowGrade();
	public int getXueduan();
	public String getKnowName();
	public String getKnowID();
	public String getSubject();
	public void startActivityForResultInK(Intent intent, int requestCode);
}
