package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.Dao;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.dao.SessionDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbOwnerEntityFilter;
import com.jallavex.dashboard.dao.filter.DbVersionFilter;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.helper.I18nComparator;
import com.jallavex.dashboard.interfaces.Comment;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.I18nElement;
import com.jallavex.dashboard.interfaces.ProfileRestriction;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SystemRestriction;
import com.jallavex.dashboard.interfaces.UserCustomisation;
import com.jallavex.dashboard.interfaces.Versionable;
import com.jallavex.dashboard.util.GuidFactory;
import com.jallavex.dashboard.value.DependencyGroup;
import com.jallavex.dashboard.value.DependencyResponse;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.data.BasicBean;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanEntity;
import com.jallavex.dashboard.value.data.BeanSession;
import com.jallavex.dashboard.value.data.BeanUserDefinition;
import com.jallavex.dashboard.value.data.OwnerEntity;
import com.jallavex.dashboard.value.data.SecurityAdapter;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.data.filter.OwnerEntityFilter;
import com.jallavex.dashboard.value.data.filter.VersionFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Helper class
 */
public final class Helper  {
	/** The DAO factory */
	private final DaoFactory daoFactory;
	/** The GUID factory */
	private final GuidFactory guidFactory;
	/** The mandatory name pattern */
	private final Pattern pattern; 
	/** The mandatory user name pattern */
	private final Pattern userPattern; 
	/**
	 * Constructs a new object.
	 * @param daoFactory  the DAO factory
	 * @param guidFactory the GUID factory
	 */
	private Helper(DaoFactory daoFactory, GuidFactory guidFactory) {
	  this.daoFactory = daoFactory;
	  this.guidFactory = guidFactory;
    // Names must start with an ASCII letter or digit, followed only by word characters or hyphens.
    // For example, "sales-q1" passes, but "-sales" and "_x" fail.
    pattern = Pattern.compile("^[a-zA-Z0-9][\\w-]*$");
    // Unlike the name pattern, this one admits letters of any script, plus dots, spaces and '@'.
    userPattern = Pattern.compile("^[[\\p{L}]*[0-9][. @]*]*[\\w-. @]*$");
  }
	
	/**
   * Gets a new instance.
   * @param daoFactory  the DAO factory
   * @param guidFactory the GUID factory
   * @return           a new instance
   */
  public static Helper getInstance(DaoFactory daoFactory, GuidFactory guidFactory) {
    // Each call builds a new instance; the constructor is private.
    return new Helper(daoFactory, guidFactory);
  }
	
  /**
   * Gets a new instance.
   * @param daoFactory  the DAO factory
   * @return           a new instance
   */
  public static Helper getInstance(DaoFactory daoFactory) {
    return new Helper(daoFactory, GuidFactory.getInstance());
  }
  
  
  /**
   * Gets a response.
   * @param elt the element
   * @param data execution data
   * @param sessionParameterType the session parameter type
   * @return the response
   * @throws DashboardException in case of error
   */
  public ParameterResponse getResponse(I18nElement elt, ExpressionEvaluationData data,
      SessionParameterType sessionParameterType) throws DashboardException {
    WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
    int accessLevel = workspaceDao.getAccessLevelForEC(
        data.getExecutionContextOid(), sessionParameterType).getAccessLevel();
    
    Dao dao = daoFactory.getSessionDao();
    BeanSession session = (BeanSession) dao.getCore(sessionParameterType.getId());
    
    ParameterResponse response = new ParameterResponse();
    // The description is looked up for the exact locale and is null if there is no entry for it.
    response.setDescription(session.getDescriptionMap().get(data.getLocale()));
    SecurityHelper securityHelper = SecurityHelper.getInstance(daoFactory);
    SecurityAdapter sa = securityHelper.create(elt, data, accessLevel);
    response.setElement(sa);
    response.setAccessLevel(accessLevel);
    
    return response;
  }
  
