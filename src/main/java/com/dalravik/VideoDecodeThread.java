/*
 * Runs a worker thread that takes MediaFrame objects from a PacketQueue, decodes each payload with
 * a Decoder into a 2-bytes-per-pixel buffer, and hands the result to SdkHandle.videoDataCallback.
 * A frame's getChannels and getSampleRate act as width and height, and a change in them re-creates
 * the decoder handle. Playback is paced against each frame's sequence number, and frames are
 * dropped until the next key frame once playback falls more than 2 seconds behind. startDecoding
 * must come first; stopDecoding clears the running flag and waits about a second for run to set
 * finished before it frees the decoder.
 */
package com.dalravik;

import android.util.Log;

import com.qly.Decoder;
import com.qly.SdkHandle;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 视频解码线程 - 异步解码视频帧
 * 
 * 该类是一个独立的线程，负责从帧队列中获取视频帧，
 * 进行解码处理后通过回调函数返回解码后的视频数据。
 */
public final class VideoDecodeThread extends Thread {
	private String logTag = "解码";  // 日志标签
	private int frameCounter = 0;  // 帧计数器
	/**
	 * Volatile because startDecoding and stopDecoding write it from the caller's thread while the
	 * loop in run reads it.
	 */
	private volatile boolean running;  // 线程运行状态标志
	private PacketQueue frameQueue;  // 视频帧队列
	/**
	 * Used only while awaitingInit is true; it receives decode output until the decoder reports a
	 * size, then it is copied into outputBuffer and dropped.
	 */
	private byte[] pendingBuffer = null;  // 临时缓冲区
	private byte[] outputBuffer = null;  // 输出缓冲区，存放解码后的视频数据
	/**
	 * DecoderNal writes the width into index 0 and the height into index 1.
	 */
	private int[] decodeSize = new int[2];  // 解码后的图像尺寸
	private Decoder decoder;  // 视频解码器实例
	private SdkHandle sdkHandle;  // 接收解码数据的回调句柄
	private boolean awaitingInit;  // 是否在等待解码得到图像尺寸
	private int decoderHandle = -1;  // 解码器句柄
	/**
	 * Starts as true, so a stopDecoding call before the thread has run does not wait; run sets it
	 * to false on entry and back to true as its last step.
	 */
	private volatile boolean finished = true;  // 线程是否已完成
	private int frameWidth = -1;  // 视频宽度
	private int frameHeight = -1;  // 视频高度
	/**
	 * Starts with no permits; releaseSignal always leaves exactly one, so each delivery takes that
	 * permit and puts it back.
	 */
	private Semaphore frameSignal;  // 用于控制解码节奏的信号量
	private boolean renderEnabled = true;  // 是否启用渲染标志
	private long lastResetTime = System.currentTimeMillis();  // 上次重置帧计数的时间

	/**
	 * 设置是否启用渲染
	 * 
	 * @param enabled true-启用渲染, false-禁用渲染
	 */
	private void setRenderEnabled(boolean enabled) {
		renderEnabled = enabled;
	}

	/**
	 * 构造函数 - 初始化视频解码线程
	 * 
	 * @param sdkHandle 接收解码数据的回调句柄
	 * @param frameQueue 视频帧队列
	 */
	public VideoDecodeThread(SdkHandle sdkHandle, PacketQueue frameQueue) {
		this.sdkHandle = sdkHandle;
		this.frameQueue = frameQueue;
		frameSignal = new Semaphore(0);
	}
	
