package com.dortevio.dmplayer.engine.sound;

/**
 * Lifecycle: create, call playSound any number of times, then recyle once. After recyle,
 * isObjAlive returns false and the instance cannot play again. The returned length is 0 when
 * playback could not start. In ImplPlaySound, speed is applied only for values 1 to 199. begin and
 * end only take effect when end > begin and begin >= 0.
 */
public interface IPlaySound {
	/**
	 * 回收对象
	 */
	void recyle();
	
	/**
	 * 播放一个音乐文件，并获取其总播放时间，可播放指定片段
	 * @param path 音乐文件绝对路径
	 * @param loopTime 循环播放次数
	 * @param begin 音频片段开始时间
	 * @param end 音频片段结束时间
	 * @return 返回整首歌播放时间长度,单位ms
	 */
	int playSound(String path,int loopTime,int begin,int end, int speed,ISoundStatusListener soundStatusListener);
		
	/**
	 * 播放一个音乐文件，并获取其总播放时间,播放后可实时更改播放速度
	 * @param path 音乐文件绝对路径
	 * @param loopTime 循环播放次数
	 * @return 返回整首歌播放时间长度,单位ms
	 */
	int playSound(String path,int loopTime,int speed,ISoundStatusListener soundStatusListener);
		
	/**
	 * 播放一个音乐文件，并获取其总播放时间，可循环播放
	 * @param path 音乐文件绝对路径
	 * @param loopTime 循环播放次数
	 * @return 返回整首歌播放时间长度,单位ms
	 */
	int playSound(String path,int loopTime,ISoundStatusListener soundStatusListener);
	
	/**
	 * 播放一个音乐文件，并获取其总播放时间,返回时间为整首歌播放时间
	 * @param path 音乐文件绝对路径
	 * @return 返回整首歌播放时间长度,单位ms
	 */
	int playSound(String path,ISoundStatusListener soundStatusListener);

	/**
	 * 播放一个音乐缓存
	 * 
	 * @param buff
	 *            音乐缓存数据
	 * @param loopTime 循环播放次数
	 * @param begin 音频片段开始时间
	 * @param end 音频片段结束时间
	 * @return 返回整首歌播放时间长度,单位ms
	 */
	int playSound(byte[] buff,int loopTime,int begin,int end, int speed,ISoundStatusListener soundStatusListener);
	
	/**
	 * 播放一个音乐缓存
	 * 
	 * @param buff
	 *            音乐缓存数据
	 * @param loopTime 循环播放次数
	 * @return 返回整首歌播放时间长度,单位ms
	 */
	int playSound(byte[] buff,int loopTime, int speed,ISoundStatusListener soundStatusListener);
	
	/**
	 * 播放一个音乐缓存
	 * 
	 * @param buff
	 *            音乐缓存数据
	 * @param loopTime 循环播放次数
	 * @return 返回整首歌播放时间长度,单位ms
	 */
	int playSound(byte[] buff,int loopTime,ISoundStatusListener soundStatusListener);
	/**
	 * 播放一个音乐缓存
	 * 
	 * @param buff
	 *            音乐缓存数据
	 * @return 返回整首歌播放时间长度,单位ms
	 */
	int playSound(byte[] buff,ISoundStatusListener soundStatusListener);

	/**
	 * 停止播放
	 */
	void stop();
	
	/**
	 * 暂停播放
	 * @return 暂停成功时返回true,失败时返回false
	 */
	boolean pause();
	
	/**
	 * 恢复播放
	 * 
	 * @return 恢复成功时返回true,失败时返回false
	 */
	boolean resume();
	
	/**
	 * 获取一段音乐缓存的播放时间
	 * @return 播放时间ms
	 */
	int getTimeLen(byte[] buff);
	
	/**
	 * 对象是否有效可用
	 * @return true表示可用 false表示不可用
	 */
	boolean isObjAlive();
	
}
