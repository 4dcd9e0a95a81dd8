package com.net;

/**
 * 数据包 - 表示网络传输中的一个数据单元
 * 
 * 该类用于封装网络传输中的数据包，包含消息类型和负载内容。
 */
public final class  Packet {
	
	/**
	 * 消息类型，用于标识数据包的用途
	 */
	private int type;
	/**
	 * 负载数据
	 */
	private byte[] payload;

	/**
	 * 默认构造函数
	 */
	public Packet() {

	}

	/**
	 * 带参数的构造函数
	 * 
	 * @param type 消息类型
	 * @param payload 负载数据
	 */
	private Packet(int type, byte[] payload) {
		this.type = type;
		this.payload = payload;
	}

	/**
	 * 获取消息类型
	 * 
	 * @return 消息类型
	 */
	public final int getType() {
		return this.type;
	}

	/**
	 * 设置消息类型
	 * 
	 * @param type 消息类型
	 */
	public final void setType(int type) {
		// The decoder passes a signed byte, so type 0x90 arrives as -112.
		this.type = type;
	}

	/**
	 * 设置负载数据
	 * 
	 * @param payload 负载数据
	 */
	public final void setPayload(byte[] payload) {
		// Stores the array as given; FrameDecoder hands over a new array for each packet.
		this.payload = payload;
	}

	/**
	 * 获取负载数据
	 * 
	 * @return 负载数据
	 */
	public final byte[] getPayload() {
		return payload;
	}

}
