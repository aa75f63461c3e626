/*
 * Answers export-parameter requests by switching on the request's action and building an
 * ExportParamResponse for each one. The listing actions gather elements through per-type helpers
 * or DAOs. They can follow references to a requested depth, and a set of type and id keys keeps
 * each bean only once. The elements then become ExportBean rows, sorted by a fixed export rank,
 * then type id, then object id. The archive action reloads each selected definition by name and
 * writes an in-memory zip that holds the command list and the definitions. The command-file
 * actions write and read one XML list per user under the base directory, and the PDF action
 * renders through an XSL stylesheet, returning any failure as a message instead of throwing it.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.BeanKey;
import com.jallavex.dashboard.dao.Dao;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.SessionDao;
import com.jallavex.dashboard.dao.db.DbTableList;
import com.jallavex.dashboard.dao.filter.DbDefaultVersionFilter;
import com.jallavex.dashboard.dao.filter.DbSessionFilter;
import com.jallavex.dashboard.helper.PDFExportHelper;
import com.jallavex.dashboard.helper.SQLExportHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.interfaces.Versionable;
import com.jallavex.dashboard.model.helper.ColorListHelper;
import com.jallavex.dashboard.model.helper.ControlGroupHelper;
import com.jallavex.dashboard.model.helper.ControlHelper;
import com.jallavex.dashboard.model.helper.DashBoardHelper;
import com.jallavex.dashboard.model.helper.EntityHelper;
import com.jallavex.dashboard.model.helper.ExtSessionHelper;
import com.jallavex.dashboard.model.helper.FieldGroupHelper;
import com.jallavex.dashboard.model.helper.FolderHelper;
import com.jallavex.dashboard.model.helper.FormHelper;
import com.jallavex.dashboard.model.helper.ImportHelper;
import com.jallavex.dashboard.model.helper.JdbcDriverHelper;
import com.jallavex.dashboard.model.helper.LanguageHelper;
import com.jallavex.dashboard.model.helper.LengthUnitHelper;
import com.jallavex.dashboard.model.helper.LinkHelper;
import com.jallavex.dashboard.model.helper.MaintenancePeriodHelper;
import com.jallavex.dashboard.model.helper.MessageProviderHelper;
import com.jallavex.dashboard.model.helper.MessageTypeHelper;
import com.jallavex.dashboard.model.helper.MetricHelper;
import com.jallavex.dashboard.model.helper.PageHelper;
import com.jallavex.dashboard.model.helper.PageLayoutHelper;
import com.jallavex.dashboard.model.helper.ParameterHelper;
import com.jallavex.dashboard.model.helper.PersFieldHelper;
import com.jallavex.dashboard.model.helper.PerspectiveHelper;
import com.jallavex.dashboard.model.helper.JallavexInfoHelper;
import com.jallavex.dashboard.model.helper.QueryHelper;
import com.jallavex.dashboard.model.helper.References;
import com.jallavex.dashboard.model.helper.ReportHelper;
import com.jallavex.dashboard.model.helper.SessionGroupHelper;
import com.jallavex.dashboard.model.helper.SessionHelper;
import com.jallavex.dashboard.model.helper.SqlFunctionGroupHelper;
import com.jallavex.dashboard.model.helper.SqlFunctionHelper;
import com.jallavex.dashboard.model.helper.SqlFunctionImplHelper;
import com.jallavex.dashboard.model.helper.SqlStyleHelper;
import com.jallavex.dashboard.model.helper.StrategicObjectiveHelper;
import com.jallavex.dashboard.model.helper.StrokeTypeHelper;
import com.jallavex.dashboard.model.helper.StyleHelper;
import com.jallavex.dashboard.model.helper.TaskGroupHelper;
import com.jallavex.dashboard.model.helper.TaskHelper;
import com.jallavex.dashboard.model.helper.TextHelper;
import com.jallavex.dashboard.model.helper.ThemeHelper;
import com.jallavex.dashboard.model.helper.ThresholdTypeHelper;
import com.jallavex.dashboard.model.helper.TimeUnitHelper;
import com.jallavex.dashboard.model.helper.UserHelper;
import com.jallavex.dashboard.model.helper.WorkspaceHelper;
import com.jallavex.dashboard.model.helper.WorldHelper;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.value.ExportParamRequest;
import com.jallavex.dashboard.value.ExportParamResponse;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanQuery;
import com.jallavex.dashboard.value.data.BeanSession;
import com.jallavex.dashboard.value.data.BeanTask;
import com.jallavex.dashboard.value.data.BeanUserDefinition;
import com.jallavex.dashboard.value.data.ExportBean;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.data.filter.DefaultVersionFilter;
import com.jallavex.dashboard.value.util.ExecutionMessage;
import com.jallavex.dashboard.value.util.ExecutionMessageStd;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.xml.stax.XmlHelper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/**
 * Every action builds a fresh response from its arguments. The only data that lasts between calls
 * is the per-user command file on disk, plus the two zip entry names kept as constants at the end
 * of the class.
 */
class ExportParamResponseFactory extends ResponseFactory {

	@Override
	public Response create(Request value, ExpressionEvaluationData data, DaoFactory daoFactory) throws DashboardException {
		// The cast needs an ExportParamRequest; any other Request subtype fails here with a
		// ClassCastException before any work is done.
		ExportParamRequest request=(ExportParamRequest) value;
		ExportParamRequest.Action action=request.getAction();
		// Each action goes to one private builder. A null action makes the switch itself throw a
		// NullPointerException, and an action with no case reaches the default branch below.
		switch(action) {
		case EXPORT_PDF_DOC:
			return getExportPdf(daoFactory, request, data);
		case LIST_SESSION:
			return getSessionList(daoFactory, request, data);
		case XML_LIST_BEAN_WILDCARDS:
			return getExportBeanListWildcards(daoFactory, request, data);
		case XML_LIST_BEAN:
			return getExportBeanList(daoFactory, request, data);
		case COMMAND_FILE:
			return getCommandFile(daoFactory, request, data);
		case LOAD_FILE:
			return getExportLoadFile(daoFactory, request, data);
		case CREATE_ZIP:
			return getZipFile(daoFactory, request, data);
		case XML_DEPENDENCIES:
			return getExportBeanDependencies(daoFactory, request, data);
		case XML_SORT_LIST:
			return getSortedList(daoFactory, request, data);
		default:
			// An unhandled action is a programming error rather than a user error, so it is thrown
			// unchecked instead of as a DashboardException.
			throw new DashboardRuntimeException(ErrorCode.INSIGHT_UNKNOWN, "Unknown request");
		}
	}