  /**
   * Gets an element.
   * @param dao the DAO
   * @param name the element name
   * @param instanceType the instance type (1 for the core object)
   * @param <T> the result type
   * @param clazz the expected result type
   * @return the element
   * @throws DashboardException in case of error
   */
  @SuppressWarnings("unchecked")
  public <T extends Bean> T get(Dao dao, String name, int instanceType, Class<T> clazz) throws DashboardException  {
    try {
      // An instanceType of 1 selects the core object; any other value selects the definition.
      Bean elt = instanceType == 1 ? dao.getCore(name) : dao.getDefinition(name);
      return clazz.cast(elt);
    } catch (DashboardRuntimeException dre) {
      // NOT_FOUND becomes a checked exception carrying the name and class. Other runtime errors
      // propagate unchanged.
      if (dre.getCode() == ErrorCode.NOT_FOUND_ERROR) {
        String message = "Object name: " + name +  
        " class: " + clazz + " message: " + dre.getMessage();
        throw new DashboardException(ErrorCode.NOT_FOUND_ERROR, dre, message);
      } else {
        throw dre;
      }
    }
  }
  
  /**
   * Gets an element.
   * @param dao the DAO
   * @param name the element name
   * @param instanceType the instance type, the core object if null
   * @param <T> the result type
   * @param clazz the expected result type
   * @return the element
   * @throws DashboardException in case of error
   */
  public <T extends Bean> T get(Dao dao, String name, Integer instanceType, Class<T> clazz) throws DashboardException  {
    // A null instanceType defaults to the core object.
    return get(dao, name, instanceType == null ? 1 : instanceType, clazz);
  }
  
  /**
   * Checks entity access.
   * @param entityHelper the entity helper
   * @param data the execution data
   * @param ownerEntity the owner entity
   * @throws DashboardException in case of error
   */
  public void checkOwnerEntity(EntityHelper entityHelper, ExpressionEvaluationData data, 
      OwnerEntity ownerEntity) throws DashboardException {
    if (!entityHelper.isChild(data.getEntityOid(), ownerEntity.getOwnerEntOID())) {
      throw new com.jallavex.dashboard.interfaces.SecurityException();
    }
  } 
	
  /**
   * Updates for copy.
   * @param elt the element
   */
	void updateForCopy(Bean elt) {
	  updateForCopy(elt, false);
	}
	
	
  /**
   * Updates for copy.
   * @param elt the element
   * @param autoNameGeneration a flag to generate a new name
   */
  void updateForCopy(Bean elt, boolean autoNameGeneration) {
    // A zero id and a cleared or generated name make the copy save as a new object. The system
    // flag is dropped so the copy stays deletable.
    elt.setObjectID(0);
    if (autoNameGeneration) {
      elt.setName(guidFactory.generateGUID(elt));
    } else {
      elt.setName("");
    }
    if (elt instanceof SystemRestriction) {
      ((SystemRestriction)elt).setSystem(false);
    }
  }
  
  /**
   * Gets a filter.
   * @param <T> the DB filter
   * @param filter the filter  
   * @param data the execution data
   * @param clazz the expected result type
   * @return the filter
   */
  <T extends DbDefaultFilter> T getFilter(
      DefaultFilter filter, ExpressionEvaluationData data, Class<T> clazz) {
    T t;
    try {
      // The filter class needs an accessible no-argument constructor; otherwise the error is
      // wrapped as a runtime exception.
      t = clazz.newInstance();
    } catch (InstantiationException e) {
      throw new DashboardRuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new DashboardRuntimeException(e);
    }
    if (filter != null) {
      t.setDescription(filter.getDescription());
      t.setName(filter.getName());
      t.setSearch(filter.getSearch());
    }
    // The language is taken from the execution data only when the new filter has none.
    if (t.getLanguageOid() == null) {
      if (data != null) {
        t.setLanguageOid(data.getLanguageOid());
      }
    }
    if (t instanceof DbOwnerEntityFilter) {
      DbOwnerEntityFilter oef = (DbOwnerEntityFilter)t;
      if (filter instanceof OwnerEntityFilter) {
        OwnerEntityFilter i = (OwnerEntityFilter)filter;
        oef.setSelectForDisplayType(i.getSelectForDisplayType());
        // A non-empty owner entity name is resolved to its oid. Otherwise, the caller's entity
        // below is used as the default.
        if (i.getOwnerEntityName() != null
            && !i.getOwnerEntityName().isEmpty()) {
          EntityDao entityDao = daoFactory.getEntityDao();
          BeanEntity entity = (BeanEntity) entityDao.getCore(i.getOwnerEntityName());
          oef.setOwnerEntityOid(entity.getObjectID());
        }
      }
      if (data != null) {
        if (oef.getOwnerEntityOid() == null) {
          oef.setOwnerEntityOid(data.getEntityOid());
        }
      }
    }
    if (t instanceof DbVersionFilter) {
      DbVersionFilter dst = (DbVersionFilter)t;
      if (filter instanceof VersionFilter) {
        VersionFilter src = (VersionFilter)filter;
        dst.setDateModification(src.getDateModification());
        dst.setDateOperator(src.getDateOperator());
        dst.setVersion(src.getVersion());
        dst.setVersionOperator(src.getVersionOperator());
      }  
    }
    return t;
  }
  
