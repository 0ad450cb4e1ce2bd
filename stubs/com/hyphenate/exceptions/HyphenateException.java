/*
 * Replacement of the chat SDK (not served; its server can't be had): a failed chat call.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
	public HyphenateException(String message) {
		super(message);
	}
}
