/*
 * Fills the child lists of a catalogue bean by reading child tables through the caller's
 * connection. complete dispatches on the bean's type. A function gets its parameter types and its
 * parameter groups, an implementation gets its groups with their parameters, and a driver gets its
 * function groups with the implementation chosen for each function. All reads go through query,
 * which loads whole result sets into lists before any bean is built. The connection is never
 * closed here; it stays owned by the caller.
 */
package com.jallavex.dashboard.db;

import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanJDBCDriverDefinition;
import com.jallavex.dashboard.value.data.BeanJDBCDriverSQLFunction;
import com.jallavex.dashboard.value.data.BeanJDBCDriverSQLFunctionGroup;
import com.jallavex.dashboard.value.data.BeanSQLFctImplDefinition;
import com.jallavex.dashboard.value.data.BeanSQLFctImplParam;
import com.jallavex.dashboard.value.data.BeanSQLFctImplParamGroup;
import com.jallavex.dashboard.value.data.BeanSQLFunctionDefinition;
import com.jallavex.dashboard.value.data.BeanSQLFunctionGroup;
import com.jallavex.dashboard.value.data.BeanSQLFunctionParam;
import com.jallavex.dashboard.value.data.BeanSQLFunctionParamGroup;
import com.jallavex.dashboard.value.data.BeanSQLFunctionParamType;
import com.jallavex.dashboard.value.util.DataType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Completes the seed rows of the SQL function catalogue (resources/sql/engine.sql), read from their
 * columns alone, with the lists kept in the child tables: the parameter types and groups of a
 * function, the parameter groups of an implementation, the function groups of a driver with the
 * implementation it uses for each function.
 */
public final class SqlCatalogReader {

	/**
	 * The private constructor blocks instances; all methods are static.
	 */
	private SqlCatalogReader() {
	}

