/*
 * Maintains the table tree of a multi-world query whose table names refer to other stored queries,
 * so each table's fields and filters are rebuilt from the referenced query's definition. Both
 * detect methods and addTable enter the tree. build walks it recursively, and buildFieldList
 * replaces a table's fields while keeping the names and description keys of columns that still
 * exist. listField and updateFieldList convert between stored fields and DSField lists in both
 * directions. Each query lookup goes through an entity check that allows only the same or a parent
 * entity, and it shares tableContainer, ds and data with the superclass.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.dao.QueryDao;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.IQueryDefinition;
import com.jallavex.dashboard.value.data.BeanQuery;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableField;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableJoin;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableJoinElement;
import com.jallavex.dashboard.value.data.BeanQueryMultiWorld;
import com.jallavex.dashboard.value.data.BeanQuerySQLField;
import com.jallavex.dashboard.value.data.BeanQuerySQLFilter;
import com.jallavex.dashboard.value.data.DSField;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.DateTruncation;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every table name handled here is used as a query name, so each table must match a query visible
 * to the owning entity of ds.
 */
class DataStructureHelperDataDictionnary extends DataStructureHelper<BeanQueryMultiWorld>
{
    /**
     * Used on each call to obtain query and entity helpers; no query definitions are cached
     * between calls.
     */
    private final DaoFactory daoFactory;

    DataStructureHelperDataDictionnary(final DaoFactory daoFactory, BeanQueryMultiWorld ds, ExpressionEvaluationData data)
    {
        super(ds, data);
        this.daoFactory = daoFactory;
    }


    /**
     * Resolves the final definition of the named query, then throws SecurityException unless the
     * query's owner entity is the same as, or a parent of, the owner entity of ds.
     */
    private IQueryDefinition getQuery(final String tableName) throws DashboardException
    {
        QueryHelper queryHelper = QueryHelper.getInstance(daoFactory);
        IQueryDefinition query = queryHelper.getFinal(tableName);
        EntityHelper entityHelper = new EntityHelper(daoFactory);
        EntityDao.Relation relation = entityHelper.getRelation(ds.getOwnerEntOID(),query.getOwnerEntOID());
        if(relation!=EntityDao.Relation.SAME && relation!=EntityDao.Relation.PARENT)
        {
            StringBuffer sb = new StringBuffer();
            sb.append("Cannot use query '").append(tableName).append("' in query '").append(ds.getName()).append("' (see entity rules))");
            throw new com.jallavex.dashboard.interfaces.SecurityException(sb.toString());
        }
        return query;
    }


    /**
     * importField 3 imports every column as inactive; any other value takes each column's active
     * flag from the query's SQL field.
     */
    private void buildFieldList(IQueryDefinition query, BeanQueryDataStructureTable parentTable, int importField)throws DashboardException
    {
        try
        {
            Map<String,String[]> fieldMap = new HashMap<String,String[]>();
            List<BeanQueryDataStructureTableField> fieldList = parentTable.getTableFieldList();
            // Walking from the end keeps unvisited indexes valid if deleting a field shrinks this
            // list. With duplicate SQL names, the earliest field's name and key win, because it is
            // put last.
            for(int i=fieldList.size()-1;i>=0;i--)
            {
                BeanQueryDataStructureTableField field = fieldList.get(i);
                fieldMap.put(field.getSqlField(), new String[]{field.getName(),field.getDescriptionKey()});
                tableContainer.deleteField(field);
            }

            for(BeanQuerySQLField sqlField : query.getBeanQuerySQLFieldList())
            {
                String sql = sqlField.getName();
                // A column that existed before keeps its name and description key; a new column
                // gets a derived name and a null key.
                String[] tmp = fieldMap.get(sql);
                String descKey = null;
                String name = null;
                if(tmp!=null)
                {
                    name = tmp[0];
                    descKey = tmp[1];
                }
                else
                {
                    name = buildFieldName(parentTable,sql);
                }
                boolean active = importField!=3 && sqlField.isActive();
                BeanQueryDataStructureTableField field = tableContainer.addField(parentTable, sql,name,descKey,
                        sqlField.getDataType(),DateTruncation.NONE, sqlField.getFieldGroupName(),active, sqlField.getSize(),
                        sqlField.getDigits(), sqlField.isNullable());
                field.getDescriptionMap().putAll(sqlField.getDescriptionMap());
            }
        }
        catch(Exception e)
        {
            throw getDashboardException(e);
        }
    }


