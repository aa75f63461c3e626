/*
 * Stores every chart display option in its own nullable field, so one object can carry the
 * settings of any display type. Null means the option was never set. Scalar options are boxed
 * Integer, Double or Boolean values behind plain accessors. The two lists, markers and
 * thresholdValues, are final, created once and have no setters, so callers fill them through their
 * getters. Integer fields tagged with a type name hold that type's identifier, not the type
 * itself.
 */
package com.jallavex.dashboard.dao.value;

import com.jallavex.dashboard.value.chart.DisplayProperties;
import com.jallavex.dashboard.value.chart.properties.Marker;
import java.util.ArrayList;
import java.util.List;

/**
 * The display properties of a report as stored: one column per property of every display type, null
 * when not set.
 */
public class DbChartProperties extends DisplayProperties {
	/** Serial version. */
	private static final long serialVersionUID = 1L;
	/** The background color. */
	private String background;
	/** The enhanced look flag. */
	private Boolean enhancedLook;
	/** The interactive flag. */
	private Boolean interactive;
	/** The rotation flag. */
	private Boolean rotate;
	/** The maximum width of the axis labels. */
	private Integer axisLabelMaxWidth;
	/** The maximum width of the labels. */
	private Integer labelMaxWidth;
	/** The number of bars of a bar and line chart. */
	private Integer barLineNbBars;
	/** The number of lines of a bar and line chart. */
	private Integer barLineNbLines;
	/** The flag binding the axes of a bar and line chart. */
	private Boolean barLineBindAxis;
	/** The bubble mode. */
	private Integer bubbleMode;
	/** The multicolor flag of a bubble chart. */
	private Boolean bubbleMultiColor;
	/** The markers of a bubble chart. */
	private final List<Marker> markers = new ArrayList<Marker>();
	/** The color list. */
	private Integer colorListOID;
	/** The extent calculation of the axis (a ChartExtent identifier). */
	private Integer extentCalc;
	/** The minimum ordinate of the axis. */
	private Double extentCalcMin;
	/** The maximum ordinate of the axis. */
	private Double extentCalcMax;
	/** The number of intermediate values of the axis (a ChartNbIntermediateValues identifier). */
	private Integer extentCalcNbValues;
	/** The extent calculation of the second axis (a ChartExtent identifier). */
	private Integer extentCalcB;
	/** The minimum ordinate of the second axis. */
	private Double extentCalcBMin;
	/** The maximum ordinate of the second axis. */
	private Double extentCalcBMax;
	/** The format of the values. */
	private String format;
	/** The position of the legend. */
	private Integer showLegend;
	/** The map type. */
	private Integer mapType;
	/** The zoom of the map. */
	private Integer mapZoom;
	/** The color of the areas without value. */
	private String mapBlankColor;
	/** The flag displaying the legend of the areas without value. */
	private Boolean mapDispBlankLegend;
	/** The color policy of the map (a ColorPolicy identifier). */
	private Integer mapColorPolicy;
	/** The flag drawing the regression line. */
	private Boolean drawRegLine;
	/** The flag showing the threshold labels. */
	private Boolean thresholdShowLabel;
	/** The threshold type. */
	private Integer thresholdTypeOID;
	/** The threshold values, as stored text, in the order of the thresholds of the type. */
	private final List<String> thresholdValues = new ArrayList<String>();
	/** The flag showing the values. */
	private Boolean showValues;
	/** The flag showing the extended values. */
	private Boolean showValuesExt;
	/** The flag showing the percentages. */
	private Boolean showPercent;
	/** The orientation of a pie chart. */
	private Integer orientation;
	/** The flag exploding a pie chart. */
	private Boolean explode;
	/** The stroke type. */
	private Integer strokeTypeOID;
	/** The stroke type of the second axis. */
	private Integer strokeTypeBOID;
	/** The number of lines on the left axis. */
	private Integer nbLeftLines;
	/** The number of lines on the right axis. */
	private Integer nbRightLines;
	/** The display mode of a linear gauge (a LinearGaugeDisplayMode identifier). */
	private Integer linearGaugeDisplayMode;
	/** The threshold mode of a gauge (a GaugeThresholdMode identifier). */
	private Integer gaugeThresholdMode;
	/** The display mode of a radar (a RadarDisplayMode identifier). */
	private Integer radarDspMode;
	/** The flag showing the milestones. */
	private Boolean showMilestones;
	/** The flag starting the time axis today. */
	private Boolean timeAxisStartToday;

