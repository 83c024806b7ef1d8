/*
 * Manages cached file downloads through a shared LoadManager, which it also hands out as its
 * binder. Each start intent carries extras that describe one file. onStart packs them into a
 * DownloadParam, then either resolves a source id to a real address through a JSON lookup
 * (loadUrl) or uses the given URL; both paths end in starDown, which resumes, installs or creates
 * a task. onCreate also starts a background thread that waits 30 seconds, runs a monthly cleanup
 * of stale task records, and then, once a day on Wi-Fi, re-downloads finished files whose server
 * Last-Modified date changed. The static instance set in onCreate is what that thread and
 * getService use.
 */
package com.dortevio.ucache.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dortevio.knowledge.R;
import com.dortevio.ucache.DownloadParam;
import com.dortevio.ucache.LoadTaskInfo;
import com.dortevio.ucache.internal.HttpLoader;
import com.dortevio.ucache.internal.LoadManager;
import com.dortevio.ucache.model.LoadedSrcCheckModel;
import com.dortevio.ucache.util.CacheGlobal;
import com.dortevio.ucache.util.DDebug;
import com.dortevio.ucache.util.InstallUtil;
import com.dortevio.ucache.util.Key;
import com.dortevio.ucache.util.StringUtil;
import com.dortevio.base_lib.util.ULog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class CacheService extends Service {
	/**
	 * Set in onCreate and not cleared in this class; the init thread reads SharedPreferences and
	 * starts an activity through it, and getService returns it.
	 */
	private static CacheService cacheService = null;

	/**
	 * Singleton taken in onCreate, returned from onBind as the IBinder that clients talk to, and
	 * finalized in onDestroy.
	 */
	private LoadManager loadManager;

	@Override
	public IBinder onBind(Intent intent) {
		DDebug.debugLog("onBind(Intent intent)");
		// Re-initialized with this service as context on every bind, before the binder is
		// returned.
		LoadedSrcCheckModel.getInstance().init(this);
		return loadManager;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		DDebug.debugLog("onUnbind(Intent intent)");
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DDebug.debugLog("onCreate() 00");
		// The instance must be assigned before init() starts the thread that uses it, and the
		// request queue must exist before any onStart can reach loadUrl.
		cacheService = this;
		loadManager = LoadManager.instance();
		mRequestQueue = Volley.newRequestQueue(this);
		init();
		DDebug.debugLog("onCreate()");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		DDebug.debugLog("onStart ");
		// Per-file fields are reset first so values from an earlier intent do not carry into this
		// one.
		filetype = null;
		filepath = null;
		filename = null;
		kjID = null;
		fileurl = null;

		// With no intent or no extras, the default handling runs; otherwise the method returns
		// after processing, even when an exception was caught.
		if (intent != null) {
			Bundle b = intent.getExtras();
			if (b != null && !b.isEmpty()) {
				// 需要用try去捕获，否者出错应用因直接停止工作崩溃
				try {
					fileurl = b.getString("url", "");

					if (isBug)
						ULog.v("Ucache---bug", "fileurl=" + fileurl);

					String sourid = b.getString("sourid", "");

					if (isBug)
						ULog.v("Ucache---bug", "sourid=" + sourid);

					String issyn = b.getString("issyn", "");

					if (isBug)
						ULog.v("Ucache---bug", "issyn=" + issyn);

					filetype = b.getString("filetype", "");

					if (isBug)
						ULog.v("Ucache---bug", "filetype=" + filetype);

					if (filetype == null)
						filetype = "";

					if (fileurl == null && sourid == null)
						return;

					filepath = b.getString("filepath", "");

					if (isBug)
						ULog.v("Ucache---bug", "filepath=" + filepath);

					filename = b.getString("filename", "");

					if (isBug)
						ULog.v("Ucache---bug", "filename=" + filename);

					kjID = b.getString("kjID", "");

					if (isBug)
						ULog.v("Ucache---bug", "kjID=" + kjID);
					
					packageFileName = b.getString("packageFileName", "");
					
					innerFileName = b.getString("innerFileName", "");
					
					packageTime = b.getString("packageTime", "");
					
					md5 = b.getString("md5", "");
					
					suffix = b.getString("suffix","");

					// The DownloadParam carries every extra; param.url may later be replaced by
					// the resolved address in loadUrl.
					DownloadParam param = new DownloadParam();

					param.url = fileurl;
					param.fileName = filename;
					
					param.packageFileName = packageFileName;
					param.packageTime = packageTime;
					param.innerFileName = innerFileName;
					
					param.suffix = suffix;
					
					param.fileDir = filepath;
					param.courseId = kjID;
					param.md5 = md5;
					param.fileType = filetype;

					// The source-id lookup is used only when no URL was given and both sourid and
					// issyn are non-blank; e.g. url "", sourid "42", issyn "1" goes to loadUrl,
					// while any non-blank url skips the lookup.
					if (StringUtil.isBlank(fileurl) && StringUtil.isNotBlank(sourid)
							&& StringUtil.isNotBlank(issyn)) {

						String url = makePoitUrl(sourid, issyn);

						if (isBug)
							ULog.v("Ucache---bug", "url-id=" + url);

						loadUrl(url, param);
					} else {
						// Looks for an existing task with this URL; a null result makes starDown
						// create a new task.
						LoadTaskInfo info = loadManager.getTaskInfoUrl(fileurl, "");
						starDown(info, param);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning here skips super.onStart for intents that carry extras.
				return;
			}
		}
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		DDebug.debugLog("onDestroy()");
		// finalize is called directly to release the manager; any Throwable is swallowed so
		// super.onDestroy still runs.
		try {
			if (loadManager != null) {
				loadManager.finalize();
			}
		} catch (Throwable e) {
		}

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DDebug.debugLog("onStartCommand()");
		// The default implementation calls onStart above, so all intent handling happens there.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	/**
	 * Builds the lookup address as base + encoded id + "-" + encoded issyn; URLEncoder turns a
	 * space into '+', so id "a b" with issyn "1" ends in "a+b-1". An empty id yields the bare
	 * base, and an encoding failure is only printed.
	 */
	private String makePoitUrl(String id, String issyn) {
		StringBuffer sb = new StringBuffer(
				"http://www.courseware-search.example/search/api/courseware/");
		try {
			if (!TextUtils.isEmpty(id)) {
				sb.append(java.net.URLEncoder.encode(id, "utf-8")).append("-")
						.append(java.net.URLEncoder.encode(issyn, "utf-8"));
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Per-request values filled by onStart; fileurl is also overwritten by the loadUrl callback
	 * with the resolved address.
	 */
	String filetype = null;
	String filepath = null;
	String filename = null;
	String kjID = null;
	String fileurl = null;
	String packageFileName;
	
	String innerFileName;
	
	String suffix;
	
	String packageTime;
	
	String md5;
	/**
	 * Gates the verbose Ucache---bug logging; it is false here, so those logs are off.
	 */
	boolean isBug = false;

	/**
	 * Volley queue created in onCreate and used only by loadUrl.
	 */
	private RequestQueue mRequestQueue;

	/**
	 * Sends a GET (null JSON body) to the lookup URL. Volley delivers the response on the main
	 * thread, where the source address is read from Key, made absolute and handed to starDown.
	 * Errors are only logged, so a failed lookup starts nothing.
	 */
	private void loadUrl(final String fileurls, final DownloadParam param) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(fileurls,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject obj) {

						if (isBug)
							ULog.v("Ucache---bug", "load-comp=" + obj.toString());

						Key key = new Key(obj);

						try {
							String url = key.souraddr;
							// A souraddr containing neither http: nor https: is treated as a path
							// on the download host, e.g. "a/b.zip" becomes the host's upload
							// prefix followed by "a/b.zip".
							if (url.indexOf("http:") == -1 && url.indexOf("https:") == -1) {
								url = "http://files.download-host.example/upload/" + url;
							}
							fileurl = url;
							
							param.url = url;

							if (isBug)
								ULog.v("Ucache---bug", "load-comp-url=" + fileurl);

							LoadTaskInfo info = null;
							// An existing task is looked up first by the uid derived from param,
							// falling back to the URL when the uid is blank or has no match.
							String uid =LoadTaskInfo.generateUid(param);
							if(StringUtil.isNotBlank(uid)){
								info = loadManager.getTaskInfoUid(uid);
							}
							if (info == null) {
								info =  loadManager.getTaskInfoUrl(fileurl, "");
							}

							starDown(info, param);

						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ULog.e(error.getMessage());
					}
				});
		mRequestQueue.add(jsonObjectRequest);
	}

	/**
	 * Acts on the existing task: unfinished means clear its error and restart it; finished means
	 * install an .apk or .npk, or tell the user it is done; none means create a task from param.
	 * bstart records that an existing task was handled, so no new one is made.
	 */
	private void starDown(LoadTaskInfo info, DownloadParam param)
			throws RemoteException {
		boolean bstart = false;
		if (info != null) {
			if (!info.isFinished()) {
				// Clearing error before startTask lets a task that failed earlier run again.
				info.error = 0;

				loadManager.startTask(info.fileid);

				bstart = true;
			} else
			{
				bstart = true;
				if (info.filename.endsWith(".apk")) {

					ULog.v("lLEM", "CacheService onStart info.filetype="
							+ info.filetype);

					// Finished APKs of type APPSTORE_APP are left uninstalled here; every other
					// APK goes to the installer.
					if (info.filetype != null
							&& info.filetype.equals("APPSTORE_APP")) {

					} else {
						InstallUtil.installApk(this, info.filename);
					}

				} else if (info.filename.endsWith(".npk")) {
					InstallUtil.installNpk(this, info.filename);
				} else if (!info.filename.contains("百科魔法书目录")) {
					Toast.makeText(this, "此文件已经下载完成.",
							Toast.LENGTH_SHORT).show();
				}

			}
		}

		if (!bstart) {
			// New task built from param; kjId is copied from courseId, and the task is started
			// only if it is not already finished and has no error.
			info = loadManager.newTaskWithDownloadParam(param, "");
			if (info != null) {

				info.kjId = param.courseId;

				if (!info.isFinished() && info.error == 0) {
					loadManager.startTask(info.fileid);
				}
			}
		}
	}

	public static CacheService getService() {
		return cacheService;
	}

	private void init() {
		// Runs on its own thread, named "CacheService Init", because it sleeps and does disk and
		// network work.
		new Thread(null, new Runnable() {
			@Override
			public void run() {

				try {
					LoadTaskInfo infos[] = loadManager.getAllUnfinishedTask("",
							"");

					if (infos != null && infos.length > 0) {
						CacheNotication.showNotification(R.string.unfinishtask);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// Waits 30 seconds before the maintenance passes.
					Thread.sleep(30 * 1000);
				} catch (Exception e1) {
				}

				SharedPreferences sharedata = cacheService
						.getSharedPreferences("data", 0);

				// The stored month is Calendar.MONTH (0–11); with the default 0, a first run in
				// January matches and skips the monthly pass until the month changes.
				int month = sharedata.getInt("month", 0);
				Calendar calendar = Calendar.getInstance();

				// Once a month, drop records of missing files and unfinished cache/update tasks
				if (month != calendar.get(Calendar.MONTH)) {

					SharedPreferences.Editor editor = sharedata.edit();
					// The month is saved before cleanup, so the pass is not repeated within the
					// same month even if it stops partway.
					editor.putInt("month", calendar.get(Calendar.MONTH));
					editor.commit();

					LoadTaskInfo[] taskInfos;
					try {

						boolean isInternal = CacheGlobal.isMounted();

						taskInfos = loadManager.getAllFinishedTask("", "");

						if (taskInfos != null && taskInfos.length > 0) {
							boolean onFlashPath;

							for (LoadTaskInfo info : taskInfos) {

								// A file counts as on the flash path only when that path is
								// non-empty and appears in its filename.
								onFlashPath = !TextUtils
										.isEmpty(CacheGlobal.getFlashPath()) ? info.filename
										.contains(CacheGlobal.getFlashPath()) : false;

								// Records under the flash path are checked for a missing file only
								// while CacheGlobal.isMounted() is true; other records are removed
								// whenever their file is gone.
								if (onFlashPath) {
									if (isInternal) {
										try {
											File f = new File(info.filename);
											if (!f.exists()) {
												loadManager.removeTask(info.fileid);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} else {
									try {
										File f = new File(info.filename);
										if (!f.exists()) {
											loadManager.removeTask(info.fileid);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						// Unfinished tasks of the ucache type are dropped together with their .td
						// file; the same is done for the update type below.
						taskInfos = loadManager.getAllUnfinishedTask(
								"ucache", "");

						if (taskInfos != null && taskInfos.length > 0) {
							for (LoadTaskInfo info : taskInfos) {
								try {
									loadManager.removeTask(info.fileid);

									File f = new File(info.filename + ".td");

									if (f.exists()) {
										f.delete();
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						taskInfos = loadManager.getAllUnfinishedTask(
								"update", "");

						if (taskInfos != null && taskInfos.length > 0) {
							for (LoadTaskInfo info : taskInfos) {
								try {
									loadManager.removeTask(info.fileid);

									File f = new File(info.filename + ".td");

									if (f.exists()) {
										f.delete();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// With the monthly clean-up, offer the clear-cache screen when .ucache is large
					initDialog();
				}

				// The day is Calendar.DAY_OF_YEAR (1–366), stored under "day".
				int day = sharedata.getInt("day", 0);
				DDebug.debugLog("fsjflakshfhsfwioeeie   day = " + day);
				// Once a day, re-download finished files whose server copy has changed
				if (day != calendar.get(Calendar.DAY_OF_YEAR)) {

					// Polls Wi-Fi every 30 seconds; after 21 failed sleeps (about 10.5 minutes)
					// the thread returns without saving the day, so the daily pass is tried again
					// the next time the service is created.
					int times = 0;
					boolean isCn = CacheGlobal.isWiFiActive();
					while (true) {
						if (isCn) {
							break;
						}
						try {
							Thread.sleep(30 * 1000);
						} catch (Exception e1) {
						}
						times++;
						if (times > 20) {
							return;
						}

						isCn = CacheGlobal.isWiFiActive();
					}

					// Random delay below one hour, plus 30 seconds; e.g. Math.random() of 0.5
					// gives 1,800,000 + 30,000 = 1,830,000 ms, about 30.5 minutes.
					int time = (int) (Math.random() * 60 * 60 * 1000);

					ULog.v("Ucache======time", "time=" + time);

					time = time + 30 * 1000;

					try {
						Thread.sleep(time);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// The day is saved before the checks, so failures below are not retried on the
					// same day.
					SharedPreferences.Editor editor = sharedata.edit();

					editor.putInt("day", calendar.get(Calendar.DAY_OF_YEAR));
					editor.commit();

					try {

						boolean isInternal = CacheGlobal.isMounted();
						LoadTaskInfo[] taskInfos = loadManager
								.getAllFinishedTask("", "");

						DDebug.debugLog("fsjflakshfhsfwioeeie   list.length = "
								+ taskInfos.length);
						if (taskInfos != null && taskInfos.length > 0) {
							boolean onFlashPath;

							for (int i = 0; i < taskInfos.length; i++) {
								LoadTaskInfo info = taskInfos[i];

								onFlashPath = !TextUtils
										.isEmpty(CacheGlobal.getFlashPath()) ? info.filename
										.contains(CacheGlobal.getFlashPath()) : false;

								if (onFlashPath) {
									if (isInternal) {
										File f;
										try {
											f = new File(info.filename);
											if (!f.exists()) {
												loadManager.removeTask(info.fileid);
												continue;
											}
										} catch (Exception e) {
											e.printStackTrace();
											continue;
										}

										// Spaces are escaped as %20 before HttpLoader.convertUrl
										// builds the URL.
										String urlbak = info.url;

										if (info.url.contains(" ")) {
											urlbak = info.url.replace(
													" ", "%20");
										}

										try {
										URL mUrl = new URL(
												HttpLoader
														.convertUrl(urlbak));
										HttpURLConnection httpconnect = null;

										httpconnect = (HttpURLConnection) mUrl
												.openConnection();
										httpconnect
												.setConnectTimeout(30000);
										httpconnect
												.setReadTimeout(30000);
										// Asks for bytes 0–1 only, so the request gets the headers
										// without downloading the whole file.
										httpconnect
												.setRequestProperty(
														"RANGE",
														"bytes=0-" + 1);
										httpconnect.connect();

										String content_type = httpconnect
												.getHeaderField("Content-Type");
										ULog.e("Dev",
												"CacheService init----content_type:"
														+ content_type);
										// A text/html reply is not taken as the file, so no date
										// comparison is made for it.
										if (!content_type
												.contains("text/html")) {
											ULog.v("Ucache----ttt",
													"taskInfo.filedate="
															+ info.filedate
															+ "===="
															+ new Date(
																	httpconnect
																			.getLastModified()));

											// filedate is compared as text with Date.toString() of
											// the server's Last-Modified; any difference deletes
											// the local copy and restarts the task to fetch it
											// again.
											if (!info.filedate
													.equals(new Date(
															httpconnect
																	.getLastModified()).toString())) {
												f.delete();
												loadManager
														.startTask(info.fileid);

												DDebug.debugLog("fsjflakshfhsfwioeeie   re dowmload = "
														+ info.url);
											}
										}

										httpconnect.disconnect();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} else {

									// Same check as above for records off the flash path, done
									// whatever the mount state.
									File f;
									try {
										f = new File(info.filename);
										if (!f.exists()) {
											loadManager.removeTask(info.fileid);
											continue;
										}
									} catch (Exception e) {
										e.printStackTrace();
										continue;
									}

									String urlbak = info.url;

									if (info.url.contains(" ")) {
										urlbak = info.url.replace(" ",
												"%20");
									}

									try {
									URL mUrl = new URL(
											HttpLoader
													.convertUrl(urlbak));
									HttpURLConnection httpconnect = null;

									httpconnect = (HttpURLConnection) mUrl
											.openConnection();
									httpconnect.setConnectTimeout(30000);
									httpconnect.setReadTimeout(30000);
									httpconnect.setRequestProperty(
											"RANGE", "bytes=0-" + 1);
									httpconnect.connect();

									String content_type = httpconnect
											.getHeaderField("Content-Type");
									ULog.e("Dev",
											"CacheService init----content_type:"
													+ content_type);
									if (!content_type
											.contains("text/html")) {
										ULog.v("Ucache----ttt",
												"taskInfo.filedate="
														+ info.filedate
														+ "===="
														+ new Date(
																httpconnect
																		.getLastModified()));

										if (!info.filedate
												.equals(new Date(
														httpconnect
																.getLastModified()).toString())) {
											f.delete();
											loadManager.startTask(info.fileid);

											DDebug.debugLog("fsjflakshfhsfwioeeie   re dowmload = "
													+ info.url);
										}
									}

									httpconnect.disconnect();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					DDebug.debugLog("fsjflakshfhsfwioeeie   finish ");
				}
			}

		}, "CacheService Init").start();
	}

	/**
	 * Opens ClearCacheActivity when CacheGlobal.getUcacheSpace() exceeds 200.
	 * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context, and
	 * SINGLE_TOP reuses the screen if it is already on top.
	 */
	private void initDialog() {
		double spaces = CacheGlobal.getUcacheSpace();
		if (spaces > 200) {
			Intent intent = new Intent();
		    // 跳转到ClearCacheActivity

			intent.setClass(cacheService, ClearCacheActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			cacheService.startActivity(intent);
		}
	}
}
