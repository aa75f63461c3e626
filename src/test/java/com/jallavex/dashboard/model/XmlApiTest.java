/*
 * Exercises the dashboard facade end to end against a fresh repository built in a temporary
 * folder. Theme definitions are read, copied, listed and deleted through XML requests, and objects
 * are exported and imported through REST paths. The repository and a superadmin session are
 * created once for the whole class, and every request carries that session's guid, so the tests
 * share one repository and can see each other's leftovers. Results are checked by searching the
 * returned UTF-8 text rather than by parsing it.
 */
package com.jallavex.dashboard.model;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jallavex.dashboard.business.StartFixture;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.model.helper.ParameterHelper;
import com.jallavex.dashboard.sentinel.security.DefaultUserEvaluationData;
import com.jallavex.dashboard.value.ExportParamRequest;
import com.jallavex.dashboard.value.ExportParamResponse;
import com.jallavex.dashboard.value.RestRequest;
import com.jallavex.dashboard.value.RestResponse;
import com.jallavex.dashboard.value.XMLRequest;
import com.jallavex.dashboard.value.XMLResponse;
import com.jallavex.dashboard.value.data.BeanLengthUnit;
import com.jallavex.dashboard.value.data.ExportBean;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The XML API on repository objects and the REST export, through the facade chain.
 */
public class XmlApiTest {

	/**
	 * The folder exists before createRepository runs and is removed after the last test, so the
	 * repository and any zip written into it last for the whole class.
	 */
	@ClassRule
	public static final TemporaryFolder BASE_DIR = new TemporaryFolder();

	/**
	 * Shared by every test and set once in createRepository, which must run before any request is
	 * sent.
	 */
	private static DashboardFacade facade;
	private static String guid;

	@BeforeClass
	public static void createRepository() throws Exception {
		facade = StartFixture.newRepository(BASE_DIR.getRoot());
		// Every request below reuses this session guid; if the login fails, createRepository
		// throws and every test fails with it.
		guid = StartFixture.login(facade, "superadmin", StartFixture.PASSWORD).getUserSessionGuid();
	}

	/**
	 * GET of a theme gives its XML; a PUT of that XML under another name makes a copy, which DELETE
	 * removes.
	 */
	@Test
	public void testGetPutDelete() throws Exception {
		XMLResponse get = xml(XMLRequest.Action.GET, "Axway", null);
		// The response text is the assertion message, so a failure shows what the server answered
		// instead of a theme.
		assertNull(new String(get.getResponse(), "UTF-8"), get.getErrorCode());
		String theme = new String(get.getResponse(), "UTF-8");
		assertTrue(theme, theme.contains("<theme ") && theme.contains("name=\"Axway\""));

		String description = "<descriptionMap><entry><key>en</key><value>Copy</value></entry></descriptionMap>";
		// The copy differs from the original only when the fetched XML holds exactly name="Axway"
		// and an empty descriptionMap element; otherwise the replace calls leave the text
		// unchanged.
		byte[] copy = theme.replace("name=\"Axway\"", "name=\"Copy\"")
				.replace("<descriptionMap></descriptionMap>", description).getBytes("UTF-8");
		XMLResponse put = xml(XMLRequest.Action.PUT, "Copy", copy);
		assertNull(new String(put.getResponse(), "UTF-8"), put.getErrorCode());
		String back = new String(xml(XMLRequest.Action.GET, "Copy", null).getResponse(), "UTF-8");
		assertTrue(back, back.contains("name=\"Copy\""));

		// A null name asks for every theme, so the listing must hold both the original and the
		// copy.
		String list = new String(xml(XMLRequest.Action.GET, null, null).getResponse(), "UTF-8");
		assertTrue(list, list.contains("name=\"Copy\"") && list.contains("name=\"Axway\""));

		assertNull(xml(XMLRequest.Action.DELETE, "Copy", null).getErrorCode());
		// After the delete, a GET does not throw: it answers an error document, recognised by its
		// errorCode text and by the absence of a theme element.
		String gone = new String(xml(XMLRequest.Action.GET, "Copy", null).getResponse(), "UTF-8");
		assertTrue(gone, gone.contains("errorCode") && !gone.contains("<theme "));
	}

