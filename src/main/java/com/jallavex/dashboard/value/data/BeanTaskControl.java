/*
 * A task whose type is fixed to control when it is created, with its thresholds kept by the base
 * class.
 */
package com.jallavex.dashboard.value.data;

/**
 * Control task: thresholds checked on a report field.
 */
public class BeanTaskControl extends AbstractBeanTaskWithThresholds {

	/**
	 * Creates a control.
	 */
	public BeanTaskControl() {
		setTaskType(TaskType.TASK_TYPE_CONTROL);
	}
}
