package com.jallavex.dashboard.util;

import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.IQueryDefinition;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.AbstractBeanReportAvlField;
import com.jallavex.dashboard.value.data.BeanReportAvlGroup;
import com.jallavex.dashboard.value.data.BeanReportCrossTable;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.BeanReportUsedField;
import com.jallavex.dashboard.value.data.report.AbstractCustomization;
import com.jallavex.dashboard.value.data.report.CrossCustomization;
import com.jallavex.dashboard.value.data.report.StdCustomization;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.SerializationUtils;

/**
 * Gives report definitions the class of their report type, and applies customizations to them.
 */
public class BeanReportHelper {

	private static final BeanReportHelper INSTANCE = new BeanReportHelper();

	private BeanReportHelper() {
	}

	/**
	 * @return the helper
	 */
	public static BeanReportHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * @param report a report
	 * @param query the report's query
	 * @return the report of the right type; its caller (ReportHelper.refresh) rebuilds the fields
	 *         available from the query
	 */
	public AbstractBeanReport getReport(AbstractBeanReport report, IQueryDefinition query) {
		AbstractBeanReport result;
		if (report.getReportType() == 2) {
			result = report instanceof BeanReportCrossTable ? report : new BeanReportCrossTable();
		} else {
			result = report instanceof BeanReportStd ? report : new BeanReportStd();
		}
		if (result != report) {
			// the properties common to every report type go over; the used fields stay empty
			try {
				for (PropertyDescriptor pd : Introspector.getBeanInfo(AbstractBeanReport.class, Object.class)
						.getPropertyDescriptors()) {
					if (pd.getReadMethod() != null && pd.getWriteMethod() != null) {
						pd.getWriteMethod().invoke(result, pd.getReadMethod().invoke(report));
					}
				}
			} catch (IntrospectionException e) {
				throw new DashboardRuntimeException(e);
			} catch (ReflectiveOperationException e) {
				throw new DashboardRuntimeException(e);
			}
		}
		return result;
	}

	/**
	 * @param report a standard report
	 * @return the fields available in the report
	 */
	public AbstractBeanReportAvlField[] getAvailableFields(BeanReportStd report) {
		List<AbstractBeanReportAvlField> fields = new ArrayList<AbstractBeanReportAvlField>();
		for (BeanReportAvlGroup group : report.getAvlGroupList()) {
			fields.addAll(group.getFields());
		}
		return fields.toArray(new AbstractBeanReportAvlField[fields.size()]);
	}

	/**
	 * @param report a report
	 * @param customization a user's customization of it
	 * @return a copy of the report with the customization applied
	 */
	public AbstractBeanReport getCustomizedReport(AbstractBeanReport report, AbstractCustomization customization) {
		final AbstractBeanReport copy = (AbstractBeanReport) SerializationUtils.clone(report);
		copy.setColRowInversion(customization.getColRowInversion());
		if (customization.getDisplayProperties() != null) {
			copy.setDisplayProperties(customization.getDisplayProperties());
		}
		if (customization.getStyleName() != null) {
			copy.setStyleName(customization.getStyleName());
		}
		Boolean[] visible = null;
		List<? extends BeanReportUsedField> fields = null;
		if (copy instanceof BeanReportStd && customization instanceof StdCustomization) {
			final StdCustomization std = (StdCustomization) customization;
			visible = std.getVisibleFields();
			fields = ((BeanReportStd) copy).getFieldList();
			if (std.getSortList() != null) {
				((BeanReportStd) copy).getSortFieldList().clear();
				((BeanReportStd) copy).getSortFieldList().addAll(std.getSortList());
			}
		} else if (copy instanceof BeanReportCrossTable && customization instanceof CrossCustomization) {
			visible = ((CrossCustomization) customization).getDataVisibleFields();
			fields = ((BeanReportCrossTable) copy).getDataFieldList();
		}
		for (int i = 0; visible != null && i < visible.length && i < fields.size(); i++) {
			if (visible[i] != null) {
				fields.get(i).setVisible(visible[i].booleanValue());
			}
		}
		return copy;
	}
}
