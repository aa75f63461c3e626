/*
 * Handles requests for language parameters. Open, copy, delete, save, save-as-new and new actions
 * are sent to the language DAO. List requests are allowed only when the workspace access level for
 * the current execution context permits them. The class also reports the users that depend on a
 * language. Saving first checks and normalises the descriptions. It then requires a unique
 * language code for a new record, or runs a concurrency check for an existing one, before it
 * stamps the modifier and persists the record. For an active language it then imports a properties
 * file named after the language code through the SQL import helper. The inherited helper object
 * does the shared checks and builds every response.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.LanguageDao;
import com.jallavex.dashboard.dao.JallavexInfoDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbLanguageFilter;
import com.jallavex.dashboard.dao.filter.DbUserFilter;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.helper.SQLImportHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.persistence.DataSourceConfiguration;
import com.jallavex.dashboard.value.DependencyGroup;
import com.jallavex.dashboard.value.DependencyRequest;
import com.jallavex.dashboard.value.DependencyResponse;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanLanguage;
import com.jallavex.dashboard.value.data.BeanPRPInfo;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.data.filter.LanguageFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class LanguageHelper extends ParameterHelper implements Dependency {
	
	/**
	 * Language DAO, read once from the factory in the constructor and used for this class's
	 * lookups, listings, saves and deletes.
	 */
	private final LanguageDao dao;
	
	/**
	 * Package-private, so code outside the package creates instances through getInstance. The
	 * super call must come first so that daoFactory is set before the DAO is read from it.
	 */
	LanguageHelper(DaoFactory daoFactory) {
		super(daoFactory);
		this.dao = this.daoFactory.getLanguageDao();
	}

	@Override
	public ParameterResponse getResponse(ParameterRequest value, ExpressionEvaluationData data) throws DashboardException {
		// A request without an action is treated as OPEN, and OPEN_AS_SUPER_USER falls through to
		// the same plain lookup.
		ParameterRequest.Action action = (value.getAction() == null) ? ParameterRequest.Action.OPEN : value.getAction();
		switch(action) {
			case OPEN:
			case OPEN_AS_SUPER_USER:
				return get(value.getInstanceType(), value.getName(), data);
			case COPY:
				return getCopy(value.getName(), data);
			case DELETE:
				// DELETE and both save actions cast the request element to BeanLanguage, so any
				// other element type fails here with a ClassCastException.
				return getDelete(value.getName(), (BeanLanguage) value.getElement(), data); 
			case SAVE_AS_NEW:
				return getSaveAsNew((BeanLanguage) value.getElement(), data);
			case SAVE:
				return getSave((BeanLanguage) value.getElement(), data);
			case NEW:
				return getNew(data);
		}
		// Reached only when the action matches none of the cases above.
		throw new DashboardException();
	}
	
	private ParameterResponse getNew(ExpressionEvaluationData data) throws DashboardException {
		return helper.getResponse(create(data), data, SessionParameterType.LANGUAGE);
	}
	
	@Override
	public BeanLanguage create(ExpressionEvaluationData data) throws DashboardException {
		BeanLanguage elt = new BeanLanguage();
		helper.updateDescKey(elt, false);
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());	
		return elt;
	}
	
	private ParameterResponse getSaveAsNew(BeanLanguage elt, ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, true);
		return helper.getResponse(elt, data, SessionParameterType.LANGUAGE);
	}	
	
	private ParameterResponse getSave(BeanLanguage elt, ExpressionEvaluationData data) throws DashboardException {
        save(elt, data, false);
        return helper.getResponse(elt, data, SessionParameterType.LANGUAGE);        
	}

	public void save(BeanLanguage elt, ExpressionEvaluationData data, boolean isNew) throws DashboardException {
		save(elt, data, isNew, false);
	}

	/**
	 * The steps run in a fixed order: descriptions are checked and normalised, then the new-record
	 * or existing-record checks run, then the audit fields are set, then the final checkForSave
	 * runs, then dao.save. The properties import runs only after dao.save has returned. isImport
	 * reaches the concurrency check and nothing else.
	 */
	public void save(BeanLanguage elt, ExpressionEvaluationData data, boolean isNew, boolean isImport) throws DashboardException {
		helper.checkDescriptionMap(elt.getDescriptionMap(), data.getLocale());
		helper.updateDescriptionMap(elt, data.getLocale());
		if(isNew) {
			helper.checkForSaveAsNew(dao, data, elt);
			// A new record must carry a non-null, non-empty language code; for example, "" is
			// rejected as a missing "language" parameter.
			if(elt.getLanguage()==null||elt.getLanguage().isEmpty()) {
				throw ExceptionHelper.getInstance(data.getLocale()).createMissingParameter("language");
			}
			DbLanguageFilter filter = new DbLanguageFilter();
			filter.setLanguage(elt.getLanguage());
			// The lookup is limited to one row, which is enough to show that some stored language
			// already uses this code and so makes the new record a duplicate.
			List<Element> l=this.dao.listAll(filter,1);
			if(!l.isEmpty()) {
				throw ExceptionHelper.getInstance(data.getLocale()).createUnicityNameException(SessionParameterType.LANGUAGE, elt.getLanguage());
			}
			// Object id is reset to 0 and owner and creation date are overwritten, so saving an
			// existing bean as new keeps neither its id nor its original owner.
			elt.setObjectID(0);	
			elt.setOwner(data.getUserName());
			elt.setCreationDate(new Date());
		}
		else {
			// The stored version is loaded by name so that checkSaveConcurrency can compare it
			// with the incoming bean, together with the isImport flag.
			Bean prev = dao.getCore(elt.getName());
			helper.checkSaveConcurrency(data, elt, isImport, prev);

		}
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		helper.updateDescKey(elt, false);
		helper.checkForSave(data, elt);
		dao.save(elt);
		// Inactive languages are saved without any import.
		if (elt.isActive()) {
			Boolean overwrite = Boolean.FALSE;
			Configuration configuration = Configuration.getInstance();
			DataSourceConfiguration dsc=configuration.getDataSourceConfiguration();
			// This local variable named helper hides the inherited helper field for the rest of
			// the block.
			SQLImportHelper helper=SQLImportHelper.getInstance(dsc.getDataSource());
			// For language code "fr" the file name becomes "lang_fr.properties".
			String filename = new StringBuffer("lang_")
					.append(elt.getLanguage()).append(".properties")
					.toString();
			JallavexInfoDao jallavexInfoDao = this.daoFactory.getJallavexInfoDao();
			BeanPRPInfo info = jallavexInfoDao.getJallavexInfo();
			// The import is given the language OID held in the Jallavex info record, not the OID
			// of the language being saved.
			int fromLanguageOid = info.getLanguageOID();
			try {
				helper.importData(filename, overwrite, fromLanguageOid);
			} catch (SQLException e) {
				// An SQL failure during import is converted through getException; by this point
				// the language row has already been saved.
				throw getException(e);
			}
		}
	}

	@Override
	public void delete(String name, ExpressionEvaluationData data) throws DashboardException {

		// Looks the language up with instance type 1 and passes its user dependencies to
		// checkForDelete before deleting it.
		BeanLanguage elt = helper.get(this.dao, name, 1, BeanLanguage.class);
		helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
		dao.delete(elt);
	}
	
	private ParameterResponse get(Integer instanceType, String name, ExpressionEvaluationData data) throws DashboardException {
		BeanLanguage elt = helper.get(this.dao, name, instanceType, BeanLanguage.class);
		return helper.getResponse(elt, data, SessionParameterType.LANGUAGE);
	}
	
	private ParameterResponse getCopy(String name, ExpressionEvaluationData data) throws DashboardException{
		// A null name ends in a plain DashboardException.
		if(name != null){
			// Loads the stored definition, resets it with updateForCopy, gives it a new
			// description key, and stamps the current user as owner and modifier; the copy is
			// returned without being saved.
			BeanLanguage elt = (BeanLanguage)this.dao.getDefinition(name);
			helper.updateForCopy(elt);
			helper.updateDescKey(elt, true);
			elt.setCreationDate(new Date());
			elt.setOwner(data.getUserName());
			elt.setLastModificationDate(new Date());
			elt.setLastModifier(data.getUserName());
			return helper.getResponse(elt, data, SessionParameterType.LANGUAGE);
		}
		throw new DashboardException();
	}

	@Override
	public ParametersListResponse getResponse(ParametersListRequest value, ExpressionEvaluationData data) throws DashboardException {
		WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
		try {
		
			// Access level for language parameters in the current execution context. A level of 0
			// leads to the per-user limited-access check below.
			int accessLevel = workspaceDao
					.getAccessLevelForEC(
							data.getExecutionContextOid().intValue(),
							SessionParameterType.LANGUAGE).getAccessLevel();
			
			if (accessLevel == 0) {
				boolean limitedAccess = workspaceDao.getLimitedAccessForUser(
						data.getUserOid(), data.getExecutionContextOid(),
						SessionParameterType.LANGUAGE);
				
				if (limitedAccess == false)
					throw new com.jallavex.dashboard.interfaces.SecurityException();
				accessLevel = 1;//limited access only in read mode
			}
			// A missing bean type defaults to instance type 1.
			int instanceType = (value.getBeanType() == null) ? 1 : value.getBeanType().intValue();
			List<Element> eltList = list(value.getFilter(), instanceType, value.getSortedField(), value.getMaxSize(), data);
			return helper.list(eltList, value.getMaxSize(), false, SessionParameterType.LANGUAGE, accessLevel, data);
		} catch (Exception e) {
			// Failures in the access lookups or in listing are converted through getException.
			throw getException(e);
		}		
	}

	@Override
	public DependencyResponse getResponse(DependencyRequest value, ExpressionEvaluationData data) throws DashboardException {
		// The dependency lookup uses instance type 1, the same as delete.
		BeanLanguage elt = helper.get(this.dao, value.getName(), 1, BeanLanguage.class);
		List<DependencyGroup> dependencies = getDependencies(elt, data);
		return helper.getResponse(elt, dependencies, data, SessionParameterType.LANGUAGE);
	}
	
	@Override
	public List<Element> list(DefaultFilter defaultFilter, int instanceType, ParametersListRequest.SortedField sort, Integer maxSize, ExpressionEvaluationData data) {
		// helper.getFilter copies the generic filter fields. The active flag and the language code
		// are added only when the request filter is a LanguageFilter.
		DbLanguageFilter filter = helper.getFilter(defaultFilter, data, DbLanguageFilter.class);
		if (defaultFilter instanceof LanguageFilter) {
			LanguageFilter src = (LanguageFilter) defaultFilter;
			filter.setActive(src.getActive());
			filter.setLanguage(src.getLanguage());
		}		
		List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
		return eltList;
	}

	@Override
	public List<DependencyGroup> getDependencies(Bean elt, ExpressionEvaluationData data) throws DashboardException {
		return helper.getDependencies(getDependencyDefinitionList(elt), data);
	}
	
	/**
	 * The only dependency is on users whose language oid equals this language's object id; a bean
	 * that has not been saved contributes whatever its objectID currently holds.
	 */
	private List<DependencyDefinition> getDependencyDefinitionList(Bean elt) {
		Integer objectID = elt.getObjectID();
		List<DependencyDefinition> list = new ArrayList<DependencyDefinition>();
		DbUserFilter userFilter = new DbUserFilter();
		userFilter.setUserLanguageOid(objectID);
		list.add(new DependencyDefinition(userFilter, SessionParameterType.USER));
		
		return list;
	}
	
	
	/**
	 * Returns a new instance on every call, with no caching.
	 */
	public static LanguageHelper getInstance(DaoFactory daoFactory) {
		return new LanguageHelper(daoFactory);
	}
	
	
	public BeanLanguage getDefinition(String name) throws DashboardException{
		// Uses instance type 2, unlike the lookups in delete and in the dependency request, which
		// use 1.
		BeanLanguage bean =helper.get(this.dao, name,2,BeanLanguage.class);
		return bean;
	}
	
	
	/**
	 * Lists active languages at instance type 2, with no sort and no size limit, and converts the
	 * elements to BeanLanguage through asList.
	 */
	public List<BeanLanguage> getActiveLanguageList() {
		DbLanguageFilter languageFilter = new DbLanguageFilter();
		languageFilter.setActive(Boolean.TRUE);
		List<Element> eltList = this.dao.listAll(languageFilter, 2, null, null);
		return asList(eltList,BeanLanguage.class);
	}
	
	
}
