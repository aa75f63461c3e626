/*
 * Reads, validates and writes user definitions for the dashboard, and serves a user's own
 * settings, password change, bookmarks and notifications. Requests enter through the two
 * getResponse dispatchers and the public utility methods, which load beans through the shared
 * helper and the UserDao. Beans carry both object ids and display names: updateNames fills names
 * from ids after every read, and updateOids turns edited names back into ids before every write.
 * save merges the submitted execution contexts with the stored ones according to how each
 * context's entity relates to the caller's entity. It then validates dates and duplicate contexts
 * and realigns field values and message types with the DAO's default user before storing.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.DashboardDao;
import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.dao.ExecutionContextDao;
import com.jallavex.dashboard.dao.LanguageDao;
import com.jallavex.dashboard.dao.MessageProviderDao;
import com.jallavex.dashboard.dao.MessageTypeDao;
import com.jallavex.dashboard.dao.PersFieldDao;
import com.jallavex.dashboard.dao.JallavexInfoDao;
import com.jallavex.dashboard.dao.ThemeDao;
import com.jallavex.dashboard.dao.UserDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbDashboardFilter;
import com.jallavex.dashboard.dao.filter.DbEntityFilter;
import com.jallavex.dashboard.dao.filter.DbExecutionContextFilter;
import com.jallavex.dashboard.dao.filter.DbLanguageFilter;
import com.jallavex.dashboard.dao.filter.DbMessageTypeFilter;
import com.jallavex.dashboard.dao.filter.DbPersFieldFilter;
import com.jallavex.dashboard.dao.filter.DbThemeFilter;
import com.jallavex.dashboard.dao.filter.DbUserFilter;
import com.jallavex.dashboard.dao.filter.DbWorkspaceFilter;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.model.ExecutionContextHelper;
import com.jallavex.dashboard.persistence.helper.ListHelper;
import com.jallavex.dashboard.util.PRP;
import com.jallavex.dashboard.value.ExecutionContext;
import com.jallavex.dashboard.value.MenuItem;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.UserRequest;
import com.jallavex.dashboard.value.UserResponse;
import com.jallavex.dashboard.value.data.BeanExecutionContext;
import com.jallavex.dashboard.value.data.BeanMessageProvDefinition;
import com.jallavex.dashboard.value.data.BeanMessageTypeDefinition;
import com.jallavex.dashboard.value.data.BeanPRPInfo;
import com.jallavex.dashboard.value.data.BeanPersField;
import com.jallavex.dashboard.value.data.BeanPersFieldValue;
import com.jallavex.dashboard.value.data.BeanUser;
import com.jallavex.dashboard.value.data.BeanUserDefinition;
import com.jallavex.dashboard.value.data.BeanUserExecutionContext;
import com.jallavex.dashboard.value.data.BeanUserMessageType;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.data.filter.UserFilter;
import com.jallavex.dashboard.value.util.DashboardNotificationMessage;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper for reading or writing a User.
 */
public final class UserHelper extends ParameterHelper implements References {

	/**
	 * Single UserDao used for every read and write of user data in this helper.
	 */
	private final UserDao dao;
	/**
	 * Read once in the constructor; when true, create names a new user with a generated GUID, and
	 * copies pass it to updateForCopy. An instance keeps the value it started with.
	 */
	private final boolean autoNameGeneration;
	/**
	 * Used by save to classify each execution context's entity against the caller's entity.
	 */
	private final EntityHelper entityHelper;

	UserHelper(DaoFactory daoFactory) {
		super(daoFactory);
		this.dao = daoFactory.getUserDao();
		JallavexInfoDao jallavexInfoDao = daoFactory.getJallavexInfoDao();
		this.autoNameGeneration = jallavexInfoDao.isAutoNameGeneration();
		this.entityHelper = new EntityHelper(daoFactory);
	}

	/**
	 * Get a instance.
	 *
	 * @param daoFactory
	 *        the DAO factory, not null
	 * @return the instance
	 */
	public static UserHelper getInstance(DaoFactory daoFactory) {
		// Builds a new helper on every call, so each instance reads the auto-name setting again.
		return new UserHelper(daoFactory);
	}

