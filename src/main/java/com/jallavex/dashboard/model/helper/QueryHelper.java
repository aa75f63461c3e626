/*
 * Serves requests on stored queries: open, copy, create, save, delete, list, dependency and
 * reference lookups, plus edits to a query's table tree and a preview document. Queries travel
 * between client and store in three forms, SQL, data-structure and multi-world; the toggle and
 * refresh actions rebuild a query as another form, chosen by query type on refresh. Before
 * storing, updateOids turns entity, world and field-group names into oids. Before returning,
 * updateNames turns them back into names, with field-group lookups cached per call. For SQL
 * queries, bare ? placeholders are numbered, the filter list is sized to the distinct numbered
 * placeholders, and the field list is rebuilt from the metadata of a one-row run. The query DAO,
 * entity helper and auto-name flag are set once per instance; helper, guidFactory and daoFactory
 * come from the superclass.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.dao.FieldGroupDao;
import com.jallavex.dashboard.dao.FormDao;
import com.jallavex.dashboard.dao.JdbcDriverDao;
import com.jallavex.dashboard.dao.JallavexInfoDao;
import com.jallavex.dashboard.dao.QueryDao;
import com.jallavex.dashboard.dao.ReportDao;
import com.jallavex.dashboard.dao.TaskDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.WorldDao;
import com.jallavex.dashboard.dao.filter.DbEntityFilter;
import com.jallavex.dashboard.dao.filter.DbExternSessionFilter;
import com.jallavex.dashboard.dao.filter.DbFieldGroupFilter;
import com.jallavex.dashboard.dao.filter.DbFormFilter;
import com.jallavex.dashboard.dao.filter.DbImportFilter;
import com.jallavex.dashboard.dao.filter.DbQueryFilter;
import com.jallavex.dashboard.dao.filter.DbReportFilter;
import com.jallavex.dashboard.dao.filter.DbTaskFilter;
import com.jallavex.dashboard.dao.filter.DbWorldFilter;
import com.jallavex.dashboard.dao.value.DbJdbcDriver;
import com.jallavex.dashboard.data.engine.ExecutionContext;
import com.jallavex.dashboard.data.helper.QuerySQLHelper;
import com.jallavex.dashboard.db.QuerySQL;
import com.jallavex.dashboard.db.operation.OperationSelect;
import com.jallavex.dashboard.db.operator.ConnectionHelper;
import com.jallavex.dashboard.db.operator.OperatorSelect;
import com.jallavex.dashboard.document.factory.AbstractImageFactory;
import com.jallavex.dashboard.helper.DataStructureMap;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.helper.TableHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.IQueryDefinition;
import com.jallavex.dashboard.interfaces.OutputFormat;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.util.QueryDSTableHelper;
import com.jallavex.dashboard.value.DataStructureRequest;
import com.jallavex.dashboard.value.DataStructureResponse;
import com.jallavex.dashboard.value.DependencyGroup;
import com.jallavex.dashboard.value.DependencyRequest;
import com.jallavex.dashboard.value.DependencyResponse;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.chart.DisplayProperties;
import com.jallavex.dashboard.value.chart.TableProperties;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanDisplayType;
import com.jallavex.dashboard.value.data.BeanQuery;
import com.jallavex.dashboard.value.data.BeanQueryDataStructure;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureFinal;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableField;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableJoin;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableJoinElement;
import com.jallavex.dashboard.value.data.BeanQueryDefinition;
import com.jallavex.dashboard.value.data.BeanQueryMultiWorld;
import com.jallavex.dashboard.value.data.BeanQuerySQL;
import com.jallavex.dashboard.value.data.BeanQuerySQLField;
import com.jallavex.dashboard.value.data.BeanQuerySQLFilter;
import com.jallavex.dashboard.value.data.BeanQueryStar;
import com.jallavex.dashboard.value.data.BeanReport;
import com.jallavex.dashboard.value.data.BeanStyleDefinition;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.data.Position;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.data.filter.QueryFilter;
import com.jallavex.dashboard.value.structure.ImageDocument;
import com.jallavex.dashboard.value.structure.ReportDocument;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.DatatypesHelper;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.IPoolDBInfo;

import java.net.URL;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Each instance reads the auto-name setting once, when it is built, and getInstance builds a new
 * instance on every call, so each caller sees the setting as it stood when its instance was made.
 */
public final class QueryHelper extends ParameterHelper implements Dependency, References {

	/**
	 * When true, create gives a new query a GUID-based name, and copy passes the flag on to
	 * helper.updateForCopy.
	 */
	private final boolean autoNameGeneration;
	private final QueryDao dao;
	/**
	 * Used on save and delete to check the query's owner entity against the session.
	 */
	private final EntityHelper entityHelper;

	QueryHelper(DaoFactory daoFactory) {
		super(daoFactory);
		this.dao = daoFactory.getQueryDao();
		this.entityHelper = new EntityHelper(daoFactory);

		JallavexInfoDao jallavexInfoDao = daoFactory.getJallavexInfoDao();
		autoNameGeneration = jallavexInfoDao.isAutoNameGeneration();
	}

	public static final QueryHelper getInstance(DaoFactory daoFactory) {
		return new QueryHelper(daoFactory);
	}

	/**
	 * A null action is handled as OPEN. For the refresh and toggle actions, the element's type is
	 * checked first, so a wrong element ends in a localized error rather than a cast failure.
	 */
	@Override
	public ParameterResponse getResponse(ParameterRequest value, ExpressionEvaluationData data)
			throws DashboardException {
		ParameterRequest.Action action = value.getAction() == null ? ParameterRequest.Action.OPEN : value.getAction();
		switch (action) {
		case OPEN:
		case OPEN_AS_SUPER_USER:
			// OPEN_AS_SUPER_USER takes the same load path as OPEN here, with the request's
			// instance type.
			return get(value.getInstanceType(), value.getName(), data);
		case COPY:
			return getCopy(value.getName(), data);
		case DELETE:
			return getDelete(value.getName(), (BeanQuery) value.getElement(), data);
		case SAVE_AS_NEW:
			return getSaveAsNew((BeanQueryDefinition) value.getElement(), data);
		case SAVE:
			return getSave((BeanQueryDefinition) value.getElement(), data);
		case NEW:
			return getNew(data);
		case REFRESH:
			// REFRESH needs a full definition in the request. Anything else fails with
			// "nothingToRefresh" rather than a missing-parameter error.
			if (!(value.getElement() instanceof BeanQueryDefinition)) {
				throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("nothingToRefresh", null, null);
			}
			return getRefresh((BeanQueryDefinition) value.getElement(), data);
		case TOGGLE_DS:
			if (!(value.getElement() instanceof BeanQueryDefinition)) {
				throw ExceptionHelper.getInstance(data.getLocale()).createMissingParameter("query");
			}
			return getToggleDS((BeanQueryDefinition) value.getElement(), data);
		case TOGGLE_MULTI:
			if (!(value.getElement() instanceof BeanQueryDefinition)) {
				throw ExceptionHelper.getInstance(data.getLocale()).createMissingParameter("query");
			}
			return getToggleMulti((BeanQueryDefinition) value.getElement(), data);
		case TOGGLE_SQL:
			if (!(value.getElement() instanceof BeanQueryDefinition)) {
				throw ExceptionHelper.getInstance(data.getLocale()).createMissingParameter("query");
			}
			return getToggleSql((BeanQueryDefinition) value.getElement(), data);
		case REFRESH_FILTER:
			// The three REFRESH_FILTER/FIELD variants need a SQL query, since they work on its
			// request text and field list.
			if (!(value.getElement() instanceof BeanQuerySQL)) {
				throw ExceptionHelper.getInstance(data.getLocale()).createMissingParameter("sqlquery");
			}
			return getRefreshFilter((BeanQuerySQL) value.getElement(), data);
		case REFRESH_FIELD:
			if (!(value.getElement() instanceof BeanQuerySQL)) {
				throw ExceptionHelper.getInstance(data.getLocale()).createMissingParameter("sqlquery");
			}
			return getRefreshField((BeanQuerySQL) value.getElement(), data);
		case REFRESH_FILTERS_FIELDS:
			if (!(value.getElement() instanceof BeanQuerySQL)) {
				throw ExceptionHelper.getInstance(data.getLocale()).createMissingParameter("sqlquery");
			}
			return getRefreshFilterField((BeanQuerySQL) value.getElement(), data);
		default:
			// Reached only by actions that have no case above; it carries no message key.
			throw new DashboardException();
		}
	}

