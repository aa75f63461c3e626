package com.jallavex.dashboard.model.helper;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.helper.SQLImportHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.sentinel.security.DefaultUserEvaluationData;
import com.jallavex.dashboard.value.data.BeanTimeUnit;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A new object with a name in use is refused before it reaches the DAO.
 */
public class HelperUnicityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void tearDown() {
		Configuration.getInstance().reload();
	}

	@Test
	public void aSecondObjectWithANameInUseIsRefused() throws Exception {
		System.setProperty(Configuration.BASE_DIR_PROPERTY, folder.getRoot().getAbsolutePath());
		Configuration.getInstance().reload();
		SQLImportHelper.getInstance(Configuration.getInstance().getDataSourceConfiguration().getDataSource()).execute();
		DaoFactory factory = DaoFactory.getInstance();
		BeanTimeUnit day = new BeanTimeUnit();
		day.setName("day");
		try {
			Helper.getInstance(factory).checkForSaveAsNew(factory.getTimeUnitDao(), new DefaultUserEvaluationData(), day);
			fail("a second time unit day was accepted");
		} catch (DashboardException e) {
			assertTrue(e.getLocalizedMessage(), e.getLocalizedMessage().endsWith("is already used."));
		}
	}
}
