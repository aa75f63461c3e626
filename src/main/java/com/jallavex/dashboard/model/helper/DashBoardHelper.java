/*
 * Serves dashboard requests on top of the dashboard DAO. Requests to open, copy, delete, save or
 * create a dashboard are dispatched here, and the class also lists dashboards under the caller's
 * access level, reports dependencies and references, and reads and writes comments. Beans carry
 * both names and oids for the objects they point to: updateNames fills names from stored oids
 * before a bean is handed out, and updateOids turns names back into oids before a save. A save can
 * also move the dashboard's session, and the sessions of the reports and extern sessions its
 * blocks use, into groups of the caller's workspace session tree. For execution mode 1, a save
 * also creates a document export task when none exists. Settings read once in the constructor from
 * the info bean decide name generation, the workspace steps and the comment lifetime.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.DashboardCommentDao;
import com.jallavex.dashboard.dao.DashboardDao;
import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.dao.ExternSessionDao;
import com.jallavex.dashboard.dao.PageLayoutDao;
import com.jallavex.dashboard.dao.JallavexInfoDao;
import com.jallavex.dashboard.dao.ReportDao;
import com.jallavex.dashboard.dao.SessionDao;
import com.jallavex.dashboard.dao.TextDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbDashboardFilter;
import com.jallavex.dashboard.dao.filter.DbEntityFilter;
import com.jallavex.dashboard.dao.filter.DbExternSessionFilter;
import com.jallavex.dashboard.dao.filter.DbLinkFilter;
import com.jallavex.dashboard.dao.filter.DbPageLayoutFilter;
import com.jallavex.dashboard.dao.filter.DbReportFilter;
import com.jallavex.dashboard.dao.filter.DbTaskFilter;
import com.jallavex.dashboard.dao.filter.DbTextFilter;
import com.jallavex.dashboard.dao.filter.DbUserFilter;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.DashBoardCommentRequest;
import com.jallavex.dashboard.value.DashBoardCommentResponse;
import com.jallavex.dashboard.value.DependencyGroup;
import com.jallavex.dashboard.value.DependencyRequest;
import com.jallavex.dashboard.value.DependencyResponse;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanDashBoard;
import com.jallavex.dashboard.value.data.BeanDashBoardBlock;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockControl;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockExternSession;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockForm;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockMetric;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockReport;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockTextSession;
import com.jallavex.dashboard.value.data.BeanDashBoardDefinition;
import com.jallavex.dashboard.value.data.BeanDashBoardFilter;
import com.jallavex.dashboard.value.data.BeanDashBoardTemplate;
import com.jallavex.dashboard.value.data.BeanDashboardComment;
import com.jallavex.dashboard.value.data.BeanDashboardFilterLinkedField;
import com.jallavex.dashboard.value.data.BeanPRPInfo;
import com.jallavex.dashboard.value.data.BeanSession;
import com.jallavex.dashboard.value.data.BeanTaskDefinition;
import com.jallavex.dashboard.value.data.BeanTaskDocExport;
import com.jallavex.dashboard.value.data.BeanUser;
import com.jallavex.dashboard.value.data.BeanWorkspaceDefinition;
import com.jallavex.dashboard.value.data.BeanWorkspaceSession;
import com.jallavex.dashboard.value.data.BeanWorkspaceSessionGroup;
import com.jallavex.dashboard.value.data.DashBoardFilter;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.data.TaskType;
import com.jallavex.dashboard.value.data.filter.DashboardFilter;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.structure.DashboardCommentParam;
import com.jallavex.dashboard.value.tree.DefaultMutableTreeNode;
import com.jallavex.dashboard.value.tree.TreeNode;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The inherited helper, daoFactory and guidFactory members are used throughout. Dependency and
 * References are served by getDependencies and getReferences.
 */
public final class DashBoardHelper extends ParameterHelper implements Dependency, References {
  /**
   * Oid of the session group node that receives the saved dashboard's own workspace session.
   * getTreeNode looks it up anywhere in the workspace's session group tree.
   */
  private static final int SESSION_GROUP_EN_COURS_OID = 8;
  /**
   * Oid of the session group node that receives the sessions of reports and extern sessions used
   * by the dashboard's blocks. It is used only when addDashBoardDepDoc is set.
   */
  private static final int SESSION_GROUP_CACHE_OID = 6;
  private final EntityHelper entityHelper;
  /**
   * When true, new dashboards get a generated GUID as their name, and copies are adjusted through
   * helper.updateForCopy with this flag.
   */
  private final boolean autoNameGeneration;
  /**
   * When true, save files sessions into the caller's workspace tree after storing the dashboard.
   */
  private final boolean addDocInWorkspace;
  /**
   * Only consulted when addDocInWorkspace is true; it extends the workspace step to the documents
   * referenced by report and extern session blocks.
   */
  private final boolean addDashBoardDepDoc;
  /**
   * Field initializers run after super(daoFactory) returns, so the inherited daoFactory must
   * already be set by then.
   */
  private final DashboardDao dao = daoFactory.getDashboardDao();
  private final WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
  /**
   * Passed unchanged to the comment DAO when comments are listed.
   */
  private final int commentsLifetime;

