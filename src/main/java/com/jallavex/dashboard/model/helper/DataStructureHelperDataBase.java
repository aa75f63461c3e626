/*
 * Reads JDBC database metadata to fill and refresh a BeanQueryDataStructure: the tables reached
 * through foreign keys, their columns as typed fields, and their primary and unique keys. The
 * detect methods open a pooled connection, then build walks the imported keys down to the
 * requested depth, creating child tables with joins, and loads each table's columns and keys.
 * listField compares the stored fields with the live columns and returns DSField rows, which
 * updateFieldList writes back by adding, updating and deleting fields. Catalog, schema and table
 * names always pass through the WorldHelper before reaching a metadata call, and every connection
 * and result set is closed in a finally block.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.db.operator.ConnectionHelper;
import com.jallavex.dashboard.db.operator.WorldHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.data.BeanQueryDataStructure;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableField;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableJoin;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableJoinElement;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableKey;
import com.jallavex.dashboard.value.data.DSField;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.DatatypesHelper;
import com.jallavex.dashboard.value.util.DateTruncation;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.Table;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Classe permettant de traiter une structure de donnée relative à une base de
 * donnée
 */
class DataStructureHelperDataBase extends DataStructureHelper<BeanQueryDataStructure> {

	
	/**
	 * Maps stored catalog, schema and table names to the ones passed to the metadata calls, and
	 * supplies the pool settings used to open each connection.
	 */
	private final WorldHelper worldHelper ;

	/**
	 * Keeps the WorldHelper for every metadata call; the structure and evaluation data go to the
	 * superclass.
	 */
	DataStructureHelperDataBase(BeanQueryDataStructure ds, ExpressionEvaluationData data, WorldHelper worldHelper) {
		super(ds, data);
		this.worldHelper = worldHelper;
	}

	/**
	 * Like the two helpers below, resolves a stored name through the WorldHelper; the result feeds
	 * the catalog, schema or table-pattern argument of each DatabaseMetaData call.
	 */
	private String getCatalog(BeanQueryDataStructureTable table) {
		return worldHelper.getCatalog(table.getCatalog());
	}

	private String getSchema(BeanQueryDataStructureTable table) {
		return worldHelper.getSchema(table.getSchema());
	}

	private String getTableName(BeanQueryDataStructureTable table) {
		return worldHelper.getTable(table.getName());
	}

	/**
	 * Registers the given table as the fact table, then builds it and its linked tables to the
	 * given depth over one pooled connection; the connection is closed even when build fails, and
	 * SQL errors are rethrown as DashboardException.
	 */
	@Override
	public BeanQueryDataStructureTable detect(Table table, int level, int importField) throws DashboardException {
		try {
			Connection con = ConnectionHelper.getConnection(worldHelper.getPoolDbInfo());
			try {

				DatabaseMetaData dmd = con.getMetaData();

				BeanQueryDataStructureTable dsTable = tableContainer.initFactTable(table);

				build(dmd, dsTable, level, importField);

				return dsTable;
			} finally {
				con.close();
			}
		} catch (SQLException e) {
			throw getDashboardException(e);
		}
	}

	/**
	 * Rebuilds an already registered table found by id, but only when the database still reports a
	 * table with its resolved catalog, schema and name; otherwise the table is returned unchanged.
	 */
	@Override
	public BeanQueryDataStructureTable detect(int tableId, int level, int importField) throws DashboardException {
		try {
			Connection con = ConnectionHelper.getConnection(worldHelper.getPoolDbInfo());
			try {

				DatabaseMetaData dmd = con.getMetaData();
				
				// Null table types make getTables match any table type.
				String[] types = null;

				BeanQueryDataStructureTable parentTable = tableContainer.findTableById(tableId);

				boolean exist = false;
				ResultSet rs = dmd.getTables(getCatalog(parentTable), getSchema(parentTable), getTableName(parentTable),types);
				try {
					// One matching row is enough, and the result set is closed before build issues
					// further metadata queries.
					exist = rs.next();
				} finally {
					rs.close();
				}

				if (exist) {
					build(dmd, parentTable, level, importField);
				}
				
				return parentTable;
			} finally {
				con.close();
			}
		} catch (SQLException e) {
			throw getDashboardException(e);
		}
	}

