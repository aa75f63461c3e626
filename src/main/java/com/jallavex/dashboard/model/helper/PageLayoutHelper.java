/*
 * Serves page layout definitions. One getResponse dispatches the open, copy, delete, save and new
 * actions, another lists layouts under the workspace access level, and a third reports dependents.
 * A layout holds three references: owner entity, page and length unit. updateNames turns these
 * from oids into names on open, list and getDefinition, and updateOids turns them back before
 * save. Reports and dashboards pointing at a layout form its dependency set for deletion checks,
 * while getReferences gathers what a layout itself uses.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.dao.LengthUnitDao;
import com.jallavex.dashboard.dao.PageDao;
import com.jallavex.dashboard.dao.PageLayoutDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbDashboardFilter;
import com.jallavex.dashboard.dao.filter.DbEntityFilter;
import com.jallavex.dashboard.dao.filter.DbLengthUnitFilter;
import com.jallavex.dashboard.dao.filter.DbPageFilter;
import com.jallavex.dashboard.dao.filter.DbPageLayoutFilter;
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
import com.jallavex.dashboard.value.data.BeanPageLayout;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.data.filter.PageLayoutFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class PageLayoutHelper
		extends ParameterHelper implements Dependency, References {

  /**
   * Page layout DAO taken from the factory at construction; every layout lookup, save and delete
   * in this class goes through it.
   */
  private final PageLayoutDao dao;

  /**
   * Package-private, so getInstance is the public way in. dao is read from the inherited
   * daoFactory after the superclass constructor has run.
   */
  PageLayoutHelper(DaoFactory daoFactory) {
    super(daoFactory);
    this.dao = this.daoFactory.getPageLayoutDao();
  }

  @Override
  public ParameterResponse getResponse(ParameterRequest value, ExpressionEvaluationData data)
      throws DashboardException {
    // A null action means OPEN. DELETE, SAVE_AS_NEW and SAVE cast the request element to
    // BeanPageLayout, so another element type fails with ClassCastException before any helper
    // logic runs.
    ParameterRequest.Action action = (value.getAction() == null ? ParameterRequest.Action.OPEN : value.getAction());
    switch (action) {
      case OPEN :
      case OPEN_AS_SUPER_USER :
        return get(value.getInstanceType(), value.getName(), data);
      case COPY :
        return getCopy(value.getName(), data);
      case DELETE :
        return getDelete(value.getName(), (BeanPageLayout) value.getElement(), data);
      case SAVE_AS_NEW :
        return getSaveAsNew((BeanPageLayout) value.getElement(), data);
      case SAVE :
        return getSave((BeanPageLayout) value.getElement(), data);
      case NEW :
        return getNew(data);
      default :
        throw new DashboardException();
    }
  }

  private ParameterResponse getNew(ExpressionEvaluationData data)
      throws DashboardException {
    return helper.getResponse(create(data), data, SessionParameterType.PAGE_LAYOUT);
  }

  /**
   * Builds an unsaved layout owned by the caller's user and entity, with both dates set to now.
   * Unlike a new page, no length unit or page is assigned here.
   */
  @Override
  public BeanPageLayout create(ExpressionEvaluationData data)
      throws DashboardException {
    BeanPageLayout elt = new BeanPageLayout();
    helper.updateDescKey(elt, false);
    elt.setCreationDate(new Date());
    elt.setOwner(data.getUserName());
    elt.setOwnerEntOID(data.getEntityOid());
    elt.setOwnerEntityName(data.getEntityName());
    elt.setLastModificationDate(new Date());
    elt.setLastModifier(data.getUserName());
    return elt;
  }

  private ParameterResponse getSaveAsNew(BeanPageLayout elt,
      ExpressionEvaluationData data) throws DashboardException {
    save(elt, data, true);
    return helper.getResponse(elt, data, SessionParameterType.PAGE_LAYOUT);
  }

  private ParameterResponse getSave(BeanPageLayout elt,
      ExpressionEvaluationData data) throws DashboardException {
    save(elt, data, false);
    return helper.getResponse(elt, data, SessionParameterType.PAGE_LAYOUT);
  }

  public void save(BeanPageLayout elt, ExpressionEvaluationData data, boolean isNew)
      throws DashboardException {
    save(elt, data, isNew, false);
  }

  /**
   * checkForSave with the DAO sees the bean before updateOids, so it works on client-supplied
   * names. updateOids then resolves entity, page and length unit names to oids. The description
   * map is rebuilt for the caller's locale and the modifier fields are stamped before the final
   * checkForSave and the write. There is no description-map pre-check or size check here, unlike
   * pages.
   */
  public void save(BeanPageLayout elt, ExpressionEvaluationData data, boolean isNew,
      boolean isImport) throws DashboardException {
    helper.checkForSave(dao, data, elt, isNew, isImport);
    updateOids(elt);
    helper.updateDescKey(elt, false);
    helper.updateDescriptionMap(elt, data.getLocale());
    elt.setLastModificationDate(new Date());
    elt.setLastModifier(data.getUserName());
    helper.checkForSave(data, elt);
    dao.save(elt);
  }

  /**
   * Loaded with instance type 1; the layout is deleted only if checkForDelete returns normally for
   * its report and dashboard dependencies.
   */
  @Override
  public void delete(String name, ExpressionEvaluationData data)
      throws DashboardException {
    BeanPageLayout elt = helper.get(dao, name, 1, BeanPageLayout.class);
    helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
    dao.delete(elt);
  }

  private ParameterResponse get(Integer instanceType, String name, ExpressionEvaluationData data)
      throws DashboardException {
    BeanPageLayout elt = helper.get(dao, name, instanceType, BeanPageLayout.class);
    updateNames(elt);
    return helper.getResponse(elt, data, SessionParameterType.PAGE_LAYOUT);
  }

  /**
   * Entity and length unit go through getName, while the page goes through optName. updateOids
   * mirrors this split with getOid and optOid, so the page reference is handled differently in
   * both directions.
   */
  private void updateNames(BeanPageLayout bean)
      throws DashboardException {
    bean.setOwnerEntityName(
        getName(SessionParameterType.ENTITY, bean.getOwnerEntOID()));
    bean.setPageName(optName(
        SessionParameterType.PAGE, bean.getPageOID()));
    bean.setLengthUnitName(
        getName(SessionParameterType.LENGTH_UNIT, bean.getLengthUnitOID()));
  }

  private void updateOids(BeanPageLayout bean)
      throws DashboardException {
    bean.setOwnerEntOID(getOid(SessionParameterType.ENTITY, bean.getOwnerEntityName()));
    bean.setPageOID(optOid(SessionParameterType.PAGE, bean.getPageName()));
    bean.setLengthUnitOID(getOid(SessionParameterType.LENGTH_UNIT, bean.getLengthUnitName()));
  }

  /**
   * Loaded with instance type 2 and prepared as a new element, then moved to the caller's entity
   * and user with both dates reset. It is returned unsaved.
   */
  private ParameterResponse getCopy(String name,
      ExpressionEvaluationData data) throws DashboardException {
    BeanPageLayout elt = helper.get(dao, name, 2, BeanPageLayout.class);
    helper.updateForCopy(elt);
    helper.updateDescKey(elt, true);
    elt.setOwnerEntOID(data.getEntityOid());
    elt.setOwnerEntityName(data.getEntityName());
    elt.setCreationDate(new Date());
    elt.setOwner(data.getUserName());
    elt.setLastModificationDate(new Date());
    elt.setLastModifier(data.getUserName());
    return helper.getResponse(elt, data, SessionParameterType.PAGE_LAYOUT);
  }

  /**
   * Same access rule as pages, checked against PAGE_LAYOUT: level 0 becomes 1 only with limited
   * access, otherwise a SecurityException is thrown. That exception, like any other here, is
   * rethrown through getException. A null bean type lists instance type 1.
   */
  @Override
  public ParametersListResponse getResponse(ParametersListRequest value, ExpressionEvaluationData data)
      throws DashboardException {
    WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();

    try {
      int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid().intValue(),
          SessionParameterType.PAGE_LAYOUT)
          .getAccessLevel();
      if (accessLevel == 0) {
        boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(),
            data.getExecutionContextOid(), SessionParameterType.PAGE_LAYOUT);
        if (limitedAccess)
          accessLevel = 1;
        else
          throw new com.jallavex.dashboard.interfaces.SecurityException();
      }
      int instanceType = (value.getBeanType() == null ? 1 : value.getBeanType()
          .intValue());
      List<Element> eltList = list(value.getFilter(), instanceType,
          value.getSortedField(), value.getMaxSize(), data);
      return helper.list(eltList, value.getMaxSize(), false,
          SessionParameterType.PAGE_LAYOUT, accessLevel, data);
    } catch (Exception e) {
      throw getException(e);
    }
  }

  /**
   * Looks up the layout with instance type 1 and reports the reports and dashboards that reference
   * it.
   */
  @Override
  public com.jallavex.dashboard.value.DependencyResponse getResponse(DependencyRequest value,
      ExpressionEvaluationData data) throws DashboardException {
    BeanPageLayout elt = helper.get(dao, value.getName(), 1,
        BeanPageLayout.class);
    List<DependencyGroup> dependencies = getDependencies(elt, data);
    return helper.getResponse(elt, dependencies, data, SessionParameterType.PAGE_LAYOUT);
  }

  @Override
  public List<Element> list(DefaultFilter defaultFilter, int instanceType,
      ParametersListRequest.SortedField sort, Integer maxSize, ExpressionEvaluationData data)
      throws DashboardException {
    DbPageLayoutFilter filter = helper.getFilter(defaultFilter, data,
        DbPageLayoutFilter.class);
    // Casting through Object lets the instanceof test and cast compile whatever the relation
    // between DefaultFilter and PageLayoutFilter. When the client sent a PageLayoutFilter, its
    // page name is resolved to an oid with optOid so the DAO can filter on it.
    if ((Object) defaultFilter instanceof PageLayoutFilter) {
      PageLayoutFilter src = (PageLayoutFilter) (Object) defaultFilter;
      filter.setPageOid(optOid(SessionParameterType.PAGE, src.getPageName()));
    }
    List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
    // Each returned element is cast to BeanPageLayout and has its entity, page and length unit
    // names filled in.
    for (Element elt : eltList) {
      updateNames((BeanPageLayout) elt);
    }
    return eltList;
  }

  @Override
  public List<DependencyGroup> getDependencies(
      Bean elt, ExpressionEvaluationData data) throws DashboardException {
    return helper.getDependencies(getDependencyDefinitionList(elt), data);
  }

  /**
   * Two dependency kinds: reports and dashboards whose page layout oid equals this layout's
   * objectID. Both delete and getDependencies read this list, so adding a kind here changes both.
   */
  private List<DependencyDefinition> getDependencyDefinitionList(Bean elt) {
    Integer objectID = elt.getObjectID();
    List<DependencyDefinition> list = new ArrayList<DependencyDefinition>();
    DbReportFilter reportFilter = new DbReportFilter();
    reportFilter.setPageLayoutOid(objectID);
    list.add(new DependencyDefinition(reportFilter, SessionParameterType.REPORT));
    DbDashboardFilter dashboardFilter = new DbDashboardFilter();
    dashboardFilter.setPageLayoutOid(objectID);
    list.add(new DependencyDefinition(dashboardFilter, SessionParameterType.DASHBOARD));
    return list;
  }

  /**
   * Returns a new helper on every call.
   */
  public static PageLayoutHelper getInstance(DaoFactory daoFactory) {
    return new PageLayoutHelper(daoFactory);
  }

  /**
   * Loads with instance type 2 and, unlike the page variant, resolves names before returning.
   */
  public BeanPageLayout getDefinition(String name) throws DashboardException {
    BeanPageLayout bean = helper.get(dao, name, 2, BeanPageLayout.class);

    updateNames(bean);

    return bean;
  }

  @Override
  public List<Element> getReferences(int objectID, ExpressionEvaluationData data) {
    // Returns lengthunits, pages and entities
    List<Element> l = new ArrayList<Element>();
    // Each query filters on this oid through a usedByPageLayout setter with instance type 1. The
    // results are appended into one list, so callers receive mixed element types.
    Integer oid = objectID;
    DbLengthUnitFilter lengthUnitFilter = new DbLengthUnitFilter();
    lengthUnitFilter.setUsedByPageLayout(oid);
    LengthUnitDao lengthUnitDao = daoFactory.getLengthUnitDao();
    l.addAll(lengthUnitDao.listAll(lengthUnitFilter, 1));

    DbPageFilter pageFilter = new DbPageFilter();
    pageFilter.setUsedByPageLayout(oid);
    PageDao pageDao = daoFactory.getPageDao();
    l.addAll(pageDao.listAll(pageFilter, 1));

    // Entities
    DbEntityFilter entityFilter = new DbEntityFilter();
    entityFilter.setUsedByPageLayout(oid);
    EntityDao entityDao = daoFactory.getEntityDao();
    l.addAll(entityDao.listAll(entityFilter, 1));

    return l;
  }
}
