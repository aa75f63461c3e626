/*
 * Sends the post-its of one document, named by session type and document name, together with a
 * list of Integer values naming the post-its to close. The reply type PostItResponse carries a
 * PostIt list; getType returns the fixed code 41.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.data.PostIt;

import java.util.List;

/**
 * Request saving, closing and listing the post-its of a document.
 */
public class PostItRequest extends Request {

	private static final long serialVersionUID = 1L;

	private SessionType sessionType;
	private String documentName;
	private List<PostIt> postItList;
	/**
	 * Integers rather than PostIt objects, so each post-it to close is named by a number.
	 */
	private List<Integer> closed;

	@Override
	public int getType() {
		return 41;
	}

	public SessionType getSessionType() {
		return sessionType;
	}

	public void setSessionType(SessionType sessionType) {
		this.sessionType = sessionType;
	}

	public String getDocumentName() {
		return documentName;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

	public List<PostIt> getPostItList() {
		return postItList;
	}

	public void setPostItList(List<PostIt> postItList) {
		this.postItList = postItList;
	}

	public List<Integer> getClosed() {
		return closed;
	}

	public void setClosed(List<Integer> closed) {
		this.closed = closed;
	}
}
