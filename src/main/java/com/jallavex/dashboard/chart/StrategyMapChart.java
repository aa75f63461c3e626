/*
 * Paints a strategy map with one horizontal band per perspective and one coloured box per
 * strategic objective. Each box is also recorded as a clickable rectangle area. init empties the
 * area list and paint appends to it, so init must run before each paint for getAreas to list each
 * objective once.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.util.FontHelper;
import com.jallavex.dashboard.value.area.IArea;
import com.jallavex.dashboard.value.structure.Perspective;
import com.jallavex.dashboard.value.structure.StrategicObjective;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * The strategy map: the perspectives of a metric panel with their strategic objectives, drawn as
 * a single page. Its class also anchors the panel icons loaded as resources.
 */
public class StrategyMapChart extends AbstractSinglePagePaintable {

	/**
	 * Kept as given, not copied, so changes made by the caller show in the next paint.
	 */
	private final List<Perspective> perspectives;

	/** The colours of the severities: unknown, info, warning, error. */
	private static final Color[] SEVERITY_COLORS = {Color.LIGHT_GRAY, new Color(0x8CD17D), new Color(0xFFD166), new Color(0xEF6F6C)};

	/**
	 * Filled by paint and reset by init.
	 */
	private List<IArea> areas = new ArrayList<IArea>();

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
	public void init() {
		// A new list rather than clear(), so a list already returned by getAreas keeps the areas
		// of the earlier paint.
		areas = new ArrayList<IArea>();
	}

	@Override
	public void paint(Graphics2D graphics) {
		// Falls back to 800 by 600 when no size was set, and clears the whole surface to white
		// before any null or empty check, so an empty map still paints a blank page.
		final Dimension d = getSize() == null ? new Dimension(800, 600) : getSize();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, d.width, d.height);
		if (perspectives == null || perspectives.isEmpty()) {
			return;
		}
		// Integer division: 600 pixels and 4 perspectives give bands of 150, and any remainder
		// stays blank at the bottom.
		final int band = d.height / perspectives.size();
		for (int i = 0; i < perspectives.size(); i++) {
			final Perspective perspective = perspectives.get(i);
			final int y = i * band;
			graphics.setColor(Color.LIGHT_GRAY);
			graphics.drawRect(0, y, d.width - 1, band - 1);
			graphics.setColor(Color.BLACK);
			graphics.setFont(FontHelper.getAwtFont(perspective.getFont(), null));
			graphics.drawString(String.valueOf(perspective.getName()), 5, y + graphics.getFontMetrics().getAscent() + 2);
			final List<StrategicObjective> objectives = perspective.getObjectiveList();
			final int n = objectives.size();
			for (int j = 0; j < n; j++) {
				final StrategicObjective objective = objectives.get(j);
				// Worked out inside the loop, so a perspective with no objectives never divides by
				// zero. With width 800 and 3 objectives, w is 260; box 0 starts at x 15 and is 250
				// wide, and box 1 starts at 275.
				final int w = (d.width - 20) / n;
				final Rectangle box = new Rectangle(10 + j * w + 5, y + band / 4, w - 10, band / 2);
				// The clamp keeps the index in 0 to 3 whatever the value: 5 becomes 2 and picks
				// the last colour; -7 becomes -1 and picks light gray.
				graphics.setColor(SEVERITY_COLORS[Math.max(-1, Math.min(2, objective.getSeverities()[4])) + 1]);
				graphics.fill(box);
				graphics.setColor(Color.BLACK);
				graphics.draw(box);
				graphics.setFont(FontHelper.getAwtFont(objective.getBulFont(), null));
				graphics.drawString(String.valueOf(objective.getName()), box.x + 4, box.y + box.height / 2);
				// Coordinates are written as left,top,right,bottom. In the first band of 150, box
				// 0 gives "15,37,265,112".
				areas.add(new ChartArea("rect", box.x + "," + box.y + "," + (box.x + box.width) + "," + (box.y + box.height),
						objective.getName(), perspective.getName()));
			}
		}
	}

	@Override
	public List<IArea> getAreas() {
		return areas;
	}
}
