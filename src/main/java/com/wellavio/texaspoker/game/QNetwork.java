package com.wellavio.texaspoker.game;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dalravik.ProtocolSession;
import com.net.MessageListener;
import com.net.Packet;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The Texas table connection (TexaspokerApplication.network) and the tick poller.
 *
 * Socket: com.net's client (SocketClient through com.dalravik.ProtocolSession, framed by
 * com.net.CodecFactory). A request is the message [int32 LE msgType][int32 LE field]..., sent in
 * com.net's frame (int32 LE length, 0x31, Base64 of the message, 0x00). A server frame is int32 LE
 * length, a type byte (0x31), then [int32 LE msgType][msgData]; each is broadcast as
 * "NETWORK_MESSAGE" (msgType, msgData) while the player is at the table, and a few also mean a
 * screen broadcast (bet time -> TIMER_STATUS, money -> NET_UPDATEMONEY, bet closed ->
 * CLEAR_COUNTDOWN, sit result -> COMMAND_STATUS).
 *
 * Ticks: while QGame.mChannel is not "0" it POSTs mapURLs "Tick" with QGame.GetTickParams() and
 * broadcasts "TICK_MESSAGE" with the reply's commands (a JSON array of {id, content}) as msgData.
 */
public class QNetwork implements MessageListener {
	private static final String TAG = "QNetwork";

	// client -> server
	public static final int MSG_C2F2S_ENTER_ROOM = 0x420300;
	public static final int MSG_C2F2S_SITDOWN = 0x420301;
	public static final int MSG_C2F2S_STANDUP = 0x420302;
	public static final int C2F2S_READY_LEAVE_ROOM = 0x420303;
	public static final int C2F2S_REQ_DECMONEY_ID = 0x420306;
	public static final int C2F2S_REQ_GIVEUP_ID = 0x420307;
	public static final int C2F2S_REWARDTYPE = 0x420330;
	public static final int MSG_C2F2S_AWARD_REQ = 0x420432;

	// server -> client (read by GameActivity.ProcessNetworkMessage)
	public static final int S2F2C_REQ_CARDINFO_ID = 0x420305;
	public static final int S2F2C_REQ_WINNER_ID = 0x420308;
	public static final int S2F2C_START_ID = 0x420309;
	public static final int S2F2C_CARD = 0x420331;
	public static final int S2F2C_REWARDPOOL = 0x420332;
	public static final int S2F2C_GAME_CANCEL = 0x420364;
	public static final int MSG_S2F2C_AWARD_BROADCAST = 0x420433;
	// server -> client, turned into screen broadcasts here
	public static final int S2F2C_BET_TIME = 0x420310;
	public static final int S2F2C_MONEY = 0x420311;
	public static final int S2F2C_BET_CLOSED = 0x420312;
	public static final int S2F2C_SIT_RESULT = 0x420313;

	/** Frame type byte of table messages. */
	public static final byte FRAME_MESSAGE = 0x31;

	public static final int PHASE_LOBBY = 1;
	public static final int PHASE_TABLE = 2;

