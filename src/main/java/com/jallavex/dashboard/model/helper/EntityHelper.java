/*
 * Serves requests about entities, which form a tree through a parent entity reference. Single
 * actions (open, copy, new, save, save as new, refresh, delete), lists, dependency lookups and
 * reference lookups go through the entity DAO and the inherited helper, and each request is
 * checked against the caller's own entity. The parent is held both as an oid and as a name. Reads
 * fill the name from the oid, and saves resolve the oid from the name. Creating, saving and
 * refreshing a definition rebuild its custom field list from the DAO's default definition, keeping
 * values already entered.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.dao.PersFieldDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbColorListFilter;
import com.jallavex.dashboard.dao.filter.DbDashboardFilter;
import com.jallavex.dashboard.dao.filter.DbEntityFilter;
import com.jallavex.dashboard.dao.filter.DbLinkFilter;
import com.jallavex.dashboard.dao.filter.DbPersFieldFilter;
import com.jallavex.dashboard.dao.filter.DbQueryFilter;
import com.jallavex.dashboard.dao.filter.DbReportFilter;
import com.jallavex.dashboard.dao.filter.DbStyleFilter;
import com.jallavex.dashboard.dao.filter.DbTaskFilter;
import com.jallavex.dashboard.dao.filter.DbTextFilter;
import com.jallavex.dashboard.dao.filter.DbUserFilter;
import com.jallavex.dashboard.dao.filter.DbWorkspaceFilter;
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
import com.jallavex.dashboard.value.data.BeanEntity;
import com.jallavex.dashboard.value.data.BeanEntityDefinition;
import com.jallavex.dashboard.value.data.BeanPersFieldValue;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.data.filter.EntityFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Each instance holds its own DAO and security helper. Ownership checks call
 * getRelation(callerEntityOid, targetOid) and accept only some relation values, so the order of
 * arguments matters.
 */
public final class EntityHelper extends ParameterHelper implements Dependency, References  {

	//attributs
	private final EntityDao dao;
	
	/**
	 * All relation lookups go through this helper; isChild, isParent and hasRights build on
	 * getRelation.
	 */
	private final SecurityHelper securityHelper;
	
	//constructeur
	EntityHelper(final DaoFactory daoFactory) {
		super(daoFactory);
		// Set after super(daoFactory), so the inherited daoFactory field can be read here.
		dao = this.daoFactory.getEntityDao();
		securityHelper = SecurityHelper.getInstance(daoFactory);
	}
	
	/**
	 * Builds a new helper on every call; nothing is cached between calls.
	 */
	public static EntityHelper getInstance(final DaoFactory daoFactory) {
		return new EntityHelper(daoFactory);
	}


	//------------------------
	// Single parameter action
	//------------------------
	@Override
	public ParameterResponse getResponse(final ParameterRequest value, final ExpressionEvaluationData data) throws DashboardException {
		// A request with no action is handled as OPEN, and OPEN_AS_SUPER_USER takes the same path
		// with no extra handling here.
		final ParameterRequest.Action action = value.getAction() == null ? ParameterRequest.Action.OPEN : value.getAction();
		switch(action) {
		case OPEN:
		case OPEN_AS_SUPER_USER:
			return get(value.getInstanceType(), value.getName(), data);
		case COPY:
			return getCopy(value.getName(), data);
		case DELETE:
			// The element is cast without a check, so an element of the wrong bean type fails with
			// ClassCastException before any DAO call.
			return getDelete(value.getName(), (BeanEntity)value.getElement(), data);
		case SAVE_AS_NEW:
			return getSaveAsNew((BeanEntityDefinition)value.getElement(), data);
		case SAVE:
			return getSave((BeanEntityDefinition)value.getElement(), data);
		case NEW:
			return getNew(data);
		case REFRESH:
			return getRefresh((BeanEntityDefinition)value.getElement(), data);
		default:
			// Any action not listed above is rejected with a plain DashboardException.
			throw new DashboardException();
		}
	}

	private ParameterResponse getNew(final ExpressionEvaluationData data) throws DashboardException {
		// The definition returned is built in memory only; nothing is stored until a later SAVE or
		// SAVE_AS_NEW.
		return helper.getResponse(create(data), data, SessionParameterType.ENTITY);
	}
	
