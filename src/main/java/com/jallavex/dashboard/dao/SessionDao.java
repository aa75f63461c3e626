package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.dao.filter.DbSessionFilter;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.data.BeanSession;
import java.util.List;

/**
 * Access to the stored sessions (the object types and documents a workspace gives access to).
 */
public interface SessionDao extends Dao {
	/**
	 * Repairs the stored sessions.
	 */
	void fix();

	/**
	 * Gets the session of a parameter type.
	 * @param sessionParameterType the session parameter type
	 */
	BeanSession getSession(SessionParameterType sessionParameterType);

	/**
	 * Gets the session of a document.
	 * @param sessionType the session type
	 * @param name the name
	 */
	BeanSession getSession(SessionType sessionType, String name);

	/**
	 * Lists the sessions selected by a filter that a workspace gives access to.
	 * @param workspaceOid the workspace oid
	 * @param filter the filter
	 */
	List<Element> listAllAccessible(int workspaceOid, DbSessionFilter filter);
}
