/*
 * Turns the filter settings saved on a task into filter objects for one run of a report or
 * dashboard. Each task entry is matched by name to the document's filter definitions; the
 * definition supplies name, description, data type and prompt type, while the task supplies the
 * value, the mandatory flag and whether the filter is used. Output order follows the task's list.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.data.BeanDashBoardDefinition;
import com.jallavex.dashboard.value.data.BeanDashBoardFilter;
import com.jallavex.dashboard.value.data.BeanDashboardFilterLinkedField;
import com.jallavex.dashboard.value.data.BeanReportFinal;
import com.jallavex.dashboard.value.data.DashBoardFilter;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.data.TaskExpDocFilter;
import com.jallavex.dashboard.value.data.TaskExpDocFilterList;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TaskDocExpFilterHelper {
	public static final TaskDocExpFilterHelper getInstance() {
		return new TaskDocExpFilterHelper();
	}

	private TaskDocExpFilterHelper() {
	}

	/**
	 * Each task filter name is expected to match a report filter, because the definition found by
	 * name is read without a check; linkable and visible come from the definition alone.
	 */
	public List<ReportFilter> createReportFilterList(
			BeanReportFinal report, TaskExpDocFilterList taskFilter) {
		List<ReportFilter> reportFilterList = new ArrayList<ReportFilter>();
		List<TaskExpDocFilter> list = taskFilter.getTaskExpDocFilterList();
		for (int j = 0; j < list.size(); j++) {
			TaskExpDocFilter filter = list.get(j);
			ReportFilter tmpReportFilter = getReportFilter(report.getFilterList(),
					filter.getName());
			ReportFilter reportFilter = new ReportFilter();
			reportFilter.setName(tmpReportFilter.getName());
			reportFilter.setDescription(tmpReportFilter.getDescription());
			reportFilter.setValue(filter.getValue());
			reportFilter.setDatatype(tmpReportFilter.getDatatype());
			reportFilter.setPromptType(tmpReportFilter.getPromptType());
			reportFilter.setMandatory(filter.getMandatory());
			reportFilter.setUseFilter(filter.isUse());
			reportFilter.setLinkable(tmpReportFilter.isLinkable());
			reportFilter.setVisible(tmpReportFilter.isVisible());
			reportFilterList.add(reportFilter);
		}
		return (reportFilterList);
	}

	/**
	 * Linear search returning the first filter whose name equals name exactly, or null when none
	 * matches.
	 */
	private ReportFilter getReportFilter(List<ReportFilter> list, String name) {
		ReportFilter reportFilter = null;
		for (int k = 0; k < list.size(); k++) {
			reportFilter = list.get(k);
			if (reportFilter.getName().equals(name)) {
				return (reportFilter);
			}
		}
		return (null);
	}

	public List<DashBoardFilter> createDashFilterList(
			BeanDashBoardDefinition dashBoardDefinition,
			TaskExpDocFilterList taskFilter, ExpressionEvaluationData data)
			throws DashboardException {
		List<DashBoardFilter> dashFilterList = new ArrayList<DashBoardFilter>();
		List<TaskExpDocFilter> list = taskFilter.getTaskExpDocFilterList();
		for (TaskExpDocFilter filter:list) {
			BeanDashBoardFilter tmpReportFilter = getDashFilter(
					dashBoardDefinition.getFilterList(), filter.getName());
			// Definitions without a linked-field list are left out of the result, so the output
			// can be shorter than the task list.
			if( tmpReportFilter.getFilterList()!=null ) {
				DashBoardFilter dashFilter = new DashBoardFilter();
				dashFilter.setName(tmpReportFilter.getName());
				// The description is the definition's text for the evaluation locale, or null when
				// that locale has no entry.
				dashFilter
						.setDescription(tmpReportFilter.getDescriptionMap().get(
								data.getLocale()));
				dashFilter.setValue(filter.getValue());
				dashFilter.setDatatype(tmpReportFilter.getDataType());
				dashFilter.setPromptType(tmpReportFilter.getPromptType());
				dashFilter.setMandatory(filter.getMandatory());
				dashFilter.setUseFilter(filter.isUse());
				Set<BeanDashboardFilterLinkedField> map = dashFilter.getReportFilterMap();
				// Linked fields are copied into new objects holding block id, template id and
				// field name, so changing the run filter's fields does not touch the stored
				// definition.
				for( BeanDashboardFilterLinkedField field:tmpReportFilter.getFilterList() ) {
					BeanDashboardFilterLinkedField newField = new BeanDashboardFilterLinkedField();
					newField.setBlockId(field.getBlockId());
					newField.setTemplateId(field.getTemplateId());
					newField.setFieldName(field.getFieldName());
					map.add(newField);
				}
				dashFilterList.add(dashFilter);
			}
		}
		return (dashFilterList);
	}

	/**
	 * Same first-match name search as for report filters, over dashboard filter definitions.
	 */
	private BeanDashBoardFilter getDashFilter(List<BeanDashBoardFilter> list,
			String name) {
		BeanDashBoardFilter dashFilter = null;
		for (int k = 0; k < list.size(); k++) {
			dashFilter = list.get(k);
			if (dashFilter.getName().equals(name)) {
				return (dashFilter);
			}
		}
		return (null);
	}

}
