/*
 * Serves requests for text parameters. A single-element request is routed by its action to open,
 * copy, delete, save or create a text. A list request first works out the caller's access level
 * and then filters through the text DAO. A dependency request reports the dashboards that refer to
 * a text. New and copied beans take their owner, creator and timestamps from the evaluation data.
 * Saving runs checks, validates each localized text, resolves the owner entity name to its OID,
 * fills description keys and maps, and then writes through the DAO. Deleting first runs an owner
 * check and a dependency check on dashboards.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.JallavexInfoDao;
import com.jallavex.dashboard.dao.TextDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbDashboardFilter;
import com.jallavex.dashboard.dao.filter.DbTextFilter;
import com.jallavex.dashboard.helper.TextDocumentHelper;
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
import com.jallavex.dashboard.value.data.BeanText;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class TextHelper extends ParameterHelper implements Dependency {

    /**
     * Used on save and delete to check the element's owner entity against the caller's data.
     */
    private final EntityHelper entityHelper;
    /**
     * Read once in the constructor. When true, create gives a new text a generated GUID as its
     * name, and getCopy passes the flag on to updateForCopy.
     */
    private final boolean autoNameGeneration;
    private final TextDao dao;

	TextHelper(DaoFactory daoFactory) {
		super(daoFactory);
        this.entityHelper = new EntityHelper(daoFactory);
		final TextDao dao = daoFactory.getTextDao();
		this.dao = dao; 
		final JallavexInfoDao jallavexInfoDao = daoFactory.getJallavexInfoDao();
		this.autoNameGeneration = jallavexInfoDao.isAutoNameGeneration();
    }
		
    /**
     * Builds a new helper on every call, with nothing cached, so the auto-name flag is read again
     * from the DAO each time.
     */
    public static TextHelper getInstance(DaoFactory daoFactory) {
    	return new TextHelper(daoFactory);
    }
    
    @Override 
    public ParameterResponse getResponse(ParameterRequest value, ExpressionEvaluationData data) throws DashboardException {
      	final ParameterRequest.Action action;
      	// A null action is handled as OPEN, so a request that carries only a name and an instance
      	// type reads the element.
      	if (value.getAction() == null) {
      		action = ParameterRequest.Action.OPEN;
      	} else {
      		action = value.getAction();
      	}
      	
      	final ParameterResponse response;
    	switch (action) {
	        case OPEN:
	    	// OPEN_AS_SUPER_USER takes exactly the same path as OPEN here.
	    	case OPEN_AS_SUPER_USER:
	        	response = get(value.getInstanceType(), value.getName(), data);
	            break;
    		case COPY:
    			response = getCopy(value.getName(), data);
    			break;
    		case DELETE:
    			// DELETE, SAVE_AS_NEW and SAVE cast the request element to BeanText, so any other
    			// element type fails with a ClassCastException before any work is done.
    			response = getDelete(value.getName(), (BeanText) value.getElement(), data);
    			break;
    		case SAVE_AS_NEW:
    			response = getSaveAsNew((BeanText) value.getElement(), data);
	        	break;
    		case SAVE:
    			response = getSave((BeanText) value.getElement(), data);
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
    	// Builds the bean in memory only; nothing is stored until a later SAVE or SAVE_AS_NEW
    	// request.
    	final BeanText text = create(data);
        return helper.getResponse(text, data, SessionParameterType.TEXT);
    }
    
    @Override
    public BeanText create(ExpressionEvaluationData data) throws DashboardException {
        final BeanText elt = new BeanText();
        // When the flag is off, the name stays unset and the client is expected to provide it.
        if (autoNameGeneration) {
        	elt.setName(guidFactory.generateGUID(elt));
        }
        // Passing false keeps any keys that are valid and generates only the ones that are missing
        // or invalid.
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
     * Sets the description key through the helper, then the text field key. With replace set to
     * true a new GUID is always generated, which is how getCopy gives a copy keys of its own. With
     * false, a new GUID is made only when the helper reports the current key as invalid.
     */
    private void updateDescKeys(BeanText elt, boolean replace) {
    	helper.updateDescKey(elt, replace);
        if (replace || helper.isInvalidDescKey(elt.getTextFieldKey())) {
            elt.setTextFieldKey(guidFactory.generateGUID(elt));
        }
    }
    
    private ParameterResponse getSaveAsNew(BeanText elt, ExpressionEvaluationData data) throws DashboardException {
       	save(elt, data, true);
        return helper.getResponse(elt, data, SessionParameterType.TEXT);
    }
    
    private ParameterResponse getSave(BeanText elt, ExpressionEvaluationData data) throws DashboardException {
   		save(elt, data, false);
        return helper.getResponse(elt, data, SessionParameterType.TEXT);
    }
 
    /**
     * Convenience overload that saves as a normal edit, with isImport set to false.
     */
    public void save(BeanText elt, ExpressionEvaluationData data, boolean isNew) throws DashboardException {
    	save(elt, data, isNew, false);
    }
    
    /**
     * The order matters. The first checkForSave runs on the bean exactly as received. The owner
     * entity check comes after updateOids, so it sees the OID resolved from the name. If any step
     * throws, dao.save is never reached, but the bean may already have been changed.
     */
    public void save(BeanText elt, ExpressionEvaluationData data, boolean isNew, boolean isImport) throws DashboardException {
        helper.checkForSave(dao, data, elt, isNew, isImport);
    	validate(elt.getTextFieldMap());
        // The owner entity name sent in the bean is turned back into an OID, so the name overrides
        // any OID the client sent.
        updateOids(elt);
        updateDescKeys(elt, false);
        updateDescriptionMap(elt, helper.getLocales(), data.getLocale());
        elt.setLastModificationDate(new Date());
        elt.setLastModifier(data.getUserName());
        helper.checkOwnerEntity(entityHelper, data, elt);
        helper.checkForSave(data, elt);
        dao.save(elt);
    }	
    
    /**
     * Fills missing locale entries in the bean's own description map and also in its per-locale
     * text map.
     */
    private void updateDescriptionMap(BeanText elt, List<Locale> locales, Locale defaultLocale) {
    	helper.updateDescriptionMap(elt, locales, defaultLocale);
    	helper.updateDescriptionMap(elt.getTextFieldMap(), locales, defaultLocale);
    }
    
    /**
     * Creates one TextDocumentHelper per call and checks each localized text value; only the
     * values are checked, not the locale keys, and an empty map passes.
     */
    private void validate(Map<Locale, String> textFieldMap) throws DashboardException {

    	final TextDocumentHelper helper = TextDocumentHelper.getInstance(dao);

    	for (String text: textFieldMap.values()) {
    		helper.validate(text);
    	}
    }

    @Override
    public void delete(String name, ExpressionEvaluationData data) throws DashboardException {
        // Delete always reads with instance type 1, whatever type the request held.
        final BeanText elt =
              helper.get(dao, name, 1, BeanText.class);
        helper.checkOwnerEntity(entityHelper, data, elt);
        // The dashboard dependency definitions for this text go to checkForDelete before the DAO
        // delete runs.
        helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
       	dao.delete(elt);
    }
    
    private ParameterResponse get(Integer instanceType, String name, ExpressionEvaluationData data) throws DashboardException {
        // Reads with the instance type from the request, which may be null when the client sends
        // none.
        final BeanText text = helper.get(dao, name, instanceType, BeanText.class);
        // Replaces the stored owner entity name with the current name for the stored OID before it
        // is returned.
        updateNames(text);
        return helper.getResponse(text, data, SessionParameterType.TEXT);
    }
    
     private ParameterResponse getCopy(String name, ExpressionEvaluationData data) throws DashboardException {
        // Reads with instance type 2 and resets the result as a new unsaved element owned and
        // created by the caller; nothing is written.
        final BeanText elt = helper.get(dao, name, 2, BeanText.class);
        helper.updateForCopy(elt, autoNameGeneration);
        updateDescKeys(elt, true);
        elt.setOwnerEntOID(data.getEntityOid());
        elt.setOwnerEntityName(data.getEntityName());
        elt.setCreationDate(new Date());
        elt.setOwner(data.getUserName());
        elt.setLastModificationDate(new Date());
        elt.setLastModifier(data.getUserName());
        return helper.getResponse(elt, data, SessionParameterType.TEXT);
    }
    
    

    @Override
    @SuppressWarnings("unchecked")
    public ParametersListResponse getResponse(ParametersListRequest value, ExpressionEvaluationData data) throws DashboardException {
 
        final WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
        
        try {
            
            // Starts from the access level set for the execution context for texts; a value of 0
            // triggers the fallback below.
            int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid(), SessionParameterType.TEXT).getAccessLevel();

            // no access granted: fall back to read-only if the user has limited access
            if (accessLevel == 0) {
                final boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(), data.getExecutionContextOid(), SessionParameterType.TEXT);
                if (limitedAccess) {
                    accessLevel = 1;
                } else {
                    // Fully qualified so that it does not resolve to java.lang.SecurityException,
                    // which is imported implicitly.
                    throw new com.jallavex.dashboard.interfaces.SecurityException();
                }
            }
            
            // A null bean type defaults to instance type 1.
            final int instanceType = (value.getBeanType() == null) ? 1 : value.getBeanType();
            final List<Element> eltList = list(value.getFilter(), instanceType, value.getSortedField(), value.getMaxSize(), data);
            return helper.list(eltList, value.getMaxSize(), false, SessionParameterType.TEXT, accessLevel, data);
        } catch(Exception e) {
            // Every exception, including the SecurityException above, is passed through
            // getException before it reaches the caller.
            throw getException(e);
        }
    }    
    
    @Override
    public DependencyResponse getResponse(DependencyRequest value, ExpressionEvaluationData data) throws DashboardException {
        // Dependency lookups always read with instance type 1.
        final BeanText elt = helper.get(dao, value.getName(), 1, BeanText.class);
        final List<DependencyGroup> dependencies = getDependencies(elt, data);
        return helper.getResponse(elt, dependencies, data, SessionParameterType.TEXT);
    }
    
    /**
     * Returns the stored bean as read, without the owner name refresh that get and getDefinition
     * apply.
     */
    public BeanText getCore(String name, ExpressionEvaluationData data) throws DashboardException {
        final BeanText elt = helper.get(dao, name, 1, BeanText.class);
        return elt;
    }
    
    @SuppressWarnings("unchecked")
    @Override
	public List<Element> list(DefaultFilter defaultFilter, int instanceType, ParametersListRequest.SortedField sort, Integer maxSize, ExpressionEvaluationData data) {
        final DbTextFilter filter = helper.getFilter(defaultFilter, data, DbTextFilter.class);
        final List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
        return eltList;
	}

    
    @Override
    public List<DependencyGroup> getDependencies(Bean elt, ExpressionEvaluationData data) throws DashboardException {
        return helper.getDependencies(getDependencyDefinitionList(elt), data);
    }
	   
    /**
     * Holds one definition: the dashboards whose text OID equals this element's object ID.
     */
    private List<DependencyDefinition> getDependencyDefinitionList(Bean elt) {
    	
        final Integer objectID = elt.getObjectID();

        final List<DependencyDefinition> list = new ArrayList<DependencyDefinition>();
            
        final DbDashboardFilter dashboardFilter = new DbDashboardFilter();
        dashboardFilter.setTextOid(objectID);
        list.add(new DependencyDefinition(dashboardFilter, SessionParameterType.DASHBOARD));
        
        return list;	                                                                                                                  
    }   

    /**
     * Inverse of updateOids: goes from the owner OID to the entity name for display.
     */
    private void updateNames(BeanText bean) throws DashboardException {
        bean.setOwnerEntityName(getName(SessionParameterType.ENTITY, bean.getOwnerEntOID()));
    }

    private void updateOids(BeanText bean) throws DashboardException {
        bean.setOwnerEntOID(getOid(SessionParameterType.ENTITY, bean.getOwnerEntityName()));
    }

    /**
     * Reads with instance type 2 and refreshes the owner name, but applies no access or owner
     * checks.
     */
    public BeanText getDefinition(String name) throws  DashboardException {
    	final BeanText bean = helper.get(dao, name, 2, BeanText.class);
    	updateNames(bean);
    	return bean;
    }
}
