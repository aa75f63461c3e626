package com.jallavex.dashboard.helper;

import com.axway.sentinel.dashboard.command.CommandFilteringCheckResult;
import com.axway.sentinel.dashboard.command.CommandFilteringContext;
import com.axway.sentinel.dashboard.command.CommandFilteringEvaluator;
import com.axway.sentinel.dashboard.command.CommandFilteringFieldTypes;
import com.axway.sentinel.dashboard.command.ICommandFilteringContext;
import com.axway.sentinel.dashboard.command.TrackingCommandBean;
import com.axway.sentinel.dashboard.command.TrackingCommandListResponse;
import com.axway.sentinel.dashboard.exception.DashboardServiceException;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.model.helper.ReportHelper;
import com.jallavex.dashboard.security.DashboardManager;
import com.jallavex.dashboard.security.IDashboardManager;
import com.jallavex.dashboard.util.BeanReportHelper;
import com.jallavex.dashboard.util.TableFactory;
import com.jallavex.dashboard.value.chart.ColRow;
import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.AbstractBeanReportAvlField;
import com.jallavex.dashboard.value.data.BeanCommand;
import com.jallavex.dashboard.value.data.BeanReport;
import com.jallavex.dashboard.value.data.BeanReportAvlGroup;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.BeanSentinelCommands;
import com.jallavex.dashboard.value.structure.Document;
import com.jallavex.dashboard.value.structure.ReportDocument;
import com.jallavex.dashboard.value.structure.TableDocument;
import com.jallavex.dashboard.value.util.DataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.ServiceUnavailableException;

import org.apache.log4j.Logger;

/**
 * This class is used to provide to the documents the commands they have access to.
 *
 */
public final class DocumentCommandHelper {
	/**
	 * Logger
	 */
	private static final Logger LOG = Logger.getLogger(DocumentCommandHelper.class);

	/**
	 * This one cached manager is shared by every caller of this class.
	 */
	private static IDashboardManager dashboardManager;

	/**
	 * Mapping between DataType and CommandFilteringFieldTypes
	 */
	static final Map<DataType, CommandFilteringFieldTypes> TYPES_MAPPING = new EnumMap<DataType, CommandFilteringFieldTypes>(
			DataType.class);

	/**
	 * Separator for table fields.
	 */
	public static final String TABLE_FIELD_SEPARATOR = ".";

	static {
		// Several SQL-style types collapse onto NUMERIC. Any type not listed is treated as STRING
		// by getFieldType.
		TYPES_MAPPING.put(DataType.NUMERIC, CommandFilteringFieldTypes.NUMERIC);
		TYPES_MAPPING.put(DataType.DECIMAL, CommandFilteringFieldTypes.NUMERIC);
		TYPES_MAPPING.put(DataType.BIT, CommandFilteringFieldTypes.NUMERIC);
		TYPES_MAPPING.put(DataType.TINYINT, CommandFilteringFieldTypes.NUMERIC);
		TYPES_MAPPING.put(DataType.SMALLINT, CommandFilteringFieldTypes.NUMERIC);
		TYPES_MAPPING.put(DataType.INTEGER, CommandFilteringFieldTypes.NUMERIC);
		TYPES_MAPPING.put(DataType.BIGINT, CommandFilteringFieldTypes.NUMERIC);
		TYPES_MAPPING.put(DataType.REAL, CommandFilteringFieldTypes.NUMERIC);
		TYPES_MAPPING.put(DataType.FLOAT, CommandFilteringFieldTypes.NUMERIC);
		TYPES_MAPPING.put(DataType.DOUBLE, CommandFilteringFieldTypes.NUMERIC);
		TYPES_MAPPING.put(DataType.GENERIC_NUMERIC, CommandFilteringFieldTypes.NUMERIC);
		TYPES_MAPPING.put(DataType.DATE, CommandFilteringFieldTypes.DATE);
		TYPES_MAPPING.put(DataType.GENERIC_DATE, CommandFilteringFieldTypes.DATE);
		TYPES_MAPPING.put(DataType.TIME, CommandFilteringFieldTypes.TIME);
		TYPES_MAPPING.put(DataType.TIMESTAMP, CommandFilteringFieldTypes.DATE_TIME);
		TYPES_MAPPING.put(DataType.BOOLEAN, CommandFilteringFieldTypes.BOOLEAN);
	}

