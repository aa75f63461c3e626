package com.jallavex.dashboard.web.system.imports.tools;

import com.jallavex.dashboard.business.LifeCycleFacade;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.helper.DataFileHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.model.helper.WorkspaceHelper;
import com.jallavex.dashboard.util.HashingUtil;
import com.jallavex.dashboard.value.ExecutionContext;
import com.jallavex.dashboard.value.ImportParamRequest;
import com.jallavex.dashboard.value.ImportParamResponse;
import com.jallavex.dashboard.value.LoginRequest;
import com.jallavex.dashboard.value.LoginResponse;
import com.jallavex.dashboard.value.LogoutRequest;
import com.jallavex.dashboard.value.api.JallavexPrincipal;
import com.jallavex.dashboard.value.data.ImportBean;
import com.jallavex.dashboard.value.data.ImportXmlResult;
import com.jallavex.dashboard.value.util.ExecutionMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Tool (class) to support import of XML file archive into SAM DB.
 */
public class ImportTool {
  private final static Logger LOG = LogManager.getLogger(ImportTool.class);
  private static ImportTool instance;
  private String userSessionGuid;
  private ExecutionContext executionContext;
  /**
   * Set by importFile or importFiles before login, because login passes it on to the login
   * request.
   */
  private Boolean skipSentinelServerLogin;
  /**
   * auditSessionId is created on each login. auditUserName comes from the login response and is
   * sent with every import request.
   */
  private String auditUserName, auditSessionId;

  /**
   * Static method.
   * 
   * @return An instance of {@link ImportTool}, not null.
   */
  public static ImportTool getInstance() {
    // One shared instance, created lazily under the class lock. The session fields are replaced by
    // each login and cleared by logout.
    synchronized (ImportTool.class) {
      if (instance == null) {
        instance = new ImportTool();
      }
    }
    return instance;
  }

  /**
   * Logins using the same request as the default facade dashboard.
   * 
   * @param user
   *          User login name.
   * @param password
   *          User password.
   * @param domain
   *          User Login domain.
   * @throws DashboardException
   *           When login in Dashboard failed.
   */
  private void login(String user, String password, String domain) throws DashboardException {
    LoginRequest request = new LoginRequest();
    // A hash of the request IP and the current time, so each login gets its own audit session id.
    auditSessionId = HashingUtil.generateHashFromString(request.getIpAddress() + System.currentTimeMillis());
    request.setUserSessionAuditId(auditSessionId);
    request.setAction(LoginRequest.Action.LOGIN);
    request.setUserPrincipal(new JallavexPrincipal(user));
    request.setForceConnection(true);
    // A null password is passed on as null rather than an empty char array.
    request.setPassword(password == null ? null : password.toCharArray());
    request.setPassportDomain(domain);
    request.setSkipSentinelServerLogin(skipSentinelServerLogin);

    LoginResponse resp = (LoginResponse) DefaultFacade.getInstance().dashboardRequest(request);
    auditUserName = resp.getUserLoginAudit();
    userSessionGuid = resp.getUserSessionGuid();
    executionContext = resp.getDefaultExecutionContext();
  }

  /**
   * Method to log out from Dashboard, meaning closing current session Id, used
   * to import is this import is performed from command line and not from a
   * Dashboard UI.
   */
  private void logout() {
    // Nothing to close when the login did not succeed
    if (executionContext == null) {
      return;
    }
    LogoutRequest req = new LogoutRequest();
    req.setExecutionContext(executionContext.getName());
    req.setUserGuidToDeconnect(userSessionGuid);
    req.setUserSessionGuid(userSessionGuid);
    req.setSkipLogoutAudit(true);
    try {
      DefaultFacade.getInstance().dashboardRequest(req);
    } catch (DashboardException ex) {
      LOG.error(ex.getLocalizedMessage());
      LOG.debug(ex.getLocalizedMessage(), ex);
    }
    // Cleared even when the logout request failed, so the next import starts with a new login.
    executionContext = null;
    userSessionGuid = null;
  }

