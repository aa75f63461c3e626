/*
 * Reads and writes the application settings: the single settings record named LiveDashBoard, the
 * ordered module list with its parameters, and the schema version check. Saving rewrites the
 * module list whole, numbering the order from 1, and reading returns it in that order with
 * parameters parsed from properties text. The boolean settings and the password pattern all go
 * through getJallavexInfo, so each one fetches the settings record again.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.JallavexInfoDao;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.value.data.BeanPRPInfo;
import com.jallavex.dashboard.value.data.BeanPRPInfoModule;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import org.apache.log4j.Logger;

/**
 * The settings record "LiveDashBoard" (table BA_PRPInfo), its modules (table BA_Module, the
 * parameters of a module as the text of a properties file) and the version of the schema (table
 * BA_DBInfo).
 */
public class DbJallavexInfoDao extends AbstractDbDao implements JallavexInfoDao {
	/** The schema version this program works with. */
	public static final String DATABASE_VERSION = "4.2.0";
	/** The name of the settings record. */
	private static final String SETTINGS = "LiveDashBoard";
	/** The logger. */
	private static final Logger LOG = Logger.getLogger(DbJallavexInfoDao.class);

	/**
	 * Creates the DAO.
	 */
	public DbJallavexInfoDao() {
		super("BA_PRPInfo", BeanPRPInfo.class, BeanPRPInfo.class);
	}

	@Override
	public BeanPRPInfo getJallavexInfo() {
		// The record is looked up by its name rather than by an object ID.
		return (BeanPRPInfo) getDefinition(SETTINGS);
	}

	@Override
	public boolean isDatabaseInCurrentVersion() {
		try {
			// Only the row with ObjectID 1 holds the version, and the match must be exact, so a
			// stored "4.2" against "4.2.0" gives false.
			List<Object[]> rows = query("SELECT Version FROM BA_DBInfo WHERE ObjectID = 1");
			return !rows.isEmpty() && DATABASE_VERSION.equals(rows.get(0)[0]);
		} catch (RuntimeException e) {
			LOG.debug("No repository schema", e);
			return false;
		}
	}

	/**
	 * Gets the modules, in their order.
	 * @param activeOnly true for the active modules only, as the facade chain is built of them
	 * @return the modules with their parameters
	 */
	@Override
	public List<BeanPRPInfoModule> getModules(boolean activeOnly) {
		List<BeanPRPInfoModule> modules = new ArrayList<BeanPRPInfoModule>();
		for (Object[] row : query("SELECT ClassName, Active, SystemModule, Params FROM BA_Module ORDER BY ModuleOrder")) {
			BeanPRPInfoModule module = new BeanPRPInfoModule();
			module.setClassName((String) row[0]);
			// Only a Boolean TRUE counts; a null or a value of another type reads as false.
			module.setActive(Boolean.TRUE.equals(row[1]));
			module.setSystem(Boolean.TRUE.equals(row[2]));
			if (row[3] != null) {
				Properties props = new Properties();
				try {
					props.load(new StringReader((String) row[3]));
				} catch (IOException e) {
					throw new DashboardRuntimeException(e);
				}
				for (String name : props.stringPropertyNames()) {
					module.getParams().put(name, props.getProperty(name));
				}
			}
			// The filter runs after the parameters are parsed, so inactive modules are dropped
			// only when activeOnly is true.
			if (module.isActive() || !activeOnly) {
				modules.add(module);
			}
		}
		return modules;
	}

	@Override
	public void saveModules(List<BeanPRPInfoModule> modules) {
		// All rows are removed first, so the given list replaces the stored one completely, and an
		// empty list leaves no modules.
		update("DELETE FROM BA_Module");
		int order = 0;
		for (BeanPRPInfoModule module : modules) {
			Properties props = new Properties();
			for (Map.Entry<String, String> e : module.getParams().entrySet()) {
				// Properties refuses null values, so a null parameter is stored as an empty string
				// and reads back as "".
				props.setProperty(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
			StringWriter sw = new StringWriter();
			try {
				props.store(sw, null);
			} catch (IOException e) {
				throw new DashboardRuntimeException(ErrorCode.SQL_ERROR, e.getMessage(), e);
			}
			// The pre-increment numbers the modules 1, 2, 3 in list order, which is the order
			// getModules reads them back in.
			update("INSERT INTO BA_Module (ModuleOrder, ClassName, Active, SystemModule, Params) VALUES (?, ?, ?, ?, ?)",
					Integer.valueOf(++order), module.getClassName(), Boolean.valueOf(module.isActive()),
					Boolean.valueOf(module.isSystem()), sw.toString());
		}
	}

	@Override
	public String getPasswordRegex() {
		// Each of these getters fetches the settings record through getJallavexInfo and returns
		// one of its properties.
		return getJallavexInfo().getPasswordRegex();
	}

	@Override
	public boolean isAddDocInWorkspace() {
		return getJallavexInfo().isAddDocInWorkspace();
	}

	@Override
	public boolean isAutoNameGeneration() {
		return getJallavexInfo().isAutoNameGeneration();
	}

	@Override
	public boolean isAutoValidateFilter() {
		return getJallavexInfo().isAutoValidateFilter();
	}

	@Override
	public boolean isChangePasswordEnabled() {
		return getJallavexInfo().isChangePasswordEnabled();
	}

	@Override
	public boolean isDirectLink() {
		return getJallavexInfo().isDirectLink();
	}

	@Override
	public boolean isDisplayReportFilterTop() {
		return getJallavexInfo().isDisplayReportFilterTop();
	}

	@Override
	public boolean isSimplifiedRuleEnabled() {
		return getJallavexInfo().isSimplifiedRuleEnabled();
	}
}
