package com.jallavex.dashboard.value.data;

/**
 * A dashboard block showing the strategy map.
 */
public class BeanDashBoardBlockStrategyMap extends BeanDashBoardBlock {

}