	/**
	 * Creates an empty object.
	 */
	public DbChartProperties() {
		// Leaves every option declared here null and both lists empty.
		super();
	}

	/**
	 * Gets the background color.
	 * @return the background color
	 */
	public String getBackground() {
		// Kept as text; this class does not parse the color or check its form.
		return background;
	}

	/**
	 * Sets the background color.
	 * @param background the background color
	 */
	public void setBackground(String background) {
		// Null clears the background back to not set.
		this.background = background;
	}

	/**
	 * Gets the enhanced look flag.
	 * @return the enhanced look flag
	 */
	public Boolean getEnhancedLook() {
		// The result may be null; assigning it to a primitive boolean unboxes it and throws
		// NullPointerException when the flag is unset.
		return enhancedLook;
	}

	/**
	 * Sets the enhanced look flag.
	 * @param enhancedLook the enhanced look flag
	 */
	public void setEnhancedLook(Boolean enhancedLook) {
		// Accepts null to return the flag to not set, which is a different state from false.
		this.enhancedLook = enhancedLook;
	}

	/**
	 * Gets the interactive flag.
	 * @return the interactive flag
	 */
	public Boolean getInteractive() {
		// A flag here has three states: true, false, and null for not set.
		// Boolean.TRUE.equals(value) treats null as false without unboxing.
		return interactive;
	}

	/**
	 * Sets the interactive flag.
	 * @param interactive the interactive flag
	 */
	public void setInteractive(Boolean interactive) {
		// Accepts null as well as true and false.
		this.interactive = interactive;
	}

	/**
	 * Gets the rotation flag.
	 * @return the rotation flag
	 */
	public Boolean getRotate() {
		// Like the other Boolean options, this may return null.
		return rotate;
	}

	/**
	 * Sets the rotation flag.
	 * @param rotate the rotation flag
	 */
	public void setRotate(Boolean rotate) {
		this.rotate = rotate;
	}

	/**
	 * Gets the maximum width of the axis labels.
	 * @return the maximum width of the axis labels
	 */
	public Integer getAxisLabelMaxWidth() {
		// The result may be null, and this class sets no unit or limit for the width.
		return axisLabelMaxWidth;
	}

	/**
	 * Sets the maximum width of the axis labels.
	 * @param axisLabelMaxWidth the maximum width of the axis labels
	 */
	public void setAxisLabelMaxWidth(Integer axisLabelMaxWidth) {
		// Zero or negative widths are stored as given, because no range check is applied.
		this.axisLabelMaxWidth = axisLabelMaxWidth;
	}

	/**
	 * Gets the maximum width of the labels.
	 * @return the maximum width of the labels
	 */
	public Integer getLabelMaxWidth() {
		return labelMaxWidth;
	}

	/**
	 * Sets the maximum width of the labels.
	 * @param labelMaxWidth the maximum width of the labels
	 */
	public void setLabelMaxWidth(Integer labelMaxWidth) {
		// Set independently of axisLabelMaxWidth; neither value bounds the other.
		this.labelMaxWidth = labelMaxWidth;
	}

	/**
	 * Gets the number of bars of a bar and line chart.
	 * @return the number of bars of a bar and line chart
	 */
	public Integer getBarLineNbBars() {
		// Null when the number of bars was never set, which differs from an explicit 0.
		return barLineNbBars;
	}

