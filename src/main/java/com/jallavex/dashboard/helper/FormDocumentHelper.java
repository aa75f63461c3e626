/*
 * Builds an editable form over one table of a query data structure, reads its rows, and writes
 * edited rows back. getInstance finds the form's table and indexes that table and its child tables
 * as available fields. It sorts the form's used fields into visible and hidden lists and builds a
 * BeanReportStd whose columns are the visible fields followed by any primary-key columns those
 * fields leave uncovered. getFormDocument runs that report to produce rows and loads the value
 * lists of select fields. processFormDocument turns the edited rows into String arrays, validates
 * them, and runs inserts, then updates, then deletes. Both directions depend on the same column
 * order: the trailing report columns come back as each row's hidden cells, and their count is used
 * again when writing.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.WorldDao;
import com.jallavex.dashboard.data.engine.CommandParameter;
import com.jallavex.dashboard.data.engine.ExecutionContext;
import com.jallavex.dashboard.data.helper.EngineHelper;
import com.jallavex.dashboard.db.operator.WorldHelper;
import com.jallavex.dashboard.db.sql.Result;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.persistence.DataSourceConfiguration;
import com.jallavex.dashboard.task.execution.TableExecutionAutoCommit;
import com.jallavex.dashboard.task.execution.TableExecutionDataSource;
import com.jallavex.dashboard.task.execution.TableExecutionDirectDelete;
import com.jallavex.dashboard.task.execution.TableExecutionDirectInsert;
import com.jallavex.dashboard.task.execution.TableExecutionDirectUpdate;
import com.jallavex.dashboard.util.ConversionHelper;
import com.jallavex.dashboard.util.ExpressionEvaluationHelper;
import com.jallavex.dashboard.util.sql.SQLTable;
import com.jallavex.dashboard.util.sql.SQLTableHelper;
import com.jallavex.dashboard.value.data.BeanFormDefinition;
import com.jallavex.dashboard.value.data.BeanFormField;
import com.jallavex.dashboard.value.data.BeanFormFieldSelect;
import com.jallavex.dashboard.value.data.BeanFormFieldSelectFinal;
import com.jallavex.dashboard.value.data.BeanFormFieldValue;
import com.jallavex.dashboard.value.data.BeanQueryDataStructure;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableField;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableKey;
import com.jallavex.dashboard.value.data.BeanQuerySQLField;
import com.jallavex.dashboard.value.data.BeanQuerySQLFieldDataStructure;
import com.jallavex.dashboard.value.data.BeanReportAvlField;
import com.jallavex.dashboard.value.data.BeanReportAvlGroup;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.BeanReportStdSortField;
import com.jallavex.dashboard.value.data.BeanReportStdUsedField;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.data.ValueListElt;
import com.jallavex.dashboard.value.query.ComparisonExpression;
import com.jallavex.dashboard.value.query.FieldOperand;
import com.jallavex.dashboard.value.query.LogicalExpression;
import com.jallavex.dashboard.value.query.PromptOperand;
import com.jallavex.dashboard.value.structure.FormDocument;
import com.jallavex.dashboard.value.structure.FormRow;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.Expression;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.FieldMetaData;
import com.jallavex.dashboard.value.util.IPoolDBInfo;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instances come only from getInstance, and every field except data is final. The form field
 * lists, the report and the select value lists built there are reused by each later read or write
 * on the same instance.
 */
public final class FormDocumentHelper {
    private final DaoFactory daoFactory;
    private final BeanFormDefinition form;
    private final BeanQueryDataStructure ds;
    /**
     * Keyed by field name and filled by fill from the form's table and all its child tables. Every
     * field lookup in this class goes through this map.
     */
    private final Map<String, BeanReportAvlField> avlFields;
    /**
     * Keyed by filter name. A filter whose use flag is on turns a linkable form field into a
     * linked field and also goes to the engine as its filter map.
     */
    private final Map<String, ReportFilter> filterMap;
    /**
     * Holds the visible fields in form order. A field's index here is both its cell index in
     * FormRow.getFormCellList and its column index in the report result.
     */
    private final List<BeanFormField> formFieldList;
    /**
     * Hidden fields are never read from rows. When writing, their columns are filled from each
     * field's default value.
     */
    private final List<BeanFormField> hiddenFormFieldList;
    /**
     * The field list starts with one column per visible form field, in the same order as
     * formFieldList, followed by any primary-key columns not covered by a visible field.
     */
    private final BeanReportStd report;
    private final FormSelectHelper formSelectHelper;
    private ExpressionEvaluationData data;

    private FormDocumentHelper(
        final DaoFactory daoFactory,
        final BeanFormDefinition form,
        final BeanQueryDataStructure ds,
        final ExpressionEvaluationData data,
        final Map<String, ReportFilter> filterMap,
        final List<BeanFormField> formFieldList,
        final List<BeanFormField> hiddenFormFieldList,
        final BeanReportStd report,
        final Map<String, BeanReportAvlField> avlFields,
        final FormSelectHelper formSelectHelper) {
        this.daoFactory = daoFactory;
        this.form = form;
        this.ds = ds;
        this.avlFields = avlFields;
        this.data = data;
        this.filterMap = filterMap;
        this.formFieldList = formFieldList;
        this.hiddenFormFieldList = hiddenFormFieldList;
        this.report = report;
        this.formSelectHelper = formSelectHelper;
    }