	/**
	 * Ignores the request's contents; the list depends only on the caller's workspace in the
	 * evaluation data.
	 */
	private Response getSessionList(DaoFactory daoFactory, ExportParamRequest request, ExpressionEvaluationData data) throws DashboardException {
		ExportParamResponse response=new ExportParamResponse();
		response.setList(getSessionList(daoFactory, data));
		return response;
	}

	/**
	 * Lists the SYSTEM sessions the caller can reach in its workspace and keeps only those whose
	 * object id maps to one of the parameter types named below. The rest, for example SESSION or
	 * SQL_STYLE, fall to the default branch and are dropped.
	 */
	private List<Element> getSessionList(DaoFactory daoFactory, ExpressionEvaluationData data) throws DashboardException {
		try {
			SessionDao sessionDao=daoFactory.getSessionDao();
			DbSessionFilter sessionFilter=new DbSessionFilter();
			sessionFilter.setType(SessionType.SYSTEM);
			List<Element> list=sessionDao.listAllAccessible(data.getWorkspaceOid(), sessionFilter);
			List<Element> finalList=new ArrayList<Element>();
			for(Element e:list) {
				// A session's object id is read as a parameter type id; an element whose id gives
				// no type (null) is skipped without error.
				SessionParameterType type=SessionParameterType.valueOf(e.getObjectID());
				if(type!=null)
					switch(type) {
					case WORKSPACE:
					case SETTINGS:
					case QUERY:
					case REPORT:
					case USER:
					case TASK:
					case COLOR_LIST:
					case CONTROL_GROUP:
					case CONTROL:
					case EXECUTION_CONTEXT:
					case JDBC_DRIVER:
					case LENGTH_UNIT:
					case TIME_UNIT:
					case THRESHOLD_TYPE:
					case SQL_FUNCTION:
					case SQL_FUNCTION_IMPL:
					case SQL_FUNCTION_GROUP:
					case WORLD:
					case DASHBOARD:
					case EXTERN_SESSION:
					case TEXT:
					case FORM:
					case STRATEGIC_OBJECTIVE:
					case TASK_GROUP:
					case STROKE_TYPE:
					case STYLE:
					case THEME:
					case MESSAGE_TYPE:
					case MESSAGE_PROVIDER:
					case LINK:
					case FOLDER:
					case IMPORT_TASK:
					case MAINTENANCE_PERIOD:
					case METRIC:
					case PERS_FIELD:
					case FIELD_GROUP:
					case ENTITY:
					case SESSION_GROUP:
					case PAGE:
					case PAGE_LAYOUT:
					case LANGUAGE:
					case PERSPECTIVE:
						finalList.add(e);
						break;
					default:
						break;
						
					}
			}
			return finalList;
		} catch (Exception e) {
			// Any failure, checked or not, is unwrapped to its innermost cause and rethrown as a
			// DashboardException.
			throw getDashboardException(e);
		}
	}
	
	/**
	 * Unwraps nested causes so that callers see the real error. A TransformerException gives up
	 * its embedded exception and a SAXException its wrapped one, each time recursively, and an
	 * existing DashboardException is returned as it is instead of being wrapped again. Example: a
	 * TransformerException that wraps a SAXException that wraps a DashboardException returns that
	 * same DashboardException.
	 */
	private DashboardException getDashboardException(Exception e) {
		if(e instanceof TransformerException) {
			TransformerException te=(TransformerException)e;
			Throwable t=te.getException();
			// The identity check stops the recursion when an exception reports itself as its own
			// cause; an embedded Throwable that is not an Exception, such as an Error, is not
			// followed.
			if((t!=null) && (t!=te) && (t instanceof Exception))
				return getDashboardException((Exception)t);
		}
		if(e instanceof SAXException) {
			SAXException se=(SAXException)e;
			Exception t=se.getException();
			if((t!=null) && (t!=se)) 
				return getDashboardException(t);
		}
		if(e instanceof DashboardException)
			return (DashboardException)e;
		// Anything not unwrapped above, an IOException for instance, is wrapped so the method
		// always has a checked dashboard exception to throw.
		return new DashboardException(e);
	}

	/**
	 * Resolves the beans named in the request, with their references if asked, then turns them
	 * into sorted export rows.
	 */
	private ExportParamResponse getExportBeanDependencies(DaoFactory daoFactory, ExportParamRequest request,
			ExpressionEvaluationData data) throws DashboardException {
		ExportParamResponse response=new ExportParamResponse();
		List<Element> list=getDependencyList(daoFactory, request, data);
		response.setList(getExportBeanList(list, data));
		return response;
	}

	/**
	 * For each requested bean, fetches the DAO for its type and lists the elements matching its
	 * name. A type with no DAO is skipped silently. The same list and key set are shared by all
	 * requested beans, so a dependency reached from two roots is kept once.
	 */
	private List<Element> getDependencyList(DaoFactory daoFactory, ExportParamRequest request,
			ExpressionEvaluationData data) throws DashboardException {
		List<Element> list=new ArrayList<Element>();
		Set<BeanKey<SessionParameterType>> set=new HashSet<BeanKey<SessionParameterType>>();
		List<ExportBean> exportList=request.getExportList();
		for(ExportBean bean:exportList) {
			Dao dao=daoFactory.getDao(bean.getSessionParameterType());
			DbDefaultVersionFilter filter=new DbDefaultVersionFilter();
			filter.setName(bean.getName());
			if(dao!=null) {
				// The request's dependency flag and depth decide whether fillList follows
				// references; see fillList for how the depth counts.
				List<Element> newList=dao.listAll(filter, 1);
				fillList(daoFactory, list, set, newList, request.isDependencies(), request.getLeveldep(), data);
			}
		}
		return list;
	}

