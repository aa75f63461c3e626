package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.Dao;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.util.GuidFactory;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanColorListDefinition;
import com.jallavex.dashboard.value.data.BeanControlGroup;
import com.jallavex.dashboard.value.data.BeanDashBoardDefinition;
import com.jallavex.dashboard.value.data.BeanEntityDefinition;
import com.jallavex.dashboard.value.data.BeanExecutionContext;
import com.jallavex.dashboard.value.data.BeanExtSessionDefinition;
import com.jallavex.dashboard.value.data.BeanFieldGroup;
import com.jallavex.dashboard.value.data.BeanFile;
import com.jallavex.dashboard.value.data.BeanFormDefinition;
import com.jallavex.dashboard.value.data.BeanImportDefinition;
import com.jallavex.dashboard.value.data.BeanJDBCDriverDefinition;
import com.jallavex.dashboard.value.data.BeanLanguage;
import com.jallavex.dashboard.value.data.BeanLengthUnit;
import com.jallavex.dashboard.value.data.BeanLinkDefinition;
import com.jallavex.dashboard.value.data.BeanMaintenancePeriod;
import com.jallavex.dashboard.value.data.BeanMessageProvDefinition;
import com.jallavex.dashboard.value.data.BeanMessageTypeDefinition;
import com.jallavex.dashboard.value.data.BeanPRPInfo;
import com.jallavex.dashboard.value.data.BeanPage;
import com.jallavex.dashboard.value.data.BeanPageLayout;
import com.jallavex.dashboard.value.data.BeanPersField;
import com.jallavex.dashboard.value.data.BeanPerspective;
import com.jallavex.dashboard.value.data.BeanQueryDefinition;
import com.jallavex.dashboard.value.data.BeanSQLFctImplDefinition;
import com.jallavex.dashboard.value.data.BeanSQLFunctionDefinition;
import com.jallavex.dashboard.value.data.BeanSQLFunctionGroup;
import com.jallavex.dashboard.value.data.BeanSQLStyle;
import com.jallavex.dashboard.value.data.BeanSession;
import com.jallavex.dashboard.value.data.BeanSessionGroup;
import com.jallavex.dashboard.value.data.BeanStrategicObjective;
import com.jallavex.dashboard.value.data.BeanStrokeTypeDefinition;
import com.jallavex.dashboard.value.data.BeanStyleDefinition;
import com.jallavex.dashboard.value.data.BeanTaskControl;
import com.jallavex.dashboard.value.data.BeanTaskDefinition;
import com.jallavex.dashboard.value.data.BeanTaskGroup;
import com.jallavex.dashboard.value.data.BeanTaskMetric;
import com.jallavex.dashboard.value.data.BeanText;
import com.jallavex.dashboard.value.data.BeanThemeDefinition;
import com.jallavex.dashboard.value.data.BeanThresholdTypeDefinition;
import com.jallavex.dashboard.value.data.BeanTimeUnit;
import com.jallavex.dashboard.value.data.BeanUserDefinition;
import com.jallavex.dashboard.value.data.BeanWorkspaceDefinition;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Permet de traiter les paramètres reçus
 */
public abstract class ParameterHelper {

	/**
	 * Helper utilisé pour l'identification et la validation des données
	 */
	protected final Helper helper;

	/**
	 * Usine de DAO
	 */
	protected final DaoFactory daoFactory;

	/**
	 * Usine de création d'identifiants
	 */
	protected final GuidFactory guidFactory;

	/**
	 * @param daoFactory
	 *            usine de DAO
	 */
	protected ParameterHelper(DaoFactory daoFactory) {
		this.daoFactory = daoFactory;
		// guidFactory is set before helper because Helper.getInstance is built from it.
		this.guidFactory = GuidFactory.getInstance();
		this.helper = Helper.getInstance(daoFactory, guidFactory);
	}

	/**
	 * Traite un paramètre reçu
	 * 
	 * @param request
	 *            paramètre reçu
	 * @param data
	 *            donnée utiles à l'évaluation des expressions
	 * 
	 * @return paramètre traité
	 * 
	 * @throws DashboardException
	 *             si le traitement a échoué
	 */
	public abstract ParameterResponse getResponse(ParameterRequest request, ExpressionEvaluationData data)
			throws DashboardException;

	/**
	 * Traite un paramètre reçu
	 * 
	 * @param request
	 *            paramètre reçu
	 * @param data
	 *            donnée utiles à l'évaluation des expressions
	 * 
	 * @return paramètre traité
	 * 
	 * @throws DashboardException
	 *             si le traitement a échoué
	 */
	public abstract ParametersListResponse getResponse(ParametersListRequest request, ExpressionEvaluationData data)
			throws DashboardException;

