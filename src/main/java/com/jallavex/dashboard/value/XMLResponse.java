/*
 * Returns either the XML bytes or an error code; both start null, and nothing here stops both from
 * being set.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.interfaces.ErrorCode;

/**
 * Response of the XML web service: the XML bytes, or the code of the error.
 */
public class XMLResponse extends Response {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept by reference, not copied.
	 */
	private byte[] response;
	private ErrorCode errorCode;

	public byte[] getResponse() {
		return response;
	}

	public void setResponse(byte[] response) {
		this.response = response;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(ErrorCode errorCode) {
		this.errorCode = errorCode;
	}
}