	/**
	 * Fonction de détection des contraintes de clef primaire et étrangères
	 */
	private void build(DatabaseMetaData dmd, BeanQueryDataStructureTable parentTable, int level, int importField) throws DashboardException {

		// Level counts the tables on the path including this one: level 2 reads this table's
		// imported keys and gives each child level 1, which only loads its own columns and keys;
		// level 1 or less reads no foreign keys. Fields and keys are loaded after the children are
		// created so join columns can be deactivated, and recursion comes last.
		try {
			List<BeanQueryDataStructureTable> childList = parentTable.getTableChildList();

			// EN PREMIER TRAITER LES TABLES LIEES, SI LE NIVEAU LE PERMET
			if (level > 1) {
				ResultSet rs;

				try {
					// getImportedKeys returns one row per column of each foreign key of this
					// table, ordered by referenced table and key sequence; per JDBC, column 12 is
					// FK_NAME and 13 is PK_NAME, beyond the positions listed below.
					rs = dmd.getImportedKeys(getCatalog(parentTable), getSchema(parentTable), getTableName(parentTable));
					try {

						/* 1 : CATALOG 2: SCHEMA 3: NAME 4-->PRIM_COL 8-->COL */
						while (rs.next()) {
							Table table = new Table(rs.getString(1), rs.getString(2), rs.getString(3));
							String pkColName = rs.getString(4);
							String fkColName = rs.getString(8);
							String fkName = rs.getString(12);
							String pkName = rs.getString(13);

							// When findTable returns no child, a new child and join are created.
							// When it returns one, a row whose FK name equals that child's join
							// name adds one more join element, so a second column of the same key
							// gets id 1; a different FK name creates another child, and a null FK
							// name adds nothing.
							BeanQueryDataStructureTable dsTable = findTable(childList, table, fkName);
							if (dsTable == null) {
								caracTable(parentTable, table, fkColName, pkColName, fkName, pkName);
							} else if (fkName != null) {
								if (!fkName.equals(dsTable.getJoin().getJoinName())) {
									caracTable(parentTable, table, fkColName, pkColName, fkName, pkName);
								} else {
									BeanQueryDataStructureTableJoin join = dsTable.getJoin();
									List<BeanQueryDataStructureTableJoinElement> joinEltList = join.getJoinElementList();
									BeanQueryDataStructureTableJoinElement tableJoinElement = new BeanQueryDataStructureTableJoinElement();
									tableJoinElement.setRightField(pkColName);
									tableJoinElement.setLeftField(fkColName);
									// The id equals the element's index in the list before it is
									// added.
									tableJoinElement.setId(joinEltList.size());
									joinEltList.add(tableJoinElement);
								}
							}
						}
					} finally {
						rs.close();
					}

				} catch (Exception e) {
					throw getDashboardException(e);
				}

			}

			// RECUPERER LES COLONNES
			buildFieldList(dmd, parentTable, importField);

			// RECUPERER LES CLEFS
			buildKeyList(dmd, parentTable);

			// DESACTIVER LES CHAMPS UTILISES COMME CLEFS ETRANGERES
			BeanQueryDataStructureTableJoin join = parentTable.getJoin();
			// Mode 2 hides join columns: for each join element, the first field whose SQL name
			// equals its right column is set inactive, both in this table and in its parent. For
			// joins made by caracTable the right column is the referenced key column of this
			// table.
			if (importField == 2 && join != null) {

				List<BeanQueryDataStructureTableJoinElement> joineEltList = join.getJoinElementList();
				List<BeanQueryDataStructureTableField> fieldList = parentTable.getTableFieldList();

				for (int i = 0; i < joineEltList.size(); i++) {
					for (int j = 0; j < fieldList.size(); j++) {
						BeanQueryDataStructureTableField fieldJ = fieldList.get(j);
						if (fieldJ.getSqlField().equals(joineEltList.get(i).getRightField())) {
							fieldJ.setActive(false);
							// Only the first match is deactivated; later fields with the same SQL
							// name, such as the date-truncation variants, keep their state.
							break;
						}
					}

					BeanQueryDataStructureTable gdParentTable = parentTable.getParentTable();
					List<BeanQueryDataStructureTableField> gdpfieldList = gdParentTable.getTableFieldList();

					for (int j = 0; j < gdpfieldList.size(); j++) {
						BeanQueryDataStructureTableField fieldPrntJ = gdpfieldList.get(j);
						if (fieldPrntJ.getSqlField().equals(joineEltList.get(i).getRightField())) {
							fieldPrntJ.setActive(false);
							break;
						}
					}

				}

			}

			// POUSUIVRE PLUS EN PROFONDEUR
			int newLevel = level - 1;
			// Children get level minus one, so with level 3 the fact table and its direct children
			// read foreign keys, while the grandchildren only load columns and keys.
			for (int i = 0; i < childList.size(); i++) {
				build(dmd, childList.get(i), newLevel, importField);
			}
		} catch (Exception e) {
			throw getDashboardException(e);
		}

	}

