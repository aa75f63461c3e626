/*
 * Handles the three stages of importing parameter objects from a zip archive, chosen by the
 * request's action: analysis, simulation and execution. Each stage opens the archive from bytes
 * carried in the request or from a file in a named folder, and reads one entry from it. Analysis
 * reads export.xml, then compares each listed bean with what the DAOs hold to pick an action for
 * it. Simulation and execution read data.xml; simulation only looks beans up, while execution
 * saves or deletes them, collects a result per bean and audits each bean of the list. Failures are
 * turned into localized text or a DashboardException.
 */
package com.jallavex.dashboard.model;

import com.axway.sentinel.dashboard.audit.AuditActionType;
import com.jallavex.dashboard.dao.Dao;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.SessionDao;
import com.jallavex.dashboard.dao.filter.DbDefaultVersionFilter;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.helper.FileHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.LicenseViolationException;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.Versionable;
import com.jallavex.dashboard.model.helper.ParameterHelper;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.value.ImportParamRequest;
import com.jallavex.dashboard.value.ImportParamResponse;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanFile;
import com.jallavex.dashboard.value.data.ImportBean;
import com.jallavex.dashboard.value.data.ImportKey;
import com.jallavex.dashboard.value.data.ImportXmlResult;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.xml.stax.XmlHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/**
 * Creates responses for parameter import requests.
 */
class ImportParamResponseFactory extends ResponseFactory {

	/**
	 * Zip entry read by analysis; XmlHelper.readCommand turns it into the ImportBean list that
	 * getImportList then annotates.
	 */
	private static final String ORDER = "export.xml";
	/**
	 * Zip entry holding the bean contents; XmlHelper.read turns it into a map keyed by ImportKey
	 * (type plus name), which execution looks up for each bean.
	 */
	private static final String DATA = "data.xml";

	/**{@inheritDoc}*/
    @Override
	public Response create(Request value, ExpressionEvaluationData data, DaoFactory daoFactory
	) throws DashboardException {
		// Stays null for any action not matched below, so such a request gets a null response; a
		// null action makes the switch throw NullPointerException.
		Response response = null;
    	ImportParamRequest importParamRequest = (ImportParamRequest) value;
    	ImportParamRequest.Action action = importParamRequest.getAction();
    	switch (action) {	
			case ANALYZE:
				response = getImportOpenZip(daoFactory, importParamRequest, data);
				break;
			case EXECUTION:
				response = getPlayImport(daoFactory, importParamRequest, data);
				break;
			case SIMULATION:
				response = getSimulateImport(daoFactory, importParamRequest, data);
				break;
			default:
				break;
		}
		return response;
    }

    private InputStream getInputStream(DaoFactory daoFactory,
    		ImportParamRequest importParamRequest,
    		ExpressionEvaluationData data,
    		String unzipFileName) throws DashboardException, IOException {
    	// Inline archive bytes take precedence over a file name when both are set.
    	if (importParamRequest.getData() != null) {
    		return getData(importParamRequest.getData(), unzipFileName);
    	} else if (importParamRequest.getFileName() != null) {
        	String fullFileName = importParamRequest.getFileName();
        	// The name must have the form "folder/file": "exports/params.zip" gives folder
        	// "exports" and file "/params.zip", slash kept, which File(parent, child) still
        	// resolves under the folder's directory.
        	int pos = fullFileName.indexOf("/");
        	if (pos == -1) {
        		throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("fileNotFound", null, null);
        	}
        	String folderName = fullFileName.substring(0, pos);
        	String fileName = fullFileName.substring(pos);
        	// Resolves the folder name through the folder DAO to a directory path.
        	String fileDirectory = getFolderDirectory(daoFactory, folderName, data);
			// Null comes back when the archive has no entry with the wanted name.
			return getData(fileName, fileDirectory, unzipFileName);
    	} else {
    		throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("fileNotFound", null, null);
    	}
    }
    