  /**
   * Lists the elements.
   * @param dao the DAO
   * @param filter the filter
   * @param instanceType the instance type
   * @param sortedField the sorted field
   * @param maxSize the data max size
   * @param restricted a flag to get a reduced object
   * @param sessionParameterType the session parameter
   * @param accessLevel the access level
   * @param data the execution data
   * @return the list 
   * @throws DashboardException in case of error
   */
  public ParametersListResponse list(Dao dao, 
      DbDefaultFilter filter, int instanceType,
      ParametersListRequest.SortedField sortedField, Integer maxSize, boolean restricted, 
      SessionParameterType sessionParameterType,
      int accessLevel,
      ExpressionEvaluationData data) throws DashboardException  {
    List<Element> elementList = dao.listAll(filter, instanceType, sortedField, maxSize);
    return list(elementList, maxSize, restricted, sessionParameterType, accessLevel, data);
  }
  
  /**
   * Lists the elements.
   * @param elementList the element list
   * @param maxSize the data max size
   * @param restricted a flag to get a reduced object
   * @param sessionParameterType the session parameter type
   * @param accessLevel the access level
   * @param data the execution data
   * @return the list 
   * @throws DashboardException in case of error
   */
  public ParametersListResponse list(List<Element> elementList, 
      Integer maxSize, boolean restricted, 
      SessionParameterType sessionParameterType,
      int accessLevel,
      ExpressionEvaluationData data) throws DashboardException {
    // Wrapping into BasicBean happens before truncation, so the trimmed list is the reduced copy
    // rather than the DAO result.
    if (restricted) {
      List<Element> l = new ArrayList<>();
      for (Element e : elementList) {
        l.add(new BasicBean((Bean)e));
      }
      elementList = l;
    }
    boolean truncated = false;
    // A null or non-positive maxSize disables truncation. The list is cut in place through
    // subList, so without restriction the list passed in is shortened.
    if (maxSize != null && elementList != null) {
      int m = maxSize.intValue();
      if (m > 0) {
        // For example, with 120 elements and maxSize 100, elements 100 to 119 are removed and the
        // response is flagged truncated. The check runs before read filtering, so a truncated
        // response can still carry fewer than maxSize items.
        if (elementList.size() > m) {
          elementList.subList(m, elementList.size()).clear();
          truncated = true;
        }
      }
    }
    
    Dao dao = daoFactory.getSessionDao();
    BeanSession session = (BeanSession) dao.getCore(sessionParameterType.getId());
    
    ParametersListResponse response = new ParametersListResponse();
    response.setDescription(session.getDescriptionMap().get(data.getLocale()));
    response.setList(getList(elementList, accessLevel, data));
    response.setTruncatedData(truncated);
    response.setAccessLevel(accessLevel);
    return response;
  }
  
  
  /**
   * Gets a list of security adapters.
   * @param elementList the element list
   * @param accessLevel the access level
   * @param data the execution data
   * @return the security adapter list
   * @throws DashboardException in case of error
   */
  List<SecurityAdapter> getList(List<Element> elementList, int accessLevel,
      ExpressionEvaluationData data) throws DashboardException {
    SecurityHelper securityHelper = SecurityHelper.getInstance(daoFactory);
    List<SecurityAdapter> list = new ArrayList<>();
    // Iteration order does not matter here, because the result is re-sorted by the locale-aware
    // comparator below.
    for (int i = elementList.size() - 1; i >= 0; --i) {
      Bean elt = (Bean) elementList.get(i);
      SecurityAdapter sa = securityHelper.create(elt, data, accessLevel);
      // Elements the caller cannot read are dropped silently.
      if (sa.isRead()) {
        list.add(sa);
      }
    }
    Collections.sort(list, new I18nComparator(data.getLocale()));
    return list;
  }
  