	/**
	 * Replaces the table's key list with what the database reports now: the primary key first,
	 * then each unique index, skipping any column list already added. Names from the previous list
	 * are reused for identical column lists, so a refresh keeps key names stable; new lists get a
	 * generated GUID.
	 */
	private void buildKeyList(DatabaseMetaData dmd, BeanQueryDataStructureTable parentTable) throws DashboardException {
		try {

			Map<List<String>, String> indexNameMap = new HashMap<>();
			for (BeanQueryDataStructureTableKey key : parentTable.getDsTableKeyList()) {
				indexNameMap.put(key.getFieldList(), key.getName());
			}
			parentTable.getDsTableKeyList().clear();

			Set<List<String>> addedKeys = new HashSet<>();

			ResultSet rs;

			// Récupérer les clefs primaires
			rs = dmd.getPrimaryKeys(getCatalog(parentTable), getSchema(parentTable), getTableName(parentTable));

			try {
				Map<Integer, String> keyEltMap = new TreeMap<>();
				while (rs.next()) {
					// Per JDBC, column 5 is KEY_SEQ and 4 COLUMN_NAME; the TreeMap sorts by
					// KEY_SEQ so the list follows key order. A table without primary key still
					// adds a primary key entry with an empty column list, since addedKeys is empty
					// at this point.
					keyEltMap.put(rs.getInt(5), rs.getString(4));
				}

				List<String> keyEltList = new ArrayList<>(keyEltMap.values());
				if (!addedKeys.contains(keyEltList)) {
					tableContainer.addKey(parentTable, getIndexName(indexNameMap, keyEltList), true, keyEltList);
					addedKeys.add(keyEltList);
				}

			} finally {
				rs.close();
			}

			// Recupere les indexs
			rs = dmd.getIndexInfo(getCatalog(parentTable), getSchema(parentTable), getTableName(parentTable), true, true);
			try {
				String indexName;
				int ordPos;
				int lastOrdPos = -1;
				List<String> keyEltList = new ArrayList<>();
				String colName;
				while (rs.next()) {
					indexName = rs.getString(6);
					if (rs.wasNull()) {
						indexName = null;
					}

					ordPos = rs.getInt(8);
					colName = rs.getString(9);
					if (rs.wasNull()) {
						colName = null;
					}

					// GERER LE CHANGEEMENT D INDEX
					if (colName != null && indexName != null) {

						if (lastOrdPos == -1 || ordPos > lastOrdPos) {
							lastOrdPos = ordPos;
						} else {
							if (!addedKeys.contains(keyEltList)) {
								tableContainer.addKey(parentTable, getIndexName(indexNameMap, keyEltList), false, keyEltList);
								addedKeys.add(keyEltList);
							}
							keyEltList = new ArrayList<>();
							lastOrdPos = ordPos;
						}
						
						keyEltList.add(colName);
					}

				}
				// Flushes the last index; an empty list means no row qualified.
				if (!keyEltList.isEmpty() && !addedKeys.contains(keyEltList)) {
					tableContainer.addKey(parentTable, getIndexName(indexNameMap, keyEltList), false, keyEltList);
					addedKeys.add(keyEltList);
				}

			} finally {
				rs.close();
			}

		} catch (Exception e) {
			throw getDashboardException(e);
		}
	}

	/**
	 * List keys compare by content and order, so a key on (a,b) does not reuse the name stored for
	 * (b,a). A null or empty stored name also leads to a new GUID built from the column list.
	 */
	private String getIndexName(Map<List<String>, String> indexNameMap, List<String> keyEltList) {
		String indexName = indexNameMap.get(keyEltList);
		if (indexName == null || "".equals(indexName)) {
			// GENERER UN NOUVEAU NOM
			indexName = guidFactory.generateGUID(keyEltList);
		}
		return indexName;
	}

	/**
	 * Variant for callers without metadata at hand: opens and closes its own pooled connection
	 * around the column scan.
	 */
	private void buildFieldList(BeanQueryDataStructureTable parentTable, int importField) throws DashboardException {
		try {
			Connection con = ConnectionHelper.getConnection(worldHelper.getPoolDbInfo());
			try {

				DatabaseMetaData dmd = con.getMetaData();

				buildFieldList(dmd, parentTable, importField);
			} finally {
				con.close();
			}
		} catch (Exception e) {
			throw getDashboardException(e);
		}

	}

