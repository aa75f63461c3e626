/*
 * Maps repository beans to and from the rows of a single table through JavaBeans introspection.
 * Reads go through query and read, which either deserialize the Data column or build a bean from
 * the columns, optionally copy it into a core instance, then lay the row's column values over it.
 * Writes go through getColumnValues and save, which collect the scalar properties that match a
 * column and add the serialized bean. Filters become SQL conditions in addConditions. The column
 * set of the table is read once and cached per DAO, and the filter base property names are
 * computed once per class.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.Dao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbOwnerEntityFilter;
import com.jallavex.dashboard.dao.filter.DbVersionFilter;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.util.sql.DatabaseStructure;
import com.jallavex.dashboard.util.sql.DatabaseStructureFactory;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.data.Bean;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * JDBC storage of one kind of repository object in one table. Each scalar property of the bean (string, number,
 * boolean, date, enum) that has a column of the same name is stored in it, so that filters and seed rows work
 * in SQL; the column ClassName holds the bean's class and Data the whole bean, Java-serialized. A definition is
 * the stored bean, a core instance takes its properties from it; the columns are laid over both, and a row
 * without Data (a seed row) is read from its columns alone.
 */
public abstract class AbstractDbDao extends JdbcSupport implements Dao {

	/**
	 * Used only at debug level, for a ClassName that no class matches and for a column value a
	 * setter rejects.
	 */
	private static final Logger log = Logger.getLogger(AbstractDbDao.class);

	/**
	 * Holds the names of the properties of DbOwnerEntityFilter and its supertypes. The generic
	 * loop in addConditions skips them, so only a filter subclass's extra properties become
	 * equality conditions there.
	 */
	private static final Set<String> FILTER_BASE_PROPERTIES = new HashSet<String>();

	static {
		// Filled once when the class loads; an introspection failure throws
		// DashboardRuntimeException from class initialisation.
		for (PropertyDescriptor pd : getProperties(DbOwnerEntityFilter.class).values()) {
			FILTER_BASE_PROPERTIES.add(pd.getName());
		}
	}

	private final String table;

	private final Class<? extends Bean> coreClass;

	private final Class<? extends Bean> definitionClass;

	/**
	 * Holds the upper-case column labels of the table, filled on first use by getColumns and never
	 * refreshed. A column added later is only seen by a new DAO instance.
	 */
	private Set<String> columns;

	/**
	 * @param table the table
	 * @param coreClass the class of the core instances (instance type 1)
	 * @param definitionClass the class of the definitions (instance type 2)
	 */
	protected AbstractDbDao(String table, Class<? extends Bean> coreClass, Class<? extends Bean> definitionClass) {
		this.table = table;
		this.coreClass = coreClass;
		this.definitionClass = definitionClass;
	}

	public Bean getCore(String name) {
		// Instance type 1 asks for a core instance and 2 for a definition. The name must match
		// exactly, and a missing row throws NOT_FOUND_ERROR.
		return get("Name", name, 1);
	}

	public Bean getCore(int objectId) {
		return get("ObjectID", Integer.valueOf(objectId), 1);
	}

	public Bean getDefinition(String name) {
		return get("Name", name, 2);
	}

	public Bean getDefinition(int objectId) {
		return get("ObjectID", Integer.valueOf(objectId), 2);
	}

	public List<Element> listAll(DbDefaultFilter filter, int instanceType) {
		return listAll(filter, instanceType, null, null);
	}

	public List<Element> listAll(DbDefaultFilter filter, int instanceType,
			ParametersListRequest.SortedField sortedField, Integer maxSize) {
		StringBuilder where = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		if (filter != null) {
			addConditions(filter, where, params);
		}
		// Every condition starts with " AND ", so substring(5) removes the first one. With maxSize
		// 50 the query asks for LIMIT 51; a null or non-positive maxSize gives no limit. Only
		// DESCRIPTION sorts by DescriptionKey; every other case sorts by Name.
		String sql = "SELECT * FROM " + table + (where.length() > 0 ? " WHERE " + where.substring(5) : "")
				+ " ORDER BY " + (sortedField == ParametersListRequest.SortedField.DESCRIPTION ? "DescriptionKey" : "Name")
				// one row more than the maximum tells the caller that the list is truncated
				+ (maxSize != null && maxSize.intValue() > 0 ? " LIMIT " + (maxSize.intValue() + 1) : "");
		List<Element> list = new ArrayList<Element>();
		for (Bean bean : query(sql, params, instanceType)) {
			list.add(bean);
		}
		return list;
	}

