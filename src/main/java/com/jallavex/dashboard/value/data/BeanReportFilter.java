package com.jallavex.dashboard.value.data;

/**
 * Filter of a report.
 */
public class BeanReportFilter extends AbstractBeanReportFilter {
}