	/**
	 * Sets the number of bars of a bar and line chart.
	 * @param barLineNbBars the number of bars of a bar and line chart
	 */
	public void setBarLineNbBars(Integer barLineNbBars) {
		// Any Integer is accepted, including 0 or a negative count.
		this.barLineNbBars = barLineNbBars;
	}

	/**
	 * Gets the number of lines of a bar and line chart.
	 * @return the number of lines of a bar and line chart
	 */
	public Integer getBarLineNbLines() {
		// Stored apart from barLineNbBars; this class does not check that the two counts fit any
		// total.
		return barLineNbLines;
	}

	/**
	 * Sets the number of lines of a bar and line chart.
	 * @param barLineNbLines the number of lines of a bar and line chart
	 */
	public void setBarLineNbLines(Integer barLineNbLines) {
		this.barLineNbLines = barLineNbLines;
	}

	/**
	 * Gets the flag binding the axes of a bar and line chart.
	 * @return the flag binding the axes of a bar and line chart
	 */
	public Boolean getBarLineBindAxis() {
		return barLineBindAxis;
	}

	/**
	 * Sets the flag binding the axes of a bar and line chart.
	 * @param barLineBindAxis the flag binding the axes of a bar and line chart
	 */
	public void setBarLineBindAxis(Boolean barLineBindAxis) {
		// Null leaves axis binding unset instead of turning it off.
		this.barLineBindAxis = barLineBindAxis;
	}

	/**
	 * Gets the bubble mode.
	 * @return the bubble mode
	 */
	public Integer getBubbleMode() {
		// Holds a raw Integer mode code; this class does not interpret it.
		return bubbleMode;
	}

	/**
	 * Sets the bubble mode.
	 * @param bubbleMode the bubble mode
	 */
	public void setBubbleMode(Integer bubbleMode) {
		this.bubbleMode = bubbleMode;
	}

	/**
	 * Gets the multicolor flag of a bubble chart.
	 * @return the multicolor flag of a bubble chart
	 */
	public Boolean getBubbleMultiColor() {
		// Null, false and true are three distinct states, as for every Boolean option here.
		return bubbleMultiColor;
	}

	/**
	 * Sets the multicolor flag of a bubble chart.
	 * @param bubbleMultiColor the multicolor flag of a bubble chart
	 */
	public void setBubbleMultiColor(Boolean bubbleMultiColor) {
		this.bubbleMultiColor = bubbleMultiColor;
	}

	/**
	 * Gets the markers of a bubble chart.
	 * @return the markers of a bubble chart
	 */
	public List<Marker> getMarkers() {
		// Returns the final list itself, which is never null and never replaced. Markers are added
		// or removed on this list, and the changes stay in the object.
		return markers;
	}

	/**
	 * Gets the color list.
	 * @return the color list
	 */
	public Integer getColorListOID() {
		// Holds an identifier, not the color list object, and is null when no list is chosen.
		return colorListOID;
	}

	/**
	 * Sets the color list.
	 * @param colorListOID the color list
	 */
	public void setColorListOID(Integer colorListOID) {
		this.colorListOID = colorListOID;
	}

	/**
	 * Gets the extent calculation of the axis (a ChartExtent identifier).
	 * @return the extent calculation of the axis (a ChartExtent identifier)
	 */
	public Integer getExtentCalc() {
		// Null when no extent calculation was set; the value is not checked against the known
		// identifiers here.
		return extentCalc;
	}

	/**
	 * Sets the extent calculation of the axis (a ChartExtent identifier).
	 * @param extentCalc the extent calculation of the axis (a ChartExtent identifier)
	 */
	public void setExtentCalc(Integer extentCalc) {
		this.extentCalc = extentCalc;
	}

	/**
	 * Gets the minimum ordinate of the axis.
	 * @return the minimum ordinate of the axis
	 */
	public Double getExtentCalcMin() {
		// May be null independently of extentCalcMax; nothing here checks that the minimum lies
		// below the maximum.
		return extentCalcMin;
	}

