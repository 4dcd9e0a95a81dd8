package com.net;

import java.nio.ByteOrder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * 帧解码器 - 用于解码网络数据包的解码器
 * 
 * 该类继承自CumulativeProtocolDecoder，实现了对网络数据包的解码功能。
 * 主要功能：
 * 1. 解析网络数据包的格式
 * 2. 从数据包中提取消息类型和内容
 * 3. 将解析后的数据封装为Packet对象
 * 
 * 使用场景：
 * - 作为编解码器工厂的一部分，与FrameEncoder配合使用
 */
public final class FrameDecoder extends CumulativeProtocolDecoder {
	/** 最大帧大小，用于限制单个数据包的大小 */
	private int maxFrameSize = 8000 * 64;

	/**
	 * 执行实际的解码操作
     * 
	 * 解码流程：
	 * 1. 检查缓冲区中是否有完整的数据包
	 * 2. 读取数据包长度和消息类型
	 * 3. 提取数据包内容
	 * 4. 创建Packet对象并输出
	 * 
	 * @param session 当前会话
	 * @param buffer 输入的字节缓冲区
	 * @param decoderOutput 解码输出对象，用于输出解码后的消息
	 * @return 是否解码成功
	 */
	@Override
	protected final boolean doDecode(IoSession session, IoBuffer buffer,
			ProtocolDecoderOutput decoderOutput) {
		boolean decoded = false;
		// Little-endian, to match FrameEncoder's length prefix.
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		// 检查是否有可用的数据包
		// 4字节长度 + 1字节类型 = 5字节头部
		if(buffer.prefixedDataAvailable(4, maxFrameSize)) {

			// Reached only when the 4-byte length and that many bytes are buffered, up to 8000*64
			// = 512,000. Returning false keeps the bytes until more arrive.
			decoded = true;
			int noF = buffer.getInt();  // 读取数据包长度
			// A zero length is consumed without yielding a packet. Returning true lets the next
			// frame in the buffer be decoded.
			if (noF < 1) {
				// 长度不足以包含消息类型，跳过该空数据包
				return decoded;
			}

			byte ms = buffer.get();  // 读取消息类型

			// The length counts the type byte: a length of 10 gives the type plus 9 payload bytes,
			// including the encoder's trailing 0x00.
			byte[] nal = new byte[noF-1];  // 创建数据缓冲区
			buffer.get(nal);  // 读取数据
			Packet packet = new Packet();

			packet.setType(ms);
			packet.setPayload(nal);

			decoderOutput.write(packet);  // 输出解码后的消息
		}
		return decoded;
	}

}