    /**
     * Fails with missingPrimaryKey when the selected table has no primary-key fields, because
     * updates and deletes need a key and the hidden key columns come from it.
     */
    public static final FormDocumentHelper getInstance(
        final DaoFactory daoFactory,
        final BeanFormDefinition form,
        final BeanQueryDataStructure ds,
        final ExpressionEvaluationData data,
        final List<? extends ReportFilter> filterList) throws DashboardException {
        final Map<String, BeanReportAvlField> avlFields = new HashMap<String, BeanReportAvlField>();
        // Searches depth first from the fact table for the table named by the form.
        final BeanQueryDataStructureTable table = getTable(ds.getTableFact(), form.getTableName());
        final FormSelectHelper formSelectHelper = FormSelectHelper.getInstance(table);
        final BeanQueryDataStructureTableKey pk = formSelectHelper.getPrimaryKey();
        if (pk == null || pk.getFieldList().isEmpty()) {
            throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("missingPrimaryKey", null, null);
        }
        // Holds the SQL column names of the key that no visible field covers yet. Visible fields
        // remove their columns below, and whatever is left becomes hidden report columns.
        final Set<String> pkFields = new HashSet<String>();
        pkFields.addAll(pk.getFieldList());
        // Must run before the field loop, because every form field is resolved through avlFields.
        fill(table, avlFields);
        final ExpressionEvaluationHelper eeh = ExpressionEvaluationHelper.getInstance();
        // Used only to format defaults, minimums and maximums that are resolved from expressions.
        final ConversionHelper ch = ConversionHelper.getConverter(data.getLocale(), data.getTimeZone(), true);
        final Map<String, ReportFilter> filterMap = new HashMap<String, ReportFilter>();
        final BeanReportStd report = new BeanReportStd();
        // When two filters share a name, the later one replaces the earlier one in the map.
        if (filterList != null) {
            for (final ReportFilter filter : filterList) {
                filterMap.put(filter.getName(), filter);
            }
        }
        // Puts every available field into one group so the engine and CommandParameter can resolve
        // any column of the table by name.
        final BeanReportAvlGroup group = new BeanReportAvlGroup();
        group.setName("Attribut");
        group.getFields().addAll(avlFields.values());
        report.getAvlGroupList().add(group);
        report.setQueryOID(form.getQueryOID());
        report.setQueryName(form.getQueryName());
        // Collects one comparison per linked field. It is attached to the report only when at
        // least one was added.
        final LogicalExpression le = new LogicalExpression();
        le.setOperator(1);
        final List<BeanFormField> vl = new ArrayList<BeanFormField>();
        final List<BeanFormField> hl = new ArrayList<BeanFormField>();
        for (final BeanFormField field : form.getUsedFields()) {
            // A field with a null display type, or one without VISIBLE, goes to the hidden list.
            final boolean visible = field.getDisplayType() != null && field.getDisplayType().contains(BeanFormField.DisplayType.VISIBLE);
            final List<BeanFormField> formFieldList = visible ? vl : hl;
            if (field instanceof BeanFormFieldSelect) {
                final BeanFormFieldSelect fs = (BeanFormFieldSelect) field;
                // An index name that resolves to no FormSelect raises indexNotFoundInQuery. A
                // description field missing from the available fields raises fieldNotFoundInQuery.
                final FormSelectHelper.FormSelect select = formSelectHelper.getFromKeyName(fs.getValueListIndexName());
                if (select != null) {
                    final String fn = select.getDescField().getName();
                    final BeanReportAvlField avlField = avlFields.get(fn);
                    if (avlField != null) {
                        final ReportFilter rf = filterMap.get(avlField.getName());
                        // A field is linked only when it is linkable and a filter with its
                        // description field's name exists and has its use flag on.
                        final boolean linked = fs.isLinkable() && rf != null && rf.getUseFilter();
                        if (visible) {
                            final BeanReportStdUsedField uf = new BeanReportStdUsedField();
                            uf.setField(avlField);
                            report.getFieldList().add(uf);
                            // A visible select writes its foreign-key columns, so those columns
                            // count as covered and need no hidden key column.
                            for (final BeanQueryDataStructureTableField tf : select.getFkFields()) {
                                pkFields.remove(tf.getSqlField());
                            }
                        }
                        // A linked select is replaced by a plain value field bound to the
                        // description column. Its default comes from the filter value and its
                        // display type is only VISIBLE, so it is not marked updatable.
                        if (linked) {
                            le.getExpressionList().add(getCE(avlField));
                            final BeanFormFieldValue fv = new BeanFormFieldValue();
                            copy(fs, fv);
                            final BeanQuerySQLField sqlf = avlField.getField();
                            fv.setSqlNullable(sqlf.isNullable());
                            fv.setDataType(sqlf.getDataType());
                            fv.setFieldName(sqlf.getName());
                            fv.setDefaultValue(rf.getValue());
                            fv.setDisplayType(EnumSet.of(BeanFormField.DisplayType.VISIBLE));
                            formFieldList.add(fv);
                        } else {
                            // A select that is not linked becomes a BeanFormFieldSelectFinal. Its
                            // value list is loaded later by getFormDocument.
                            final BeanFormFieldSelectFinal ff = new BeanFormFieldSelectFinal();
                            ff.setValueListIndexName(fs.getValueListIndexName());
                            ff.setSqlNullable(fs.isSqlNullable());
                            ff.setDataType(fs.getDataType());
                            ff.setCommentKey(fs.getCommentKey());
                            ff.setDescriptionKey(fs.getDescriptionKey());
                            ff.getDescriptionMap().putAll(fs.getDescriptionMap());
                            ff.setRequired(fs.isRequired());
                            ff.setSqlInsert(fs.isSqlInsert());
                            ff.setSqlUpdate(fs.isSqlUpdate());
                            ff.setLinkable(fs.isLinkable());
                            ff.setValueListSortOrder(fs.getValueListSortOrder());
                            ff.setDisplayType(fs.getDisplayType() == null ? null : fs.getDisplayType().clone());
                            // Resolves the default now, so an expression is evaluated once, when
                            // the helper is built.
                            ff.setDefaultValue(getResolvedValue(ch, eeh, data, fs.getDefaultValue()));
                            ff.setPrimaryKey(fs.isPrimaryKey());
                            formFieldList.add(ff);
                        }
                    } else {
                        throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("fieldNotFoundInQuery", new Object[] { fn,
                                ds.getName() }, null);
                    }
                } else {
                    throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("indexNotFoundInQuery",
                        new Object[] { fs.getValueListIndexName(), ds.getName() }, null);
                }
            } else if (field instanceof BeanFormFieldValue) {
                final BeanFormFieldValue fv = (BeanFormFieldValue) field;
                final BeanReportAvlField avlField = avlFields.get(fv.getFieldName());
                if (avlField != null) {
                    final ReportFilter rf = filterMap.get(avlField.getName());
                    // Linking follows the same rule as for selects, but the filter is looked up by
                    // the field's own available field.
                    final boolean linked = fv.isLinkable() && rf != null && rf.getUseFilter();
                    if (linked) {
                        le.getExpressionList().add(getCE(avlField));
                    }
                    if (visible) {
                        final BeanReportStdUsedField uf = new BeanReportStdUsedField();
                        uf.setField(avlField);
                        report.getFieldList().add(uf);
                        // Removes this field's SQL column from the uncovered key columns, because
                        // the visible cell will carry its value.
                        pkFields.remove(avlField.getField().getSqlField());
                    }
                    final BeanFormFieldValue nfv = new BeanFormFieldValue();
                    copy(fv, nfv);
                    nfv.setFieldName(fv.getFieldName());
                    // Resolution turns String and Expression bounds into formatted strings.
                    // getValidator later enforces only bounds that are a Number or a Date.
                    nfv.setMaxValue(getResolvedValue(ch, eeh, data, fv.getMaxValue()));
                    nfv.setMinValue(getResolvedValue(ch, eeh, data, fv.getMinValue()));
                    // A linked field takes its default from the filter, and UPDATABLE is removed
                    // from a cloned display set, so the form's original field keeps its flags.
                    if (linked) {
                        nfv.setDefaultValue(rf.getValue());
                        if (nfv.getDisplayType() != null) {
                            nfv.setDisplayType(fv.getDisplayType().clone());
                            nfv.getDisplayType().remove(BeanFormField.DisplayType.UPDATABLE);
                        }
                        formFieldList.add(nfv);
                    } else {
                        nfv.setDefaultValue(getResolvedValue(ch, eeh, data, fv.getDefaultValue()));
                        formFieldList.add(nfv);
                    }
                } else {
                    throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("fieldNotFoundInQuery",
                        new Object[] { fv.getDescriptionMap().get(data.getLocale()) }, null);
                }
            } else {
                // Any form field that is neither a select nor a value field is rejected with a
                // bare DashboardException.
                throw new DashboardException();
            }
        }
        // Adds the remaining key columns in the iteration order of the HashMap. The order is
        // whatever the map gives, but it is the same for reading and writing, because both use
        // this one field list.
        if (!pkFields.isEmpty()) {
            for (final BeanReportAvlField avlField : avlFields.values()) {
                if (pkFields.contains(avlField.getField().getSqlField())) {
                    final BeanReportStdUsedField uf = new BeanReportStdUsedField();
                    uf.setField(avlField);
                    report.getFieldList().add(uf);
                }
            }
        }
        if (!le.getExpressionList().isEmpty()) {
            report.setTopExpression(le);
        }
        // vl and hl become the visible and hidden field lists.
        return new FormDocumentHelper(daoFactory, form, ds, data, filterMap, vl, hl, report, avlFields, formSelectHelper);
    }

