/*
 * Finds the first reachable URL in a list by probing each one in order with a short GET on a
 * background AsyncTask. It calls the JHCommonCb with the first URL that answers 200, or with the
 * last URL if none does. The singleton only starts tasks and keeps no other state.
 */
package com.weldatra.paysdk.bean;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.weldatra.paysdk.callback.JHCommonCb;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * url检测
 */
public class JuHeUrlCheckModel {

	private JuHeUrlCheckModel() {
	}

	public static JuHeUrlCheckModel urlCheckTool = null;

	public static JuHeUrlCheckModel getInstance() {
		if (null == urlCheckTool) {
			urlCheckTool = new JuHeUrlCheckModel();
		}
		return urlCheckTool;
	}

	/**
	 * The activity parameter is not used. Each call starts the task on a new cached thread pool.
	 */
	public void checkUrlEnable(Activity activity, List<String> urlList, JHCommonCb commonCb) {
		JuHeUrlCheckTask task = new JuHeUrlCheckTask(urlList,commonCb);
		task.executeOnExecutor(Executors.newCachedThreadPool());
	}



	/**
	 * Both callback methods run on the worker thread in doInBackground, so UI work inside them
	 * must be posted to the main thread.
	 */
	class JuHeUrlCheckTask extends AsyncTask<String, Integer, String> {

		// 第一个参数，启动任务执行的输入参数; 第二个 是进度; 第三个是任务完成返回结果;
		private JHCommonCb commonCb = null;
		private List<String> urlList;
		public JuHeUrlCheckTask(List<String> urlList, JHCommonCb commonCb){
			this.commonCb = commonCb;
			this.urlList = urlList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// With an empty list the loop never runs, and neither callback is called.
			for (int i = 0; i < urlList.size(); i++) {
				HttpURLConnection conn = null;
				try {
					URL url = new URL(urlList.get(i));
					Log.d("youxin","youxin domain=="+urlList.get(i));
					conn = (HttpURLConnection)url.openConnection();
					conn.setUseCaches(false);
					conn.setInstanceFollowRedirects(true);
					conn.setRequestMethod("GET");
					// 设置连接超时时间
					conn.setConnectTimeout(1500);
					// 设置读取超时时间
					conn.setReadTimeout(1000);
					Log.d("sdkconn", "start connect ");

					conn.connect();
					int code = conn.getResponseCode();
					// The first 200 response ends the scan. For example, with [a, b, c] where a
					// times out and b answers 200, onSuccess(b) fires and c is never tried.
					if (code == 200) {
						Log.d("sdkconn", "OK, code = " + code);
						commonCb.onSuccess(urlList.get(i));
						return null;
					} else {
						Log.d("sdkconn", "not OK, code = " + code);
						// Failures on earlier URLs are silent. Only a non-200 on the last URL
						// reports onFail, with that last URL.
						if(i == urlList.size()-1)
							commonCb.onFail(urlList.get(i));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("sdkconn", "Exception");
					// An exception on the last URL reports onFail the same way as a non-200
					// response.
					if(i == urlList.size()-1)
						commonCb.onFail(urlList.get(i));
				}finally {
					Log.d("sdkconn", "finally connect");
					if (conn != null)
						conn.disconnect();
				}

			}
			// 非UI线程中执行，不能执行UI相关操作
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

	}

}
