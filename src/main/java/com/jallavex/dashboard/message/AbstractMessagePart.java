/*
 * Holds a mutable text and its charset name for a message part; the body and subject classes add
 * nothing.
 */
package com.jallavex.dashboard.message;

/**
 * Base of the parts of a message (subject, body): a text with the charset it is sent in.
 */
public abstract class AbstractMessagePart implements IMessagePart {

	private String text;
	/**
	 * UTF-8 unless set otherwise, while the text starts as null.
	 */
	private String encoding = "UTF-8";

	@Override
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
}
