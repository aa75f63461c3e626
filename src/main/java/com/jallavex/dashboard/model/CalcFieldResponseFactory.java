/*
 * Handles edits to a calculated field expression. create casts the request to CalcFieldRequest and
 * dispatches on its action to add or delete an operand or an operand group, return one operand, or
 * list the SQL functions that fit an operand's data type. Whether a group id is present decides
 * between operand and group. Each handler wraps the request's calculated field in a new
 * CalcOperandContainer built with the request's locale and time zone and works through that
 * container. It then returns the same calculated field object in a CalcFieldResponse. A null or
 * unhandled action returns an empty response.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.SqlFunctionDao;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.model.helper.SqlFunctionHelper;
import com.jallavex.dashboard.persistence.helper.CalcOperandContainer;
import com.jallavex.dashboard.value.CalcFieldRequest;
import com.jallavex.dashboard.value.CalcFieldResponse;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.AbstractBeanReportAvlField;
import com.jallavex.dashboard.value.data.BeanReportAvlGroup;
import com.jallavex.dashboard.value.data.BeanSQLFunctionDefinition;
import com.jallavex.dashboard.value.data.BeanSQLFunctionParam;
import com.jallavex.dashboard.value.data.BeanSQLFunctionParamGroup;
import com.jallavex.dashboard.value.data.BeanSQLFunctionParamType;
import com.jallavex.dashboard.value.data.SecurityAdapter;
import com.jallavex.dashboard.value.query.CalcFunctionOperand;
import com.jallavex.dashboard.value.query.ICalculatedOperand;
import com.jallavex.dashboard.value.query.IOperandGroup;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculated field response factory
 */
class CalcFieldResponseFactory extends ResponseFactory {

	public Response create(Request value, ExpressionEvaluationData data, DaoFactory daoFactory)
			throws DashboardException {

		CalcFieldRequest request = (CalcFieldRequest) value;
		CalcFieldRequest.Action action = request.getAction();
		if (action != null) {
			switch (action) {
			case ADD:
				// A group id switches ADD from inserting an operand to adding a parameter group
				// under the group's parent operand.
				if (request.getGroupId() == null) {
					return this.getAddOperand(daoFactory, request);
				} else {
					return this.getAddGroup(daoFactory, request);
				}
			case DELETE:
				// Likewise DELETE removes the group when a group id is given, and otherwise the
				// single operand at the requested operand id.
				if (request.getGroupId() == null) {
					return this.getDeleteOperand(request);
				} else {
					return this.getDeleteGroup(request);
				}
			case OPERAND:
				return this.getOperand(request);
			case LIST_FUNCTIONS:
				return this.getFunctionList(daoFactory, request, data);

			default:
				break;
			}
		}

		return new CalcFieldResponse();
	}

	private Response getFunctionList(DaoFactory daoFactory, CalcFieldRequest request, ExpressionEvaluationData data)
			throws DashboardException {
		CalcFieldResponse response = new CalcFieldResponse();
		CalcOperandContainer container = new CalcOperandContainer(request.getAvlCalcField(), request.getLocale(),
				request.getTimeZone());

		Integer operandId = request.getOperandId();
		ICalculatedOperand operand = container.get(operandId);
		SqlFunctionHelper functionHelper = SqlFunctionHelper.getInstance(daoFactory);
		// All function definitions come from SqlFunctionHelper, and each one is then filtered here
		// against the operand's expected type.
		List<Element> elementList = functionHelper.list(null, 2, null, null, data);
		List<SecurityAdapter> list = new ArrayList<SecurityAdapter>();
		// if operand changes its datatype, let's use this new datatype. the user can
		// make mistake, but this is not the responsability of the software. this is the
		// responsability of the data administor to properly configure the functions.
		DataType expectedDataType = operand.getExpectedDataType();
		// The requested datatype replaces the operand's expected type only when getCompatibility,
		// given the operand's type first, accepts it; otherwise the operand's own type is kept.
		if (request.getDatatype() != null && DataType.getCompatibility(expectedDataType, request.getDatatype())) {
			expectedDataType = request.getDatatype();
		}
		for (Element elt : elementList) {
			BeanSQLFunctionDefinition function = (BeanSQLFunctionDefinition) elt;
			// Each accepted definition is wrapped in a SecurityAdapter, the element type the
			// response list carries.
			if (this.canUseFunction(function, expectedDataType)) {
				SecurityAdapter sa = new SecurityAdapter();
				sa.setElement(function);
				list.add(sa);
			}
		}
		response.setList(list);
		return response;
	}

