/*
 * Holds one message's text and its date-time string; DataSource fills one per row through the
 * setters, and getters return null for any value not set.
 */
package com.jalvitix.saima;

public class Messages {

	private String content;
	private String datetime;
	
	public Messages() {
		super();
	}

	public Messages(String content, String datetime) {
		super();
		this.content = content;
		this.datetime = datetime;
	}
	
	public void setMessage(String content) {
		this.content = content;
	}
	
	public void setDateTime(String datetime) {
		this.datetime = datetime;
	}
	
	public String getMessage() {
		return content;
	}
	
	public String getDateTime() {
		return datetime;
	}
}
