package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.area.IArea;
import com.jallavex.dashboard.value.structure.Perspective;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.List;

/**
 * The strategy map: the perspectives of a metric panel with their strategic objectives, drawn as
 * a single page. Its class also anchors the panel icons loaded as resources.
 */
public class StrategyMapChart implements IPaintable {

	private final List<Perspective> perspectives;

	private Dimension size;

	/**
	 * @param perspectives the perspectives drawn
	 */
	public StrategyMapChart(List<Perspective> perspectives) {
		this.perspectives = perspectives;
	}

	/**
	 * @return the perspectives drawn
	 */
	protected List<Perspective> getPerspectives() {
		return perspectives;
	}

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

	@Override
	public void setCurrentPage(int currentPage) {
		// The strategy map is a single page.
	}

	@Override
	public void init() {
		throw new UnsupportedOperationException("Documents and rendering: reports, charts, dashboards and panels in every output format");
	}

	@Override
	public void paint(Graphics2D graphics) {
		throw new UnsupportedOperationException("Documents and rendering: reports, charts, dashboards and panels in every output format");
	}

	@Override
	public List<IArea> getAreas() {
		throw new UnsupportedOperationException("Documents and rendering: reports, charts, dashboards and panels in every output format");
	}
}
