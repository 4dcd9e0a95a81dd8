package com.net;

/**
 * 消息监听器 - 提供网络消息的回调接口
 */
public interface MessageListener {
	/**
	 * 消息回调
	 * 
	 * @param messageData 消息数据
	 */
	void onReceived(Object messageData);

	/**
	 * 消息回调
	 * 
	 * @param messageData 消息数据
	 */
	void onSent(Object messageData);
}
