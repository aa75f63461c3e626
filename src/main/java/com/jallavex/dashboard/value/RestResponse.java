/*
 * Carries the raw bytes of a REST reply, next to the request identifier and messages inherited
 * from the base response.
 */
package com.jallavex.dashboard.value;

/**
 * Response to a REST request: the bytes to send back.
 */
public class RestResponse extends Response {

	private static final long serialVersionUID = 1L;

	private byte[] data;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
