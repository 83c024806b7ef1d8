/*
 * Writes an info log line saying the knowledge application is active whenever a broadcast reaches
 * it. The private helpers run xsu busybox shell commands: one creates the app's native library
 * directory with mode 755, then one symlink command per listed library.
 */
package com.dortevio.knowledge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dortevio.cmd.Cmd;

@Deprecated
public class SyncActiveReceiver extends BroadcastReceiver {

	private String TAG = "SyncActiveReceiver";

	@Override
	public void onReceive(Context arg0, Intent arg1) {
		log(3, "Knowledge application is actived!");
	}

	private void log(int level, String msg) {
		Log.i(TAG, msg);
	}

	private void linkAllSharedLib(Context context) {
		String native_lib_path = context.getApplicationInfo().nativeLibraryDir;

		// Create native_lib_path;
		Cmd.execCmd(String.format(
				"/system/xbin/xsu exec busybox mkdir -m 755 %s",
				native_lib_path));

		// Each name becomes a link of the same name in nativeLibraryDir, pointing at /system/lib.
		String[] native_libs = { "libsound_touch_jni.so", "libmad_jni.so",
				"libdictengine.so", "libjni_freestylus.so",
				"libmagichanzicollege.so", "libmesr-c.so", "libmesr-jni.so",
				"libJniDmplayer.so", "libknowledge.so", "libknowledgemedia.so",
				"libsystem_library_jni.so" };

		for (String lib : native_libs) {
			link(lib, native_lib_path);
		}
	}

	private void link(String lib_name, String native_lib_path) {
		// For "libknowledge.so" and directory D the command links /system/lib/libknowledge.so to
		// D/libknowledge.so.
		Cmd.execCmd(String.format(
				"/system/xbin/xsu exec busybox ln -s /system/lib/%s %s/%s",
				lib_name, native_lib_path, lib_name));
	}

}
