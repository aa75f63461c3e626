/*
 * Serves requests for folder definitions: opening, copying, creating, saving and deleting one
 * BeanFile, listing folders under an access-level check, and reporting which import tasks and
 * tasks refer to a folder. getResponse(ParameterRequest) dispatches on the action to a private
 * step that loads or prepares the bean and hands it to the inherited helper for the response.
 * Saving validates the description map and the raw directory path before the DAO write, and
 * deleting first checks the same dependency definitions that the dependency report lists. Folders
 * carry no owner entity, so no name-to-OID translation is done on load or save.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.FolderDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbFolderFilter;
import com.jallavex.dashboard.dao.filter.DbImportFilter;
import com.jallavex.dashboard.dao.filter.DbTaskFilter;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.DependencyGroup;
import com.jallavex.dashboard.value.DependencyRequest;
import com.jallavex.dashboard.value.DependencyResponse;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanFile;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Helper class for a "folder".
 * 
 */
public final class FolderHelper extends ParameterHelper implements Dependency {

	/**
	 * Folder DAO, fetched once in the constructor and used by every read and write here.
	 */
	private final FolderDao dao;

	FolderHelper(DaoFactory daoFactory) {
		super(daoFactory);
		dao = this.daoFactory.getFolderDao();
	}

	@Override
	public ParameterResponse getResponse(ParameterRequest value,
			ExpressionEvaluationData data) throws DashboardException {
		ParameterRequest.Action action;
		Integer instanceType;
		instanceType = value.getInstanceType();
		// A missing action is treated as OPEN, and OPEN_AS_SUPER_USER shares its path.
		action = value.getAction() == null ? ParameterRequest.Action.OPEN : value.getAction();
		switch (action) {
		case OPEN:
		case OPEN_AS_SUPER_USER:
			return get(instanceType, value.getName(), data);
		case COPY:
			return getCopy(value.getName(), data);
		case DELETE:
			// No try/catch wraps this switch, so a ClassCastException from these casts or a
			// DashboardException from any step reaches the caller as thrown.
			return getDelete(value.getName(), (BeanFile) value.getElement(), data);
		case SAVE_AS_NEW:
			return getSaveAsNew((BeanFile) value.getElement(), data);
		case SAVE:
			return getSave((BeanFile) value.getElement(), data);
		case NEW:
			return getNew(data);
		default:
			// Any other action ends in a bare DashboardException.
			throw new DashboardException();
		}

	}

	@Override
	public void delete(String name, ExpressionEvaluationData data)
			throws DashboardException {
		// Loaded with instance type 1, the value also used for the dependency report.
		BeanFile elt = helper
				.get(dao, name, 1,
						BeanFile.class);
		// The dependency check runs before dao.delete, so a failed check leaves the folder row in
		// place; it inspects the import tasks and tasks from getDependencyDefinitionList.
		helper.checkForDelete(getDependencyDefinitionList(elt), data,
				elt);
		dao.delete(elt);
	}

	private ParameterResponse getNew(ExpressionEvaluationData data)
			throws DashboardException {
		return helper.getResponse(create(data), data, SessionParameterType.FOLDER);
	}

	/**
	 * creates a "folder" bean.
	 * 
	 * @param data
	 */
	@Override
	public BeanFile create(ExpressionEvaluationData data)
	throws DashboardException {
		BeanFile elt = new BeanFile();
		// The description key is set with false here and on save; getCopy passes true.
		helper.updateDescKey(elt, false);
		// Stamps come from two separate new Date() calls and may differ by milliseconds; the
		// session user becomes both owner and last modifier.
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		return elt;
	}

	private ParameterResponse get(Integer instanceType, String name,
			ExpressionEvaluationData data) throws DashboardException {
		BeanFile elt = helper.get(dao, name,
				instanceType, BeanFile.class);
		return helper.getResponse(elt, data, SessionParameterType.FOLDER);
	}

	private ParameterResponse getSaveAsNew(BeanFile elt,
			ExpressionEvaluationData data) throws DashboardException {
		// Save as new and save differ only in the isNew flag given to the save checks.
		save(elt, data, true);
		return helper.getResponse(elt, data, SessionParameterType.FOLDER);
	}