	/**
	 * 解码并回调一帧视频数据
	 * 
	 * @param nal NAL单元数据
	 * @param nalSize NAL单元大小
	 * @param reserved 保留参数
	 * @param timestamp 时间戳
	 * @param frameType 帧类型
	 */
	private void decodeAndDeliver(byte[] nal, int nalSize, int reserved, long timestamp, String frameType) {
		// The full array length is decoded, not the nalSize argument.
		int noF = nal.length;
		int pdwRet = 0;
		
		// Until the size is known, output goes into pendingBuffer; after that it goes straight
		// into outputBuffer.
		if(awaitingInit) {
			if(pendingBuffer != null && decoderHandle >= 0) {
				pdwRet = decoder.DecoderNal(nal, noF, 0, pendingBuffer, decodeSize, 1, 1, decoderHandle);
			}
			
			if (pdwRet > 0 && decodeSize[0] > 0) {
				// Multiplication binds before the shift, so 640x480 gives 307200 << 1 = 614400
				// bytes, and only that prefix of pendingBuffer is copied.
				outputBuffer = new byte[decodeSize[0]*decodeSize[1] << 1];  // 每像素2字节
				System.arraycopy(pendingBuffer, 0, outputBuffer, 0, outputBuffer.length);
				pendingBuffer = null;  // 释放临时缓冲区
				awaitingInit = false;
				frameWidth = decodeSize[0];
				frameHeight = decodeSize[1];
			}
		} else {
			if(outputBuffer != null && decoderHandle >= 0) {
				pdwRet = decoder.DecoderNal(nal, noF, 1, outputBuffer, decodeSize, 1, 1, decoderHandle);
				if(decodeSize[0] > 0 && decodeSize[0] > 0) {
					frameWidth = decodeSize[0];
					frameHeight = decodeSize[1];
				}
			}
		}
		
		// Only a positive decoder return counts as a finished frame; otherwise nothing is
		// delivered and the semaphore is left untouched.
		if (pdwRet > 0) {
			try {
				// Delivery goes ahead whether the permit arrives or the 5-second wait runs out.
				frameSignal.tryAcquire(5, TimeUnit.SECONDS);  // 获取信号量
			} catch (Exception exx) {
				exx.printStackTrace();
			}
			
			// frameCounter therefore counts the frames delivered in the current 2-second window.
			if(System.currentTimeMillis() - lastResetTime >= 2000) {  // 每2秒重置一次计数器
				lastResetTime = System.currentTimeMillis();
				frameCounter = 0;
			}
			frameCounter ++;
			if(sdkHandle != null)
				sdkHandle.videoDataCallback(outputBuffer, outputBuffer.length, timestamp, frameWidth, frameHeight, frameType);  // 回调通知视频数据就绪
		
			// Puts back the single permit so the next frame's tryAcquire returns at once.
			releaseSignal();
		}
	}
	
	/**
	 * 释放信号量
	 */
	private void releaseSignal() {
		// Draining before releasing keeps the count at one however often this runs, e.g. 3 permits
		// go to 0 and then 1, so the repeated calls from stopDecoding do not pile up.
		if(frameSignal != null) {
			frameSignal.drainPermits();
			frameSignal.release();
		}
	}
	
	/**
	 * 开始视频解码
	 */
	public final void startDecoding() {
		running = true;
		start();
	}

