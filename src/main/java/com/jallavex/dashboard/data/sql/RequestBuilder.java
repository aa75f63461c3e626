package com.jallavex.dashboard.data.sql;

import com.jallavex.dashboard.data.value.QueryDS;
import com.jallavex.dashboard.db.QuerySQL;
import com.jallavex.dashboard.helper.QuerySQLPattern;
import com.jallavex.dashboard.interfaces.DashboardException;

import java.util.List;

/**
 * This interface allow to generate a QuerySQL object according to a Query object.
 * This object take the information of a Query and format it in order that a database can understand it.
 * The implementations are dependent of the databases type.
 * The order by clause uses column aliases.
 */
public interface  RequestBuilder {

    /**
     * Generate a QuerySQL from a query.
     * @param queue     Query to use for generating the request.
     * @return          the generated QuerySQL object.
     * @throws DashboardException For all exception treat in dashboard.
     */
    public QuerySQL getRequest(QueryDS queue) throws DashboardException;

    /**
     * Sets the patterns of this builder.
     * @param querySQLPatternList The list of the patterns.
     */
    public void setQuerySQLPatternList(List<QuerySQLPattern> querySQLPatternList);
    /**
     * Returns the list last passed to setQuerySQLPatternList. AbstractRequestBuilder keeps the
     * reference as given and returns null until a list is set, so callers must allow for null.
     */
    public List<QuerySQLPattern> getQuerySQLPatternList() ;
}
