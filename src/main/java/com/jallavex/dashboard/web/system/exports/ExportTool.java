/*
 * Logs in to the dashboard backend with the given credentials and checks the user's XML export
 * access level. It then asks the backend to turn requested object names, grouped by session
 * parameter type, into an ordered export bean list, requests a zip of that list and writes the
 * returned bytes to a new file. It can also list the exportable session parameter types. Login
 * stores a session guid and execution context in instance fields, every later request reads them,
 * and logout in a finally block clears them, so one shared instance holds at most one session at a
 * time.
 */
package com.jallavex.dashboard.web.system.exports;

import com.jallavex.dashboard.business.LifeCycleFacade;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.model.helper.WorkspaceHelper;
import com.jallavex.dashboard.value.ExecutionContext;
import com.jallavex.dashboard.value.ExportParamRequest;
import com.jallavex.dashboard.value.ExportParamResponse;
import com.jallavex.dashboard.value.LoginRequest;
import com.jallavex.dashboard.value.LoginResponse;
import com.jallavex.dashboard.value.LogoutRequest;
import com.jallavex.dashboard.value.api.JallavexPrincipal;
import com.jallavex.dashboard.value.data.BeanSession;
import com.jallavex.dashboard.value.data.ExportBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * It sends request for resource meta data sorted by dependencies and writes the result in
 * a file.
 *
 */
public class ExportTool {
	private static final Logger LOG = LogManager.getLogger(ExportTool.class);
	
	/**
	 * Single shared instance returned by getInstance.
	 */
	private static ExportTool instance;
	/**
	 * Set by login and sent with every request; reset to null by logout.
	 */
	private String userSessionGuid;
	/**
	 * Set by login; its object ID is used for the access check and its name for logout.
	 */
	private ExecutionContext executionContext;
	