	/**
	 * A null instance type defaults to 1 and a null action to OPEN; OPEN_AS_SUPER_USER is handled
	 * exactly like OPEN. DELETE casts the element to BeanUser and SAVE or SAVE_AS_NEW cast it to
	 * BeanUserDefinition, so another element type fails with a ClassCastException. REFRESH tests
	 * the type first and reports "nothingToRefresh" instead. Any other action raises a bare
	 * DashboardException.
	 */
	@Override
	public ParameterResponse getResponse(ParameterRequest value,
		ExpressionEvaluationData data) throws DashboardException {
		int instanceType = value.getInstanceType() == null ? 1 : value.getInstanceType();
		ParameterRequest.Action action = value.getAction() == null ? ParameterRequest.Action.OPEN : value.getAction();
		switch (action) {
		case OPEN:
		case OPEN_AS_SUPER_USER:
			return get(instanceType, value.getName(), data);
		case COPY:
			return getCopy(value.getName(), data);
		case DELETE:
			return getDelete(value.getName(), (BeanUser) value.getElement(),
				data);
		case SAVE_AS_NEW:
			return getSaveAsNew((BeanUserDefinition) value.getElement(),
				data);
		case SAVE:
			return getSave((BeanUserDefinition) value.getElement(),
				data);
		case NEW:
			return getNew(data);
		case REFRESH:
			if (!(value.getElement() instanceof BeanUserDefinition)) {
				throw ExceptionHelper.getInstance(data.getLocale())
					.createDashboardException(
						"nothingToRefresh", null, null);
			}
			return getRefresh((BeanUserDefinition) value.getElement(),
				data);
		default:
			throw new DashboardException();
		}
	}

	/**
	 * Returns an unsaved user built by create; nothing is persisted until a later SAVE_AS_NEW.
	 */
	private ParameterResponse getNew(ExpressionEvaluationData data)
		throws DashboardException {
		return helper.getResponse(create(data), data, SessionParameterType.USER);
	}

	/*
	 * Set initial behavior
	 */
	@Override
	public BeanUserDefinition create(ExpressionEvaluationData data)
		throws DashboardException {

		// Starting from the DAO default gives the new user the template's field values and message
		// types, which save later realigns against the same default.
		BeanUserDefinition elt = dao.getDefault();
		// GUID if autoNameGeneration
		if (autoNameGeneration) {
			elt.setName(guidFactory.generateGUID(elt));
		}
		// Passes false here, while getCopy passes true for a copy.
		helper.updateDescKey(elt, false);
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());

