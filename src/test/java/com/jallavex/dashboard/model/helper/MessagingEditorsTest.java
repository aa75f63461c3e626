/*
 * Runs the message-provider, message-type and maintenance-period editors through an EditorFixture
 * built on a temporary folder, in one test whose steps depend on each other. A new message type is
 * asked for before any provider exists, then a provider is stored and reread, then a type is
 * created and a maintenance period is checked for date order. The fixture keeps its state for the
 * whole test, so the order of steps matters.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.model.EditorFixture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.data.BeanMaintenancePeriod;
import com.jallavex.dashboard.value.data.BeanMessageProvDefinition;
import com.jallavex.dashboard.value.data.BeanMessageTypeDefinition;
import java.util.Date;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Group j of the editors: message providers, message types and maintenance periods.
 */
public class MessagingEditorsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aMessageTypeNeedsAProviderAndAPeriodEndsAfterItStarts() throws Exception {
		// A fresh fixture holds no message provider, so NEW on a message type has to fail with the
		// no-provider code; this check must come before the provider below is stored.
		EditorFixture f = new EditorFixture(folder.getRoot());
		try {
			f.param(SessionParameterType.MESSAGE_TYPE, ParameterRequest.Action.NEW, null, null);
			fail("no provider yet");
		} catch (DashboardException e) {
			assertEquals(ErrorCode.INSIGHT_MESSAGE_TYPE_CREATION_NO_PROVIDER, e.getCode());
		}
		BeanMessageProvDefinition provider = (BeanMessageProvDefinition) f.newElement(SessionParameterType.MESSAGE_PROVIDER,
				"mail");
		// The class name is set before saving so that both the cycled copy and the reopened
		// original can be compared with it.
		provider.setClassName("com.jallavex.dashboard.message.eMail");
		BeanMessageProvDefinition saved = (BeanMessageProvDefinition) f.cycle(SessionParameterType.MESSAGE_PROVIDER,
				provider, "mail2");
		assertEquals("com.jallavex.dashboard.message.eMail", saved.getClassName());
		// Opening "mail" by name after the cycle shows that the first name still holds the
		// provider and its class name.
		assertEquals("com.jallavex.dashboard.message.eMail", ((BeanMessageProvDefinition) f.param(
				SessionParameterType.MESSAGE_PROVIDER, ParameterRequest.Action.OPEN, "mail", null)).getClassName());

		BeanMessageTypeDefinition type = (BeanMessageTypeDefinition) f.newElement(SessionParameterType.MESSAGE_TYPE, "alert");
		f.cycle(SessionParameterType.MESSAGE_TYPE, type, "alert2");

		BeanMaintenancePeriod period = (BeanMaintenancePeriod) f.newElement(SessionParameterType.MAINTENANCE_PERIOD, "upgrade");
		// The start is 2000000000000 ms and the end 1000000000000 ms, so the end comes first and
		// the startEndDateOrder check refuses the save.
		period.setStartDate(new Date(2000000000000L));
		period.setEndDate(new Date(1000000000000L));
		f.refused("startEndDateOrder", SessionParameterType.MAINTENANCE_PERIOD, period);
		// 2000003600000 is the start plus 3600000 ms, an end one hour after the start, which the
		// save then accepts.
		period.setEndDate(new Date(2000003600000L));
		f.cycle(SessionParameterType.MAINTENANCE_PERIOD, period, "upgrade2");
		f.checkLowerRights(SessionParameterType.MESSAGE_PROVIDER, "mail");
	}
}
