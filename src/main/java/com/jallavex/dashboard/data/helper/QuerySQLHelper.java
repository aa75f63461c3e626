/*
 * Turns a stored SQL query definition plus the current filter values into an executable QuerySQL.
 * getQuerySQL first builds, for each declared filter, a SQL fragment with '?' placeholders and its
 * list of values, keyed by the filter's 1-based position. It then expands every '?[n]' marker of
 * the request into that fragment, renumbering each placeholder as '?[k]' with a running k and
 * adding a pattern named k for it. getTransformedQuerySQL then replaces current-date tokens,
 * resolves '?[name]' and '{name}' markers against the pattern list, either as bound parameters or
 * as inline SQL text, and copies the field metadata. The pattern list links the two passes, so the
 * numbered patterns must exist before the second pass runs.
 */
package com.jallavex.dashboard.data.helper;

import com.jallavex.dashboard.data.engine.ExecutionContext;
import com.jallavex.dashboard.db.QuerySQL;
import com.jallavex.dashboard.db.operator.WorldHelper;
import com.jallavex.dashboard.db.operator.WorldType;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.helper.QuerySQLPattern;
import com.jallavex.dashboard.helper.QuerySQLPatternListHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.util.ExpressionEvaluationHelper;
import com.jallavex.dashboard.util.conversion.Conv2SQLString;
import com.jallavex.dashboard.util.parsing.ExpressionParser;
import com.jallavex.dashboard.util.parsing.PatternExpression;
import com.jallavex.dashboard.value.data.AbstractBeanReportFilter;
import com.jallavex.dashboard.value.data.BeanQuerySQL;
import com.jallavex.dashboard.value.data.BeanQuerySQLField;
import com.jallavex.dashboard.value.data.BeanQuerySQLFilter;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.util.AllExpression;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Holds no per-call state apart from the shared evaluation helper, so each call builds its own
 * maps and tokenizers.
 */
public class QuerySQLHelper {

    /**
     * Evaluates expressions inside filter values against the context's evaluation data before any
     * SQL fragment is built from them.
     */
    private final ExpressionEvaluationHelper helper = ExpressionEvaluationHelper.getInstance();