	/**
	 * Builds the export archive in two phases. First every bean flagged for adding is reloaded by
	 * name from its helper, and its name and version are copied back onto the request bean. Only
	 * then are both zip entries written, so the command list matches the data written beside it.
	 */
	private ExportParamResponse getZipFile(DaoFactory daoFactory, ExportParamRequest request,
			ExpressionEvaluationData data) throws DashboardException {
		ExportParamResponse response=new ExportParamResponse();
		List<Element> beanList=new ArrayList<Element>();
		List<ExportBean> exportList=request.getExportList();
		for(ExportBean bean:exportList) {
			// Beans not flagged for adding contribute no data but stay in the request's export
			// list, which is written whole to the command entry.
			if(bean.isActionAdd()) {
				String name=bean.getName();
				Element elt;
				// Each type has its own helper. A type with no case throws a plain
				// DashboardException, which aborts the whole archive rather than leaving that one
				// bean out.
				switch(bean.getSessionParameterType()) {
				case STYLE:
					StyleHelper styleHelper=StyleHelper.getInstance(daoFactory);
					elt=styleHelper.getDefinition(name);
					break;	
				case COLOR_LIST:
					ColorListHelper colorListHelper=ColorListHelper.getInstance(daoFactory);
					elt=colorListHelper.getDefinition(name);
					break;
				case THEME:
					ThemeHelper themeHelper=ThemeHelper.getInstance(daoFactory);
					elt=themeHelper.getDefinition(name);
					break;
				case LANGUAGE:
					LanguageHelper languageHelper=LanguageHelper.getInstance(daoFactory);
					elt=languageHelper.getDefinition(name);
					break;
				case LENGTH_UNIT:
					LengthUnitHelper lengthUnitHelper=LengthUnitHelper.getInstance(daoFactory);
					elt=lengthUnitHelper.getDefinition(name);
					break;
				case TIME_UNIT:
					TimeUnitHelper timeUnitHelper=TimeUnitHelper.getInstance(daoFactory);
					elt=timeUnitHelper.getDefinition(name);
					break;
				case STROKE_TYPE:
					StrokeTypeHelper strokeTypeHelper=StrokeTypeHelper.getInstance(daoFactory);
					elt=strokeTypeHelper.getDefinition(name);
					break;
				case PAGE:
					PageHelper pageHelper=PageHelper.getInstance(daoFactory);
					elt=pageHelper.getDefinition(name);
					break;
				case PAGE_LAYOUT:
					PageLayoutHelper pageLayoutHelper=PageLayoutHelper.getInstance(daoFactory);
					elt=pageLayoutHelper.getDefinition(name);
					break;
				case SQL_FUNCTION_GROUP:
					SqlFunctionGroupHelper sqlFunctionGroupHelper=SqlFunctionGroupHelper.getInstance(daoFactory);
					elt=sqlFunctionGroupHelper.getDefinition(name);
					break;
				case SQL_FUNCTION:
					SqlFunctionHelper sqlFunctionHelper=SqlFunctionHelper.getInstance(daoFactory);
					elt=sqlFunctionHelper.getDefinition(name);
					break;
				case SQL_FUNCTION_IMPL:
					SqlFunctionImplHelper sqlFunctionImplHelper=SqlFunctionImplHelper.getInstance(daoFactory);
					elt=sqlFunctionImplHelper.getDefinition(name);
					break;
				case JDBC_DRIVER:
					JdbcDriverHelper jdbcDriverHelper=JdbcDriverHelper.getInstance(daoFactory);
					elt=jdbcDriverHelper.getDefinition(name);
					break;
				case EXTERN_SESSION:
					ExtSessionHelper extSessionHelper=ExtSessionHelper.getInstance(daoFactory);
					elt=extSessionHelper.getDefinition(name);
					break;
				case WORLD:
					WorldHelper worldHelper=WorldHelper.getInstance(daoFactory);
					elt=worldHelper.getDefinition(name);
					break;
				case STRATEGIC_OBJECTIVE:
					StrategicObjectiveHelper strategicObjectiveHelper=StrategicObjectiveHelper.getInstance(daoFactory);
					elt=strategicObjectiveHelper.getDefinition(name);
					break;
				case WORKSPACE:
					WorkspaceHelper workspaceHelper=WorkspaceHelper.getInstance(daoFactory);
					elt=workspaceHelper.getDefinition(name);
					break;
				// Bookmarks are loaded into the user definition before it is stored, so they are
				// serialized with the user in the data entry.
				case USER:
					UserHelper userHelper=UserHelper.getInstance(daoFactory);
					BeanUserDefinition user = userHelper.getDefinition(name);
					userHelper.loadBookmarks(user);
					elt=user;
					break;
				case TEXT:
					TextHelper textHelper=TextHelper.getInstance(daoFactory);
					elt=textHelper.getDefinition(name);
					break;	
				case FORM:
					FormHelper formHelper=FormHelper.getInstance(daoFactory);
					elt=formHelper.getDefinition(name);
					break;
				case ENTITY:
					EntityHelper entityHelper=EntityHelper.getInstance(daoFactory);
					elt=entityHelper.getDefinition(name);
					break;
				case REPORT:
					ReportHelper reportHelper=ReportHelper.getInstance(daoFactory);
					DefaultFilter filter=new DefaultFilter();
					filter.setName(name);
					reportHelper.list(filter, 2, null, null, null);
					elt=reportHelper.getDefinition(name);
					break;
				case QUERY:
					QueryHelper queryHelper=QueryHelper.getInstance(daoFactory);
					elt=queryHelper.getDefinition(name);
					break;
				case TASK:
					TaskHelper taskHelper=TaskHelper.getInstance(daoFactory);
					elt=taskHelper.getDefinition(name);
					break;
				case METRIC:
					MetricHelper metricHelper=MetricHelper.getInstance(daoFactory);
					elt=metricHelper.getDefinition(name);
					break;
				case MAINTENANCE_PERIOD:
					MaintenancePeriodHelper maintenancePeriodHelper=MaintenancePeriodHelper.getInstance(daoFactory);
					elt=maintenancePeriodHelper.getDefinition(name);
					break;
				case PERS_FIELD:
					PersFieldHelper persFieldHelper=PersFieldHelper.getInstance(daoFactory);
					elt=persFieldHelper.getDefinition(name);
					break;
				case DASHBOARD:
					DashBoardHelper dashBoardHelper=DashBoardHelper.getInstance(daoFactory);
					elt=dashBoardHelper.getDefinition(name);
					break;
				case TASK_GROUP:
					TaskGroupHelper taskGroupHelper=TaskGroupHelper.getInstance(daoFactory);
					elt=taskGroupHelper.getDefinition(name);
					break;
				case EXECUTION_CONTEXT:
					com.jallavex.dashboard.model.helper.ExecutionContextHelper executionContextHelper=com.jallavex.dashboard.model.helper.ExecutionContextHelper.getInstance(daoFactory);
					elt=executionContextHelper.getDefinition(name);
					break;
				case CONTROL_GROUP:
					ControlGroupHelper controlGroupHelper=ControlGroupHelper.getInstance(daoFactory);
					elt=controlGroupHelper.getDefinition(name);
					break;
				case CONTROL:
					ControlHelper controlHelper=ControlHelper.getInstance(daoFactory);
					elt=controlHelper.getDefinition(name);
					break;
				case THRESHOLD_TYPE:
					ThresholdTypeHelper thresholdTypeHelper=ThresholdTypeHelper.getInstance(daoFactory);
					elt=thresholdTypeHelper.getDefinition(name);
					break;
				case SESSION_GROUP:
					SessionGroupHelper sessionGroupHelper=SessionGroupHelper.getInstance(daoFactory);
					elt=sessionGroupHelper.getDefinition(name);
					break;
				case FIELD_GROUP:
					FieldGroupHelper fieldGroupHelper=FieldGroupHelper.getInstance(daoFactory);
					elt=fieldGroupHelper.getDefinition(name);
					break;
				// Settings ignore the requested name: there is a single settings object, and it is
				// always the one exported.
				case SETTINGS:
					JallavexInfoHelper jallavexInfoHelper=JallavexInfoHelper.getInstance(daoFactory);
					elt=jallavexInfoHelper.getJallavexInfo();
					break;
				case MESSAGE_TYPE:
					MessageTypeHelper messageTypeHelper=MessageTypeHelper.getInstance(daoFactory);
					elt=messageTypeHelper.getDefinition(name);
					break;
				case MESSAGE_PROVIDER:
					MessageProviderHelper messageProviderHelper=MessageProviderHelper.getInstance(daoFactory);
					elt=messageProviderHelper.getDefinition(name);
					break;
				case LINK:
					LinkHelper linkHelper=LinkHelper.getInstance(daoFactory);
					elt=linkHelper.getDefinition(name);
					break;
				case FOLDER:
					FolderHelper folderHelper=FolderHelper.getInstance(daoFactory);
					elt=folderHelper.getDefinition(name);
					break;
				case SESSION:
					SessionHelper sessionHelper=SessionHelper.getInstance(daoFactory);
					elt=sessionHelper.getDefinition(name);
					break;
				case SQL_STYLE:
					SqlStyleHelper sqlStyleHelper=SqlStyleHelper.getInstance(daoFactory);
					elt=sqlStyleHelper.getDefinition(name);
					break;
				case IMPORT_TASK:
					ImportHelper importHelper=ImportHelper.getInstance(daoFactory);
					elt=importHelper.getDefinition(name);
					break;
				case PERSPECTIVE:
					PerspectiveHelper perspectiveHelper=PerspectiveHelper.getInstance(daoFactory);
					elt=perspectiveHelper.getDefinition(name);
					break;
				default:
					throw new DashboardException();
				}
				// Copying the stored name back means a name matched loosely by the request is
				// recorded under its stored spelling. Only Versionable definitions update the
				// version; the others keep whatever version the request carried.
				beanList.add(elt);
				bean.setName(elt.getName());
				if(elt instanceof Versionable) {
					Versionable v=(Versionable)elt;
					bean.setVersion(v.getVersion());
				}
			}
		}
		// The archive lives only in memory: the command list goes first under ORDER, then the
		// serialized definitions under DATA.
		try {
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			ZipOutputStream zos=new ZipOutputStream(baos);
			try {
				ZipEntry exportEntry=new ZipEntry(ORDER);
				zos.putNextEntry(exportEntry);
				writeCommand(zos, request.getExportList());
				zos.closeEntry();
				ZipEntry dataEntry=new ZipEntry(DATA);
				zos.putNextEntry(dataEntry);
				writeData(zos, beanList);
				zos.closeEntry();
			} finally {
				// Closing the ZipOutputStream writes the archive's central directory. The byte
				// array is therefore read only after this finally block, because reading it
				// earlier would give an incomplete zip.
				zos.close();
			}
			response.setData(baos.toByteArray());
		} catch (IOException ioe) {
			// Only IOException is caught here; an XMLStreamException from the writers arrives
			// wrapped in an unchecked DashboardRuntimeException and passes through.
			throw getDashboardException(ioe);
		}
		return response;
	}

