/*
 * Orders rows by a list of sort columns, comparing the cell values at each column index with a
 * ValueComparator built from the given collator. Columns are tried in list order and the first
 * non-zero result decides. Columns that are out of range are skipped, and full ties fall back to
 * the row numbers.
 */
package com.jallavex.dashboard.data.comparator;

import com.jallavex.dashboard.data.transformation.parameter.RowCell;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.db.ValueComparator;
import com.jallavex.dashboard.db.operation.SortColumn;
import com.jallavex.dashboard.db.value.Value;

import java.text.Collator;
import java.util.Comparator;
import java.util.List;

/**
 * Compare les lignes de 2 données.
 *
 */
public class RowComparator implements Comparator<RowParameter> {

	/** Champs à trier. */
	private List<SortColumn> sortColumns;
	
	private ValueComparator valueComparator;

	/**
	 * Constructeur.
	 *
	 * @param collator	Collator.
	 * @param sc		Champs à trier.
	 */
	public RowComparator(Collator collator, List<SortColumn> sc) {
		sortColumns = sc;
		valueComparator = new ValueComparator(collator);
	}

	@Override	// Comparator
	public int compare(RowParameter o1, RowParameter o2) {

		int comp = 0;
		for (SortColumn sc : sortColumns) {
			// The index is checked against the first row's cells only, so a negative or too-large
			// column adds nothing to the ordering.
			if (sc.getCol() >= 0 && sc.getCol() < o1.getCells().size()) {

				RowCell r1 = o1.getCells().get(sc.getCol());
				Value v1 = r1.getValue();
				RowCell r2 = o2.getCells().get(sc.getCol());
				Value v2 = r2.getValue();

				// Any other sort order leaves comp at 0, because a non-zero value from an earlier
				// column has already returned, so that column is effectively ignored.
				switch (sc.getSortOrder()) {
				case SORT_ASCENDING:
					comp = valueComparator.compare(v1, v2);
					break;

				case SORT_DESCENDING: 
					comp = valueComparator.compare(v2, v1);
					break;
				}

				if (comp != 0) {
					return comp;
				}
			}
		}

		// Ties give descending row number: comparing row 7 with row 3 returns 3 - 7 = -4, so row 7
		// sorts first.
		return o2.getRowNumber() - o1.getRowNumber();
	}

}