    /**
     * Gives 60 characters at most: for example, table ORDERS with column AMOUNT gives
     * ORDERS.AMOUNT, while a 55-character column with that 6-character table name (61 > 59) is
     * returned unprefixed.
     */
    private String buildFieldName(BeanQueryDataStructureTable parentTable,String sql)
    {
        String tableName = parentTable.getName();
        if(sql.length()>60) return sql.substring(0, 60);
        if(sql.length()+tableName.length()>59)return sql;
        return new StringBuffer().append(tableName).append(".").append(sql).toString();

    }


    @Override
    public BeanQueryDataStructureTable detect(Table table, int level, int importField) throws DashboardException
    {
        // Creates the root table from the physical table description, then fills it and all of its
        // children.
        BeanQueryDataStructureTable dsTable = tableContainer.initFactTable(table);
        build(dsTable, level, importField);
        return dsTable;
    }

    /**
     * Rebuilds an existing table's subtree. The core query here must belong to the same or a parent
     * entity, as getQuery, which build calls, also requires.
     */
    @Override
    public BeanQueryDataStructureTable detect(int tableId, int level,int importField) throws DashboardException
    {
        BeanQueryDataStructureTable parentTable = tableContainer.findTableById(tableId);
        QueryDao queryDao = daoFactory.getQueryDao();
        // The check below runs on the core query, while build checks the final query again through
        // getQuery.
        BeanQuery query = (BeanQuery)queryDao.getCore(parentTable.getName());
        EntityHelper entityHelper = new EntityHelper(daoFactory);
        EntityDao.Relation relation = entityHelper.getRelation(ds.getOwnerEntOID(),query.getOwnerEntOID());
        if(relation!=EntityDao.Relation.SAME && relation!=EntityDao.Relation.PARENT)
        {
            StringBuffer sb = new StringBuffer();
            sb.append("Cannot use query '").append(query.getName());
            sb.append("' in query '").append(ds.getName()).append("' (see entity rules))");
            throw new com.jallavex.dashboard.interfaces.SecurityException(sb.toString());
        }
        build(parentTable, level, importField);
        return parentTable;
    }

    @Override
    public List<DSField> listField(BeanQueryDataStructureTable parentTable) throws DashboardException
    {
        try
        {
            // Indexes the stored fields by SQL name so each query column can be matched once.
            // Stored fields whose column is gone stay in this map and are left out of the result.
            Map<String,DSField> initialMap = new HashMap<String,DSField>();
            List<BeanQueryDataStructureTableField> fieldList = parentTable.getTableFieldList();
            for(int i=0;i<fieldList.size();i++)
            {
                BeanQueryDataStructureTableField field = fieldList.get(i);
                DSField dsField = new DSField();
                dsField.setSqlField(field.getSqlField());
                dsField.setName(field.getName());
                // The description falls back to the field name when the current locale has no
                // entry.
                String description = field.getDescriptionMap().get(data.getLocale());
                if(description==null)description=field.getName();
                dsField.setDescription(description);
                dsField.setDataType(field.getDataType());
                dsField.setSelected(field.isActive());
                dsField.setFieldGroupName(field.getFieldGroupName());
                dsField.setSize(field.getSize());
                dsField.setDigits(field.getDigits());
                dsField.setNullable(field.isNullable());
                dsField.setInsertable(field.isInsertable());
                dsField.setUpdatable(field.isUpdatable());
                dsField.setAutoincrement(field.isAutoincrement());
                initialMap.put(dsField.getSqlField(), dsField);
            }

            List<DSField> list = new ArrayList<DSField>();
            IQueryDefinition queryDef = getQuery(parentTable.getName());
            // The result follows the order of the query's columns, not the order of the stored
            // fields.
            for(BeanQuerySQLField sqlField : queryDef.getBeanQuerySQLFieldList())
            {
                String sql = sqlField.getName();
                DataType datatype = sqlField.getDataType();
                DSField dsField = initialMap.remove(sql);
                // A column not yet stored appears unselected, using its SQL name as both name and
                // description.
                if(dsField==null)
                {
                    dsField = new DSField();
                    dsField.setSqlField(sql);
                    dsField.setName(sql);
                    dsField.setDescription(sql);
                    dsField.setDataType(datatype);
                    dsField.setSelected(false);
                    dsField.setFieldGroupName(sqlField.getFieldGroupName());
                }
                dsField.setJdbcDataType(datatype.getSqlType());
                list.add(dsField);
            }
            // Filters of this table and its subtree are refreshed here as well, so listing fields
            // also changes ds.getFilterMap().
            updateFilter(queryDef, parentTable);
            return list;

        }catch(Exception e)
        {
            throw getDashboardException(e);
        }

    }


