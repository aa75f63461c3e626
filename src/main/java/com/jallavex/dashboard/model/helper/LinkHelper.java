/*
 * Serves requests for dashboard links: opening, creating, copying, saving, deleting and listing
 * link beans through a LinkDao, and finding the reports, dashboards, extern sessions and forms
 * that use a given link. getResponse dispatches on the request action to private handlers, each of
 * which returns its bean wrapped by the shared helper. Beans cross the boundary carrying names:
 * updateNames fills the name fields from the stored object IDs on read, and updateOids turns those
 * names back into IDs before every save. A new link takes its source and destination from the
 * first report the caller's entity can see, and the auto-name setting is read once, when the
 * helper is built.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.DashboardDao;
import com.jallavex.dashboard.dao.ExternSessionDao;
import com.jallavex.dashboard.dao.FormDao;
import com.jallavex.dashboard.dao.LinkDao;
import com.jallavex.dashboard.dao.JallavexInfoDao;
import com.jallavex.dashboard.dao.ReportDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbDashboardFilter;
import com.jallavex.dashboard.dao.filter.DbExternSessionFilter;
import com.jallavex.dashboard.dao.filter.DbFormFilter;
import com.jallavex.dashboard.dao.filter.DbLinkFilter;
import com.jallavex.dashboard.dao.filter.DbReportFilter;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.BeanLink;
import com.jallavex.dashboard.value.data.BeanLinkDefinition;
import com.jallavex.dashboard.value.data.BeanReportCrossTable;
import com.jallavex.dashboard.value.data.BeanReportDataUsedField;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.BeanReportStdUsedField;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.data.filter.LinkFilter;
import com.jallavex.dashboard.value.data.filter.ReportFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class LinkHelper extends
	ParameterHelper implements
	References {

    private final EntityHelper entityHelper;
    private final LinkDao dao;
    /**
     * Read from JallavexInfoDao once in the constructor. When true, create gives each new link a
     * generated GUID as its name, and getCopy passes the flag on to updateForCopy.
     */
    private final boolean autoNameGeneration;

    /**
     * Package-private. getInstance builds a fresh helper on every call, so each instance holds the
     * auto-name setting as it stood when that instance was built.
     */
    LinkHelper(final DaoFactory daoFactory) {
	super(daoFactory);
	dao = this.daoFactory.getLinkDao();
	entityHelper = new EntityHelper(daoFactory);
	final JallavexInfoDao jallavexInfoDao = daoFactory.getJallavexInfoDao();
	autoNameGeneration = jallavexInfoDao.isAutoNameGeneration();
    }

    public static LinkHelper getInstance(DaoFactory daoFactory) {
	return new LinkHelper(daoFactory);
    }

    /**
     * Returns a parameter response.
     */
    @Override
    public ParameterResponse getResponse(ParameterRequest value,
	    ExpressionEvaluationData data) throws DashboardException {

	final Integer instanceType = value.getInstanceType();
	// A missing action is treated as OPEN, and OPEN_AS_SUPER_USER takes the same path here. DELETE
	// expects a BeanLink element, the two save actions expect a BeanLinkDefinition, and any action
	// not listed ends in a bare DashboardException.
	final ParameterRequest.Action action = value.getAction() == null ? ParameterRequest.Action.OPEN
		: value.getAction();

	switch (action) {
	case OPEN:
	case OPEN_AS_SUPER_USER:
	    return get(instanceType, value.getName(), data);
	case COPY:
	    return getCopy(value.getName(), data);
	case DELETE:
	    return getDelete(value.getName(), (BeanLink) value.getElement(), data);
	case SAVE_AS_NEW:
	    return getSaveAsNew((BeanLinkDefinition) value.getElement(), data);
	case SAVE:
	    return getSave((BeanLinkDefinition) value.getElement(), data);
	case NEW:
	    return getNew(data);
	default:
	    throw new DashboardException();
	}
    }

    /**
     * Deletes the link.
     * 
     * @throws DashboardException
     */
    @Override
    public void delete(String name, ExpressionEvaluationData data) throws DashboardException {

	// Loads the link with instance type 1. It then checks, in order, the caller's owner entity and
	// the delete rules before removing it, so a failed check throws before dao.delete is reached.
	final BeanLink elt = helper.get(dao, name, 1, BeanLink.class);
	helper.checkOwnerEntity(entityHelper, data, elt);
	helper.checkForDelete(null, data, elt);

	dao.delete(elt);
    }

    private ParameterResponse getNew(ExpressionEvaluationData data) throws DashboardException {

	return helper.getResponse(create(data), data, SessionParameterType.LINK);
    }

    @Override
    public BeanLinkDefinition create(ExpressionEvaluationData data) throws DashboardException {

	final BeanLinkDefinition elt = new BeanLinkDefinition();
	// Without auto-naming, the new link leaves this method with no name set.
	if (autoNameGeneration) {
	    elt.setName(guidFactory.generateGUID(elt));
	}
	helper.updateDescKey(elt, false);

	// Asks the report helper for reports owned by the caller's entity, with display type 7,
	// instance type 2 and a maximum size of 1. Only the first element returned is used.
	final ReportHelper reportHelper = ReportHelper.getInstance(daoFactory);
	final ReportFilter reportFilter = new ReportFilter();
	reportFilter.setOwnerEntityName(data.getEntityName());
	reportFilter.setSelectForDisplayType(7);
	final List<Element> list = reportHelper.list(reportFilter, 2, null,
		1, data);

	// With no visible report there is nothing to use as source or destination, so creation fails
	// with INSIGHT_LINK_NO_REPORT_FOUND in the caller's locale.
	if (list.isEmpty()) {
	    throw ExceptionHelper
		    .getInstance(data.getLocale())
		    .createDashboardException(
			    ErrorCode.INSIGHT_LINK_NO_REPORT_FOUND, null, null,
			    null);
	}
	// takes the first report found as default
	final AbstractBeanReport report = (AbstractBeanReport) list.get(0);
	// The same report becomes both source and destination, by OID and by name, so the bean is
	// consistent whether updateOids later reads its names or updateNames reads its OIDs.
	elt.setSrcReportOID(report.getObjectID());
	elt.setSrcReportName(report.getName());
	elt.setDstReportOID(report.getObjectID());
	elt.setDstReportName(report.getName());

	// default source field is first one of the report if any
	if (report instanceof BeanReportStd) {
	    final BeanReportStd std = (BeanReportStd) report;
	    if (!std.getFieldList().isEmpty()) {
		elt.setLinkedFieldName(std
			.getFieldList().get(0).getName());
	    }
	} else {
	    final BeanReportCrossTable ct = (BeanReportCrossTable) report;
	    if (!ct.getDataFieldList().isEmpty()) {
		elt.setLinkedFieldName(ct
			.getDataFieldList().get(0).getName());
	    }
	}

	// The owner entity and the audit fields come from the request context. The creation and
	// modification stamps are separate Date instances.
	elt.setOwnerEntOID(data.getEntityOid());
	elt.setOwnerEntityName(data.getEntityName());

	elt.setCreationDate(new Date());
	elt.setOwner(data.getUserName());
	elt.setLastModificationDate(new Date());
	elt.setLastModifier(data.getUserName());

	return elt;
    }

    private ParameterResponse get(Integer instanceType, String name,
	    ExpressionEvaluationData data) throws DashboardException {

	// The instance type comes straight from the request. Reference names are then rebuilt from the
	// stored OIDs, so the response shows the names the OIDs currently resolve to.
	final BeanLink elt = helper.get(dao, name, instanceType, BeanLink.class);
	updateNames(elt);

	return helper.getResponse(elt, data, SessionParameterType.LINK);
    }

    private ParameterResponse getSaveAsNew(BeanLinkDefinition elt,
	    ExpressionEvaluationData data) throws DashboardException {

	// save changes elt in place (OIDs, description key, audit fields), so the response carries the
	// state that was stored. The isNew flag is passed on to helper.checkForSave.
	save(elt, data, true);
	return helper.getResponse(elt, data, SessionParameterType.LINK);
    }

    private ParameterResponse getSave(BeanLinkDefinition elt,
	    ExpressionEvaluationData data) throws DashboardException {

	save(elt, data, false);
	return helper.getResponse(elt, data, SessionParameterType.LINK);
    }

    /**
     * Saves the link.
     * 
     * @throws DashboardException
     */
    public void save(BeanLinkDefinition elt, ExpressionEvaluationData data,
	    boolean isNew) throws DashboardException {

	// Non-import save: the import flag is passed as false, and it only reaches
	// helper.checkForSave.
	save(elt, data, isNew, false);
    }

    /**
     * Saves the link.
     * 
     * @throws DashboardException
     */
    public void save(BeanLinkDefinition elt, ExpressionEvaluationData data,
	    boolean isNew, boolean isImport) throws DashboardException {

	// The description map and the DAO-level save checks run before any field of elt is changed.
	helper.checkDescriptionMap(elt.getDescriptionMap(), data.getLocale());
	helper.checkForSave(dao, data, elt, isNew, isImport);
	// On save, names are authoritative: each reference name is turned into its OID here, the
	// inverse of updateNames on read. Editing a name in the client is therefore what moves a
	// reference.
	updateOids(elt);
	helper.updateDescKey(elt, false);
	helper.updateDescriptionMap(elt, data.getLocale());

	// Audit fields are set before the owner-entity and final save checks, so elt already carries
	// them even if those checks throw.
	elt.setLastModificationDate(new Date());
	elt.setLastModifier(data.getUserName());

	// Runs after updateOids, so the bean being checked already carries the owner entity OID
	// resolved from the submitted name.
	helper.checkOwnerEntity(entityHelper, data, elt);
	helper.checkForSave(data, elt);

	dao.save(elt);
    }

    /**
     * Turns each stored OID into its name. The owner entity and the source report go through
     * getName, and the four destination references go through optName. Only BeanLinkDefinition has
     * source and destination fields, so a plain BeanLink gets just its owner entity name.
     */
    private void updateNames(BeanLink bean) throws DashboardException {

	bean.setOwnerEntityName(getName(SessionParameterType.ENTITY,
		bean.getOwnerEntOID()));

	if (bean instanceof BeanLinkDefinition) {
	    final BeanLinkDefinition elt = (BeanLinkDefinition) bean;
	    elt.setDstDashBoardName(optName(SessionParameterType.DASHBOARD,
		    elt.getDstDashBoardOID()));
	    elt.setDstExtSessionName(optName(
		    SessionParameterType.EXTERN_SESSION,
		    elt.getDstExtSessionOID()));
	    elt.setDstFormName(optName(SessionParameterType.FORM,
		    elt.getDstFormOID()));
	    elt.setDstReportName(optName(SessionParameterType.REPORT,
		    elt.getDstReportOID()));
	    elt.setSrcReportName(getName(SessionParameterType.REPORT,
		    elt.getSrcReportOID()));
	}
    }

    /**
     * Inverse of updateNames: fills each OID from its name, using getOid for the owner entity and
     * source report and optOid for the four destinations.
     */
    private void updateOids(BeanLink bean) throws DashboardException {

	bean.setOwnerEntOID(getOid(SessionParameterType.ENTITY,
		bean.getOwnerEntityName()));

	if (bean instanceof BeanLinkDefinition) {
	    final BeanLinkDefinition elt = (BeanLinkDefinition) bean;
	    elt.setDstDashBoardOID(optOid(SessionParameterType.DASHBOARD,
		    elt.getDstDashBoardName()));
	    elt.setDstExtSessionOID(optOid(SessionParameterType.EXTERN_SESSION,
		    elt.getDstExtSessionName()));
	    elt.setDstFormOID(optOid(SessionParameterType.FORM,
		    elt.getDstFormName()));
	    elt.setDstReportOID(optOid(SessionParameterType.REPORT,
		    elt.getDstReportName()));
	    elt.setSrcReportOID(getOid(SessionParameterType.REPORT,
		    elt.getSrcReportName()));
	}
    }

    /**
     * Returns a copy of an existing link.
     */
    private ParameterResponse getCopy(String name, ExpressionEvaluationData data)
	    throws DashboardException {

	// A null name ends in a bare DashboardException. The definition is read straight from the DAO
	// rather than through helper.get.
	if (name != null) {
	    final BeanLinkDefinition elt = (BeanLinkDefinition) dao
		    .getDefinition(name);
	    helper.updateForCopy(elt, autoNameGeneration);
	    helper.updateDescKey(elt, true);

	    // The copy is re-owned by the caller's entity. updateNames then rewrites the owner entity
	    // name from this OID, together with every reference name.
	    elt.setOwnerEntOID(data.getEntityOid());
	    updateNames(elt);

	    elt.setCreationDate(new Date());
	    elt.setOwner(data.getUserName());
	    elt.setLastModificationDate(new Date());
	    elt.setLastModifier(data.getUserName());

	    return helper.getResponse(elt, data, SessionParameterType.LINK);
	}
	throw new DashboardException();
    }

    /**
     * Returns a list of parameters.
     */
    @Override
    public ParametersListResponse getResponse(ParametersListRequest value,
	    ExpressionEvaluationData data) throws DashboardException {

	final WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();

	try {
	    // intValue unboxes the execution context OID, so a missing OID fails here and is wrapped
	    // by getException in the catch below.
	    int accessLevel = workspaceDao.getAccessLevelForEC(data
		    .getExecutionContextOid().intValue(), SessionParameterType.LINK)
		    .getAccessLevel();
	    // Level 0 falls back to the per-user limited-access flag. Without that flag the request is
	    // refused; with it, listing proceeds at level 1. The SecurityException is also caught
	    // below and passed through getException.
	    if (accessLevel == 0) {
		final boolean limitedAccess = workspaceDao
			.getLimitedAccessForUser(data.getUserOid(),
				data.getExecutionContextOid(),
				SessionParameterType.LINK);

		if (!limitedAccess) {
		    throw new com.jallavex.dashboard.interfaces.SecurityException();
		}
		accessLevel = 1;
	    }

	    // A missing bean type lists with instance type 1, which is also the type for which list
	    // skips name resolution.
	    final int instanceType = value.getBeanType() == null ? 1 : value
		    .getBeanType();

	    final List<Element> eltList = list(value.getFilter(), instanceType,
		    value.getSortedField(), value.getMaxSize(), data);

	    return helper.list(eltList, value.getMaxSize(), false,
		    SessionParameterType.LINK, accessLevel, data);

	} catch (final Exception e) {
	    throw getException(e);
	}
    }

    @Override
    public List<Element> list(DefaultFilter defaultFilter, int instanceType,
	    ParametersListRequest.SortedField sort, Integer maxSize, ExpressionEvaluationData data)
	    throws DashboardException {

	// Starts from the generic filter fields. Each link-specific criterion below is a name
	// converted to an OID and is applied only when it is non-null and non-empty, so an empty
	// string adds no restriction.
	final DbLinkFilter filter = helper.getFilter(
		defaultFilter, data, DbLinkFilter.class);

	if ((Object) defaultFilter instanceof LinkFilter) {
	    final LinkFilter src = (LinkFilter) (Object) defaultFilter;

	    if (src.getDstDashboard() != null
		    && !src.getDstDashboard().isEmpty()) {
		filter.setDstDashboard(getOid(SessionParameterType.DASHBOARD,
			src.getDstDashboard()));
	    }

	    if (src.getDstExternalSession() != null
		    && !src.getDstExternalSession().isEmpty()) {
		filter.setDstExternalSession(getOid(
			SessionParameterType.EXTERN_SESSION,
			src.getDstExternalSession()));
	    }

	    if (src.getDstForm() != null && !src.getDstForm().isEmpty()) {
		filter.setDstForm(getOid(SessionParameterType.FORM,
			src.getDstForm()));
	    }

	    if (src.getDstReport() != null && !src.getDstReport().isEmpty()) {
		filter.setDstReport(getOid(SessionParameterType.REPORT,
			src.getDstReport()));
	    }

	    // The report name sets the filter's report OID, a criterion separate from the destination
	    // report above.
	    if (src.getReportName() != null && !src.getReportName().isEmpty()) {
		filter.setReportOid(getOid(SessionParameterType.REPORT,
			src.getReportName()));
	    }
	}

	return list(filter, instanceType, sort, maxSize, data);
    }

    public List<Element> list(DbLinkFilter filter, int instanceType,
	    ParametersListRequest.SortedField sort, Integer maxSize, ExpressionEvaluationData data)
	    throws DashboardException {

	// Names are resolved only for instance types other than 1; elements of type 1 are returned as
	// the DAO gives them. Each element is cast to BeanLink, so the DAO must return links.
	final List<Element> eltList = dao.listAll(filter, instanceType, sort,
		maxSize);
	if (instanceType != 1) {
	    for (final Element elt : eltList) {
		updateNames((BeanLink) elt);
	    }
	}
	return eltList;
    }

    /**
     * Returns a bean definition with a given name.
     * 
     * @throws DashboardException
     */
    public BeanLinkDefinition getDefinition(String name)
	    throws DashboardException {

	// Instance type 2 is loaded as a full BeanLinkDefinition, whose reference names are then
	// filled from its OIDs.
	final BeanLinkDefinition bean = helper.get(dao, name, 2,
		BeanLinkDefinition.class);
	updateNames(bean);
	return bean;
    }

    /**
     * Returns the elements that use the link identified by its object id.
     */
    @Override
    public List<Element> getReferences(int objectID,
	    ExpressionEvaluationData data) {

	// Collects the elements that use the link from four DAOs into one list, in this order:
	// reports, dashboards, extern sessions, forms. An empty list means none of these four kinds
	// refers to the link.
	final List<Element> l = new ArrayList<Element>();
	// checks for reports using the link

	final Integer oid = Integer.valueOf(objectID);
	// Reports, dashboards and forms are each limited to the caller's entity and display type 5,
	// and each is listed with instance type 1.
	final DbReportFilter reportFilter = new DbReportFilter();
	reportFilter.setOwnerEntityOid(data.getEntityOid());
	reportFilter.setSelectForDisplayType(5);
	reportFilter.setUsedByLink(oid);
	final ReportDao reportDao = daoFactory.getReportDao();
	l.addAll(reportDao.listAll(reportFilter, 1));

	// checks for dashboards using the link
	final DbDashboardFilter dashboardFilter = new DbDashboardFilter();
	dashboardFilter.setOwnerEntityOid(data.getEntityOid());
	dashboardFilter
		.setSelectForDisplayType(5);
	dashboardFilter.setUsedByLink(oid);
	final DashboardDao dashboardDao = daoFactory.getDashboardDao();
	l.addAll(dashboardDao.listAll(dashboardFilter, 1));

	// checks for extern sessions using the link
	final DbExternSessionFilter externSessionFilter = new DbExternSessionFilter();
	// The extern session filter sets only the link criterion, with no owner entity or display
	// type.
	externSessionFilter.setUsedByLink(oid);
	final ExternSessionDao externSessionDao = daoFactory
		.getExternSessionDao();
	l.addAll(externSessionDao.listAll(externSessionFilter, 1));

	// checks for forms using the link
	final DbFormFilter formFilter = new DbFormFilter();
	formFilter.setOwnerEntityOid(data.getEntityOid());
	formFilter
		.setSelectForDisplayType(5);
	formFilter.setUsedByLink(oid);
	final FormDao formDao = daoFactory.getFormDao();
	l.addAll(formDao.listAll(formFilter, 1));

	return l;
    }
}
