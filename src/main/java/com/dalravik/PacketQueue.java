package com.dalravik;

import java.util.LinkedList;

/**
 * Video frame FIFO that discards frames until the first key frame and counts the key frames it
 * holds.
 */
public final class PacketQueue {
	private LinkedList queue;
	private int capacity;
	private int keyCount;
	private boolean awaitingKeyFrame;

	public PacketQueue() {
		this.capacity = 200;
		this.keyCount = 0;
		this.queue = new LinkedList();
		this.awaitingKeyFrame = true;
		this.awaitingKeyFrame = true;
	}

	private PacketQueue(int size) {
		this.capacity = 200;
		this.keyCount = 0;
		this.queue = new LinkedList();
		this.awaitingKeyFrame = true;
		this.capacity = size;
		this.awaitingKeyFrame = true;
	}

	private void requireKeyFrame() {
		this.awaitingKeyFrame = true;
	}

	private int getCapacity() {
		return this.capacity;
	}

	public final synchronized MediaFrame poll() {
		MediaFrame aacFrame;
		aacFrame = null;
		if (this.queue.size() > 0) {
			aacFrame = (MediaFrame) this.queue.get(0);
			// Keeps keyCount matched to the key frames still queued.
			if (aacFrame.isKeyFrame()) {
				this.keyCount--;
			}
			this.queue.remove(0);
		}
		return aacFrame;
	}

	/**
	 * mode is not read. frame must be non-null, since isKeyFrame on null throws
	 * NullPointerException.
	 */
	public final synchronized boolean offer(MediaFrame frame, int mode) {
		boolean flag = false;
		if (this.capacity <= this.queue.size()) {
			this.queue.clear();
			this.keyCount = 0;
		}
		// 在收到第一个关键帧之前丢弃所有帧
		if (this.awaitingKeyFrame) {
			if (!frame.isKeyFrame()) {
				return flag;
			}

			// Only requireKeyFrame closes this gate again, and clear leaves it open.
			awaitingKeyFrame = false;
		}

		if (frame.isKeyFrame()) {
			keyCount++;
		}
		flag = this.queue.add(frame);
		return flag;
	}

	public final int getKeyCount() {
		return keyCount;
	}

	public final int size() {
		return this.queue.size();
	}

	public final synchronized void clear() {
		this.queue.clear();
		this.keyCount = 0;
	}
}
