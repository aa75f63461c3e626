/*
 * Keeps the pattern list given to a request builder and supplies the ORDER BY text that each
 * concrete builder appends as the last clause of its statement.
 */
package com.jallavex.dashboard.data.sql;

import com.jallavex.dashboard.data.value.QueryDS;
import com.jallavex.dashboard.data.value.QueryDSSort;
import com.jallavex.dashboard.helper.QuerySQLPattern;

import java.util.List;

public abstract class AbstractRequestBuilder implements RequestBuilder{
    /**
     * User defined request patterns.
     */
    private List<QuerySQLPattern> querySQLPatternList ;

    @Override
    public void     setQuerySQLPatternList(List<QuerySQLPattern> querySQLPatternList) {
        this.querySQLPatternList = querySQLPatternList;
    }

    @Override
    public List<QuerySQLPattern> getQuerySQLPatternList() {
        return querySQLPatternList;
    }

    /**
     * Builds the ORDER BY suffix from the query's sort list by column alias; a null query or an
     * empty list gives null, which callers test before appending. Sorts a ascending then b
     * descending give " ORDER BY a  ASC, b  DESC", the double space coming from the blank written
     * after each alias.
     */
    protected String getSort(QueryDS query) {
        if (query == null) {
            return null;
        }
        List<QueryDSSort> sortList = query.getSortList();
        if (sortList.size() > 0 ) {
            StringBuffer sortBuilder = new StringBuffer();
            for (int i = 0; i < sortList.size(); i++) {
                QueryDSSort sort = sortList.get(i);
                if (i == 0) {
                    sortBuilder.append(" ORDER BY ");
                }
                else {
                    sortBuilder.append(", ");
                }
                sortBuilder.append(sort.getColumnAlias()).append( " ");
                if (sort.getAscending()) {
                    sortBuilder.append(" ASC");
                }
                else {
                    sortBuilder.append(" DESC");
                }
            }
            return sortBuilder.toString();
        }
        return null;
    }
}