	/**
	 * Appends one field per supported column in getColumns order; SQL types DatatypesHelper cannot
	 * map and BLOB columns are skipped. Date columns add one extra field per non-NONE truncation,
	 * sharing the SQL column, data type, size and flags. The assert expects a table with no fields
	 * yet, but is checked only when assertions are enabled.
	 */
	private void buildFieldList(DatabaseMetaData dmd, BeanQueryDataStructureTable parentTable, int importField) throws DashboardException {

		try {
			List<BeanQueryDataStructureTableField> fieldList = parentTable.getTableFieldList();
			assert fieldList.isEmpty();

			String c = getCatalog(parentTable);
			String s = getSchema(parentTable);
			String t = getTableName(parentTable);

			// RECUPERER LES PRIVILEGES
			Set<String> insertableColumns = new HashSet<>() ;
			Set<String> updatableColumns = new HashSet<>() ;

			// When the driver reports no column privileges, or the query fails, usePriv is false
			// and every column counts as insertable and updatable.
			boolean usePriv = fillPrivileges(dmd, insertableColumns, updatableColumns, c, s, t);

			ResultSet rs = dmd.getColumns(c, s, t, null);
			try {
				ResultSetMetaData rmd = rs.getMetaData();
				int nbCols = rmd.getColumnCount();
				// Per JDBC, column 23 is IS_AUTOINCREMENT; with fewer columns a warning is logged
				// and autoincrement is read as false for every column.
				if (nbCols < 23) {
					Logger.getLogger(DataStructureHelperDataBase.class).warn("DatabaseMetaData.getColumns() should return 23 columns (not " + nbCols + ")");
				}
				while (rs.next()) {
					DataType datatype = DatatypesHelper.getDatatypeFromSql(rs.getInt(5));

					if (datatype != null && !datatype.equals(DataType.BLOB)) {
						String sql = rs.getString(4);
						// 3 : IMPORT SANS ACTIVER LES COLONNES
						boolean active = importField != 3;
						int size = rs.getInt(7);
						int digits = rs.getInt(9);
						// Per JDBC, column 11 is NULLABLE (1 means nullable) and 18 IS_NULLABLE;
						// both must agree, so a driver returning an empty IS_NULLABLE yields
						// false.
						boolean nullable = 1 == rs.getInt(11) && "YES".equals(rs.getString(18));
						String desc = rs.getString(12);
						// REMARKS (column 12) is the description, falling back to the column name
						// when null or empty.
						if (desc == null || "".equals(desc)) {
							desc = sql;
						}

						boolean autoincrement = nbCols >= 23 ? "YES".equals(rs.getString(23)) : false;
						boolean insertable = usePriv ? insertableColumns.contains(sql) : true;
						boolean updatable = usePriv ? updatableColumns.contains(sql) : true;

						String name = buildFieldName(parentTable, sql);

						BeanQueryDataStructureTableField field = addField(parentTable, sql, name, desc, datatype, DateTruncation.NONE, active, size, digits, nullable, autoincrement, insertable, updatable);

						// For a date column created in a table named orders this adds
						// orders.created, then one field per other truncation such as
						// orders.created/d described as created [DAY].
						if (DataType.isDate(field.getDataType())) {
							for (DateTruncation dt : DateTruncation.values()) {
								if (dt != DateTruncation.NONE) {
									addField(parentTable, sql, getName(name, dt), getDescription(desc, dt), datatype, dt, active, size, digits, nullable, autoincrement, insertable, updatable);
								}
							}
						}
					} 

				}
			} finally {
				rs.close();
			}

		} catch (Exception e) {
			throw getDashboardException(e);
		}

	}

	/**
	 * Appends the truncation in brackets after a space: ("created", DAY) gives "created [DAY]", a
	 * null description gives " [DAY]", and NONE or any other value leaves the text unchanged.
	 */
	private String getDescription(String desc, DateTruncation dt) {
		StringBuilder sb = new StringBuilder();
		if (desc != null) {
			sb.append(desc);
		}
		switch (dt) {
		case DAY:
			sb.append(' ').append('[').append("DAY");
			sb.append(']');
			break;
		case HOUR:
			sb.append(' ').append('[').append("HOUR");
			sb.append(']');
			break;
		case MONTH:
			sb.append(' ').append('[').append("MONTH");
			sb.append(']');
			break;
		case WEEK:
			sb.append(' ').append('[').append("WEEK");
			sb.append(']');
			break;
		case YEAR:
			sb.append(' ').append('[').append("YEAR");
			sb.append(']');
			break;
		default:
			break;
		}
		return sb.toString();
	}

