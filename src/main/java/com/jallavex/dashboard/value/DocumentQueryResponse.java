/*
 * Brings back the ReportDocument of a query; it stays null until set.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.structure.ReportDocument;

/**
 * Response holding the document of a query.
 */
public class DocumentQueryResponse extends Response {

	private static final long serialVersionUID = 1L;

	private ReportDocument document;

	public ReportDocument getDocument() {
		return document;
	}

	public void setDocument(ReportDocument document) {
		this.document = document;
	}
}
