/*
 * Holds the server settings as one flat record tagged with the SETTINGS constant. Most settings
 * come in pairs: a value field (boolean, int, double or String) and an int profile field named
 * after it. The link preview and upload groups each share one profile field across several values,
 * and the language and the import and export lists have none. Setters store their arguments
 * unchecked and getters return the stored fields, so values are false, 0, 0.0 or null until set.
 * The nested Element class is the immutable id/name entry used in the two lists, which start
 * empty.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of the server (the single "LiveDashBoard" record): each setting with the lowest
 * profile allowed to change it.
 */
public class BeanPRPInfo extends Bean {
	/** The language OID. */
	private int languageOID;
	/** The language name. */
	private String languageName;
	/** The default time zone. */
	private String defaultTimeZone;
	/** The comments lifetime. */
	private int commentsLifetime;
	/** The header type. */
	private int headerType;
	/** The ip allowed rest. */
	private String ipAllowedRest;
	/** The password regex. */
	private String passwordRegex;
	/** The link preview width. */
	private int linkPreviewWidth;
	/** The link preview height. */
	private int linkPreviewHeight;
	/** The link preview scale. */
	private double linkPreviewScale;
	/** The upload max size. */
	private int uploadMaxSize;
	/** The upload threshold. */
	private int uploadThreshold;
	/** The upload repository. */
	private String uploadRepository;
	/** The import sql name list. */
	private List<Element> importSqlNameList = new ArrayList<Element>();
	/** The export sql name list. */
	private List<Element> exportSqlNameList = new ArrayList<Element>();
	/** The add dash board dep doc. */
	private boolean addDashBoardDepDoc;
	/** The add doc in workspace. */
	private boolean addDocInWorkspace;
	/** The auto name generation. */
	private boolean autoNameGeneration;
	/** The auto validate filter. */
	private boolean autoValidateFilter;
	/** The change password enabled. */
	private boolean changePasswordEnabled;
	/** The chrome frame enabled. */
	private boolean chromeFrameEnabled;
	/** The direct link. */
	private boolean directLink;
	/** The display popup. */
	private boolean displayPopup;
	/** The display report filter top. */
	private boolean displayReportFilterTop;
	/** The display tooltips. */
	private boolean displayTooltips;
	/** The fix database on startup. */
	private boolean fixDatabaseOnStartup;
	/** The fix dictionnaries on startup. */
	private boolean fixDictionnariesOnStartup;
	/** The fix i 18n on startup. */
	private boolean fixI18nOnStartup;
	/** The hide name from lists. */
	private boolean hideNameFromLists;
	/** The html allowed in reports. */
	private boolean htmlAllowedInReports;
	/** The new parameter if empty. */
	private boolean newParameterIfEmpty;
	/** The overwrite i 18n. */
	private boolean overwriteI18n;
	/** The param menu. */
	private boolean paramMenu;
	/** The show help. */
	private boolean showHelp;
	/** The simplified rule enabled. */
	private boolean simplifiedRuleEnabled;
	/** The start task mgr. */
	private boolean startTaskMgr;
	/** The user choose language. */
	private boolean userChooseLanguage;
	/** The user choose theme. */
	private boolean userChooseTheme;
	/** The profile add dash board dep doc. */
	private int profileAddDashBoardDepDoc;
	/** The profile add doc in workspace. */
	private int profileAddDocInWorkspace;
	/** The profile auto name generation. */
	private int profileAutoNameGeneration;
	/** The profile auto validate filter. */
	private int profileAutoValidateFilter;
	/** The profile change password enabled. */
	private int profileChangePasswordEnabled;
	/** The profile chrome frame enabled. */
	private int profileChromeFrameEnabled;
	/** The profile comments lifetime. */
	private int profileCommentsLifetime;
	/** The profile default time zone. */
	private int profileDefaultTimeZone;
	/** The profile direct link. */
	private int profileDirectLink;
	/** The profile display popup. */
	private int profileDisplayPopup;
	/** The profile display report filter top. */
	private int profileDisplayReportFilterTop;
	/** The profile display tooltips. */
	private int profileDisplayTooltips;
	/** The profile fix database on startup. */
	private int profileFixDatabaseOnStartup;
	/** The profile fix dictionnaries on startup. */
	private int profileFixDictionnariesOnStartup;
	/** The profile fix i 18n on startup. */
	private int profileFixI18nOnStartup;
	/** The profile header type. */
	private int profileHeaderType;
	/** The profile hide name from lists. */
	private int profileHideNameFromLists;
	/** The profile html allowed in reports. */
	private int profileHtmlAllowedInReports;
	/** The profile ip allowed rest. */
	private int profileIpAllowedRest;
	/** The profile link preview. */
	private int profileLinkPreview;
	/** The profile new parameter if empty. */
	private int profileNewParameterIfEmpty;
	/** The profile overwrite i 18n. */
	private int profileOverwriteI18n;
	/** The profile param menu. */
	private int profileParamMenu;
	/** The profile password regex. */
	private int profilePasswordRegex;
	/** The profile show help. */
	private int profileShowHelp;
	/** The profile simplified rule enabled. */
	private int profileSimplifiedRuleEnabled;
	/** The profile start task mgr. */
	private int profileStartTaskMgr;
	/** The profile upload. */
	private int profileUpload;
	/** The profile user choose language. */
	private int profileUserChooseLanguage;
	/** The profile user choose theme. */
	private int profileUserChooseTheme;

