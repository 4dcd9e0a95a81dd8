/*
 * Keeps one shared cache of the player's mail list and its counters, filled from HTTP replies.
 * getData stores the tab, page and one-key flag, then sends a request; the handler parses the
 * reply into MailInfo objects and counters, and loadComp then refreshes any open mail window, mail
 * dialog and the lobby's mail marker. getReadCount takes a lighter path that refreshes only the
 * unread and untaken counts. Callers read the parsed entries from the same list.
 */
package com.wellavio.texaspoker.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.dialog.EmailDialog;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.MailInfo;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.window.MailWindow;
import com.wellavio.texaspoker.window.WindowsManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邮件处理类
 *
 */

public class MailData {
	private static MailData _instance;

	/**
	 * Static, so shared by every caller; getData sets it and isAdd compares the open mail window's
	 * tab against it.
	 */
	public static int TAB_TYPE = 0;
	public static int PAGE_NUM = 20;
	/**
	 * curPage is the page last requested; tPage, noRead, noGet and mailNum are filled from the
	 * server reply.
	 */
	public int curPage = 1, tPage, noRead, noGet, mailNum;
	int mailType;
	/**
	 * isComp stays false from a getData call until its reply parses; isOneKey makes that reply
	 * replace the list instead of appending to it.
	 */
	public boolean isComp = false;
	public boolean isOneKey = false;

	ArrayList<MailInfo> list = new ArrayList<MailInfo>();

	public static MailData getInstance() {
		if (_instance == null) {
			_instance = new MailData();
		}
		return _instance;
	}

	/**
	 * Stores the request state before sending, because the reply handler reads isOneKey and
	 * loadComp reads curPage when the reply arrives.
	 */
	public void getData(int type, int page, int num, boolean isOneKey) {
		isComp = false;
		this.isOneKey = isOneKey;
		TAB_TYPE = type;
		curPage = page;
		String param = "mailType=" + type + "&accountId="
				+ QPlayer.getInstance().accountId + "&currentPage=" + page
				+ "&num=" + num;
		param = QGame.getInstance().ConcatParams(param);
		String url = QUrlData.mapURLs.get("MailList");
		// The random query suffix makes each request URL differ from the previous one.
		url = url + "?" + Math.random();
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(handler, url, param, 1, "00626", true);
	}

	public ArrayList<MailInfo> getList() {
		return list;
	}

	/**
	 * Linear search that returns the first entry with a matching id, or null when none matches.
	 */
	public MailInfo getInfoById(int id) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				MailInfo info = list.get(i);
				if (info.id == id) {
					return info;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Removes only the first entry with the given id; an unknown id leaves the list unchanged.
	 */
	public void removeItem(int id) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				MailInfo info = list.get(i);
				if (info.id == id) {
					list.remove(i);
					return;
				}
			}
		} else {
			return;
		}
	}

	/**
	 * True when no mail window is open; otherwise true only when that window shows the same tab as
	 * TAB_TYPE.
	 */
	private boolean isAdd() {
		boolean res = true;
		if (WindowsManager.getInstance().containWindow(WindowsManager.WinType.MAIL)) {
			MailWindow win = (MailWindow) WindowsManager.getInstance()
					.getWindow(WindowsManager.WinType.MAIL);
			res = win.mailType == TAB_TYPE;
		}
		return res;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String result = data.getString("return");
			// Without the one-key flag, each reply's entries are appended to those already loaded,
			// so successive pages accumulate.
			if (isOneKey) {
				list.clear();
			}
			try {
				JSONObject jsonObj = new JSONObject(result);
				JSONArray jsonArray = jsonObj.getJSONArray("maillist");
				noRead = jsonObj.getInt("unReadMailCount");
				mailType = QGame.getJsonInt(jsonObj, "mailType");
				noGet = jsonObj.getInt("unTakeMailCount");
				mailNum = jsonObj.getInt("mailCount");
				// Rounds up: 45 mails with PAGE_NUM 20 give 2 full pages plus 1, so tPage is 3,
				// while 40 mails give exactly 2.
				tPage = mailNum / PAGE_NUM + (mailNum % PAGE_NUM > 0 ? 1 : 0);
				for (int i = 0, len = jsonArray.length(); i < len; i++) {
					JSONObject json = (JSONObject) jsonArray.opt(i);
					MailInfo info = new MailInfo();
					info.id = json.getInt("mailId");
					info.title = json.getString("title");
					info.sender = json.getString("sender");
					info.content = json.getString("content");
					info.item = json.getString("item");
					info.mailStatus = json.getInt("mailStatus");
					info.surplusTime = json.getInt("surplusTime");
					info.sendTime = json.getString("sendTime");
					info.mailtype = json.getInt("mailtype");
					list.add(info);
				}

				// Reached only after every entry parsed; bad JSON or a missing field jumps to the
				// catch, leaving isComp false, isOneKey unchanged and any earlier entries in the
				// list.
				loadComp();
				isOneKey = false;
				isComp = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	private void loadComp() {
		if (WindowsManager.getInstance().containWindow(WindowsManager.WinType.MAIL)) {
			MailWindow win = (MailWindow) WindowsManager.getInstance()
					.getWindow(WindowsManager.WinType.MAIL);
			win.updateUI();
		}

		if (DialogManager.getInstance().containWindow(DialogManager.WinType.MAIL)) {
			boolean isClear = false;
			// On the first page the dialog clears before redrawing; later pages are added to what
			// it already shows.
			if (curPage == 1)
				isClear = true;
			EmailDialog emailDialog = (EmailDialog) DialogManager
					.getInstance().getWindow(DialogManager.WinType.MAIL);
			emailDialog.updateUI(isClear);
		}
		LobbyActivity.instance().showMailPoint(noRead > 0 || noGet > 0);
	}

	public void getReadCount() {
		String param = "accountId=" + QPlayer.getInstance().accountId;
		param = QGame.getInstance().ConcatParams(param);
		String url = QUrlData.mapURLs.get("MailRedPoint");
		url = url + "?" + Math.random();
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(mailNumHandler, url, param, 1, "00662", false);
	}

	/**
	 * Updates only the two counters and the lobby marker; the list and page fields are left as
	 * they are.
	 */
	private Handler mailNumHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String result = data.getString("return");
			try {
				JSONObject jsonObj = new JSONObject(result);
				noRead = jsonObj.getInt("unReadMailCount");
				noGet = jsonObj.getInt("unTakeMailCount");
				LobbyActivity.instance().showMailPoint(noRead > 0 || noGet > 0);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
}
