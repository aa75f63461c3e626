/*
 * Serves requests for field group definitions: opening, copying, creating, saving and deleting a
 * single BeanFieldGroup, listing them under an access-level check, and reporting which queries and
 * reports depend on one. Single-bean requests enter through getResponse(ParameterRequest), which
 * picks a private step by action; each step loads or prepares the bean and hands it to the
 * inherited helper to build the response. The owner entity is stored by OID but exchanged by name:
 * updateNames fills in the name after loads for opening, listing and getDefinition, and updateOids
 * turns the name back into an OID before each save. The dependency definitions built here drive
 * both the dependency report and the check that runs before a delete.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.FieldGroupDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbFieldGroupFilter;
import com.jallavex.dashboard.dao.filter.DbQueryFilter;
import com.jallavex.dashboard.dao.filter.DbReportFilter;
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
import com.jallavex.dashboard.value.data.BeanFieldGroup;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Helper class for a "field group".
 */
public final class FieldGroupHelper extends ParameterHelper implements
		Dependency {

	/**
	 * Passed to the owner-entity check that both delete and save run.
	 */
	private final EntityHelper entityHelper;
	private final FieldGroupDao dao;

	FieldGroupHelper(DaoFactory daoFactory) {
		super(daoFactory);
		entityHelper = new EntityHelper(daoFactory);
		dao = this.daoFactory.getFieldGroupDao();
	}

	@Override
	public ParameterResponse getResponse(ParameterRequest value,
			ExpressionEvaluationData data) throws DashboardException {
		try {
			ParameterRequest.Action action;
			Integer instanceType;
			instanceType = value.getInstanceType();
			// A request with no action is handled as OPEN, and OPEN_AS_SUPER_USER takes the same
			// path as OPEN here.
			action = value.getAction() == null ? ParameterRequest.Action.OPEN : value.getAction();
			switch (action) {
			case OPEN:
			case OPEN_AS_SUPER_USER:
				return get(instanceType, value.getName(), data);
			case COPY:
				return getCopy(value.getName(), data);
			case DELETE:
				// The element casts throw ClassCastException for a bean of another type; the catch
				// below passes that, like every other failure, to getException.
				return getDelete(value.getName(), (BeanFieldGroup) value.getElement(), data);
			case SAVE_AS_NEW:
				return getSaveAsNew((BeanFieldGroup) value.getElement(), data);
			case SAVE:
				return getSave((BeanFieldGroup) value.getElement(), data);
			case NEW:
				return getNew(data);
			default:
				// An action with no case here ends in a bare DashboardException, which the catch
				// also routes through getException.
				throw new DashboardException();
			}
		} catch (Exception e) {
			throw getException(e);
		}
	}

	@Override
	public void delete(String name, ExpressionEvaluationData data)
			throws DashboardException {
		// Loads with instance type 1, the same value the dependency response uses.
		BeanFieldGroup elt = helper.get(dao, name, 1,
				BeanFieldGroup.class);
		// Both checks run before dao.delete, so a failed owner-entity or dependency check leaves
		// the row in place; the dependency check inspects the query and report definitions from
		// getDependencyDefinitionList.
		helper.checkOwnerEntity(entityHelper, data, elt);
		helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
		dao.delete(elt);
	}

	private ParameterResponse getNew(ExpressionEvaluationData data)
			throws DashboardException {
		return helper.getResponse(create(data), data, SessionParameterType.FIELD_GROUP);
	}

	/**
	 * creates a "field group" bean.
	 * 
	 * @param data
	 */
	@Override
	public BeanFieldGroup create(ExpressionEvaluationData data)
	throws DashboardException {
		BeanFieldGroup elt = new BeanFieldGroup();
		// The description key is set with false here and on save, while getCopy passes true.
		helper.updateDescKey(elt, false);
		//Owner Entity
		elt.setOwnerEntOID(data.getEntityOid());
		elt.setOwnerEntityName(data.getEntityName());
		// Creation and modification stamps come from two separate new Date() calls, so they can
		// differ by a few milliseconds; the session user becomes both owner and last modifier.
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		return elt;
	}

	private ParameterResponse get(Integer instanceType, String name,
			ExpressionEvaluationData data) throws DashboardException {
		BeanFieldGroup elt = helper.get(dao, name,
				instanceType, BeanFieldGroup.class);
		// Fills in the owner entity name from the stored OID before the bean is returned.
		updateNames(elt);
		return helper.getResponse(elt, data, SessionParameterType.FIELD_GROUP);
	}

	private ParameterResponse getSaveAsNew(BeanFieldGroup elt,
			ExpressionEvaluationData data) throws DashboardException {
		// Save as new and save differ only in the isNew flag passed to the checks in save.
		save(elt, data, true);
		return helper.getResponse(elt, data, SessionParameterType.FIELD_GROUP);
	}

	private ParameterResponse getSave(BeanFieldGroup elt,
			ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, false);
		return helper.getResponse(elt, data, SessionParameterType.FIELD_GROUP);
	}

	/**
	 * save a "field group" beans.
	 *
	 * @param elt
	 * @param data
	 * @param isNew
	 * @throws DashboardException
	 */
	public void save(BeanFieldGroup elt,
			ExpressionEvaluationData data, boolean isNew)
					throws DashboardException {
		save(elt, data, isNew, false);
	}

	/**
	 * save a "field group" beans.
	 *
	 * @param elt
	 * @param data
	 * @param isNew
	 * @param isImport
	 * @throws DashboardException
	 */
	public void save(BeanFieldGroup elt,
			ExpressionEvaluationData data, boolean isNew, boolean isImport)
					throws DashboardException {
		// The description map is validated and the first save check runs before any field is
		// changed here, so a rejected save returns before the bean is touched by this method.
		helper.checkDescriptionMap(elt.getDescriptionMap(),
				data.getLocale());
		helper.checkForSave(dao, data, elt, isNew, isImport);
		// The owner entity name wins over any OID the client sent: it is resolved to an OID here,
		// before the owner-entity check below runs.
		updateOids(elt);
		helper.updateDescKey(elt, false);
		helper.updateDescriptionMap(elt, data.getLocale());
		// Modification stamps are set only after the checks above pass, and before the final
		// checks and the write.
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		//Owning Entity
		helper.checkOwnerEntity(entityHelper, data, elt);
		helper.checkForSave(data, elt);
		dao.save(elt);
	}

	private void updateNames(BeanFieldGroup bean)
	throws DashboardException {
		// Looks up the entity name for the stored OID; updateOids does the reverse before saving,
		// so name and OID stay paired.
		bean.setOwnerEntityName(getName(
				SessionParameterType.ENTITY,
				bean.getOwnerEntOID()));
	}

	private void updateOids(BeanFieldGroup bean)
	throws DashboardException {
		bean.setOwnerEntOID(getOid(
				SessionParameterType.ENTITY,
				bean.getOwnerEntityName()));
	}

	private ParameterResponse getCopy(String name,
			ExpressionEvaluationData data) throws DashboardException {
		if (name != null) {
			// Reads through dao.getDefinition with no instance type and skips updateNames, because
			// the owner entity is replaced with the session's entity just below; a null name ends
			// in a bare DashboardException.
			BeanFieldGroup elt = (BeanFieldGroup) dao.getDefinition(name);
			helper.updateForCopy(elt);
			helper.updateDescKey(elt, true);
			//Owner Entity
			elt.setOwnerEntOID(data.getEntityOid());
			elt.setOwnerEntityName(data.getEntityName());
			elt.setCreationDate(new Date());
			elt.setOwner(data.getUserName());
			elt.setLastModificationDate(new Date());
			elt.setLastModifier(data.getUserName());
			return helper.getResponse(elt, data,
					SessionParameterType.FIELD_GROUP);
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
			// Access level comes from the execution context; level 0 falls back to a per-user
			// limited-access check, which either denies with SecurityException or lifts the level
			// to 1. For example, a context at level 0 with limited access granted lists at level
			// 1.
			int accessLevel = workspaceDao.getAccessLevelForEC(
					data.getExecutionContextOid().intValue(),
					SessionParameterType.FIELD_GROUP).getAccessLevel();
			if (accessLevel == 0) {
				boolean limitedAccess = workspaceDao.getLimitedAccessForUser(
						data.getUserOid(), data.getExecutionContextOid(),
						SessionParameterType.FIELD_GROUP);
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
			// maxSize goes both to the DAO query and to helper.list.
			return helper.list(eltList, value.getMaxSize(), false,
					SessionParameterType.FIELD_GROUP, accessLevel, data);
		} catch (Exception e) {
			throw getException(e);
		}
	}

	@Override
	public DependencyResponse getResponse(DependencyRequest value,
			ExpressionEvaluationData data) throws DashboardException {
		// Loaded with instance type 1, as in delete, so the report is built from the same
		// definitions the delete check inspects.
		BeanFieldGroup elt = helper.get(dao, value
				.getName(),
				1, BeanFieldGroup.class);
		List<DependencyGroup> dependencies = getDependencies(elt, data);
		return helper.getResponse(elt, dependencies, data,
				SessionParameterType.FIELD_GROUP);
	}
	
	@Override
	public List<Element> list(DefaultFilter defaultFilter, int instanceType,
			ParametersListRequest.SortedField sort, Integer maxSize, ExpressionEvaluationData data) throws DashboardException {
		DbFieldGroupFilter filter = helper.getFilter(defaultFilter, data,
				DbFieldGroupFilter.class);
		List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);

		// Each listed element is cast to BeanFieldGroup, so the DAO must return only that type,
		// and gets its owner entity name from its OID.
		for (Element elt : eltList) {
			updateNames((BeanFieldGroup) elt);
		}
		return eltList;
	}

	@Override
	public List<DependencyGroup> getDependencies(Bean elt,
			ExpressionEvaluationData data) throws DashboardException {
		return helper
				.getDependencies(getDependencyDefinitionList(elt), data);
	}

	private List<DependencyDefinition> getDependencyDefinitionList(Bean elt) {
		// Builds two definitions, queries and reports whose field group OID equals this bean's
		// object ID; the blocks only scope the filters. Adding a kind here widens both the
		// dependency report and the delete check.
		Integer objectID = elt.getObjectID();
		List<DependencyDefinition> list = new ArrayList<DependencyDefinition>();
		{
			DbQueryFilter queryFilter = new DbQueryFilter();
			queryFilter.setFieldGroupOid(objectID);
			list.add(new DependencyDefinition(queryFilter,
					SessionParameterType.QUERY));
		}
		{
			DbReportFilter reportFilter = new DbReportFilter();
			reportFilter.setFieldGroupOid(objectID);
			list.add(new DependencyDefinition(reportFilter,
					SessionParameterType.REPORT));
		}
		return list;
	}

	/**
	 * gets an instance of {@link FieldGroupHelper}.
	 * 
	 * @param daoFactory
	 * @return an instance of {@link FieldGroupHelper}.
	 */
	public static FieldGroupHelper getInstance(DaoFactory daoFactory) {
		// Each call builds a new helper and asks the factory for its DAO again.
		return new FieldGroupHelper(daoFactory);
	}

	/**
	 * Gets a "field group" bean.
	 *
	 * @param name
	 * @return an "field group" bean.
	 * @throws DashboardException
	 */
	public BeanFieldGroup getDefinition(String name)
			throws DashboardException {
		// Uses instance type 2, where delete and dependency lookups use 1, then fills in the owner
		// entity name.
		BeanFieldGroup bean = helper.get(dao, name,
				2, BeanFieldGroup.class);
		updateNames(bean);
		return bean;
	}

}
