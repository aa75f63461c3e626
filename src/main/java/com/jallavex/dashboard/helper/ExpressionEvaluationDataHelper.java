package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.dao.LanguageDao;
import com.jallavex.dashboard.dao.PersFieldDao;
import com.jallavex.dashboard.dao.ThemeDao;
import com.jallavex.dashboard.dao.UserDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.util.sql.ConnectionInformation;
import com.jallavex.dashboard.value.data.BeanEntity;
import com.jallavex.dashboard.value.data.BeanExecutionContext;
import com.jallavex.dashboard.value.data.BeanLanguage;
import com.jallavex.dashboard.value.data.BeanPRPInfo;
import com.jallavex.dashboard.value.data.BeanPersFieldValue;
import com.jallavex.dashboard.value.data.BeanTheme;
import com.jallavex.dashboard.value.data.BeanUser;
import com.jallavex.dashboard.value.data.BeanUserExecutionContext;
import com.jallavex.dashboard.value.data.BeanWorkspace;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.ExpressionEvaluationDataDefault;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class is the helper class for {@link ExpressionEvaluationData} objects.
 * 
 */
public final class ExpressionEvaluationDataHelper {
    private final DaoFactory daoFactory;

    /**
     * Instances are created only through getInstance; every DAO lookup goes through the factory
     * given here.
     */
    private ExpressionEvaluationDataHelper(DaoFactory daoFactory) {
        this.daoFactory = daoFactory;
    }

    /**
     * Get an instance of {@link ExpressionEvaluationDataHelper}.
     * 
     * @return an instance of {@link ExpressionEvaluationDataHelper}.
     */
    public static ExpressionEvaluationDataHelper getInstance(DaoFactory daoFactory) {
        return new ExpressionEvaluationDataHelper(daoFactory);
    }

    /**
     * Fills in an {@link ExpressionEvaluationData} with information coming from
     * database.
     * 
     * @param user
     *            user information
     * @return a new ExpressionEvaluationData
     * @deprecated use
     *             {@link #getExpressionEvaluationData(BeanUser, String)}
     *             instead
     */
    @Deprecated
    public ExpressionEvaluationData getExpressionEvaluationData(BeanUser user) {
        UserDao userDao = daoFactory.getUserDao();

        Configuration configuration = Configuration.getInstance();

        // Uses the first entry of the user's execution context list, not the default one; an empty
        // list fails in get(0), and an entry that is not a BeanExecutionContext fails the cast.
        BeanExecutionContext uec = (BeanExecutionContext) user.getExecutionContextList().get(0);

        // The context is found again by name in the private overload, and no session GUID is set.
        return getExpressionEvaluationData(user, null, uec.getName(), configuration.getBaseDir(), userDao);
    }

    /**
     * Fills in an {@link ExpressionEvaluationData} with information coming from
     * database.
     * 
     * @param user
     *            user information
     * @param executionContext
     *            the execution context name
     * @return a new ExpressionEvaluationData
     */
    public ExpressionEvaluationData getExpressionEvaluationData(BeanUser user, String executionContext) {
        UserDao userDao = daoFactory.getUserDao();
        Configuration configuration = Configuration.getInstance();
        // A null context name selects the user's default execution context in the private
        // overload.
        return getExpressionEvaluationData(user, null, executionContext, configuration.getBaseDir(), userDao);
    }

    /**
     * Fills in an {@link ExpressionEvaluationData} with information coming from
     * database.
     * 
     * @param userSessionGuid
     *            user session GUID
     * @param executionContext
     *            execution context name. may be null
     * 
     * @return a new ExpressionEvaluationData
     * @throws DashboardException
     *             user session GUID is invalid
     */
    public ExpressionEvaluationData getExpressionEvaluationData(String userSessionGuid, String executionContext)
            throws DashboardException {
        UserDao userDao = daoFactory.getUserDao();
        Configuration configuration = Configuration.getInstance();
        ConnectionInformationHelper helper = ConnectionInformationHelper.getInstance(daoFactory);
        // A null result means the GUID matches no connected user; the error is built in English
        // because no user language is known yet.
        ConnectionInformation ci = helper.getConnectedUser(userSessionGuid);

        if (ci == null) {
            throw ExceptionHelper.getInstance(Locale.ENGLISH).createInvalidSessionGUIDException();
        }

        // When no name is given, the context stored with the session is used; if that is null too,
        // the user's default context is chosen below.
        if (executionContext == null) {
            executionContext = ci.getExecutionContextName();
        }

        BeanUser user = (BeanUser) userDao.getCore(ci.getUserName());

        return getExpressionEvaluationData(user, userSessionGuid,
                executionContext != null ? executionContext : ci.getExecutionContextName(), configuration.getBaseDir(),
                userDao);
    }

