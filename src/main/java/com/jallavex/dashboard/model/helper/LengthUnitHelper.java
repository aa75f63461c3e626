/*
 * Handles requests for length-unit parameters. The action switch sends open, copy, delete, save,
 * save-as-new and new to the length-unit DAO. List requests are allowed only when the access level
 * for the execution context permits them. Every response is built by the inherited helper under
 * LENGTH_UNIT. Saving relies on the shared checkForSave overload, which receives the DAO and the
 * isNew and isImport flags, rather than on lookups in this class. The class does no work after
 * saving and reports no dependencies.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.LengthUnitDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbLengthUnitFilter;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.data.BeanLengthUnit;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.Date;
import java.util.List;

public final class LengthUnitHelper extends ParameterHelper {
	
	/**
	 * Length-unit DAO, read once from the factory in the constructor.
	 */
	private final LengthUnitDao dao;
	
	/**
	 * Package-private; the super call sets daoFactory before the DAO is read from it.
	 */
	LengthUnitHelper(DaoFactory daoFactory) {
		super(daoFactory);
		this.dao = this.daoFactory.getLengthUnitDao();
	}

	@Override
	public ParameterResponse getResponse(ParameterRequest value, ExpressionEvaluationData data) throws DashboardException {
		// The instance type is read before dispatch, but only the OPEN cases use it.
		Integer instanceType = value.getInstanceType();		
		// A request without an action is treated as OPEN. The DELETE and save branches cast the
		// element to BeanLengthUnit.
		ParameterRequest.Action action = (value.getAction() == null) ? ParameterRequest.Action.OPEN : value.getAction();
		switch(action) {
			case OPEN:
			case OPEN_AS_SUPER_USER:
				return get(instanceType, value.getName(), data);
			case COPY:
				return getCopy(value.getName(), data);
			case DELETE:
				return getDelete(value.getName(), (BeanLengthUnit) value.getElement(), data); 
			case SAVE_AS_NEW:
				return getSaveAsNew((BeanLengthUnit) value.getElement(), data);
			case SAVE:
				return getSave((BeanLengthUnit) value.getElement(), data);
			case NEW:
				return getNew(data);
		}
		throw new DashboardException();
	}
	
	@Override
	public void delete(String name, ExpressionEvaluationData data) throws DashboardException {
		// Looks the unit up with instance type 1, then calls checkForDelete without any dependency
		// list before deleting.
		BeanLengthUnit elt = helper.get(this.dao, name, 1, BeanLengthUnit.class);
		helper.checkForDelete(data, elt);
		dao.delete(elt);		
	}

	private ParameterResponse getNew(ExpressionEvaluationData data) throws DashboardException {
		return helper.getResponse(create(data), data, SessionParameterType.LENGTH_UNIT);
	}
	
	@Override
	public BeanLengthUnit create(ExpressionEvaluationData data) throws DashboardException {	
		BeanLengthUnit elt = new BeanLengthUnit();
		helper.updateDescKey(elt, false);
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());	
		return elt;
	}
	
	private ParameterResponse get(Integer instanceType, String name, ExpressionEvaluationData data) throws DashboardException {
		BeanLengthUnit elt = helper.get(this.dao, name, instanceType, BeanLengthUnit.class);
		return helper.getResponse(elt, data, SessionParameterType.LENGTH_UNIT);
	}
	
	private ParameterResponse getSaveAsNew(BeanLengthUnit elt, ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, true);
		return helper.getResponse(elt, data, SessionParameterType.LENGTH_UNIT);
	}	
	
	private ParameterResponse getSave(BeanLengthUnit elt, ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, false);
		return helper.getResponse(elt, data, SessionParameterType.LENGTH_UNIT);
	}
	
	public void save(BeanLengthUnit elt, ExpressionEvaluationData data, boolean isNew) throws DashboardException {
		save(elt, data, isNew, false);
	}
	
	/**
	 * The first checkForSave receives the DAO and both flags, so the new-versus-existing rules run
	 * before the description key and map are updated. The audit fields and a second checkForSave
	 * follow, and dao.save comes last.
	 */
	public void save(BeanLengthUnit elt, ExpressionEvaluationData data, boolean isNew, boolean isImport) throws DashboardException {
			
		helper.checkForSave(dao, data, elt, isNew, isImport);		
		helper.updateDescKey(elt, false);
		helper.updateDescriptionMap(elt, data.getLocale());				
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());				
		helper.checkForSave(data, elt);
		dao.save(elt);
	}
	
	
	private ParameterResponse getCopy(String name, ExpressionEvaluationData data) throws DashboardException{
		// Copying loads the stored definition, resets it, gives it a new description key and
		// restamps the current user; it is returned unsaved. A null name ends in a plain
		// DashboardException.
		if(name != null){
			BeanLengthUnit elt = (BeanLengthUnit)this.dao.getDefinition(name);
			helper.updateForCopy(elt);
			helper.updateDescKey(elt, true);
			elt.setCreationDate(new Date());
			elt.setOwner(data.getUserName());
			elt.setLastModificationDate(new Date());
			elt.setLastModifier(data.getUserName());
			return helper.getResponse(elt, data, SessionParameterType.LENGTH_UNIT);
		}
		throw new DashboardException();
	}

	@Override
	public ParametersListResponse getResponse(ParametersListRequest value, ExpressionEvaluationData data) throws DashboardException {
		WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
		try {
			// An access level of 0 falls back to the per-user limited-access check, which either
			// raises a SecurityException or allows read-only access as level 1.
			int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid().intValue(), SessionParameterType.LENGTH_UNIT).getAccessLevel();
			if (accessLevel == 0) {
				boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(), data.getExecutionContextOid(), SessionParameterType.LENGTH_UNIT);
				if (limitedAccess == false) {
					throw new com.jallavex.dashboard.interfaces.SecurityException();
				}
				accessLevel = 1;//limited access only in read mode
			}
			// A missing bean type defaults to instance type 1. Any failure in this block is
			// converted through getException.
			int instanceType = (value.getBeanType() == null) ? 1 : value.getBeanType().intValue();
			List<Element> eltList = list(value.getFilter(), instanceType, value.getSortedField(), value.getMaxSize(), data);
			return helper.list(eltList, value.getMaxSize(), false, SessionParameterType.LENGTH_UNIT, accessLevel, data);
		} catch (Exception e) {
			throw getException(e);
		}		
	}
	
	@Override
	public List<Element> list(DefaultFilter defaultFilter, int instanceType, ParametersListRequest.SortedField sort, Integer maxSize, ExpressionEvaluationData data) {
		// Only the generic filter fields from helper.getFilter apply; no length-unit-specific
		// fields are copied.
		DbLengthUnitFilter filter = helper.getFilter(defaultFilter, data, DbLengthUnitFilter.class);
		List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
		return eltList;
	}
	
	/**
	 * Returns a new instance on every call.
	 */
	public static LengthUnitHelper getInstance(DaoFactory daoFactory) {
		return new LengthUnitHelper(daoFactory);
	}
	
	
	public BeanLengthUnit getDefinition(String name) throws DashboardException{
		// Uses instance type 2, unlike the open path, which passes the request's instance type
		// through.
		BeanLengthUnit bean =helper.get(this.dao, name,2,BeanLengthUnit.class);
		return bean;
	}
	

		
	
}