  DashBoardHelper(DaoFactory daoFactory) {
    super(daoFactory);
    entityHelper = new EntityHelper(daoFactory);
    JallavexInfoDao jallavexInfoDao = daoFactory.getJallavexInfoDao();
    // The info bean is read once here, so the four settings stay fixed for the lifetime of this
    // instance.
    BeanPRPInfo info = jallavexInfoDao.getJallavexInfo();
    autoNameGeneration = info.isAutoNameGeneration();
    addDocInWorkspace = info.isAddDocInWorkspace();
    addDashBoardDepDoc = info.isAddDashBoardDepDoc();
    commentsLifetime = info.getCommentsLifetime();
  }

  /**
   * Builds a new helper on every call, which makes each call re-read the info settings through the
   * constructor.
   */
  public static DashBoardHelper getInstance(DaoFactory daoFactory) {
    return new DashBoardHelper(daoFactory);
  }

  /**
   * A null action is treated as OPEN, and OPEN_AS_SUPER_USER takes the same path. DELETE casts the
   * request element to BeanDashBoard, and the two save actions cast it to BeanDashBoardDefinition.
   * Any action not handled here raises a bare DashboardException.
   */
  public ParameterResponse getResponse(ParameterRequest value, ExpressionEvaluationData data) throws DashboardException {
    Integer instanceType = value.getInstanceType();
    // OPEN is the default action
    ParameterRequest.Action action = value.getAction() == null ? ParameterRequest.Action.OPEN : value.getAction();
    switch (action) {
    case OPEN:
    case OPEN_AS_SUPER_USER:
      // The request's instance type is forwarded as given, unlike delete, getCore and the
      // dependency request, which always load with 1.
      return get(instanceType, value.getName(), data);
    case COPY:
      return getCopy(value.getName(), data);
    case DELETE:
      return getDelete(value.getName(), (BeanDashBoard) value.getElement(), data);
    case SAVE_AS_NEW:
      return getSaveAsNew((BeanDashBoardDefinition) value.getElement(), data);
    case SAVE:
      return getSave((BeanDashBoardDefinition) value.getElement(), data);
    case NEW:
      return getNew(data);
    default:
      throw new DashboardException();
    }
  }

  /**
   * Loads the dashboard with instance type 1, then runs the owner-entity check and the dependency
   * check built from getDependencyDefinitionList. Both run before dao.delete, so an exception from
   * either one stops the deletion.
   */
  public void delete(String name, ExpressionEvaluationData data) throws DashboardException {
    BeanDashBoard elt = helper.get(dao, name, 1, BeanDashBoard.class);
    helper.checkOwnerEntity(entityHelper, data, elt);
    helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
    if (elt.getExecutionMode() == 1) {

    }
    dao.delete(elt);
  }

  /**
   * Returns an unsaved definition from create wrapped as a dashboard response; nothing is written.
   */
  private ParameterResponse getNew(ExpressionEvaluationData data) throws DashboardException {
    return helper.getResponse(create(data), data, SessionParameterType.DASHBOARD);
  }

  @Override
  public BeanDashBoardDefinition create(ExpressionEvaluationData data) throws DashboardException {
    BeanDashBoardDefinition elt = new BeanDashBoardDefinition();
    if (autoNameGeneration) {
      elt.setName(guidFactory.generateGUID(elt));
    }
    updateDescKeys(elt, false);
    elt.setOwnerEntOID(data.getEntityOid());
    elt.setOwnerEntityName(data.getEntityName());
    elt.setCreationDate(new Date());
    elt.setOwner(data.getUserName());
    elt.setLastModificationDate(new Date());
    elt.setLastModifier(data.getUserName());
    return elt;
  }

  /**
   * Names are filled from the stored oids before the response is built, so the client sees names
   * rather than bare oids.
   */
  private ParameterResponse get(Integer instanceType, String name, ExpressionEvaluationData data) throws DashboardException {
    BeanDashBoard elt = helper.get(dao, name, instanceType, BeanDashBoard.class);
    updateNames(elt);
    return helper.getResponse(elt, data, SessionParameterType.DASHBOARD);
  }

  /**
   * Same as getSave except isNew=true is passed, which helper.checkForSave receives.
   */
  private ParameterResponse getSaveAsNew(BeanDashBoardDefinition elt, ExpressionEvaluationData data) throws DashboardException {
    save(elt, data, true);
    return helper.getResponse(elt, data, SessionParameterType.DASHBOARD);
  }

  private ParameterResponse getSave(BeanDashBoardDefinition elt, ExpressionEvaluationData data) throws DashboardException {
    save(elt, data, false);
    return helper.getResponse(elt, data, SessionParameterType.DASHBOARD);
  }

  /**
   * Non-import save; it forwards isImport=false to the four-argument overload.
   */
  public void save(BeanDashBoardDefinition elt, ExpressionEvaluationData data, boolean isNew) throws DashboardException {
    save(elt, data, isNew, false);
  };