  /**
   * Method to directly import a specific file into Dashboard DB.
   * 
   * @param user
   *          User login name.
   * @param pwd
   *          User password.
   * @param domain
   *          User domain.
   * @param file
   *          File to be imported into Dashboard workspace.
   * @param force
   *          Force import of archive item?
   * @return The result of the import operation. Return null when file could not
   *         be imported because of a high level error (user has no write access
   *         into workspace, file is not a zip file nor the zip does not contains
   *         xml files...).
   */
  public ImportResult importFile(String user, String pwd, String domain, File file, boolean force,
      boolean skipServerLogin) {
    ImportResult result = null;
    try {
      // Must be set before checkUserRights, which logs in and reads it.
      skipSentinelServerLogin = skipServerLogin;
      checkUserRights(user, pwd, domain);
      // Returns null when the rights check fails, the file is not a zip, or the import throws. Any
      // Throwable from the import is only logged.
      if (DataFileHelper.isZipFile(file)) {
        try {
          result = doImport(file, force);
        } catch (Throwable t) {
          LOG.error(t.getLocalizedMessage());
          LOG.debug(t.getLocalizedMessage(), t);
        } finally {
          // Closes the session opened by checkUserRights once the import has finished or failed.
          logout();
        }
      }
    } catch (DashboardException e) {
      LOG.error(e.getMessage());
      LOG.debug(e.getMessage(), e);
    }
    return result;
  }

  /**
   * Method to directly import a list of archive files.
   * 
   * @param user
   *          User login name.
   * @param files
   *          Archive files to be imported into dashboard.
   * @return A list of all file with ImportResult object that describe imported
   *         status, or null when the user could not be checked.
   */
  public ImportResults importFiles(String user, String pwd, List<File> files, boolean force, boolean skipServerLogin) {
    ImportResults results = null;
    try {
      skipSentinelServerLogin = skipServerLogin;
      checkUserRights(user, pwd, null);
      // Created only after the rights check passes, so null is returned when it fails.
      results = new ImportResults();
      List<Throwable> exceptionsList = new ArrayList<Throwable>();
      // Files that are not zip archives add no result. A failing file is logged and collected, and
      // the loop goes on with the next file.
      for (File file : files) {
        if (DataFileHelper.isZipFile(file)) {
          try {
            ImportResult result = doImport(file, force);
            results.addImportResult(result);
          } catch (Throwable t) {
            LOG.error(t.getMessage(), t);
            exceptionsList.add(t);
          }
        }
      }
      // Display exception list into import log file
      if (!exceptionsList.isEmpty()) {
        logImportExceptions(exceptionsList);
      }
    } catch (DashboardException e) {
      LOG.error(e.getMessage());
      LOG.debug(e.getMessage(), e);
      return results;

    } finally {
      // Runs in every case, including a failed rights check; logout does nothing when no login
      // succeeded.
      logout();
    }
    return results;
  }

  /**
   * Import one file into SAM.
   * 
   * @param archiveFile
   *          File to be imported.
   * @param forceImport
   *          Force the import? This means that items to be imported that already
   *          existing remplace existing items (they are overwrite).
   * @return The results of the import operation.
   * @throws DashboardException
   *           File cannot be imported for any internal reasons.
   * @throws IOException
   *           File cannot be opened, reported by the IO management.
   */
  private ImportResult doImport(File archiveFile, boolean forceImport) throws IOException, DashboardException {
    // Requires a prior login: the session guid and execution context come from login.
    ImportParamRequest request = new ImportParamRequest();
    request.setUserSessionGuid(userSessionGuid);
    request.setExecutionContext(executionContext.getName());
    // First pass: the server analyzes the archive and returns the list of beans it contains.
    request.setAction(ImportParamRequest.Action.ANALYZE);
    request.setData(DataFileHelper.getData(archiveFile));
    request.setUserLoginName(auditUserName);
    request.setAuditSessionId(auditSessionId);
    ImportParamResponse response = (ImportParamResponse) DefaultFacade.getInstance().dashboardRequest(request);
    List<ImportBean> importBeans = response.getImportList();
    if (forceImport) {
      // Mark all beans for 'forced' import
      markBeansForForceImport(importBeans);
    }
    // The same request, still holding the archive data, is sent again with the bean list to run
    // the import.
    request.setBeanList(importBeans);
    request.setAction(ImportParamRequest.Action.EXECUTION);
    // Execute the import action
    response = (ImportParamResponse) DefaultFacade.getInstance().dashboardRequest(request);
    ImportResult importResult = buildImportResult(request, response, archiveFile);
    return importResult;
  } 

