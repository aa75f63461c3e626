/*
 * Turns a field list, sort list and filter expressions into a chain of Operation objects: an SQL
 * select built by CommandQuery, then calculated columns, an optional row filter, and finally
 * either Java-side aggregation or a column reorder. Each Field is resolved through
 * CommandTempField into SQL text, a select column or a constant. SQL aggregates (SUM, COUNT, MIN,
 * MAX and sums of squares) are pushed into the query, and a Column reads them back. Three
 * structures are shared by these steps: fieldPosition, columns and agregations. setFilter must be
 * called before getOperation. Inside getOperation, fields are registered before sorts, because
 * addSort only accepts registered fields.
 */
package com.jallavex.dashboard.data.engine.ds;

import com.jallavex.dashboard.dao.value.DbJdbcDriverFunctionMapping;
import com.jallavex.dashboard.data.engine.AbstractEngine;
import com.jallavex.dashboard.data.engine.CommandExpression;
import com.jallavex.dashboard.data.engine.CommandParameter;
import com.jallavex.dashboard.data.engine.ExecutionContext;
import com.jallavex.dashboard.data.engine.Field;
import com.jallavex.dashboard.data.engine.SortField;
import com.jallavex.dashboard.data.engine.SqlString;
import com.jallavex.dashboard.db.QuerySQL;
import com.jallavex.dashboard.db.operation.Column;
import com.jallavex.dashboard.db.operation.ColumnAverage;
import com.jallavex.dashboard.db.operation.ColumnCalculated;
import com.jallavex.dashboard.db.operation.ColumnConstant;
import com.jallavex.dashboard.db.operation.ColumnMedian;
import com.jallavex.dashboard.db.operation.ColumnSimple;
import com.jallavex.dashboard.db.operation.ColumnStdDev;
import com.jallavex.dashboard.db.operation.ColumnVariance;
import com.jallavex.dashboard.db.operation.Operation;
import com.jallavex.dashboard.db.operation.OperationAgregate;
import com.jallavex.dashboard.db.operation.OperationCalculate;
import com.jallavex.dashboard.db.operation.OperationFilter;
import com.jallavex.dashboard.db.operation.OperationSelect;
import com.jallavex.dashboard.db.operator.AgregationOnColumn;
import com.jallavex.dashboard.db.operator.ConnectionHelper;
import com.jallavex.dashboard.db.operator.WorldHelper;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.value.data.AbstractBeanReportAvlField;
import com.jallavex.dashboard.value.data.AbstractBeanReportFilter;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableField;
import com.jallavex.dashboard.value.data.BeanQueryStar;
import com.jallavex.dashboard.value.data.BeanReportAvlField;
import com.jallavex.dashboard.value.data.BeanSQLFctImplDefinition;
import com.jallavex.dashboard.value.data.BeanSQLFunctionDefinition;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.data.FieldAgregation;
import com.jallavex.dashboard.value.data.SortOrder;
import com.jallavex.dashboard.value.query.BooleanExpression;
import com.jallavex.dashboard.value.query.CalcFunctionOperand;
import com.jallavex.dashboard.value.query.ComparisonExpression;
import com.jallavex.dashboard.value.query.ConstantOperand;
import com.jallavex.dashboard.value.query.Expression;
import com.jallavex.dashboard.value.query.FieldOperand;
import com.jallavex.dashboard.value.query.LogicalExpression;
import com.jallavex.dashboard.value.query.Operand;
import com.jallavex.dashboard.value.util.DataType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EngineDS extends AbstractEngine {

    /**
     * Caches, for each registered Field, its index in columns and the aggregation still to apply
     * in Java; addField fills it and addSort reads it.
     */
    private Map<Field, PosAgreg> fieldPosition;

    /**
     * Lazily created AND of every expression given to setFilter; getOperation converts it into the
     * query filter.
     */
    private LogicalExpression topExpression;

    /**
     * Calculated columns passed to OperationCalculate; an index in this list is what
     * PosAgreg.position refers to.
     */
    private List<Column> columns = new ArrayList<Column>();

    private ColumnCalculated filter;

    /**
     * One entry per addField(Field) call, in call order, so a field requested twice gets two
     * output slots pointing at the same column.
     */
    private List<AgregationOnColumn> agregations = new ArrayList<AgregationOnColumn>();

    private CommandQuery commandQuery;

    private CommandParameter commandParameter;
    private CommandTempField commandTempField;
    private CommandExpression commandExpression;

    /**
     * Both CommandQuery and CommandTempField receive this engine while it is still being
     * constructed, so their constructors run before the later fields are set.
     */
    private EngineDS( final ExecutionContext context, CommandParameter cp, BeanQueryDataStructureTable table ) {
        super( context );
        this.fieldPosition = new HashMap<Field, PosAgreg>();
        this.commandParameter = cp;
        this.commandQuery = CommandQuery.getInstance( this, context, table );
        this.commandTempField = new CommandTempField( this );
        this.commandExpression = new CommandExpression( context );
    }

    /**
     * Resolves a field only the first time it is seen and reuses the cached PosAgreg after that.
     * Every call appends a new AgregationOnColumn and returns that entry's index: the first call
     * returns 0 and the next returns 1, even when both calls pass the same field.
     */
    private int addField( final Field field ) throws DashboardException {
        PosAgreg posInResult = this.fieldPosition.get( field );
        if( posInResult == null ) {
            TempField tf = this.commandTempField.getTempField( field.getName() );
            if( tf.getType() == TempFieldType.CONSTANT ) {
                TempFieldConstant tfc = (TempFieldConstant)tf;
                // A constant becomes a non-aggregated SQL fragment "?" whose only bound parameter
                // is the constant, with an empty group-by list, so it is handled by the SQL branch
                // below.
                SqlString sqlString = new SqlString();
                sqlString.setSql( "?" );
                sqlString.getParameterList().add( tfc.getConstant() );
                TempFieldSql sql = new TempFieldSql();
                sql.setAgregated( false );
                sql.setDatatype( tfc.getDatatype() );
                sql.setGroupByList( new ArrayList<SqlString>() );
                sql.setSql( sqlString );
                tf = sql;
            }

            switch( tf.getType() ) {
            // Existe déjà dans le select
            case COLUMN:
                TempFieldColumn tfColumn = (TempFieldColumn)tf;
                // A plain select column keeps the field's own aggregation, so OperationAgregate
                // applies it later in Java.
                posInResult = new PosAgreg( this.columns.size(), field.getAgregation() );
                this.fieldPosition.put( field, posInResult );
                this.columns.add( tfColumn.getColumn() );
                break;
            case CONSTANT:
                TempFieldConstant tfc = (TempFieldConstant)tf;
                posInResult = new PosAgreg( this.columns.size(), field.getAgregation() );
                this.fieldPosition.put( field, posInResult );
                ColumnConstant constantColumn = new ColumnConstant();
                constantColumn.setValue( tfc.getConstant() );
                this.columns.add( constantColumn );
                break;
            case SQL:
                TempFieldSql tfs = (TempFieldSql)tf;
                // For SQL the aggregate is written into the query by addColumn, so no aggregation
                // is left for the Java side.
                posInResult = new PosAgreg( addColumn( field, tfs ), FieldAgregation.AGREGATION_NONE );
                break;
            }
        }

        AgregationOnColumn aggregationOnColumn = new AgregationOnColumn( posInResult.agregation, posInResult.position );
        Integer pos = this.agregations.size();
        this.agregations.add( aggregationOnColumn );
        return pos;
    }

    /**
     * Construction d'un calcul d'agregation.
     */
    @Override
    public Operation getOperation() throws DashboardException {
        // An empty or null field list is rejected before anything is registered.
        if( getFieldList() == null || getFieldList().isEmpty() ) {
            throw getDashboardException( "emptyFieldList", null );
        }
        for( Field field : getFieldList() ) {
            addField( field );
        }

        // Sorts come after every field is added, because addSort throws "unknownFieldSort" for a
        // field missing from fieldPosition.
        if( getSortFieldList() != null ) {
            for( SortField sortField : getSortFieldList() ) {
                addSort( sortField.getField(), sortField.getSortOrder() );
            }
        }

        TempField tempField = null;
        TempFieldSql queryFilter = null;
        // A query filter that must be removed is dropped silently, leaving queryFilter null.
        try {
            queryFilter = this.commandQuery.getQueryFilter();
        }
        catch( ToBeRemovedException e ) {
        }

        // If the combined filter cannot be used at all, tempField stays null and updateQuery gets
        // no expression filter.
        if( this.topExpression != null ) {
            Expression exp = this.commandExpression.getExpression( topExpression );
            try {
                tempField = getTempFilter( exp );
            }
            catch( ToBeRemovedException e1 ) {
                log.debug( "top ToBeRemovedException, no filter applied" );
            }
        }

        // Either argument may be null here.
        this.commandQuery.updateQuery( queryFilter, tempField );

        // Dropping the group-by only happens when no field is aggregated and grouping is not
        // forced; see shouldClearGroupBy.
        if( shouldClearGroupBy() ) {
            this.commandQuery.clearGroupByCollection();
        }

        QuerySQL querySQL = this.commandQuery.getQuerySQL();

        OperationSelect select = new OperationSelect();

        BeanWorldDefinition world = getContext().getWorld();

        // World-level result-set type, concurrency and fetch size are applied only when the world
        // does not use defaults.
        if( !world.isUseDefault() ) {
            select.setResultSetConcurrency( world.getResultSetConcurrency() );
            select.setResultSetType( world.getResultSetType() );
            select.setFetchSize( world.getFetchSize() );
        }

        WorldHelper worldHelper = WorldHelper.getInstance( getContext().getWorld(), getContext().getDriver(), getContext().getData() );
        ConnectionHelper helper = ConnectionHelper.getInstance( worldHelper );

        select.setDatabase( helper.getPoolDbInfo() );

        select.setQuerySQL( querySQL );

        Operation operation = select;

        // Each step wraps the previous one: select, then calculated columns, then an optional
        // filter, then aggregation or reordering.
        OperationCalculate calculate = new OperationCalculate();
        calculate.setColumnList( this.columns );
        calculate.setOperation( operation );
        operation = calculate;

        if( this.filter != null ) {
            OperationFilter filter = new OperationFilter();
            filter.setCalculation( this.filter );
            filter.setOperation( operation );
            operation = filter;
        }

        // Stops at the first entry that needs aggregation. Otherwise it builds one ColumnSimple
        // per entry and flags a reorder when any entry's column differs from its slot. For
        // example, cols [0, 0, 1] (one field requested twice) differ at slot 1, so the output
        // reads columns 0, 0, 1.
        boolean agregationNeeded = false;
        boolean colOrderNeeded = false;
        List<Column> colOrderList = new ArrayList<Column>();
        int colIndex = 0;
        for( AgregationOnColumn aoc : agregations ) {
            if( aoc.getAgregation() != FieldAgregation.AGREGATION_NONE ) {
                agregationNeeded = true;
                break;
            }

            if( aoc.getCol() != colIndex ) {
                colOrderNeeded = true;
            }
            ColumnSimple columnSimple = new ColumnSimple();
            columnSimple.setCol( aoc.getCol() );
            colOrderList.add( columnSimple );
            colIndex++;
        }
        // Aggregation takes precedence: OperationAgregate receives the agregations list itself,
        // and that list already carries each slot's column.
        if( agregationNeeded ) {
            OperationAgregate agregate = new OperationAgregate();
            agregate.setAgregationList( this.agregations );
            agregate.setOperation( operation );
            operation = agregate;
        }
        else if( colOrderNeeded ) {
            OperationCalculate colOrder = new OperationCalculate();
            colOrder.setColumnList( colOrderList );
            colOrder.setOperation( operation );
            operation = colOrder;
        }

        return operation;
    }

    /**
     * Returns true when grouping is not forced, the field list is non-null and every field has
     * AGREGATION_NONE; an empty list also yields true.
     */
    protected boolean shouldClearGroupBy() {
        if( getForceGroupBy() || getFieldList() == null ) {
            return false;
        }
        for( Field field : getFieldList() ) {
            if( field.getAgregation() != FieldAgregation.AGREGATION_NONE ) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setFilter( final Expression expression ) throws DashboardException {
        // Null is ignored, and each other expression is appended to the same AND, so repeated
        // calls narrow the filter.
        if( expression == null ) {
            return;
        }
        if( this.topExpression == null ) {
            this.topExpression = new LogicalExpression();
            // 1 = AND
            this.topExpression.setOperator( 1 );
        }
        this.topExpression.getExpressionList().add( expression );
    }

    @Override
    public void setFilter( final List<AbstractBeanReportFilter> reportFilterList ) throws DashboardException {
        // A null or empty list is accepted as a no-op; a non-empty one throws NOT_IMPLEMENTED.
        if( reportFilterList != null && !reportFilterList.isEmpty() ) {
            throw new DashboardRuntimeException( ErrorCode.NOT_IMPLEMENTED );
        }
    }

    /**
     * Ajoute le champ comme sorting field.
     */
    private int addSort( final Field field, final SortOrder sortOrder ) throws DashboardException {
        // The sort alias is "C" followed by the select column of the field's column, for example
        // "C2" for select column 2. Always returns 0.
        PosAgreg pos = this.fieldPosition.get( field );
        // For a ColumnSimple the alias uses the select column it reads; for a computed column such
        // as ColumnAverage it uses the index in columns. For example, columns index 3 reading
        // select column 5 gives "C5".
        if( pos != null ) {
            Column column = this.columns.get( pos.position );
            int col = column instanceof ColumnSimple ? ( (ColumnSimple) column ).getCol() : pos.position;
            addSort( "C" + col, sortOrder == SortOrder.SORT_ASCENDING );
            return 0;
        }
        throw getDashboardException( "unknownFieldSort", new String[] { field.getName() } );
    }

    /**
     * Registers the field at the next columns index before the switch, so the recursive
     * addField(SqlString, DataType) calls can add select columns without shifting that index. Each
     * case appends exactly one Column, which reads the select positions returned by CommandQuery.
     * The method returns the registered columns index. An already aggregated SQL fragment is
     * treated as AGREGATION_NONE so it is not wrapped in a second aggregate.
     */
    private int addColumn( final Field field, final TempFieldSql tfs ) {
        int posInResult = this.columns.size();
        PosAgreg pos = new PosAgreg( posInResult, FieldAgregation.AGREGATION_NONE );
        this.fieldPosition.put( field, pos );
        FieldAgregation agregation = field.getAgregation();
        if( tfs.isAgregated() ) {
            agregation = FieldAgregation.AGREGATION_NONE;
        }
        SqlString sql = tfs.getSql();
        DataType datatype = tfs.getDatatype();
        Collection<SqlString> groupByList = tfs.getGroupByList();
        switch( agregation ) {
        case AGREGATION_AVERAGE:
            // Two select columns are added, SUM and COUNT, which ColumnAverage reads back. With
            // sql "price" and distinct values requested, the first becomes "SUM(DISTINCT price)".
            Integer sumPos = addField( getSqlString( "SUM(", sql, ")", field.isDistinctValues() ), datatype );
            Integer countPos = addField( getSqlString( "COUNT(", sql, ")", field.isDistinctValues() ), DataType.INTEGER );
            ColumnAverage avgCol = new ColumnAverage();
            avgCol.setCountCol( countPos );
            avgCol.setSumCol( sumPos );
            this.columns.add( avgCol );
            break;

        case AGREGATION_COUNT:
            Integer countPos2 = addField( getSqlString( "COUNT(", sql, ")", field.isDistinctValues() ), DataType.INTEGER );
            ColumnSimple countCol = new ColumnSimple();
            countCol.setCol( countPos2 );
            this.columns.add( countCol );
            break;

        case AGREGATION_MAX:
            Integer maxPos = addField( getSqlString( "MAX(", sql, ")", field.isDistinctValues() ), datatype );
            ColumnSimple maxCol = new ColumnSimple();
            maxCol.setCol( maxPos );
            this.columns.add( maxCol );
            break;

        case AGREGATION_MEDIAN:
            // The median column is given the MIN and MAX select columns of the same expression.
            Integer minPos = addField( getSqlString( "MIN(", sql, ")", field.isDistinctValues() ), datatype );
            Integer maxPos0 = addField( getSqlString( "MAX(", sql, ")", field.isDistinctValues() ), datatype );
            ColumnMedian medianCol = new ColumnMedian();
            medianCol.setMaxCol( maxPos0 );
            medianCol.setMinCol( minPos );
            this.columns.add( medianCol );
            break;

        case AGREGATION_MIN:
            Integer minPos2 = addField( getSqlString( "MIN(", sql, ")", field.isDistinctValues() ), datatype );
            ColumnSimple minCol = new ColumnSimple();
            minCol.setCol( minPos2 );
            this.columns.add( minCol );
            break;

        // First value, last value and list have no SQL aggregate: the values are grouped as a
        // plain column (one row per value), so the later columns keep their place.
        case AGREGATION_FIRST_VALUE:
        case AGREGATION_LAST_VALUE:
        case AGREGATION_LIST:
        case AGREGATION_NONE:
            // The bare expression is selected, and its group-by expressions are added so rows stay
            // split by value.
            Integer nonePos = addField( sql, datatype );
            if( groupByList != null ) {
                addGroupBy( groupByList );
            }
            ColumnSimple noneCol = new ColumnSimple();
            noneCol.setCol( nonePos );
            this.columns.add( noneCol );
            break;

        case AGREGATION_STANDARD_DEVIATION:
            Integer countPos3 = addField( getSqlString( "COUNT(", sql, ")", field.isDistinctValues() ), DataType.INTEGER );
            Integer sumPos3 = addField( getSqlString( "SUM(", sql, ")", field.isDistinctValues() ), datatype );
            // The square uses the four-argument getSqlString, which repeats the expression and
            // never adds DISTINCT, even when distinct values are requested.
            Integer sumSquarePos = addField( getSqlString( "SUM((", sql, ")*(", "))" ), datatype );
            ColumnStdDev stdDevCol = new ColumnStdDev();
            stdDevCol.setCountCol( countPos3 );
            stdDevCol.setSumCol( sumPos3 );
            stdDevCol.setSumSquareCol( sumSquarePos );
            this.columns.add( stdDevCol );
            break;

        case AGREGATION_SUM:
            Integer sumPos2 = addField( getSqlString( "SUM(", sql, ")", field.isDistinctValues() ), datatype );
            ColumnSimple sumCol = new ColumnSimple();
            sumCol.setCol( sumPos2 );
            this.columns.add( sumCol );
            break;

        case AGREGATION_SUM_SQUARRED:
            // sumSquarePos and sumCol were declared in earlier cases of this same switch block,
            // which share one scope. Moving or removing those cases would stop this case from
            // compiling.
            sumSquarePos = addField( getSqlString( "SUM((", sql, ")*(", "))" ), datatype );
            sumCol = new ColumnSimple();
            sumCol.setCol( sumSquarePos );
            this.columns.add( sumCol );
            break;

        case AGREGATION_VARIANCE:
            Integer countPos4 = addField( getSqlString( "COUNT(", sql, ")", field.isDistinctValues() ), DataType.INTEGER );
            Integer sumPos4 = addField( getSqlString( "SUM(", sql, ")", field.isDistinctValues() ), datatype );
            Integer sumSquarePos2 = addField( getSqlString( "SUM((", sql, ")*(", "))" ), datatype );
            ColumnVariance stdVariance = new ColumnVariance();
            stdVariance.setCountCol( countPos4 );
            stdVariance.setSumCol( sumPos4 );
            stdVariance.setSumSquareCol( sumSquarePos2 );
            this.columns.add( stdVariance );
            break;
        }
        return posInResult;
    }

    /**
     * Copies the fragment's bound parameters once, in order, and wraps its text. For example,
     * prefix "COUNT(", sql "a.id", suffix ")" and distinct true give "COUNT(DISTINCT a.id)".
     */
    private SqlString getSqlString( final String prefix, final SqlString sql, final String suffix, final boolean distinct ) {
        List<Value> parameterList = new ArrayList<Value>();
        for( Value value : sql.getParameterList() ) {
            parameterList.add( value );
        }
        SqlString result = new SqlString();
        result.getParameterList().addAll( parameterList );
        result.setSql( new StringBuffer().append( prefix ).append( distinct ? "DISTINCT " : "" ).append( sql.getSql() ).append( suffix ).toString() );
        return result;
    }

    /**
     * The expression text appears twice, so its parameters are appended twice to keep each "?"
     * aligned with its value. For example, "a + ?" with parameter v gives "SUM((a + ?)*(a + ?))"
     * with parameters [v, v].
     */
    private SqlString getSqlString( final String prefix, final SqlString sql, final String mid, final String suffix ) {
        List<Value> parameterList = new ArrayList<Value>();
        for( Value value : sql.getParameterList() ) {
            parameterList.add( value );
        }
        SqlString result = new SqlString();
        result.getParameterList().addAll( parameterList );
        result.getParameterList().addAll( parameterList );
        result.setSql( new StringBuffer().append( prefix ).append( sql.getSql() ).append( mid ).append( sql.getSql() ).append( suffix ).toString() );
        return result;
    }

    /**
     * Dispatches on the expression's runtime type: null gives null, and an unknown type throws
     * "unknownExpression". ToBeRemovedException from the helpers passes through to the caller.
     */
    private TempField getTempFilter( Expression exp ) throws DashboardException {
        if( exp == null ) {
            return null;
        }
        if( exp instanceof LogicalExpression ) {
            return getLogicalTempField( (LogicalExpression)exp );
        }
        if( exp instanceof ComparisonExpression ) {
            return getComparisonTempField( (ComparisonExpression)exp );
        }
        if( exp instanceof BooleanExpression ) {
            return this.commandTempField.getTempField( ( (BooleanExpression)exp ).getOperand() );
        }
        throw getDashboardException( "unknownExpression", null );
    }

    /**
     * Conversion d'un {@link LogicalExpression} en TempField.
     * 
     * @throws DashboardException
     */
    private TempField getLogicalTempField( LogicalExpression source ) throws DashboardException {
        // A child that must be removed is counted and dropped, except under operator 2, where the
        // whole expression is removed. If every child is removed it throws too, and an empty list
        // also counts as all removed (0 == 0). Only all-SQL children are joined, with " AND " for
        // operator 1 and " OR " otherwise. For example, an AND of three with one removed child
        // joins the other two.
        int nbExc = 0;
        boolean isSql = true;
        List<TempField> fieldList = new ArrayList<TempField>();
        for( Expression e : source.getExpressionList() ) {
            try {
                TempField field = getTempFilter( e );
                isSql = isSql && isSql( field );
                fieldList.add( field );
            }
            catch( ToBeRemovedException ex ) {
                if( source.getOperator() == 2 ) {
                    // une erreur dans un ou => remove all
                    throw new ToBeRemovedException();
                }
                nbExc++;
            }
        }
        if( nbExc == source.getExpressionList().size() ) {
            // uniquement des erreurs => tout est a remove
            throw new ToBeRemovedException();
        }
        if( isSql ) {
            String operator = source.getOperator() == 1 ? " AND " : " OR ";
            return this.commandQuery.getLogicalSqlTempField( fieldList, operator );
        }
        throw new DashboardRuntimeException( ErrorCode.NOT_IMPLEMENTED );
    }

    /**
     * Conversion d'un {@link ComparisonExpression} en tempField.
     * 
     * @throws DashboardException
     */
    private TempField getComparisonTempField( ComparisonExpression srcCompExp ) throws DashboardException {
        // The left operand must be a FieldOperand, or the cast fails.
        TempField leftField = getTempField( (FieldOperand)srcCompExp.getLeftOperand() );
        boolean isSql = isSql( leftField );

        Operand rightOperand = srcCompExp.getRightOperand();
        TempField rightField = null;
        // A right operand that is not a field is passed through as an operand along with
        // isSimpleValue, instead of being resolved to a TempField.
        if( rightOperand instanceof FieldOperand ) {
            rightField = getTempField( (FieldOperand)rightOperand );
            isSql &= isSql( rightField );
        }
        if( isSql ) {
            if( rightField != null ) {
                return this.commandQuery.getComparisonSqlTempField( leftField, srcCompExp.getOperator(), rightField );
            }
            return this.commandQuery.getComparisonSqlTempField( leftField, srcCompExp.getOperator(), rightOperand, srcCompExp.isSimpleValue() );

        }
        throw new DashboardRuntimeException( ErrorCode.NOT_IMPLEMENTED );
    }

    private TempField getTempField( FieldOperand operand ) throws DashboardException {
        return this.commandTempField.getTempField( operand );
    }

    /**
     * ToBeRemovedException is itself a DashboardException, so it is returned as-is rather than
     * wrapped.
     */
    DashboardException getDashboardException( Exception e ) {
        if( e instanceof DashboardException ) {
            return (DashboardException)e;
        }
        return new DashboardException( e );
    }

    TempFieldConstant getTempField( ConstantOperand operand ) throws DashboardException {
        return this.commandTempField.getTempField( operand );
    }

    /**
     * These lookups read the CommandParameter supplied at construction.
     */
    public AbstractBeanReportAvlField getAvlField( String name ) {
        return commandParameter.getAvlField( name );
    }

    public BeanQueryDataStructureTableField getTableField( String name ) throws DashboardException {
        return commandParameter.getTableField( name );
    }

    public DbJdbcDriverFunctionMapping getSqlFunctionMapping( int functionOID ) {
        return commandParameter.getSqlFunctionMapping( functionOID );

    }

    TempField getTempFieldSql( CalcFunctionOperand function, BeanSQLFunctionDefinition fct, BeanSQLFctImplDefinition impl, List<TempField> fieldList ) throws DashboardException {
        return this.commandQuery.getTempFieldSql( function, fct, impl, fieldList );
    }

    public TempField getTempField( BeanReportAvlField avlField ) throws DashboardException {
        return this.commandQuery.getTempField( avlField );
    }

    void addSort( String alias, boolean sortOrder ) {
        this.commandQuery.addSort( alias, sortOrder );
    }

    Value getValue( Object value ) throws DashboardException {
        return this.commandQuery.getValue( value );
    }

    void addGroupBy( Collection<SqlString> groupByList ) {
        this.commandQuery.addGroupBy( groupByList );
    }

    /**
     * Returns the select column index that addColumn stores in the Column built for an aggregate.
     */
    Integer addField( SqlString sql, DataType datatype ) {
        return this.commandQuery.addField( sql, datatype );
    }

    boolean isSql( TempField field ) {
        return this.commandQuery.isSql( field );
    }

    /**
     * Pairs an index in columns with the aggregation still to run in Java; it is AGREGATION_NONE
     * when the SQL already aggregates.
     */
    private static class PosAgreg {

        /**
         * Position de la colonne dans ResultSet.
         */
        private final int position;

        /**
         * aggregation si non null.
         */
        private final FieldAgregation agregation;

        private PosAgreg( int position, FieldAgregation agregation ) {
            super();
            this.position = position;
            this.agregation = agregation;
        }

    }

    /**
     * The context's query must be a BeanQueryStar; its fact table becomes the table the query is
     * built on.
     */
    public static EngineDS getInstance( final ExecutionContext context ) {
        BeanQueryStar queryStar = (BeanQueryStar)context.getQuery();
        return new EngineDS( context, CommandParameter.getInstance( context ), queryStar.getTableFact() );
    }

    public static EngineDS getInstance( final ExecutionContext context, CommandParameter cp, BeanQueryDataStructureTable table ) {
        return new EngineDS( context, cp, table );
    }

    public CommandQuery getCommandQuery() {
        return commandQuery;
    }

}