		// Default system execution context taken from the current session
		BeanUserExecutionContext uec = new BeanUserExecutionContext();
		// The list is cleared and holds only this entry, which mirrors the caller's entity,
		// profile and workspace. isExecutionContext treats such a lone system entry as "no real
		// execution contexts", and updateOids resolves it by entity, workspace and dashboard
		// names.
		uec.setSystem(true);
		uec.setEntityOid(data.getEntityOid());
		uec.setProfile(data.getProfile());
		uec.setWorkspaceOid(data.getWorkspaceOid());
		elt.getExecutionContextList().clear();
		elt.getExecutionContextList().add(uec);
		// Language and time zone come from the global settings, not from the creating user.
		JallavexInfoDao jallavexInfoDao = daoFactory.getJallavexInfoDao();
		BeanPRPInfo info = jallavexInfoDao.getJallavexInfo();
		elt.setLanguageOID(info.getLanguageOID());
		elt.setTimeZone(info.getDefaultTimeZone());
		return elt;
	}

	/**
	 * With isNew true, save skips the merge with a stored version, since none exists yet.
	 */
	private ParameterResponse getSaveAsNew(BeanUserDefinition elt,
		ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, true);
		return helper.getResponse(elt, data, SessionParameterType.USER);
	}

	private ParameterResponse getSave(BeanUserDefinition elt,
		ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, false);
		return helper.getResponse(elt, data, SessionParameterType.USER);
	}

	public void save(BeanUserDefinition elt, ExpressionEvaluationData data,
		boolean isNew) throws DashboardException {
		// Not an import, so checkForSave receives false for isImport.
		save(elt, data, isNew, false);
	}

	public void save(BeanUserDefinition elt, ExpressionEvaluationData data,
		boolean isNew, boolean isImport) throws DashboardException {

		// Runs first, so a failed check stops the save before any bean is changed.
		helper.checkForSave(dao, data, elt, isNew, isImport);

		try {
			// For example, if login L is already stored for user A while user B is being saved
			// with L, the names differ and the duplicate-login error is raised.
			String userName = dao.getUserName(elt.getLogin());
			// The login is valid only if it belongs to the user of this
			// object
			if (!userName.equals(elt.getName())) {
				throw ExceptionHelper
					.getInstance(data.getLocale())
					.createDashboardException(
						ErrorCode.INSIGHT_USER_DUPLICATE_LOGIN,
						"userDuplicateLogin", null, null);
			}
		} catch (DashboardRuntimeException e) { // Assume login not duplicated
		}

		// Must run before the merge and the duplicate check below, both of which compare objectID
		// values that this call resolves from the context names.
		updateOids(elt);

		// Update execution context list.
		if (!isNew) {
			// The stored definition of the same name is the reference for contexts the caller is
			// not allowed to drop.
			BeanUserDefinition ref = (BeanUserDefinition) dao.getDefinition(
				elt.getName());

			// Use a simple heuristic.
			boolean wasEC = isExecutionContext(ref.getExecutionContextList());
			boolean isEC = isExecutionContext(elt.getExecutionContextList());

			// newList is the bean's own list, so it is copied into oldList and then rebuilt in
			// place.
			List<BeanUserExecutionContext> newList = elt
				.getExecutionContextList();
			List<BeanUserExecutionContext> oldList = new ArrayList<>(
				newList);
			newList.clear();

			// True only when the caller is editing their own user. It then tracks whether the
			// caller's current execution context is still present, so the second pass can put it
			// back if it was removed.
			boolean addCurrent = ref.getObjectID() == data.getUserOid();

			// Running index given to every context kept, so indexes stay 0..n-1 in the final
			// order.
			int cpt = 0;
			// First pass keeps only submitted contexts whose entity is the caller's entity or one
			// of its children. PARENT and NONE contexts fall to the empty default and are dropped
			// here.
			for (BeanUserExecutionContext uec : oldList) {
				EntityDao.Relation r = entityHelper.getRelation(data.getEntityOid(),
					uec.getEntityOid());
				switch (r) {
				case CHILD:
				case SAME:
					uec.setIndex(cpt++);
					newList.add(uec);
					if (addCurrent && uec
						.getObjectID() == data.getExecutionContextOid()) {
						addCurrent = false;
					}
					break;
				default:
				}
			}

			// Runs only when both the stored and the submitted lists hold real contexts. It
			// appends stored contexts whose entity is a PARENT or unrelated (NONE), together with
			// the caller's current context if it was removed. For example, with the caller on
			// entity E, stored [A(child of E), P(parent of E)] and submitted [A], the result is A
			// at index 0, then P at index 1. Stored CHILD contexts are not re-added, so removing
			// one sticks.
			if (wasEC && isEC) {
				for (BeanUserExecutionContext uec : ref
					.getExecutionContextList()) {
					EntityDao.Relation r = entityHelper.getRelation(data.getEntityOid(),
						uec.getEntityOid());
					switch (r) {
					case SAME:
						if (addCurrent && uec
							.getObjectID() == data.getExecutionContextOid()) {
							uec.setIndex(cpt++);
							newList.add(uec);
							addCurrent = false;
						}
						break;
					case NONE:
					case PARENT:
						uec.setIndex(cpt++);
						newList.add(uec);
						break;
					default:
					}
				}
			}

		}

		// check startEndDate order here ...
		if ((elt.getStartDate() != null)
			&& (elt.getEndDate() != null)
			&& elt.getStartDate().after(elt.getEndDate())) {
			// Equal start and end dates pass, because Date.after is strict.
			throw ExceptionHelper
				.getInstance(data.getLocale())
				.createDashboardException(
					ErrorCode.INSIGHT_USER_INCORRECT_START_END_DATE,
					"startEndDateOrder", null, null);
		}

		// check for duplicates execution context here
		Set<Integer> set = new HashSet<>();

		// Uses the objectIDs set by updateOids; for example, two entries named the same context
		// resolve to one id and fail here.
		for (BeanExecutionContext ec : elt.getExecutionContextList()) {
			if (!set.add(ec.getObjectID())) {
				throw ExceptionHelper
					.getInstance(data.getLocale())
					.createDashboardException(
						ErrorCode.INSIGHT_USER_DUPLICATE_EXECUTION_CONTEXT,
						"duplicateExecutionContext", null, null);
			}
		}
		// Refreshed on every save, using the caller's locale for the description map.
		helper.updateDescKey(elt, false);
		helper.updateDescriptionMap(elt, data.getLocale());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());

		// Update the PersFieldValues and MessageTypeDefs.
		// The default object contains all the values of the type,
		// so we keep only those which are present in it. The user
		// values are then replaced with those which are currently
		// present in this component.
		List<BeanPersFieldValue> persFieldList = elt
			.getBeanPersFieldValueList();
		// Submitted values are looked up by name. A value whose name is absent from the default is
		// dropped, and a default entry with no submitted value keeps the default's values.
		Map<String, BeanPersFieldValue> map = getMap(persFieldList);
		persFieldList.clear();

		// A fresh default is loaded here, and its value and message-type beans are placed into
		// elt's lists, replacing the submitted beans.
		BeanUserDefinition def = dao.getDefault();
		for (BeanPersFieldValue value : def.getBeanPersFieldValueList()) {
			BeanPersFieldValue v = map.get(value.getName());
			if (v != null) {
				value.setValues(v.getValues());
			}
			persFieldList.add(value);
		}

		// Rafraichir également les BeanUserMessageTypeActive
		List<BeanUserMessageType> msgList = elt
			.getBeanUserMessageTypeList();
		// Same merge for message types: only the active flag and the identifier survive from the
		// submitted entry.
		Map<String, BeanUserMessageType> msgMap = getMap(msgList);
		msgList.clear();

		for (BeanUserMessageType msgType : def
			.getBeanUserMessageTypeList()) {
			BeanUserMessageType m = msgMap.get(msgType.getName());
			if (m != null) {
				msgType.setActive(m.getActive());
				msgType.setIdentifier(m.getIdentifier());
			}
			msgList.add(msgType);
		}
		// Save
		dao.save(elt);
	}

	/**
	 * Loads with instance type 1 by name. The self-delete check raises SecurityException before
	 * checkForDelete, which receives null as its first argument.
	 */
	@Override
	public void delete(String name, ExpressionEvaluationData data)
		throws DashboardException {

		BeanUser elt = helper.get(dao, name, 1, BeanUser.class);

		// Interdire un utilisateur de se detruire lui-meme
		if (data.getUserOid() == elt.getObjectID()) {
			throw new com.jallavex.dashboard.interfaces.SecurityException();
		}

		helper.checkForDelete(null, data, elt);
		dao.delete(elt);
	}

	/**
	 * refresh changes the bean in place; nothing is saved here.
	 */
	private ParameterResponse getRefresh(BeanUserDefinition bean,
		ExpressionEvaluationData data) throws DashboardException {
		refresh(bean);
		return helper.getResponse(bean, data, SessionParameterType.USER);
	}

	private ParameterResponse get(int instanceType, String name,
		ExpressionEvaluationData data) throws DashboardException {
		// The instance type from the request selects which bean shape the helper loads; names are
		// then filled for display.
		BeanUser elt = helper.get(dao, name, instanceType, BeanUser.class);
		updateNames(elt);
		return helper.getResponse(elt, data, SessionParameterType.USER);
	}

	/**
	 * Returns false only for exactly one entry flagged system. For example, [sys] gives false,
	 * while [sys, ctx], [ctx], an empty list and null all give true.
	 */
	private boolean isExecutionContext(
		List<BeanUserExecutionContext> executionContextList) {
		if (executionContextList == null || executionContextList.isEmpty()) {
			return true;
		}
		if (executionContextList.size() == 1) {
			return !executionContextList.get(0).getSystem();
		}
		return true;
	}

	/**
	 * The default context name comes from the first entry. Language and theme names are resolved
	 * from their ids, and each context's dashboard name is cleared when its id is null or 0.
	 */
	private void updateNames(BeanUser bean) throws DashboardException {
		if (!bean.getExecutionContextList().isEmpty()) {
			bean.setDefaultExecutionContextName(bean.getExecutionContextList()
				.get(0)
				.getName());
		}
		bean.setLanguageName(getName(SessionParameterType.LANGUAGE, bean.getLanguageOID()));
		bean.setThemeName(getName(SessionParameterType.THEME, bean.getThemeOID()));
		for (BeanUserExecutionContext uec : bean.getExecutionContextList()) {
			if (uec.getDashBoardOid() == null
				|| uec.getDashBoardOid() == 0) {
				uec.setDashboardName(null);
			} else {
				uec.setDashboardName(
					getName(SessionParameterType.DASHBOARD, uec.getDashBoardOid()));
			}
			uec.setEntityName(getName(SessionParameterType.ENTITY, uec.getEntityOid()));
			uec.setWorkspaceName(
				getName(SessionParameterType.WORKSPACE, uec.getWorkspaceOid()));

			// Fix home
			bean.setHomeName(uec.getDashboardName());

		}
		if (bean instanceof BeanUserDefinition) {
		}
	}

	/**
	 * This reverses updateNames. The default context id is taken from the first entry before the
	 * loop below re-resolves objectIDs, so it is the id that entry carried on arrival.
	 */
	private void updateOids(BeanUser bean) throws DashboardException {
		if (!bean.getExecutionContextList().isEmpty()) {
			bean.setDefaultExecutionContextOID(bean.getExecutionContextList()
				.get(0)
				.getObjectID());
		}

		// The language id changes only when a name is present, while the theme id is always
		// re-resolved from the theme name.
		if (bean.getLanguageName() != null) {
			bean.setLanguageOID(
				getOid(SessionParameterType.LANGUAGE, bean.getLanguageName()));
		}

		bean.setThemeOID(getOid(SessionParameterType.THEME, bean.getThemeName()));

		// A lone system context is resolved from its entity, workspace and dashboard names and
		// keeps its objectID. In every other case each context's id comes from its own name, and
		// only the dashboard is re-resolved, so the entity and workspace ids stay as they are.
		if (bean.getExecutionContextList().size() == 1
			&& bean.getExecutionContextList().get(0).getSystem()) {
			BeanUserExecutionContext uec = bean.getExecutionContextList()
				.get(0);
			if (uec.getDashboardName() == null
				|| uec.getDashboardName().isEmpty()) {
				uec.setDashBoardOid(null);
			} else {
				uec.setDashBoardOid(getOid(SessionParameterType.DASHBOARD, uec.getDashboardName()));
			}
			uec.setEntityOid(getOid(SessionParameterType.ENTITY, uec.getEntityName()));
			uec.setWorkspaceOid(getOid(SessionParameterType.WORKSPACE, uec.getWorkspaceName()));
		} else {
			for (BeanUserExecutionContext uec : bean.getExecutionContextList()) {
				uec.setObjectID(
					getOid(SessionParameterType.EXECUTION_CONTEXT, uec.getName()));
				if (uec.getDashboardName() == null
					|| uec.getDashboardName().isEmpty()) {
					uec.setDashBoardOid(null);
				} else {
					uec.setDashBoardOid(
						getOid(SessionParameterType.DASHBOARD, uec.getDashboardName()));
				}
			}
		}

		if (bean instanceof BeanUserDefinition) {
		}
	}

	private ParameterResponse getCopy(String name, ExpressionEvaluationData data)
		throws DashboardException {
		// beanType pour une copie d'utilisateur doit toujours être 2
		BeanUserDefinition elt = helper.get(dao, name, 2,
			BeanUserDefinition.class);

		// updateForCopy runs before updateNames and updateDescKey, and the owner and dates are
		// reset to the caller. The copy is returned unsaved.
		helper.updateForCopy(elt, autoNameGeneration);
		updateNames(elt);
		helper.updateDescKey(elt, true);
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());

		return helper.getResponse(elt, data, SessionParameterType.USER);
	}

	/**
	 * Rebuilds both lists against the current catalogue; each entry's characteristics come from
	 * the catalogue and its values from the bean, matched by name.
	 */
	private void refresh(BeanUserDefinition bean) {
		// a) Les PersFiledValue : les caractéristiques proviennent de la
		// base communes à tous les environnements, les valeurs c'est la
		// situation courante dans l'env. d'origine
		List<BeanPersFieldValue> persFieldList = bean
			.getBeanPersFieldValueList();
		ListHelper listHelper = ListHelper.getInstance();
		Map<String, BeanPersFieldValue> mapPF = listHelper
			.getMapByName(persFieldList);

		PersFieldDao persFieldDao = daoFactory.getPersFieldDao();
		DbPersFieldFilter persFieldFilter = new DbPersFieldFilter();
		// Only pers fields whose type is in this list are listed, so values for fields of other
		// types are dropped from the bean.
		Integer[] list = { 1, 3, 4 };
		persFieldFilter.setTypeList(list);
		List<Element> beanPersFieldList = persFieldDao
			.listAll(persFieldFilter, 1);

		persFieldList.clear();
		for (int i = 0; i < beanPersFieldList.size(); i++) {
			BeanPersField persField = (BeanPersField) beanPersFieldList.get(i);
			BeanPersFieldValue value = new BeanPersFieldValue();
			value.setObjectID(persField.getObjectID());
			value.setName(persField.getName());
			value.setDescriptionKey(persField.getDescriptionKey());
			value.setDataType(persField.getDataType());
			value.setType(persField.getType());
			value.setDefValues(persField.getDefValues());

			// A field new to the bean starts with the field's default values.
			BeanPersFieldValue oldValue = mapPF.get(persField.getName());

			if (oldValue != null) {
				value.setValues(oldValue.getValues());
			} else {
				value.setValues(persField.getDefValues());
			}
			persFieldList.add(value);
		}

		// b)Les MessageTypeActive
		List<BeanUserMessageType> messageTypeList = bean
			.getBeanUserMessageTypeList();
		Map<String, BeanUserMessageType> mapMT = listHelper
			.getMapByName(messageTypeList);

		MessageTypeDao messageTypeDao = daoFactory.getMessageTypeDao();
		MessageProviderDao messageProvDao = daoFactory
			.getMessageProviderDao();
		// Each listed message type is cast to BeanMessageTypeDefinition and costs one extra DAO
		// call for its provider definition.
		List<Element> beanMessageTypeList = messageTypeDao.listAll(null, 2);

		messageTypeList.clear();
		for (int i = 0; i < beanMessageTypeList.size(); i++) {
			BeanMessageTypeDefinition messageType = (BeanMessageTypeDefinition) beanMessageTypeList
				.get(i);
			BeanMessageProvDefinition messageProv = (BeanMessageProvDefinition) messageProvDao
				.getDefinition(messageType.getMessageProvOID());
			BeanUserMessageType userMessageType = new BeanUserMessageType(
				messageType, messageProv);
			BeanUserMessageType initial = mapMT
				.get(messageType.getName());
			// Only the identifier and the active flag carry over from the bean; other properties
			// come from the fresh type and provider.
			if (initial != null) {
				userMessageType.setIdentifier(initial.getIdentifier());
				userMessageType.setActive(initial.getActive());
			}
			messageTypeList.add(userMessageType);
		}
	}

	@Override
	public ParametersListResponse getResponse(ParametersListRequest value,
		ExpressionEvaluationData data) throws DashboardException {

		WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
		try {
			// The caller's access to users in the current execution context decides what the list
			// may show.
			int accessLevel = workspaceDao
				.getAccessLevelForEC(data.getExecutionContextOid(), SessionParameterType.USER)
				.getAccessLevel();
			boolean restricted = false;
			// Petite économie de requêtes, teste avant si niveau d'accès
			// nécessaire (demande vaut 1)
			if (accessLevel == 0) {
				boolean limitedAccess = workspaceDao.getLimitedAccessForUser(
					data.getUserOid(), data.getExecutionContextOid(), SessionParameterType.USER);
				if (limitedAccess) {
					accessLevel = 1;
					restricted = true;
				} else {
					throw new com.jallavex.dashboard.interfaces.SecurityException();
				}
			}
			int instanceType = value.getBeanType() == null ? 1 : value.getBeanType();
			List<Element> eltList = list(value.getFilter(), instanceType,
				value.getSortedField(),
				value.getMaxSize(), data);
			return helper.list(eltList, value.getMaxSize(), restricted, SessionParameterType.USER,
				accessLevel, data);
		} catch (Exception e) {
			throw getException(e);
		}
	}

	/**
	 * Name-based lookup with instance type 1, with names filled in for display.
	 */
	public BeanUser getCore(String userName) throws DashboardException {
		BeanUser elt = helper.get(dao, userName, 1, BeanUser.class);
		updateNames(elt);
		return elt;
	}

	@Override
	public List<Element> list(DefaultFilter defaultFilter, int instanceType,
		ParametersListRequest.SortedField sort, Integer maxSize, ExpressionEvaluationData data)
		throws DashboardException {

		// minProfile is set only when data is present; a null data skips it.
		DbUserFilter filter = helper.getFilter(defaultFilter, data,
			DbUserFilter.class);
		if (data != null) {
			filter.setMinProfile(data.getProfile());
		}

		// Name criteria from a UserFilter are turned into ids through optOid before the query.
		if (defaultFilter instanceof UserFilter) {
			UserFilter src = (UserFilter) defaultFilter;
			filter.setActive(src.getActive());
			filter.setAllButUserOid(optOid(SessionParameterType.USER, src.getAllButUserName()));
			filter.setDashboardOid(
				optOid(SessionParameterType.DASHBOARD, src.getDashboardName()));
			filter.setEntityOid(optOid(SessionParameterType.ENTITY, src.getEntityName()));
			filter.setExecutionContextOid(
				optOid(SessionParameterType.EXECUTION_CONTEXT, src.getExecutionContextName()));
			filter.setThemeOid(optOid(SessionParameterType.THEME, src.getThemeName()));
			filter.setUserLanguageOid(
				optOid(SessionParameterType.LANGUAGE, src.getUserLanguageName()));
			filter.setWorkspaceOid(optOid(SessionParameterType.WORKSPACE, src.getWorkspaceName()));
		}

		// A display type already set by the caller is kept; 5 is used only when none was given.
		if (filter.getSelectForDisplayType() == null) {
			filter.setSelectForDisplayType(5);
		}

		List<Element> eltList = dao.listAll(filter, instanceType, sort,
			maxSize);

		// Results of instance type 1 are returned without names filled in; other types go through
		// updateNames one by one.
		if (instanceType != 1) {
			for (Element elt : eltList) {
				updateNames((BeanUser) elt);
			}
		}

		return eltList;
	}

	/**
	 * Applies the caller's own settings change to their stored definition, loaded by the session's
	 * user name. updateNames first gives names, which request values then override, and updateOids
	 * converts them back to ids. Language, time zone and theme change only when given, while home
	 * and avatar are always overwritten, so a null value clears them.
	 */
	public UserResponse getResponse(UserRequest request,
		ExpressionEvaluationData data) throws DashboardException {
		BeanUserDefinition user = helper.get(dao, data.getUserName(), 2,
			BeanUserDefinition.class);
		updateNames(user);

		if (request.getLanguageName() != null) {
			user.setLanguageName(request.getLanguageName());
		}
		if (request.getTimeZoneName() != null) {
			user.setTimeZone(request.getTimeZoneName());
		}
		if (request.getThemeName() != null) {
			user.setThemeName(request.getThemeName());
		}
		user.setHomeName(request.getHomeName());

		user.setAvatar(request.getAvatar());
		updateOids(user);

		user.setRichGraphics(request.getRichGraphics());
		user.setUseAmTimeZone(request.getUseAmTimeZone());
		user.setUseAmTheme(request.getUseAmTheme());
		user.setUseAmLang(request.getUseAmLang());
		user.setUseAmHome(request.getUseAmHome());
		user.setHeaderType(request.getHeaderType());

		// Mot de passe
		JallavexInfoDao jallavexInfoDao = daoFactory.getJallavexInfoDao();
		// Runs only when password change is enabled and at least one password is supplied. Every
		// exception here, including the errors thrown inside, passes through getException.
		if (jallavexInfoDao.isChangePasswordEnabled() && (request
			.getNewPassword() != null
			|| request.getOldPassword() != null)) {
			try {
				if (!PRP.checkPassword(user.getPassword(),
					request.getOldPassword())) {
					throw ExceptionHelper
						.getInstance(data.getLocale())
						.createDashboardException(
							ErrorCode.INSIGHT_INVALID_CREDENTIALS,
							"invalidPassword", null, null);
				}
				// check regex
				String passwordRegExp = jallavexInfoDao
					.getPasswordRegex();
				// find accepts a match anywhere in the new password; for example, the pattern
				// [0-9] accepts "abc1". With no pattern configured the new password is stored with
				// no format check.
				if (passwordRegExp != null) {
					Pattern pattern = Pattern.compile(passwordRegExp);
					Matcher matcher = pattern
						.matcher(request.getNewPassword());
					if (!matcher.find()) {
						throw ExceptionHelper
							.getInstance(data.getLocale())
							.createDashboardException(
								ErrorCode.INSIGHT_USER_WEAK_PASSWORD,
								"weakPassword", null, null);
					}
					user.setPassword(
						PRP.encryptPassword(request.getNewPassword()));
				} else {
					user.setPassword(
						PRP.encryptPassword(request.getNewPassword()));
				}
			} catch (Exception e) {
				throw getException(e);
			}
		}
		// Stores through saveUserSettings rather than save, so none of save's checks and merges
		// run.
		dao.saveUserSettings(user);

		ExecutionContextHelper ech = ExecutionContextHelper
			.getInstance(daoFactory);
		// On génère la nouvelle session
		ExecutionContext ec = ech.getExecutionContext(user,
			request.getExecContextName());

		UserResponse response = new UserResponse();

		response.setExecutionContext(ec);
		return response;
	}

	public void setNotifications(Response response,
		ExpressionEvaluationData data) {
		// Appends the notifications of the caller's current user and execution context to those
		// already in the response.
		List<DashboardNotificationMessage> list = dao.listNotifications(
			data.getUserOid(), data.getExecutionContextOid());
		response.getNotifications().addAll(list);
	}

	public BeanUserDefinition getDefinition(String name)
		throws DashboardException {
		// Instance type 2 is always paired with BeanUserDefinition here, as in getCopy and the
		// settings update.
		BeanUserDefinition bean = helper.get(dao, name, 2,
			BeanUserDefinition.class);
		updateNames(bean);
		return bean;
	}

	public BeanUser getCore(int userOid) throws DashboardException {
		// Loads by id straight from the DAO, without helper.get, then fills names.
		BeanUser elt = (BeanUser) dao.getCore(userOid);
		updateNames(elt);
		return elt;
	}

	/**
	 * Collects objects of eight kinds linked to the user into one list, in the order below and
	 * without removing duplicates. Workspaces, entities, dashboards, themes and execution contexts
	 * are limited to the caller's owner entity with display type 5. Languages, pers fields and
	 * message types are filtered by user only.
	 */
	@Override
	public List<Element> getReferences(int objectID,
		ExpressionEvaluationData data) {

		List<Element> l = new ArrayList<>();
		Integer oid = objectID;

		// Workspaces

		DbWorkspaceFilter workspaceFilter = new DbWorkspaceFilter();
		workspaceFilter.setOwnerEntityOid(data.getEntityOid());
		workspaceFilter.setSelectForDisplayType(5);
		workspaceFilter.setUsedByUser(oid);
		WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
		l.addAll(workspaceDao.listAll(workspaceFilter, 1));

		// Entities

		DbEntityFilter entityFilter = new DbEntityFilter();
		entityFilter.setOwnerEntityOid(data.getEntityOid());
		entityFilter.setSelectForDisplayType(5);
		entityFilter.setUsedByUser(oid);
		EntityDao entityDao = daoFactory.getEntityDao();
		l.addAll(entityDao.listAll(entityFilter, 1));

		// dashboard

		DbDashboardFilter dashboardFilter = new DbDashboardFilter();
		dashboardFilter.setOwnerEntityOid(data.getEntityOid());
		dashboardFilter.setSelectForDisplayType(5);
		dashboardFilter.setUsedByUser(oid);
		DashboardDao dashboardDao = daoFactory.getDashboardDao();
		l.addAll(dashboardDao.listAll(dashboardFilter, 1));

		// themes

		DbThemeFilter themeFilter = new DbThemeFilter();
		themeFilter.setOwnerEntityOid(data.getEntityOid());
		themeFilter.setSelectForDisplayType(5);
		themeFilter.setUsedByUser(oid);
		ThemeDao themeDao = daoFactory.getThemeDao();
		l.addAll(themeDao.listAll(themeFilter, 1));

		// languages

		DbLanguageFilter languageFilter = new DbLanguageFilter();
		languageFilter.setUsedByUser(oid);
		LanguageDao languageDao = daoFactory.getLanguageDao();
		l.addAll(languageDao.listAll(languageFilter, 1));

		// personn. fields

		DbPersFieldFilter persFieldFilter = new DbPersFieldFilter();
		persFieldFilter.setUsedByUser(oid);
		PersFieldDao persFieldDao = daoFactory.getPersFieldDao();
		l.addAll(persFieldDao.listAll(persFieldFilter, 1));

		// execution context

		DbExecutionContextFilter executionContextFilter = new DbExecutionContextFilter();
		executionContextFilter.setOwnerEntityOid(data.getEntityOid());
		executionContextFilter.setSelectForDisplayType(5);
		executionContextFilter.setUsedByUser(oid);
		ExecutionContextDao executionContextDao = daoFactory.getExecutionContextDao();
		l.addAll(executionContextDao.listAll(executionContextFilter, 1));

		// message type

		DbMessageTypeFilter messageTypeFilter = new DbMessageTypeFilter();
		messageTypeFilter.setUsedByUser(oid);
		MessageTypeDao messageTypeDao = daoFactory.getMessageTypeDao();
		l.addAll(messageTypeDao.listAll(messageTypeFilter, 1));

		return l;
	}

	public boolean checkPassword(BeanUser user, String pwd) {
		assert (user != null);
		// If the current check fails, the older check is tried, and on success the plain password
		// is passed to dao.changePassword for storage.
		boolean pwdCheck = PRP.checkPassword(user.getPassword(), pwd);
		if (!pwdCheck) {
			pwdCheck = PRP.checkOldPassword(user.getPassword(), pwd);
			if (pwdCheck) {
				dao.changePassword(user, pwd);
			}
		}
		return pwdCheck;
	}

	/**
	 * A user is active when the flag is set and the current time lies within the optional start
	 * and end dates. Both bounds count as active, since before and after are strict.
	 */
	public boolean isUserActive(BeanUser user) {
		assert (user != null);
		if (!user.getActive()) {
			return false;
		}
		Date now = new Date();
		if ((user.getStartDate() != null)
			&& now.before(user.getStartDate())) {
			return false;
		}
		if ((user.getEndDate() != null)
			&& now.after(user.getEndDate())) {
			return false;
		}
		return true;
	}

	public void disableUser(String userName) {
		dao.disable(userName);
	}

	public BeanUserDefinition findUserUsingLogin(String login)
		throws DashboardException {
		// The login is first mapped to a user name, and the definition is then loaded with names
		// filled in.
		String userName = dao.getUserName(login);
		return getDefinition(userName);
	}

	public void loadBookmarks(BeanUserDefinition user) {
		// Each context gets its own new list of bookmarks, read with a null locale.
		for (BeanUserExecutionContext uec : user.getExecutionContextList()) {
			uec.setBookmarks(new ArrayList<>(
				dao.getBookmarks(user.getObjectID(),
					uec.getObjectID(), null)));
		}
	}

	public void saveBookmarks(BeanUserDefinition user,
		ExpressionEvaluationData data) {
		for (BeanUserExecutionContext uec : user.getExecutionContextList()) {
			// Contexts with null bookmarks are left untouched by this call.
			if (uec.getBookmarks() != null) {
				saveBookmarks(user.getObjectID(), uec.getObjectID(),
					uec.getBookmarks(), data);
			}
		}
	}

	public void saveBookmarks(Collection<MenuItem> bookmarks,
		ExpressionEvaluationData data) {
		// Stores bookmarks for the session's current user and execution context.
		saveBookmarks(data.getUserOid(), data.getExecutionContextOid(),
			bookmarks, data);
	}

	private void saveBookmarks(int userOidBookmark, int execCtxOidBookmark,
		Collection<MenuItem> bookmarks, ExpressionEvaluationData data) {
		// filter out the session objects for
		// which at least RO access is denied
		WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
		Set<MenuItem> set = new HashSet<>();
		// Access is always checked against the caller's current execution context, even when the
		// bookmarks belong to another user or context.
		int execCtxOid = data.getExecutionContextOid();

		for (MenuItem menuItem : bookmarks) {
			WorkspaceDao.SessionAccessLevel accessLevel;
			// SYSTEM items are checked by their parameter type, and other items by session type
			// and name.
			if (menuItem.getSessionType() == SessionType.SYSTEM) {
				accessLevel = workspaceDao.getAccessLevelForEC(execCtxOid,
					menuItem.getSessionParameterType());
			} else {
				accessLevel = workspaceDao.getAccessLevelForEC(execCtxOid,
					menuItem.getSessionType(), menuItem.getName());
			}
			// Only items at access level 1 or 2 are kept; any other level drops the item. The
			// HashSet also merges equal items.
			if (accessLevel.getAccessLevel() == 2
				|| accessLevel.getAccessLevel() == 1) {
				set.add(menuItem);
			}
		}
		dao.saveBookmarks(userOidBookmark, execCtxOidBookmark, set);
	}

	public Set<MenuItem> getBookmarks(ExpressionEvaluationData data) {
		// Unlike loadBookmarks, this read passes the caller's locale.
		return dao.getBookmarks(data.getUserOid(), data.getExecutionContextOid(),
			data.getLocale());
	}

}
