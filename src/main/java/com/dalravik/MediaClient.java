package com.dalravik;

import com.net.MessageListener;
import com.net.Packet;

import java.util.concurrent.Semaphore;

/**
 * Routes incoming packets from onReceived into the video and audio queues.
 */
public final class MediaClient extends CallbackDispatcher implements MessageListener {

	private Semaphore requestSemaphore;
	private ConnectionWorker worker;
	private boolean closed;
	int retryCount = 0;
	long lastActivityTime = 0;
	private long lastUpdateTime;
	private boolean connectRequested = false;
	volatile boolean running;
	String host;
	int port;
	String account;

	ProtocolSession protocol = new ProtocolSession(this);
	private PacketQueue packetQueue;
	private FrameQueue frameQueue;
	
	private int getRetryCount() {
		return retryCount;
	}

	public MediaClient(PacketQueue pq,FrameQueue fq){
		packetQueue = pq;
		frameQueue = fq;
	}

	/**
	 * Stops the worker loop and breaks its sleep. A null worker throws, and the exception is
	 * caught.
	 */
	public final void reset() {
		try {
			running = false;
			worker.interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.protocol.closeSession(true);
		return;
	}

	@Override
	public void onSent(Object message) {
	}

	@Override
	public void onReceived(Object message) {
		try {
			Packet p = (Packet) message;
			switch (p.getType()) {
			
			// Only packet type 86 is handled. The first payload word then selects video (86) or
			// audio (65), and other values are dropped.
			case 86:
					lastActivityTime = System.currentTimeMillis();
					int codec = (int) MediaUtils.readInt(p.getPayload(),0,4,true);
					if(codec == 86){
						// connectRequested is only set to false in this class, so the legacy
						// layout is the one parsed.
						if(connectRequested==true){
							MediaFrame frame = MediaFrame.parseFrame(p.getPayload());
							// A null parse result makes offer throw, which is caught below, and
							// the frame is dropped.
							this.packetQueue.offer(frame, 0);
						}else{
							MediaFrame frame = MediaFrame.parseLegacyFrame(p.getPayload());
							this.packetQueue.offer(frame, 0);
						}
						
					}else if(codec == 65){
						// 音频帧
						AacFrame f = AacFrame.parse(p.getPayload());
						// A null result is queued as is.
						this.frameQueue.offer(f);
					}
			break;
				
			default:
				
				break;
			}


		} catch (Exception ex) {
			ex.printStackTrace();
		}
	
	}

	/**
	 * Only the first call starts a worker. reset does not clear worker, so later calls are
	 * ignored. b is not read.
	 */
	public final void connect(String h, int p, String a, boolean b) {
		if (worker == null) {
			this.host = h;
			this.port = p;
			this.account = a;
			connectRequested = false;
			worker = new ConnectionWorker(this);
			worker.start();
		}
	}

}
