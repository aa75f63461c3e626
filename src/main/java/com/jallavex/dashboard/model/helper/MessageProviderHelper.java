/*
 * Serves requests for message provider definitions. The single-element getResponse maps each
 * request action to a private handler that builds, loads, copies, saves or deletes a bean through
 * the provider DAO fetched in the constructor. It then wraps the result with the inherited helper
 * under SessionParameterType.MESSAGE_PROVIDER. Saving runs in a fixed order: checks, stamping,
 * description keys and maps, a second check, then the DAO write. The list variant of getResponse
 * settles the caller's access level before listing and passes any failure through getException.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.MessageProviderDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbMessageProviderFilter;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.data.BeanMessageProv;
import com.jallavex.dashboard.value.data.BeanMessageProvDefinition;
import com.jallavex.dashboard.value.data.BeanMessageProvParam;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("serial")
public final class MessageProviderHelper extends ParameterHelper {

	/**
	 * Fetched once from the factory; every load, save, delete and list call in this class goes
	 * through it.
	 */
	private final MessageProviderDao dao;

	/**
	 * Package-private, so code outside the package obtains instances through getInstance;
	 * this.daoFactory is readable here because super(daoFactory) has already run.
	 */
	MessageProviderHelper(final DaoFactory daoFactory) {
		super(daoFactory);
		dao = this.daoFactory.getMessageProviderDao();
	}

	@Override
	public ParameterResponse getResponse(final ParameterRequest value, final ExpressionEvaluationData data) throws DashboardException {
		// A request without an action is handled as a plain OPEN by name.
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
			// The element must be a BeanMessageProvDefinition, or the cast throws
			// ClassCastException before any saving starts.
			return getSave((BeanMessageProvDefinition) value.getElement(), data);
		case SAVE_AS_NEW:
			return getSaveAsNew((BeanMessageProvDefinition) value.getElement(), data);
		case DELETE:
			return getDelete(value.getName(), (BeanMessageProv) value.getElement(), data);
		default:
			// Any action not listed above, such as REFRESH, ends here with a bare
			// DashboardException.
			throw new DashboardException();
		}
	}

	private ParameterResponse getNew(final ExpressionEvaluationData data) throws DashboardException {
		return helper.getResponse(create(data), data, SessionParameterType.MESSAGE_PROVIDER);
	}

	@Override
	public BeanMessageProvDefinition create(ExpressionEvaluationData data) throws DashboardException {
		BeanMessageProvDefinition elt = new BeanMessageProvDefinition();
		// With replace false, only a missing or invalid description key on the definition or a
		// parameter gets a fresh GUID.
		updateDescKeys(elt, false);

		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());

		return elt;
	}

	private ParameterResponse getSaveAsNew(final BeanMessageProvDefinition elt, final ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, true);
		return helper.getResponse(elt, data, SessionParameterType.MESSAGE_PROVIDER);
	}

	private ParameterResponse getSave(final BeanMessageProvDefinition elt, final ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, false);
		return helper.getResponse(elt, data, SessionParameterType.MESSAGE_PROVIDER);
	}

	/**
	 * Ordinary saves are never imports, so isImport is fixed to false.
	 */
	public void save(final BeanMessageProvDefinition elt, final ExpressionEvaluationData data, final boolean isNew) throws DashboardException {
		save(elt, data, isNew, false);
	}
	public void save(
			final BeanMessageProvDefinition elt,
			final ExpressionEvaluationData data,
			final boolean isNew,
			final boolean isImport) throws DashboardException {
		// This DAO-aware check runs before this method changes any field of the element.
		helper.checkForSave(dao, data, elt, isNew, isImport);
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());

		// Keys are regenerated only where invalid, so an existing element keeps its keys across
		// saves.
		updateDescKeys(elt, false);
		updateDescriptionMap(elt, helper.getLocales(), data.getLocale());

		// The second check sees the element after stamping and description updates, just before
		// the DAO write.
		helper.checkForSave(data, elt);
		dao.save(elt);
	}

	/**
	 * Applies the same locale list and default locale to the definition's own descriptions and
	 * then to each parameter's description map.
	 */
	private void updateDescriptionMap(
			final BeanMessageProvDefinition elt,
			final List<Locale> locales,
			final Locale defaultLocale) {
		helper.updateDescriptionMap(elt, locales, defaultLocale);
		for (final BeanMessageProvParam param : elt.getBeanMessageProvParamList()) {
			helper.updateDescriptionMap(param.getDescriptionMap(), locales, defaultLocale);
		}
	}


	@Override
	public void delete (final String name, final ExpressionEvaluationData data) throws DashboardException {
		// Loads the element as a BeanMessageProv with instance type 1, and passes null as the
		// first argument of checkForDelete.
		final BeanMessageProv elt = helper.get(dao, name, 1, BeanMessageProv.class);
		helper.checkForDelete(null, data, elt);
		dao.delete(elt);
	}

	private ParameterResponse get(
			final Integer instanceType,
			final String name,
			final ExpressionEvaluationData data) throws DashboardException {
		// The instance type comes straight from the request and chooses which bean form is loaded.
		final BeanMessageProv elt = helper.get(dao, name, instanceType, BeanMessageProv.class);
		return helper.getResponse(elt, data, SessionParameterType.MESSAGE_PROVIDER);
	}

	private ParameterResponse getCopy(final String name, final ExpressionEvaluationData data) throws DashboardException {
		// Instance type 2 loads the full definition, so the parameter list is present to copy.
		final BeanMessageProvDefinition elt = helper.get(dao, name, 2, BeanMessageProvDefinition.class);
		helper.updateForCopy(elt);
		// With replace true, the copy gets new keys on the definition and every parameter, so it
		// shares none with its source.
		updateDescKeys(elt, true);

		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());

		return helper.getResponse(elt, data, SessionParameterType.MESSAGE_PROVIDER);
	}

	/**
	 * Gives each parameter a GUID from guidFactory when replace is true or when
	 * helper.isInvalidDescKey rejects its current key.
	 */
	private void updateDescKeys(
			final BeanMessageProvDefinition elt,
			final boolean replace) {
		helper.updateDescKey(elt, replace);
		for (final BeanMessageProvParam param : elt.getBeanMessageProvParamList()) {
			if (replace || helper.isInvalidDescKey(param.getDescriptionKey())) {
				param.setDescriptionKey(guidFactory.generateGUID(param));
			}
		}
	}

	@Override
	public ParametersListResponse getResponse (
			final ParametersListRequest value,
			final ExpressionEvaluationData data) throws DashboardException {
		WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
		try {
			// check user has at least read access to message providers
			int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid().intValue(), SessionParameterType.MESSAGE_PROVIDER).getAccessLevel();
			// A level of 0 is not yet a refusal: if limited access is granted the level becomes 1,
			// otherwise a SecurityException is thrown.
			if (accessLevel == 0) {
				// otherwise fall back to the user's limited access
				boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(),
						data.getExecutionContextOid(), SessionParameterType.MESSAGE_PROVIDER);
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
					SessionParameterType.MESSAGE_PROVIDER,
					accessLevel,
					data);
		} catch (Exception e) {
			// Every failure in the block, including the SecurityException above, is converted by
			// getException.
			throw getException(e);
		}
	}

	@Override
	public List<Element> list(final DefaultFilter defaultFilter, final int instanceType, final ParametersListRequest.SortedField sort,
			final Integer maxSize, final ExpressionEvaluationData data) {
		// Converts the generic filter into a DbMessageProviderFilter and returns the DAO result
		// unchanged; MessageTypeHelper.create calls this with a null filter, type 2 and max size
		// 1.
		final DbMessageProviderFilter filter = helper.getFilter(defaultFilter, data, DbMessageProviderFilter.class);
		List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
		return eltList;
	}

	/**
	 * Returns a new helper on each call.
	 */
	public static MessageProviderHelper getInstance(final DaoFactory daoFactory) {
		return new MessageProviderHelper(daoFactory);
	}

	/**
	 * Loads the instance-type-2 definition by name without wrapping it in a response.
	 */
	public BeanMessageProvDefinition getDefinition(String name) throws DashboardException {
		BeanMessageProvDefinition bean = helper.get(dao, name, 2, BeanMessageProvDefinition.class);
		return bean;
	}
}