	@Override
	public BeanEntityDefinition create(final ExpressionEvaluationData data) throws DashboardException {
		// Starts from the DAO default, so the new bean already has the full default field list. It
		// is placed under the caller's entity, and the caller is recorded as owner and as last
		// modifier.
		final BeanEntityDefinition elt = dao.getDefault();
		helper.updateDescKey(elt, false);
		elt.setParentEntOID(data.getEntityOid());
		elt.setParentEntityName(data.getEntityName());
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		// The bean already has the default fields, so this mainly normalises the list in the same
		// way a save does.
		refresh(elt);
		return elt;
	}

	private ParameterResponse getSaveAsNew(final BeanEntityDefinition elt, final ExpressionEvaluationData data) throws DashboardException {
		// Passing true resets the oid, so the bean is stored as a new entity even if it was loaded
		// from an existing one.
		save(elt, data, true);
		return helper.getResponse(elt, data, SessionParameterType.ENTITY);
	}

	private ParameterResponse getSave(final BeanEntityDefinition elt, final ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, false);
		return helper.getResponse(elt, data, SessionParameterType.ENTITY);
	}

	/**
	 * Same as a normal save, with isImport passed as false to the concurrency check.
	 */
	public void save(final BeanEntityDefinition elt, final ExpressionEvaluationData data, final boolean isNew) throws DashboardException {
		save(elt, data, isNew, false);
	}

	public void save(final BeanEntityDefinition elt, final ExpressionEvaluationData data, final boolean isNew, final boolean isImport) throws DashboardException {
		if (isNew) {
			helper.checkForSaveAsNew(dao, data, elt);
			// An oid of 0 marks the bean as unsaved, so the owner check at the end of save tests
			// its parent entity rather than its own oid.
			elt.setObjectID(0);
			elt.setOwner(data.getUserName());
			elt.setCreationDate(new Date());
		} else {
			// The stored version is fetched by name and checked first, so the caller must already
			// have rights on the entity as it is stored, not only on the edited copy.
			final BeanEntity prev = (BeanEntity) dao.getCore(elt.getName());
			checkOwnerEntity(data, prev);
			helper.checkSaveConcurrency(data, elt, isImport, prev);
			// the current entity cannot be deactivated
			if(data.getEntityName().equals(elt.getName()) && elt.isActive() == false)
				throw new com.jallavex.dashboard.interfaces.SecurityException();
		}
		helper.updateDescKey(elt, false);
		helper.updateDescriptionMap(elt, data.getLocale());
		// Resolves the edited parent name to an oid before the final owner check. An unknown or
		// empty name gives parent oid 0.
		updateOids(elt);
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		refresh(elt);
		// Checked again after the parent may have changed, so an edit cannot move an entity out of
		// the caller's scope.
		checkOwnerEntity(data, elt);

		helper.checkForSave(data, elt);
		dao.save(elt);
		// Runs after every save, new or existing, so any change of parent is followed by this
		// call.
		dao.fixEntitiesParentList();
	}
	
	@Override
	public void delete(final String name, final ExpressionEvaluationData data) throws DashboardException {
		// Loads the entity with instance type 1, the same type used by open, list and dependency
		// lookups.
		final BeanEntity elt = helper.get(dao, name, 1, BeanEntity.class);
		checkOwnerEntity(data, elt);
		// Entities whose oid is below 100 can never be deleted through this path.
		if (elt.getObjectID() < 100) {
			throw new com.jallavex.dashboard.interfaces.SecurityException();
		}
		// The caller cannot delete the entity they are working in.
		if (data.getEntityOid().intValue() == elt.getObjectID()) {
			throw new com.jallavex.dashboard.interfaces.SecurityException();
		}
		// Uses the same dependency list as getDependencies, with display type 7, so a delete runs
		// the same dependency check that is shown to the user.
		helper.checkForDelete(getDependencyDefinitionList(elt, 7), data, elt);
		dao.delete(elt);
	}

	private ParameterResponse get(final Integer instanceType, final String name, final ExpressionEvaluationData data) throws DashboardException {
		final BeanEntity elt = helper.get(dao, name, instanceType, BeanEntity.class);
		updateNames(elt);
		return helper.getResponse(elt, data, SessionParameterType.ENTITY);
	}
	
	private void updateNames(final BeanEntity bean) throws DashboardException {
		// The name comes from the stored parent oid, so any parent name the bean held before is
		// overwritten.
		bean.setParentEntityName(getName(SessionParameterType.ENTITY, bean.getParentEntOID()));
	}

	private void updateOids(final BeanEntity bean) throws DashboardException {
		Integer parentOid = optOid(SessionParameterType.ENTITY, bean.getParentEntityName());
		// A missing parent becomes oid 0 rather than null, because the setter takes an int.
		bean.setParentEntOID(parentOid == null ? 0 : parentOid.intValue());
	}
	
	private void checkOwnerEntity(final ExpressionEvaluationData data, final BeanEntity elt) throws DashboardException {
		// Example: caller entity 5 creating a child of entity 12. The oid is still 0, so the check
		// is isChild(5, 12), and it passes only if getRelation(5, 12) is CHILD or SAME.
		if(elt.getObjectID() == 0) {
			if(isChild(data.getEntityOid(), elt.getParentEntOID()) == false)
				throw new com.jallavex.dashboard.interfaces.SecurityException();
		}
		else {
			if(isChild(data.getEntityOid(), elt.getObjectID()) == false)
				throw new com.jallavex.dashboard.interfaces.SecurityException();
		}
		
	}
	
	@SuppressWarnings("deprecation")
	private ParameterResponse getCopy(final String name, final ExpressionEvaluationData data) throws DashboardException {
		// Instance type 2 loads the full definition, custom fields included. The copy is not
		// stored; it is returned for the user to edit and later save as new.
		final BeanEntityDefinition elt = helper.get(dao, name, 2, BeanEntityDefinition.class);
		helper.updateForCopy(elt);
		helper.updateDescKey(elt, true);
		// The copy is always placed under the caller's entity, whatever the parent of the source
		// was.
		elt.setParentEntOID(data.getEntityOid());
		elt.setParentEntityName(data.getEntityName());
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		return helper.getResponse(elt, data, SessionParameterType.ENTITY);
	}

	public boolean isChild(final int entityOID, final int ownerEntityOid) {
		final EntityDao.Relation relation = getRelation(entityOID, ownerEntityOid);
		// SAME counts as CHILD, so a caller always passes the ownership check on their own entity.
		return (relation == EntityDao.Relation.CHILD || relation == EntityDao.Relation.SAME);
	}	
	
	public boolean isParent(final int entityOID, final int ownerEntityOid) {
		final EntityDao.Relation relation = getRelation(entityOID, ownerEntityOid);
		// SAME also counts here, which makes hasRights true for an entity compared with itself.
		return (relation == EntityDao.Relation.PARENT || relation == EntityDao.Relation.SAME);
	}	
	
	public EntityDao.Relation getRelation(final int entityOid1, final int entityOid2) {
		return securityHelper.getRelation(entityOid1, entityOid2);
	}	
	
	public boolean hasRights(final int entityOid1, final int entityOid2) {
		// By default only PARENT or SAME grants rights. When simplified rules are on in the DAO
		// info, CHILD is also accepted.
		boolean rights = isParent(entityOid1, entityOid2);
		final boolean useSimplifiedRules = daoFactory.getJallavexInfoDao().isSimplifiedRuleEnabled();
		if (useSimplifiedRules) {
			rights = rights || isChild(entityOid1, entityOid2);
		}
		return rights;
	}

	private ParameterResponse getRefresh(final BeanEntityDefinition bean, final ExpressionEvaluationData data) throws DashboardException {
		refresh(bean);
		return helper.getResponse(bean, data, SessionParameterType.ENTITY);
	}
	
	// rebuilds the field list from the default definition, keeping the values already set
	private void refresh(final BeanEntityDefinition bean) {
		// The bean's own list is cleared and refilled in place, so other holders of the same list
		// see the result. Example: the bean has fields A and X and the default has A and B. The
		// result is A with the bean's values, then B with default values, and X is dropped.
		final List<BeanPersFieldValue> persFieldList = bean.getBeanPersFieldValueList();
		final Map<String, BeanPersFieldValue> map = getMap(persFieldList);
		persFieldList.clear();
		// The default is fetched again on each refresh. Field order and the set of fields always
		// follow the default definition, and only values and the child-value flag are copied
		// across.
		final BeanEntityDefinition def = dao.getDefault();
		for(final BeanPersFieldValue value : def.getBeanPersFieldValueList()) {
			final BeanPersFieldValue v = map.get(value.getName());
			if(v != null) {
				value.setValues(v.getValues());
				value.setUseChildValues(v.isUseChildValues());
			}
			persFieldList.add(value);
		}
	}

	//-------------------------------
	// Elements parameter commands
	//-------------------------------
	
	@Override
	public ParametersListResponse getResponse(final ParametersListRequest value, final ExpressionEvaluationData data) throws DashboardException {
		final WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
		try {
			// An access level of 0 for the execution context normally refuses the list. Users with
			// limited access get level 1 and a restricted list instead.
			int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid(), SessionParameterType.ENTITY).getAccessLevel();
			boolean restricted = false;
			if (accessLevel == 0) {
				final boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(), data.getExecutionContextOid(), SessionParameterType.ENTITY);
				if (limitedAccess) {
					accessLevel = 1;
					restricted = true;
				} else {
					throw new com.jallavex.dashboard.interfaces.SecurityException();
				}
			}

			// A request with no bean type lists instance type 1.
			final int instanceType = value.getBeanType() == null ? 1 : value.getBeanType();
			final List<Element> eltList = list(value.getFilter(), instanceType, value.getSortedField(), value.getMaxSize(), data);
			return helper.list(eltList, value.getMaxSize(), restricted, SessionParameterType.ENTITY, accessLevel, data);
		} catch(final Exception e) {
			// Every exception, including the SecurityException raised above, is passed through
			// getException before it leaves the method.
			throw getException(e);
		}
	}

	@Override
	public DependencyResponse getResponse(final DependencyRequest value, final ExpressionEvaluationData data) throws DashboardException {
		// Loaded as instance type 1, the same type used for the delete check.
		final BeanEntity elt = helper.get(dao, value.getName(), 1, BeanEntity.class);
		final List<DependencyGroup> dependencies = getDependencies(elt, data);
		return helper.getResponse(elt, dependencies, data, SessionParameterType.ENTITY);
	}

	@Override
	public List<Element> list(DefaultFilter defaultFilter, final int instanceType, final ParametersListRequest.SortedField sort, final Integer maxSize, final ExpressionEvaluationData data)
			throws DashboardException {
		final DbEntityFilter filter = helper.getFilter(defaultFilter, data, DbEntityFilter.class);
		// Only an EntityFilter carries the active flag. Other filter types are converted without
		// it.
		if (defaultFilter instanceof EntityFilter) {
			final EntityFilter src = (EntityFilter) defaultFilter;
			filter.setActive(src.getActive());
		}
		final List<Element> list = dao.listAll(filter, instanceType, sort, maxSize);
		// Each listed element is cast to BeanEntity, so the parent name can be filled from its
		// oid.
		for(final Element elt : list) {
			updateNames((BeanEntity)elt);
		}
		return list;
	}
	
	//---------------
	// Dependency
	//---------------
	@Override
	public List<DependencyGroup> getDependencies(final Bean elt, final ExpressionEvaluationData data) throws DashboardException {
		return helper.getDependencies(getDependencyDefinitionList(elt, 7), data);
	}

	/**
	 * Builds one filter for each of the 11 element types that can belong to an entity, each
	 * limited to elements owned by this entity's oid and tagged with the given display type.
	 */
	private List<DependencyDefinition> getDependencyDefinitionList(final Bean elt, final int selectForDisplayType) {
		final Integer objectID = elt.getObjectID();
		final List<DependencyDefinition> list = new ArrayList<>();
		DbColorListFilter colorListFilter; 
		colorListFilter = new DbColorListFilter();
		colorListFilter.setOwnerEntityOid(objectID);
		colorListFilter.setSelectForDisplayType(selectForDisplayType);
		list.add(new DependencyDefinition(colorListFilter, SessionParameterType.COLOR_LIST));
		DbDashboardFilter dashboardFilter; 
		dashboardFilter = new DbDashboardFilter();
		dashboardFilter.setOwnerEntityOid(objectID);
		dashboardFilter.setSelectForDisplayType(selectForDisplayType);
		list.add(new DependencyDefinition(dashboardFilter, SessionParameterType.DASHBOARD));
		DbEntityFilter entityFilter; 
		entityFilter = new DbEntityFilter();
		entityFilter.setOwnerEntityOid(objectID);
		entityFilter.setSelectForDisplayType(selectForDisplayType);
		list.add(new DependencyDefinition(entityFilter, SessionParameterType.ENTITY));
		DbLinkFilter linkFilter; 
		linkFilter = new DbLinkFilter();
		linkFilter.setOwnerEntityOid(objectID);
		linkFilter.setSelectForDisplayType(selectForDisplayType);
		list.add(new DependencyDefinition(linkFilter, SessionParameterType.LINK));
		DbQueryFilter queryFilter; 
		queryFilter = new DbQueryFilter();
		queryFilter.setOwnerEntityOid(objectID);
		queryFilter.setSelectForDisplayType(selectForDisplayType);
		list.add(new DependencyDefinition(queryFilter, SessionParameterType.QUERY));
		DbReportFilter reportFilter; 
		reportFilter = new DbReportFilter();
		reportFilter.setOwnerEntityOid(objectID);
		reportFilter.setSelectForDisplayType(selectForDisplayType);
		list.add(new DependencyDefinition(reportFilter, SessionParameterType.REPORT));
		DbStyleFilter styleFilter; 
		styleFilter = new DbStyleFilter();
		styleFilter.setOwnerEntityOid(objectID);
		styleFilter.setSelectForDisplayType(selectForDisplayType);
		list.add(new DependencyDefinition(styleFilter, SessionParameterType.STYLE));
		DbTaskFilter taskFilter; 
		taskFilter = new DbTaskFilter();
		taskFilter.setOwnerEntityOid(objectID);
		taskFilter.setSelectForDisplayType(selectForDisplayType);
		list.add(new DependencyDefinition(taskFilter, SessionParameterType.TASK));
		DbTextFilter textFilter; 
		textFilter = new DbTextFilter();
		textFilter.setOwnerEntityOid(objectID);
		textFilter.setSelectForDisplayType(selectForDisplayType);
		list.add(new DependencyDefinition(textFilter, SessionParameterType.TEXT));
		DbUserFilter userFilter; 
		userFilter = new DbUserFilter();
		// Users are matched on their entity oid, not on an owner entity oid as the other filters
		// are.
		userFilter.setEntityOid(objectID);
		userFilter.setSelectForDisplayType(selectForDisplayType);
		list.add(new DependencyDefinition(userFilter, SessionParameterType.USER));
		DbWorkspaceFilter workspaceFilter; 
		workspaceFilter = new DbWorkspaceFilter();
		workspaceFilter.setOwnerEntityOid(objectID);
		workspaceFilter.setSelectForDisplayType(selectForDisplayType);
		list.add(new DependencyDefinition(workspaceFilter, SessionParameterType.WORKSPACE));
		return list;
	}
	
	public BeanEntityDefinition getDefinition(final String name) throws DashboardException {
		// Instance type 2 returns the full definition with custom fields, and the parent name is
		// filled from its oid.
		final BeanEntityDefinition bean = helper.get(dao, name, 2, BeanEntityDefinition.class);
		updateNames(bean);
		return bean;
	}
	
	@Override
	public List<Element> getReferences(final int objectID, final ExpressionEvaluationData data) {
		final List<Element> l = new ArrayList<>();
		final Integer oid = objectID;
		DbEntityFilter entityFilter; 
		entityFilter = new DbEntityFilter();
		// Referencing entities are searched only within the caller's entity scope, with display
		// type 5, and only those that use the given oid are kept.
		entityFilter.setOwnerEntityOid(data.getEntityOid());
		entityFilter.setSelectForDisplayType(5);
		entityFilter.setUsedByEntity(oid);
		final EntityDao entityDao = daoFactory.getEntityDao();
		l.addAll(entityDao.listAll(entityFilter, 1));
		DbPersFieldFilter persFieldFilter; 
		persFieldFilter = new DbPersFieldFilter();
		// Custom fields are matched only on use of the oid, with no limit to the caller's entity
		// scope, unlike the entity search above.
		persFieldFilter.setUsedByEntity(oid);
		final PersFieldDao persFieldDao = daoFactory.getPersFieldDao();
		l.addAll(persFieldDao.listAll(persFieldFilter, 1));
		return l;
	}
	
}