    /**
     * Reads the BeanQuerySQL from the context (the cast throws if the context holds another kind
     * of query), merges each SQL filter with its matching report filter and the chosen values, and
     * returns the transformed query. reportFilterList may be null, in which case only the SQL
     * filter definitions are used.
     */
    public QuerySQL getQuerySQL(ExecutionContext context, List<AbstractBeanReportFilter> reportFilterList) throws DashboardException {

        List<QuerySQLPattern> patternList = new ArrayList<QuerySQLPattern>();

        BeanQuerySQL querySql = (BeanQuerySQL) context.getQuery();
        QuerySQL query = new QuerySQL();

        // Prepared-statement mode decides in the second pass whether resolved patterns become '?'
        // parameters or inline literals.
        query.setUsePreparedStatement(querySql.getUsePreparedStatement());
        query.setMaxRows(querySql.getMaxLines());

        List<BeanQuerySQLFilter> sqlFilterList = querySql.getBeanQuerySQLFilterList();
        Map<String, ReportFilter> filterMap = context.getFilterMap();
        ExpressionEvaluationData data = context.getData();

        // The driver class name chosen here later selects the LIKE ESCAPE syntax, and the default
        // table prefix becomes the schema value.
        WorldHelper worldHelper = WorldHelper.getInstance(context.getWorld(), context.getDriver(), data);
        String driverClassName = worldHelper.getDriverClassName();

        String schema = worldHelper.getDefaultTablePrefix();
        // Both '{s:schema}' and '{schema}' in the request resolve to the same prefix.
        patternList.add(QuerySQLPattern.getFixedPattern("s:schema", schema));
        patternList.add(QuerySQLPattern.getFixedPattern("schema", schema));
        QuerySQLPatternListHelper persFieldHelper = new QuerySQLPatternListHelper();
        // Adds further named patterns from the evaluation data; the numbered filter patterns are
        // appended after these, and in the second pass a later entry with the same name replaces
        // an earlier one.
        persFieldHelper.fill(patternList, data);
        // All three maps are keyed by the filter's 1-based position, which is the number written
        // inside a '?[n]' marker; fragments that test for null get no entry in filterValueMap
        // because they hold no placeholder.
        HashMap<Integer, String> filterPatternMap = new HashMap<Integer, String>();
        HashMap<Integer, List<Object>> filterValueMap = new HashMap<Integer, List<Object>>();
        HashMap<Integer, DataType> filterDataTypeMap = new HashMap<Integer, DataType>();

        for (int i = 0; i < sqlFilterList.size(); i++) {

            BeanQuerySQLFilter sqlFilter = sqlFilterList.get(i);
            AbstractBeanReportFilter reportFilter = null;

            // A report filter is used only if it sits at the same index and has the same name and
            // data type as the SQL filter; otherwise the SQL filter's own settings apply. Example:
            // a report filter list shorter than the SQL filter list leaves the trailing filters on
            // their SQL definitions.
            if (reportFilterList != null) {
                if (reportFilterList.size() > i) {
                    reportFilter = reportFilterList.get(i);
                }
                if (reportFilter == null
                        || !reportFilter.getName().equals(sqlFilter.getName())
                        || reportFilter.getDataType() != sqlFilter.getDataType()) {
                    reportFilter = null;
                }
            }

            String filterName = null;
            Object defaultValue = null;
			String operand = null;
			int mode;
			int promptType;
			
			// Without a matching report filter promptType is forced to 1, so the prompt-type-4
			// handling below only ever applies to report filters.
			if(reportFilter == null) { 			
				defaultValue = sqlFilter.getDefaultValue();						
				filterName = sqlFilter.getName();
				filterDataTypeMap.put(i + 1, sqlFilter.getDataType());
				mode = sqlFilter.getFltMode();
				promptType = 1;
				operand = sqlFilter.getOperand();
			} else {
				filterName = reportFilter.getName();
				defaultValue = reportFilter.getDefaultValue();						
				filterDataTypeMap.put(i + 1, reportFilter.getDataType());
				mode = reportFilter.getMode();			
				promptType = reportFilter.getPromptType();
				operand = reportFilter.getOperand();
			}
            // Chosen values are looked up by filter name; a null map, a missing entry or an empty
            // array falls back to the single default value.
            Object[] param = null;
            if (filterMap != null) {
                ReportFilter filter = filterMap.get(filterName);
                if (filter != null) {
                    param = filter.getValues();
                }
            }
            if (param == null || param.length == 0) {
                param = new Object[1];
                // The literal default '{s:schema}' is swapped for the schema prefix here, so the
                // value carries the prefix rather than the marker text.
                if ("{s:schema}".equals(defaultValue)) {
                    param[0] = schema;
                } else {
                    param[0] = defaultValue;
                }
            }

            // The evaluated array replaces param, so every mode below works on evaluated values.
            param = helper.evaluateExpression(param, data);

            StringBuilder newPattern = new StringBuilder();
            List<Object> filterPatternList = new ArrayList<Object>();

            // mode picks the fragment shape: 1 builds a comparison on operand, 2 passes all values
            // as one comma-joined parameter, and any other value binds only the first value, with
            // '*' and '?' turned into LIKE wildcards.
            switch (mode) {

                // equality / IN filter
                case 1:

                    // Character filters go through a PatternExpression with four lists (in, not
                    // in, like, not like); other data types compare the raw values directly.
                    if (DataType.isChar(sqlFilter.getDataType())) {

                        PatternExpression pe;
                        List<String> lInList;
                        List<String> lNotInList;
                        List<String> lLikeList;
                        List<String> lNotLikeList;

						// prompt type 4: the single value is parsed as a pattern expression
						if(promptType==4) {
                            // A missing, null or empty single value, or more than one value,
                            // yields a fresh PatternExpression with no parsed clauses.
                            if (param.length != 1 || param[0] == null || "".equals(param[0])) {
                                pe = new PatternExpression();
                            } else {
                                try {
                                    // Any parse failure is rethrown through getDashboardException,
                                    // so callers only ever see a DashboardException.
                                    ExpressionParser p = new ExpressionParser(new StringReader(String.valueOf(param[0])));
                                    pe = p.Parse();
                                } catch (Exception e) {
                                    throw getDashboardException(e);
                                }
                            }
                        } else {
                            // Each value is added as a clause by its String.valueOf text, so a
                            // null value becomes the text 'null'.
                            pe = new PatternExpression();
                            if(param!=null) for (Object o : param) {
                                pe.addClause(String.valueOf(o), true);
                            }
                        }

                        // When the SQL filter's operand is '<>', positive and negative lists swap
                        // roles, so an in-list is written as NOT IN and a like-list as NOT LIKE.
                        if ("<>".equals(sqlFilter.getOperand())) {
                            lInList = pe.getNotInList();
                            lNotInList = pe.getInList();
                            lLikeList = pe.getNotLikeList();
                            lNotLikeList = pe.getLikeList();
                        } else {
                            lInList = pe.getInList();
                            lNotInList = pe.getNotInList();
                            lLikeList = pe.getLikeList();
                            lNotLikeList = pe.getNotLikeList();
                        }

                        // With all four lists empty the fragment is '<operand> is null ' without a
                        // placeholder, and no value list is stored for this filter.
                        if (lInList.isEmpty() && lLikeList.isEmpty() && lNotInList.isEmpty() && lNotLikeList.isEmpty()) {
                            newPattern.append(operand + " is null ");
                            filterPatternMap.put(i + 1, newPattern.toString());
                            break;
                        }

                        // The fragment has the shape ((equal-or-IN OR LIKE...) AND (unequal-or-NOT
                        // IN AND NOT LIKE...)); posAdded and negAdded record which groups were
                        // opened so each gets its closing parenthesis. Example with one in value
                        // and one not-like value on column c: '((c=?) AND (c NOT LIKE ? ESCAPE
                        // ...))'.
                        boolean posAdded = false;
                        boolean negAdded = false;
                        List<String> l = lInList;

                        // A single value uses '=?', several use 'IN (?,?,...)', and each value is
                        // appended to filterPatternList in the same order as its '?'.
                        if (l.size() > 0) {
                            newPattern.append("(");
                            newPattern.append("(");
                            posAdded = true;
                            if (l.size() == 1) {
                                newPattern.append(operand + "=?");
                                filterPatternList.add(l.get(0));
                            } else {
                                newPattern.append(operand + " IN (");
                                for (int j = 0; j < l.size(); j++) {
                                    if (j != 0) {
                                        newPattern.append(",");
                                    }
                                    newPattern.append("?");
                                    filterPatternList.add(l.get(j));
                                }
                                newPattern.append(")");
                            }
                        }

                        l = lLikeList;

                        // LIKE terms are ORed after the in-part; if there is no in-part, the
                        // double opening parenthesis is written here instead.
                        if (l.size() > 0) {
                            if (posAdded) {
                                newPattern.append(" OR ");
                            } else {
                                posAdded = true;
                                newPattern.append("(");
                                newPattern.append("(");
                            }

                            for (int j = 0; j < l.size(); j++) {
                                if (j != 0) {
                                    newPattern.append(" OR ");
                                }
                                newPattern.append(operand + " LIKE ?");
                                addEscapeClause(newPattern, driverClassName);
                                filterPatternList.add(l.get(j));
                            }
                        }
                        // Closes the inner positive group; the outer parenthesis opened with it is
                        // closed at the very end.
                        if (posAdded) {
                            newPattern.append(")");
                        }

                        l = lNotInList;

                        // Negative terms are ANDed after the positive group, inside their own
                        // parenthesis.
                        if (l.size() > 0) {
                            if (posAdded) {
                                newPattern.append(" AND ");
                            }
                            newPattern.append("(");
                            negAdded = true;
                            if (l.size() == 1) {
                                newPattern.append(operand + "<>?");
                                filterPatternList.add(l.get(0));
                            } else {
                                newPattern.append(operand + " NOT IN (");
                                for (int j = 0; j < l.size(); j++) {
                                    if (j != 0) {
                                        newPattern.append(",");
                                    }
                                    newPattern.append("?");
                                    filterPatternList.add(l.get(j));
                                }
                                newPattern.append(")");
                            }
                        }

                        l = lNotLikeList;

                        // NOT LIKE terms are joined to each other with AND; the negative
                        // parenthesis is opened here only when no NOT IN part has opened it.
                        if (l.size() > 0) {
                            if (negAdded || posAdded) {
                                newPattern.append(" AND ");
                            }

                            if (!negAdded) {
                                newPattern.append("(");
                                negAdded = true;
                            }

                            for (int j = 0; j < l.size(); j++) {
                                if (j != 0) {
                                    newPattern.append(" AND ");
                                }
                                newPattern.append(operand + " NOT LIKE ?");
                                addEscapeClause(newPattern, driverClassName);
                                filterPatternList.add(l.get(j));
                            }
                        }
                        // Closing order mirrors opening: negative group first, then the outer
                        // positive group. With only negative terms the result is just '(c<>?)' or
                        // similar.
                        if (negAdded) {
                            newPattern.append(")");
                        }
                        if (posAdded) {
                            newPattern.append(")");
                        }
                        filterPatternMap.put(i + 1, newPattern.toString());
                        filterValueMap.put(i + 1, filterPatternList);
                        break;

                    } else {
                        // Only the first value decides the 'is null' case, even if more values
                        // follow; otherwise one value gives '=?' and several give an IN list, with
                        // values kept as objects rather than strings.
                        if (param.length == 0 || param[0] == null || "".equals(param[0])) {
                            newPattern.append(operand).append(" is null ");
                            filterPatternMap.put(i + 1, newPattern.toString());
                            break;
                        } else if (param.length == 1) {
                            newPattern.append(operand).append("=?");
                            filterPatternList.add(param[0]);
                            filterPatternMap.put(i + 1, newPattern.toString());
                            filterValueMap.put(i + 1, filterPatternList);
                            break;
                        } else {
                            newPattern.append(operand).append(" IN (");
                            boolean first = true;
                            for (Object o : param) {
                                if (first) {
                                    first = false;
                                } else {
                                    newPattern.append(",");
                                }
                                newPattern.append("?");
                                filterPatternList.add(o);
                            }
                            newPattern.append(")");
                            filterPatternMap.put(i + 1, newPattern.toString());
                            filterValueMap.put(i + 1, filterPatternList);
                            break;
                        }
                    }

                // all values joined into a single comma-separated parameter
                case 2:

                    // Values are joined with ',' and a comma inside a value is escaped as '\,'; a
                    // null value becomes the text 'null'. Example: values 'a,b' and 'c' become the
                    // single parameter 'a\,b,c'.
                    StringBuilder str = new StringBuilder();
					
                    // With prompt type 4 only the first value is used, without escaping.
                    if(promptType==4) {
                        str.append(param[0]); 
                    } else {
                        for (int p = 0; p < param.length; p++) {
                        if (p != 0) {
                            str.append(",");
                        }

                        if (param[p] != null) {
                            str.append(param[p].toString().replaceAll("\\,", "\\\\,"));
                        } else {
                            str.append("null");
                        }
                   		 }
                    }
                    newPattern.append("?");
                    filterPatternList.add(str.toString());
                    filterPatternMap.put(i + 1, newPattern.toString());
                    filterValueMap.put(i + 1, filterPatternList);
                    break;

                // Only the first value is bound, after replaceJoker; any further values are
                // ignored.
                default:
                    newPattern.append("?");

                    filterPatternList.add(replaceJoker(param[0]));
                    filterPatternMap.put(i + 1, newPattern.toString());
                    filterValueMap.put(i + 1, filterPatternList);
                     break;
            }
        }

        // First pass over the request: '?[n]' markers are expanded into the filter fragments,
        // while '{...}' markers are copied for the second pass.
        String request = querySql.getRequest();

        // Delimiters '[', '?' and ']' are returned as tokens, so each delimiter arrives alone and
        // the text between them arrives as separate tokens.
        StringTokenizer st = new StringTokenizer(request, "[?]", true);

        // start records how much of a marker has been seen ('?' then '?['), end is ']' while a
        // marker is open, lastToken gathers the marker's inner text, and paramIndex numbers
        // placeholders across all filters.
        StringBuffer str = new StringBuffer();
        String lastToken = "";
        String start = "";
        String end = "";
        int paramIndex = 0;

        while (st.hasMoreTokens()) {
            String queryPart = st.nextToken();
            char car = queryPart.charAt(0);

            switch (car) {
                case '?':
                    if (!start.equals("")) {
                        str.append(start);
                        continue;
                    }

                    if (!lastToken.equals("")) {
                        str.append(lastToken);
                    }

                    // A '?' opens a possible marker; its text is held back until the next token
                    // shows whether '[' follows.
                    start = "?";
                    end = "]";
                    lastToken = "";
                    continue;
                case '[':

                    // '[' directly after '?' completes the marker opening; any other '[' inside an
                    // open marker becomes inner text, and outside one it is copied.
                    if (start.equals("?") && lastToken.equals("")) {
                        start = "?[";
                        continue;
                    }

                    if (!start.equals("")) {
                        lastToken = lastToken.concat("[");
                        continue;
                    }
                    str.append("[");
                    continue;
                case ']':

                    // A ']' closing an open marker: the inner text must be a filter's 1-based
                    // position, otherwise Integer.valueOf throws NumberFormatException.
                    if ("]".equals(end)) {

                        Integer tokenIndex = Integer.valueOf(lastToken);
                        String subQuery = filterPatternMap.get(tokenIndex);
                        List<Object> filterPatternList = filterValueMap.get(tokenIndex);
                        DataType dataType = filterDataTypeMap.get(tokenIndex);

                        // Each '?' in the filter's fragment becomes '?[k]' with k counting up
                        // across the whole request, and a pattern named k carries the matching
                        // value and the filter's data type. Example: filter 2 with fragment 'c IN
                        // (?,?)' after one earlier placeholder becomes 'c IN (?[2],?[3])'.
                        StringTokenizer st_ = new StringTokenizer(subQuery, "?", true);

                        // listIndex walks filterPatternList in the same order the '?' were written
                        // when the fragment was built.
                        int listIndex = 0;
                        while (st_.hasMoreTokens()) {
                            String queryPart_ = st_.nextToken();
                            char car_ = queryPart_.charAt(0);
                            if (car_ == '?') {
                                str.append("?[").append(++paramIndex).append("]");
                                patternList.add(new QuerySQLPattern(
                                        Integer.valueOf(paramIndex).toString(), dataType,
                                        filterPatternList.get(listIndex++)));

                                continue;
                            }
                            str.append(queryPart_);
                        }

                        // Resets the marker state so following text is copied again.
                        start = "";
                        end = "";
                        lastToken = "";
                        continue;
                    } else {

                        // A ']' outside any marker is copied as is.
                        if (start.equals("")) {
                            str.append(car);
                            continue;
                        }

                        lastToken = lastToken.concat(queryPart);
                        continue;
                    }

                // Plain text is copied outside a marker and gathered as the marker's inner text
                // inside one.
                default:
                    if (start.equals("")) {
                        str.append(queryPart);
                        continue;
                    }

                    lastToken = lastToken.concat(queryPart);
                    continue;
            }

        }

        // The string now holds '?[k]' markers and untouched '{...}' markers; the second pass
        // resolves both.
        query.setQueryString(str.toString());

        List<FieldMetaData> fieldList = query.getFieldList();

        // cpt gives each field its zero-based position in declared order; character fields also
        // carry a size, numeric fields a size and a digit count.
        int cpt = 0;
        for (BeanQuerySQLField sqlField : querySql.getBeanQuerySQLFieldList()) {
            if (DataType.isChar(sqlField.getDataType())) {
                fieldList.add(new FieldMetaData(cpt, sqlField.getName(), sqlField.getDescriptionKey(),
                        sqlField.getDataType(), sqlField.getSize()));
            } else if (DataType.isNumeric(sqlField.getDataType())) {
                fieldList.add(new FieldMetaData(cpt, sqlField.getName(), sqlField.getDescriptionKey(),
                        sqlField.getDataType(), sqlField.getSize(), sqlField.getDigits()));
            } else {
                fieldList.add(new FieldMetaData(cpt, sqlField.getName(), sqlField.getDescriptionKey(),
                        sqlField.getDataType()));
            }
            cpt++;
        }

        // The numbered patterns added above are resolved here together with the schema and filled
        // patterns.
        return getTransformedQuerySQL(query, patternList);
    }

