/*
 * Resolves report field identifiers and query operands into TempField objects that the mediator
 * can turn into SQL. Plain fields go to the mediator, and constants become TempFieldConstant with
 * a converted value and a datatype. Calculated fields are unfolded recursively through their
 * operand. A function operand resolves all of its child operands, and the mediator builds it only
 * when a JDBC function mapping exists and every child is SQL-capable. Failures raise a
 * DashboardException that the mediator builds from a message key.
 */
package com.jallavex.dashboard.data.engine.ds;

import com.jallavex.dashboard.dao.value.DbJdbcDriverFunctionMapping;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.util.DataExpressionParser;
import com.jallavex.dashboard.value.data.AbstractBeanReportAvlField;
import com.jallavex.dashboard.value.data.BeanReportAvlCalcField;
import com.jallavex.dashboard.value.data.BeanReportAvlField;
import com.jallavex.dashboard.value.data.BeanSQLFctImplDefinition;
import com.jallavex.dashboard.value.data.BeanSQLFunctionDefinition;
import com.jallavex.dashboard.value.query.CalcFunctionOperand;
import com.jallavex.dashboard.value.query.ConstantOperand;
import com.jallavex.dashboard.value.query.FieldOperand;
import com.jallavex.dashboard.value.query.ICalculatedOperand;
import com.jallavex.dashboard.value.query.IOperandGroup;
import com.jallavex.dashboard.value.query.IOperandGroupElement;
import com.jallavex.dashboard.value.query.Operand;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;

public class CommandTempField {
	
	/**
	 * Every path here goes through the mediator for field lookup, value conversion, function
	 * mappings and exception construction.
	 */
	private EngineDS mediator;
	private DataExpressionParser parser = DataExpressionParser.getInstance();
	
	public CommandTempField(EngineDS mediator) {
		this.mediator = mediator;
	}

	/**
	 * A null lookup raises unknownField with the oid as its parameter. A calculated field is
	 * unfolded through its operand, and a plain field is handed to the mediator.
	 */
	TempField getTempField(String fieldOid) throws DashboardException {
		AbstractBeanReportAvlField avlField = mediator.getAvlField(fieldOid);
		if (avlField==null)
			throw mediator.getDashboardException("unknownField",new String[] { fieldOid } );
		else
			
		if (avlField instanceof BeanReportAvlCalcField) {
			// The outer oid is carried down so that errors in nested operands name the calculated
			// field being resolved.
			return getTempField(fieldOid, ((BeanReportAvlCalcField)avlField).getOperand());
		}
		else
		if (avlField instanceof BeanReportAvlField) {
			return mediator.getTempField((BeanReportAvlField)avlField);
		}
		// Reached only when the field matches neither subtype.
		throw mediator.getDashboardException("unknownFieldType",null);
			
	}

	/**
	 * Dispatches on the operand's runtime type. A function operand gets "unknown" as its field oid
	 * because there is no enclosing field to name in errors.
	 */
	TempField getTempField(Operand operand) throws DashboardException {
		if (operand instanceof FieldOperand)
			return getTempField((FieldOperand)operand);
		else
		if (operand instanceof ConstantOperand)
			return getTempField((ConstantOperand)operand);
		else
		if (operand instanceof CalcFunctionOperand)
			return getTempField("unknown", (CalcFunctionOperand)operand);
		else
			throw mediator.getDashboardException("notImplemented",null);

	}

	TempField getTempField(FieldOperand operand) throws DashboardException {
		return getTempField(operand.getField());
	}


	TempFieldConstant getTempField(ConstantOperand operand) throws DashboardException {
		TempFieldConstant tfc = new TempFieldConstant();
		// The raw value is converted by the mediator before it is stored, while the datatype is
		// copied unchanged.
		tfc.setConstant( mediator.getValue(operand.getValue()));
		tfc.setDatatype(operand.getDataType());
		return tfc;
	}

	TempField getTempField(String fieldOid, CalcFunctionOperand function) throws DashboardException {
		DbJdbcDriverFunctionMapping mapping = mediator.getSqlFunctionMapping(function.getSQLFunctionOID());
		// A function with no mapping cannot be rendered, so it is logged and rejected before any
		// child is resolved.
		if (mapping==null) {
			LogManager.getLogger(this.getClass()).warn("No mapping defined for function "+function.getSQLFunctionOID());
			throw mediator.getDashboardException("notImplemented",null);
		}
		BeanSQLFunctionDefinition fct  = mapping.getFunction();
		BeanSQLFctImplDefinition impl = mapping.getImplementation();
		boolean isSql = true;
		List<TempField> fieldList = new ArrayList<TempField>();
		// Walks groups, then elements, then operands in order, so fieldList keeps the function's
		// argument order.
		for (IOperandGroup group : function.getOperandGroups())
			for (IOperandGroupElement element : group.getElementList())
				for (ICalculatedOperand child : element.getOperands()) {
					TempField field = getTempField(fieldOid, child);
					// Once one child is not SQL, the flag stays false, but later children are
					// still resolved and added. For example, with three children where the second
					// is not SQL, all three are resolved and the call then fails.
					isSql = isSql && (mediator.isSql(field));
					fieldList.add(field);
				}

		if (!isSql) {
			// fct may be null, and then it is logged as "?".
			LogManager.getLogger(this.getClass()).warn("No implementation declared for "+(fct==null?"?":fct.getName()));
			throw mediator.getDashboardException("notImplemented",null);
		}
		else
			return mediator.getTempFieldSql(function, fct, impl, fieldList);
	}

	/**
	 * Attention: cette methode connait la composition d'un CalculatedOperand.
	 * Ici, on considère que:
	 * <br> Un CalculatedOperand est un champ, une constante ou une fonction.
	 */
	private TempField getTempField(String fieldOid, ICalculatedOperand calulatedOperand) throws DashboardException {
		Operand operand = calulatedOperand.getOperand();
		if(operand instanceof ConstantOperand) {
			ConstantOperand constant = (ConstantOperand)operand;
			TempFieldConstant resu = new TempFieldConstant();
			resu.setConstant( mediator.getValue( constant.getValue()) );
			resu.setDatatype( constant.getDataType());
			return resu;
		}
		else
		if (operand instanceof FieldOperand) {
			FieldOperand field = (FieldOperand)operand;
			AbstractBeanReportAvlField avlField = mediator.getAvlField(field.getField()) ;
			if (avlField==null)
				throw mediator.getDashboardException("unknownFieldInCalcField",
						new String[] { field.getField(), fieldOid });
			else
			if (avlField instanceof BeanReportAvlCalcField) {
				// A nested calculated field recurses with the same outer oid.
				ICalculatedOperand op = ((BeanReportAvlCalcField)avlField).getOperand();
				return getTempField(fieldOid, op);
			}
			else
			if (avlField instanceof BeanReportAvlField) {
				// A plain field is resolved directly by the mediator.
				return mediator.getTempField((BeanReportAvlField)avlField);
			}
			else
				throw mediator.getDashboardException("unknownFieldInCalcField",
						new String[] { "?", fieldOid });
		}
		else
		if (operand instanceof CalcFunctionOperand) {
			// Nested functions go back through the mapping and SQL check above.
			return getTempField(fieldOid, (CalcFunctionOperand)operand);
		}
		else
			throw mediator.getDashboardException("unknownOperand",null);
	}

}