    /**
     * Walks the table and then its children depth first. Each id is the map size before the put,
     * so three distinct names get ids 0, 1 and 2. A name already present replaces the earlier
     * entry and does not increase the next id.
     */
    private static void fill(final BeanQueryDataStructureTable table, final Map<String, BeanReportAvlField> avlFields) {
        for (final BeanQueryDataStructureTableField field : table.getTableFieldList()) {
            final BeanQuerySQLFieldDataStructure sqlField = new BeanQuerySQLFieldDataStructure();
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
            // Keeps a link back to the source table field on the SQL field.
            sqlField.setBeanQueryDataStructureTableField(field);
            final BeanReportAvlField avlField = new BeanReportAvlField();
            avlField.setId(avlFields.size());
            avlField.setVisible(true);
            avlField.setField(sqlField);
            avlFields.put(sqlField.getName(), avlField);
        }
        for (final BeanQueryDataStructureTable t : table.getTableChildList()) {
            fill(t, avlFields);
        }
    }

    /**
     * Returns the first table in depth-first order whose name equals tableName, or null when no
     * table matches.
     */
    private static BeanQueryDataStructureTable getTable(final BeanQueryDataStructureTable table, final String tableName) {
        if (table.getName().equals(tableName)) {
            return table;
        }
        for (final BeanQueryDataStructureTable t : table.getTableChildList()) {
            final BeanQueryDataStructureTable st = getTable(t, tableName);
            if (st != null) {
                return st;
            }
        }
        return null;
    }