	/*
	 * function returning a data type. check the function compatibility with the
	 * targetted operand.
	 */
	private boolean canUseFunction(BeanSQLFunctionDefinition function, DataType expectedDataType) {

		// output parameter. look in the parameter types
		DataType dataType = this.getDataType(function.getParamTypeList(), function.getReturnParamTypeId());
		// we ensure that the type cannot be for example {@link
		// BeanSQLFunctionParamType.TYPE_GENERIC_ANY}
		// even if the naming is weird which says that the param is a receiver.
		// return param is in fact an output parameter, with same semantic
		// as other parameters.
		boolean fg = DataType.isGeneric(dataType) && this.isGenericValid(function, dataType);
		// An expected type of GENERIC_ANY accepts every function. Otherwise, a generic return type
		// whose type id is also used by an input parameter is tested with the return type as the
		// first argument of getCompatibility. Every other case passes the expected type first, so
		// the argument order is reversed between the two paths.
		switch (expectedDataType) {
		case GENERIC_ANY:
			return true;

		default:
			if (fg) {
				return DataType.getCompatibility(dataType, expectedDataType);
			}
		}

		// Reached for a non-generic return type, or for a generic one that no input parameter
		// shares.
		return DataType.getCompatibility(expectedDataType, dataType);
	}

	/**
	 * Resolves a parameter type id to its data type by scanning the function's parameter type
	 * list. The first match wins, and an id absent from the list resolves to GENERIC_ANY.
	 */
	private DataType getDataType(List<BeanSQLFunctionParamType> list, int paramTypeId) {
		for (BeanSQLFunctionParamType paramType : list) {
			if (paramType.getParamTypeId() == paramTypeId) {
				return paramType.getDatatype();
			}
		}

		return DataType.GENERIC_ANY;
	}