  /**
   * Checks an element before saving.
   * @param dao the DAO
   * @param data the execution data
   * @param elt the element
   * @param isNew a flag for new element
   * @throws DashboardException in case of error
   */
  void checkForSave(Dao dao, ExpressionEvaluationData data, 
      Bean elt, boolean isNew) throws DashboardException {
    checkForSave(dao, data, elt, isNew, false);
  }
      
  /**
   * Checks an element before saving.
   * @param dao the DAO
   * @param data the execution data
   * @param elt the element
   * @param isNew a flag for new element
   * @param isImport flag for import operation
   * @throws DashboardException in case of error
   */
  void checkForSave(Dao dao, ExpressionEvaluationData data, 
      Bean elt, boolean isNew, boolean isImport) throws DashboardException {
    // A new element must pass name and uniqueness checks first. Its id, owner and creation date
    // are then forced, whatever the client sent.
    if (isNew) {
      checkForSaveAsNew(dao, data, elt);
      elt.setObjectID(0);
      elt.setOwner(data.getUserName());
      elt.setCreationDate(new Date());
    } else {
      // Updates load the stored object by name. The owner-entity check uses the stored owner, so a
      // client cannot move an object by editing the owner in its copy.
      Bean prev = dao.getCore(elt.getName());
      if (prev instanceof OwnerEntity) {
        EntityHelper entityHelper = EntityHelper.getInstance(daoFactory);
        checkOwnerEntity(entityHelper, data, (OwnerEntity)prev);
      }
      // The concurrency check must run before the stored id is copied in.
      checkSaveConcurrency(data, elt, isImport, prev);

      elt.setObjectID(prev.getObjectID());
      // Profile and name checks run only on updates here. New elements get their name checked in
      // checkForSaveAsNew.
      checkForSave(data, elt);
    }
  }
  
  /**
   * Checks an element for concurrent modification before saving.
   * @param data the execution data
   * @param elt the element
   * @param isImport flag for import operation
   * @param prev object prior modification 
   * @throws DashboardException in case of error
   */  
  protected void checkSaveConcurrency(ExpressionEvaluationData data, Bean elt, boolean isImport, Bean prev)
      throws DashboardException {
    // A difference in last-modification time counts only when it reaches one full second in either
    // direction, because the millisecond gap is integer-divided by 1000. For example, 999 ms gives
    // 0 and is not a conflict, while 1500 ms or -1500 ms gives ±1 and is. If either date is null,
    // there is never a conflict.
    boolean isTargetModifiedExternallyWhileEditing = prev.getLastModificationDate() != null 
        && elt.getLastModificationDate() != null 
        && (elt.getLastModificationDate().getTime() - prev.getLastModificationDate().getTime()) / 1000 != 0;
    // Imports use their own rule, which ignores timestamps entirely. Interactive saves use the
    // timestamp comparison above.
    boolean concurrence = isImport ? isPreventAutomatedImport(data, elt, prev) : isTargetModifiedExternallyWhileEditing;
    if (concurrence) {
      // Before throwing, the incoming element's date is reset to the stored one. A caller that
      // retries with the same object will then pass the timestamp check.
      elt.setLastModificationDate(prev.getLastModificationDate());
      // Minutes elapsed since the stored modification, used in the message; 0 when the stored date
      // is null. For example, 150000 ms ago gives 2, and 30000 ms ago gives 0, which is then
      // raised to 1.
      long ms = (new Date().getTime() - (prev.getLastModificationDate() == null 
          ? new Date().getTime() :  prev.getLastModificationDate().getTime())) / (60 * 1000);
      if (ms < 1) {
       ms = 1;
      } 
      throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException(
          ErrorCode.SAVE_ACTION_SKIPPED,
          "concurrentSave", 
          new Object[]{ prev.getLastModifier(), ms }, null);
    }
  }
  