	private ProtocolSession mSession;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mSocketThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "table-socket");
			t.setDaemon(true);
			return t;
		}
	});
	/** Requests made before the connection is up, sent once it is. */
	private final ArrayList<byte[]> mPending = new ArrayList<byte[]>();
	private volatile boolean mWanted;
	private volatile int mProcessPhase = PHASE_LOBBY;

	public QNetwork() {
		mSession = new ProtocolSession(this);
		startTick();
	}

	// ------------------------------------------------------------------ connection

	/** Connects to the Texas table server (QConfig.mServerAddress:mServerPort) and enters the room. */
	public void Connect() {
		Connect(QConfig.getInstance().mServerAddress, QConfig.getInstance().mServerPort);
	}

	public void Connect(final String host, final int port) {
		mWanted = true;
		mProcessPhase = PHASE_TABLE;
		synchronized (mPending) {
			mPending.clear();
		}
		QPlayer player = QPlayer.getInstance();
		QScene scene = QScene.getInstance();
		int gcid = 0;
		try {
			gcid = Integer.parseInt(String.valueOf(scene.gcid).trim());
		} catch (NumberFormatException e) {
			gcid = 0;
		}
		final byte[] enter = build(MSG_C2F2S_ENTER_ROOM, player.accountId, player.charid, gcid, scene.roomId, scene.gameType);
		mSocketThread.execute(new Runnable() {
			public void run() {
				if (!mWanted) {
					return;
				}
				if (!mSession.isConnected() && !mSession.connect(host, port)) {
					Log.e(TAG, "cannot connect to " + host + ":" + port);
					mMainHandler.post(new Runnable() {
						public void run() {
							Intent intent = new Intent("NETWORK_ERROR");
							intent.putExtra("errorCode", "socket");
							TexaspokerApplication.getAppContext().sendBroadcast(intent);
						}
					});
					return;
				}
				mSession.sendBytes(enter);
				ArrayList<byte[]> queued;
				synchronized (mPending) {
					queued = new ArrayList<byte[]>(mPending);
					mPending.clear();
				}
				for (byte[] b : queued) {
					mSession.sendBytes(b);
				}
			}
		});
	}

	public boolean isConnected() {
		return mSession.isConnected();
	}

	public void Disconnect() {
		mWanted = false;
		synchronized (mPending) {
			mPending.clear();
		}
		mSocketThread.execute(new Runnable() {
			public void run() {
				if (mSession.isConnected()) {
					mSession.disconnect();
				}
			}
		});
	}

	/** 1: the player is back in the lobby, table messages are no longer handed on. */
	public void SetProcessPhase(int phase) {
		mProcessPhase = phase;
	}

	public int GetProcessPhase() {
		return mProcessPhase;
	}

	// ------------------------------------------------------------------ requests

	public void REQ_MSG_C2F2S_SITDOWN(int charid) {
		send(MSG_C2F2S_SITDOWN, charid, QPlayer.getInstance().accountId);
	}

	public void REQ_MSG_C2F2S_STANDUP(int charid) {
		send(MSG_C2F2S_STANDUP, charid, QPlayer.getInstance().accountId);
	}

	public void REQ_C2F2S_READY_LEAVE_ROOM(int charid) {
		send(C2F2S_READY_LEAVE_ROOM, charid, QPlayer.getInstance().accountId);
	}

	/** Tip the dealer with the tip config row tipId. */
	public void REQ_MSG_C2F2S_AWARD_REQ(int charid, int tipId) {
		send(MSG_C2F2S_AWARD_REQ, charid, tipId);
	}

	/** Fold. */
	public void REQ_C2F2S_REQ_GIVEUP_ID(int charid, int a, int b) {
		send(C2F2S_REQ_GIVEUP_ID, charid, a, b);
	}

	/**
	 * A bet: type 0 with an amount is the ante, type 0 without one the flop bet (twice the ante),
	 * type 5 a call of one ante, type 7 a check.
	 */
	public void REQ_C2F2S_REQ_DECMONEY_ID(int charid, int type, int money, int a, int b) {
		send(C2F2S_REQ_DECMONEY_ID, charid, type, money, a, b);
	}

	/** A side bet of half the ante: type 1 bonus, type 2 jackpot. */
	public void REQ_C2F2S_REWARDTYPE(int charid, int type, int a) {
		send(C2F2S_REWARDTYPE, charid, type, a);
	}

	private void send(int msgType, int... fields) {
		final byte[] message = build(msgType, fields);
		if (!mWanted) {
			Log.w(TAG, "not at a table, dropped 0x" + Integer.toHexString(msgType));
			return;
		}
		mSocketThread.execute(new Runnable() {
			public void run() {
				if (mSession.isConnected()) {
					mSession.sendBytes(message);
				} else {
					synchronized (mPending) {
						mPending.add(message);
					}
				}
			}
		});
	}

	static byte[] build(int msgType, int... fields) {
		ByteBuffer buf = ByteBuffer.allocate(4 + 4 * fields.length).order(ByteOrder.LITTLE_ENDIAN);
		buf.putInt(msgType);
		for (int f : fields) {
			buf.putInt(f);
		}
		return buf.array();
	}

	// ------------------------------------------------------------------ server messages

	/** A frame from the server. */
	@Override
	public void onReceived(Object messageData) {
		if (!(messageData instanceof Packet)) {
			return;
		}
		Packet packet = (Packet) messageData;
		byte[] payload = packet.getPayload();
		if (packet.getType() != FRAME_MESSAGE || payload == null || payload.length < 4) {
			return;
		}
		ByteBuffer buf = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
		final int msgType = buf.getInt();
		final byte[] msgData = new byte[payload.length - 4];
		buf.get(msgData);
		mMainHandler.post(new Runnable() {
			public void run() {
				dispatch(msgType, msgData);
			}
		});
	}

	/** A message we sent; nothing to do. */
	@Override
	public void onSent(Object messageData) {
	}

	void dispatch(int msgType, byte[] msgData) {
		if (mProcessPhase == PHASE_LOBBY) {
			return;
		}
		ByteBuffer data = ByteBuffer.wrap(msgData).order(ByteOrder.LITTLE_ENDIAN);
		switch (msgType) {
		case S2F2C_BET_TIME: {
			int round = data.remaining() >= 4 ? data.getInt() : 0;
			int count = data.remaining() >= 4 ? data.getInt() : 0;
			Intent intent = new Intent("TIMER_STATUS");
			intent.putExtra("count", count);
			intent.putExtra("round", round);
			broadcast(intent);
			return;
		}
		case S2F2C_BET_CLOSED:
			broadcast(new Intent("CLEAR_COUNTDOWN"));
			return;
		case S2F2C_MONEY: {
			if (data.remaining() >= 16) {
				QPlayer player = QPlayer.getInstance();
				player.bindMoney = data.getInt();
				player.unBindMoney = data.getInt();
				player.money = player.bindMoney + player.unBindMoney;
				player.bindPinkMoney = data.getInt();
				player.unBindPinkMoney = data.getInt();
				player.pinkMoney = player.bindPinkMoney + player.unBindPinkMoney;
			}
			Intent intent = new Intent("NET_UPDATEMONEY");
			intent.putExtra("id", 1);
			intent.putExtra("type", 1);
			intent.putExtra("status", 1);
			broadcast(intent);
			return;
		}
		case S2F2C_SIT_RESULT: {
			int seated = data.remaining() >= 4 ? data.getInt() : 0;
			QScene.getInstance().isSit = seated == 1;
			if (seated != 1) {
				broadcast(new Intent("CLEAR_COUNTDOWN"));
			}
			Intent intent = new Intent("COMMAND_STATUS");
			intent.putExtra("id", 1);
			intent.putExtra("type", 1);
			intent.putExtra("status", seated);
			broadcast(intent);
			return;
		}
		default:
			Intent intent = new Intent("NETWORK_MESSAGE");
			intent.putExtra("msgType", msgType);
			if (msgData.length > 0) {
				intent.putExtra("msgData", msgData);
			}
			broadcast(intent);
		}
	}

	private void broadcast(Intent intent) {
		TexaspokerApplication.getAppContext().sendBroadcast(intent);
	}

	// ------------------------------------------------------------------ tick poller

	/** How often to look again while no channel is set. */
	private static final long IDLE_CHECK = 1000;
	/** A tick with no answer after this long is given up. */
	private static final long TICK_TIMEOUT = 30 * 1000;

	private long mTickSentAt;
	private boolean mTickBusy;
	private long mNextInterval;

	private final Runnable mTickRunnable = new Runnable() {
		public void run() {
			tick();
		}
	};

	public void startTick() {
		mMainHandler.removeCallbacks(mTickRunnable);
		mMainHandler.post(mTickRunnable);
	}

	public void stopTick() {
		mMainHandler.removeCallbacks(mTickRunnable);
	}

	void tick() {
		QGame game = QGame.getInstance();
		String url = QUrlData.mapURLs.get("Tick");
		if (game.mChannel == null || "0".equals(game.mChannel) || url == null) {
			mMainHandler.postDelayed(mTickRunnable, IDLE_CHECK);
			return;
		}
		long now = System.currentTimeMillis();
		if (mTickBusy && now - mTickSentAt < TICK_TIMEOUT) {
			mMainHandler.postDelayed(mTickRunnable, IDLE_CHECK);
			return;
		}
		mTickBusy = true;
		mTickSentAt = now;
		new VolleyRequest().addRequset(mTickReplyHandler, url, game.GetTickParams(), VolleyRequest.POST, "00600", false);
	}

	/**
	 * Reply: {"time": server time (QGame.mLastTick, sent back next time), "interval": ms to the next
	 * tick (else QConfig.mTickInterval), "cmds": [{id, content}, ...]}; a bare array is taken as
	 * the commands.
	 */
	private final Handler mTickReplyHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			mTickBusy = false;
			String result = msg.getData().getString("return");
			long interval = QConfig.getInstance().mTickInterval;
			String cmds = null;
			try {
				String text = result != null ? result.trim() : "";
				if (text.startsWith("[")) {
					cmds = new JSONArray(text).toString();
				} else if (text.startsWith("{")) {
					JSONObject json = new JSONObject(text);
					if (json.has("time")) {
						QGame.getInstance().mLastTick = json.getDouble("time");
					}
					if (json.optLong("interval", 0) > 0) {
						interval = json.getLong("interval");
					}
					JSONArray arr = json.optJSONArray("cmds");
					cmds = arr != null ? arr.toString() : null;
				}
			} catch (Exception e) {
				Log.w(TAG, "bad tick reply: " + result);
			}
			if (cmds != null && cmds.length() > 2 && !"0".equals(QGame.getInstance().mChannel)) {
				Intent intent = new Intent("TICK_MESSAGE");
				intent.putExtra("msgData", cmds);
				broadcast(intent);
			}
			mNextInterval = interval > 0 ? interval : 1000;
			mMainHandler.removeCallbacks(mTickRunnable);
			mMainHandler.postDelayed(mTickRunnable, mNextInterval);
		}
	};
}
