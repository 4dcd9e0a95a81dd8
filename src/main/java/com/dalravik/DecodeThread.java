package com.dalravik;

import android.util.Log;

import com.qly.FaadCodec;
import com.qly.SdkHandle;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Consumer thread that polls FrameQueue, decodes each frame into a reused 8192-byte PCM buffer and
 * passes the result to callback.
 */
public final class DecodeThread extends Thread {
    private FaadCodec decoder;
    private FrameQueue frameQueue;
    private SdkHandle callback;
    private byte[] pcmBuffer;
    private Semaphore semaphore;
    private int decoderStatus;
    /**
     * Starts true so that stopDecoding before start does not wait.
     */
    private volatile boolean stopped = true;
    private volatile boolean running;
    private volatile boolean stopRequested;
    public DecodeThread(FrameQueue frameQueue, SdkHandle callback) {
        this.decoderStatus = 0;
        this.frameQueue = frameQueue;
        this.callback = callback;
        this.semaphore = new Semaphore(0);
    }
    
	/**
	 * Leaves exactly one permit, so the next tryAcquire returns at once.
	 */
	private void resetPermits() {
		if (semaphore!=null){
    		semaphore.drainPermits();
    		semaphore.release();
    	}
	}
    
	public final void startDecoding() {
		start();
	}
	
	/**
	 * Ends the loop, then waits about 21 × 50 ms for run to finish before interrupting. The
	 * decoder is released by run when it finishes, or here once run has finished.
	 */
	public final void stopDecoding() {
		stopRequested = true;
		running = false;
		int i = 0;
		while (!stopped) {
			// Topping up the permit keeps the loop from sitting in its 5 s tryAcquire.
			resetPermits();
			try {
				Thread.sleep(50);
				i++;
				if (i > 20) {
					interrupt();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (stopped && decoder != null) {
			if (decoderStatus > 0) {
				decoder.Release();
				decoderStatus=0;
			}
			decoder = null;
		}
		if (stopped) {
			pcmBuffer = null;
		}
	}
    @Override
    public final void run() {
    	stopped = false;
    	running = true;
    	decoder = new FaadCodec();
    	boolean needInit = true;
    	// Gives the first callback a permit, so it does not wait.
    	resetPermits();
    	while (running && !stopRequested) {
    		try {
    			if (frameQueue != null && frameQueue.size() > 0) {
    				AacFrame aacFrame = frameQueue.poll();
    				if (aacFrame == null) {
    				} else {
    					if (needInit) {
    						if (decoderStatus > 0) {
    							decoder.Release();
    							decoderStatus = 0;
    						}
    						// A result above 0 means ready. On failure the current frame is
    						// dropped, and Init is retried 1 s later on the next frame.
    						decoderStatus = decoder.Init();
    						if (decoderStatus > 0) {
    							needInit = false;
    						} else {
    							needInit = true;
    						}
    						if (needInit) {
    							try {
    								Thread.sleep(1000L);
    							} catch (InterruptedException e) {
    								e.printStackTrace();
    							}
    						}
    					}
    					if (!needInit) {
    						int ret = 0;
    						if (pcmBuffer == null) {
    							pcmBuffer = new byte[8192];
    						}
    						// ret is the number of PCM bytes written. A value of 0 or less means
    						// there is nothing to deliver.
    						ret = decoder.Decode(aacFrame.getData(),
    								aacFrame.getDataLength(), pcmBuffer,
    								aacFrame.getProfile(),
    								aacFrame.getChannelCount());
    						Log.d("aac", "Decode ret=" + ret);
    						if (ret <= 0) {
    						} else if (null == callback) {
    						} else {
    							// Waits at most 5 s. The callback runs whether or not a permit was
    							// obtained.
    							try {
    								// try acquire until time out or got it!
    								this.semaphore.tryAcquire(5,
    										TimeUnit.SECONDS);
    							} catch (Exception e) {
    								e.printStackTrace();
    							}
    							// pcmBuffer is overwritten by the next frame, so the callback must
    							// copy any data it keeps.
    							callback.audioDataCallback(pcmBuffer, ret,
    									decoder.GetSamplerates(),
    									decoder.GetChannels());
    							this.resetPermits();
    						}
    					}
    				}
    			} else {
    				// Idle wait while the queue is empty.
    				Thread.sleep(20);
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	if (decoder != null) {
    		if (decoderStatus > 0) {
    			decoder.Release();
    			decoderStatus = 0;
    		}
    		decoder = null;
    	}
    	pcmBuffer = null;
    	stopped = true;
    	super.run();
    } 
}