	/**
	 * Serializes the elements as XML to the given stream. The checked XMLStreamException is
	 * rethrown unchecked, so the method fits inside the zip-writing block without widening its
	 * throws clause.
	 */
	private void writeData(OutputStream os, List<Element> list)  {
		try {
			XmlHelper helper=XmlHelper.getInstance();
			helper.write(os, list);
		} catch (XMLStreamException e) {
			throw new DashboardRuntimeException(e);
		}
	}
	
	/**
	 * Serializes the export command list as XML and reports failures in the same unchecked way as
	 * writeData.
	 */
	private void writeCommand(OutputStream os, List<ExportBean> list) {
		try {
			XmlHelper helper=XmlHelper.getInstance();
			helper.writeCommand(os, list);
		} catch (XMLStreamException e) {
			throw new DashboardRuntimeException(e);
		}
	}
	/**
	 * Reads back the export list that COMMAND_FILE wrote for the user.
	 */
	private ExportParamResponse getExportLoadFile(DaoFactory daoFactory, ExportParamRequest request,
			ExpressionEvaluationData data)  throws DashboardException {
		// The file name is built from the caller's user oid, the same way getCommandFile builds
		// it, so this reads back the list the same user last saved. If no file exists, the
		// FileNotFoundException is wrapped into a DashboardException.
		File file=new File(Configuration.getInstance().getBaseDir(), "var/import-export/cmd-"+data.getUserOid()+".xml");
		ExportParamResponse response=new ExportParamResponse();
		try {
			InputStream is=new java.io.FileInputStream(file);
			try {
				response.setList(XmlHelper.getInstance().readExportList(is));
			} finally {
				// The stream is closed even when parsing fails, and a parse error is unwrapped
				// through getDashboardException like any other failure.
				is.close();
			}
		} catch (Exception e) {
			throw getDashboardException(e);
		}
		return response;
	}
	
	/**
	 * Saves the request's export list to the caller's own command file, replacing any earlier one,
	 * and returns an empty response; read errors do not apply here, only write errors.
	 */
	private ExportParamResponse getCommandFile(DaoFactory daoFactory, ExportParamRequest request,
			ExpressionEvaluationData data) throws DashboardException {
			OutputStream fos = null;
			try {
				Configuration configuration=Configuration.getInstance();
				File dir=new File(configuration.getBaseDir(), "var/import-export");
				// mkdir creates only the last folder, so the base directory's var folder must
				// already exist. Otherwise opening the file below fails and is reported as a
				// DashboardException.
				if(! dir.isDirectory())
					dir.mkdir();
				File file=new File(dir, "cmd-"+ data.getUserOid()+".xml");
				fos = new BufferedOutputStream(new FileOutputStream(file));
				writeCommand(fos, request.getExportList());
			} catch (Exception e) {
				throw getDashboardException(e);
			} finally {
				// An error while closing is only logged as a warning and never replaces an
				// exception already thrown from the try block.
				try {
					if (fos != null)
						fos.close();
				} catch (Exception e) {
					log.warn(e);
				}
			}
			ExportParamResponse response = new ExportParamResponse();
			return response;
	}
	
	/**
	 * Lists every element of the requested session types that passes the request's version and
	 * date filters, with references if asked, as sorted export rows.
	 */
	private ExportParamResponse getExportBeanList(DaoFactory daoFactory, ExportParamRequest request,
			ExpressionEvaluationData data) throws DashboardException {
		ExportParamResponse response=new ExportParamResponse();
		List<Element> list=getEltList(daoFactory, request, data);
		response.setList(getExportBeanList(list, data));
		return response;
	}
	
