/*
 * Returns a document's post-its as one PostIt list, null until setPostItList is called.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.data.PostIt;

import java.util.List;

/**
 * Response listing the post-its of a document.
 */
public class PostItResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<PostIt> postItList;

	public List<PostIt> getPostItList() {
		return postItList;
	}

	public void setPostItList(List<PostIt> postItList) {
		this.postItList = postItList;
	}
}