	/**
	 * Fills the lists of a seed function, implementation or driver definition; other beans are
	 * left as they are.
	 */
	public static void complete(Connection con, Bean bean) throws SQLException {
		// The bean's object id is the key that every child table query filters on.
		int oid = bean.getObjectID();
		if (bean instanceof BeanSQLFunctionDefinition) {
			BeanSQLFunctionDefinition function = (BeanSQLFunctionDefinition) bean;
			// Ordered by ParamTypeId, so the types are appended in ascending id order.
			for (Object[] r : query(con, "SELECT ParamTypeId, DataType FROM BA_SqlFunctionParamType WHERE SqlFunctionOID = ? ORDER BY ParamTypeId", oid)) {
				BeanSQLFunctionParamType type = new BeanSQLFunctionParamType();
				type.setParamTypeId(toInt(r[0]));
				type.setDatatype(DataType.valueOf(toInt(r[1])));
				function.getParamTypeList().add(type);
			}
			// Tracks the group being filled; rows come sorted by GroupNum, so a new group starts
			// each time GroupNum changes. For example, rows with (GroupNum, ParamNum) of (1,1),
			// (1,2) and (2,1) make two groups holding 2 and 1 params.
			BeanSQLFunctionParamGroup group = null;
			for (Object[] r : query(con, "SELECT GroupNum, ParamNum, ParamTypeId FROM BA_SqlFunctionParam WHERE SqlFunctionOID = ? ORDER BY GroupNum, ParamNum", oid)) {
				// null on the first row, which always opens the first group.
				if (group == null || group.getGroupNum() != toInt(r[0])) {
					group = new BeanSQLFunctionParamGroup();
					group.setGroupNum(toInt(r[0]));
					function.getParamGroupList().add(group);
				}
				BeanSQLFunctionParam param = new BeanSQLFunctionParam();
				param.setParamNum(toInt(r[1]));
				param.setParamTypeId(toInt(r[2]));
				group.getParamList().add(param);
			}
		} else if (bean instanceof BeanSQLFctImplDefinition) {
			BeanSQLFctImplDefinition impl = (BeanSQLFctImplDefinition) bean;
			// Each implementation group is loaded with its own nested query, so an implementation
			// with n groups costs n+1 queries.
			for (Object[] r : query(con, "SELECT GroupNum, NbParam, PreviousGroupPosition, LeftString, RightString FROM BA_SqlFctImplParamGroup WHERE SqlFunctionImplOID = ? ORDER BY GroupNum", oid)) {
				BeanSQLFctImplParamGroup group = new BeanSQLFctImplParamGroup();
				group.setGroupNum(toInt(r[0]));
				group.setNbParam(toInt(r[1]));
				group.setPreviousGroupPosition(toInt(r[2]));
				// A null column stays null after the String cast.
				group.setLeftString((String) r[3]);
				group.setRightString((String) r[4]);
				// The second key binds GroupNum to the second ? mark, so only this group's
				// parameters are read.
				for (Object[] p : query(con, "SELECT ParamNum, LeftString, MidString, RightString, DataPosition FROM BA_SqlFctImplParam WHERE SqlFunctionImplOID = ? AND GroupNum = ? ORDER BY ParamNum", oid, group.getGroupNum())) {
					BeanSQLFctImplParam param = new BeanSQLFctImplParam();
					param.setParamNum(toInt(p[0]));
					param.setLeftString((String) p[1]);
					param.setMidString((String) p[2]);
					param.setRightString((String) p[3]);
					param.setDataPosition(toInt(p[4]));
					group.getParamList().add(param);
				}
				impl.getParamGroupList().add(group);
			}
		} else if (bean instanceof BeanJDBCDriverDefinition) {
			BeanJDBCDriverSQLFunctionGroup group = null;
			// Inner joins supply the group, function and implementation names; a driver row whose
			// function, function group or implementation is missing is left out.
			for (Object[] r : query(con, "SELECT g.ObjectID, g.Name, f.ObjectID, f.Name, i.ObjectID, i.Name FROM BA_JdbcDriverSqlFunction d"
					+ " JOIN BA_SqlFunction f ON f.ObjectID = d.SqlFunctionOID JOIN BA_SqlFunctionGroup g ON g.ObjectID = f.SQLFunctionGroupOID"
					+ " JOIN BA_SqlFunctionImpl i ON i.ObjectID = d.SqlFunctionImplOID WHERE d.JdbcDriverOID = ? ORDER BY g.ObjectID, f.ObjectID", oid)) {
				// The rows are ordered by group id, so the same change-detection as above makes
				// one driver group per distinct function group.
				if (group == null || group.getObjectID() != toInt(r[0])) {
					BeanSQLFunctionGroup functionGroup = new BeanSQLFunctionGroup();
					functionGroup.setObjectID(toInt(r[0]));
					functionGroup.setName((String) r[1]);
					group = new BeanJDBCDriverSQLFunctionGroup(functionGroup);
					((BeanJDBCDriverDefinition) bean).getSqlFunctionGroupList().add(group);
				}
				BeanJDBCDriverSQLFunction function = new BeanJDBCDriverSQLFunction();
				function.setSqlFunctionOid(toInt(r[2]));
				function.setSqlFunctionName((String) r[3]);
				function.setSqlFunctionImplOid(toInt(r[4]));
				function.setSqlFunctionImplName((String) r[5]);
				group.getSQLFunctionList().add(function);
			}
		}
	}

	/**
	 * Accepts any JDBC numeric type, such as Integer, Long or BigDecimal. A null column throws a
	 * NullPointerException, and a non-numeric column throws a ClassCastException.
	 */
	private static int toInt(Object o) {
		return ((Number) o).intValue();
	}

	/**
	 * The keys bind in order to the ? marks, starting at JDBC index 1.
	 */
	private static List<Object[]> query(Connection con, String sql, int... keys) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			for (int i = 0; i < keys.length; i++) {
				ps.setInt(i + 1, keys[i]);
			}
			ResultSet rs = ps.executeQuery();
			// The column count is read once and sizes every row array.
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Object[] row = new Object[n];
				for (int i = 0; i < n; i++) {
					// JDBC columns are 1-based, so array slot i holds column i+1.
					row[i] = rs.getObject(i + 1);
				}
				rows.add(row);
			}
		} finally {
			// The finally block closes the statement, and with it its result set, even when a
			// query fails; the SQLException still reaches the caller.
			ps.close();
		}
		// The rows are fully materialized before returning, so the caller can run nested queries
		// while it loops over them.
		return rows;
	}
}
