/*
 * Serves requests for message types, which point to a message provider by OID and by name and
 * carry a copy of that provider's parameter list. A new type takes the first provider definition
 * that is listed. REFRESH and COPY reload the provider by name and merge the type's flagged
 * parameter values into the provider's parameters. Opening a type resolves the provider name from
 * its OID, and saving resolves the OID from the name. getReferences lists the providers that a
 * given type uses.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.MessageProviderDao;
import com.jallavex.dashboard.dao.MessageTypeDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbMessageProviderFilter;
import com.jallavex.dashboard.dao.filter.DbMessageTypeFilter;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.data.BeanMessageProvDefinition;
import com.jallavex.dashboard.value.data.BeanMessageProvParam;
import com.jallavex.dashboard.value.data.BeanMessageType;
import com.jallavex.dashboard.value.data.BeanMessageTypeDefinition;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("serial")
public final class MessageTypeHelper extends ParameterHelper implements References {

	/**
	 * Fetched once from the factory and used for every load, save, delete and list of message
	 * types.
	 */
	private final MessageTypeDao dao;

	MessageTypeHelper(final DaoFactory daoFactory) {
		super(daoFactory);
		dao = this.daoFactory.getMessageTypeDao();
	}

	@Override
	public ParameterResponse getResponse(final ParameterRequest value, final ExpressionEvaluationData data) throws DashboardException {
		// A request without an action is handled as OPEN.
		ParameterRequest.Action action = value.getAction() == null ? ParameterRequest.Action.OPEN : value.getAction();
		switch (action) {
		case NEW:
			return getNew(data);
		case COPY:
			return getCopy(value.getName(), data);
		case OPEN:
		case OPEN_AS_SUPER_USER:
			return get(value.getInstanceType(), value.getName(), data);
		case SAVE:
			return getSave((BeanMessageTypeDefinition) value.getElement(), data);
		case SAVE_AS_NEW:
			return getSaveAsNew((BeanMessageTypeDefinition) value.getElement(), data);
		case DELETE:
			return getDelete(value.getName(), (BeanMessageType) value.getElement(), data);
		case REFRESH:
			// REFRESH needs a full definition; any other element, null included, fails with the
			// "nothingToRefresh" exception.
			if (!(value.getElement() instanceof BeanMessageTypeDefinition)) {
				throw ExceptionHelper.getInstance(data.getLocale())
						.createDashboardException("nothingToRefresh", null, null);

			}
			return getRefresh((BeanMessageTypeDefinition) value.getElement(), data);
		default:
			// Actions not listed above end here with a bare DashboardException.
			throw new DashboardException();
		}
	}

	private ParameterResponse getNew(final ExpressionEvaluationData data) throws DashboardException {
		return helper.getResponse(create(data), data, SessionParameterType.MESSAGE_TYPE);
	}

	@Override
	public BeanMessageTypeDefinition create(ExpressionEvaluationData data) throws DashboardException {
		BeanMessageTypeDefinition elt = new BeanMessageTypeDefinition();
		// Only the definition's own key is filled here; parameter keys are left as the provider
		// supplies them.
		helper.updateDescKey(elt, false);

		MessageProviderHelper messageProviderHelper = new MessageProviderHelper(this.daoFactory);
		// Asks the provider helper for definitions (type 2) with no filter or sort and a max size
		// of 1.
		List<Element> messageProviderList = messageProviderHelper.list(null, 2, null, 1, data);
		// A message type cannot be created while no provider exists, so an empty list stops
		// creation with an error code.
		if (messageProviderList.isEmpty()) {
			throw ExceptionHelper.getInstance(data.getLocale())
					.createDashboardException(ErrorCode.INSIGHT_MESSAGE_TYPE_CREATION_NO_PROVIDER, null, null, null);
		}
		// The cast relies on type 2 listing full provider definitions.
		BeanMessageProvDefinition provider = (BeanMessageProvDefinition) messageProviderList.get(0);
		// The new type takes the provider's OID, name and parameters; with no earlier parameters,
		// nothing is carried over.
		updateParameters(elt, provider);

		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());

		return elt;
	}

	private ParameterResponse getSaveAsNew(final BeanMessageTypeDefinition elt, final ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, true);
		return helper.getResponse(elt, data, SessionParameterType.MESSAGE_TYPE);
	}

	private ParameterResponse getSave(final BeanMessageTypeDefinition elt, final ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, false);
		return helper.getResponse(elt, data, SessionParameterType.MESSAGE_TYPE);
	}

	public void save(final BeanMessageTypeDefinition elt, final ExpressionEvaluationData data, final boolean isNew) throws DashboardException {
		save(elt, data, isNew, false);
	}
	public void save(final BeanMessageTypeDefinition elt, final ExpressionEvaluationData data, final boolean isNew, final boolean isImport) throws DashboardException {
		// The description map is validated before any other check or change.
		helper.checkDescriptionMap(elt.getDescriptionMap(), data.getLocale());
		helper.checkForSave(dao, data, elt, isNew, isImport);
		// The provider OID is rebuilt from the provider name on the bean, so the name decides
		// which provider is saved.
		updateOids(elt);
		helper.updateDescKey(elt, false);
		// Unlike the provider helper, only the type's own description map is updated, not one per
		// parameter.
		helper.updateDescriptionMap(elt, data.getLocale());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());

		helper.checkForSave(data, elt);
		dao.save(elt);
	}

	@Override
	public void delete (final String name, final ExpressionEvaluationData data) throws DashboardException {
		// Loads the instance-type-1 bean by name before the delete check.
		final BeanMessageType elt = helper.get(dao, name, 1, BeanMessageType.class);
		helper.checkForDelete(data, elt);
		dao.delete(elt);
	}

	private ParameterResponse get(
			final Integer instanceType,
			final String name,
			final ExpressionEvaluationData data) throws DashboardException {
		final BeanMessageType elt = helper.get(dao, name, instanceType, BeanMessageType.class);
		// Replaces the provider name with the one looked up from the stored OID.
		updateNames(elt);
		return helper.getResponse(elt, data, SessionParameterType.MESSAGE_TYPE);
	}

	private ParameterResponse getCopy(final String name, final ExpressionEvaluationData data) throws DashboardException {
		final BeanMessageTypeDefinition elt = helper.get(dao, name, 2, BeanMessageTypeDefinition.class);
		helper.updateForCopy(elt);
		helper.updateDescKey(elt, true);

		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		updateNames(elt);
		// Refreshing ends the copy, so it carries the provider's current parameter list with the
		// copied values merged in.
		return getRefresh(elt, data);
	}

	private ParameterResponse getRefresh(
			BeanMessageTypeDefinition bean,
			ExpressionEvaluationData data) throws DashboardException {
		MessageProviderDao providerDao = daoFactory.getMessageProviderDao();
		// The provider is looked up by the bean's provider name, not by its OID.
		BeanMessageProvDefinition provDefinition = (BeanMessageProvDefinition) providerDao.getDefinition(bean.getMessageProviderName());
		updateParameters(bean, provDefinition);
		return helper.getResponse(bean, data, SessionParameterType.MESSAGE_TYPE);
	}

	/**
	 * Rebuilds the bean's parameter list from the provider's. For example, if the type has A
	 * (flagged, "x") and B (not flagged, "y") and the provider has A, B and C, the result is the
	 * provider's A with "x", and B and C with the provider's values. Parameters the provider lacks
	 * are dropped.
	 */
	private void updateParameters(
			BeanMessageTypeDefinition bean,
			BeanMessageProvDefinition provDefinition) {
		// keep the values of the current parameters to carry them over to the provider's parameters
		Map<String, String> map = new HashMap<>();

		List<BeanMessageProvParam> paramList = bean.getBeanMessageProvParamList();
		for (int i = 0; i < paramList.size(); i++) {
			BeanMessageProvParam param = paramList.get(i);
			// Only flagged parameters keep their value; a null value stored here is later treated
			// as no value.
			if (param.getParam()) {
				map.put(param.getName(), param.getValue());
			}
		}
		// The list obtained from the bean is cleared and refilled in place.
		paramList.clear();
		bean.setMessageProvOID(provDefinition.getObjectID());
		bean.setMessageProviderName(provDefinition.getName());

		for (BeanMessageProvParam param : provDefinition.getBeanMessageProvParamList()) {
			String value = map.get(param.getName());
			// A remembered value is applied only when the provider's parameter is also flagged.
			if (value != null && param.getParam()) {
				param.setValue(value);
			}
			// The provider's own parameter objects, with any merged values, are added to the
			// type's list.
			paramList.add(param);
		}
	}

	@Override
	public ParametersListResponse getResponse (
			final ParametersListRequest value,
			final ExpressionEvaluationData data) throws DashboardException {
		WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
		try {
			// check user has at least read access to message types
			int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid().intValue(), SessionParameterType.MESSAGE_TYPE).getAccessLevel();
			// At level 0, limited access raises the level to 1; without it a SecurityException is
			// thrown.
			if (accessLevel == 0) {
				// otherwise fall back to the user's limited access
				boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(),
						data.getExecutionContextOid(), SessionParameterType.MESSAGE_TYPE);
				if (!limitedAccess) {
					throw new com.jallavex.dashboard.interfaces.SecurityException();
				} else {
					accessLevel = 1;
				}
			}
			// A request without a bean type lists instance type 1.
			int instanceType = value.getBeanType() == null ? 1 : value.getBeanType();
			final List<Element> eltList = list(value.getFilter(), instanceType, value.getSortedField(), value.getMaxSize(), data);
			return helper.list(
					eltList,
					value.getMaxSize(),
					false,
					SessionParameterType.MESSAGE_TYPE,
					accessLevel,
					data);
		} catch (Exception e) {
			// Every failure, access refusal included, is converted by getException.
			throw getException(e);
		}
	}

	@Override
	public List<Element> list(final DefaultFilter defaultFilter, final int instanceType, final ParametersListRequest.SortedField sort,
			final Integer maxSize, final ExpressionEvaluationData data) {
		// Converts the generic filter into a DbMessageTypeFilter and returns the DAO result
		// unchanged.
		final DbMessageTypeFilter filter = helper.getFilter(defaultFilter, data, DbMessageTypeFilter.class);
		List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
		return eltList;
	}

	/**
	 * Returns a new helper on each call.
	 */
	public static MessageTypeHelper getInstance(final DaoFactory daoFactory) {
		return new MessageTypeHelper(daoFactory);
	}

	/**
	 * Uses the inherited getName to turn the provider OID into a name.
	 */
	private void updateNames(final BeanMessageType bean) throws DashboardException {
		bean.setMessageProviderName(getName(SessionParameterType.MESSAGE_PROVIDER, bean.getMessageProvOID()));
	}

	/**
	 * Uses the inherited getOid to turn the provider name into an OID.
	 */
	private void updateOids(final BeanMessageType bean) throws DashboardException {
		bean.setMessageProvOID(getOid(SessionParameterType.MESSAGE_PROVIDER, bean.getMessageProviderName()));
	}

	/**
	 * Unlike the provider helper's getDefinition, this one also resolves the provider name from
	 * the OID.
	 */
	public BeanMessageTypeDefinition getDefinition(String name) throws DashboardException {
		BeanMessageTypeDefinition bean = helper.get(
				dao, name, 2, BeanMessageTypeDefinition.class);
		updateNames(bean);
		return bean;
	}

	@Override
	public List<Element> getReferences(int objectID, ExpressionEvaluationData data) {
		List<Element> l = new ArrayList<>();
		Integer oid = objectID;
		DbMessageProviderFilter    messageProviderFilter = new DbMessageProviderFilter();
		messageProviderFilter.setUsedByMessageType(oid);
		MessageProviderDao messageProviderDao = daoFactory.getMessageProviderDao();
		l.addAll(messageProviderDao.listAll(messageProviderFilter, 1));
		return l;
	}
}
