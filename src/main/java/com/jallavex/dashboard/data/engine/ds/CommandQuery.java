/*
 * Builds one SQL query description (QueryDS) from a report's data-structure tables and its operand
 * trees, then renders it through the driver's RequestBuilder. `getInstance` creates the builder
 * with the top table as the query root. Callers then turn fields, functions, comparisons and
 * logical combinations into TempFieldSql fragments and register select columns (`addField`),
 * grouping, sorting and the WHERE/HAVING filters (`getQueryFilter`, `updateQuery`). Two pieces of
 * state are shared along the way: the `sqlPosition` map, which removes duplicate select columns,
 * and `tableList`, which makes sure each data-structure table is joined only once. `getQuerySQL`
 * renders whatever has been accumulated, so it comes last.
 */
package com.jallavex.dashboard.data.engine.ds;

import com.jallavex.dashboard.dao.value.DbJdbcDriverFunctionMapping;
import com.jallavex.dashboard.data.engine.ExecutionContext;
import com.jallavex.dashboard.data.engine.SqlString;
import com.jallavex.dashboard.data.sql.RequestBuilder;
import com.jallavex.dashboard.data.value.QueryDS;
import com.jallavex.dashboard.data.value.QueryDSField;
import com.jallavex.dashboard.data.value.QueryDSJoin;
import com.jallavex.dashboard.data.value.QueryDSJoinElement;
import com.jallavex.dashboard.data.value.QueryDSTable;
import com.jallavex.dashboard.db.QuerySQL;
import com.jallavex.dashboard.db.operator.WorldHelper;
import com.jallavex.dashboard.db.operator.WorldType;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueArray;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.util.DataExpressionParser;
import com.jallavex.dashboard.util.ExpressionEvaluationHelper;
import com.jallavex.dashboard.util.conversion.Conv2SQLString;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableField;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableFilter;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableJoin;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableJoinElement;
import com.jallavex.dashboard.value.data.BeanQueryStar;
import com.jallavex.dashboard.value.data.BeanReportAvlField;
import com.jallavex.dashboard.value.data.BeanSQLFctImplDefinition;
import com.jallavex.dashboard.value.data.BeanSQLFctImplParam;
import com.jallavex.dashboard.value.data.BeanSQLFctImplParamGroup;
import com.jallavex.dashboard.value.data.BeanSQLFunctionDefinition;
import com.jallavex.dashboard.value.data.BeanSQLFunctionParamType;
import com.jallavex.dashboard.value.data.BeanSQLStyle;
import com.jallavex.dashboard.value.query.CalcFunctionOperand;
import com.jallavex.dashboard.value.query.CalculatedOperand;
import com.jallavex.dashboard.value.query.ComparisonExpression;
import com.jallavex.dashboard.value.query.ConstantOperand;
import com.jallavex.dashboard.value.query.FieldOperand;
import com.jallavex.dashboard.value.query.IOperandGroup;
import com.jallavex.dashboard.value.query.IOperandGroupElement;
import com.jallavex.dashboard.value.query.Operand;
import com.jallavex.dashboard.value.query.OperandGroup;
import com.jallavex.dashboard.value.query.OperandGroupElement;
import com.jallavex.dashboard.value.util.AllExpression;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.DateTruncation;
import com.jallavex.dashboard.value.util.Expression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Accumulates one query in `queryDS`; each instance serves a single execution context and is not
 * reset between uses.
 */
public class CommandQuery {

	private static final Logger log = LogManager.getLogger(CommandQuery.class);

	/**
	 * Used to convert constant operands, look up table fields and SQL function mappings, and wrap
	 * failures into DashboardException.
	 */
	private final EngineDS mediator;
	private final ExecutionContext context;
	/**
	 * Keyed by data-structure table id; `fill` consults it so each table gets one alias and one
	 * join, and the top table's entry is what ends its recursion toward the root.
	 */
	private final Map<Integer, QueryDSTable> tableList = new HashMap<Integer, QueryDSTable>();
	private final QueryDS queryDS;
	private final QueryDSTable topTable;
	private final BeanQueryDataStructureTable topDSTable;
	private final WorldHelper worldHelper;
	/**
	 * Identifier quote string wrapped around every column name, e.g. a field AMOUNT of table 3
	 * becomes T3 . sep AMOUNT sep.
	 */
	private final String sep;

	/**
	 * Defaults to false, in which case boolean expressions are selected and grouped as CASE
	 * expressions yielding 'true'/'false' text.
	 */
	private boolean booleanSupport;

	private final ExpressionEvaluationHelper helper = ExpressionEvaluationHelper.getInstance();
	private final DataExpressionParser parser = DataExpressionParser.getInstance();

	// This map is used to optimize the request. If a report contains
	// the same column several times, only one instance of this column
	// will be displayed in the sql.
	//
	// The key of the map is the operation, the value is the position
	// of the column in the sql
	private Map<SqlString,Integer> sqlPosition = new HashMap<SqlString,Integer>();

	/**
	 * Registers the top table both as the QueryDS root and in tableList under its id, before any
	 * other table is filled.
	 */
	private CommandQuery(EngineDS mediator,ExecutionContext context,QueryDS queryDS,BeanQueryDataStructureTable table ){
		this.mediator = mediator;
		this.context = context;
		this.worldHelper = WorldHelper.getInstance(context.getWorld(),
				context.getDriver(), context.getData());
		this.sep = this.worldHelper.getIdentifierQuoteString();

		this.topDSTable = table;
		this.queryDS = queryDS;
		this.topTable = new QueryDSTable(this.getTableName(table));
		this.queryDS.setTable(this.topTable);
		this.tableList.put(table.getId(), this.topTable);
	}


