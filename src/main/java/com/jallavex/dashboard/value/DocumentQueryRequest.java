/*
 * Sends a BeanQuerySQL to ask for its document, which DocumentQueryResponse brings back.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.data.BeanQuerySQL;

/**
 * Request for the document of a SQL query.
 */
public class DocumentQueryRequest extends Request {

	private static final long serialVersionUID = 1L;

	private BeanQuerySQL query;

	@Override
	public int getType() {
		// Constant type code for this request class.
		return 21;
	}

	public BeanQuerySQL getQuery() {
		return query;
	}

	public void setQuery(BeanQuerySQL query) {
		this.query = query;
	}
}
