/*
 * Keeps the size handed in through setSize, which is null until then, and reports one page, so
 * subclasses only supply the drawing and never track a page index.
 */
package com.jallavex.dashboard.chart;

import java.awt.Dimension;

/**
 * Base of the paintings drawn as a single page (charts, components, the strategy map): it keeps
 * the size given.
 */
public abstract class AbstractSinglePagePaintable implements IPaintable {

	private Dimension size;

	@Override
	public Dimension getSize() {
		return size;
	}

	@Override
	public void setSize(Dimension size) {
		this.size = size;
	}

	@Override
	public int getPages() {
		return 1;
	}

	/**
	 * With exactly one page there is nothing to switch to, so any index passed here is ignored.
	 */
	@Override
	public void setCurrentPage(int currentPage) {
		// A single page.
	}
}
