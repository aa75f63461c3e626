/*
 * Serves single, list and dependency requests for styles. A single request is dispatched by action
 * to open, copy, delete, save or create a style. A list request is first gated by workspace
 * access. A dependency request reports the reports bound to the style. Loaded styles get their
 * owner entity and color list names filled from stored oids by updateNames, and save runs the
 * reverse, updateOids, before persisting. The autoNameGeneration flag is read when the helper is
 * built and decides whether new styles get a generated name. getReferences answers the opposite
 * question: which color lists and entities a style uses.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.ColorListDao;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.dao.JallavexInfoDao;
import com.jallavex.dashboard.dao.StyleDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbColorListFilter;
import com.jallavex.dashboard.dao.filter.DbEntityFilter;
import com.jallavex.dashboard.dao.filter.DbReportFilter;
import com.jallavex.dashboard.dao.filter.DbStyleFilter;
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
import com.jallavex.dashboard.value.data.BeanStyle;
import com.jallavex.dashboard.value.data.BeanStyleDefinition;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StyleHelper extends ParameterHelper implements Dependency, References {

	private final StyleDao dao;
	/**
	 * Read from JallavexInfoDao once in the constructor; since getInstance builds a new helper per
	 * call, each instance carries the setting as it was at its creation.
	 */
	private final boolean autoNameGeneration;
	
	StyleHelper(DaoFactory daoFactory) {
		super(daoFactory);
		dao = daoFactory.getStyleDao();
		JallavexInfoDao jallavexInfoDao = daoFactory.getJallavexInfoDao();
		this.autoNameGeneration = jallavexInfoDao.isAutoNameGeneration();
	}

	@Override
	public ParameterResponse getResponse(ParameterRequest value,
			ExpressionEvaluationData data) throws DashboardException {
		// A request with no action is treated as OPEN; OPEN and OPEN_AS_SUPER_USER share one path
		// here, and any action not listed below ends in a bare DashboardException.
		ParameterRequest.Action action = value.getAction()==null?ParameterRequest.Action.OPEN:value.getAction();
		switch (action) {
			case OPEN:
			case OPEN_AS_SUPER_USER:
				return get(value.getInstanceType(), value.getName(), data);
			case COPY:
				return getCopy(value.getName(), data);
			case DELETE:
				// The request element is cast to BeanStyle for delete but to BeanStyleDefinition
				// for both save actions, so a payload of the other type fails with a
				// ClassCastException before any helper call runs.
				return getDelete(value.getName(), (BeanStyle)value.getElement(),data);
			case SAVE_AS_NEW:
				return getSaveAsNew((BeanStyleDefinition) value.getElement(),data);
			case SAVE:
				return getSave((BeanStyleDefinition) value.getElement(),data);
			case NEW:
				return getNew(data);
			default:
				throw new DashboardException();
		}
		
	}

	
	private ParameterResponse getNew(ExpressionEvaluationData data) throws DashboardException {
		return helper.getResponse(create(data), data, SessionParameterType.STYLE);
	}

	@Override
	public BeanStyleDefinition create(ExpressionEvaluationData data) throws DashboardException {
		BeanStyleDefinition elt = new BeanStyleDefinition();
		// When auto naming is off the name is not set here; a later save with isNew validates
		// whatever name the caller has supplied by then.
		if (autoNameGeneration) {
			elt.setName(guidFactory.generateGUID(elt));
		}
		helper.updateDescKey(elt, false);
		// The new style is owned by the caller's current entity and user; creation and
		// modification stamps come from two separate Date objects, so they can differ by a few
		// milliseconds.
		elt.setOwnerEntOID(data.getEntityOid());
		elt.setOwnerEntityName(data.getEntityName());
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		return elt;
	}
	
	private ParameterResponse getSaveAsNew(BeanStyleDefinition elt,ExpressionEvaluationData data)
			throws DashboardException {
		save(elt, data,true);
		return helper.getResponse(elt, data, SessionParameterType.STYLE);
	}
	
	private ParameterResponse getSave(BeanStyleDefinition elt,ExpressionEvaluationData data)
			throws DashboardException {
		save(elt, data, false);
		return helper.getResponse(elt, data, SessionParameterType.STYLE);
	}
	
	public void save(BeanStyleDefinition elt, ExpressionEvaluationData data, boolean isNew) throws DashboardException {
		save(elt, data, isNew, false);
	}
	
	public void save(BeanStyleDefinition elt, ExpressionEvaluationData data, boolean isNew, boolean isImport) throws DashboardException {
		// check SpacesInName , only when creating a new Style
		if (isNew) {
			// Whitespace is tested first so that a name like "my style" gets the specific
			// spacesInName error rather than the generic invalidCharInName one.
			Pattern pattern = Pattern.compile("\\s");
			Matcher matcher = pattern.matcher(elt.getName());
			if (matcher.find()){
				throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("spacesInName", null, null);
			}
			// The name must start with an ASCII letter followed only by letters, digits,
			// underscores or hyphens: "Blue-Theme_2" passes, while "2Blue" or "Blue.Theme" fails
			// with invalidCharInName.
			pattern = Pattern.compile("^[a-zA-Z][\\w-]*$");
			if (!pattern.matcher(elt.getName()).matches()) {
				throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("invalidCharInName", null, null);
			}
				
		}
		// The DAO-level check runs first with the isNew and isImport flags; only then are the
		// owner entity and color list names resolved back to oids, reversing the name filling that
		// updateNames does on load.
		helper.checkForSave(dao, data, elt, isNew, isImport);
		updateOids(elt);
		helper.updateDescKey(elt, false);
		helper.updateDescriptionMap(elt, data.getLocale());
		// Audit fields are stamped after the description updates and before the second
		// checkForSave, so that check and dao.save both see the final modifier and date.
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		helper.checkForSave(data, elt);
		dao.save(elt);
	}


	
	public void delete(String name, ExpressionEvaluationData data) throws DashboardException {
		BeanStyle elt = helper.get(dao, name, 1, BeanStyle.class);
		// Oids below 100 are refused as system objects: a style with oid 42 throws
		// cannotDeleteSystemObject, while oid 150 goes on to the dependency check.
		if (elt.getObjectID() < 100) 
			throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("cannotDeleteSystemObject", null, null);
		// Uses the same dependency list as getDependencies, so delete is checked against exactly
		// the report dependencies that a dependency response shows.
		helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
		dao.delete(elt);
	}
	
	private ParameterResponse get(Integer instanceType, String name, ExpressionEvaluationData data) throws DashboardException {
		// The request's instanceType is passed through unchanged and may be null, unlike the fixed
		// 1 or 2 used by the other loaders in this class.
		BeanStyle elt = helper.get(dao, name, instanceType, BeanStyle.class);
		updateNames(elt);
		return helper.getResponse(elt, data, SessionParameterType.STYLE);
	}
	
	/**
	 * Fills the display names of the owner entity and the color list from their stored oids, one
	 * getName lookup each.
	 */
	private void updateNames(BeanStyle bean) throws DashboardException{
		  bean.setOwnerEntityName(getName(SessionParameterType.ENTITY, bean.getOwnerEntOID()));
		  bean.setColorListName(getName(SessionParameterType.COLOR_LIST, bean.getColorListOid()));
		}
		
		/**
		 * Inverse of updateNames: turns the owner entity and color list names held on the bean
		 * back into oids before a save.
		 */
		private void updateOids(BeanStyle bean) throws DashboardException{
			 bean.setOwnerEntOID(getOid(SessionParameterType.ENTITY, bean.getOwnerEntityName()));														 
			 bean.setColorListOid(getOid(SessionParameterType.COLOR_LIST, bean.getColorListName()));
		}

	
	private ParameterResponse getCopy(String name,ExpressionEvaluationData data) throws DashboardException {
		// Loads the full definition with instance type 2, then hands ownership and fresh stamps to
		// the caller; this method makes no dao.save call, so the copy is only returned.
		BeanStyleDefinition elt = helper.get(dao, name, 2, BeanStyleDefinition.class);
		helper.updateForCopy(elt, autoNameGeneration);
		helper.updateDescKey(elt, true);
		elt.setOwnerEntOID(data.getEntityOid());
		elt.setOwnerEntityName(data.getEntityName());
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		return helper.getResponse(elt, data, SessionParameterType.STYLE);
	}

	

	@Override
	public ParametersListResponse getResponse(ParametersListRequest value,ExpressionEvaluationData data) 
			throws DashboardException {
			WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
		try {
			// Access level 0 for the execution context is not a denial by itself: with limited
			// access the user is served at level 1, otherwise a SecurityException is thrown, which
			// the catch below also routes through getException.
			int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid(), SessionParameterType.STYLE)
					.getAccessLevel();
			if (accessLevel == 0) {
				boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(), data.getExecutionContextOid(), SessionParameterType.STYLE);
				if (! limitedAccess)
					throw new com.jallavex.dashboard.interfaces.SecurityException(); 
				accessLevel = 1;
			}
			// A missing bean type defaults to instance type 1.
			int instanceType = value.getBeanType() == null?1:value.getBeanType();
			List<Element> eltList = list(value.getFilter(),instanceType, value.getSortedField(), value.getMaxSize(), data);
			return helper.list(eltList, value.getMaxSize(), false, SessionParameterType.STYLE, accessLevel, data);
		} catch (Exception e) {
			throw getException(e);
		}
	}

	@Override
	public DependencyResponse getResponse(DependencyRequest value,
			ExpressionEvaluationData data) throws DashboardException {
		// Dependencies are computed on the instance type 1 BeanStyle of the named style.
		BeanStyle elt = helper.get(dao, value.getName(), 1, BeanStyle.class);
		List<DependencyGroup> dependencies = getDependencies(elt, data);
		return helper.getResponse(elt, dependencies, data, SessionParameterType.STYLE);
	}

	@Override
	public List<Element> list(DefaultFilter defaultFilter, int instanceType,
			ParametersListRequest.SortedField sort, Integer maxSize, ExpressionEvaluationData data)
					throws DashboardException {
		DbStyleFilter filter = helper.getFilter(defaultFilter, data, DbStyleFilter.class);	
			
		// Each returned element is cast to BeanStyle to fill its names, so listing n styles costs
		// 2n name lookups on top of the query.
		List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
		for (Element elt:eltList) 
			{
			 updateNames((BeanStyle)elt);
			 
			 }
		return eltList;
	}

	@Override
	public List<DependencyGroup> getDependencies(Bean elt,
			ExpressionEvaluationData data) throws DashboardException {
		return helper.getDependencies(getDependencyDefinitionList(elt), data);
	}

	/**
	 * Only reports whose style oid equals this style's oid count as dependents; delete and
	 * getDependencies both build on this single definition.
	 */
	private List<DependencyDefinition> getDependencyDefinitionList(Bean elt) {
		Integer objectID = elt.getObjectID();
		List<DependencyDefinition> list = new ArrayList<DependencyDefinition>();

		DbReportFilter reportFilter = new DbReportFilter();
		reportFilter.setStyleOid(objectID);
		list.add(new DependencyDefinition(reportFilter, SessionParameterType.REPORT));
		return list;
	}


	/**
	 * Builds a new helper on every call, so the DAOs and the naming flag are fetched again each
	 * time.
	 */
	public static StyleHelper getInstance(DaoFactory daoFactory) {
		return new StyleHelper(daoFactory);
	}

	public BeanStyleDefinition getDefinition(String name) throws DashboardException {
		// Instance type 2 yields the full BeanStyleDefinition, whose entity and color list names
		// are then filled as for an opened style.
		BeanStyleDefinition bean = helper.get(dao, name, 2, BeanStyleDefinition.class);
		updateNames(bean); 
		return bean;
	}

	@Override
	public List<Element> getReferences(int oid,
			ExpressionEvaluationData data) {
		// Looks the other way from getDependencyDefinitionList by collecting what the style uses.
		// Color lists come first, then entities, each queried with instance type 1 and a
		// usedByStyle filter on this oid.
		List<Element> l= new ArrayList<Element>();
		final Integer oid2=(Integer)oid;
		DbColorListFilter colorListFilter = new DbColorListFilter();
		colorListFilter.setUsedByStyle(oid2);
		ColorListDao colorListDao = daoFactory.getColorListDao();
		l.addAll(colorListDao.listAll(colorListFilter, 1));
		DbEntityFilter entityFilter = new DbEntityFilter();
		entityFilter.setUsedByStyle(oid2);
		EntityDao entityDao = daoFactory.getEntityDao();
		l.addAll(entityDao.listAll(entityFilter, 1));
		return l;
	}


}
