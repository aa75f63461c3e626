/*
 * Turns an XML request into an XMLResponse by switching on the request's action. Authentication
 * runs first and needs no session. Every other action first resolves expression-evaluation data
 * from the session GUID, then goes to its handler. For system sessions, the handlers check the
 * execution context's access level for the parameter type, use a ParameterHelper to list, create,
 * save or delete elements, and serialize results through XmlHelper. Errors are caught in create
 * and turned into an XML error body carrying the error code. Saves, removals and logouts are
 * audited with a success flag settled in finally blocks.
 */
package com.jallavex.dashboard.model;

import com.axway.sentinel.dashboard.audit.AuditActionType;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.helper.ConnectionInformationHelper;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.helper.ExpressionEvaluationDataHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.model.helper.ParameterHelper;
import com.jallavex.dashboard.model.helper.UserHelper;
import com.jallavex.dashboard.model.reader.XmlResponseEventProducer;
import com.jallavex.dashboard.security.DashboardManager;
import com.jallavex.dashboard.util.GuidFactory;
import com.jallavex.dashboard.util.sql.ConnectionInformation;
import com.jallavex.dashboard.value.ExecutionContext;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.XMLRequest;
import com.jallavex.dashboard.value.XMLResponse;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanUser;
import com.jallavex.dashboard.value.data.BeanUserDefinition;
import com.jallavex.dashboard.value.data.ImportKey;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.HostnameUtil;
import com.jallavex.dashboard.xml.stax.XMLEventProducer;
import com.jallavex.dashboard.xml.stax.XmlHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.naming.ServiceUnavailableException;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;

class XmlResponseFactory extends ResponseFactory {

	@Override
	public Response create(Request request, ExpressionEvaluationData data, DaoFactory daoFactory) throws DashboardException {
		// The cast assumes only XMLRequest instances reach this factory; any other Request raises
		// ClassCastException, which the generic catch below turns into an INSIGHT_UNKNOWN error
		// response.
		XMLRequest value = (XMLRequest) request;
		try {
			// AUTHENTICATE is routed before createResponse because createResponse demands an
			// existing session GUID, which a login request does not have yet.
			switch (value.getAction()) {
				case AUTHENTICATE:
					return authenticate(value, daoFactory);
				default:
					break;
			}
			return createResponse(value, daoFactory);
		}
		catch (DashboardRuntimeException dre) {
			// Runtime exceptions are wrapped so their own error code survives into the XML error
			// body instead of being reported as unknown.
			return getXmlError(new DashboardException(dre.getCode(), dre, dre.getMessage()));
		}
		catch (DashboardException de) {
			return getXmlError(de);
		}
		catch (Exception e) {
			// Any other exception becomes INSIGHT_UNKNOWN, keeping the original message and cause.
			return getXmlError(new DashboardException(ErrorCode.INSIGHT_UNKNOWN, e, e.getMessage()));
		}
	}

	public Response createResponse(XMLRequest value, DaoFactory daoFactory) throws DashboardException {
		// Resolving the evaluation data first means every action here, LOGOUT included, fails with
		// an invalid-session error when the GUID is absent, before any action-specific check.
		ExpressionEvaluationData data = getExpressionEvaluationData(value, daoFactory);
		switch (value.getAction()) {
			case DELETE:
				return delete(value, data, daoFactory);
			case POST:
				return post(value, data, daoFactory);
			case PREPARE:
				return prepare(value, data, daoFactory);
			case PUT:
				return put(value, data, daoFactory);
			case GET:
				return get(value, data, daoFactory);
			case LOGOUT:
				return logout(value, daoFactory);
			default:
				throw new DashboardException();
		}
	}

