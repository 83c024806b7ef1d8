/*
 * Contract for a sound player that plays a file range with repeat, type and priority settings, and
 * reports position and length.
 */
package com.dortevio.midtesting_widget;

public interface ISoundPlayControler {
	public boolean play(String path, int p1, int p2, int nRepeat, int nType, int priority); 	/*p2=-1代表从p1到文件结尾。若为单一句子播放，则p1=p2, 若为句子列表播放，则p1、p2对应第一句和最后一句的start(min)*/
	public boolean pause();
	public boolean resume();
	public boolean stop();
	public boolean isPlaying();
	public int getCurPos();
	public int getFileLength();
}
