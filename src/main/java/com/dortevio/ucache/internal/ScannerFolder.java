/*
 * Finds files on disk that the database does not yet track. scanner() registers every file in each
 * configured FilePath folder as a finished task. scanner(String) walks CacheGlobal.DISKPATH
 * recursively and returns a bracketed, comma-separated list of quoted absolute paths. A path is
 * listed when its extension occurs in the filter and DbManager.queryTask is false for it. bFirst
 * and scannerResult are shared between scanner(String) and fileScan, so calls must not overlap.
 */
package com.dortevio.ucache.internal;

import com.dortevio.ucache.LoadTaskInfo;
import com.dortevio.ucache.util.CacheGlobal;
import com.dortevio.ucache.util.FilePath;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class ScannerFolder {
	private StringBuffer scannerResult;
	private boolean bFirst;
	public ScannerFolder(){
		scannerResult=new StringBuffer();
		bFirst=true;
	}
	public void scanner(){
		for(int i=0;i<FilePath.mFileType.length;i++){
			scanner(i);
		}
	}
	public String scanner(String filter){
		bFirst=true;
		scannerResult.setLength(0);
		scannerResult.append("[");
		File file=new File(CacheGlobal.DISKPATH);
		this.fileScan(file, filter);
		scannerResult.append("]");
		return scannerResult.toString();
	}
	/**
	 * Names starting with "." are skipped, and so are their subtrees. The extension test is a
	 * substring match: with filter ".mp4,.avi", "a.mp4" matches because ".mp4" occurs in the
	 * filter.
	 */
	public void fileScan(File file,String filter){
		int index;
		File[] filen=file.listFiles();
		if(filen==null)return;
		
		for(int i=0;i<filen.length;i++){
			if(filen[i].getName().startsWith("."))continue;
			if(filen[i].isFile()){
				index=filen[i].getName().lastIndexOf(".");
				if(index>0 && filter.indexOf(filen[i].getName().substring(index))!=-1 &&
						!DbManager.instance().queryTask(filen[i].getAbsolutePath())){
					if(bFirst){
						scannerResult.append("\"").append(filen[i].getAbsolutePath()).append("\"");
						bFirst=false;
					}else{
						scannerResult.append(",").append("\"").append(filen[i].getAbsolutePath()).append("\"");
					}
				}
			}else{
				this.fileScan(filen[i], filter);
			}
		}
	}
	/**
	 * Lists only the direct children of the folder, and files already in the database for this
	 * type are matched by absolute path. The record is added first and then updated as complete,
	 * with range 0 to filesize and all bytes counted as downloaded.
	 */
	private void scanner(int index){
		int i,j;
		boolean bfind;
		String filetype=FilePath.mFileType[index];
		String filePath=FilePath.mFilePath[index];
		File dir=new File(filePath);
		if(!dir.exists())return;
		File []childs=dir.listFiles();
		if(childs==null)return;
		DbManager manager=DbManager.instance();
		ArrayList<LoadTaskInfo> list=manager.getAllTaskInfo(filetype);
		for(i=0;i<childs.length;i++){
			String filename=childs[i].getAbsolutePath();
			bfind=false;
			for(j=0;j<list.size();j++){
				LoadTaskInfo info=list.get(j);
				if(info.filename.equals(filename)){
					bfind=true;
					break;
				}
			}
			if(!bfind){
				LoadTaskInfo info=new LoadTaskInfo("", filetype);
				info.filename=filename;
				// Cast to int, so the stored size is only exact for files under 2 GB.
				info.filesize=(int)childs[i].length();
				info.checksum=0;
				Date date=new Date(childs[i].lastModified());
				info.filedate=date.toString();
				manager.add(info);
				info.finished=1;
				info.startpos=0;
				info.endpos=info.filesize;
				info.runStatus=0;
				info.downloadByte=info.filesize;
				manager.update(info);
			}
		}
	}
}
