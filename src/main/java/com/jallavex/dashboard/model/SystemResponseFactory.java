/*
 * Carries out administrative actions on the dashboard's database and configuration for a
 * SystemRequest. These are creating or dropping the schema, running serialized lists of SQL
 * scripts, reporting versions and install status, and repairing sessions, dictionaries, entity
 * parent lists and translations. create picks one private handler from the request's action and
 * converts any failure through getException. Each handler reads the shared Configuration singleton
 * for the data source and base directory. Schema creation also reads an XML settings file under
 * etc with a peek-driven StAX parser, whose sub-readers hand control back to the outer loop at
 * each closing tag.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.dao.LanguageDao;
import com.jallavex.dashboard.dao.LockDao;
import com.jallavex.dashboard.dao.SessionDao;
import com.jallavex.dashboard.dao.db.DefaultDaoFactory;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.helper.SQLImportHelper;
import com.jallavex.dashboard.helper.SystemHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.model.helper.JallavexInfoHelper;
import com.jallavex.dashboard.model.helper.QueryHelper;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.persistence.DataSourceConfiguration;
import com.jallavex.dashboard.util.GuidFactory;
import com.jallavex.dashboard.util.SerializationUtil;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.SystemRequest;
import com.jallavex.dashboard.value.SystemResponse;
import com.jallavex.dashboard.value.data.BeanPRPInfo;
import com.jallavex.dashboard.value.data.BeanPRPInfoModule;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.xml.stax.XMLEventReaderWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

class SystemResponseFactory extends ResponseFactory {
	/**
	 * Lock key used by fixI18n together with SYSTEM, a different key from FIX, which
	 * getFixDatabase uses.
	 */
	private static final String FIXI18N = "FixI18n";

	private static final String SYSTEM = "System";

	private static final String FIX = "Fix";

	/**
	 * Shared SystemHelper that supplies the schema script list, the language file list and the
	 * database version read from a data source.
	 */
	private SystemHelper helper = SystemHelper.getInstance();

	/**
	 * Declared synchronized, so on one factory instance only one action runs at a time.
	 */
	@Override
	public synchronized SystemResponse create(Request request, ExpressionEvaluationData data, DaoFactory daoFactory) throws DashboardException {
		SystemRequest value = (SystemRequest) request;
		SystemResponse response = new SystemResponse();
		Configuration.getInstance().getBaseDir();
		try {
			SystemRequest.Action action = value.getAction();
			// A request without an action is treated as a version check, so the switch never sees
			// null.
			if (action == null) {
				action = SystemRequest.Action.CHECK_VERSION;
			}
			switch (action) {
            case CREATE_DATABASE: response = getCreateDatabaseResponse(); break;

            case DROP_DATABASE: response = getDropDatabaseResponse(); break;

            case CHECK_INSTALL: response = getCheckInstallResponse(); break;

            case FIX_DATABASE: response = getFixDatabase(); break;

            case FIX_DICTIONNARIES: response = getFixDictionnaries(); break;

            // Translation repair returns no payload, so an empty response is sent; getOverwrite is
            // passed straight through to the language import.
            case FIX_I18N: fixI18n(value.getOverwrite()); response = new SystemResponse(); break;

            case CHECK_VERSION: response = getVersions(); break;

            case FIX_ENTITIES_PARENT_LIST: response = getFixEntitiesParentList(); break;
            
            case RUN_SQL_SCRIPTS: response = getRunScriptsResponse(value); break;
			}
		} catch (Exception e) {
			// Every exception, including runtime ones such as NumberFormatException from the XML
			// value readers or ClassCastException from script lists, is converted by the inherited
			// getException.
			throw getException(e);
		}
		return response;
	}

	/**
	 * Reports the built-in executable and expected database versions next to the version read from
	 * the data source, so the caller can compare them; a missing data source fails with
	 * invalidConfigurationFile.
	 */
	private SystemResponse getVersions() throws DashboardException {
		Configuration configuration = Configuration.getInstance();
		DataSourceConfiguration dsc = configuration.getDataSourceConfiguration();
		if (dsc.getDataSource() == null) {
			throw ExceptionHelper.getInstance(Locale.ENGLISH).createDashboardException("invalidConfigurationFile", null, null);
		}
		SystemResponse response = new SystemResponse();
		String databaseVersion = helper.getDatabaseVersion(dsc.getDataSource());
		response.setExecutableVersion("4.2.0");
		response.setExpectedDatabaseVersion("4.2.0");
		response.setDatabaseVersion(databaseVersion);
		return response;
	}

	/**
	 * Builds the schema, loads languages, then moves settings from the etc directory into the
	 * stored info; the messages the SQL helper collected during both imports are returned.
	 */
	private SystemResponse getCreateDatabaseResponse() throws DashboardException {
		Configuration configuration = Configuration.getInstance();
		String baseDir = configuration.getBaseDir();
		DataSourceConfiguration dsc = configuration.getDataSourceConfiguration();
		SQLImportHelper sqlImportHelper = SQLImportHelper.getInstance(dsc.getDataSource());
		
		if (dsc.getDataSource() == null) {
			throw ExceptionHelper.getInstance(Locale.ENGLISH).createDashboardException("invalidConfigurationFile", null, null);
		}
		sqlImportHelper.execute(helper.getFileList(dsc.getDataSource()));
		
		// Create languages
		List<String> filelist = helper.getLanguageFileList();
		// Boolean.FALSE is the overwrite flag, the same argument fixI18n takes from the request.
		sqlImportHelper.importData(filelist, Boolean.FALSE);

		// import jallavex.properties or xml
		File etcDir = new File(baseDir, "etc");
		if (etcDir.isDirectory()) {
			DaoFactory daoFactory = DefaultDaoFactory.getInstance();
			JallavexInfoHelper infoHelper = JallavexInfoHelper.getInstance(daoFactory);
			BeanPRPInfo info = infoHelper.getJallavexInfo();
			List<BeanPRPInfoModule> modules = new ArrayList<BeanPRPInfoModule>();
			File xmlFile = new File(etcDir, "jallavex.xml");
			File propFile = new File(etcDir, "jallavex.properties");
			// The XML file is read whenever it exists, while the properties file is only renamed,
			// never parsed here. The GUID suffix on each renamed file means a later run no longer
			// finds it under its plain name.
			if (propFile.exists()) {
				if (xmlFile.exists()) {
					// use the xml file
					updateInfoFromXml(xmlFile, info, modules);
					xmlFile.renameTo(new File(etcDir, "jallavex.xml." + GuidFactory.getInstance().generateGUID(propFile)));
				}
				propFile.renameTo(new File(etcDir, "jallavex.properties." + GuidFactory.getInstance().generateGUID(propFile)));
			} else {
				if (xmlFile.exists()) {
					updateInfoFromXml(xmlFile, info, modules);
					xmlFile.renameTo(new File(etcDir, "jallavex.xml." + GuidFactory.getInstance().generateGUID(propFile)));
				}
			}
			// Modules are saved even when the list is empty, and info is saved with the XML's
			// values laid over the currently stored ones.
			infoHelper.saveModules(modules);
			infoHelper.save(info, new InfoExpressionEvaluationData());
		}

		SystemResponse response = new SystemResponse();
		response.setMessageList(sqlImportHelper.getMsgList());
		return response;
	}

	/**
	 * Scans the whole document with peek, so readServerPart and readModule still see their own
	 * start tag. Each returns with its closing tag still pending, and the nextEvent at the loop's
	 * end consumes it.
	 */
	private void updateInfoFromXml(File xmlFile, BeanPRPInfo info, List<BeanPRPInfoModule> modules) {
		try {
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			// External entities are switched off, so the parser does not resolve outside content
			// referenced from the file.
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			FileInputStream fis = new FileInputStream(xmlFile);
			try {
				XMLEventReader reader = new XMLEventReaderWrapper(inputFactory.createXMLEventReader(fis));
				while (reader.hasNext()) {
					XMLEvent event = reader.peek();
					if (event.isStartElement()) {
						StartElement se = event.asStartElement();
						String localName = se.getName().getLocalPart();
						if ("server".equals(localName)) {
							readServerPart(reader, info);
						} else {
							if ("module".equals(localName)) {
								readModule(reader, modules);
							}
						}
					}
					reader.nextEvent();	
				}
			} finally {
				fis.close();
			}
		} catch (XMLStreamException e) {
			throw new DashboardRuntimeException(e);
		} catch (IOException e) {
			throw new DashboardRuntimeException(e);
		}
	}

	/**
	 * Consumes the module start tag and fills one BeanPRPInfoModule from className and param
	 * children. It adds the module only when the closing module tag is seen, so a document that
	 * ends earlier adds nothing.
	 */
	private void readModule(XMLEventReader reader, List<BeanPRPInfoModule> modules) throws XMLStreamException {
		reader.nextEvent();
		BeanPRPInfoModule module = new BeanPRPInfoModule();
		while (reader.hasNext()) {
			XMLEvent event = reader.peek();
			if (event.isEndElement()) {
				EndElement ee = event.asEndElement();
				if ("module".equals(ee.getName().getLocalPart())) {
					modules.add(module);
					return;
				} 
			} else 	if (event.isStartElement()) {
				StartElement se = event.asStartElement();
				String localName = se.getName().getLocalPart();
				if ("className".equals(localName)) {
					module.setClassName(reader.getElementText());
				} else if ("param".equals(localName)) {
					readModuleParam(reader, module);
				}
			} 
			reader.nextEvent();
		}
	}

	/**
	 * Unlike readModule, it does not consume the param start tag first; the loop steps over it
	 * because it matches neither name nor value. A param without a name is dropped, and several
	 * value children are joined by computeValue.
	 */
	private void readModuleParam(XMLEventReader reader, BeanPRPInfoModule module) throws XMLStreamException {
		String name = null;
		List<String> values = new ArrayList<String>();
		while (reader.hasNext()) {
			XMLEvent event = reader.peek();
			if (event.isEndElement()) {
				EndElement ee = event.asEndElement();
				if ("param".equals(ee.getName().getLocalPart())) {
					if (name != null) {
						String value = computeValue(values);
						module.getParams().put(name, value);
					}
					return;
				} 
			} else 	if (event.isStartElement()) {
				StartElement se = event.asStartElement();
				String localName = se.getName().getLocalPart();
				if ("name".equals(localName)) {
					name = reader.getElementText();
				} else if ("value".equals(localName)) {
					values.add(reader.getElementText());
				} 
			} 
			reader.nextEvent();
		}
	}

	/**
	 * Joins values with commas: none gives the empty string, one is returned as is, and [a, b, c]
	 * gives a,b,c.
	 */
	private String computeValue(List<String> values) {
		String value = null;
		switch (values.size()) {
		case 0: 
			value = "";
			break;

		case 1: 
			value = values.get(0);
			break;

		default:
			StringBuilder sb = new StringBuilder();
			boolean first = true;
			for (String v : values) {
				if (first) {
					first = false;
				} else {
					sb.append(",");
				}
				sb.append(v);
			}
			value = sb.toString();
			break;
		}
		return value;
	}

	/**
	 * Copies recognised server children into info; unknown children are stepped over, and fields
	 * absent from the file keep their stored values.
	 */
	private void readServerPart(XMLEventReader reader, BeanPRPInfo info) throws XMLStreamException {
		reader.nextEvent();
		while (reader.hasNext()) {
			XMLEvent event = reader.peek();
			if (event.isEndElement()) {
				EndElement ee = event.asEndElement();
				if ("server".equals(ee.getName().getLocalPart())) {
					return;
				}
			} else if (event.isStartElement()) {
				StartElement se = event.asStartElement();
				String localName = se.getName().getLocalPart();
				if ("startTaskMgr".equals(localName)) {
					info.setStartTaskMgr(getBooleanValue(reader));
				} else if ("topMenuShowHelp".equals(localName)) {
					info.setShowHelp(getBooleanValue(reader));
				} else if ("topMenuShowChangePassword".equals(localName)) {
					info.setChangePasswordEnabled(getBooleanValue(reader));
				} else if ("linkPreviewWidth".equals(localName)) {
					info.setLinkPreviewWidth(getIntValue(reader));
				} else if ("linkPreviewHeight".equals(localName)) {
					info.setLinkPreviewHeight(getIntValue(reader));
				} else if ("linkPreviewScale".equals(localName)) {
					info.setLinkPreviewScale(getDoubleValue(reader));
				} else if ("uploadMaxSize".equals(localName)) {
					info.setUploadMaxSize(getIntValue(reader));
				} else if ("uploadThreshold".equals(localName)) {
					info.setUploadThreshold(getIntValue(reader));
				} else if ("uploadRepository".equals(localName)) {
					info.setUploadRepository(reader.getElementText());
				} else if ("fixDatabaseOnStartup".equals(localName)) {
					info.setFixDatabaseOnStartup(getBooleanValue(reader));
				} else if ("fixDictionnariesOnStartup".equals(localName)) {
					info.setFixDictionnariesOnStartup(getBooleanValue(reader));
				} else if ("fixI18nOnStartup".equals(localName)) {
					info.setFixI18nOnStartup(getBooleanValue(reader));
				} else if ("overwriteI18n".equals(localName)) {
					info.setOverwriteI18n(getBooleanValue(reader));
				} else if ("passwordRegex".equals(localName)) {
					info.setPasswordRegex(reader.getElementText());
				} else if ("chromeFrameEnabled".equals(localName)) {
					info.setChromeFrameEnabled(getBooleanValue(reader));
				} else if ("htmlAllowedInReports".equals(localName)) {
					info.setHtmlAllowedInReports(getBooleanValue(reader));
				} 
			} 
			reader.nextEvent();
		}
	}

	/**
	 * Double.parseDouble already ignores surrounding whitespace, whereas getIntValue trims because
	 * Integer.parseInt does not.
	 */
	private double getDoubleValue(XMLEventReader reader) throws NumberFormatException, XMLStreamException {
		return Double.parseDouble(reader.getElementText());
	}

	private int getIntValue(XMLEventReader reader) throws NumberFormatException, XMLStreamException {
		return Integer.parseInt(reader.getElementText().trim());
	}

	/**
	 * Only the text true, in any letter case, gives true; anything else, including yes, 1 or an
	 * empty element, gives false.
	 */
	private boolean getBooleanValue(XMLEventReader reader) throws XMLStreamException {
		return "true".equalsIgnoreCase(reader.getElementText());
	}
	
	/**
	 * Executes each script named in the serialized request data, in list order. Data that is null
	 * or does not deserialize to a List runs nothing but still returns the helper's messages.
	 */
	private SystemResponse getRunScriptsResponse(SystemRequest value) throws DashboardException {
		DataSourceConfiguration dsc = Configuration.getInstance().getDataSourceConfiguration();
		SQLImportHelper sqlHelper = SQLImportHelper.getInstance(dsc.getDataSource());
		if (dsc.getDataSource() == null) {
			throw ExceptionHelper.getInstance(Locale.ENGLISH).createDashboardException("invalidConfigurationFile", null, null);
		}
		if (value.getData() != null) {
			try {
				Object data = SerializationUtil.deserialize(value.getData());
				if (data instanceof List) {
					// Elements are not checked: a non-String element fails with ClassCastException
					// inside the loop after the earlier scripts have already run.
					List<String> l = (List<String>) data;
					for (String file : l) {
						sqlHelper.execute(file);
					}
				}
			} catch (IOException ex) {
				throw new DashboardRuntimeException(ex);
			} catch (ClassNotFoundException ex) {
				throw new DashboardRuntimeException(ex);
			}
		}
		SystemResponse response = new SystemResponse();
		response.setMessageList(sqlHelper.getMsgList());
		return response;
	}
	
	/**
	 * Runs droptable.sql against the configured data source and returns the import messages.
	 */
	private SystemResponse getDropDatabaseResponse() throws DashboardException {
		DataSourceConfiguration dsc = Configuration.getInstance().getDataSourceConfiguration();
		SQLImportHelper sqlImportHelper = SQLImportHelper.getInstance(dsc.getDataSource());
		if (dsc.getDataSource() == null) {
			throw ExceptionHelper.getInstance(Locale.ENGLISH).createDashboardException("invalidConfigurationFile", null, null);
		}
		sqlImportHelper.execute("droptable.sql");
		SystemResponse response = new SystemResponse();
		response.setMessageList(sqlImportHelper.getMsgList());
		return response;
	}

	/**
	 * Reports base directory, versions and reachability; status follows databaseFound as RUNNING
	 * or STOPPED. A missing configuration or data source gives STOPPED without touching the
	 * database.
	 */
	private SystemResponse getCheckInstallResponse() throws DashboardException {
		Configuration configuration = Configuration.getInstance();
		String baseDir = configuration.getBaseDir();
		DataSourceConfiguration dsc = configuration.getDataSourceConfiguration();
		SystemResponse response = new SystemResponse();
		response.setBaseUrl(baseDir);
		response.setExecutableVersion("4.2.0");
		response.setExpectedDatabaseVersion("4.2.0");
		if ((dsc) != null && (dsc.getDataSource() != null)) {
			response.setDatabaseVersion(helper.getDatabaseVersion(dsc.getDataSource()));
			response.setDatabaseFound(Boolean.TRUE);
			Connection con = null;
			// Opening and immediately closing a connection tests reachability; an error from
			// either step turns the earlier TRUE into FALSE.
			try {
				try {
					con = dsc.getDataSource().getConnection();
				} finally {
					if (con != null) {
						con.close();
					}
				}
			} catch (Exception e) {
				response.setDatabaseFound(Boolean.FALSE);
			}
		} else {						
			response.setDatabaseFound(Boolean.FALSE);
		}
		
		if (response.getDatabaseFound()) {
			response.setStatus("RUNNING");
		} else {
			response.setStatus("STOPPED");
		}
		return response;
	}

	/**
	 * Repairs sessions while holding the System/Fix lock, which the finally block always releases.
	 * If the lock cannot be taken, it only logs a warning and returns an empty response.
	 */
	private SystemResponse getFixDatabase() throws DashboardException {
		DaoFactory daoFactory = DefaultDaoFactory.getInstance();
		SessionDao sessionDao = daoFactory.getSessionDao();
		LockDao lockDao = daoFactory.getLockDao();
		if (lockDao.lock(SYSTEM, FIX)) { 
			try {
				sessionDao.fix();
			} finally {
				lockDao.unlock(SYSTEM, FIX);
			}
		} else {
			log.warn("Cannot fix database (lock)");
		}
		return new SystemResponse();
	}

	/**
	 * Delegates dictionary repair to QueryHelper with the default DAO factory; unlike the session
	 * and translation repairs, no lock is taken.
	 */
	private SystemResponse getFixDictionnaries() throws DashboardException {
		DaoFactory daoFactory = DefaultDaoFactory.getInstance();
		QueryHelper queryHelper = QueryHelper.getInstance(daoFactory);
		queryHelper.fix();
		return new SystemResponse();
	}

	/**
	 * Delegates to EntityDao; the returned response carries nothing.
	 */
	private SystemResponse getFixEntitiesParentList() throws DashboardException {
		DaoFactory daoFactory = DefaultDaoFactory.getInstance();
		EntityDao entityDao = daoFactory.getEntityDao();
		entityDao.fixEntitiesParentList();
		return new SystemResponse();
	}

	/**
	 * While holding the FixI18n lock, it moves translation entries whose keys are no longer in use
	 * into per-language backup files. It then deletes them from the database and re-imports the
	 * language files with the given overwrite flag. Example: used keys {a, b} and English data {a,
	 * b, c} put c into backup/lang_en.properties and delete c.
	 */
	private void fixI18n(Boolean overwrite) throws DashboardException {
		try {
			DaoFactory daoFactory = DefaultDaoFactory.getInstance();
			Configuration configuration = Configuration.getInstance();
			String baseDir = configuration.getBaseDir();
			LockDao lockDao = daoFactory.getLockDao();
			if (lockDao.lock(SYSTEM, FIXI18N)) {
				try {
					LanguageDao languageDao = daoFactory.getLanguageDao();
					Set<String> keys = languageDao.getUsedKeys();
					File backupDir = new File(baseDir, "backup");
					if (!backupDir.exists()) {
						// mkdir creates only the last directory level, so baseDir itself must
						// already exist.
						backupDir.mkdir();
					}
	
					List<Locale> localeList = languageDao.getLocaleList();
					Set<String> keySet = new HashSet<String>();
					for (Locale l : localeList) {
						String language = l.getLanguage();
						Map<String, String> l10nMap = languageDao.getData(l);
	
						File file = new File(backupDir, new StringBuffer().append("lang_").append(language).append(".properties").toString());
						cleanLocaleData(l10nMap, file, language, keySet, keys);
					}
					// Deletion runs once, after every locale has been backed up, using the union
					// of unused keys across all locales.
					languageDao.deleteData(keySet);
					DataSourceConfiguration dsc = Configuration.getInstance().getDataSourceConfiguration();

					SQLImportHelper sqlImportHelper = SQLImportHelper.getInstance(dsc.getDataSource());
					SystemResponse response = new SystemResponse();
					response.setBaseUrl(baseDir);
					if (dsc.getDataSource() == null) {
						throw ExceptionHelper.getInstance(Locale.ENGLISH).createDashboardException("error.invalidPropertyFile", null, null);
					}
					try {
						List<String> filelist = helper.getLanguageFileList();
						sqlImportHelper.importData(filelist, overwrite);
					} catch (Exception e) {
						throw getException(e);
					}
				} finally {
					// Released in finally, so a failed backup or import does not leave the lock
					// held.
					lockDao.unlock(SYSTEM, FIXI18N);
				}
			} else {
				log.warn("Cannot fix I18n (lock)");
			}
		} catch (Exception e) {
			throw getException(e);
		}
	}

	/**
	 * Strips the used keys from l10nMap (removing through the key set view changes the map
	 * itself), merges what remains into the backup file and records those keys for deletion.
	 * Existing backup entries are loaded first so earlier runs are kept, and a key seen again
	 * takes the current value. If nothing remains, the file is untouched and keySet is unchanged.
	 */
	private void cleanLocaleData(Map<String, String> l10nMap, File file, String language, Set<String> keySet, Set<String> keys) throws IOException {
		l10nMap.keySet().removeAll(keys);
		if (!l10nMap.isEmpty()) {
			Properties prop = new Properties();
			if (file.exists()) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
					prop.load(fis);
				} finally {
					if (fis != null) {
						fis.close();
					}
				}
			}
			prop.putAll(l10nMap);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				// store rewrites the whole file, which is why its previous contents were loaded
				// above.
				prop.store(fos, null);
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
			log.info(new StringBuffer().append(l10nMap.size()).append(" entries to delete for language ").append(language).toString());
			keySet.addAll(l10nMap.keySet());
		}
	}
}