	public boolean exists(String name) {
		List<Object> params = new ArrayList<Object>();
		params.add(name);
		// The name is compared exactly here; unlike the filter, * and ? are not turned into
		// wildcards.
		return count("SELECT COUNT(*) FROM " + table + " WHERE Name = ?", params) > 0;
	}

	/**
	 * Inserts a new object (object id 0, which gets the next id) or updates the stored one.
	 */
	public void save(Bean bean) {
		// Only properties whose capitalised name is a column of the table go in. The map keeps
		// property order, so the column list and the parameter list stay aligned.
		Map<String, Object> values = getColumnValues(bean);
		if (!values.containsKey("ClassName")) {
			// a bean's own className property keeps the column
			values.put("ClassName", bean.getClass().getName());
		}
		// This first serialization is what an update stores. A new bean is serialized again below,
		// after it gets its id, so that Data holds the assigned id too.
		values.put("Data", serialize(bean));
		Connection con = null;
		try {
			con = getDataSource().getConnection();
			// Used only to quote the column names the way the connected database expects.
			DatabaseStructure structure = DatabaseStructureFactory.getInstance().getDatabaseStructure(null, con, "");
			if (bean.getObjectID() == 0) {
				// nextId runs on the same connection as the insert. For example, a highest id of
				// 120 gives 121, and an empty table gives 100.
				bean.setObjectID(nextId(con));
				values.put("ObjectID", Integer.valueOf(bean.getObjectID()));
				values.put("Data", serialize(bean));
				StringBuilder cols = new StringBuilder();
				StringBuilder marks = new StringBuilder();
				for (String col : values.keySet()) {
					cols.append(cols.length() > 0 ? ", " : "").append(structure.getIdentifier(col));
					marks.append(marks.length() > 0 ? ", ?" : "?");
				}
				update(con, "INSERT INTO " + table + " (" + cols + ") VALUES (" + marks + ")",
						values.values().toArray());
			} else {
				// ObjectID identifies the row in the WHERE clause, so it is removed from the SET
				// list. Its value is appended as the last parameter instead.
				values.remove("ObjectID");
				StringBuilder set = new StringBuilder();
				for (String col : values.keySet()) {
					set.append(set.length() > 0 ? ", " : "").append(structure.getIdentifier(col)).append(" = ?");
				}
				List<Object> params = new ArrayList<Object>(values.values());
				params.add(Integer.valueOf(bean.getObjectID()));
				update(con, "UPDATE " + table + " SET " + set + " WHERE ObjectID = ?", params.toArray());
			}
		} catch (SQLException e) {
			throw sqlError(e);
		} finally {
			// Runs on success and on failure alike, so the connection is always closed.
			close(con);
		}
	}

	public void delete(Bean bean) {
		List<Object> params = new ArrayList<Object>();
		params.add(Integer.valueOf(bean.getObjectID()));
		// Only the object id is used, so the bean's other values play no part in finding the row.
		update("DELETE FROM " + table + " WHERE ObjectID = ?", params);
	}

	/**
	 * Reads a definition that may be missing.
	 * @param objectId the object id
	 * @return the definition, null when no object has this id
	 */
	protected Bean findDefinition(int objectId) {
		try {
			return getDefinition(objectId);
		} catch (DashboardRuntimeException e) {
			// Only the not-found case becomes null; any other error, such as a failed SQL
			// statement, still propagates.
			if (e.getCode() != ErrorCode.NOT_FOUND_ERROR) {
				throw e;
			}
			return null;
		}
	}

