package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableField;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableJoin;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableJoinElement;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a FormSelect structure from a BeanQueryDataStructureTable.
 * 
 */
public final class FormSelectHelper {
    /**
     * The first key flagged primary in the top-level table's key list, or null if there is none.
     */
    private final BeanQueryDataStructureTableKey primaryKey;
    private final Map<String, FormSelect> keyMap;
    private final Map<String, List<FormSelect>> fieldMap;

    private FormSelectHelper(BeanQueryDataStructureTableKey primaryKey, Map<String, FormSelect> keyMap,
            Map<String, List<FormSelect>> fieldMap) {
        this.primaryKey = primaryKey;
        this.keyMap = keyMap;
        this.fieldMap = fieldMap;
    }

    /**
     * Get the FormSelect from its key name
     * 
     * @param keyName
     *            the key name.
     * @return the FormSelect, null if no such key.
     */
    public FormSelect getFromKeyName(String keyName) {
        return keyMap.get(keyName);
    }

    /**
     * Get the FormSelect list from a field name.
     * 
     * @param fieldName
     *            the field name.
     * @return the FormSelect list, null if no such field.
     */
    public List<FormSelect> getFromFieldName(String fieldName) {
        return fieldMap.get(fieldName);
    }

    /**
     * Get an instance of FormSelectHelper.
     * 
     * @param table
     *            the BeanQueryDataStructureTable to parse.
     * @return an instance of FormSelectHelper.
     */
    public static final FormSelectHelper getInstance(BeanQueryDataStructureTable table) {
        // Keys from the whole table tree share one map, so a key name repeated in a child table
        // replaces the earlier entry.
        Map<String, FormSelect> indexMap = new HashMap<String, FormSelect>();
        Map<String, List<FormSelect>> fieldMap = new HashMap<String, List<FormSelect>>();

        fill(table, indexMap, fieldMap);

        BeanQueryDataStructureTableKey pk = null;
        for (BeanQueryDataStructureTableKey key : table.getDsTableKeyList()) {
            if (key.isPrimaryKey()) {
                pk = key;
                break;
            }
        }

        return new FormSelectHelper(pk, indexMap, fieldMap);
    }

    /**
     * Parse the BeanQueryDataStructureTable and fill the maps.
     * 
     * @param table
     *            BeanQueryDataStructureTable to parse
     * @param keyMap
     *            map from key names to FormSelect objects
     * @param fieldMap
     *            map from field names to a list of FormSelect objects
     */
    private static void fill(BeanQueryDataStructureTable table, Map<String, FormSelect> keyMap,
            Map<String, List<FormSelect>> fieldMap) {
        // Each join element pairs a right field of this table (PK side) with a left field of the
        // parent table (FK side). getField returns null when nothing matches, so both lists may
        // hold nulls.
        BeanQueryDataStructureTableJoin join = table.getJoin();

        List<BeanQueryDataStructureTableField> fkFields = new ArrayList<BeanQueryDataStructureTableField>();
        List<BeanQueryDataStructureTableField> pkFields = new ArrayList<BeanQueryDataStructureTableField>();
        for (BeanQueryDataStructureTableJoinElement je : join.getJoinElementList()) {
            pkFields.add(getField(table, je.getRightField()));

            BeanQueryDataStructureTableField fkField = getField(table.getParentTable(), je.getLeftField());
            fkFields.add(fkField);
        }

        for (BeanQueryDataStructureTableKey key : table.getDsTableKeyList()) {

            // Only single-field keys produce a FormSelect; composite keys are skipped.
            if (key.getFieldList().size() == 1) {
                String indexedField = key.getFieldList().get(0);

                FormSelect formSelect = new FormSelect();
                // All FormSelects of one table share these same list instances, so a change to one
                // list is seen by all of them.
                formSelect.fkFields = fkFields;
                formSelect.pkFields = pkFields;
                formSelect.key = key;
                formSelect.descField = getField(table, indexedField);

                keyMap.put(key.getName(), formSelect);
                // Each FK field name collects every single-field key of this table, in key list
                // order.
                for (BeanQueryDataStructureTableField fkField : fkFields) {
                    List<FormSelect> fieldFormSelects = fieldMap.get(fkField.getName());
                    if (fieldFormSelects == null) {
                        fieldFormSelects = new ArrayList<FormSelect>();
                        fieldMap.put(fkField.getName(), fieldFormSelects);
                    }
                    fieldFormSelects.add(formSelect);
                }
            }
        }

        // Depth-first over child tables, with both maps accumulating across all levels.
        for (BeanQueryDataStructureTable childTable : table.getTableChildList()) {
            fill(childTable, keyMap, fieldMap);
        }
    }

    /**
     * Gets the BeanQueryDataStructureTableField that corresponds to the given
     * SQL field in the given table.
     * 
     * @param table
     *            table to look into
     * @param sqlField
     *            SQL field (expression)
     * @return a BeanQueryDataStructureTableField, or
     *         <code>null</code> if not found.
     */
    private static BeanQueryDataStructureTableField getField(BeanQueryDataStructureTable table, String sqlField) {
        // Exact, case-sensitive match on the SQL expression, and the first match wins; sqlField
        // must not be null.
        for (BeanQueryDataStructureTableField f : table.getTableFieldList()) {
            if (sqlField.equals(f.getSqlField())) {
                return f;
            }
        }
        return null;
    }

    /**
     * All information needed to access a Form Select Information.
     * 
     */
    public static class FormSelect {
        /**
         * These fields are set only by fill; the getters return the stored, shared lists.
         */
        private BeanQueryDataStructureTableKey key; // the key that describes
        // the relation
        private List<BeanQueryDataStructureTableField> pkFields; // the PK field
        // list
        private BeanQueryDataStructureTableField descField; // the description
        // field
        private List<BeanQueryDataStructureTableField> fkFields; // the FK field
        // list

        public BeanQueryDataStructureTableKey getKey() {
            return key;
        }

        public List<BeanQueryDataStructureTableField> getPkFields() {
            return pkFields;
        }

        public BeanQueryDataStructureTableField getDescField() {
            return descField;
        }

        public List<BeanQueryDataStructureTableField> getFkFields() {
            return fkFields;
        }
    }

    public BeanQueryDataStructureTableKey getPrimaryKey() {
        return primaryKey;
    }
}