	/**
	 * /xml-export/execute.xml answers a command with the definitions of its objects.
	 */
	@Test
	public void testRestExport() throws Exception {
		RestRequest request = new RestRequest();
		request.setUserSessionGuid(guid);
		request.setMethod(2);
		request.setPathInfo("/xml-export/execute.xml");
		// The command names one theme to export; the answer must wrap its definition in a document
		// whose root starts with jallavex.
		request.getParameter().put("command", new String[] {
				"<export><object type=\"THEME\" name=\"Axway\" add=\"true\" delete=\"false\"/></export>" });
		byte[] data = ((RestResponse) facade.dashboardRequest(request)).getData();
		String xml = new String(data, "UTF-8");
		assertTrue(xml, xml.contains("<jallavex") && xml.contains("<theme ") && xml.contains("name=\"Axway\""));
	}

	/**
	 * /xml-import/execute.xml imports the zip file named by its command.
	 */
	@Test
	public void testRestImport() throws Exception {
		BeanLengthUnit unit = new BeanLengthUnit();
		unit.setName("inch");
		unit.getDescriptionMap().put(Locale.ENGLISH, "inch");
		// The length unit is saved first so the export has something to pack.
		ParameterHelper.save(DaoFactory.getInstance(), unit, new DefaultUserEvaluationData(), true);
		ExportBean bean = new ExportBean();
		bean.setSessionParameterType(SessionParameterType.LENGTH_UNIT);
		bean.setName("inch");
		bean.setActionAdd(true);
		ExportParamRequest export = new ExportParamRequest();
		export.setUserSessionGuid(guid);
		export.setAction(ExportParamRequest.Action.CREATE_ZIP);
		export.setExportList(Arrays.asList(bean));
		File zip = new File(BASE_DIR.getRoot(), "inch.zip");
		// The zip bytes from the CREATE_ZIP export go into the temporary folder because the import
		// command takes a file path, not data.
		FileUtils.writeByteArrayToFile(zip, ((ExportParamResponse) facade.dashboardRequest(export)).getData());
		// Deleting inch here gives the final DAO lookup its meaning: without the delete, the
		// definition would be found whether or not the import worked.
		ParameterHelper.getInstance(DaoFactory.getInstance(), SessionParameterType.LENGTH_UNIT).delete("inch",
				new DefaultUserEvaluationData());

		RestRequest request = new RestRequest();
		request.setUserSessionGuid(guid);
		request.setMethod(2);
		request.setPathInfo("/xml-import/execute.xml");
		request.getParameter().put("command", new String[] { zip.getAbsolutePath() });
		String xml = new String(((RestResponse) facade.dashboardRequest(request)).getData(), "UTF-8");
		// The import report names each object by type and name and states its outcome.
		assertTrue(xml, xml.contains("LENGTH_UNIT inch: imported"));
		assertNotNull(DaoFactory.getInstance().getLengthUnitDao().getDefinition("inch"));
	}

	/**
	 * /xml-import/execute.xml on a zip file that does not exist fails, instead of answering no data.
	 */
	@Test
	public void testRestImportOfAMissingFileFails() throws Exception {
		RestRequest request = new RestRequest();
		request.setUserSessionGuid(guid);
		request.setMethod(2);
		request.setPathInfo("/xml-import/execute.xml");
		// The path points into the temporary folder, where nothing named missing.zip is ever
		// written.
		request.getParameter().put("command", new String[] { new File(BASE_DIR.getRoot(), "missing.zip").getAbsolutePath() });
		try {
			facade.dashboardRequest(request);
			// Reached only when dashboardRequest returns normally, and that includes returning an
			// empty answer.
			fail("the import of a missing file succeeded");
		} catch (DashboardException e) {
			// expected
		}
	}

	/**
	 * Sends one XML request on SYSTEM-level THEME definitions. A name selects one theme, and a
	 * null name asks for the whole list; the payload carries the XML only for PUT.
	 */
	private XMLResponse xml(XMLRequest.Action action, String name, byte[] payload) throws Exception {
		XMLRequest request = new XMLRequest();
		request.setUserSessionGuid(guid);
		request.setAction(action);
		request.setSessionType(SessionType.SYSTEM);
		request.setSessionParameterType(SessionParameterType.THEME);
		request.setName(name);
		request.setPayload(payload);
		return (XMLResponse) facade.dashboardRequest(request);
	}
}
