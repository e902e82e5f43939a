/*
 * Starts AsyncTasks on the shared thread pool from Honeycomb on, so tasks run in parallel instead
 * of one after another, and falls back to plain execute on older releases.
 */
package com.torlano.addtext.textonpicture.photowatermark.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

public class AsyncTaskUtils {
	public static <P, T extends AsyncTask<P, ?, ?>> void execute(T task) {
		executeWithParams(task, null);
	}

	@SuppressLint("NewApi") 
	public static <P, T extends AsyncTask<P, ?, ?>> void executeWithParams(T task,
			P... params) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			task.execute(params);
		}

	}
}
