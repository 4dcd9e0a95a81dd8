package com.net;

import com.dalravik.ProtocolSession;

import java.util.HashMap;
import java.util.Map;

/**
 * 连接管理器 - 提供网络连接的管理和消息处理功能
 * 
 * 该类负责管理网络连接的创建、维护和关闭，处理消息的发送和接收，
 * 并管理结果回调的注册。
 */
public final class ConnectionManager implements MessageListener {
	/**
	 * 单例模式的连接管理器实例
	 */
	private static ConnectionManager instance;

	/**
	 * 连接管理器的传输层实例，负责底层网络通信
	 */
	private ProtocolSession transport;

	/**
	 * 结果回调函数映射表
	 * <ul>
	 * <li> 键：消息 ID
	 * <li> 值：结果回调函数
	 * </ul>
	 */
	private Map calls = new HashMap();

	/**
	 * 获取连接管理器的单例实例
	 * 
	 * @return 连接管理器实例
	 */
	public static ConnectionManager getInstance() {
		// Created lazily. release(true) and clearState drop the instance, so the next call builds
		// a fresh one with a new transport.
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	/**
	 * 构造函数，初始化连接管理器的传输层
	 */
	public ConnectionManager() {
		this.transport = new ProtocolSession(this);
	}

	/**
	 * 注册消息结果回调函数
	 * 
	 * @param id 消息 ID
	 * @param call 结果回调函数
	 */
	private void putCallback(int id, ResultCallback call) {
		// After release(true) or clearState, calls is null and this lock throws, as do
		// removeCallback and clearCallbacks. The old instance must not be reused.
		synchronized (calls) {
			calls.remove(id);
			calls.put(id, call);

		}

	}

	/**
	 * 释放传输层连接资源
	 * 
	 * @param disconnect 是否同时释放连接器和回调
	 */
	private void release(boolean disconnect) {
		// The flag is passed straight to the transport; true also drops the callbacks and the
		// singleton.
		transport.closeSession(disconnect);

		if (disconnect) {

			if (calls != null) {
				calls.clear();
				calls = null;
			}
			instance = null;

		}
	}

	/**
	 * 发送字节数组消息到服务器
	 * 
	 * @param msg 字节数组消息
	 */
	private void sendBytes(byte[] msg) {
		transport.sendBytes(msg);

	}

	/**
	 * 与服务器建立连接，最多尝试3次
	 * 
	 * @param ip   服务器 IP 地址
	 * @param port 服务器端口
	 * @return 如果连接成功返回 true，否则返回 false
	 */
	private boolean connect(final String ip, final int port) {
		int retryCount = 0;

		// If already connected, it returns true without trying. Otherwise it makes up to 3
		// attempts back to back with no pause.
		if (!transport.isConnected()) {

			while (retryCount < 3) {
				if (transport.connect(ip, port)) {
					return true;
				} else {
					retryCount++;
				}

			}
		}

		return transport.isConnected();
	}

	/**
	 * 清空所有回调函数并释放单例
	 */
	private void clearState() {
		if (calls != null) {
			calls.clear();
			calls = null;
		}
		// instance is static; this.instance refers to that shared field.
		this.instance = null;

	}

	/**
	 * 检查是否已连接到服务器
	 * 
	 * @return 如果已连接返回 true，否则返回 false
	 */
	private boolean isConnected() {
		return transport.isConnected();
	}

	/**
	 * 移除消息结果回调函数
	 * 
	 * @param id 消息 ID
	 */
	public final void removeCallback(int id) {

		synchronized (calls) {
			calls.remove(id);

		}

	}

	/**
	 * 数据包回调方法
	 * 
	 * @param object 数据包对象
	 */
	@Override
	public final void onReceived(Object object) {
		try {
			// Received packets arrive here by way of SocketClient.messageReceived. A non-Packet
			// fails the cast and is caught.
			String ms = new String(((Packet) object).getPayload(), "GB2312");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清空所有消息结果回调函数
	 */
	public final void clearCallbacks() {

		synchronized (calls) {

			calls.clear();
		}
	}

	/**
	 * 字节数组消息回调方法
	 * 
	 * @param object 字节数组消息
	 */
	@Override
	public final void onSent(Object object) {

		try {
			// Receives messages after they are sent, which are byte arrays from sendBytes.
			String ms = new String((byte[]) object, "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
