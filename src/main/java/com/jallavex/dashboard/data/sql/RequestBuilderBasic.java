/*
 * Turns a QueryDS into a QuerySQL that lists every table in FROM separated by commas and expresses
 * joins as equality conditions in WHERE. getRequest writes the select list and its metadata, then
 * FROM from getFrom, then a WHERE that merges the join conditions from getWhere with the query's
 * own filter, then GROUP BY, HAVING and the inherited ORDER BY. getFrom and getWhere both walk the
 * table tree depth first from the root.
 */
package com.jallavex.dashboard.data.sql;

import com.jallavex.dashboard.data.engine.SqlString;
import com.jallavex.dashboard.data.value.QueryDS;
import com.jallavex.dashboard.data.value.QueryDSField;
import com.jallavex.dashboard.data.value.QueryDSJoin;
import com.jallavex.dashboard.data.value.QueryDSJoinElement;
import com.jallavex.dashboard.data.value.QueryDSTable;
import com.jallavex.dashboard.db.QuerySQL;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.util.List;

/**
 * Builds a request listing the tables in the FROM clause and the join conditions in the WHERE clause.
 */
public class RequestBuilderBasic extends AbstractRequestBuilder {

    public RequestBuilderBasic() {
    }

    /**
     * Clauses are written as SELECT, FROM, WHERE, GROUP BY, HAVING, ORDER BY. Parameters are
     * appended in the same order as their fragments appear in the text, so positional placeholders
     * line up.
     */
    @Override
    public QuerySQL getRequest(QueryDS query) throws DashboardException {
        QuerySQL querySQL = new QuerySQL();
        querySQL.setMaxRows(query.getMaxRows());

        StringBuilder sql       = new StringBuilder();
        List<FieldMetaData> fieldList =querySQL.getFieldList();
        List<Value> parameterList   = querySQL.getParameterList();
        StringBuilder groupBy    = new StringBuilder();

        sql.append("SELECT ");

        // Generate select clause.
        int columnIndex = 1;

        List<QueryDSField> dsFieldList =query.getFieldList();
        // Fails before any text is built when no field is selected.
        if (dsFieldList.isEmpty()) {
            throw new DashboardRuntimeException(ErrorCode.EMPTY_FIELD_LIST);
        }
        for (QueryDSField queryField: dsFieldList ){
            if (columnIndex != 1) {
                sql.append(", ");
            }
            SqlString fieldSql = queryField.getSqlString();
            sql.append(fieldSql.getSql());
            parameterList.addAll(fieldSql.getParameterList());
            // Columns are named by position, so the second field is "C2" at position 2.
            fieldList.add(new FieldMetaData(columnIndex, "C"+columnIndex, "C"+columnIndex, queryField.getDataType()));
            columnIndex++;
        }

        sql.append(" FROM ");
        // Generate FROM Clause.
        String from = getFrom(query);

        if (from.length() > 0) {
            sql.append(from);
        }

        // Generate Where Clause
        String join = getWhere(query);
        SqlString where = query.getWhere();

        // Aggregate where clauses
        int situation = 0;
        // Bit 1 marks join conditions and bit 2 the query's filter; with both (3) the join text
        // comes first, then AND, then the filter, as in " WHERE a.id = b.id AND x > ?". Only the
        // filter carries bind values, so its parameters stay aligned after the join text.
        if (join.length() > 0) {
            situation++;
        }
        if (where != null) {
            situation +=2;
        }
        if (situation > 0) {
            sql.append(" WHERE ");
            if ((situation&1) !=0) {
                sql.append(join);
            }
            // Put an AND clause between clauses (if necessary !)
            if (situation == 3) {
                sql.append(" AND ");
            }
            if ((situation&2)!=0) {
                sql.append(where.getSql());
                parameterList.addAll(where.getParameterList());
            }
        }
        boolean first = true;

        // Create group By clause
        for (SqlString element: query.getGroupByList() ) {
            if (first) {
                first = false;
            }
            else {
                groupBy.append(", ");

            }
            parameterList.addAll(element.getParameterList());
            groupBy.append(element.getSql());
        }
        // GROUP BY appears only when some expression produced text; an expression with empty text
        // still adds its bind values.
        if (groupBy.length()>0) {
            sql.append(" GROUP BY ");
            sql.append(groupBy.toString());
        }
        SqlString having = query.getHaving();
        if (having != null) {
            sql.append(" HAVING ");
            sql.append(having.getSql());
            parameterList.addAll(having.getParameterList());
        }
        String sort = getSort(query);
        if ( sort != null)
            sql.append(sort);
        querySQL.setQueryString(sql.toString());
        return querySQL;
    }

    /**
     * Writes the root table, then each descendant in depth-first order, each preceded by a comma:
     * root R with children A (holding A1) and B gives "R, A, A1, B".
     */
    private String getFrom(QueryDS query) {
        StringBuilder from = new StringBuilder();
        QueryDSTable table   = query.getQueryTable();
        from.append(table.getTableName());
        appendFrom(from, table.getChildList());
        return from.toString();
    }

    private void appendFrom(StringBuilder from, List<QueryDSTable> tableList) {
        for (QueryDSTable table :tableList) {
            from.append(", ");
            from.append(table.getTableName());
            appendFrom(from, table.getChildList());
        }
    }

    /**
     * calc puts " AND " before every condition, so the first five characters are cut: " AND a = b
     * AND c = d" becomes "a = b AND c = d"; with no conditions the empty text is returned
     * unchanged.
     */
    private String getWhere(QueryDS query)   {
        QueryDSTable factTable = query.getQueryTable();
        if (factTable == null) {
            return null;
        }
        else {
            String where = calc( query, factTable).toString();
            if (where.length() > 0) {
                // Ignore first ' AND'.
                return where.substring(5);
            }
            return where;
        }
    }

    /**
     * Collects this table's join conditions, then those of its children in order, so conditions
     * follow the same depth-first order as the FROM list; each is a plain equality whatever the
     * join type.
     */
    private StringBuilder calc( QueryDS query, QueryDSTable table )   {
        StringBuilder filter = new StringBuilder();
        QueryDSJoin join = table.getJoin();
        if (join != null) {
            for (QueryDSJoinElement elt :join.getJoinElementList()) {
                filter.append(" AND ");
                filter.append(elt.getLeftOperand());
                filter.append(" = ");
                filter.append(elt.getRightOperand());
            }

        }
        for (QueryDSTable child: table.getChildList()) {
            filter.append(calc(query,child));
        }

        return filter;
    }
}