	/**
	 * The query in the context must be a BeanQueryStar, since the cast fails otherwise; its max
	 * line count becomes the row limit and prepared-statement mode is turned on so comparison
	 * values travel as ? parameters.
	 */
	static public CommandQuery getInstance(EngineDS mediator,ExecutionContext context,BeanQueryDataStructureTable table){
		BeanQueryStar query = (BeanQueryStar) context.getQuery();
		QueryDS queryDS = new QueryDS();
		queryDS.setUsePreparedStatement(true);
		queryDS.setMaxRows(query.getMaxLines());
		return new CommandQuery(mediator,context,queryDS,table);
	}

	/**
	 * Add a field in the query.
	 *
	 * This method returns the column number of the field.
	 *
	 * @param sql the SQL string of the field
	 * @param datatype the data type of the SQL string
	 */
	Integer addField(SqlString sql,DataType datatype){
		// Lookup uses SqlString equality, so the same text with the same parameters reuses its
		// column.
		Integer pos = this.sqlPosition.get(sql);
		if( pos == null){
			// The position is the map size before insertion, so columns are numbered 0, 1, 2 in
			// order of first appearance and alias C<pos> matches the index in the field list.
			// Example: add A gives "A AS C0", add B gives "B AS C1", adding A again returns 0 and
			// adds nothing.
			pos = this.sqlPosition.size();
			this.sqlPosition.put(sql,pos);
			SqlString s = new SqlString();
			// Without boolean support, boolean values are selected as 'true'/'false' strings
			if(!booleanSupport && datatype==DataType.BOOLEAN){
				s.setSql("(CASE WHEN " + sql.getSql() + " THEN 'true' ELSE 'false' END) AS C" + pos);
				datatype = DataType.VARCHAR;
			}
			else{
				s.setSql(sql.getSql() + " AS C" + pos);
			}
			// Parameters are copied so that the ? placeholders inside the aliased expression keep
			// their values and their order.
			s.getParameterList().addAll(sql.getParameterList());
			QueryDSField field = new QueryDSField(s,datatype);
			this.queryDS.getFieldList().add(field);
		}
		return pos;
	}

	/**
	 * Renders a SQL function call from its implementation template: left string, operand groups,
	 * right string. Operand group i is paired by index with implementation parameter group i, so
	 * the implementation must have at least as many groups. The iterator over fieldList is
	 * consumed by getGroupString one TempField per parameter, so fieldList must list the operands
	 * in group, element and parameter order. Each group's text is passed on as prevGroupString to
	 * the next group, which may embed it.
	 */
	TempFieldSql getTempFieldSql(CalcFunctionOperand function,BeanSQLFunctionDefinition fct,BeanSQLFctImplDefinition impl,List<TempField> fieldList) throws DashboardException{
		List<Value> parameterList = new ArrayList<Value>();
		StringBuffer str = new StringBuffer();

		Iterator<TempField> it = fieldList.iterator();
		SqlString prevGroupString = null;

		List<SqlString> groupByList = new ArrayList<SqlString>();

		// Implementation left parameter
		if(impl.getLeftString()!=null)
			this.appendString(str,impl.getLeftString());
		boolean containsAgreg = false;
		List<BeanSQLFctImplParamGroup> implPrmGrpLst = impl.getParamGroupList();
		int nbGroup = function.getOperandGroups().size();
		for(int i=0;i<nbGroup;i++){
			IOperandGroup group = function.getOperandGroups().get(i);
			BeanSQLFctImplParamGroup implPrmGrp = implPrmGrpLst.get(i);
			TempFieldSql grp = this.getGroupString(it,group,implPrmGrp,prevGroupString);
			prevGroupString = grp.getSql();
			if(grp.isAgregated()) containsAgreg = true;
			groupByList.addAll(grp.getGroupByList());
		}
		// Only the last group's text is emitted here; earlier groups appear only where later
		// groups embedded them, and with no groups just the left and right strings remain.
		if(prevGroupString!=null){
			this.appendString(str,prevGroupString.getSql());
			parameterList.addAll(prevGroupString.getParameterList());
		}
		if(impl.getRightString()!=null)
			this.appendString(str,impl.getRightString());
		TempFieldSql field = new TempFieldSql();
		SqlString sql = new SqlString();
		sql.setSql(str.toString());
		sql.getParameterList().addAll(parameterList);
		field.setSql(sql);
		field.setDatatype(this.getReturnDataType(fct));
		// If any operand is aggregated, the result is aggregated and keeps the group-by entries of
		// its non-aggregated operands.
		if(containsAgreg){
			field.setGroupByList(groupByList);
			field.setAgregated(true);
		}
		else{
			// An aggregating function over plain operands only sets the aggregated flag; the
			// collected group-by list is not attached in this branch.
			if(fct.getAgregation()){
				field.setAgregated(true);
			}
			else{
				// A non-aggregating function over plain operands becomes its own single group-by
				// key in place of its operands' columns, e.g. a truncated date groups by the
				// truncation expression rather than by the raw column.
				groupByList.clear();
				SqlString s = field.getSql();
				// Without boolean support, boolean values are grouped as 'true'/'false' strings
				if(!booleanSupport){
					if(field.getDatatype()==DataType.BOOLEAN){
						SqlString t = new SqlString();
						t.setSql( "(CASE WHEN " + s.getSql() + " THEN 'true' ELSE 'false' END)" );
						t.getParameterList().addAll(s.getParameterList());
						s = t;
					}
				}
				groupByList.add(s);
				field.setGroupByList(groupByList);
			}
		}
		return field;
	}