	/**
	 * Fills the display names from stored oids: owner entity always, world for types 1 and 2, and
	 * the field group of each SQL field or data-structure table field. updateOids is its inverse.
	 */
	private void updateNames(BeanQuery bean) throws DashboardException {
		bean.setOwnerEntityName(getName(SessionParameterType.ENTITY, bean.getOwnerEntOID()));
		// Only query types 1 and 2 get a world name here. Other types keep whatever world name
		// they already carry, while updateOids sets their world oid to 0.
		switch (bean.getQueryType()) {
		case 1:
		case 2:
			bean.setWorldName(getName(SessionParameterType.WORLD, bean.getWorldOID()));
			break;
		default:
		}
		if (bean instanceof BeanQuerySQL) {
			BeanQuerySQL elt = (BeanQuerySQL) bean;
			// The cache lives only for this call, so each distinct field-group oid is looked up
			// once per query, not once per field.
			Map<Integer, String> fieldGroupMap = new HashMap<Integer, String>();
			for (BeanQuerySQLField field : elt.getBeanQuerySQLFieldList()) {
				field.setFieldGroupName(getFieldGroup(fieldGroupMap, field.getFldGrpOid()));
			}
		} else if (bean instanceof BeanQueryStar) {
			BeanQueryStar elt = (BeanQueryStar) bean;
			Map<Integer, String> fieldGroupMap = new HashMap<Integer, String>();
			updateNames(fieldGroupMap, elt.getTableFact());
		}
	}

	/**
	 * Returns the cached name for the oid, or looks it up and stores it. A null name is stored
	 * too, but a null read cannot be told from a miss, so that oid is looked up again next time.
	 */
	private String getFieldGroup(Map<Integer, String> fieldGroupMap, int fldGrpOid) throws DashboardException {
		final Integer key = (Integer) fldGrpOid;
		String name = fieldGroupMap.get(key);
		if (name == null) {
			name = getName(SessionParameterType.FIELD_GROUP, fldGrpOid);
			fieldGroupMap.put(key, name);
		}
		return name;
	}

	/**
	 * Walks the table tree depth-first. A table whose field list is null stops the walk for its
	 * whole subtree, children included.
	 */
	private void updateNames(Map<Integer, String> fieldGroupMap, BeanQueryDataStructureTable table) throws DashboardException {
		if (table == null || table.getTableFieldList() == null) {
			return;
		}
		for (BeanQueryDataStructureTableField f : table.getTableFieldList()) {
			f.setFieldGroupName(getFieldGroup(fieldGroupMap, f.getFldGrpOid()));
		}
		for (BeanQueryDataStructureTable t : table.getTableChildList()) {
			updateNames(fieldGroupMap, t);
		}
	}

	/**
	 * With replace true, every description key on the query, its fields and its filters is
	 * regenerated; copy uses this. With false, only keys that helper.isInvalidDescKey rejects are
	 * replaced, which is how create and save fill gaps without disturbing existing keys.
	 */
	private void updateDescKeys(BeanQueryDefinition bean, boolean replace) {
		helper.updateDescKey(bean, replace);
		if ((Object) bean instanceof BeanQuerySQL) {
			BeanQuerySQL elt = (BeanQuerySQL) (Object) bean;
			for (BeanQuerySQLField field : elt.getBeanQuerySQLFieldList()) {
				if (replace || helper.isInvalidDescKey(field.getDescriptionKey())) {
					field.setDescriptionKey(guidFactory.generateGUID(field));
				}
			}
			for (BeanQuerySQLFilter filter : elt.getBeanQuerySQLFilterList()) {
				if (replace || helper.isInvalidDescKey(filter.getDescriptionKey())) {
					filter.setDescriptionKey(guidFactory.generateGUID(filter));
				}
			}
		} else if (bean instanceof BeanQueryStar) {
			BeanQueryStar elt = (BeanQueryStar) bean;
			updateDescKeys(elt.getTableFact(), replace);
		}
	}

	/**
	 * Resolves names to oids before a save or a preview. Without this, the stored oids would lag
	 * behind names the user edited.
	 */
	private void updateOids(BeanQuery bean) throws DashboardException {
		bean.setOwnerEntOID(getOid(SessionParameterType.ENTITY, bean.getOwnerEntityName()));
		switch (bean.getQueryType()) {
		case 1:
		case 2:
			bean.setWorldOID(getOid(SessionParameterType.WORLD, bean.getWorldName()));
			break;
		default:
			// Types other than 1 and 2 store no world, so any world oid left from an earlier form
			// is cleared.
			bean.setWorldOID(0);
		}
		if (bean instanceof BeanQuerySQL) {
			BeanQuerySQL elt = (BeanQuerySQL) bean;
			for (BeanQuerySQLField field : elt.getBeanQuerySQLFieldList()) {
				field.setFldGrpOid(getOid(SessionParameterType.FIELD_GROUP, field.getFieldGroupName()));
			}
		} else if (bean instanceof BeanQueryStar) {
			BeanQueryStar elt = (BeanQueryStar) bean;
			updateOids(elt.getTableFact());
		}
	}

	/**
	 * Same replace rule as the query-level overload, applied to the table itself, its fields, and
	 * then each child table recursively. A null table is a no-op.
	 */
	private void updateDescKeys(BeanQueryDataStructureTable table, boolean replace) {
		if (table == null) {
			return;
		}
		if (replace || helper.isInvalidDescKey(table.getDescriptionKey())) {
			table.setDescriptionKey(guidFactory.generateGUID(table));
		}
		for (BeanQueryDataStructureTableField f : table.getTableFieldList()) {
			if (replace || helper.isInvalidDescKey(f.getDescriptionKey())) {
				f.setDescriptionKey(guidFactory.generateGUID(f));
			}
		}
		for (BeanQueryDataStructureTable t : table.getTableChildList()) {
			updateDescKeys(t, replace);
		}
	}

	/**
	 * Mirrors the name-resolving walk: a null table or field list ends the walk for that subtree.
	 */
	private void updateOids(BeanQueryDataStructureTable table) throws DashboardException {
		if (table == null || table.getTableFieldList() == null) {
			return;
		}
		for (BeanQueryDataStructureTableField f : table.getTableFieldList()) {
			f.setFldGrpOid(getOid(SessionParameterType.FIELD_GROUP, f.getFieldGroupName()));
		}
		for (BeanQueryDataStructureTable t : table.getTableChildList()) {
			updateOids(t);
		}
	}

	/**
	 * Numbering must come before sizing the filters, because refreshFilter counts only numbered
	 * ?[n] placeholders; a bare ? would otherwise be missed. The field list is then rebuilt from
	 * the database without the datatype fix-up (fix=false).
	 */
	private ParameterResponse getRefreshFilterField(BeanQuerySQL elt, ExpressionEvaluationData data) throws DashboardException {
		reformatRequest(elt);
		refreshFilter(elt);
		refreshFieldList(elt, data, false);
		refreshI18n(elt);

		return helper.getResponse(elt, data, SessionParameterType.QUERY);
	}

	private void refreshI18n(BeanQuerySQL elt) {
		// TODO Implement refreshI18n() method

	}

	/**
	 * Leaves the request text and the filters as they are, and only re-reads the columns from the
	 * database.
	 */
	private ParameterResponse getRefreshField(BeanQuerySQL elt, ExpressionEvaluationData data) throws DashboardException {
		refreshFieldList(elt, data, false);
		refreshI18n(elt);
		return helper.getResponse(elt, data, SessionParameterType.QUERY);
	}

