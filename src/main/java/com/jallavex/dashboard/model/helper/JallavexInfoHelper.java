/*
 * Loads, lists and saves the single settings record named "LiveDashBoard", and reconciles its list
 * of modules. The two getResponse overloads are the entry points. OPEN loads the record and fills
 * its display fields and SQL import/export lists. SAVE merges the incoming bean onto the stored
 * one, field by field, as the caller's profile permits. A list request first works out an access
 * level from the workspace DAO. saveModules forces the module list to match a built-in set of four
 * default modules. delete and create always throw SecurityException.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.business.MaintenancePeriodFacade;
import com.jallavex.dashboard.business.StandardAuthenticationFacade;
import com.jallavex.dashboard.business.TraceFacade;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.ImportSqlDao;
import com.jallavex.dashboard.dao.LanguageDao;
import com.jallavex.dashboard.dao.JallavexInfoDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbLanguageFilter;
import com.jallavex.dashboard.ext.LdapAuthenticationFacade;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.SecurityException;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.data.BeanLanguage;
import com.jallavex.dashboard.value.data.BeanPRPInfo;
import com.jallavex.dashboard.value.data.BeanPRPInfoModule;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class JallavexInfoHelper extends ParameterHelper implements References {
	/**
	 * Shown in place of a null or empty ipAllowedRest when the record is loaded.
	 */
	private static final String ALL = "all"; 
	/**
	 * Field initializers run only after super(daoFactory) returns, so this relies on the
	 * superclass having stored daoFactory by then.
	 */
	private final JallavexInfoDao dao = this.daoFactory.getJallavexInfoDao();
	
	JallavexInfoHelper(DaoFactory daoFactory) {
		super(daoFactory);
	}

	@Override
	public ParameterResponse getResponse(ParameterRequest value, ExpressionEvaluationData data) throws DashboardException {
		Integer instanceType = value.getInstanceType();
		// A null action is treated as OPEN. Any action other than OPEN, OPEN_AS_SUPER_USER or SAVE
		// throws DashboardException.
		ParameterRequest.Action action = (value.getAction() == null ? ParameterRequest.Action.OPEN : value.getAction());
		switch (action) {
		case OPEN:
		case OPEN_AS_SUPER_USER:
			return get(instanceType, value.getName(), data);
		case SAVE:
			// The request element must be a BeanPRPInfo, or the cast throws ClassCastException.
			return getSave((BeanPRPInfo) value.getElement(), data);
		default:
			throw new DashboardException();
		}
	}

	private ParameterResponse get(Integer instanceType, String name,
			ExpressionEvaluationData data) throws DashboardException {
		// The requested name is not used: the record named "LiveDashBoard" is always loaded, for
		// the given instance type.
		BeanPRPInfo elt = helper.get(dao, "LiveDashBoard", instanceType, BeanPRPInfo.class);
		updateNames(elt);
		return helper.getResponse(elt, data, SessionParameterType.SETTINGS);
	}

	/**
	 * alimente les champs *Name en fonction des champs *OID
	 */
	private void updateNames(BeanPRPInfo bean)
			throws DashboardException {
		bean.setLanguageName(getName(SessionParameterType.LANGUAGE, bean.getLanguageOID()));
		
		// Only the loaded bean is changed here. The stored value stays null or empty unless a
		// later save writes "all" back.
		if (bean.getIpAllowedRest() == null || bean.getIpAllowedRest().isEmpty()) {
			bean.setIpAllowedRest(ALL);
		}
		
		ImportSqlDao importSqlDao = daoFactory.getImportSqlDao();
		// Each SQL name gets its list index as a string key, so ["a","b"] becomes ("0","a") and
		// ("1","b"). Entries are appended to whatever the bean's list already holds, and a null
		// list adds nothing.
		List<String> importList = importSqlDao.getImportSqlList();
		if(importList != null){
			int i = 0;
			for(String s : importList){
				bean.getImportSqlNameList().add(new BeanPRPInfo.Element(Integer.toString(i, 10),s));
				++i;
			}
		}

		List<String> exportList = importSqlDao.getExportSqlList();
		if(exportList != null){
			// The export counter restarts at 0, so import and export keys overlap and are unique
			// only within their own list.
			int i = 0;
			for(String s : exportList){
				bean.getExportSqlNameList().add(new BeanPRPInfo.Element(Integer.toString(i, 10),s));
				++i;
			}
		}
	}
	
	/**
	 * alimente les champs *Oid en fonction des champs *Name
	 */
	private void updateOids(BeanPRPInfo bean)
			throws DashboardException {
		// Inverse of updateNames for the language: save receives the name and stores the matching
		// OID.
		bean.setLanguageOID(getOid(SessionParameterType.LANGUAGE, bean.getLanguageName()));
	}
	
	private ParameterResponse getSave(BeanPRPInfo elt, ExpressionEvaluationData data) throws DashboardException {
		// save reloads the stored record and persists that, so elt itself is returned as sent,
		// without the merge.
		save(elt, data);
		return helper.getResponse(elt, data, SessionParameterType.SETTINGS);
	}
	
	/**
	 * Only users with profile 2 or 3 may change anything. A field whose required profile is at or
	 * below the user's profile passes. For example, user 2 with field 3 gives false, and user 3
	 * with field 2 gives true. Every other user profile gives false.
	 */
	private boolean isProfileAllowed(int profile, ExpressionEvaluationData data) {
		int userProfile = data.getProfile();
		switch(userProfile) {
		case 2:
		case 3:
			return profile <= userProfile;
		default:
			return false;
		}
	}

	@Override
	public ParametersListResponse getResponse(ParametersListRequest value, ExpressionEvaluationData data) throws DashboardException {
		// verification des droits d'acces
		WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
		try {
			int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid(), SessionParameterType.SETTINGS).getAccessLevel();
			// Level 0 means no general access. A user with limited access is raised to level 1.
			// Otherwise the SecurityException thrown here is caught below like any other failure.
			if (accessLevel == 0) {
				boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(), data.getExecutionContextOid(), SessionParameterType.SETTINGS);
				if (limitedAccess) {
					accessLevel = 1;
				} else {
					throw new SecurityException();
				}
			}
			// A missing bean type defaults to instance type 1.
			int instanceType = value.getBeanType() == null ? 1 : value.getBeanType();
			DbDefaultFilter filter = helper.getFilter(value.getFilter(), data, DbDefaultFilter.class);
			return helper.list(dao, filter, instanceType, value.getSortedField(), value.getMaxSize(), false, SessionParameterType.SETTINGS, accessLevel, data);
		} catch (Exception e) {
			// Every failure in this block, including the SecurityException above, is converted by
			// getException before it is rethrown.
			throw getException(e);
		}
	}

	@Override
	public List<Element> list(DefaultFilter defaultFilter, int instanceType, ParametersListRequest.SortedField sort, Integer maxSize, ExpressionEvaluationData data) throws DashboardException {
		List<Element> eltList = new ArrayList<Element>();
		// The filter, sort and maxSize are ignored. The result always holds exactly the one
		// settings record, without updateNames being applied.
		BeanPRPInfo elt = helper.get(daoFactory.getJallavexInfoDao(), "LiveDashBoard", instanceType, BeanPRPInfo.class);
		eltList.add(elt);
		return eltList;
	}
	
	public BeanPRPInfo getJallavexInfo() throws DashboardException {
		// Instance type 2 is fixed here, unlike get(), which takes the type from the request.
		BeanPRPInfo elt = helper.get(daoFactory.getJallavexInfoDao(), "LiveDashBoard", 2, BeanPRPInfo.class);
		updateNames(elt);
		return elt;
	}
	
	public void saveModules(List<BeanPRPInfoModule> modules) {
		// checkModules changes the given list in place, and may append to it, before the DAO saves
		// it.
		checkModules(modules);
		dao.saveModules(modules);
	}
	
	public void save(BeanPRPInfo elt, ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, false);
	}
	
	public void save(BeanPRPInfo elt, ExpressionEvaluationData data, boolean isImport) throws DashboardException {
		// The stored record is the base of the merge. Only fields copied onto prev below change,
		// so any other field sent in elt is ignored.
		BeanPRPInfo prev = (BeanPRPInfo) dao.getCore(elt.getName());
		helper.checkSaveConcurrency(data, elt, isImport, prev);
		// Each block follows the same rule. The stored profile decides whether the user may change
		// the value at all. The incoming profile is adopted only if the user could still pass it
		// afterwards. For example, a user with profile 2, a stored profile of 2 and an incoming
		// profile of 3 get the value updated while the profile stays 2.
		if (isProfileAllowed(prev.getProfileAddDashBoardDepDoc(), data)) {
			if (isProfileAllowed(elt.getProfileAddDashBoardDepDoc(), data))
				prev.setProfileAddDashBoardDepDoc(elt.getProfileAddDashBoardDepDoc());
			prev.setAddDashBoardDepDoc(elt.isAddDashBoardDepDoc());
		}		
		if (isProfileAllowed(prev.getProfileAddDocInWorkspace(), data)) {
			if (isProfileAllowed(elt.getProfileAddDocInWorkspace(), data))
				prev.setProfileAddDocInWorkspace(elt.getProfileAddDocInWorkspace());
			prev.setAddDocInWorkspace(elt.isAddDocInWorkspace());
		}		
		if (isProfileAllowed(prev.getProfileAutoNameGeneration(), data)) {
			if (isProfileAllowed(elt.getProfileAutoNameGeneration(), data))
				prev.setProfileAutoNameGeneration(elt.getProfileAutoNameGeneration());
			prev.setAutoNameGeneration(elt.isAutoNameGeneration());
		}		
		if (isProfileAllowed(prev.getProfileAutoValidateFilter(), data)) {
			if (isProfileAllowed(elt.getProfileAutoValidateFilter(), data))
				prev.setProfileAutoValidateFilter(elt.getProfileAutoValidateFilter());
			prev.setAutoValidateFilter(elt.isAutoValidateFilter());
		}		
		if (isProfileAllowed(prev.getProfileChangePasswordEnabled(), data)) {
			if (isProfileAllowed(elt.getProfileChangePasswordEnabled(), data))
				prev.setProfileChangePasswordEnabled(elt.getProfileChangePasswordEnabled());
			prev.setChangePasswordEnabled(elt.isChangePasswordEnabled());
		}		
		if (isProfileAllowed(prev.getProfileChromeFrameEnabled(), data)) {
			if (isProfileAllowed(elt.getProfileChromeFrameEnabled(), data))
				prev.setProfileChromeFrameEnabled(elt.getProfileChromeFrameEnabled());
			prev.setChromeFrameEnabled(elt.isChromeFrameEnabled());
		}		
		if (isProfileAllowed(prev.getProfileCommentsLifetime(), data)) {
			if (isProfileAllowed(elt.getProfileCommentsLifetime(), data))
				prev.setProfileCommentsLifetime(elt.getProfileCommentsLifetime());
			prev.setCommentsLifetime(elt.getCommentsLifetime());
		}		
		if (isProfileAllowed(prev.getProfileDefaultTimeZone(), data)) {
			if (isProfileAllowed(elt.getProfileDefaultTimeZone(), data))
				prev.setProfileDefaultTimeZone(elt.getProfileDefaultTimeZone());
			prev.setDefaultTimeZone(elt.getDefaultTimeZone());
		}		
		if (isProfileAllowed(prev.getProfileDirectLink(), data)) {
			if (isProfileAllowed(elt.getProfileDirectLink(), data))
				prev.setProfileDirectLink(elt.getProfileDirectLink());
			prev.setDirectLink(elt.isDirectLink());
		}		
		if (isProfileAllowed(prev.getProfileDisplayPopup(), data)) {
			if (isProfileAllowed(elt.getProfileDisplayPopup(), data))
				prev.setProfileDisplayPopup(elt.getProfileDisplayPopup());
			prev.setDisplayPopup(elt.isDisplayPopup());
		}		
		if (isProfileAllowed(prev.getProfileDisplayReportFilterTop(), data)) {
			if (isProfileAllowed(elt.getProfileDisplayReportFilterTop(), data))
				prev.setProfileDisplayReportFilterTop(elt.getProfileDisplayReportFilterTop());
			prev.setDisplayReportFilterTop(elt.isDisplayReportFilterTop());
		}		
		if (isProfileAllowed(prev.getProfileSimplifiedRuleEnabled(), data)) {
			if (isProfileAllowed(elt.getProfileSimplifiedRuleEnabled(), data))
				prev.setProfileSimplifiedRuleEnabled(elt.getProfileSimplifiedRuleEnabled());
			prev.setSimplifiedRuleEnabled(elt.isSimplifiedRuleEnabled());
		}
		if (isProfileAllowed(prev.getProfileDisplayTooltips(), data)) {
			if (isProfileAllowed(elt.getProfileDisplayTooltips(), data))
				prev.setProfileDisplayTooltips(elt.getProfileDisplayTooltips());
			prev.setDisplayTooltips(elt.isDisplayTooltips());
		}		
		
		if (isProfileAllowed(prev.getProfileFixDatabaseOnStartup(), data)) {
			if (isProfileAllowed(elt.getProfileFixDatabaseOnStartup(), data))
				prev.setProfileFixDatabaseOnStartup(elt.getProfileFixDatabaseOnStartup());
			prev.setFixDatabaseOnStartup(elt.isFixDatabaseOnStartup());
		}		
		if (isProfileAllowed(prev.getProfileFixDictionnariesOnStartup(), data)) {
			if (isProfileAllowed(elt.getProfileFixDictionnariesOnStartup(), data))
				prev.setProfileFixDictionnariesOnStartup(elt.getProfileFixDictionnariesOnStartup());
			prev.setFixDictionnariesOnStartup(elt.isFixDictionnariesOnStartup());
		}		
		if (isProfileAllowed(prev.getProfileFixI18nOnStartup(), data)) {
			if (isProfileAllowed(elt.getProfileFixI18nOnStartup(), data))
				prev.setProfileFixI18nOnStartup(elt.getProfileFixI18nOnStartup());
			prev.setFixI18nOnStartup(elt.isFixI18nOnStartup());
		}		
		if (isProfileAllowed(prev.getProfileHeaderType(), data)) {
			if (isProfileAllowed(elt.getProfileHeaderType(), data))
				prev.setProfileHeaderType(elt.getProfileHeaderType());
			prev.setHeaderType(elt.getHeaderType());
		}		
		if (isProfileAllowed(prev.getProfileHideNameFromLists(), data)) {
			if (isProfileAllowed(elt.getProfileHideNameFromLists(), data))
				prev.setProfileHideNameFromLists(elt.getProfileHideNameFromLists());
			prev.setHideNameFromLists(elt.isHideNameFromLists());
		}		
		if (isProfileAllowed(prev.getProfileHtmlAllowedInReports(), data)) {
			if (isProfileAllowed(elt.getProfileHtmlAllowedInReports(), data))
				prev.setProfileHtmlAllowedInReports(elt.getProfileHtmlAllowedInReports());
			prev.setHtmlAllowedInReports(elt.isHtmlAllowedInReports());
		}		
		if (isProfileAllowed(prev.getProfileIpAllowedRest(), data)) {
			if (isProfileAllowed(elt.getProfileIpAllowedRest(), data))
				prev.setProfileIpAllowedRest(elt.getProfileIpAllowedRest());
			prev.setIpAllowedRest(elt.getIpAllowedRest());
		}		
		if (isProfileAllowed(prev.getProfileLinkPreview(), data)) {
			if (isProfileAllowed(elt.getProfileLinkPreview(), data))
				prev.setProfileLinkPreview(elt.getProfileLinkPreview());
			// A single profile governs all three link-preview dimensions.
			prev.setLinkPreviewHeight(elt.getLinkPreviewHeight());
			prev.setLinkPreviewWidth(elt.getLinkPreviewWidth());
			prev.setLinkPreviewScale(elt.getLinkPreviewScale());
		}		
		if (isProfileAllowed(prev.getProfileNewParameterIfEmpty(), data)) {
			if (isProfileAllowed(elt.getProfileNewParameterIfEmpty(), data))
				prev.setProfileNewParameterIfEmpty(elt.getProfileNewParameterIfEmpty());
			prev.setNewParameterIfEmpty(elt.isNewParameterIfEmpty());
		}
		if (isProfileAllowed(prev.getProfileOverwriteI18n(), data)) {
			if (isProfileAllowed(elt.getProfileOverwriteI18n(), data))
				prev.setProfileOverwriteI18n(elt.getProfileOverwriteI18n());
			prev.setOverwriteI18n(elt.isOverwriteI18n());
		}
		if (isProfileAllowed(prev.getProfileParamMenu(), data)) {
			if (isProfileAllowed(elt.getProfileParamMenu(), data))
				prev.setProfileParamMenu(elt.getProfileParamMenu());
			prev.setParamMenu(elt.isParamMenu());
		}
		if (isProfileAllowed(prev.getProfilePasswordRegex(), data)) {
			if (isProfileAllowed(elt.getProfilePasswordRegex(), data))
				prev.setProfilePasswordRegex(elt.getProfilePasswordRegex());

			// The regex is compiled only to check it. An invalid pattern aborts the whole save
			// with INVALID_EXPRESSION before anything is written. A null or empty regex is stored
			// as ".*", which accepts any password.
			if (elt.getPasswordRegex() != null && !elt.getPasswordRegex().isEmpty()) {
				try {
					Pattern.compile(elt.getPasswordRegex());
				} catch (PatternSyntaxException pse) {
					throw new DashboardRuntimeException(ErrorCode.INVALID_EXPRESSION);
				}
				prev.setPasswordRegex(elt.getPasswordRegex());
			} else {
				prev.setPasswordRegex(".*");
			}
		}
		if (isProfileAllowed(prev.getProfileShowHelp(), data)) {
			if (isProfileAllowed(elt.getProfileShowHelp(), data))
				prev.setProfileShowHelp(elt.getProfileShowHelp());
			prev.setShowHelp(elt.isShowHelp());
		}		
		if (isProfileAllowed(prev.getProfileStartTaskMgr(), data)) {
			if (isProfileAllowed(elt.getProfileStartTaskMgr(), data))
				prev.setProfileStartTaskMgr(elt.getProfileStartTaskMgr());
			prev.setStartTaskMgr(elt.isStartTaskMgr());
		}
		if (isProfileAllowed(prev.getProfileUpload(), data)) {
			if (isProfileAllowed(elt.getProfileUpload(), data))
				prev.setProfileUpload(elt.getProfileUpload());
			// A single profile governs the upload size, repository and threshold together.
			prev.setUploadMaxSize(elt.getUploadMaxSize());
			prev.setUploadRepository(elt.getUploadRepository());
			prev.setUploadThreshold(elt.getUploadThreshold());
		}
		if (isProfileAllowed(prev.getProfileUserChooseLanguage(), data)) {
			if (isProfileAllowed(elt.getProfileUserChooseLanguage(), data))
				prev.setProfileUserChooseLanguage(elt.getProfileUserChooseLanguage());
			prev.setUserChooseLanguage(elt.isUserChooseLanguage());
		}		
		if (isProfileAllowed(prev.getProfileUserChooseTheme(), data)) {
			if (isProfileAllowed(elt.getProfileUserChooseTheme(), data))
				prev.setProfileUserChooseTheme(elt.getProfileUserChooseTheme());
			prev.setUserChooseTheme(elt.isUserChooseTheme());
		}
		// The language is copied without any profile check. updateOids then turns this name into
		// the OID that is stored.
		prev.setLanguageName(elt.getLanguageName());
		prev.setLastModificationDate(new Date());
		prev.setLastModifier(data.getUserName());
		updateOids(prev);
		// Runs only after every field has been merged and the OID has been resolved, so the check
		// sees the final state that is about to be persisted.
		helper.checkForSave(data, prev);
		dao.save(prev);
	}

	
	public static JallavexInfoHelper getInstance(DaoFactory daoFactory) {
		return new JallavexInfoHelper(daoFactory);
	}
	
	/**
	 * Builds a new map on each call, keyed by canonical class name, so checkModules can remove
	 * entries without affecting later calls. The parameter keys of each default define which
	 * parameters that module may keep.
	 */
	private Map<String, BeanPRPInfoModule> getDefaultModules() {
		BeanPRPInfoModule stdAuth = new BeanPRPInfoModule();
		stdAuth.setClassName(StandardAuthenticationFacade.class.getCanonicalName());
		stdAuth.setActive(true);
		stdAuth.setSystem(true);
		stdAuth.getParams().put("connectionType", "web,mobility");
		stdAuth.getParams().put("maxIncorrectPassword", "");
		
		BeanPRPInfoModule ldapAuth = new BeanPRPInfoModule();
		ldapAuth.setClassName(LdapAuthenticationFacade.class.getCanonicalName());
		ldapAuth.setActive(false);
		ldapAuth.setSystem(true);
		ldapAuth.getParams().put("connectionType", "web,mobility");
		ldapAuth.getParams().put("principalDNPrefix", "");
		ldapAuth.getParams().put("principalDNSuffix", "");
		ldapAuth.getParams().put("forceConnection", "true");
		ldapAuth.getParams().put("java.naming.security.protocol", "");
		ldapAuth.getParams().put("java.naming.provider.url", "");
		ldapAuth.getParams().put("java.naming.factory.initial", "");
		ldapAuth.getParams().put("java.naming.security.authentication", "");
		
		BeanPRPInfoModule maint = new BeanPRPInfoModule();
		maint.setClassName(MaintenancePeriodFacade.class.getCanonicalName());
		maint.setActive(true);
		maint.setSystem(true);
		
		BeanPRPInfoModule trace = new BeanPRPInfoModule();
		trace.setClassName(TraceFacade.class.getCanonicalName());
		trace.setActive(false);
		trace.setSystem(true);
		trace.getParams().put("debug", "true");
		trace.getParams().put("connectionTrace", "true");
		trace.getParams().put("connectionTraceHistory", "10");
		
		Map<String, BeanPRPInfoModule> map = new HashMap<String, BeanPRPInfoModule>();
		map.put(stdAuth.getClassName(), stdAuth);
		map.put(ldapAuth.getClassName(), ldapAuth);
		map.put(maint.getClassName(), maint);
		map.put(trace.getClassName(), trace);
		return map;
	}
	
	private void checkModules(List<BeanPRPInfoModule> modules) {
		Map<String, BeanPRPInfoModule> ref = getDefaultModules();
		for (BeanPRPInfoModule module : modules) {
			// Removing the match leaves only the defaults absent from the list. A second module
			// with the same class name then finds no match and is left unchanged.
			BeanPRPInfoModule refModule = ref.remove(module.getClassName()); 
			if (refModule != null) {
				
				// The system flag always comes from the default, whatever the caller sent.
				module.setSystem(refModule.isSystem());
				
				// The caller's values are copied before the map is cleared. Afterwards only keys
				// known to the default keep the caller's value. For example, trace sent with
				// {debug:false, foo:x} becomes {debug:false, connectionTrace:true,
				// connectionTraceHistory:10}.
				Map<String, String> old = new HashMap<String, String>(module.getParams());
				module.getParams().clear();
				module.getParams().putAll(refModule.getParams());
				
				for (Map.Entry<String, String> entry : old.entrySet()) {
					if (module.getParams().containsKey(entry.getKey())) {
						module.getParams().put(entry.getKey(), entry.getValue());
					}
				}
			}
		}
		// Defaults the caller left out are appended inactive, so the modules list must accept
		// add().
		for (BeanPRPInfoModule missing : ref.values()) {
			missing.setActive(false);
			modules.add(missing);
		}
	}

	@Override
	public List<Element> getReferences(int objectID, ExpressionEvaluationData data) {
		List<Element> l = new ArrayList<Element>();
		// languages 
		Integer oid = objectID;
		DbLanguageFilter languageFilter = new DbLanguageFilter();
		// Languages are the only references collected: those the filter marks as used by the
		// record with this id.
		languageFilter.setUsedByJallavexInfo(oid);
		LanguageDao languageDao = daoFactory.getLanguageDao();
		l.addAll(languageDao.listAll(languageFilter, 1));
		return l;
	}

	@Override
	public void delete(String name, ExpressionEvaluationData data) throws DashboardException {
		// Deleting the settings record is always refused.
		throw new SecurityException();
	}

	@Override
	public BeanPRPInfo create(ExpressionEvaluationData data) throws DashboardException {
		// New settings records can never be created through this helper.
		throw new SecurityException();
	}
	
	public Locale getDefaultLocale() {
		try {
			LanguageDao languageDao = daoFactory.getLanguageDao();
			// getJallavexInfo also runs updateNames, so this reads the SQL import and export lists
			// as a side effect.
			BeanLanguage language = (BeanLanguage) languageDao.getCore(getJallavexInfo().getLanguageName());
			return new Locale(language.getLanguage());
		} catch (DashboardException de) {
			// Any DashboardException on this path falls back to English.
			return Locale.ENGLISH;
		}
	}
}
