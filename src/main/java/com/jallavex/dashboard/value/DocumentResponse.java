/*
 * Brings back one document wrapped as a SecurityAdapter; it stays null until set.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.data.SecurityAdapter;

/**
 * Response holding a document.
 */
public class DocumentResponse extends Response {

	private static final long serialVersionUID = 1L;

	private SecurityAdapter document;

	public SecurityAdapter getDocument() {
		return document;
	}

	public void setDocument(SecurityAdapter document) {
		this.document = document;
	}
}
