/*
 * Wraps a native reader over a pinyin library file. The constructor creates the native handle only
 * when the file exists, reads the header, and marks the instance valid only if the header's data
 * flag equals ".xcpy", ignoring case. Most getters check the flags, take a section base address
 * from the header, add a relative offset from an index or version record, and pass the sum to a
 * native reader. Lookups chain from version record to catalogue index to area catalogue, or from
 * main index to pinyin entry. After recyle both flags are false, and the flag-checked getters
 * return null.
 */
package com.dortevio.learning.pinyin;

import com.dortevio.gameplatform.PrintLog;

import java.io.File;

public class LearningPinyin extends JniLearningPinyin{

	/** 标识Jni对象句柄是否有效 */
	private boolean isNativeObjAlive = false;
	
	/** 创建Jni对象时返回的句柄 */
	private long nativeObj = 0;		
	
	/**
	 * 文件头
	 */
	private FileHead head;
	/**
	 * 对象状态是否有效
	 */
	private boolean isValid = false;
	
	/**
	 * A null or missing path creates nothing, so the handle stays 0 and both flags stay false. A
	 * readable file with a wrong flag leaves isNativeObjAlive true but isValid false, so recyle
	 * still releases the handle.
	 */
	public LearningPinyin(String path){
		super(path);
		File f = null;
		if (path != null){
			f = new File(path);
		}
		
		if (f != null && f.exists()) {
			this.isNativeObjAlive = true;
			this.nativeObj = native_create(path);
			
			this.head = native_getFileHead(this.nativeObj);
			if (this.head != null) {
				String dataFlag  = this.head.getDataFlag();
				
				if (".xcpy".equalsIgnoreCase(dataFlag)) {
					//标示对象状态有效
					this.isValid = true;
				}
			}
		}
	}
	
	/**
	 * Returns 0 if the file did not exist, and still returns the old handle after recyle.
	 */
	final long getNativeInstance(){
		return this.nativeObj;
	}
	
	/**
	 * @return  文件头
	 */
	public FileHead getFileHead(){
		return this.head;	
	}
		
	/**
	 * FileHead has already shifted the version address by its 64-byte header offset. A negative
	 * address or an invalid instance gives null.
	 */
	public LibVersion getLibVersion(){
		if (this.isNativeObjAlive && this.isValid) {
			int addr = head.getLibVersion();
			if (addr >= 0) {
				return native_getLibVersionByAddr(nativeObj, addr);
			}		
		}
		return null;
	}
	
	/**
	 * Re-reads the version record natively on each call. A missing record counts as 0 versions.
	 */
	public int getVesionCount(){
		LibVersion libVersion = getLibVersion();
		return libVersion != null ? (int)libVersion.getCount() : 0;
	}
	
	/**
	 * Name offsets are relative to the version section, so the section base is added: with a base
	 * of 164 and a name offset of 12, the name is read at 176.
	 */
	public String getVersionName(int versionIndex){
		LibVersion libVersion = getLibVersion();
		if (libVersion != null) {			
			int addr = libVersion.getAddrName(versionIndex);
			if (addr >= 0) {
				byte[] data = native_getVersionNameByAddr(nativeObj, head.getLibVersion() + addr);
				return PinyinUtil.getText(data);
			}
		}
		return null;
	}
	
	/**
	 * Equivalent to getLibIndexByAddr(addr), using the 4-byte offset width.
	 */
	public LibIndex getCatalogueIndexByAddr(int addr){
		if (this.isNativeObjAlive && this.isValid && addr >= 0) {
			return native_getLibIndexByAddr(nativeObj, addr, 4);
		}
		
		return null;
	}	
	
	/**
	 * The version's catalogue offset is relative to the catalogue section. A bad version index, a
	 * negative offset or a missing index gives 0.
	 */
	public int getCatalogueCount(int versionIndex){
		LibVersion libVersion = getLibVersion();
		if (libVersion != null && versionIndex >= 0 && versionIndex < libVersion.getCount()) {	
			int addr = libVersion.getAddrLibPinyinCatalogue(versionIndex);
			
			if (addr >= 0) {
				LibIndex index = getCatalogueIndexByAddr(head.getLibPinyinCatalogue() + addr);
				return index != null ? index.getCount() : 0;
			}
		}
				
		return 0;
	}
	
