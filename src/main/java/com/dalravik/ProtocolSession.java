package com.dalravik;

import com.net.MessageListener;
import com.net.SocketClient;

/**
 * Wraps a SocketClient and forwards messages to listener.
 */
public class ProtocolSession {

	public SocketClient client;
	public MessageListener listener;
	private static int CODE_BASE = 100;
	private static int MSG_LOGIN = 1;
	private static int MSG_LOGOUT = 2;
	private static int MSG_DATA = 3;
	private static int MSG_HEARTBEAT = 4;
	private static int MSG_ACK = 5;
	private static int MSG_ERROR = 6;
	private static int MSG_STATUS = 8;
	private static int MSG_NONE = 0;
	private static int STATE_IDLE = 1;
	private static int STATE_CONNECTING = 4;
	private static int STATE_CONNECTED = 5;
	private static int STATE_PLAYING = 6;
	private static int STATE_PAUSED = 7;
	private static int STATE_STOPPED = 8;
	private static int STATE_BUFFERING = 9;
	private static int STATE_ERROR = 10;
	private static int ERR_NETWORK = -200;
	private static int ERR_TIMEOUT = -201;
	private static int ERR_DECODE = -202;
	private static int DEFAULT_CHANNELS = 6;
	private static String CMD_CONNECT = "101";
	private static String CMD_DISCONNECT = "102";
	private static String CMD_SEND = "103";
	private static String CMD_PING = "104";

	/**
	 * 无参构造函数
	 */
	public ProtocolSession() {
		// Leaves client and listener null, so the other methods need the listener constructor.
		super();
	}

	/**
	 * 带参构造函数
	 */
	public ProtocolSession(MessageListener listener) {
		super();
		this.client = new SocketClient();
		// This session is registered as the client's data listener.
		this.client.setDataListener(this);
		this.listener = listener;
	}

	/**
	 * Listener exceptions are caught so they do not reach the caller.
	 */
	public void messageSent(Object m) {
		try {
			this.listener.onSent(m);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards the flag to client.close. disconnect passes false and MediaClient.reset passes
	 * true.
	 */
	public void closeSession(boolean disconnect) {

		this.client.close(disconnect);
	}

	/**
	 * Bytes are dropped without notice when not connected.
	 */
	public void sendBytes(byte[] bs) {
		if (this.client.isConnected()) {
			this.client.sendBytes(bs);
		}
	}

	public boolean connect(String host, int port) {
		return client.connect(host, port);
	}

	public void onConnect() {
	}

	public void onDisconnect() {

	}

	/**
	 * Called when the session has closed; DefaultConnection and ConnectionBase override it.
	 */
	public void onClosed() {
	}

	/**
	 * Writes nothing to the socket, only calls listener.onReceived.
	 */
	public void messageReceived(Object m) {

		this.listener.onReceived(m);

	}

	public void disconnect() {
		closeSession(false);
	}

	public void sendIfConnected(Object m) {
		if (client.isConnected()) {
			client.send(m);
		}
	}

	public boolean isConnected() {
		return this.client.isConnected();
	}

}