	/**
	 * Sets the minimum ordinate of the axis.
	 * @param extentCalcMin the minimum ordinate of the axis
	 */
	public void setExtentCalcMin(Double extentCalcMin) {
		// Stores any Double, including NaN or a value above extentCalcMax.
		this.extentCalcMin = extentCalcMin;
	}

	/**
	 * Gets the maximum ordinate of the axis.
	 * @return the maximum ordinate of the axis
	 */
	public Double getExtentCalcMax() {
		return extentCalcMax;
	}

	/**
	 * Sets the maximum ordinate of the axis.
	 * @param extentCalcMax the maximum ordinate of the axis
	 */
	public void setExtentCalcMax(Double extentCalcMax) {
		// Any Double is stored as given, since no check is made on assignment.
		this.extentCalcMax = extentCalcMax;
	}

	/**
	 * Gets the number of intermediate values of the axis (a ChartNbIntermediateValues identifier).
	 * @return the number of intermediate values of the axis (a ChartNbIntermediateValues identifier)
	 */
	public Integer getExtentCalcNbValues() {
		// Applies to the first axis; this class holds no separate count of intermediate values for
		// the second axis.
		return extentCalcNbValues;
	}

	/**
	 * Sets the number of intermediate values of the axis (a ChartNbIntermediateValues identifier).
	 * @param extentCalcNbValues the number of intermediate values of the axis (a ChartNbIntermediateValues identifier)
	 */
	public void setExtentCalcNbValues(Integer extentCalcNbValues) {
		this.extentCalcNbValues = extentCalcNbValues;
	}

	/**
	 * Gets the extent calculation of the second axis (a ChartExtent identifier).
	 * @return the extent calculation of the second axis (a ChartExtent identifier)
	 */
	public Integer getExtentCalcB() {
		// Set independently of extentCalc, so the two axes may use different extent calculations,
		// or one may stay null.
		return extentCalcB;
	}

	/**
	 * Sets the extent calculation of the second axis (a ChartExtent identifier).
	 * @param extentCalcB the extent calculation of the second axis (a ChartExtent identifier)
	 */
	public void setExtentCalcB(Integer extentCalcB) {
		this.extentCalcB = extentCalcB;
	}

	/**
	 * Gets the minimum ordinate of the second axis.
	 * @return the minimum ordinate of the second axis
	 */
	public Double getExtentCalcBMin() {
		return extentCalcBMin;
	}

	/**
	 * Sets the minimum ordinate of the second axis.
	 * @param extentCalcBMin the minimum ordinate of the second axis
	 */
	public void setExtentCalcBMin(Double extentCalcBMin) {
		// Like the first-axis bounds, this is stored without comparing it to extentCalcBMax.
		this.extentCalcBMin = extentCalcBMin;
	}

	/**
	 * Gets the maximum ordinate of the second axis.
	 * @return the maximum ordinate of the second axis
	 */
	public Double getExtentCalcBMax() {
		return extentCalcBMax;
	}

	/**
	 * Sets the maximum ordinate of the second axis.
	 * @param extentCalcBMax the maximum ordinate of the second axis
	 */
	public void setExtentCalcBMax(Double extentCalcBMax) {
		// Null leaves the upper bound of the second axis unset even when extentCalcB is set.
		this.extentCalcBMax = extentCalcBMax;
	}

	/**
	 * Gets the format of the values.
	 * @return the format of the values
	 */
	public String getFormat() {
		// Kept as text; this class does not decide how the pattern is applied to values.
		return format;
	}

	/**
	 * Sets the format of the values.
	 * @param format the format of the values
	 */
	public void setFormat(String format) {
		// Null and empty text are both stored as given.
		this.format = format;
	}

	/**
	 * Gets the position of the legend.
	 * @return the position of the legend
	 */
	public Integer getShowLegend() {
		// Holds an Integer position code, not a Boolean, with null for not set.
		return showLegend;
	}

