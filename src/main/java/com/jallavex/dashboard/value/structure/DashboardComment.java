/*
 * Holds a single comment on a dashboard page: its text, the author, when it was written, a user
 * description, and when it was last modified. Every field is a plain value with no checks between
 * fields.
 */
package com.jallavex.dashboard.value.structure;

import java.io.Serializable;
import java.util.Date;

/**
 * A comment on a dashboard page, with its author and dates.
 */
public class DashboardComment implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; no length or content rule is applied here.
	 */
	private String comment;
	/**
	 * The author and the user description are separate strings that this class never keeps in
	 * step.
	 */
	private String commentAuthor;
	/**
	 * Both dates are held by reference, and nothing makes lastModDate later than commentDate.
	 */
	private Date commentDate;
	private String userDescription;
	private Date lastModDate;

	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @param comment the new value
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * @return the comment author
	 */
	public String getCommentAuthor() {
		return commentAuthor;
	}

	/**
	 * @param commentAuthor the new value
	 */
	public void setCommentAuthor(String commentAuthor) {
		this.commentAuthor = commentAuthor;
	}

	/**
	 * @return the comment date
	 */
	public Date getCommentDate() {
		return commentDate;
	}

	/**
	 * @param commentDate the new value
	 */
	public void setCommentDate(Date commentDate) {
		this.commentDate = commentDate;
	}

	/**
	 * @return the user description
	 */
	public String getUserDescription() {
		return userDescription;
	}

	/**
	 * @param userDescription the new value
	 */
	public void setUserDescription(String userDescription) {
		this.userDescription = userDescription;
	}

	/**
	 * @return the last mod date
	 */
	public Date getLastModDate() {
		return lastModDate;
	}

	/**
	 * @param lastModDate the new value
	 */
	public void setLastModDate(Date lastModDate) {
		this.lastModDate = lastModDate;
	}
}
