package com.wellavio.texaspoker.runnable;

import android.os.Handler;

import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

/**
 * One mail operation: type 0 read, 1 claim the attachment, 2 read (and claim) all, 3 delete.
 * mailId is the mail (0 for read-all). The reply echoes operateType and mailId with result
 * (1 ok), the new balances and level data; it goes to hander.
 */
public class MailRunnable implements Runnable {
	public static final int TYPE_READ = 0;
	public static final int TYPE_RECEIVE = 1;
	public static final int TYPE_READ_ALL = 2;
	public static final int TYPE_DELETE = 3;

	public int type = TYPE_READ;
	public int mailId = 0;
	public Handler hander;

	@Override
	public void run() {
		String param = "operateType=" + type + "&mailId=" + mailId
				+ "&accountId=" + QPlayer.getInstance().accountId;
		param = QGame.getInstance().ConcatParams(param);
		String url = QUrlData.mapURLs.get("MailOperate");
		// Same cache-busting suffix as MailList.
		url = url + "?" + Math.random();
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(hander, url, param, 1, "00627", true);
	}
}