	/**
	 * Obtient un helper associé à un type de paramètre
	 * 
	 * @param daoFactory
	 *            usine de DAO
	 * @param sessionParameterType
	 *            type de paramètre
	 * 
	 * @return helper associé
	 */
	public static final ParameterHelper getInstance(DaoFactory daoFactory,
			SessionParameterType sessionParameterType) {
		// A null type skips the switch and ends in the INSIGHT_UNKNOWN exception below.
		if (sessionParameterType != null) {
			// Every call builds a new helper. DISPLAY_TYPE, EXPORT_XML, IMPORT_XML and
			// TASK_MANAGEMENT have codes in both error tables below but no case here, so they
			// reach the default branch and fail like an unknown type. A new SessionParameterType
			// constant needs a case here, in both error tables and in save.
			switch (sessionParameterType) {
				case COLOR_LIST:
					return new ColorListHelper(daoFactory);
				case CONTROL_GROUP:
					return new ControlGroupHelper(daoFactory);
				case CONTROL:
					return new ControlHelper(daoFactory);
				case DASHBOARD:
					return new DashBoardHelper(daoFactory);
				case ENTITY:
					return new EntityHelper(daoFactory);
				case EXECUTION_CONTEXT:
					return new ExecutionContextHelper(daoFactory);
				case EXTERN_SESSION:
					return new ExtSessionHelper(daoFactory);
				case FIELD_GROUP:
					return new FieldGroupHelper(daoFactory);
				case FOLDER:
					return new FolderHelper(daoFactory);
				case FORM:
					return new FormHelper(daoFactory);
				case IMPORT_TASK:
					return new ImportHelper(daoFactory);
				case JDBC_DRIVER:
					return new JdbcDriverHelper(daoFactory);
				case LANGUAGE:
					return new LanguageHelper(daoFactory);
				case LENGTH_UNIT:
					return new LengthUnitHelper(daoFactory);
				case LINK:
					return new LinkHelper(daoFactory);
				case MAINTENANCE_PERIOD:
					return new MaintenancePeriodHelper(daoFactory);
				case MESSAGE_PROVIDER:
					return new MessageProviderHelper(daoFactory);
				case MESSAGE_TYPE:
					return new MessageTypeHelper(daoFactory);
				case METRIC:
					return new MetricHelper(daoFactory);
				case PAGE:
					return new PageHelper(daoFactory);
				case PAGE_LAYOUT:
					return new PageLayoutHelper(daoFactory);
				case PERS_FIELD:
					return new PersFieldHelper(daoFactory);
				case PERSPECTIVE:
					return new PerspectiveHelper(daoFactory);
				case SETTINGS:
					return new JallavexInfoHelper(daoFactory);
				case QUERY:
					return new QueryHelper(daoFactory);
				case REPORT:
					return new ReportHelper(daoFactory);
				case SESSION:
					return new SessionHelper(daoFactory);
				case SESSION_GROUP:
					return new SessionGroupHelper(daoFactory);
				case SQL_FUNCTION:
					return new SqlFunctionHelper(daoFactory);
				case SQL_FUNCTION_GROUP:
					return new SqlFunctionGroupHelper(daoFactory);
				case SQL_FUNCTION_IMPL:
					return new SqlFunctionImplHelper(daoFactory);
				case SQL_STYLE:
					return new SqlStyleHelper(daoFactory);
				case STRATEGIC_OBJECTIVE:
					return new StrategicObjectiveHelper(daoFactory);
				case STROKE_TYPE:
					return new StrokeTypeHelper(daoFactory);
				case STYLE:
					return new StyleHelper(daoFactory);
				case TASK:
					return new TaskHelper(daoFactory);
				case TASK_GROUP:
					return new TaskGroupHelper(daoFactory);
				case TEXT:
					return new TextHelper(daoFactory);
				case THEME:
					return new ThemeHelper(daoFactory);
				case THRESHOLD_TYPE:
					return new ThresholdTypeHelper(daoFactory);
				case TIME_UNIT:
					return new TimeUnitHelper(daoFactory);
				case USER:
					return new UserHelper(daoFactory);
				case USER_MANAGEMENT:
					return new UserManagementHelper(daoFactory);
				case WORKSPACE:
					return new WorkspaceHelper(daoFactory);
				case WORLD:
					return new WorldHelper(daoFactory);
				default:
					break;
			}
		}
		// Reached for a null type or any type without a case above. The exception is unchecked,
		// which is why the method declares none.
		throw new DashboardRuntimeException(ErrorCode.INSIGHT_UNKNOWN);
	}

	/**
	 * Adapte une exception donnée au format attendu
	 * 
	 * @param e
	 *            exception à adapter
	 * 
	 * @return adaptation attendue
	 */
	protected final DashboardException getException(Exception e) {
		// A DashboardException is returned as the same instance so it is not wrapped twice. Any
		// other exception becomes the cause of a new one.
		if (e instanceof DashboardException) {
			return (DashboardException) e;
		} else {
			return new DashboardException(e);
		}
	}

	/**
	 * Obtient le nom associé à un identifiant
	 * 
	 * @param type
	 *            type de paramètre
	 * @param objectId
	 *            identifiant de paramètre
	 * 
	 * @return nom de paramètre associé
	 * 
	 * @throws DashboardException
	 *             si le nom n'a pas pu être obtenu
	 */
	protected String getName(SessionParameterType type, int objectId) throws DashboardException {
		// This int overload treats 0 as "no identifier" and returns null, while the Integer
		// overload below throws for the same value. The overload is chosen at compile time by the
		// argument's static type, so getName(type, 0) returns null but a boxed Integer holding 0
		// throws.
		if (objectId == 0) {
			return null;
		}

		Dao dao = daoFactory.getDao(type);
		// Only a DashboardRuntimeException from the lookup is turned into a checked
		// DashboardException; any other runtime exception from the DAO reaches the caller
		// unchanged.
		try {
			Bean elt = dao.getCore(objectId);
			return elt.getName();
		} catch (DashboardRuntimeException dre) {
			throw getException(type, dre, getParam(type, objectId));
		}
	}

	/**
	 * Obtient le nom associé à un identifiant
	 * 
	 * @param type
	 *            type de paramètre
	 * @param objectId
	 *            identifiant de paramètre
	 * 
	 * @return nom de paramètre associé
	 * 
	 * @throws DashboardException
	 *             si le nom n'a pas pu être obtenu
	 */
	protected String getName(SessionParameterType type, Integer objectId) throws DashboardException {
		// Null or 0 is rejected here instead of being returned as null; use optName when the
		// identifier may be absent. This exception carries the "notFound" key but no error code
		// and no arguments, unlike the type-specific code that a failed lookup gets.
		if ((objectId == null) || (objectId == 0)) {
			throw ExceptionHelper.getInstance(Locale.ENGLISH).createDashboardException("notFound",
					null, null);
		}
		Dao dao = daoFactory.getDao(type);
		try {
			Bean elt = dao.getCore(objectId);
			return elt.getName();
		} catch (DashboardRuntimeException dre) {
			throw getException(type, dre, getParam(type, objectId));
		}
	}