    /**
     * Returns at once, before any DAO access, when the document has no rows. A world marked
     * read-only rejects every write.
     */
    public void processFormDocument(final FormDocument doc) throws DashboardException {
        if (doc.getFormRowList() == null || doc.getFormRowList().isEmpty()) {
            return;
        }
        final WorldDao worldDao = daoFactory.getWorldDao();
        final BeanWorldDefinition world = (BeanWorldDefinition) worldDao.getDefinition(ds.getWorldOID());
        if (world.getReadOnly()) {
            throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("readOnlyWorld", null, null);
        }
        final WorldHelper worldHelper = WorldHelper.getInstance(daoFactory, world, data);
        final IPoolDBInfo dbInfo = worldHelper.getPoolDbInfo();
        // The SQL target uses the catalog and schema of the fact table, resolved through the
        // world, together with the form's table name.
        final BeanQueryDataStructureTable table = ds.getTableFact();
        final String cat = worldHelper.getCatalog(table.getCatalog());
        final String schema = worldHelper.getSchema(table.getSchema());
        final Configuration configuration = Configuration.getInstance();
        final DataSourceConfiguration dsc = configuration.getDataSourceConfiguration();
        final String identifierQuoteString = worldHelper.getIdentifierQuoteString();
        final SQLTableHelper sqlTableHelper = SQLTableHelper.getInstance(dsc.getDataSource(dbInfo), identifierQuoteString);
        final ConversionHelper conversionHelper = ConversionHelper.getConverter(data.getLocale(), data.getTimeZone(), true);
        final List<FormRow> ins = new ArrayList<FormRow>();
        final List<FormRow> upd = new ArrayList<FormRow>();
        final List<FormRow> del = new ArrayList<FormRow>();
        // This is the number of hidden key columns getInstance added to the report. For example, a
        // report with 5 columns and 3 visible fields means each row carries 2 hidden cells.
        final int additionalSize = report.getFieldList().size() - formFieldList.size();
        for (final FormRow row : doc.getFormRowList()) {
            // Rows without an action or without cells are skipped silently, and actions other than
            // the three listed are ignored.
            if (row.getAction() == null || row.getFormCellList() == null || row.getFormCellList().isEmpty()) {
                continue;
            }
            switch (row.getAction()) {
                case INSERT:
                    ins.add(row);
                    break;
                case UPDATE:
                    upd.add(row);
                    break;
                case DELETE:
                    del.add(row);
                    break;
                default:
            }
        }
        final BeanQueryDataStructureTableKey pk = formSelectHelper.getPrimaryKey();
        if (pk == null || pk.getFieldList().isEmpty()) {
            throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("missingPrimaryKey", null, null);
        }
        // The groups run in a fixed order: inserts, then updates, then deletes. Each group needs
        // its form permission, and a group that is not allowed throws as soon as it holds one row.
        if (!ins.isEmpty()) {
            if (form.isInsertAllowed()) {
                final SQLTable t = new SQLTable(cat, schema, form.getTableName());
                // Inserts write only the columns flagged for SQL insert, plus the hidden key
                // columns that getData always appends.
                final FieldSelector s = new FieldSelector() {
                    @Override
                    public boolean isSelected(final BeanFormField f) {
                        return f.isSqlInsert();
                    }
                };
                final List<String[]> newIns = getData(t, ins, s, conversionHelper, additionalSize);
                execute(new TableExecutionDirectInsert(sqlTableHelper, t, conversionHelper), newIns);
            } else {
                throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("formInsertNotAllowed", null, null);
            }
        }
        if (!upd.isEmpty()) {
            if (form.isUpdateAllowed()) {
                final SQLTable t = new SQLTable(cat, schema, form.getTableName());
                final FieldSelector s = new FieldSelector() {
                    @Override
                    public boolean isSelected(final BeanFormField f) {
                        // Key fields are included even when they are not updatable, so the update
                        // can find each row by pk.getFieldList().
                        return f.isSqlUpdate() || f.isPrimaryKey();
                    }
                };
                final List<String[]> newUpd = getData(t, upd, s, conversionHelper, additionalSize);
                execute(new TableExecutionDirectUpdate(sqlTableHelper, t, pk.getFieldList(), conversionHelper), newUpd);
            } else {
                throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("formUpdateNotAllowed", null, null);
            }
        }
        if (!del.isEmpty()) {
            if (form.isDeleteAllowed()) {
                final SQLTable t = new SQLTable(cat, schema, form.getTableName());
                final FieldSelector s = new FieldSelector() {
                    @Override
                    public boolean isSelected(final BeanFormField f) {
                        // Deletes need only the key columns to identify the rows.
                        return f.isPrimaryKey();
                    }
                };
                final List<String[]> newDel = getData(t, del, s, conversionHelper, additionalSize);
                execute(new TableExecutionDirectDelete(sqlTableHelper, t, pk.getFieldList(), conversionHelper), newDel);
            } else {
                throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("formDeleteNotAllowed", null, null);
            }
        }
    }

    /**
     * Chooses which form fields take part in one write. getNbCols and getData must use the same
     * selector, so that column counts and positions agree.
     */
    private interface FieldSelector {
        boolean isSelected(BeanFormField f);
    }