	/**
	 * Renumbers the placeholders and resizes the filter list without touching the database.
	 */
	private ParameterResponse getRefreshFilter(BeanQuerySQL elt, ExpressionEvaluationData data) throws DashboardException {
		reformatRequest(elt);
		refreshFilter(elt);
		refreshI18n(elt);
		return helper.getResponse(elt, data, SessionParameterType.QUERY);
	}

	/**
	 * Rebuilds the element as a SQL query through its copy constructor. Nothing is stored; the new
	 * form is only sent back to the client.
	 */
	private ParameterResponse getToggleSql(BeanQueryDefinition element, ExpressionEvaluationData data) throws DashboardException {
		BeanQuerySQL sql = new BeanQuerySQL(element);
		return helper.getResponse(sql, data, SessionParameterType.QUERY);
	}

	private ParameterResponse getToggleMulti(BeanQueryDefinition element, ExpressionEvaluationData data) throws DashboardException {
		BeanQueryMultiWorld multi = new BeanQueryMultiWorld(element);
		return helper.getResponse(multi, data, SessionParameterType.QUERY);
	}

	private ParameterResponse getToggleDS(BeanQueryDefinition elt, ExpressionEvaluationData data) throws DashboardException {
		BeanQueryDataStructure ds = new BeanQueryDataStructure(elt);
		return helper.getResponse(ds, data, SessionParameterType.QUERY);
	}

	/**
	 * Converts the element to the class its query type calls for (1 SQL, 2 data structure, 3
	 * multi-world), unless it already has that class, and then resyncs it.
	 */
	private ParameterResponse getRefresh(BeanQueryDefinition initial, ExpressionEvaluationData data) throws DashboardException {
		BeanQueryStar star;
		if (initial.getQueryType() == 1 && !((Object) initial instanceof BeanQuerySQL)) {
			star = new BeanQuerySQL(initial);
		} else if (initial.getQueryType() == 2 && !(initial instanceof BeanQueryDataStructure)) {
			star = new BeanQueryDataStructure(initial);
		} else if (initial.getQueryType() == 3 && !((Object) initial instanceof BeanQueryMultiWorld)) {
			star = new BeanQueryMultiWorld(initial);
		} else {
			star = initial;
		}
		// Oids are resolved from the edited names first, and names are then re-derived from those
		// oids, so the response shows exactly what a save would store.
		updateOids((BeanQuery) star);
		// Only SQL queries have placeholders, so only they get renumbered and have their filter
		// list resized here.
		if (star instanceof BeanQuerySQL) {
			BeanQuerySQL querySql = (BeanQuerySQL) star;
			reformatRequest(querySql);
			refreshFilter(querySql);
		}
		updateNames((BeanQuery) star);
		return helper.getResponse(star, data, SessionParameterType.QUERY);
	}

