/*
 * Builds the response to a dependency request for a session parameter type. If the parameter
 * helper for that type implements Dependency, it produces the response itself. Otherwise the
 * element named in the request is loaded through the generic Helper from that type's DAO and
 * turned into a response with an empty list.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.model.helper.Dependency;
import com.jallavex.dashboard.model.helper.Helper;
import com.jallavex.dashboard.model.helper.ParameterHelper;
import com.jallavex.dashboard.value.DependencyRequest;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;

class DependencyResponseFactory extends ResponseFactory{

	public Response create(Request request, ExpressionEvaluationData data, DaoFactory daoFactory) throws DashboardException{
		DependencyRequest value = (DependencyRequest)request;
        ParameterHelper parameterHelper = ParameterHelper.getInstance(daoFactory, value.getSessionParameterType());
        if (parameterHelper instanceof Dependency) {
    		Dependency dependency = (Dependency)parameterHelper;
		    return dependency.getResponse(value, data);
        }else {	
          Helper helper = Helper.getInstance(daoFactory);
	      Bean elt = helper.get(daoFactory.getDao(value.getSessionParameterType()), value.getName(), 1, Bean.class);
	      return helper.getResponse(elt, new ArrayList<>(), data, value.getSessionParameterType());
        }
	}

}
