/*
 * Serves single, list and dependency requests for task groups, following the same pattern as
 * StyleHelper. A single request is dispatched by action, a list request is first gated by
 * workspace access, and a dependency request lists the tasks assigned to the group. Task groups
 * carry no owner entity, generated name or name-to-oid conversion. So create, copy and save only
 * stamp audit fields and handle descriptions. Delete and dependency responses are both driven by
 * the one task filter built in getDependencyDefinitionList.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.TaskGroupDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbTaskFilter;
import com.jallavex.dashboard.dao.filter.DbTaskGroupFilter;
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
import com.jallavex.dashboard.value.data.BeanTaskGroup;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.data.filter.TaskGroupFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class TaskGroupHelper extends ParameterHelper implements Dependency {

	private final TaskGroupDao dao;
		
	TaskGroupHelper(DaoFactory daoFactory) {
		super(daoFactory);
		dao = daoFactory.getTaskGroupDao();
	}
	
	@Override
	public ParameterResponse getResponse(ParameterRequest value,
			ExpressionEvaluationData data) throws DashboardException {
		// Read before the switch, but only the OPEN paths use it; it may be null when the request
		// gives none.
		Integer instanceType = value.getInstanceType(); 
		// A null action falls back to OPEN, and any action outside the listed ones ends in a bare
		// DashboardException.
		ParameterRequest.Action action = value.getAction()==null?ParameterRequest.Action.OPEN:value.getAction();
		switch (action) {
			case OPEN:
			case OPEN_AS_SUPER_USER:
				return get(instanceType, value.getName(), data);
			case COPY:
				return getCopy(value.getName(), data);
			case DELETE:
				return getDelete(value.getName(), (BeanTaskGroup)value.getElement(),data);
			case SAVE_AS_NEW:
				return getSaveAsNew((BeanTaskGroup) value.getElement(),data);
			case SAVE:
				return getSave((BeanTaskGroup) value.getElement(),data);
			case NEW:
				return getNew(data);
			default:
				throw new DashboardException();
		}
	}


	public void delete(String name, ExpressionEvaluationData data)
			throws DashboardException {
		// There is no system-object oid threshold here, unlike for styles; the only gate before
		// dao.delete is the task dependency check.
		BeanTaskGroup elt = helper.get(dao, name, 1, BeanTaskGroup.class);
		helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
		dao.delete(elt);
	}
	
		
	private ParameterResponse getNew(ExpressionEvaluationData data) throws DashboardException {
		return helper.getResponse(create(data), data, SessionParameterType.TASK_GROUP);
	}
	
	@Override
	public BeanTaskGroup create(ExpressionEvaluationData data) throws DashboardException {
		// A task group gets no owner entity or generated name at creation; only the description
		// key and the creation and modification stamps are set.
		BeanTaskGroup elt = new BeanTaskGroup();

		helper.updateDescKey(elt, false);

		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		return elt;
	}
	
	
	private ParameterResponse get(Integer instanceType, String name, ExpressionEvaluationData data) throws DashboardException {
		BeanTaskGroup elt = helper.get(dao, name, instanceType, BeanTaskGroup.class);
		return helper.getResponse(elt, data, SessionParameterType.TASK_GROUP);
	}
	

	
	private ParameterResponse getSaveAsNew(BeanTaskGroup elt,ExpressionEvaluationData data)
			throws DashboardException {
		save(elt, data,true);
		return helper.getResponse(elt, data, SessionParameterType.TASK_GROUP);
	}
	
	
	private ParameterResponse getSave(BeanTaskGroup elt,ExpressionEvaluationData data)
			throws DashboardException {
		save(elt, data, false);
		return helper.getResponse(elt, data, SessionParameterType.TASK_GROUP);
	}
	
	
	
	public void save(BeanTaskGroup elt, ExpressionEvaluationData data, boolean isNew) throws DashboardException {
		save(elt, data, isNew, false);
	}
	
	public void save(BeanTaskGroup elt, ExpressionEvaluationData data, boolean isNew, boolean isImport) throws DashboardException {
		// The description map is validated against the caller's locale before the DAO-level check,
		// and no name format check is made even when isNew is set.
		helper.checkDescriptionMap(elt.getDescriptionMap(), data.getLocale());
		helper.checkForSave(dao, data, elt, isNew, isImport);
		helper.updateDescKey(elt, false);
		helper.updateDescriptionMap(elt, data.getLocale());
		// Audit fields are set before the second checkForSave so that check and dao.save see the
		// final modifier and date.
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		helper.checkForSave(data, elt);
		dao.save(elt);
	}
	
	private ParameterResponse getCopy(String name,ExpressionEvaluationData data) throws DashboardException {
		// A null name ends in a bare DashboardException; otherwise the definition is read straight
		// from dao.getDefinition and cast, not through helper.get as getDefinition below does.
		if (name != null) {
			BeanTaskGroup elt = (BeanTaskGroup)dao.getDefinition(name);
			// updateForCopy is called without a naming flag, and ownership passes to the calling
			// user; nothing in this method saves the copy.
			helper.updateForCopy(elt);
			helper.updateDescKey(elt, true);
			elt.setCreationDate(new Date());
			elt.setOwner(data.getUserName());
			elt.setLastModificationDate(new Date());
			elt.setLastModifier(data.getUserName());
			return helper.getResponse(elt, data, SessionParameterType.TASK_GROUP);
		}
		else
			throw new DashboardException();
	}

	
	@Override
	public ParametersListResponse getResponse(ParametersListRequest value, ExpressionEvaluationData data) 
			throws DashboardException { 
		WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
		try {
			int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid(), SessionParameterType.TASK_GROUP)
					.getAccessLevel();
			// Access level 0 still allows listing at level 1 when the user has limited access;
			// otherwise the SecurityException is thrown inside the try and is converted by
			// getException like any other failure.
			if (accessLevel == 0) {
				boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(), data.getExecutionContextOid(), SessionParameterType.TASK_GROUP);
				if (! limitedAccess)
					throw new com.jallavex.dashboard.interfaces.SecurityException(); 
				accessLevel = 1;
			}
			// A missing bean type defaults to instance type 1.
			int instanceType = value.getBeanType() == null?1:value.getBeanType();
			List<Element> eltList = list(value.getFilter(),instanceType, value.getSortedField(), value.getMaxSize(), data);
			
			return helper.list(eltList, value.getMaxSize(), false, SessionParameterType.TASK_GROUP, accessLevel, data);
		} catch (Exception e) {
			throw getException(e);
		}
		
	}

	@Override
	public DependencyResponse getResponse(DependencyRequest value,
			ExpressionEvaluationData data) throws DashboardException{
		// Dependencies are computed on the instance type 1 bean of the named task group.
		BeanTaskGroup elt = helper.get(dao, value.getName(), 1, BeanTaskGroup.class);
		List<DependencyGroup> dependencies = getDependencies(elt, data);
		return helper.getResponse(elt, dependencies, data, SessionParameterType.TASK_GROUP);
	}

	@Override
	public  List<Element> list(DefaultFilter defaultFilter, int instanceType,
			ParametersListRequest.SortedField sort, Integer maxSize, ExpressionEvaluationData data)
					 {
		DbTaskGroupFilter filter = helper.getFilter(defaultFilter, data, DbTaskGroupFilter.class);
		// Only a TaskGroupFilter carries the active flag; any other DefaultFilter leaves the DB
		// filter as getFilter built it.
		if (defaultFilter instanceof TaskGroupFilter) {
			TaskGroupFilter src = (TaskGroupFilter)defaultFilter;
			filter.setActive(src.getActive());
		}
		
		// Elements are returned as the DAO gives them, with no per-row name lookups as in the
		// style list.
		List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);

		return eltList;
	}

	@Override
	public List<DependencyGroup> getDependencies(Bean elt,
			ExpressionEvaluationData data) throws DashboardException {
		return helper.getDependencies(getDependencyDefinitionList(elt), data);
	}

	private List<DependencyDefinition> getDependencyDefinitionList(Bean elt) {
		Integer objectID = elt.getObjectID();
		List<DependencyDefinition> list = new ArrayList<DependencyDefinition>();
		
		DbTaskFilter taskFilter = new DbTaskFilter();
		// The task filter takes an array of group oids; here it receives a one-element array
		// holding only this group's oid.
		taskFilter.setTaskGrpOid(new Integer[]{objectID});
		list.add(new DependencyDefinition(taskFilter, SessionParameterType.TASK));
		
		return list;
	}


	/**
	 * Builds a new helper on every call, fetching the task group DAO again.
	 */
	public static TaskGroupHelper getInstance(DaoFactory daoFactory) {
		return new TaskGroupHelper(daoFactory);
	}

	public BeanTaskGroup getDefinition(String name) throws DashboardException {
		// Instance type 2 is used for the full definition, which is returned without any name
		// resolution.
		BeanTaskGroup bean = helper.get(dao, name, 2, BeanTaskGroup.class);
		return bean; 
	}
}
