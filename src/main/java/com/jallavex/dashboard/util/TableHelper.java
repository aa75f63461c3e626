/*
 * Renders a report table as a Swing grid of labels in display order and hands the grid to the
 * panel command. Each cell gets one label, with colour, alignment and font taken from the style of
 * its first element's class. getFormat is a separate MessageFormat wrapper.
 */
package com.jallavex.dashboard.util;

import com.jallavex.dashboard.chart.helper.FieldFormatHelper;
import com.jallavex.dashboard.value.chart.Cell;
import com.jallavex.dashboard.value.chart.ColRow;
import com.jallavex.dashboard.value.chart.ICellElt;
import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.structure.TableDocument;
import com.jallavex.dashboard.value.util.StyleElement;

import java.awt.Color;
import java.awt.GridLayout;
import java.text.MessageFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Encodes a table document as Swing components, for painting dashboards and tables as images:
 * a grid of labels, one per cell as displayed, in the style of its class.
 */
public class TableHelper {

	/**
	 * Indexed by textAlign minus one, clamped to 0..2: 1 is left, 2 centre, 3 right, while 0 falls
	 * to left and 7 to right.
	 */
	private static final int[] ALIGNMENTS = {SwingConstants.LEFT, SwingConstants.CENTER, SwingConstants.RIGHT};

	/**
	 * Encodes the table into the panel command.
	 */
	public void encodeTable(TableDocument table, PanelCommand panel, Locale locale) {
		final Table t = table.getTable();
		final int nbRows = TableFactory.getFinalNbRows(t);
		final int nbCols = TableFactory.getFinalNbCols(t);
		// GridLayout fills row by row, matching the nested loops, so labels must be added in
		// row-major order.
		final JPanel grid = new JPanel(new GridLayout(nbRows, nbCols));
		grid.setBackground(Color.WHITE);
		final StyleElementHelper styles = StyleElementHelper.getInstance(panel.getStyle());
		final FieldFormatHelper format = new FieldFormatHelper(locale, 2, "{0}");
		for (int i = 0; i < nbRows; i++) {
			final ColRow row = TableFactory.getFinalRow(t, i);
			for (int j = 0; j < nbCols; j++) {
				final Cell cell = TableFactory.getFinalCell(row, j);
				// Element 0 is the header's own level or the first value; a cell without one gets
				// the default style.
				final ICellElt elt = TableFactory.getCellElt(cell, 0);
				final StyleElement style = styles.getStyleElement(elt == null ? null : elt.getClassElement());
				final JLabel label = new JLabel(format.getFormattedValue(cell));
				label.setOpaque(true);
				label.setFont(FontHelper.getAwtFont(style, null));
				// Colours are hex RGB text: "FFFFFF" parses to 0xFFFFFF, white. Text that is not
				// hex throws NumberFormatException.
				label.setForeground(new Color(Integer.parseInt(style.getForeColor(), 16)));
				label.setBackground(new Color(Integer.parseInt(style.getBackColor(), 16)));
				label.setHorizontalAlignment(ALIGNMENTS[Math.max(0, Math.min(2, style.getTextAlign() - 1))]);
				label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY),
						BorderFactory.createEmptyBorder(1, 3, 1, 3)));
				grid.add(label);
			}
		}
		panel.setComponent(grid);
	}

	/**
	 * @param pattern a message pattern
	 * @param arguments its arguments
	 * @param locale the locale of the text
	 * @return the formatted text
	 */
	public String getFormat(String pattern, Object[] arguments, Locale locale) {
		if (pattern == null) {
			// With no pattern, the first argument's text is returned as is, or "" when there is no
			// first argument.
			return arguments == null || arguments.length == 0 || arguments[0] == null ? "" : String.valueOf(arguments[0]);
		}
		return new MessageFormat(pattern, locale == null ? Locale.getDefault() : locale).format(arguments);
	}
}