	/**
	 * The instance is created lazily and without synchronization. Setting null makes the next call
	 * fetch DashboardManager.getInstance() again.
	 */
	public static IDashboardManager getDashboardManager() throws ServiceUnavailableException {
		if (dashboardManager == null) {
			dashboardManager = DashboardManager.getInstance();
		}

		return dashboardManager;
	}

	public static void setDashboardManager(final IDashboardManager dashboardManager) {
		DocumentCommandHelper.dashboardManager = dashboardManager;
	}

	/**
	 * Private constructor to prevent instanciation.
	 */
	private DocumentCommandHelper() {
		super();
	}

	/**
	 * Get all BeanCommand list the document can access to.
	 *
	 * @param userId
	 *            user identifier
	 * @param doc
	 *            (ReportDocument)
	 * @return list of the commands
	 */
	public static List<BeanCommand> getBeanCommands(final long userId, final ReportDocument doc) {
		List<BeanCommand> cmds = new ArrayList<BeanCommand>();
		try {
			final IDashboardManager manager = getDashboardManager();
			// A null manager also yields an empty list.
			if (manager != null) {
				final boolean hasRights = manager.userHasRightsOnSearch(userId, doc.getName());
				if (hasRights) {
					final TrackingCommandListResponse response = manager.getTrackingCommands(userId);
					TrackingCommandBean[] userCommands = response.getCommandList();
					Map<Long, BeanCommand> allCommands = doc.getCommands();
					cmds = getBeanCommands(allCommands, userCommands, doc);
				}

			}
		} catch (ServiceUnavailableException e) {
			// Failures are logged and an empty list is returned, the same result as a user without
			// rights.
			LogMessagesHelper.warn(LOG, "Could not retrieve sentinel commands. ", e);
		} catch (DashboardServiceException e) {
			LogMessagesHelper.warn(LOG, "Could not retrieve sentinel commands. ", e);
		}
		return cmds;
	}

	/**
	 * Get the selected commands of the document that the user can access to.
	 *
	 * @param allCommands
	 *            All the commands of the document
	 * @param userCommands
	 *            Commands the user can access to
	 * @param reportDocument
	 *            Report document
	 * @return list of the common commands, empty list if there are no common commands
	 */
	private static List<BeanCommand> getBeanCommands(final Map<Long, BeanCommand> allCommands,
			final TrackingCommandBean[] userCommands, final ReportDocument reportDocument) {
		List<BeanCommand> cmds = new ArrayList<BeanCommand>();
		if (allCommands != null && allCommands.size() > 0 && userCommands != null && userCommands.length > 0) {
			for (TrackingCommandBean trkCmd : userCommands) {
				// The BeanCommand objects from the document's map are updated in place. The
				// document's own entries therefore carry the user's name, type, params and
				// confirmation after this call, and the result follows the order of the user's
				// command list.
				if (allCommands.containsKey(trkCmd.getId())) {
					BeanCommand beanCmd = allCommands.get(trkCmd.getId());
					if (beanCmd.isSelected()) {
						beanCmd.setName(trkCmd.getName());
						beanCmd.setType(trkCmd.getType());
						beanCmd.setAvailable(true);
						// trkCmd.getParams() must be non-null whenever the report definition is
						// found.
						beanCmd.setParams(getMissingParams(reportDocument, trkCmd.getParams()));
						beanCmd.setConfirmed(trkCmd.getConfirmed());
						cmds.add(beanCmd);
					}
				}
			}
		}
		return cmds;
	}

	/**
	 * Compare the Command parameter list to the report parameter list. The goal is to remove from the command
	 * parameters all the parameters that are in the report. Doing so, missing parameters for the report are retrieved.
	 *
	 * @param doc
	 *            Report document
	 * @param commandParams
	 *            Parameter list from a given command
	 * @return the missing parameters
	 */
	public static List<String> getMissingParams(final ReportDocument doc, final List<String> commandParams) {
		List<String> result = new ArrayList<String>();

		// This runs once per matched command, so the report definition is fetched again each time.
		BeanReport report = retrieveReportForDocument(doc);
		// A null report, or one that is not an AbstractBeanReport, yields an empty list, which
		// callers read as no missing parameters.
		if (report != null && AbstractBeanReport.class.isAssignableFrom(report.getClass())) {
			result = retrieveMissingParams((AbstractBeanReport) report, commandParams);
			// Uses equals, so these names are dropped only when written exactly as listed here.
			// They are never reported as missing, whatever fields the report has.
			result.removeAll(getUserInfoParameters());
		}

		return result;
	}