  /**
   * Sets a item as ready to be imported into SAM DB with overwrite mode (ADD
   * item). When the item already exist in DB, it is overwritten.
   * 
   * @param importBeans
   *          List of import bean.
   */
  private void markBeansForForceImport(List<ImportBean> importBeans) {
    for (ImportBean importBean : importBeans) {
      // With ADD, beans that already exist are overwritten instead of being skipped.
      importBean.setAction(ImportBean.Action.ADD);
    }
  }

  /**
   * Check if user has "write" rights on user default workspace.
   * 
   * @param user
   *          User login name.
   * @param pwd
   *          User password.
   * @param domain
   *          User login domain.
   * @throws DashboardException
   *           User cannot import XML archive: either it is not allowed to write
   *           into default workspace or an internal error occurred.
   */
  private void checkUserRights(String user, String pwd, String domain) throws DashboardException {
    // Login must come first, because the access level is read for the execution context it sets.
    login(user, pwd, domain);
    WorkspaceHelper workspaceHelper = WorkspaceHelper.getInstance(DaoFactory.getInstance());
    int impAccessLevel = workspaceHelper.getAccessLevel(executionContext.getObjectID(),
        SessionParameterType.IMPORT_XML);
    // Check if user has the rights to register some XmlImport in DB (=> MODIFY
    // objects in some workspaces under its responsibility).
    if (impAccessLevel != 2) {
      throw new DashboardException("Not enough rights to run XML import command!");
    }
  }

  /**
   * Build the importResult object that log the import status.
   * 
   * @param request
   *          Server request previously sent that success. Server request contains
   *          bean list to import.
   * @param response
   *          Server response to the request that has been sent. Be aware that
   *          importBeans imports is also present in response.
   * @param importFile
   *          Current file processed for import.
   */
  private ImportResult buildImportResult(ImportParamRequest request, ImportParamResponse response, File importFile) {
    logExecutionMessages(response);
    // Every bean sent starts as skipped; a bean counts as skipped only if the server returned no
    // result for it.
    List<String> itemsSkipped = new ArrayList<String>();
    for (ImportBean bean : request.getBeanList()) {
      itemsSkipped.add(bean.getName());
    }
    // Analyze import results
    List<ImportXmlResult> results = response.getResultList();
    List<String> itemsImportedOk = new ArrayList<String>();
    List<String> itemsWithError = new ArrayList<String>();
    // With no result list, every bean stays skipped and nothing counts as imported or failed.
    if (results != null) {
      for (ImportXmlResult result : results) {
        // An item with a result has not been skipped
        itemsSkipped.remove(result.getBeanName());
        if (result.isImportError()) {
          itemsWithError.add(result.getBeanName());
        } else {
          itemsImportedOk.add(result.getBeanName());
        }
      }
    }
    // Trace 'original' import action
    ImportResult importResult = new ImportResult(importFile.getName(), itemsImportedOk, itemsSkipped, itemsWithError);
    importResult.setReloadNeeded(response.isShouldReload());
    // Logged at error level when any item failed, otherwise at info.
    if (importResult.hasItemsInError()) {
      LOG.error(importResult);
    } else {
      LOG.info(importResult);
    }
    return importResult;
  }

  /**
   * Log import exceptions thrown during import process. Content of exception is
   * written into the import log file.
   * 
   * @param throwList
   *          List of throwable objects.
   */
  private void logImportExceptions(List<Throwable> throwList) {
    for (Throwable item : throwList) {
      String message = item.getLocalizedMessage();
      // Throwables without a message are not logged here.
      if (message != null) {
        LOG.error(message);
      }
    }
  }

  /**
   * Write import execution messages into log.
   * 
   * @param response
   *          Server response object that contains execution messages.
   */
  private void logExecutionMessages(final ImportParamResponse response) {
    List<ExecutionMessage> messages = response.getMessageList();
    // A null message list logs nothing.
    if (messages != null) {
      for (ExecutionMessage message : messages) {
        // Severity 3 is an error
        if (message.getSeverity() == 3) {
          LOG.error(message.toString());
        } else {
          LOG.debug(message.toString());
        }
      }
    }
  }

  /**
   * Default facade used by command line import procedure to send/receive request
   * to/from Server.
   */
  private static class DefaultFacade extends LifeCycleFacade {
    private static DashboardFacade instance;

    /**
     * Lazily created single facade shared by all requests of the import tool.
     */
    public static DashboardFacade getInstance() {
      synchronized (DefaultFacade.class) {
        if (instance == null) {
          instance = new DefaultFacade();
        }
      }
      return instance;
    }
  }

}
