package com.jallavex.dashboard.value.data;

/**
 * A dashboard block showing the control panel.
 */
public class BeanDashBoardBlockControlPanel extends BeanDashBoardBlock {

}
