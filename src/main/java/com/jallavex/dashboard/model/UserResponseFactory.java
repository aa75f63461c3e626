/*
 * Handles a user request by its action. BOOKMARKS stores the bookmarks sent with the request, then
 * returns the stored list read back through UserHelper. SETTINGS hands the whole request to
 * UserHelper.getResponse. Any other action gives a null response.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.model.helper.UserHelper;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.UserRequest;
import com.jallavex.dashboard.value.UserResponse;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

/**
 * User response factory.
 */
class UserResponseFactory extends ResponseFactory {

	@Override
	public Response create(final Request request, final ExpressionEvaluationData data,
			final DaoFactory daoFactory) throws DashboardException {
		final UserRequest userRequest = (UserRequest) request;
		// Switching on a null action throws a NullPointerException, because a Java enum switch
		// does not accept null.
		switch (userRequest.getAction()) {
		case BOOKMARKS:
			return createBookmarksResponse(daoFactory, userRequest, data);
		case SETTINGS:
			final UserHelper userHelper = UserHelper.getInstance(daoFactory);
			return userHelper.getResponse(userRequest, data);
		default:
			// Unhandled actions return null rather than throwing, so callers must expect a null
			// response.
			return null;
		}
	}
	
	/**
	 * Creates a bookmark response.
	 * 
	 * @param daoFactory Dao factory.
	 * @param request Request.
	 * @param data Data.
	 * @return Response.
	 */
	private Response createBookmarksResponse(final DaoFactory daoFactory, final UserRequest request, 
			final ExpressionEvaluationData data) {
		final UserHelper userHelper = UserHelper.getInstance(daoFactory);
		// Saving comes before reading, so the returned bookmarks already include the ones just
		// sent.
		userHelper.saveBookmarks(request.getBookmarks(), data);
		final UserResponse response = new UserResponse();
		response.setBookmarks(userHelper.getBookmarks(data));
		return response;
	}
}
