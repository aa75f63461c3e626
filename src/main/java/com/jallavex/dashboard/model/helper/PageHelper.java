/*
 * Serves page definitions to the dashboard request layer. One getResponse dispatches the open,
 * copy, delete, save and new actions, and another lists pages under the caller's workspace access
 * level. Opening and listing pass each bean through updateNames, which turns the stored
 * length-unit oid into a name; save runs the reverse, updateOids, before persisting. Clients
 * therefore handle names while the DAO handles oids. Deletion checks and dependency queries share
 * one definition: the page layouts that point at this page.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.LengthUnitDao;
import com.jallavex.dashboard.dao.PageDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbLengthUnitFilter;
import com.jallavex.dashboard.dao.filter.DbPageFilter;
import com.jallavex.dashboard.dao.filter.DbPageLayoutFilter;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.util.FormatCheck;
import com.jallavex.dashboard.value.DependencyGroup;
import com.jallavex.dashboard.value.DependencyRequest;
import com.jallavex.dashboard.value.DependencyResponse;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanLengthUnit;
import com.jallavex.dashboard.value.data.BeanPage;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class PageHelper
		extends ParameterHelper implements Dependency, References {

  /**
   * Page DAO fetched once from the factory and used for reads, saves and deletes; the dependency
   * lookup asks the factory for its own.
   */
  private final PageDao dao;

  /**
   * Package-private, so outside callers go through getInstance. dao is read from the inherited
   * daoFactory only after the superclass constructor has run.
   */
  PageHelper(DaoFactory daoFactory) {
    super(daoFactory);
    this.dao = this.daoFactory.getPageDao();
  }

  @Override
  public ParameterResponse getResponse(ParameterRequest value, ExpressionEvaluationData data)
      throws DashboardException {
    // A request with no action is treated as OPEN. DELETE, SAVE_AS_NEW and SAVE cast the request
    // element to BeanPage, so any other element type fails with ClassCastException.
    ParameterRequest.Action action = (value.getAction() == null ? ParameterRequest.Action.OPEN : value.getAction());
    switch (action) {
      case OPEN :
      case OPEN_AS_SUPER_USER :
        return get(value.getInstanceType(), value.getName(), data);
      case COPY :
        return getCopy(value.getName(), data);
      case DELETE :
        return getDelete(value.getName(), (BeanPage) value.getElement(), data);
      case SAVE_AS_NEW :
        return getSaveAsNew((BeanPage) value.getElement(), data);
      case SAVE :
        return getSave((BeanPage) value.getElement(), data);
      case NEW :
        return getNew(data);
      default :
        throw new DashboardException();
    }
  }

  private ParameterResponse getNew(ExpressionEvaluationData data)
      throws DashboardException {
    return helper.getResponse(create(data), data, SessionParameterType.PAGE);
  }

  /**
   * Builds an unsaved page whose length unit is the first one returned by the length-unit helper.
   * If none exist, it fails with INSIGHT_LENGTH_UNIT_NAME_NOT_FOUND, so a new page never lacks a
   * length unit name. Owner and last modifier are the caller's user name, and both dates are set
   * to now.
   */
  @Override
  public BeanPage create(ExpressionEvaluationData data)
      throws DashboardException {
    BeanPage elt = new BeanPage();
    helper.updateDescKey(elt, false);
    LengthUnitHelper lengthUnitHelper = new LengthUnitHelper(daoFactory);
    // Lists with instance type 2 and a maxSize of 1, and only element 0 is read.
    List<Element> lengthUnitList = lengthUnitHelper.list(null, 2, null, 1/*OneResult*/, data);
    if (lengthUnitList.isEmpty()) {
      throw ExceptionHelper.getInstance(data.getLocale())
          .createDashboardException(ErrorCode.INSIGHT_LENGTH_UNIT_NAME_NOT_FOUND, null, null, null);
    }
    BeanLengthUnit lengthUnit = (BeanLengthUnit) lengthUnitList.get(0);
    elt.setLengthUnitName(lengthUnit.getName());
    elt.setCreationDate(new Date());
    elt.setOwner(data.getUserName());
    elt.setLastModificationDate(new Date());
    elt.setLastModifier(data.getUserName());
    return elt;
  }

  private ParameterResponse getSaveAsNew(BeanPage elt,
      ExpressionEvaluationData data) throws DashboardException {
    save(elt, data, true);
    return helper.getResponse(elt, data, SessionParameterType.PAGE);
  }

  private ParameterResponse getSave(BeanPage elt,
      ExpressionEvaluationData data) throws DashboardException {
    save(elt, data, false);
    return helper.getResponse(elt, data, SessionParameterType.PAGE);
  }

  public void save(BeanPage elt, ExpressionEvaluationData data, boolean isNew)
      throws DashboardException {
    save(elt, data, isNew, false);
  }

  /**
   * checkForSave with the DAO runs before updateOids, so it sees the names the client sent;
   * updateOids then resolves the length unit name to an oid for storage. The size checks run after
   * the bean is already stamped and converted, so a rejected size leaves those changes on the
   * caller's object but writes nothing.
   */
  public void save(BeanPage elt, ExpressionEvaluationData data, boolean isNew,
      boolean isImport) throws DashboardException {
    helper.checkDescriptionMap(elt.getDescriptionMap(), data.getLocale());
    helper.checkForSave(dao, data, elt, isNew, isImport);
    updateOids(elt);
    helper.updateDescKey(elt, false);
    helper.updateDescriptionMap(elt, data.getLocale());
    elt.setLastModificationDate(new Date());
    elt.setLastModifier(data.getUserName());

    // Each dimension is rendered with String.valueOf and must pass isPositifNumeric with arguments
    // 6 and 2; either failure raises invalidNumber.
    if (!FormatCheck.isPositifNumeric(String.valueOf(elt.getWidth()), 6,
        2))
      throw ExceptionHelper.getInstance(data.getLocale())
          .createDashboardException("invalidNumber", null, null);

    if (!FormatCheck.isPositifNumeric(String.valueOf(elt.getHeight()), 6,
        2))
      throw ExceptionHelper.getInstance(data.getLocale())
          .createDashboardException("invalidNumber", null, null);

    helper.checkForSave(data, elt);
    dao.save(elt);
  }

  /**
   * Loads with instance type 1 and hands checkForDelete the page-layout dependency filter.
   * dao.delete is reached only if that check returns normally.
   */
  @Override
  public void delete(String name, ExpressionEvaluationData data)
      throws DashboardException {
    BeanPage elt = helper.get(dao, name, 1, BeanPage.class);
    helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
    dao.delete(elt);
  }

  private ParameterResponse get(Integer instanceType, String name, ExpressionEvaluationData data)
      throws DashboardException {
    BeanPage elt = helper.get(dao, name, instanceType, BeanPage.class);
    updateNames(elt);
    return helper.getResponse(elt, data, SessionParameterType.PAGE);
  }

  private void updateNames(BeanPage bean)
      throws DashboardException {
    bean.setLengthUnitName(
        getName(SessionParameterType.LENGTH_UNIT, bean.getLengthUnitOID()));
  }

  private void updateOids(BeanPage bean)
      throws DashboardException {
    bean.setLengthUnitOID(getOid(SessionParameterType.LENGTH_UNIT, bean.getLengthUnitName()));
  }

  /**
   * Produces an unsaved copy: the source is loaded with instance type 2, prepared by updateForCopy
   * and updateDescKey with true, then reassigned to the caller with fresh dates. Nothing is
   * written here; persisting takes a later save.
   */
  private ParameterResponse getCopy(String name,
      ExpressionEvaluationData data) throws DashboardException {
    BeanPage elt = helper.get(dao, name, 2, BeanPage.class);
    helper.updateForCopy(elt);
    helper.updateDescKey(elt, true);
    elt.setCreationDate(new Date());
    elt.setOwner(data.getUserName());
    elt.setLastModificationDate(new Date());
    elt.setLastModifier(data.getUserName());
    return helper.getResponse(elt, data, SessionParameterType.PAGE);
  }

  /**
   * Access is settled before listing. Level 0 from the execution context falls back to the
   * per-user limited-access check: with limited access true the list runs at level 1, and with
   * false a SecurityException is thrown before list is reached. A null bean type means instance
   * type 1. Every exception inside the try is rethrown through getException.
   */
  @Override
  public ParametersListResponse getResponse(ParametersListRequest value, ExpressionEvaluationData data)
      throws DashboardException {
    WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();

    try {
      int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid().intValue(),
          SessionParameterType.PAGE)
          .getAccessLevel();
      if (accessLevel == 0) {
        boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(),
            data.getExecutionContextOid(), SessionParameterType.PAGE);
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
          SessionParameterType.PAGE, accessLevel, data);
    } catch (Exception e) {
      throw getException(e);
    }
  }

  @Override
  public com.jallavex.dashboard.value.DependencyResponse getResponse(DependencyRequest value,
      ExpressionEvaluationData data) throws DashboardException {
    BeanPage elt = helper.get(daoFactory.getPageDao(), value.getName(), 1,
        BeanPage.class);
    List<DependencyGroup> dependencies = getDependencies(elt, data);
    return helper.getResponse(elt, dependencies, data, SessionParameterType.PAGE);
  }

  /**
   * Converts the client filter into a DbPageFilter, passes instance type, sort and maxSize to the
   * DAO, then resolves the length-unit name on each returned page.
   */
  @Override
  public List<Element> list(DefaultFilter defaultFilter, int instanceType,
      ParametersListRequest.SortedField sort, Integer maxSize, ExpressionEvaluationData data)
      throws DashboardException {
    DbPageFilter filter = helper.getFilter(defaultFilter, data, DbPageFilter.class);
    List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
    for (Element elt : eltList) {
      updateNames((BeanPage) elt);
    }
    return eltList;
  }

  @Override
  public List<DependencyGroup> getDependencies(
      Bean elt, ExpressionEvaluationData data) throws DashboardException {
    return helper.getDependencies(getDependencyDefinitionList(elt), data);
  }

  /**
   * One dependency kind: page layouts whose page oid equals this page's objectID. Both delete and
   * getDependencies use it, so changing it affects both.
   */
  private List<DependencyDefinition> getDependencyDefinitionList(Bean elt) {
    Integer objectID = elt.getObjectID();
    List<DependencyDefinition> list = new ArrayList<DependencyDefinition>();
    DbPageLayoutFilter pageLayoutFilter = new DbPageLayoutFilter();
    pageLayoutFilter.setPageOid(objectID);
    list.add(new DependencyDefinition(pageLayoutFilter, SessionParameterType.PAGE_LAYOUT));
    return list;
  }

  /**
   * Returns a new helper on every call.
   */
  public static PageHelper getInstance(DaoFactory daoFactory) {
    return new PageHelper(daoFactory);
  }

  /**
   * Loads with instance type 2 and returns the bean as helper.get produced it, without
   * updateNames.
   */
  public BeanPage getDefinition(String name) throws DashboardException {
    BeanPage bean = helper.get(dao, name, 2, BeanPage.class);

    return bean;
  }

  @Override
  public List<Element> getReferences(int objectID, ExpressionEvaluationData data) {
    // Returns lengthunits
    List<Element> l = new ArrayList<Element>();
    // The page's oid feeds the usedByPage filter, and the length units are listed with instance
    // type 1.
    Integer oid = objectID;
    DbLengthUnitFilter lengthUnitFilter = new DbLengthUnitFilter();
    lengthUnitFilter.setUsedByPage(oid);
    LengthUnitDao lengthUnitDao = daoFactory.getLengthUnitDao();
    l.addAll(lengthUnitDao.listAll(lengthUnitFilter, 1));

    return l;
  }
}
