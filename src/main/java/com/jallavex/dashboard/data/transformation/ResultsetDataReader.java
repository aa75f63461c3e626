/*
 * Turns a query Result into the handler event stream. A container is opened, and data is started
 * lazily on the first row read. One row event pair is then sent per result row, with a cell per
 * column, and data and the container are closed. Field metadata marks which columns are keys and
 * which are criteria fields. Their values are attached to each row as attributes under the
 * constants below. Any exception raised while reading is passed to handleException together with
 * the result's string form.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.parameter.ContainerParameter;
import com.jallavex.dashboard.data.transformation.parameter.DataParameter;
import com.jallavex.dashboard.data.transformation.parameter.RowCell;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.db.sql.Result;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.helper.DocumentCommandHelper;
import com.jallavex.dashboard.helper.FieldMetaDataHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.util.ClassElement;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultsetDataReader extends AbstractDataReader {
	public static final String PRIMARY_KEY_VALUES_ATTRIBUTE = "primaryKeyValues";

	public static final String CRITERIA_FIELD_VALUES_ATTRIBUTE = "criteriaFieldValues";

	public static final String ROW_NUMBER_ATTRIBUTE = "rowNumber";

	private final Result result;

	private final ClassElement[] classElements;

	private final boolean forceData;

	public ResultsetDataReader(final Result result) {
		this(result, null, false);
	}

	public ResultsetDataReader(final Result result, final ClassElement[] classElements,
			final boolean forceData) {
		// When no class elements are given, or their count differs from the column count, each
		// column gets the same single ClassElement instance named tbl-body. Changing that instance
		// therefore changes it for all columns.
		if (classElements == null || result.getNbCols() != classElements.length) {
			this.classElements = new ClassElement[result.getNbCols()];
			final ClassElement de = new ClassElement();
			de.setName("tbl-body");
			Arrays.fill(this.classElements, de);
		} else {
			this.classElements = classElements;
		}
		this.result = result;
		this.forceData = forceData;
	}

	@Override
	public void read() throws DashboardException {
		try {
			final int nbCols = this.result.getNbCols();
			final int maxRows = this.result.getMaxRows();
			List<FieldMetaData> newList = null;
			final Map<Integer, String> primaryKeyFields = new HashMap<>();
			final Map<Integer, String> criteriaFields = new HashMap<>();
			// Metadata position i is taken as result column i, so the key and criteria maps index
			// columns by list position.
			if (this.result.getFieldMetaDataList() != null) {
				newList = new ArrayList<>();
				for (int i = 0; i < this.result.getFieldMetaDataList().size(); i++) {
					final FieldMetaData fieldMetaData = this.result.getFieldMetaDataList().get(i);
					// Copies go into the data definition, so handlers that change metadata do not
					// touch the Result's own list.
					newList.add(FieldMetaDataHelper.getCopy(fieldMetaData));
					if (fieldMetaData.isKey()) {
						primaryKeyFields.put(i, fieldMetaData.getName());
					}
					if (fieldMetaData.isCriteriaField()) {
						criteriaFields.put(i, fieldMetaData.getName());
					}
				}
			}
			final DataParameter dataDefinition = new DataParameter();
			dataDefinition.setNbCols(nbCols);
			dataDefinition.setMetaDataList(newList);
			int rowNum = 0;
			final ContainerParameter container = new ContainerParameter();
			this.dataHandler.startContainer(container);
			boolean hasData = false;
			while (this.result.next()) {
				// startData is sent only once a row exists, so an empty result produces no data
				// block unless forceData is set.
				if (!hasData) {
					this.dataHandler.startData(dataDefinition);
					hasData = true;
				}
				rowNum++;
				final RowParameter row = new RowParameter();
				final Map<String, String> primaryKeyValues = new HashMap<>();
				final Map<String, Object> criteriaFieldValues = new HashMap<>();
				final List<RowCell> list = row.getCells();
				for (int col = 0; col < nbCols; col++) {
					final Value value = this.result.getData(col);
					// Each cell gets the plain {0} format and the class element of its column.
					list.add(new RowCell(value, this.classElements[col], "{0}"));
					if (primaryKeyFields.containsKey(col)) {
						// Key values are stored as strings keyed by field name, for the
						// primaryKeyValues attribute.
						primaryKeyValues.put(primaryKeyFields.get(col), value.toString());
					}
					if (criteriaFields.containsKey(col)) {
						// Criteria values keep their raw object and are keyed by the simple field
						// name rather than the full name.
						criteriaFieldValues.put(DocumentCommandHelper.getSimpleFieldName(criteriaFields.get(col)),
								value.getObject());
					}
				}
				row.setRowNumber(rowNum);
				// A row carries either its key values or, when there are no key columns, its
				// 1-based row number, never both.
				if (!primaryKeyValues.isEmpty()) {
					row.setAttribute(PRIMARY_KEY_VALUES_ATTRIBUTE, primaryKeyValues);
				} else {
					row.setAttribute(ROW_NUMBER_ATTRIBUTE, rowNum);
				}
				row.setAttribute(CRITERIA_FIELD_VALUES_ATTRIBUTE, criteriaFieldValues);
				// Rows beyond maxRows are still read and counted but not forwarded. A maxRows of
				// zero or less means no limit. With maxRows 2, rows 1 and 2 are sent and row 3
				// onward are dropped.
				if (maxRows <= 0 || rowNum <= maxRows) {
					this.dataHandler.startRow(row);
					this.dataHandler.endRow(row);
				}
			}
			// forceData makes an empty result still emit a start and end data pair.
			if (!hasData && this.forceData) {
				this.dataHandler.startData(dataDefinition);
				hasData = true;
			}
			if (hasData) {
				this.dataHandler.endData(dataDefinition);
			}
			// The ignored-data flag is set on the container only after all rows are read, just
			// before it is closed.
			container.setIgnoredData(this.result.isIgnoredData());
			this.dataHandler.endContainer(container);
		} catch (final Exception e) {
			handleException(this.result.toString(), e);
		}
	}
}
