/*
 * Turns a tree of plan steps into a matching tree of operators, building the inputs first by
 * recursion and passing one optional JDBC connection down to every select of the tree. It also
 * gives the shared database error and the default answer for ignored data.
 */
package com.jallavex.dashboard.db.operator;

import com.jallavex.dashboard.db.operation.Operation;
import com.jallavex.dashboard.db.operation.OperationAgregate;
import com.jallavex.dashboard.db.operation.OperationCalculate;
import com.jallavex.dashboard.db.operation.OperationFilter;
import com.jallavex.dashboard.db.operation.OperationH2;
import com.jallavex.dashboard.db.operation.OperationSelect;
import com.jallavex.dashboard.db.operation.OperationSort;
import com.jallavex.dashboard.db.operation.OperationUnion;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.ErrorCode;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the operators, and the factory giving the operator that runs a plan step.
 */
public abstract class AbstractOperator implements Operator {

	/**
	 * Gives the operator that runs the given plan step and its inputs.
	 */
	public static Operator getOperator(Operation operation) {
		return getOperator(operation, null);
	}

	/**
	 * Gives the operator of a plan step whose select steps all run on the given connection (none:
	 * each select opens its own).
	 */
	static Operator getOperator(Operation operation, Connection connection) {
		// A null operation fails here with a NullPointerException; each case casts to the class
		// that returns that type, so a subclass reporting another type would fail with
		// ClassCastException.
		switch (operation.getType()) {
		case SELECT:
			OperatorSelect select = new OperatorSelect((OperationSelect) operation);
			// Setting the connection, even null, on every select is what lets a whole tree share
			// one connection.
			select.setConnection(connection);
			return select;
		case CALCULATE:
			OperationCalculate calculate = (OperationCalculate) operation;
			return new OperatorCalculate(calculate.getColumnList(), getOperator(calculate.getOperation(), connection));
		case AGREGATE:
			OperationAgregate agregate = (OperationAgregate) operation;
			return new OperatorAgregate(agregate.getAgregationList(), getOperator(agregate.getOperation(), connection));
		case FILTER:
			OperationFilter filter = (OperationFilter) operation;
			return new OperatorFilter(filter.getCalculation(), getOperator(filter.getOperation(), connection));
		case SORT:
			OperationSort sort = (OperationSort) operation;
			// The whole sort step is given because the operator needs both the keys and the
			// collator.
			return new OperatorSort(sort, getOperator(sort.getOperation(), connection));
		case UNION:
			List<Operator> list = new ArrayList<Operator>();
			for (Operation o : ((OperationUnion) operation).getOperationList()) {
				// Each input of the union gets the same connection, so all branches read through
				// it.
				list.add(getOperator(o, connection));
			}
			return new OperatorUnion(list);
		case H2:
			// The connection is not passed on here; OperatorH2 receives only the step itself.
			return new OperatorH2((OperationH2) operation);
		default:
			// No engine builds a join step.
			throw new DashboardRuntimeException(ErrorCode.NOT_IMPLEMENTED, "operation " + operation.getType());
		}
	}

	/**
	 * Gives the "dbError" exception for a database failure.
	 */
	static DashboardException dbError(SQLException e) {
		// The message is built with the English locale, with the SQL message as its only argument
		// and the SQLException kept as cause.
		return ExceptionHelper.getInstance(Locale.ENGLISH).createDashboardException("dbError",
				new String[] { e.getMessage() }, e);
	}

	@Override
	public boolean isIgnoredData() {
		// Operators that don't override this report that their data is not ignored.
		return false;
	}
}
