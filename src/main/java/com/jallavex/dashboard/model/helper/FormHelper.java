/*
 * Manages dashboard form definitions: it opens, creates, copies, saves, deletes and lists forms,
 * and rebuilds each form's field lists from the table of the query it is bound to. Requests enter
 * through the getResponse overloads, which dispatch to private handlers that resolve names to oids
 * (updateOids) before writing and oids to names (updateNames) before returning. refresh is the
 * core step: it picks a usable query and table, then regenerates the used and available field
 * lists from the table's columns, filters and foreign-key selects. Saving may also file the saved
 * form into a fixed session group of the caller's workspace.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.dao.FormDao;
import com.jallavex.dashboard.dao.JallavexInfoDao;
import com.jallavex.dashboard.dao.QueryDao;
import com.jallavex.dashboard.dao.SessionDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbDashboardFilter;
import com.jallavex.dashboard.dao.filter.DbEntityFilter;
import com.jallavex.dashboard.dao.filter.DbFormFilter;
import com.jallavex.dashboard.dao.filter.DbLinkFilter;
import com.jallavex.dashboard.dao.filter.DbQueryFilter;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.helper.FormSelectHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.util.ConversionHelper;
import com.jallavex.dashboard.value.DependencyGroup;
import com.jallavex.dashboard.value.DependencyRequest;
import com.jallavex.dashboard.value.DependencyResponse;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanForm;
import com.jallavex.dashboard.value.data.BeanFormDefinition;
import com.jallavex.dashboard.value.data.BeanFormField;
import com.jallavex.dashboard.value.data.BeanFormFieldSelect;
import com.jallavex.dashboard.value.data.BeanFormFieldValue;
import com.jallavex.dashboard.value.data.BeanFormFinal;
import com.jallavex.dashboard.value.data.BeanPRPInfo;
import com.jallavex.dashboard.value.data.BeanQueryDataStructure;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableField;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableFilter;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableKey;
import com.jallavex.dashboard.value.data.BeanQueryStar;
import com.jallavex.dashboard.value.data.BeanSession;
import com.jallavex.dashboard.value.data.BeanWorkspaceDefinition;
import com.jallavex.dashboard.value.data.BeanWorkspaceSession;
import com.jallavex.dashboard.value.data.BeanWorkspaceSessionGroup;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.data.SortOrder;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.data.filter.FormFilter;
import com.jallavex.dashboard.value.tree.DefaultMutableTreeNode;
import com.jallavex.dashboard.value.tree.TreeNode;
import com.jallavex.dashboard.value.util.DateTruncation;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.text.Collator;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.LogManager;

/**
 * Besides form requests, it answers dependency lookups (links and dashboards pointing at a form)
 * and reference lookups (queries and entities a form uses).
 */
public final class FormHelper extends ParameterHelper implements Dependency,References {
	/**
	 * Oid of the session group under which save places a newly saved form's workspace session; it
	 * is matched against BeanWorkspaceSessionGroup object ids in the workspace's session group
	 * tree.
	 */
	private static final int SESSION_GROUP_EN_COURS_OID = 8;
	private final EntityHelper entityHelper;
	private final boolean autoNameGeneration;
	private final boolean addDocInWorkspace;
	private final FormDao dao;
	private final WorkspaceDao workspaceDao;

	/**
	 * Both flags are read once from the info record here, so a change to that record only takes
	 * effect for instances built afterwards.
	 */
	FormHelper(DaoFactory daoFactory) {
		super(daoFactory);
		this.dao = daoFactory.getFormDao();
		this.workspaceDao = daoFactory.getWorkspaceDao();
		this.entityHelper = new EntityHelper(daoFactory);
		JallavexInfoDao jallavexInfoDao = daoFactory.getJallavexInfoDao();
		BeanPRPInfo info = jallavexInfoDao.getJallavexInfo();
		this.autoNameGeneration = info.isAutoNameGeneration();
		this.addDocInWorkspace = info.isAddDocInWorkspace();
	}

	/**
	 * Builds a new helper on each call, so each caller gets flags read at that moment.
	 */
	public static FormHelper getInstance(DaoFactory daoFactory) {
		return new FormHelper(daoFactory);
	}

	@Override
	public ParameterResponse getResponse(ParameterRequest value, ExpressionEvaluationData data) throws DashboardException {
		Integer instanceType = value.getInstanceType();
		// A request without an action is treated as OPEN; OPEN_AS_SUPER_USER goes through the same
		// load path with no extra handling here.
		ParameterRequest.Action action = value.getAction() == null ? ParameterRequest.Action.OPEN : value.getAction();
		switch (action) {
		case OPEN:
		case OPEN_AS_SUPER_USER:
			return get(instanceType, value.getName(), data);
		case COPY:
			return getCopy(value.getName(), data);
		case DELETE:
			return getDelete(value.getName(), (BeanForm) value.getElement(), data);
		case SAVE_AS_NEW:
			return getSaveAsNew((BeanFormDefinition) value.getElement(), data);
		case SAVE:
			return getSave((BeanFormDefinition) value.getElement(), data);
		case NEW:
			return getNew(data);
		case REFRESH:
			return getRefresh((BeanFormDefinition) value.getElement(), data);
		default:
			throw new DashboardException();
		}
	}

