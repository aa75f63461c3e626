package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.IQueryDefinition;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.AbstractBeanReportAvlField;
import com.jallavex.dashboard.value.data.AbstractBeanReportFilter;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableField;
import com.jallavex.dashboard.value.data.BeanQuerySQL;
import com.jallavex.dashboard.value.data.BeanQuerySQLFieldDataStructure;
import com.jallavex.dashboard.value.data.BeanQueryStar;
import com.jallavex.dashboard.value.data.BeanReportAvlCalcField;
import com.jallavex.dashboard.value.data.BeanReportAvlGroup;
import com.jallavex.dashboard.value.data.BeanReportFilter;
import com.jallavex.dashboard.value.query.Expression;
import com.jallavex.dashboard.value.query.FieldOperand;
import com.jallavex.dashboard.value.query.InteractiveOperand;
import com.jallavex.dashboard.value.query.LogicalExpression;
import com.jallavex.dashboard.value.query.Operand;
import com.jallavex.dashboard.value.query.OperandExpression;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the full filter list of a report.
 * 
 */
class FullFilterListHelper {
    /**
     * Build the Full filter list for the report.
     * 
     * @param report
     *            the report
     * @param query
     *            the query definition
     * @return the Full filter list for the report.
     * @throws DashboardException
     *             can't create filter list
     */
    static List<FullReportFilter> getFullFilterList(AbstractBeanReport report, IQueryDefinition query)
            throws DashboardException {
        // Star queries give filters from interactive operands on known fields, SQL queries give
        // only the report's own filters, and any other type gives null.
        if (query instanceof BeanQueryStar && !(query instanceof BeanQuerySQL)) {
            BeanQueryStar ds = (BeanQueryStar) query;

            List<FullReportFilter> filterList = new ArrayList<FullReportFilter>();
            // Names of the physical fields of the fact table tree plus the report's calculated
            // fields.
            Set<String> set = new HashSet<String>();

            addField(ds.getTableFact(), set);
            addCalcField(report.getAvlGroupList(), set);

            addExpression(filterList, set, report.getTopExpression());

            // query type 3 also carries pure-SQL filters
            if (query.getQueryType() == 3) {
                List<FullReportFilter> mmfl = getSQLFilterList(report);
                // A null filter list or an empty one adds nothing; expression filters stay ahead
                // of SQL filters.
                if (mmfl != null && !mmfl.isEmpty()) {
                    filterList.addAll(mmfl);
                }
            }
            return filterList;
        } else if (query instanceof BeanQuerySQL) {
            return getSQLFilterList(report);
        }

        // The result is null, not an empty list, so callers must handle null.
        return null;
    }

    /**
     * Recursively scan expressions and search for interactive fields.
     * 
     * @param list
     *            the list of filters found so far
     * @param set
     *            the list of names of available fields.
     * @param expression
     *            the expression to parse.
     */
    private static void addExpression(List<FullReportFilter> list, Set<String> set, Expression expression)
            throws DashboardException {
        if (expression == null) {
            return;
        }

        if (expression instanceof OperandExpression) {
            OperandExpression operandExpression = (OperandExpression) expression;

            // The first operand must be a FieldOperand, or the cast fails. Each interactive
            // operand of the expression adds a filter, so one field can yield several.
            String fieldName = ((FieldOperand) operandExpression.getOperands()[0]).getField();
            // Expressions on fields that are neither physical nor calculated are skipped.
            if (set.contains(fieldName)) {
                for (Operand operand : operandExpression.getOperands()) {
                    if (operand instanceof InteractiveOperand) {
                        InteractiveOperand interactiveOperand = (InteractiveOperand) operand;

                        FullReportFilterDS filter = new FullReportFilterDS(fieldName, interactiveOperand);
                        list.add(filter);
                    }
                }
            }
        } else if (expression instanceof LogicalExpression) {
            LogicalExpression logical = (LogicalExpression) expression;

            // Sub-expressions are visited in list order, so filter order follows the expression
            // tree; other expression types are ignored.
            for (Expression e : logical.getExpressionList()) {
                addExpression(list, set, e);
            }
        }
    }

    /**
     * Add available (physical) fields to the set.
     * 
     * @param dsTable
     *            the table from which to get fields and sub-tables.
     * @param set
     *            the set of available fields.
     */
    private static void addField(BeanQueryDataStructureTable dsTable, Set<String> set) {
        List<BeanQueryDataStructureTableField> fieldList = dsTable.getTableFieldList();

        for (int i = 0; i < fieldList.size(); i++) {
            BeanQueryDataStructureTableField field = fieldList.get(i);

            BeanQuerySQLFieldDataStructure sqlField = new BeanQuerySQLFieldDataStructure();

            sqlField.setSqlField(field.getSqlField());
            sqlField.setName(field.getName());
            sqlField.setDescriptionKey(field.getDescriptionKey());
            sqlField.setDataType(field.getDataType());
            sqlField.setFldGrpOid(field.getFldGrpOid());
            sqlField.setActive(field.isActive());
            sqlField.setSize(field.getSize());
            sqlField.setDigits(field.getDigits());
            sqlField.setNullable(field.isNullable());
            sqlField.setAutoIncrement(field.isAutoincrement());
            sqlField.setBeanQueryDataStructureTableField(field);

            // Only names are kept, so equal names in different tables count once.
            set.add(sqlField.getName());
        }

        List<BeanQueryDataStructureTable> childList = dsTable.getTableChildList();

        for (int i = 0; i < childList.size(); i++) {
            BeanQueryDataStructureTable dsTableChild = childList.get(i);
            addField(dsTableChild, set);
        }
    }

    /**
     * Add available calculated fields to the set.
     * 
     * @param groupList
     *            the groups from which to get fields.
     * @param set
     *            the set of available calculated fields.
     */
    private static void addCalcField(List<BeanReportAvlGroup> groupList, Set<String> set) {
        if (groupList != null) {
            for (BeanReportAvlGroup group : groupList) {
                for (AbstractBeanReportAvlField avlField : group.getFields()) {
                    // Only calculated fields are added; a null group list adds nothing.
                    if (avlField instanceof BeanReportAvlCalcField) {
                        set.add(avlField.getName());
                    }
                }
            }
        }
    }

    /**
     * Gets the pure-sql filters.
     * 
     * @param report
     *            the report
     * @return the filter list found.
     */
    private static List<FullReportFilter> getSQLFilterList(AbstractBeanReport report) {
        List<AbstractBeanReportFilter> reportFilterList = report.getFilterList();

        // A report with no filter list gives null, not an empty list.
        if (reportFilterList == null) {
            return null;
        }

        List<FullReportFilter> filterList = new ArrayList<FullReportFilter>();
        for (int i = 0; i < reportFilterList.size(); i++) {
            // Every filter must be a BeanReportFilter, or the cast fails; the report's order is
            // kept.
            BeanReportFilter filter = (BeanReportFilter) reportFilterList.get(i);

            FullReportFilterSQL reportFilterSQL = new FullReportFilterSQL(filter);
            filterList.add(reportFilterSQL);
        }

        return filterList;
    }
}
