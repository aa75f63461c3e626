package com.jallavex.dashboard.business;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.ext.AbstractFacade;
import com.jallavex.dashboard.helper.ExpressionEvaluationDataHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.model.ResponseFactory;
import com.jallavex.dashboard.model.helper.UserHelper;
import com.jallavex.dashboard.value.LoginRequest;
import com.jallavex.dashboard.value.LoginResponse;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.HashMap;
import java.util.Map;

/** Business facade. This class map the request to the response and send the 
 * response.
 * @see #dashboardRequest(Request) for more info about request matching.
 */
final class BusinessFacade extends AbstractFacade
{
	
	  /** map between the type of request and the response builder.
	   * @see #getResponseBuilder(com.jallavex.dashboard.value.Request) 
	   */
	  private Map<Integer, ResponseFactory> builderMap = 
	    new HashMap<Integer, ResponseFactory>();
	  
	  /**
	   * @param facade - the facade
	   */
	  public BusinessFacade(final DashboardFacade facade) {
	    super(facade);
	  }

	  @Override
	  public void init(final Map<String,String> properties) {
	  }

	  /** Prépare le traitment, c'est-à-dire trouve la bonne méthode
	   * dashboardRequest() puis la fonction create en passera l'instance à daoFactory
	   * @param request - requète
	   * @return la réponse
	   */
	  @Override
	  public Response dashboardRequest(final Request request)
	      throws DashboardException {
		  
		  // Only type 13 runs without a DaoFactory. Its data is also null, so its builder receives
		  // null for both.
		  boolean disconnect = request.getType()!=13;
		  DaoFactory daoFactory	= disconnect?DaoFactory.getInstance():null;
		  
		// Session data is resolved from the guid for every type except 42, 10, 17, 25, 13 and 22,
		// and except logins whose action is not RELOAD. A RELOAD login is therefore resolved
		// against its existing session.
		boolean auth = request.getType() != 42 
                     && request.getType() != 10
                     && request.getType() != 17
                     && request.getType() != 25
                     && request.getType() != 13
                     && request.getType() != 22
                     && (request.getType() != 3
                         || ((LoginRequest) request).getAction() == 
                           LoginRequest.Action.RELOAD);
	      ExpressionEvaluationData data;
	      if (auth) {
	        data = ExpressionEvaluationDataHelper.getInstance(daoFactory)
			        .getExpressionEvaluationData
			          (request.getUserSessionGuid(), request.getExecutionContext());
	      }
	      else if ((request.getType() == 10
	               || request.getType() == 17
	               || request.getType() == 25)
	               ) {
	        // Types 10, 17 and 25 may arrive without a session, and then get the default data.
	        if (request.getUserSessionGuid() != null) {
	          data = ExpressionEvaluationDataHelper.getInstance(daoFactory)
	              .getExpressionEvaluationData
	                (request.getUserSessionGuid(), request.getExecutionContext());
	        }
	        else {
	          data = ExpressionEvaluationDataHelper.getInstance(daoFactory).getDefaultData();
	        }
	      }
	      else {
	        // Types 42, 13 and 22, and logins other than RELOAD, reach the builder with null data.
	        data = null;
	      }
	    // Requests that name no user (the export and the startup import) audit as the session's user.
	    if (request.getUserLoginName() == null && data != null) {
	      request.setUserLoginName(data.getUserName());
	    }
	    Response response = getResponseBuilder(request).create(request, data, daoFactory);
	    response.setRequestGuid(request.getRequestGuid());
	    // After a login, notifications are built from data resolved from the new session guid and
	    // the name of the default execution context in the response. This does not use the
	    // request's data, which is null for a LOGIN.
	    if (request.getType() == 3)
	    {
	      UserHelper helper = UserHelper.getInstance(daoFactory);
	      LoginResponse r = (LoginResponse)response;
	      ExpressionEvaluationData d = 
	        ExpressionEvaluationDataHelper.getInstance(daoFactory)
					.getExpressionEvaluationData
						(r.getUserSessionGuid(),
						 r.getDefaultExecutionContext().getName());
	      helper.setNotifications(response, d);
	    }
	    return response;
	  }

	  /** get the response builder based on the type of the request.
	   * Builders are cached per request type.
	   * @param request - request
	   * @return the response builder
	   */
	  private synchronized ResponseFactory getResponseBuilder(final Request request)
	      throws DashboardException {
	    // Builders are created lazily in a plain HashMap, and one builder per type is reused for
	    // every later request of that type.
	    Integer type = request.getType();
	    ResponseFactory responseFactory = builderMap.get(type);
	    if (responseFactory == null) {
	    	responseFactory = ResponseFactory.getResponseBuilder(request);
	      builderMap.put(type, responseFactory);
	    }
	    return responseFactory;
	  }


}
