package com.dalravik;

import java.util.Calendar;

/**
 * 帧的封装
 * 
 */
public final class MediaFrame {

	private int type;
	private long sequenceNumber;
	private int dataLength;
	private int channels;
	private int sampleRate;
	private int frameCount;
	private boolean keyFrame;
	private String sizeLabel;
	private int priority;
	private int encrypted;
	private byte[] payload;
	private long createdTime;

	/**
	 * Priority defaults to 0 until a parser sets it.
	 */
	public MediaFrame() {
		super();
		this.priority = 0;
	}

	
	/**
	 * Legacy layout with a 28-byte header of little-endian words.
	 */
	public static MediaFrame parseLegacyFrame(byte[] temp) {
		MediaFrame frame = new MediaFrame();

		frame.setType( (int) MediaUtils.readInt(temp, 0, 4, true));
		frame.setSequenceNumber(MediaUtils.readInt(temp, 4, 4, true));
		frame.setDataLength((int) MediaUtils.readInt(temp, 8, 4, true));

		// Bits 0-11 are channels, 12-23 sample rate and bit 24 the key flag. For example,
		// 0x01002002 gives 2 channels, rate 2 and key frame true.
		long flags = MediaUtils.readInt(temp, 12, 4, true);
		frame.setChannels((int) (flags & 0x00000FFF));
		frame.setSampleRate((int) ((flags >> 12) & 0x00000FFF));
		frame.setKeyFrame(((flags >> 24) & 0x01) == 1);
		
		// Bits 0-13 are the size in KB and bits 14-31 the frame count. For example, 0x0000C005
		// gives "5KB" and 3.
		long dwSize = MediaUtils.readInt(temp, 16, 4, true);
		long bSize = dwSize & 0x00003FFF;
		frame.setSizeLabel(String.valueOf(bSize) + "KB");
		frame.setFrameCount((int) ((dwSize >> 14) & 0x0003FFFF));
		// Priority is bit 31 of word 20, and encryption is bit 5 of word 24.
		frame.setPriority((int)((MediaUtils.readInt(temp, 20, 4, true)>>31)&0X1));
		frame.setEncrypted((int)((MediaUtils.readInt(temp, 24, 4, true)>>5)&0X1));
		
		// A null temp gives a length of -1 and is rejected before temp.length is read. The payload
		// is copied only if it fits after byte 28 and is under 2 MiB.
		if (frame.getDataLength() >= 0 && frame.getDataLength() < 2 * 1024 * 1024
				&& temp != null && temp.length - 28 >= frame.getDataLength()) {
			frame.setPayload(new byte[frame.getDataLength()]);
			System.arraycopy(temp, 28, frame.getPayload(), 0, frame.getDataLength());
		} else {
			frame = null;
		}

		return frame;
		
	}

	/**
	 * Bits 0-5 are year−2000, 6-9 month 1-12, 10-14 day, 15-19 hour, 20-25 minute and 26-31
	 * second. Calendar months are zero-based, hence the −1. The time uses the default time zone.
	 */
	private static long packedDateToSeconds(long c) {
		Calendar aux = Calendar.getInstance();
		aux.set((int) ((int) (c & 63) + 2000), (int) ((int) ((c >> 6) & 15) - 1), (int) ((int) ((c >> 10) & 31)),
				(int) ((int) (c >> 15) & 31), (int) ((int) (c >> 20) & 63), (int) ((int) (c >> 26) & 63));
		return aux.getTimeInMillis() / 1000;
	}
	
	/**
	 * Same first 16 bytes as parseLegacyFrame. Word 16 supplies only the frame count, word 20 is a
	 * packed date and word 24 the encrypted bit. sizeLabel and priority are not set.
	 */
	public static MediaFrame parseFrame(byte[] temp) {
		MediaFrame frame = new MediaFrame();

		frame.setType((int)MediaUtils.readInt(temp, 0, 4, true));
		frame.setSequenceNumber(MediaUtils.readInt(temp, 4, 4, true));
		frame.setDataLength((int) MediaUtils.readInt(temp, 8, 4, true));

		long flags = MediaUtils.readInt(temp, 12, 4, true);
		frame.setChannels((int) (flags & 0x00000FFF));
		frame.setSampleRate((int) ((flags >> 12) & 0x00000FFF));
		frame.setKeyFrame(((flags >> 24) & 0x01) == 1);
		
		frame.setFrameCount((int) (((MediaUtils.readInt(temp, 16, 4, true)) >> 14) & 0x0003FFFF));
		// Packed date with the same bit layout as packedDateToSeconds.
		long dwSize = MediaUtils.readInt(temp, 20, 4, true);
		Calendar aux = Calendar.getInstance();
		aux.set((int) ((int) (dwSize & 63) + 2000), (int) ((int) ((dwSize >> 6) & 15) - 1), (int) ((int) ((dwSize >> 10) & 31)),
				(int) ((int) (dwSize >> 15) & 31), (int) ((int) (dwSize >> 20) & 63), (int) ((int) (dwSize >> 26) & 63));
		// Calendar.set keeps the current milliseconds, and dividing by 1000 discards them.
		frame.setCreatedTime(aux.getTimeInMillis() / 1000);
		
		frame.setEncrypted((int) (((MediaUtils.readInt(temp, 24, 4, true)) >> 5) & 0x00000001));
		if (frame.getDataLength() >= 0 && frame.getDataLength() < 2 * 1024 * 1024
				&& temp != null && temp.length - 28 >= frame.getDataLength()) {
			frame.setPayload(new byte[frame.getDataLength()]);
			System.arraycopy(temp, 28, frame.getPayload(), 0, frame.getDataLength());
		} else {
			frame = null;
		}

		return frame;
	}
	
	
	private void setCreatedTime(long ctime) {
		this.createdTime = ctime;
	}

	private int getType() {
		return this.type;
	}

	private int getPriority() {
		return this.priority;
	}

	private int getEncrypted() {
		return this.encrypted;
	}

	public final long getSequenceNumber() {
		return this.sequenceNumber;
	}

	public final void setType(int t) {
		this.type = t;
	}

	public final void setSequenceNumber(long sn) {
		this.sequenceNumber = sn;
	}

	public final void setSizeLabel(String s) {
		this.sizeLabel = s;
	}

	public final void setKeyFrame(boolean k) {
		this.keyFrame = k;
	}

	public final int getDataLength() {
		return this.dataLength;
	}

	public final void setDataLength(int dl) {
		this.dataLength = dl;
	}

	public final int getChannels() {
		return this.channels;
	}

	public final void setChannels(int cn) {
		this.channels = cn;
	}

	public final void setPayload(byte[] p) {
		this.payload = p;
	}

	public final int getSampleRate() {
		return this.sampleRate;
	}

	public final void setSampleRate(int sr) {
		this.sampleRate = sr;
	}

	public final int getFrameCount() {
		return this.frameCount;
	}

	public final void setFrameCount(int fc) {
		this.frameCount = fc;
	}

	public final void setPriority(int p) {
		this.priority = p;
	}

	public final boolean isKeyFrame() {
		return this.keyFrame;
	}

	public final void setEncrypted(int e) {
		this.encrypted = e;
	}

	public final byte[] getPayload() {
		return this.payload;
	}

	public final long getCreatedTime() {
		return this.createdTime;
	}

	public final String getSizeLabel() {
		return this.sizeLabel;
	}
}
