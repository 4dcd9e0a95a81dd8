package com.dalravik;

import android.util.Log;

/**
 * Audio frame parsed from a packet whose header fields are little-endian 32-bit words at offsets
 * 0, 4, 8 and 12. The payload starts at byte 20, and bytes 16..19 are not read.
 */
public final class AacFrame {
	private int type;
	private long timestamp;
	private int dataLength;
	private int profile;
	private int frameFlags;
	private int channelCount;
	private int sampleRate;
	private byte[] data;

	/**
	 * Returns null when the declared length is negative, is 2 MiB or more, or exceeds the bytes
	 * after offset 20.
	 */
	public static AacFrame parse(byte[] packet) {
		AacFrame result = new AacFrame();
		result.setType((int) MediaUtils.readInt(packet, 0, 4, true));
		result.setTimestamp(MediaUtils.readInt(packet, 4, 4, true));
		// If the packet is null or shorter than 12 bytes, readInt gives -1, and the length check
		// below rejects it.
		int len  = (int) MediaUtils.readInt(packet, 8, 4, true);
		Log.i("aac", "数据长度"+len);
		result.dataLength = len;
		
		// Bits 0-15 are profile, 16-23 sample rate, 24-27 channel count and 28-31 frame flags. For
		// example, 0x21030002 gives profile 2, sample rate 3, channels 1 and flags 2.
		long flag = MediaUtils.readInt(packet, 12, 4, true);
		result.setProfile((int) (flag & 0xFFFF));
		result.setSampleRate((int) ((flag >> 16) & 0x00FF));
		result.setChannelCount((int) ((flag >> 24) & 0x000F));
		result.setFrameFlags((int) ((flag >> 28) & 0x000F));
		Log.i("aac", "参数:"+result.getProfile()+"-"+result.getSampleRate()+"-"+
				result.getChannelCount()+"="+result.getFrameFlags());
		if (result.getDataLength() >= 0 && result.getDataLength() < 2 * 1024 * 1024
				&& packet != null && packet.length - 20 >= result.getDataLength()) {
			// 数据正确
			result.setData(new byte[result.getDataLength()]);
			System.arraycopy(packet, 20, result.getData(), 0, result.getDataLength());
			Log.i("aac", "数据长度"+result.toString());
		} else {
			result = null;
		}
		return result;
	}
	
	
	private void setType(int type) {
		this.type = type;
	}

	private void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	private void setDataLength(int length) {
		Log.i("aac", "数据长度"+length);
		this.dataLength = length;
	}

	private void setData(byte[] data) {
		this.data = data;
	}

	private void setProfile(int profile) {
		this.profile = profile;
	}

	private void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	private int getType() {
		return this.type ;
	}

	private void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	private long getTimestamp() {
		return timestamp;
	}

	private void setFrameFlags(int frameFlags) {
		this.frameFlags = frameFlags;
	}

	private int getSampleRate() {
		return sampleRate;
	}

	private int getFrameFlags() {
		return frameFlags;
	}

	public final int getDataLength() {
		return this.dataLength;
	}

	public final int getProfile() {
		return this.profile;
	}

	public final int getChannelCount() {
		return channelCount;
	}

	public final byte[] getData() {
		return data;
	}
}
