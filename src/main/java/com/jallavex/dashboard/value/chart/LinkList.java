/*
 * An ArrayList of Link with one shared NOLINK instance; it is a normal mutable list, so keeping
 * NOLINK empty rests on its callers.
 */
package com.jallavex.dashboard.value.chart;

import java.util.ArrayList;

/**
 * A list of links. {@link #NOLINK} marks a cell element that must get no link.
 */
public class LinkList extends ArrayList<Link> {

	private static final long serialVersionUID = 1L;

	/** The shared empty list that marks an element without links; it is never filled. */
	public static final LinkList NOLINK = new LinkList();
}