    /**
     * Columns are laid out as follows: selected visible fields, one per value field and one per
     * foreign-key column of a select; then every hidden key column; then the selected hidden
     * fields. For example, visible A (value), B (select with 2 foreign keys) and C (not selected),
     * 1 hidden key, and hidden D give 5 columns: A to 0, B to 1 and 2, C skipped, the key to 3,
     * D's default to 4.
     */
    private List<String[]> getData(final SQLTable t, final List<FormRow> data, final FieldSelector s, final ConversionHelper conversionHelper,
        final int additionalSize) throws DashboardException {
        final int nbCol = getNbCols(formFieldList, s) + getNbCols(hiddenFormFieldList, s) + additionalSize;
        final List<String[]> newList = getData(nbCol, data.size());
        // srcCol advances for every visible field, selected or not, because a row's cell list
        // holds every visible field.
        int srcCol = 0;
        int dstCol = 0;
        for (final BeanFormField f : formFieldList) {
            if (s.isSelected(f)) {
                dstCol = fill(t, f, data, srcCol, newList, dstCol, conversionHelper);
            }
            srcCol++;
        }
        // The hidden key columns are added for every action, whatever the selector says. Their
        // metadata goes into t in the same order as their values, so each column index matches its
        // FieldMetaData.
        if (additionalSize != 0) {
            final List<BeanReportStdUsedField> fieldList = report.getFieldList();
            final int offset = formFieldList.size();
            for (int i = 0; i < additionalSize; i++) {
                final BeanReportStdUsedField uf = fieldList.get(offset + i);
                final BeanReportAvlField af = (BeanReportAvlField) uf.getField();
                final BeanQuerySQLField sql = af.getField();
                final FieldMetaData fmd = new FieldMetaData();
                fmd.setName(sql.getSqlField());
                fmd.setDataType(sql.getDataType());
                fmd.setFieldPrecision(sql.getSize());
                // the insert and update executions truncate strings to the field size
                fmd.setFieldSize(sql.getSize());
                fmd.setFieldScale(sql.getDigits());
                fmd.setNullable(sql.isNullable());
                fmd.setAutoIncrement(sql.isAutoIncrement());
                t.getFieldList().add(fmd);
            }
            // Walks the row arrays in step with the form rows. Hidden cells are copied by
            // position, as getFormDocument placed them.
            final Iterator<String[]> it = newList.iterator();
            for (final FormRow row : data) {
                final List<String> ac = row.getHiddenCellList();
                final String[] r = it.next();
                for (int i = 0; i < additionalSize; i++) {
                    r[dstCol + i] = ac.get(i);
                }
            }
            dstCol += additionalSize;
        }
        // A null row list and a source index of -1 make fill write each hidden field's default
        // into every row.
        for (final BeanFormField f : hiddenFormFieldList) {
            if (s.isSelected(f)) {
                dstCol = fill(t, f, null, -1, newList, dstCol, conversionHelper);
            }
        }
        return newList;
    }

    /**
     * Counts must match what fill writes: one column for a value field, one per foreign-key column
     * for a select, and none for any other type.
     */
    private int getNbCols(final List<BeanFormField> list, final FieldSelector s) {
        int nbCol = 0;
        for (final BeanFormField f : list) {
            if (s.isSelected(f)) {
                if (f instanceof BeanFormFieldValue) {
                    nbCol++;
                } else if (f instanceof BeanFormFieldSelect) {
                    final BeanFormFieldSelect fs = (BeanFormFieldSelect) f;
                    final FormSelectHelper.FormSelect select = formSelectHelper.getFromKeyName(fs.getValueListIndexName());
                    nbCol += select.getFkFields().size();
                }
            }
        }
        return nbCol;
    }

    /**
     * Calls start, then insert for every row whatever the execution type, then end. On a
     * DashboardException it reports to error and rethrows. Other exception types pass through
     * without calling error.
     */
    private void execute(final TableExecutionDataSource tableExecution, final List<String[]> rows) throws DashboardException {
        final TableExecutionAutoCommit exec = new TableExecutionAutoCommit();
        exec.setTableExecution(tableExecution);
        try {
            exec.start();
            for (final String[] row : rows) {
                exec.insert(row);
            }
            exec.end();
        } catch (final DashboardException de) {
            exec.error(de);
            throw de;
        }
    }

    /**
     * Every cell starts as null, and a column that fill never writes stays null.
     */
    private List<String[]> getData(final int nbCol, final int nbRow) {
        final List<String[]> d = new ArrayList<String[]>();
        for (int i = 0; i < nbRow; i++) {
            d.add(new String[nbCol]);
        }
        return d;
    }

