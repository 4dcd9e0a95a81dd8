package com.wellavio.texaspoker.net;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One table-server message as QNetwork hands it on: the message type and its data, read field by
 * field in order. Reads past the end give 0 (or an empty string) instead of throwing, so a short
 * message from an older server leaves the missing fields at zero.
 */
public class QMessage {

	private int type;
	private ByteBuffer buffer;

	public QMessage(int type) {
		this(type, new byte[0]);
	}

	public QMessage(int type, byte[] data) {
		this.type = type;
		this.buffer = ByteBuffer.wrap(data != null ? data : new byte[0]);
		// The table server writes little-endian; callers set it again with order().
		this.buffer.order(ByteOrder.LITTLE_ENDIAN);
	}

	public QMessage order(ByteOrder order) {
		buffer.order(order);
		return this;
	}

	public int getType() {
		return type;
	}

	public byte[] getData() {
		return buffer.array();
	}

	public int remaining() {
		return buffer.remaining();
	}

	public int readInt() {
		try {
			return buffer.getInt();
		} catch (BufferUnderflowException e) {
			buffer.position(buffer.limit());
			return 0;
		}
	}

	/** A 32-bit field read as unsigned, e.g. the low and high halves of the jackpot pool. */
	public long readUnsignedInt() {
		return readInt() & 0xFFFFFFFFL;
	}

	public byte readByte() {
		if (buffer.remaining() < 1) {
			return 0;
		}
		return buffer.get();
	}

	/** A fixed-length text field of len bytes, cut at its first zero byte, in UTF-8. */
	public String readString(int len) {
		return readString(len, "UTF-8");
	}

	public String readString(int len, String charset) {
		int n = Math.min(len, buffer.remaining());
		byte[] raw = new byte[n];
		buffer.get(raw);
		int end = 0;
		while (end < n && raw[end] != 0) {
			end++;
		}
		try {
			return new String(raw, 0, end, charset);
		} catch (UnsupportedEncodingException e) {
			return new String(raw, 0, end);
		}
	}
}