    /**
     * Fills in an {@link ExpressionEvaluationData} with information coming from
     * database.
     * 
     * @param user
     *            user information
     * @param userSessionGuid
     *            user session GUID
     * @param executionContextName
     *            the execution context name, null for the user's default one
     * @param baseDir
     *            the base directory
     * @param userDao
     *            the user dao
     * @return a new ExpressionEvaluationData
     */
    private ExpressionEvaluationData getExpressionEvaluationData(BeanUser user, String userSessionGuid,
            String executionContextName, String baseDir, UserDao userDao) {
        BeanUserExecutionContext ec = null;

        // && binds tighter than ||, so these are two alternatives: with no name, match the user's
        // default context OID; otherwise take the first context whose name is equal.
        for (BeanUserExecutionContext bec : user.getExecutionContextList()) {
            if (executionContextName == null && user.getDefaultExecutionContextOID() == bec.getObjectID()
                    || executionContextName != null && executionContextName.equals(bec.getName())) {
                ec = bec;
                break;
            }
        }

        // An unknown name, or a default OID absent from the list, is an unchecked error rather
        // than a DashboardException.
        if (ec == null) {
            throw new DashboardRuntimeException(ErrorCode.INSIGHT_UNKNOWN, "Unknown execution context");
        }

        EntityDao entityDao = daoFactory.getEntityDao();
        // Entity and workspace come from the chosen context, while language and theme come from
        // the user.
        Element entity = entityDao.getCore(ec.getEntityOid());

        LanguageDao languageDao = daoFactory.getLanguageDao();
        BeanLanguage language = (BeanLanguage) languageDao.getCore(user.getLanguageOID());

        WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
        BeanWorkspace workspace = (BeanWorkspace) workspaceDao.getCore(ec.getWorkspaceOid());

        ThemeDao themeDao = daoFactory.getThemeDao();
        BeanTheme theme = (BeanTheme) themeDao.getCore(user.getThemeOID());

        ExpressionEvaluationDataDefault data = new ExpressionEvaluationDataDefault();

        data.setEntityName(entity.getName());
        data.setEntityOid(ec.getEntityOid());
        data.setLanguage(language.getLanguage());
        data.setLanguageOid(user.getLanguageOID());
        data.setLanguageName(language.getName());
        // The locale carries the language code only, with no country.
        data.setLocale(new Locale(language.getLanguage()));
        // Personal field values are scoped to this user and to the entity and workspace of the
        // chosen context.
        data.setPersFieldList(userDao.getPersFieldList(user.getObjectID(), ec.getEntityOid(), ec.getWorkspaceOid()));
        data.setProfile(ec.getProfile());
        // TimeZone.getTimeZone gives GMT for an ID it does not recognise, so a bad user setting
        // does not throw here; a user without one (as the security server's users are made when
        // the settings hold no default zone) gets the JVM default zone.
        data.setTimeZone(user.getTimeZone() == null ? TimeZone.getDefault() : TimeZone.getTimeZone(user.getTimeZone()));
        data.setUserName(user.getName());
        data.setUserOid(user.getObjectID());
        // This is null when called through the BeanUser overloads.
        data.setUserSessionGuid(userSessionGuid);
        data.setWorkspaceName(workspace.getName());
        data.setWorkspaceOid(ec.getWorkspaceOid());
        data.setThemeName(theme.getName());
        data.setThemeOid(theme.getObjectID());
        data.setExecutionContextName(ec.getName());
        data.setExecutionContextOid(ec.getObjectID());
        data.setBaseDir(baseDir);

        return data;
    }

