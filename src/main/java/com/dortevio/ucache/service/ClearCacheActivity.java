/*
 * Offers to clear cached downloads by age: the user picks all, older than a week, or older than a
 * month, and confirming runs clearcache and then closes the screen. While started, it binds to the
 * download service through ConnectionManager and uses the DownloadManager passed to onConnected to
 * remove tasks whose file is old enough.
 */
package com.dortevio.ucache.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.dortevio.cmd.Cmd;
import com.dortevio.knowledge.R;
import com.dortevio.ucache.ConnectionListener;
import com.dortevio.ucache.ConnectionManager;
import com.dortevio.ucache.DownloadManager;
import com.dortevio.ucache.LoadTaskInfo;
import com.dortevio.ucache.util.CacheGlobal;
import com.dortevio.ucache.util.DDebug;

import java.io.File;
import java.util.Date;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class ClearCacheActivity extends Activity {
	/**
	 * Flag values passed to clearcache; ALL is also chosen when neither the week nor the month
	 * button is checked.
	 */
	private static final int ALL = 0;
	private static final int WEEK = 1;
	private static final int MONTH = 2;
	private DownloadManager downloadManager;
	private ConnectionManager connectionManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clearcache);

		final RadioGroup group = (RadioGroup) findViewById(R.id.rg_clear);

		Button btn = (Button) findViewById(R.id.btnEnter);

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int index = group.getCheckedRadioButtonId();

				if (index == R.id.rb_month) {
					clearcache(MONTH);
				} else if (index == R.id.rb_week) {
					clearcache(WEEK);
				} else {
					clearcache(ALL);
				}
				ClearCacheActivity.this.finish();
			}
		});

		btn = (Button) findViewById(R.id.btnCancel);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClearCacheActivity.this.finish();
			}
		});

		// downloadManager stays null until onConnected runs; onDisconnected does not clear it.
		connectionManager = new ConnectionManager(this,
				new ConnectionListener() {
					@Override
					public void onDisconnected() {

					}

					@Override
					public void onConnected(DownloadManager downloadManager) {
						ClearCacheActivity.this.downloadManager = downloadManager;
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (connectionManager != null) {
			connectionManager.connect();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (connectionManager != null) {
			connectionManager.disconnect();
		}
	}

	/**
	 * Shows a progress dialog, and for ALL also wipes everything under .ucache with busybox. Each
	 * ucache task is aged by its file's last-modified time, using the .td file while unfinished:
	 * older than 30 days is removed for every flag, 7 to 30 days for WEEK and ALL, and newer only
	 * for ALL. A missing file reports 0 and is removed as the oldest.
	 */
	private void clearcache(int flag) {
		CharSequence strDialogTitle = "请稍等，正在删除缓存文件";
		ProgressDialog myDialog = ProgressDialog.show(this, strDialogTitle, "",
				true);

		try {

			if (flag == 0) {
				Cmd.execCmd("busybox rm -rf " + CacheGlobal.DISKPATH
						+ "/.ucache/*");
			}
			try {
				// Before onConnected has run, downloadManager is null; the exception is caught
				// below, so only the ALL shell deletion has taken place.
				LoadTaskInfo[] infos = downloadManager.getAllTask("ucache");

				java.util.Date curr = new Date();

				DDebug.debugLog(" curr=" + curr.getTime());
				long week = curr.getTime() - 7 * 24 * 60 * 60 * 1000;

				DDebug.debugLog("week=" + week);

				// 30L keeps the product in long: 30 days is 2,592,000,000 ms, above
				// Integer.MAX_VALUE, while 7 days (604,800,000 ms) fits in an int.
				long month = curr.getTime() - 30L * 24 * 60 * 60 * 1000;

				DDebug.debugLog("month = " + month);
				if (infos != null) {
					for (LoadTaskInfo info : infos) {
						File f;
						if (info.isFinished()) {
							f = new File(info.filename);
						} else {
							f = new File(info.filename + ".td");
						}

						long filetime = f.lastModified();

						if (filetime < month) {
							downloadManager.removeTask(info.fileid);
						} else if (filetime < week) {
							if (flag == WEEK || flag == ALL) {
								downloadManager.removeTask(info.fileid);
							}
						} else {
							if (flag == ALL) {

								downloadManager.removeTask(info.fileid);
							}
						}
					}
					// After removal, busybox sync flushes writes and a POST asks a local endpoint
					// to clear its cache; any failure of that POST is ignored.
					Cmd.execCmd("busybox sync");

					try {
						HttpPost httppost = new HttpPost(
								"http://127.0.0.1/app/knowledge_window/index.php?c=qti&a=clearCache");
						new DefaultHttpClient().execute(httppost);
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		myDialog.dismiss();
	}
}
