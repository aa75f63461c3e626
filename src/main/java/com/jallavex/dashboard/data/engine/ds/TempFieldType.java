/*
 * Kinds of TempField; EngineDS switches on these to decide how a field is selected.
 */
package com.jallavex.dashboard.data.engine.ds;

public enum TempFieldType {
	SQL, COLUMN, CONSTANT;
}