	/**
	 * Obtient le nom associé à un identifiant
	 * 
	 * @param type
	 *            type de paramètre
	 * @param objectId
	 *            identifiant de paramètre
	 * 
	 * @return nom de paramètre associé ou null si aucun identifiant n'est
	 *         fourni
	 * 
	 * @throws DashboardException
	 *             si le nom n'a pas pu être obtenu
	 */
	protected String optName(SessionParameterType type, Integer objectId) throws DashboardException {
		// Null or 0 means no identifier and yields null. An identifier that is given but not found
		// still throws.
		if ((objectId == null) || (objectId == 0)) {
			return null;
		}
		Dao dao = daoFactory.getDao(type);
		try {
			Bean elt = dao.getCore(objectId);
			return elt.getName();
		} catch (DashboardRuntimeException dre) {
			throw getException(type, dre, getParam(type, objectId));
		}
	}

	/**
	 * Obtient l'identifiant associé à un nom de paramètre
	 * 
	 * @param type
	 *            type de paramètre
	 * @param name
	 *            nom de paramètre
	 * 
	 * @return identifiant de paramètre associé
	 * 
	 * @throws DashboardException
	 *             si l'identifiant n'a pas pu être obtenu
	 */
	protected int getOid(SessionParameterType type, String name) throws DashboardException {
		// Null and empty names are both rejected with the type-specific missing-name code, before
		// any DAO is obtained.
		if ((name == null) || name.isEmpty()) {
			ErrorCode code = getMissingNameCode(type);
			throw ExceptionHelper.getInstance(Locale.ENGLISH).createDashboardException(
					code, "missingName", null, null);
		}

		Dao dao = daoFactory.getDao(type);
		try {
			Bean elt = dao.getCore(name);
			return elt.getObjectID();
		} catch (DashboardRuntimeException dre) {
			throw getException(type, dre, getParam(type, name));
		}
	}

	/**
	 * Obtient l'identifiant associé à un nom de paramètre
	 * 
	 * @param type
	 *            type de paramètre
	 * @param name
	 *            nom de paramètre
	 * 
	 * @return identifiant de paramètre associé ou null si aucun nom n'est
	 *         fourni
	 * 
	 * @throws DashboardException
	 *             si l'identifiant n'a pas pu être obtenu
	 */
	protected Integer optOid(SessionParameterType type, String name) throws DashboardException {
		// Unlike getOid, a null or empty name here means "absent" and yields null instead of an
		// error. A non-empty name that is not found still throws.
		if ((name == null) || name.isEmpty()) {
			return null;
		}
		Dao dao = daoFactory.getDao(type);
		try {
			Bean elt = dao.getCore(name);
			return elt.getObjectID();
		} catch (DashboardRuntimeException dre) {
			throw getException(type, dre, getParam(type, name));
		}
	}

	/**
	 * Obtient l'identifiant associé à un nom de paramètre
	 * 
	 * @param type
	 *            type de paramètre
	 * @param name
	 *            nom de paramètre
	 * 
	 * @return identifiant de paramètre associé en tableau ou null si aucun
	 *         nom n'est fourni
	 * 
	 * @throws DashboardException
	 *             si l'identifiant n'a pas pu être obtenu
	 */
	protected Integer[] optOids(SessionParameterType type, String name) throws DashboardException {
		// Yields null, not an empty array, when no name is given, and otherwise an array of
		// exactly one identifier.
		Integer o = optOid(type, name);
		if (o == null) {
			return null;
		}
		return new Integer[] {
				o
		};
	}

	/**
	 * Obtient un paramètre minimum à partir d'un nom
	 * 
	 * @param <T>
	 *            classe associée au paramètre
	 * @param type
	 *            type de paramètre
	 * @param name
	 *            nom du paramètre
	 * @param clazz
	 *            classe associée au paramètre
	 * 
	 * @return paramètre minimum associé
	 * 
	 * @throws DashboardException
	 *             si le paramètre n'a pas pu être obtenu
	 */
	protected <T extends Bean> T getCore(SessionParameterType type, String name, Class<T> clazz)
			throws DashboardException {
		if ((name == null) || name.isEmpty()) {
			ErrorCode code = getMissingNameCode(type);
			throw ExceptionHelper.getInstance(Locale.ENGLISH).createDashboardException(
					code, "missingName", null, null);
		}
		Dao dao = daoFactory.getDao(type);
		try {
			Bean elt = dao.getCore(name);
			// clazz.cast throws ClassCastException when the stored bean is not of the requested
			// class. That exception is not a DashboardRuntimeException, so it escapes the handler
			// below untranslated.
			return clazz.cast(elt);
		} catch (DashboardRuntimeException dre) {
			throw getException(type, dre, getParam(type, name));
		}
	}

	/**
	 * Obtient un paramètre de définition complet à partir d'un nom
	 * 
	 * @param <T>
	 *            classe associée au paramètre
	 * @param type
	 *            type de paramètre
	 * @param name
	 *            nom du paramètre
	 * @param clazz
	 *            classe associée au paramètre
	 * 
	 * @return paramètre de définition associé
	 * 
	 * @throws DashboardException
	 *             si le paramètre n'a pas pu être obtenu
	 */
	protected <T extends Bean> T getDefinition(SessionParameterType type, String name, Class<T> clazz)
			throws DashboardException {
		if ((name == null) || name.isEmpty()) {
			ErrorCode code = getMissingNameCode(type);
			throw ExceptionHelper.getInstance(Locale.ENGLISH).createDashboardException(
					code, "missingName", null, null);
		}

		Dao dao = daoFactory.getDao(type);
		try {
			Bean elt = dao.getDefinition(name);
			// As in getCore, a bean of another class raises an untranslated ClassCastException;
			// the only difference is that the DAO returns the complete definition instead of the
			// minimal bean.
			return clazz.cast(elt);
		} catch (DashboardRuntimeException dre) {
			throw getException(type, dre, getParam(type, name));
		}
	}

