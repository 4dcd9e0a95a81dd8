package com.dalravik;

final class DispatchTask implements Runnable {
    private CallbackDispatcher dispatcher;
    private final int code;
    private final Object payload;
    private final int arg;

    DispatchTask(CallbackDispatcher dispatcher, int code, int arg, Object payload) {
        this.dispatcher = dispatcher;
        this.code = code;
        this.arg = arg;
        this.payload = payload;
    }

	/**
	 * fallbackCallback is read when the task runs, not when it is posted, so a reset in between
	 * drops the result.
	 */
	@Override
	public final void run() {
		if (dispatcher.fallbackCallback!=null){
			dispatcher.fallbackCallback.onResult(code, arg, payload);
		}
		
	}
    
}