	/**
	 * Sets the position of the legend.
	 * @param showLegend the position of the legend
	 */
	public void setShowLegend(Integer showLegend) {
		this.showLegend = showLegend;
	}

	/**
	 * Gets the map type.
	 * @return the map type
	 */
	public Integer getMapType() {
		// Null when no map type was chosen; the code is stored without validation.
		return mapType;
	}

	/**
	 * Sets the map type.
	 * @param mapType the map type
	 */
	public void setMapType(Integer mapType) {
		this.mapType = mapType;
	}

	/**
	 * Gets the zoom of the map.
	 * @return the zoom of the map
	 */
	public Integer getMapZoom() {
		// Stored as a raw Integer, with no bounds on the zoom level enforced here.
		return mapZoom;
	}

	/**
	 * Sets the zoom of the map.
	 * @param mapZoom the zoom of the map
	 */
	public void setMapZoom(Integer mapZoom) {
		this.mapZoom = mapZoom;
	}

	/**
	 * Gets the color of the areas without value.
	 * @return the color of the areas without value
	 */
	public String getMapBlankColor() {
		// Color text stored as given, like background, with null meaning not set.
		return mapBlankColor;
	}

	/**
	 * Sets the color of the areas without value.
	 * @param mapBlankColor the color of the areas without value
	 */
	public void setMapBlankColor(String mapBlankColor) {
		this.mapBlankColor = mapBlankColor;
	}

	/**
	 * Gets the flag displaying the legend of the areas without value.
	 * @return the flag displaying the legend of the areas without value
	 */
	public Boolean getMapDispBlankLegend() {
		// Set apart from mapBlankColor, so the legend flag may be on while no blank color is set.
		return mapDispBlankLegend;
	}

	/**
	 * Sets the flag displaying the legend of the areas without value.
	 * @param mapDispBlankLegend the flag displaying the legend of the areas without value
	 */
	public void setMapDispBlankLegend(Boolean mapDispBlankLegend) {
		this.mapDispBlankLegend = mapDispBlankLegend;
	}

	/**
	 * Gets the color policy of the map (a ColorPolicy identifier).
	 * @return the color policy of the map (a ColorPolicy identifier)
	 */
	public Integer getMapColorPolicy() {
		return mapColorPolicy;
	}

	/**
	 * Sets the color policy of the map (a ColorPolicy identifier).
	 * @param mapColorPolicy the color policy of the map (a ColorPolicy identifier)
	 */
	public void setMapColorPolicy(Integer mapColorPolicy) {
		// Null leaves the color policy unset; any Integer is accepted.
		this.mapColorPolicy = mapColorPolicy;
	}

	/**
	 * Gets the flag drawing the regression line.
	 * @return the flag drawing the regression line
	 */
	public Boolean getDrawRegLine() {
		// May be null; it is independent of every axis and threshold option.
		return drawRegLine;
	}

	/**
	 * Sets the flag drawing the regression line.
	 * @param drawRegLine the flag drawing the regression line
	 */
	public void setDrawRegLine(Boolean drawRegLine) {
		this.drawRegLine = drawRegLine;
	}

	/**
	 * Gets the flag showing the threshold labels.
	 * @return the flag showing the threshold labels
	 */
	public Boolean getThresholdShowLabel() {
		// Held apart from thresholdTypeOID, so it may be set while no threshold type is.
		return thresholdShowLabel;
	}

	/**
	 * Sets the flag showing the threshold labels.
	 * @param thresholdShowLabel the flag showing the threshold labels
	 */
	public void setThresholdShowLabel(Boolean thresholdShowLabel) {
		this.thresholdShowLabel = thresholdShowLabel;
	}

	/**
	 * Gets the threshold type.
	 * @return the threshold type
	 */
	public Integer getThresholdTypeOID() {
		// Null when no threshold type applies. Changing this value leaves thresholdValues
		// untouched, so callers keep the two in step.
		return thresholdTypeOID;
	}