	/**
	 * Obtient un paramètre sous forme lisible
	 * 
	 * @param sessionParameterType
	 *            type de paramètre
	 * @param name
	 *            nom du paramètre
	 * 
	 * @return forme lisible associée
	 */
	private String getParam(SessionParameterType sessionParameterType, String name) {
		// Readable form used in not-found messages: the type's string form, a slash, then the
		// name, so a name "sales" gives "<type>/sales".
		return sessionParameterType.toString() + "/" + name;
	}

	/**
	 * Obtient un paramètre sous forme lisible
	 * 
	 * @param sessionParameterType
	 *            type de paramètre
	 * @param oid
	 *            identifiant du paramètre
	 * 
	 * @return forme lisible associée
	 */
	private String getParam(SessionParameterType sessionParameterType, int oid) {
		// Same form with the identifier, so an identifier of 42 gives "<type>/42".
		return sessionParameterType.toString() + "/" + oid;
	}

	/**
	 * Obtient une exception associée à une autre
	 * 
	 * @param sessionParameterType
	 *            type de paramètre
	 * @param dre
	 *            exception associée
	 * @param param
	 *            paramètre lisible associé
	 * @return exception adaptée
	 */
	private DashboardException getException(SessionParameterType sessionParameterType,
			DashboardRuntimeException dre, String param) {
		// Only NOT_FOUND_ERROR is turned into the per-type not-found code, with the readable
		// parameter, such as "<type>/42", as its single message argument. Every other code is kept
		// as is, with the runtime exception as cause and no message arguments.
		if (dre.getCode() == ErrorCode.NOT_FOUND_ERROR) {
			ErrorCode code = getNameNotFoundCode(sessionParameterType);
			return ExceptionHelper.getInstance(Locale.ENGLISH).createDashboardException(
					code, "notFound", new Object[] {
						param
					}, dre);
		}
		DashboardException de = new DashboardException(dre.getCode(), dre, null);
		return de;
	}

	/**
	 * Liste les paramètres associés à un filtre par défaut
	 * 
	 * @param filter
	 *            filtre par défaut
	 * @param limit
	 *            limite du résultat
	 * @param orderBy
	 *            champ pour lequel ordonner la liste
	 * @param oid
	 *            identifiant parent des paramètres
	 * @param data
	 *            donnée utiles à l'évaluation des expressions
	 * 
	 * @return liste des paramètres de session
	 * 
	 * @throws DashboardException
	 *             si la liste n'a pas pu être obtenue
	 */
	public abstract List<Element> list(DefaultFilter filter, int limit, ParametersListRequest.SortedField orderBy,
			Integer oid, ExpressionEvaluationData data) throws DashboardException;

	/**
	 * Convertit une liste de paramètres en nom de paramètre associé à ce
	 * paramètre
	 * 
	 * @param <T>
	 *            classe associée au paramètre
	 * @param list
	 *            liste de paramètres
	 * @param clazz
	 *            classe associée au paramètre
	 * 
	 * @return map associée
	 */
	protected <T extends Element> Map<String, T> getMap(List<Element> list, Class<T> clazz) {
		// Names become keys, so when two elements share a name the later one in the list replaces
		// the earlier. The map does not keep list order, and an element not of clazz raises
		// ClassCastException.
		Map<String, T> map = new HashMap<>();
		for (Element elt : list) {
			T t = clazz.cast(elt);
			map.put(t.getName(), t);
		}
		return map;
	}

	/**
	 * Convertit une liste de paramètres en nom de paramètre associé à ce
	 * paramètre
	 * 
	 * @param <T>
	 *            classe associée au paramètre
	 * @param list
	 *            liste de paramètres
	 * 
	 * @return map associée
	 */
	protected <T extends Element> Map<String, T> getMap(List<T> list) {
		// Same keying as above: the later of two elements with the same name wins.
		Map<String, T> map = new HashMap<>();
		for (T elt : list) {
			map.put(elt.getName(), elt);
		}
		return map;
	}

	/**
	 * Convertit une liste pouvant contenir n'importe quel élément en une liste
	 * d'un élément donné marqué par la classe associée
	 * 
	 * @param <T>
	 *            classe de l'élément recherché
	 * @param list
	 *            liste de paramètres
	 * @param clazz
	 *            classe de l'élément recherché
	 * @return nouvelle liste associée
	 */
	protected <T extends Element> List<T> asList(List<Element> list, Class<T> clazz) {
		// Builds a new list in the same order and leaves the source list untouched. The first
		// element not of clazz raises ClassCastException and no list is returned.
		List<T> newList = new ArrayList<T>();
		for (Element e : list) {
			newList.add(clazz.cast(e));
		}
		return newList;
	}

