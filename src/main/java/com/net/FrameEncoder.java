package com.net;

import android.util.Base64;
import android.util.Log;

import java.nio.ByteOrder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * 帧编码器 - 用于编码网络数据包的编码器
 * 
 * 该类继承自ProtocolEncoderAdapter，实现了对网络数据包的编码功能。
 * 主要功能：
 * 1. 将字节数组消息进行Base64编码
 * 2. 添加消息类型标识和结束字节
 * 3. 设置数据包格式为小端序
 * 
 * 使用场景：
 * - 作为编解码器工厂的一部分，与FrameDecoder配合使用
 */
public final class FrameEncoder extends ProtocolEncoderAdapter {

	/** 消息类型标识，用于标识不同类型的消息 */
	private byte ms = 0x31;
	
	/**
	 * Written after the Base64 text; FrameDecoder keeps it as the last payload byte.
	 */
	private byte end = 0x00;

	/**
	 * 执行实际的编码操作
	 * 
	 * 编码流程：
	 * 1. 将字节数组消息进行Base64编码
	 * 2. 计算消息长度（包括类型标识和结束字节）
	 * 3. 创建IoBuffer对象并设置为小端序
	 * 4. 写入消息长度和类型标识
	 * 5. 写入消息内容和结束字节
	 * 
	 * @param session 当前会话
	 * @param message 要编码的消息对象（字节数组）
	 * @param encoderOut 编码输出对象，用于输出编码后的数据
	 */
	@Override
	public final void encode(IoSession session, Object message,
			ProtocolEncoderOutput encoderOut) {
		// message must be a byte[]. For example, 3 bytes become 4 Base64 characters, the buffer is
		// 4+1+4+1 = 10 bytes and the length field is 6.
		byte[] b2 = Base64.encode((byte[]) message, Base64.NO_WRAP);
		// 创建IoBuffer对象，分配足够的空间
		IoBuffer bbm = IoBuffer.allocate(6 + b2.length);
		// 设置字节序为小端序
		bbm.order(ByteOrder.LITTLE_ENDIAN);
		Log.i("aaa","加密"+b2.toString());
		// 写入消息长度（包括类型字节和结束字节）
		bbm.putInt(b2.length+2);
		// 写入消息类型
		bbm.put(ms);
		// 写入消息内容
		bbm.put(b2);
		bbm.put(end);
		// 准备输出缓冲区
		bbm.flip();
		// 将编码后的数据写入输出
		encoderOut.write(bbm);

	}

}
