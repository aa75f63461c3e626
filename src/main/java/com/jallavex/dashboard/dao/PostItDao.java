package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.data.PostIt;
import java.util.List;

/**
 * Access to the stored post-its of the documents.
 */
public interface PostItDao {
	/**
	 * Lists the post-its of a user on a document.
	 * @param userOid the user oid
	 * @param executionContextOid the execution context oid
	 * @param sessionType the session type
	 * @param documentName the document name
	 */
	List<PostIt> getPostItList(int userOid, int executionContextOid, SessionType sessionType,
			String documentName);

	/**
	 * Saves a post-it of a user on a document.
	 * @param userOid the user oid
	 * @param executionContextOid the execution context oid
	 * @param sessionType the session type
	 * @param documentName the document name
	 * @param postIt the post it
	 */
	void savePostIt(int userOid, int executionContextOid, SessionType sessionType,
			String documentName, PostIt postIt);

	/**
	 * Deletes a post-it of a user on a document.
	 * @param userOid the user oid
	 * @param executionContextOid the execution context oid
	 * @param sessionType the session type
	 * @param documentName the document name
	 * @param postItId the post it id
	 */
	void delete(int userOid, int executionContextOid, SessionType sessionType, String documentName,
			Integer postItId);
}