	/**
	 * Builds a singleton instance.
	 * @return
	 */
	public static ExportTool getInstance(){
		// Locking on the class means only one instance is ever created, even under concurrent
		// first calls.
		synchronized (ExportTool.class) {
			if(instance==null){
				instance = new ExportTool();
			}
		}
		return instance;
	}
	/**
	 * Logs in to the portal.
	 * @param user
	 * @param password
	 * @param domain
	 * @throws DashboardException 
	 */
	private void login(String user, String password, String domain) throws DashboardException {	
		LoginRequest request = new LoginRequest();
		request.setAction(LoginRequest.Action.LOGIN);
		request.setUserPrincipal(new JallavexPrincipal(user));
		request.setForceConnection(true);
		// A null password is passed on as null instead of causing a NullPointerException.
		request.setPassword(password == null ? null : password.toCharArray());
		request.setPassportDomain(domain);
		// The generic response is cast to LoginResponse; its session guid and default context
		// become the state used by all later requests.
		LoginResponse resp = (LoginResponse) DefaultFacade.getInstance().dashboardRequest(request);
		this.userSessionGuid = resp.getUserSessionGuid();
		this.executionContext = resp.getDefaultExecutionContext();
	}
	/**
	 * Logs out from portal. Don't throws exception in case of error.
	 */
	private void logout() {
		// When login never succeeded the context is still null, so no logout request is sent; both
		// fields are cleared in either case.
		if (executionContext != null) {
			LogoutRequest req = new LogoutRequest();
			req.setExecutionContext(executionContext.getName());
			req.setUserGuidToDeconnect(userSessionGuid);
			req.setUserSessionGuid(userSessionGuid);
			try {
				DefaultFacade.getInstance().dashboardRequest(req);
			} catch (DashboardException ex) {
				LOG.error(ex.getLocalizedMessage(), ex);
			}
		}

		executionContext = null;
		this.userSessionGuid = null;
	}
	/**
	 * Export the objects in zip.
	 * @param objects
	 * @param exportFile
	 * @param domain
	 * @param pwd
	 * @param user
	 * @return
	 */
	public boolean export(String user, String pwd, String domain, Map<SessionParameterType, ArrayList<String>> objects, File exportFile) {	
		// Returns false for DashboardException and IOException; other runtime exceptions
		// propagate, and logout still runs.
		boolean success = true;
		try {
			// The file is checked before logging in, so a bad path fails without opening a
			// session.
			checkExportFile(exportFile);	
			checkUserRights(user, pwd, domain);	
			
			//request export list
			ExportParamRequest requestGetExportBean = new ExportParamRequest();  		
			List<ExportBean> exportBeanList = buildExportList(objects);
			// The first request sends the requested beans plus the set of requested types, and the
			// returned list is used as the export order.
			requestGetExportBean.setAction(ExportParamRequest.Action.XML_LIST_BEAN_WILDCARDS);
			requestGetExportBean.setUserSessionGuid(this.userSessionGuid);
			requestGetExportBean.setExportList(exportBeanList);		
			List<SessionParameterType>sessionParameterList = new ArrayList<SessionParameterType>(objects.keySet());
			requestGetExportBean.setSessionList(sessionParameterList);
			ExportParamResponse response = (ExportParamResponse) DefaultFacade.getInstance().dashboardRequest(requestGetExportBean);
		
			//create zip file
			ExportParamRequest requestCreateZip = new ExportParamRequest(); 		
			List<ExportBean> sortedExportBeanList = response.getList();
			// An empty result becomes a DashboardException, which the catch below turns into a
			// false result.
			if (sortedExportBeanList.isEmpty()) {
				throw new DashboardException("Objects to export not found");
			}
			requestCreateZip.setExportList(sortedExportBeanList);
			requestCreateZip.setAction(ExportParamRequest.Action.CREATE_ZIP);
			requestCreateZip.setUserSessionGuid(this.userSessionGuid);
			// The second request sends the ordered list, and the returned data holds the zip
			// bytes.
			response = (ExportParamResponse) DefaultFacade.getInstance().dashboardRequest(requestCreateZip);
			
			//write zip data into the export file
			writeZipFile(response, exportFile); 
		
		} catch (DashboardException e) {
			String errMsg = getErrorMsg(e);
			LOG.error("Export failed. " + errMsg);	
			LOG.debug(errMsg + " Error code: " + e.getCode() + ". Error message: " + e.getMessage(), e);	
			success = false;
		} catch (IOException e) {
			LOG.error("Export failed. " + e.getMessage());
			LOG.debug("Export failed. " + e.getMessage(), e);	
			success = false;
		} finally {
			logout();
		}
		
		return success;
	}
	/**
	 * Checks export file .
	 * @param exportFile
	 * @throws DashboardException
	 */
	private void checkExportFile(File exportFile) throws DashboardException {		
		File currentDir = new File(System.getProperty("user.dir"));	
		if (exportFile.exists()) {
			throw new DashboardException("Export file already exists.");
		}	
		// A bare name such as "out.zip" has no parent, so it is resolved against the working
		// directory, for example /home/x becoming /home/x/out.zip, before the parent is checked.
		if (exportFile.getParent() == null) {
			exportFile = new File(currentDir.getAbsolutePath() + File.separator + exportFile.getName());
		} 	
		File parent = new File(exportFile.getParent());
		if (!parent.exists()) {
			throw new DashboardException("Parent folder of the export file does not exists.");
		}
		if (!parent.canWrite()){
			throw new DashboardException("No write permission to create the export file.");
		}
	}
	
	/**
	 * Return a list with exportable object types.
	 * @param domain 
	 * @param pwd 
	 * @param user 
	 * @return
	 * @throws DashboardException
	 */
	public List<SessionParameterType> getObjectTypes(String user, String pwd, String domain) throws DashboardException {
		// Unlike export, this method lets DashboardException reach the caller.
		List<SessionParameterType> exportableTypes =new ArrayList<SessionParameterType>();
		try{
			checkUserRights(user, pwd, domain);	
			ExportParamRequest request = new ExportParamRequest();
			request.setUserSessionGuid(this.userSessionGuid);
			request.setAction(ExportParamRequest.Action.LIST_SESSION);
			ExportParamResponse response = (ExportParamResponse) DefaultFacade.getInstance().dashboardRequest(request);
			
			for (Element element :  response.getList()) {
				// Each listed element is cast to BeanSession; any other element type causes a
				// ClassCastException.
				BeanSession bean = (BeanSession) element;
				String description = bean.getDescriptionMap().get(Locale.ENGLISH);
				if (description == null) {
					description = bean.getName();
				}
				Integer sessParamTypeId = bean.getObjectID();
				// The bean's object ID is mapped to a SessionParameterType through the enum's
				// valueOf(int).
				SessionParameterType sessParamType =  SessionParameterType.valueOf(sessParamTypeId.intValue());
				exportableTypes.add(sessParamType);
			}
		}finally{
			// Logout runs even when the check or the request fails.
			logout();
		}
		return exportableTypes;
	}
	