	/**
	 * Obtient un code d'erreur si le nom d'un paramètre est absent
	 * 
	 * @param type
	 *            type de paramètre concerné
	 * 
	 * @return code d'erreur associé
	 */
	private ErrorCode getMissingNameCode(SessionParameterType type) {
		// The assertion is checked only when assertions are enabled; otherwise a null type fails
		// with NullPointerException at the switch.
		assert type != null;
		switch (type) {
			case COLOR_LIST:
				return ErrorCode.INSIGHT_MISSING_COLOR_LIST_NAME;
			case CONTROL_GROUP:
				return ErrorCode.INSIGHT_MISSING_CONTROL_GROUP_NAME;
			case CONTROL:
				return ErrorCode.INSIGHT_MISSING_CONTROL_NAME;
			case DASHBOARD:
				return ErrorCode.INSIGHT_MISSING_DASHBOARD_NAME;
			case ENTITY:
				return ErrorCode.INSIGHT_MISSING_ENTITY_NAME;
			case EXECUTION_CONTEXT:
				return ErrorCode.INSIGHT_MISSING_EXECUTION_CONTEXT_NAME;
			case EXTERN_SESSION:
				return ErrorCode.INSIGHT_MISSING_EXTERN_SESSION_NAME;
			case FIELD_GROUP:
				return ErrorCode.INSIGHT_MISSING_FIELD_GROUP_NAME;
			case FOLDER:
				return ErrorCode.INSIGHT_MISSING_FOLDER_NAME;
			case FORM:
				return ErrorCode.INSIGHT_MISSING_FORM_NAME;
			case IMPORT_TASK:
				return ErrorCode.INSIGHT_MISSING_IMPORT_TASK_NAME;
			case JDBC_DRIVER:
				return ErrorCode.INSIGHT_MISSING_JDBC_DRIVER_NAME;
			case LANGUAGE:
				return ErrorCode.INSIGHT_MISSING_LANGUAGE_NAME;
			case LENGTH_UNIT:
				return ErrorCode.INSIGHT_MISSING_LENGTH_UNIT_NAME;
			case LINK:
				return ErrorCode.INSIGHT_MISSING_LINK_NAME;
			case MAINTENANCE_PERIOD:
				return ErrorCode.INSIGHT_MISSING_MAINTENANCE_PERIOD_NAME;
			case MESSAGE_PROVIDER:
				return ErrorCode.INSIGHT_MISSING_MESSAGE_PROVIDER_NAME;
			case MESSAGE_TYPE:
				return ErrorCode.INSIGHT_MISSING_MESSAGE_TYPE_NAME;
			case METRIC:
				return ErrorCode.INSIGHT_MISSING_METRIC_NAME;
			case PAGE:
				return ErrorCode.INSIGHT_MISSING_PAGE_NAME;
			case PAGE_LAYOUT:
				return ErrorCode.INSIGHT_MISSING_PAGE_LAYOUT_NAME;
			case PERS_FIELD:
				return ErrorCode.INSIGHT_MISSING_PERS_FIELD_NAME;
			case PERSPECTIVE:
				return ErrorCode.INSIGHT_MISSING_PERSPECTIVE_NAME;
			case SETTINGS:
				return ErrorCode.INSIGHT_SETTINGS_NAME;
			case QUERY:
				return ErrorCode.INSIGHT_MISSING_QUERY_NAME;
			case REPORT:
				return ErrorCode.INSIGHT_MISSING_REPORT_NAME;
			case SESSION:
				return ErrorCode.INSIGHT_SESSION_NAME;
			case SESSION_GROUP:
				return ErrorCode.INSIGHT_MISSING_SESSION_GROUP_NAME;
			case SQL_FUNCTION:
				return ErrorCode.INSIGHT_MISSING_SQL_FUNCTION_NAME;
			case SQL_FUNCTION_GROUP:
				return ErrorCode.INSIGHT_MISSING_SQL_FUNCTION_GROUP_NAME;
			case SQL_FUNCTION_IMPL:
				return ErrorCode.INSIGHT_MISSING_SQL_FUNCTION_IMPL_NAME;
			case SQL_STYLE:
				return ErrorCode.INSIGHT_MISSING_SQL_STYLE_NAME;
			case STRATEGIC_OBJECTIVE:
				return ErrorCode.INSIGHT_MISSING_STRATEGIC_OBJECTIVE_NAME;
			case STROKE_TYPE:
				return ErrorCode.INSIGHT_MISSING_STROKE_TYPE_NAME;
			case STYLE:
				return ErrorCode.INSIGHT_MISSING_STYLE_NAME;
			case TASK:
				return ErrorCode.INSIGHT_MISSING_TASK_NAME;
			case TASK_GROUP:
				return ErrorCode.INSIGHT_MISSING_TASK_GROUP_NAME;
			case TEXT:
				return ErrorCode.INSIGHT_MISSING_TEXT_NAME;
			case THEME:
				return ErrorCode.INSIGHT_MISSING_THEME_NAME;
			case THRESHOLD_TYPE:
				return ErrorCode.INSIGHT_MISSING_THRESHOLD_TYPE_NAME;
			case TIME_UNIT:
				return ErrorCode.INSIGHT_MISSING_TIME_UNIT_NAME;
			case USER:
				return ErrorCode.INSIGHT_MISSING_USER_NAME;
			case USER_MANAGEMENT:
				return ErrorCode.INSIGHT_MISSING_USER_MANAGEMENT_NAME;
			case WORKSPACE:
				return ErrorCode.INSIGHT_MISSING_WORKSPACE_NAME;
			case WORLD:
				return ErrorCode.INSIGHT_MISSING_WORLD_NAME;
			case DISPLAY_TYPE:
				return ErrorCode.INSIGHT_MISSING_DISPLAY_TYPE_NAME;
			case EXPORT_XML:
				return ErrorCode.INSIGHT_MISSING_EXPORT_XML_NAME;
			case IMPORT_XML:
				return ErrorCode.INSIGHT_MISSING_IMPORT_XML_NAME;
			case TASK_MANAGEMENT:
				return ErrorCode.INSIGHT_TASK_MANAGEMENT_NAME;
			default:
				break;
		}
		// Reached only by a type missing from the switch. A missing name for such a type then ends
		// in AssertionError instead of a DashboardException.
		throw new AssertionError();
	}

