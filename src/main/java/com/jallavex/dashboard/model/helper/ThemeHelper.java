/*
 * Serves theme parameter requests with the same action routing as other parameter types. Reads,
 * deletes and lists work on BeanTheme. Create, copy and save work on BeanThemeDefinition, which
 * carries the colors, a logo and a list of named image bundles. When a definition has no logo
 * image or no image bundles, defaults from DefaultImageDao fill them in, both on create and
 * whenever a definition is read or listed. Saving validates the descriptions, the hexadecimal
 * colors and the image names, and sets each image's pixel size from its bundle, doubled for
 * high-DPI and vector images. Deleting checks the users that refer to the theme.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.DefaultImageDao;
import com.jallavex.dashboard.dao.ThemeDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbThemeFilter;
import com.jallavex.dashboard.dao.filter.DbUserFilter;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.DependencyGroup;
import com.jallavex.dashboard.value.DependencyRequest;
import com.jallavex.dashboard.value.DependencyResponse;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanTheme;
import com.jallavex.dashboard.value.data.BeanThemeDefinition;
import com.jallavex.dashboard.value.data.ThemeImage;
import com.jallavex.dashboard.value.data.ThemeImageBundle;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ThemeHelper extends ParameterHelper implements Dependency {

	/**
	 * Used on save and delete to check the owner entity against the caller's data.
	 */
	private final EntityHelper entityHelper;
	private final ThemeDao dao;

	@Override
   public ParameterResponse getResponse(ParameterRequest value, ExpressionEvaluationData data) throws DashboardException {
	  final ParameterRequest.Action action;
      // A null action is handled as OPEN.
      if (value.getAction() == null) {
         action = ParameterRequest.Action.OPEN;
      } else {
         action = value.getAction();
      }

      final ParameterResponse response;
      switch (action) {
         case OPEN:
         case OPEN_AS_SUPER_USER:
            response = get(value.getInstanceType(), value.getName(), data);
            break;
         case COPY:
            response = getCopy(value.getName(), data);
            break;
         case DELETE:
            // DELETE casts to the base BeanTheme, while both save actions cast to
            // BeanThemeDefinition and fail for a plain BeanTheme.
            response = getDelete(value.getName(), (BeanTheme) value.getElement(), data);
            break;
         case SAVE_AS_NEW:
            response = getSaveAsNew((BeanThemeDefinition) value.getElement(), data);
            break;
         case SAVE:
            response = getSave((BeanThemeDefinition) value.getElement(), data);
            break;
         case NEW:
            response = getNew(data);
            break;
         default:
            // Any action not listed above ends in a plain DashboardException.
            throw new DashboardException();
      }
      return response;
   }

   private ParameterResponse getNew(ExpressionEvaluationData data) throws DashboardException {
      final BeanThemeDefinition theme = create(data);
      return helper.getResponse(theme, data, SessionParameterType.THEME);
  }

  @Override
  public BeanThemeDefinition create(ExpressionEvaluationData data) throws DashboardException {
      // The new definition gets a description key, owner and timestamp fields from the caller, the
      // default image bundles and a copy of the default logo; it is not stored.
      final BeanThemeDefinition elt = new BeanThemeDefinition();
      helper.updateDescKey(elt, false);
      elt.setOwnerEntOID(data.getEntityOid());
      elt.setOwnerEntityName(data.getEntityName());
      elt.setCreationDate(new Date());
      elt.setOwner(data.getUserName());
      elt.setLastModificationDate(new Date());
      elt.setLastModifier(data.getUserName());
	  final DefaultImageDao defaultImageDao = daoFactory.getDefaultImageDao();
      // The bundle objects returned by the DAO are added as they are, while the default logo is
      // copied field by field into the bean's own logo.
      elt.getImageList().addAll(defaultImageDao.getImageList());
	  copy(defaultImageDao.getLogo(), elt.getLogo());
      return elt;
   }

  /**
   * Copies the name and sizes, and replaces each of the three images with a new ThemeImage; the
   * image data value itself is passed across, not duplicated.
   */
  private void copy(ThemeImageBundle src, ThemeImageBundle dst) {
     dst.setName(src.getName());
     dst.setWidth(src.getWidth());
     dst.setHeight(src.getHeight());
	 dst.setLowDpiImage(getCopy(src.getLowDpiImage()));
	 dst.setHighDpiImage(getCopy(src.getHighDpiImage()));
	 dst.setVectorImage(getCopy(src.getVectorImage()));
  }

  private ThemeImage getCopy(ThemeImage src) {
     // A missing image stays null in the copy.
     if (src == null) return null;
     final ThemeImage dst = new ThemeImage();
	 dst.setData(src.getData());
	 dst.setHeight(src.getHeight());
	 dst.setWidth(src.getWidth());
	 dst.setImageType(src.getImageType());
	 return dst;
  }

   private ParameterResponse getSaveAsNew(BeanThemeDefinition elt, ExpressionEvaluationData data) throws DashboardException {
      save(elt, data, true);
      return helper.getResponse(elt, data, SessionParameterType.THEME);
   }

   private ParameterResponse getSave(BeanThemeDefinition elt, ExpressionEvaluationData data) throws DashboardException {
      save(elt, data, false);
      return helper.getResponse(elt, data, SessionParameterType.THEME);
   }

   public void save(BeanThemeDefinition elt, ExpressionEvaluationData data, boolean isNew) throws DashboardException {
      save(elt, data, isNew, false);
   }

   /**
    * The description map is checked before anything else runs. Then come the save checks, the OID
    * resolution, key and description filling and stamping. After the owner check, nine colors are
    * validated, then the image bundles and the logo. A second checkForSave runs just before
    * dao.save.
    */
   public void save(BeanThemeDefinition elt, ExpressionEvaluationData data, boolean isNew, boolean isImport) throws DashboardException {
	  helper.checkDescriptionMap(elt.getDescriptionMap(), data.getLocale());
      helper.checkForSave(dao, data, elt, isNew, isImport);
      updateOids(elt);
      helper.updateDescKey(elt, false);
      helper.updateDescriptionMap(elt, data.getLocale());
      elt.setLastModificationDate(new Date());
      elt.setLastModifier(data.getUserName());
	  helper.checkOwnerEntity(entityHelper, data, elt);
	  checkColor(elt.getButtonColor());
	  checkColor(elt.getCurrentNavigationBackgroundColor());
	  checkColor(elt.getMainColor());
	  checkColor(elt.getOddRowBackgroundColor());
	  checkColor(elt.getTableHeaderBackgroundColor());
	  checkColor(elt.getTitleColor());
	  checkColor(elt.getMainBackgroundColor());
	  checkColor(elt.getActiveMenuItemBackgroundColor());
	  checkColor(elt.getCurrentNavigationColor());
	  // Holds the lower-cased names of the bundles seen so far, so "Header" followed by "header"
	  // fails the add and raises unicityName.
	  final Set<String> set = new HashSet<String>();
	  // An empty list is replaced with the default bundles, which then go through the same name
	  // and size checks.
	  if (elt.getImageList().isEmpty()) {
	     final DefaultImageDao defaultImageDao = daoFactory.getDefaultImageDao();
	     elt.getImageList().addAll(defaultImageDao.getImageList());
	  }
      for (ThemeImageBundle imageBundle: elt.getImageList()) {
		 // A null or empty bundle name raises missingName.
		 if (imageBundle.getName() == null || imageBundle.getName().isEmpty()) {
			throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("missingName", null, null);
		 }
		 // image names must be unique, case-insensitively
		 if (!set.add(imageBundle.getName().toLowerCase())) {
			throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("unicityName", null, null);
		 }
		 helper.checkName(data.getLocale(), imageBundle.getName());
	     // Sizes come from the bundle: a 32x16 bundle gives a 32x16 low-DPI image and 64x32
	     // high-DPI and vector images; absent images are skipped.
	     updateSize(imageBundle.getLowDpiImage(), imageBundle.getWidth(), imageBundle.getHeight());
	     updateSize(imageBundle.getHighDpiImage(), 2*imageBundle.getWidth(), 2*imageBundle.getHeight());
	     updateSize(imageBundle.getVectorImage(), 2*imageBundle.getWidth(), 2*imageBundle.getHeight());
     }
     final ThemeImageBundle logo = elt.getLogo();
     // The logo's name is always forced to "logo" and is outside the uniqueness set, so an image
     // bundle may also be named "logo".
     logo.setName("logo");
	 updateSize(logo.getLowDpiImage(), logo.getWidth(), logo.getHeight());
	 updateSize(logo.getHighDpiImage(), 2*logo.getWidth(), 2*logo.getHeight());
	 updateSize(logo.getVectorImage(), 2*logo.getWidth(), 2*logo.getHeight());
     helper.checkForSave(data, elt);
     dao.save(elt);
   }

   /**
    * Null images are ignored, so a bundle may carry only some of its three formats.
    */
   private void updateSize(ThemeImage image, int width, int height) {
	  if (image != null) {
	     image.setWidth(width);
	     image.setHeight(height);
     }
   }

   // a color must be a hexadecimal RGB value
   private void checkColor(String color) throws DashboardException {
      // Null or empty colors are allowed. Otherwise the text must parse as a base-16 int: "FF8800"
      // passes, while "#FF8800" throws a NumberFormatException, which is wrapped in a
      // DashboardException.
      if (color != null && !color.isEmpty()) {
        try {
	      new Color(Integer.parseInt(color, 16));
	    } catch (NumberFormatException e) {
	      throw new DashboardException(e);
	    }
      }
   }

   @Override
   public void delete(String name, ExpressionEvaluationData data) throws DashboardException {
      // Delete always reads with instance type 1.
      final BeanTheme elt = helper.get(dao, name, 1, BeanTheme.class);
	  helper.checkOwnerEntity(entityHelper, data, elt);
      // The user dependency definitions for this theme go to checkForDelete before the DAO delete
      // runs.
      helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
      dao.delete(elt);
   }

   private ParameterResponse get(Integer instanceType, String name, ExpressionEvaluationData data) throws DashboardException {
      // Reads with the requested instance type, refreshes the owner name and fills in default
      // images before responding.
      final BeanTheme elt = helper.get(dao, name, instanceType, BeanTheme.class);
      updateNames(elt);
      check(elt);
      return helper.getResponse(elt, data, SessionParameterType.THEME);
   }

   /**
    * Only definitions are touched. It forces the logo name, restores the default logo when there
    * is no low-DPI logo image, and restores the default bundles when the list is empty. It changes
    * only the bean in memory, not the stored theme.
    */
   private void check(BeanTheme elt) {
      if (elt instanceof BeanThemeDefinition) {
      	final BeanThemeDefinition bean = (BeanThemeDefinition) elt;
    	final ThemeImageBundle logo = bean.getLogo();
    	logo.setName("logo");
        if (logo.getLowDpiImage() == null) {
	       final DefaultImageDao defaultImageDao = daoFactory.getDefaultImageDao();
	       // Overwrites the name, the sizes and all three logo images, including any high-DPI or
	       // vector image that was already present.
	       copy(defaultImageDao.getLogo(), logo);
	    }
	    if (bean.getImageList().isEmpty()) {
	       final DefaultImageDao defaultImageDao = daoFactory.getDefaultImageDao();
	       bean.getImageList().addAll(defaultImageDao.getImageList());
	    }
      }
   }

   private void updateNames(BeanTheme bean) throws DashboardException {
      bean.setOwnerEntityName(getName(SessionParameterType.ENTITY, bean.getOwnerEntOID()));
   }

   private void updateOids(BeanTheme bean) throws DashboardException {
      bean.setOwnerEntOID(getOid(SessionParameterType.ENTITY, bean.getOwnerEntityName()));
   }

   private ParameterResponse getCopy(String name, ExpressionEvaluationData data) throws DashboardException {
      // Reads with instance type 2 as a definition. Unlike texts, updateForCopy is called without
      // an auto-name flag. The copy then gets new description keys and the caller as owner and
      // creator, and is not saved.
      final BeanThemeDefinition elt = helper.get(dao, name, 2, BeanThemeDefinition.class);
      helper.updateForCopy(elt);
      helper.updateDescKey(elt, true);
      elt.setOwnerEntOID(data.getEntityOid());
      elt.setOwnerEntityName(data.getEntityName());
      elt.setCreationDate(new Date());
      elt.setOwner(data.getUserName());
      elt.setLastModificationDate(new Date());
      elt.setLastModifier(data.getUserName());
      return helper.getResponse(elt, data, SessionParameterType.THEME);
   }

   @Override
   @SuppressWarnings("unchecked")
   public ParametersListResponse getResponse(ParametersListRequest value, ExpressionEvaluationData data) throws DashboardException {
      final WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
      try {
         // Starts from the access level set for the execution context for themes; a value of 0
         // triggers the fallback below.
         int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid(), SessionParameterType.THEME).getAccessLevel();
         // no access granted: fall back to read-only if the user has limited access
         if (accessLevel == 0) {
            final boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(), data.getExecutionContextOid(), SessionParameterType.THEME);
            if (limitedAccess) {
               accessLevel = 1;
            } else {
               // Fully qualified so that it does not resolve to java.lang.SecurityException, which
               // is imported implicitly.
               throw new com.jallavex.dashboard.interfaces.SecurityException();
            }
         }
         // A null bean type defaults to instance type 1.
         final int instanceType = (value.getBeanType() == null) ? 1 : value.getBeanType();
         final List<Element> eltList = list(value.getFilter(), instanceType, value.getSortedField(), value.getMaxSize(), data);
         return helper.list(eltList, value.getMaxSize(), false, SessionParameterType.THEME, accessLevel, data);
      } catch (Exception e) {
         // Every exception, including the SecurityException above, goes through getException.
         throw getException(e);
      }
   }
    @Override
    public DependencyResponse getResponse(DependencyRequest value, ExpressionEvaluationData data) throws DashboardException {
      // Dependency lookups always read with instance type 1.
      final BeanTheme elt = helper.get(dao, value.getName(), 1, BeanTheme.class);
      final List<DependencyGroup> dependencies = getDependencies(elt, data);
      return helper.getResponse(elt, dependencies, data, SessionParameterType.THEME);
   }
	   
   @SuppressWarnings("unchecked")
   @Override
   public List<Element> list(DefaultFilter defaultFilter, int instanceType, ParametersListRequest.SortedField sort, Integer maxSize, ExpressionEvaluationData data) throws DashboardException {
      // Each listed theme gets its owner name resolved and its defaults filled, so a list of n
      // themes makes n owner name lookups.
      final DbThemeFilter filter = helper.getFilter(defaultFilter, data, DbThemeFilter.class);
	  final List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
	  for (Element elt: eltList) {
	  	// Assumes the theme DAO returns only BeanTheme elements.
	  	final BeanTheme bean = (BeanTheme) elt;
        updateNames(bean);
        check(bean);
	  }
      return eltList;
   }
    
   @Override
   public List<DependencyGroup> getDependencies(Bean elt, ExpressionEvaluationData data) throws DashboardException {
      return helper.getDependencies(getDependencyDefinitionList(elt), data);
   }

   /**
    * Holds one definition: the users whose theme OID equals this element's object ID.
    */
   private List<DependencyDefinition> getDependencyDefinitionList(Bean elt) {
      final Integer objectID = elt.getObjectID();
      final List<DependencyDefinition> list = new ArrayList<DependencyDefinition>();
      final DbUserFilter userFilter = new DbUserFilter();
      userFilter.setThemeOid(objectID);
      list.add(new DependencyDefinition(userFilter, SessionParameterType.USER));
      return list;
   }

	ThemeHelper(DaoFactory daoFactory) {
      super(daoFactory);
      this.entityHelper = new EntityHelper(daoFactory);
	  final ThemeDao dao = daoFactory.getThemeDao();
	  this.dao = dao;
   }
		 
   /**
    * Builds a new helper on every call; nothing is cached.
    */
   public static ThemeHelper getInstance(DaoFactory daoFactory) {
      return new ThemeHelper(daoFactory);
   }
    
   /**
    * Reads with instance type 2 and refreshes the owner name, but does not call check, so no
    * default logo or images are filled in, unlike get.
    */
   public BeanThemeDefinition getDefinition(String name) throws  DashboardException {
      final BeanThemeDefinition bean = helper.get(dao, name, 2, BeanThemeDefinition.class);
      updateNames(bean);
      return bean;
   }
}