	/**
	 * Matches each requested bean's name as a filter pattern against its type's helper and gathers
	 * all the matches. The lists are only concatenated here; duplicates collapse later in
	 * getExportBeanList, because equal rank, type and id give the same map key.
	 */
	private ExportParamResponse getExportBeanListWildcards(DaoFactory daoFactory, ExportParamRequest request,
			ExpressionEvaluationData data) throws DashboardException {
		ExportParamResponse response=new ExportParamResponse();
	    List<ExportBean> exportList=request.getExportList();
	    List<Element> finalList=new ArrayList<Element>();
		for(ExportBean exportBean:exportList) {
			  DefaultFilter filter = new DefaultFilter();
			  filter.setName(exportBean.getName());
			  switch (exportBean.getSessionParameterType()) {
				case SQL_STYLE:
					SqlStyleHelper sqlStyleHelper=SqlStyleHelper.getInstance(daoFactory);
					finalList.addAll(sqlStyleHelper.list(filter, 2, null, null, null));
					break;
				case COLOR_LIST:
					ColorListHelper colorListHelper=ColorListHelper.getInstance(daoFactory);
					finalList.addAll(colorListHelper.list(filter, 2, null, null, null));
					break;
				case LANGUAGE:
					LanguageHelper languageHelper=LanguageHelper.getInstance(daoFactory);
					finalList.addAll(languageHelper.list(filter, 2, null, null, null));
					break;
				case LENGTH_UNIT:
					LengthUnitHelper lengthUnitHelper=LengthUnitHelper.getInstance(daoFactory);
					finalList.addAll(lengthUnitHelper.list(filter, 2, null, null, null));
					break;
				case TIME_UNIT:
					TimeUnitHelper timeUnitHelper=TimeUnitHelper.getInstance(daoFactory);
					finalList.addAll(timeUnitHelper.list(filter, 2, null, null, null));
					break;
				case STROKE_TYPE:
					StrokeTypeHelper strokeTypeHelper=StrokeTypeHelper.getInstance(daoFactory);
					finalList.addAll(strokeTypeHelper.list(filter, 2, null, null, null));
					break;
				case STYLE:
					StyleHelper styleHelper=StyleHelper.getInstance(daoFactory);
					finalList.addAll(styleHelper.list(filter, 2, null, null, null));
					break;
				case THEME:
					ThemeHelper themeHelper=ThemeHelper.getInstance(daoFactory);
					finalList.addAll(themeHelper.list(filter, 2, null, null, null));
					break;
				case PAGE:
					PageHelper pageHelper=PageHelper.getInstance(daoFactory);
					finalList.addAll(pageHelper.list(filter, 2, null, null, null));
					break;
				case PAGE_LAYOUT:
					PageLayoutHelper pageLayoutHelper=PageLayoutHelper.getInstance(daoFactory);
					finalList.addAll(pageLayoutHelper.list(filter, 2, null, null, null));
					break;
				case SQL_FUNCTION_GROUP:
					SqlFunctionGroupHelper sqlFunctionGroupHelper=SqlFunctionGroupHelper.getInstance(daoFactory);
					finalList.addAll(sqlFunctionGroupHelper.list(filter, 2, null, null, null));
					break;
				case SQL_FUNCTION:
					SqlFunctionHelper sqlFunctionHelper=SqlFunctionHelper.getInstance(daoFactory);
					finalList.addAll(sqlFunctionHelper.list(filter, 2, null, null, null));
					break;
				case SQL_FUNCTION_IMPL:
					SqlFunctionImplHelper sqlFunctionImplHelper=SqlFunctionImplHelper.getInstance(daoFactory);
					finalList.addAll(sqlFunctionImplHelper.list(filter, 2, null, null, null));
					break;
				case JDBC_DRIVER:
					JdbcDriverHelper jdbcDriverHelper=JdbcDriverHelper.getInstance(daoFactory);
					finalList.addAll(jdbcDriverHelper.list(filter, 2, null, null, null));
					break;
				case EXTERN_SESSION:
					ExtSessionHelper extSessionHelper=ExtSessionHelper.getInstance(daoFactory);
					finalList.addAll(extSessionHelper.list(filter, 2, null, null, null));
					break;
				case WORLD:
					WorldHelper worldHelper=WorldHelper.getInstance(daoFactory);
					finalList.addAll(worldHelper.list(filter, 2, null, null, null));
					break;
				case STRATEGIC_OBJECTIVE:
					StrategicObjectiveHelper strategicObjectiveHelper=StrategicObjectiveHelper.getInstance(daoFactory);
					finalList.addAll(strategicObjectiveHelper.list(filter, 2, null, null, null));
					break;
				case WORKSPACE:
					WorkspaceHelper workspaceHelper=WorkspaceHelper.getInstance(daoFactory);
					List<Element> workspaceList = workspaceHelper.list(filter, 2, null, null, null);
					for (Element elementWorkspace : workspaceList) {
						// Workspaces whose name starts with this fixed prefix are left out of the
						// wildcard listing.
						if (!elementWorkspace.getName().startsWith("AUTO_9876")) {
							finalList.add(elementWorkspace);
						}
					}
					break;
				case SESSION:
					SessionHelper sessionHelper=SessionHelper.getInstance(daoFactory);
					finalList.addAll(sessionHelper.list(filter, 2, null, null, null));
					break;
				case USER:
					UserHelper userHelper=UserHelper.getInstance(daoFactory);
					List<Element> userList = userHelper.list(filter, 2, null, null, null);
					finalList.addAll(userList);
					break;
				case TEXT:
					TextHelper textHelper=TextHelper.getInstance(daoFactory);
					finalList.addAll(textHelper.list(filter, 2, null, null, null));
					break;
				case FORM:
					FormHelper formHelper=FormHelper.getInstance(daoFactory);
					finalList.addAll(formHelper.list(filter, 2, null, null, null));
					break;
				case ENTITY:
					EntityHelper entityHelper=EntityHelper.getInstance(daoFactory);
					finalList.addAll(entityHelper.list(filter, 2, null, null, null));
					break;
				case REPORT:
					ReportHelper reportHelper=ReportHelper.getInstance(daoFactory);
					finalList.addAll(reportHelper.list(filter, 2, null, null, null));
					break;
				case QUERY:
					QueryHelper queryHelper=QueryHelper.getInstance(daoFactory);
					finalList.addAll(queryHelper.list(filter, 2, null, null, null));
					break;
				case TASK:
					TaskHelper taskHelper=TaskHelper.getInstance(daoFactory);
					finalList.addAll(taskHelper.list(filter, 2, null, null, null));
					break;
				case METRIC:
					MetricHelper metricHelper=MetricHelper.getInstance(daoFactory);
					finalList.addAll(metricHelper.list(filter, 2, null, null, null));
					break;
				case MAINTENANCE_PERIOD:
					MaintenancePeriodHelper maintenancePeriodHelper=MaintenancePeriodHelper.getInstance(daoFactory);
					finalList.addAll(maintenancePeriodHelper.list(filter, 2, null, null, null));
					break;
				case PERS_FIELD:
					PersFieldHelper persFieldHelper=PersFieldHelper.getInstance(daoFactory);
					finalList.addAll(persFieldHelper.list(filter, 2, null, null, null));
					break;
				case DASHBOARD:
					DashBoardHelper dashBoardHelper=DashBoardHelper.getInstance(daoFactory);
					finalList.addAll(dashBoardHelper.list(filter, 2, null, null, null));
					break;
				case TASK_GROUP:
					TaskGroupHelper taskGroupHelper=TaskGroupHelper.getInstance(daoFactory);
					finalList.addAll(taskGroupHelper.list(filter, 2, null, null, null));
					break;
				case EXECUTION_CONTEXT:
					com.jallavex.dashboard.model.helper.ExecutionContextHelper executionContextHelper=com.jallavex.dashboard.model.helper.ExecutionContextHelper.getInstance(daoFactory);
					finalList.addAll(executionContextHelper.list(filter, 2, null, null, null));
					break;
				case CONTROL_GROUP:
					ControlGroupHelper controlGroupHelper=ControlGroupHelper.getInstance(daoFactory);
					finalList.addAll(controlGroupHelper.list(filter, 2, null, null, null));
					break;
				case CONTROL:
					ControlHelper controlHelper=ControlHelper.getInstance(daoFactory);
					finalList.addAll(controlHelper.list(filter, 2, null, null, null));
					break;
				case THRESHOLD_TYPE:
					ThresholdTypeHelper thresholdTypeHelper=ThresholdTypeHelper.getInstance(daoFactory);
					finalList.addAll(thresholdTypeHelper.list(filter, 2, null, null, null));
					break;
				case SESSION_GROUP:
					SessionGroupHelper sessionGroupHelper=SessionGroupHelper.getInstance(daoFactory);
					finalList.addAll(sessionGroupHelper.list(filter, 2, null, null, null));
					break;
				case FIELD_GROUP:
					FieldGroupHelper fieldGroupHelper=FieldGroupHelper.getInstance(daoFactory);
					finalList.addAll(fieldGroupHelper.list(filter, 2, null, null, null));
					break;
				case SETTINGS:
					JallavexInfoHelper jallavexInfoHelper=JallavexInfoHelper.getInstance(daoFactory);
					List<Element> jallavexInfoList = jallavexInfoHelper.list(filter, 2, null, null, null);
					// Settings are added only when the pattern is exactly "*"; any other name,
					// even one that would match, adds nothing.
					if ("*".equals(filter.getName())){
						finalList.addAll(jallavexInfoList);
					}		
					break;
				case MESSAGE_TYPE:
					MessageTypeHelper messageTypeHelper=MessageTypeHelper.getInstance(daoFactory);
					finalList.addAll(messageTypeHelper.list(filter, 2, null, null, null));
					break;
				case MESSAGE_PROVIDER:
					MessageProviderHelper messageProviderHelper=MessageProviderHelper.getInstance(daoFactory);
					finalList.addAll(messageProviderHelper.list(filter, 2, null, null, null));
					break;
				case LINK:
					LinkHelper linkHelper=LinkHelper.getInstance(daoFactory);
					finalList.addAll(linkHelper.list(filter, 2, null, null, null));
					break;
				case FOLDER:
					FolderHelper folderHelper=FolderHelper.getInstance(daoFactory);
					finalList.addAll(folderHelper.list(filter, 2, null, null, null));
					break;
				case IMPORT_TASK:
					ImportHelper importImpl=ImportHelper.getInstance(daoFactory);
					finalList.addAll(importImpl.list(filter, 2, null, null, null));
					break;
				case PERSPECTIVE: 
					PerspectiveHelper perspectiveHelper=PerspectiveHelper.getInstance(daoFactory);
					finalList.addAll(perspectiveHelper.list(filter, 2, null, null, null));
					break;
				default:
					// A type with no case fails the whole request instead of being ignored.
					throw new DashboardException();			
			  } 
		}
			response.setList(getExportBeanList(finalList, data));
			return response;
	}