  private int[] extractVersionArray(String version) {
    // The dot is escaped because split takes a regex. Parts are compared as numbers, so "1.10.0"
    // gives {1, 10, 0} and ranks above "1.9.0", unlike a string comparison.
    String[] tokens = version.split("\\.");
    int[] array = new int[tokens.length];
    for (int i = 0; i < array.length; ++i) {
      array[i] = Integer.parseInt(tokens[i]);
    }
    return array;
  }
  
  private int compareVersions(String firstVersion, String secondVersion) {
    // A blank version sorts before any non-blank one, and two blank versions are equal. Strings
    // equal apart from case return 0 before any parsing.
    if (StringUtils.isBlank(firstVersion)) {
      if (StringUtils.isBlank(secondVersion)) {
        return 0;
      }
      return -1;
    } else if (StringUtils.isBlank(secondVersion)) {
      return 1;
    } else if (firstVersion.equalsIgnoreCase(secondVersion)) {
      return 0;
    }
    // Each non-blank version must have at least three dot-separated integer parts. Only the first
    // three are compared.
    int[] firstVersionArray = extractVersionArray(firstVersion);
    int[] secondVersionArray = extractVersionArray(secondVersion);
    if (firstVersionArray[0] < secondVersionArray[0]) {
      return -1;
    } else if (firstVersionArray[0] > secondVersionArray[0]) {
      return 1;
    }
    if (firstVersionArray[1] < secondVersionArray[1]) {
      return -1;
    } else if (firstVersionArray[1] > secondVersionArray[1]) {
      return 1;
    }
    // This point is reached only when the first two parts are equal.
    if (firstVersionArray[2] < secondVersionArray[2]) {
      return -1;
    }
    return 1;
  }
  
  /**
   * Check if the import should be prevented.
   * @param data the execution data
   * @param elt the element
   * @param prev element prior modification 
   * @return boolean flagging whether the import should be prevented
   */  
  private boolean isPreventAutomatedImport(ExpressionEvaluationData data, Bean elt, Bean prev) {
    // Only the "superadmin" user, matched case-insensitively, can have an import refused. For
    // everyone else, imports always pass this check.
    if (!"superadmin".equalsIgnoreCase(data.getUserName())) {
      return false;
    }
    // For versioned objects, the import is refused unless the incoming version is strictly newer
    // than the stored one. For example, "2.1.0" against "2.0.9" compares greater and is allowed,
    // while an identical string gives 0 and is refused.
    if (elt instanceof Versionable && prev instanceof Versionable) {
      return compareVersions(((Versionable)elt).getVersion(),
          ((Versionable)prev).getVersion()) <= 0;
    } else {
      // For unversioned objects, the import is refused only when both last modifiers are known and
      // differ.
      return prev.getLastModifier() != null && elt.getLastModifier() != null
          && !elt.getLastModifier().equals(prev.getLastModifier());
    }
  }
  
