/*
 * Wraps its own SocketClient as a ProtocolSession. The client calls back into messageReceived,
 * messageSent and disconnect, which pass messages to the MessageListener or close the session.
 * Outgoing data is written only while the client reports connected, and anything else is dropped
 * silently.
 */
package com.net;

import com.dalravik.ProtocolSession;

/**
 * 默认连接类 - 实现ProtocolSession接口，用于处理网络消息的发送和接收
 * 
 * 该类负责管理网络连接的生命周期，
 * 包括连接建立、消息发送和消息回调等功能。
 */
public final class DefaultConnection extends ProtocolSession {

	private SocketClient client;
	private MessageListener listener;

	/**
	 * 构造函数 - 初始化连接的消息监听器
	 * 
	 * @param listener 消息监听器，用于处理消息事件
	 */
	public DefaultConnection(MessageListener listener) {
		this.client = new SocketClient();
		this.client.setDataListener(this);
		this.listener = listener;
	}

	@Override
	public final void onConnect() {
		
	}

	@Override
	public final void messageSent(Object message) {
		try {
			listener.onSent(message);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public final void closeSession(boolean disconnect) {
		// With true the client also disposes its connector; with false only the session is closed.
		client.close(disconnect);
	}

	@Override
	public final void onClosed() {

	}

	@Override
	public final void sendBytes(byte[] msg) {

		if (client.isConnected()) {
			client.sendBytes(msg);
		}
	}

	@Override
	public final boolean connect(String ip, int port) {

		return client.connect(ip, port);

	}



	@Override
	public final void messageReceived(Object message) {

		listener.onReceived(message);

	}

	@Override
	public final void disconnect() {
		// Closes the session but keeps the connector, so connect can be called again later.
		closeSession(false);
	}

	@Override
	public final void sendIfConnected(Object msg) {

		if (client.isConnected()) {
			client.send(msg);
		}

	}

	@Override
	public final boolean isConnected() {

		return client.isConnected();
	}

}
