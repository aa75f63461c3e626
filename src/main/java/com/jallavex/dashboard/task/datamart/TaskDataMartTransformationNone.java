/*
 * Identity stage used when no stylesheet is configured: setup installs a TransformerHandler built
 * without a stylesheet. That handler copies the source's SAX events unchanged to the result.
 * postProcess has nothing to release.
 */
package com.jallavex.dashboard.task.datamart;

import com.jallavex.dashboard.task.JallavexErrorListener;
import com.jallavex.dashboard.task.TaskExecutionException;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;

class TaskDataMartTransformationNone implements TaskDataMartElement {

    TaskDataMartTransformationNone() {
    }

    @Override
    public void postProcess(ExpressionEvaluationData data) throws TaskExecutionException {
    }

    @Override
    public void setup(TaskDataMartContainer container, ExpressionEvaluationData data) throws TaskExecutionException {
        try {
            SAXTransformerFactory factory = (SAXTransformerFactory) TransformerFactory.newInstance();
            factory.setErrorListener(new JallavexErrorListener());
            // The no-argument newTransformerHandler yields the JAXP identity transform.
            container.setHandler(factory.newTransformerHandler());
        } catch (Exception e) {
            throw new TaskExecutionException(e, false);
        }
    }

}
