package com.jallavex.dashboard.value.data;

/**
 * A dashboard block showing the metric panel.
 */
public class BeanDashBoardBlockMetricPanel extends BeanDashBoardBlock {

}