	/**
	 * Finds the parameter type whose id equals the function's return type id; with no match the
	 * result is GENERIC_ANY.
	 */
	private DataType getReturnDataType(BeanSQLFunctionDefinition fct){
		int paramTypeId = fct.getReturnParamTypeId();
		for(BeanSQLFunctionParamType type : fct.getParamTypeList())
			if(type.getParamTypeId() == paramTypeId)
				return type.getDatatype();
		return DataType.GENERIC_ANY;
	}

	/**
	 * Call after all fields, filters, grouping and sorting are set, since it renders queryDS as it
	 * stands. The builder class is named by the driver's SQL style, loaded through the thread's
	 * context class loader and created with its no-argument constructor on each call; any failure,
	 * such as a missing class or a class that is not a RequestBuilder, is wrapped by the mediator.
	 */
	QuerySQL getQuerySQL() throws DashboardException{
		try{
			BeanSQLStyle sqlStyle = this.context.getDriver().getSqlStyle();
			Thread thread = Thread.currentThread();
			ClassLoader classLoader = thread.getContextClassLoader();
			@SuppressWarnings("rawtypes")
			Class sqlStyleClass = classLoader.loadClass(sqlStyle.getClassName());
			RequestBuilder builder = (RequestBuilder) sqlStyleClass.newInstance();
			return builder.getRequest(this.queryDS);
		}
		catch(Exception e){
			throw this.mediator.getDashboardException(e);
		}
	}

	/**
	 * Places the table-level filter and the report filter into the query. Whenever queryFilter is
	 * used, its group-by list is added and its SQL goes to WHERE. COLUMN and CONSTANT report
	 * filters add no condition of their own. An aggregated SQL report filter goes to HAVING, while
	 * a non-aggregated one is combined into WHERE.
	 */
	void updateQuery (TempFieldSql queryFilter,TempField reportFilter) {
		if (reportFilter != null) {
			switch (reportFilter.getType()) {
				case COLUMN: {
					if (queryFilter != null) {
						this.queryDS.addGroupBy(queryFilter.getGroupByList());
						this.queryDS.setWhere(queryFilter.getSql());
					}
					TempFieldColumn tfC = (TempFieldColumn) reportFilter;
					tfC.getColumn();
					break;
				}
				case CONSTANT:
					if (queryFilter != null) {
						this.queryDS.addGroupBy(queryFilter.getGroupByList());
						this.queryDS.setWhere(queryFilter.getSql());
					}
					break;
				case SQL:
					TempFieldSql tfs = (TempFieldSql)reportFilter;
					this.queryDS.addGroupBy(tfs.getGroupByList());
					if(tfs.isAgregated()){
						this.queryDS.setHaving(tfs.getSql());
						if(queryFilter != null) {
							this.queryDS.addGroupBy(queryFilter.getGroupByList());
							this.queryDS.setWhere(queryFilter.getSql());
						}
					} else if(queryFilter != null) {
						// Parameter order follows text order, query filter first. Example: "(A =
						// ?)" with [a] and "(B > ?)" with [b] give "((A = ?)) AND ((B > ?))" with
						// [a, b].
						SqlString s = tfs.getSql();
						this.queryDS.addGroupBy(queryFilter.getGroupByList());
						SqlString qf = queryFilter.getSql();
						StringBuffer sb = new StringBuffer();
						sb.append("(");
						sb.append(qf.getSql());
						sb.append(") AND (");
						sb.append(s.getSql());
						sb.append(")");
						SqlString ns = new SqlString();
						List<Value> parameterList = ns.getParameterList();
						parameterList.addAll(qf.getParameterList());
						parameterList.addAll(s.getParameterList());
						ns.setSql(sb.toString());
						this.queryDS.setWhere(ns);
					} else {
						this.queryDS.setWhere(tfs.getSql());
					}
					break;
				default:
					break;
			}
		} else if (queryFilter != null) {
			this.queryDS.addGroupBy(queryFilter.getGroupByList());
			this.queryDS.setWhere(queryFilter.getSql());
		}

	}

	/**
	 * Entry point: combines the filters of the top table and its whole subtree.
	 */
	TempFieldSql getQueryFilter() throws DashboardException
	{
		return this.getQueryFilter(this.topDSTable);
	}

	/**
	 * Depth-first: this table's own filter comes first, then each child's combined filter, all
	 * joined with AND. Returns null when no table in the subtree produced a condition. The
	 * aggregated flag is raised only by children's results. Because getTableFilter calls fill, any
	 * table that has filters is also joined into the query during this walk.
	 */
	private TempFieldSql getQueryFilter(BeanQueryDataStructureTable table) throws DashboardException
	{
		StringBuffer sb = new StringBuffer();
		List<Value> parameterList = new ArrayList<Value>();
		boolean agregated = false;
		boolean hasData = false;

		TempFieldSql tfs = this.getTableFilter(table);
		if(tfs!=null)
		{
			SqlString s = tfs.getSql();
			sb.append(s.getSql());
			parameterList.addAll(s.getParameterList());
			hasData = true;
		}
		List<BeanQueryDataStructureTable> childList = table.getTableChildList();
		if(childList.size()>0)
		{
			for(BeanQueryDataStructureTable child : childList)
			{
				tfs = this.getQueryFilter(child);
				if(tfs!=null){
					// The separator is added only when something came before, so the first
					// non-null result has no leading AND.
					if(hasData) sb.append(" AND ");
					SqlString s = tfs.getSql();
					sb.append(s.getSql());
					parameterList.addAll(s.getParameterList());
					if(tfs.isAgregated())
						agregated = true;
					hasData = true;
				}

			}
		}
		if(hasData){
			SqlString s = new SqlString();
			s.setSql(sb.toString());
			s.getParameterList().addAll(parameterList);
			tfs = new TempFieldSql();
			tfs.setAgregated(agregated);
			tfs.setSql(s);
			return tfs;
		}
		return null;
	}

