/*
 * Fixed pair of a column alias and a sort direction flag, both set once in the constructor and
 * never changed.
 */
package com.jallavex.dashboard.data.value;

public class QueryDSSort {

  private final String columnAlias;
  private final boolean ascending;

  public QueryDSSort(final String columnAlias,
      final boolean ascending) {
    this.columnAlias = columnAlias;

    this.ascending = ascending;
  }

  public String getColumnAlias() {
    return columnAlias;
  }

  public boolean getAscending() {
    return ascending;
  }
}
