/*
 * Routes each dashboard request through a chain of facades that is built lazily and cached.
 * BusinessFacade is at the core, each module class read from the database wraps it, and
 * AccessControlFacade is outermost, with StandardAuthenticationFacade always forced in as the
 * first module. dashboardRequest decides for each request type whether the database must be at its
 * current version and whether the cached chain must be rebuilt. It also localizes any
 * DashboardException before rethrowing it. getFacade is synchronized, so rebuilds and reads of the
 * cached chain happen one at a time.
 */
package com.jallavex.dashboard.business;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.JallavexInfoDao;
import com.jallavex.dashboard.db.RequestContextImpl;
import com.jallavex.dashboard.ext.AbstractFacade;
import com.jallavex.dashboard.interfaces.ApplicationException;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.InvalidSessionException;
import com.jallavex.dashboard.interfaces.LicenseViolationException;
import com.jallavex.dashboard.value.LifeCycleRequest;
import com.jallavex.dashboard.value.LifeCycleResponse;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.SystemRequest;
import com.jallavex.dashboard.value.data.BeanPRPInfoModule;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.LogManager;

/**
 * LifeCycleFacade builds the decorator chain from the registered modules and
 * automatically adds the standard authentication and access control facades.
 */
public abstract class LifeCycleFacade implements DashboardFacade {
	
	/**
	 * When true, getModulesWithOneStandardAuthFacade returns an empty list, so the chain holds
	 * only BusinessFacade wrapped by AccessControlFacade.
	 */
	private boolean axwayInstallerContext = false;
	

	private static String STD_AUTH_FACADE = "com.jallavex.dashboard.business.StandardAuthenticationFacade";
	
	/**
	 * Cached outermost facade; null until the first build, and replaced only when a rebuild
	 * finishes without throwing.
	 */
	private DashboardFacade facade;
	
	public void init(Map<String, String> properties) {
		// Nothing
	}

	// ==========================================================================
	// traitement
	// ==========================================================================
	public Response dashboardRequest(Request request) throws DashboardException
	{
		if (request==null)
			return null;

		// Created before any routing and released in the finally block, so it is freed on every
		// return and every exception.
		RequestContextImpl requestContext = 
						new RequestContextImpl(request.getUserSessionGuid(),request.getRequestGuid());
		
		try {


			DashboardFacade newInsightFacade = null;

			DaoFactory daoFactory = null;

			// A failure here is swallowed: daoFactory stays null, the version check is skipped,
			// and the request is treated as if the database were not current.
			try {
				
				daoFactory = DaoFactory.getInstance();
			}
			catch ( Exception e ) {				
			}			

			boolean isNewInsightVersionOK = false;
			if ( daoFactory != null ) {
				
				JallavexInfoDao prplicenseinfoDao = daoFactory.getJallavexInfoDao();				

				isNewInsightVersionOK = prplicenseinfoDao.isDatabaseInCurrentVersion();
			}

			// Type 22 and the listed system actions of type 13 bypass the version gate below;
			// other system actions break out of the switch and reach that gate.
			switch ( request.getType() ) {
			
			// System request
			case 13: {

				SystemRequest systemRequest = (SystemRequest) request;
				switch ( systemRequest.getAction() ) {

				case CHECK_INSTALL:
				case CHECK_VERSION:
				case CREATE_DATABASE:
				case RUN_SQL_SCRIPTS:
				case MIGRATE_PROPERTY_FILE:
					newInsightFacade = getFacade(daoFactory, false);
					return newInsightFacade.dashboardRequest(systemRequest);

				default:
				}
				break;
			}
			case 22:

				newInsightFacade = getFacade(daoFactory, false);
				return newInsightFacade.dashboardRequest(request);

			// Life cycle request
			case 25:
				try {
					
					LifeCycleRequest req = (LifeCycleRequest) request;

					// The chain is rebuilt when the database is not current or a context reload is
					// asked for, so modules stored since the last build are picked up.
					LifeCycleResponse response = (LifeCycleResponse) getFacade(daoFactory, !isNewInsightVersionOK
								|| (req.getAction() != null && req.getAction() == LifeCycleRequest.Action.RELOAD_CONTEXT)).dashboardRequest(request);
					return response;

				} catch (Exception e) {
					
					// Any failure, including a DashboardException or a bad cast, becomes a
					// response with state 0 instead of being thrown.
					LifeCycleResponse response = new LifeCycleResponse();
					response.setState(0);
					return response;
				}

			default:
			}
			// Every remaining request is refused while the version check fails, including when no
			// DAO factory could be obtained.
			if (!isNewInsightVersionOK) {
				
				ApplicationException ae = new ApplicationException(
						ErrorCode.INSIGHT_PARAMETER_ERROR,
						"The application is not started");
				ae.setLocalizedMessage("The application is not started");
				throw ae;
			}
			
			newInsightFacade = getFacade(daoFactory,false);

			return newInsightFacade.dashboardRequest(request);

		}
		catch (DashboardException e) {

			throw getLocalizedException ( e );
		}
		finally {

			requestContext.release();
		}
	}
	