	/**
	 * The tag is a constant, the same for every instance whatever its fields hold.
	 */
	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.SETTINGS;
	}

	/**
	 * Gets the language OID.
	 * @return the language OID
	 */
	public int getLanguageOID() {
		// The language is kept twice, as this OID and as languageName; neither setter updates the
		// other, so the two can disagree if only one is set.
		return languageOID;
	}

	/**
	 * Sets the language OID.
	 * @param languageOID the language OID
	 */
	public void setLanguageOID(int languageOID) {
		// Stored as given; 0 is also the int default, so an unset language and an OID of 0 read
		// the same.
		this.languageOID = languageOID;
	}

	/**
	 * Gets the language name.
	 * @return the language name
	 */
	public String getLanguageName() {
		// Null until setLanguageName runs, since the field has no initializer.
		return languageName;
	}

	/**
	 * Sets the language name.
	 * @param languageName the language name
	 */
	public void setLanguageName(String languageName) {
		// No profile field goes with the language, unlike most other values in this record.
		this.languageName = languageName;
	}

	/**
	 * Gets the default time zone.
	 * @return the default time zone
	 */
	public String getDefaultTimeZone() {
		// Kept as a plain String; nothing here turns it into a time zone object, so an unknown id
		// is returned as stored.
		return defaultTimeZone;
	}

	/**
	 * Sets the default time zone.
	 * @param defaultTimeZone the default time zone
	 */
	public void setDefaultTimeZone(String defaultTimeZone) {
		// Changing the zone leaves profileDefaultTimeZone untouched; a value and its profile are
		// always set by separate calls.
		this.defaultTimeZone = defaultTimeZone;
	}

	/**
	 * Gets the comments lifetime.
	 * @return the comments lifetime
	 */
	public int getCommentsLifetime() {
		// A bare int with no unit held in this class; reads 0 until set.
		return commentsLifetime;
	}

	/**
	 * Sets the comments lifetime.
	 * @param commentsLifetime the comments lifetime
	 */
	public void setCommentsLifetime(int commentsLifetime) {
		// Negative values are stored unchanged; profileCommentsLifetime is the matching profile
		// field.
		this.commentsLifetime = commentsLifetime;
	}

	/**
	 * Gets the header type.
	 * @return the header type
	 */
	public int getHeaderType() {
		// This class never interprets the int code; it only stores and returns it.
		return headerType;
	}

	/**
	 * Sets the header type.
	 * @param headerType the header type
	 */
	public void setHeaderType(int headerType) {
		// Paired with profileHeaderType, which is set on its own.
		this.headerType = headerType;
	}

	/**
	 * Gets the ip allowed rest.
	 * @return the ip allowed rest
	 */
	public String getIpAllowedRest() {
		// One String, not a list; any splitting of it into separate entries happens outside this
		// class.
		return ipAllowedRest;
	}

	/**
	 * Sets the ip allowed rest.
	 * @param ipAllowedRest the ip allowed rest
	 */
	public void setIpAllowedRest(String ipAllowedRest) {
		// Stored unchecked, including null or empty text; profileIpAllowedRest goes with it.
		this.ipAllowedRest = ipAllowedRest;
	}

	/**
	 * Gets the password regex.
	 * @return the password regex
	 */
	public String getPasswordRegex() {
		// The pattern stays text and is never compiled here, so a malformed expression is stored
		// without any error.
		return passwordRegex;
	}

	/**
	 * Sets the password regex.
	 * @param passwordRegex the password regex
	 */
	public void setPasswordRegex(String passwordRegex) {
		// Paired with profilePasswordRegex; setting one does not change the other.
		this.passwordRegex = passwordRegex;
	}

	/**
	 * Gets the link preview width.
	 * @return the link preview width
	 */
	public int getLinkPreviewWidth() {
		// Width, height and scale share the single profileLinkPreview field, so one profile value
		// governs all three.
		return linkPreviewWidth;
	}

	/**
	 * Sets the link preview width.
	 * @param linkPreviewWidth the link preview width
	 */
	public void setLinkPreviewWidth(int linkPreviewWidth) {
		// Any int is accepted, including 0 and negatives.
		this.linkPreviewWidth = linkPreviewWidth;
	}

	/**
	 * Gets the link preview height.
	 * @return the link preview height
	 */
	public int getLinkPreviewHeight() {
		// Like the width, 0 until set; the two are stored independently, with no ratio kept
		// between them.
		return linkPreviewHeight;
	}

	/**
	 * Sets the link preview height.
	 * @param linkPreviewHeight the link preview height
	 */
	public void setLinkPreviewHeight(int linkPreviewHeight) {
		this.linkPreviewHeight = linkPreviewHeight;
	}

	/**
	 * Gets the link preview scale.
	 * @return the link preview scale
	 */
	public double getLinkPreviewScale() {
		// The only double in the record; it starts at 0.0.
		return linkPreviewScale;
	}

	/**
	 * Sets the link preview scale.
	 * @param linkPreviewScale the link preview scale
	 */
	public void setLinkPreviewScale(double linkPreviewScale) {
		// Stored as given; NaN and infinite values are not rejected.
		this.linkPreviewScale = linkPreviewScale;
	}

	/**
	 * Gets the upload max size.
	 * @return the upload max size
	 */
	public int getUploadMaxSize() {
		// Max size, threshold and repository are grouped under the single profileUpload field.
		return uploadMaxSize;
	}

	/**
	 * Sets the upload max size.
	 * @param uploadMaxSize the upload max size
	 */
	public void setUploadMaxSize(int uploadMaxSize) {
		// No check ties the max size to the threshold; either may be set larger than the other.
		this.uploadMaxSize = uploadMaxSize;
	}

	/**
	 * Gets the upload threshold.
	 * @return the upload threshold
	 */
	public int getUploadThreshold() {
		// Reads 0 until set, like every other int in this record.
		return uploadThreshold;
	}

	/**
	 * Sets the upload threshold.
	 * @param uploadThreshold the upload threshold
	 */
	public void setUploadThreshold(int uploadThreshold) {
		this.uploadThreshold = uploadThreshold;
	}

	/**
	 * Gets the upload repository.
	 * @return the upload repository
	 */
	public String getUploadRepository() {
		// Kept as text; nothing here creates or checks whatever location it names.
		return uploadRepository;
	}

	/**
	 * Sets the upload repository.
	 * @param uploadRepository the upload repository
	 */
	public void setUploadRepository(String uploadRepository) {
		this.uploadRepository = uploadRepository;
	}

	/**
	 * Gets the import sql name list.
	 * @return the import sql name list
	 */
	public List<Element> getImportSqlNameList() {
		// Returns the live list itself, empty by default; entries added through it land directly
		// in this record.
		return importSqlNameList;
	}

	/**
	 * Sets the import sql name list.
	 * @param importSqlNameList the import sql name list
	 */
	public void setImportSqlNameList(List<Element> importSqlNameList) {
		// Replaces the reference; a null argument is stored, after which the getter returns null
		// instead of an empty list.
		this.importSqlNameList = importSqlNameList;
	}

	/**
	 * Gets the export sql name list.
	 * @return the export sql name list
	 */
	public List<Element> getExportSqlNameList() {
		// A separate list of the same Element type, so changing the import list never affects this
		// one.
		return exportSqlNameList;
	}

	/**
	 * Sets the export sql name list.
	 * @param exportSqlNameList the export sql name list
	 */
	public void setExportSqlNameList(List<Element> exportSqlNameList) {
		// Keeps the caller's list object, so later changes the caller makes to it are seen through
		// this record.
		this.exportSqlNameList = exportSqlNameList;
	}

	/**
	 * Gets the add dash board dep doc.
	 * @return the add dash board dep doc
	 */
	public boolean isAddDashBoardDepDoc() {
		// Like every boolean setting here, false until set and read through an is-style getter;
		// profileAddDashBoardDepDoc is its profile field.
		return addDashBoardDepDoc;
	}

	/**
	 * Sets the add dash board dep doc.
	 * @param addDashBoardDepDoc the add dash board dep doc
	 */
	public void setAddDashBoardDepDoc(boolean addDashBoardDepDoc) {
		// Leaves the paired profile field as it was; a value and its profile need separate calls.
		this.addDashBoardDepDoc = addDashBoardDepDoc;
	}

	/**
	 * Gets the add doc in workspace.
	 * @return the add doc in workspace
	 */
	public boolean isAddDocInWorkspace() {
		// Paired with profileAddDocInWorkspace; false until set.
		return addDocInWorkspace;
	}

	/**
	 * Sets the add doc in workspace.
	 * @param addDocInWorkspace the add doc in workspace
	 */
	public void setAddDocInWorkspace(boolean addDocInWorkspace) {
		this.addDocInWorkspace = addDocInWorkspace;
	}

	/**
	 * Gets the auto name generation.
	 * @return the auto name generation
	 */
	public boolean isAutoNameGeneration() {
		// Paired with profileAutoNameGeneration; the setter only records the flag and generates no
		// name itself.
		return autoNameGeneration;
	}

	/**
	 * Sets the auto name generation.
	 * @param autoNameGeneration the auto name generation
	 */
	public void setAutoNameGeneration(boolean autoNameGeneration) {
		this.autoNameGeneration = autoNameGeneration;
	}

	/**
	 * Gets the auto validate filter.
	 * @return the auto validate filter
	 */
	public boolean isAutoValidateFilter() {
		// Paired with profileAutoValidateFilter.
		return autoValidateFilter;
	}

	/**
	 * Sets the auto validate filter.
	 * @param autoValidateFilter the auto validate filter
	 */
	public void setAutoValidateFilter(boolean autoValidateFilter) {
		this.autoValidateFilter = autoValidateFilter;
	}

	/**
	 * Gets the change password enabled.
	 * @return the change password enabled
	 */
	public boolean isChangePasswordEnabled() {
		// Only a flag, paired with profileChangePasswordEnabled; nothing here links it to
		// passwordRegex.
		return changePasswordEnabled;
	}

	/**
	 * Sets the change password enabled.
	 * @param changePasswordEnabled the change password enabled
	 */
	public void setChangePasswordEnabled(boolean changePasswordEnabled) {
		this.changePasswordEnabled = changePasswordEnabled;
	}

	/**
	 * Gets the chrome frame enabled.
	 * @return the chrome frame enabled
	 */
	public boolean isChromeFrameEnabled() {
		// Paired with profileChromeFrameEnabled; false until set.
		return chromeFrameEnabled;
	}

	/**
	 * Sets the chrome frame enabled.
	 * @param chromeFrameEnabled the chrome frame enabled
	 */
	public void setChromeFrameEnabled(boolean chromeFrameEnabled) {
		this.chromeFrameEnabled = chromeFrameEnabled;
	}

	/**
	 * Gets the direct link.
	 * @return the direct link
	 */
	public boolean isDirectLink() {
		// Paired with profileDirectLink.
		return directLink;
	}

	/**
	 * Sets the direct link.
	 * @param directLink the direct link
	 */
	public void setDirectLink(boolean directLink) {
		this.directLink = directLink;
	}

	/**
	 * Gets the display popup.
	 * @return the display popup
	 */
	public boolean isDisplayPopup() {
		// Paired with profileDisplayPopup.
		return displayPopup;
	}

	/**
	 * Sets the display popup.
	 * @param displayPopup the display popup
	 */
	public void setDisplayPopup(boolean displayPopup) {
		this.displayPopup = displayPopup;
	}

	/**
	 * Gets the display report filter top.
	 * @return the display report filter top
	 */
	public boolean isDisplayReportFilterTop() {
		// Paired with profileDisplayReportFilterTop.
		return displayReportFilterTop;
	}

	/**
	 * Sets the display report filter top.
	 * @param displayReportFilterTop the display report filter top
	 */
	public void setDisplayReportFilterTop(boolean displayReportFilterTop) {
		this.displayReportFilterTop = displayReportFilterTop;
	}

	/**
	 * Gets the display tooltips.
	 * @return the display tooltips
	 */
	public boolean isDisplayTooltips() {
		// Paired with profileDisplayTooltips; independent of showHelp, which has its own field and
		// profile.
		return displayTooltips;
	}

	/**
	 * Sets the display tooltips.
	 * @param displayTooltips the display tooltips
	 */
	public void setDisplayTooltips(boolean displayTooltips) {
		this.displayTooltips = displayTooltips;
	}

	/**
	 * Gets the fix database on startup.
	 * @return the fix database on startup
	 */
	public boolean isFixDatabaseOnStartup() {
		// The database, dictionary and i18n startup flags are separate booleans, each with its own
		// profile field, so any combination of the three can be stored.
		return fixDatabaseOnStartup;
	}

	/**
	 * Sets the fix database on startup.
	 * @param fixDatabaseOnStartup the fix database on startup
	 */
	public void setFixDatabaseOnStartup(boolean fixDatabaseOnStartup) {
		this.fixDatabaseOnStartup = fixDatabaseOnStartup;
	}

	/**
	 * Gets the fix dictionnaries on startup.
	 * @return the fix dictionnaries on startup
	 */
	public boolean isFixDictionnariesOnStartup() {
		// Paired with profileFixDictionnariesOnStartup.
		return fixDictionnariesOnStartup;
	}

	/**
	 * Sets the fix dictionnaries on startup.
	 * @param fixDictionnariesOnStartup the fix dictionnaries on startup
	 */
	public void setFixDictionnariesOnStartup(boolean fixDictionnariesOnStartup) {
		this.fixDictionnariesOnStartup = fixDictionnariesOnStartup;
	}

	/**
	 * Gets the fix i 18n on startup.
	 * @return the fix i 18n on startup
	 */
	public boolean isFixI18nOnStartup() {
		// Paired with profileFixI18nOnStartup; nothing here links it to overwriteI18n.
		return fixI18nOnStartup;
	}

	/**
	 * Sets the fix i 18n on startup.
	 * @param fixI18nOnStartup the fix i 18n on startup
	 */
	public void setFixI18nOnStartup(boolean fixI18nOnStartup) {
		this.fixI18nOnStartup = fixI18nOnStartup;
	}

	/**
	 * Gets the hide name from lists.
	 * @return the hide name from lists
	 */
	public boolean isHideNameFromLists() {
		// Paired with profileHideNameFromLists.
		return hideNameFromLists;
	}

	/**
	 * Sets the hide name from lists.
	 * @param hideNameFromLists the hide name from lists
	 */
	public void setHideNameFromLists(boolean hideNameFromLists) {
		this.hideNameFromLists = hideNameFromLists;
	}

	/**
	 * Gets the html allowed in reports.
	 * @return the html allowed in reports
	 */
	public boolean isHtmlAllowedInReports() {
		// Paired with profileHtmlAllowedInReports; this class only carries the flag.
		return htmlAllowedInReports;
	}

	/**
	 * Sets the html allowed in reports.
	 * @param htmlAllowedInReports the html allowed in reports
	 */
	public void setHtmlAllowedInReports(boolean htmlAllowedInReports) {
		this.htmlAllowedInReports = htmlAllowedInReports;
	}

	/**
	 * Gets the new parameter if empty.
	 * @return the new parameter if empty
	 */
	public boolean isNewParameterIfEmpty() {
		// Paired with profileNewParameterIfEmpty.
		return newParameterIfEmpty;
	}

	/**
	 * Sets the new parameter if empty.
	 * @param newParameterIfEmpty the new parameter if empty
	 */
	public void setNewParameterIfEmpty(boolean newParameterIfEmpty) {
		this.newParameterIfEmpty = newParameterIfEmpty;
	}

	/**
	 * Gets the overwrite i 18n.
	 * @return the overwrite i 18n
	 */
	public boolean isOverwriteI18n() {
		// Paired with profileOverwriteI18n and set independently of fixI18nOnStartup.
		return overwriteI18n;
	}

	/**
	 * Sets the overwrite i 18n.
	 * @param overwriteI18n the overwrite i 18n
	 */
	public void setOverwriteI18n(boolean overwriteI18n) {
		this.overwriteI18n = overwriteI18n;
	}

	/**
	 * Gets the param menu.
	 * @return the param menu
	 */
	public boolean isParamMenu() {
		// Paired with profileParamMenu.
		return paramMenu;
	}

	/**
	 * Sets the param menu.
	 * @param paramMenu the param menu
	 */
	public void setParamMenu(boolean paramMenu) {
		this.paramMenu = paramMenu;
	}

	/**
	 * Gets the show help.
	 * @return the show help
	 */
	public boolean isShowHelp() {
		// Paired with profileShowHelp.
		return showHelp;
	}

	/**
	 * Sets the show help.
	 * @param showHelp the show help
	 */
	public void setShowHelp(boolean showHelp) {
		this.showHelp = showHelp;
	}

	/**
	 * Gets the simplified rule enabled.
	 * @return the simplified rule enabled
	 */
	public boolean isSimplifiedRuleEnabled() {
		// Paired with profileSimplifiedRuleEnabled.
		return simplifiedRuleEnabled;
	}

	/**
	 * Sets the simplified rule enabled.
	 * @param simplifiedRuleEnabled the simplified rule enabled
	 */
	public void setSimplifiedRuleEnabled(boolean simplifiedRuleEnabled) {
		this.simplifiedRuleEnabled = simplifiedRuleEnabled;
	}

	/**
	 * Gets the start task mgr.
	 * @return the start task mgr
	 */
	public boolean isStartTaskMgr() {
		// Paired with profileStartTaskMgr; storing true here starts nothing by itself.
		return startTaskMgr;
	}

	/**
	 * Sets the start task mgr.
	 * @param startTaskMgr the start task mgr
	 */
	public void setStartTaskMgr(boolean startTaskMgr) {
		this.startTaskMgr = startTaskMgr;
	}

	/**
	 * Gets the user choose language.
	 * @return the user choose language
	 */
	public boolean isUserChooseLanguage() {
		// Paired with profileUserChooseLanguage; it does not change languageOID or languageName.
		return userChooseLanguage;
	}

	/**
	 * Sets the user choose language.
	 * @param userChooseLanguage the user choose language
	 */
	public void setUserChooseLanguage(boolean userChooseLanguage) {
		this.userChooseLanguage = userChooseLanguage;
	}

	/**
	 * Gets the user choose theme.
	 * @return the user choose theme
	 */
	public boolean isUserChooseTheme() {
		// Paired with profileUserChooseTheme; the record has no theme value field of its own.
		return userChooseTheme;
	}

	/**
	 * Sets the user choose theme.
	 * @param userChooseTheme the user choose theme
	 */
	public void setUserChooseTheme(boolean userChooseTheme) {
		this.userChooseTheme = userChooseTheme;
	}

	/**
	 * Gets the profile add dash board dep doc.
	 * @return the profile add dash board dep doc
	 */
	public int getProfileAddDashBoardDepDoc() {
		// Profile fields are plain ints that start at 0 and are stored without any range or lookup
		// check; this one belongs to addDashBoardDepDoc.
		return profileAddDashBoardDepDoc;
	}

	/**
	 * Sets the profile add dash board dep doc.
	 * @param profileAddDashBoardDepDoc the profile add dash board dep doc
	 */
	public void setProfileAddDashBoardDepDoc(int profileAddDashBoardDepDoc) {
		// Changing a profile never changes its paired value, and the reverse holds too.
		this.profileAddDashBoardDepDoc = profileAddDashBoardDepDoc;
	}

	/**
	 * Gets the profile add doc in workspace.
	 * @return the profile add doc in workspace
	 */
	public int getProfileAddDocInWorkspace() {
		// Profile for addDocInWorkspace.
		return profileAddDocInWorkspace;
	}

	/**
	 * Sets the profile add doc in workspace.
	 * @param profileAddDocInWorkspace the profile add doc in workspace
	 */
	public void setProfileAddDocInWorkspace(int profileAddDocInWorkspace) {
		this.profileAddDocInWorkspace = profileAddDocInWorkspace;
	}

	/**
	 * Gets the profile auto name generation.
	 * @return the profile auto name generation
	 */
	public int getProfileAutoNameGeneration() {
		// Profile for autoNameGeneration.
		return profileAutoNameGeneration;
	}

	/**
	 * Sets the profile auto name generation.
	 * @param profileAutoNameGeneration the profile auto name generation
	 */
	public void setProfileAutoNameGeneration(int profileAutoNameGeneration) {
		this.profileAutoNameGeneration = profileAutoNameGeneration;
	}

	/**
	 * Gets the profile auto validate filter.
	 * @return the profile auto validate filter
	 */
	public int getProfileAutoValidateFilter() {
		// Profile for autoValidateFilter.
		return profileAutoValidateFilter;
	}

	/**
	 * Sets the profile auto validate filter.
	 * @param profileAutoValidateFilter the profile auto validate filter
	 */
	public void setProfileAutoValidateFilter(int profileAutoValidateFilter) {
		this.profileAutoValidateFilter = profileAutoValidateFilter;
	}

	/**
	 * Gets the profile change password enabled.
	 * @return the profile change password enabled
	 */
	public int getProfileChangePasswordEnabled() {
		// Profile for changePasswordEnabled only; passwordRegex has its own, profilePasswordRegex.
		return profileChangePasswordEnabled;
	}

	/**
	 * Sets the profile change password enabled.
	 * @param profileChangePasswordEnabled the profile change password enabled
	 */
	public void setProfileChangePasswordEnabled(int profileChangePasswordEnabled) {
		this.profileChangePasswordEnabled = profileChangePasswordEnabled;
	}

	/**
	 * Gets the profile chrome frame enabled.
	 * @return the profile chrome frame enabled
	 */
	public int getProfileChromeFrameEnabled() {
		// Profile for chromeFrameEnabled.
		return profileChromeFrameEnabled;
	}

	/**
	 * Sets the profile chrome frame enabled.
	 * @param profileChromeFrameEnabled the profile chrome frame enabled
	 */
	public void setProfileChromeFrameEnabled(int profileChromeFrameEnabled) {
		this.profileChromeFrameEnabled = profileChromeFrameEnabled;
	}

	/**
	 * Gets the profile comments lifetime.
	 * @return the profile comments lifetime
	 */
	public int getProfileCommentsLifetime() {
		// Profile for commentsLifetime.
		return profileCommentsLifetime;
	}

	/**
	 * Sets the profile comments lifetime.
	 * @param profileCommentsLifetime the profile comments lifetime
	 */
	public void setProfileCommentsLifetime(int profileCommentsLifetime) {
		this.profileCommentsLifetime = profileCommentsLifetime;
	}

	/**
	 * Gets the profile default time zone.
	 * @return the profile default time zone
	 */
	public int getProfileDefaultTimeZone() {
		// Profile for defaultTimeZone.
		return profileDefaultTimeZone;
	}

	/**
	 * Sets the profile default time zone.
	 * @param profileDefaultTimeZone the profile default time zone
	 */
	public void setProfileDefaultTimeZone(int profileDefaultTimeZone) {
		this.profileDefaultTimeZone = profileDefaultTimeZone;
	}

	/**
	 * Gets the profile direct link.
	 * @return the profile direct link
	 */
	public int getProfileDirectLink() {
		// Profile for directLink.
		return profileDirectLink;
	}

	/**
	 * Sets the profile direct link.
	 * @param profileDirectLink the profile direct link
	 */
	public void setProfileDirectLink(int profileDirectLink) {
		this.profileDirectLink = profileDirectLink;
	}

	/**
	 * Gets the profile display popup.
	 * @return the profile display popup
	 */
	public int getProfileDisplayPopup() {
		// Profile for displayPopup.
		return profileDisplayPopup;
	}

	/**
	 * Sets the profile display popup.
	 * @param profileDisplayPopup the profile display popup
	 */
	public void setProfileDisplayPopup(int profileDisplayPopup) {
		this.profileDisplayPopup = profileDisplayPopup;
	}

	/**
	 * Gets the profile display report filter top.
	 * @return the profile display report filter top
	 */
	public int getProfileDisplayReportFilterTop() {
		// Profile for displayReportFilterTop.
		return profileDisplayReportFilterTop;
	}

	/**
	 * Sets the profile display report filter top.
	 * @param profileDisplayReportFilterTop the profile display report filter top
	 */
	public void setProfileDisplayReportFilterTop(int profileDisplayReportFilterTop) {
		this.profileDisplayReportFilterTop = profileDisplayReportFilterTop;
	}

	/**
	 * Gets the profile display tooltips.
	 * @return the profile display tooltips
	 */
	public int getProfileDisplayTooltips() {
		// Profile for displayTooltips.
		return profileDisplayTooltips;
	}

	/**
	 * Sets the profile display tooltips.
	 * @param profileDisplayTooltips the profile display tooltips
	 */
	public void setProfileDisplayTooltips(int profileDisplayTooltips) {
		this.profileDisplayTooltips = profileDisplayTooltips;
	}

	/**
	 * Gets the profile fix database on startup.
	 * @return the profile fix database on startup
	 */
	public int getProfileFixDatabaseOnStartup() {
		// Profile for fixDatabaseOnStartup.
		return profileFixDatabaseOnStartup;
	}

	/**
	 * Sets the profile fix database on startup.
	 * @param profileFixDatabaseOnStartup the profile fix database on startup
	 */
	public void setProfileFixDatabaseOnStartup(int profileFixDatabaseOnStartup) {
		this.profileFixDatabaseOnStartup = profileFixDatabaseOnStartup;
	}

	/**
	 * Gets the profile fix dictionnaries on startup.
	 * @return the profile fix dictionnaries on startup
	 */
	public int getProfileFixDictionnariesOnStartup() {
		// Profile for fixDictionnariesOnStartup.
		return profileFixDictionnariesOnStartup;
	}

	/**
	 * Sets the profile fix dictionnaries on startup.
	 * @param profileFixDictionnariesOnStartup the profile fix dictionnaries on startup
	 */
	public void setProfileFixDictionnariesOnStartup(int profileFixDictionnariesOnStartup) {
		this.profileFixDictionnariesOnStartup = profileFixDictionnariesOnStartup;
	}

	/**
	 * Gets the profile fix i 18n on startup.
	 * @return the profile fix i 18n on startup
	 */
	public int getProfileFixI18nOnStartup() {
		// Profile for fixI18nOnStartup.
		return profileFixI18nOnStartup;
	}

	/**
	 * Sets the profile fix i 18n on startup.
	 * @param profileFixI18nOnStartup the profile fix i 18n on startup
	 */
	public void setProfileFixI18nOnStartup(int profileFixI18nOnStartup) {
		this.profileFixI18nOnStartup = profileFixI18nOnStartup;
	}

	/**
	 * Gets the profile header type.
	 * @return the profile header type
	 */
	public int getProfileHeaderType() {
		// Profile for headerType.
		return profileHeaderType;
	}

	/**
	 * Sets the profile header type.
	 * @param profileHeaderType the profile header type
	 */
	public void setProfileHeaderType(int profileHeaderType) {
		this.profileHeaderType = profileHeaderType;
	}

	/**
	 * Gets the profile hide name from lists.
	 * @return the profile hide name from lists
	 */
	public int getProfileHideNameFromLists() {
		// Profile for hideNameFromLists.
		return profileHideNameFromLists;
	}

	/**
	 * Sets the profile hide name from lists.
	 * @param profileHideNameFromLists the profile hide name from lists
	 */
	public void setProfileHideNameFromLists(int profileHideNameFromLists) {
		this.profileHideNameFromLists = profileHideNameFromLists;
	}

	/**
	 * Gets the profile html allowed in reports.
	 * @return the profile html allowed in reports
	 */
	public int getProfileHtmlAllowedInReports() {
		// Profile for htmlAllowedInReports.
		return profileHtmlAllowedInReports;
	}

	/**
	 * Sets the profile html allowed in reports.
	 * @param profileHtmlAllowedInReports the profile html allowed in reports
	 */
	public void setProfileHtmlAllowedInReports(int profileHtmlAllowedInReports) {
		this.profileHtmlAllowedInReports = profileHtmlAllowedInReports;
	}

	/**
	 * Gets the profile ip allowed rest.
	 * @return the profile ip allowed rest
	 */
	public int getProfileIpAllowedRest() {
		// Profile for ipAllowedRest.
		return profileIpAllowedRest;
	}

	/**
	 * Sets the profile ip allowed rest.
	 * @param profileIpAllowedRest the profile ip allowed rest
	 */
	public void setProfileIpAllowedRest(int profileIpAllowedRest) {
		this.profileIpAllowedRest = profileIpAllowedRest;
	}

	/**
	 * Gets the profile link preview.
	 * @return the profile link preview
	 */
	public int getProfileLinkPreview() {
		// One profile for the whole link preview group: linkPreviewWidth, linkPreviewHeight and
		// linkPreviewScale.
		return profileLinkPreview;
	}

	/**
	 * Sets the profile link preview.
	 * @param profileLinkPreview the profile link preview
	 */
	public void setProfileLinkPreview(int profileLinkPreview) {
		// Changes only the group's profile; the three preview values keep their own setters.
		this.profileLinkPreview = profileLinkPreview;
	}

	/**
	 * Gets the profile new parameter if empty.
	 * @return the profile new parameter if empty
	 */
	public int getProfileNewParameterIfEmpty() {
		// Profile for newParameterIfEmpty.
		return profileNewParameterIfEmpty;
	}

	/**
	 * Sets the profile new parameter if empty.
	 * @param profileNewParameterIfEmpty the profile new parameter if empty
	 */
	public void setProfileNewParameterIfEmpty(int profileNewParameterIfEmpty) {
		this.profileNewParameterIfEmpty = profileNewParameterIfEmpty;
	}

	/**
	 * Gets the profile overwrite i 18n.
	 * @return the profile overwrite i 18n
	 */
	public int getProfileOverwriteI18n() {
		// Profile for overwriteI18n.
		return profileOverwriteI18n;
	}

	/**
	 * Sets the profile overwrite i 18n.
	 * @param profileOverwriteI18n the profile overwrite i 18n
	 */
	public void setProfileOverwriteI18n(int profileOverwriteI18n) {
		this.profileOverwriteI18n = profileOverwriteI18n;
	}

	/**
	 * Gets the profile param menu.
	 * @return the profile param menu
	 */
	public int getProfileParamMenu() {
		// Profile for paramMenu.
		return profileParamMenu;
	}

	/**
	 * Sets the profile param menu.
	 * @param profileParamMenu the profile param menu
	 */
	public void setProfileParamMenu(int profileParamMenu) {
		this.profileParamMenu = profileParamMenu;
	}

	/**
	 * Gets the profile password regex.
	 * @return the profile password regex
	 */
	public int getProfilePasswordRegex() {
		// Profile for passwordRegex.
		return profilePasswordRegex;
	}

	/**
	 * Sets the profile password regex.
	 * @param profilePasswordRegex the profile password regex
	 */
	public void setProfilePasswordRegex(int profilePasswordRegex) {
		this.profilePasswordRegex = profilePasswordRegex;
	}

	/**
	 * Gets the profile show help.
	 * @return the profile show help
	 */
	public int getProfileShowHelp() {
		// Profile for showHelp.
		return profileShowHelp;
	}

	/**
	 * Sets the profile show help.
	 * @param profileShowHelp the profile show help
	 */
	public void setProfileShowHelp(int profileShowHelp) {
		this.profileShowHelp = profileShowHelp;
	}

	/**
	 * Gets the profile simplified rule enabled.
	 * @return the profile simplified rule enabled
	 */
	public int getProfileSimplifiedRuleEnabled() {
		// Profile for simplifiedRuleEnabled.
		return profileSimplifiedRuleEnabled;
	}

	/**
	 * Sets the profile simplified rule enabled.
	 * @param profileSimplifiedRuleEnabled the profile simplified rule enabled
	 */
	public void setProfileSimplifiedRuleEnabled(int profileSimplifiedRuleEnabled) {
		this.profileSimplifiedRuleEnabled = profileSimplifiedRuleEnabled;
	}

	/**
	 * Gets the profile start task mgr.
	 * @return the profile start task mgr
	 */
	public int getProfileStartTaskMgr() {
		// Profile for startTaskMgr.
		return profileStartTaskMgr;
	}

	/**
	 * Sets the profile start task mgr.
	 * @param profileStartTaskMgr the profile start task mgr
	 */
	public void setProfileStartTaskMgr(int profileStartTaskMgr) {
		this.profileStartTaskMgr = profileStartTaskMgr;
	}

	/**
	 * Gets the profile upload.
	 * @return the profile upload
	 */
	public int getProfileUpload() {
		// One profile for the upload group: uploadMaxSize, uploadThreshold and uploadRepository.
		return profileUpload;
	}

	/**
	 * Sets the profile upload.
	 * @param profileUpload the profile upload
	 */
	public void setProfileUpload(int profileUpload) {
		this.profileUpload = profileUpload;
	}

	/**
	 * Gets the profile user choose language.
	 * @return the profile user choose language
	 */
	public int getProfileUserChooseLanguage() {
		// Profile for userChooseLanguage.
		return profileUserChooseLanguage;
	}

	/**
	 * Sets the profile user choose language.
	 * @param profileUserChooseLanguage the profile user choose language
	 */
	public void setProfileUserChooseLanguage(int profileUserChooseLanguage) {
		this.profileUserChooseLanguage = profileUserChooseLanguage;
	}

	/**
	 * Gets the profile user choose theme.
	 * @return the profile user choose theme
	 */
	public int getProfileUserChooseTheme() {
		// Profile for userChooseTheme.
		return profileUserChooseTheme;
	}

	/**
	 * Sets the profile user choose theme.
	 * @param profileUserChooseTheme the profile user choose theme
	 */
	public void setProfileUserChooseTheme(int profileUserChooseTheme) {
		// Last of the profile setters; the record has no profile field for the language or for the
		// import and export lists.
		this.profileUserChooseTheme = profileUserChooseTheme;
	}

	/**
	 * A numbered entry of a list of names (the SQL scripts that can be run).
	 */
	public static class Element {
		/** The identifier. */
		private final String id;
		/** The name. */
		private final String name;

		/**
		 * Creates an entry.
		 * @param id the identifier
		 * @param name the name
		 */
		public Element(String id, String name) {
			// Both fields are final and set only here, so an entry never changes after
			// construction; null is accepted for either.
			this.id = id;
			this.name = name;
		}

		/**
		 * Gets the identifier.
		 * @return the identifier
		 */
		public String getId() {
			// The id stays the String given; nothing parses it to a number or checks that ids are
			// unique within a list.
			return id;
		}

		/**
		 * Gets the name.
		 * @return the name
		 */
		public String getName() {
			// Element does not override equals or hashCode, so list lookups such as contains or
			// indexOf match only the same instance, not an entry with an equal id and name.
			return name;
		}
	}
}
