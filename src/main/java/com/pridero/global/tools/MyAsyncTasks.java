/*
 * Wraps android.os.AsyncTask so callers implement three plain methods instead of subclassing it.
 * The task takes no parameters and reports no progress.
 */
package com.pridero.global.tools;

import android.os.AsyncTask;

/**
 * preTask 在主线程，doingTask 在后台线程，postTask 在主线程拿到 doingTask 的结果
 */
public abstract class MyAsyncTasks {
	public abstract void preTask();

	public abstract String doingTask();

	public abstract void postTask(String result);

	/**
	 * Like AsyncTask.execute, call this from the main thread. Each call builds and starts a new
	 * AsyncTask, so one instance can be run more than once.
	 */
	public void execute() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				preTask();
			}

			@Override
			protected String doInBackground(Void... params) {
				return doingTask();
			}

			@Override
			protected void onPostExecute(String result) {
				postTask(result);
			}
		}.execute();
	}
}
