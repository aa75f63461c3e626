/*
 * Copies a signed-in user's property map into Dashboard personal-field definitions and into that
 * user's stored field values. Each property key has the form "name|type". loadPersFields first
 * runs init, which sets up the helpers and empty working collections that every later step relies
 * on. For each property it then finds or creates the field definition, converts the raw value to a
 * string and queues it in persFieldsValues. Finally it loads the user by login, parses each queued
 * string against the stored value's data type and saves the user once.
 */
package com.jallavex.dashboard.sentinel.security;

import com.axway.sentinel.security.dashboard.DashboardPrincipal;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.model.helper.PersFieldHelper;
import com.jallavex.dashboard.model.helper.JallavexInfoHelper;
import com.jallavex.dashboard.model.helper.UserHelper;
import com.jallavex.dashboard.util.ValueHelper;
import com.jallavex.dashboard.value.data.BeanPersField;
import com.jallavex.dashboard.value.data.BeanPersFieldValue;
import com.jallavex.dashboard.value.data.BeanUserDefinition;
import com.jallavex.dashboard.value.data.filter.PersFieldFilter;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class PersFieldsLoader {

	private static final Logger LOG = LogManager.getLogger(PersFieldsLoader.class);
	
	/**
	 * Input timestamp pattern: two-digit month, four-digit year and 24-hour clock; formatDate
	 * rewrites it into WD_DATE_FORMAT, which uses an unpadded month, a two-digit year, a 12-hour
	 * clock with seconds and an AM/PM marker.
	 */
	private static final String PP_DATE_FORMAT = "MM/dd/yyyy HH:mm";
	private static final String WD_DATE_FORMAT = "M/dd/yy hh:mm:ss a";
	private static final String SENTINEL_ADMIN_TIME_FORMAT = "HH:mm:ss";
	private static final String WD_TIME_FORMAT = "hh:mm:ss a";
	/**
	 * Property type names and boolean values below are compared case-insensitively.
	 */
	private static final String TRUE = "true";
	private static final String FALSE = "false";
	private static final String DATE = "date";
	private static final String BOOLEAN = "boolean";
	private static final String NUMBER = "number";
	private static final String STRING = "string";
	private static final String TIME = "time";

	private final DashboardPrincipal sentinelUser;
	private final DaoFactory daoFactory;
	private final ExpressionEvaluationData evalData;
	
	private UserHelper userHelper;
	private BeanUserDefinition userDefinition;
	private PersFieldHelper persFieldHelper;
	/**
	 * Doubles as a cache: an empty list means "not loaded yet", so getAllUserPersFields queries
	 * again whenever the last listing came back empty.
	 */
	private java.util.List<Element> userPersFields;
	
	/**
	 * Lower-cased property name to converted value string; only properties that were not skipped
	 * and whose value converted without error end up here.
	 */
	private Map<String, String> persFieldsValues;
	
	public PersFieldsLoader(DashboardPrincipal sentinelUser, DaoFactory daoFactory,
			ExpressionEvaluationData evalData) {
		super();
		this.sentinelUser = sentinelUser;
		this.daoFactory = daoFactory;
		this.evalData = evalData;
	}
	
	public void loadPersFields() {
		// getUserProperties reads from the principal, not from state set by init, so it is usable
		// before init runs.
		LOG.debug("Begin loading PersFields from PassPort for user: " + sentinelUser.getWDUserName());
		LOG.debug("User properties to load: " + getUserProperties().toString());
		init();
		savePersFieldObjects();
		saveUserPersFieldValues();
	}
		
	private void init() {
		userHelper = UserHelper.getInstance(this.daoFactory);
		persFieldHelper = PersFieldHelper.getInstance(daoFactory);
		persFieldsValues = new HashMap<String, String>();
		userPersFields = new ArrayList<Element>();
	}
	
	private void savePersFieldObjects() {

		for(Entry<String, String> property : getUserProperties().entrySet()) {
			String propertyName = getPropertyName(property.getKey());
			String propertyType = getPropertyType(property.getKey());
			
			// Names are lower-cased by getPropertyName and must match stored names exactly; only
			// the list loaded once by getAllUserPersFields is searched.
			BeanPersField beanPersField = getUserPersField(propertyName);
			
			if(beanPersField == null) {
				LOG.debug("New! An object PersField '" + propertyName + "' is not defined. It will be created!... ");
				// createPersField logs and swallows failures, so the value is still queued;
				// saveUserPersFieldValues later drops it if the user has no value entry with that
				// name.
				createPersField(propertyName, propertyType);
			} else {
				LOG.debug("Exist! An object PersField '" + propertyName + "' already exists! Type: " + beanPersField.getType());
				// only user type fields (type 1) are updated
				if(1 == beanPersField.getType()) {
					savePersField(beanPersField, propertyName, propertyType);
				} else {
					LOG.warn("An object PersField '" + propertyName + "' already exists but it is not USER TYPE. This property will be skiped. Nothing to update!");
					// Skipping here also keeps the value out of persFieldsValues, so non-user
					// fields are never written for this user.
					continue;
				}
			}
			
			addValueForSave(property);
		}
	 } 
	
	/**
	 * An unknown type or an unparseable date or time is logged, and the property is dropped.
	 */
	private void addValueForSave(Entry<String, String> entryProperty) {
		String propertyName = getPropertyName(entryProperty.getKey());
		try {
			String propertyType = getPropertyType(entryProperty.getKey());
			DataType pfDataType = convertToPersFieldType(propertyType);
			String propertyValue = convertToPersFieldValue(pfDataType, entryProperty.getValue());
			
			// Keys that differ only in case or type suffix collapse to one name; whichever entry
			// is processed last overwrites the earlier value.
			persFieldsValues.put(propertyName, propertyValue);
		} catch (DashboardException exc) {
			LOG.error("Object name '" + propertyName + "'. Saving error: " + exc.getMessage(), exc);
		} catch (ParseException pex) {
			LOG.error("Object name '" + propertyName + "'. Saving error: " + pex.getMessage(), pex);
		}
	}
	
	/**
	 * Only the data type is compared and rewritten; when it already matches, nothing is saved.
	 */
	private void savePersField(BeanPersField persField, String propertyName, String propertyType) {
		try {
			DataType propertyDataType = convertToPersFieldType(propertyType);
			if ( ! propertyDataType.equals(persField.getDataType())) {
				LOG.debug("Object PersField '" + propertyName + "' has the type " + persField.getDataType() + ". It will be overwrited with: " + propertyType);
				persField.setDataType(propertyDataType);
				persFieldHelper.save(persField, evalData, false);
			}
		} catch(DashboardException exc) {
			LOG.error("The PersField object with name '" +  propertyName + "' update failed: " + exc.getMessage(), exc);
		}
	}
	
	private void createPersField(String propertyName, String propertyType) {
		try {
			DataType propertyDataType = convertToPersFieldType(propertyType);
			BeanPersField newPersField = persFieldHelper.create(evalData);
			newPersField.setName(propertyName);
			newPersField.getDescriptionMap().put(Locale.ENGLISH, propertyName);
			// Type 1 is the same marker savePersFieldObjects checks before it allows later
			// updates.
			newPersField.setType(1);
			newPersField.setDataType(propertyDataType);
			persFieldHelper.save(newPersField, evalData, true);
			LOG.debug("An object PersField with name '" + newPersField.getName() + "' and data type " + newPersField.getDataType() + " was created.");
			
		} catch (DashboardException exc) {
			LOG.error("PersField object '" + propertyName + "' creation failed: " + exc.getMessage(), exc);
		}
	}
	

	/**
	 * All value changes are applied to the in-memory user definition and persisted by a single
	 * save at the end, so an error raised by getUserDefinition aborts the whole update.
	 */
	private void saveUserPersFieldValues() {
		try {
			// getDBPersFieldsValues returns an empty map on error; every queued name is then
			// logged as not found, and getUserDefinition is tried again just below.
			Map<String,BeanPersFieldValue> pfValuesMap = getDBPersFieldsValues();
			BeanUserDefinition userDef = getUserDefinition();
			for(Entry<String, String> pfStringValue : persFieldsValues.entrySet()) {
				String propertyName = pfStringValue.getKey();
				String propertyValue = pfStringValue.getValue();
				
				BeanPersFieldValue beanValue = pfValuesMap.get(propertyName);
				if(beanValue == null) {
					LOG.error("Error on saving: " + propertyName + " is not found as PersFieldValue!");
					continue;
				}
				
				// set the new parsed value
				Object newValue = parseValue(propertyValue, beanValue);
				beanValue.setValues(newValue);
				LOG.debug("UPDATE PersField: " + propertyName + ", NEW value: " + newValue);
				
			}
			
			// Runs even when no value changed.
			userHelper.save(userDef, evalData, false);
			
		}  catch (DashboardException exc) {
			LOG.error("Update PersField error:" + exc.getMessage(), exc);
		}
	}

	
	/**
	 * The user is looked up once by login name and cached for both getDBPersFieldsValues and
	 * saveUserPersFieldValues.
	 */
	private BeanUserDefinition getUserDefinition() throws DashboardException {
		if(userDefinition == null) {
			userDefinition = userHelper.findUserUsingLogin(sentinelUser.getWDUserName());
		}
		return userDefinition;
	}
	
	/**
	 * PassPort reference of type has only 5 (five) types:  boolean, date, number, string, time <br>
	 * But in Dashboard there are some more types. So, in this method Dashboad data type
	 * is calculated based on these 5 (five) types.
	 * @param propertyType String
	 * @return DataType
	 * @throws DashboardException
	 */
	private DataType convertToPersFieldType(String propertyType) throws DashboardException {
		DataType dataType = null;
		
		if (STRING.equalsIgnoreCase(propertyType)) {
			dataType = DataType.VARCHAR;
			
		} else if (NUMBER.equalsIgnoreCase(propertyType) || BOOLEAN.equalsIgnoreCase(propertyType)) {
			dataType = DataType.NUMERIC;
			
		} else if (DATE.equalsIgnoreCase(propertyType)) {
			dataType = DataType.TIMESTAMP;
			
		} else if (TIME.equalsIgnoreCase(propertyType)) {
			dataType = DataType.TIME;
			 
		} else {
			throw new DashboardException("Not supported property type: " + propertyType);
		}
		
		return dataType;
	}

	
	/**
	 * Example: NUMERIC with "TRUE" gives "1", NUMERIC with "42" stays "42", and a VARCHAR value is
	 * returned unchanged.
	 */
	private String convertToPersFieldValue(DataType persFieldType, String value) throws ParseException {
		String retValue = value;
		
		if(DataType.NUMERIC.equals(persFieldType)) {
			if(TRUE.equalsIgnoreCase(value)) { //BOOLEAN value
				retValue = Integer.toString(1);
			} else if (FALSE.equalsIgnoreCase(value)) { //BOOLEAN value
				retValue = Integer.toString(0);
			} else {
				retValue = value;
			}
		} 
		
		else if(DataType.TIMESTAMP.equals(persFieldType)) {
			retValue = formatDate(value);
		}
		
		else if(DataType.TIME.equals(persFieldType)) {
			retValue = formatTime(value);
		}
		
		LOG.debug("Value convertion. (Type: " + persFieldType + ")  " + value + " => " + retValue);
		return retValue;
	}
	
	/**
	 * Try to parse the value that is found as raw string
	 * using the data type of the given field value.
	 * 
	 * @param propertyValue raw string value
	 * @param pfValue field value that gives the data type
	 * @return the parsed value or null if parsing failed
	 */
	private Object parseValue(String propertyValue, BeanPersFieldValue pfValue) {
		Object formatedValue = null;
		try {
			// Parsing uses the application's default locale, while the date and time conversions
			// above use fixed English patterns.
			Locale locale = JallavexInfoHelper.getInstance(daoFactory).getDefaultLocale();
			ValueHelper valueHelper = ValueHelper.getInstance(locale);
			// The type comes from the stored value, not from the property key, so it can differ
			// from the property type if updating the definition failed.
			formatedValue = valueHelper.parse(pfValue.getDataType(), propertyValue);
			
		} catch (ParseException pex) {
			LOG.error("Update PersField error:" + pex.getMessage(), pex);
		} 
		return formatedValue;
	}
	
	private String formatDate(String ppDate) throws ParseException {
		// A new SimpleDateFormat is built per call. With the default lenient parsing, out-of-range
		// fields roll over; text after the matched pattern is ignored; a mismatch at the start
		// throws ParseException.
		DateFormat ppFormat = new SimpleDateFormat(PP_DATE_FORMAT, Locale.ENGLISH);
		Date date = ppFormat.parse(ppDate);
	
		DateFormat wdFormat = new SimpleDateFormat(WD_DATE_FORMAT, Locale.ENGLISH);
		return wdFormat.format(date);
	}
	
	/**
	 * Example: "14:05:30" parses and is rewritten as "02:05:30 PM"; both formats share the default
	 * time zone, so the clock time is preserved.
	 */
	private String formatTime(String time) throws ParseException {
		DateFormat timeFormat = new SimpleDateFormat(SENTINEL_ADMIN_TIME_FORMAT, Locale.ENGLISH);
		Date date = timeFormat.parse(time);
	
		DateFormat wdTimeFormat = new SimpleDateFormat(WD_TIME_FORMAT, Locale.ENGLISH);
		return wdTimeFormat.format(date);
	}
	
	/**
	 * Search in all user defined fields and return 
	 * founded object or null if this field is not found.
	 */
	private BeanPersField getUserPersField(String fieldName){
		BeanPersField foundPersField = null;
		List<Element> persFieldList = getAllUserPersFields();
		// Linear, case-sensitive scan; the first match wins.
		for(Element persField: persFieldList) {
			if(fieldName.equals(persField.getName())) {
				foundPersField = (BeanPersField) persField;
				break;
			}
		}
		return foundPersField;
	}
	
	
	/**
	 * Return all user defined fields
	 */
	private List<Element> getAllUserPersFields(){
		if(userPersFields.isEmpty()) {
			// Fields created during the current loop are not added to this cached list, so a later
			// lookup of the same name will not see them.
			userPersFields = persFieldHelper.list(new PersFieldFilter(), 2, null, null, evalData);
		}
		return userPersFields;
	}
	
	private Map<String,BeanPersFieldValue> getDBPersFieldsValues() {
		Map<String,BeanPersFieldValue> pfValuesMap = new HashMap<String, BeanPersFieldValue>();
		try {
			BeanUserDefinition userDef = getUserDefinition();
			java.util.List<BeanPersFieldValue> pfValues = userDef.getBeanPersFieldValueList();
			for(BeanPersFieldValue pfValue: pfValues) {
				// If two values share a name, the later one replaces the earlier.
				pfValuesMap.put(pfValue.getName(), pfValue);
			}
		}  catch (DashboardException exc) {
			LOG.error("Update PersField error:" + exc.getMessage(), exc);
		}
		return pfValuesMap;
	}

	
	/**
	 * Example: "dept|string" gives "string"; "dept" gives "". Segments after the second are
	 * ignored.
	 */
	private static String getPropertyType(String property) {
		String propertyType = "";
		String[] strings = property.split("\\|");
		if(strings.length > 1) {
			propertyType = strings[1];
		}
		return propertyType;
	}

	private static String getPropertyName(String propertyKey) {
		String propertyName = propertyKey.split("\\|")[0];
		// Example: "Dept|string" gives "dept"; the fixed English locale keeps lower-casing
		// independent of the default locale.
		return propertyName.toLowerCase(Locale.ENGLISH);
	}
	
	private Map<String,String> getUserProperties() {
		return sentinelUser.getUserProperties();
	}
}
