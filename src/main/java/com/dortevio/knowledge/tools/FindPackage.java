/*
 * Locates the knowledge package file and the media package file for a subject and learning stage,
 * first from paths cached in the knowledgepackage table and otherwise by scanning storage folders.
 * getPackList checks both cached paths with the engines' isValidPackage; when both slots then hold
 * a path, the callback receives them at once on the calling thread. When either is blank,
 * findPackage clears the table and starts a new thread that scans the folders for the stage,
 * stores what it found back into the table and then calls the callback from that thread. Results
 * live in mPackList, slot 0 for the knowledge package and slot 1 for the media package, and are
 * not reset between calls, so values from an earlier call carry over.
 */
package com.dortevio.knowledge.tools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.knowledge.database.KnowledgeDataBase;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;

import java.io.File;

/**
 * 暂时没用的
 * 
 * JAVA词库包初始化,加载自适应
 * 
 *
 */

@Deprecated
public class FindPackage {
	
	private final static String TAG = "FindPackage";
	
	/**
	 * Sdcard路径
	 */
	private static String mStrS = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	/**
	 * U盘路径
	 */
	private static String mStrU = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	/**
	 * 查找包枚举类型
	 *
	 */
	private static enum PackType {
		/**
		 * 知识包
		 */
		KNOWLEDGE,
		/**
		 * 媒体包
		 */
		KNOWLEDGEMEDIA,
		/**
		 * 同时查找
		 */
		ALL
	}

	/**
	 * 词库路径数组
	 */
	private static final String[] m_strPrimaryPathList = {
		    mStrU + "/" + "小学",
		    mStrS + "/" + "小学",
		    mStrU, 
		    mStrS 
		};
	/**
	 * 所有词库路径数组
	 */
	private static final String[] m_strHanziAllPathList = {
		    mStrU + "/" + "中学",
		    mStrS + "/" + "中学",
		    mStrU, 
		    mStrS 
		};
	
	/**
	 * Values stored in the packagename column to tell knowledge package rows from media package
	 * rows.
	 */
	public static final String KNOWPATH = "knowledge";
	public static final String KNOWMEDIAPATH = "knowledgemedia";

	/**
	 * Learning stage values matched in findPackage; preschool and primary scan the primary folder
	 * list, junior and senior the other list.
	 */
	private static final String PRESCHOOL = "学前";
	private static final String PRIMARY = "小学";
	private static final String JUNIOR = "初中";
	private static final String SENIOR = "高中";

	/**
	 * 知识结构包扩展后缀名
	 */
	private static final String KNOWEXTENSION = "zsdb";
	/**
	 * 知识结构媒体扩展包后缀名
	 */
	private static final String KNOWMEDIAEXTENSION = "zsdm";
	/**
	 * Size of mPackList: one knowledge path and one media path.
	 */
	private final static int nPackSize = 2;

	/**
	 * 查找到的包结果
	 */
	private String[] mPackList = new String[nPackSize];

	/**
	 * When this is null, lookups still run and update the table but nothing is reported.
	 */
	private Findpackend mFindPack = null;

	/**
	 * Receiver of the lookup result; findPackageEnd gets mPackList itself, whose slots can be null
	 * when no valid package was found.
	 */
	public interface Findpackend {

		/**
		 * 查找词库包结束 
		 * @param findpackstr: findpackstr[0]知识包路径, findpackstr[1]媒体包路径
		 */
		public void findPackageEnd(String[] findpackstr);
	}

	/**
	 * 设置查找包回调函数
	 * @param findPackend 查找包回调函数
	 */
	public void setFindPackage(Findpackend findPackend) {
		mFindPack = findPackend;
	}

	public FindPackage() {
	}

	/**
	 * 查找词库包
	 * @param context 上下文
	 * @param subject 科目
	 * @param learnstages 学段
	 */
	public void getPackList(Context context, String subject, String learnstages) {

		// Runs on the caller's thread up to the point where a folder scan is needed.
		getResourcePackage(context, subject, learnstages);
	}