	/**
	 * Appends a slash and one letter per truncation, e.g. "orders.created" with WEEK gives
	 * "orders.created/w"; NONE leaves the name unchanged. listField also applies it to
	 * descriptions, which yields "created/d" rather than "created [DAY]".
	 */
	private String getName(String name, DateTruncation dt) {
		StringBuilder sb = new StringBuilder(name);
		switch (dt) {
		case DAY:
			sb.append('/').append('d');
			break;
		case HOUR:
			sb.append('/').append('h');
			break;
		case MONTH:
			sb.append('/').append('m');
			break;
		case WEEK:
			sb.append('/').append('w');
			break;
		case YEAR:
			sb.append('/').append('y');
			break;
		default:
			break;
		}
		return sb.toString();
	}

	/**
	 * Creates the field through the table container, then stores the description under the current
	 * locale and sets the three flags the container call does not take. The description key is a
	 * GUID generated from the table, not from the column.
	 */
	private BeanQueryDataStructureTableField addField(BeanQueryDataStructureTable parentTable, String sql, String name, String desc, DataType datatype, DateTruncation dt, boolean active, int size,
			int digits, boolean nullable, boolean autoincrement, boolean insertable, boolean updatable) {
		String descKey = guidFactory.generateGUID(parentTable);
		String fieldGroupName = getFieldGroupName(datatype);
		BeanQueryDataStructureTableField field = tableContainer.addField(parentTable, sql, name, descKey, datatype, dt, fieldGroupName, active, size, digits, nullable);
		field.getDescriptionMap().put(data.getLocale(), desc);
		field.setInsertable(insertable);
		field.setUpdatable(updatable);
		field.setAutoincrement(autoincrement);
		return field;
	}

	/**
	 * Per JDBC, column 4 is COLUMN_NAME and 7 PRIVILEGE. Any row at all switches to privilege
	 * mode, where a column without an INSERT or UPDATE grant becomes non-insertable or
	 * non-updatable. On an exception usePriv goes back to false, so callers ignore whatever the
	 * sets held before the failure.
	 */
	private boolean fillPrivileges(DatabaseMetaData dmd, Set<String> insertableColumns, Set<String> updatableColumns, String c, String s, String t) {
		boolean usePriv = false;
		try {
			ResultSet rs = dmd.getColumnPrivileges(c, s, t, null);
			try {
				while (rs.next()) {
					if (!usePriv) {
						usePriv = true;
					}
					if ("INSERT".equals(rs.getString(7))) {
						insertableColumns.add(rs.getString(4));
					} else {
						if ("UPDATE".equals(rs.getString(7))) {
							updatableColumns.add(rs.getString(4));
						}
					}
				}
			} finally {
				rs.close();
			}
		} catch (Exception e) {
			// SUPPOSER INSERABLE ET MODIFIABLE
			usePriv = false;
		}
		return usePriv;
	}

	/**
	 * Keeps names within 60 characters: a longer column is cut to its first 60; otherwise
	 * "table.column" is used when both lengths sum to at most 59, so with the dot it stays within
	 * 60, e.g. orders and created give orders.created. A null table name or a longer pair yields
	 * the bare column. The table name is the stored one, not the WorldHelper mapping.
	 */
	private String buildFieldName(BeanQueryDataStructureTable parentTable, String sql) {
		String tableName = parentTable.getName();
		if (sql.length() > 60) {
			return sql.substring(0, 60);
		} else {

			if (tableName == null || sql.length() + tableName.length() > 59) {
				return sql;
			} else {
				return new StringBuffer().append(tableName).append(".").append(sql).toString();
			}
		}
	}

	/**
	 * Adds a child for the referenced table with join type 1 and one join element, left being the
	 * foreign-key column of the parent and right the referenced column; the FK name becomes the
	 * join name, which build compares to group later columns of the same key.
	 */
	private void caracTable(BeanQueryDataStructureTable parentTable, Table table, String left, String right, String joinName, String pk_name) throws Exception {

		BeanQueryDataStructureTable dsTable = tableContainer.addTable(parentTable, table);

		BeanQueryDataStructureTableJoin tableJoin = dsTable.getJoin();

		tableJoin.setJoinType(1);

		BeanQueryDataStructureTableJoinElement tableJoinElement = new BeanQueryDataStructureTableJoinElement();
		tableJoinElement.setRightField(right);
		tableJoinElement.setLeftField(left);

		tableJoin.setJoinName(joinName);

		tableJoin.getJoinElementList().add(tableJoinElement);
	}

