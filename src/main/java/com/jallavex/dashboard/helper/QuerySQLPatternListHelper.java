package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.value.data.BeanPersFieldValue;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.List;

/**
 * a sql query can be written like : <p>
 * select * from table t <p>
 * where t.Id=:id or t.Id=:p:id_Country or login=:userName or male_female=:p:M_F
 * <p>
 * In this example there are four patterns that can be replace for a list of possible
 * variables 
 * <p>
 * ex:
 * <pre>
 * id=22
 * id_Country=10
 * userName=bond
 * M_F=F   
 * </pre>
 * <p>
 * To apply the listed variables and to replace the pattern if there are
 * some named exactly like the pattern, the sql will be modified.
 * <p>
 * But you don't havee to use the jdbc parameters.
 */
public class QuerySQLPatternListHelper {

	public QuerySQLPatternListHelper() {
	}

	/**
	 * Appends to the list without clearing it. Each session value is added twice, bare and with
	 * the "s:" prefix. Each personalization field is also added twice, bare and with the "p:"
	 * prefix. A null field list adds no field patterns.
	 */
	public void fill(List<QuerySQLPattern> list,ExpressionEvaluationData data) {
		list.add(new QuerySQLPattern("useroid",DataType.INTEGER,data.getUserOid()));
		list.add(new QuerySQLPattern("username",DataType.VARCHAR,data.getUserName()));
		list.add(new QuerySQLPattern("workspaceoid",DataType.INTEGER,data.getWorkspaceOid()));
		list.add(new QuerySQLPattern("workspacename",DataType.VARCHAR,data.getWorkspaceName()));
		list.add(new QuerySQLPattern("languageoid",DataType.INTEGER,data.getLanguageOid()));
		list.add(new QuerySQLPattern("language",DataType.VARCHAR,data.getLanguage()));
		// systeme preference
		list.add(new QuerySQLPattern("s:useroid",DataType.INTEGER,data.getUserOid()));
		list.add(new QuerySQLPattern("s:username",DataType.VARCHAR,data.getUserName()));
		list.add(new QuerySQLPattern("s:workspaceoid",DataType.INTEGER,data.getWorkspaceOid()));
		list.add(new QuerySQLPattern("s:workspacename",DataType.VARCHAR,data.getWorkspaceName()));
		list.add(new QuerySQLPattern("s:languageoid",DataType.INTEGER,data.getLanguageOid()));
		list.add(new QuerySQLPattern("s:language",DataType.VARCHAR,data.getLanguage()));
		// personalization field
		if (data.getPersFieldList()!=null) {
			for (BeanPersFieldValue persFieldValue :data.getPersFieldList()) {
				Object value = persFieldValue.getValues();
				// A field with no current value falls back to its default values.
				if (value == null) {
					value = persFieldValue.getDefValues();
				}
				Object v=null;
				// Only the first element of an array is kept, and an empty array gives null.
				if (value instanceof Object[]) {
					Object[] values = (Object[]) value;
					if (values != null && values.length > 0) {
						v=values[0];
					}
				} else 
					v=value;
				// Raw fields are marked as not usable as a parameter.
				list.add(new QuerySQLPattern(persFieldValue.getName(),persFieldValue.getDataType(),replaceJoker(v),!persFieldValue.isRaw()));
				list.add(new QuerySQLPattern("p:"+persFieldValue.getName(),persFieldValue.getDataType(),replaceJoker(v),!persFieldValue.isRaw()));

			}
		}
	}
	/**
	 * For strings, every * becomes % and every ? becomes _, so "ab*c?" gives "ab%c_". Existing %
	 * and _ stay as they are. Other types and null are returned unchanged.
	 */
	private static Object replaceJoker(Object value) {
		if (value==null) {
			return null;
		}
		if (value instanceof String) {
			return ((String)value).replaceAll("\\*", "%").replaceAll("\\?", "_");
		} else
			return value;
	}
}