    /**
     * Returns the next free column index. It also appends FieldMetaData to t for each column it
     * writes, so the metadata order matches the column order.
     */
    private int fill(final SQLTable t, final BeanFormField f, final List<FormRow> list, final int srcCol, final List<String[]> newList,
        final int dstCol, final ConversionHelper conversionHelper) throws DashboardException {
        if (f instanceof BeanFormFieldValue) {
            final BeanFormFieldValue fv = (BeanFormFieldValue) f;
            final BeanReportAvlField avlField = avlFields.get(fv.getFieldName());
            final BeanQuerySQLField sql = avlField.getField();
            final FieldMetaData fmd = new FieldMetaData();
            fmd.setName(sql.getSqlField());
            fmd.setDataType(sql.getDataType());
            fmd.setFieldPrecision(sql.getSize());
            // the insert and update executions truncate strings to the field size
            fmd.setFieldSize(sql.getSize());
            fmd.setFieldScale(sql.getDigits());
            fmd.setNullable(sql.isNullable());
            fmd.setAutoIncrement(sql.isAutoIncrement());
            t.getFieldList().add(fmd);
            // The validator is null when no usable bound applies, and then the cell text is copied
            // unchanged.
            final ValueValidator vv = getValidator(conversionHelper, f.getDataType(), fv.getMinValue(), fv.getMaxValue(), f.getDescriptionMap()
                .get(data.getLocale()));
            if (list != null) {
                final Iterator<String[]> it = newList.iterator();
                for (final FormRow row : list) {
                    final List<String> formCellList = row.getFormCellList();
                    String cv;
                    if (vv == null) {
                        cv = formCellList.get(srcCol);
                    } else {
                        cv = vv.getValue(formCellList.get(srcCol));
                    }
                    // The required check runs after validation, so the converted value is the one
                    // tested. Null or an empty string fails a required field.
                    if (f.isRequired() && (cv == null || "".equals(cv))) {
                        throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("formRequiredField",
                                new Object[] { fv.getDescriptionMap().get(data.getLocale()) }, null);
                    } else {
                        it.next()[dstCol] = cv;
                    }
                }
            } else {
                for (final String[] r : newList) {
                    // Every row receives the same default, cast to String.
                    r[dstCol] = (String)fv.getDefaultValue();
                }
            }
            return dstCol + 1;
        } else if (f instanceof BeanFormFieldSelect) {
            final BeanFormFieldSelect fs = (BeanFormFieldSelect) f;
            // Builds a small report: column 0 is the select's description field and columns 1 to c
            // are the key fields of the referenced table. The result maps each displayed
            // description to the key values to store.
            final FormSelectHelper.FormSelect select = formSelectHelper.getFromKeyName(fs.getValueListIndexName());
            final EngineHelper eh = EngineHelper.getInstance(daoFactory);
            final ExecutionContext ec = eh.getExecutionContext(report, data, filterMap, false);
            final CommandParameter cp = CommandParameter.getInstance(ec);
            final BeanReportStd std = new BeanReportStd();
            std.setQueryOID(report.getObjectID());
            std.getAvlGroupList().addAll(report.getAvlGroupList());
            final String fn = select.getDescField().getName();
            final BeanReportStdUsedField uf = new BeanReportStdUsedField();
            uf.setId(0);
            uf.setName(fn);
            uf.setField(cp.getAvlField(fn));
            std.getFieldList().add(uf);
            int c = 0;
            final Iterator<BeanQueryDataStructureTableField> itfk = select.getFkFields().iterator();
            // Pairs each referenced key field with the foreign-key field at the same position, so
            // the two lists must have the same length and order.
            for (final BeanQueryDataStructureTableField tf : select.getPkFields()) {
                final BeanReportStdUsedField uff = new BeanReportStdUsedField();
                c++;
                uff.setId(c);
                uff.setName(tf.getName());
                uff.setField(cp.getAvlField(tf.getName()));
                std.getFieldList().add(uff);
                // ajout d'un nouveau champ d'insertion
                final BeanQueryDataStructureTableField fktf = itfk.next();
                final BeanReportAvlField avlField = avlFields.get(fktf.getName());
                final BeanQuerySQLField sql = avlField.getField();
                final FieldMetaData fmd = new FieldMetaData();
                fmd.setName(sql.getSqlField());
                fmd.setDataType(sql.getDataType());
                fmd.setFieldPrecision(sql.getSize());
                // the insert and update executions truncate strings to the field size
                fmd.setFieldSize(sql.getSize());
                fmd.setFieldScale(sql.getDigits());
                fmd.setNullable(sql.isNullable());
                fmd.setAutoIncrement(sql.isAutoIncrement());
                t.getFieldList().add(fmd);
            }
            final BeanReportStdSortField sf = new BeanReportStdSortField();
            sf.setColId(0);
            sf.setSortOrder(fs.getValueListSortOrder());
            std.getSortFieldList().add(sf);
            final Map<String, List<String>> valueMap = new HashMap<String, List<String>>();
            final Result sr = eh.getResult(eh.getOperation(std, ec));
            try {
                // Each result row maps the description text to its c key values. When two rows
                // share a description, the later row wins.
                while (sr.next()) {
                    final Value k = sr.getData(0);
                    final List<String> l = new ArrayList<String>();
                    for (int i = 1; i <= c; i++) {
                        final Value v = sr.getData(i);
                        l.add(v.toString());
                    }
                    valueMap.put(k.toString(), l);
                }
            } finally {
                sr.close();
            }
            if (list != null) {
                final Iterator<String[]> it = newList.iterator();
                for (final FormRow row : list) {
                    final List<String> formCellList = row.getFormCellList();
                    // The cell holds the description the user picked. For example, if the map
                    // holds description Acme with key 7, the cell Acme writes 7 into the
                    // foreign-key column.
                    final String cv = formCellList.get(srcCol);
                    final List<String> v = valueMap.get(cv);
                    final String[] r = it.next();
                    if (v != null) {
                        for (int i = 0; i < c; i++) {
                            r[dstCol + i] = v.get(i);
                        }
                    } else {
                        // An unknown description leaves the foreign-key columns null. It fails
                        // only when the field is required or part of the key.
                        if (fs.isRequired() || fs.isPrimaryKey()) {
                            throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("formRequiredField",
                                new Object[] { f.getDescriptionMap().get(data.getLocale()) }, null);
                        }
                    }
                }
            } else {
                // Hidden selects resolve their default description once and copy the same key
                // values into every row.
                final String cv = (String)fs.getDefaultValue();
                final List<String> v = valueMap.get(cv);
                if (v != null) {
                    for (final String[] r : newList) {
                        for (int i = 0; i < c; i++) {
                            r[dstCol + i] = v.get(i);
                        }
                    }
                } else {
                    if (fs.isRequired() || fs.isPrimaryKey()) {
                        throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("formRequiredField",
                            new Object[] { f.getDescriptionMap().get(data.getLocale()) }, null);
                    }
                }
            }
            return dstCol + c;
        }
        // Any other field type writes no columns, which matches getNbCols.
        return dstCol;
    }