	/**
	 * Builds export list.
	 * @param objects
	 * @return
	 */
	private List<ExportBean> buildExportList(Map<SessionParameterType, ArrayList<String>> objects){	
		List<ExportBean> exportBeanList = new ArrayList<ExportBean>();
		// Flattens the map into one bean per name, for example {A:[x,y], B:[z]} gives three beans;
		// each is marked as an add, and the order follows the map's iteration order.
		for (Map.Entry<SessionParameterType, ArrayList<String>> object : objects.entrySet()) {
			ArrayList<String> valueList = object.getValue();
			for (String beanName : valueList){
				ExportBean exportBean = new ExportBean();
				exportBean.setName(beanName);
				exportBean.setSessionParameterType(object.getKey());
				exportBean.setActionAdd(true);
				exportBeanList.add(exportBean);
			}	
		}
		return exportBeanList;
	}
	
    /**
     * Writes the byte[] from ExportParamResponse to zip file.
     * @param response
     * @param zipFile
     * @throws IOException
     */
    private void writeZipFile(ExportParamResponse response, File zipFile) throws IOException {		
		// Creates the empty file; the stream then writes all data bytes in one call and is closed
		// by try-with-resources.
		zipFile.createNewFile();
		try (FileOutputStream out = new FileOutputStream(zipFile)) {
			out.write(response.getData());
		} catch (FileNotFoundException e) {
			LOG.error(e.getMessage());
			LOG.debug(e.getMessage(), e);	
			throw e;
		} catch (IOException e) {
			LOG.error(e.getMessage());
			LOG.debug(e.getMessage(), e);	
			throw e;
		} 
	}
	/**
	 * Checks user rights to the workspace 
	 * @throws DashboardException 
	 */
	private void checkUserRights(String user, String pwd, String domain) throws DashboardException {
		// Login must come first because the access check below reads the execution context it
		// sets.
		login(user, pwd, domain);	
		WorkspaceHelper workspaceHelper = WorkspaceHelper.getInstance(DaoFactory.getInstance());
		int impAccessLevel = workspaceHelper.getAccessLevel(this.executionContext.getObjectID(), SessionParameterType.EXPORT_XML);
		// 2 is the access level required for XML export
		if (impAccessLevel != 2) {
			throw new DashboardException("Not enough rights to run XML export command!");
		}		
	}
	
	/**
	 * Lazily created facade used to send the dashboard requests.
	 *
	 */
	private static final class DefaultFacade extends LifeCycleFacade {
		/**
		 * One facade shared by every request this class sends, created on first use.
		 */
		private static DashboardFacade instance;
		
		public static DashboardFacade getInstance(){
			synchronized (DefaultFacade.class) {
				if(instance==null){
					instance = new DefaultFacade();
				}
			}
			return instance;
		}
	}
	/**
	 * Converts errors to user friendly message.
	 * @param exc the DashboardException
	 * @return the error message message
	 */
	private String getErrorMsg(DashboardException exc) {
		String errMsg = null;
		// Not-found errors get a fixed message; otherwise the exception text is used, or "Unknown
		// error." when it is null.
		if (ErrorCode.NOT_FOUND_ERROR.equals(exc.getCode())){
			errMsg = "Object missing.";
		} else {
			errMsg = exc.getMessage();
			if (exc.getMessage() == null) {
				errMsg = "Unknown error.";
			}
		}
		return errMsg;
	}
}