	/**
	 * Converts elements into export rows sorted for export. Beans also bring their description
	 * key, all descriptions, the description in the caller's locale, their type and their export
	 * rank; any other element gets a null type. Every row is flagged for adding, not deleting, and
	 * is checked unless its object id is below 100 (id 42 stays unchecked, id 150 is checked).
	 * Rows with the same rank, type and id share one map key, so the later row replaces the
	 * earlier one.
	 */
	private List<ExportBean> getExportBeanList(List<Element> list, ExpressionEvaluationData data) {
		TreeMap<ExportBeanKey, ExportBean> map=new TreeMap<ExportBeanKey, ExportBean>(new ExportBeanKeyComparator());
		for(Element element:list) {
			ExportBean expBean=new ExportBean();
			setVersion(expBean, element);
			expBean.setObjectID(element.getObjectID());
			expBean.setName(element.getName());
			SessionParameterType sessionParameterType=null;
			if(element instanceof Bean) {
				Bean bean=(Bean) element;
				expBean.setDescriptionKey(bean.getDescriptionKey());
				expBean.getDescriptionMap().putAll(bean.getDescriptionMap());
				// Looks up the caller's locale in the description map; with no entry for that
				// locale the description is null, while the full map is still copied above.
				expBean.setDescription(bean.getDescriptionMap().get(data.getLocale()));
				sessionParameterType=bean.getSessionParameterType();
				expBean.setExportSortOrder(getExportSortOrder(bean));
			}
			expBean.setSessionParameterType(sessionParameterType);
			expBean.setActionAdd(true);
			expBean.setActionDelete(false);
			// les objets système (id < 100) ne sont pas cochés
			if(element.getObjectID()<100) {
				expBean.setCheck(false);
			} else {
				expBean.setCheck(true);
			}
			map.put(new ExportBeanKey(expBean), expBean);
		}
		return new ArrayList<ExportBean>(map.values());
	}
	
	/**
	 * Never leaves the version null: an element that is not Versionable, or has no version, gets
	 * an empty string, so later comparisons and serialization can rely on a non-null value.
	 */
	private void setVersion(ExportBean expBean, Element element) {
		if(element instanceof Versionable) {
			Versionable versionable=(Versionable)element;
			String version=versionable.getVersion();
			if(version!=null) {
				expBean.setVersion(version);
			} else {
				expBean.setVersion("");
			}
		} else {
			expBean.setVersion("");
		}
	}