    /**
     * Expressions and strings are evaluated and then formatted by the locale-aware converter. Any
     * other value, including null, is returned unchanged.
     */
    private static Object getResolvedValue(final ConversionHelper conversionHelper, final ExpressionEvaluationHelper helper,
        final ExpressionEvaluationData data, final Object value) throws DashboardException {
        if (value instanceof Expression) {
            return conversionHelper.format(helper.evaluateExpression((Expression) value, data));
        }
        if (value instanceof String) {
            return conversionHelper.format(helper.evaluate((String) value, data));
        }
        return value;
    }

    /**
     * Converts one cell to the string to store, or throws when the value is out of range or cannot
     * be parsed.
     */
    private interface ValueValidator {
        String getValue(String s) throws DashboardException;
    }

    /**
     * Numeric types use Number bounds and date and time types use Date bounds. It returns null
     * when the type is any other type or neither bound has the matching class.
     */
    private ValueValidator getValidator(final ConversionHelper conversionHelper, final DataType dataType, final Object min, final Object max,
        final String fieldDesc) {
        switch (dataType) {
            case DECIMAL:
            case NUMERIC:
            case TINYINT:
            case BIGINT:
            case FLOAT:
            case REAL:
            case DOUBLE:
            case INTEGER:
            case SMALLINT:
            case GENERIC_NUMERIC:
                if (min instanceof Number) {
                    if (max instanceof Number) {
                        return getValidator((Number) min, (Number) max, fieldDesc);
                    }
                    return getValidator((Number) min, null, fieldDesc);
                } else {
                    if (max instanceof Number) {
                        return getValidator(null, (Number) max, fieldDesc);
                    }
                }
                return null;
            case DATE:
            case TIME:
            case TIMESTAMP:
                if (min instanceof Date) {
                    if (max instanceof Date) {
                        return getValidator(conversionHelper, dataType, (Date) min, (Date) max, fieldDesc);
                    }
                    return getValidator(conversionHelper, dataType, (Date) min, null, fieldDesc);
                } else {
                    if (max instanceof Date) {
                        return getValidator(conversionHelper, dataType, null, (Date) max, fieldDesc);
                    }
                }
                break;
            default:
        }
        return null;
    }

    /**
     * Runs the report built by getInstance, so row order and columns follow its field list and top
     * expression. It then loads the current value lists of the select fields and sets the edit
     * flags from workspace access.
     */
    public FormDocument getFormDocument() throws DashboardException {
        final EngineHelper eh = EngineHelper.getInstance(daoFactory);
        final ExecutionContext ec = eh.getExecutionContext(report, data, filterMap, false);
        final ConversionHelper conversionHelper = ConversionHelper.getConverter(data.getLocale(), data.getTimeZone(), true);
        final List<FormRow> formRowList = new ArrayList<FormRow>();
        final Result result = eh.getResult(eh.getOperation(report, ec));
        try {
            while (result.next()) {
                final FormRow fr = new FormRow();
                // Per-row update and delete flags follow only the form permissions. The
                // document-level flags below also require edit access.
                fr.setUpdatable(form.isUpdateAllowed());
                fr.setDeletable(form.isDeleteAllowed());
                final Value[] val = result.getData();
                final List<String> cells = new ArrayList<String>();
                final List<String> pk = new ArrayList<String>();
                int c = 0;
                final int mc = formFieldList.size();
                // columns beyond the visible form fields hold the hidden primary key values
                for (final Value v : val) {
                    // Values past the visible field count go to the hidden list. For example, with
                    // 3 visible fields and 5 values, values 1 to 3 are cells and values 4 and 5
                    // are hidden key cells.
                    final List<String> l = ++c > mc ? pk : cells;
                    l.add(conversionHelper.format(v.getObject()));
                }
                fr.setFormCellList(cells);
                fr.setHiddenCellList(pk);
                formRowList.add(fr);
            }
        } finally {
            result.close();
        }
        // One shared empty element is added to each optional list, before the loaded values.
        final ValueListElt empty = new ValueListElt();
        empty.setDescription("");
        final FormDocument fd = new FormDocument();
        fd.setFormRowList(formRowList);
        for (final BeanFormField f : formFieldList) {
            if (f instanceof BeanFormFieldSelectFinal) {
                final BeanFormFieldSelectFinal ff = (BeanFormFieldSelectFinal) f;
                final FormSelectHelper.FormSelect select = formSelectHelper.getFromKeyName(ff.getValueListIndexName());
                if (select != null) {
                    final String fn = select.getDescField().getName();
                    final CommandParameter cp = CommandParameter.getInstance(ec);
                    final BeanReportStd std = new BeanReportStd();
                    std.setQueryOID(report.getObjectID());
                    std.setQueryName(report.getName());
                    std.getAvlGroupList().addAll(report.getAvlGroupList());
                    final BeanReportStdUsedField uf = new BeanReportStdUsedField();
                    uf.setId(0);
                    uf.setName(fn);
                    uf.setField(cp.getAvlField(fn));
                    std.getFieldList().add(uf);
                    final BeanReportStdSortField sf = new BeanReportStdSortField();
                    sf.setColId(0);
                    sf.setSortOrder(ff.getValueListSortOrder());
                    std.getSortFieldList().add(sf);
                    // The description-only report sorted by column 0 supplies the choices. Each
                    // call clears and rebuilds the field's list, so the field objects held by this
                    // helper are updated in place.
                    final ValueListHelper vlh = ValueListHelper.getInstance(daoFactory, data, ec.getQuery(), std);
                    final Result sr = eh.getResult(eh.getOperation(std, ec));
                    try {
                        final List<ValueListElt> valueList = vlh.getValueList(sr, "{0}");
                        ff.getValueList().clear();
                        // The empty choice appears only when the field is not required and its
                        // column accepts null.
                        if (!ff.isRequired() && ff.isSqlNullable()) {
                            ff.getValueList().add(empty);
                        }
                        ff.getValueList().addAll(valueList);
                    } finally {
                        sr.close();
                    }
                } else {
                    throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("indexNotFoundInQuery",
                        new Object[] { ff.getValueListIndexName(), ds.getName() }, null);
                }
            }
        }
        fd.setObjectID(form.getObjectID());
        fd.setName(form.getName());
        fd.setDescription(form.getDescriptionMap().get(data.getLocale()));
        fd.getDescriptionMap().putAll(form.getDescriptionMap());
        fd.setFormFieldList(formFieldList);
        final WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
        // Editing is allowed only when the form access level for the current execution context
        // equals 2. Without it, insert, update and delete are all turned off whatever the form
        // allows.
        final boolean editable =
                workspaceDao.getAccessLevelForEC(data.getExecutionContextOid().intValue(), SessionParameterType.FORM).getAccessLevel()
                        == 2;
        fd.setEditable(editable);
        fd.setDeletable(editable && form.isDeleteAllowed());
        fd.setUpdatable(editable && form.isUpdateAllowed());
        fd.setInsertable(editable && form.isInsertAllowed());
        return fd;
    }

