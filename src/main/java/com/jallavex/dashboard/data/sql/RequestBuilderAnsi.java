/*
 * Turns a QueryDS into a QuerySQL whose FROM clause spells out each join in ANSI form. getRequest
 * writes the select list with a FieldMetaData per field, then the FROM text from getStringFrom and
 * calc, then WHERE, GROUP BY, HAVING and the inherited ORDER BY, adding each fragment's bind
 * values to the parameter list as it goes. calc walks the table tree recursively and wraps every
 * join in parentheses; join conditions are copied as text and add no parameters.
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

import java.util.Collection;
import java.util.List;

/**
 * This class builds a request using ANSI join syntax.
 * It applies the WHERE, GROUP BY, HAVING and ORDER BY clauses.
 */
public class RequestBuilderAnsi extends AbstractRequestBuilder {

    public RequestBuilderAnsi() {
    }

    /**
     * Clauses are written as SELECT, FROM, WHERE, GROUP BY, HAVING, ORDER BY. Parameters are added
     * in the same order as their SQL fragments appear in the text, so positional placeholders line
     * up; moving a clause means moving its addAll call with it.
     */
    @Override
    public QuerySQL getRequest(QueryDS query) throws DashboardException {

        QuerySQL querySQL = new QuerySQL();
        querySQL.setMaxRows(query.getMaxRows());

        List<FieldMetaData> fieldList = querySQL.getFieldList();
        List<Value> parameterList = querySQL.getParameterList();

        StringBuilder groupBy = new StringBuilder();
        StringBuilder sql   = new StringBuilder();

        sql.append("SELECT ");
        // Serves both as the column position stored in the metadata and as the name suffix, and
        // tells the loop when a comma is needed.
        int columnIndex = 1;
        // Generate select clause.
        List<QueryDSField> dsFieldList =query.getFieldList();
        // Fails before any text is built, since a SELECT with no columns cannot be written.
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
            // Columns are named after their position rather than the field, so the third field
            // becomes "C3" at position 3 with that field's data type.
            fieldList.add(new FieldMetaData(columnIndex, "C"+columnIndex, "C"+columnIndex, queryField.getDataType()));
            columnIndex++;

        }

        // Generate FROM clause.
        sql.append(" FROM ");
        String filter = getStringFrom(query);
        StringBuilder fromFilter = new StringBuilder();
        fromFilter.append(filter);
        if (fromFilter.length() > 0) {
            sql.append(fromFilter.toString());
        }
        // Generate WHERE clause.
        SqlString where = query.getWhere();
        if (where != null) {
            sql.append(" WHERE ");
            sql.append(where.getSql());
            parameterList.addAll(where.getParameterList());
        }

        boolean first = true;
        // Collect GROUP BY expressions.
        Collection<SqlString> groupByList = query.getGroupByList();
        for (SqlString element : groupByList) {
            if (first) {
                first = false;
            }
            else {
                groupBy.append(", ");
            }
            parameterList.addAll(element.getParameterList());
            groupBy.append(element.getSql());
        }

        // Generate GROUP clause.
        if (groupBy.length() > 0 ) {
            sql.append(" GROUP BY ");
            sql.append(groupBy.toString());
        }
        // Generate HAVING clause.
        SqlString having = query.getHaving();
        if (having != null) {
            sql.append(" HAVING ");
            sql.append(having.getSql());
            parameterList.addAll(having.getParameterList());
        }
        // ORDER BY is appended last and contributes no bind values.
        String sort = getSort(query);
        if ( sort != null)
            sql.append(sort);

        querySQL.setQueryString(sql.toString());

        return querySQL;
    }


    /**
     * With no root table it returns null; otherwise the whole join tree is rendered starting from
     * the root's first child.
     */
    private String getStringFrom(QueryDS query) {
        QueryDSTable factTable = query.getQueryTable();
        if (factTable == null) {
            return null;
        }
        else {
            return  calc(factTable, 0);
        }

    }

    /**
     * Renders a table joined with its children from childIndex onward: the left side is the table
     * itself at the last child, or the result for the next child otherwise, so the last child is
     * joined first and the first child outermost. For root T with plain children A and B, the
     * result is "((T INNER JOIN B ON (...))  INNER JOIN A ON (...)) ".
     */
    private String calc(QueryDSTable table, int childIndex) {
        StringBuilder filter = new StringBuilder();
        int childCount = table.getChildList().size();

        // A table without children is just its name, which ends the recursion.
        if (childCount == 0 ) {
            return table.getTableName();
        }

        QueryDSTable child    = table.getChildList().get(childIndex);
        QueryDSJoin join       = child.getJoin();
        int        joinType    = join.getJoinType();
        String type = null;
        boolean emptyJoin = ((join.getJoinElementList()==null) || join.getJoinElementList().isEmpty());
        if (emptyJoin) {
            // A join without elements becomes a cross join.
            joinType=5;
        }
        // Type 2 gives a left, 3 a right, 4 a full outer join and 5 a cross join; any other value
        // falls back to an inner join.
        switch (joinType) {
            case 2:
                type = " LEFT OUTER JOIN ";
                break;

            case 3:
                type = " RIGHT OUTER JOIN ";
                break;

            case 4:
                type = " FULL OUTER JOIN ";
                break;

            case 5:
                type = " CROSS JOIN ";
                break;

            default:
                type = " INNER JOIN ";
                break;
        }

        filter.append("(");
        if (childCount < childIndex +2) {
            filter.append(table.getTableName());
        }
        else{
            filter.append(calc(table, childIndex +1));
        }

        // The child is rendered from its own index 0, so its subtree becomes a nested group on the
        // right of the join.
        filter.append(type).append(calc(child,0));
        // Each element adds "left = right", joined by AND inside one ON group; a cross join gets
        // no ON part.
        if (emptyJoin==false) {
            filter.append(" ON (");
            boolean first = true;
            for (QueryDSJoinElement elt : join.getJoinElementList()) {
                if (first) {
                    first = false;
                }
                else {
                    filter.append(" AND ");
                }
                filter.append(elt.getLeftOperand());
                filter.append(" = ");
                filter.append(elt.getRightOperand());
            }
            filter.append(")");
        }

        filter.append(") ");
        return filter.toString();
    }
}
