package com.jallavex.dashboard.web;

import com.jallavex.dashboard.business.LifeCycleFacade;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.interfaces.InvalidSessionException;
import com.jallavex.dashboard.interfaces.LoginException;
import com.jallavex.dashboard.interfaces.SecurityException;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.task.TaskScheduler;
import com.jallavex.dashboard.value.LifeCycleRequest;
import com.jallavex.dashboard.value.LifeCycleResponse;
import com.jallavex.dashboard.value.LoginRequest;
import com.jallavex.dashboard.value.LoginResponse;
import com.jallavex.dashboard.value.LogoutRequest;
import com.jallavex.dashboard.value.RestRequest;
import com.jallavex.dashboard.value.RestResponse;
import com.jallavex.dashboard.value.XMLRequest;
import com.jallavex.dashboard.value.XMLResponse;
import com.jallavex.dashboard.value.api.JallavexPrincipal;
import com.jallavex.dashboard.web.system.exports.ExportTool;
import com.jallavex.dashboard.web.system.imports.SentinelWorldPreparator;
import com.jallavex.dashboard.web.system.imports.StartupImportHelper;
import com.jallavex.dashboard.web.system.imports.tools.ImportResults;
import com.jallavex.dashboard.web.system.imports.tools.ImportTool;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Starts the server: builds the facade chain (a {@link LifeCycleFacade}), sends START_SERVICE, runs
 * the startup import, starts the task scheduler and serves HTTP on loopback; or runs one of the
 * command-line procedures of {@link ImportTool} and {@link ExportTool}.
 * <p>
 * The base directory is the system property jallavex.home. The HTTP settings are in
 * {@value #SETTINGS_FILE}: http.port (default 8080, 0 for a free port) and http.host (default
 * 127.0.0.1). The startup import patches the world archive with {@value #WORLD_PROPERTIES} when that
 * file exists, then imports the zip files of {@value #IMPORT_FOLDER}.
 * <p>
 * HTTP: /rest/PATH becomes a {@link RestRequest} (GET 1, POST 2, DELETE 3, PUT 4; pathInfo /PATH;
 * the query and url-encoded form parameters) and its data is the reply; after a PUT or DELETE (the
 * database created or dropped) the context is reloaded. /ws/... becomes an
 * {@link XMLRequest}, with the session guid and execution context in the headers X-Session-Guid
 * and X-Execution-Context: POST /ws/authenticate with Basic credentials (checked by a login of
 * connection type 5) is AUTHENTICATE; POST /ws/logout is LOGOUT; POST
 * /ws/prepare/SESSIONTYPE/PARAMETERTYPE is PREPARE; GET, PUT, POST or DELETE on
 * /ws/SESSIONTYPE/PARAMETERTYPE[/NAME] is the action of the verb, with the body as payload. The
 * XML response, errors included (errorCode and message), is the reply.
 */
public final class Server {

	/** The HTTP settings, relative to the base directory. */
	public static final String SETTINGS_FILE = "etc/server.properties";
	/** The folder of the startup import, relative to the base directory. */
	public static final String IMPORT_FOLDER = "var/import";
	/** The database settings of the world archive, relative to the base directory. */
	public static final String WORLD_PROPERTIES = "etc/world.properties";

	private static final Logger LOG = Logger.getLogger(Server.class);

	private final DashboardFacade facade = new LifeCycleFacade() {
	};

	private HttpServer httpServer;

	/**
	 * Without arguments, starts the server until the process ends. Otherwise:
	 * {@code import USER PASSWORD FILE.zip...} or {@code export USER PASSWORD FILE.zip TYPE:NAME...}.
	 *
	 * @param args the arguments
	 * @throws Exception if the server cannot start
	 */
	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			final Server server = new Server();
			server.start();
			Runtime.getRuntime().addShutdownHook(new Thread() {
				@Override
				public void run() {
					server.stop();
				}
			});
			return;
		}
		boolean ok;
		if (args.length >= 4 && "import".equals(args[0])) {
			ok = importFiles(args[1], args[2], Arrays.copyOfRange(args, 3, args.length));
		} else if (args.length >= 5 && "export".equals(args[0])) {
			ok = exportObjects(args[1], args[2], new File(args[3]), Arrays.copyOfRange(args, 4, args.length));
		} else {
			System.err.println("Usage: Server | Server import USER PASSWORD FILE.zip... "
					+ "| Server export USER PASSWORD FILE.zip TYPE:NAME...");
			ok = false;
		}
		System.exit(ok ? 0 : 1);
	}

	/**
	 * Imports zip files as the user, authenticated as ImportTool does it with the security server.
	 *
	 * @return true when every file was imported without error
	 */
	static boolean importFiles(String user, String password, String[] files) {
		List<File> list = new ArrayList<File>();
		for (String file : files) {
			list.add(new File(file));
		}
		ImportResults results = ImportTool.getInstance().importFiles(user, password, list, true, false);
		if (results == null || results.getImportResultList().size() != list.size()) {
			return false;
		}
		boolean ok = true;
		for (int i = 0; i < list.size(); i++) {
			LOG.info(results.getImportResultList().get(i));
			ok &= results.getImportResultList().get(i).isOk();
		}
		return ok;
	}

	/**
	 * Exports the named objects, given as TYPE:NAME with a parameter type name, to a zip file.
	 *
	 * @return true when the file was written
	 */
	static boolean exportObjects(String user, String password, File zip, String[] objects) {
		Map<SessionParameterType, ArrayList<String>> map = new LinkedHashMap<SessionParameterType, ArrayList<String>>();
		for (String object : objects) {
			int sep = object.indexOf(':');
			SessionParameterType type = SessionParameterType.valueOf(object.substring(0, Math.max(sep, 0)));
			if (!map.containsKey(type)) {
				map.put(type, new ArrayList<String>());
			}
			map.get(type).add(object.substring(sep + 1));
		}
		return ExportTool.getInstance().export(user, password, null, map, zip);
	}

	/**
	 * Starts the service, the startup import (when the repository is in its current version), the task
	 * scheduler and the HTTP server.
	 *
	 * @throws IOException if the HTTP server cannot start
	 */
	public void start() throws IOException {
		LifeCycleResponse started = lifeCycle(LifeCycleRequest.Action.START_SERVICE);
		LOG.info("Service start: state " + started.getState());
		String baseDir = Configuration.getInstance().getBaseDir();
		if (DaoFactory.getInstance().getJallavexInfoDao().isDatabaseInCurrentVersion()) {
			startupImport(new File(baseDir, WORLD_PROPERTIES), new File(baseDir, IMPORT_FOLDER));
		}
		try {
			TaskScheduler.getInstance().start(facade);
		} catch (Exception e) {
			LOG.error("The task scheduler did not start", e);
		}

		Properties settings = new Properties();
		File file = new File(baseDir, SETTINGS_FILE);
		if (file.isFile()) {
			InputStream is = new FileInputStream(file);
			try {
				settings.load(is);
			} finally {
				is.close();
			}
		}
		InetSocketAddress address = new InetSocketAddress(settings.getProperty("http.host", "127.0.0.1"),
				Integer.parseInt(settings.getProperty("http.port", "8080").trim()));
		httpServer = HttpServer.create(address, 0);
		httpServer.createContext("/rest", new RestHandler());
		httpServer.createContext("/ws", new WsHandler());
		httpServer.start();
		LOG.info("Serving http://" + address.getHostString() + ":" + getPort() + "/rest and /ws");
	}

	/**
	 * @return the port the HTTP server listens to
	 */
	public int getPort() {
		return httpServer.getAddress().getPort();
	}

	/**
	 * @return the facade chain of the server
	 */
	public DashboardFacade getFacade() {
		return facade;
	}

	/**
	 * Stops the HTTP server, the task scheduler and the service.
	 */
	public void stop() {
		if (httpServer != null) {
			httpServer.stop(0);
		}
		TaskScheduler.getInstance().stop();
		lifeCycle(LifeCycleRequest.Action.STOP_SERVICE);
	}

	private LifeCycleResponse lifeCycle(LifeCycleRequest.Action action) {
		LifeCycleRequest request = new LifeCycleRequest();
		request.setAction(action);
		try {
			return (LifeCycleResponse) facade.dashboardRequest(request);
		} catch (DashboardException e) {
			LOG.error(e.getLocalizedMessage(), e);
			LifeCycleResponse response = new LifeCycleResponse();
			response.setState(0);
			return response;
		}
	}

	/**
	 * Patches the world archive of the import folder when the world properties exist, then imports
	 * the folder; reloads the context when an import asks for it.
	 */
	private void startupImport(File worldProperties, File folder) {
		if (worldProperties.isFile()) {
			SentinelWorldPreparator preparator = new SentinelWorldPreparator(worldProperties);
			if (!preparator.updatePrepackagedWorld(folder)) {
				LOG.warn("World archive not prepared: " + preparator.getErrorMessage());
			}
		}
		ImportResults results = StartupImportHelper.importFromFolder(folder);
		if (results != null && results.isReloadNeeded()) {
			lifeCycle(LifeCycleRequest.Action.RELOAD_CONTEXT);
		}
	}

	/**
	 * Turns /rest requests into REST requests.
	 */
	private final class RestHandler implements HttpHandler {

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				String method = exchange.getRequestMethod();
				int code = Arrays.asList("GET", "POST", "DELETE", "PUT").indexOf(method) + 1;
				if (code == 0) {
					reply(exchange, 405, "text/plain", null);
					return;
				}
				RestRequest request = new RestRequest();
				request.setMethod(code);
				request.setPathInfo(exchange.getRequestURI().getPath().substring("/rest".length()));
				Map<String, String[]> parameters = new HashMap<String, String[]>();
				addParameters(parameters, exchange.getRequestURI().getRawQuery());
				byte[] body = readBody(exchange);
				String type = exchange.getRequestHeaders().getFirst("Content-Type");
				if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
					addParameters(parameters, new String(body, StandardCharsets.UTF_8));
				}
				request.setParameter(parameters);
				RestResponse response = (RestResponse) facade.dashboardRequest(request);
				if (code > 2) {
					// the database was created or dropped: the modules are read again
					lifeCycle(LifeCycleRequest.Action.RELOAD_CONTEXT);
				}
				reply(exchange, 200, "application/xml", response.getData());
			} catch (Exception e) {
				replyError(exchange, e);
			}
		}
	}

	/**
	 * Turns /ws requests into XML requests.
	 */
	private final class WsHandler implements HttpHandler {

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				String method = exchange.getRequestMethod();
				String[] path = exchange.getRequestURI().getPath().substring("/ws/".length()).split("/");
				XMLRequest request = new XMLRequest();
				request.setUserSessionGuid(exchange.getRequestHeaders().getFirst("X-Session-Guid"));
				request.setExecutionContext(exchange.getRequestHeaders().getFirst("X-Execution-Context"));
				request.setPayload(readBody(exchange));
				if ("POST".equals(method) && path.length == 1 && "authenticate".equals(path[0])) {
					request.setAction(XMLRequest.Action.AUTHENTICATE);
					request.setName(checkCredentials(exchange.getRequestHeaders().getFirst("Authorization"),
							exchange.getRemoteAddress()));
				} else if ("POST".equals(method) && path.length == 1 && "logout".equals(path[0])) {
					request.setAction(XMLRequest.Action.LOGOUT);
				} else if ("POST".equals(method) && path.length == 3 && "prepare".equals(path[0])) {
					request.setAction(XMLRequest.Action.PREPARE);
					setObject(request, path, 1);
				} else if (path.length >= 2 && path.length <= 3) {
					request.setAction(XMLRequest.Action.valueOf(method));
					setObject(request, path, 0);
				} else {
					reply(exchange, 404, "text/plain", null);
					return;
				}
				XMLResponse response = (XMLResponse) facade.dashboardRequest(request);
				reply(exchange, 200, "application/xml", response.getResponse());
			} catch (Exception e) {
				replyError(exchange, e);
			}
		}

		private void setObject(XMLRequest request, String[] path, int first) {
			request.setSessionType(SessionType.valueOf(path[first]));
			request.setSessionParameterType(SessionParameterType.valueOf(path[first + 1]));
			if (path.length > first + 2) {
				request.setName(decode(path[first + 2]));
			}
		}

		/**
		 * Checks Basic credentials with a login of connection type 5 from the client's address,
		 * closed at once.
		 *
		 * @return the login
		 */
		private String checkCredentials(String authorization, InetSocketAddress client) throws DashboardException {
			if (authorization == null || !authorization.startsWith("Basic ")) {
				throw new DashboardException("Basic credentials are required");
			}
			String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
					StandardCharsets.UTF_8);
			int sep = credentials.indexOf(':');
			String login = credentials.substring(0, Math.max(sep, 0));
			LoginRequest request = new LoginRequest();
			request.setAction(LoginRequest.Action.LOGIN);
			request.setUserPrincipal(new JallavexPrincipal(login));
			request.setPassword(credentials.substring(sep + 1).toCharArray());
			request.setSkipSentinelServerLogin(true);
			request.setForceConnection(true);
			request.setConnectionType(5);
			request.setIpAddress(client.getAddress().getHostAddress());
			LoginResponse response = (LoginResponse) facade.dashboardRequest(request);
			LogoutRequest logout = new LogoutRequest();
			logout.setUserSessionGuid(response.getUserSessionGuid());
			logout.setSkipLogoutAudit(true);
			facade.dashboardRequest(logout);
			return login;
		}
	}

	private static void addParameters(Map<String, String[]> parameters, String query) {
		if (query == null || query.length() == 0) {
			return;
		}
		for (String pair : query.split("&")) {
			int sep = pair.indexOf('=');
			String name = decode(sep < 0 ? pair : pair.substring(0, sep));
			String value = sep < 0 ? "" : decode(pair.substring(sep + 1));
			String[] values = parameters.get(name);
			if (values == null) {
				values = new String[0];
			}
			values = Arrays.copyOf(values, values.length + 1);
			values[values.length - 1] = value;
			parameters.put(name, values);
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readBody(HttpExchange exchange) throws IOException {
		InputStream is = exchange.getRequestBody();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = is.read(buffer)) > 0) {
			os.write(buffer, 0, n);
		}
		return os.toByteArray();
	}

	private static void replyError(HttpExchange exchange, Exception e) throws IOException {
		LOG.warn("Request " + exchange.getRequestURI() + " failed", e);
		String message = e.getLocalizedMessage() != null ? e.getLocalizedMessage()
				: e.getMessage() != null ? e.getMessage() : e.toString();
		int status = 500;
		if (e instanceof LoginException || e instanceof SecurityException || e instanceof InvalidSessionException) {
			status = 403;
		} else if (e instanceof IllegalArgumentException) {
			status = 400;
		}
		reply(exchange, status, "text/plain; charset=UTF-8", message.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		if (body == null || body.length == 0) {
			exchange.sendResponseHeaders(status, -1);
		} else {
			exchange.sendResponseHeaders(status, body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		}
		exchange.close();
	}
}
