/*
 * Node of a table tree: a name, a live list of child tables that callers add to directly, and an
 * optional join that stays null until setJoin is called.
 */
package com.jallavex.dashboard.data.value;

import java.util.ArrayList;
import java.util.List;

public class QueryDSTable {
  private String name;
  
  private final List<QueryDSTable> childList = new ArrayList<QueryDSTable>();
  
  private QueryDSJoin join = null;
  
  
  public QueryDSTable( final String name ) {
    this.name = name;
  }
  
  public String getTableName() {
    return name;
  }

  public QueryDSJoin getJoin() {
    return join;
  }

  public List<QueryDSTable> getChildList() {
    return childList;
  }

  public void setTableName( final String name ) {
    this.name = name;
  }

  public void setJoin( final QueryDSJoin join ) {
    this.join = join;
  }
}
