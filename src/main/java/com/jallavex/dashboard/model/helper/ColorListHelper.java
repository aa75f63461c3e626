/*
 * Handles requests on colour lists. A single-element request is dispatched by its action to open,
 * copy, delete, create or save a list. A list request is checked against workspace access before
 * listing, and dependency and reference requests gather the reports, styles and entities tied to a
 * list. Loaded beans get their owner entity name filled in from the stored OID, and beans being
 * saved have that OID resolved back from the name, so callers work with names while the store
 * keeps OIDs. The auto-name setting is read once, when an instance is built.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.ColorListDao;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.dao.JallavexInfoDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbColorListFilter;
import com.jallavex.dashboard.dao.filter.DbEntityFilter;
import com.jallavex.dashboard.dao.filter.DbReportFilter;
import com.jallavex.dashboard.dao.filter.DbStyleFilter;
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
import com.jallavex.dashboard.value.data.BeanColorList;
import com.jallavex.dashboard.value.data.BeanColorListDefinition;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ColorListHelper extends ParameterHelper implements Dependency, References {

	private final EntityHelper entityHelper;
	
	/**
	 * Read from the info DAO only in the constructor, so a later change to that setting is not
	 * seen by an existing instance. When true, create gives new lists a generated GUID as their
	 * name, and getCopy passes the flag on to updateForCopy.
	 */
	private final boolean autoNameGeneration;
	
	private final ColorListDao dao;
	
	ColorListHelper(DaoFactory daoFactory){
		super(daoFactory);
		this.dao=daoFactory.getColorListDao();
		this.entityHelper=new EntityHelper(daoFactory);
		JallavexInfoDao infoDao = (daoFactory.getJallavexInfoDao());
		this.autoNameGeneration = infoDao.isAutoNameGeneration();
	}
	
	@Override
	public ParameterResponse getResponse(ParameterRequest value, ExpressionEvaluationData data) throws DashboardException {
		// A request with no action is treated as OPEN. An action not handled below raises a plain
		// DashboardException.
		ParameterRequest.Action action=(value.getAction()==null) ? ParameterRequest.Action.OPEN : value.getAction();
		switch (action) {
			case OPEN:
			case OPEN_AS_SUPER_USER:
				return get(value.getInstanceType(),value.getName(), data);
			case COPY:
				return getCopy(value.getName(), data);
			case DELETE:
				// DELETE casts the element to BeanColorList, while both save actions cast it to
				// BeanColorListDefinition. A request carrying any other bean type fails with a
				// ClassCastException.
				return getDelete(value.getName(),(BeanColorList) value.getElement(), data);
			case SAVE_AS_NEW:
				return getSaveAsNew((BeanColorListDefinition) value.getElement(), data);
			case SAVE:
				return getSave((BeanColorListDefinition) value.getElement(), data);
			case NEW:
				return getNew(data);
			default:
				throw new DashboardException();
		}
	}
	
	@Override	
	public void delete(final String name, final ExpressionEvaluationData data) throws DashboardException {
		// Deletion always looks up instance type 1. It runs the owner-entity check and then the
		// dependency check, so dao.delete is reached only after both return.
		final BeanColorList elt = helper.get(dao,name, 1, BeanColorList.class);
		helper.checkOwnerEntity(entityHelper,data, elt);
		helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
		dao.delete(elt);
	}	
	
	private ParameterResponse getNew(ExpressionEvaluationData data) throws DashboardException {
		return helper.getResponse(create(data), data, SessionParameterType.COLOR_LIST);
	}

	@Override
	public BeanColorListDefinition create(ExpressionEvaluationData data) throws DashboardException{
		
		final BeanColorListDefinition elt=new BeanColorListDefinition();
		
		// Without auto naming, the name is left unset on the new definition.
		if (autoNameGeneration) {
			elt.setName(guidFactory.generateGUID(elt));
		}
		
		helper.updateDescKey(elt, false);
		// The new list is owned by the caller's current entity and user, and its creation and
		// modification stamps are set to now.
		elt.setOwnerEntOID(data.getEntityOid());
		elt.setOwnerEntityName(data.getEntityName());
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		
		return elt;
	}
	
	private ParameterResponse get(Integer instanceType, String name, ExpressionEvaluationData data) throws DashboardException {
		BeanColorList elt=helper.get(dao,name,instanceType,BeanColorList.class);
		updateNames(elt);
		return helper.getResponse(elt, data, SessionParameterType.COLOR_LIST);
	}

	/**
	 * Fills the owner entity's display name from its OID through the inherited getName lookup.
	 * updateOids is the reverse step, used before saving.
	 */
	private void updateNames( final BeanColorList bean) throws DashboardException {
		
		bean.setOwnerEntityName(getName(SessionParameterType.ENTITY,bean.getOwnerEntOID()));
		
	}

	private void updateOids( final BeanColorList bean) throws DashboardException {
		
		bean.setOwnerEntOID(getOid(SessionParameterType.ENTITY,bean.getOwnerEntityName()));
		
	}

	
	private ParameterResponse getSave(BeanColorListDefinition elt, ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, false);
		return helper.getResponse(elt, data, SessionParameterType.COLOR_LIST);
	}

	private ParameterResponse getSaveAsNew( BeanColorListDefinition elt, ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, true);
		return  helper.getResponse(elt, data, SessionParameterType.COLOR_LIST);
	}

	public void save(final BeanColorListDefinition elt, ExpressionEvaluationData data,final boolean isNew) throws DashboardException{
		save(elt, data, isNew,false);
	}

	public void save(final BeanColorListDefinition elt, ExpressionEvaluationData data,final boolean isNew,final boolean isImport) throws DashboardException{
		
		// The DAO-level check runs before updateOids, so it sees the bean as received. updateOids
		// then replaces the owner OID with the one resolved from the owner entity name. The
		// owner-entity check and the final check work on that resolved value before dao.save.
		helper.checkForSave(dao,data, elt, isNew,isImport);
		updateOids(elt);
		helper.updateDescKey(elt, false);
		helper.updateDescriptionMap(elt,data.getLocale());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		helper.checkOwnerEntity(entityHelper,data, elt);
		helper.checkForSave(data, elt);
		dao.save(elt);
		
	}

	private ParameterResponse getCopy(String name, ExpressionEvaluationData data) throws DashboardException {
		// A copy needs a source name, and null raises DashboardException. The copy is reassigned
		// to the caller's entity and user, so copying a list owned by another entity yields one
		// owned by the current entity.
		if (name!=null) {
			BeanColorListDefinition elt=(BeanColorListDefinition) dao.getDefinition(name);
			helper.updateForCopy(elt, autoNameGeneration);
			helper.updateDescKey(elt, true);
			elt.setOwnerEntOID(data.getEntityOid());
			elt.setOwnerEntityName(data.getEntityName());
			elt.setCreationDate(new Date());
			elt.setOwner(data.getUserName());
			elt.setLastModificationDate(new Date());
			elt.setLastModifier(data.getUserName());
			return helper.getResponse(elt, data, SessionParameterType.COLOR_LIST);
		} else {
			throw new DashboardException();
		}
	}


	@Override
	public ParametersListResponse getResponse(ParametersListRequest value, ExpressionEvaluationData data) throws DashboardException {
		WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
		int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid(),SessionParameterType.COLOR_LIST).getAccessLevel();
		// No workspace access: fall back to read-only if the user has limited access
		if (accessLevel == 0) {
			boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(), data.getExecutionContextOid(),
					SessionParameterType.COLOR_LIST);
			if (!limitedAccess) {
				throw new com.jallavex.dashboard.interfaces.SecurityException();
			}
			accessLevel = 1;
		}

		// A missing bean type defaults to instance type 1, the same type that delete and
		// dependency lookups use.
		int instanceType = value.getBeanType()==null ? 1 : value.getBeanType();
		final List<Element> eltList=list(value.getFilter(), instanceType, value.getSortedField(), value.getMaxSize(),data);
		
		return helper.list(eltList,value.getMaxSize(),false,SessionParameterType.COLOR_LIST, accessLevel, data); 
	}
	
	@Override
	public DependencyResponse getResponse(DependencyRequest value, ExpressionEvaluationData data) throws DashboardException {
		final BeanColorList elt=helper.get(dao, value.getName(), 1, BeanColorList.class);
		List<DependencyGroup> dependencies = getDependencies(elt,data);
		return helper.getResponse(elt, dependencies, data, SessionParameterType.COLOR_LIST);
	}
	
	@Override
	public List<DependencyGroup> getDependencies(final Bean elt, ExpressionEvaluationData data) throws DashboardException {
		return helper.getDependencies(getDependencyDefinitionList(elt), data);
	}

	/**
	 * Dependents are found through the list's objectID: one filter for reports and one for styles
	 * that use it. This same list drives both the dependency response and the delete check, so
	 * adding a dependent type here changes both.
	 */
	private List<DependencyDefinition> getDependencyDefinitionList(Bean elt) {
		Integer objectID = elt.getObjectID();
		final List<DependencyDefinition> list=new ArrayList<DependencyDefinition>();
	
		final DbReportFilter reportFilter=new DbReportFilter();
		reportFilter.setColorListOid(objectID);
		list.add(new DependencyDefinition(reportFilter, SessionParameterType.REPORT));
	
		DbStyleFilter styleFilter = new DbStyleFilter();
		styleFilter.setColorListOid(objectID);
		list.add(new DependencyDefinition(styleFilter, SessionParameterType.STYLE));
		
		return list;
	}
	
	@Override
	public List<Element> list(DefaultFilter defaultFilter, int instanceType, ParametersListRequest.SortedField sortField, Integer maxSize, ExpressionEvaluationData data) throws DashboardException {
		DbColorListFilter filter=helper.getFilter(defaultFilter, data, DbColorListFilter.class);
		final List<Element> eltList=dao.listAll(filter, instanceType, sortField, maxSize);
		 // Each listed element is cast to BeanColorList so its owner entity name can be filled in.
		 // The DAO must therefore return only that type, or the cast fails.
		 for (Element elt:eltList) {
			 updateNames((BeanColorList)elt);
		 }
		return eltList;
	}

	public final static ColorListHelper getInstance(DaoFactory daoFactory){
		return new ColorListHelper(daoFactory);
	}

	/**
	 * Loads the list through the inherited lookup and then fills the owner entity name, as get and
	 * list do.
	 */
	public BeanColorListDefinition getDefinition(String name) throws DashboardException {
		BeanColorListDefinition elt = getDefinition(SessionParameterType.COLOR_LIST, name, BeanColorListDefinition.class);
		updateNames(elt);
		return elt;
	}

	@Override
	public List<Element> getReferences(int objectID, ExpressionEvaluationData data) {
		List<Element> l = new ArrayList<Element>();
		Integer oid = objectID;
		DbEntityFilter entityFilter = new DbEntityFilter();
		entityFilter.setOwnerEntityOid(data.getEntityOid());
		entityFilter.setSelectForDisplayType(5);
		entityFilter.setUsedByColorList(oid);
		EntityDao entityDao = daoFactory.getEntityDao();
		l.addAll(entityDao.listAll(entityFilter, 1));
		return l;
	}
}
