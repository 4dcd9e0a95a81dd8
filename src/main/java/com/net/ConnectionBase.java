/*
 * Adapts a SocketClient to ProtocolSession: the constructor makes this object the socket's data
 * listener and gives the superclass the same socket and listener, so inherited and local methods
 * act on one connection. Sends go out only while the socket reports connected, and notifySent and
 * notifyReceived pass events on to the MessageListener.
 */
package com.net;

import com.dalravik.ProtocolSession;

/**
 * 连接基类 - 提供网络连接的基础功能
 * 
 * 该类封装了网络连接的基本操作，
 * 包括连接建立、消息发送、消息回调、连接关闭等功能。
 */
public class ConnectionBase extends ProtocolSession {

	private SocketClient socket;
	private MessageListener listener;

	public ConnectionBase(MessageListener listener) {
		socket = new SocketClient();
		// The inherited session methods use the same socket and listener.
		socket.setDataListener(this);
		this.listener = listener;
		super.client = socket;
		super.listener = listener;

	}

	public void open() {

	}

	public void notifySent(Object message) {
		try {
			// Listener exceptions are caught here but not in notifyReceived.
			listener.onSent(message);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void close(boolean disconnect) {
		socket.close(disconnect);
	}

	public void sendBytes(byte[] msg) {

		// Messages sent while disconnected are dropped without any signal to the caller.
		if (socket.isConnected()) {
			socket.sendBytes(msg);
		}
	}

	public boolean connect(String ip, int port) {

		return socket.connect(ip, port);

	}

	public void onClosed() {

	}

	public void notifyReceived(Object message) {

		listener.onReceived(message);

	}

	public void reset() {
		closeSession(false);
	}

	public void send(Object msg) {

		if (socket.isConnected()) {
			socket.send(msg);
		}

	}

	public boolean isConnected() {

		return socket.isConnected();
	}

}
