/*
 * Produces the selectable values of a report prompt, either from a separate SQL value-list query
 * or from the report's own query. Every path ends in getValueList(Result, format), which turns the
 * rows into ValueListElt entries using the evaluation data's locale and time zone and closes the
 * result. For data-source prompts a prebuilt cache table is read first, with the full engine query
 * as the fallback. Hierarchical prompts rebuild the same one-column report with a restriction on
 * the preceding level. All state is fixed at construction, and data must be non-null for any list
 * to be built.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.QueryDao;
import com.jallavex.dashboard.data.engine.CommandParameter;
import com.jallavex.dashboard.data.engine.ExecutionContext;
import com.jallavex.dashboard.data.helper.EngineHelper;
import com.jallavex.dashboard.data.transformation.DataTransformer;
import com.jallavex.dashboard.data.transformation.ResultsetDataReader;
import com.jallavex.dashboard.data.transformation.ValueListDataHandler;
import com.jallavex.dashboard.db.QuerySQL;
import com.jallavex.dashboard.db.operation.OperationFinal;
import com.jallavex.dashboard.db.operation.OperationSelect;
import com.jallavex.dashboard.db.operator.OperatorSelect;
import com.jallavex.dashboard.db.sql.Result;
import com.jallavex.dashboard.db.sql.StreamedResult;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.IQueryDefinition;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.persistence.DataSourceConfiguration;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.AbstractBeanReportAvlField;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanQuerySQL;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.BeanReportStdSortField;
import com.jallavex.dashboard.value.data.BeanReportStdUsedField;
import com.jallavex.dashboard.value.data.SortOrder;
import com.jallavex.dashboard.value.data.ValueListElt;
import com.jallavex.dashboard.value.query.ComparisonExpression;
import com.jallavex.dashboard.value.query.Expression;
import com.jallavex.dashboard.value.query.FieldOperand;
import com.jallavex.dashboard.value.query.InteractiveOperand;
import com.jallavex.dashboard.value.query.PromptOperand;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.sql.Connection;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ValueListHelper {

    /** Logger */
    private static final Logger log = LogManager.getLogger(ValueListHelper.class);

    /**
     * When its object id matches a SQL filter's value-list id, this query is used directly instead
     * of being loaded again.
     */
    private final IQueryDefinition query;
    /**
     * Supplies the query id, query name and group list that are copied into every one-column
     * report built here; the data-source and hierarchical paths need it.
     */
    private final AbstractBeanReport report;

    private final ExpressionEvaluationData data;
    private final DaoFactory daoFactory;

    /**
     * @param query     may be null
     */
    private ValueListHelper(DaoFactory daoFactory, ExpressionEvaluationData data, IQueryDefinition query, AbstractBeanReport report) {
        this.daoFactory = daoFactory;
        this.data = data;
        this.query = query;
        this.report = report;
    }

    public static ValueListHelper getInstance(DaoFactory daoFactory, ExpressionEvaluationData data, IQueryDefinition query, AbstractBeanReport report) {
        return new ValueListHelper(daoFactory, data, query, report);
    }

    public IQueryDefinition getQuery() {
        return query;
    }

    public AbstractBeanReport getReport() {
        return report;
    }

    public List<ValueListElt> getValueList(FullReportFilter fullFilter) throws DashboardException {
        // Anything that is not a data-source filter, null included, takes the SQL path. A null
        // filter then yields null there, while a filter of any other kind fails on the cast.
        if (fullFilter instanceof FullReportFilterDS) {
            return getValueList((FullReportFilterDS) fullFilter);
        }
        return getValueList((FullReportFilterSQL) fullFilter);
    }

    private List<ValueListElt> getValueList(FullReportFilterSQL filterSQL) throws DashboardException {
        // Prompt types 1 and 4 have no value list, so null is returned, the same as for a missing
        // filter.
        if (filterSQL == null || filterSQL.getPromptType() == 1 || filterSQL.getPromptType() == 4) {
            return null;
        }

        try {
            BeanQuerySQL sqlQuery = null;
            // Reusing the held query saves a DAO lookup when the value list is that same query.
            if (query != null && query.getObjectID() == filterSQL.getValueListOid()) {
                sqlQuery = (BeanQuerySQL) query;
            } else {
                QueryDao queryDao = daoFactory.getQueryDao();

                Bean queryDef = queryDao.getDefinition(filterSQL.getValueListOid());

                // A definition that is not SQL is logged as a warning and skipped, giving null
                // instead of an error.
                if (!(queryDef instanceof BeanQuerySQL)) {
                    log.warn("Query " + queryDef.getName() + " is not a SQL Query, ignoring");
                    return null; // ignore error
                }

                sqlQuery = (BeanQuerySQL) queryDef;
            }

            EngineHelper engineHelper = EngineHelper.getInstance(daoFactory);
            Result result = engineHelper.getResult(sqlQuery, data, null);
            // SQL value lists are formatted with the plain pattern {0}, not with a prompt format.
            return getValueList(result, "{0}");
        } catch (Exception e) {
            throw getDashboardException(e);
        }
    }

    private List<ValueListElt> getValueList(FullReportFilterDS filterDS) throws DashboardException {
        if (filterDS == null || filterDS.getPromptType() == 1 || filterDS.getPromptType() == 4) {
            return null;
        }

        InteractiveOperand op = filterDS.getOperand();

        EngineHelper engineHelper = EngineHelper.getInstance(this.daoFactory);

        /**
         * Fast Display
         *
         * A cache table may be already built so make a simple query on it.
         * On failure, fall back to the full report query below.
         */
        if (op.getCacheTableName() != null) {
            // The cache table is read through a plain JDBC connection from the configured data
            // source, outside the engine. Any exception here, a failed connection included, is
            // only logged at debug level, and the engine query below runs instead.
            try {
                // build simple query
                FieldMetaData fmd = new FieldMetaData();
                // The single column is declared as Value with the operand's data type, so its rows
                // are read with that type.
                fmd.setName("Value");
                fmd.setDataType(op.getDataType());

                QuerySQL querySQL = new QuerySQL();
                final StringBuilder sb = new StringBuilder("SELECT Value FROM ").append(op.getCacheTableName()).append(" ORDER BY Value ");

                // Only an explicit descending order gives DESC; a null or any other order sorts
                // ascending.
                if (op.getSortOrder() != null && op.getSortOrder().equals(SortOrder.SORT_DESCENDING)) {
                    sb.append(" DESC");
                } else {
                    sb.append(" ASC");
                }

                querySQL.setQueryString(sb.toString());
                querySQL.setUsePreparedStatement(true);
                querySQL.getFieldList().add(fmd);

                // establish connection
                Configuration configuration = Configuration.getInstance();
                DataSourceConfiguration dsConf = configuration.getDataSourceConfiguration();
                DataSource ds = dsConf.getDataSource();
                Connection con = ds.getConnection();
                // The nested finally blocks close the operator and then the connection, both after
                // getValueList has read the rows and closed the result.
                try {
                    // execute simple query
                    OperationSelect select = new OperationSelect();
                    select.setQuerySQL(querySQL);
                    select.setUseResultsetMetadata(true);

                    OperatorSelect operator = new OperatorSelect(select);
                    try {
                        operator.setConnection(con);
                        StreamedResult result = new StreamedResult(operator, 1, operator.getFieldMetaData(), -1);
                        return getValueList(result, op.getFormat());
                    } finally {
                        operator.close();
                    }
                } finally {
                    con.close();
                }
            } catch (Exception sqle) {
                log.debug(sqle);
            }
        }

        // The fallback builds a fresh standard report that receives only the report's query id,
        // query name and group list.
        BeanReportStd std = new BeanReportStd();
        std.setQueryOID(report.getQueryOID());
        std.setQueryName(report.getQueryName());
        std.getAvlGroupList().addAll(report.getAvlGroupList());
        // The fact table is used unless the operand asks for the complete list. From here on,
        // exceptions propagate as thrown, without the wrapping the other paths apply.
        ExecutionContext context = engineHelper.getExecutionContext(std, data, null, !op.isCompleteList());

        CommandParameter cp = CommandParameter.getInstance(context);
        // The filter's field must exist in the context. The used field gets id 0, the same value
        // the sort field's column id is set to, and the operand's format is applied to its values.
        AbstractBeanReportAvlField field = cp.getAvlField(filterDS.getFieldName());

        BeanReportStdUsedField uf = new BeanReportStdUsedField();
        uf.setId(0);
        uf.setName(field.getName());
        uf.setField(field);
        uf.setBodyFormat(op.getFormat());

        std.getFieldList().add(uf);

        BeanReportStdSortField sf = new BeanReportStdSortField();
        sf.setColId(0);
        sf.setSortOrder(op.getSortOrder());
        std.getSortFieldList().add(sf);

        // build operation
        OperationFinal operation = engineHelper.getOperation(std, context);
        Result result = engineHelper.getResult(operation);

        return getValueList(result, op.getFormat());
    }

    /**
     * Lists the values of the first level of a hierarchical prompt, in the prompt's format and
     * sort order, as getHierarchicalValueList does with no preceding field.
     */
    public List<ValueListElt> getFirstHierarchicalValueList(FullReportFilterDS filterDS, String fieldName) throws DashboardException {
        InteractiveOperand op = filterDS.getOperand();
        return getHierarchicalValueList(fieldName, null, null, null, op.getFormat(), op.getSortOrder(), !op.isCompleteList());
    }

    /**
     * Builds the same one-column report as the data-source fallback, but for currentFieldName.
     * When precedFieldName is given, it restricts the rows by the values chosen at the preceding
     * level. useFactTable is passed straight to the execution context, and any failure comes back
     * as a DashboardException.
     */
    public List<ValueListElt> getHierarchicalValueList(String currentFieldName, String precedFieldName, DataType precedDataType, Object[] precedSelectValues, String format, SortOrder sortOrder, boolean useFactTable) throws DashboardException {

        try {
            EngineHelper engineHelper = EngineHelper.getInstance(this.daoFactory);

            BeanReportStd std = new BeanReportStd();
            std.setQueryOID(report.getQueryOID());
            std.setQueryName(report.getQueryName());
            std.getAvlGroupList().addAll(report.getAvlGroupList());

            ExecutionContext context = engineHelper.getExecutionContext(std, data, null, useFactTable);

            CommandParameter cp = CommandParameter.getInstance(context);

            AbstractBeanReportAvlField field = cp.getAvlField(currentFieldName);

            BeanReportStdUsedField uf = new BeanReportStdUsedField();
            uf.setId(0);
            uf.setName(field.getName());
            uf.setField(field);
            uf.setBodyFormat(format);

            std.getFieldList().add(uf);

            BeanReportStdSortField sf = new BeanReportStdSortField();
            sf.setColId(0);
            sf.setSortOrder(sortOrder);
            std.getSortFieldList().add(sf);

            // With no preceding field the top expression is null, so the first level lists its
            // values unrestricted.
            std.setTopExpression(getComparisionExpression(precedFieldName, precedDataType, precedSelectValues));

            // build operation
            OperationFinal operation = engineHelper.getOperation(std, context);
            Result result = engineHelper.getResult(operation);

            return getValueList(result, format);
        } catch (Exception e) {
            throw getDashboardException(e);
        }
    }

    /**
     * Passes every row of result through a ValueListDataHandler built from format and the data's
     * locale and time zone. The result is closed even when reading fails, so callers must not use
     * it afterwards.
     */
    public List<ValueListElt> getValueList(Result result, String format) throws DashboardRuntimeException, DashboardException {
        try {
            ResultsetDataReader dataReader = new ResultsetDataReader(result);
            ValueListDataHandler dataHandler = new ValueListDataHandler(format, data.getLocale(), data.getTimeZone());

            DataTransformer transformer = new DataTransformer();
            transformer.transform(dataReader, dataHandler);

            return dataHandler.getValueList();
        } finally {
            result.close();
        }
    }

    /**
     * Compares the field against a prompt operand holding the preceding selection, using
     * comparison operator code 3. Both operands are named after the same field, and a null field
     * name means no restriction.
     */
    private Expression getComparisionExpression(String filterFieldName, DataType datatype, Object[] filterValues) {

        if (filterFieldName == null) {
            return null;
        }

        FieldOperand leftOp = new FieldOperand();
        leftOp.setField(filterFieldName);
        leftOp.setId(0);

        PromptOperand rightOp = new PromptOperand();
        rightOp.setName(filterFieldName);
        rightOp.setDataType(datatype);
        rightOp.setValues(filterValues);

        return new ComparisonExpression(leftOp, 3, rightOp);
    }

    /**
     * A DashboardException is returned unchanged and unlogged. Anything else is logged once at
     * error level here and wrapped, so callers see a single checked type.
     */
    private DashboardException getDashboardException(Exception e) {
        if (e instanceof DashboardException) {
            return (DashboardException) e;
        }

        log.error(e, e);
        return new DashboardException(e);
    }
}
