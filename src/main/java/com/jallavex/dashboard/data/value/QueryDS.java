/*
 * Mutable description of one query: selected fields, sort entries, a group-by set, a root table,
 * where and having fragments, a row cap and a prepared-statement flag. Callers fill the field list
 * through the live list that getFieldList returns, and add sorts and group-bys through addSort and
 * addGroupBy; nothing here turns these parts into SQL.
 */
package com.jallavex.dashboard.data.value;

import com.jallavex.dashboard.data.engine.SqlString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QueryDS {
	
  private final List<QueryDSField> fieldList = new ArrayList<QueryDSField>();
  private final List<QueryDSSort> sortList = new ArrayList<QueryDSSort>();
  
  /**
   * A HashSet, so a group-by expression equal to one already held is kept once, and iteration
   * order is not the order of adding.
   */
  private final Set<SqlString> groupByList = new HashSet<SqlString>();
  private QueryDSTable table;
  private SqlString where;
  private boolean usePreparedStatement;
  /**
   * Starts at -1 until setMaxRows is called; no range check is made when it is set.
   */
  private int maxRows = -1;
  private SqlString having;
  
  public QueryDS() {
  }
  
  public QueryDS( final boolean usePreparedStatement, final QueryDSTable table ) {

    this.usePreparedStatement = usePreparedStatement;
    this.table = table;
  }

  public int getMaxRows() {
    return this.maxRows;
  }

  public void setMaxRows( final int maxRows ) {
    this.maxRows = maxRows;
  }

  public void setTable( final QueryDSTable table ) {

    this.table = table;
  }

  /**
   * A null collection is ignored; otherwise each element is added to the set one by one.
   */
  public void addGroupBy( final Collection<SqlString> groupByList ) {

    if ( groupByList == null ) {
      return;
    }
    for ( SqlString groupBy : groupByList ) {
      this.groupByList.add( groupBy );
    }
  }
  
  /**
   * Appends a new sort entry and returns it, so the sort list keeps the order of the calls.
   */
  public QueryDSSort addSort( final String columnAlias , final boolean ascending ) {
    QueryDSSort querySort = new QueryDSSort(columnAlias, ascending );
    sortList.add( querySort );
    return querySort;
    
  }

  public List<QueryDSField> getFieldList() {
    return this.fieldList;
  }

  public List<QueryDSSort> getSortList() {
  
    return sortList;
  }

  public Collection<SqlString> getGroupByList() {
    return this.groupByList;
  }
  
  public QueryDSTable getQueryTable() {
    return table;
  }

  public SqlString getWhere() {
    return where;
  }

  public void setWhere( final SqlString where ) {
    this.where = where;
  }

  public boolean isUsePreparedStatement() {
    return usePreparedStatement;
  }

  public void setUsePreparedStatement( final boolean usePreparedStatment ) {

    this.usePreparedStatement = usePreparedStatment;
  }

  public SqlString getHaving() {
    return this.having;
  }

  public void setHaving( final SqlString having ) {
    this.having = having;
  }
}
