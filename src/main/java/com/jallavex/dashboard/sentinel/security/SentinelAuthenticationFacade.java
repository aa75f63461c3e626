package com.jallavex.dashboard.sentinel.security;

import com.axway.sentinel.common.webdashboard.access.ResourceAccessTypes;
import com.axway.sentinel.common.webdashboard.access.ResourceTypes;
import com.axway.sentinel.dashboard.exception.DashboardServiceException;
import com.axway.sentinel.security.dashboard.DashboardPrincipal;
import com.axway.sentinel.security.dashboard.DashboardPrincipalRoles;
import com.axway.sentinel.security.dashboard.DashboardPrincipalStatus;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.model.helper.DashBoardHelper;
import com.jallavex.dashboard.model.helper.EntityHelper;
import com.jallavex.dashboard.model.helper.LanguageHelper;
import com.jallavex.dashboard.model.helper.JallavexInfoHelper;
import com.jallavex.dashboard.model.helper.ThemeHelper;
import com.jallavex.dashboard.model.helper.TimeZoneHelper;
import com.jallavex.dashboard.model.helper.UserHelper;
import com.jallavex.dashboard.model.helper.UserLoginNamesBean;
import com.jallavex.dashboard.model.helper.WorkspaceHelper;
import com.jallavex.dashboard.security.DashboardManager;
import com.jallavex.dashboard.security.util.LoginType;
import com.jallavex.dashboard.security.util.SettingsHelper;
import com.jallavex.dashboard.util.PRP;
import com.jallavex.dashboard.value.data.BeanDashBoardDefinition;
import com.jallavex.dashboard.value.data.BeanLanguage;
import com.jallavex.dashboard.value.data.BeanTheme;
import com.jallavex.dashboard.value.data.BeanUserDefinition;
import com.jallavex.dashboard.value.data.BeanUserExecutionContext;
import com.jallavex.dashboard.value.data.BeanUserMessageType;
import com.jallavex.dashboard.value.data.BeanWorkspaceDefinition;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.HostnameUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.naming.ServiceUnavailableException;
import javax.security.auth.login.LoginException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Convenience facade to encapsulate the login logic required to connect to the
 * Dashboard UI on Sentinel AM.
 * 
 */
public class SentinelAuthenticationFacade implements ISentinelAuthenticationFacade {

    /**
	 * A String constant used for the name value of the email Type to create or update default notification type.
	 */
    private static final String EMAIL_NAME_MSG_TYPE = "email";

    private static final Logger LOG = LogManager.getLogger(SentinelAuthenticationFacade.class);

    /** Singleton instance of the authentication facade. */
    private static ISentinelAuthenticationFacade instance = null;

    /* one lock per login currently being processed */
    private static Map<String, Lock> loginsInProgress = new ConcurrentHashMap<>();

    /**
     * This holds the role-to-profile mapping shared by the create and update paths. It is filled
     * once in the static block and only read afterwards.
     */
    private static Map<DashboardPrincipalRoles, Integer> rolesMap;

    static {
        rolesMap = new HashMap<>();
        rolesMap.put(DashboardPrincipalRoles.ADMIN, 2);
        rolesMap.put(DashboardPrincipalRoles.SUPER_ADMIN, 3);
        rolesMap.put(DashboardPrincipalRoles.USER, 1);
    }