	/**
	 * Compares stored fields with the live columns: stored ones are indexed per truncation by
	 * exact and lower-case SQL name, then each supported column and its date variants are matched
	 * or created by getField. The result follows getColumns order, so stored fields whose column
	 * no longer exists are left out. buildKeyList runs here too, so listing also refreshes the
	 * table's keys.
	 */
	@Override
	public List<DSField> listField(BeanQueryDataStructureTable parentTable) throws DashboardException {
		try {

			Map<DateTruncation, Map<String, DSField>> initialMap = new HashMap<>();
			Map<DateTruncation, Map<String, DSField>> initialLCMap = new HashMap<>();

			List<BeanQueryDataStructureTableField> fieldList = parentTable.getTableFieldList();

			for (int i = 0; i < fieldList.size(); i++) {
				BeanQueryDataStructureTableField field = fieldList.get(i);

				// A missing truncation counts as NONE, so such fields land in the same maps as
				// plain columns.
				DateTruncation dt = field.getDateTruncation() == null ? DateTruncation.NONE : field.getDateTruncation();

				DSField dsField = new DSField();
				dsField.setSqlField(field.getSqlField());
				dsField.setName(field.getName());

				String description = field.getDescriptionMap().get(data.getLocale());
				// Without a description for the current locale, the field name is shown.
				if (description == null) {
					description = field.getName();
				}
				dsField.setDescription(description);
				dsField.setDataType(field.getDataType());
				dsField.setDateTruncation(dt);
				dsField.setSelected(field.isActive());
				dsField.setFieldGroupName(field.getFieldGroupName());
				dsField.setSize(field.getSize());
				dsField.setDigits(field.getDigits());
				dsField.setNullable(field.isNullable());
				dsField.setInsertable(field.isInsertable());
				dsField.setUpdatable(field.isUpdatable());
				dsField.setAutoincrement(field.isAutoincrement());

				// A later stored field with the same SQL name and truncation replaces an earlier
				// one in both maps.
				getMap(initialMap, dt).put(dsField.getSqlField(), dsField);
				getMap(initialLCMap, dt).put(dsField.getSqlField().toLowerCase(), dsField);
			}

			List<DSField> list = new ArrayList<>();

			Connection con = ConnectionHelper.getConnection(worldHelper.getPoolDbInfo());
			try {

				DatabaseMetaData dmd = con.getMetaData();

				buildKeyList(dmd, parentTable);

				String c = getCatalog(parentTable);
				String s = getSchema(parentTable);
				String t = getTableName(parentTable);

				// RECUPERER LES PRIVILEGES
				Set<String> insertableColumns = new HashSet<>() ;
				Set<String> updatableColumns = new HashSet<>() ;

				boolean usePriv = fillPrivileges(dmd, insertableColumns, updatableColumns, c, s, t);

				ResultSet rs = dmd.getColumns(c, s, t, null);
				try {
					ResultSetMetaData rmd = rs.getMetaData();
					int nbCols = rmd.getColumnCount();
					if (nbCols < 23) {
						Logger.getLogger(DataStructureHelperDataBase.class).warn("DatabaseMetaData.getColumns() should return 23 columns (not " + nbCols + ")");
					}
					DSField fld;
					Map<String, DSField> iMap = getDefaultMap(initialMap);
					Map<String, DSField> iLCMap = getDefaultMap(initialLCMap);
					String sql;
					int sqlType;
					int fieldSize;
					int fieldPrecision;
					String desc;
					boolean nullable;
					boolean autoincrement;
					DataType dataType;

					while (rs.next()) {

						sql = rs.getString(4);
						// DATA_TYPE is read as a short and widened to int before type mapping.
						sqlType = rs.getShort(5);
						fieldSize = rs.getInt(7);
						fieldPrecision = rs.getInt(9);
						desc = rs.getString(12);
						nullable = 1 == rs.getInt(11) && "YES".equals(rs.getString(18));
						autoincrement = nbCols >= 23 ? "YES".equals(rs.getString(23)) : false;

						dataType = DatatypesHelper.getDatatypeFromSql(sqlType);

						if (dataType != null && !dataType.equals(DataType.BLOB)) {
							boolean insertable = usePriv ? insertableColumns.contains(sql) : true;
							boolean updatable = usePriv ? updatableColumns.contains(sql) : true;

							fld = getField(parentTable, iMap, iLCMap, sql, desc, dataType, DateTruncation.NONE, fieldSize, fieldPrecision, nullable, autoincrement, insertable, updatable);
							list.add(fld);

							if (DataType.isDate(dataType)) {
								for (DateTruncation dt : DateTruncation.values()) {
									if (dt != DateTruncation.NONE) {
										// Variants get DATE, or TIMESTAMP for HOUR, whatever the
										// column's own date type; the description passed in is
										// only used when no stored variant matches.
										DataType newDatatype = (dt == DateTruncation.HOUR) ? DataType.TIMESTAMP : DataType.DATE;
										list.add(getField(parentTable, getMap(initialMap, dt), getMap(initialLCMap, dt), sql, getName(fld.getDescription(), dt), newDatatype, dt, fieldSize, fieldPrecision,
												nullable, autoincrement, insertable, updatable));
									}
								}
							}
						} 

					}
				} finally {
					rs.close();
				}

			} finally {
				con.close();
			}
			return list;
		} catch (Exception e) {
			throw getDashboardException(e);
		}
	}