	/**
	 * Obtient un code d'erreur si un nom de paramètre n'a pas été trouvé
	 * 
	 * @param type
	 *            type de paramètre concerné
	 * 
	 * @return code d'erreur associé
	 */
	private ErrorCode getNameNotFoundCode(SessionParameterType type) {
		// Must list the same types as getMissingNameCode; an unlisted type ends in AssertionError
		// below.
		assert type != null;

		switch (type) {
			case COLOR_LIST:
				return ErrorCode.INSIGHT_COLOR_LIST_NAME_NOT_FOUND;
			case CONTROL_GROUP:
				return ErrorCode.INSIGHT_CONTROL_GROUP_NAME_NOT_FOUND;
			case CONTROL:
				return ErrorCode.INSIGHT_CONTROL_NOT_FOUND;
			case DASHBOARD:
				return ErrorCode.INSIGHT_DASHBOARD_NAME_NOT_FOUND;
			case ENTITY:
				return ErrorCode.INSIGHT_ENTITY_NAME_NOT_FOUND;
			case EXECUTION_CONTEXT:
				return ErrorCode.INSIGHT_EXECUTION_CONTEXT_NAME_NOT_FOUND;
			case EXTERN_SESSION:
				return ErrorCode.INSIGHT_EXTERN_SESSION_NAME_NOT_FOUND;
			case FIELD_GROUP:
				return ErrorCode.INSIGHT_FIELD_GROUP_NAME_NOT_FOUND;
			case FOLDER:
				return ErrorCode.INSIGHT_FOLDER_NAME_NOT_FOUND;
			case FORM:
				return ErrorCode.INSIGHT_FORM_NAME_NOT_FOUND;
			case IMPORT_TASK:
				return ErrorCode.INSIGHT_IMPORT_TASK_NAME_NOT_FOUND;
			case JDBC_DRIVER:
				return ErrorCode.INSIGHT_JDBC_DRIVER_NAME_NOT_FOUND;
			case LANGUAGE:
				return ErrorCode.INSIGHT_LANGUAGE_NAME_NOT_FOUND;
			case LENGTH_UNIT:
				return ErrorCode.INSIGHT_LENGTH_UNIT_NAME_NOT_FOUND;
			case LINK:
				return ErrorCode.INSIGHT_LINK_NAME_NOT_FOUND;
			case MAINTENANCE_PERIOD:
				return ErrorCode.INSIGHT_MAINTENANCE_PERIOD_NAME_NOT_FOUND;
			case MESSAGE_PROVIDER:
				return ErrorCode.INSIGHT_MESSAGE_PROVIDER_NAME_NOT_FOUND;
			case MESSAGE_TYPE:
				return ErrorCode.INSIGHT_MESSAGE_TYPE_NAME_NOT_FOUND;
			case METRIC:
				return ErrorCode.INSIGHT_METRIC_NOT_FOUND;
			case PAGE:
				return ErrorCode.INSIGHT_PAGE_NAME_NOT_FOUND;
			case PAGE_LAYOUT:
				return ErrorCode.INSIGHT_PAGE_LAYOUT_NAME_NOT_FOUND;
			case PERS_FIELD:
				return ErrorCode.INSIGHT_PERS_FIELD_NAME_NOT_FOUND;
			case PERSPECTIVE:
				return ErrorCode.INSIGHT_PERSPECTIVE_NAME_NOT_FOUND;
			case SETTINGS:
				return ErrorCode.INSIGHT_SETTINGS_NAME_NOT_FOUND;
			case QUERY:
				return ErrorCode.INSIGHT_QUERY_NAME_NOT_FOUND;
			case REPORT:
				return ErrorCode.INSIGHT_REPORT_NAME_NOT_FOUND;
			case SESSION:
				return ErrorCode.INSIGHT_SESSION_NAME_NOT_FOUND;
			case SESSION_GROUP:
				return ErrorCode.INSIGHT_SESSION_GROUP_NAME_NOT_FOUND;
			case SQL_FUNCTION:
				return ErrorCode.INSIGHT_SQL_FUNCTION_NAME_NOT_FOUND;
			case SQL_FUNCTION_GROUP:
				return ErrorCode.INSIGHT_SQL_FUNCTION_GROUP_NAME_NOT_FOUND;
			case SQL_FUNCTION_IMPL:
				return ErrorCode.INSIGHT_SQL_FUNCTION_IMPL_NAME_NOT_FOUND;
			case SQL_STYLE:
				return ErrorCode.INSIGHT_SQL_STYLE_NAME_NOT_FOUND;
			case STRATEGIC_OBJECTIVE:
				return ErrorCode.INSIGHT_STRATEGIC_OBJECTIVE_NAME_NOT_FOUND;
			case STROKE_TYPE:
				return ErrorCode.INSIGHT_STROKE_TYPE_NAME_NOT_FOUND;
			case STYLE:
				return ErrorCode.INSIGHT_STYLE_NAME_NOT_FOUND;
			case TASK:
				return ErrorCode.INSIGHT_TASK_NAME_NOT_FOUND;
			case TASK_GROUP:
				return ErrorCode.INSIGHT_TASK_GROUP_NAME_NOT_FOUND;
			case TEXT:
				return ErrorCode.INSIGHT_TEXT_NAME_NOT_FOUND;
			case THEME:
				return ErrorCode.INSIGHT_THEME_NAME_NOT_FOUND;
			case THRESHOLD_TYPE:
				return ErrorCode.INSIGHT_THRESHOLD_TYPE_NAME_NOT_FOUND;
			case TIME_UNIT:
				return ErrorCode.INSIGHT_TIME_UNIT_NAME_NOT_FOUND;
			case USER:
				return ErrorCode.INSIGHT_USER_NAME_NOT_FOUND;
			case USER_MANAGEMENT:
				return ErrorCode.INSIGHT_USER_MANAGEMENT_NAME_NOT_FOUND;
			case WORKSPACE:
				return ErrorCode.INSIGHT_WORKSPACE_NAME_NOT_FOUND;
			case WORLD:
				return ErrorCode.INSIGHT_WORLD_NAME_NOT_FOUND;
			case DISPLAY_TYPE:
				return ErrorCode.INSIGHT_DISPLAY_TYPE_NAME_NOT_FOUND;
			case EXPORT_XML:
				return ErrorCode.INSIGHT_EXPORT_XML_NAME_NOT_FOUND;
			case IMPORT_XML:
				return ErrorCode.INSIGHT_IMPORT_XML_NAME_NOT_FOUND;
			case TASK_MANAGEMENT:
				return ErrorCode.INSIGHT_TASK_MANAGEMENT_NAME_NOT_FOUND;
			default:
				break;
		}
		throw new AssertionError();
	}