	private ParameterResponse getSave(BeanFile elt,
			ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, false);
		return helper.getResponse(elt, data, SessionParameterType.FOLDER);
	}

	/**
	 * saves a "folder" bean.
	 * 
	 * @param elt
	 * @param data
	 * @param isNew
	 * @throws DashboardException
	 */
	public void save(BeanFile elt,
			ExpressionEvaluationData data, boolean isNew)
					throws DashboardException {
		save(elt, data, isNew, false);
	}

	/**
	 * saves a "folder" bean.
	 * 
	 * @param elt
	 * @param data
	 * @param isNew
	 * @param isImport
	 * @throws DashboardException
	 */
	public void save(BeanFile elt,
			ExpressionEvaluationData data, boolean isNew, boolean isImport)
					throws DashboardException {
		helper.checkDescriptionMap(elt.getDescriptionMap(),
				data.getLocale());
		// The raw directory path is checked along with the description map before the first save
		// check and before any field is set here.
		helper.checkPathIsSafe(data.getLocale(),
				elt.getRawDirectory());
		helper.checkForSave(dao, data, elt, isNew, isImport);
		helper.updateDescKey(elt, false);
		helper.updateDescriptionMap(elt, data.getLocale());
		// Modification stamps are set only after these checks pass; the final check then runs
		// before the write.
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		helper.checkForSave(data, elt);
		dao.save(elt);
	}

	private ParameterResponse getCopy(String name,
			ExpressionEvaluationData data) throws DashboardException {
		if (name != null) {
			// Reads through dao.getDefinition with no instance type; a null name ends in a bare
			// DashboardException, and the copy takes the session user as owner and fresh stamps.
			BeanFile elt = (BeanFile) dao.getDefinition(name);
			helper.updateForCopy(elt);
			helper.updateDescKey(elt, true);
			elt.setCreationDate(new Date());
			elt.setOwner(data.getUserName());
			elt.setLastModificationDate(new Date());
			elt.setLastModifier(data.getUserName());
			return helper.getResponse(elt, data,
					SessionParameterType.FOLDER);
		} else {
			throw new DashboardException();
		}
	}

	@Override
	public ParametersListResponse getResponse(ParametersListRequest value,
			ExpressionEvaluationData data) throws DashboardException {
		WorkspaceDao workspaceDao;

		workspaceDao = this.daoFactory.getWorkspaceDao();
		try {
			// Level 0 from the execution context falls back to the per-user limited-access check:
			// refused means SecurityException, granted means listing at level 1. The catch passes
			// every failure, including that SecurityException, to getException.
			int accessLevel = workspaceDao.getAccessLevelForEC(
					data.getExecutionContextOid().intValue(),
					SessionParameterType.FOLDER).getAccessLevel();
			if (accessLevel == 0) {
				boolean limitedAccess = workspaceDao.getLimitedAccessForUser(
						data.getUserOid(), data.getExecutionContextOid(),
						SessionParameterType.FOLDER);
				if (!limitedAccess) {
					throw new com.jallavex.dashboard.interfaces.SecurityException();
				}
				accessLevel = 1;
			}
			// A missing bean type defaults to 1.
			int instanceType = (value.getBeanType() == null ? 1
					: value.getBeanType().intValue());
			List<Element> eltList = list(value.getFilter(), instanceType,
					value.getSortedField(), value.getMaxSize(), data);
			// maxSize limits both the DAO query and the helper's list.
			return helper.list(eltList, value.getMaxSize(), false,
					SessionParameterType.FOLDER, accessLevel, data);
		} catch (Exception e) {
			throw getException(e);
		}
	}

	@Override
	public DependencyResponse getResponse(DependencyRequest value,
			ExpressionEvaluationData data) throws DashboardException {
		BeanFile elt = helper.get(dao, value
				.getName(),
				1, BeanFile.class);
		List<DependencyGroup> dependencies = getDependencies(elt, data);
		return helper.getResponse(elt, dependencies, data,
				SessionParameterType.FOLDER);
	}

	@Override
	public List<Element> list(DefaultFilter defaultFilter,
			int instanceType, ParametersListRequest.SortedField sort, Integer maxSize,
			ExpressionEvaluationData data) {
		DbFolderFilter filter = helper.getFilter(defaultFilter, data,
				DbFolderFilter.class);
		// The DAO result is returned as is, with no per-element post-processing.
		List<Element> eltList = dao.listAll(filter,
				instanceType, sort, maxSize);
		return eltList;
	}

	@Override
	public List<DependencyGroup> getDependencies(Bean elt,
			ExpressionEvaluationData data) throws DashboardException {
		return helper
				.getDependencies(getDependencyDefinitionList(elt), data);
	}

	private List<DependencyDefinition> getDependencyDefinitionList(Bean elt) {
		// Two definitions: import tasks and tasks whose folder OID equals this bean's object ID;
		// the blocks only scope the filters. Both the delete check and the dependency report use
		// this list.
		Integer objectID = elt.getObjectID();
		List<DependencyDefinition> list = new ArrayList<DependencyDefinition>() ;
		{
			DbImportFilter importFilter = new DbImportFilter();
			importFilter.setFolderOid(objectID);
			list.add(new DependencyDefinition(importFilter,
					SessionParameterType.IMPORT_TASK));
		}
		{
			DbTaskFilter taskFilter = new DbTaskFilter();
			taskFilter.setFolderOid(objectID);
			list.add(new DependencyDefinition(taskFilter,
					SessionParameterType.TASK));
		}
		return list;		
	}

	/**
	 * gets an instance of {@link FolderHelper}.
	 * 
	 * @param daoFactory
	 * @return an instance of {@link FolderHelper}.
	 */
	public static FolderHelper getInstance(DaoFactory daoFactory) {
		// Each call builds a new helper rather than reusing one.
		return new FolderHelper(daoFactory);
	}
	
	/**
	 * Gets a "folder" bean.
	 * 
	 * @param name
	 * @return a "folder" bean.
	 * @throws DashboardException
	 */
	public BeanFile getDefinition(String name)
			throws DashboardException {
		// Uses instance type 2, where delete and dependency lookups use 1, and returns the bean as
		// loaded.
		BeanFile bean = helper.get(dao, name,
				2, BeanFile.class);
		return bean;
	}

}