  /**
   * Checks the description map.
   * @param descriptionMap the description map
   * @param locale the default locale
   * @throws DashboardException in case of error
   */  
  public void checkDescriptionMap(Map<Locale, String> descriptionMap, Locale locale)
      throws DashboardException {
    String desc = descriptionMap.get(locale);
    // A default-locale description made only of whitespace is rejected, just like a missing one.
    if (desc == null || desc.trim().isEmpty()) {
      DashboardException e = ExceptionHelper
      .getInstance(locale).createDashboardException(
          ErrorCode.NO_VALID_DATA,
          "descriptionMandatory", 
          null, null);
      throw e;
    }
  }
  
  
  /**
   * Checks an object before saving.
   * @param data the execution data
   * @param element the object to save
   * @throws DashboardException in case of error
   */
  void checkForSave(ExpressionEvaluationData data, Element element) throws DashboardException {
    if (element instanceof ProfileRestriction) {
      ProfileRestriction pr = (ProfileRestriction) element;
      // Saving an object whose required profile exceeds the caller's profile is refused.
      if (pr.getProfile() > data.getProfile().intValue()) {
        throw createDashboardException(data, "insufficientProfile");
      }
    }
    if (element.getName() == null
        || element.getName().isEmpty()) {
      throw createDashboardException(data, "missingName");
    }
  }
  
	/**
   * Checks a new object before saving.
   * @param dao the DAO
   * @param data the execution data
   * @param element the object to save
   * @throws DashboardException in case of error
   */
  void checkForSaveAsNew(Dao dao, ExpressionEvaluationData data, Element element) throws DashboardException {
    if (element.getName() == null
        || element.getName().isEmpty()) {
      throw createDashboardException(data, "missingName");
    } 
    // Uniqueness is checked before the character rules, so an existing name reports "unicityName"
    // even if it would also be invalid.
    if (dao.exists(element.getName())) {
      throw createDashboardException(data, "unicityName");
    }
    // User names follow the wider user pattern; every other object uses the strict name pattern.
    if (element instanceof BeanUserDefinition) {
      checkUserName(data.getLocale(), element.getName());
    } else {
      checkName(data.getLocale(), element.getName());
    }
    
    // "new" and "prepare" are reserved in any case, even though they match the name pattern.
    if("new".equalsIgnoreCase(element.getName()) || "prepare".equalsIgnoreCase(element.getName())) {
      throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException(
          "invalidCharInName", null, null);
    }
  }
  
  /**
   * Checks that the path is safe.
   * @param locale the locale
   * @param path the path to check
   * @throws DashboardException exceptio in case of error
   */
  void checkPathIsSafe(Locale locale, String path) throws DashboardException {
    if (path != null) {
      // Any occurrence of "..", including inside a name such as "a..b", is rejected. A null path
      // is accepted.
      Pattern pattern = Pattern.compile("\\.\\.");
      Matcher matcher = pattern.matcher(path);
      if (matcher.find()) {
        throw ExceptionHelper.getInstance(locale).createDashboardException("notASafeDirectory", null, null);
      }
    } 
  }
  
  /**
   * Checks a name.
   * @param locale the locale
   * @param name the name to check
   * @throws DashboardException exceptio in case of error
   */
  public void checkName(Locale locale, String name) throws DashboardException {
    // Whitespace is reported first so the user gets the more specific "spacesInName" message.
    if (name != null) {
      Pattern pattern = Pattern.compile("\\s");
      Matcher matcher = pattern.matcher(name);
      if (matcher.find()) {
        throw ExceptionHelper.getInstance(locale).createDashboardException("spacesInName", null, null);
      }
    } 
    if (!pattern.matcher(name).matches()) {
      throw ExceptionHelper.getInstance(locale).createDashboardException("invalidCharInName", null, null);
    } 
  }
  
  /**
   * Checks a user name.
   * @param locale the locale
   * @param name the name to check
   * @throws DashboardException exceptio in case of error
   */
  public void checkUserName(Locale locale, String name) throws DashboardException {
    if (!userPattern.matcher(name).matches()) {
      throw ExceptionHelper.getInstance(locale).createDashboardException("invalidCharInName", null, null);
    } 
  }
  
  /**
   * Creates a new exception.
   * @param data the execution data
   * @param key the exception key
   * @return the new exception
   */
  private DashboardException createDashboardException(ExpressionEvaluationData data, String key) {
    return ExceptionHelper.getInstance(data.getLocale()).createDashboardException(key, null, null);
  }
  
  /**
   * Checks an object before delete.
   * @param data the execution data
   * @param element the object to delete
   * @throws DashboardException in case of error
   */
  @Deprecated
  void checkForDelete(ExpressionEvaluationData data, Element element) throws DashboardException {
    checkForDelete(null, data, element);
  }
  
