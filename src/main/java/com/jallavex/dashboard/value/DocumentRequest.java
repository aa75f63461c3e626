/*
 * Carries all that is needed to produce one document in an output format: its session type and
 * name, or objects sent along, plus sizing, threshold, batch, comment and filter choices. The
 * width and height are primitives that read 0 when not set, the scale starts at 1.0 and the dpi is
 * nullable. The three flags all start false. Reference fields stay null until set.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.interfaces.OutputFormat;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.BeanText;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.structure.DashboardComment;
import com.jallavex.dashboard.value.structure.Document;
import com.jallavex.dashboard.value.util.ThresholdUsage;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Request for a document (report, dashboard, form, control, metric...) in an output format.
 */
public class DocumentRequest extends Request {

	private static final long serialVersionUID = 1L;

	private SessionType documentType;
	private String name;
	private Document document;
	private AbstractBeanReport report;
	/** A text to show without storing it (a preview), instead of the text named. */
	private BeanText text;
	private OutputFormat outputFormat;
	/**
	 * Primitive ints read 0 when never set, so a reader sees 0 when no width or height was given.
	 */
	private int preferredWidth;
	private int preferredHeight;
	/** The scale of an image: 1 draws it at its own size. */
	private double preferredScale = 1.0;
	/**
	 * An Integer, so null means no dpi was chosen, unlike the width and height, which read 0 in
	 * that case.
	 */
	private Integer preferredDpi;
	private ThresholdUsage thresholdUsage;
	/**
	 * batchFilter and batchHisto fit the filter names and history dates that BatchFileResponse
	 * lists.
	 */
	private String batchFilter;
	private Date batchHisto;
	/**
	 * Comments grouped under Integer keys; the map is kept by reference, so later changes by the
	 * caller show here.
	 */
	private Map<Integer, List<DashboardComment>> commentMap;
	private List<ReportFilter> filterList;
	/**
	 * All three flags are primitive booleans and read false unless they are set.
	 */
	private boolean documentFromDashboard;
	private boolean preview;
	private boolean withoutFilterAvailableValues;

	@Override
	public int getType() {
		// Constant type code for this request class; each request class shown here returns a
		// different value.
		return 7;
	}

	public SessionType getDocumentType() {
		return documentType;
	}

	public void setDocumentType(SessionType documentType) {
		this.documentType = documentType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public AbstractBeanReport getReport() {
		return report;
	}

	public void setReport(AbstractBeanReport report) {
		this.report = report;
	}

	public BeanText getText() {
		return text;
	}

	public void setText(BeanText text) {
		this.text = text;
	}

	public OutputFormat getOutputFormat() {
		return outputFormat;
	}

	public void setOutputFormat(OutputFormat outputFormat) {
		this.outputFormat = outputFormat;
	}

	public int getPreferredWidth() {
		return preferredWidth;
	}

	public void setPreferredWidth(int preferredWidth) {
		this.preferredWidth = preferredWidth;
	}

	public int getPreferredHeight() {
		return preferredHeight;
	}

	public void setPreferredHeight(int preferredHeight) {
		this.preferredHeight = preferredHeight;
	}

	public double getPreferredScale() {
		return preferredScale;
	}

	/**
	 * A scale of 2.0 draws an image at twice its own size and 0.5 at half of it; the value is
	 * stored without any range check.
	 */
	public void setPreferredScale(double preferredScale) {
		this.preferredScale = preferredScale;
	}

	public Integer getPreferredDpi() {
		return preferredDpi;
	}

	public void setPreferredDpi(Integer preferredDpi) {
		this.preferredDpi = preferredDpi;
	}

	public ThresholdUsage getThresholdUsage() {
		return thresholdUsage;
	}

	public void setThresholdUsage(ThresholdUsage thresholdUsage) {
		this.thresholdUsage = thresholdUsage;
	}

	public String getBatchFilter() {
		return batchFilter;
	}

	public void setBatchFilter(String batchFilter) {
		this.batchFilter = batchFilter;
	}

	public Date getBatchHisto() {
		return batchHisto;
	}

	public void setBatchHisto(Date batchHisto) {
		this.batchHisto = batchHisto;
	}

	public Map<Integer, List<DashboardComment>> getCommentMap() {
		return commentMap;
	}

	public void setCommentMap(Map<Integer, List<DashboardComment>> commentMap) {
		this.commentMap = commentMap;
	}

	public List<ReportFilter> getFilterList() {
		return filterList;
	}

	public void setFilterList(List<ReportFilter> filterList) {
		this.filterList = filterList;
	}

	public boolean isDocumentFromDashboard() {
		return documentFromDashboard;
	}

	public void setDocumentFromDashboard(boolean documentFromDashboard) {
		this.documentFromDashboard = documentFromDashboard;
	}

	public boolean isPreview() {
		return preview;
	}

	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	public boolean isWithoutFilterAvailableValues() {
		return withoutFilterAvailableValues;
	}

	public void setWithoutFilterAvailableValues(boolean withoutFilterAvailableValues) {
		this.withoutFilterAvailableValues = withoutFilterAvailableValues;
	}
}