	/**
	 * Sets the threshold type.
	 * @param thresholdTypeOID the threshold type
	 */
	public void setThresholdTypeOID(Integer thresholdTypeOID) {
		this.thresholdTypeOID = thresholdTypeOID;
	}

	/**
	 * Gets the threshold values, as stored text, in the order of the thresholds of the type.
	 * @return the threshold values, as stored text, in the order of the thresholds of the type
	 */
	public List<String> getThresholdValues() {
		// Returns the final list itself, which is never null. Values are kept as strings that
		// callers parse, and the size is not checked against the threshold count. For a type with
		// three thresholds, index 0 holds the first threshold's text and index 2 the third.
		return thresholdValues;
	}

	/**
	 * Gets the flag showing the values.
	 * @return the flag showing the values
	 */
	public Boolean getShowValues() {
		return showValues;
	}

	/**
	 * Sets the flag showing the values.
	 * @param showValues the flag showing the values
	 */
	public void setShowValues(Boolean showValues) {
		this.showValues = showValues;
	}

	/**
	 * Gets the flag showing the extended values.
	 * @return the flag showing the extended values
	 */
	public Boolean getShowValuesExt() {
		// Set separately from showValues, so both, either or neither may be on.
		return showValuesExt;
	}

	/**
	 * Sets the flag showing the extended values.
	 * @param showValuesExt the flag showing the extended values
	 */
	public void setShowValuesExt(Boolean showValuesExt) {
		this.showValuesExt = showValuesExt;
	}

	/**
	 * Gets the flag showing the percentages.
	 * @return the flag showing the percentages
	 */
	public Boolean getShowPercent() {
		// Held apart from showValues and showValuesExt; each flag is read on its own.
		return showPercent;
	}

	/**
	 * Sets the flag showing the percentages.
	 * @param showPercent the flag showing the percentages
	 */
	public void setShowPercent(Boolean showPercent) {
		this.showPercent = showPercent;
	}

	/**
	 * Gets the orientation of a pie chart.
	 * @return the orientation of a pie chart
	 */
	public Integer getOrientation() {
		// An Integer code, with null for not set; this class does not list the accepted codes.
		return orientation;
	}

	/**
	 * Sets the orientation of a pie chart.
	 * @param orientation the orientation of a pie chart
	 */
	public void setOrientation(Integer orientation) {
		this.orientation = orientation;
	}

	/**
	 * Gets the flag exploding a pie chart.
	 * @return the flag exploding a pie chart
	 */
	public Boolean getExplode() {
		// May be null, like every Boolean option here.
		return explode;
	}

	/**
	 * Sets the flag exploding a pie chart.
	 * @param explode the flag exploding a pie chart
	 */
	public void setExplode(Boolean explode) {
		this.explode = explode;
	}

	/**
	 * Gets the stroke type.
	 * @return the stroke type
	 */
	public Integer getStrokeTypeOID() {
		// Holds a stroke type identifier for the first axis; the second axis uses strokeTypeBOID.
		return strokeTypeOID;
	}

	/**
	 * Sets the stroke type.
	 * @param strokeTypeOID the stroke type
	 */
	public void setStrokeTypeOID(Integer strokeTypeOID) {
		this.strokeTypeOID = strokeTypeOID;
	}

	/**
	 * Gets the stroke type of the second axis.
	 * @return the stroke type of the second axis
	 */
	public Integer getStrokeTypeBOID() {
		return strokeTypeBOID;
	}

	/**
	 * Sets the stroke type of the second axis.
	 * @param strokeTypeBOID the stroke type of the second axis
	 */
	public void setStrokeTypeBOID(Integer strokeTypeBOID) {
		// Independent of strokeTypeOID, so either may be null while the other is set.
		this.strokeTypeBOID = strokeTypeBOID;
	}