	private boolean isValid(String strPath) {
		
		boolean isValid = true;
		// Treats null and whitespace-only paths as missing, e.g. "  " gives false.
		if (strPath == null || (strPath != null && strPath.trim().isEmpty())) {
            isValid = false;
        }
		return isValid;
	}

	private void getResourcePackage(Context context, String subject, String learnstages) {

		KnowledgeDataBase mdb = new KnowledgeDataBase(context);
		Cursor cursor = null;
		String[] columns = { "packagepath" };
		// Looks up the cached knowledge package path for this subject and stage; only the first
		// matching row is used.
		String selection = "packagename=?"
				+ " and " + "packagesubject=?"
				+ " and " + "packagelearnstage"
				+ "=?";
		String[] selectionArgs = { KNOWPATH, subject, learnstages };

		SQLiteDatabase db = mdb.getWritableDatabase();
		cursor = db.query("knowledgepackage", columns,
				selection, selectionArgs, null, null, null);

		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String strKnow = cursor.getString(cursor
					.getColumnIndex("packagepath"));

			File file = new File(strKnow);
			// The file length is the package size passed to the validity check, narrowed to int; a
			// missing file gives length 0.
			long nPackLen = file.length();

			if (KnowledgeEngine.isValidPackage(strKnow, (int) nPackLen,
					subject, learnstages)) {
				mPackList[0] = strKnow;
			}

			// Closing here and clearing the variable keeps the check below from closing the same
			// cursor twice; that check handles a query that returned no rows.
			cursor.close();
			cursor = null;
		}


		if (cursor != null) {
			cursor.close();
		}

		selection = "packagename=?"
				+ " and " + "packagesubject=?"
				+ " and " + "packagelearnstage"
				+ "=?";
		// Same query for the media package row.
		selectionArgs = new String[] { KNOWMEDIAPATH,
				subject, learnstages };

		db = mdb.getWritableDatabase();
		cursor = db.query("knowledgepackage", columns,
				selection, selectionArgs, null, null, null);

		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String strKnowmedia = cursor
					.getString(cursor
							.getColumnIndex("packagepath"));

			File file = new File(strKnowmedia);
			long nPackLen = file.length();