    /**
     * Second pass: replaces date tokens, then resolves '?[name]' and '{name}' markers against
     * patternList. In prepared mode a parameterizable pattern becomes '?' and its value is added
     * to the parameter list, so parameter order follows marker order in the text.
     */
    public QuerySQL getTransformedQuerySQL(QuerySQL query, List<QuerySQLPattern> patternList) {
        // Used for every marker whose value is written inline as SQL text rather than bound.
        Conv2SQLString conv2SQLWString = new Conv2SQLString("null");

        // Date tokens are replaced before tokenizing, so a '[today]' or '{s:today}' never reaches
        // the pattern lookup.
        String request = replaceAll(query.getQueryString());

        boolean usePreparedStmt = query.isUsePreparedStatement();

        // Patterns are keyed by name; when names repeat, the entry later in the list replaces the
        // earlier one.
        Map<String, QuerySQLPattern> patternMap = new HashMap<String, QuerySQLPattern>();

        for (QuerySQLPattern pattern : patternList) {
            patternMap.put(pattern.getPattern(), pattern);
        }

        // Same state machine as the first pass, extended with '{' and '}' for brace markers.
        StringTokenizer st = new StringTokenizer(request, "[{}?]", true);

        StringBuffer str = new StringBuffer();
        List<Object> paramList = new ArrayList<Object>();

        String lastToken = new String();
        String start = new String();
        String end = new String();

        while (st.hasMoreTokens()) {
            String queryPart = st.nextToken();
            char car = queryPart.charAt(0);
            switch (car) {
                case '?':
                    if (!start.equals("")) {
                        str.append(start);
                        continue;
                    }

                    if (!lastToken.equals("")) {
                        str.append(lastToken);
                    }

                    start = "?";
                    end = "]";
                    lastToken = "";
                    continue;
                case '[':

                    if (start.equals("?") && lastToken.equals("")) {
                        start = "?[";
                        continue;
                    }

                    if (!start.equals("")) {
                        lastToken = lastToken.concat("[");
                        continue;
                    }
                    str.append("[");
                    continue;
                case ']':

                    if ("]".equals(end)) {
                        // A known name is bound as a parameter only in prepared mode and when the
                        // pattern allows it; otherwise it is written inline through
                        // Conv2SQLString. If that conversion throws, nothing is written for the
                        // marker.
                        if (patternMap.containsKey(lastToken)) {
                            QuerySQLPattern pattern = patternMap.get(lastToken);

                            if (usePreparedStmt && pattern.getCanBeUsedAsAParameter()) {
                                str.append("?");
                                paramList.add(pattern.getValue());
                            } else {
                                try {
                                    str.append(conv2SQLWString.getValue(pattern.getValue()));
                                } catch (Exception e) {
                                }
                            }

                            start = "";
                            end = "";
                            lastToken = "";
                            continue;
                        } else {
                            // An unknown name is written back unchanged, so '?[abc]' stays
                            // '?[abc]'.
                            str.append(start);
                            str.append(lastToken);
                            str.append(car);
                            start = "";
                            end = "";
                            lastToken = "";
                            continue;
                        }

                    } else {

                        if (start.equals("")) {
                            str.append(car);
                            continue;
                        }

                        lastToken = lastToken.concat(queryPart);
                        continue;
                    }

                case '{':

                    // Inside an open marker '{' is kept as inner text; otherwise it opens a brace
                    // marker.
                    if (!start.equals("")) {
                        lastToken = lastToken.concat("{");
                        continue;
                    }
                    start = "{";
                    end = "}";
                    lastToken = "";
                    continue;
                case '}':

                    // Brace markers differ from '?[...]' in one case: a pattern that cannot be a
                    // parameter is appended raw through its toString instead of as a SQL literal,
                    // so its value becomes part of the SQL text itself.
                    if ("}".equals(end)) {
                        if (patternMap.containsKey(lastToken)) {
                            QuerySQLPattern pattern = patternMap.get(lastToken);

                            if (usePreparedStmt && pattern.getCanBeUsedAsAParameter()) {
                                str.append("?");
                                paramList.add(pattern.getValue());
                            } else if (pattern.getCanBeUsedAsAParameter()) {
                                try {
                                    str.append(conv2SQLWString.getValue(pattern.getValue()));
                                } catch (Exception e) {
                                }
                            } else {
                                str.append(pattern.getValue());
                            }

                        } else {
                            // Unknown names are written back unchanged, so '{x}' stays '{x}'.
                            str.append(start);
                            str.append(lastToken);
                            str.append(car);
                        }
                        start = "";
                        end = "";
                        lastToken = "";
                        continue;
                    } else {

                        if (start.equals("")) {
                            str.append(car);
                            continue;
                        }

                        lastToken = lastToken.concat(queryPart);
                        continue;
                    }
                default:
                    if (start.equals("")) {
                        str.append(queryPart);
                        continue;
                    }

                    lastToken = lastToken.concat(queryPart);
                    continue;
            }

        }

        patternMap.clear();
        // A new QuerySQL is built rather than editing the input, copying prepared mode and the row
        // limit.
        QuerySQL resu = new QuerySQL();
        resu.setQueryString(str.toString());
        resu.setUsePreparedStatement(usePreparedStmt);
        resu.setMaxRows(query.getMaxRows());

        List<FieldMetaData> fieldList = resu.getFieldList();

        // Fields with no data type or of type BLOB are left out of the result's field list.
        for (FieldMetaData fmd : query.getFieldList()) {
            if (fmd.getDataType() == null || fmd.getDataType().equals(DataType.BLOB)) {
                Logger.getLogger(QuerySQLHelper.class).info("Skipping null or BLOB column");
                continue;
            }
            fieldList.add(fmd);
        }

        // Each collected value is wrapped by Value.valueOf, in the order its '?' appears in the
        // final string.
        List<Value> sqlParamlist = resu.getParameterList();

        for (Object value : paramList) {
            sqlParamlist.add(Value.valueOf(value));
        }

        return resu;
    }