	/**
	 * For each requested session type, lists elements through that type's ParameterHelper. The
	 * filter is built from the request's version and modification-date criteria with their
	 * operators, restricted to the caller's entity. A type with no helper is skipped, and one list
	 * and key set are shared across all types, so no bean appears twice.
	 */
	private List<Element> getEltList(DaoFactory daoFactory, ExportParamRequest request, ExpressionEvaluationData data) throws DashboardException {
		List<Element> list=new ArrayList<Element>();
		Set<BeanKey<SessionParameterType>> set=new HashSet<BeanKey<SessionParameterType>>();
		for(SessionParameterType type:request.getSessionList()) {
			ParameterHelper parameterHelper=ParameterHelper.getInstance(daoFactory, type);
			if(parameterHelper!=null) {
				DefaultVersionFilter filter=new DefaultVersionFilter();
				filter.setVersion(request.getVersion());
				filter.setVersionOperator(request.getVersionOp());
				filter.setDateModification(request.getDateModification());
				filter.setDateOperator(request.getDateOp());
				filter.setOwnerEntityName(data.getEntityName());
				filter.setSelectForDisplayType(5);
				List<Element> newList=parameterHelper.list(filter, 1, null, null, data);
				fillList(daoFactory, list, set, newList, request.isDependencies(), request.getLeveldep(),data);
			}
		}
		return list;
	}

	/**
	 * Adds beans to finalList once each, tracked by type and object id in finalSet. With
	 * dependencies on and level above zero, each new bean is added and, if its helper implements
	 * References, its references are listed and handled again with level minus one. At level zero
	 * or with dependencies off, the beans are only added. Example with level 2: the roots are
	 * expanded, their references are expanded at level 1, and the references of those are added at
	 * level 0 without going further.
	 */
	private void fillList(DaoFactory daoFactory, List<Element> finalList, Set<BeanKey<SessionParameterType>> finalSet, List<Element> list, boolean dependencies, int level, ExpressionEvaluationData data) throws DashboardException {
		if((list==null) || list.isEmpty())
			return;
		if(dependencies && (level>0)) {
			for(Element elt:list) {
				// Every element must be a Bean; any other Element makes this cast throw a
				// ClassCastException.
				Bean bean=(Bean)elt;
				// When references are followed, sessions are neither added nor expanded; the flat
				// branch below does not skip them.
				if(elt instanceof BeanSession)
					continue;
				BeanKey<SessionParameterType> key=new BeanKey<SessionParameterType>(bean.getSessionParameterType(), bean.getObjectID());
				// Checking the set before recursing also breaks cycles: if A refers to B and B
				// refers back to A, A is already in the set, so the walk stops there.
				if(! finalSet.contains(key)) {
					finalSet.add(key);
					finalList.add(bean);
					ParameterHelper parameterHelper=ParameterHelper.getInstance(daoFactory, bean.getSessionParameterType());
					if(parameterHelper instanceof References) {
						References dependency=(References) parameterHelper;
						List<Element> newList=dependency.getReferences(bean.getObjectID(), data);
						fillList(daoFactory, finalList, finalSet, newList, dependencies, level-1,data);
					}
				}
			}
		} else {
			// Flat mode: keeps the incoming order and drops only repeats already in the set.
			for(Element elt:list) {
				Bean bean=(Bean)elt;
				BeanKey<SessionParameterType> key=new BeanKey<SessionParameterType>(bean.getSessionParameterType(), bean.getObjectID());
				if(! finalSet.contains(key)) {
					finalSet.add(key);
					finalList.add(bean);
				}
			}
		}
	}

	/**
	 * Renders a PDF into memory with the stylesheet at var/xsl/prp2fo.xsl under the base
	 * directory. It never throws: any failure becomes a single execution message holding the
	 * exception's text, and the response data stays unset.
	 */
	private ExportParamResponse getExportPdf(DaoFactory daoFactory, ExportParamRequest request, ExpressionEvaluationData data) {
		ExportParamResponse response=new ExportParamResponse();
		List<ExecutionMessage> msgList=null;
		try {
			PDFExportHelper helper=new PDFExportHelper();
			Configuration configuration=Configuration.getInstance();
			File xslFile=new File(configuration.getBaseDir(), "var/xsl/prp2fo.xsl");
			helper.setXslUrl(xslFile);
			ByteArrayOutputStream os=new ByteArrayOutputStream();
			try {
				helper.go(os);
				response.setData(os.toByteArray());
			} finally {
				os.close();
			}
		} catch (Exception e) {
			if (msgList == null) {
				msgList = new ArrayList<ExecutionMessage>();
			}
			msgList.add(new ExecutionMessageStd(e.getMessage()));
		}
		// On success the message list stays null, so callers should test for null rather than for
		// an empty list.
		response.setMessageList(msgList);
		return response;
	}
	
	/**
	 * Re-sorts a client-supplied export list with the same comparator as the listing actions. Rows
	 * with equal rank, type and id collapse into one, and the later row in the input wins.
	 */
	private ExportParamResponse getSortedList(DaoFactory daoFactory, ExportParamRequest request, ExpressionEvaluationData data) {
		List<ExportBean> list=request.getExportList();
		ExportParamResponse response=new ExportParamResponse();
		TreeMap<ExportBeanKey, ExportBean> map=new TreeMap<ExportBeanKey, ExportBean>(new ExportBeanKeyComparator());
		for(ExportBean b:list)
			map.put(new ExportBeanKey(b), b);
		response.setList(new ArrayList<ExportBean>(map.values()));
		return response;
	}
	
	/**
	 * Orders keys by ascending export rank, then by ascending type id, then by ascending object
	 * id. A key with no type is placed after a key that has one. Example: a SETTINGS key (rank 1)
	 * comes before any QUERY key (rank 20 or 21).
	 */
	private static class ExportBeanKeyComparator implements Comparator<ExportBeanKey> {
		// sert à trier les beans pour les exporter dans le bon ordre
		// d'abord suivant l'ordre d'export, puis le type d'objet,
		// puis l'ID, pas le nom
		@Override
		public int compare(ExportBeanKey b1, ExportBeanKey b2) {
			// Ranks are small positive numbers (at most 100), so the plain difference cannot
			// overflow.
			if(b1.getExportSortOrder()!=b2.getExportSortOrder())
				return b1.getExportSortOrder() - b2.getExportSortOrder();
			if(b1.getSessionParameterType()!=null) {
				if(b2.getSessionParameterType()==null)
					return -1;
				// Keys with the same rank but different types, such as METRIC and CONTROL which
				// share rank 27, are separated by their type ids.
				if(b1.getSessionParameterType()!=b2.getSessionParameterType())
					return b1.getSessionParameterType().getId() - b2.getSessionParameterType().getId();
				// Returning zero for the same type and id makes the TreeMap treat the two rows as
				// one entry.
				return b1.getObjectID() - b2.getObjectID();
			} else {
				return 1;
			}
		}
	}
	