	/**
	 * 停止视频解码
	 */
	public final void stopDecoding() {
		int count = 0;
		// Each pass releases the semaphore to wake a thread waiting in tryAcquire, then sleeps 50
		// ms; on the 21st pass (about 1.05 s) the thread is interrupted and the wait ends.
		running = false;
		
		while(!finished) {
			releaseSignal();
			
			try {
				Thread.sleep(50);
				if(++count > 20) {
					interrupt();
					break;
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		// 线程仍在运行时，由线程结束时自行释放解码器
		if(!finished) {
			return;
		}
		
		// Setting the size back to -1 makes the next frame seen by run differ from it, which
		// forces the decoder to be set up again.
		awaitingInit = true;
		frameWidth = -1;
		frameHeight = -1;
		
		if(decoder != null) {
			// 释放解码器句柄
			if(decoderHandle >= 0) {
				decoder.UninitDecoder(decoderHandle);
				decoderHandle = -1;
			}
			decoder = null;
		}
		outputBuffer = null;
	}

	/**
	 * 线程运行主方法 - 执行视频解码的核心逻辑
	 */
	@Override
	public final void run() {
		boolean needInit = true;  // 是否需要重新初始化解码器
		long startTimeDiff = -1;  // 开始时间差
		boolean discardUntilKeyFrame = false;  // 标记是否需要丢弃帧直到下一个关键帧

		finished = false;
		
		decoder = new Decoder();
		// Primes the one permit so the first delivery does not block.
		releaseSignal();

		while (running) {
			if (frameQueue==null || frameQueue.size()<= 0) {
				try {
					Thread.sleep(20);  // 暂停20ms
				} catch (Exception ee) {
					ee.printStackTrace();
				}
				continue;
			}
			
			// If this sleep is interrupted, the continue is skipped and a frame is polled anyway.
			if(!renderEnabled) {
				try {
					Thread.sleep(40);  // 禁用渲染时暂停40ms
					continue;
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}

			MediaFrame vFrame = frameQueue.poll();  // 从帧队列中获取下一帧
			
			if (vFrame != null) {
				if (discardUntilKeyFrame) {
					if (vFrame.isKeyFrame()) {
						discardUntilKeyFrame = false;
					} else {
						continue;  // 丢帧直到关键帧
					}
				}
				// 初始化解码器 -------------------------------------------------------
				// 判断分辨率是否有变化，有变化则需要重新初始化解码器
				if ( frameWidth != vFrame.getChannels() || frameHeight != vFrame.getSampleRate()) {
					 // A frame that reports a zero dimension never forces re-initialisation; it is
					 // decoded with the current handle.
					 if (vFrame.getChannels() != 0 && vFrame.getSampleRate() != 0) {
						if(decoderHandle >= 0) {
							decoder.UninitDecoder(decoderHandle);
							decoderHandle = -1;
						}
						needInit = true; // 重新初始化
					}
				}
				if (needInit) {
					// needInit stays true when the handle is negative, so the next frame tries
					// InitDecoder again.
					decoderHandle = decoder.InitDecoder();// 解码器的句柄
					
					if(decoderHandle >= 0) {
						needInit = false;
					}
					
					// For example, 1280x720 gives 921600 pixels and a 1843200-byte buffer; the
					// buffer is replaced only when that length changes.
					if ((vFrame.getChannels()*vFrame.getSampleRate()) > 0) {
						if (outputBuffer == null || 
							outputBuffer.length != ((vFrame.getChannels()*vFrame.getSampleRate()) << 1)) {
							outputBuffer = new byte[(vFrame.getChannels()*vFrame.getSampleRate())<<1];// 每像素2字节
						} 
						frameWidth = vFrame.getChannels();
						frameHeight = vFrame.getSampleRate();
						awaitingInit = false;
					} else {
						// 尺寸未知，先解码到临时缓冲区
						awaitingInit = true;
						
						outputBuffer = null;
						pendingBuffer = new byte[4147200];
					}
				}
				// ---------------------------------------------------------------------
				
				if(startTimeDiff == -1) {
					// 计算开始时间差
					startTimeDiff = System.currentTimeMillis() - vFrame.getSequenceNumber();
					// startTimeDiff is fixed by the first frame, so every later frame is due at
					// startTimeDiff plus its sequence number.
					Log.d(logTag, "初始化时间差=" + startTimeDiff + "包号=" + vFrame.getFrameCount());
				}
				
				final byte[] nal = vFrame.getPayload();  // 获取视频帧数据
				final long timestamp = vFrame.getCreatedTime();  // 获取时间戳
				final String frameType = vFrame.getSizeLabel();  // 获取帧类型
				decodeAndDeliver(nal, nal.length, 0, timestamp, frameType);
				
				/* 此处负责延时的计算 */
				long diff = Math.abs(System.currentTimeMillis() - startTimeDiff - vFrame.getSequenceNumber());
				// diff is the absolute distance from the frame's due time. With startTimeDiff 1000
				// and sequence 5000, at wall time 6300 diff is 300, so the thread sleeps until it
				// reaches 500. At 8500 diff is 2500, which starts dropping frames.
				if(diff > 2000) {
					// 差值超过2秒，处理逻辑
					Log.d(logTag, "queue size=" + frameQueue.size());
					
					// Dropping starts only while the queue holds a key frame to resume at.
					if (frameQueue.getKeyCount() > 0) {
						discardUntilKeyFrame = true; //延时超过2秒，丢帧直到下一个关键帧
					}
				} else {
					// 差值小于2秒，延时显示
					while(diff < 500) {
						// 差值小于500毫秒，延时显示
						if(!running) break;  // 检查线程是否已停止
						try {
							Thread.sleep(20);
							// Recomputed after each 20 ms sleep; a stopped thread leaves the loop
							// at once through the running check.
							diff = Math.abs(System.currentTimeMillis() - startTimeDiff - vFrame.getSequenceNumber());
						} catch(InterruptedException ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		}
		
		// 释放解码器句柄
		if(decoder != null && decoderHandle >= 0) {
			// Frees the handle here too, because stopDecoding returns without freeing it if the
			// thread had not finished.
			decoder.UninitDecoder(decoderHandle);
			decoderHandle = -1;
		}
		
		// Set last, so stopDecoding's wait ends only after the handle has been freed.
		finished = true;
		super.run();
	}
}
