/*
 * Converts JDBC type codes to DataType, folding national-character, large-object and binary codes
 * onto the nearest declared type.
 */
package com.jallavex.dashboard.value.util;

import java.sql.Types;

/**
 * Conversion of JDBC type codes to {@link DataType}.
 */
public final class DatatypesHelper {
	private DatatypesHelper() {
	}

	/**
	 * @param sqlType a {@link Types} code
	 * @return the data type, or null for a type that is not handled
	 */
	public static DataType getDatatypeFromSql(int sqlType) {
		switch (sqlType) {
		case Types.NCHAR:
			return DataType.CHAR;
		case Types.NVARCHAR:
			return DataType.VARCHAR;
		case Types.LONGNVARCHAR:
		case Types.CLOB:
		case Types.NCLOB:
			return DataType.LONGVARCHAR;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			return DataType.BLOB;
		default:
			// All other codes go through DataType.valueOf; unknown codes and generic ids such as
			// -100 both give null, so a column never gets a generic type.
			DataType type = DataType.valueOf(sqlType);
			return type == null || DataType.isGeneric(type) ? null : type;
		}
	}
}
