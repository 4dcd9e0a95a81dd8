/*
 * Handles the reply for a QR login code: it stores the code token, its lifetime in seconds and the
 * time it arrived in static fields, then loads the QR picture into the given ImageView.
 * RoundLoginHandler later reads these statics to tell whether the code has expired.
 */
package com.wellavio.texaspoker.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class QrHandler extends Handler {
	/**
	 * Static so other handlers can read the latest code without a reference; the newest reply
	 * overwrites them for every instance.
	 */
	public static String qr_md = "";
	public static int  validTime = 0;
	public static long curTime = 0;
	
	ImageView imgView = null;
	int qr_type = 1;
	
		
	
	public QrHandler(ImageView img,int qrType){
		imgView = img;
		qr_type = qrType;
	}
	
	
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bundle = msg.getData();
		String s = bundle.getString("return");
		try {
			JSONObject obj = new JSONObject(s);
			String image_url  = obj.getString("pic");
			
			qr_md = obj.getString("qrmd");
			validTime = obj.getInt("syts");
			// Receipt time in whole seconds; the code counts as expired once the current time
			// passes curTime + validTime, e.g. 1000 + 120 means after second 1120.
			curTime = System.currentTimeMillis() / 1000;
			
			
			// An empty "pic" skips loading, so the view keeps whatever image it showed before.
			if (!image_url.equals(""))
			ImageLoader.getInstance().displayImage(image_url, imgView);
			
			
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