    /**
     * Get an {@link ExpressionEvaluationData} for a given entity.
     * 
     * @param entity
     *            the entity
     * @return an {@link ExpressionEvaluationData} for a given entity.
     */
    public ExpressionEvaluationData getExpressionEvaluationData(BeanEntity entity) {
        // Data for an entity alone: there is no user, session, workspace or profile, and the
        // language comes from the global info record.
        ExpressionEvaluationDataDefault data = new ExpressionEvaluationDataDefault();

        data.setEntityName(entity.getName());
        data.setEntityOid(entity.getObjectID());

        BeanPRPInfo info = daoFactory.getJallavexInfoDao().getJallavexInfo();
        LanguageDao languageDao = daoFactory.getLanguageDao();
        BeanLanguage language = (BeanLanguage) languageDao.getCore(info.getLanguageOID());
        data.setLanguage(language.getLanguage());
        data.setLanguageOid(language.getObjectID());
        data.setLanguageName(language.getName());
        data.setLocale(new Locale(language.getLanguage()));

        EntityDao entityDao = daoFactory.getEntityDao();
        // Personal fields come from the entity, with no user scope.
        data.setPersFieldList(entityDao.getPersFieldList(entity.getObjectID()));
        data.setProfile(null);
        // The zone is fixed to GMT here, while the default builder below uses the JVM default
        // zone.
        data.setTimeZone(TimeZone.getTimeZone("GMT"));
        data.setUserName(null);
        data.setUserOid(null);
        // Theme name and OID are fixed values, not looked up in the database.
        data.setThemeName("Axway");
        data.setThemeOid(1);
        data.setUserSessionGuid(null);
        data.setWorkspaceName(null);
        data.setWorkspaceOid(null);
        Configuration configuration = Configuration.getInstance();
        data.setBaseDir(configuration.getBaseDir());

        return data;
    }

    /**
     * Builds a default {@link ExpressionEvaluationData}.
     * 
     * @return a default {@link ExpressionEvaluationData}.
     * @deprecated
     */
    @Deprecated
    public ExpressionEvaluationData getDefaultData() {
        PersFieldDao persFieldDao = daoFactory.getPersFieldDao();
        // Every element returned is wrapped as a BeanPersFieldValue, in the order listAll returns
        // them.
        List<? extends Element> list = persFieldDao.listAll(null, 1);

        List<BeanPersFieldValue> defaultList = new ArrayList<BeanPersFieldValue>();
        for (Element elt : list) {
            BeanPersFieldValue persFieldValue = new BeanPersFieldValue(elt);
            defaultList.add(persFieldValue);
        }

        return getExpressionEvaluationData(defaultList);
    }

    /**
     * Builds a default {@link ExpressionEvaluationData}.
     * 
     * @param persFieldValueList
     *            the list of persistent field values
     * @return a default {@link ExpressionEvaluationData}.
     */
    private ExpressionEvaluationData getExpressionEvaluationData(List<BeanPersFieldValue> persFieldValueList) {
        // There is no entity and no user; the given list is stored as passed.
        ExpressionEvaluationDataDefault data = new ExpressionEvaluationDataDefault();

        data.setEntityName(null);
        data.setEntityOid(null);

        BeanPRPInfo info = daoFactory.getJallavexInfoDao().getJallavexInfo();
        LanguageDao languageDao = daoFactory.getLanguageDao();
        BeanLanguage language = (BeanLanguage) languageDao.getCore(info.getLanguageOID());
        data.setLanguage(language.getLanguage());
        data.setLanguageOid(language.getObjectID());
        data.setLanguageName(language.getName());
        data.setLocale(new Locale(language.getLanguage()));

        data.setPersFieldList(persFieldValueList);
        data.setProfile(null);
        // This uses the JVM default time zone, unlike the GMT used by the entity variant.
        data.setTimeZone(TimeZone.getDefault());
        data.setUserName(null);
        data.setUserOid(null);
        data.setThemeName("Axway");
        data.setThemeOid(1);
        data.setUserSessionGuid(null);
        data.setWorkspaceName(null);
        data.setWorkspaceOid(null);
        Configuration configuration = Configuration.getInstance();
        data.setBaseDir(configuration.getBaseDir());

        return data;
    }
}