	/**
	 * Build the SQL comparison of two fields
	 * @param leftField TempField the first column
	 * @param operator int the operator
	 * @param rightField TempField the second column
	 */
	TempFieldSql getComparisonSqlTempField(TempField leftField,int operator,TempField rightField)throws DashboardException{
		Set<SqlString> groupByList = new HashSet<SqlString>();
		List<Value> parameterList = new ArrayList<Value>();
		StringBuffer buffer = new StringBuffer();
		buffer.append("(");
		boolean agregated = false;
		switch(leftField.getType()){
			case CONSTANT:
				TempFieldConstant tfc = (TempFieldConstant)leftField;
				buffer.append(this.encodeSql(tfc.getConstant()));
				break;
			case SQL:
				TempFieldSql tfs = (TempFieldSql) leftField;
				SqlString s = tfs.getSql();
				buffer.append(s.getSql());
				parameterList.addAll(s.getParameterList());
				break;
			default:
				throw new DashboardRuntimeException(ErrorCode.SHOULD_NEVER_OCCUR);
		}
		agregated |= leftField.isAgregated();

		buffer.append(ComparisonExpression.getStringOperator(operator));
		switch(rightField.getType()){
			case CONSTANT:
				TempFieldConstant tfc = (TempFieldConstant)rightField;
				buffer.append(this.encodeSql(tfc.getConstant()));
				break;
			case SQL:
				TempFieldSql tfs = (TempFieldSql) rightField;
				SqlString s = tfs.getSql();
				buffer.append(s.getSql());
				parameterList.addAll(s.getParameterList());
				break;
			default:
				throw new DashboardRuntimeException(ErrorCode.SHOULD_NEVER_OCCUR);
		}
		agregated |= rightField.isAgregated();
		buffer.append(")");
		SqlString s = new SqlString();
		s.setSql(buffer.toString());
		s.getParameterList().addAll(parameterList);
		TempFieldSql dest = new TempFieldSql();
		dest.setAgregated(agregated);
		dest.setDatatype(DataType.BOOLEAN);
		dest.setSql(s);
		dest.setGroupByList(groupByList);
		return dest;
	}

