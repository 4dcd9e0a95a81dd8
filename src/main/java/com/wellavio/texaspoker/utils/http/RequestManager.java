package com.wellavio.texaspoker.utils.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the requests that failed, by request code, until the player retries them from the
 * network-error dialog.
 */
public class RequestManager {
	private static RequestManager sInstance;
	private final HashMap<String, List<VolleyRequest.Request>> mFailed = new HashMap<String, List<VolleyRequest.Request>>();

	public static synchronized RequestManager getInstance() {
		if (sInstance == null) {
			sInstance = new RequestManager();
		}
		return sInstance;
	}

	synchronized void addFailed(VolleyRequest.Request req) {
		List<VolleyRequest.Request> list = mFailed.get(req.code);
		if (list == null) {
			list = new ArrayList<VolleyRequest.Request>();
			mFailed.put(req.code, list);
		}
		list.add(req);
	}

	/** Sends again every failed request with this code; a request that fails again is kept again. */
	public void Retry(String code) {
		List<VolleyRequest.Request> list;
		synchronized (this) {
			list = mFailed.remove(code);
		}
		if (list == null) {
			return;
		}
		for (VolleyRequest.Request req : list) {
			VolleyRequest.execute(req);
		}
	}
}
