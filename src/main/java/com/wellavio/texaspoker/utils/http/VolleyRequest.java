package com.wellavio.texaspoker.utils.http;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.wellavio.texaspoker.TexaspokerApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP requests of the client. Each request runs on a worker thread; the reply body reaches the
 * caller's Handler as the Bundle string "return". A failed request is kept by RequestManager under
 * its code and reported with the "SHOW_TIMEOUT_DIALOG" broadcast (errorCode, isCancel), whose retry
 * button calls RequestManager.Retry(code).
 */
public class VolleyRequest {
	private static final String TAG = "VolleyRequest";
	/** method values */
	public static final int GET = 0;
	public static final int POST = 1;

	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;

	private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		int count = 0;

		public synchronized Thread newThread(Runnable r) {
			Thread t = new Thread(r, "http-" + (++count));
			t.setDaemon(true);
			return t;
		}
	});
	private static Handler sMainHandler;

	/** One request as it was asked for, kept so that it can be sent again. */
	static class Request {
		Handler handler;
		String url;
		String params;
		int method;
		String code;
		/** true: the program needs this reply, so the failure dialog offers no cancel. */
		boolean isNeeded;
	}

	/**
	 * @param handler  receives the reply (may be null)
	 * @param url      full URL (a GET may already carry its query)
	 * @param params   form body of a POST, or query appended to a GET
	 * @param method   1 = POST, 0 = GET
	 * @param code     request id shown in the failure dialog and used by RequestManager.Retry
	 * @param isNeeded true when the program cannot go on without the reply
	 */
	public void addRequset(Handler handler, String url, String params, int method, String code, boolean isNeeded) {
		Request req = new Request();
		req.handler = handler;
		req.url = url;
		req.params = params;
		req.method = method;
		req.code = code;
		req.isNeeded = isNeeded;
		execute(req);
	}

	public void addRequset(Handler handler, String url, int method, String code, boolean isNeeded) {
		addRequset(handler, url, null, method, code, isNeeded);
	}

	public void addRequset(String url, String params, int method, String code, boolean isNeeded) {
		addRequset(null, url, params, method, code, isNeeded);
	}

	public void addRequset(String url, int method, String code, boolean isNeeded) {
		addRequset(null, url, null, method, code, isNeeded);
	}

	static void execute(final Request req) {
		sExecutor.execute(new Runnable() {
			public void run() {
				String body;
				try {
					body = send(req);
				} catch (Exception e) {
					Log.w(TAG, "request " + req.code + " failed: " + req.url + " (" + e + ")");
					onFailure(req);
					return;
				}
				if (req.handler != null) {
					Message msg = req.handler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("return", body);
					msg.setData(data);
					req.handler.sendMessage(msg);
				}
			}
		});
	}

	private static String send(Request req) throws IOException {
		if (req.url == null || req.url.length() == 0 || "null".equals(req.url)) {
			throw new IOException("no url for request " + req.code);
		}
		String address = req.url;
		boolean post = req.method == POST;
		if (!post && req.params != null && req.params.length() > 0) {
			address += (address.indexOf('?') < 0 ? "?" : "&") + req.params;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			if (post) {
				byte[] out = (req.params != null ? req.params : "").getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(out.length);
				OutputStream os = conn.getOutputStream();
				os.write(out);
				os.close();
			} else {
				conn.setRequestMethod("GET");
			}
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new IOException("HTTP " + status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static void onFailure(final Request req) {
		RequestManager.getInstance().addFailed(req);
		mainHandler().post(new Runnable() {
			public void run() {
				Intent intent = new Intent("SHOW_TIMEOUT_DIALOG");
				intent.putExtra("errorCode", req.code);
				intent.putExtra("isCancel", !req.isNeeded);
				TexaspokerApplication.getAppContext().sendBroadcast(intent);
			}
		});
	}

	private static synchronized Handler mainHandler() {
		if (sMainHandler == null) {
			sMainHandler = new Handler(Looper.getMainLooper());
		}
		return sMainHandler;
	}
}