	/**
	 * This method matches the field available in the report definition parameters and the parameters given as arguments
	 * with their name. If the name is equals, the corresponding parameter is removed from the list as it is available
	 * in the report definition.
	 *
	 * @param report
	 *            Report object
	 * @param params
	 *            Parameter list
	 * @return the missing parameters
	 */
	public static List<String> retrieveMissingParams(final AbstractBeanReport report, final List<String> params) {
		List<String> result = new ArrayList<String>();

		// params must not be null. An empty list returns a new empty list.
		if (params.isEmpty()) {
			return result;
		}

		result.addAll(params);

		for (final BeanReportAvlGroup reportAvlGroup : report.getAvlGroupList()) {
			for (final AbstractBeanReportAvlField beanReportAvlField : reportAvlGroup.getFields()) {
				final String fieldName = beanReportAvlField.getName();
				final String simpleFieldName = DocumentCommandHelper.getSimpleFieldName(fieldName);
				for (final String param : params) {
					String paramName = param;
					// Only the first colon is turned into the table separator. A colon at index 0
					// is not treated as a prefix, so such a name is compared only against simple
					// field names.
					final int delimiterIndex = paramName.indexOf(":");
					boolean hasPrefix = false;
					if (delimiterIndex > 0) {
						hasPrefix = true;
						paramName = paramName.substring(0, delimiterIndex) + "."
								+ paramName.substring(delimiterIndex + 1);
					}
					// Operator precedence makes this (hasPrefix && full-name match) || simple-name
					// match, compared without regard to case. For example, "ORDERS:AMOUNT" becomes
					// "ORDERS.AMOUNT" and matches the field "orders.amount", while a bare "AMOUNT"
					// matches any field whose simple name is "amount".
					if (hasPrefix && paramName.equalsIgnoreCase(fieldName) || paramName.equalsIgnoreCase(simpleFieldName)) {
						// Only the first equal entry is removed, and the break means each field
						// removes at most one parameter. A parameter listed twice needs two
						// matching fields before both copies are gone.
						result.remove(param);
						// Once every parameter is matched, no remaining field can change the
						// result.
						if (result.isEmpty()) {
							return result;
						}
						break;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Update the filtered commands attribute of each BeanRow in the displayed table.
	 *
	 * @param doc
	 *            Document
	 * @param cmds
	 *            command list
	 */
	public static void updateFilteredCommands(final ReportDocument doc, final Collection<BeanCommand> cmds) {
		// With no commands the rows are not cleared, so any ids set earlier stay on them.
		if (cmds == null || cmds.size() == 0) {
			return;
		}

		// Every TableDocument inside the report document is paged using the parent document's
		// rows-per-page value.
		for (final Document document : doc) {
			if (document instanceof TableDocument) {
				updateFilteredCommandsForTable((TableDocument) document, doc.getRowsPerPage(), cmds);
			}
		}
	}

	/**
	 * Update the filtered commands attribute of each BeanRow for the given table.
	 *
	 * @param doc
	 *            Document
	 * @param nbRowsPerPage
	 *            number of rwos to display per page
	 * @param cmds
	 *            command list
	 */
	public static void updateFilteredCommandsForTable(final TableDocument doc, final int nbRowsPerPage,
			final Collection<BeanCommand> cmds) {
		final Table table = doc.getTable();
		// Tables with report type 1, or where getColRowInv is true, keep their filtered command
		// ids unchanged.
		if (table.getReportType() == 1 || TableFactory.getColRowInv(table)) {
			return;
		}
		final int currentPage = doc.getCurrentPage() == null ? 0 : doc.getCurrentPage().intValue();
		// The first row index is always at least 1, even for a null or negative page. For example,
		// page 2 with 10 rows per page gives deb = 21 and fin = min(31, nbRows), so rows 21 to 30
		// are updated.
		final int deb = Math.max(currentPage * nbRowsPerPage + 1, 1);
		final int nbRows = TableFactory.getFinalNbRows(table);
		final int fin = Math.min(deb + nbRowsPerPage, nbRows);
		for (int i = deb; i < fin; i++) {
			ColRow row = TableFactory.getFinalRow(table, i);
			Set<Long> filteredCommands = getFilteredCommands(cmds, row.getCriteriaFieldValues());
			row.setFilteredCmdIds(filteredCommands);
		}

	}

	/**
	 * Get the commands that match the command criteria.
	 *
	 * @param cmds
	 *            Command list
	 * @param values
	 *            value of each field.
	 * @return the set of command identifiers
	 */
	public static Set<Long> getFilteredCommands(final Collection<BeanCommand> cmds, final Map<String, Object> values) {
		Set<Long> res = new HashSet<Long>();

		for (BeanCommand cmd : cmds) {
			boolean available = true;
			final String criteria = cmd.getCriteria();
			// A blank criteria makes the command available for every row. A criteria that throws
			// IllegalArgumentException is logged and makes the command unavailable. Other
			// exceptions propagate.
			if (criteria != null && !"".equals(criteria.trim())) {
				try {
					ICommandFilteringContext context = new CommandFilteringContext(values);
					available = CommandFilteringEvaluator.evaluate(criteria, context);
				} catch (IllegalArgumentException e) {
					LogMessagesHelper.warn(LOG, "Criteria could not be evaluated. ", e);
					available = false;
				}
			}

			if (available) {
				res.add(cmd.getId());
			}
		}

		return res;
	}

	/**
	 * Get the report definition for a given document.
	 *
	 * @param doc
	 *            document
	 * @return the report definition, null if it could not be retrieved
	 */
	public static BeanReport retrieveReportForDocument(final ReportDocument doc) {
		final ReportHelper helper = ReportHelper.getInstance(DaoFactory.getInstance());
		BeanReport report = null;
		try {
			report = helper.getDefinition(doc.getName());
		} catch (final DashboardException e) {
			LogMessagesHelper.warn(LOG, "Could not retrieve report. ", e);
		}

		return report;
	}

	public static Map<String, CommandFilteringFieldTypes> getAvailableFields(final BeanReportStd report) {
		Map<String, CommandFilteringFieldTypes> res = new LinkedHashMap<String, CommandFilteringFieldTypes>();

		AbstractBeanReportAvlField[] fields = BeanReportHelper.getInstance().getAvailableFields(report);
		for (AbstractBeanReportAvlField field : fields) {
			// Fields are keyed by simple name. When two tables have a field with the same simple
			// name, the later field's type replaces the earlier one, and the key stays at its
			// first position.
			res.put(getSimpleFieldName(field.getName()), getFieldType(field.getDataType()));
		}

		return res;
	}

	/**
	 * Removes the table name of the field given as argument.
	 *
	 * @param fullFieldName
	 *            original name
	 * @return simple field name
	 */
	public static String getSimpleFieldName(final String fullFieldName) {
		// A name without a separator is returned whole, because lastIndexOf gives -1 and the
		// substring starts at 0. For example, "a.b.c" gives "c".
		return fullFieldName.substring(fullFieldName.lastIndexOf(TABLE_FIELD_SEPARATOR) + 1);
	}

	/**
	 * Get the applicable commands for a given report, by using a filter. The provided filter will be used to return only
	 * the commands the client wants. If the filter is null, return all available commands.
	 *
	 * @param report
	 *            The report
	 * @param commandFilter
	 *            The filter
	 * @return the listed of commands
	 */
	public static List<BeanCommand> getCmdsByFilter(final BeanReportStd report, final CommandFilter commandFilter) {
		List<BeanCommand> commands = new ArrayList<BeanCommand>();
		final BeanSentinelCommands beanCmds = report.getSentinelCommands();
		// A report without sentinel commands yields an empty list rather than null.
		if (beanCmds != null && beanCmds.getAllCommands() != null && !beanCmds.getAllCommands().isEmpty()) {
			commands = getCmdsByFilter(beanCmds.getAllCommands().values(), commandFilter);
		}
		return commands;
	}

	/**
	 * Get the applicable commands by using a filter.<br>
	 * The provided filter will be used to remove the commands the client doesn't want.<br>
	 * If the filter is null, don't remove anything.
	 *
	 * @param commands
	 *            The commands to filter
	 * @param commandFilter
	 *            The filter
	 * @return the listed of commands
	 */
	public static List<BeanCommand> getCmdsByFilter(final Collection<BeanCommand> commands,
			final CommandFilter commandFilter) {
		List<BeanCommand> filteredCommands = new ArrayList<BeanCommand>();
		// A null filter returns a new list holding every command.
		if (commandFilter == null) {
			filteredCommands.addAll(commands);
		} else {
			for (BeanCommand command : commands) {
				if (commandFilter.isApplicable(command)) {
					filteredCommands.add(command);
				}
			}
		}
		return filteredCommands;
	}

	/**
	 * Get the CommandFilteringFieldTypes version of a DataType.
	 *
	 * @param type
	 *            The dataType
	 * @return the filtering type corresponding to the dataType.
	 */
	public static CommandFilteringFieldTypes getFieldType(final DataType type) {
		// Types missing from TYPES_MAPPING, and a null type, fall back to STRING.
		CommandFilteringFieldTypes newType = TYPES_MAPPING.get(type);
		if (newType == null) {
			newType = CommandFilteringFieldTypes.STRING;
		}
		return newType;
	}

	/**
	 * @param stdReport
	 *            The report
	 * @return The names of all criteria fields for a report (no duplicates).
	 */
	public static Collection<String> getCriteriaFields(final BeanReportStd stdReport) {
		final Set<String> fields = new HashSet<String>();
		// A null filter means every command is checked, not only the selected ones.
		final ArrayList<CommandFilteringCheckResult> checkResults = checkCommandCriteria(stdReport, null);
		for (CommandFilteringCheckResult checkResult : checkResults) {
			fields.addAll(Arrays.asList(checkResult.getIdentifiers()));
		}
		return fields;
	}

	/**
	 * @param stdReport
	 *            The report to be checked
	 * @param commandFilter
	 *            The command filter (can be null)
	 * @return An array of CommandFilteringCheckResult objects. Each command criteria is checked and the result is set in
	 *         this object.
	 */
	public static ArrayList<CommandFilteringCheckResult> checkCommandCriteria(final BeanReportStd stdReport,
			final CommandFilter commandFilter) {
		final ArrayList<CommandFilteringCheckResult> checkResults = new ArrayList<CommandFilteringCheckResult>();
		List<BeanCommand> commands = getCmdsByFilter(stdReport, commandFilter);
		Map<String, CommandFilteringFieldTypes> fields = getAvailableFields(stdReport);
		// The check context receives field types as its values rather than row values, so criteria
		// are checked against field names and types only.
		Map<String, Object> fieldTypes = new HashMap<String, Object>();
		fieldTypes.putAll(fields);
		ICommandFilteringContext context = new CommandFilteringContext(fieldTypes);
		for (BeanCommand command : commands) {
			String criteria = command.getCriteria();
			// Commands without criteria produce no result, so the list can be shorter than the
			// command list.
			if (criteria != null && !"".equals(criteria.trim())) {
				CommandFilteringCheckResult result = CommandFilteringEvaluator.check(criteria, context);
				result.setCommandName(command.getName());
				checkResults.add(result);
			}
		}
		return checkResults;
	}

	/**
	 * @param stdReport
	 *            The report on which we want to check the presence of selected commands
	 * @return true if there's at least a command, and false otherwise
	 */
	public static boolean reportHasSelectedCommands(final BeanReportStd stdReport) {
		// Only commands flagged as selected are counted.
		List<BeanCommand> cmdsSelected = getCmdsByFilter(stdReport, new CommandFilter() {
			@Override
			public boolean isApplicable(final BeanCommand command) {
				return command.isSelected();
			}
		});
		return (!cmdsSelected.isEmpty());
	}

	private static List<String> getUserInfoParameters() {
		final List<String> userInfoParam = new ArrayList<String>();
		userInfoParam.add("LOGIN");
		userInfoParam.add("@USER");
		userInfoParam.add("@PASSWD");
		userInfoParam.add("@CRYPT-PASSWD");
		userInfoParam.add("@DOMAIN");
		return userInfoParam;
	}
}