  /**
   * Checks an object before delete.
   * @param list the list of dependant objects
   * @param data the execution data
   * @param element the object to delete
   * @throws DashboardException in case of error
   */
  void checkForDelete(List<DependencyDefinition> list, ExpressionEvaluationData data, Element element) throws DashboardException {
    // An id of 0 marks an element that was never stored; copies are reset to 0 in updateForCopy.
    if (element.getObjectID() == 0) {
      throw createDashboardException(data, "cannotDelete");
    } 
    
    // User customisations skip the system, profile and dependency checks.
    if (element instanceof UserCustomisation) {
      return;
    }
    
    if (element instanceof SystemRestriction) {
      SystemRestriction sr = (SystemRestriction) element;
      if (sr.getSystem()) {
        throw createDashboardException(data, "cannotDeleteSystemObject");
      }
    }
    
    if (element instanceof ProfileRestriction) {
      ProfileRestriction pr = (ProfileRestriction) element;
      if (pr.getProfile() > data.getProfile().intValue()) {
        throw createDashboardException(data, "insufficientProfile");
      }
    }
  
    if (list != null) {
      for (DependencyDefinition def : list) {
        @SuppressWarnings("unchecked")
        Dao dao = daoFactory.getDao(def.getSessionParameterType());
        // A limit of 1 is enough, because only the existence of a dependant matters.
        List<Element> dep = dao.listAll(def.getFilter(), 1, null, 1);
        if (!dep.isEmpty()) {
          throw createDashboardException(data, "deleteDependantObjectFirst");
        }
      }
    }
  }
  
  /**
   * Adds details on dependencies.
   * @param dependencies the list of groups of dependencies
   * @param list dependencies list
   * @param data execution data
   * @param sessionParameterType the session for inter object link
   * @throws DashboardException in case of erro
   */
  void addDependencies(List<DependencyGroup> dependencies, 
      List<Element> list, ExpressionEvaluationData data, 
      SessionParameterType sessionParameterType) 
      throws DashboardException {
    BeanSession session = (BeanSession) daoFactory.getSessionDao().getCore(sessionParameterType.getId());
    WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
    WorkspaceDao.SessionAccessLevel accessLevel = workspaceDao.getAccessLevelForEC(
        data.getExecutionContextOid(), sessionParameterType); 
    List<SecurityAdapter> saList = getList(list, accessLevel.getAccessLevel(), data);
    // Groups with no readable items are left out of the result.
    if (!saList.isEmpty()) {
      DependencyGroup group = new DependencyGroup();
      group.setDescription(session.getDescriptionMap().get(data.getLocale()));
      group.setItems(saList.toArray(new SecurityAdapter[saList.size()]));
      dependencies.add(group);
    }
  }
  
  /**
   * Gets details on dependencies.
   * @param list dependencies list
   * @param data execution data
   * @return the groups of dependencies
   * @throws DashboardException in case of error
   */
  List<DependencyGroup> getDependencies(List<DependencyDefinition> list, ExpressionEvaluationData data)
      throws DashboardException {
    SessionDao sessionDao = daoFactory.getSessionDao();
    WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
    List<DependencyGroup> dependencies = new ArrayList<>();
    for (DependencyDefinition def : list) {
      SessionParameterType sessionParameterType = def.getSessionParameterType();
      BeanSession session = (BeanSession) sessionDao.getCore(sessionParameterType.getId());
      WorkspaceDao.SessionAccessLevel accessLevel = workspaceDao.getAccessLevelForEC(
          data.getExecutionContextOid(), sessionParameterType); 
      @SuppressWarnings("unchecked")
      Dao dao = daoFactory.getDao(sessionParameterType);
      List<Element> l = dao.listAll(def.getFilter(), 1);
      List<SecurityAdapter> saList = getList(l, accessLevel.getAccessLevel(), data);
      if (!saList.isEmpty()) {
        DependencyGroup group = new DependencyGroup();
        group.setDescription(session.getDescriptionMap().get(data.getLocale()));
        group.setItems(saList.toArray(new SecurityAdapter[saList.size()]));
        dependencies.add(group);
      }
    }
    return dependencies;
  }
  
  
  /**
   * Gets a response for a dependencies query.
   * @param bean the element    
   * @param list the groups of dependencies
   * @param data the execution data
   * @param sessionOid the session parameter type for the edit page 
   * @return the response
   * @throws DashboardException in case of error
   */
  public DependencyResponse getResponse(Bean bean, List<DependencyGroup> list, 
      ExpressionEvaluationData data, SessionParameterType sessionOid) throws DashboardException {
    SecurityHelper securityHelper = SecurityHelper.getInstance(daoFactory);
    // The element is wrapped with a fixed access level of 2, not the workspace level.
    SecurityAdapter elt = securityHelper.create(bean, data, 2);  
    DependencyResponse response = new DependencyResponse();
    response.setDependencies(list);
    response.setElement(elt);
    return response;
  }
  
	
  /**
   * Updates a description map
   * to ensure that translations are provided.
   * @param bean the element with a description map
   * @param defaultLocale the default locale
   */
  void updateDescriptionMap(Bean bean, Locale defaultLocale) {
    updateDescriptionMap(bean, getLocales(), defaultLocale);
  }
  