	private Response put(XMLRequest value, ExpressionEvaluationData data, DaoFactory daoFactory) throws DashboardException {
		// Non-system sessions, a missing name, or a payload that does not match the named element
		// all end at the NOT_IMPLEMENTED error at the bottom.
		if (value.getSessionType() == SessionType.SYSTEM) {
			if (value.getName() == null) {
				throw new DashboardException(ErrorCode.INSIGHT_MISSING_NAME, null, "Missing name");
			}
			Map<ImportKey, Element> map = null;
			try {
				@SuppressWarnings({"checkstyle:presencetryworesources"})
				ByteArrayInputStream is = new ByteArrayInputStream(value.getPayload());
				try {
					map = XmlHelper.getInstance().read(is);
				}
				finally {
					is.close();
				}
			}
			catch (XMLStreamException e) {
				throw new DashboardException(e);
			}
			catch (IOException e) {
				throw new DashboardException(e);
			}
			ImportKey key = new ImportKey(value.getSessionParameterType(), value.getName());
			Bean elt = (Bean) map.get(key);
			// The payload must hold exactly one element, keyed by the request's parameter type and
			// name; a payload with the named bean plus any second element is rejected.
			if (elt != null && map.size() == 1) {
				WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
				int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid()
						.intValue(), value.getSessionParameterType()).getAccessLevel();
				// Writing needs access level 2 or higher for this parameter type in the execution
				// context, while get accepts level 1.
				if (accessLevel < 2) {
					throw ExceptionHelper.getInstance(Locale.ENGLISH)
							.createDashboardException(ErrorCode.INSIGHT_ACCESS_DENIED, "security", null, null);
				}
				ParameterHelper helper = ParameterHelper.getInstance(daoFactory, value.getSessionParameterType());
				DefaultFilter filter = new DefaultFilter();
				filter.setName(value.getName());
				// An existing element with the same name decides whether the save below creates a
				// record or updates one.
				List<Element> l = helper.list(filter, 1, null, 2, data);
				if (!l.isEmpty()) {
					// Copying the stored identity and bookkeeping fields onto the uploaded bean
					// makes the save update the existing record, and keeps the payload from
					// replacing owner and creation data.
					Bean dbElt = (Bean) l.get(0);
					elt.setObjectID(dbElt.getObjectID());
					elt.setOwner(dbElt.getOwner());
					elt.setCreationDate(dbElt.getCreationDate());
					elt.setLastModifier(dbElt.getLastModifier());
					elt.setLastModificationDate(dbElt.getLastModificationDate());
				}
				boolean success = true;
				try {
					// The last argument is true only when no element with this name was found,
					// marking the bean as new.
					ParameterHelper.save(daoFactory, elt, data, l.size() == 0);
				}
				catch (DashboardException de) {
					success = false;
					throw de;
				}
				catch (DashboardRuntimeException dre) {
					success = false;
					throw new DashboardException(ErrorCode.INSIGHT_UNKNOWN, dre, dre.getMessage());
				}
				finally {
					// The audit runs whether the save succeeds or fails, recording ADD when the
					// name was new and EDIT otherwise.
					audit(value, l.size() == 0 ? AuditActionType.ADD.getId() : AuditActionType.EDIT.getId(), success);
				}
				// Bookmarks are saved only after the user definition itself was saved, since any
				// save failure has already thrown.
				if (helper instanceof UserHelper) {
					UserHelper userHelper = (UserHelper) helper;
					userHelper.saveBookmarks((BeanUserDefinition) elt, data);
				}
				// The reply is produced by re-reading the element through get, so it shows what
				// was persisted rather than the raw payload.
				return get(value, data, daoFactory);
			}
		}
		throw new DashboardException(ErrorCode.NOT_IMPLEMENTED, null, "Not implemented");
	}

	/**
	 * Builds the audit entry from the request's login, audit session id, parameter type id and
	 * element name, tagged with the source "(REST)".
	 */
	private void audit(XMLRequest req, int action, boolean success) {
		audit(req.getUserLoginName(), req.getAuditSessionId(), action, req.getSessionParameterType().getId(),
				req.getName(), success, "(REST)");
	}

	private Response delete(XMLRequest value, ExpressionEvaluationData data, DaoFactory daoFactory) throws DashboardException {
		// A non-system session or a missing name audits a failed REMOVE and then throws; an
		// access-level rejection throws before any audit is written.
		if (value.getSessionType() == SessionType.SYSTEM) {
			WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
			int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid()
					.intValue(), value.getSessionParameterType()).getAccessLevel();
			// Deleting needs access level 2 or higher, the same as put and prepare.
			if (accessLevel < 2) {
				throw ExceptionHelper.getInstance(Locale.ENGLISH)
						.createDashboardException(ErrorCode.INSIGHT_ACCESS_DENIED, "security", null, null);
			}

			ParameterHelper helper = ParameterHelper.getInstance(daoFactory, value.getSessionParameterType());
			if (value.getName() != null) {
				boolean success = true;
				try {
					helper.delete(value.getName(), data);
				}
				catch (DashboardException e) {
					success = false;
					throw e;
				}
				finally {
					audit(value, AuditActionType.REMOVE.getId(), success);
				}
				// A successful delete returns an XMLResponse with no body set.
				return new XMLResponse();
			}
		}
		audit(value, AuditActionType.REMOVE.getId(), false);
		throw new DashboardException();
	}

	private Response get(XMLRequest value, ExpressionEvaluationData data, DaoFactory daoFactory) throws DashboardException {
		// Reading needs only access level 1. Without a name every element is listed; with a name
		// the element is returned only when exactly one match exists.
		if (value.getSessionType() == SessionType.SYSTEM) {
			WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
			int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid()
					.intValue(), value.getSessionParameterType()).getAccessLevel();
			if (accessLevel < 1) {
				throw ExceptionHelper.getInstance(Locale.ENGLISH)
						.createDashboardException(ErrorCode.INSIGHT_ACCESS_DENIED, "security", null, null);
			}
			ParameterHelper helper = ParameterHelper.getInstance(daoFactory, value.getSessionParameterType());
			if (value.getName() == null) {
				// The full list is written with writeList, while the single-element path goes
				// through getXmlResponse and write.
				List<Element> list = helper.list(null, 1, null, null, data);
				try {
					@SuppressWarnings({"checkstyle:presencetryworesources"})
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					try {
						XmlHelper.getInstance().writeList(os, list);
						XMLResponse response = new XMLResponse();
						response.setResponse(os.toByteArray());
						return response;
					}
					finally {
						os.close();
					}
				}
				catch (IOException e) {
					throw new DashboardException(e);
				}
				catch (XMLStreamException e) {
					throw new DashboardException(e);
				}
			}
			else {
				DefaultFilter defaultFilter = new DefaultFilter();
				defaultFilter.setName(value.getName());
				List<Element> list = helper.list(defaultFilter, 2, null, 2, data);
				// Zero matches, or more than one, fall through to the default exception at the
				// end.
				if (list.size() == 1) {
					if (helper instanceof UserHelper) {
						UserHelper userHelper = (UserHelper) helper;
						// Bookmarks are loaded onto the user bean before serialization so they are
						// included in the XML body.
						userHelper.loadBookmarks((BeanUserDefinition) list.get(0));
					}
					return getXmlResponse(list);
				}
			}
		}
		throw new DashboardException();
	}

	/**
	 * Serializes the elements into a byte array; stream and XML failures are rethrown as checked
	 * DashboardException.
	 */
	private XMLResponse getXmlResponse(List<Element> list) throws DashboardException {
		try {
			@SuppressWarnings({"checkstyle:presencetryworesources"})
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				XmlHelper.getInstance().write(os, list);
				XMLResponse response = new XMLResponse();
				response.setResponse(os.toByteArray());
				return response;
			}
			finally {
				os.close();
			}
		}
		catch (IOException e) {
			throw new DashboardException(e);
		}
		catch (XMLStreamException e) {
			throw new DashboardException(e);
		}
	}

	/**
	 * Builds a new element through helper.create and returns it as XML; nothing in this method
	 * persists it. It needs access level 2 in a system session.
	 */
	private Response prepare(XMLRequest value, ExpressionEvaluationData data, DaoFactory daoFactory) throws DashboardException {
		if (value.getSessionType() == SessionType.SYSTEM) {
			WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
			int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid()
					.intValue(), value.getSessionParameterType()).getAccessLevel();
			if (accessLevel < 2) {
				throw ExceptionHelper.getInstance(Locale.ENGLISH)
						.createDashboardException(ErrorCode.INSIGHT_ACCESS_DENIED, "security", null, null);
			}
			ParameterHelper helper = ParameterHelper.getInstance(daoFactory, value.getSessionParameterType());
			Element newElt = helper.create(data);
			return getXmlResponse(Arrays.asList(newElt));
		}
		throw new DashboardException();
	}

	private Response post(XMLRequest value, ExpressionEvaluationData data, DaoFactory daoFactory) throws DashboardException {
		throw new DashboardException();
	}

	private Response logout(XMLRequest value, DaoFactory daoFactory) throws DashboardException {
		// The placeholder stays in place when the lookup fails before an address is read, so the
		// audit in finally always has a host value to resolve.
		String host = "unresolved host";
		boolean success = true;
		XMLResponse response;
		try {
			ConnectionInformationHelper helper = ConnectionInformationHelper.getInstance(daoFactory);
			ConnectionInformation ci = helper.getConnectedUser(value.getUserSessionGuid());
			// only sessions opened through this XML interface (connection type 5) may be closed here
			if (ci == null || ci.getConnectionType() != 5) {
				throw ExceptionHelper.getInstance(Locale.ENGLISH)
						.createInvalidSessionGUIDException();
			}
			// The address is captured before disconnecting, so the audit records the host of the
			// session being closed.
			host = ci.getIpAddress();
			helper.disconnect(ci.getSessionGUID());
			response = new XMLResponse();
		}
		catch (DashboardException e) {
			success = false;
			throw e;
		}
		finally {
			auditLogout(value, host, success);
		}
		return response;
	}

	private void auditLogout(XMLRequest value, String host, boolean success) {
		// The address, or the placeholder, is resolved to a hostname before it goes to the audit
		// service.
		String hostname = HostnameUtil.resolveAddressToHostname(host);
		try {
			DashboardManager.getInstance().auditWebDashboardLogoutAction(value.getUserLoginName(), value
					.getAuditSessionId(), hostname, success);
		}
		catch (ServiceUnavailableException e) {
			log.error("Failed to contact Sentinel audit service");
			log.debug(e);
		}
	}

	private XMLResponse authenticate(XMLRequest request, DaoFactory daoFactory) throws DashboardException {
		// The request's name field carries the login used to find the user.
		String login = request.getName();
		UserHelper userHelper = UserHelper.getInstance(daoFactory);
		BeanUser user;
		try {
			user = userHelper.findUserUsingLogin(login);
		}
		catch (DashboardException de) {
			// A not-found lookup is reported as invalid credentials, so unknown logins get a login
			// error; other lookup failures are rethrown unchanged.
			if (de.getCode() == ErrorCode.NOT_FOUND_ERROR) {
				throw ExceptionHelper.getInstance(Locale.ENGLISH)
						.createLoginException(ErrorCode.INSIGHT_INVALID_CREDENTIALS, "invalidUser");
			}
			throw de;
		}
		ExecutionContextHelper helper = ExecutionContextHelper.getInstance(daoFactory);
		// Resolves the execution context from the user and the context named in the request.
		ExecutionContext ec = helper.getExecutionContext(user, request.getExecutionContext());
		GuidFactory guidFactory = GuidFactory.getInstance();
		// Builds the session record with a fresh GUID, user and context details and the current
		// time. Its connection type 5 is the value logout requires.
		ConnectionInformation ci = new ConnectionInformation(guidFactory.generateGUID(user), user.getObjectID(), user
				.getName(), ec.getObjectID(), ec.getName(), ec.getProfile(), ec.getEntityName(), ec.getWorkspaceName(),
				new Date(), 5, "ws", "ws");
		// After the session is registered, the response body carries its GUID and execution
		// context name for later requests to send back.
		ConnectionInformationHelper.getInstance(daoFactory).connectUser(ci, true);
		XMLResponse response = new XMLResponse();
		response.setResponse(getResult(new XmlResponseEventProducer(ci.getSessionGUID(), ci.getExecutionContextName(),
				null)));
		return response;
	}

	private XMLResponse getXmlError(DashboardException de) {
		XMLResponse response = new XMLResponse();
		// The error code is set on the response object and also written into the XML body by the
		// event producer.
		response.setErrorCode(de.getCode());
		response.setResponse(getResult(new XmlResponseEventProducer(de)));
		return response;
	}

	/**
	 * Drains the producer into a UTF-8 XML byte array; stream and XML failures are rethrown
	 * unchecked as DashboardRuntimeException.
	 */
	private byte[] getResult(XMLEventProducer producer) {
		try {
			XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();
			@SuppressWarnings({"checkstyle:presencetryworesources"})
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				XMLEventWriter writer = outputFactory.createXMLEventWriter(baos, "UTF-8");
				try {
					// Each produce call writes the producer's next events until hasMore reports
					// none left.
					while (producer.hasMore()) {
						producer.produce(writer);
					}
				}
				finally {
					writer.close();
				}
			}
			finally {
				baos.close();
			}
			return baos.toByteArray();
		}
		catch (XMLStreamException e) {
			throw new DashboardRuntimeException(e);
		}
		catch (IOException e) {
			throw new DashboardRuntimeException(e);
		}
	}

	private ExpressionEvaluationData getExpressionEvaluationData(XMLRequest value, DaoFactory daoFactory) throws DashboardException {
		// A null session GUID is rejected at once with an invalid-session error; otherwise the
		// data is resolved from the GUID and the requested execution context.
		if (value.getUserSessionGuid() == null) {
			throw ExceptionHelper.getInstance(Locale.ENGLISH)
					.createInvalidSessionGUIDException();
		}
		ExpressionEvaluationDataHelper eedh = ExpressionEvaluationDataHelper.getInstance(daoFactory);
		ExpressionEvaluationData data = eedh.getExpressionEvaluationData(value.getUserSessionGuid(), value.getExecutionContext());
		return data;
	}
}
