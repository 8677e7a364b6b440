// Stand-in for the social share SDK's task base (no share service is rebuilt):
// a() before, c() in the background, a(result) after, on an AsyncTask.
package com.umeng.socialize.controller.a;

import android.os.AsyncTask;

abstract class ai {

	protected void a() {
	}

	protected abstract Object c();

	protected void a(Object result) {
	}

	final void execute() {
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected void onPreExecute() {
				ai.this.a();
			}

			@Override
			protected Object doInBackground(Void... params) {
				return ai.this.c();
			}

			@Override
			protected void onPostExecute(Object result) {
				ai.this.a(result);
			}
		}.execute();
	}
}