	/**
	 * Oids are resolved from the names sent by the client first, because refresh chooses the query
	 * by getQueryOID.
	 */
	private ParameterResponse getRefresh(BeanFormDefinition element, ExpressionEvaluationData data) throws DashboardException {
		updateOids(element);
		BeanFormDefinition elt = refresh(daoFactory.getQueryDao(), element, data);
		return helper.getResponse(elt, data, SessionParameterType.FORM);
	}

	private ParameterResponse getNew(ExpressionEvaluationData data) throws DashboardException {
		return helper.getResponse(create(data), data, SessionParameterType.FORM);
	}

	@Override
	public BeanFormDefinition create(ExpressionEvaluationData data) throws DashboardException {
		BeanFormDefinition elt = new BeanFormDefinition();
		if (autoNameGeneration) {
			elt.setName(guidFactory.generateGUID(elt));
		}
		this.updateDescKeys(elt, false);
		elt.setOwnerEntOID(data.getEntityOid());
		elt.setOwnerEntityName(data.getEntityName());
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		return refresh(daoFactory.getQueryDao(), elt, data);
	}

	private ParameterResponse getSaveAsNew(BeanFormDefinition elt, ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, true);
		return helper.getResponse(elt, data, SessionParameterType.FORM);
	}

	private ParameterResponse getSave(BeanFormDefinition elt, ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, false);
		return helper.getResponse(elt, data, SessionParameterType.FORM);
	}

	/**
	 * Saves without import semantics; isNew decides whether the save checks treat the element as a
	 * new or an existing form.
	 */
	public void save(BeanFormDefinition elt, ExpressionEvaluationData data, boolean isNew) throws DashboardException {
		save(elt, data, isNew, false);
	}

	public void save(BeanFormDefinition elt, ExpressionEvaluationData data, boolean isNew, boolean isImport) throws DashboardException {
		// Order matters: validation runs before names are turned into oids, the owner check sees
		// the refreshed modification data, and description keys must exist before
		// updateDescriptionMap fills the maps for every configured locale.
		helper.checkDescriptionMap(elt.getDescriptionMap(), data.getLocale());
		helper.checkForSave(dao, data, elt, isNew, isImport);
		updateOids(elt);
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		helper.checkOwnerEntity(this.entityHelper, data, elt);
		this.updateDescKeys(elt, false);
		updateDescriptionMap(elt, helper.getLocales(), data.getLocale());
		helper.checkForSave(data, elt);
		dao.save(elt);
		// After the form is stored, its session in the caller's workspace is moved under the fixed
		// session group; the workspace is written back only if that move happened.
		if (this.addDocInWorkspace) {
			BeanWorkspaceDefinition workspaceDef = helper.get(workspaceDao, data.getWorkspaceName(), 2, BeanWorkspaceDefinition.class);
			List<BeanWorkspaceSession> sessionList = workspaceDef.getMoreSessionList();
			boolean modif = this.addWorkspaceSession(sessionList, workspaceDef, SessionType.FORM, elt.getObjectID(), SESSION_GROUP_EN_COURS_OID, true, data.getLocale());
			if (modif) {
				workspaceDao.save(workspaceDef);
			}
		}
	}

	/**
	 * Fills missing locale entries for the form itself and for the description and comment maps of
	 * every available and used field.
	 */
	private void updateDescriptionMap(BeanFormDefinition elt, List<Locale> locales, Locale defaultLocale) {
		helper.updateDescriptionMap(elt, locales, defaultLocale);
		updateDescriptionMap(elt.getAvlFields(), locales, defaultLocale);
		updateDescriptionMap(elt.getUsedFields(), locales, defaultLocale);
	}

	private void updateDescriptionMap(List<BeanFormField> fields, List<Locale> locales, Locale defaultLocale) {
		for (BeanFormField field : fields) {
			helper.updateDescriptionMap(field.getDescriptionMap(), locales, defaultLocale);
			helper.updateDescriptionMap(field.getCommentMap(), locales, defaultLocale);
		}
	}

	@Override
	public void delete(String name, ExpressionEvaluationData data) throws DashboardException {
		// The form is loaded with instance type 1, the ownership check runs, then the same
		// dependency definitions used by getDependencies must pass checkForDelete before the row
		// is removed.
		BeanForm elt = helper.get(dao, name, 1, BeanForm.class);
		helper.checkOwnerEntity(this.entityHelper, data, elt);
		helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
		dao.delete(elt);
	}

	/**
	 * For a full definition the field lists are rebuilt against the current query before
	 * returning. With instance type 3 the refreshed definition is wrapped by getFinal, which adds
	 * a report filter per linkable value field.
	 */
	private ParameterResponse get(Integer instanceType, String name, ExpressionEvaluationData data) throws DashboardException {
		BeanForm elt = helper.get(dao, name, instanceType, BeanForm.class);
		if (elt instanceof BeanFormDefinition) {
			BeanFormDefinition form = (BeanFormDefinition) elt;
			QueryDao queryDao = daoFactory.getQueryDao();
			elt = refresh(queryDao, form, data);
			if (instanceType == 3) {
				elt = getFinal(form, data);
			}
		}
		updateNames(elt);
		return helper.getResponse(elt, data, SessionParameterType.FORM);
	}

	/**
	 * Looks for the session of the given type whose referenced object is beanObjectID; if several
	 * match, the last one wins. The match is appended as a new child of the group node with oid
	 * sessionGroupOid and removed from the flat session list. Returns true only when that move
	 * happened, so the caller knows whether the workspace must be saved.
	 */
	private boolean addWorkspaceSession(List<BeanWorkspaceSession> sessionList, BeanWorkspaceDefinition workspaceDef, SessionType beanType, int beanObjectID, int sessionGroupOid,
			boolean sort, Locale locale) throws DashboardException {
		boolean modif = false;
		if (sessionList != null) {
			BeanWorkspaceSession workspaceSession = null;
			SessionDao sessionDao = daoFactory.getSessionDao();
			for (BeanWorkspaceSession session : sessionList) {
				// Each session is loaded by oid to read which object it refers to; the workspace
				// entry alone does not carry that reference here.
				BeanSession beanSession = (BeanSession) sessionDao.getCore(session.getObjectID());
				if (session.getType() == beanType && beanSession.getRefOid() == beanObjectID) {
					workspaceSession = session;
					workspaceSession.setAccessLevel(2);
				}
			}
			if (workspaceSession != null) {
				TreeNode<Object> sessionGroupNode = workspaceDef.getSessionGroupNode();
				TreeNode<Object> sessionGroup = getTreeNode(sessionGroupNode, sessionGroupOid);
				if (sessionGroup != null && workspaceSession != null) {
					List<TreeNode<Object>> children = sessionGroup.getChildren();
					TreeNode<Object> newNode = new DefaultMutableTreeNode();
					newNode.setUserObject(workspaceSession);
					newNode.setParent(sessionGroup);
					children.add(newNode);
					if (sort) {
						// Children are sorted by their description in the caller's locale using a
						// locale-aware collator, so accented and mixed-case names order as users
						// expect.
						final Collator collator = Collator.getInstance(locale);
						Collections.sort(children, new Comparator<TreeNode<Object>>() {

							@Override
							public int compare(TreeNode<Object> o1, TreeNode<Object> o2) {
								// Ordering rules: null nodes sort last, nodes without a session
								// sort after sessions, sessions without a description in this
								// locale sort after described ones, and the rest use collator
								// order.
								if (o1 == o2)
									return 0;
								if (o1 == null)
									return 1000;
								if (o2 == null)
									return -1000;
								Object ou1 = o1.getUserObject();
								Object ou2 = o2.getUserObject();
								if (!(ou1 instanceof BeanWorkspaceSession))
									return 999;
								if (!(ou2 instanceof BeanWorkspaceSession))
									return -999;
								BeanWorkspaceSession s1 = (BeanWorkspaceSession) ou1;
								BeanWorkspaceSession s2 = (BeanWorkspaceSession) ou2;
								String d1 = s1.getDescriptionMap().get(locale);
								String d2 = s2.getDescriptionMap().get(locale);
								if (d1 == d2)
									return 0;
								if (d1 == null)
									return 998;
								if (d2 == null)
									return -998;
								return collator.compare(d1, d2);
							}
						});
						// After sorting, the sessions in this group get consecutive sort orders
						// from 0; non-session children are skipped and do not consume a number.
						// For example children [A, group, B] give A 0 and B 1.
						int cpt = 0;
						for (TreeNode<Object> tn : children) {
							if (tn.getUserObject() instanceof BeanWorkspaceSession) {
								BeanWorkspaceSession s = (BeanWorkspaceSession) tn.getUserObject();
								s.setSortOrder(cpt++);
							}
						}
					}
					// The session now lives in the tree, so it is taken out of the flat list to
					// avoid listing it twice.
					sessionList.remove(workspaceSession);
					modif = true;
				}
			}
		}
		return modif;
	}

	/**
	 * Depth-first search below sessionGroupNode for the first BeanWorkspaceSessionGroup child
	 * whose object id equals sessionGroupOid; the start node itself is not tested. Returns null if
	 * none matches.
	 */
	private TreeNode<Object> getTreeNode(TreeNode<Object> sessionGroupNode, int sessionGroupOid) {
		TreeNode<Object> res = null;
		for (TreeNode<Object> tree : sessionGroupNode.getChildren()) {
			if (tree.getUserObject() != null && tree.getUserObject() instanceof BeanWorkspaceSessionGroup) {
				BeanWorkspaceSessionGroup group = (BeanWorkspaceSessionGroup) tree.getUserObject();
				if (group.getObjectID() == sessionGroupOid) {
					return tree;
				}
			}
			if (!tree.isLeaf()) {
				res = getTreeNode(tree, sessionGroupOid);
				if (res != null) {
					return res;
				}
			}
		}
		return res;
	}

	/**
	 * Turns the owner entity oid and query oid into display names; updateOids does the reverse and
	 * must run before anything that reads the oids.
	 */
	private void updateNames(BeanForm elt) throws DashboardException {
		elt.setOwnerEntityName(this.getName(SessionParameterType.ENTITY, elt.getOwnerEntOID()));
		elt.setQueryName(this.getName(SessionParameterType.QUERY, elt.getQueryOID()));
	}

	private void updateOids(BeanForm elt) throws DashboardException {
		elt.setOwnerEntOID(this.getOid(SessionParameterType.ENTITY, elt.getOwnerEntityName()));
		elt.setQueryOID(this.getOid(SessionParameterType.QUERY, elt.getQueryName()));
	}

	/**
	 * Builds an unsaved copy of a stored definition: the field lists are refreshed, updateForCopy
	 * applies the copy rules, and every description and comment key is regenerated so the copy
	 * does not share translations with the original. Owner, creator and dates are reset to the
	 * caller. A null name throws.
	 */
	private ParameterResponse getCopy(String name, ExpressionEvaluationData data) throws DashboardException {
		if (name != null) {
			QueryDao queryDao = daoFactory.getQueryDao();
			BeanFormDefinition elt = (BeanFormDefinition) dao.getDefinition(name);
			elt = refresh(queryDao, elt, data);
			helper.updateForCopy(elt, this.autoNameGeneration);
			this.updateDescKeys(elt, true);
			elt.setOwnerEntOID(data.getEntityOid());
			elt.setOwnerEntityName(data.getEntityName());
			elt.setCreationDate(new Date());
			elt.setOwner(data.getUserName());
			elt.setLastModificationDate(new Date());
			elt.setLastModifier(data.getUserName());
			this.updateNames(elt);
			return helper.getResponse(elt, data, SessionParameterType.FORM);
		} else
			throw new DashboardException();
	}

	/**
	 * With replace true every key is regenerated; otherwise only keys that
	 * checkDescriptionKey-style validation rejects are replaced, leaving valid ones untouched.
	 */
	private void updateDescKeys(BeanFormDefinition elt, boolean replace) {
		helper.updateDescKey(elt, replace);
		updateDescKeys(elt.getAvlFields(), replace);
		updateDescKeys(elt.getUsedFields(), replace);
	}

	private void updateDescKeys(List<BeanFormField> fields, boolean replace) {
		for (BeanFormField field : fields) {
			if (replace || helper.isInvalidDescKey(field.getDescriptionKey())) {
				field.setDescriptionKey(guidFactory.generateGUID(field));
			}
			// Without replace, a valid comment key is kept; only an invalid one, or any key in
			// replace mode, gets a new GUID.
			if (!replace && !helper.isInvalidDescKey(field.getCommentKey())) {
				continue;
			}
			field.setCommentKey(guidFactory.generateGUID(field));
		}
	}

	/**
	 * Loads the stored definition with instance type 2 and enriches its used fields with the
	 * current column metadata of the bound table, without rebuilding the lists as refresh does. A
	 * form bound to no query comes back with both field lists emptied.
	 */
	public BeanFormDefinition getDefinition(String name) throws DashboardException {
		QueryDao queryDao = daoFactory.getQueryDao();
		BeanFormDefinition form = this.helper.get(dao, name, 2, BeanFormDefinition.class);
		if (form.getQueryOID() == 0) {
			form.getAvlFields().clear();
			form.getUsedFields().clear();
			return form;
		}
		updateNames(form);
		ConversionHelper conv = ConversionHelper.getDBConverter();
		Bean qd = queryDao.getDefinition(form.getQueryOID());
		if (qd instanceof BeanQueryDataStructure) {
			BeanQueryDataStructure ds = (BeanQueryDataStructure) qd;
			BeanQueryDataStructureTable t = getTable(ds.getTableFact(), form.getTableName());
			if (t != null) {
				Map<String, BeanQueryDataStructureTableField> fieldMap = getFieldMap(t);
				// This local FormSelectHelper shadows the inherited helper field for the rest of
				// this block.
				FormSelectHelper helper = FormSelectHelper.getInstance(t);
				for (BeanFormField ff : form.getUsedFields()) {
					if (ff instanceof BeanFormFieldValue) {
						BeanFormFieldValue fv = (BeanFormFieldValue) ff;
						BeanQueryDataStructureTableField tf = fieldMap.get(fv.getFieldName());
						if (tf != null) {
							fv.setSqlNullable(tf.isNullable());
							fv.setDataType(tf.getDataType());
							fv.setPrimaryKey(isPKPart(helper.getPrimaryKey(), tf));
							// Min, max and default values are expected as strings and are parsed
							// into typed values with the data type just set from the column; a
							// value that fails to parse is logged and left as it was.
							try {
								fv.setMinValue(conv.parse(ff.getDataType(), (String) fv.getMinValue()));
							} catch (ParseException pe) {
								LogManager.getLogger(this.getClass()).warn(pe);
							}
							try {
								fv.setMaxValue(conv.parse(ff.getDataType(), (String) fv.getMaxValue()));
							} catch (ParseException pe) {
								LogManager.getLogger(this.getClass()).warn(pe);
							}
						}
					} else if (ff instanceof BeanFormFieldSelect) {
						BeanFormFieldSelect fs = (BeanFormFieldSelect) ff;
						// A select field is enriched only if its value-list key still exists on
						// the table; its data type becomes that of the key's description column.
						FormSelectHelper.FormSelect select = helper.getFromKeyName(fs.getValueListIndexName());
						if (select != null) {
							fs.setDataType(select.getDescField().getDataType());
							fs.setPrimaryKey(isPKPart(helper, select));
						}
					}
					try {
						ff.setDefaultValue(conv.parse(ff.getDataType(), (String) ff.getDefaultValue()));
					} catch (ParseException pe) {
						LogManager.getLogger(this.getClass()).warn(pe);
					}
				}
			}
		}
		return form;
	}

	/**
	 * Wraps the definition in a final form and adds one report filter per linkable value field,
	 * described in the caller's locale, visible, optional, unused and with prompt type 1. Select
	 * fields are never turned into filters.
	 */
	public BeanFormFinal getFinal(BeanFormDefinition def, ExpressionEvaluationData data) throws DashboardException {
		BeanFormFinal form = new BeanFormFinal(def);
		for (BeanFormField f : def.getUsedFields()) {
			if (f.isLinkable() && f instanceof BeanFormFieldValue) {
				BeanFormFieldValue fv = (BeanFormFieldValue) f;
				ReportFilter filter = new ReportFilter();
				filter.setName(fv.getFieldName());
				filter.setDescription(fv.getDescriptionMap().get(data.getLocale()));
				filter.setDatatype(f.getDataType());
				filter.setVisible(true);
				filter.setLinkable(true);
				filter.setMandatory(false);
				filter.setUseFilter(false);
				filter.setPromptType(1);
				form.getFilterList().add(filter);
			}
		}
		return form;
	}

	/**
	 * Same selection as getFilterList in getFinal, but the filter description is the field's
	 * description key rather than localized text and visibility is not set. A null list yields an
	 * empty list.
	 */
	public List<ReportFilter> getFilterList(List<BeanFormField> list) {
		List<ReportFilter> filterList = new ArrayList<ReportFilter>();
		if (list != null) {
			for (BeanFormField f : list) {
				if (f.isLinkable() && f instanceof BeanFormFieldValue) {
					BeanFormFieldValue fv = (BeanFormFieldValue) f;
					ReportFilter rf = new ReportFilter();
					rf.setName(fv.getFieldName());
					rf.setDescription(fv.getDescriptionKey());
					rf.setDatatype(fv.getDataType());
					rf.setMandatory(false);
					rf.setUseFilter(false);
					rf.setLinkable(true);
					rf.setPromptType(1);
					filterList.add(rf);
				}
			}

		}
		return filterList;
	}

	/**
	 * Rebuilds the form's field lists against its query's table, mutating and returning the same
	 * form object. Available fields are always cleared and regenerated; used fields are kept only
	 * if their column or select key still exists. Throws "notFound" when no query with a fact
	 * table can be bound.
	 */
	public BeanFormDefinition refresh(QueryDao queryDao, BeanFormDefinition form, ExpressionEvaluationData data) throws DashboardException {
		List<BeanFormField> avlFieldList = form.getAvlFields();
		avlFieldList.clear();
		BeanQueryStar qs = null;
		BeanQueryDataStructureTable table = null;
		if (form.getQueryOID() != 0) {
			Bean qd = queryDao.getDefinition(form.getQueryOID());
			if (qd instanceof BeanQueryDataStructure) {
				BeanQueryDataStructure ds = (BeanQueryDataStructure) qd;
				// The form's table is searched in the fact table and its child tables; if it is
				// gone the form falls back to the fact table, and if there is none the query
				// binding is dropped so the fallback below runs.
				BeanQueryDataStructureTable t = getTable(ds.getTableFact(), form.getTableName());
				if (t != null) {
					qs = ds;
					table = t;
				} else {
					if (ds.getTableFact() != null) {
						form.setTableName(ds.getTableFact().getName());
						qs = ds;
						table = ds.getTableFact();
					} else {
						form.setQueryOID(0);
					}
				}
			} else {
				form.setQueryOID(0);
			}
		}
		// No usable query: fall back to the first form-enabled query with a fact table
		if (form.getQueryOID() == 0) {
			DbQueryFilter filter = new DbQueryFilter();
			filter.setForForm(true);
			filter.setOwnerEntityOid(data.getEntityOid());
			filter.setSelectForDisplayType(4);
			List<Element> list = queryDao.listAll(filter, 2);

			for (Element elt : list) {
				if (elt instanceof BeanQueryDataStructure) {
					BeanQueryDataStructure ds = (BeanQueryDataStructure) elt;
					BeanQueryDataStructureTable t = ds.getTableFact();
					if (t != null) {
						qs = ds;
						table = t;
						form.setQueryOID(elt.getObjectID());
						form.setQueryName(elt.getName());
						form.setTableName(t.getName());
						break;
					}
				}
			}
		}
		if (qs != null && table != null) {
			FormSelectHelper helper = FormSelectHelper.getInstance(table);
			// Maps each table filter's field name to its persistent field; columns whose SQL field
			// appears here become fixed context fields below.
			Map<String, String> contextMap = new HashMap<String, String>();
			for (BeanQueryDataStructureTableFilter filter : table.getFilterList()) {
				contextMap.put(filter.getFieldName(), filter.getPersField());
			}
			Map<String, BeanQueryDataStructureTableField> fieldMap = getFieldMap(table);
			Map<String, BeanFormField> initialFieldMap = new HashMap<String, BeanFormField>();
			// A snapshot of the current used fields is taken before the live list is cleared and
			// refilled, so user settings can be copied into fresh field objects.
			List<BeanFormField> usedFieldList = new ArrayList<BeanFormField>(form.getUsedFields());
			List<BeanFormField> newUsedFieldList = form.getUsedFields();
			newUsedFieldList.clear();
			for (BeanFormField f : usedFieldList) {
				if (f instanceof BeanFormFieldValue) {
					BeanFormFieldValue fv = (BeanFormFieldValue) f;
					BeanQueryDataStructureTableField tf = fieldMap.get(fv.getFieldName());
					// A used value field survives only if its column still exists. The copy keeps
					// the user's texts and flags, but becomes required when the column is not
					// nullable, and a key column is forced to be required, non-null and not
					// updatable.
					if (tf != null) {
						BeanFormFieldValue field = new BeanFormFieldValue();
						field.setFieldName(tf.getName());
						field.setSqlNullable(tf.isNullable());
						field.setDataType(tf.getDataType());
						field.setCommentKey(fv.getCommentKey());
						field.getCommentMap().putAll(fv.getCommentMap());
						field.setDescriptionKey(fv.getDescriptionKey());
						field.getDescriptionMap().putAll(fv.getDescriptionMap());
						field.setDefaultValue(fv.getDefaultValue());
						field.setDisplayType(fv.getDisplayType());
						field.setLinkable(fv.isLinkable());
						field.setMaxValue(fv.getMaxValue());
						field.setMinValue(fv.getMinValue());
						field.setRequired(fv.isRequired() || !tf.isNullable());
						field.setSqlInsert(fv.isSqlInsert());
						field.setSqlUpdate(fv.isSqlUpdate());
						field.setPrimaryKey(isPKPart(helper.getPrimaryKey(), tf));
						if (field.isPrimaryKey()) {
							field.setRequired(true);
							field.setSqlNullable(false);
							field.setSqlUpdate(false);
						}
						newUsedFieldList.add(field);
						initialFieldMap.put(tf.getName(), field);
					}
				} else if (f instanceof BeanFormFieldSelect) {
					BeanFormFieldSelect fs = (BeanFormFieldSelect) f;
					FormSelectHelper.FormSelect select = helper.getFromKeyName(fs.getValueListIndexName());
					if (select != null) {
						fs.setDataType(select.getDescField().getDataType());
						newUsedFieldList.add(fs);
						boolean isPK = false;
						for (BeanQueryDataStructureTableField tf : select.getFkFields()) {
							initialFieldMap.put(tf.getName(), fs);
							isPK = isPK || isPKPart(helper.getPrimaryKey(), tf);
						}
						fs.setPrimaryKey(isPK);
						if (fs.isPrimaryKey()) {
							fs.setRequired(true);
							fs.setSqlNullable(false);
							fs.setSqlUpdate(false);
						}
					}
				}
			}

			// Date-truncated columns are skipped here as in getFieldMap, so they never become form
			// fields.
			for (BeanQueryDataStructureTableField f : table.getTableFieldList()) {
				if (f.getDateTruncation() != null && f.getDateTruncation() != DateTruncation.NONE) {
					continue;
				}
				BeanFormField ref = initialFieldMap.get(f.getName());
				// A column goes to the available list when it is nullable or already used; a
				// not-null column that is still unused is placed straight into the used list, so
				// every mandatory column ends up on the form.
				boolean addToAvlField = f.isNullable() || ref != null;
				// Context columns are always used, visible-only value fields: a select on them is
				// replaced, they are inserted unless autoincrement, never updated or linked, and
				// their default is the filter's persistent field.
				if (contextMap.containsKey(f.getSqlField())) {
					BeanFormFieldValue field;
					if (ref instanceof BeanFormFieldValue) {
						field = (BeanFormFieldValue) ref;
					} else {
						if (ref != null) {
							newUsedFieldList.remove(ref);
						}
						field = getFFV(f);
						field.setDisplayType(EnumSet.of(BeanFormField.DisplayType.VISIBLE));
						newUsedFieldList.add(field);
					}
					field.setSqlInsert(!f.isAutoincrement());
					field.setSqlUpdate(false);
					field.setLinkable(false);
					field.setDefaultValue(contextMap.get(f.getSqlField()));
					continue;
				}
				// For each foreign-key select starting at this column, an existing select with the
				// same key is refreshed from the column; otherwise a new ascending, updatable
				// select is created. Only the first new select of an unused not-null column goes
				// to the used list; the flag then sends any further ones to available.
				List<FormSelectHelper.FormSelect> selectList = helper.getFromFieldName(f.getName());
				if (selectList != null) {
					BeanFormFieldSelect rs = ref instanceof BeanFormFieldSelect ? (BeanFormFieldSelect) ref : null;
					for (FormSelectHelper.FormSelect select : selectList) {
						BeanQueryDataStructureTableKey key = select.getKey();
						if (key.getName() != null) {
							if (rs != null && key.getName().equals(rs.getValueListIndexName())) {
								if (rs != null) {
									rs.setSqlNullable(f.isNullable());
									rs.setDataType(f.getDataType());
									rs.setRequired(!rs.isSqlNullable());
								}
							} else {
								BeanQueryDataStructureTableField descField = select.getDescField();
								BeanFormFieldSelect field = new BeanFormFieldSelect();
								field.setDescriptionKey(guidFactory.generateGUID(field));
								field.getDescriptionMap().putAll(descField.getDescriptionMap());
								
								field.setSqlNullable(f.isNullable());
								field.setDataType(descField.getDataType());
								field.setCommentKey(guidFactory.generateGUID(field));
								field.setValueListIndexName(key.getName());
								field.setValueListSortOrder(SortOrder.SORT_ASCENDING);
								field.setDisplayType(EnumSet.of(BeanFormField.DisplayType.UPDATABLE, BeanFormField.DisplayType.VISIBLE));
								field.setSqlInsert(!f.isAutoincrement());
								field.setSqlUpdate(!f.isAutoincrement());
								field.setLinkable(true);
								field.setRequired(!field.isSqlNullable());
								if (addToAvlField) {
									avlFieldList.add(field);
								} else {
									newUsedFieldList.add(field);
									addToAvlField = true;
								}
							}
						}
					}
					
				}
				// A column already covered by a used value field needs nothing more; a column
				// covered only by a select still gets a plain value field, which lands in the
				// available list because ref is set.
				if (ref != null && !(ref instanceof BeanFormFieldSelect)) {
					continue;
				}
				// Example: an unused not-null column CODE that is not autoincrement gives a
				// required, updatable, visible, linkable value field in the used list; the same
				// column when nullable lands in the available list instead.
				BeanFormFieldValue field = getFFV(f);
				// An autoincrement column keeps the display set from getFFV minus UPDATABLE and is
				// neither inserted nor updated.
				if (f.isAutoincrement()) {
					field.getDisplayType().remove(BeanFormField.DisplayType.UPDATABLE);
				} else {
					field.setDisplayType(EnumSet.of(BeanFormField.DisplayType.UPDATABLE, BeanFormField.DisplayType.VISIBLE));
				}

				field.setSqlInsert(!f.isAutoincrement());
				field.setSqlUpdate(!f.isAutoincrement());
				field.setLinkable(true);
				if (addToAvlField) {
					avlFieldList.add(field);
				} else {
					newUsedFieldList.add(field);
				}
			}

			return form;
		}
		throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("notFound", null, null);
	}

	/**
	 * A table without a primary key, or with an empty key list, makes every column count as a key
	 * part. Otherwise a column counts when its SQL field appears in the key's field list; for key
	 * (ID, CODE), SQL field CODE returns true and NAME false.
	 */
	private boolean isPKPart(BeanQueryDataStructureTableKey primaryKey, BeanQueryDataStructureTableField tf) {
		if (primaryKey == null || primaryKey.getFieldList().isEmpty()) {
			return true;
		}
		for (String f : primaryKey.getFieldList()) {
			if (f.equals(tf.getSqlField())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A select counts as part of the key when any of its foreign-key columns does.
	 */
	private boolean isPKPart(FormSelectHelper helper, FormSelectHelper.FormSelect select) {
		for (BeanQueryDataStructureTableField tf : select.getFkFields()) {
			if (isPKPart(helper.getPrimaryKey(), tf)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates a value field from column metadata with fresh description and comment keys, the
	 * column's translations, required when the column is not nullable, and both UPDATABLE and
	 * VISIBLE display.
	 */
	private BeanFormFieldValue getFFV(BeanQueryDataStructureTableField f) {
		BeanFormFieldValue field = new BeanFormFieldValue();
		field.setFieldName(f.getName());
		field.setSqlNullable(f.isNullable());
		field.setRequired(!field.isSqlNullable());
		field.setDataType(f.getDataType());
		field.setDescriptionKey(guidFactory.generateGUID(field));
		field.getDescriptionMap().putAll(f.getDescriptionMap());
		field.setCommentKey(guidFactory.generateGUID(field));
		field.setDisplayType(EnumSet.of(BeanFormField.DisplayType.UPDATABLE, BeanFormField.DisplayType.VISIBLE));
		return field;
	}

	/**
	 * Recursive search by exact name from the given table through its child tables; returns the
	 * first match in depth-first order or null.
	 */
	private BeanQueryDataStructureTable getTable(BeanQueryDataStructureTable table, String tableName) {
		if (table == null)
			return null;
		if (table.getName().equals(tableName)) {
			return table;
		}
		for (BeanQueryDataStructureTable t : table.getTableChildList()) {
			BeanQueryDataStructureTable st = getTable(t, tableName);
			if (st != null) {
				return st;
			}
		}
		return null;
	}

	/**
	 * Maps column names to columns, leaving out date-truncated columns; if two columns share a
	 * name the later one wins.
	 */
	private Map<String, BeanQueryDataStructureTableField> getFieldMap(BeanQueryDataStructureTable table) {
		Map<String, BeanQueryDataStructureTableField> fieldMap = new HashMap<String, BeanQueryDataStructureTableField>();
		for (BeanQueryDataStructureTableField f : table.getTableFieldList()) {
			if (f.getDateTruncation() != null && f.getDateTruncation() != DateTruncation.NONE) {
				continue;
			}
			fieldMap.put(f.getName(), f);
		}
		return fieldMap;
	}

	@Override
	public ParametersListResponse getResponse(ParametersListRequest value, ExpressionEvaluationData data) throws DashboardException {
		WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
		try {
			// An access level of 0 for the execution context is raised to 1 when the user has
			// limited access and otherwise refused; every exception, including that refusal, is
			// rethrown through getException.
			int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid(), SessionParameterType.FORM).getAccessLevel();
			if (accessLevel == 0) {
				boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(), data.getExecutionContextOid(), SessionParameterType.FORM);
				if (limitedAccess) {
					accessLevel = 1;
				} else {
					throw new com.jallavex.dashboard.interfaces.SecurityException();
				}
			}
			// Without a requested bean type, instance type 1 is listed.
			int instanceType = value.getBeanType() == null ? 1 : value.getBeanType();
			List<Element> eltList = list(value.getFilter(), instanceType, value.getSortedField(), value.getMaxSize(), data);
			return helper.list(eltList, value.getMaxSize(), false, SessionParameterType.FORM, accessLevel, data);
		} catch (Exception e) {
			throw getException(e);
		}
	}

	@Override
	public DependencyResponse getResponse(DependencyRequest value, ExpressionEvaluationData data) throws DashboardException {
		BeanForm elt = helper.get(dao, value.getName(), 1, BeanForm.class);
		List<DependencyGroup> dependencies = getDependencies(elt, data);
		return helper.getResponse(elt, dependencies, data, SessionParameterType.FORM);
	}

	/**
	 * Loads the form with instance type 1 and resolves its owner entity and query names; the data
	 * argument is not used.
	 */
	public BeanForm getCore(String name, ExpressionEvaluationData data) throws DashboardException {
		BeanForm elt = helper.get(dao, name, 1, BeanForm.class);
		updateNames(elt);
		return elt;
	}

	public BeanForm getCore(String name) throws DashboardException {
		BeanForm elt = helper.get(dao, name, 1, BeanForm.class);
		updateNames(elt);
		return elt;
	}

	@Override
	public List<Element> list(DefaultFilter defaultFilter, int instanceType, ParametersListRequest.SortedField sort, Integer maxSize, ExpressionEvaluationData data) throws DashboardException {
		DbFormFilter filter = helper.getFilter(defaultFilter, data, DbFormFilter.class);
		if (defaultFilter instanceof FormFilter) {
			FormFilter src = (FormFilter) defaultFilter;
			filter.setQueryOid(optOid(SessionParameterType.QUERY, src.getQueryName()));
		}
		List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
		if (instanceType != 1) {
			for (Element elt : eltList) {
				updateNames((BeanForm) elt);
			}
		}
		return eltList;
	}

	@Override
	public List<DependencyGroup> getDependencies(Bean elt, ExpressionEvaluationData data) throws DashboardException {
		return helper.getDependencies(getDependencyDefinitionList(elt), data);
	}

	/**
	 * A form is depended on by links whose destination is this form and by dashboards that contain
	 * it; delete and getDependencies both use this list.
	 */
	private List<DependencyDefinition> getDependencyDefinitionList(Bean elt) {
		Integer objectID = elt.getObjectID();
		List<DependencyDefinition> list = new ArrayList<DependencyDefinition>();

		DbLinkFilter linkFilter = new DbLinkFilter();
		linkFilter.setDstForm(objectID);
		list.add(new DependencyDefinition(linkFilter, SessionParameterType.LINK));

		DbDashboardFilter dashboardFilter = new DbDashboardFilter();
		dashboardFilter.setFormOid(objectID);
		list.add(new DependencyDefinition(dashboardFilter, SessionParameterType.DASHBOARD));

		return list;
	}
	@Override
	public List<Element> getReferences(int objectID, ExpressionEvaluationData data) {
		List<Element> l = new ArrayList<Element>();
		Integer oid = objectID;

		DbQueryFilter queryFilter = new DbQueryFilter();
		queryFilter.setOwnerEntityOid(data.getEntityOid());
		queryFilter.setSelectForDisplayType(5);
		queryFilter.setUsedByForm(oid);
		QueryDao queryDao = daoFactory.getQueryDao();
		l.addAll(queryDao.listAll(queryFilter, 1));

		DbEntityFilter entityFilter = new DbEntityFilter();
		entityFilter.setOwnerEntityOid(data.getEntityOid());
		entityFilter.setSelectForDisplayType(5);
		entityFilter.setUsedByForm(oid);
		EntityDao entityDao = daoFactory.getEntityDao();
		l.addAll(entityDao.listAll(entityFilter, 1));
		
		return l;
	}
}
