/*
 * Handles requests on control groups, using the same action dispatch as the colour-list helper but
 * with no owner entity and no generated names. A plain SAVE first compares the stored element's
 * last modifier and modification time with those sent back, and rejects the save if another change
 * came in between. SAVE_AS_NEW skips that comparison and resets the element's identity and
 * ownership. List requests are gated by workspace access, and dependency lookups report only the
 * workspaces that use the group.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.ControlGroupDao;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbWorkspaceFilter;
import com.jallavex.dashboard.helper.ExceptionHelper;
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
import com.jallavex.dashboard.value.data.BeanControlGroup;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public final class ControlGroupHelper extends ParameterHelper implements Dependency {

	private final ControlGroupDao dao;
	
	ControlGroupHelper(DaoFactory daoFactory){
		super(daoFactory);
		this.dao=daoFactory.getControlGroupDao();
	}

	public final static ControlGroupHelper getInstance(DaoFactory daoFactory){
		return new ControlGroupHelper(daoFactory);
	}

	@Override
	public ParameterResponse getResponse(ParameterRequest value, ExpressionEvaluationData data) throws DashboardException {
		Integer instanceType=value.getInstanceType();
		// A missing action means OPEN, and unknown actions raise a plain DashboardException. Every
		// element action casts to BeanControlGroup.
		ParameterRequest.Action action=(value.getAction()==null) ? ParameterRequest.Action.OPEN : value.getAction();
		switch (action) {
			case OPEN:
			case OPEN_AS_SUPER_USER:
				return get(instanceType,value.getName(), data);
			case COPY:
				return getCopy(value.getName(), data);
			case DELETE:
				return getDelete(value.getName(),(BeanControlGroup) value.getElement(), data);
			case SAVE_AS_NEW:
				return getSaveAsNew((BeanControlGroup) value.getElement(), data);
			case SAVE:
				return getSave((BeanControlGroup) value.getElement(), data);
			case NEW:
				return getNew(data);
			default:
				throw new DashboardException();
		}
	}
	
	@Override
	public void delete(final String name, final ExpressionEvaluationData data) throws DashboardException {
		// There is no owner-entity check here, unlike colour lists. Only the workspace dependency
		// check must return before the row is deleted.
		final BeanControlGroup elt = helper.get(dao,name, 1, BeanControlGroup.class);
		helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
		dao.delete(elt);
	}	
				
	private ParameterResponse getNew(ExpressionEvaluationData data) throws DashboardException {
		return helper.getResponse(create(data), data, SessionParameterType.CONTROL_GROUP);
	}

	@Override
	public BeanControlGroup create(ExpressionEvaluationData data) throws DashboardException{
		
		final BeanControlGroup elt = new BeanControlGroup();
		
		helper.updateDescKey(elt, true);
		// New groups are stamped with the caller as owner and last modifier, with both dates set
		// to now.
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		
		return elt;
	}
	
	private ParameterResponse get(Integer instanceType, String name, ExpressionEvaluationData data) throws DashboardException {
		BeanControlGroup elt=helper.get(dao,name,instanceType,BeanControlGroup.class);
		return helper.getResponse(elt, data, SessionParameterType.CONTROL_GROUP);
	}

	private ParameterResponse getSave(BeanControlGroup elt, ExpressionEvaluationData data) throws DashboardException {
			// The stored core is read by name, and its audit fields are compared with the incoming
			// bean. For example, a stored modifier a at time 1000 and an incoming a at 1000
			// passes. An incoming b, or a at 2000, is rejected. A stored modifier of null skips
			// the check.
			BeanControlGroup prev = (BeanControlGroup) dao.getCore(elt.getName());
			// Refuse the save if the stored element was modified meanwhile
			if (prev.getLastModifier() != null && (!prev.getLastModifier().equals(elt.getLastModifier())
					|| (prev.getLastModificationDate() != null && elt.getLastModificationDate() != null
						&& prev.getLastModificationDate().getTime() != elt.getLastModificationDate().getTime()))) {
				elt.setLastModifier(prev.getLastModifier());
				// Counts the whole minutes since the stored change: 150000 ms gives 2, and 30000
				// ms gives 0, which is raised to 1 so the message never reports zero. Before the
				// exception is thrown, the incoming bean takes the stored modifier's name.
				long ms = (((new Date()).getTime() - prev.getLastModificationDate().getTime()) / (60 * 1000));
				if (ms < 1) ms = 1;
				throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("concurrentSave", new Object[] {
						prev.getLastModifier(), ms }, null);
			}
			save(elt,data, false);
		return helper.getResponse(elt, data, SessionParameterType.CONTROL_GROUP);
	}

	private ParameterResponse getSaveAsNew( BeanControlGroup elt, ExpressionEvaluationData data) throws DashboardException {
		save(elt,data, true);
		return  helper.getResponse(elt, data, SessionParameterType.CONTROL_GROUP);
	}

	public void save(final BeanControlGroup  elt, ExpressionEvaluationData data, final boolean isNew) throws DashboardException{
		helper.checkDescriptionMap(elt.getDescriptionMap(),data.getLocale());
		// Saving as new runs checkForSaveAsNew first, then clears objectID to 0 and takes over
		// owner and creation date. The bean is therefore stored as a separate row owned by the
		// caller.
		if (isNew) {
			helper.checkForSaveAsNew(dao,data, elt);
			elt.setObjectID(0); 
			elt.setOwner(data.getUserName());
			elt.setCreationDate(new Date());
		 }
		// The general check runs before the modification stamps and description key are updated,
		// so it sees the incoming values.
		helper.checkForSave(data, elt);
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		helper.updateDescKey(elt, false);
		helper.updateDescriptionMap(elt,data.getLocale());
		dao.save(elt);
	}
	
	private ParameterResponse getCopy(String name, ExpressionEvaluationData data) throws DashboardException {
		if (name!=null) {
			// The copy is re-stamped with the caller as owner and modifier. Unlike colour lists,
			// updateForCopy takes no auto-name flag and no owner entity is set.
			BeanControlGroup elt=(BeanControlGroup) dao.getDefinition(name);
			helper.updateForCopy(elt);
			helper.updateDescKey(elt, true);
			elt.setCreationDate(new Date());
			elt.setOwner(data.getUserName());
			elt.setLastModificationDate(new Date());
			elt.setLastModifier(data.getUserName());
			return helper.getResponse(elt, data, SessionParameterType.CONTROL_GROUP);
		} else {
			throw new DashboardException();
		}
	}

	@Override
	public ParametersListResponse getResponse(ParametersListRequest value, ExpressionEvaluationData data) throws DashboardException {
		WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
		// Every failure in this block, including the SecurityException for no access, passes
		// through getException before leaving the method. The colour-list helper instead lets
		// these propagate unchanged.
		try {
			int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid(),SessionParameterType.CONTROL_GROUP).getAccessLevel();
			// No workspace access: fall back to read-only if the user has limited access
			if (accessLevel == 0) {
				boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(), data.getExecutionContextOid(),
					SessionParameterType.CONTROL_GROUP);
				if (!limitedAccess) {
					throw new com.jallavex.dashboard.interfaces.SecurityException();
				}
				accessLevel = 1;
			}
			// A missing bean type defaults to instance type 1, matching delete and the dependency
			// lookup.
			int instanceType = value.getBeanType()==null ? 1 : value.getBeanType();
			final List<Element> eltList=list(value.getFilter(), instanceType, value.getSortedField(), value.getMaxSize(),data);
			return helper.list(eltList,value.getMaxSize(),false,SessionParameterType.CONTROL_GROUP, accessLevel, data); 
		} catch (Exception e) {
			throw getException(e);
		}
	}

	
	@Override
	public DependencyResponse getResponse(DependencyRequest value, ExpressionEvaluationData data) throws DashboardException {
		BeanControlGroup elt = helper.get(daoFactory.getControlGroupDao(), value.getName(), 1, BeanControlGroup.class);
		List<DependencyGroup> dependencies = getDependencies(elt,data);
		return helper.getResponse(elt, dependencies, data, SessionParameterType.CONTROL_GROUP);
	}
	
	@Override
	public List<Element> list(DefaultFilter defaultFilter, int instanceType, ParametersListRequest.SortedField sortField, Integer maxSize, ExpressionEvaluationData data) {
		DbDefaultFilter filter=helper.getFilter(defaultFilter, data, DbDefaultFilter.class);
		// Listed control groups are returned exactly as the DAO gives them, because there are no
		// name fields to fill.
		return dao.listAll(filter, instanceType, sortField, maxSize);
	}
	
	@Override
	public List<DependencyGroup> getDependencies(final Bean elt, ExpressionEvaluationData data) throws DashboardException {
		return helper.getDependencies(getDependencyDefinitionList(elt), data);
	}

	private List<DependencyDefinition> getDependencyDefinitionList(Bean elt) {
		Integer objectID = elt.getObjectID();
		final DbWorkspaceFilter workspaceFilter=new DbWorkspaceFilter();
		workspaceFilter.setControlGroupOid(objectID);
		// Only workspaces that reference this group's objectID count as dependents. Arrays.asList
		// returns a fixed-size list, so callers cannot add entries to it.
		return Arrays.asList(new DependencyDefinition(workspaceFilter, SessionParameterType.WORKSPACE));
	}

	public BeanControlGroup getDefinition(String name) throws DashboardException {
		BeanControlGroup elt = getDefinition(SessionParameterType.CONTROL_GROUP, name, BeanControlGroup.class);
		return elt;
	}
}
