package com.jallavex.dashboard.message;

/**
 * The body of a message, with the charset it is sent in.
 */
public class MessageBody implements IMessagePart {

	private String text;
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