	/**
	 * The entry offset is relative to the version's catalogue index, which is itself relative to
	 * the catalogue section: with a base of 1000, a version offset of 20 and an entry offset of 8,
	 * the area catalogue is read at 1028. Any bad index or negative offset ends in null.
	 */
	public AreaCatalogue getAreaCatalogue(int versionIndex, int catalogueIndex){

		LibVersion libVersion = getLibVersion();
		if (libVersion != null && versionIndex >= 0 && versionIndex < libVersion.getCount()) {	
			int addr = libVersion.getAddrLibPinyinCatalogue(versionIndex);
			if (addr >= 0) {
				LibIndex index = getCatalogueIndexByAddr(head.getLibPinyinCatalogue() + addr);
				if (index != null && catalogueIndex >= 0 && catalogueIndex < index.getCount()) {
					int tmpAddr = index.getAddr(catalogueIndex);
					if (tmpAddr >= 0) {
						return native_getAreaCatalogueByAddr(nativeObj, head.getLibPinyinCatalogue() + tmpAddr + addr);
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * 根据地址获取索引，偏移占用4个字节
	 * 
	 * @param addr 地址
	 * @return 相对addr的索引信息
	 */
	public LibIndex getLibIndexByAddr(int addr){
		return getLibIndexByAddr(addr, 4);
	}
	
	/**
	 * 根据自偏移地址获取索引
	 * 
	 * @param addr
	 *            地址，一次只能获取相对该偏移量的索引信息
	 * @param countSize
	 *            偏移所占用的字节
	 * @return 相对addr的索引信息
	 */
	public LibIndex getLibIndexByAddr(int addr, int countSize) {
		
		// addr is used as an absolute address, so callers add any section base themselves.
		if (isNativeObjAlive && isValid && addr >= 0)
			return native_getLibIndexByAddr(nativeObj, addr, countSize);
		else
			return null;
	}	

	/**
	 * @return 拼音主目录索引
	 */
	public LibIndex getLibPinyinMainIndex(){
		// The main index sits at the header's index address, but the entries it lists are relative
		// to the separate main section used by getLibPinyinMain.
		if (isNativeObjAlive && isValid) {
			return getLibIndexByAddr(head.getLibPinyinIndex());			
		}else
			return null;
	}
	
	/**
	 * @param index 拼音下标
	 * 
	 * @return 拼音主目录
	 */
	public LibPinyinMain getLibPinyinMain(int index){

		// The main index is re-read natively on every call, so looping over all entries reads it
		// once per entry.
		LibIndex libIndex = getLibPinyinMainIndex();
		if (libIndex != null && index >= 0 && index < libIndex.getCount()) {
			int addr = libIndex.getAddr(index);
			if (addr >= 0) {
				return native_getLibPinyinMainByAddr(nativeObj, head.getLibPinyinMain() + addr);
			}
		}
		return null;
	}
	
	/**
	 * If head were null the address would be used as is, but a valid instance always has a header,
	 * since isValid is only set after head is checked.
	 */
	public LibContentItem getLibContentItemByAddr(int addr){
		if (this.isNativeObjAlive && this.isValid && addr >= 0) {
			
			int offset = 0;
			if (this.head != null) {
				offset = head.getLibContentInfo();
			}
			
			return native_getLibContentItemByAddr(nativeObj, offset + addr);
		}
		
		return null;
	}
	
	/**
	 * 根据地址获取内容
	 * 
	 * @param addr 内容地址
	 * @return 内容
	 */
	public LibContent getLibContentByAddr(int addr){

		// Uses the same content-info base as getLibContentItemByAddr and getLibExerciseByAddr.
		if (this.isNativeObjAlive && this.isValid && addr >= 0) {
			int offset = 0;
			if (this.head != null) {
				offset = head.getLibContentInfo();
			}
			return native_getLibContentByAddr(nativeObj, offset + addr);
		}
		
		return null;
	}
	
	/**
	 * 获取训练题
	 * 
	 * @param addr 地址
	 * @return 训练题
	 */
	public LibExercise getLibExerciseByAddr(int addr){

		if (this.isNativeObjAlive && this.isValid && addr >= 0) {
			int offset = 0;
			if (this.head != null) {
				offset = head.getLibContentInfo();
			}
			return native_getLibExerciseByAddr(nativeObj, offset + addr);
		}
		
		return null;
	}	
	
	public byte[] getTextContentByAddr(int addr){
		// Checks addr and the alive flag, not the valid flag.
		if (this.isNativeObjAlive && addr >= 0) {
			
			int offset = 0;
			if (this.head != null) {
				// Text addresses are relative to the text-content section, not to the content-info
				// section used by the content readers.
				offset = head.getLibTextContent();
			}
			
			return native_getTextContentByAddr(nativeObj, offset + addr);
		}
		
		return null;
	}
	
	public LibFrame getLibFrameByAddr(int addr){
		// Like getTextContentByAddr, this checks addr and the alive flag, not the valid flag.
		if (this.isNativeObjAlive && addr >= 0) {
			
			int offset = 0;
			if (this.head != null) {
				// Frames use their own section base from the header.
				offset = head.getLibFrame();
			}
			return native_getLibFrameByAddr(nativeObj, offset + addr);
		}
		
		return null;
	}
	
	/**
	 * Offsets listed in the game catalogue index are relative to the same header address that the
	 * index itself is read from.
	 */
	public GameCatalogue getGameCatalogueByAddr(int addr){
		if (this.isNativeObjAlive && this.isValid && addr >= 0) {
			return native_getGameCatalogueByAddr(nativeObj, head.getLibGameCatalogue() + addr);
		}
		
		return null;
	}
	
	/**
	 * 获取游戏目录数量
	 * 
	 * @return 游戏目录数量
	 */
	public int getGameCatalogueCount(){
		LibIndex catalogueIndex = getPinyinGameCatalogueIndex();
		return catalogueIndex != null ? catalogueIndex.getCount() : 0;
	}
	
	public GameCatalogue getGameCatalogue(int index){
		LibIndex catalogueIndex = getPinyinGameCatalogueIndex();
		
		// A negative stored offset still reaches getGameCatalogueByAddr, which then returns null.
		if (catalogueIndex != null && index >= 0 && index < catalogueIndex.getCount()) {
			int addr = catalogueIndex.getAddr(index);
			return getGameCatalogueByAddr(addr);
		}
		
		return null;
	}

	public int getGameContentCount(){
		LibIndex contentIndex = getPinyinGameContentIndex();
		return contentIndex != null ? contentIndex.getCount() : 0;
	}
	
	/**
	 * Content offsets come from the game index and are relative to the same game address. A
	 * negative offset makes getPinyinGameContentByAddr return null.
	 */
	public PinyinGameContent getPinyinGameContent(int index){
		LibIndex contentIndex = getPinyinGameContentIndex();
		if (contentIndex != null) {
			int contentAddr = contentIndex.getAddr(index);
			return getPinyinGameContentByAddr(contentAddr);
		}
		
		return null;
	}
	
	/**
	 * 获取其他信息
	 * 
	 * @param addr 地址信息
	 * @param isGetData true 同时获取数据 false 只有 LibOther
	 * @return 其他信息
	 */
	public LibOther getLibOtherByAddr(int addr, boolean isGetData){
		if (this.isNativeObjAlive && addr >= 0) {
			// Checks the alive flag but not head, so this needs an instance whose header was read.
			return native_getLibOtherByAddr(nativeObj, head.getLibOther() + addr, isGetData);
		}
		
		return null;
	}
	
	/**
	 * 获取其他信息（同时获取数据）
	 * 
	 * @param addr 地址信息
	 * @return 其他信息
	 */
	public LibOther getLibOtherByAddr(int addr){
		// Defaults isGetData to true, so the native reader also loads the attached data.
		return getLibOtherByAddr(addr, true);
	}
	
	/**
	 * The tips index is read at the tips section address itself, and getLibTipsByAddr adds that
	 * same address to each entry offset.
	 */
	public LibIndex getLibTipsIndex(){
		if (this.isNativeObjAlive && this.isValid) {
			int addr = this.head.getLibTips();
			if (addr >= 0) {
				return getLibIndexByAddr(addr);
			}
		}
		return null;
	}
	
	public LibTips getLibTipsByAddr(int addr){
		if (this.isNativeObjAlive && this.isValid && addr >= 0) {
			return native_getLibTipsByAddr(nativeObj, head.getLibTips() + addr);
		}
		
		return null;
	}		
	
	/**
	 * 获取游戏目录索引
	 * @return 游戏目录索引
	 */
	public LibIndex getPinyinGameCatalogueIndex(){
		if (this.isNativeObjAlive && this.isValid) {
			int addr = head.getLibGameCatalogue();
			if (addr >= 0) {
				return this.getLibIndexByAddr(addr);
			}
		}
		
		return null;
	}	
	
	/**
	 * 获取游戏内容索引
	 * @return 游戏内容索引
	 */
	public LibIndex getPinyinGameContentIndex(){
		if (this.isNativeObjAlive && this.isValid) {
			int addr = head.getLibGame();
			if (addr >= 0) {
				return this.getLibIndexByAddr(addr);
			}
		}
		
		return null;
	}
	
	/**
	 * 根据地址获取游戏内容
	 * 
	 * @param addr
	 *            地址
	 * @return 游戏内容
	 */
	public PinyinGameContent getPinyinGameContentByAddr(int addr){
		if (this.isNativeObjAlive && this.isValid && addr >= 0) {
			return native_getPinyinGameContentByAddr(nativeObj, head.getLibGame() + addr);
		}
		return null;
	}
	
	
	/**
	 * @return 库更新时间
	 */
	public String getLibTime(){
		// The time and the file name come from header bytes read in the constructor, so no native
		// call is made. Both still return null after recyle.
		if (this.isNativeObjAlive && this.isValid) {
			String addr = head.getLibTime();
			return addr;
		}
		return null;
	}
	
	/**
	 * @return 库文件名称
	 */
	public String getLibFileName(){
		if (this.isNativeObjAlive && this.isValid) {
			String addr = head.getLibFileName();
			return addr;
		}
		return null;
	}
	
	/**
	 * 回收Jni对象
	 */
	public void recyle() {
		// Guarded by the alive flag, so a second call, or a call on an instance whose file was
		// missing, does nothing. nativeObj keeps its old value.
		if (this.isNativeObjAlive) {
			native_finalizer(nativeObj);
			isNativeObjAlive = false;
			isValid = false;
		}
	}
	
	/**
	 * Logs through PrintLog with a fixed tag. The one-argument form uses level 1.
	 */
	private static void log(int type, String msg){
		String tag = "LearningPinyin";
		PrintLog.printLog(tag, msg, type);
	}
	
	private static void log(String msg){
		log(1, msg);
	}

}