    /**
     * Passes a DashboardException through as is and wraps any other exception, so callers see a
     * single exception type.
     */
    private DashboardException getDashboardException(Exception e) {
        if (e instanceof DashboardException) {
            return (DashboardException) e;
        } else {
            return new DashboardException(e);
        }
    }

    /**
     * Turns user wildcards into LIKE ones: '*' becomes '%', '?' becomes '_', and a wildcard
     * preceded by a backslash keeps its literal character while the backslash is dropped. Example:
     * 'a*b\?' becomes 'a%b?'. An AllExpression becomes '%'; non-string values pass through
     * unchanged.
     */
    private static Object replaceJoker(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof AllExpression) {
            return "%";
        }
        if (value instanceof String) {
            StringTokenizer st = new StringTokenizer((String) value, "*?", true);

            StringBuffer sb = new StringBuffer();

            while (st.hasMoreTokens()) {
                String t = st.nextToken();
                if (t.equals("*")) {
                    if (sb.toString().endsWith("\\")) {
                        int length = sb.length();
                        sb.delete(length - 1, length).append(t);
                    } else {
                        sb.append("%");
                    }
                } else if (t.equals("?")) {
                    if (sb.toString().endsWith("\\")) {
                        int length = sb.length();
                        sb.delete(length - 1, length).append(t);
                    } else {
                        sb.append("_");
                    }
                } else {
                    sb.append(t);
                }
            }

            return sb.toString();
        }
        return value;
    }

    /**
     * Replaces current-date tokens, each in its '[name]' and '{s:name}' form, with the formatted
     * current time; one Date is taken so all tokens of a call share the same instant. The
     * formatter uses the default locale and time zone.
     */
    private String replaceAll(String str) {

        Date date = new Date();
        String result = str;

        SimpleDateFormat sdf = new SimpleDateFormat();

        sdf.applyPattern("yy");
        result = result.replaceAll("\\[shortyear\\]", sdf.format(date));
        result = result.replaceAll("\\{s:shortyear\\}", sdf.format(date));
        sdf.applyPattern("yyyy");
        result = result.replaceAll("\\[year\\]", sdf.format(date));
        result = result.replaceAll("\\{s:year\\}", sdf.format(date));
        sdf.applyPattern("MM");
        result = result.replaceAll("\\[month\\]", sdf.format(date));
        result = result.replaceAll("\\{s:month\\}", sdf.format(date));
        // 'W' is the week within the month and 'ww' the week within the year; both follow the
        // default locale's week rules.
        sdf.applyPattern("W");
        result = result.replaceAll("\\[weekofmonth\\]", sdf.format(date));
        result = result.replaceAll("\\{s:weekofmonth\\}", sdf.format(date));
        sdf.applyPattern("ww");
        result = result.replaceAll("\\[weekofyear\\]", sdf.format(date));
        result = result.replaceAll("\\{s:weekofyear\\}", sdf.format(date));
        sdf.applyPattern("DDD");
        result = result.replaceAll("\\[dayofyear\\]", sdf.format(date));
        result = result.replaceAll("\\{s:dayofyear\\}", sdf.format(date));
        sdf.applyPattern("dd");
        result = result.replaceAll("\\[dayofmonth\\]", sdf.format(date));
        result = result.replaceAll("\\{s:dayofmonth\\}", sdf.format(date));
        // 'u' is the day number in the week, 1 for Monday up to 7 for Sunday.
        sdf.applyPattern("u");
        result = result.replaceAll("\\[dayofweek\\]", sdf.format(date));
        result = result.replaceAll("\\{s:dayofweek\\}", sdf.format(date));
        sdf.applyPattern("HH");
        result = result.replaceAll("\\[hour\\]", sdf.format(date));
        result = result.replaceAll("\\{s:hour\\}", sdf.format(date));
        sdf.applyPattern("mm");
        result = result.replaceAll("\\[minute\\]", sdf.format(date));
        result = result.replaceAll("\\{s:minute\\}", sdf.format(date));
        sdf.applyPattern("yyyyMMddHHmmss");
        result = result.replaceAll("\\[now\\]", sdf.format(date));
        result = result.replaceAll("\\{s:now\\}", sdf.format(date));
        sdf.applyPattern("yyyyMMdd");
        result = result.replaceAll("\\[today\\]", sdf.format(date));
        result = result.replaceAll("\\{s:today\\}", sdf.format(date));
        // Digits are not pattern letters, so '0101' is copied literally: the result is the current
        // year followed by 0101, and the month pattern below likewise ends in 01.
        sdf.applyPattern("yyyy0101");
        result = result.replaceAll("\\[firstdayinyear\\]", sdf.format(date));
        result = result.replaceAll("\\{s:firstdayinyear\\}", sdf.format(date));
        sdf.applyPattern("yyyyMM01");
        result = result.replaceAll("\\[firstdayinmonth\\]", sdf.format(date));
        result = result.replaceAll("\\{s:firstdayinmonth\\}", sdf.format(date));

        return result;
    }

    /**
     * Appends an ESCAPE clause making the backslash the LIKE escape character, choosing the syntax
     * by comparing the driver class name with WorldType names; any other driver gets no clause.
     */
    private void addEscapeClause(StringBuilder buffer, String driverClass) {

        if (driverClass.equals(WorldType.MYSQL.toString())) {
            // MySQL receives two backslashes in the SQL text because its string literals treat the
            // backslash as an escape by default, so the literal still denotes one backslash.
            buffer.append(" ESCAPE '\\\\'");
        } else if (driverClass.equals(WorldType.ORACLE.toString())
                || driverClass.equals(WorldType.DB2.toString())
                || driverClass.equals(WorldType.MICROSOFT.toString())) {
            // These drivers receive a single backslash in the SQL text, since their string
            // literals take it as is.
            buffer.append(" ESCAPE '\\'");
        }

    }
}
