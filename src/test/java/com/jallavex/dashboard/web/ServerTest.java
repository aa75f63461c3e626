/*
 * Starts one real Server for the whole class on a temporary base directory and talks to it over
 * HTTP through call. start saves an exported zip in var/import and sets http.port=0 so a free port
 * is used. It then points Configuration at the base, creates the database through REST, and
 * restarts the server so the second start imports the zip. The tests check the result through
 * DaoFactory and through REST and web-service requests on server.getPort().
 */
package com.jallavex.dashboard.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.model.EditorFixture;
import com.jallavex.dashboard.persistence.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The server on a fresh base directory, over HTTP on a free loopback port.
 */
public class ServerTest {

	@ClassRule
	public static final TemporaryFolder BASE_DIR = new TemporaryFolder();

	/**
	 * Shared by all tests; the restart in start replaces it, and stop closes whichever instance is
	 * current.
	 */
	private static Server server;

	/**
	 * Starts on a fresh base directory whose var/import holds a zip exported from another repository,
	 * creates the repository and starts again, which imports the zip.
	 */
	@BeforeClass
	public static void start() throws Exception {
		EditorFixture source = new EditorFixture(BASE_DIR.newFolder("source"));
		// The unit is saved in the source fixture's repository and exported from there into
		// var/import of the server's base.
		source.saveAsNew(SessionParameterType.LENGTH_UNIT, source.newElement(SessionParameterType.LENGTH_UNIT, "inch"));
		assertTrue(Server.exportObjects("superadmin", "any", new File(BASE_DIR.newFolder("var", "import"), "units.zip"),
				new String[] { "LENGTH_UNIT:inch" }));
		File etc = BASE_DIR.newFolder("etc");
		FileWriter writer = new FileWriter(new File(etc, "server.properties"));
		writer.write("http.port=0\n");
		writer.close();
		// Set and reloaded before the server is built, so that it works under this base directory
		// and its etc/server.properties.
		System.setProperty(Configuration.BASE_DIR_PROPERTY, BASE_DIR.getRoot().getAbsolutePath());
		Configuration.getInstance().reload();
		server = new Server();
		server.start();
		Reply status = call("GET", "/rest/status.xml", null, null);
		// The body serves as the failure message, so a non-200 status shows what the server
		// answered.
		assertEquals(status.body, 200, status.status);
		assertEquals(200, call("PUT", "/rest/create-db.xml", null, null).status);
		// The restart is the start that imports var/import, which secondStartImportedThePendingZip
		// relies on.
		server.stop();
		server = new Server();
		server.start();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/** A status and a body. */
	private static final class Reply {
		private int status;
		private String body;
	}

	private static Reply call(String method, String path, String header, String value) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path)
				.openConnection();
		con.setRequestMethod(method);
		// These limits keep a stuck server from hanging the tests: 5 s to connect and 30 s to
		// read.
		con.setConnectTimeout(5000);
		con.setReadTimeout(30000);
		if (header != null) {
			con.setRequestProperty(header, value);
		}
		// A POST gets an empty body opened and closed, so the request goes out with no content.
		if ("POST".equals(method)) {
			con.setDoOutput(true);
			con.getOutputStream().close();
		}
		Reply reply = new Reply();
		reply.status = con.getResponseCode();
		// Statuses of 400 and above are read from the error stream, which can be null; the body
		// then stays empty.
		InputStream is = reply.status < 400 ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		if (is != null) {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) > 0) {
				os.write(buffer, 0, n);
			}
			is.close();
		}
		reply.body = new String(os.toByteArray(), StandardCharsets.UTF_8);
		return reply;
	}

	private static Reply authenticate(String user, String password) throws IOException {
		// Basic authentication: "user:password" is Base64-encoded into the Authorization header.
		String credentials = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		return call("POST", "/ws/authenticate", "Authorization", "Basic " + credentials);
	}

	@Test
	public void secondStartImportedThePendingZip() throws Exception {
		assertNotNull(DaoFactory.getInstance().getLengthUnitDao().getDefinition("inch"));
	}

	@Test
	public void statusShowsTheDatabaseVersion() throws Exception {
		Reply reply = call("GET", "/rest/status.xml", null, null);
		assertEquals(200, reply.status);
		assertTrue(reply.body, reply.body.contains("4.2.0"));
	}

	@Test
	public void authenticatedWsClientListsTheThemes() throws Exception {
		Reply reply = authenticate("superadmin", "superadmin");
		assertEquals(reply.body, 200, reply.status);
		// The session GUID is cut out of the XML reply and sent back in the X-Session-Guid header.
		Matcher matcher = Pattern.compile("userSessionGuid>([^<]+)<").matcher(reply.body);
		assertTrue(reply.body, matcher.find());
		Reply themes = call("GET", "/ws/SYSTEM/THEME", "X-Session-Guid", matcher.group(1));
		assertEquals(themes.body, 200, themes.status);
		assertTrue(themes.body, themes.body.contains("Axway"));
	}

	@Test
	public void wsRefusesWrongPasswordAndAnswersTheMissingSessionInTheBody() throws Exception {
		assertEquals(403, authenticate("superadmin", "wrong").status);
		Reply reply = call("GET", "/ws/SYSTEM/THEME", null, null);
		// Without a session, the web service still answers 200 and reports the error in the body.
		assertEquals(200, reply.status);
		assertTrue(reply.body, reply.body.contains("errorCode"));
		assertTrue(reply.body, reply.body.contains("The session is not valid or has ended."));
	}
}