	/**
	 * Obtient une réponse de suppression
	 * 
	 * @param name
	 *            nom du paramètre
	 * @param element
	 *            élément mis à jour
	 * @param data
	 *            donnée utiles à l'évaluation des expressions
	 * @return réponse de suppression
	 * @throws DashboardException
	 *             si la suppression a échoué
	 */
	protected final ParameterResponse getDelete(String name, Bean element, ExpressionEvaluationData data)
			throws DashboardException {
		// The element's own name takes precedence over the name argument; name is used only when
		// no element is given. The response returned is always a new empty one.
		delete(element == null ? name : element.getName(), data);
		return new ParameterResponse();
	}

	/**
	 * Crée un nouvel élément
	 * 
	 * @param data
	 *            donnée utiles à l'évaluation des expressions
	 * 
	 * @return élément créé
	 * 
	 * @throws DashboardException
	 *             si la création a échoué
	 */
	public abstract Bean create(ExpressionEvaluationData data) throws DashboardException;

	/**
	 * Supprime un élément existant
	 * 
	 * @param name
	 *            nom de l'élément à supprimer
	 * @param data
	 *            donnée utiles à l'évaluation des expressions
	 * 
	 * @throws DashboardException
	 *             si la suppression a échoué
	 */
	public abstract void delete(String name, ExpressionEvaluationData data) throws DashboardException;

	/**
	 * Sauvegarde un élément
	 * 
	 * @param daoFactory
	 *            usine de DAO
	 * @param elt
	 *            élément à sauvegarder
	 * @param data
	 *            données utiles à l'évaluation des paramètres
	 * @param isNew
	 *            indique s'il s'agit d'une création
	 * 
	 * @throws DashboardException
	 *             si la sauvegarde a échoué
	 */
	public static void save(DaoFactory daoFactory, Bean elt, ExpressionEvaluationData data, boolean isNew)
			throws DashboardException {
		// A plain save is a save with isImport set to false.
		save(daoFactory, elt, data, isNew, false);
	}