    @Override
    public void updateFieldList(BeanQueryDataStructureTable parentTable, List<DSField> list)
    {
        // Fields are matched to entries in the list by SQL name. Matches are updated, unmatched
        // entries are added, and stored fields absent from the list are deleted at the end.
        Map<String,BeanQueryDataStructureTableField> initialMap = new HashMap<String,BeanQueryDataStructureTableField>();
        List<BeanQueryDataStructureTableField> fieldList = parentTable.getTableFieldList();
        for(int i=0;i<fieldList.size();i++)
        {
            BeanQueryDataStructureTableField field = fieldList.get(i);
            initialMap.put(field.getSqlField(), field);
        }

        for(int i=0;i<list.size();i++)
        {
            DSField dsField = list.get(i);
            BeanQueryDataStructureTableField field = initialMap.remove(dsField.getSqlField());
            String key = null;
            if(field==null)
            {
                // A new field gets a freshly generated description key; an existing field keeps
                // its key.
                key = guidFactory.generateGUID(dsField);
                field = tableContainer.addField(parentTable, dsField.getSqlField(),dsField.getName(),key,
                        dsField.getDataType(),dsField.getDateTruncation(),dsField.getFieldGroupName(),dsField.isSelected(),
                        dsField.getSize(),dsField.getDigits(),dsField.isNullable());
            }
            else
            {
                key = field.getDescriptionKey();
                field.setName(dsField.getName());
                field.setDataType(dsField.getDataType());
                field.setFieldGroupName(dsField.getFieldGroupName());
                field.setActive(dsField.isSelected());
                field.setSize(dsField.getSize());
                field.setDigits(dsField.getDigits());
                field.setNullable(dsField.isNullable());
            }
            field.setInsertable(dsField.isInsertable());
            field.setUpdatable(dsField.isUpdatable());
            field.setAutoincrement(dsField.isAutoincrement());
            // Only the description for the current locale is written; descriptions in other
            // locales stay as they are.
            field.getDescriptionMap().put(data.getLocale(),dsField.getDescription());
        }
        Iterator<BeanQueryDataStructureTableField> it = initialMap.values().iterator();
        while(it.hasNext())
        {
            BeanQueryDataStructureTableField field = it.next();
            tableContainer.deleteField(field);
        }
    }

    private void build(BeanQueryDataStructureTable parentTable,int level, int importField) throws DashboardException
    {
        try
        {
            // Rebuilds this table's fields from its query, then repeats the work for every child,
            // passing level reduced by one.
            List<BeanQueryDataStructureTable> childList = parentTable.getTableChildList();
            IQueryDefinition query = getQuery(parentTable.getName());
            buildFieldList(query, parentTable, importField);

            BeanQueryDataStructureTableJoin join = parentTable.getJoin();
            // In mode 2, for each join element, the first field matching the join's right field is
            // deactivated, both in this table and in its parent table. A table with a join is
            // therefore expected to have a parent.
            if(importField==2 && join!=null)
            {
                List<BeanQueryDataStructureTableJoinElement>joinEltList = join.getJoinElementList();
                List<BeanQueryDataStructureTableField> fieldList = parentTable.getTableFieldList();
                for(int i=0;i<joinEltList.size();i++)
                {
                    for(int j=0;j<fieldList.size();j++)
                    {
                        BeanQueryDataStructureTableField fieldJ = fieldList.get(j);
                        if(fieldJ.getSqlField().equals(joinEltList.get(i).getRightField()))
                        {
                            fieldJ.setActive(false);
                            break;
                        }
                    }
                    BeanQueryDataStructureTable gdParentTable = parentTable.getParentTable();
                    List<BeanQueryDataStructureTableField>	gdpfieldList	=	gdParentTable.getTableFieldList();
                    for(int j=0;j<gdpfieldList.size();j++)
                    {
                        BeanQueryDataStructureTableField fieldPrntJ = gdpfieldList.get(j);
                        if(fieldPrntJ.getSqlField().equals(joinEltList.get(i).getRightField()))
                        {
                            fieldPrntJ.setActive(false);
                            break;
                        }
                    }
                }
            }
            int newLevel = level-1;
            for( int i=0;i<childList.size();i++)build( childList.get(i), newLevel, importField);
        }
        catch(Exception e)
        {
            throw getDashboardException(e);
        }
    }

