/*
 * Answers a query built from several other saved queries. Each source table gets its own engine,
 * and a final engine queries the tables those results are loaded into for H2. getEngine lazily
 * creates one EngineWrapper per source table id, registers the matching H2 table and join, and
 * recurses to the parent table. EngineWrapper.addField and CommandFieldFilter feed columns into
 * the shared H2 query definition queryH2 and the field map fieldMapH2. getOperation then combines
 * the source operations, table layouts, join indexes and the H2 result into an OperationH2,
 * wrapped in a calculation step and optionally a sort step. setContextH2 must be called before
 * getOperation.
 */
package com.jallavex.dashboard.data.engine.multi;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.data.engine.AbstractEngine;
import com.jallavex.dashboard.data.engine.Engine;
import com.jallavex.dashboard.data.engine.ExecutionContext;
import com.jallavex.dashboard.data.engine.Field;
import com.jallavex.dashboard.data.engine.SortField;
import com.jallavex.dashboard.data.engine.ds.EngineDS;
import com.jallavex.dashboard.data.helper.EngineHelper;
import com.jallavex.dashboard.db.operation.Operation;
import com.jallavex.dashboard.db.operation.OperationCalculate;
import com.jallavex.dashboard.db.operation.OperationH2;
import com.jallavex.dashboard.db.operation.OperationSort;
import com.jallavex.dashboard.db.operation.SortColumn;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.IQueryDefinition;
import com.jallavex.dashboard.model.helper.EntityHelper;
import com.jallavex.dashboard.model.helper.QueryHelper;
import com.jallavex.dashboard.util.ExpressionEvaluationHelper;
import com.jallavex.dashboard.util.QueryDSTableHelper;
import com.jallavex.dashboard.util.sql.SQLTable;
import com.jallavex.dashboard.util.sql.SQLTableIndex;
import com.jallavex.dashboard.value.data.AbstractBeanReportAvlField;
import com.jallavex.dashboard.value.data.AbstractBeanReportFilter;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureFinal;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableField;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableJoin;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableJoinElement;
import com.jallavex.dashboard.value.data.BeanQuerySQLFilter;
import com.jallavex.dashboard.value.data.FieldAgregation;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.query.Expression;
import com.jallavex.dashboard.value.query.LogicalExpression;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.DateTruncation;
import com.jallavex.dashboard.value.util.FieldMetaData;
import com.jallavex.dashboard.value.util.Table;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EngineMulti extends AbstractEngine {

    private DaoFactory daoFactory;
    /**
     * Engines keyed by source table id. getEngine fills the map lazily, and getOperation walks it
     * to produce one source operation per entry.
     */
    private final Map<Integer, EngineWrapper> engineMap;
    private final CommandFieldFilter commandFieldFilter;
    /**
     * Context for the final H2 engine. It stays null until setContextH2 is called, yet
     * getOperation dereferences it.
     */
    private ExecutionContext contextH2;
    private Expression expression;
    private List<AbstractBeanReportFilter> filterList;

    // h2
    private final QueryDSTableHelper queryH2Helper;
    /**
     * Query definition for the H2 side. getEngine registers one H2 table per source table through
     * queryH2Helper, and fill later walks the table tree starting from its fact table.
     */
    private final BeanQueryDataStructureFinal queryH2;
    /**
     * Available fields of the H2 query, keyed by getName(name, agregation) so the keys match the
     * suffixed H2 column names. getOperation installs this map into contextH2.
     */
    private final Map<String, AbstractBeanReportAvlField> fieldMapH2;

    // sql
    private final Map<Integer, Map<String, ReportFilter>> sqlFilterMap;

    private final ExpressionEvaluationHelper helper = ExpressionEvaluationHelper.getInstance();

    public EngineMulti(DaoFactory daoFactory, ExecutionContext context) {
        super(context);
        this.daoFactory = daoFactory;
        engineMap = new HashMap<Integer, EngineWrapper>();
        commandFieldFilter = new CommandFieldFilter(this, context);
        BeanQueryDataStructureTable dsTable = new BeanQueryDataStructureTable();
        queryH2 = new BeanQueryDataStructureFinal();
        queryH2.setMaxLines(context.getQuery().getMaxLines());
        queryH2.setTableFact(dsTable);
        queryH2Helper = new QueryDSTableHelper(queryH2, context.getData().getLocale());
        fieldMapH2 = new HashMap<String, AbstractBeanReportAvlField>();
        sqlFilterMap = new HashMap<Integer, Map<String, ReportFilter>>();
        // Groups the query's SQL filters by source table id, so getEngine can hand each source
        // engine only its own filters. Inside each group the key is the filter's SQL text, not its
        // name, so two filters of one table with the same SQL keep only the last.
        for (BeanQuerySQLFilter filter : getContext().getQuery().getBeanQuerySQLFilterList()) {
            Map<String, ReportFilter> list = sqlFilterMap.get(filter.getTableId());
            if (list == null) {
                list = new HashMap<String, ReportFilter>();
                sqlFilterMap.put(filter.getTableId(), list);
            }
            // A value stored under the filter's name in the context's filter map overrides the
            // filter's default value. When the context has no filter map, the default is used.
            ReportFilter f = getContext().getFilterMap() == null ? null
                    : getContext().getFilterMap().get(filter.getName());
            ReportFilter flt = new ReportFilter();
            flt.setName(filter.getSql());
            flt.setDatatype(filter.getDataType());
            if (f != null) {
                flt.setValue(f.getValue());
            } else {
                flt.setValue(filter.getDefaultValue());
            }
            list.put(flt.getName(), flt);
        }
    }

    /**
     * Columns are numbered in the order fields are handed to commandFieldFilter. Selected fields
     * take 0..n-1, then each sort field takes the next number. For example, with 3 fields and 2
     * sort fields, the sort columns are 3 and 4.
     */
    @Override
    public Operation getOperation() throws DashboardException {
        int cpt = 0;
        if (getFieldList() != null) {
            for (Field field : getFieldList()) {
                commandFieldFilter.addField(field);
                cpt++;
            }
        }
        List<SortColumn> scl = null;
        if (getSortFieldList() != null) {
            scl = new ArrayList<SortColumn>();
            for (SortField sortField : getSortFieldList()) {
                commandFieldFilter.addField(sortField.getField());
                SortColumn sc = new SortColumn();
                sc.setCol(cpt);
                sc.setSortOrder(sortField.getSortOrder());
                scl.add(sc);
                cpt++;
            }
        }
        commandFieldFilter.setFilter(expression);
        // init runs after all fields and the filter are set, because the H2 field list and H2
        // expression read below are taken from commandFieldFilter afterwards.
        commandFieldFilter.init();
        // Points contextH2 at the H2 query and field map before the H2 engine is created from that
        // context.
        contextH2.setQuery(queryH2);
        contextH2.setFieldMap(fieldMapH2);
        EngineDS engineH2 = EngineDS.getInstance(contextH2);
        engineH2.setForceGroupBy(getForceGroupBy());
        engineH2.setFieldList(commandFieldFilter.getFieldListH2());
        engineH2.setFilter(commandFieldFilter.getExpressionH2());
        List<Operation> operationList = new ArrayList<Operation>();
        List<SQLTable> tableList = new ArrayList<SQLTable>();
        // For each source engine, this sets its fields and filter from the wrapper and takes its
        // operation. It also describes an SQL table, named after the wrapper's H2 table, with one
        // column per entry in the wrapper's field set.
        for (Map.Entry<Integer, EngineWrapper> entry : engineMap.entrySet()) {
            EngineWrapper engine = entry.getValue();
            Engine e = engine.getEngine();
            // The field set's keys become the engine's field list. The wrapper's expression stays
            // null when no filter was added to it.
            e.setFieldList(engine.getFieldSet().keySet());
            e.setFilter(engine.getExpression());
            operationList.add(e.getOperation());

            SQLTable table = new SQLTable();
            table.setName(entry.getValue().getDsTable().getName());
            List<FieldMetaData> fieldList = table.getFieldList();
            for (FieldMetaData fmd : engine.getFieldSet().values()) {
                fieldList.add(fmd);
            }
            tableList.add(table);
        }
        OperationH2 operationH2 = new OperationH2();
        operationH2.setOperationList(operationList);
        operationH2.setTableList(tableList);
        operationH2.setResult(engineH2.getOperation());
        List<SQLTableIndex> indexList = new ArrayList<SQLTableIndex>();
        // Join indexes are numbered from 1 along the H2 table tree, starting at the fact table.
        fill(indexList, queryH2.getTableFact(), 1);
        operationH2.setIndexList(indexList);
        // The calculation step wraps the H2 operation with the computed columns from
        // commandFieldFilter. A sort step using the default-locale Collator goes on top only when
        // sort fields exist; scl is non-null in that case because it was built whenever the sort
        // list was non-null.
        OperationCalculate oc = new OperationCalculate();
        oc.setColumnList(commandFieldFilter.getColumnList());
        oc.setOperation(operationH2);
        if (getSortFieldList() != null && !getSortFieldList().isEmpty()) {
            OperationSort os = new OperationSort();
            os.setCollator(Collator.getInstance());
            os.setColumnList(scl);
            os.setOperation(oc);
            return os;
        }
        return oc;
    }

    /**
     * Walks the H2 table tree depth-first and adds an index pair for each table with join
     * elements. pk_n covers the table's right-hand join columns and fk_n covers the parent's
     * left-hand join columns. The method returns the last number used, so numbering continues
     * across siblings: root 1, first child 2, its child 3, root's second child 4. A table without
     * join elements still uses up its number.
     */
    private int fill(List<SQLTableIndex> indexList, BeanQueryDataStructureTable table, int cpt) {
        BeanQueryDataStructureTableJoin join = table.getJoin();
        // join is read without a null check, so every table in the tree must carry a join object.
        // A table with join elements must also have a parent table.
        if (join.getJoinElementList() != null && !join.getJoinElementList().isEmpty()) {
            SQLTableIndex pki = new SQLTableIndex();
            pki.setName("pk_" + cpt);
            pki.setTable(table.getTable().getName());
            SQLTableIndex fki = new SQLTableIndex();
            fki.setName("fk_" + cpt);
            fki.setTable(table.getParentTable().getTable().getName());
            List<String> pk = pki.getFieldList();
            List<String> fk = fki.getFieldList();
            for (BeanQueryDataStructureTableJoinElement elt : join.getJoinElementList()) {
                fk.add(elt.getLeftField());
                pk.add(elt.getRightField());
            }
            indexList.add(pki);
            indexList.add(fki);
        }
        for (BeanQueryDataStructureTable c : table.getTableChildList()) {
            cpt = fill(indexList, c, cpt + 1);

        }
        return cpt;
    }

    @Override
    public void setFilter(Expression expression) throws DashboardException {
        this.expression = expression;
    }

    @Override
    public void setFilter(List<AbstractBeanReportFilter> reportFilterList) throws DashboardException {
        this.filterList = reportFilterList;
    }

    public ExecutionContext getContextH2() {
        return contextH2;
    }

    public void setContextH2(ExecutionContext contextH2) {
        this.contextH2 = contextH2;
    }

    /**
     * Returns the cached wrapper for the table id, or builds one. It loads the saved query named
     * by the table and checks the owner entity against the current query's. It then obtains an
     * engine with that table's SQL filters. The wrapper is stored in engineMap before the parent
     * is resolved, so a request for this table during that recursion reuses it instead of building
     * another.
     */
    EngineWrapper getEngine(BeanQueryDataStructureTable dsTable) throws DashboardException {
        Integer tableId = dsTable.getId();
        EngineWrapper engineWrapper = engineMap.get(tableId);
        if (engineWrapper != null) {
            return engineWrapper;
        }
        EngineHelper helper = EngineHelper.getInstance(daoFactory);
        QueryHelper queryHelper = QueryHelper.getInstance(daoFactory);
        IQueryDefinition query = queryHelper.getFinal(dsTable.getName());

        EntityHelper entityHelper = EntityHelper.getInstance(daoFactory);
        EntityDao.Relation relation = entityHelper.getRelation(getContext().getQuery().getOwnerEntOID(),
                query.getOwnerEntOID());
        // Any relation other than SAME or PARENT ends the call with a SecurityException before an
        // engine is built.
        if ((relation != EntityDao.Relation.SAME) && (relation != EntityDao.Relation.PARENT)) {
            StringBuffer sb = new StringBuffer();
            sb.append("Cannot use query '").append(query.getName()).append("' in query '")
                    .append(getContext().getQuery().getName()).append("' (see entity rules))");
            throw new com.jallavex.dashboard.interfaces.SecurityException(sb.toString());
        }

        // filterMap is null when no SQL filter was defined for this table id.
        Map<String, ReportFilter> filterMap = sqlFilterMap.get(tableId);
        Engine engine = helper.getEngine(query, getContext().getData(), filterMap, true);
        // An EngineDS starts with an empty filter group using operator 1. getOperation later
        // replaces it with the wrapper's expression.
        if (engine instanceof EngineDS) {
            LogicalExpression e = new LogicalExpression();
            e.setOperator(1);
            engine.setFilter(e);
        }
        if (engine instanceof AbstractEngine) {
            ((AbstractEngine) engine).setForceGroupBy(getForceGroupBy());
        }

        engineWrapper = new EngineWrapper(this);
        engineWrapper.setEngine(engine);
        engineMap.put(dsTable.getId(), engineWrapper);
        Table t = new Table();
        t.setName(dsTable.getName());
        // A child table is added in H2 under its parent wrapper's H2 table, and the parent is
        // resolved or created first. Each join pair becomes a non-aggregated field on both engines
        // so the join columns reach H2. The H2 join compares their SQL column names.
        if (dsTable.getParentTable() != null) {
            EngineWrapper parentEngine = getEngine(dsTable.getParentTable());
            BeanQueryDataStructureTable tableH2 = queryH2Helper.addTable(parentEngine.getDsTable(), t);
            engineWrapper.setDsTable(tableH2);
            BeanQueryDataStructureTableJoin join = dsTable.getJoin();
            BeanQueryDataStructureTableJoin joinH2 = tableH2.getJoin();
            joinH2.setJoinType(join.getJoinType());
            for (BeanQueryDataStructureTableJoinElement joinElt : join.getJoinElementList()) {
                // Each join column must match a field of its table by SQL name, because getField
                // returns null otherwise and the name is read right away.
                BeanQueryDataStructureTableField leftField = getField(dsTable.getParentTable(),
                        joinElt.getLeftField());
                parentEngine.addField(leftField.getName(), FieldAgregation.AGREGATION_NONE, leftField);
                BeanQueryDataStructureTableField rightField = getField(dsTable, joinElt.getRightField());
                engineWrapper.addField(rightField.getName(), FieldAgregation.AGREGATION_NONE, rightField);

                BeanQueryDataStructureTableJoinElement joinEltH2 = new BeanQueryDataStructureTableJoinElement();
                joinEltH2.setLeftField(leftField.getSqlField());
                joinEltH2.setRightField(rightField.getSqlField());
                joinH2.getJoinElementList().add(joinEltH2);
            }
        } else {
            BeanQueryDataStructureTable tableH2 = queryH2Helper.addTable(null, t);
            engineWrapper.setDsTable(tableH2);
        }
        return engineWrapper;
    }

    /**
     * Linear search on exact, case-sensitive SQL column name. The first match wins, and the result
     * is null when nothing matches.
     */
    private BeanQueryDataStructureTableField getField(BeanQueryDataStructureTable dsTable, String fieldname) {
        for (BeanQueryDataStructureTableField field : dsTable.getTableFieldList()) {
            if (field.getSqlField().equals(fieldname)) {
                return field;
            }
        }
        return null;
    }

    /**
     * Registers a column on the given H2 table. The name and SQL field are expected to carry any
     * aggregation suffix already, as EngineWrapper.addField does through getName. This overload
     * and the next differ only in whether the type is an SQL type code or a DataType.
     */
    void addFieldH2(BeanQueryDataStructureTable dsTable, String sqlField, String name,
            FieldAgregation agregation, String descriptionKey, int sqlType, DateTruncation dt,
            String fieldGroupName, boolean active, int size, int digits, boolean nullable) {
        queryH2Helper.addField(dsTable, sqlField, name, descriptionKey, sqlType, dt, fieldGroupName, active, size,
                digits, nullable);

    }

    void addFieldH2(BeanQueryDataStructureTable dsTable, String sqlField, String name,
            FieldAgregation agregation, String descriptionKey, DataType dataType, DateTruncation dt,
            String fieldGroupName, boolean active, int size, int digits, boolean nullable) {
        queryH2Helper
                .addField(dsTable, sqlField, name, descriptionKey, dataType, dt, fieldGroupName, active, size, digits,
                        nullable);
    }

    /**
     * For example, "total" with AGREGATION_NONE stays "total". With any other aggregation it
     * becomes "total_" followed by that aggregation's string form, giving one column per name and
     * aggregation.
     */
    String getName(String name, FieldAgregation agregation) {
        return agregation == FieldAgregation.AGREGATION_NONE ? name : name
                + '_' + agregation;
    }

    /**
     * Keyed by the same suffixed name, so the H2 field map lines up with the columns added by
     * addFieldH2.
     */
    void addAvlFieldH2(String name, FieldAgregation agregation, AbstractBeanReportAvlField avlField) {
        fieldMapH2.put(getName(name, agregation), avlField);
    }

    /**
     * Resolves the table by name through commandFieldFilter, then builds or reuses its wrapper.
     */
    EngineWrapper getEngine(String dsTableName) throws DashboardException {
        return getEngine(commandFieldFilter.getTable(dsTableName));
    }

    /**
     * Value-model Expressions are evaluated against the context's data and filter map and wrapped
     * with Value.valueOf. Any other value, null included, is returned unchanged.
     */
    Object getValue(Object value) throws DashboardException {
        if (value instanceof com.jallavex.dashboard.value.util.Expression) {
            return Value.valueOf(helper.evaluateExpression((com.jallavex.dashboard.value.util.Expression) value,
                    getContext().getData(), getContext().getFilterMap()));
        }
        return value;
    }
}