	/**
	 * Gets the number of lines on the left axis.
	 * @return the number of lines on the left axis
	 */
	public Integer getNbLeftLines() {
		// Counted apart from nbRightLines; no check ties either count to barLineNbLines.
		return nbLeftLines;
	}

	/**
	 * Sets the number of lines on the left axis.
	 * @param nbLeftLines the number of lines on the left axis
	 */
	public void setNbLeftLines(Integer nbLeftLines) {
		this.nbLeftLines = nbLeftLines;
	}

	/**
	 * Gets the number of lines on the right axis.
	 * @return the number of lines on the right axis
	 */
	public Integer getNbRightLines() {
		return nbRightLines;
	}

	/**
	 * Sets the number of lines on the right axis.
	 * @param nbRightLines the number of lines on the right axis
	 */
	public void setNbRightLines(Integer nbRightLines) {
		// Any Integer is stored, including 0 or a negative count.
		this.nbRightLines = nbRightLines;
	}

	/**
	 * Gets the display mode of a linear gauge (a LinearGaugeDisplayMode identifier).
	 * @return the display mode of a linear gauge (a LinearGaugeDisplayMode identifier)
	 */
	public Integer getLinearGaugeDisplayMode() {
		return linearGaugeDisplayMode;
	}

	/**
	 * Sets the display mode of a linear gauge (a LinearGaugeDisplayMode identifier).
	 * @param linearGaugeDisplayMode the display mode of a linear gauge (a LinearGaugeDisplayMode identifier)
	 */
	public void setLinearGaugeDisplayMode(Integer linearGaugeDisplayMode) {
		// Accepts any Integer, including one that matches no LinearGaugeDisplayMode identifier.
		this.linearGaugeDisplayMode = linearGaugeDisplayMode;
	}

	/**
	 * Gets the threshold mode of a gauge (a GaugeThresholdMode identifier).
	 * @return the threshold mode of a gauge (a GaugeThresholdMode identifier)
	 */
	public Integer getGaugeThresholdMode() {
		return gaugeThresholdMode;
	}

	/**
	 * Sets the threshold mode of a gauge (a GaugeThresholdMode identifier).
	 * @param gaugeThresholdMode the threshold mode of a gauge (a GaugeThresholdMode identifier)
	 */
	public void setGaugeThresholdMode(Integer gaugeThresholdMode) {
		// Nothing checks the value against the known GaugeThresholdMode identifiers when it is
		// stored.
		this.gaugeThresholdMode = gaugeThresholdMode;
	}

	/**
	 * Gets the display mode of a radar (a RadarDisplayMode identifier).
	 * @return the display mode of a radar (a RadarDisplayMode identifier)
	 */
	public Integer getRadarDspMode() {
		return radarDspMode;
	}

	/**
	 * Sets the display mode of a radar (a RadarDisplayMode identifier).
	 * @param radarDspMode the display mode of a radar (a RadarDisplayMode identifier)
	 */
	public void setRadarDspMode(Integer radarDspMode) {
		// Null when the radar display mode was never chosen.
		this.radarDspMode = radarDspMode;
	}

	/**
	 * Gets the flag showing the milestones.
	 * @return the flag showing the milestones
	 */
	public Boolean getShowMilestones() {
		return showMilestones;
	}

	/**
	 * Sets the flag showing the milestones.
	 * @param showMilestones the flag showing the milestones
	 */
	public void setShowMilestones(Boolean showMilestones) {
		this.showMilestones = showMilestones;
	}

	/**
	 * Gets the flag starting the time axis today.
	 * @return the flag starting the time axis today
	 */
	public Boolean getTimeAxisStartToday() {
		// Null means not set, which callers may treat differently from an explicit false.
		return timeAxisStartToday;
	}

	/**
	 * Sets the flag starting the time axis today.
	 * @param timeAxisStartToday the flag starting the time axis today
	 */
	public void setTimeAxisStartToday(Boolean timeAxisStartToday) {
		this.timeAxisStartToday = timeAxisStartToday;
	}
}
