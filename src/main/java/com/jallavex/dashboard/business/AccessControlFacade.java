/*
 * Checks access before passing dashboard requests on to the next facade in the chain, and forwards
 * a few request types unchecked. Other requests go through handleRequest in three steps. First it
 * checks the session according to the request type. Then, for parameter, document and folder
 * requests, it works out the access level the request needs and throws a SecurityException when
 * the calling execution context has less. Then it forwards the request and checks parameter
 * responses afterwards. Each call gets its own DaoFactory and helpers, so the facade itself holds
 * no state.
 */
package com.jallavex.dashboard.business;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.ext.AbstractFacade;
import com.jallavex.dashboard.helper.ConnectionInformationHelper;
import com.jallavex.dashboard.helper.DocumentHelper;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.helper.ExpressionEvaluationDataHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.model.ExecutionContextHelper;
import com.jallavex.dashboard.model.helper.ControlHelper;
import com.jallavex.dashboard.model.helper.DashBoardHelper;
import com.jallavex.dashboard.model.helper.EntityHelper;
import com.jallavex.dashboard.model.helper.ExtSessionHelper;
import com.jallavex.dashboard.model.helper.FormHelper;
import com.jallavex.dashboard.model.helper.MetricHelper;
import com.jallavex.dashboard.model.helper.JallavexInfoHelper;
import com.jallavex.dashboard.model.helper.ReportHelper;
import com.jallavex.dashboard.util.sql.ConnectionInformation;
import com.jallavex.dashboard.value.DocumentRequest;
import com.jallavex.dashboard.value.FolderValueRequest;
import com.jallavex.dashboard.value.LoginRequest;
import com.jallavex.dashboard.value.LogoutRequest;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.data.BeanDashBoard;
import com.jallavex.dashboard.value.data.BeanExtSession;
import com.jallavex.dashboard.value.data.BeanForm;
import com.jallavex.dashboard.value.data.BeanReport;
import com.jallavex.dashboard.value.data.BeanTask;
import com.jallavex.dashboard.value.data.SecurityAdapter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.Locale;
import java.util.Map;

/**
 * Wraps the downstream facade passed to the constructor and reached through getFacade(); every
 * response it returns comes from that facade.
 */
public final class AccessControlFacade extends AbstractFacade {


  /**
   * @param facade - the facade
   */
  public AccessControlFacade(final DashboardFacade facade) {
    super(facade);
  }

  /**
   * Takes no configuration; the properties are ignored.
   */
  @Override
  public void init(final Map<String,String> properties) {
  }
  /** match the request to the type
   * @param request - the request
   * @return the returned response
   * @throws DashboardException 
   */
  @Override
  public Response dashboardRequest(final Request request)
  throws DashboardException {
    Response response;
    // los actions inferiores no necessitan ningun derecho no verifficamos nada
    switch(request.getType()) {
    case 10:
    case 13:
    case 17:
    case 25:
    case 42:
      response = getFacade().dashboardRequest(request);
      break;
    default:
      response = handleRequest(request);
    }
    return response;
  }
  
