/*
 * Stores the notes a user places on a document in BA_PostIt, one row per note. Every query scopes
 * its rows with the DOCUMENT condition, whose four parameters are always bound in the same order:
 * user, execution context, session type name and document name. A note is identified within its
 * document by PostItID. Saving an existing note deletes its row and then inserts the new values. A
 * new note first receives the next free id.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.PostItDao;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.data.PostIt;
import java.util.ArrayList;
import java.util.List;

/**
 * The notes a user sticks on a document in an execution context, rows of the table BA_PostIt.
 */
public class DbPostItDao extends JdbcSupport implements PostItDao {
	/** The condition on the document of the notes. */
	private static final String DOCUMENT = "UserOID = ? AND ExecutionContextOID = ? AND SessionType = ? AND DocumentName = ?";

	@Override
	public List<PostIt> getPostItList(int userOid, int executionContextOid, SessionType sessionType, String documentName) {
		List<PostIt> list = new ArrayList<PostIt>();
		// Notes are returned in ascending id order. The numeric columns go through toInt before
		// being stored on the PostIt.
		for (Object[] r : query("SELECT PostItID, Text, X, Y, Width, Height FROM BA_PostIt WHERE " + DOCUMENT
				+ " ORDER BY PostItID", Integer.valueOf(userOid), Integer.valueOf(executionContextOid),
				sessionType.name(), documentName)) {
			PostIt p = new PostIt();
			p.setId(Integer.valueOf(toInt(r[0])));
			p.setText((String) r[1]);
			p.setX(toInt(r[2]));
			p.setY(toInt(r[3]));
			p.setWidth(toInt(r[4]));
			p.setHeight(toInt(r[5]));
			list.add(p);
		}
		return list;
	}

	/**
	 * Saves a note; a note without identifier gets the next one of the document.
	 */
	@Override
	public void savePostIt(int userOid, int executionContextOid, SessionType sessionType, String documentName,
			PostIt postIt) {
		// The document key is built once and used both for the id lookup and for the first four
		// insert columns.
		Object[] doc = {Integer.valueOf(userOid), Integer.valueOf(executionContextOid), sessionType.name(), documentName};
		if (postIt.getId() == null) {
			// COALESCE makes the first note of an empty document get id 1. After that, the id is
			// one more than the largest id present, so ids freed by deleted notes below the
			// maximum are not reused. The new id is written back onto the caller's PostIt.
			postIt.setId(Integer.valueOf(toInt(query("SELECT COALESCE(MAX(PostItID), 0) + 1 FROM BA_PostIt WHERE "
					+ DOCUMENT, doc).get(0)[0])));
		} else {
			// Saving replaces the stored note: the old row is deleted before the insert. If no row
			// with that id exists, the insert simply creates it.
			delete(userOid, executionContextOid, sessionType, documentName, postIt.getId());
		}
		update("INSERT INTO BA_PostIt (UserOID, ExecutionContextOID, SessionType, DocumentName, PostItID, Text, X, Y, "
				+ "Width, Height) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", doc[0], doc[1], doc[2], doc[3], postIt.getId(),
				postIt.getText(), Integer.valueOf(postIt.getX()), Integer.valueOf(postIt.getY()),
				Integer.valueOf(postIt.getWidth()), Integer.valueOf(postIt.getHeight()));
	}

	@Override
	public void delete(int userOid, int executionContextOid, SessionType sessionType, String documentName,
			Integer postItId) {
		update("DELETE FROM BA_PostIt WHERE " + DOCUMENT + " AND PostItID = ?", Integer.valueOf(userOid),
				Integer.valueOf(executionContextOid), sessionType.name(), documentName, postItId);
	}
}