	/**
	 * Build the SQL comparison of a field with a constant operand
	 * @param leftField TempField the first column
	 * @param operator int the operator
	 * @param rightOperand Operand the constant operand
	 * @param isSimpleValue boolean if true, wildcards are not turned into LIKE patterns
	 */
	TempFieldSql getComparisonSqlTempField(TempField leftField,int operator,Operand rightOperand,boolean isSimpleValue)throws DashboardException{
		// Decides which ESCAPE clause, if any, follows LIKE patterns.
		String className = this.worldHelper.getDriverClassName();
		Set<SqlString> groupByList = new HashSet<SqlString>();
		List<Value> parameterList = new ArrayList<Value>();
		StringBuffer buffer = new StringBuffer();
		buffer.append("(");
		boolean agregated = false;
		SqlString ls = null;
		Object[] values = null;
		switch(leftField.getType()){
			case CONSTANT:
				TempFieldConstant tfc = (TempFieldConstant)leftField;
				ls = new SqlString();
				ls.setSql(this.encodeSql(tfc.getConstant()));
				// Fallback used when the constant is null: a text-typed left side compares with
				// [""], so "equals" yields "left = ?" with an empty string, while any other type
				// keeps null and yields "left IS NULL".
				values = this.getDefaultValue(((TempFieldConstant)leftField).getDatatype());
				break;
			case SQL:
				TempFieldSql tfs = (TempFieldSql) leftField;
				ls = tfs.getSql();
				values = this.getDefaultValue(((TempFieldSql)leftField).getDatatype());
				break;
			default:
				throw new DashboardRuntimeException(ErrorCode.SHOULD_NEVER_OCCUR);
		}
		agregated |= leftField.isAgregated();
		if(rightOperand instanceof ConstantOperand)
		{
			TempFieldConstant cst = this.mediator.getTempField((ConstantOperand)rightOperand);
			Object o = cst.getConstant().getObject();

			// An array constant supplies each element, and a single value becomes a one-element
			// array; a null object keeps the type-based fallback.
			if((o instanceof Object[])){
				values = (Object[])o;
			}else{
				if((o!=null)) values = new Object[]{o};
			}
			if(!(values==null)){
				// operator 6 is "different", operator 3 is "equals"
				boolean wa = operator==6 || operator==3;
				List<Value> vss = new ArrayList<Value>();
				List<Value> vsw = new ArrayList<Value>();
				List<Object> vso = new ArrayList<Object>();
				for(Object value: values){
					// Expressions are evaluated against the context data before wildcard checks,
					// and array values are flattened one level into vso.
					if(value instanceof Expression) value = this.helper.evaluateExpression((Expression)value,this.context.getData());
					if(value instanceof Object[]){
						for(Object o1: (Object[])value){
							// A "*" or AllExpression among the values stops building this
							// comparison with ToBeRemovedException.
							if(this.isWildcard(o1)) throw new ToBeRemovedException();
							vso.add(o1);
						}
					} else {
						if(this.isWildcard(value)) throw new ToBeRemovedException();
						vso.add(value);
					}
				}
				// For equals and different, a string containing * or ? (unless isSimpleValue)
				// becomes a LIKE pattern with * mapped to % and ? to _, e.g. "AB*" becomes "AB%";
				// every other value is compared exactly.
				for(Object value: vso){
					if(wa && value!=null && (value instanceof String)
							&& this.containsWildcard((String) value) && !isSimpleValue){
						vsw.add(Value.valueOf((((String)value).replaceAll("\\*","\\%").replaceAll("\\?","\\_"))));
					} else {
						vss.add(Value.valueOf(value));
					}
				}
				if(wa){
					String ops,opss,opsw,opn;
					if(operator==6){
						ops="<>";opss=" NOT IN ";opsw=" NOT LIKE ";opn=" IS NOT NULL";
					} else if(operator==3){
						ops="=";opss=" IN ";opsw=" LIKE ";opn=" IS NULL";
					} else {
						throw this.mediator.getDashboardException("unknownOperator",null);
					}
					boolean first = true;
					buffer.append( "(");
					boolean firstValue ;
					// Zero exact values give IS NULL / IS NOT NULL only when there are no patterns
					// either (an empty array constant yields "((L IS NULL))"); one value gives "=
					// ?"; several give "IN (?,?,...)". Example, equals with [1, 2, "X*"]: "((L IN
					// (?,?) OR L LIKE ?))" with parameters [1, 2, "X%"].
					switch(vss.size()){
						case 0: if(vsw.isEmpty()){buffer.append(ls.getSql());buffer.append(opn);first = false;} break;
						case 1:
							buffer.append(ls.getSql());
							buffer.append(ops);
							buffer.append("?");
							parameterList.add(vss.get(0));
							first = false;
							break;
						default:
							buffer.append(ls.getSql());
							buffer.append(opss);
							buffer.append("(");
							firstValue = true;
							for(Value v : vss){
								if(firstValue)
									firstValue = false;
								else
									buffer.append(",");
								buffer.append("?");
								parameterList.add(v);
							}
							buffer.append(")");
							first = false;
					}
					// Patterns are joined with OR for equals and AND for different, with no
					// leading connector when no exact clause was written.
					if(vsw.size()>0){
						for(Value v : vsw){
							if(first)
								first = false;
							else
								buffer.append(operator==6 ? " AND " : " OR ");
							buffer.append(ls.getSql());
							buffer.append(opsw);
							buffer.append("?");
							parameterList.add(v);
						}
						// The ESCAPE clause is appended once, after the final pattern, and only
						// for the listed driver types; other drivers get none.
						if(className.equals(WorldType.MYSQL.toString()))
							buffer.append(" ESCAPE '\\\\'");
						else if(className.equals(WorldType.ORACLE.toString()) || className.equals(WorldType.DB2.toString())
								|| className.equals(WorldType.MICROSOFT.toString()))
							buffer.append(" ESCAPE '\\'");
					}
					buffer.append(")");
				} else {
					if(vss.size()==1){
						Value v = vss.get(0);
						buffer.append(ls.getSql());
						buffer.append(ComparisonExpression.getStringOperator(operator));
						buffer.append("?");
						parameterList.add(v);
					} else if(vss.size()!=0){
						throw this.mediator.getDashboardException("unsupportedMultipleValues",null);
					}
				}
			}else{
				// A null constant on a non-text left side always becomes IS NULL, whatever the
				// operator.
				buffer.append(ls.getSql());
				buffer.append(" IS NULL");
			}

			buffer.append(")");
			SqlString s = new SqlString();
			s.setSql(buffer.toString());
			s.getParameterList().addAll(parameterList);
			TempFieldSql dest = new TempFieldSql();
			dest.setAgregated(agregated);
			dest.setDatatype(DataType.BOOLEAN);
			dest.setSql(s);
			dest.setGroupByList(groupByList);
			return dest;
		} else {
			throw new DashboardRuntimeException(ErrorCode.SHOULD_NEVER_OCCUR);
		}
	}

	/**
	 * Only text types get a fallback value; every other type, and a null type, gets null.
	 */
	private Object[] getDefaultValue(DataType dataType){
		if(dataType!=null && dataType.isText()){
			return new Object[]{""};
		}
		return null;
	}

	/**
	 * True when the string has a * or ? anywhere, unlike isWildcard, which only matches the whole
	 * value "*".
	 */
	private boolean containsWildcard(String value){
		return value!=null && (value.indexOf('*')!=-1 || value.indexOf('?')!=-1);
	}


	/**
	 * An array constant contributes only its first element, and an empty array is treated as null;
	 * conversion errors are wrapped by the mediator.
	 */
	String encodeSql(Value constant) throws DashboardException {
		try {
			Conv2SQLString conv = new Conv2SQLString("null");
			Object o = constant.getObject();
			if (o instanceof Object[]) {
				Object[] os = (Object[]) o;
				o = os.length > 0 ? os[0] : null;
			}
			return conv.getValue(o);
		} catch (Exception e) {
			throw this.mediator.getDashboardException(e);
		}
	}