  /**
   * Validates, resolves names to oids and stores the dashboard, then runs the optional workspace
   * and export-task steps. The order matters: oids must be resolved before the second check and
   * before dao.save. The workspace and task steps read elt.getObjectID() only after the dashboard
   * has been saved.
   */
  public void save(BeanDashBoardDefinition elt, ExpressionEvaluationData data, boolean isNew, boolean isImport) throws DashboardException {
    // The first check runs on the bean as received, with the isNew and isImport flags. A second
    // check at the end runs on the resolved bean.
    helper.checkForSave(dao, data, elt, isNew, isImport);
    // A block name that does not resolve makes updateOids throw one combined exception, so the
    // method stops before dao.save.
    updateOids(elt);
    // Keys are completed before the description maps, because updateDescriptionMap works on
    // templates and filters that need keys.
    updateDescKeys(elt, false);
    updateDescriptionMap(elt, helper.getLocales(), data.getLocale());
    helper.checkOwnerEntity(entityHelper, data, elt);
    elt.setLastModificationDate(new Date());
    elt.setLastModifier(data.getUserName());
    // A dashboard that shows filters first must have at least one filter; a null list and an empty
    // list both fail with dashboardMissingFilter.
    if (elt.isShowFilterFirst() && (elt.getFilterList() == null || elt.getFilterList().isEmpty())) {
      throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("dashboardMissingFilter", null, null);
    }
    helper.checkForSave(data, elt);
    dao.save(elt);
    if (addDocInWorkspace) {// alimentation du workspace
      boolean modif = false;
      // Loads the caller's workspace by data.getWorkspaceOid(). A null oid throws
      // NullPointerException on the intValue unboxing.
      BeanWorkspaceDefinition workspaceDef = (BeanWorkspaceDefinition) workspaceDao.getDefinition(data
                                                                                                         .getWorkspaceOid()
                                                                                                         .intValue());
      // Only sessions in this list are candidates; addWorkspaceSession moves a matching one out of
      // it and into a group node.
      List<BeanWorkspaceSession> sessionList = workspaceDef.getMoreSessionList();
      // The dashboard's own session goes to the SESSION_GROUP_EN_COURS_OID group, with that
      // group's children re-sorted.
      modif = addWorkspaceSession(sessionList, workspaceDef, SessionType.DASHBOARD, elt.getObjectID(),
                                    SESSION_GROUP_EN_COURS_OID, true, data.getLocale());
      // For each report block and extern session block in every template, the referenced
      // document's session moves to the SESSION_GROUP_CACHE_OID group without sorting; other block
      // types are skipped. modif turns true if any single move succeeded.
      if (addDashBoardDepDoc) {
        // récupérer documents dépendants
        for (BeanDashBoardTemplate template : elt.getTemplateList()) {
          for (BeanDashBoardBlock block : template.getBlockList()) {
            if (block instanceof BeanDashBoardBlockReport) {
              BeanDashBoardBlockReport report = (BeanDashBoardBlockReport) block;
              if (addWorkspaceSession(sessionList, workspaceDef, SessionType.DOCUMENT, report.getReportOid(),
                                         SESSION_GROUP_CACHE_OID, false, data.getLocale())) {
                modif = true;
              }
            } else if (block instanceof BeanDashBoardBlockExternSession) {
              BeanDashBoardBlockExternSession extSession = (BeanDashBoardBlockExternSession) block;
              if (addWorkspaceSession(sessionList, workspaceDef, SessionType.EXTERN, extSession.getExternSessionOid(),
                                         SESSION_GROUP_CACHE_OID, false, data.getLocale())) {
                modif = true;
              }
            }
          }
        }
      }
      // The workspace is written once, and only when at least one session actually moved.
      if (modif) {
        workspaceDao.save(workspaceDef);
      }
    }
    // In execution mode 1, a document export task tied to this dashboard must exist. The exists
    // check keeps repeated saves from creating a second task.
    if (elt.getExecutionMode() == 1) {
      // On exporte l'états
      DbTaskFilter filter = new DbTaskFilter();
      filter.setDashboardOid(elt.getObjectID());
      filter.setTaskTypeSet(EnumSet.of(TaskType.TASK_TYPE_DOCUMENT_EXPORT));
      TaskHelper taskHelper = TaskHelper.getInstance(daoFactory);
      boolean exists = taskHelper.exists(filter);
      if (!exists) {
        // The new task copies owner, entity, dates and descriptions from the dashboard, gets a
        // GUID name and data type 2, and is saved as new. getCommentSettings accepts only export
        // tasks with data type 2.
        BeanTaskDocExport docExport = new BeanTaskDocExport();
        docExport.setName(guidFactory.generateGUID(docExport));
        docExport.setDashboardOid(elt.getObjectID());
        docExport.setDashboardName(elt.getName());
        docExport.setDataType(2);
        docExport.setOwnerEntOID(elt.getOwnerEntOID());
        docExport.setOwnerEntityName(elt.getOwnerEntityName());
        docExport.setCreationDate(elt.getCreationDate());
        docExport.setOwner(elt.getOwner());
        docExport.setLastModificationDate(elt.getLastModificationDate());
        docExport.setLastModifier(elt.getLastModifier());
        docExport.getDescriptionMap().putAll(elt.getDescriptionMap());
        taskHelper.save(docExport, data, true);
      }
    }
  }

  /**
   * Completes the description maps of the dashboard, then of each template and each filter, using
   * the configured locales with the caller's locale as default.
   */
  private void updateDescriptionMap(BeanDashBoardDefinition elt, List<Locale> locales, Locale defaultLocale) {
    helper.updateDescriptionMap(elt, locales, defaultLocale);
    for (BeanDashBoardTemplate template : elt.getTemplateList()) {
      helper.updateDescriptionMap(template.getDescriptionMap(), locales, defaultLocale);
    }
    for (BeanDashBoardFilter filter : elt.getFilterList()) {
      helper.updateDescriptionMap(filter.getDescriptionMap(), locales, defaultLocale);
    }
  }