	private ParameterResponse getSaveAsNew(BeanQueryDefinition elt, ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, true);
		return helper.getResponse(elt, data, SessionParameterType.QUERY);
	}

	private ParameterResponse getSave(BeanQueryDefinition elt, ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, false);
		return helper.getResponse(elt, data, SessionParameterType.QUERY);
	}

	/**
	 * Convenience form for a normal save, not an import.
	 */
	public void save(BeanQueryDefinition elt, ExpressionEvaluationData data, boolean isNew) throws DashboardException {
		save(elt, data, isNew, false);
	}

	/**
	 * Validates and stores a query. The order matters: permission checks come before any change,
	 * oids are resolved before the name checks, and back-references are set before the joins are
	 * checked against them.
	 */
	public void save(BeanQueryDefinition elt, ExpressionEvaluationData data, boolean isNew, boolean isImport)
			throws DashboardException {
		helper.checkForSave(dao, data, elt, isNew, isImport);

		updateOids(elt);
		// Passing false fills only missing or invalid keys, so keys that survived an earlier save
		// stay stable.
		updateDescKeys(elt, false);

		updateDescriptionMap(elt, helper.getLocales(), data.getLocale());
		// The modifier and date are set before the owner and name checks, so they are in place
		// even when a check fails; nothing is stored in that case.
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());

		helper.checkOwnerEntity(entityHelper, data, elt);

		if ((Object) elt instanceof BeanQuerySQL) {
			BeanQuerySQL bean = (BeanQuerySQL) (Object) elt;
			List<BeanQuerySQLField> sqlFieldList = bean.getBeanQuerySQLFieldList();
			Set<String> set = new HashSet<String>();
			// SQL field names must be non-null and unique. The check is an exact, case-sensitive
			// match, unlike the table-tree check below, which lower-cases names first.
			for (BeanQuerySQLField sqlField : sqlFieldList) {
				String name = sqlField.getName();
				if (name == null) {
					throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("missingFieldName", null, null);
				}
				if (!set.add(name)) {
					throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("fieldNameUnicity", new String[] { name }, null);
				}
			}
			List<BeanQuerySQLFilter> queryFilterList = bean.getBeanQuerySQLFilterList();
			for (BeanQuerySQLFilter queryFilter : queryFilterList) {
				// In filter mode 1 an operand is required. An empty string fails here, while a
				// null operand does not match "" and passes this check.
				if (queryFilter.getFltMode() == 1 && "".equals(queryFilter.getOperand())) {
					throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("missingOperandName", new String[] { queryFilter.getName() },
							null);
				}
			}
		} else if (elt instanceof BeanQueryStar) {
			BeanQueryStar ds = (BeanQueryStar) elt;
			Set<String> fieldNameMap = new HashSet<String>();
			if (ds.getTableFact() != null) {
				// One field-name set and one join-name set cover the whole tree, so a field name
				// may appear only once across all tables, not just once per table.
				checkName(ds.getTableFact(), fieldNameMap, new HashSet<String>(), data.getLocale());
				// The fact table is the root and gets a null parent. checkLink below reads these
				// parent links to find the left side of each join.
				updateTableParent(null, ds.getTableFact(), data.getLocale());
				checkLink(ds.getTableFact(), data.getLocale());
			}
		}

		// This second check sees the query after every change above, just before it is written.
		helper.checkForSave(data, elt);

		dao.save(elt);
	}

	/**
	 * Sets each table's parent and each field's owning table, recursively from the root. Join
	 * checks and anything that walks up the tree depend on these back-references.
	 */
	private void updateTableParent(BeanQueryDataStructureTable parent, BeanQueryDataStructureTable table, Locale locale) {
		table.setParentTable(parent);
		for (BeanQueryDataStructureTableField field : table.getTableFieldList()) {
			field.setBeanQueryDataStructureTable(table);
		}
		for (BeanQueryDataStructureTable child : table.getTableChildList()) {
			updateTableParent(table, child, locale);
		}
	}

	/**
	 * Applies helper.updateDescriptionMap to the query, then to each SQL field and filter, or, for
	 * a data-structure query, to its whole table tree.
	 */
	private void updateDescriptionMap(BeanQueryDefinition bean, List<Locale> locales, Locale locale) {
		helper.updateDescriptionMap(bean, locales, locale);
		if ((Object) bean instanceof BeanQuerySQL) {
			BeanQuerySQL elt = (BeanQuerySQL) (Object) bean;
			for (BeanQuerySQLField field : elt.getBeanQuerySQLFieldList()) {
				helper.updateDescriptionMap(field.getDescriptionMap(), locales, locale);
			}
			for (BeanQuerySQLFilter filter : elt.getBeanQuerySQLFilterList()) {
				helper.updateDescriptionMap(filter.getDescriptionMap(), locales, locale);
			}
		} else if (bean instanceof BeanQueryDataStructure) {
			BeanQueryDataStructure elt = (BeanQueryDataStructure) bean;
			updateDescriptionMap(elt.getTableFact(), locales, locale);
		}
	}

	/**
	 * A null table is a no-op; otherwise the table, its fields and every descendant table are
	 * updated with the same locales.
	 */
	private void updateDescriptionMap(BeanQueryDataStructureTable table, List<Locale> locales, Locale defaultLocale) {
		if (table == null) {
			return;
		}
		helper.updateDescriptionMap(table.getDescriptionMap(), locales, defaultLocale);
		for (BeanQueryDataStructureTableField f : table.getTableFieldList()) {
			helper.updateDescriptionMap(f.getDescriptionMap(), locales, defaultLocale);
		}
		for (BeanQueryDataStructureTable t : table.getTableChildList()) {
			updateDescriptionMap(t, locales, defaultLocale);
		}
	}

	/**
	 * Loads the query with instance type 1 and checks its owner entity. checkForDelete is given
	 * the same six dependency definitions that the dependency screen uses before the row is
	 * deleted.
	 */
	@Override
	public void delete(String name, ExpressionEvaluationData data) throws DashboardException {
		BeanQuery elt = helper.get(dao, name, 1, BeanQuery.class);
		helper.checkOwnerEntity(entityHelper, data, elt);
		helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
		dao.delete(elt);
	}

	/**
	 * Only full definitions get the used-by/available-for flags from update(); summary beans just
	 * get their names resolved.
	 */
	private ParameterResponse get(Integer instanceType, String name, ExpressionEvaluationData data) throws DashboardException {
		BeanQuery elt = helper.get(dao, name, instanceType, BeanQuery.class);
		if (elt instanceof BeanQueryDefinition) {
			update((BeanQueryDefinition) elt);
		}
		updateNames(elt);
		return helper.getResponse(elt, data, SessionParameterType.QUERY);
	}

	private ParameterResponse getNew(ExpressionEvaluationData data) throws DashboardException {
		return helper.getResponse(create(data), data, SessionParameterType.QUERY);
	}

	@Override
	public BeanQueryDataStructure create(ExpressionEvaluationData data) throws DashboardException {
		BeanQueryDataStructure elt = new BeanQueryDataStructure();
		if (autoNameGeneration) {
			elt.setName(guidFactory.generateGUID(elt));
		}
		// With no tables yet, this only sets the query's own description key when it is invalid.
		updateDescKeys(elt, false);
		elt.setCommentKey(guidFactory.generateGUID(elt));
		elt.setOwnerEntOID(data.getEntityOid());
		elt.setOwnerEntityName(data.getEntityName());
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		return elt;
	}

	/**
	 * Builds an unsaved copy: full definition (instance type 2), names resolved, every description
	 * key replaced, and owner, creator and dates reset to the current session.
	 */
	private ParameterResponse getCopy(String name, ExpressionEvaluationData data) throws DashboardException {
		BeanQueryDefinition elt = helper.get(dao, name, 2, BeanQueryDefinition.class);
		helper.updateForCopy(elt, autoNameGeneration);
		updateNames(elt);
		updateDescKeys(elt, true);
		// A copy belongs to the copying user's entity, whatever entity owned the source.
		elt.setOwnerEntOID(data.getEntityOid());
		elt.setOwnerEntityName(data.getEntityName());
		// The branches are tested in order and the first match wins. Each regenerates the keys
		// specific to that form, including the per-world filter lists of a multi-world query.
		if ((Object) elt instanceof BeanQuerySQL) {
			updateCopy((BeanQuerySQL) (Object) elt);
		} else if (elt instanceof BeanQueryDataStructure) {
			updateCopy((BeanQueryDataStructure) elt);
		} else if ((Object) elt instanceof BeanQueryMultiWorld) {
			updateCopy((BeanQueryMultiWorld) (Object) elt);
		}
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		return helper.getResponse(elt, data, SessionParameterType.QUERY);
	}

	/**
	 * Runs the query's SQL against its world's driver, limited to one row, and reads only the
	 * result metadata. Existing fields are matched to usable columns by position, and extra
	 * columns become new fields. With fix true, existing fields whose size is 0 or less also get
	 * their size, scale, nullability and auto-increment re-read.
	 */
	public void refreshFieldList(final BeanQuerySQL query, ExpressionEvaluationData data, boolean fix) throws DashboardException {
		try {
			WorldDao worldDao = daoFactory.getWorldDao();
			final BeanWorldDefinition world = (BeanWorldDefinition) worldDao.getDefinition(query.getWorldName());

			JdbcDriverDao driverDao = daoFactory.getJdbcDriverDao();
			final DbJdbcDriver driver = driverDao.getDriver(world.getDriverOID());

			ExecutionContext context = new ExecutionContext();
			context.setData(data);
			context.setDriver(driver);
			context.setQuery(query);
			context.setWorld(world);

			QuerySQLHelper sqlHelper = new QuerySQLHelper();
			// The second argument is null here; the SQL is built from the context set above.
			QuerySQL querySQL = sqlHelper.getQuerySQL(context, null);

			// Only the column metadata is needed, so at most one row is fetched.
			querySQL.setMaxRows(1);

			com.jallavex.dashboard.db.operator.WorldHelper worldHelper;
			worldHelper = com.jallavex.dashboard.db.operator.WorldHelper.getInstance(context.getWorld(), context.getDriver(), context.getData());

			ConnectionHelper helper = ConnectionHelper.getInstance(worldHelper);
			IPoolDBInfo dbInfo = helper.getPoolDbInfo();

			OperationSelect os = new OperationSelect();
			// Result-set type, concurrency and fetch size come from the world only when it does
			// not use the driver defaults.
			if (!world.isUseDefault()) {
				os.setResultSetConcurrency(world.getResultSetConcurrency());
				os.setResultSetType(world.getResultSetType());
				os.setFetchSize(world.getFetchSize());
			}
			os.setDatabase(dbInfo);
			os.setQuerySQL(querySQL);

			OperatorSelect operatorSelect = new OperatorSelect(os);
			// The select is opened in init and always closed in finally, whether the metadata read
			// succeeds or throws.
			try {
				operatorSelect.init();

				ResultSetMetaData md = operatorSelect.getMetaData();
				int nbCols = md.getColumnCount();
				List<BeanQuerySQLField> fieldList = query.getBeanQuerySQLFieldList();

				// Trailing fields beyond the count of usable columns are removed from the end, so the
				// list is never longer than the result.
				int nbFields = getNonBlobColumnCount(md);
				for (int col = fieldList.size() - 1; col >= nbFields; col--) {
					fieldList.remove(col);
				}
				// Counts the unusable columns seen so far, so col - skipped is the position of the
				// matching field in the list.
				int skipped = 0;

				// Example: columns ID (integer), PHOTO (BLOB), NAME (varchar) with three fields on
				// file. The usable count is 2, so the third field is removed. ID maps to field 0,
				// PHOTO is skipped (skipped=1), and NAME maps to field 2-1=1.
				for (int col = 0; col < nbCols; col++) {
					int sqlType = md.getColumnType(col + 1);
					DataType datatype = DatatypesHelper.getDatatypeFromSql(sqlType);
					String name = md.getColumnName(col + 1);

					// Some drivers give an empty column name for computed expressions, so the
					// column label is used instead.
					if (name == null || "".equals(name)) {
						name = md.getColumnLabel(col + 1);
					}
					// Columns with no known data type and BLOB columns never become fields. Fields
					// are matched to the remaining columns in order.
					if ((datatype == null) || (datatype.equals(DataType.BLOB))) {
						Logger.getLogger(QueryHelper.class).debug("Skipping blob or unidentified column " + name);
						skipped++;
						continue;
					}

					// The stored SQL caption is the upper-cased column name, cut to its first 60
					// characters. Matching against existing fields uses this same form.
					String sqlCaption = name.toUpperCase();
					if (sqlCaption.length() > 60) {
						sqlCaption = sqlCaption.substring(0, 60);
					}

					int fieldIdx = col - skipped;
					if (fieldIdx < fieldList.size()) {
						BeanQuerySQLField field = fieldList.get(fieldIdx);
						// The datatype fix-up runs only when fix is requested and the stored size
						// is 0 or less, or, below, when the column's datatype changed.
						boolean fixDatatype = (field.getSize() <= 0) && fix;
						// A field is renamed and regrouped only when its caption differs from the
						// column. If the caption still matches, the user's name, group and
						// description are kept.
						if (!field.getSqlField().equals(sqlCaption)) {
							field.setSqlField(sqlCaption);
							field.setName(name);
							// Numeric columns go to "Metric", dates to "TimeAxis", and everything
							// else to "Attribut"; new fields below use the same rule.
							if (DataType.isNumeric(datatype)) {
								field.setFieldGroupName("Metric");
							} else if (DataType.isDate(datatype)) {
								field.setFieldGroupName("TimeAxis");
							} else {
								field.setFieldGroupName("Attribut");
							}
							field.getDescriptionMap().put(data.getLocale(), name);
							// A changed datatype forces size, scale, nullability and
							// auto-increment to be re-read from the metadata, even when fix is
							// false.
							if (datatype != field.getDataType()) {
								field.setDataType(datatype);
								fixDatatype = true;
							}
						}
						if (fixDatatype) {
							field.setSize(md.getPrecision(col + 1));
							field.setDigits(md.getScale(col + 1));
							field.setNullable(md.isNullable(col + 1) == 1);
							field.setAutoIncrement(md.isAutoIncrement(col + 1));
						}
					} else {
						// A column beyond the existing fields becomes a new active field with a
						// fresh description key, filled entirely from the metadata.
						BeanQuerySQLField field = new BeanQuerySQLField();
						String key = guidFactory.generateGUID(field);

						field.getDescriptionMap().put(data.getLocale(), name);
						// The description keeps the full column name, while the field name is cut
						// to 30 characters. Renamed existing fields above are not cut.
						if (name.length() > 30) {
							name = name.substring(0, 30);
						}
						if (DataType.isNumeric(datatype)) {
							field.setFieldGroupName("Metric");
						} else if (DataType.isDate(datatype)) {
							field.setFieldGroupName("TimeAxis");
						} else {
							field.setFieldGroupName("Attribut");
						}
						field.setSqlField(sqlCaption);
						field.setName(name);
						field.setDescriptionKey(key);
						field.setDataType(datatype);
						field.setActive(true);
						field.setSize(md.getPrecision(col + 1));
						field.setDigits(md.getScale(col + 1));
						field.setNullable(md.isNullable(col + 1) == 1);
						field.setAutoIncrement(md.isAutoIncrement(col + 1));
						fieldList.add(field);
					}
				}
			} finally {
				operatorSelect.close();
			}
		} catch (DashboardException de) {
			throw de;
		} catch (Exception e) {
			throw new DashboardException(e);
		}
	}

	/**
	 * Counts the columns whose SQL type maps to a known, non-BLOB datatype. The per-column loop in
	 * refreshFieldList applies the same test, so the two counts agree.
	 */
	private int getNonBlobColumnCount(ResultSetMetaData metaData) throws SQLException {
		int result = metaData.getColumnCount();
		for (int col = 0; col < metaData.getColumnCount(); col++) {
			int sqlType = metaData.getColumnType(col + 1);
			DataType dataType = DatatypesHelper.getDatatypeFromSql(sqlType);
			if ((dataType == null) || (dataType.equals(DataType.BLOB))) {
				result--;
			}
		}
		return result;
	}

	private String[] get(String group) {
		int pi = group.indexOf("?");
		String p = group.substring(0, pi);
		String s = group.substring(pi);
		return new String[] { p, s };
	}

	private boolean isEven(int v) {
		return 2 * (v / 2) == v;
	}

	/**
	 * Gives every bare ? a number that is not used yet, and leaves existing ?[n] tokens alone.
	 * Example: "a=? and b=?[1] and c=?" has 3 placeholders; the free keys are ?[2] and ?[3], so it
	 * becomes "a=?[2] and b=?[1] and c=?[3]". A null request is left unchanged.
	 */
	public void reformatRequest(BeanQuerySQL query) {
		String request = query.getRequest();
		if (request == null)
			return;
		// Matches either a bare ? or a ? followed by a bracketed number such as ?[12].
		Pattern pattern = Pattern.compile("\\?([\\[][\\d]+[\\]])?");
		Matcher matcher = pattern.matcher(request);
		int start = 0;
		int nbParams = 0;
		List<String> list = new ArrayList<String>();
		// nbParams counts each bare ? and each distinct numbered token, so a repeated ?[1] counts
		// only once.
		while (matcher.find(start)) {
			String grp = matcher.group();
			if ("?".equals(grp))
				nbParams++;
			else if (!list.contains(grp)) {
				list.add(grp);
				nbParams++;
			}
			start = matcher.end();
		}

		// The free keys are taken from 1 to nbParams, skipping any already in the text, and handed
		// out in ascending order.
		List<String> newList = new ArrayList<String>();
		for (int cpt = 0; cpt < nbParams; cpt++) {
			String key = "?[" + (cpt + 1) + "]";
			if (!list.contains(key)) {
				newList.add(key);
			}
		}

		// Matcher.find(int) resets the matcher, so this second pass rescans from the beginning
		// with the same pattern.
		start = 0;
		StringBuilder sql = new StringBuilder();
		while (matcher.find(start)) {
			String lGrp = matcher.group();
			if ("?".equals(lGrp))
				lGrp = newList.remove(0);
			sql.append(request.substring(start, matcher.start())).append(lGrp);
			start = matcher.end();
		}
		sql.append(request.substring(start));
		query.setRequest(sql.toString());
	}

	/**
	 * Resizes the filter list to the number of distinct ?[n] tokens in the request. Bare ? is not
	 * counted, so reformatRequest should run first. Example: "x=?[1] or y=?[2] or z=?[1]" gives 2;
	 * a list of 3 filters loses its last one, and an empty list gets 2 new ones.
	 */
	public void refreshFilter(BeanQuerySQL query) {
		String request = query.getRequest();
		if (request == null)
			return;
		Pattern pattern = Pattern.compile("\\?[\\[][\\d]+[\\]]");
		Matcher matcher = pattern.matcher(request);
		int nbParams = 0;
		List<String> list = new ArrayList<String>();
		int start = 0;
		while (matcher.find(start)) {
			String grp = matcher.group();
			if (!list.contains(grp)) {
				list.add(grp);
				nbParams++;
			}
			start = matcher.end();
		}

		List<BeanQuerySQLFilter> filterList = query.getBeanQuerySQLFilterList();

		// Remove extra filter
		for (int cpt = filterList.size(); cpt > nbParams; cpt--) {
			filterList.remove(cpt - 1);
		}

		// Add missing filter
		for (int cpt = filterList.size(); cpt < nbParams; cpt++) {
			BeanQuerySQLFilter filter = new BeanQuerySQLFilter();
			filter.setDescriptionKey(guidFactory.generateGUID(filter));
			filterList.add(filter);
		}
		if (list != null) {
			list.clear();
		}
	}

	public void fix() throws DashboardException {
		throw new DashboardRuntimeException(ErrorCode.INSIGHT_UNKNOWN, "Not implemented");
	}

	/**
	 * Gives every field and every filter of the SQL copy a fresh description key, so the copy
	 * never shares description entries with its source.
	 */
	private void updateCopy(BeanQuerySQL bean) {
		List<BeanQuerySQLField> fieldList = bean.getBeanQuerySQLFieldList();
		for (BeanQuerySQLField field : fieldList) {
			// TODO : vérifier le guid
			String newKey = guidFactory.generateGUID(bean);
			field.setDescriptionKey(newKey);
		}
		updateCopy(bean.getBeanQuerySQLFilterList());
	}

	private void updateCopy(List<BeanQuerySQLFilter> filterList) {
		for (BeanQuerySQLFilter filter : filterList) {
			String newId = guidFactory.generateGUID(filter);
			filter.setDescriptionKey(newId);
		}
	}

	private void updateCopy(BeanQueryDataStructure query) {
		updateCopy(query.getTableFact());
	}

	/**
	 * A multi-world query has a table tree plus one filter list per map entry, and all of them get
	 * fresh keys.
	 */
	private void updateCopy(BeanQueryMultiWorld query) {
		updateCopy(query.getTableFact());
		for (List<BeanQuerySQLFilter> filterList : query.getFilterMap().values()) {
			updateCopy(filterList);
		}
	}

	/**
	 * Gives the table and every field a fresh key, then repeats for each child table. A null tree
	 * is a no-op.
	 */
	private void updateCopy(BeanQueryDataStructureTable table) {
		if (table == null) {
			return;
		}

		table.setDescriptionKey(guidFactory.generateGUID(table));

		List<BeanQueryDataStructureTableField> fieldList = table.getTableFieldList();
		for (BeanQueryDataStructureTableField field : fieldList) {
			field.setDescriptionKey(guidFactory.generateGUID(table));
		}

		List<BeanQueryDataStructureTable> childList = table.getTableChildList();
		for (BeanQueryDataStructureTable t : childList) {
			updateCopy(t);
		}
	}

	@Override
	public ParametersListResponse getResponse(ParametersListRequest value, ExpressionEvaluationData data) throws DashboardException {
		WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
		try {

			// The access level comes from the session's execution context for query objects. Level
			// 0 means no direct access.
			int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid().intValue(), SessionParameterType.QUERY).getAccessLevel();
			// Without direct access, the user must have limited access to this execution context;
			// otherwise the listing fails with a security error.
			if (accessLevel == 0) {
				// La fiche EC n'est peut-être pas accessible en écriture, mais est-elle
				// accessible en mode restreint ?
				boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(), data.getExecutionContextOid(),
						SessionParameterType.QUERY);
				if (!limitedAccess) {
					throw new com.jallavex.dashboard.interfaces.SecurityException();
				}
				// Limited access lists queries at level 1.
				accessLevel = 1;
			}

			// With no bean type requested, instance type 1 is used, which is also the type delete
			// and the dependency lookup load with.
			int instanceType = (value.getBeanType() == null) ? 1 : value.getBeanType().intValue();

			List<Element> eltList = list(value.getFilter(), instanceType, value.getSortedField(), value.getMaxSize(), data);

			return helper.list(eltList, value.getMaxSize(), false, SessionParameterType.QUERY, accessLevel, data);
		} catch (Exception e) {
			// Every failure, including the security error above, goes through getException.
			throw getException(e);
		}
	}

	/**
	 * Checks children first (post-order), then this table's join. The root and tables without a
	 * join are skipped. Every join element must name an SQL field that exists in the parent table
	 * (left) and in this table (right).
	 */
	private void checkLink(BeanQueryDataStructureTable tableFact, Locale locale) throws DashboardException {
		for (BeanQueryDataStructureTable child : tableFact.getTableChildList()) {
			checkLink(child, locale);
		}
		BeanQueryDataStructureTableJoin join = tableFact.getJoin();
		// A table without a parent is the fact table; it has nothing to join to.
		if ((join == null) || (tableFact.getParentTable() == null)) {
			return;
		}
		// Fields are matched by SQL field name, not display name; if two fields share an SQL name,
		// the last one in the list is the one found.
		Map<String, BeanQueryDataStructureTableField> leftFieldMap = getFieldMap(tableFact.getParentTable().getTableFieldList());
		Map<String, BeanQueryDataStructureTableField> rightFieldMap = getFieldMap(tableFact.getTableFieldList());
		List<BeanQueryDataStructureTableJoinElement> joinList = join.getJoinElementList();
		for (BeanQueryDataStructureTableJoinElement elt : joinList) {
			BeanQueryDataStructureTableField lf = leftFieldMap.get(elt.getLeftField());
			if (lf == null) {
				throw ExceptionHelper.getInstance(locale).createDashboardException("checkFieldMulti",
						new String[] { tableFact.getParentTable().getName(), elt.getLeftField() }, null);
			}
			BeanQueryDataStructureTableField rf = rightFieldMap.get(elt.getRightField());
			if (rf == null) {
				throw ExceptionHelper.getInstance(locale).createDashboardException("checkFieldMulti", new String[] { tableFact.getName(), elt.getRightField() },
						null);
			}
		}
	}

	private Map<String, BeanQueryDataStructureTableField> getFieldMap(List<BeanQueryDataStructureTableField> fieldList) {
		Map<String, BeanQueryDataStructureTableField> map = new HashMap<String, BeanQueryDataStructureTableField>();
		for (BeanQueryDataStructureTableField field : fieldList) {
			map.put(field.getSqlField(), field);
		}
		return map;
	}

	/**
	 * Table names must be non-blank and at most 60 characters. Join names are checked only when
	 * the join has elements: they must be non-blank, unique across the whole tree ignoring case,
	 * and at most 60 characters. Every table, the root included, must carry a non-null join
	 * object.
	 */
	private void checkName(BeanQueryDataStructureTable table, Set<String> fieldSet, Set<String> joinSet, Locale locale) throws DashboardException {
		if (table.getName() == null || "".equals(table.getName().trim())) {
			throw ExceptionHelper.getInstance(locale).createDashboardException("missingTableName", null, null);
		}
		// Names are compared in lower case, so "Sales" and "SALES" count as the same name.
		String tableName = table.getName().toLowerCase();
		if (tableName.length() > 60) {
			throw ExceptionHelper.getInstance(locale).createDashboardException("tableNameLength", new String[] { tableName }, null);
		}
		BeanQueryDataStructureTableJoin join = table.getJoin();
		if (!join.getJoinElementList().isEmpty()) {
			if (join.getJoinName() == null || "".equals(join.getJoinName().trim())) {
				throw ExceptionHelper.getInstance(locale).createDashboardException("missingJoinName", null, null);
			}
			String joinName = join.getJoinName().toLowerCase();
			// The uniqueness test runs before the length test, so an over-long duplicate is
			// reported as a duplicate.
			if (joinSet.contains(joinName)) {
				throw ExceptionHelper.getInstance(locale).createDashboardException("joinNameUnicity", new String[] { joinName }, null);
			}
			if (joinName.length() > 60) {
				throw ExceptionHelper.getInstance(locale).createDashboardException("joinNameLength", new String[] { joinName }, null);
			}
			joinSet.add(joinName);
		}
		// Fields are checked against the shared set before the children are visited, so for a name
		// duplicated between parent and child the error names the child's field.
		checkFieldName(table.getTableFieldList(), fieldSet, locale);
		List<BeanQueryDataStructureTable> list = table.getTableChildList();
		for (int i = 0; i < list.size(); i++) {
			checkName(list.get(i), fieldSet, joinSet, locale);
		}
	}

	/**
	 * Field names must be non-blank. Lower-cased, they must not already be in the tree-wide set
	 * and must be at most 60 characters. Each name that passes is added to the set.
	 */
	private void checkFieldName(List<BeanQueryDataStructureTableField> tableFieldList, Set<String> fieldSet, Locale locale) throws DashboardException {
		for (int i = 0; i < tableFieldList.size(); i++) {
			BeanQueryDataStructureTableField field = tableFieldList.get(i);
			if (field.getName() == null || "".equals(field.getName().trim())) {
				throw ExceptionHelper.getInstance(locale).createDashboardException("missingFieldName", null, null);
			}
			String fieldName = field.getName().toLowerCase();
			if (fieldSet.contains(fieldName)) {
				throw ExceptionHelper.getInstance(locale).createDashboardException("fieldNameUnicity", new String[] { fieldName }, null);
			}
			if (fieldName.length() > 60) {
				throw ExceptionHelper.getInstance(locale).createDashboardException("fieldNameLength", new String[] { fieldName }, null);
			}

			fieldSet.add(fieldName);
		}
	}

	/**
	 * Sets the used-by flags for child use by other queries, reports, tasks and forms. Any use
	 * forces the matching available-for flag to true, so a query in use always shows as available
	 * for that use.
	 */
	private void update(BeanQueryDefinition query) throws DashboardException {
		Integer queryOid = query.getObjectID();

		DbQueryFilter queryFilter = new DbQueryFilter();
		queryFilter.setChildQueryOid(queryOid);
		// Each lookup only tests whether the list is empty; instance type 1 is passed for these
		// existence checks.
		query.setUsedByMulti(!dao.listAll(queryFilter, 1).isEmpty());
		if (query.isUsedByMulti()) {
			query.setAvailableForMulti(true);
		}

		ReportDao reportDao = daoFactory.getReportDao();
		DbReportFilter reportFilter = new DbReportFilter();
		reportFilter.setQueryOid(queryOid);
		query.setUsedByReport(!reportDao.listAll(reportFilter, 1).isEmpty());
		if (query.isUsedByReport()) {
			query.setAvailableForReport(true);
		}

		TaskDao taskDao = daoFactory.getTaskDao();
		DbTaskFilter taskFilter = new DbTaskFilter();
		taskFilter.setQueryOid(queryOid);
		query.setUsedByTask(!taskDao.listAll(taskFilter, 1).isEmpty());
		if (query.isUsedByTask()) {
			query.setAvailableForTask(true);
		}

		FormDao formDao = daoFactory.getFormDao();
		DbFormFilter formFilter = new DbFormFilter();
		formFilter.setQueryOid(queryOid);
		query.setUsedByForm(!formDao.listAll(formFilter, 1).isEmpty());
		if (query.isUsedByForm()) {
			query.setAvailableForForm(true);
		}

	}

	/**
	 * Loads the query with instance type 1 and reports its dependents, grouped by the six
	 * definitions in getDependencyDefinitionList.
	 */
	@Override
	public DependencyResponse getResponse(DependencyRequest value, ExpressionEvaluationData data) throws DashboardException {
		BeanQuery elt = helper.get(dao, value.getName(), 1, BeanQuery.class);
		List<DependencyGroup> dependencies = getDependencies(elt, data);
		return helper.getResponse(elt, dependencies, data, SessionParameterType.QUERY);
	}

	public IQueryDefinition getFinal(int queryOid) throws DashboardException {
		BeanQueryDefinition query = (BeanQueryDefinition) dao.getDefinition(queryOid);
		return getFinal(query);
	}

	public IQueryDefinition getFinal(String name) throws DashboardException {
		BeanQueryDefinition query = helper.get(dao, name, 2, BeanQueryDefinition.class);
		return getFinal(query);
	}

	/**
	 * Resolves names first, then returns the form used for execution. The branches are tested in
	 * order: a BeanQueryStar instance is wrapped by BeanQueryDataStructureFinal, and a SQL
	 * instance that reaches the second branch is returned as it is.
	 */
	private IQueryDefinition getFinal(BeanQueryDefinition query) throws DashboardException {
		updateNames(query);
		if (query instanceof BeanQueryStar) {
			return BeanQueryDataStructureFinal.getInstance((BeanQueryStar) query);
		} else if ((Object) query instanceof BeanQuerySQL) {
			return (BeanQuerySQL) (Object) query;
		}
		throw new DashboardRuntimeException(ErrorCode.UNKNOWN_QUERY_TYPE, "Unknown query type");
	}

	/**
	 * Lists with instance type 1 and no sort or size limit, and resolves names on every element.
	 */
	public List<Element> getCoreList(DbQueryFilter filter, ExpressionEvaluationData data) throws DashboardException {
		List<Element> list = dao.listAll(filter, 1, null, null);
		for (Element elt : list) {
			updateNames((BeanQuery) elt);
		}
		return list;
	}

	/**
	 * Maps the generic filter to a DbQueryFilter. A QueryFilter adds world, child-query and
	 * field-group criteria, given by name and turned into oids by optOid, plus the usage flags and
	 * the query type.
	 */
	@Override
	public List<Element> list(DefaultFilter defaultFilter, int instanceType, ParametersListRequest.SortedField sort, Integer maxSize,
			ExpressionEvaluationData data) throws DashboardException {
		DbQueryFilter filter = helper.getFilter(defaultFilter, data, DbQueryFilter.class);
		if ((Object) defaultFilter instanceof QueryFilter) {
			QueryFilter src = (QueryFilter) (Object) defaultFilter;
			filter.setWorldOid(optOid(SessionParameterType.WORLD, src.getWorldName()));
			filter.setForForm(src.getForForm());
			filter.setForQuery(src.getForQuery());
			filter.setForReport(src.getForReport());
			filter.setForTask(src.getForTask());
			filter.setReadOnlyWorld(src.getReadOnlyWorld());
			filter.setChildQueryOid(optOid(SessionParameterType.QUERY, src.getChildQueryName()));
			filter.setFieldGroupOid(optOid(SessionParameterType.FIELD_GROUP, src.getFieldGroupName()));
			filter.setQueryType(src.getQueryType());
		}
		List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
		// Names are resolved only for instance types other than 1, so type-1 list entries keep the
		// names the DAO gave them.
		if (instanceType != 1) {
			for (Element elt : eltList) {
				updateNames((BeanQuery) elt);
			}
		}
		return eltList;
	}

	// TABLE

	public Response getResponse(DataStructureRequest value, ExpressionEvaluationData data) throws DashboardException {
		// Applies one table-tree action to the request's query in place, then returns the updated
		// query wrapped by SecurityHelper. An image is included only for GENERATE_IMAGE. The
		// output format defaults to PNG and the field-import mode to 2.
		DataStructureResponse response = new DataStructureResponse();

		DataStructureRequest.Action action = value.getAction();

		OutputFormat outputFormat = OutputFormat.PNG;
		if (value.getOutputFormat() != null) {
			outputFormat = value.getOutputFormat();
		}

		QueryDSTableHelper tableContainer = new QueryDSTableHelper(value.getQuery(), data.getLocale());

		int fieldImport = 2;
		if (value.getFieldImport() != null) {
			fieldImport = value.getFieldImport();
		}

		ImageDocument image = null;

		// dsHelper and parent are declared in the ADD_TABLE case. A switch body is one scope, so
		// later cases assign to the same variables.
		switch (action) {
		case ADD_TABLE:
			// ADD_TABLE needs an existing parent id and fails with "unknownTable" when none
			// matches. LIST_FIELD and UPDATE_FIELD_LIST pass their lookup result on without this
			// check.
			BeanQueryDataStructureTable parent = tableContainer.findTableById(value.getId());
			if (parent == null) {
				throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("unknownTable",
						new String[] { String.valueOf(value.getId()) }, null);
			}
			DataStructureHelper<?> dsHelper = DataStructureHelper.getInstance(daoFactory, value.getQuery(), data);
			dsHelper.addTable(parent, value.getTable(), value.getJoin());
			break;
		case DELETE_TABLE:
		case DELETE_JOIN:
			// Deleting a join and deleting a table take the same path, removing the table that has
			// the given id.
			tableContainer.deleteTable(value.getId());
			break;
		case DELETE_FIELD:
			tableContainer.deleteField(value.getId().intValue());
			break;
		case DETECT_TABLE:
			// Detection goes one level deep unless the request sets a depth. With no id, detection
			// starts from the request's table value; otherwise it starts from the table with that
			// id.
			int maxLevel = 1;
			if (value.getMaxLevel() != null) {
				maxLevel = value.getMaxLevel();
			}
			dsHelper = DataStructureHelper.getInstance(daoFactory, value.getQuery(), data);
			if (value.getId() == null) {
				dsHelper.detect(value.getTable(), maxLevel, fieldImport);
			} else {
				dsHelper.detect(value.getId().intValue(), maxLevel, fieldImport);
			}
			break;
		case GENERATE_IMAGE:
			image = getDataStructureMap(value.getQuery(), outputFormat, data.getLocale());
			break;
		case LIST_FIELD:
			dsHelper = DataStructureHelper.getInstance(daoFactory, value.getQuery(), data);
			parent = tableContainer.findTableById(value.getId());
			response.setList(dsHelper.listField(parent));
			break;
		case UPDATE_FIELD_LIST:
			dsHelper = DataStructureHelper.getInstance(daoFactory, value.getQuery(), data);
			parent = tableContainer.findTableById(value.getId());
			dsHelper.updateFieldList(parent, value.getList());
			break;
		default:
			break;
		}
		
		SecurityHelper sh = SecurityHelper.getInstance(daoFactory);
		// The response element is built from the query after the action above has changed it.
		response.setElement(sh.create(value.getQuery(), data, 2));
		if (image != null) {
			response.setImage(image);
		}
		return response;
	}

	/**
	 * Renders the table tree as an image in the requested format. A query without a fact table has
	 * nothing to draw and yields null, so no image is set on the response. Any failure goes
	 * through getException.
	 */
	private ImageDocument getDataStructureMap(BeanQueryStar ds, OutputFormat outputFormat, Locale locale) throws DashboardException {
		try {
			if (ds.getTableFact() == null) {
				return null;
			}

			DataStructureMap dataStructureMap = new DataStructureMap(ds, locale);
			// The contextualization icon is loaded from the classpath and handed to the map before
			// init, so init can use it.
			String file = "/com/jallavex/dashboard/resources/img/tab-ctx.png";
			URL url = getClass().getResource(file);
			dataStructureMap.setContextualizationIcon(url);
			dataStructureMap.init();

			AbstractImageFactory factory = AbstractImageFactory.getInstance(outputFormat);
			// Renders at scale 1.0 with the optional arguments left null or false.
			return factory.getImageDocument(ds, dataStructureMap, null, 1.0, null, false);
		} catch (Exception e) {
			throw getException(e);
		}
	}

	// DEPENDENCY

	@Override
	public List<DependencyGroup> getDependencies(Bean elt, ExpressionEvaluationData data) throws DashboardException {
		// Shares its definition list with delete, so the dependencies shown to the user are the
		// ones that delete checks.
		return helper.getDependencies(getDependencyDefinitionList(elt), data);
	}

	/**
	 * Builds six lookups for objects that use this query: queries using it as a child, reports,
	 * import tasks, tasks, external sessions and forms. Each pairs a filter on the query's oid
	 * with the type used to label the group.
	 */
	private List<DependencyDefinition> getDependencyDefinitionList(Bean elt) {
		Integer objectID = elt.getObjectID();
		List<DependencyDefinition> list = new ArrayList<DependencyDefinition>();

		DbQueryFilter queryFilter = new DbQueryFilter();
		queryFilter.setChildQueryOid(objectID);
		list.add(new DependencyDefinition(queryFilter, SessionParameterType.QUERY));

		DbReportFilter reportFilter = new DbReportFilter();
		reportFilter.setQueryOid(objectID);
		list.add(new DependencyDefinition(reportFilter, SessionParameterType.REPORT));

		DbImportFilter importFilter = new DbImportFilter();
		importFilter.setQueryOid(objectID);
		list.add(new DependencyDefinition(importFilter, SessionParameterType.IMPORT_TASK));

		DbTaskFilter taskFilter = new DbTaskFilter();
		taskFilter.setQueryOid(objectID);
		list.add(new DependencyDefinition(taskFilter, SessionParameterType.TASK));

		DbExternSessionFilter externSessionFilter = new DbExternSessionFilter();
		externSessionFilter.setQueryOid(objectID);
		list.add(new DependencyDefinition(externSessionFilter, SessionParameterType.EXTERN_SESSION));

		DbFormFilter formFilter = new DbFormFilter();
		formFilter.setQueryOid(objectID);
		list.add(new DependencyDefinition(formFilter, SessionParameterType.FORM));

		return list;
	}

	/**
	 * Loads the full definition (instance type 2) and resolves its display names; the used-by
	 * flags are not set here.
	 */
	public BeanQueryDefinition getDefinition(String name) throws DashboardException {
		BeanQueryDefinition bean = helper.get(dao, name, 2, BeanQueryDefinition.class);
		updateNames(bean);
		return bean;
	}

	/**
	 * Builds a one-table preview report for an unsaved SQL query. Oids are resolved first so
	 * TableHelper works with the edited world and field groups. The page settings are fixed:
	 * object id 0, the "default" style, layout 1 ("A4"), 11 rows per page, all filters at the top,
	 * and the comment hidden.
	 */
	public ReportDocument getPreviewDocument(BeanQuerySQL query, ExpressionEvaluationData data) throws DashboardException {
		updateOids(query);
		
		DisplayProperties displayProperties = new TableProperties();
		displayProperties.setDisplayType(BeanDisplayType.TABLE);

		StyleHelper styleHelper = StyleHelper.getInstance(daoFactory);
		BeanStyleDefinition style = styleHelper.getDefinition("default");

		TableHelper tableHelper = TableHelper.getInstance(daoFactory);
		tableHelper.setPreview(true);
		tableHelper.setReport(null);
		tableHelper.setQuery(query);
		tableHelper.setStyle(style);
		tableHelper.setData(data);

		ReportDocument document = new ReportDocument();
		document.setObjectID(0);
		document.setName(query.getName());
		// Description and comment are taken for the session locale; the full description map is
		// copied as well, for the other locales.
		document.setDescription(query.getDescriptionMap().get(data.getLocale()));
		document.getDescriptionMap().putAll(query.getDescriptionMap());
		document.setComment(query.getCommentMap().get(data.getLocale()));
		document.setStyle(style.getName());
		document.setPageLayoutOid(1);
		document.setPageLayoutName("A4");
		document.setDisplayProperties(displayProperties);
		document.setCustomized(false);
		document.setFilterContent(BeanReport.FilterContent.ALL_FILTERS);
		document.setFilterPosition(Position.TOP);
		document.setCommentPosition(Position.HIDDEN);
		document.setShowFilterFirst(false);
		document.setFilterList(null);
		document.setRowsPerPage(11);

		// TableHelper produces the table content, which is merged into the shell document built
		// above.
		ReportDocument rd = tableHelper.getDocument();
		document.addAll(rd);
		return document;
	}

	// REFERENCES

	@Override
	public List<Element> getReferences(int objectID, ExpressionEvaluationData data) {
		// Collects what this query uses: queries and entities (both limited to the session's owner
		// entity and display type 5), then worlds and field groups, appended in that order.
		List<Element> l = new ArrayList<Element>();
		Integer oid = (Integer) objectID;

		DbQueryFilter queryFilter = new DbQueryFilter();
		queryFilter.setOwnerEntityOid(data.getEntityOid());
		queryFilter.setSelectForDisplayType(5);
		// setUsedByQuery selects objects that this query uses, the reverse of the dependency
		// lookups, which find objects that use this query.
		queryFilter.setUsedByQuery(oid);
		QueryDao queryDao = daoFactory.getQueryDao();
		l.addAll(queryDao.listAll(queryFilter, 1));

		DbEntityFilter entityFilter = new DbEntityFilter();
		entityFilter.setOwnerEntityOid(data.getEntityOid());
		entityFilter.setSelectForDisplayType(5);
		entityFilter.setUsedByQuery(oid);
		EntityDao entityDao = daoFactory.getEntityDao();
		l.addAll(entityDao.listAll(entityFilter, 1));

		DbWorldFilter worldFilter = new DbWorldFilter();
		worldFilter.setUsedByQuery(oid);
		WorldDao worldDao = daoFactory.getWorldDao();
		l.addAll(worldDao.listAll(worldFilter, 1));

		DbFieldGroupFilter fieldGroupFilter = new DbFieldGroupFilter();
		fieldGroupFilter.setUsedByQuery(oid);
		FieldGroupDao fieldGroupDao = daoFactory.getFieldGroupDao();
		l.addAll(fieldGroupDao.listAll(fieldGroupFilter, 1));

		return l;
	}
}