	/**
	 * The operator is inserted verbatim between operands, so callers supply any spacing such as "
	 * AND ". An empty list yields "()". The result is boolean, with an empty group-by set, and
	 * aggregated if any operand is.
	 */
	TempFieldSql getLogicalSqlTempField(List<TempField> fieldList,String operator) throws DashboardException {
		Set<SqlString> groupByList = new HashSet<SqlString>();
		List<Value> parameterList = new ArrayList<Value>();
		StringBuffer buffer = new StringBuffer();
		buffer.append("(");
		boolean first = true;
		boolean agregated = false;
		for(TempField field : fieldList){
			if(first)
				first = false;
			else
				buffer.append(operator);

			switch(field.getType()){
				case CONSTANT:
					TempFieldConstant tfc = (TempFieldConstant)field;
					buffer.append(this.encodeSql(tfc.getConstant()));
					break;
				case SQL:
					TempFieldSql tfs = (TempFieldSql) field;
					SqlString s = tfs.getSql();
					buffer.append(s.getSql());
					parameterList.addAll(s.getParameterList());
					break;
				default:
					throw this.mediator.getDashboardException("shouldNeverOccur",null);
			}
			agregated |= field.isAgregated();
		}
		buffer.append(")");
		SqlString s = new SqlString();
		s.setSql(buffer.toString());
		s.getParameterList().addAll(parameterList);
		TempFieldSql dest = new TempFieldSql();
		dest.setSql(s);
		dest.setGroupByList(groupByList);
		dest.setAgregated(agregated);
		dest.setDatatype(DataType.BOOLEAN);
		return dest;
	}

	/**
	 * Arrays become a ValueArray element by element, so nested arrays nest. Expressions are
	 * evaluated with both the context data and the filter map, whereas comparison values use the
	 * data alone.
	 */
	Value getValue(Object value) throws DashboardException {
		if (value instanceof Object[]) {
			Object[] values = (Object[]) value;
			Value[] resu = new Value[values.length];
			for (int i = 0; i < resu.length; i++) {
				resu[i] = this.getValue(values[i]);
			}
			return new ValueArray(resu);
		}
		if (value instanceof Expression) {
			return Value.valueOf(this.helper.evaluateExpression((Expression)value,this.context.getData(),context.getFilterMap()));
		}
		return Value.valueOf(value);
	}

	/**
	 * Add some fields as GROUP BY
	 * @param groupByList Collection the group by list
	 */
	void addGroupBy(Collection<SqlString> groupByList){
		this.queryDS.addGroupBy(groupByList);
	}

	void clearGroupByCollection(){
		this.queryDS.getGroupByList().clear();
	}

	void addSort(String alias,boolean sortOrder){
		this.queryDS.addSort(alias,sortOrder);
	}


	/**
	 * CONSTANT and SQL fields can both be written directly as SQL text; COLUMN and any other type
	 * cannot.
	 */
	boolean isSql(TempField field){
		switch(field.getType()){
			case CONSTANT :
			case SQL: return true;
			default: return false;
		}
	}

	/**
	 * The alias T<id> is the prefix that every column reference built in this class uses, e.g. id
	 * 7 gives "<qualified name> T7".
	 */
	private String getTableName(BeanQueryDataStructureTable dsTable){
		return this.worldHelper.getQualifiedTableName(dsTable.getCatalog(),dsTable.getSchema(),dsTable.getName()) + " T" + dsTable.getId();
	}

	/**
	 * Null and empty values are ignored. One space is inserted unless the buffer ends with a
	 * separator and the value starts with one, e.g. "ABS(" then "(" gives "ABS((", but "SUM(" then
	 * "T1.x" gives "SUM( T1.x". An empty buffer counts as not ending in a separator, so output
	 * starts with a space.
	 */
	private void appendString(StringBuffer str,String value){
		if(value!=null && value.length()>0){
			boolean needSpace = true;
			if(isLastCharIsSeparator(str)&& isFirstCharIsSeparator(value)){
				needSpace = false;
			}
			if(needSpace)
				str.append(" ");
			str.append(value);
		}
	}

	private boolean isFirstCharIsSeparator(String value){
		return this.isSeparator(value.charAt(0));
	}

	private boolean isLastCharIsSeparator(StringBuffer value){
		int lastChar = value.length()-1;
		if(lastChar<0)
			return false;
		return this.isSeparator(value.charAt(value.length()-1));
	}

	private boolean isSeparator(char value){
		switch(value){
			case ' ' :
			case '(' :
			case ')' :
			case '*' :
			case '+' :
			case ',' :
			case '-' :
			case '/' : return true;
		}
		return false;
	}

