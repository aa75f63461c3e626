/*
 * Stores JDBC driver definitions and turns one into a runtime driver: its SQL style plus a map
 * from function OID to the function and implementation definitions. Only SQL functions with a
 * chosen implementation get an entry, and all definitions are read through the DefaultDaoFactory
 * singleton. The query filter can select the driver of a world by subquery. It can also select the
 * drivers whose stored definitions map a given SQL function or implementation. Because those
 * mappings live inside the stored definition, every definition is read and searched in Java.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.JdbcDriverDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbJdbcDriverFilter;
import com.jallavex.dashboard.dao.value.DbJdbcDriver;
import com.jallavex.dashboard.dao.value.DbJdbcDriverFunctionMapping;
import com.jallavex.dashboard.db.SqlCatalogReader;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanJDBCDriver;
import com.jallavex.dashboard.value.data.BeanJDBCDriverDefinition;
import com.jallavex.dashboard.value.data.BeanJDBCDriverSQLFunction;
import com.jallavex.dashboard.value.data.BeanJDBCDriverSQLFunctionGroup;
import com.jallavex.dashboard.value.data.BeanSQLFctImplDefinition;
import com.jallavex.dashboard.value.data.BeanSQLFunctionDefinition;
import com.jallavex.dashboard.value.data.BeanSQLStyle;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * JDBC storage of the JdbcDriver objects, in table BA_JdbcDriver. The implementation chosen for each SQL
 * function is kept in the stored definition.
 */
public class DbJdbcDriverDao extends AbstractDbDao implements JdbcDriverDao {
	/**
	 * Creates the DAO.
	 */
	public DbJdbcDriverDao() {
		super("BA_JdbcDriver", BeanJDBCDriver.class, BeanJDBCDriverDefinition.class);
	}

	@Override
	public DbJdbcDriver getDriver(int driverOid) {
		BeanJDBCDriverDefinition def = (BeanJDBCDriverDefinition) getDefinition(driverOid);
		DefaultDaoFactory factory = DefaultDaoFactory.getInstance();
		DbJdbcDriver driver = new DbJdbcDriver();
		driver.setSqlStyle((BeanSQLStyle) factory.getSqlStyleDao().getDefinition(def.getSqlStyleOID()));
		for (BeanJDBCDriverSQLFunctionGroup group : def.getSqlFunctionGroupList()) {
			for (BeanJDBCDriverSQLFunction f : group.getSQLFunctionList()) {
				// An implementation OID of 0 means none was chosen, so that function gets no
				// mapping and is absent from the map.
				if (f.getSqlFunctionImplOid() != 0) {
					DbJdbcDriverFunctionMapping mapping = new DbJdbcDriverFunctionMapping();
					mapping.setFunction((BeanSQLFunctionDefinition) factory.getSqlFunctionDao()
							.getDefinition(f.getSqlFunctionOid()));
					mapping.setImplementation((BeanSQLFctImplDefinition) factory.getSqlFunctionImplDao()
							.getDefinition(f.getSqlFunctionImplOid()));
					// The map is keyed by function OID; a function listed in two groups keeps the
					// mapping put last.
					driver.getMapping().put(Integer.valueOf(f.getSqlFunctionOid()), mapping);
				}
			}
		}
		return driver;
	}

	/**
	 * Adds the drivers that map a SQL function or use an implementation, and the driver of a world.
	 */
	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (!(filter instanceof DbJdbcDriverFilter)) {
			return;
		}
		DbJdbcDriverFilter f = (DbJdbcDriverFilter) filter;
		if (f.getUsedByWorld() != null) {
			where.append(" AND ObjectID IN (SELECT DriverOID FROM BA_World WHERE ObjectID = ?)");
			params.add(f.getUsedByWorld());
		}
		// Without either criterion no definitions need to be read.
		if (f.getSqlFunctionOid() == null && f.getSqlFunctionImplOid() == null) {
			return;
		}
		Set<Integer> oids = new TreeSet<Integer>();
		// Every row of the table is loaded as a definition bean, so the cost grows with the number
		// of drivers.
		for (Bean bean : query("SELECT * FROM " + getTable(), new ArrayList<Object>(), 2)) {
			for (BeanJDBCDriverSQLFunctionGroup group : ((BeanJDBCDriverDefinition) bean).getSqlFunctionGroupList()) {
				for (BeanJDBCDriverSQLFunction fct : group.getSQLFunctionList()) {
					// A criterion left null matches anything. For example, function 5 with no
					// implementation given selects every driver that maps function 5 to some
					// implementation.
					if (fct.getSqlFunctionImplOid() != 0
							&& (f.getSqlFunctionOid() == null || DbReferences.is(f.getSqlFunctionOid(), fct.getSqlFunctionOid()))
							&& (f.getSqlFunctionImplOid() == null
									|| DbReferences.is(f.getSqlFunctionImplOid(), fct.getSqlFunctionImplOid()))) {
						// The TreeSet keeps each driver OID once, sorted, even when several
						// functions of that driver match.
						oids.add(Integer.valueOf(bean.getObjectID()));
					}
				}
			}
		}
		DbReferences.addOids(where, params, oids);
	}

	/**
	 * A seed row of the catalogue gets its lists from the child tables of engine.sql.
	 */
	@Override
	protected void completeSeedRow(Connection con, Bean bean) throws SQLException {
		SqlCatalogReader.complete(con, bean);
	}
}
