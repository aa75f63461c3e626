/*
 * Checks that ResponseFactory hands back the right factory for each request it receives, and that
 * it rejects a request whose type code it does not know. One test walks a table of request and
 * factory pairs. The other test builds a request with an unmatched code and expects a
 * DashboardRuntimeException.
 */
package com.jallavex.dashboard.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.value.*;

import org.junit.Test;

/**
 * ResponseFactory maps each request type code to its factory.
 */
public class ResponseFactoryTest {

	@Test
	public void everyRequestTypeGetsItsFactory() throws Exception {
		// Each row pairs a fresh request with the exact factory class expected for it. Adding a
		// request type to ResponseFactory means adding a row here too. Otherwise the new mapping
		// goes unchecked.
		Object[][] cases = {
				{ new ParametersListRequest(), ParametersListResponseFactory.class },
				{ new ParameterRequest(), ParameterResponseFactory.class },
				{ new LoginRequest(), LoginResponseFactory.class },
				{ new LogoutRequest(), LogoutResponseFactory.class },
				{ new DocumentRequest(), DocumentResponseFactory.class },
				{ new DatabaseRequest(), DatabaseResponseFactory.class },
				{ new DependencyRequest(), DependencyResponseFactory.class },
				{ new DataStructureRequest(), DataStructureResponseFactory.class },
				{ new SystemRequest(), SystemResponseFactory.class },
				{ new TaskRequest(), TaskResponseFactory.class },
				{ new CalcFieldRequest(), CalcFieldResponseFactory.class },
				{ new ExportParamRequest(), ExportParamResponseFactory.class },
				{ new UserRequest(), UserResponseFactory.class },
				{ new DocumentQueryRequest(), DocumentQueryResponseFactory.class },
				{ new RestRequest(), RestResponseFactory.class },
				{ new ImportParamRequest(), ImportParamResponseFactory.class },
				{ new LifeCycleRequest(), LifeCycleResponseFactory.class },
				{ new BatchFileRequest(), BatchFileResponseFactory.class },
				{ new DashBoardCommentRequest(), DashBoardCommentResponseFactory.class },
				{ new HierachicalFilterParameterRequest(), HierarchicalFilterParameterResponseFactory.class },
				{ new HierarchicalFilterRequest(), HierarchicalFilterResponseFactory.class },
				{ new WorkspaceRequest(), WorkspaceResponseFactory.class },
				{ new CustomizationRequest(), CustomizationResponseFactory.class },
				{ new ImportRequest(), ImportResponseFactory.class },
				{ new FolderValueRequest(), FolderValueResponseFactory.class },
				{ new PostItRequest(), PostItResponseFactory.class },
				{ new XMLRequest(), XmlResponseFactory.class } };
		for (Object[] c : cases) {
			// Compares with getClass() rather than instanceof, so a factory that is a subclass of
			// the expected one still fails the row.
			assertEquals(c[1], ResponseFactory.getResponseBuilder((Request) c[0]).getClass());
		}
	}

	@Test
	public void unknownCodeIsARuntimeError() throws Exception {
		// An anonymous Request whose only behaviour is to report type code 99, a code no row in
		// the table above uses.
		Request unknown = new Request() {
			private static final long serialVersionUID = 1L;

			@Override
			public int getType() {
				return 99;
			}
		};
		// fail() raises an AssertionError, which the catch below does not take, so the test fails
		// if getResponseBuilder returns at all.
		try {
			ResponseFactory.getResponseBuilder(unknown);
			fail("no factory for code 99");
		} catch (DashboardRuntimeException e) {
			// expected
		}
	}
}