	/**
	 * Builds one group's text while counting insertion slots in cpt. Slot 1 follows the group's
	 * left string; each parameter adds a slot after its left string and one after its mid string;
	 * a last slot precedes the group's right string. The previous group's SQL goes at the slot
	 * equal to getPreviousGroupPosition. The counter runs across elements: with two elements of
	 * one parameter each, the slots are 2,3 then 4,5, and the last one is 6.
	 */
	private TempFieldSql getGroupString(Iterator<TempField> it,IOperandGroup group,BeanSQLFctImplParamGroup implPrmGrp,SqlString prevGroupString) throws DashboardException{
		TempFieldSql resu = new TempFieldSql();
		List<Value> parameterList = new ArrayList<Value>();
		StringBuffer str = new StringBuffer();
		this.appendString(str,implPrmGrp.getLeftString());
		int cpt = 1;
		if(implPrmGrp.getPreviousGroupPosition()==cpt && prevGroupString!=null){
			this.appendString(str,prevGroupString.getSql());
			parameterList.addAll(prevGroupString.getParameterList());
		}
		Set<SqlString> groupByList = new HashSet<SqlString>();
		for(IOperandGroupElement elt : group.getElementList()){
			int nbOperand = 0;
			if(elt.getOperands()!=null)
				nbOperand = elt.getOperands().size();
			// Each element must carry exactly the implementation's parameter count, because each
			// parameter takes one TempField from the shared iterator.
			if(nbOperand!=implPrmGrp.getNbParam())
				throw this.mediator.getDashboardException("invalidNumberOfOperand",null);
			List<BeanSQLFctImplParam> implPrmList = implPrmGrp.getParamList();
			for(BeanSQLFctImplParam implPrm : implPrmList){
				this.appendString(str,implPrm.getLeftString());
				cpt++;
				if(implPrmGrp.getPreviousGroupPosition()==cpt && prevGroupString!=null){
					this.appendString(str,prevGroupString.getSql());
					parameterList.addAll(prevGroupString.getParameterList());
				}
				TempField field = it.next();
				switch(field.getType()){
					case CONSTANT :
						TempFieldConstant tfc = (TempFieldConstant)field;
						// Data position 1 places the operand before the mid string and 2 places it
						// after, so a previous group inserted at the mid slot lands between the
						// two.
						if(implPrm.getDataPosition()==1)
							this.appendString(str,this.encodeSql(tfc.getConstant()));
						this.appendString(str,implPrm.getMidString());
						cpt++;
						if(implPrmGrp.getPreviousGroupPosition()==cpt && prevGroupString!=null){
							this.appendString(str,prevGroupString.getSql());
							parameterList.addAll(prevGroupString.getParameterList());
						}
						if(implPrm.getDataPosition()==2)
							this.appendString(str,this.encodeSql(tfc.getConstant()));
						this.appendString(str,implPrm.getRightString());
						break;
					case COLUMN:
						throw this.mediator.getDashboardException("shouldNeverOccur",null);
					case SQL:
						TempFieldSql tfs = (TempFieldSql) field;
						// Non-aggregated SQL operands pass their group-by keys up; an aggregated
						// one marks the whole group aggregated instead.
						if (!tfs.isAgregated()) {
							if (tfs.getGroupByList() != null) {
								groupByList.addAll(tfs.getGroupByList());
							}
						} else {
							resu.setAgregated(true);
						}
						if (implPrm.getDataPosition() == 1) {
							SqlString tmp = tfs.getSql();
							parameterList.addAll(tmp.getParameterList());
							this.appendString(str, tmp.getSql());
						}
						this.appendString(str, implPrm.getMidString());
						cpt++;
						if (implPrmGrp.getPreviousGroupPosition() == cpt && prevGroupString != null) {
							this.appendString(str, prevGroupString.getSql());
							parameterList.addAll(prevGroupString.getParameterList());
						}
						if (implPrm.getDataPosition() == 2) {
							SqlString tmp = tfs.getSql();
							parameterList.addAll(tmp.getParameterList());
							this.appendString(str, tmp.getSql());
						}
						this.appendString(str, implPrm.getRightString());
						break;
					default:
						break;
				}
			}
		}
		cpt++;
		if(implPrmGrp.getPreviousGroupPosition()==cpt && prevGroupString!=null){
			this.appendString(str,prevGroupString.getSql());
			parameterList.addAll(prevGroupString.getParameterList());
		}
		this.appendString(str,implPrmGrp.getRightString());
		SqlString sql = new SqlString();
		sql.setSql(str.toString());
		sql.getParameterList().addAll(parameterList);
		resu.setSql(sql);
		resu.setGroupByList(groupByList);
		return resu;
	}

	/**
	 * Each filter's stored value is parsed by its data type and evaluated against the context
	 * data; if that throws, the error is logged and the raw stored value is used. Filters whose
	 * value is a wildcard add no condition. The rest become comparisons on column T<id>.<field>
	 * with isSimpleValue false, so * and ? become LIKE patterns, and they are joined with AND.
	 * Returns null when no condition results.
	 */
	private TempFieldSql getTableFilter(BeanQueryDataStructureTable table) throws DashboardException
	{
		List<BeanQueryDataStructureTableFilter> filterList = table.getFilterList();
		StringBuffer sb = null;
		List<Value> parameterList = new ArrayList<Value>();
		boolean agregated = false;
		if(filterList.size()>0){
			for(BeanQueryDataStructureTableFilter filter : filterList){
				Object obj = filter.getPersField();
				try{
					obj = this.helper.evaluateExpression(this.parser.parseExpression(filter.getDataType(),filter.getPersField()),
							this.context.getData());
				}catch(DashboardException e){
					e.log(CommandQuery.log);
				}
				if(!isWildcard(obj)){
					if(sb==null){
						sb = new StringBuffer();
					}
					else{
						sb.append(" AND ");
					}
					StringBuffer lsb = new StringBuffer();
					lsb.append("T").append(table.getId()).append(".").append(this.sep).append(filter.getFieldName()).append(this.sep);
					SqlString ss = new SqlString();
					ss.setSql(lsb.toString());
					TempFieldSql left = new TempFieldSql();
					left.setSql(ss);
					ConstantOperand co = new ConstantOperand();
					co.setValue(obj);
					TempFieldSql tfs = this.getComparisonSqlTempField(left,filter.getOperator(),co,false);
					SqlString s = tfs.getSql();
					sb.append(s.getSql());
					parameterList.addAll(s.getParameterList());
					if(tfs.isAgregated())
						agregated = true;
				}
			}
			// The table is joined whenever it has filters, even if every filter was a wildcard.
			this.fill(table);
		}
		if(sb==null)
			return null;
		else{
			SqlString s = new SqlString();
			s.setSql(sb.toString());
			s.getParameterList().addAll(parameterList);
			TempFieldSql tfs = new TempFieldSql();
			tfs.setSql(s);
			tfs.setAgregated(agregated);
			return tfs;
		}
	}

