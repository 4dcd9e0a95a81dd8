package com.net;

import java.util.concurrent.CountDownLatch;

import org.apache.mina.core.future.IoFuture;
import org.apache.mina.core.future.IoFutureListener;

/**
 * 连接监听器 - 处理网络连接事件的监听器
 * 
 * 该类实现了 IoFutureListener 接口，用于监听网络连接的完成情况，
 * 当连接操作完成时，会设置 Socket 客户端的会话和连接状态，并释放倒计时锁。
 */
final class ConnectListener implements IoFutureListener {
	/**
	 * Socket 客户端实例
	 */
	private SocketClient client;
	/**
	 * 倒计时锁，用于控制连接操作的完成状态
	 */
	private final CountDownLatch latch;
	/**
	 * 构造函数
	 * 
	 * @param client Socket 客户端实例
	 * @param latch 倒计时锁
	 */
	ConnectListener(SocketClient client, CountDownLatch latch) {
		this.client = client;
		this.latch = latch;
	}

	/**
	 * 当连接操作完成时调用的方法
	 * 
	 * @param iofuture 连接操作的结果
	 */
	@Override
	public final void operationComplete(IoFuture iofuture) {
		try {
			// isDone is also true for a failed connect; getSession then throws, so connected stays
			// false.
			if (iofuture.isDone()) {
				this.client.session = iofuture.getSession();
				this.client.connected = true;
			}
		} catch (Exception e) {
			return;
		} finally {
			// Counting down in every case releases connect() without it waiting out the 6 s.
			latch.countDown();
		}
	}
}
