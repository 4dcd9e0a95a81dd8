package com.net;

/**
 * 结果回调 - 提供网络操作结果的回调接口
 */
public interface ResultCallback{
	/**
	 * 处理网络请求结果
	 * 
	 * @param resultId 结果ID
	 * @param errorCode 错误码
	 * @param resultObject 附加的结果对象
	 */
	void onResult(int resultId, int errorCode, Object resultObject);
}
