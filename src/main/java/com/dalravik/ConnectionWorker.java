package com.dalravik;

import android.util.Log;

import com.net.JsonMessages;

/**
 * Retries the connection every second until connected, then sends login and idles in one-second
 * steps.
 */
final class ConnectionWorker extends Thread {

	private MediaClient owner;

	ConnectionWorker(MediaClient cm) {
		super();
		this.owner = cm;
		cm.running = true;
	}

	@Override
	public void run() {
		connectLoop();
		super.run();
	}

	private void connectLoop() {

		boolean sendLogin = false;
		boolean isConnected = false;

		while (this.owner.running) {
			try {
				if (!this.owner.protocol.isConnected()) {
					Log.d("ppp","连接服务器");
					this.owner.retryCount = 0;
					isConnected = this.owner.protocol.connect(this.owner.host, this.owner.port);
					if (!isConnected) {
						Log.d("ppp","连接服务器失败");
						Thread.sleep(1000L);
					} else {
						Log.d("ppp","连接服务器成功");
					}
				} else {
					// sendLogin is never reset, so each worker sends login once, even after a
					// reconnect.
					if (isConnected && sendLogin == false) {
						Log.d("ppp","发送登陆命令");
						byte[] buf = JsonMessages.buildLoginRequest(owner.account);
						this.owner.protocol.sendBytes(buf);
						sendLogin = true;
					}

					// Zero means no packet has arrived yet. Otherwise the timestamp is refreshed
					// once more than 1 s has passed.
					if ((this.owner.lastActivityTime != 0)
							&& (System.currentTimeMillis() - this.owner.lastActivityTime > 1000)) {
						this.owner.lastActivityTime = System.currentTimeMillis();
					}
					
					Thread.sleep(1000L);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}


}
