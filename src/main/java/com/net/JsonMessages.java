/*
 * Builds JSON request bodies as byte arrays. Both requests carry the same version, appId,
 * clientType and TimeSep fields; msgType is 0 for the handshake and 1 for login, and login adds a
 * params object with the user id and password. The handshake is encoded as GB2312 and login as
 * UTF-8. A method returns null if building or encoding throws.
 */
package com.net;

import android.util.Log;

import org.json.JSONObject;

/**
 * JSON消息构建工具类 - 构建握手请求和登录请求的JSON消息
 */
public final class JsonMessages {

	private static String lastToken;
	private static String lastSessionId;
	
	/**
	 * 构建握手请求消息
	 * 
	 * 包含版本信息、应用ID、客户端类型和消息类型等字段。
	 * 
	 * @return 握手请求消息的字节数组，构建失败时返回null
	 */
	private static byte[] buildHandshake() {
		byte[] bytes = null;
		try {
			JSONObject jo = new JSONObject();
			jo.put("version", 1);
			jo.put("appId", 1);
			jo.put("clientType", 2);
			jo.put("msgType", 0);
			jo.put("TimeSep", 1);
			bytes = jo.toString().getBytes("GB2312");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * 构建登录请求消息
	 * 
	 * 包含版本信息、应用ID、客户端类型、消息类型和登录参数。
	 * 
	 * 登录参数说明：
	 * <ul>
	 * <li>SxtId：用户ID</li>
	 * <li>PWD：访问密码</li>
	 * </ul>
	 * 
	 * @return 登录请求消息的字节数组，构建失败时返回null
	 */
	public static byte[] buildLoginRequest(String userId) {
		byte[] bytes = null;
		try {

			JSONObject jo = new JSONObject();
			jo.put("version", 1);
			jo.put("appId", 1);
			jo.put("clientType", 2);
			jo.put("msgType", 1);
			jo.put("TimeSep", 1);
			JSONObject jp = new JSONObject();
			jp.put("SxtId", userId);
			jp.put("PWD", "YOUR_PASSWORD");
			jo.put("params", jp);
			// 日志中不输出密码
			Log.i("aaa","json对象 SxtId="+userId);
			bytes = jo.toString().getBytes("UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

}
