package com.dalravik;

import java.util.LinkedList;

/**
 * FIFO handing audio frames from the network thread to the decode thread.
 */
public final class FrameQueue {
    private int capacity;
    private LinkedList queue;

    public FrameQueue() {
        this.capacity = 200;
        this.queue = new LinkedList();
    }

    private int getCapacity() {
        return this.capacity;
    }

    public final synchronized AacFrame poll() {
        AacFrame aacFrame;
        aacFrame = null;
        if (this.queue.size() > 0) {
            aacFrame = (AacFrame) this.queue.get(0);
            this.queue.remove(0);
        }
        return aacFrame;
    }

    /**
     * When 200 frames are queued, everything queued is dropped and the new frame is kept. A null
     * frame is accepted, and poll then returns null.
     */
    public final synchronized boolean offer(AacFrame aacFrame) {
        boolean flag;
        if (this.capacity <= this.queue.size()) {
            this.queue.clear();
        }
        flag = this.queue.add(aacFrame);
        return flag;
    }

    public final int size() {
        return this.queue.size();
    }

    public final synchronized void clear() {
        this.queue.clear();
    }
}