	/**
	 * An immutable snapshot of a row's type, object id and rank. Because the values are taken at
	 * construction, later changes to the ExportBean cannot move it inside a TreeMap that is
	 * already built.
	 */
	private static class ExportBeanKey {
		private final SessionParameterType sessionParameterType;
		private final int objectId;
		private final int exportSortOrder;
		
		private ExportBeanKey(ExportBean b) {
			sessionParameterType=b.getSessionParameterType();
			objectId=b.getObjectID();
			exportSortOrder=b.getExportSortOrder();
		}

		public int getObjectID() {
			return objectId;
		}

		public int getExportSortOrder() {
			return exportSortOrder;
		}

		@Override
		public boolean equals(Object obj) {
			if(obj instanceof ExportBeanKey) {
				ExportBeanKey key=(ExportBeanKey) obj;
				return (this.sessionParameterType==key.sessionParameterType) && (this.objectId==key.objectId) && (this.exportSortOrder==key.exportSortOrder);
			}
			return false;
		}

		@Override
		public int hashCode() {
			// Combines type id and object id; for example, type id 3 and object id 250 give 550.
			// The rank is part of equals but not of the hash, which still agrees with equals,
			// since equal keys have equal hashes.
			return sessionParameterType.getId()*100+objectId;
		}

		public SessionParameterType getSessionParameterType() {
			return sessionParameterType;
		}
	}
	
	/**
	 * Gives each bean type a fixed export rank, lower ranks being written first, from settings at
	 * 1 up to tasks at 43. METRIC and CONTROL share 27, no type gets 38, and any type not listed
	 * gets 100, which sorts it after all the others.
	 */
	private int getExportSortOrder(Bean bean) {
		switch(bean.getSessionParameterType()) {
		case SETTINGS:
			return 1;
		case THRESHOLD_TYPE:
			return 2;
		case LANGUAGE:
			return 3;
		case LENGTH_UNIT:
			return 4;
		case TIME_UNIT:
			return 5;
		case PERS_FIELD:
			return 6;
		case ENTITY:
			return 7;
		case FIELD_GROUP:
			return 8;
		case COLOR_LIST:
			return 9;
		case THEME:
			return 10;
		case STYLE:
			return 11;
		case STROKE_TYPE:
			return 12;
		case PAGE:
			return 13;
		case PAGE_LAYOUT:
			return 14;
		case SQL_FUNCTION_GROUP:
			return 15;
		case SQL_FUNCTION:
			return 16;
		case SQL_FUNCTION_IMPL:
			return 17;
		case JDBC_DRIVER:
			return 18;
		case WORLD:
			return 19;
		case QUERY:
			BeanQuery query=(BeanQuery) bean;
			// Queries with query type 3 rank 21, just after every other query at 20.
			if(query.getQueryType()!=3)
				return 20;
			return 21;
		case REPORT:
			return 22;
		case CONTROL_GROUP:
			return 23;
		case PERSPECTIVE:
			return 24;
		case STRATEGIC_OBJECTIVE:
			return 25;
		case TASK_GROUP:
			return 26;
		case METRIC:
		case CONTROL:
			return 27;
		case EXTERN_SESSION:
			return 28;
		case TEXT:
			return 29;
		case FORM:
			return 30;
		case DASHBOARD:
			return 31;
		case MESSAGE_TYPE:
			return 32;
		case MESSAGE_PROVIDER:
			return 33;
		case LINK:
			return 34;
		case SESSION_GROUP:
			return 35;
		case FOLDER:
			return 36;
		case IMPORT_TASK:
			return 37;
		case MAINTENANCE_PERIOD:
			return 39;
		case WORKSPACE:
			return 40;
		case EXECUTION_CONTEXT:
			return 41;
		case USER:
			return 42;
		case TASK:
			BeanTask task=(BeanTask) bean;
			// Tasks of the control or metric task type are not expected here and are rejected with
			// an unchecked SHOULD_NEVER_OCCUR error; every other task type ranks 43.
			switch (task.getTaskType()) {
			case TASK_TYPE_CONTROL:
			case TASK_TYPE_METRIC:
				// ne devrait pas arriver
				throw new DashboardRuntimeException(ErrorCode.SHOULD_NEVER_OCCUR);
			default:
				return 43;
			}
		default:
			// Types without a case, for example SESSION or SQL_STYLE, all share the last rank and
			// are then ordered by type id and object id.
			return 100;
		}
	}

	/**
	 * Copies a classpath resource from the sql resources folder into a new zip entry named after
	 * the file, 1024 bytes at a time. The entry is left open; the caller's next putNextEntry or
	 * closeEntry ends it. The resource stream is closed in all cases once it has been opened.
	 */
	private void addFile(ZipOutputStream zos, String fileName) throws IOException {
		InputStream stream=SQLExportHelper.class.getResourceAsStream("/com/jallavex/dashboard/resources/sql/"+fileName);
		try {
			zos.putNextEntry(new ZipEntry(fileName));
			int size;
			byte []data=new byte[1024];
			while((size=stream.read(data))!=-1) {
				zos.write(data, 0, size);
			}
		} finally {
			stream.close();
		}
	}

	/**
	 * Builds an indexed key: with entry "fr", the key "name" becomes "name[fr]"; a null entry
	 * returns the key unchanged.
	 */
	private String getKey(String key, String entry) {
		if(entry==null)
			return key;
		return new StringBuffer().append(key).append("[").append(entry).append("]").toString();
	}

	/**
	 * Returns the shared array from DbTableList itself, so changing its elements changes it for
	 * every other user of it.
	 */
	private String[] getTableList() {
		return DbTableList.TABLE_LIST;
	}
	
	/**
	 * Splits a comma-separated value into its parts; null or "" gives null rather than an empty
	 * array. StringTokenizer drops empty parts and does not trim, so "a,,b" gives two items, and
	 * "a, b" gives "a" and " b".
	 */
	private static String [] getAsList(String value) {
		if((value==null) || "".equals(value))
			return null;
		StringTokenizer tokenizer=new StringTokenizer(value, ",");
		int count=tokenizer.countTokens();
		String [] result=new String[count];
		for(int i=0;i<count;i++)
			result[i]=tokenizer.nextToken();
		return result;
	}
	
	
	/**
	 * Names of the two zip entries written by getZipFile: the command list first, then the
	 * serialized definitions.
	 */
	private static final String ORDER="export.xml";
	private static final String DATA="data.xml";
	
}