  /**
   * Finds the session in sessionList whose type equals beanType and whose core session refOid
   * equals beanObjectID; if several match, the last one wins. If a match exists and a group node
   * with oid sessionGroupOid exists, a new node holding the session is appended to that group,
   * optionally re-sorted, and the session is removed from sessionList. Returns true only in that
   * case. A null list, no match or a missing group returns false.
   */
  private boolean addWorkspaceSession(List<BeanWorkspaceSession> sessionList,
                                      BeanWorkspaceDefinition workspaceDef,
                                      SessionType beanType,
                                      int beanObjectID,
                                      int sessionGroupOid,
                                      boolean sort,
                                      final Locale locale)
                                                           throws DashboardException {
    boolean modif = false;
    if (sessionList != null) {
      // Parcourir les sessions du workspace
      BeanWorkspaceSession workspaceSession = null;
      SessionDao sessionDao = daoFactory.getSessionDao();
      for (BeanWorkspaceSession session : sessionList) {
        // One SessionDao.getCore call is made per candidate session, so the cost grows with the
        // length of sessionList.
        BeanSession beanSession = (BeanSession) sessionDao.getCore(session.getObjectID());
        if (session.getType() == beanType && beanSession.getRefOid() == beanObjectID) {
          workspaceSession = session;
          // Access level 2 is set on every matching session, even if no group is found below. In
          // that case modif stays false and save does not write the workspace.
          workspaceSession.setAccessLevel(2);
        }
      }
      if (workspaceSession != null) {
        // Ajouter la session dans le groupe demandé
        TreeNode<Object> sessionGroupNode = workspaceDef.getSessionGroupNode();
        // The search starts below the session group root, so the root node itself is never
        // returned.
        TreeNode<Object> sessionGroup = getTreeNode(sessionGroupNode, sessionGroupOid);
        if (sessionGroup != null && workspaceSession != null) {
          List<TreeNode<Object>> children = sessionGroup.getChildren();
          TreeNode<Object> newNode = new DefaultMutableTreeNode();
          newNode.setUserObject(workspaceSession);
          // The parent link is set explicitly in addition to adding the node to the children list,
          // so the node is reachable both ways.
          newNode.setParent(sessionGroup);
          children.add(newNode);
          if (sort) {
            // Orders children by the session description in the given locale, compared with a
            // locale Collator. Sessions without a description, non-session nodes and null nodes
            // sort after described sessions. Example: descriptions "b", none, "a" become "a", "b",
            // then the undescribed session.
            final Collator collator = Collator.getInstance(locale);
            Collections.sort(children, new Comparator<TreeNode<Object>>() { // Trier le nouveau children
                  public int compare(TreeNode<Object> o1, TreeNode<Object> o2) {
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
            // Renumbers sortOrder 0, 1, 2 over the session nodes in their new order, skipping
            // non-session nodes; in the example above, "a" gets 0, "b" 1 and the undescribed
            // session 2. Without sorting, existing sortOrder values are left untouched.
            int cpt = 0; // réaffecter sortOrder
            for (TreeNode<Object> tn : children) {
              if (tn.getUserObject() instanceof BeanWorkspaceSession) {
                BeanWorkspaceSession s = (BeanWorkspaceSession) tn.getUserObject();
                s.setSortOrder(cpt++);
              }
            }
          }
          // Supprimer la session de la liste "sessions hors branches"
          sessionList.remove(workspaceSession);
          modif = true;
        }
      }
    }
    return modif;
  }

  /**
   * Depth-first, pre-order search below sessionGroupNode for a node whose user object is a
   * BeanWorkspaceSessionGroup with the given oid. Each child is tested before its subtree is
   * searched, and a subtree is searched fully before the next sibling. Returns null when nothing
   * matches.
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
   * Builds an unsaved copy of the named definition. helper.updateForCopy adjusts it using
   * autoNameGeneration, and every description key is regenerated, so the copy shares no keys with
   * the source. Owner entity, owner and modifier become the caller, and both dates reset to now. A
   * null name raises DashboardException.
   */
  private ParameterResponse getCopy(String name, ExpressionEvaluationData data) throws DashboardException {
    if (name != null) {
      BeanDashBoardDefinition elt = (BeanDashBoardDefinition) dao.getDefinition(name);
      helper.updateForCopy(elt, autoNameGeneration);
      updateDescKeys(elt, true);
      elt.setOwnerEntOID(data.getEntityOid());
      elt.setOwnerEntityName(data.getEntityName());
      for (BeanDashBoardTemplate bdt : elt.getTemplateList()) {
        bdt.setDescriptionKey(guidFactory.generateGUID(bdt));
      }
      List<BeanDashBoardFilter> filterList = elt.getFilterList();
      if (filterList != null)
        for (BeanDashBoardFilter f : filterList) {
          f.setDescriptionKey(guidFactory.generateGUID(f));
        }
      // Runs after the owner entity oid was set to the caller's, so the entity name is re-read
      // from that oid.
      updateNames(elt);
      elt.setCreationDate(new Date());
      elt.setOwner(data.getUserName());
      elt.setLastModificationDate(new Date());
      elt.setLastModifier(data.getUserName());
      return helper.getResponse(elt, data, SessionParameterType.DASHBOARD);
    } else {
      throw new DashboardException();
    }
  }

  /**
   * Fills display names from stored oids: owner entity and page layout on any dashboard. For a
   * full definition it also fills the referenced object of each block, by block type, and the
   * value list of each filter with a non-zero value list oid. Control and metric blocks both
   * resolve through TASK, and form blocks use the block's own getOid. Other block types keep their
   * names.
   */
  private void updateNames(BeanDashBoard bean) throws DashboardException {
    bean.setOwnerEntityName(getName(SessionParameterType.ENTITY, bean.getOwnerEntOID()));
    bean.setPageLayoutName(getName(SessionParameterType.PAGE_LAYOUT, bean.getPageLayoutOid()));
    if (bean instanceof BeanDashBoardDefinition) {
      BeanDashBoardDefinition elt = (BeanDashBoardDefinition) bean;
      for (BeanDashBoardTemplate template : elt.getTemplateList()) {
        for (BeanDashBoardBlock block : template.getBlockList()) {
          if (block instanceof BeanDashBoardBlockControl) {
            BeanDashBoardBlockControl b = (BeanDashBoardBlockControl) block;
            b.setControlName(getName(SessionParameterType.TASK, b.getControlOid()));
          } else if (block instanceof BeanDashBoardBlockExternSession) {
            BeanDashBoardBlockExternSession b = (BeanDashBoardBlockExternSession) block;
            b.setExternSessionName(getName(SessionParameterType.EXTERN_SESSION, b.getExternSessionOid()));
          } else if (block instanceof BeanDashBoardBlockForm) {
            BeanDashBoardBlockForm b = (BeanDashBoardBlockForm) block;
            b.setFormName(getName(SessionParameterType.FORM, b.getOid()));
          } else if (block instanceof BeanDashBoardBlockMetric) {
            BeanDashBoardBlockMetric b = (BeanDashBoardBlockMetric) block;
            b.setMetricName(getName(SessionParameterType.TASK, b.getMetricOid()));
          } else if (block instanceof BeanDashBoardBlockReport) {
            BeanDashBoardBlockReport b = (BeanDashBoardBlockReport) block;
            b.setReportName(getName(SessionParameterType.REPORT, b.getReportOid()));
          } else if (block instanceof BeanDashBoardBlockTextSession) {
            BeanDashBoardBlockTextSession b = (BeanDashBoardBlockTextSession) block;
            b.setTextSessionName(getName(SessionParameterType.TEXT, b.getTextSessionOid()));
          }
        }
      }
      for (BeanDashBoardFilter filter : elt.getFilterList()) {
        if (filter.getValueListOID() != 0) {
          filter.setValueListName(getName(SessionParameterType.QUERY, filter.getValueListOID()));
        }
      }
    }
  }

  /**
   * With replace=true, the dashboard, every template and every filter get new GUID keys. With
   * replace=false, only keys rejected by helper.isInvalidDescKey are regenerated, so existing keys
   * survive a save.
   */
  private void updateDescKeys(BeanDashBoardDefinition elt, boolean replace) {
    helper.updateDescKey(elt, replace);
    for (BeanDashBoardTemplate template : elt.getTemplateList()) {
      if (replace || helper.isInvalidDescKey(template.getDescriptionKey())) {
        template.setDescriptionKey(guidFactory.generateGUID(template));
      }
    }
    for (BeanDashBoardFilter filter : elt.getFilterList()) {
      if (replace || helper.isInvalidDescKey(filter.getDescriptionKey())) {
        filter.setDescriptionKey(guidFactory.generateGUID(filter));
      }
    }
  }

  /**
   * Does the reverse of updateNames before a save. Entity and page layout lookup failures
   * propagate at once. Block lookup failures are caught per block and collected, so one exception
   * lists them all. Filter value lists are resolved only after every block resolved, and only for
   * filters whose stored oid is non-zero.
   */
  private void updateOids(BeanDashBoard bean) throws DashboardException {
    bean.setOwnerEntOID(getOid(SessionParameterType.ENTITY, bean.getOwnerEntityName()));
    bean.setPageLayoutOid(getOid(SessionParameterType.PAGE_LAYOUT, bean.getPageLayoutName()));
    if (bean instanceof BeanDashBoardDefinition) {
      BeanDashBoardDefinition elt = (BeanDashBoardDefinition) bean;
      StringBuffer errMsg = new StringBuffer();
      // Counters start at -1 and are incremented first, so the first template and the first block
      // are reported as 0.
      int templateInd = -1;
      for (BeanDashBoardTemplate template : elt.getTemplateList()) {
        templateInd++;
        int blockInd = -1;
        for (BeanDashBoardBlock block : template.getBlockList()) {
          blockInd++;
          try {
            if (block instanceof BeanDashBoardBlockControl) {
              BeanDashBoardBlockControl b = (BeanDashBoardBlockControl) block;
              b.setControlOid(getOid(SessionParameterType.TASK, b.getControlName()));
            } else if (block instanceof BeanDashBoardBlockExternSession) {
              BeanDashBoardBlockExternSession b = (BeanDashBoardBlockExternSession) block;
              b.setExternSessionOid(getOid(SessionParameterType.EXTERN_SESSION, b.getExternSessionName()));
            } else if (block instanceof BeanDashBoardBlockForm) {
              BeanDashBoardBlockForm b = (BeanDashBoardBlockForm) block;
              b.setOid(getOid(SessionParameterType.FORM, b.getFormName()));
            } else if (block instanceof BeanDashBoardBlockMetric) {
              BeanDashBoardBlockMetric b = (BeanDashBoardBlockMetric) block;
              b.setMetricOid(getOid(SessionParameterType.TASK, b.getMetricName()));
            } else if (block instanceof BeanDashBoardBlockReport) {
              BeanDashBoardBlockReport b = (BeanDashBoardBlockReport) block;
              b.setReportOid(getOid(SessionParameterType.REPORT, b.getReportName()));
            } else if (block instanceof BeanDashBoardBlockTextSession) {
              BeanDashBoardBlockTextSession b = (BeanDashBoardBlockTextSession) block;
              b.setTextSessionOid(getOid(SessionParameterType.TEXT, b.getTextSessionName()));
            }
          } catch (DashboardException e) {
            if (errMsg.length() > 0) {
              errMsg.append(", ");
            }
            errMsg.append(ExceptionHelper.getInstance(Locale.ENGLISH)
                                .getMessage("invalidBlockDocument", new Object[] { templateInd, blockInd }));
          }
        }
      }
      if (errMsg.length() > 0) {
        // The message is built in English regardless of the caller's locale, and the joined block
        // messages are passed as its single argument.
        throw ExceptionHelper.getInstance(Locale.ENGLISH)
                    .createDashboardException("invalidFieldValues", new Object[] { errMsg }, null);
      }
      for (BeanDashBoardFilter filter : elt.getFilterList()) {
        if (filter.getValueListOID() != 0) {
          filter.setValueListOID(getOid(SessionParameterType.QUERY, filter.getValueListName()));
        }
      }
    }
  }

  /**
   * Lists dashboards with the access level the caller's execution context has for dashboards at
   * the requested minimum. Every exception raised inside the try, including the SecurityException,
   * passes through getException before leaving.
   */
  public ParametersListResponse getResponse(ParametersListRequest value, ExpressionEvaluationData data)
                                                                                                      throws DashboardException {
    WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
    int accessLevel;
    try {
      accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid().intValue(),
                                                     SessionParameterType.DASHBOARD, value.getMinAccessLevel())
          .getAccessLevel();
      // Level 0 falls back to per-user limited access: it grants level 1 if allowed, and otherwise
      // throws SecurityException.
      if (accessLevel == 0) {
        boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(), data.getExecutionContextOid(),
                                                                     SessionParameterType.DASHBOARD);
        if (!limitedAccess) {
          throw new com.jallavex.dashboard.interfaces.SecurityException();
        } else {
          accessLevel = 1;
        }
      }
      // A null bean type means instance type 1.
      int instanceType = value.getBeanType() == null ? 1 : value.getBeanType().intValue();
      List<Element> eltList = list(value.getFilter(), instanceType, value.getSortedField(), value.getMaxSize(),
                                   data);
      return helper.list(eltList, value.getMaxSize(), false, SessionParameterType.DASHBOARD, accessLevel, data);
    } catch (Exception e) {
      throw getException(e);
    }
  }

  /**
   * Loads the dashboard with instance type 1 and reports the groups built from the same definition
   * list that delete checks.
   */
  public DependencyResponse getResponse(DependencyRequest value, ExpressionEvaluationData data) throws DashboardException {
    BeanDashBoard elt = helper.get(dao, value.getName(), 1, BeanDashBoard.class);
    List<DependencyGroup> dependencies = getDependencies(elt, data);
    return helper.getResponse(elt, dependencies, data, SessionParameterType.DASHBOARD);
  }

  /**
   * Loads with instance type 2 as a full definition and fills the names before returning it.
   */
  public BeanDashBoardDefinition getDefinition(String name) throws DashboardException {
    BeanDashBoardDefinition bean = helper.get(dao, name, 2,
                                              BeanDashBoardDefinition.class);
    updateNames(bean);
    return bean;
  }

  /**
   * Converts dashboard filters into DashBoardFilter report filters, using the description in the
   * caller's locale and always marking them linkable. Only filters whose parameter is the
   * character '2' reach the result list; the others are built and then dropped. Each linked field
   * is copied into a new BeanDashboardFilterLinkedField in the target's report filter set, and a
   * null linked set adds nothing.
   */
  public List<ReportFilter> getFilterList(List<BeanDashBoardFilter> refFilterList, ExpressionEvaluationData data)
                                                                                                                  throws DashboardException {
    List<ReportFilter> dstFilterList = new ArrayList<ReportFilter>();
    for (BeanDashBoardFilter filter : refFilterList) {
      DashBoardFilter dstFilter = new DashBoardFilter();
      dstFilter.setName(filter.getName());
      dstFilter.setDescription(filter.getDescriptionMap().get(data.getLocale()));
      dstFilter.setDatatype(filter.getDataType());
      dstFilter.setLinkable(true);
      dstFilter.setMandatory(filter.isMandatory());
      dstFilter.setVisible(filter.isVisible());
      dstFilter.setPromptType(filter.getPromptType());
      dstFilter.setUseFilter(filter.isUseFilter());
      dstFilter.setValue(filter.getDefaultValue());
      dstFilter.setBlockId(filter.getBlockOid());
      dstFilter.setTemplateId(filter.getTemplateOid());
      dstFilter.setSrcFilterName(filter.getSrcFilterName());
      // le filtre pointe vers des filtres de documents
      if (filter.getParameter() == '2') {
        Set<BeanDashboardFilterLinkedField> map = dstFilter.getReportFilterMap();
        Set<BeanDashboardFilterLinkedField> list = filter.getFilterList();
        if (list != null) {
          for (BeanDashboardFilterLinkedField field : list) {
            BeanDashboardFilterLinkedField newField = new BeanDashboardFilterLinkedField();
            newField.setBlockId(field.getBlockId());
            newField.setTemplateId(field.getTemplateId());
            newField.setFieldName(field.getFieldName());
            map.add(newField);
          }
        }
        dstFilterList.add(dstFilter);
      }
    }
    return dstFilterList;
  }

  /**
   * Converts the generic filter through helper.getFilter. A DashboardFilter additionally has each
   * named criterion turned into an oid with optOid. Names are filled only when instanceType is not
   * 1, so type-1 listings come back as the DAO built them.
   */
  @Override
  public List<Element> list(DefaultFilter defaultFilter,
                            int instanceType,
                            ParametersListRequest.SortedField sortField,
                            Integer maxSize,
                            ExpressionEvaluationData data)
                                                          throws DashboardException {
    DbDashboardFilter filter = helper.getFilter(defaultFilter, data, DbDashboardFilter.class);
    if (defaultFilter instanceof DashboardFilter) {
      DashboardFilter src = (DashboardFilter) defaultFilter;
      filter.setExecutionContextOid(optOid(SessionParameterType.EXECUTION_CONTEXT, src.getExecutionContextName()));
      filter.setExternSessionOid(optOid(SessionParameterType.EXTERN_SESSION, src.getExternSessionName()));
      filter.setFormOid(optOid(SessionParameterType.FORM, src.getFormName()));
      filter.setPageLayoutOid(optOid(SessionParameterType.PAGE_LAYOUT, src.getPageLayoutName()));
      filter.setReportOid(optOid(SessionParameterType.REPORT, src.getReportName()));
      filter.setTextOid(optOid(SessionParameterType.TEXT, src.getTextName()));
      filter.setExecutionMode(src.getExecutionMode());
      filter.setUsedByWorkspace(optOid(SessionParameterType.WORKSPACE, src.getWorkspaceName()));
    }
    List<Element> eltList = dao.listAll(filter, instanceType, sortField, maxSize);
    if (instanceType != 1) {
      for (Element elt : eltList) {
        updateNames((BeanDashBoard) elt);
      }
    }
    return eltList;
  }

  /**
   * Completes an incoming comment before acting on it. In exec mode 1 it is tied to a task by
   * name, and otherwise to a dashboard by name; user and execution context are always taken from
   * the caller, overriding the request. SAVE and DELETE go to the comment DAO, while any other or
   * null action only reads. The response always carries the comment settings read afterwards.
   */
  public Response getResponse(DashBoardCommentRequest request, ExpressionEvaluationData data) throws DashboardException {
    BeanDashboardComment cmt = request.getDashBoardComment();
    if (cmt != null) {
      if (cmt.getExecMode() == 1) {
        cmt.setTaskOid(getOid(SessionParameterType.TASK, cmt.getTaskName()));
      } else {
        cmt.setDashboardOid(getOid(SessionParameterType.DASHBOARD, cmt.getDashboardName()));
      }
      cmt.setUserOid(data.getUserOid());
      cmt.setExecCtxOid(data.getExecutionContextOid());
      cmt.setUserName(data.getUserName());
      cmt.setExecCtxName(data.getExecutionContextName());
    }
    DashBoardCommentResponse response = new DashBoardCommentResponse();
    DashboardCommentDao commentDao = daoFactory.getDashboardCommentDao();
    DashBoardCommentRequest.Action action = request.getAction() == null ? DashBoardCommentRequest.Action.OPEN
        : request.getAction();
    switch (action) {
    case SAVE:
      commentDao.save(cmt);
      break;
    case DELETE:
      commentDao.delete(cmt);
      break;
    default:
      break;
    }
    response.setCommentParam(getCommentSettings(commentDao, request, data));
    return response;
  }

  private DashboardCommentParam getCommentSettings(DashboardCommentDao dao,
                                                   DashBoardCommentRequest request,
                                                   ExpressionEvaluationData data)
                                                                                 throws DashboardException {
    // A caller profile of 0 gets the inactive settings without any dashboard lookup.
    if (data.getProfile().intValue() == 0) {
      return getInactiveCommentParam();
    }
    // The dashboard is read with its core view by the request's dashboard name; its comment flag
    // decides whether comments are shown at all.
    BeanDashBoard dashboard = (BeanDashBoard) this.dao.getCore(request.getDashboardName());
    if (!dashboard.isCommentActive()) {
      return getInactiveCommentParam();
    }
    int dashboardOid;
    int taskOid;
    String taskName;
    // With a task name, the comments belong to that task. It must be a BeanTaskDocExport with data
    // type 2, like the tasks save creates, or DashboardException is raised. Without a task name,
    // task oid 0 and the dashboard's own oid are used.
    if (request.getTaskName() != null) {
      BeanTaskDefinition task = getDefinition(SessionParameterType.TASK, request.getTaskName(), BeanTaskDefinition.class);
      if (!(task instanceof BeanTaskDocExport)) {
        throw new DashboardException();
      }
      BeanTaskDocExport docExport = (BeanTaskDocExport) task;
      if (docExport.getDataType() != 2) {
        throw new DashboardException();
      }
      dashboardOid = docExport.getDashboardOid();
      taskOid = docExport.getObjectID();
      taskName = docExport.getName();
    } else {
      dashboardOid = dashboard.getObjectID();
      taskOid = 0;
      taskName = null;
    }
    // The history date, number and template count come from the request; commentsLifetime comes
    // from the info settings.
    DashboardCommentParam param = dao.getDashboardCommentList(taskOid, request.getDateHisto(), request.getNum(),
                                                              data.getUserOid(), data.getExecutionContextOid(),
                                                              request.getNbTempl(), dashboardOid, commentsLifetime);
    UserHelper userHelper = UserHelper.getInstance(daoFactory);
    // For every comment returned: the dashboard name, the task name (null for dashboard comments),
    // the user name, the execution context name and the user's description in the caller's locale
    // are filled in. This costs one user lookup and one name lookup per comment.
    for (List<BeanDashboardComment> list : param.getComments().values()) {
      for (BeanDashboardComment comment : list) {
        comment.setDashboardName(dashboard.getName());// Tant pour les commentaires du dashboard
        // que pour celui de la tache
        comment.setTaskName(taskName);
        BeanUser user = userHelper.getCore(comment.getUserOid());
        comment.setUserName(user.getName());
        comment.setExecCtxName(getName(SessionParameterType.EXECUTION_CONTEXT, comment.getExecCtxOid()));
        comment.setDescription(user.getDescriptionMap().get(data.getLocale()));
      }
    }
    return param;
  }

  /**
   * Settings with only the active flag set to false, returned when comments are disabled for the
   * caller or the dashboard.
   */
  private DashboardCommentParam getInactiveCommentParam() {
    DashboardCommentParam param = new DashboardCommentParam();
    param.setCommentActive(false);
    return param;
  }

  /**
   * Resolves the definitions from getDependencyDefinitionList through helper.getDependencies.
   */
  public List<DependencyGroup> getDependencies(Bean elt, ExpressionEvaluationData data) throws DashboardException {
    return helper.getDependencies(getDependencyDefinitionList(elt), data);
  }

  /**
   * Builds four queries keyed by the dashboard oid: users tied to it, links whose target dashboard
   * it is, and document-export and document-generation tasks that use it. delete passes this list
   * to helper.checkForDelete.
   */
  private List<DependencyDefinition> getDependencyDefinitionList(Bean elt) {
    Integer dashboardOid = elt.getObjectID();
    List<DependencyDefinition> list = new ArrayList<DependencyDefinition>();

    // users dependencies
    DbUserFilter userFilter = new DbUserFilter();
    userFilter.setDashboardOid(dashboardOid);
    list.add(new DependencyDefinition(userFilter, SessionParameterType.USER));

    // links dependencies
    DbLinkFilter linkFilter = new DbLinkFilter();
    linkFilter.setDstDashboard(dashboardOid);
    list.add(new DependencyDefinition(linkFilter, SessionParameterType.LINK));

    // jobs TASK_TYPE_DOCUMENT_EXPORT dependencies
    DbTaskFilter docExportFilter = new DbTaskFilter();
    docExportFilter.setTaskTypeSet(EnumSet.of(TaskType.TASK_TYPE_DOCUMENT_EXPORT));
    docExportFilter.setDashboardOid(dashboardOid);
    list.add(new DependencyDefinition(docExportFilter, SessionParameterType.TASK));
    // jobs TASK_TYPE_DOC_GENERATION dependencies
    DbTaskFilter docGenerationFilter = new DbTaskFilter();
    docGenerationFilter.setTaskTypeSet(EnumSet.of(TaskType.TASK_TYPE_DOC_GENERATION));
    docGenerationFilter.setDashboardOid(dashboardOid);
    list.add(new DependencyDefinition(docGenerationFilter, SessionParameterType.TASK));

    return list;
  }

  /**
   * Collects the objects this dashboard uses. Page layouts, reports and entities are restricted to
   * the caller's entity with display type 5. Extern sessions and text sessions have no entity
   * restriction. Every DAO is listed with instance type 1, and the results are concatenated in
   * that order without removing duplicates.
   */
  public List<Element> getReferences(int objectID, ExpressionEvaluationData data) {
    List<Element> l = new ArrayList<Element>();
    Integer oid = Integer.valueOf(objectID);

    // page layout
    DbPageLayoutFilter pageLayoutFilter = new DbPageLayoutFilter();
    pageLayoutFilter.setOwnerEntityOid(data.getEntityOid());
    pageLayoutFilter.setSelectForDisplayType(5);
    pageLayoutFilter.setUsedByDashBoard(oid);
    PageLayoutDao pageLayoutDao = daoFactory.getPageLayoutDao();
    l.addAll(pageLayoutDao.listAll(pageLayoutFilter, 1));

    // report
    DbReportFilter reportFilter = new DbReportFilter();
    reportFilter.setOwnerEntityOid(data.getEntityOid());
    reportFilter.setSelectForDisplayType(5);
    reportFilter.setUsedByDashBoard(oid);
    ReportDao reportDao = daoFactory.getReportDao();
    l.addAll(reportDao.listAll(reportFilter, 1));

    // entité
    DbEntityFilter entityFilter = new DbEntityFilter();
    entityFilter.setOwnerEntityOid(data.getEntityOid());
    entityFilter.setSelectForDisplayType(5);
    entityFilter.setUsedByDashBoard(oid);
    EntityDao entityDao = daoFactory.getEntityDao();
    l.addAll(entityDao.listAll(entityFilter, 1));

    // Extern session
    DbExternSessionFilter externSessionFilter = new DbExternSessionFilter();
    externSessionFilter.setUsedByDashBoard(oid);
    ExternSessionDao externSessionDao = daoFactory.getExternSessionDao();
    l.addAll(externSessionDao.listAll(externSessionFilter, 1));

    // Text Session
    DbTextFilter textFilter = new DbTextFilter();
    textFilter.setUsedByDashBoard(oid);
    TextDao textDao = daoFactory.getTextDao();
    l.addAll(textDao.listAll(textFilter, 1));

    return l;
  }

  /**
   * Like the OPEN path with instance type 1, but returns the bean itself instead of a response,
   * with names filled.
   */
  public BeanDashBoard getCore(String name) throws DashboardException {
    BeanDashBoard bean = helper.get(dao, name, 1, BeanDashBoard.class);
    updateNames(bean);
    return bean;
  }
}