	/**
	 * Matches a column to a stored field by exact SQL name, then case-insensitively, removing the
	 * lower-case entry, and on a lower-case hit the exact one too, so that map cannot match it
	 * again. Unmatched columns become new unselected fields; matched ones keep their settings.
	 * Either way the returned DSField carries the database spelling of the column and its JDBC
	 * type.
	 */
	private DSField getField(BeanQueryDataStructureTable parentTable, Map<String, DSField> iMap, Map<String, DSField> iLCMap, String sql, String desc, DataType datatype, DateTruncation dt, int fieldSize,
			int fieldPrecision, boolean nullable, boolean autoincrement, boolean insertable, boolean updatable) {
		// RECUPERER LE CHAMP D'ORIGINE SUR LE CHAMP
		DSField dsField = iMap.get(sql);
		
		// TENTER SUR LE NOM EN MINUSCULES
		if (dsField == null) {
			dsField = iLCMap.remove(sql.toLowerCase());
			if (dsField != null) {
				// SUPPRIMER AUSSI DE LA MAP PAR NOM EXACT
				iMap.remove(dsField.getSqlField());
			}
		} else {
			iLCMap.remove(sql.toLowerCase());
		}

		if (dsField == null) {
			// CREER LE CHAMP
			dsField = new DSField();
			// e.g. column created with DAY in table orders: getName gives created/d, and
			// buildFieldName gives orders.created/d.
			String name = buildFieldName(parentTable, getName(sql, dt));
			dsField.setName(name);
			dsField.setDescription(desc != null && !"".equals(desc) ? desc : sql);
			dsField.setDataType(datatype);
			dsField.setDateTruncation(dt);

			dsField.setSelected(false);

			String fieldGroupName = getFieldGroupName(datatype);

			dsField.setFieldGroupName(fieldGroupName);

			dsField.setSize(fieldSize);
			dsField.setDigits(fieldPrecision);
			dsField.setNullable(nullable);
			dsField.setAutoincrement(autoincrement);
			dsField.setInsertable(insertable);
			dsField.setUpdatable(updatable);

		} else {
			// MISE A JOUR AS NEEDED, LES CHAMPS VIENNENT D'UN IMPORT
			if (dsField.getSize() < 0) {
				dsField.setSize(fieldSize);
				dsField.setDigits(fieldPrecision);
				dsField.setNullable(nullable);
				dsField.setAutoincrement(autoincrement);
				dsField.setInsertable(insertable);
				dsField.setUpdatable(updatable);
			}
		}
		dsField.setSqlField(sql);
		dsField.setJdbcDataType(datatype.getSqlType());
		return dsField;
	}

	private <T> Map<String, T> getDefaultMap(Map<DateTruncation, Map<String, T>> initialMap) {
		return getMap(initialMap, DateTruncation.NONE);
	}

	/**
	 * Creates the per-truncation map on first use, so callers never get null.
	 */
	private <T> Map<String, T> getMap(Map<DateTruncation, Map<String, T>> initialMap, DateTruncation dt) {
		Map<String, T> m = initialMap.get(dt);
		if (m == null) {
			m = new HashMap<>();
			initialMap.put(dt, m);
		}
		return m;
	}

	/**
	 * Numeric types map to Metric, date types to TimeAxis and everything else to Attribut, tested
	 * in that order.
	 */
	private String getFieldGroupName(DataType datatype) {
		if (DataType.isNumeric(datatype)) {
			return "Metric";
		} else {
			if (DataType.isDate(datatype)) {
				return "TimeAxis";
			} else {
				return "Attribut";
			}
		}
	}

