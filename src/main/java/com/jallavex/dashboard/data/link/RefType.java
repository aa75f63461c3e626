/*
 * Kinds of report field a link can be attached to or read from.
 */
package com.jallavex.dashboard.data.link;

public enum RefType
{
	SECTION,
	COL,
	ROW,
	DATA; 
}