  /**
   * Updates a description map
   * to ensure that translations are provided.
   * @param bean the element with a description map
   * @param locales the locales
   * @param defaultLocale the default locale
   */
  void updateDescriptionMap(Bean bean, List<Locale> locales, Locale defaultLocale) {
    updateDescriptionMap(bean.getDescriptionMap(), locales, defaultLocale);
    if (bean instanceof Comment) {
      Comment c = (Comment) bean;
      updateDescriptionMap(c.getCommentMap(), locales, defaultLocale);
    }
  }
  
  /**
   * Updates a description map
   * to ensure that translations are provided.
   * @param descriptionMap the description map
   * @param locales the locales
   * @param defaultLocale the default locale
   */
  void updateDescriptionMap(Map<Locale, String> descriptionMap, List<Locale> locales, Locale defaultLocale) {
    // An empty map is left untouched, so no locale entries are invented for objects without
    // descriptions.
    if (descriptionMap.isEmpty()) {
      return;
    }
    // The map is rebuilt to hold exactly the given locales, and entries for other locales are
    // dropped. It must therefore be mutable.
    Map<Locale, String> copy = new HashMap<>(descriptionMap);
    descriptionMap.clear();
    
    String defaultLabel = copy.get(defaultLocale);
    for (Locale locale : locales) {
      String label = copy.get(locale);
      // Missing or empty labels take the default-locale label, which is null if that locale is
      // absent. For example, {en:"Sales", fr:""} with locales [en, fr, de] and default en becomes
      // "Sales" for all three.
      if (label == null || label.isEmpty()) {
        descriptionMap.put(locale, defaultLabel);
      } else {
      descriptionMap.put(locale, label);
      }
    }
  }
  
  /**
   * Updates all identifiers.
   * @param bean the element
   * @param replace a flag to replace the unique identifiers
   */
  void updateDescKey(Bean bean, boolean replace) {
    // With replace, both keys always get new GUIDs; without it, only null or empty keys are
    // filled.
    if (replace 
        || isInvalidDescKey(bean.getDescriptionKey())) {
      bean.setDescriptionKey(guidFactory.generateGUID(bean));
    }
    if (bean instanceof Comment) {
      Comment c = (Comment) bean;
      if (replace 
          || isInvalidDescKey(c.getCommentKey())) {
        c.setCommentKey(guidFactory.generateGUID(bean));
      }
    }
  }
  
  /**
   * Gets the current list of locales.
   * @return the list of locales
   */
  List<Locale> getLocales() {
    return daoFactory.getLanguageDao().getLocaleList();
  }
    
  /**
   * Gets the validity of a description key.
   * @param descKey the description key
   * @return true if the description key is invalid (null or empty)
   */
  boolean isInvalidDescKey(String descKey) {
    return descKey == null || descKey.isEmpty();
  }
}