	/**
	 * Makes the table's fields match the list: each DSField updates the stored field with the same
	 * truncation and SQL name, or a new field is added; unmatched stored fields and duplicates are
	 * deleted. Example: stored a, a2, b (all NONE, a and a2 sharing a SQL name) with list [a, c]
	 * update a2, add c, then delete b and a.
	 */
	@Override
	public void updateFieldList(BeanQueryDataStructureTable parentTable, List<DSField> list) {
		Map<DateTruncation, Map<String, BeanQueryDataStructureTableField>> initialMap = new HashMap<>();

		List<BeanQueryDataStructureTableField> fieldList = parentTable.getTableFieldList();

		List<BeanQueryDataStructureTableField> toDel = new ArrayList<>();

		for (BeanQueryDataStructureTableField field : fieldList) {
			// put returns the field it displaces, so for a repeated truncation and SQL name only
			// the last stored field stays matchable and earlier ones are queued for deletion.
			BeanQueryDataStructureTableField f = getMap(initialMap, field.getDateTruncation()).put(field.getSqlField(), field);
			if (f != null) {
				toDel.add(f);
			}
		}

		BeanQueryDataStructureTableField field;
		for (DSField dsField : list) {

			Map<String, BeanQueryDataStructureTableField> m = initialMap.get(dsField.getDateTruncation());
			// Removing the match updates each stored field at most once and leaves in the maps
			// only fields absent from the list; a truncation with no stored fields gives no map
			// and so a new field.
			field = (m != null) ? m.remove(dsField.getSqlField()) : null;
			String key = null;

			if (field == null) {
				// AJOUTER UN CHAMP
				key = guidFactory.generateGUID(dsField);
				field = tableContainer.addField(parentTable, dsField.getSqlField(), dsField.getName(), key, dsField.getDataType(), dsField.getDateTruncation(), dsField.getFieldGroupName(),
						dsField.isSelected(), dsField.getSize(), dsField.getDigits(), dsField.isNullable());
				field.setDescriptionKey(key);
				field.setInsertable(dsField.isInsertable());
				field.setUpdatable(dsField.isUpdatable());
				field.setAutoincrement(dsField.isAutoincrement());

			} else {
				// The SQL name and truncation used for matching stay as they are, and the existing
				// description key is kept.
				key = field.getDescriptionKey();
				field.setName(dsField.getName());
				field.setDataType(dsField.getDataType());
				field.setFieldGroupName(dsField.getFieldGroupName());
				field.setActive(dsField.isSelected());
				field.setSize(dsField.getSize());
				field.setDigits(dsField.getDigits());
				field.setNullable(dsField.isNullable());
				field.setInsertable(dsField.isInsertable());
				field.setUpdatable(dsField.isUpdatable());
				field.setAutoincrement(dsField.isAutoincrement());
			}

			// The description is stored for the current locale only; entries for other locales are
			// kept.
			field.getDescriptionMap().put(data.getLocale(), dsField.getDescription());

		}

		// SUPPRIMER LES CHAMPS QUI NE SONT PLUS PRESENT DANS LE DSFIELD
		for (Map<String, BeanQueryDataStructureTableField> m : initialMap.values()) {
			for (BeanQueryDataStructureTableField f : m.values()) {
				tableContainer.deleteField(f);
			}
		}
		// SUPPRIMER LES DOUBLONS
		for (BeanQueryDataStructureTableField f : toDel) {
			tableContainer.deleteField(f);
		}
	}

	/**
	 * Adds a child table with an optional join copied in, then loads its columns as active fields
	 * over a separate connection. The same join element objects are reused: each is pointed at the
	 * new table's join and renumbered by position.
	 */
	@Override
	public void addTable(BeanQueryDataStructureTable parent, Table newTable, BeanQueryDataStructureTableJoin list) throws DashboardException {

		BeanQueryDataStructureTable table = tableContainer.addTable(parent, newTable);

		if (list != null) {
			// COPIER LES DONNES DE JOINTURE
			BeanQueryDataStructureTableJoin join = table.getJoin();

			// When the container already returns the given join object, clearing would empty the
			// list being copied, so only the renumbering happens.
			if (join != list) {
				join.getJoinElementList().clear();

				join.setJoinName(list.getJoinName());
				join.setJoinType(list.getJoinType());
			}

			for (int i = 0; i < list.getJoinElementList().size(); i++) {
				BeanQueryDataStructureTableJoinElement elt = list.getJoinElementList().get(i);

				elt.setJoin(join);
				elt.setId(i);

				if (join != list) {
					join.getJoinElementList().add(elt);
				}
			}
		}

		// RECUPERER LES CHAMPS
		buildFieldList(table, 1);

	}


}
