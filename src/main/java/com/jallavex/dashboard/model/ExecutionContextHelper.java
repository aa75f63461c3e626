package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.dao.ExecutionContextDao;
import com.jallavex.dashboard.dao.LanguageDao;
import com.jallavex.dashboard.dao.SessionDao;
import com.jallavex.dashboard.helper.DocumentHelper;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.ExecutionContext;
import com.jallavex.dashboard.value.data.BeanEntity;
import com.jallavex.dashboard.value.data.BeanLanguage;
import com.jallavex.dashboard.value.data.BeanUser;
import com.jallavex.dashboard.value.data.BeanUserExecutionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * ExecutionContext helper
 */
public final class ExecutionContextHelper {
	/** The log */
	private static Logger log = LogManager.getLogger(ExecutionContextHelper.class);

	/** Current DAO factory */
	private final DaoFactory daoFactory;
	
	/** Create a new instance. Constructor is private because this is a helper class */
	private ExecutionContextHelper(DaoFactory daoFactory) {
		this.daoFactory = daoFactory;
	}

	/**
	 * Get a new ExecutionContextHelper instance
	 * @param daoFactory DAO factory
	 * @return the instance
	 */
	public static ExecutionContextHelper getInstance(DaoFactory daoFactory) {
		// Each call builds a new helper bound to the given DAO factory. Nothing is cached between
		// calls.
		return  new ExecutionContextHelper(daoFactory);
	}

	/**
	 * Retrieve an ExecutionContext by its name
	 * @param user user
	 * @param executionContext ExecutionContext name
	 * @return the ExecutionContext or null if not found
	 */
	public ExecutionContext getExecutionContext(BeanUser user, String executionContext) {
		assert user != null;
		// A null name does not fail. It falls back to the first context of the user whose entity
		// is active.
		if (executionContext == null) {
			return getExecutionContext(user);
		}
		SessionDao sessionDao = daoFactory.getSessionDao();
		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("Looking for execution context ")
				.append(executionContext)
				.append(" for user ")
				.append(user.getName()));
		}
		Locale locale = getLocale(daoFactory.getLanguageDao(), user);
		EntityDao entityDao = daoFactory.getEntityDao();
		// The name match is exact and case-sensitive. If the matching context's entity is
		// inactive, null is returned and no other context is tried.
		for (BeanUserExecutionContext bec : user.getExecutionContextList()) {
			if (executionContext.equals(bec.getName())) {
				return getExecutionContect(sessionDao, entityDao, user, bec, locale);
			}
		}
		return null;
	}

	/**
	 * Retrieve the first execution context which is accessible for current user
	 * @param user user
	 * @return the first ExecutionContext or null if there is none
	 */
	private ExecutionContext getExecutionContext(BeanUser user) {
		assert user != null;
		SessionDao sessionDao = daoFactory.getSessionDao();
		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("Looking for a valid execution context for user ").append(user.getName()));
		}
		Locale locale = getLocale(daoFactory.getLanguageDao(), user);
		EntityDao entityDao = daoFactory.getEntityDao();
		for (BeanUserExecutionContext bec : user.getExecutionContextList()) {
			ExecutionContext ec = getExecutionContect(sessionDao, entityDao, user, bec, locale);
			if (ec != null) {
				return ec;
			}
		}
		return null;
	}

	/**
	 * The user's language must resolve. The locale carries only the language code, so description
	 * maps keyed by a language-plus-country locale will not match it.
	 */
	private Locale getLocale(LanguageDao languageDao, BeanUser user) {
		BeanLanguage language = (BeanLanguage)languageDao.getCore(user.getLanguageOID());
		return new Locale(language.getLanguage());
	}
	
	/**
	 * Retrieve list of ExecutionContext which is accessible for current user
	 * @param user user
	 * @return list of ExecutionContext
	 */
	public List<ExecutionContext> getExecutionContextList(BeanUser user) {
		// Contexts with an inactive entity are left out and the user's order is kept. The list is
		// empty, never null, when nothing is available.
		SessionDao sessionDao = daoFactory.getSessionDao();
		EntityDao entityDao = daoFactory.getEntityDao();
		Locale locale = getLocale(daoFactory.getLanguageDao(), user);
		List<ExecutionContext> list = new ArrayList<ExecutionContext>();
		for (BeanUserExecutionContext bec : user.getExecutionContextList()) {
			ExecutionContext ec = getExecutionContect(sessionDao, entityDao, user, bec, locale);
			if (ec != null) {
				list.add(ec);
			}
		}
		return list;
	}
	
	/**
	 * Build an ExecutionContext from a BeanUserExecutionContext
	 * @param sessionDao dao to manage session
	 * @param entityDao dao to manage enties
	 * @param bec the BeanUserExecutionContext
	 * @param locale 
	 * @return ExecutionContext or null if not available
	 */
	private ExecutionContext getExecutionContect(
			SessionDao sessionDao,
			EntityDao entityDao,
			BeanUser user,
			BeanUserExecutionContext bec, 
			Locale locale) {
		// An inactive entity makes the context unavailable. Callers treat null as "skip this one".
		BeanEntity entity = (BeanEntity)entityDao.getCore(bec.getEntityOid());
		if (entity.isActive() == false) {
			return null;
		}
		
		ExecutionContext ec = new ExecutionContext();
		ec.setObjectID(bec.getObjectID());
		ec.setName(bec.getName());
		// The description is null when no entry exists for the user's locale. The whole map is
		// copied as well, so other locales stay available.
		ec.setDescription(bec.getDescriptionMap().get(locale));
		ec.setDescriptionKey(bec.getDescriptionKey());
		ec.getDescriptionMap().putAll(bec.getDescriptionMap());
		ec.setProfile(bec.getProfile());
		ec.setEntityName(bec.getEntityName());
		ec.setWorkspaceName(bec.getWorkspaceName());
		if (bec.getDashBoardOid() == null) {
			ec.setDefaultName(null);
			ec.setDefaultSessionType(null);
		}
		else {
			// Set the default dashboard only if the user has access to it
			try {
				// The dashboard defaults are set first and cleared only when the access level is
				// null or 0. If the check throws, the error is logged and the defaults stay set.
				ec.setDefaultName(bec.getDashboardName());
				ec.setDefaultSessionType(SessionType.DASHBOARD);
				DocumentHelper documentHelper = DocumentHelper.getInstance(daoFactory);
				Integer accessLevel = documentHelper.getDocumentAccessLevelForEC(bec.getObjectID(), SessionType.DASHBOARD, bec.getDashboardName(), false);
				if (accessLevel == null || accessLevel.intValue() == 0) {
					ec.setDefaultName(null);
					ec.setDefaultSessionType(null);
					log.warn("User " + user.getName() + " do not have access to home dashboard");
				}
			}
			catch (Exception e) {
				log.error(e);
			}
		}
		return ec;
	}
	
	/**
	 * Whether user is allowed to change from ExecutionContext to another
	 * @param currentExecutionContextName current execution context
	 * @param destExecutionContextName destination execution context
	 * @return true if allowed
	 */
	public boolean isAllowed(String currentExecutionContextName, String destExecutionContextName) {
		ExecutionContextDao dao = daoFactory.getExecutionContextDao();
		return dao.isAllowed(currentExecutionContextName, destExecutionContextName);
	}
}
