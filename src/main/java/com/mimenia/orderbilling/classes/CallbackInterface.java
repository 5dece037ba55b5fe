/*
 * Defines a hook with no arguments and no result, which callers implement so they can be called
 * back.
 */
package com.mimenia.orderbilling.classes;

public interface CallbackInterface {
	void callMethod();
}
