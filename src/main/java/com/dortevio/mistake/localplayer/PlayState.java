package com.dortevio.mistake.localplayer;

/**
 * 
 * @ClassName: PlayState
 * @Description: 音频播放系统状态
 */
public interface PlayState
{
	/**未初始化*/
	int MPS_UNINIT = 0;
	
	/**准备状态*/
	int MPS_PREPARE = 1;
	
	/**播放中*/
	int MPS_PLAYING = 2;
	
	/**暂停*/
	int MPS_PAUSE = 3;
}