	/**
	 * Analysis entry point, which never throws: on failure the import list stays unset and the
	 * exception message goes into the response, while success clears the message.
	 */
	private Response getImportOpenZip(DaoFactory daoFactory, ImportParamRequest request, ExpressionEvaluationData data) {
		ImportParamResponse response = new ImportParamResponse();
		try {
			response.setImportList(getImportList(daoFactory, request, data));
			response.setMessage(null);
		} catch (DashboardException e) {
			response.setMessage(e.getMessage());
		}catch (Exception e) {
			response.setMessage(e.getMessage());
		}
		return response;
	}
    
	/**
	 * Gives every listed bean whose type has a DAO a session description and an action; beans
	 * whose type has no DAO keep whatever action readCommand gave them. Any exception, including
	 * one from changeVersion, is rethrown through getException.
	 */
	private List<ImportBean> getImportList(DaoFactory daoFactory,
			ImportParamRequest importParamRequest,
			ExpressionEvaluationData data
	) throws DashboardException {
		List<ImportBean> importBeans;
		try {
			InputStream inputStream = getInputStream(daoFactory, importParamRequest, data, ORDER);
			try {
				Map<SessionParameterType, String> sessionTitleCache 
					= new HashMap<SessionParameterType, String>();
				SessionDao sessionDao = daoFactory.getSessionDao();
				XmlHelper xmlHelper = XmlHelper.getInstance();
				importBeans = xmlHelper.readCommand(inputStream);
				for (ImportBean importBean : importBeans) {
					Dao dao = daoFactory.getDao(importBean.getSessionParameterType());
					if (dao != null) {
						// The session title is the session bean's description in the request
						// locale, falling back to that bean's name.
						String sessionTitle = sessionTitleCache.get(importBean.getSessionParameterType());
						if (sessionTitle == null) {
							Bean bean = sessionDao.getCore(importBean.getSessionParameterType().getId());
							sessionTitle = bean.getDescriptionMap().get(data.getLocale());
							if (sessionTitle == null) {
								sessionTitle = bean.getName();
							}
						}
						importBean.setSessionDescription(sessionTitle);
						DbDefaultVersionFilter filter = new DbDefaultVersionFilter();
						filter.setName(importBean.getName());
						// Only a result of exactly one stored bean with this name counts as an
						// existing match.
						List<Element> list = dao.listAll(filter, 1);
						int size = list.size();
						if (size == 1) {
							// Deleting an existing bean needs no version check.
							if (importBean.getDefaultAction() == ImportBean.Action.DELETE) {
								importBean.setAction(importBean.getDefaultAction());
							} else {
								Element element = list.get(0);
								if (element instanceof Bean) {
									Bean bean = (Bean) element;
									importBean.setDescription(bean.getDescriptionMap().get(data.getLocale()));
								}
								// Only versionable elements can keep their default action; others
								// become NONE.
								if (element instanceof Versionable) {
									Versionable versionable = (Versionable) element;
									importBean.setVersionBd(versionable.getVersion());
									// For example, archive "01.03.0" against stored "01.02.9" is
									// newer, so the default action is kept.
									if (changeVersion(importBean.getVersionXml(), importBean.getVersionBd())) {
										importBean.setAction(importBean.getDefaultAction());
									} else {
										importBean.setAction(ImportBean.Action.NONE);
									}
								} else {
									importBean.setAction(ImportBean.Action.NONE);
								}
							}
						} else if (importBean.getDefaultAction() == ImportBean.Action.DELETE) {
							importBean.setAction(ImportBean.Action.NONE);
						} else {
							importBean.setAction(importBean.getDefaultAction());
						}
					}
				}
			} finally {
				// No stream (not a zip, or no export.xml): the helper's "Not an export file" stands.
				if (inputStream != null)
					inputStream.close();
			}
		} catch (Exception e) {
			throw getException(e);
		}
		return importBeans;
	}
	
	/**
	 * Opens a zip file under directory path and advances to entry unzipFileName; a non-null
	 * ZipInputStream returned yields only that entry's bytes, and the caller must close it.
	 */
	private InputStream getData(String tarFileName, String path, String unzipFileName) throws IOException {
		File tarFile = new File(path, tarFileName);
		// Runs before the file is opened, so a name such as "/../other.zip" that resolves above
		// path fails with FileNotFoundException.
		checkInsideFolder(path, tarFile);
		InputStream fileInput = new FileInputStream(tarFile);
		ZipInputStream source = new ZipInputStream(fileInput);
		ZipEntry content = source.getNextEntry();
		// Entry names are compared exactly, so "x/export.xml" does not match "export.xml".
		while (content != null && !content.getName().equals(unzipFileName)) {
			content = source.getNextEntry();
		} 
		if (content != null) {
			return source;
		} 
		// Closing the zip stream also closes the FileInputStream under it.
		source.close();
		return null;
	}