	/**
	 * Matches only the exact string "*", any AllExpression, or an array containing one of these at
	 * any depth; "A*" is not a wildcard here.
	 */
	private boolean isWildcard(Object obj){
		if(obj instanceof Object[]){
			for(Object o : (Object[])obj){
				if(isWildcard(o))
					return true;
			}
			return false;
		}
		else if(obj instanceof String){
			return "*".equals(obj);
		}
		else if(obj instanceof AllExpression){
			return true;
		}
		return false;
	}

	/**
	 * Memoized: returns the existing table for a known id. Otherwise the new table is registered
	 * before recursing to its parent, then attached as the parent's child with a join whose
	 * elements pair the parent's left column with this table's right column. Example: with top T1,
	 * filling T5 whose parent T3 hangs under T1 joins T3 first, then T5 under T3. A parentless
	 * table that is not already registered raises shouldNeverOccur, so every table must descend
	 * from the top table.
	 */
	private QueryDSTable fill(BeanQueryDataStructureTable dsTable) throws DashboardException {
		QueryDSTable table = this.tableList.get(dsTable.getId());
		if (table != null){
			return table;
		} else {
			table = new QueryDSTable(this.getTableName(dsTable));
			this.tableList.put(dsTable.getId(),table);
			BeanQueryDataStructureTable dsParent = dsTable.getParentTable();
			if (dsParent != null) {
				QueryDSTable parent = this.fill(dsParent);
				parent.getChildList().add(table);
				BeanQueryDataStructureTableJoin join = dsTable.getJoin();
				QueryDSJoin queryJoin = new QueryDSJoin(join.getJoinType());
				table.setJoin(queryJoin);

				for (BeanQueryDataStructureTableJoinElement joinElt : join.getJoinElementList()) {
					String left = new StringBuffer().append("T").append(dsParent.getId()).append(".").append(this.sep).append(joinElt.getLeftField()).append(this.sep).toString();
					String right = new StringBuffer().append("T").append(dsTable.getId()).append(".").append(this.sep).append(joinElt.getRightField()).append(this.sep).toString();
					QueryDSJoinElement joinElement = new QueryDSJoinElement(left,right);
					queryJoin.add(joinElement);
				}
				return table;
			}
			throw this.mediator.getDashboardException("shouldNeverOccur",null);
		}
	}

	/**
	 * Resolves a report field by name, throwing unknownField if the mediator doesn't know it, and
	 * joins its table. A plain column is returned as its own non-aggregated group-by key, typed
	 * with the report field's data type.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	TempField getTempField(BeanReportAvlField avlField) throws DashboardException
	{
		String name = avlField.getField().getName();
		BeanQueryDataStructureTableField field = this.mediator.getTableField(name);
		if(field==null){
			throw this.mediator.getDashboardException("unknownField",new String[]{name});
		}
		BeanQueryDataStructureTable dsTable = field.getBeanQueryDataStructureTable();
		this.fill(dsTable);
		SqlString sql = new SqlString();
		sql.setSql(new StringBuffer().append("T").append(dsTable.getId()).append(".").append(this.sep).append(field.getSqlField()).append(this.sep).toString());
		List<SqlString> groupByList = new ArrayList<SqlString>();
		groupByList.add(sql);
		TempFieldSql tf = new TempFieldSql();
		tf.setSql(sql);
		tf.setAgregated(false);
		tf.setGroupByList(groupByList);
		tf.setDatatype(avlField.getDataType());
		// Only date fields whose truncation is set and not NONE are wrapped in a function call.
		if( ! DataType.isDate(field.getDataType())
				|| field.getDateTruncation()==null
				|| field.getDateTruncation()==DateTruncation.NONE)
			return tf;
		else
		{
			// Builds a function operand with one group, one element and one operand, matching the
			// single TempField passed below, so getGroupString consumes exactly that column.
			FieldOperand fo = new FieldOperand();
			fo.setField(name);
			CalculatedOperand aco = new CalculatedOperand();
			aco.setAgregated(false);
			aco.setOperand(fo);
			OperandGroupElement operandGroupElement = new OperandGroupElement();
			operandGroupElement.getOperands().add(aco);
			OperandGroup operandGroup = new OperandGroup();
			operandGroup.getElementList().add(operandGroupElement);
			List<IOperandGroup> operandGroups = new ArrayList<IOperandGroup>();
			((List) operandGroups).add(operandGroup);

			CalcFunctionOperand function = new CalcFunctionOperand();
			function.setOperandGroups(operandGroups);
			// identifiers of the date truncation SQL functions
			int functionOID = 0;
			switch(field.getDateTruncation())
			{
				case DAY: functionOID = 219;break;
				case MONTH: functionOID = 204;break;
				case HOUR: functionOID = 220;break;
				case WEEK: functionOID = 218;break;
				case YEAR: functionOID = 206;break;
				default: break;
			}

			DbJdbcDriverFunctionMapping mapping = this.mediator.getSqlFunctionMapping(functionOID);
			BeanSQLFunctionDefinition fct = mapping.getFunction();
			BeanSQLFctImplDefinition impl = mapping.getImplementation();


			List<TempField> fieldList = new ArrayList<TempField>();
			fieldList.add(tf);
			return this.getTempFieldSql(function, fct, impl, fieldList);
		}
	}
}
