/*
 * Serves every request about strategic objective elements: opening, copying, creating, saving,
 * deleting, listing, and reporting dependencies and references. The getResponse overloads dispatch
 * to private steps that load beans through the inherited helper and the strategic objective DAO,
 * and that convert between parent/perspective names and object IDs. On save, updateOids must run
 * before the loop check, because the check walks the parent oids it sets. Deletion checks and
 * dependency reports share one list of dependency definitions: metrics and child objectives that
 * point at this objective.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.PerspectiveDao;
import com.jallavex.dashboard.dao.StrategicObjectiveDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbMetricFilter;
import com.jallavex.dashboard.dao.filter.DbPerspectiveFilter;
import com.jallavex.dashboard.dao.filter.DbStrategicObjectiveFilter;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.DependencyGroup;
import com.jallavex.dashboard.value.DependencyRequest;
import com.jallavex.dashboard.value.DependencyResponse;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanStrategicObjective;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.data.filter.StrategicObjectiveFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class StrategicObjectiveHelper extends ParameterHelper implements Dependency, References {

  /**
   * Field initializers run after the super constructor returns, so this reads daoFactory as the
   * superclass constructor left it.
   */
  private final StrategicObjectiveDao dao = daoFactory.getStrategicObjectiveDao();

  StrategicObjectiveHelper(DaoFactory daoFactory) {
    super(daoFactory);
  }

  @Override
  public ParameterResponse getResponse(ParameterRequest value, ExpressionEvaluationData data) throws DashboardException {

    Integer instanceType = value.getInstanceType();
    // A request with no action is treated as OPEN.
    ParameterRequest.Action action = (value.getAction() == null) ? ParameterRequest.Action.OPEN : value.getAction();
    switch (action) {
      case OPEN: // view/edit
      // Both open actions are handled identically here, loading with the instance type taken from
      // the request.
      case OPEN_AS_SUPER_USER:
        return get(instanceType, value.getName(), data);
      case COPY:
        return getCopy(value.getName(), data);
      case DELETE:
        return getDelete(value.getName(), (BeanStrategicObjective) value.getElement(), data);
      case SAVE_AS_NEW:
        return getSaveAsNew((BeanStrategicObjective) value.getElement(), data);
      case SAVE:
        return getSave((BeanStrategicObjective) value.getElement(), data);
      case NEW:
        return getNew(data);
      default:
        // Any action without a case above ends in a bare DashboardException.
        throw new DashboardException();
    }
  }

  @Override
  public void delete(String name, ExpressionEvaluationData data) throws DashboardException {
    // Always loads instance type 1; checkForDelete gets the same definitions that getDependencies
    // reports, so metrics and child objectives are examined before dao.delete runs.
    BeanStrategicObjective elt = helper.get(dao, name, 1, BeanStrategicObjective.class);
    helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
    dao.delete(elt);
  }

  /**
   * The created bean goes straight into the response; it only reaches the DAO through a later SAVE
   * or SAVE_AS_NEW request.
   */
  private ParameterResponse getNew(ExpressionEvaluationData data) throws DashboardException {
    // don't save just yet
    return helper.getResponse(create(data), data, SessionParameterType.STRATEGIC_OBJECTIVE);
  }

  @Override
  public BeanStrategicObjective create(ExpressionEvaluationData data) throws DashboardException {
    // Creation and modification dates come from separate new Date() calls, so they can differ by a
    // few milliseconds.
    BeanStrategicObjective elt = new BeanStrategicObjective();
    helper.updateDescKey(elt, false);
    elt.setCommentKey(guidFactory.generateGUID(elt));
    elt.setCreationDate(new Date());
    elt.setOwner(data.getUserName());
    elt.setLastModificationDate(new Date());
    elt.setLastModifier(data.getUserName());
    return elt;
  }

  private ParameterResponse get(Integer instanceType, String name, ExpressionEvaluationData data) throws DashboardException {
    // updateNames must run after loading, because only the oids are read from storage and the
    // client works with names.
    BeanStrategicObjective elt = helper.get(dao, name, instanceType, BeanStrategicObjective.class);
    updateNames(elt);
    return helper.getResponse(elt, data, SessionParameterType.STRATEGIC_OBJECTIVE);
  }

  private ParameterResponse getSaveAsNew(BeanStrategicObjective elt, ExpressionEvaluationData data) throws DashboardException {
    // SAVE_AS_NEW and SAVE differ only in the isNew flag, which changes how the loop check is
    // seeded.
    save(elt, data, true);
    return helper.getResponse(elt, data, SessionParameterType.STRATEGIC_OBJECTIVE);
  }

  private ParameterResponse getSave(BeanStrategicObjective elt, ExpressionEvaluationData data) throws DashboardException {
    save(elt, data, false);
    return helper.getResponse(elt, data, SessionParameterType.STRATEGIC_OBJECTIVE);
  }

  public void save(BeanStrategicObjective elt, ExpressionEvaluationData data, boolean isNew) throws DashboardException {
    // Non-import path; isImport is passed as false.
    save(elt, data, isNew, false);
  }

  public void save(BeanStrategicObjective elt, ExpressionEvaluationData data, boolean isNew, boolean isImport)
          throws DashboardException {
    // updateOids follows this check and turns the client's names into oids; a parent name that
    // resolves to nothing becomes oid 0, meaning no parent.
    helper.checkForSave(dao, data, elt, isNew, isImport);
    updateOids(elt);
    helper.updateDescKey(elt, false);
    helper.updateDescriptionMap(elt, data.getLocale());
    elt.setLastModificationDate(new Date());
    elt.setLastModifier(data.getUserName());

    // check for hierarchy loop
    if (elt.getStrategicObjectiveOID() != 0) {
      Set<Integer> set = new HashSet<>();
      // For an existing objective its own ID seeds the set, so a chain leading back to it is
      // caught; for a new one the set starts empty.
      if (!isNew) {
        set.add(elt.getObjectID());
      }
      // Example: editing objective 5 with parent 7 whose parent is 5 gives set {5}, adds 7, loads
      // 7, then adding 5 fails and the loop error is thrown.
      checkForLoop(set, elt.getStrategicObjectiveOID(), data);
    }

    // This second check runs after oids, description data and modification fields are final, right
    // before the DAO writes the bean.
    helper.checkForSave(data, elt);
    dao.save(elt);
  }

  /**
   * Walks up the parent chain one stored objective per call until an oid of 0 ends it; every
   * visited oid goes into the set, and a repeat means a cycle. Recursion depth equals the chain
   * length.
   */
  private void checkForLoop(Set<Integer> set, int oid, ExpressionEvaluationData data) throws DashboardException {
    if (oid != 0) {
      if (!set.add(oid)) {
        throw ExceptionHelper.getInstance(data.getLocale())
      .createDashboardException(ErrorCode.INSIGHT_STRATEGIC_OBJECTIVE_LOOP, "strategicObjectiveLoop", null, null);
      }
      BeanStrategicObjective so = (BeanStrategicObjective) dao.getCore(oid);
      checkForLoop(set, so.getStrategicObjectiveOID(), data);
    }
  }

  /**
   * Parent uses the optional lookup because oid 0 means no parent, while the perspective uses the
   * non-optional one.
   */
  private void updateNames(BeanStrategicObjective bean) throws DashboardException {
    bean.setParentName(optName(SessionParameterType.STRATEGIC_OBJECTIVE, bean.getStrategicObjectiveOID()));
    bean.setPerspectiveName(getName(SessionParameterType.PERSPECTIVE, bean.getPerspectiveOID()));
  }

  /**
   * Inverse of updateNames, applied to client input before saving.
   */
  private void updateOids(BeanStrategicObjective bean) throws DashboardException {
    Integer oid = optOid(SessionParameterType.STRATEGIC_OBJECTIVE, bean.getParentName());
    bean.setStrategicObjectiveOID((oid == null) ? 0 : oid);
    bean.setPerspectiveOID(getOid(SessionParameterType.PERSPECTIVE, bean.getPerspectiveName()));
  }

  /**
   * Builds an unsaved copy of the named definition: copy fields and a fresh description key are
   * set, then owner and all dates are reset to the current user and time. A null name fails.
   */
  private ParameterResponse getCopy(String name, ExpressionEvaluationData data) throws DashboardException {
    if (name != null) {
      BeanStrategicObjective elt = (BeanStrategicObjective) dao.getDefinition(name);
      helper.updateForCopy(elt);
      helper.updateDescKey(elt, true);
      updateNames(elt);
      elt.setCreationDate(new Date());
      elt.setOwner(data.getUserName());
      elt.setLastModificationDate(new Date());
      elt.setLastModifier(data.getUserName());
      return helper.getResponse(elt, data, SessionParameterType.STRATEGIC_OBJECTIVE);
    } else {
      throw new DashboardException();
    }
  }

  @Override
  public ParametersListResponse getResponse(ParametersListRequest value, ExpressionEvaluationData data) throws DashboardException {
    int accessLevel;
    WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
    try {
      // An access level of 0 means the workspace grants no access to strategic objectives for this
      // execution context.
      accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid(), SessionParameterType.STRATEGIC_OBJECTIVE).getAccessLevel();
      if (accessLevel == 0) {
        // no workspace access: fall back to limited access for the user
        boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(), data.getExecutionContextOid(),
                SessionParameterType.STRATEGIC_OBJECTIVE);
        if (limitedAccess) {
          // Limited access for the user is mapped to level 1, which is passed on to the list
          // response.
          accessLevel = 1;
        } else {
          throw new com.jallavex.dashboard.interfaces.SecurityException();
        }
      }

      // A missing bean type falls back to instance type 1.
      int instanceType = (value.getBeanType() == null) ? 1 : value.getBeanType();
      List<Element> eltList = list(value.getFilter(), instanceType, value.getSortedField(), value.getMaxSize(), data);

      return helper.list(eltList, value.getMaxSize(), false, SessionParameterType.STRATEGIC_OBJECTIVE, accessLevel, data);
    } catch (Exception e) {
      throw getException(e);
    }
  }

  @Override
  public DependencyResponse getResponse(DependencyRequest value, ExpressionEvaluationData data) throws DashboardException {

    // Dependency reports always load instance type 1, like delete.
    BeanStrategicObjective elt = helper.get(dao, value.getName(), 1, BeanStrategicObjective.class);
    List<DependencyGroup> dependencies = getDependencies(elt, data);
    return helper.getResponse(elt, dependencies, data, SessionParameterType.STRATEGIC_OBJECTIVE);
  }

  @Override
  public List<Element> list(DefaultFilter defaultFilter, int instanceType, ParametersListRequest.SortedField sort, Integer maxSize,
          ExpressionEvaluationData data) throws DashboardException {
    DbStrategicObjectiveFilter filter = helper.getFilter(defaultFilter, data, DbStrategicObjectiveFilter.class);
    // Only the strategic-objective-specific filter carries perspective and parent names; they are
    // turned into oids, and names that resolve to nothing come back from optOid rather than a
    // required lookup.
    if (defaultFilter instanceof StrategicObjectiveFilter) {
      StrategicObjectiveFilter src = (StrategicObjectiveFilter) defaultFilter;
      filter.setPerspOid(optOid(SessionParameterType.PERSPECTIVE, src.getPerspName()));
      filter.setParentStrategicObjective(optOid(SessionParameterType.STRATEGIC_OBJECTIVE, src.getParentStrategicObjective()));
    }
    List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
    // Each listed element has its parent and perspective names filled in from its oids, one lookup
    // pair per element.
    for (Element elt : eltList) {
      updateNames((BeanStrategicObjective) elt);
    }
    return eltList;
  }

  @Override
  public List<DependencyGroup> getDependencies(Bean elt, ExpressionEvaluationData data) throws DashboardException {
    return helper.getDependencies(getDependencyDefinitionList(elt), data);
  }

  /**
   * Two definitions: metrics whose strategic objective oid equals this ID, and objectives whose
   * parent equals this ID.
   */
  private List<DependencyDefinition> getDependencyDefinitionList(Bean elt) {
    Integer objectID = elt.getObjectID();
    List<DependencyDefinition> list = new ArrayList<>();

    // Metrics
    DbMetricFilter metricFilter = new DbMetricFilter();
    metricFilter.setStrategicObjectiveOid(objectID);
    list.add(new DependencyDefinition(metricFilter, SessionParameterType.METRIC));

    // Child objectives
    DbStrategicObjectiveFilter strategicObjectiveFilter = new DbStrategicObjectiveFilter();
    strategicObjectiveFilter.setParentStrategicObjective(objectID);
    list.add(new DependencyDefinition(strategicObjectiveFilter, SessionParameterType.STRATEGIC_OBJECTIVE));

    return list;
  }

  public static StrategicObjectiveHelper getInstance(DaoFactory daoFactory) {
    // Each call builds a new helper; nothing is cached.
    return new StrategicObjectiveHelper(daoFactory);
  }

  public BeanStrategicObjective getDefinition(String name) throws DashboardException {
    // Unlike the request paths, this loads instance type 2.
    BeanStrategicObjective bean = helper.get(dao, name, 2, BeanStrategicObjective.class);
    updateNames(bean);
    return bean;
  }

  @Override
  public List<Element> getReferences(int objectID, ExpressionEvaluationData data) {
    List<Element> l = new ArrayList<>();
    Integer oid = objectID;

    // perspectives
    DbPerspectiveFilter perspectiveFilter = new DbPerspectiveFilter();
    perspectiveFilter.setUsedByStrategicObjective(oid);
    PerspectiveDao perspectiveDao = daoFactory.getPerspectiveDao();
    l.addAll(perspectiveDao.listAll(perspectiveFilter, 1));

    // strategic objectives
    DbStrategicObjectiveFilter strategicObjectiveFilter = new DbStrategicObjectiveFilter();
    strategicObjectiveFilter.setUsedByStrategicObjective(oid);
    StrategicObjectiveDao strategicObjectiveDao = daoFactory.getStrategicObjectiveDao();
    l.addAll(strategicObjectiveDao.listAll(strategicObjectiveFilter, 1));

    return l;
  }
}