    /**
     * Retrieves the singleton instance after possibly instantiating it.
     * 
     * @return The singleton instance.
     * @throws DashboardException If an error occurs while instantiating the facade.
     */
    public static synchronized ISentinelAuthenticationFacade getInstance() throws DashboardException {
        // The method is synchronized, so at most one instance is ever created.
        if (instance == null) {
            instance = new SentinelAuthenticationFacade();
        }

        return instance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean usesDomain() {
        // Returns false when the service is unreachable, so callers cannot tell that case apart
        // from domains not being used.
        boolean result = false;

        try {
            result = DashboardManager.getInstance().usesDomain();
        } catch (ServiceUnavailableException e) {
            LOG.warn("Could not determine if domain is used!");
            LOG.warn(e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getDomains() {
        // Returns null, not an empty array, when the service is unreachable.
        String[] result = null;

        try {
            result = DashboardManager.getInstance().getDomains();
        } catch (ServiceUnavailableException e) {
            LOG.warn("Could not retrieve list of domains!");
            LOG.warn(e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * Audits a successful login of a user.
     * 
     * @param ipAddress The IP address of the Web Dashboard client.
     * @param userName
     *            The user name as a part of the login request.
     * @param sessionId
     *            The new session id after a successful login.
     * @param loginType Login type to keep track of.
     */
    private void auditLoginAction(String ipAddress, String userName, String sessionId, LoginType loginType) {
        try {
            String host = HostnameUtil.resolveAddressToHostname(ipAddress);
            DashboardManager.getInstance().auditWebDashboardLoginAction(userName, sessionId, host, loginType);
        } catch (ServiceUnavailableException e) {
            LOG.error("Failed to contact Sentinel audit service", e);
            // Nothing else to do, just log an error message
        }
    }

    /**
     * Determines the auditLoginName based on the domain
     * @param sentinelUser
     * @return the login name
     * @throws DashboardException
     */
    private String determineAuditLoginName(DashboardPrincipal sentinelUser)
            throws DashboardException {
        // The audit name uses ':' and appends the organization only when domains are used and it
        // is not blank, so "jdoe" with "org1" gives "jdoe:org1". That differs from the '_' local
        // login built by getLogin.
        String organization = sentinelUser.getOrganization();
        String name = sentinelUser.getName();
        boolean usesDomain = false;
        try {
            usesDomain = DashboardManager.getInstance().usesDomain();
        } catch (ServiceUnavailableException e) {
            throw new DashboardException(e);
        }

        if (usesDomain) {
            if (organization != null && !StringUtils.isBlank(organization)) {
                name += ":" + organization;
            }
        }

        return name;
    }

    /**
     * Logs in a user using the user name, password and domain data from the HTTP login
     * page request.
     * 
     * @param login
     *            The user name as a part of the login request.
     * @param password
     *            The password as a part of the login request.
     * @param domain
     *            The domain as a part of the login request.
     * @param sso
     *            Set to true in case of SSO.
     * @param sessionId
     *            The new session id after a successful login.
     * @param ipAddress The IP address of the Web Dashboard client.
     * 
     * @throws DashboardException
     *             If an error occurs during the login attempt.
     * @return UserLoginNamesBean
     */
    @Override
    public UserLoginNamesBean login(String login, String password, String domain, boolean sso, String sessionId, String ipAddress) throws DashboardException {
        // Log in with an authentication endpoint
        DashboardPrincipal sentinelUser = null;

        try {
            sentinelUser = DashboardManager.getInstance().login(login, password, domain, sso);
        } catch (LoginException e) {
            throw new DashboardException(e);
        } catch (ServiceUnavailableException e) {
            throw new DashboardException(e);
        }

        // The status is checked and the local user is created or updated before the audit name is
        // resolved. If the domain check then fails, the login throws after the local user was
        // already stored.
        String resultLogin = manageLoginResponse(sentinelUser, ipAddress);

        String auditLoginName = determineAuditLoginName(sentinelUser);

        // A successful login is audited only after every earlier step succeeded. An unreachable
        // audit service is logged and does not fail the login.
        auditLoginAction(ipAddress, auditLoginName, sessionId, sso ? LoginType.SSO : LoginType.STANDARD);
        return new UserLoginNamesBean(resultLogin, auditLoginName);
    }

    /**
     * Logs in a single sign on user using an SSO token provided
     * by the security system.
     * 
     * @param token
     *            The SSO token sent by the external system.
     * @param sessionId
     *            The new session id after a successful login.
     * @param ipAddress The IP address of the Web Dashboard client.
     * 
     * @throws DashboardException
     *             If an error occurs during the login attempt.
     * @return UserLoginNamesBean
     */
    @Override
    public UserLoginNamesBean login(String token, String sessionId, String ipAddress) throws DashboardException {
        DashboardPrincipal sentinelUser = null;

        try {
            sentinelUser = DashboardManager.getInstance().login(token);
        } catch (LoginException e) {
            throw new DashboardException(e);
        } catch (ServiceUnavailableException e) {
            throw new DashboardException(e);
        }

        String resultLogin = manageLoginResponse(sentinelUser, ipAddress);

        String auditLoginName = determineAuditLoginName(sentinelUser);

        auditLoginAction(ipAddress, auditLoginName, sessionId, LoginType.TOKEN);
        return new UserLoginNamesBean(resultLogin, auditLoginName);
    }

    /**
     * Logs in a single sign on user using its user name.
     *
     * @param login      The user name.
     * @param sessionId  The new session id after a successful login.
     * @param ipAddress  The IP address of the Web Dashboard client.
     * @param attributes A map containing key/value pairs describing a user.
     * @throws DashboardException If an error occurs during the login attempt.
     * @return UserLoginNamesBean
     */
    @Override
    public UserLoginNamesBean loginCommonSSO(String login, String sessionId, String ipAddress, HashMap attributes) throws DashboardException {
        DashboardPrincipal sentinelUser = null;

        try {
            sentinelUser = DashboardManager.getInstance().loginCommonSSO(login, attributes);
        } catch (LoginException e) {
            throw new DashboardException(e);
        } catch (ServiceUnavailableException e) {
            throw new DashboardException(e);
        }

        String resultLogin = manageLoginResponse(sentinelUser, ipAddress);
        String auditLoginName = determineAuditLoginName(sentinelUser);

        auditLoginAction(ipAddress, auditLoginName, sessionId, LoginType.COMMON_SSO);
        return new UserLoginNamesBean(resultLogin, auditLoginName);
    }

    /**
     * The local login is built as name, then organization, then domain, joined by '_', skipping
     * null parts. For example, name "jdoe", organization "org1" and domain "dom1" give
     * "jdoe_org1_dom1", and with no organization it gives "jdoe_dom1". An empty non-null part
     * still adds a separator.
     */
    private String getLogin(DashboardPrincipal user) {
        char sep = '_';
        String userName = user.getName();
        StringBuilder sb = new StringBuilder(userName);
        if (user.getOrganization() != null) {
            sb.append(sep);
            sb.append(user.getOrganization());
        }
        if (user.getDomain() != null) {
            sb.append(sep);
            sb.append(user.getDomain());
        }
        return sb.toString();
    }

    private String manageLoginResponse(DashboardPrincipal sentinelUser, String ipAddress) throws DashboardException {
        String login = getLogin(sentinelUser);
        DashboardPrincipalStatus authenticationStatus = sentinelUser.getStatus();

        // Evaluate the authenticationStatus result. Depending on this value we
        // determine if the authentication is successful or not.
        boolean authenticationFailed;

        // The "webdashboard" principal fails only on NO_RIGHTS; every other status, NO_USER
        // included, passes without creating, updating or deleting a local user.
        if ("webdashboard".equals(sentinelUser.getName())) {
            authenticationFailed = DashboardPrincipalStatus.NO_RIGHTS.equals(authenticationStatus);
        } else {
            // default case
            switch (authenticationStatus) {
            case HAS_RIGHTS:
                // authentication successful
                authenticationFailed = false;
                handleAuthenticatedUser(sentinelUser);
                break;
            case NO_USER:
            case NOT_AUTHENTICATED:
            case NO_RIGHTS:
                // authentication failed
                authenticationFailed = true;
                break;
            default:
                // this should never happen
                throw new DashboardException(null, "Unknown status code : " + sentinelUser.getStatus().name());
            }

            // delete eventually existing "no user"
            if (DashboardPrincipalStatus.NO_USER.equals(authenticationStatus)) {
                // When Sentinel reports NO_USER, any local user still stored under this login is
                // removed before the login is rejected.
                deleteUserWithLogin(login);
            }
        }

        // if authentication fails, log it
        if (authenticationFailed) {
            LOG.error("authentication failed for user " + login + ", status = " + sentinelUser.getStatus().name());
            auditFailedLogin(ipAddress, sentinelUser.getName());
            throw createLoginException(DaoFactory.getInstance(), ErrorCode.INSIGHT_INVALID_CREDENTIALS, "invalidUser");
        }

        return login;
    }

    /**
     * Manage authenticated user: create, update/import or do nothing.
     * 
     * @param sentinelUser
     * @throws DashboardException
     */
    protected void handleAuthenticatedUser(DashboardPrincipal sentinelUser) throws DashboardException {
        // helpers definition and evaluationData
        DaoFactory daoFactory = DaoFactory.getInstance();
        UserHelper userHelper = UserHelper.getInstance(daoFactory);
        ExpressionEvaluationData evalData = new DefaultUserEvaluationData();

        boolean usesPassportAuthorization;
        try {
            usesPassportAuthorization = SettingsHelper.getInstance().usesPassportAuthorization();
        } catch (DashboardServiceException e) {
            throw new DashboardException(e);
        }

        // Checks missing entity OR workspace (if required).
        checkRequiredObjects(sentinelUser, daoFactory, usesPassportAuthorization);

        // gather user information from login input
        String password = "dummyPass";
        String login = getLogin(sentinelUser);

        WorkspaceHelper workspaceHelper = WorkspaceHelper.getInstance(daoFactory);
        // Under passport authorization a new workspace is generated at each login and set on the
        // principal, so the execution contexts built below point at it.
        if (usesPassportAuthorization) {
            String newWorkspace = createWorkspace(workspaceHelper, evalData, sentinelUser.getId());
            sentinelUser.setWorkspaceName(newWorkspace);
        }

        BeanUserDefinition existingUserBean = null;
        // multiple logins with the same credentials are serialized per login
        // lock if login already performed and in progress. 
        Lock lock = null;
        // The get and put run under the map monitor so two concurrent logins with the same login
        // string always end up sharing one fair lock.
        synchronized (loginsInProgress) {
            lock = loginsInProgress.get(login);
            if (lock == null) {
                // so it is the first one
                lock = new ReentrantLock(true);
                loginsInProgress.put(login, lock);
            }
        }
        // if first, we do not block. otherwise we wait
        lock.lock();
        try {
            // get existing user
            try {
                existingUserBean = userHelper.getDefinition(login);
            } catch (DashboardException e) {
                // Only NOT_FOUND_ERROR leads to creating the user. Other errors propagate, and the
                // finally block still releases the lock.
                if (e.getCode() == ErrorCode.NOT_FOUND_ERROR) {
                    // Creating a new user if it was not found.
                    handleNewUser(sentinelUser, login, password, userHelper, evalData);
                } else {
                    // propagates any other error.
                    throw e;
                }
            }
            // The bean stays null when the lookup threw NOT_FOUND_ERROR and a new user was just
            // created, so the update path runs only for users that already existed.
            if (existingUserBean != null) {
                handleExistingUser(sentinelUser, existingUserBean, login, password, userHelper, evalData, workspaceHelper, usesPassportAuthorization);
            }
            try {
                PersFieldsLoader pfLoader = new PersFieldsLoader(sentinelUser, daoFactory, evalData);
                pfLoader.loadPersFields();

            } catch (Throwable e) {
                // loading of PersField should not be a priority for login. if something goes wrong, we just log an error
                LOG.error("Error while loading Personlized Fields");
                LOG.debug(e);
            }
        } finally {
            lock.unlock();

            // manage lock
            synchronized (loginsInProgress) {
                // This runs only after this thread has released the lock. tryLock succeeds only if
                // no thread holds the lock at that moment, and only then is the entry dropped. The
                // map monitor makes this check-and-remove atomic with the get-or-create above.
                if (lock.tryLock()) {
                    // that means that lock is not hold by a thread
                    loginsInProgress.remove(login);
                    lock.unlock();
                }
            }
        }
    }

    protected String createWorkspace(WorkspaceHelper workspaceHelper, ExpressionEvaluationData evalData, long userId) throws DashboardException {

        // Create the new workspace
        BeanWorkspaceDefinition newWorkspace = AuthWorkspaceHelper.createWorkspace(workspaceHelper, evalData);

        // add all available objects
        try {
            Map<ResourceTypes, List<String>> availableResources = AuthWorkspaceHelper.retrieveAvailableObjects();

            // we get all levels of user's access to those objects
            Map<ResourceTypes, Map<String, ResourceAccessTypes>> accessLevels = DashboardManager.getInstance().getAccessLevelsOnResources(userId, availableResources);

            // create and add all objects to workspace and all access level
            AuthWorkspaceHelper.addAllObjectsToWorkspace(newWorkspace);
            // update access levels for all objects
            AuthWorkspaceHelper.updateAccessLevels(newWorkspace, accessLevels);
            // update access level for workspaces
            AuthWorkspaceHelper.updateAccessLevels(newWorkspace, userId);
            // hidden the unused menus
            AuthWorkspaceHelper.customizeMenus(newWorkspace);
        } catch (ServiceUnavailableException e) {
            LOG.error("Failed to contact Sentinel service.");
            throw new DashboardException(e);
        } catch (DashboardServiceException e) {
            LOG.error("Failed to retrieve access rights.");
            throw new DashboardException(e);
        }
        workspaceHelper.save(newWorkspace, evalData, true);

        return newWorkspace.getName();
    }

    private void handleNewUser(DashboardPrincipal sentinelUser, String login, String psw, UserHelper userHelper, ExpressionEvaluationData evalData) throws DashboardException {
        // first delete the eventually existing user with the same login
        deleteUserWithLogin(login);

        // getting user information
        BeanUserDefinition wdUserDefinition;
        wdUserDefinition = getUserDefinitionBySentinelUser(login, psw, sentinelUser);

        // update user properties according to parameters
        updateUserProperties(sentinelUser, wdUserDefinition);

        // save the new user
        userHelper.save(wdUserDefinition, evalData, true);
    }

    private void handleExistingUser(DashboardPrincipal sentinelUser, BeanUserDefinition existingUserBean, String login, String psw, 
                                    UserHelper userHelper, 
                                    ExpressionEvaluationData evalData, 
                                    WorkspaceHelper workspaceHelper,
                                    boolean usesPassportAuthorization) throws DashboardException {

        // update user data according to user parameter and properties
        Set<String> oldWorkspaces = updateUserDefinitionBySentinelUser(existingUserBean, login, psw, sentinelUser);

        // delete eventually existing user with same user login
        if (!existingUserBean.getLogin().equals(login)) {
            deleteUserWithLogin(login);
        }

        // reset default settings in case of change
        resetDefaultUserSettingsIfNeeded(existingUserBean);

        // update user properties according to parameters
        updateUserProperties(sentinelUser, existingUserBean);
        
        // update user in database
        userHelper.save(existingUserBean, evalData, false);

        // delete useless workspaces
        if (usesPassportAuthorization) {
            AuthWorkspaceHelper.deleteWorkspaces(workspaceHelper, evalData, oldWorkspaces);
        }
    }

    private void auditFailedLogin(String ipAddress, String login) {
        String host = HostnameUtil.resolveAddressToHostname(ipAddress);
        try {
            DashboardManager.getInstance().auditWebDashboardLoginActionFailed(login, host);
        } catch (ServiceUnavailableException e) {
            LOG.error("Failed to contact Sentinel audit service", e);
        }
    }

    private DashboardException createLoginException(DaoFactory daoFactory, ErrorCode errorCode, String key) {
        JallavexInfoHelper jallavexInfoHelper = JallavexInfoHelper.getInstance(daoFactory);

        // Login errors are localized with the installation's default locale, not the user's
        // language.
        Locale locale = jallavexInfoHelper.getDefaultLocale();
        return ExceptionHelper.getInstance(locale).createLoginException(errorCode, key);
    }

    protected void updateUserProperties(DashboardPrincipal sentinelUser, BeanUserDefinition userDefinition) {
        updateLanguage(sentinelUser, userDefinition);
        updateTheme(sentinelUser, userDefinition);
        updateTimezone(sentinelUser, userDefinition);
        updateHome(sentinelUser, userDefinition);
    }

    private void updateLanguage(DashboardPrincipal sentinelUser, BeanUserDefinition userDefinition) {
        if (sentinelUser == null) {
            return;
        }
        // if not overridden by WD params, just continue
        if (!userDefinition.getUseAmLang() && getActiveLanguage(userDefinition.getLanguageName()) != null) {
            return;
        }
        String languageName =  sentinelUser.getLanguage();
        BeanLanguage language = getActiveLanguage(languageName);
        if(language == null){
            return;
        }
        userDefinition.setLanguageName(languageName);
        userDefinition.setLanguageOID(language.getObjectID());
        userDefinition.setUseAmLang(true);
    }

    /**
     * Returns the definition only when the language exists and its name is in the active list.
     * Null names, inactive languages and lookup errors all yield null.
     */
    private BeanLanguage getActiveLanguage(String languageName) {
        if (languageName == null) {
            return null;
        }
        DaoFactory daoFactory = DaoFactory.getInstance();
        LanguageHelper lh = LanguageHelper.getInstance(daoFactory);
        try {
            BeanLanguage bl = lh.getDefinition(languageName);
            if (bl == null) {
                return null;
            } else {
                List<BeanLanguage> activeLanguageList = lh.getActiveLanguageList();
                for (BeanLanguage beanFromList : activeLanguageList) {
                    if (bl.getName().equals(beanFromList.getName())) {
                        return bl;
                    }
                }
            }
        } catch (DashboardException e) {
            LOG.error("Failed to load " + languageName + " and it will not be used.");
            LOG.debug("Exception is: ", e);// NOSONAR
        }
        return null;
    }

    private void updateTheme(DashboardPrincipal sentinelUser, BeanUserDefinition userDefinition) {
        if (sentinelUser == null) {
            return;
        }
        // if not overridden by WD params, just continue
        if (!userDefinition.getUseAmTheme()) {
            return;
        }
        DaoFactory daoFactory = DaoFactory.getInstance();
        String themeName = sentinelUser.getTheme();
        if (themeName == null) {
            return;
        }
        try {
            ThemeHelper th = ThemeHelper.getInstance(daoFactory);
            BeanTheme bt = th.getDefinition(themeName);
            if (bt == null) {
                return;
            }
            userDefinition.setThemeName(themeName);
            userDefinition.setThemeOID(bt.getObjectID());
        } catch (DashboardException e) {
            LOG.error("Failed to get theme for user. Set default theme");
            LOG.debug("Exception is: ", e);// NOSONAR
        }
    }

    private void updateTimezone(DashboardPrincipal sentinelUser, BeanUserDefinition userDefinition) {
        if (sentinelUser == null) {
            return;
        }
        // if not overridden by WD params, just continue
        if (!userDefinition.getUseAmTimeZone()) {
            return;
        }

        String timeZoneID = sentinelUser.getTimeZone();
        if (timeZoneID == null) {
            return;
        }

        // check if timezone is valid
        Locale locale = Locale.getDefault();
        TimeZoneHelper tzHelper = new TimeZoneHelper(locale);
        List<String> tzIds = tzHelper.getValues();
        if (!tzIds.contains(timeZoneID)) {
            return;
        }
        userDefinition.setTimeZone(timeZoneID);
    }

    private void updateHome(DashboardPrincipal sentinelUser, BeanUserDefinition userDefinition) {
        if (sentinelUser == null) {
            return;
        }
        // if not overridden by WD params, just continue
        if (!userDefinition.getUseAmHome()) {
            return;
        }
        DaoFactory daoFactory = DaoFactory.getInstance();
        String dashboardName = sentinelUser.getHome();
        if (dashboardName == null) {
            return;
        }
        DashBoardHelper dh = DashBoardHelper.getInstance(daoFactory);
        try {
            BeanDashBoardDefinition bd = dh.getDefinition(dashboardName);
            if (bd != null) {
                userDefinition.getExecutionContextList();
                // The home dashboard is applied to every execution context of the user, not only
                // the default one.
                for (BeanUserExecutionContext buec : userDefinition.getExecutionContextList()) {
                    buec.setDashboardName(dashboardName);
                    buec.setDashBoardOid(bd.getObjectID());
                }
            }
        } catch (DashboardException e) {
            LOG.error("Failed to get home execution context for user. Set default execution context");
            LOG.debug("Exception is: ", e);// NOSONAR
        }
    }

    private Set<String> updateUserDefinitionBySentinelUser(BeanUserDefinition userDefinition, String principal, String pwd, DashboardPrincipal sentinelUser) {
        userDefinition.setExternalId(sentinelUser.getId());
        userDefinition.setLogin(principal);
        userDefinition.setPassword(PRP.encryptPassword(pwd));
        updateDescriptionMap(userDefinition, sentinelUser);

        // Roles map to profiles as USER 1, ADMIN 2 and SUPER_ADMIN 3. Any other role, or none,
        // falls back to 1.
        Integer profile = rolesMap.get(sentinelUser.getRole());
        if (profile == null) {
            profile = 1;
        }

        // Collect old workspaces and update the execution contexts
        Set<String> oldWorkspaces = new HashSet<String>();
        for (BeanUserExecutionContext context : userDefinition.getExecutionContextList()) {
            oldWorkspaces.add(context.getWorkspaceName());
            context.setProfile(profile);
            context.setEntityName(sentinelUser.getEntityName() == null ? "default" : sentinelUser.getEntityName());
            context.setWorkspaceName(sentinelUser.getWorkspaceName() == null ? "superadmin" : sentinelUser.getWorkspaceName());
        }

        // The email message type is not modified here.
        for (BeanUserMessageType messageType : userDefinition.getBeanUserMessageTypeList()) {
            if (messageType.getName().equals(EMAIL_NAME_MSG_TYPE)) {
                break;
            }
        }
        return oldWorkspaces;
    }

    private void updateDescriptionMap(BeanUserDefinition userDefinition, DashboardPrincipal sentinelUser) {
        // Only English and French descriptions are filled in, and only when missing, so existing
        // texts are kept. A new user gets both set to the principal name.
        List<Locale> locales = Arrays.asList(new Locale[] { Locale.ENGLISH, Locale.FRENCH });
        String userName = sentinelUser.getName();
        Map<Locale, String> descriptionMap = userDefinition.getDescriptionMap();
        for (Locale locale : locales) {
            if (descriptionMap.get(locale) == null) {
                descriptionMap.put(locale, userName);
            }
        }
    }

    /**
     * Delete the user with the given login from the database, if any.
     * 
     * @param login
     * @throws DashboardException
     */
    @SuppressWarnings("boxing")
    protected void deleteUserWithLogin(String login) throws DashboardException {
        DaoFactory daoFactory = DaoFactory.getInstance();
        UserHelper userHelper = UserHelper.getInstance(daoFactory);
        ExpressionEvaluationData evalData = new DefaultUserEvaluationData();

        // A NOT_FOUND_ERROR runtime error means there is nothing to delete. Other runtime errors
        // are wrapped and rethrown, while checked errors are only logged.
        try {
            BeanUserDefinition foundUserWithSameLogin = userHelper.findUserUsingLogin(login);
            userHelper.delete(foundUserWithSameLogin.getName(), evalData);
        } catch (DashboardRuntimeException e) {
            if (e.getCode() != ErrorCode.NOT_FOUND_ERROR) {
                throw new DashboardException(e);
            }
        } catch (DashboardException e) {
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * Checks required objects related to the principal.
     * 
     * @param principal
     *            the user principal
     * @param daoFactory
     *            the DAO factory
     * @param usesPassportAuthorization
     * @throws DashboardException
     *             if the principal's entity, or its workspace when passport
     *             authorization is not used, cannot be found.
     */
    private void checkRequiredObjects(DashboardPrincipal principal, DaoFactory daoFactory, boolean usesPassportAuthorization)
            throws DashboardException {

        EntityHelper entityHelper = EntityHelper.getInstance(daoFactory);
        WorkspaceHelper wsHelper = WorkspaceHelper.getInstance(daoFactory);

        // Entity exists?
        try {
            if (principal.getEntityName() != null) {
                entityHelper.getDefinition(principal.getEntityName());
            }

            // Workspace exists?
            if (principal.getWorkspaceName() != null && !usesPassportAuthorization) {
                wsHelper.getDefinition(principal.getWorkspaceName());
            }
        } catch (DashboardException e) {
            if (e.getCode() == ErrorCode.NOT_FOUND_ERROR) {
                throw createLoginException(daoFactory, ErrorCode.NOT_FOUND_ERROR, "missingEntityOrWorkspace");
            }

            // If we got a different kind of error we want to propagate it
            throw e;
        }
    }

    private BeanUserDefinition getUserDefinitionBySentinelUser(String login, String password, DashboardPrincipal sentinelUser) {
        BeanUserExecutionContext ec = new BeanUserExecutionContext();
        // With no entity or workspace on the principal, "default" and "superadmin" are used, as in
        // the update path. The profile follows the same role mapping with fallback 1.
        ec.setEntityName(sentinelUser.getEntityName() == null ? "default" : sentinelUser.getEntityName());
        Integer profile = rolesMap.get(sentinelUser.getRole());
        ec.setProfile(profile == null ? 1 : profile);
        ec.setWorkspaceName(sentinelUser.getWorkspaceName() == null ? "superadmin" : sentinelUser.getWorkspaceName());
        ec.setSystem(true);

        BeanUserDefinition user = new BeanUserDefinition();
        user.setName(login);
        user.setLogin(login);
        user.setExternalId(sentinelUser.getId());
        String description = sentinelUser.getName();
        user.getDescriptionMap().put(Locale.FRENCH, description);
        user.getDescriptionMap().put(Locale.ENGLISH, description);
        user.setActive(true);
        user.setPassword(PRP.encryptPassword(password));
        // The default context OID is taken from the context created above, which is then added as
        // the user's only context.
        user.setDefaultExecutionContextOID(ec.getObjectID());
        user.getExecutionContextList().add(ec);

        DefaultUserEvaluationData defaultUserEvaluationData = new DefaultUserEvaluationData();
        user.setLanguageOID(defaultUserEvaluationData.getDefaultLanguageOid());
        user.setTimeZone(defaultUserEvaluationData.getDefaultTimezone());
        user.setThemeName("Axway");
        return user;
    }

    /**
     * Resets the user's language and timezone to the default values when they
     * are taken from the user settings.
     * 
     * @param sentinelUser
     *            The user definition to reset.
     */
    private void resetDefaultUserSettingsIfNeeded(BeanUserDefinition sentinelUser) {
        DefaultUserEvaluationData defaultUserEvaluationData = new DefaultUserEvaluationData();
        if (sentinelUser.getUseAmLang()) {
            // reset default language if use user settings for language
            sentinelUser.setLanguageOID(defaultUserEvaluationData.getDefaultLanguageOid());
            sentinelUser.setLanguageName(null);
        }
        if (sentinelUser.getUseAmTimeZone()) {
            // reset default timezone if use user settings for timezone
            sentinelUser.setTimeZone(defaultUserEvaluationData.getDefaultTimezone());
        }
    }
}
