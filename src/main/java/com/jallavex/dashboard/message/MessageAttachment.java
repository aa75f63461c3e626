/*
 * Holds an attachment's name, content type and bytes, and serves them as a JavaBeans Activation
 * data source that can be read but never written.
 */
package com.jallavex.dashboard.message;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * A file attached to a message: its name, content type and bytes. It is also the data source of
 * the mail part that carries it.
 */
public class MessageAttachment implements IMessagePart, DataSource {

	private String name;
	private String contentType;
	/**
	 * Starts empty rather than null, so getInputStream works before setData.
	 */
	private byte[] data = new byte[0];
	/**
	 * No setter exists, so the charset is always UTF-8.
	 */
	private String encoding = "UTF-8";

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * @return the attachment's name, which is its text as a message part
	 */
	@Override
	public String getText() {
		return name;
	}

	@Override
	public String getEncoding() {
		return encoding;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		// Each call wraps the same array in a new stream starting at the first byte, so the
		// content can be read any number of times.
		return new ByteArrayInputStream(data);
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		throw new IOException("An attachment is read only");
	}
}
