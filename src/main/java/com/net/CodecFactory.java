/*
 * Builds one FrameEncoder and one FrameDecoder in the constructor and returns those same two
 * instances for every session this factory serves; the session argument is not consulted.
 */
package com.net;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * 编解码工厂 - 用于创建编解码器的工厂类。这个类负责创建和配置编码器和解码器， 以便在网络通信中处理数据的编码和解码。
 */
public final class CodecFactory implements ProtocolCodecFactory {
	private ProtocolEncoder encoder = null;
	private ProtocolDecoder decoder = null;

	public CodecFactory() {
		encoder = new FrameEncoder();
		decoder = new FrameDecoder();
	}

	@Override
	public final ProtocolDecoder getDecoder(IoSession session) {
		return decoder;
	}

	@Override
	public final ProtocolEncoder getEncoder(IoSession session) {
		return encoder;
	}

}