	/**
	 * Adds the filter's conditions, each as " AND ..." with its parameters. The base applies the name (with * and
	 * ? wildcards), the search text on the name, the modification date and version, the owner entity, and every other filter
	 * property that has a column of the same name; a subclass adds what needs more.
	 */
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		if (filter.getName() != null && !filter.getName().isEmpty()) {
			where.append(" AND Name LIKE ? ESCAPE '!'");
			// For example, the pattern "Sales*" becomes "Sales%", and a literal % or _ in the name
			// is escaped with '!'.
			params.add(toLike(filter.getName()));
		}
		if (filter.getSearch() != null && !filter.getSearch().isEmpty()) {
			where.append(" AND UPPER(Name) LIKE ? ESCAPE '!'");
			// Matches anywhere in the name, ignoring case. For example, the search "ab_c" gives
			// "%AB!_C%".
			params.add("%" + toLike(filter.getSearch().toUpperCase(Locale.ROOT)) + "%");
		}
		if (filter instanceof DbVersionFilter) {
			DbVersionFilter vf = (DbVersionFilter) filter;
			// Both version conditions are skipped when the table lacks the column, so one filter
			// class works for tables with and without versioning.
			if (vf.getDateModification() != null && getColumns().contains("LASTMODIFICATIONDATE")) {
				where.append(" AND LastModificationDate ").append(operator(vf.getDateOperator())).append(" ?");
				params.add(new Timestamp(vf.getDateModification().getTime()));
			}
			if (vf.getVersion() != null && getColumns().contains("VERSION")) {
				where.append(" AND Version ").append(operator(vf.getVersionOperator())).append(" ?");
				params.add(vf.getVersion());
			}
		}
		if (getColumns().contains("OWNERENTOID")) {
			// Called only when the table has an OwnerEntOID column; otherwise the owner part of
			// the filter has no effect.
			OwnerEntityCondition.add(filter, "OwnerEntOID", where, params);
		}
		for (PropertyDescriptor pd : getProperties(filter.getClass()).values()) {
			if (FILTER_BASE_PROPERTIES.contains(pd.getName()) || pd.getReadMethod() == null) {
				continue;
			}
			String column = getColumnName(pd.getName());
			// The column set holds upper-case labels, so the capitalised property name is
			// upper-cased before the lookup.
			if (!getColumns().contains(column.toUpperCase(Locale.ROOT))) {
				continue;
			}
			Object value = read(pd, filter);
			// A null property adds no condition. A primitive property is never null, so it always
			// adds one, even when it holds its default value.
			if (value != null) {
				where.append(" AND ").append(column).append(" = ?");
				params.add(toColumn(value));
			}
		}
	}

	/**
	 * @return the column that stores a bean or filter property: the property with a capital first letter.
	 */
	protected String getColumnName(String property) {
		// For example, "descriptionKey" gives "DescriptionKey". Callers compare this name to the
		// columns in upper case, so the database's case does not matter.
		return Character.toUpperCase(property.charAt(0)) + property.substring(1);
	}

	/**
	 * Reads the beans a query returns.
	 * @param instanceType 1 for core instances, any other value for definitions
	 */
	protected List<Bean> query(String sql, List<Object> params, int instanceType) {
		// Each call opens and closes its own connection. The statement is closed in the inner
		// finally, before the connection is closed in the outer one.
		Connection con = null;
		try {
			con = getDataSource().getConnection();
			PreparedStatement ps = prepare(con, sql, params.toArray());
			try {
				ResultSet rs = ps.executeQuery();
				List<Bean> list = new ArrayList<Bean>();
				while (rs.next()) {
					list.add(read(rs, instanceType));
				}
				return list;
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw sqlError(e);
		} finally {
			close(con);
		}
	}

	/**
	 * @return the first column of the first row of a query, as a number
	 */
	protected int count(String sql, List<Object> params) {
		List<Object[]> rows = query(sql, params.toArray());
		// A query with no rows counts as 0.
		return rows.isEmpty() ? 0 : toInt(rows.get(0)[0]);
	}

	/**
	 * Runs an update statement on a connection of its own.
	 */
	protected void update(String sql, List<Object> params) {
		// Converts the list to an array for the array-based update, which runs on a connection of
		// its own.
		update(sql, params.toArray());
	}

	/**
	 * @return the lowest object id a new object gets: 100, the ids below being the seeded system objects
	 */
	protected int getFirstObjectId() {
		// Used by nextId as the lowest id a new object can get. A subclass can raise or lower it.
		return 100;
	}

	/**
	 * Completes a bean read from a row without Data (a seed row) with what its columns cannot hold; nothing here.
	 */
	protected void completeSeedRow(Connection con, Bean bean) throws SQLException {
	}

	protected String getTable() {
		return table;
	}

	private Bean get(String column, Object key, int instanceType) {
		List<Object> params = new ArrayList<Object>();
		params.add(key);
		// The column name is written into the SQL directly; only the two fixed names "Name" and
		// "ObjectID" reach it, from the getters above.
		List<Bean> list = query("SELECT * FROM " + table + " WHERE " + column + " = ?", params, instanceType);
		if (list.isEmpty()) {
			throw new DashboardRuntimeException(ErrorCode.NOT_FOUND_ERROR, table + ": no object with " + column + " " + key);
		}
		// If several rows match, the first one the database returns is used.
		return list.get(0);
	}

	private Bean read(ResultSet rs, int instanceType) throws SQLException {
		// A null Data marks a seed row. That bean is built from ClassName and the columns, and
		// completeSeedRow may fill in more.
		byte[] data = rs.getBytes("Data");
		Bean stored;
		if (data != null) {
			stored = (Bean) deserialize(data);
		} else {
			stored = newInstance(definitionClass, rs.getString("ClassName"));
			setColumns(rs, stored);
			// Receives the connection of the open result set, so a subclass can run more queries
			// before that connection is closed.
			completeSeedRow(rs.getStatement().getConnection(), stored);
		}
		Bean bean = stored;
		if (instanceType == 1) {
			// a core instance takes its own properties from the stored definition
			bean = newInstance(coreClass, stored.getClass().getName());
			for (PropertyDescriptor pd : getProperties(bean.getClass()).values()) {
				if (pd.getReadMethod() != null && pd.getWriteMethod() != null) {
					write(pd, bean, read(pd, stored));
				}
			}
		}
		// Columns are applied last, so a column value overrides the same property from the
		// serialized Data or from the copy.
		setColumns(rs, bean);
		return bean;
	}

	private void setColumns(ResultSet rs, Bean bean) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		Map<String, PropertyDescriptor> properties = getProperties(bean.getClass());
		for (int i = 1; i <= md.getColumnCount(); i++) {
			PropertyDescriptor pd = properties.get(md.getColumnLabel(i).toUpperCase(Locale.ROOT));
			if (pd != null && pd.getWriteMethod() != null) {
				Object value = fromColumn(rs.getObject(i), pd.getPropertyType());
				// A null column cannot be assigned to a primitive, so that property keeps its
				// current value.
				if (value != null || !pd.getPropertyType().isPrimitive()) {
					write(pd, bean, value);
				}
			}
		}
	}

	private Bean newInstance(Class<? extends Bean> clazz, String className) {
		try {
			Class<?> c = clazz;
			Class<?> stored = null;
			try {
				stored = className == null ? null : Class.forName(className);
			} catch (ClassNotFoundException e) {
				log.debug("Not a bean class: " + className);
			}
			// a core instance is read as the core class unless that class cannot be instantiated
			if (stored != null && clazz.isAssignableFrom(stored)
					&& (clazz != coreClass || Modifier.isAbstract(clazz.getModifiers()))) {
				c = stored;
			}
			// The chosen class needs a no-argument constructor; reflection failures become
			// DashboardRuntimeException.
			return (Bean) c.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new DashboardRuntimeException(e);
		}
	}

	private Map<String, Object> getColumnValues(Bean bean) {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (PropertyDescriptor pd : getProperties(bean.getClass()).values()) {
			String column = getColumnName(pd.getName());
			if (pd.getReadMethod() != null && isScalar(pd.getPropertyType())
					&& getColumns().contains(column.toUpperCase(Locale.ROOT))) {
				values.put(column, toColumn(read(pd, bean)));
			}
		}
		return values;
	}

	private synchronized Set<String> getColumns() {
		// The method is synchronized, so concurrent first calls do not both run the metadata
		// query.
		if (columns == null) {
			Connection con = null;
			try {
				con = getDataSource().getConnection();
				Statement st = con.createStatement();
				try {
					// The always-false condition returns no rows but still gives the result-set
					// metadata with every column label.
					ResultSetMetaData md = st.executeQuery("SELECT * FROM " + table + " WHERE 1 = 0").getMetaData();
					Set<String> set = new HashSet<String>();
					for (int i = 1; i <= md.getColumnCount(); i++) {
						set.add(md.getColumnLabel(i).toUpperCase(Locale.ROOT));
					}
					columns = set;
				} finally {
					st.close();
				}
			} catch (SQLException e) {
				throw sqlError(e);
			} finally {
				close(con);
			}
		}
		return columns;
	}

	private int nextId(Connection con) throws SQLException {
		// COALESCE turns the NULL maximum of an empty table into 0, so the query yields 1 and
		// getFirstObjectId then decides.
		List<Object[]> rows = query(con, "SELECT COALESCE(MAX(ObjectID), 0) + 1 FROM " + table);
		return Math.max(getFirstObjectId(), toInt(rows.get(0)[0]));
	}

	/**
	 * The escape character '!' matches the ESCAPE '!' in addConditions. For example, "50%_a*"
	 * becomes "50!%!_a%".
	 */
	private static String toLike(String pattern) {
		StringBuilder sb = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			if (c == '*') {
				sb.append('%');
			} else if (c == '?') {
				sb.append('_');
			} else {
				if (c == '%' || c == '_' || c == '!') {
					sb.append('!');
				}
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String operator(String op) {
		// The operator is concatenated into the SQL text, so only these five strings pass through
		// unchanged.
		if ("<".equals(op) || "<=".equals(op) || ">".equals(op) || ">=".equals(op) || "<>".equals(op)) {
			return op;
		}
		return "=";
	}

	private static boolean isScalar(Class<?> type) {
		// int[] counts as scalar because toColumn stores it as comma-separated text, which
		// fromColumn parses back.
		return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
				|| type == Boolean.class || Date.class.isAssignableFrom(type) || type.isEnum()
				|| type == Character.class || type == int[].class;
	}

	private static Object toColumn(Object value) {
		if (value instanceof Date) {
			return new Timestamp(((Date) value).getTime());
		}
		if (value instanceof Enum || value instanceof Character) {
			return value.toString();
		}
		// For example, {3, 5, 8} becomes "3,5,8", and an empty array becomes "".
		if (value instanceof int[]) {
			StringBuilder sb = new StringBuilder();
			for (int i : (int[]) value) {
				sb.append(sb.length() > 0 ? "," : "").append(i);
			}
			return sb.toString();
		}
		return value;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object fromColumn(Object value, Class<?> type) {
		// Non-scalar property types are never set from a column; they come only from Data.
		if (value == null || !isScalar(type)) {
			return null;
		}
		if (type.isEnum()) {
			// Expects the constant's name, as written by toColumn; a name the enum lacks throws
			// IllegalArgumentException.
			return Enum.valueOf((Class<Enum>) type, value.toString());
		}
		if (type == int[].class) {
			String text = value.toString().trim();
			// An empty or blank text gives an empty array, and " 3, 5 " gives {3, 5}. Non-numeric
			// parts throw NumberFormatException.
			String[] parts = text.isEmpty() ? new String[0] : text.split(",");
			int[] numbers = new int[parts.length];
			for (int i = 0; i < parts.length; i++) {
				numbers[i] = Integer.parseInt(parts[i].trim());
			}
			return numbers;
		}
		if (Date.class.isAssignableFrom(type)) {
			// Returns a plain java.util.Date, so a Timestamp read from the driver does not reach a
			// Date property as a Timestamp.
			return new Date(((Date) value).getTime());
		}
		// Drivers may return a different Number type, for example BigDecimal for an INTEGER
		// column. So the value is converted to the property's type; for a boolean, any non-zero
		// value gives true.
		if (value instanceof Number && type != value.getClass()) {
			Number n = (Number) value;
			if (type == int.class || type == Integer.class) {
				return Integer.valueOf(n.intValue());
			} else if (type == long.class || type == Long.class) {
				return Long.valueOf(n.longValue());
			} else if (type == double.class || type == Double.class) {
				return Double.valueOf(n.doubleValue());
			} else if (type == float.class || type == Float.class) {
				return Float.valueOf(n.floatValue());
			} else if (type == short.class || type == Short.class) {
				return Short.valueOf(n.shortValue());
			} else if (type == BigDecimal.class) {
				return new BigDecimal(n.toString());
			} else if (type == boolean.class || type == Boolean.class) {
				return Boolean.valueOf(n.intValue() != 0);
			}
		}
		// Takes the first character of the text. An empty text falls through as a String, which
		// write then rejects and logs.
		if ((type == char.class || type == Character.class) && value.toString().length() > 0) {
			return Character.valueOf(value.toString().charAt(0));
		}
		return value;
	}

	/**
	 * @return the properties of a class, by upper-case name
	 */
	private static Map<String, PropertyDescriptor> getProperties(Class<?> clazz) {
		try {
			// Introspection stops at Object, so getClass is not taken as a "class" property.
			BeanInfo info = Introspector.getBeanInfo(clazz, Object.class);
			Map<String, PropertyDescriptor> map = new LinkedHashMap<String, PropertyDescriptor>();
			for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
				// Keys are upper-cased to match column labels. Two properties that differ only in
				// case share one key, and the later one wins.
				map.put(pd.getName().toUpperCase(Locale.ROOT), pd);
			}
			return map;
		} catch (IntrospectionException e) {
			throw new DashboardRuntimeException(e);
		}
	}

	private static Object read(PropertyDescriptor pd, Object bean) {
		try {
			return pd.getReadMethod().invoke(bean);
		} catch (ReflectiveOperationException e) {
			throw new DashboardRuntimeException(e);
		}
	}

	private static void write(PropertyDescriptor pd, Object bean, Object value) {
		try {
			pd.getWriteMethod().invoke(bean, value);
		} catch (ReflectiveOperationException e) {
			throw new DashboardRuntimeException(e);
		} catch (IllegalArgumentException e) {
			log.debug("Column value not set on " + pd.getName(), e);
		}
	}
}
