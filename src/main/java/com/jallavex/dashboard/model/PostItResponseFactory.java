/*
 * Synchronizes a user's notes for one document. It deletes the notes listed as closed, saves the
 * submitted ones, and then reads back the full list. Every DAO call is scoped by user oid,
 * execution context oid, session type and document name, all taken from the evaluation data and
 * the request. Because the writes come before the read, the returned list already reflects this
 * request's deletes and saves.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.PostItDao;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.PostItRequest;
import com.jallavex.dashboard.value.PostItResponse;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.data.PostIt;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.List;

public final class PostItResponseFactory extends ResponseFactory {
	
	public Response create(Request request, ExpressionEvaluationData evaluationData, DaoFactory daoFactory) 
			throws DashboardException {
		PostItRequest value = (PostItRequest)request;
		
		int userOid = evaluationData.getUserOid();
		int execCtxOid = evaluationData.getExecutionContextOid();
		List<Integer> closed = value.getClosed();
		List<PostIt> postItList = value.getPostItList();
		PostItDao dao = daoFactory.getPostItDao();
		
		// delete closed postit
		if (closed != null && !closed.isEmpty()) {
			for (int i = 0; i < closed.size(); i++) {
				dao.delete(userOid, execCtxOid, value.getSessionType(), value.getDocumentName(), closed.get(i));
			}
		}
		
		if (postItList != null && !postItList.isEmpty()) {
			for (PostIt p : postItList) {
				// Null entries in the submitted list are skipped instead of being passed to the
				// DAO.
				if (p != null) {
					dao.savePostIt(userOid, execCtxOid, value.getSessionType(), value.getDocumentName(), p);
				}
			}
		}
		
		PostItResponse res = new PostItResponse();
		
		// The list is read only after all writes, so it is the stored state after this request.
		res.setPostItList(dao.getPostItList(userOid, execCtxOid, value.getSessionType(), value.getDocumentName()));
		
		return res;
		
	}
}
