/*
 * Chooses a storage folder for the app and changes permissions by running the chmod shell command.
 */
package com.torlano.addtext.textonpicture.photowatermark.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	public static File getStorageDir(Context context, String folderName) {
		File dir = null;
		boolean createDirectories = false;
		// The external files folder is used only when storage is mounted and that folder exists as
		// a directory; otherwise getDir supplies a private internal folder of the same name.
		if (Environment.MEDIA_MOUNTED
				.equalsIgnoreCase(Environment.getExternalStorageState())) {
			dir = context.getExternalFilesDir(folderName);
			if (dir == null || !dir.exists() || !dir.isDirectory()) {
				createDirectories = true;
			}
		} else {
			createDirectories = true;
		}
		if (createDirectories) {
			dir = context.getDir(folderName, Context.MODE_PRIVATE);
		}
		return dir;
	}

	public static boolean chmod(String permission, File path) {
		if (path.exists()) {
			String command = "chmod -R " + permission + " "
					+ path.getAbsolutePath();
			Runtime runtime = Runtime.getRuntime();
			Process process = null;
			InputStream stderr = null;
			int value = -1;
			try {
				// 从运行时对象中执行一个命令
				process = runtime.exec(command);
				stderr = process.getErrorStream();
				// Reading one byte blocks until chmod writes an error or closes stderr; end of
				// stream with no output means success, so any error text or IOException yields
				// false.
				value = stderr.read();
				if (value == -1) { // 结束标志
					return true;
				}
			} catch (IOException e) {

			} finally {
				if (stderr != null) {
					try {
						stderr.close();
						stderr = null;
					} catch (IOException e) {
					}
				}
			}
		}
		return false;
	}

}
