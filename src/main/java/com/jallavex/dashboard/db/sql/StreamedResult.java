/*
 * Reads rows on demand from an operator it owns, starting the operator on the first next and
 * closing it on close; each row is kept until the following call.
 */
package com.jallavex.dashboard.db.sql;

import com.jallavex.dashboard.db.operator.Operator;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.util.List;

/**
 * A result read row by row from its operator, which it owns: the operator is initialised on the
 * first {@link #next()} and closed by {@link #close()}.
 */
public class StreamedResult extends Result {

	private final Operator operator;
	private boolean started;
	private Value[] row;

	public StreamedResult(Operator operator, int nbCols, List<FieldMetaData> fieldMetaDataList, int maxRows) {
		super(nbCols, fieldMetaDataList, maxRows);
		this.operator = operator;
	}

	@Override
	public boolean next() throws DashboardException {
		// The flag makes init run once and lazily, on the first row asked for.
		if (!started) {
			started = true;
			operator.init();
		}
		if (operator.next()) {
			row = operator.getRow();
			return true;
		}
		// Clearing the row makes getData return null after the end.
		row = null;
		return false;
	}

	@Override
	public Value[] getData() {
		return row;
	}

	@Override
	public boolean isIgnoredData() {
		return operator.isIgnoredData();
	}

	@Override
	public void close() {
		// Forwarded whether or not next ever ran, so the operator may be closed without init
		// having been called.
		operator.close();
	}
}
