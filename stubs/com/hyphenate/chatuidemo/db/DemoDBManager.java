/*
 * Replacement of the chat UI kit's database (not served): the chat replacement keeps its data in
 * the app's preferences, so there is no database to close.
 */
package com.hyphenate.chatuidemo.db;

public class DemoDBManager {
	private static final DemoDBManager instance = new DemoDBManager();

	public static DemoDBManager getInstance() {
		return instance;
	}

	public void closeDB() {
	}
}