	/**
	 * A null or empty path skips the check. The separator appended to the base stops
	 * "/data/exports2/a.zip" from passing for base "/data/exports".
	 */
	private void checkInsideFolder(String path, File file) throws IOException {
		if (path == null || path.isEmpty()) {
			return;
		}
		String basePath = new File(path).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!file.getCanonicalPath().startsWith(prefix)) {
			throw new FileNotFoundException(file.getName());
		}
	}

	/**
	 * Same entry search as the file variant, over the archive bytes sent in the request.
	 */
	private InputStream getData(byte[] zipContent, String unzipFileName) throws IOException {
		InputStream inputStream = new ByteArrayInputStream(zipContent);
		ZipInputStream source = new ZipInputStream(inputStream);
		ZipEntry content = source.getNextEntry();
		while (content != null && !content.getName().equals(unzipFileName)) {
			content = source.getNextEntry();
		} 
		if (content != null) {
			return source;
		} 
		source.close();
		return null;
	}
	
	/**
	 * Tells whether the archive version is newer than the stored one. Fields are read at fixed
	 * places: characters 0-1, 3-4 and from 6 on, each parsed as int, as in "01.02.3". The first
	 * differing field decides, and equal versions give false. An empty archive version gives true
	 * only if a stored version exists; a non-empty archive version against an empty stored one
	 * gives true. Shorter strings or non-digits throw.
	 */
	private boolean changeVersion(String versionXml, String versionBd) {
		boolean changeVersion = true;
		int pos1 = 2;
		int pos2 = 5;
		if (versionXml == null || versionXml.isEmpty()) {
			changeVersion = versionBd != null && !versionBd.isEmpty();
		} else {
			if (versionBd != null && !versionBd.isEmpty()) {
				int version1 = Integer.parseInt(versionXml.substring(0, pos1));
				int version2 = Integer.parseInt(versionBd.substring(0, pos1));
				if (version1 == version2) {
					version1 = Integer.parseInt(versionXml.substring(pos1 + 1, pos2));
					version2 = Integer.parseInt(versionBd.substring(pos1 + 1, pos2));
					if (version1 == version2) {
						// Trace: "01.02.3" against "01.02.1" passes 1 = 1 and 2 = 2, then 3 <= 1
						// is false, so the result is true.
						version1 = Integer.parseInt(versionXml.substring(pos2 + 1));
						version2 = Integer.parseInt(versionBd.substring(pos2 + 1));
						changeVersion = version1 <= version2 ? false : true;
					} else {
						changeVersion = version1 < version2 ? false : true;
					}
				} else {
					changeVersion = version1 < version2 ? false : true;
				}
			}
		}
		return changeVersion;
	}

	/**
	 * Parses data.xml only to make sure it reads, then reports for each ADD or DELETE bean what
	 * execution would do, writing nothing; other actions give no entry. Action 1 means the bean
	 * exists and would be updated, 2 that it would be created, 3 a deletion.
	 */
	private Response getSimulateImport(DaoFactory daoFactory,
			ImportParamRequest importParamRequest,
			ExpressionEvaluationData data
	) throws DashboardException {
		try {
			InputStream inputStream = getInputStream(daoFactory, importParamRequest, data, DATA);
			try {
				XmlHelper xmlHelper = XmlHelper.getInstance();
				// The returned map is discarded; a parse error aborts the whole simulation through
				// getDashboardException.
				xmlHelper.read(inputStream);
			} finally {
				inputStream.close();
			}
			ImportParamResponse response = new ImportParamResponse();
			List<ImportBean> beanList = importParamRequest.getBeanList();
			List<ImportXmlResult> list = new ArrayList<ImportXmlResult>();
			for (ImportBean importBean : beanList) {
				ImportXmlResult importXmlResult;
				if (importBean.getAction() == ImportBean.Action.ADD) {
					importXmlResult = new ImportXmlResult();
					importXmlResult.setBeanName(importBean.getName());
					importXmlResult.setSessionParameterType(importBean.getSessionParameterType());
					importXmlResult.setAction(1);
					try {
						Bean bdBean = getBeanBySessionOidAndName(daoFactory, 
								importBean.getSessionParameterType(), importBean.getName());
						// For example, an ADD for a name not yet stored turns action 1 into 2.
						if (bdBean == null) {
							importXmlResult.setAction(2);
						}
						importXmlResult.setImportOk(true);
						importXmlResult.setImportError(false);
					} catch (Exception e) {
						importXmlResult.setImportOk(false);
						importXmlResult.setImportError(true);
						// ADD lookup errors are localized, whereas DELETE lookup errors below use
						// toString.
						importXmlResult.setMessage(getLocalizedException(data.getLocale(), e));
					}
					list.add(importXmlResult);
				} else if (importBean.getAction() == ImportBean.Action.DELETE) {
					importXmlResult = new ImportXmlResult();
					importXmlResult.setBeanName(importBean.getName());
					importXmlResult.setSessionParameterType(importBean.getSessionParameterType());
					importXmlResult.setAction(3);
					try {
						Bean bdBean = getBeanBySessionOidAndName(daoFactory,
								importBean.getSessionParameterType(), 
								importBean.getName());
						if (bdBean != null) {
							importXmlResult.setImportOk(true);
							importXmlResult.setImportError(false);
						} else {
							importXmlResult.setImportOk(false);
							importXmlResult.setImportError(true);
							// Deleting a missing bean is reported as a failure.
							importXmlResult.setMessage("doesn't exist in database.");
						}
					} catch (Exception e) {
						importXmlResult.setImportOk(false);
						importXmlResult.setImportError(true);
						importXmlResult.setMessage(e.toString());
					}
					list.add(importXmlResult);
				}
			}
			response.setResultList(list);
			return response;
		} catch (Exception e) {
			throw getDashboardException(e);
		}
	}

	private Response getPlayImport(DaoFactory daoFactory,
			ImportParamRequest importParamRequest,
			ExpressionEvaluationData data
	) throws DashboardException {
		// Execution collects a result per ADD or DELETE bean and an overall importOk flag; other
		// actions produce no result entry.
		ImportParamResponse response = new ImportParamResponse();
		try {
			response.setShouldReload(false);
			Map<ImportKey, Element>  map;
			InputStream inputStream = getInputStream(daoFactory, importParamRequest, data, DATA);
			try {
				XmlHelper xmlHelper = XmlHelper.getInstance();
				map = xmlHelper.read(inputStream);
			} finally {
				inputStream.close();
			}
			List<ImportXmlResult> list = new ArrayList<ImportXmlResult>();
			List<ImportBean> beanList = importParamRequest.getBeanList();
			// Without a bean list from the client, the analysis runs again on the same source,
			// reading export.xml in a second pass.
			if (beanList == null) {
				beanList = getImportList(daoFactory, importParamRequest, data);
			}
			boolean importOk = true;
			// Each bean is audited once its outcome is set, whatever its action, including skipped
			// saves left out of the result list.
			for (ImportBean importBean : beanList) {
				ImportXmlResult result = new ImportXmlResult();
				result.setBeanName(importBean.getName());
				result.setSessionParameterType(importBean.getSessionParameterType());
				boolean continueFor = false;
				// SESSION beans are never added through import.
				if (importBean.getAction() == ImportBean.Action.ADD
						&& importBean.getSessionParameterType() != SessionParameterType.SESSION) {
					try {
						if (!response.isShouldReload()
								&& (importBean.getSessionParameterType() == SessionParameterType.STYLE
										|| importBean.getSessionParameterType() == SessionParameterType.THEME)) {
							// Raised before the save, so it stays raised even if that save fails.
							response.setShouldReload(true);
						}
						ImportKey key = new ImportKey(importBean.getSessionParameterType(), importBean.getName());
						// A listed bean missing from data.xml leads to a bare DashboardException,
						// reported as a failed import.
						Bean bean = (Bean) map.get(key);
						if (bean != null) {
							Bean bdBean = getBeanBySessionOidAndName(daoFactory,
									importBean.getSessionParameterType(), 
									importBean.getName());
							boolean creating;
							if (bdBean != null) {
								// The stored object id is copied and creating is false (action 1);
								// otherwise id 0 with creating true is passed (action 2).
								bean.setObjectID(bdBean.getObjectID());
								result.setAction(1);
								creating = false;
							} else {
								bean.setObjectID(0);
								result.setAction(2);
								creating = true;
							}
							ParameterHelper.save(daoFactory, bean, data, creating, true);
							result.setImportOk(true);
							result.setImportError(false);
						} else {
							throw new DashboardException();
						}
					} catch (DashboardException e) {
						// A skipped save is not reported in the result list
						if (e.getCode() == ErrorCode.SAVE_ACTION_SKIPPED) {
							// A skipped save leaves importOk unchanged.
							continueFor = true;
						}else {
							result.setMessage(getLocalizedException(data.getLocale(), e));
							importOk = false;
						}
						result.setImportOk(false);
						result.setImportError(true);
					} catch (Exception e) {
						result.setImportOk(false);
						result.setImportError(true);
						result.setMessage(getLocalizedException(data.getLocale(), e));
						importOk = false;
					}
					if (!continueFor) {
						list.add(result);
					}
				} else if (importBean.getAction() == ImportBean.Action.DELETE) {
					try {
						Bean bdBean = getBeanBySessionOidAndName(daoFactory,
								importBean.getSessionParameterType(), 
								importBean.getName());
						result.setBeanName(importBean.getName());
						if (bdBean != null) {
							result.setAction(3);
							// Deletion goes through the DAO of the bean's type.
							Dao dao = daoFactory.getDao(importBean.getSessionParameterType());
							dao.delete(bdBean);
							result.setImportOk(true);
							result.setImportError(false);
						} else {
							result.setAction(3);
							result.setImportOk(false);
							result.setImportError(true);
							importOk = false;
							result.setMessage("Doesn't exist in database.");
						}
					} catch (DashboardException e) {
						result.setBeanName(importBean.getName());
						result.setAction(3);
						result.setImportOk(false);
						result.setImportError(true);
						result.setMessage(getLocalizedException(data.getLocale(), e));
						importOk = false;
					}
					catch (Exception e) {
						result.setBeanName(importBean.getName());
						result.setAction(3);
						result.setImportOk(false);
						result.setImportError(true);
						result.setMessage(getLocalizedException(data.getLocale(), e));
						importOk = false;
					}
					list.add(result);
				}
				audit(result, importParamRequest.getUserLoginName(), importParamRequest.getAuditSessionId());
			}
			response.setResultList(list);
			// False as soon as any reported bean failed; skipped saves do not count.
			response.setImportOk(importOk);
			return response;
		} catch (Exception e) {
			throw getDashboardException(e);
		}
	}

	/**
	 * Action 2 is recorded under AuditActionType.ADD's id, and other action codes pass unchanged;
	 * success comes from importOk and the entry is tagged "(Import)".
	 */
	private void audit(ImportXmlResult importXmlResult, String userName, String auditSessionId) {
		int actionType = importXmlResult.getAction();
		int objectType = importXmlResult.getSessionParameterType().getId();
		String objectName = importXmlResult.getBeanName();
		boolean success = importXmlResult.isImportOk();
		String moreInfo = "(Import)";
		if (actionType == 2) {
			actionType = AuditActionType.ADD.getId();
		}
		audit(userName, auditSessionId, actionType, objectType, objectName, success, moreInfo);
	}

	/**
	 * Returns null when the DAO signals NOT_FOUND_ERROR through DashboardRuntimeException; any
	 * other runtime error propagates.
	 */
	private Bean getBeanBySessionOidAndName(DaoFactory daoFactory, 
			SessionParameterType sessionParameterType, String name) throws DashboardException {
		Dao dao = daoFactory.getDao(sessionParameterType);
		Bean bean = null;
		try {
			bean = dao.getCore(name);
		} catch (DashboardRuntimeException dbe) {
			if (dbe.getCode() == ErrorCode.NOT_FOUND_ERROR) {
				// Bean doesn't exist
			} else {
				throw dbe;
			}
		}
		return bean;
	}
	
	/**
	 * Returns the folder's directory path through FileHelper; null data gives a null path.
	 */
	private String getFolderDirectory(DaoFactory daoFactory, String fileDirectory, ExpressionEvaluationData data) throws
			DashboardException {
		if (data == null) {
			return null;
		} else {
			Dao folderDao = daoFactory.getFolderDao();
			// get folder
			BeanFile beanFolderSystem = (BeanFile)folderDao.getCore(fileDirectory);
			FileHelper folderHelper = FileHelper.getInstance(beanFolderSystem);
			File file = folderHelper.getFile(data);
			return file.getPath();
		}
	}
	
	/** Gets a localized description for given exception or its inner exception.
	 * @param locale the locale to use.
	 * @param e exception.
	 * @return a localized description for given exception or its inner exception.
	 */
	private String getLocalizedException(Locale locale, Exception e) {
		try {
			// Without a locale the configured default locale is used.
			if (locale == null) {
				Configuration configuration = Configuration.getInstance();				
				locale = configuration.getDefaultLocale();
			}
			// SecurityException and LicenseViolationException get fixed texts under keys
			// "security" and "licenseViolation"; other DashboardExceptions with a message return
			// it, and anything else gives toString.
			if (e instanceof SecurityException) {
				return getLocalizedException(locale, new DashboardException(e)
						, "com.jallavex.dashboard.resources.Messages"
						, "security"
						, null);
			} else if ((Object) e instanceof LicenseViolationException) {
				return getLocalizedException(locale, (DashboardException) e
						, "com.jallavex.dashboard.resources.Messages"
						, "licenseViolation"
						, null);
			} else if (e instanceof DashboardException && e.getMessage() != null) {
				return e.getMessage();
			} else {
				return e.toString();
			}
		} catch (Exception ignored) {
			// Any failure while building the text, such as a missing bundle or key, yields "?".
			return "?";
		}
	}
	/** Gets a localized description for given exception or its inner exception.
	 * @param locale the locale to use.
	 * @param e exception.
	 * @param baseName name of resource bundle.
	 * @param key resource identifier.
	 * @param parameters message parameters.
	 * @return a localized description for given exception or its inner exception.
	 */
	private String getLocalizedException(Locale locale, DashboardException e, String baseName, String key, Object[] parameters) {
		ResourceBundle bundle = null;
		if (locale == null) {
			// With no locale, ResourceBundle uses the JVM default locale.
			bundle = ResourceBundle.getBundle(baseName);
		} else {
			bundle = ResourceBundle.getBundle(baseName, locale);
		}
		String message = bundle.getString(key);
		// Parameters fill MessageFormat placeholders such as {0}; with null the bundle text is
		// returned as is.
		if (parameters != null) {
			MessageFormat mf = new MessageFormat(message);
			return mf.format(parameters);
		} else {
			return message;
		}
	}

	/** Gets a DashboardException for given exception.
	 * @param e exception.
	 * @return a DashboardException for given exception.
	 */
	private DashboardException getDashboardException(Exception e) {
		// Unwraps causes of TransformerException and SAXException recursively, so the innermost
		// cause decides; a SAXException wrapping a DashboardException returns that same
		// DashboardException.
		if (e instanceof TransformerException) {
			TransformerException transformerException = (TransformerException)e;
			Throwable throwable = transformerException.getException();
			// Only causes that are Exceptions are unwrapped; an Error cause leaves the wrapper as
			// it is, and the self-check stops endless recursion.
			if (throwable != null && throwable != transformerException && throwable instanceof Exception) {
				return getDashboardException((Exception)throwable);
			}
		}
		if (e instanceof SAXException) {
			SAXException saxException = (SAXException)e;
			Exception exception = saxException.getException();
			if (exception != null && exception != saxException) {
				return getDashboardException(exception);
			}
		}
		if (e instanceof DashboardException) {
			return (DashboardException)e;
		} else {
			// Anything else is wrapped in a new DashboardException.
			return new DashboardException(e);
		}
	}

}
