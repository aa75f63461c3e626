/*
 * Pairs an SQL expression with its data type and has no setters; getSqlString returns the
 * expression that was passed to the constructor as name.
 */
package com.jallavex.dashboard.data.value;

import com.jallavex.dashboard.data.engine.SqlString;
import com.jallavex.dashboard.value.util.DataType;

public class QueryDSField {

  private SqlString name;
  private DataType dataType;
 
  public QueryDSField( final SqlString name , final DataType type ) {

    this.name = name;
    this.dataType = type;
  }
 
  public SqlString getSqlString() {
    return this.name;
  }

  public DataType getDataType() {
    return dataType;
  }

}