	/**
	 * Sauvegarde un élément
	 * 
	 * @param daoFactory
	 *            usine de DAO
	 * @param elt
	 *            élément à sauvegarder
	 * @param data
	 *            données utiles à l'évaluation des paramètres
	 * @param isNew
	 *            indique s'il s'agit d'une création
	 * @param isImport
	 *            indique s'il s'agit d'un import
	 * 
	 * @throws DashboardException
	 *             si la sauvegarde a échoué
	 */
	public static void save(DaoFactory daoFactory, Bean elt, ExpressionEvaluationData data, boolean isNew,
			boolean isImport) throws DashboardException {
		// The element's own type picks both the helper and the cast. An element whose type does
		// not match its class fails with ClassCastException, and elt must not be null.
		switch (elt.getSessionParameterType()) {
			case COLOR_LIST:
				ColorListHelper.getInstance(daoFactory).save((BeanColorListDefinition) elt, data, isNew, isImport);
				break;

			case CONTROL_GROUP:
				// This helper's save takes no import flag, so isImport has no effect for control
				// groups.
				ControlGroupHelper.getInstance(daoFactory).save((BeanControlGroup) elt, data, isNew);
				break;

			case CONTROL:
				ControlHelper.getInstance(daoFactory).save((BeanTaskControl) elt, data, isNew, isImport);
				break;
			case DASHBOARD:
				DashBoardHelper.getInstance(daoFactory).save((BeanDashBoardDefinition) elt, data, isNew, isImport);
				break;
			case ENTITY:
				EntityHelper.getInstance(daoFactory).save((BeanEntityDefinition) elt, data, isNew, isImport);
				break;
			case EXECUTION_CONTEXT:
				ExecutionContextHelper.getInstance(daoFactory).save((BeanExecutionContext) elt, data, isNew,
						isImport);
				break;
			case EXTERN_SESSION:
				ExtSessionHelper.getInstance(daoFactory).save((BeanExtSessionDefinition) elt, data, isNew, isImport);
				break;
			case FIELD_GROUP:
				FieldGroupHelper.getInstance(daoFactory).save((BeanFieldGroup) elt, data, isNew, isImport);
				break;
			case FOLDER:
				FolderHelper.getInstance(daoFactory).save((BeanFile) elt, data, isNew, isImport);
				break;
			case FORM:
				FormHelper.getInstance(daoFactory).save((BeanFormDefinition) elt, data, isNew, isImport);
				break;
			case IMPORT_TASK:
				ImportHelper.getInstance(daoFactory).save((BeanImportDefinition) elt, data, isNew, isImport);
				break;
			case JDBC_DRIVER:
				JdbcDriverHelper.getInstance(daoFactory).save((BeanJDBCDriverDefinition) elt, data, isNew, isImport);
				break;

			case LANGUAGE:
				LanguageHelper.getInstance(daoFactory).save((BeanLanguage) elt, data, isNew, isImport);
				break;
			case LENGTH_UNIT:
				LengthUnitHelper.getInstance(daoFactory).save((BeanLengthUnit) elt, data, isNew, isImport);
				break;
			case LINK:
				LinkHelper.getInstance(daoFactory).save((BeanLinkDefinition) elt, data, isNew, isImport);
				break;
			case MAINTENANCE_PERIOD:
				MaintenancePeriodHelper.getInstance(daoFactory).save((BeanMaintenancePeriod) elt, data, isNew,
						isImport);
				break;
			case MESSAGE_PROVIDER:
				MessageProviderHelper.getInstance(daoFactory).save((BeanMessageProvDefinition) elt, data, isNew,
						isImport);
				break;
			case MESSAGE_TYPE:
				MessageTypeHelper.getInstance(daoFactory).save((BeanMessageTypeDefinition) elt, data, isNew, isImport);
				break;
			case METRIC:
				MetricHelper.getInstance(daoFactory).save((BeanTaskMetric) elt, data, isNew, isImport);
				break;
			case PAGE:
				PageHelper.getInstance(daoFactory).save((BeanPage) elt, data, isNew, isImport);
				break;
			case PAGE_LAYOUT:
				PageLayoutHelper.getInstance(daoFactory).save((BeanPageLayout) elt, data, isNew, isImport);
				break;
			case PERS_FIELD:
				PersFieldHelper.getInstance(daoFactory).save((BeanPersField) elt, data, isNew, isImport);
				break;
			case PERSPECTIVE:
				PerspectiveHelper.getInstance(daoFactory).save((BeanPerspective) elt, data, isNew, isImport);
				break;
			case SETTINGS:
				// For settings only isImport is passed on; isNew has no effect.
				JallavexInfoHelper.getInstance(daoFactory).save((BeanPRPInfo) elt, data, isImport);
				break;
			case QUERY:
				QueryHelper.getInstance(daoFactory).save((BeanQueryDefinition) elt, data, isNew, isImport);
				break;
			case REPORT:
				ReportHelper.getInstance(daoFactory).save((AbstractBeanReport) elt, data, isNew, isImport);
				break;
			case SESSION:
				SessionHelper.getInstance(daoFactory).save((BeanSession) elt, data, isNew, isImport);
				break;
			case SESSION_GROUP:
				SessionGroupHelper.getInstance(daoFactory).save((BeanSessionGroup) elt, data, isNew, isImport);
				break;
			case SQL_FUNCTION:
				SqlFunctionHelper.getInstance(daoFactory).save((BeanSQLFunctionDefinition) elt, data, isNew, isImport);
				break;
			case SQL_FUNCTION_GROUP:
				SqlFunctionGroupHelper.getInstance(daoFactory).save((BeanSQLFunctionGroup) elt, data, isNew, isImport);
				break;
			case SQL_FUNCTION_IMPL:
				SqlFunctionImplHelper.getInstance(daoFactory).save((BeanSQLFctImplDefinition) elt, data, isNew,
						isImport);
				break;
			case SQL_STYLE:
				SqlStyleHelper.getInstance(daoFactory).save((BeanSQLStyle) elt, data, isNew, isImport);
				break;
			case STRATEGIC_OBJECTIVE:
				StrategicObjectiveHelper.getInstance(daoFactory).save((BeanStrategicObjective) elt, data, isNew,
						isImport);
				break;
			case STROKE_TYPE:
				StrokeTypeHelper.getInstance(daoFactory).save((BeanStrokeTypeDefinition) elt, data, isNew, isImport);
				break;
			case STYLE:
				StyleHelper.getInstance(daoFactory).save((BeanStyleDefinition) elt, data, isNew, isImport);
				break;
			case TASK:
				TaskHelper.getInstance(daoFactory).save((BeanTaskDefinition) elt, data, isNew, isImport);
				break;
			case TASK_GROUP:
				TaskGroupHelper.getInstance(daoFactory).save((BeanTaskGroup) elt, data, isNew, isImport);
				break;
			case TEXT:
				TextHelper.getInstance(daoFactory).save((BeanText) elt, data, isNew, isImport);
				break;
			case THEME:
				ThemeHelper.getInstance(daoFactory).save((BeanThemeDefinition) elt, data, isNew, isImport);
				break;
			case THRESHOLD_TYPE:
				ThresholdTypeHelper.getInstance(daoFactory).save((BeanThresholdTypeDefinition) elt, data, isNew,
						isImport);
				break;
			case TIME_UNIT:
				TimeUnitHelper.getInstance(daoFactory).save((BeanTimeUnit) elt, data, isNew, isImport);
				break;
			case USER:
				// On every save the bookmarks are saved after the user. Neither isNew nor isImport
				// is passed to saveBookmarks.
				BeanUserDefinition user = (BeanUserDefinition) elt;
				UserHelper userHelper = UserHelper.getInstance(daoFactory);
				userHelper.save(user, data, isNew, isImport);
				userHelper.saveBookmarks(user, data);
				break;
			case WORKSPACE:
				// Workspaces go through mergeAndSave instead of save, and isNew is not passed on.
				WorkspaceHelper.getInstance(daoFactory).mergeAndSave((BeanWorkspaceDefinition) elt, data, isImport);
				break;
			case WORLD:
				WorldHelper.getInstance(daoFactory).save((BeanWorldDefinition) elt, data, isNew, isImport);
				break;
			default:
				// Types with no case here fail with a DashboardException that carries no code.
				// This includes USER_MANAGEMENT, which getInstance does serve.
				throw new DashboardException();
		}
	}
}
