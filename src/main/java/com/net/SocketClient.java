package com.net;

import android.util.Log;

import com.dalravik.ProtocolSession;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * Socket 客户端 - 提供基于 TCP 协议的网络通信功能
 * 
 * 该类继承自 IoHandlerAdapter，用于处理与服务器的连接、数据收发、会话管理等操作。
 */
public final class  SocketClient extends IoHandlerAdapter {
	/**
	 * 连接器，用于管理与服务器的连接
	 */
	private NioSocketConnector connector = null;
	/**
	 * 服务器地址
	 */
	private InetSocketAddress remoteAddress = null;
	/**
	 * 会话事件的接收者
	 */
	private ProtocolSession dataListener;
	/**
	 * 当前会话
	 */
	IoSession session = null;
	/**
	 * 连接状态
	 */
	boolean connected = false;
	/**
	 * 空闲超时时间
	 */
	private int idleTimeout = 60;

	/**
	 * 构造函数，初始化连接器和配置。
	 */
	public SocketClient() {
		// The logger sits before the codec, so it logs encoded buffers rather than Packet objects.
		connector = new NioSocketConnector();
		connector.getFilterChain().addLast(
				"logger", new LoggingFilter());
		connector.getFilterChain().addLast(
				"codec", new ProtocolCodecFilter(new CodecFactory()));
		// connect() waits 6 s on the latch, which is longer than this 5 s timeout, so the listener
		// normally reports first.
		connector.setConnectTimeoutMillis(5000L);
		connector.getSessionConfig().setReuseAddress(true);

		// idleTimeout is read only here, so changing it after construction does not affect the
		// connector. The value is in seconds.
		if (idleTimeout != 0) {
			connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE,
					idleTimeout);
		}
		connector.setHandler(this);
	}

	/**
	 * 设置空闲超时时间。
	 * 
	 * @param idleTimeout 空闲超时时间（秒）。
	 */
	private void setIdleTime(int idleTimeout) {
		this.idleTimeout = idleTimeout;
	}

	/**
	 * 获取空闲超时时间。
	 * 
	 * @return 空闲超时时间（秒）。
	 */
	private int getIdleTime() {
		return this.idleTimeout;
	}

	/**
	 * 设置会话事件的接收者。
	 * 
	 * @param dataListener 会话事件的接收者。
	 */
	public final void setDataListener(ProtocolSession dataListener) {
		this.dataListener = dataListener;
	}

	/**
	 * 发送消息到服务器。
	 * 
	 * @param msg 消息对象。
	 */
	public final void send(Object msg) {
		// Null messages, and sends made without a session, are dropped with only a console line.
		if (session == null || msg == null) {
			System.out.println("网络未连接上,无法发送数据");
		} else {
			session.write(msg);
		}
	}

	/**
	 * 关闭与服务器的连接。
	 * 
	 * @param disconnect 是否同时释放连接器。
	 */
	public final void close(boolean disconnect) {
		connected = false;
		if (session != null) {
			// true closes the session at once without flushing queued writes.
			session.close(true);
			session = null;
		}
		// connect() uses the connector, so a client closed with true cannot connect again.
		if (disconnect && connector != null) {
			connector.dispose();
			connector = null;
		}
	}

	/**
	 * 发送字节数据到服务器。
	 * 
	 * @param msg 字节数据。
	 */
	public final void sendBytes(byte[] msg) {
		Log.i("write", "1");
		if (session != null && msg != null) {
			Log.i("write", "2");
			session.write(msg);
		}
		Log.i("write", "3");
	}

	/**
	 * 检查是否已连接到服务器。
	 * 
	 * @return 如果已连接返回 true，否则返回 false。
	 */
	public final boolean isConnected() {
		return connected;
	}

	/**
	 * 与服务器建立连接。
	 * 
	 * @param ip   服务器 IP 地址。
	 * @param port 服务器端口。
	 * @return 如果连接成功返回 true，否则返回 false。
	 */
	public final boolean connect(String ip, int port) {
		this.remoteAddress = new InetSocketAddress(ip, port);
		ConnectFuture future = connector.connect(remoteAddress);
		final CountDownLatch latch = new CountDownLatch(1);
		future.addListener(new ConnectListener(this, latch));
		try {
			// Interruption and timeout both end the wait; the result is the connected flag set by
			// ConnectListener.
			latch.await(6000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException exception) {
			Thread.currentThread().interrupt();
		}
		Log.d("mina", "IP:" + ip + "端口:" + port + "连接");
		if (!connected) {
			Throwable exception = future.getException(); //当TCP连接失败，提示连接失败原因

			if(exception != null) {
				Log.e("mina", "IP:" + ip + "端口:" + port + "连接失败原因:" + exception.toString());
			}
		}
		return connected;
	}

	/**
	 * Closing here fires sessionClosed, which also clears connected.
	 */
	@Override
	public final void exceptionCaught(IoSession session, Throwable cause) {
		cause.printStackTrace();
		session.close(true);
		connected = false;
	}

	/**
	 * setDataListener must be called before a session exists, or these handlers throw. Incoming
	 * messages go to messageReceived and outgoing ones to messageSent.
	 */
	@Override
	public final void messageReceived(IoSession session, Object message) {
		dataListener.messageReceived(message); /*接收到消息触发回调函数*/
	}

	@Override
	public final void messageSent(IoSession session, Object message) {
		dataListener.messageSent(message);
	}

	@Override
	public final void sessionClosed(IoSession session) {
		dataListener.disconnect();
		connected = false;
	}

	/**
	 * SO_LINGER 0 makes close reset the connection instead of waiting for unsent data.
	 */
	@Override
	public final void sessionCreated(IoSession session) throws Exception {
		((SocketSessionConfig) session.getConfig()).setSoLinger(0);
		super.sessionCreated(session);
	}

	@Override
	public final void sessionIdle(IoSession ioSession, IdleStatus idleStatus) {
	}

	@Override
	public final void sessionOpened(IoSession ioSession) {
	}

}