	/**
	 * Returns true when any parameter in any of the function's parameter groups uses the same type
	 * id as the return value. A function with no groups, or no such parameter, gives false.
	 */
	private boolean isGenericValid(BeanSQLFunctionDefinition function, DataType dataType) {
		int paramTypeId = function.getReturnParamTypeId();
		for (BeanSQLFunctionParamGroup grp : function.getParamGroupList()) {
			for (BeanSQLFunctionParam param : grp.getParamList()) {
				if (param.getParamTypeId() == paramTypeId) {
					// this is weird.
					// the return type is a input parameter to another function.
					// fixme. clarify the use case. ala YAGNI
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns the operand at the requested id together with the request's calculated field; the id
	 * is handed to the container as is.
	 */
	private Response getOperand(CalcFieldRequest request) {
		CalcFieldResponse response = new CalcFieldResponse();
		CalcOperandContainer container = new CalcOperandContainer(request.getAvlCalcField(), request.getLocale(),
				request.getTimeZone());

		Integer operandId = request.getOperandId();
		response.setAvlCalcField(request.getAvlCalcField());
		response.setOperand(container.get(operandId));
		return response;
	}

	private Response getDeleteGroup(CalcFieldRequest request) {
		CalcFieldResponse response = new CalcFieldResponse();
		CalcOperandContainer container = new CalcOperandContainer(request.getAvlCalcField(), request.getLocale(),
				request.getTimeZone());

		Integer groupId = request.getGroupId();
		container.deleteGroup(groupId);

		response.setAvlCalcField(request.getAvlCalcField());
		return response;
	}

	private Response getAddGroup(DaoFactory daoFactory, CalcFieldRequest request) {
		CalcFieldResponse response = new CalcFieldResponse();
		CalcOperandContainer container = new CalcOperandContainer(request.getAvlCalcField(), request.getLocale(),
				request.getTimeZone());

		Integer groupId = request.getGroupId();
		IOperandGroup group = container.getGroup(groupId);
		// A group is added only when its parent operand wraps a CalcFunctionOperand; otherwise the
		// field comes back without a new group.
		ICalculatedOperand operand = container.getParent(group);
		if (operand != null && operand.getOperand() instanceof CalcFunctionOperand) {
			CalcFunctionOperand functionOperand = (CalcFunctionOperand) operand.getOperand();
			BeanSQLFunctionDefinition function = null;
			SqlFunctionDao sqlFunctionDao = daoFactory.getSqlFunctionDao();
			// A failed definition lookup is swallowed, so addGroup may receive a null function.
			try {
				function = (BeanSQLFunctionDefinition) sqlFunctionDao.getDefinition(functionOperand.getSqlFunctionName());
			} catch (Exception e) {
				// skip.
			}
			container.addGroup(group, operand, function);
		}

		response.setAvlCalcField(request.getAvlCalcField());
		return response;
	}

	private CalcFieldResponse getAddOperand(DaoFactory daoFactory, CalcFieldRequest request) throws DashboardException {
		CalcFieldResponse response = new CalcFieldResponse();
		CalcOperandContainer container = new CalcOperandContainer(request.getAvlCalcField(), request.getLocale(),
				request.getTimeZone());

		Integer operandId = request.getOperandId();
		// Branches are tried in order: a field id wins over a function name, which wins over a
		// plain typed value. Each branch needs an operand id, and with no operand id nothing is
		// added.
		if (request.getFieldId() != null && operandId != null) {
			AbstractBeanReport report = request.getReport();
			AbstractBeanReportAvlField avlField = null;
			Integer fieldId = request.getFieldId();
			// Scans every available group for the field with the requested id and stops both loops
			// at the first hit; if nothing matches, container.add receives null.
			for (BeanReportAvlGroup group : report.getAvlGroupList()) {
				for (AbstractBeanReportAvlField tmp : group.getFields()) {
					if (tmp.getId() == fieldId) {
						avlField = tmp;
						break;
					}
				}
				if (avlField != null) {
					break;
				}
			}
			container.add(operandId, avlField);
		} else if (request.getFunctionName() != null && operandId != null) {
			String functionName = request.getFunctionName();
			SqlFunctionDao sqlFunctionDao = daoFactory.getSqlFunctionDao();
			BeanSQLFunctionDefinition function = (BeanSQLFunctionDefinition) sqlFunctionDao.getDefinition(functionName);
			// Without a requested datatype, the new function operand is typed GENERIC_ANY.
			DataType expectedDatatype = DataType.GENERIC_ANY;
			if (request.getDatatype() != null) {
				expectedDatatype = request.getDatatype();
			}
			container.add(operandId, function, expectedDatatype);
		} else if (operandId != null) {
			// there is some cheats when editing an expression. we can have a datatype, and
			// a value, but nothing else.
			DataType datatype = request.getDatatype() == null ? DataType.GENERIC_ANY : request.getDatatype();
			container.add(operandId, datatype, request.getValue());
		}

		response.setAvlCalcField(request.getAvlCalcField());

		return response;
	}

	private CalcFieldResponse getDeleteOperand(CalcFieldRequest request) {

		CalcFieldResponse response = new CalcFieldResponse();
		CalcOperandContainer container = new CalcOperandContainer(request.getAvlCalcField(), request.getLocale(),
				request.getTimeZone());
		// The operand id is passed straight to remove, with no null check as in the add path.
		container.remove(request.getOperandId());

		response.setAvlCalcField(request.getAvlCalcField());

		return response;
	}
}
