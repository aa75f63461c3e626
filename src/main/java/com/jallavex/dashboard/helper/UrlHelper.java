/*
 * Builds an external session link: the session definition's base URL plus name=value pairs for its
 * parameters. Each value comes either from the parameter's default or from the active report
 * filter of the same name, and expression values are evaluated against data. Callers set
 * extSession, filterList and data through the setters before getUrl reads them.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.util.ExpressionEvaluationHelper;
import com.jallavex.dashboard.value.data.BeanExtSessionDefinition;
import com.jallavex.dashboard.value.data.BeanExtSessionParameter;
import com.jallavex.dashboard.value.data.BeanPersFieldValue;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.util.Expression;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlHelper {

    private static final String UTF8 = "UTF-8";
    
    private BeanExtSessionDefinition extSession;
    
    private List<ReportFilter> filterList;
    private List<BeanPersFieldValue> valueList;
    
    private final ExpressionEvaluationHelper helper = ExpressionEvaluationHelper.getInstance();
    private ExpressionEvaluationData data;
    
    public String getUrl() throws DashboardException {
        
        // Without a session definition the result is null, not an empty string.
        if (extSession == null) {
            return null;
        }
        
        try {
            StringBuffer url = new StringBuffer();
            url.append(extSession.getUrl());

            List<BeanExtSessionParameter> list = extSession.getParameterList();

            // When two filters share a name, the later one in filterList wins. filterList must be
            // set whenever extSession is, or the loop fails and surfaces as the runtime exception
            // below.
            Map<String, ReportFilter> map = new HashMap<String, ReportFilter>();
            for (ReportFilter filter : filterList) {
                map.put(filter.getName(), filter);
            }

            boolean first = true;

            for (int i = 0; i < list.size(); i++) {
                BeanExtSessionParameter parameter = list.get(i);
                // A mandatory parameter is always emitted; an optional one is emitted only when a
                // filter of that name is active.
                boolean use = parameter.isMandatory();

                ReportFilter filter = map.get(parameter.getName());
                Object[] valueList = {
                    parameter.getDefaultValue()
                };

                // An active filter replaces the single default with all of its values, and each
                // value becomes its own pair under the same name. A filter with no values emits
                // nothing even though use is true.
                if (filter != null && filter.getUseFilter()) {
                    use = true;
                    valueList = filter.getValues();
                }

                for (int j = 0; j < valueList.length; j++) {
                    Object value = valueList[j];

                    if (value instanceof Expression) {
                        value = helper.evaluateExpression((Expression) value, data);
                    }

                    // The first pair opens with '?' and the rest with '&'. For example, base /r,
                    // mandatory a defaulting to 1, and filter values x and y on b give
                    // /r?a=1&b=x&b=y.
                    if (use) {
                        if (first) {
                            url.append("?");
                            first = false;
                        } else {
                            url.append("&");
                        }

                        url.append(URLEncoder.encode(parameter.getName(), UTF8));
                        url.append("=");
                        // A null value still emits the name followed by '=' with nothing after it.
                        if (value != null) {
                            url.append(URLEncoder.encode(value.toString(), UTF8));
                        }
                    }
                }
            }

            return url.toString();
        } catch (Exception e) {
            // Any failure, including expression evaluation and encoding errors, is rethrown
            // unchecked as DashboardRuntimeException.
            throw new DashboardRuntimeException(ErrorCode.INSIGHT_UNKNOWN, "Error while building url", e);
        }
    }

    public ExpressionEvaluationData getData() {
        return data;
    }

    public void setData(ExpressionEvaluationData data) {
        this.data = data;
    }

    public BeanExtSessionDefinition getExtSession() {
        return extSession;
    }

    public void setExtSession(BeanExtSessionDefinition extSession) {
        this.extSession = extSession;
    }

    public List<ReportFilter> getFilterList() {
        return filterList;
    }

    public void setFilterList(List<ReportFilter> filterList) {
        this.filterList = filterList;
    }

    public List<BeanPersFieldValue> getValueList() {
        return valueList;
    }

    public void setValueList(List<BeanPersFieldValue> valueList) {
        this.valueList = valueList;
    }
}