    /**
     * Copies the shared attributes. The display type is cloned so later changes do not reach the
     * source field. The field name and bounds are left for the caller to set.
     */
    private static void copy(final BeanFormField src, final BeanFormFieldValue dst) {
        dst.setSqlNullable(src.isSqlNullable());
        dst.setDataType(src.getDataType());
        dst.setDescriptionKey(src.getDescriptionKey());
        dst.getDescriptionMap().putAll(src.getDescriptionMap());
        dst.setCommentKey(src.getCommentKey());
        dst.getCommentMap().putAll(src.getCommentMap());
        dst.setDisplayType(src.getDisplayType() == null ? null : src.getDisplayType().clone());
        dst.setLinkable(src.isLinkable());
        dst.setRequired(src.isRequired());
        dst.setSqlInsert(src.isSqlInsert());
        dst.setSqlUpdate(src.isSqlUpdate());
        dst.setDefaultValue(src.getDefaultValue());
        dst.setPrimaryKey(src.isPrimaryKey());
    }

    /**
     * Compares the field with a prompt operand of the same name, the name also used to look up its
     * filter. This lets the linked filter value restrict the rows read.
     */
    private static ComparisonExpression getCE(BeanReportAvlField af) {
        final PromptOperand po = new PromptOperand();
        po.setName(af.getName());
        po.setDescriptionKey(af.getDescriptionKey());
        po.getDescriptionMap().putAll(af.getDescriptionMap());
        po.setLinkable(true);
        po.setPromptType(1);
        po.setMandatory(false);
        po.setUsed(false);
        po.setVisible(true);
        final FieldOperand fo = new FieldOperand();
        fo.setField(af.getName());
        fo.setDescriptionKey(af.getDescriptionKey());
        return new ComparisonExpression(fo, 3, po);
    }

    /**
     * Bounds go through toString into BigDecimal for exact comparison, and both bounds are
     * inclusive. For example, with min 0 and max 100, the cell 1e2 returns 1E+2, while -1 fails
     * with formMinValue.
     */
    private ValueValidator getValidator(final Number min, final Number max, final String fieldDesc) {
        return new ValueValidator() {
            final private BigDecimal minBD = min == null ? null : new BigDecimal(min.toString());
            final private BigDecimal maxBD = max == null ? null : new BigDecimal(max.toString());

            @Override
            public String getValue(String s) throws DashboardException {
                try {
                    final BigDecimal oBD = new BigDecimal(s);
                    if (minBD != null && minBD.compareTo(oBD) > 0) {
                        throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("formMinValue",
                            new Object[] { fieldDesc, minBD }, null);
                    }
                    if (maxBD != null && maxBD.compareTo(oBD) < 0) {
                        throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("formMaxValue",
                            new Object[] { fieldDesc, maxBD }, null);
                    }
                    return oBD.toString();
                } catch (final NumberFormatException nfe) {
                    // Text that is not a number becomes a DashboardException that wraps the parse
                    // error.
                    throw new DashboardException(nfe);
                }
            }
        };
    }

    /**
     * Parses the cell according to the column's data type and checks inclusive bounds. The
     * original text is returned unchanged, and the error messages show the bound formatted for the
     * locale.
     */
    private ValueValidator getValidator(final ConversionHelper conversionHelper, final DataType dataType, final Date min, final Date max,
        final String fieldDesc) {
        return new ValueValidator() {
            @Override
            public String getValue(String s) throws DashboardException {
                try {
                    final Date d = (Date) conversionHelper.parse(dataType, s);
                    if (min != null && min.after(d)) {
                        throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("formMinValue",
                            new Object[] { fieldDesc, conversionHelper.format(min) }, null);
                    }
                    if (max != null && max.before(d)) {
                        throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("formMaxValue",
                            new Object[] { fieldDesc, conversionHelper.format(max) }, null);
                    }
                    return s;
                } catch (final ParseException pe) {
                    throw new DashboardException(pe);
                }
            }
        };
    }
}
