package com.mimenia.orderbilling.interfaces;

/**
 * The callback of a session start (utils.StartSession): callMethod() when the session is ready,
 * callfailMethod(msg) when it could not be had. It is classes.CallbackInterface with the failure
 * call added, so one implementation serves callers of either name.
 */
public interface CallbackInterface extends com.mimenia.orderbilling.classes.CallbackInterface {
	void callfailMethod(String msg);
}