			if (KnowledgeMediaEngine.isValidPackage(strKnowmedia,
					(int) nPackLen, subject, learnstages)) {
				mPackList[1] = strKnowmedia;
			}
			cursor.close();
			cursor = null;
		}

		if (cursor != null) {
			cursor.close();
		}

        // If either slot is blank, both packages are searched again even when one of them was
        // valid.
        if (!isValid(mPackList[0]) || !isValid(mPackList[1])) {
        	findPackage(context, PackType.ALL, subject, learnstages);
        } else {
        	if (mFindPack != null) {
				mFindPack.findPackageEnd(mPackList);
			}
		}
		mdb.close();

	}

	private void findPackage(final Context context, final PackType packtype,
			final String subject, final String learnstages) {

		KnowledgeDataBase mdb = new KnowledgeDataBase(context);
		// Old rows are only deleted when the table has any; with PackType.ALL the selection is
		// null, so SQLiteDatabase.delete removes every row, including those of other subjects and
		// stages.
		if (mdb.isHasDataInDataBase("knowledgepackage")) {
			String selection = null;
			String[] selectionArgs = null;

			if (packtype == PackType.KNOWLEDGE) {
				selection = "packagename=?"
						+ " and "
						+ "packagesubject=?"
						+ " and "
						+ "packagelearnstage=?";
				selectionArgs = new String[] { KNOWPATH,
						subject, learnstages };
			} else if (packtype == PackType.KNOWLEDGEMEDIA) {

				selection = "packagename=?"
						+ " and "
						+ "packagesubject=?"
						+ " and "
						+ "packagelearnstage=?";
				selectionArgs = new String[] {
						KNOWMEDIAPATH, subject, learnstages };
			} else if (packtype == PackType.ALL) {
				selection = null;
				selectionArgs = null;

			}

			SQLiteDatabase db = mdb.getWritableDatabase();
			db.delete("knowledgepackage", selection,
					selectionArgs);
		}

		mdb.close();

		// The folder scan runs on a new thread for each call, so the callback arrives off the
		// calling thread; only PackType.ALL is handled here, and a stage other than the four
		// constants scans nothing and never calls the callback.
		Runnable findHanziPackage = new Runnable() {
			@Override
			public void run() {

				if (packtype == PackType.ALL) {
					if (learnstages.equals(PRESCHOOL)) {
						findHanziPackage(context, m_strPrimaryPathList,
								packtype, subject, learnstages);
					} else if (learnstages.equals(PRIMARY)) {
						findHanziPackage(context, m_strPrimaryPathList,
								packtype, subject, learnstages);
					} else if (learnstages.equals(JUNIOR)) {
						findHanziPackage(context, m_strHanziAllPathList,
								packtype, subject, learnstages);
					} else if (learnstages.equals(SENIOR)) {
						findHanziPackage(context, m_strHanziAllPathList,
								packtype, subject, learnstages);
					}
				} 
			}
		};
		new Thread(findHanziPackage).start();

	}

	private void findHanziPackage(final Context context,
								  final String[] strlistPath, final PackType packtype,
								  final String subject, final String learnstages) {

		String filePath = null;
		for (int i = 0; i < strlistPath.length; i++) {

			File dir = new File(strlistPath[i]);
			File[] file = dir.listFiles();

			if (null == file) {
				continue;
			}

			// Visible subdirectories and unreadable entries are skipped; the remaining entries are
			// matched by extension.
			for (File files : file) {
				if ((files.isDirectory() && !files.isHidden())
						|| !files.canRead()) {
					continue;
				}

				// For a single package type the inner break stops at the first valid file in the
				// current folder, but the outer loop still visits the remaining folders.
				if (KNOWEXTENSION.equalsIgnoreCase(getExtensionName(files
						.getPath())) && packtype == PackType.KNOWLEDGE) {
					filePath = files.getPath();

					File f = new File(filePath);
					long packlen = f.length();
					if (KnowledgeEngine.isValidPackage(filePath, (int) packlen,
							subject, learnstages)) {
						mPackList[0] = filePath;
						break;
					}
				} else if (KNOWMEDIAEXTENSION.equalsIgnoreCase(getExtensionName(files
						.getPath())) && packtype == PackType.KNOWLEDGEMEDIA) {

					filePath = files.getPath();
					File f = new File(filePath);
					long packlen = f.length();
					if (KnowledgeMediaEngine.isValidPackage(filePath,
							(int) packlen, subject, learnstages)) {
						// A slot with no path counts as version -1, so any valid package whose
						// version reads as 0 or more replaces it, while one whose version lookup
						// fails (-1) does not.
						long ver1 = -1;
						if (!TextUtils.isEmpty(mPackList[1])) {
							ver1 = getPackVersion(mPackList[1],1,subject);
						}
						long ver2 = getPackVersion(files.getPath(),1,subject);

						if (ver2 > ver1) {
							mPackList[1] = files.getPath();
						}
                        Log.v("robin", "media ver1 : " + ver1 + " path1 : " + mPackList[1] + " ver2 : " + ver2 + " path2 : " + files.getPath());
						break;
					}
				} else if (packtype == PackType.ALL) {

					// With PackType.ALL there is no break, so every file in every folder is
					// checked; the last valid knowledge package seen wins, while a media package
					// replaces slot 1 only when its version is strictly higher, e.g. version 5
					// replaces 3 but another 3 does not.
					if (KNOWEXTENSION.equalsIgnoreCase(getExtensionName(files
							.getPath()))) {
						filePath = files.getPath();
						File f = new File(filePath);
						long packlen = f.length();
						if (KnowledgeEngine.isValidPackage(filePath,
								(int) packlen, subject, learnstages)) {
							mPackList[0] = filePath;
						}
					} else if (KNOWMEDIAEXTENSION.equalsIgnoreCase(getExtensionName(files
							.getPath()))) {
						filePath = files.getPath();
						File f = new File(filePath);
						long packlen = f.length();

						if (KnowledgeMediaEngine.isValidPackage(filePath,
								(int) packlen, subject, learnstages)) {
							long ver1 = -1;
							if (!TextUtils.isEmpty(mPackList[1])) {
								ver1 = getPackVersion(mPackList[1],1,subject);
							}
							long ver2 = getPackVersion(files.getPath(),1,subject);
                            Log.v("robin", "all ver1 : " + ver1 + " path1 : " + mPackList[1] + " ver2 : " + ver2 + " path2 : " + files.getPath());

                            if (ver2 > ver1) {
								mPackList[1] = files.getPath();
							}
						}
					}
				}
			}

		}

		// Found paths are written back so the next getResourcePackage call can take them from the
		// table; blank slots are not stored.
		KnowledgeDataBase mdb = new KnowledgeDataBase(context);
		if (packtype == PackType.ALL) {
			if (mPackList[0] != null && !mPackList[0].isEmpty()) {
				mdb.insertDataToPackagePathDataBase(KNOWPATH,subject,mPackList[0],learnstages);
			}
			
			if (mPackList[1] != null && !mPackList[1].isEmpty()) {
				mdb.insertDataToPackagePathDataBase(KNOWMEDIAPATH,subject,mPackList[1],learnstages);
			}
		} else if (packtype == PackType.KNOWLEDGE && mPackList[0] != null && !mPackList[0].isEmpty()) {
			
			mdb.insertDataToPackagePathDataBase(KNOWPATH,subject,mPackList[0],learnstages);
		} else  if (packtype == PackType.KNOWLEDGEMEDIA && mPackList[1] != null && !mPackList[1].isEmpty()) {
			mdb.insertDataToPackagePathDataBase(KNOWMEDIAPATH,subject,mPackList[1],learnstages);
		}
		
		mdb.close();

		// Called after the database is closed, on the scanning thread.
		if (mFindPack != null) {

			mFindPack.findPackageEnd(mPackList);

		}
	}


	/**
	 * Returns the trimmed text after the last dot of the whole path, e.g. "/sdcard/math.zsdb"
	 * gives "zsdb"; null when the name is null, empty or has no dot.
	 */
	private String getExtensionName(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf(".");
			String substr = null;

			if (dot != -1) {
				substr = filename.substring(dot + 1).trim();
			}
			return substr;
		}
		return null;
	}

	/**
	 * 取包的版本号
	 *
	 * @param strPath
	 *            包路径
	 * @param index
	 *            0：知识包，1：媒体包
	 * @return
	 */
	private long getPackVersion(String strPath, int index, String subject) {
		// Only index 1 is handled: it opens the media package, looks up the handle for the
		// subject, reads version_11 from its header and releases that handle. Any other index, a
		// blank path or subject, or a failure at any step returns -1.
		long ver = -1;
		if (TextUtils.isEmpty(strPath) || TextUtils.isEmpty(subject)) {
			return ver;
		}

		if (index == 1) {
			int nindex = KnowledgeMediaEngine.initPackage(strPath);
			if (nindex >= 0) {

				int subIndex = KnowledgeMediaEngine.getHandleIndex(subject);
				if (subIndex >= 0) {
					KnowledgeMediaEngine.Knowledge_HeadInfo kh = KnowledgeMediaEngine
							.getKnowledgeHeadInfo(subIndex);
					if (kh != null) {
						ver = kh.version_11;
					}
					KnowledgeMediaEngine.destoryEngine(subIndex);
				}
			}
		}

		return ver;
	}
}