	private synchronized DashboardFacade getFacade ( DaoFactory daoFactory, boolean reload ) throws DashboardException
	{
		if ( facade == null || reload ) {
		
			List<BeanPRPInfoModule> modules = new ArrayList<BeanPRPInfoModule>();

			if ( daoFactory != null ) {
				
				JallavexInfoDao prplicenseinfoDao = daoFactory.getJallavexInfoDao();				

				try {
					
					modules.addAll( prplicenseinfoDao.getModules(true) );
				}
				catch ( Exception e ) {
					
					LogManager.getLogger(LifeCycleFacade.class).warn("Impossible to load modules", e);
				}
			}
			// Innermost facade. Each loaded module wraps the previous decorator, so the first
			// module in the list sits nearest the business layer and the last one sees requests
			// first.
			AbstractFacade prevDecorator = new BusinessFacade(null);
			prevDecorator.init(null);

			try {

				Thread thread = Thread.currentThread();
				ClassLoader classLoader = thread.getContextClassLoader();
				
				modules = getModulesWithOneStandardAuthFacade(modules);
				for (BeanPRPInfoModule moduleBean : modules) {

					try {
						Class<?> decoratorClass = classLoader
								.loadClass(moduleBean.getClassName());
	
						Class<?>[] parameterTypes = { DashboardFacade.class };
						Object[] args = { prevDecorator };
	
						// Each module class needs a public constructor taking one DashboardFacade.
						// A missing constructor or a class that is not an AbstractFacade reaches
						// the outer catch and aborts the whole rebuild.
						AbstractFacade decorator = (AbstractFacade) decoratorClass
								.getConstructor(parameterTypes).newInstance(args);
	
						decorator.init(moduleBean.getParams());
	
						prevDecorator = decorator;
	
					} catch (ClassNotFoundException cnfe) {
	
						// A class that cannot be found or linked is only logged and skipped; the
						// next module wraps the last decorator that was built.
						LogManager.getLogger(getClass()).error(
								"Facade " + moduleBean.getClassName() + " not found");
					} catch (NoClassDefFoundError ncdfe) {
	
						LogManager.getLogger(getClass()).error(
								"Facade " + moduleBean.getClassName()
										+ " not loaded");
					}
				}
			}
			catch ( Exception ex ) {
				
				LogManager.getLogger(getClass()).error(ex,ex);
				DashboardException de = new DashboardException(ex);
				// Marked as logged so getLocalizedException does not log it again; the cached
				// facade keeps its previous value.
				de.setLogged(true);
				throw de;

			}
			
			AbstractFacade accessControlFacade = new AccessControlFacade(prevDecorator);
			accessControlFacade.init(null);
			
			facade = accessControlFacade; 
		}
		return facade;
	}
	
	private List<BeanPRPInfoModule> getModulesWithOneStandardAuthFacade( List<BeanPRPInfoModule> modules ) 
	{
		// For modules [X, StandardAuthenticationFacade, Y] the result is
		// [StandardAuthenticationFacade, X, Y]: one forced entry first, the others in their order.
		List<BeanPRPInfoModule> newModules = new ArrayList<BeanPRPInfoModule>();
		if ( !axwayInstallerContext ) {
			
			// Force the use of the standard facade !
			BeanPRPInfoModule module = new BeanPRPInfoModule();
			module.setActive(true);
			module.setClassName(STD_AUTH_FACADE);
			module.setSystem(true);
			newModules.add(module);
			for ( BeanPRPInfoModule dc : modules ) {
				
				if ( !dc.getClassName().equals(STD_AUTH_FACADE)) {
					
					newModules.add(dc);
				}
			}
		}
		return newModules;
	}
	
	/**
	 * Only read while a chain is built, so it affects only builds that happen after it is set.
	 */
	protected void setAxwayInstallerContext ( boolean value ) {
		
		axwayInstallerContext = value;
	}
	private DashboardException getLocalizedException(DashboardException dashboardException) 
	{

		DashboardException e = dashboardException;
		try {
			
			Locale locale = Locale.ENGLISH;
			// A type-specific key replaces any message already set. Other exceptions keep their
			// own message and get the generic text only when none is set.
			if (e instanceof com.jallavex.dashboard.interfaces.SecurityException) {
				localizeException(locale, e,
						"com.jallavex.dashboard.resources.Messages",
						"security", null);

			} else if (e instanceof InvalidSessionException) {

				localizeException(locale, e,
						"com.jallavex.dashboard.resources.Messages",
						"invalidSessionGUID", null);
			}
			else if (e instanceof LicenseViolationException) {

				localizeException(locale, e,
						"com.jallavex.dashboard.resources.Messages",
						"licenseViolation", null);
			}
			if (e.getLocalizedMessage() == null) {

				localizeException(locale, e,
						"com.jallavex.dashboard.resources.Messages",
						"genericError", null);

			}

			// Any failure while localizing or logging, such as a missing bundle key, is ignored,
			// and the same exception is returned in whatever state it was left.
			if ( !e.isLogged() )
				e.log(LogManager.getLogger(getClass()));
		} catch (Exception ignored) {
		}

		return e;
	}
	
	private void localizeException(Locale locale, DashboardException e,
			String bundleName, String msgKey, Object[] parameters) {
		ResourceBundle bundle = null;
		// Every caller here passes English and null parameters, so the raw bundle text becomes the
		// localized message.
		if (locale == null) {

			bundle = ResourceBundle.getBundle(bundleName);
		} else {

			bundle = ResourceBundle.getBundle(bundleName, locale);
		}

		String message = bundle.getString(msgKey);
		if (parameters != null) {

			MessageFormat mf = new MessageFormat(message);

			e.setLocalizedMessage(mf.format(parameters));
		} else {

			e.setLocalizedMessage(message);
		}
	}
}