    @Override
    public void addTable(BeanQueryDataStructureTable parent,Table newTable,BeanQueryDataStructureTableJoin list) throws DashboardException
    {
        // When a join is supplied and is a different object from the new table's join, its name,
        // type and elements are copied into the table's join. Either way, the elements are
        // renumbered from 0 and pointed at that join.
        BeanQueryDataStructureTable table = tableContainer.addTable(parent,newTable);
        if(list!=null)
        {
            BeanQueryDataStructureTableJoin join = table.getJoin();
            if(join!=list)
            {
                join.getJoinElementList().clear();
                join.setJoinName(list.getJoinName());
                join.setJoinType(list.getJoinType());
            }
            for(int i=0; i < list.getJoinElementList().size(); i++)
            {
                BeanQueryDataStructureTableJoinElement elt = list.getJoinElementList().get(i);
                elt.setJoin(join);
                elt.setId(i);
                if(join!=list) join.getJoinElementList().add(elt);
            }
        }
        // Filters are set before fields; fields are imported in mode 1, so each column's active
        // flag follows the query.
        IQueryDefinition query = getQuery(table.getName());
        updateFilter(query, table);
        buildFieldList(query,table,1);
    }

    private void updateFilter(IQueryDefinition query,BeanQueryDataStructureTable table)
    {

        // Removes filter entries for every table outside the subtree rooted at table. It then
        // refills this table's list with copies of the query's filters whose parameter is '1'.
        Map<Integer,List<BeanQuerySQLFilter>> filterMap = ds.getFilterMap();
        Set<Integer> set = new HashSet<Integer>();
        set.addAll(filterMap.keySet());

        // keep only the ids of tables outside the given subtree
        updateSet(set, table);

        for(Integer tid : set)
        {
            filterMap.remove(tid);
        }
        List<BeanQuerySQLFilter> filterList = filterMap.get(table.getId());
        if(filterList==null)
        {
            filterList = new ArrayList<BeanQuerySQLFilter>();
            filterMap.put(table.getId(), filterList);
        }
        else
        {
            filterList.clear();
        }
        if(query.getBeanQuerySQLFilterList()!=null)
        {
            for(BeanQuerySQLFilter filter :query.getBeanQuerySQLFilterList())
            {
                if(filter.getParameter()=='1')
                {
                    BeanQuerySQLFilter newFilter = new BeanQuerySQLFilter();
                    newFilter.setDataType(filter.getDataType());
                    newFilter.setDefaultValue(filter.getDefaultValue());
                    newFilter.setDescriptionKey(filter.getDescriptionKey());
                    newFilter.setFltMode(filter.getFltMode());
                    // For example, filter REGION on table SALES gets the name SALES.REGION, while
                    // its sql keeps REGION.
                    newFilter.setName(buildFieldName(table, filter.getName()));
                    newFilter.setOperand(filter.getOperand());
                    newFilter.setParameter(filter.getParameter());
                    newFilter.setTableId(filter.getTableId());
                    newFilter.setSql(filter.getName());
                    filterList.add(newFilter);
                }
            }

        }

    }

    /**
     * Recursively removes the ids of table and all its descendants; a null table or null child
     * list ends that branch.
     */
    private void updateSet(Set<Integer>set, BeanQueryDataStructureTable table)
    {
        if(table==null)return;
        set.remove(table.getId());
        if(table.getTableChildList()==null) return;
        for(BeanQueryDataStructureTable  c : table.getTableChildList())
        {
            updateSet(set, c);
        }
    }


}