  private Response handleRequest(final Request request)
  throws DashboardException {
    // The factory and the connection helper are fetched on each request and shared by the session
    // checks below.
    DaoFactory daoFactory = DaoFactory.getInstance();
    ConnectionInformationHelper helper = ConnectionInformationHelper
        .getInstance(daoFactory);

    switch(request.getType()) {
    case 3 : 
    {
      // detect stale session. if session is reclaimed but user try to login 
      // with a valid user, we drop the session so that the login process
      // goes on.
      LoginRequest lr = (LoginRequest) request;
      // A stale session is one whose guid is still sent but no longer known to the connection
      // helper. This is cleared only for a plain LOGIN action, so the downstream login starts as
      // if no session existed.
      if (request.getUserSessionGuid() != null
        && !helper.exists(request.getUserSessionGuid())
        && lr.getAction() == LoginRequest.Action.LOGIN) {
      // we have a stale session: clear the session guid and execution
        // context and continue.
      request.setUserSessionGuid(null);
      request.setExecutionContext(null);
    }
      // last thing. default the connection type when none is given.
        if (lr.getConnectionType() == null) {
          // Login requests with no connection type are given type 1 before they are forwarded.
          lr.setConnectionType(1);
        }
    } // login
    break;

      // Logout first checks that the caller may close the target session, then records the
      // caller's host on the request.
      case 4:
        // logout a specific user ?
        checkLogout(daoFactory, request.getUserSessionGuid(),
                ((LogoutRequest) request).getUserGuidToDeconnect());
        addSourceHostToRequest(request, helper);
        break;
    
      case 13:
      case 25:
        // we don't have session already established. continue.
        break;
    
      default:
      // for any other requests, check if the session still valid or not.
        String userSessionGuid = request.getUserSessionGuid();
        // A request with no session guid passes this check; only a guid the connection helper no
        // longer knows is rejected.
        if ((userSessionGuid != null) && !helper.exists(userSessionGuid)) {
          throw getExceptionHelper(daoFactory).createInvalidSessionGUIDException();
        }
    }
    
    // analyze request
    int neededAccess = 2;
    switch(request.getType()) {
    case 2:
      neededAccess = getParameterNeededAccess(daoFactory,
                      (ParameterRequest) request);
      break;
    case 7:
      neededAccess = getDocumentNeededAccess(daoFactory,
          (DocumentRequest) request);
      break;
    case 40:
      neededAccess = getFolderNeededAccess(daoFactory,
          (FolderValueRequest) request);
      break;
    default:
    }

    // Reached only when every check above passed; each failure throws before the request is
    // forwarded.
    Response response = getFacade().dashboardRequest(request);
    
    // verify response
    switch(request.getType()) {
    case 2:
      ParameterResponse parameterResponse = (ParameterResponse) response;
      SecurityAdapter securityAdapter = parameterResponse.getElement();
      // The read flag is enforced only when the request needed a nonzero level. OPEN on a
      // threshold type and the customize actions need 0, so they skip this check.
      if (neededAccess != 0 && securityAdapter != null && securityAdapter.isRead() == false)
        {
        // Fully qualified because the simple name SecurityException would otherwise resolve to
        // java.lang.SecurityException.
        throw new com.jallavex.dashboard.interfaces.SecurityException();
        }
      break;
    default:
    }

    return response;
  }
  /**
   * Copies the IP address of the caller's current connection into the LogoutRequest. It leaves the
   * request unchanged when there is no session guid or no connection is found; the cast assumes a
   * type 4 request.
   */
  private void addSourceHostToRequest(
      final Request request, final ConnectionInformationHelper helper) {
    String userSessionGuid = request.getUserSessionGuid();
    if (userSessionGuid != null) {
      ConnectionInformation ci = helper.getConnectedUser(userSessionGuid);
      if (ci != null)
        ((LogoutRequest) request).setUserHost(ci.getIpAddress());
    }
  }
  /**
   * The third argument is the guid of the session to be closed; when it is null the caller is
   * closing its own session and nothing is checked. Otherwise both sessions must resolve to a
   * connection, the caller's profile must not be 0, and the caller's execution context must be
   * allowed over the target's.
   */
  private void checkLogout(
          final DaoFactory daoFactory,
      final String currentUserSessionGuid,
      final String defaultUserSessionGuid) throws DashboardException {
    if (defaultUserSessionGuid == null)
      return; // logout of current session; we are enabled
    if (currentUserSessionGuid == null) {
      throw getExceptionHelper(daoFactory).createInvalidSessionGUIDException();
    }
    // now verify if current user is authorized to logout this session
    // we can logout if same ECE or child ECE
    ConnectionInformationHelper helper = ConnectionInformationHelper.getInstance(daoFactory);
    ConnectionInformation ci = helper
        .getConnectedUser(currentUserSessionGuid);
    if (ci == null) {
      throw getExceptionHelper(daoFactory).createInvalidSessionGUIDException();
    }
    ConnectionInformation di = helper
        .getConnectedUser(defaultUserSessionGuid);
    if (di == null) {
      throw getExceptionHelper(daoFactory).createInvalidSessionGUIDException();
    }
    // if profile is user then we cannot deconnect anyone else.
    if (ci.getProfile() == 0) {
      throw new com.jallavex.dashboard.interfaces.SecurityException();
    }
    ExecutionContextHelper ech = ExecutionContextHelper.getInstance(daoFactory);
    if (ech.isAllowed(ci.getExecutionContextName(),
        di.getExecutionContextName()) == false) {
      throw new com.jallavex.dashboard.interfaces.SecurityException();
    }
  }
  /**
   * Returns the level a parameter request needs and throws when the caller's execution context
   * holds less. Example: OPEN on a non-threshold type needs 1, so a stored level of 0 throws,
   * while a level of 1 passes and returns 1.
   */
  private int getParameterNeededAccess(
          final DaoFactory daoFactory, final ParameterRequest parameterRequest)
      throws DashboardException {
    int neededAccess = 2;
    SessionParameterType sessionParameterType = parameterRequest.getSessionParameterType();
    if (sessionParameterType == null) {
      throw getExceptionHelper(daoFactory).createMissingParameter(
          "sessionOid");
    }
    ParameterRequest.Action action = parameterRequest.getAction();
    if (action == null) {
      // A request with no action is treated as OPEN.
      action = ParameterRequest.Action.OPEN;
    }
    WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
    ExpressionEvaluationData data = ExpressionEvaluationDataHelper.getInstance(
    		daoFactory).getExpressionEvaluationData
    		(parameterRequest.getUserSessionGuid(), parameterRequest.getExecutionContext());
    // The level is looked up for the execution context of the caller's session and the requested
    // parameter type.
    int accessLevel = workspaceDao.getAccessLevelForEC(
    		data.getExecutionContextOid(), sessionParameterType).getAccessLevel();
    switch(action) {
    case OPEN:
      if (sessionParameterType.equals(SessionParameterType.THRESHOLD_TYPE)) {
        neededAccess = 0;
      }
      else {
        neededAccess = 1;
      }
    break;
    case CUSTOMIZE:
    case OPEN_CUSTOMIZE:
    case OPEN_AS_SUPER_USER:
    case DELETE_CUSTOMIZE:
    case SAVE_CUSTOMIZE:
      neededAccess = 0;
      break;
    // Actions not listed keep the default of 2, the highest demand here.
    default:
    }
    if (neededAccess > accessLevel) {
      throw new com.jallavex.dashboard.interfaces.SecurityException();
    }
    return neededAccess;
  }
  /**
   * Works out the owning entity of the named document for its type and requires the caller's
   * entity to have rights on it. It then requires a document access level of at least 1 for the
   * caller's execution context, and always returns 1.
   */
  private int getDocumentNeededAccess(
          final DaoFactory daoFactory, final DocumentRequest documentRequest)
      throws DashboardException {
    SessionType docType = documentRequest.getDocumentType();
    if (docType == null) {
      throw getExceptionHelper(daoFactory).createMissingParameter(
          "documentType");
    }
    Integer accessLevel = null;
    String name = documentRequest.getName();
    Integer ownerEntityOid = null;
    boolean preview =false;
    // manejo del operation de permisos
    ExpressionEvaluationData data = ExpressionEvaluationDataHelper.getInstance(
    		daoFactory).getExpressionEvaluationData
    		(documentRequest.getUserSessionGuid(), documentRequest.getExecutionContext());
    switch(docType) {
    case DASHBOARD :
    {
      // When no name is given, it is taken from the attached document, if there is one.
      if (name == null && documentRequest.getDocument() != null) {
        name = documentRequest.getDocument().getName();
      }
      if (name == null) {
        throw getExceptionHelper(daoFactory).createMissingParameter("name");
      }
      DashBoardHelper dashboardHelper = DashBoardHelper.getInstance(daoFactory);
      BeanDashBoard elt = dashboardHelper.getCore(name);
      ownerEntityOid = elt.getOwnerEntOID();
    }
    break;
    case DOCUMENT:
    {
      preview = documentRequest.isPreview();
      if (preview) {
        // A preview has no stored report to look up, so the caller's own entity is used as the
        // owner.
        ownerEntityOid = data.getEntityOid();
      }
      else {
        if (name == null || name.isEmpty()) {
          if (documentRequest.getDocument() != null)
          name = documentRequest.getDocument() .getName() ;
          // If both a document and a report are attached, the report's name wins because it is
          // assigned last.
          if (documentRequest.getReport() != null)
            name = documentRequest.getReport().getName();
        }
        // Unlike the other types, an empty name is rejected here as well as a null one.
        if (name == null || name.isEmpty())
          throw getExceptionHelper(daoFactory).createMissingParameter("name");
        ReportHelper reportHelper = ReportHelper.getInstance(daoFactory);
        BeanReport elt = reportHelper.getCore(name);
        ownerEntityOid = elt.getOwnerEntOID();
      }
    }
    break;
    case CONTROL:
    {
      if (name == null && documentRequest.getDocument() != null) {
        name = documentRequest.getDocument().getName();
      }
      if (name == null) {
        throw getExceptionHelper(daoFactory).createMissingParameter("name");
      }
      ControlHelper taskHelper = ControlHelper.getInstance(daoFactory);
      BeanTask task = taskHelper.getCore(name);
      ownerEntityOid = task.getOwnerEntOID();
    }
    break;
    case METRIC :
    case METRIC_HISTORY:
      {
      if (name == null && documentRequest.getDocument() != null) {
        name = documentRequest.getDocument().getName();
      }
      if (name == null) {
        throw getExceptionHelper(daoFactory).createMissingParameter("name");
      }
      MetricHelper taskHelper = MetricHelper.getInstance(daoFactory);
        BeanTask task = taskHelper.getCore(name);
      ownerEntityOid = task.getOwnerEntOID();
    }
    break;
    case FORM :
    {
      if (name == null && documentRequest.getDocument() != null) {
        name = documentRequest.getDocument().getName();
      }
      if (name == null) {
        throw getExceptionHelper(daoFactory).createMissingParameter("name");
      }
      FormHelper formHelper = FormHelper.getInstance(daoFactory);
      BeanForm elt = formHelper.getCore(name);
      ownerEntityOid = elt.getOwnerEntOID();
    }
    break;
    case EXTERN:
    {
      if (name == null && documentRequest.getDocument() != null) {
        name = documentRequest.getDocument().getName();
      }
      if (name == null) {
        throw getExceptionHelper(daoFactory).createMissingParameter("name");
      }
      ExtSessionHelper extSessionHelper = ExtSessionHelper.getInstance(daoFactory);
      BeanExtSession elt = extSessionHelper.getCore(name);
      // No owner is resolved for external sessions; the name is replaced by the stored element's
      // name for the access lookup below.
      name = elt.getName();
    }
    break;
    // Types not listed resolve no owner and keep the name as given.
    default :
    break;
    }
    //Comprobrar que la EC tiene derechos sobre la Entity propietaria
    if (ownerEntityOid != null) {
      EntityHelper entityHelper = EntityHelper.getInstance(daoFactory);
      boolean bright = entityHelper.hasRights(
    		  data.getEntityOid(), ownerEntityOid);
      if (!bright) {
        throw new com.jallavex.dashboard.interfaces.SecurityException();
      }
    }
    //Comprobar  que la EC tiene derechos de read
    DocumentHelper helper = DocumentHelper.getInstance(daoFactory);
    accessLevel = helper
    		.getDocumentAccessLevelForEC(data.getExecutionContextOid(),
        docType, name, preview);
    int neededAccess = 1;
    // A null level imposes no limit here, so the request passes.
    if ((accessLevel != null) && (neededAccess > accessLevel)) {
      throw new com.jallavex.dashboard.interfaces.SecurityException();
    }
    return neededAccess;
  }
  /**
   * Folder access is looked up as a FILE-type session under the folder name. DOWNLOAD and
   * FILL_CONTENT need 1 and every other action needs 2, so with a stored level of 1 any other
   * action throws.
   */
  private int getFolderNeededAccess(
          final DaoFactory daoFactory, final FolderValueRequest folderRequest)
      throws DashboardException {
    ExpressionEvaluationData data = 
      ExpressionEvaluationDataHelper.getInstance(daoFactory).getExpressionEvaluationData
  		(folderRequest.getUserSessionGuid(), folderRequest.getExecutionContext());
    String folderName = folderRequest.getFolderName();
    if (folderName == null) {
      // This error uses the session's locale, while the other missing-parameter errors in this
      // class use the default locale.
      throw ExceptionHelper.getInstance(data.getLocale()).createMissingParameter("folderName");
    }
    WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
    int accessLevel = workspaceDao
                .getAccessLevelForEC(data.getExecutionContextOid(),
                SessionType.FILE, folderName).getAccessLevel();
    FolderValueRequest.Action action = folderRequest.getAction();
    if (action == null) {
      // A request with no action is treated as FILL_CONTENT, the read-level case.
      action = FolderValueRequest.Action.FILL_CONTENT;
    }
    int neededAccess;
    switch(action) {
    case DOWNLOAD:
    case FILL_CONTENT:
      neededAccess = 1;
      break;
    default:
      neededAccess = 2;
    }
    if (neededAccess > accessLevel) {
      throw new com.jallavex.dashboard.interfaces.SecurityException();
    }
    return neededAccess;
  }


  /**
   * Exceptions raised here use the default locale from JallavexInfoHelper, independent of any
   * session.
   */
  private ExceptionHelper getExceptionHelper(DaoFactory daoFactory)
  {
    // The default locale is looked up again on every call; nothing is cached.
    JallavexInfoHelper jallavexInfoHelper = JallavexInfoHelper.getInstance(daoFactory);
    Locale l = jallavexInfoHelper.getDefaultLocale();
    return ExceptionHelper.getInstance(l);
  }


}
