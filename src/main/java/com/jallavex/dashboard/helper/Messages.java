/*
 * Holds the string keys used to look up localized text in the bundle named by BUNDLE_NAME, so that
 * code refers to a message through a constant rather than a literal. Because this is an interface,
 * every field is implicitly public, static and final. The constants fall into loose groups:
 * general errors, task-history keys with a taskMsg prefix, threshold and panel keys, informative
 * query keys, and login keys.
 */
package com.jallavex.dashboard.helper;

/**
 * Collection of constants : keys to i18n messages 
 */
public interface Messages {
	
	/**
	 * Fully qualified base name of the bundle. The trailing marker tells Eclipse's externalization
	 * tooling to leave this literal alone. A key below resolves only if the bundle has an entry
	 * with exactly the same string.
	 */
	public static final String BUNDLE_NAME= "com.jallavex.dashboard.resources.Messages"; //$NON-NLS-1$
	
	public static final String GENERIC_ERROR_KEY= "genericError";
	public static final String LICENSE_VIOLATION_KEY= "licenseViolation";
	/**
	 * Several keys look alike but are separate entries: noFieldName here, missingFieldName and
	 * fieldNameMandatory further down. Each has its own text, so they are not interchangeable.
	 */
	public static final String NO_FIELD_NAME_KEY= "noFieldName";
	/**
	 * The constant name says DUPLICATED, but the value is duplicateFieldName. Lookups depend only
	 * on the value, so search the bundle by value, not by constant name.
	 */
	public static final String DUPLICATED_FIELD_NAME_KEY= "duplicateFieldName";
	public static final String NO_OPERAND_KEY= "noOperand";
	public static final String CHECK_FIELD_MULTI_KEY= "checkFieldMulti";
	public static final String NO_VALUE_LIST_KEY= "noValueList";
	public static final String UNSUPPORTED_COMPARISON_OPERATOR_KEY= "unsupportedComparisonOperator";
	public static final String INVALID_ROWS_PER_PAGE_KEY= "invalidRowsPerPage";
	public static final String UNSUPPORTED_FIELD_IN_CALC_FIELD_KEY= "unsupportedFieldInCalcField";
	public static final String UNKNOWN_FIELD_IN_CALC_FIELD_KEY= "unknownFieldInCalcField";
	public static final String FIELD_NOT_FOUND_IN_QUERY_KEY= "fieldNotFoundInQuery";
	public static final String INDEX_NOT_FOUND_IN_QUERY_KEY= "indexNotFoundInQuery";
	public static final String NOT_IMPLEMENTED_KEY= "notImplemented";
	public static final String EMPTY_FIELD_LIST_KEY= "emptyFieldList";
	public static final String UNKNOWN_FIELD_FOR_SECTION_KEY= "unknownFieldForSection";
	public static final String UNKNOWN_QUERY_TYPE_KEY= "unknownQueryType";
	public static final String INVALID_NUMBER_OF_ROW_KEY= "invalidNumberOfRow";
	/**
	 * Unlike most constants here, this one has no _KEY suffix, but its value is still a plain
	 * bundle key.
	 */
	public static final String NO_RESULTS_FOUND= "noResultsFound";	
	public static final String NO_BATCH_DASHBOARD_FOUND_KEY= "noBatchDashFound";
	public static final String NO_BATCH_REPORT_FOUND_KEY= "noBatchReportFound";
	public static final String MISSING_QUERY_KEY= "missingQuery";
	public static final String MISSING_PARAMETER_KEY= "missingParameter";
	public static final String MISSING_PRIMARY_KEY_KEY= "missingPrimaryKey";
	public static final String MAINTENANCE_PERIOD_KEY= "maintenancePeriod";
	public static final String UNKNOWN_OPERAND_KEY= "unknownOperand";
	public static final String UNKNOWN_FIELD_SORT_KEY= "unknownFieldSort";
	public static final String UNKNOWN_EXPRESSION_KEY= "unknownExpression";
	public static final String UNKNOWN_OPERAND_IN_CALC_FIELD_KEY= "unknownOperandInCalcField";
	public static final String NO_VALID_DATA_KEY= "noValidData";
	public static final String UNKNOWN_TABLE_KEY= "unknownTable";
	public static final String NOT_A_DIRECTORY_KEY= "notADirectory";
	public static final String INVALID_CONFIGURATION_FILE_KEY= "invalidConfigurationFile";
	public static final String WEAK_PASSWORD_KEY= "weakPassword";
	public static final String INVALID_PASSWORD_KEY= "invalidPassword";
	public static final String NOT_CUSTOMIZABLE_KEY= "notCustomizable";
	public static final String NOTHING_TO_REFRESH_KEY= "nothingToRefresh";
	/**
	 * The value, insufficientProfile, is spelled differently from the constant name. Only the
	 * value has to match the bundle.
	 */
	public static final String INSUFFICENT_PROFILE_KEY= "insufficientProfile";
	public static final String MISSING_NAME_KEY= "missingName";
	public static final String DESCRIPTION_MANDATORY= "descriptionMandatory";
	public static final String REPORT_MANDATORY= "reportMandatory";
	public static final String FIELD_NAME_MANDATORY= "fieldNameMandatory";
	public static final String CANNOT_DELETE_KEY= "cannotDelete";
	/**
	 * The value ends in the singular ObjectFirst, while the constant says OBJECTS. Use the value
	 * when editing the bundle.
	 */
	public static final String DELETE_DEPENDANT_OBJECTS_FIRST_KEY= "deleteDependantObjectFirst";
	public static final String CANNOT_DELETE_SYSTEM_OBJECT_KEY= "cannotDeleteSystemObject";
	public static final String NOT_FOUND_KEY= "notFound";
	public static final String UNICITY_NAME_KEY= "unicityName";
	public static final String BATCH_FILE_NOT_FOUND_KEY= "batchFileNotFound";
	public static final String NO_DATASOURCE_FOUND_KEY= "noDatasourceFound";
	public static final String DRIVER_NOT_FOUND_KEY= "driverNotFound";
	public static final String LICENSE_NOT_FOUND_KEY= "licenseNotFound";
	/**
	 * The constant is spelled LICENCE, but the value uses the same license spelling as
	 * LICENSE_NOT_FOUND_KEY and LICENSE_VIOLATION_KEY.
	 */
	public static final String INVALID_LICENCE_KEY= "invalidLicense";
	public static final String NO_METADATA_FOUND_KEY= "noMetaDataFound";
	public static final String UNKNOWN_FIELD_KEY= "unknownField";
	public static final String SHOULD_NEVER_OCCUR_KEY= "shouldNeverOccur";
	public static final String UNKNOWN_OPERATOR_KEY= "unknownOperator";
	public static final String UNSUPPORTED_MULTIPLE_VALUES_KEY= "unsupportedMultipleValues";
	public static final String INVALID_NUMBER_OF_OPERAND_KEY= "invalidNumberOfOperand";
	public static final String UNKNOWN_FIELD_TYPE_KEY= "unknownFieldType";
	public static final String DASHBOARD_MISSING_FILTER_KEY= "dashboardMissingFilter";
	public static final String LANGUAGE_CODE_UNICITY_KEY= "languageCodeUnicity";
	public static final String START_END_DATE_ORDER_KEY= "startEndDateOrder";
	public static final String INVALID_NUMBER_KEY= "invalidNumber";
	public static final String INVALID_PAGE_LAYOUT_CONTENT_KEY= "invalidPageLayoutContent";
	public static final String TABLE_NAME_LENGTH_KEY= "tableNameLength";
	public static final String MISSING_TABLE_NAME_KEY= "missingTableName";
	public static final String MISSING_JOIN_NAME_KEY= "missingJoinName";
	public static final String JOIN_NAME_UNICITY_KEY= "joinNameUnicity";
	public static final String JOIN_NAME_LENGTH_KEY= "joinNameLength";
	public static final String MISSING_FIELD_NAME_KEY= "missingFieldName";
	public static final String FIELD_NAME_UNICITY_KEY= "fieldNameUnicity";
	public static final String FIELD_NAME_LENGTH_KEY= "fieldNameLength";
	public static final String MISSING_OPERAND_NAME_KEY= "missingOperandName";
	public static final String REPORT_MISSING_FILTER_KEY= "reportMissingFilter";
	public static final String MISSING_VALUE_LIST_KEY= "missingValueList";
	public static final String INVALID_CHAR_IN_NAME_KEY= "invalidCharInName";
	public static final String SPACES_IN_NAME_KEY= "spacesInName";
	public static final String MISSING_FILE_NAME_KEY= "missingFileName";
	public static final String INVALID_CHAR_IN_DIRECTORY_NAME_KEY= "invalidCharInDirectoryName";
	public static final String MISSING_DRIVER_CLASS_NAME_KEY= "missingDriverClassName";
	public static final String BAD_CONFIGURATION_WORLD_KEY= "badConfigurationWorld";
	public static final String INCORRECT_DIRECTORY_KEY= "incorrectDirectory";
	public static final String NOT_A_SAFE_DIRECTORY_KEY= "notASafeDirectory";
	public static final String FILE_NOT_FOUND_KEY= "fileNotFound";
	/**
	 * The value is the single word security, so it does not follow the constant's name.
	 */
	public static final String SECURITY_EXCEPTION_KEY= "security";
	public static final String INVALID_SESSION_GUID_KEY= "invalidSessionGUID";
	public static final String INVALID_EXCEL_FILE_KEY= "invalidExcelFile";
	public static final String DUPLICATE_EXECUTION_CONTEXT_KEY= "duplicateExecutionContext";
	public static final String MISSING_EXECUTION_CONTEXT_KEY= "missingExecutionContext";
	public static final String FORM_INSERT_NOT_ALLOWED_KEY= "formInsertNotAllowed";
	public static final String FORM_UPDATE_NOT_ALLOWED_KEY= "formUpdateNotAllowed";
	public static final String FORM_DELETE_NOT_ALLOWED_KEY= "formDeleteNotAllowed";
	public static final String READ_ONLY_WORLD_KEY= "readOnlyWorld";
	public static final String FORM_REQUIRED_FIELD_KEY= "formRequiredField";
	public static final String FORM_MIN_VALUE_KEY= "formMinValue";
	public static final String FORM_MAX_VALUE_KEY= "formMaxValue";
	/**
	 * This is the only general key with a dotted error prefix, so its bundle entry sits under that
	 * dotted name rather than beside its neighbours.
	 */
	public static final String INVALID_PROPERTY_FILE_KEY= "error.invalidPropertyFile";
	public static final String UNKNOWN_COLUMN_KEY= "unknownColumn";
	public static final String NOT_A_NUMERIC_KEY="notANumeric";
	/**
	 * The value is an abbreviated form that shares little wording with the constant name. Find it
	 * in the bundle by its value.
	 */
	public static final String EXCEL_DIFFERENT_DATATYPE="xlDiffDatatype";
	/**
	 * Like NO_RESULTS_FOUND, this constant has no _KEY suffix, but it is used as a plain key all
	 * the same.
	 */
	public static final String MAP_NOT_FOUND="mapNotFound";
	public static final String DB_ERROR_KEY = "dbError";
	
	/* task in history */
	public static final String TASK_START_EXEC_KEY= "taskMsg.startExec";
	/**
	 * Task-history keys share the taskMsg prefix. This keeps them apart from general keys with the
	 * same suffix, such as fileNotFound and fieldNotFound above.
	 */
	public static final String TASK_EXEC_OK_KEY= "taskMsg.execOk";
	public static final String TASK_EXEC_WARNING_KEY= "taskMsg.execWarning"; 
	public static final String TASK_ERROR_EXEC_KEY= "taskMsg.errorExec";
	public static final String TASK_UNKNOWN_STATUS_KEY= "taskMsg.unknownStatus";
	public static final String TASK_FOLDER_NOT_FOUND_KEY= "taskMsg.folderNotFound";
	public static final String TASK_NO_INPUT_FILE_KEY= "taskMsg.noInputFile";
	/**
	 * This key is separate from FILE_NOT_FOUND_KEY. Because of the prefix, the two are distinct
	 * bundle entries and their texts can differ.
	 */
	public static final String TASK_FILE_NOT_FOUND_KEY= "taskMsg.fileNotFound";
	public static final String TASK_INPUT_FILE_KEY= "taskMsg.inputFile";
	public static final String TASK_DEST_NO_SUPPORTED_KEY= "taskMsg.destNoSupported";
	public static final String TASK_SRC_NO_SUPPORTED_KEY= "taskMsg.srcNoSupported";
	public static final String TASK_TRS_NO_SUPPORTED_KEY= "taskMsg.trsNoSupported";
	/**
	 * Inserted, updated and ignored line counts each have their own key, so the wording of one can
	 * change without touching the others.
	 */
	public static final String TASK_LINES_INSERTED_KEY= "taskMsg.linesInserted";
	public static final String TASK_LINES_UPDATED_KEY= "taskMsg.linesUpdated";
	public static final String TASK_LINES_IGNORED_KEY= "taskMsg.linesIgnored";
	public static final String TASK_CREATING_TABLE_KEY= "taskMsg.creatingTable";
	public static final String TASK_ERR_CREATING_TABLE_KEY= "taskMsg.errCreatingTable";
	public static final String TASK_INVALID_TABLE_KEY= "taskMsg.invalidTable";
	public static final String TASK_ERR_CREATING_SCRIPT_KEY= "taskMsg.errCreatingScript";
	public static final String TASK_EMPTYING_TABLE_KEY= "taskMsg.emptyingTable";
	public static final String TASK_ERR_EMPTYING_TABLE_KEY= "taskMsg.errEmptyingTable";
	public static final String TASK_INV_NBR_OF_FIELD_KEY= "taskMsg.invNbrOfField";
	public static final String TASK_ERR_GETTING_FIELD_LIST_KEY= "taskMsg.errGettingFieldList";
	public static final String TASK_PREPARING_STATEMENT_KEY= "taskMsg.preparingStatement";
	public static final String TASK_WARNING_SUMMARY_KEY= "taskMsg.warningSummary";
	
	/**
	 * The output-file and file-deleted keys stand apart from the surrounding task keys but use the
	 * same taskMsg prefix.
	 */
	public static final String TASK_OUTPUT_FILE_KEY= "taskMsg.outPutFile";
	public static final String TASK_FILE_DELETED_KEY= "taskMsg.fileDeleted";
	
	public static final String TASK_MESSAGE_SEND_OK_KEY= "taskMsg.messageSendOk";
	/**
	 * The value uses a lowercase n (mailnotSend). The lookup matches the string exactly, including
	 * case.
	 */
	public static final String TASK_MAIL_NOT_SEND_KEY= "taskMsg.mailnotSend";
	public static final String TASK_UNIQUE_EXECUTION_KEY= "taskMsg.uniqueExecution";
	public static final String TASK_ALL_ENTITIES_EXECUTION_KEY= "taskMsg.allEntitiesExecution";
	public static final String TASK_ENTITY_EXECUTION_KEY= "taskMsg.entityExecution";
	/**
	 * The value starts with a capital E (EntitiesExecution), unlike entityExecution on the line
	 * above. The two are distinct keys that differ by more than plural form.
	 */
	public static final String TASK_ENTITIES_EXECUTION_KEY= "taskMsg.EntitiesExecution";
	public static final String TASK_NO_MSG_ACCESS_KEY= "taskMsg.noMsgAccess";
	public static final String TASK_NOBODY_CONCERNED_KEY= "taskMsg.nobodyConcerned";
	public static final String TASK_ERR_SAVE_HIST_KEY= "taskMsg.errSaveHist";
	public static final String TASK_ERR_EXECU_TASK_KEY= "taskMsg.errExecuTask";
	public static final String TASK_ERR_CREAT_HIST_TABLE_KEY= "taskMsg.errCreatHistTable";
	public static final String TASK_FIELD_NOT_FOUND_KEY= "taskMsg.fieldNotFound";
	public static final String TASK_DELETE_OLD_FILES_KEY= "taskMsg.deleteOldFiles";
	public static final String TASK_WORLD_NOT_FOUND_KEY= "taskMsg.worldNotFound";
	public static final String TASK_QUERY_NOT_FOUND_KEY= "taskMsg.queryNotFound";
	/**
	 * This is the last taskMsg key, and unlike the others in its group the constant has no _KEY
	 * suffix.
	 */
	public static final String TASK_INVALID_CRON_EXP= "taskMsg.invalidCronExp";
		
	/* threshold panel */
	public static final String THRESHOLD_INFO= "threshold.info";
	/**
	 * Threshold keys use a threshold prefix. The metric and control keys below use metricPanel and
	 * controlPanel prefixes.
	 */
	public static final String THRESHOLD_UNKNOWN= "threshold.unknown";
	public static final String THRESHOLD_ERROR= "threshold.error";
	public static final String THRESHOLD_WARNING= "threshold.warning";
	public static final String METRIC_KEY= "metricPanel.metric";
	public static final String METRIC_SEVERITY_KEY= "metricPanel.severity";
	public static final String METRIC_SUMMARY_KEY= "metricPanel.summary";
	/**
	 * The control keys reuse the severity and summary suffixes of the metric keys, and only the
	 * prefix keeps them apart in the bundle.
	 */
	public static final String CONTROL_KEY= "controlPanel.control";
	public static final String CONTROL_SEVERITY_KEY= "controlPanel.severity";
	public static final String CONTROL_SUMMARY_KEY= "controlPanel.summary";

	/**
	 * This key belongs to no prefixed group, so it shares the namespace of the general error keys.
	 */
	public static final String CONCURRENT_SAVE_KEY= "concurrentSave";
		
	/* informative message */
	public static final String QUERY_SQL= "querySql";
	/**
	 * The informative keys have neither a prefix nor a _KEY suffix, so their bundle entries sit
	 * among the general keys.
	 */
	public static final String QUERY_DS= "queryDS";
	public static final String QUERY_ALL= "queryAll";

	/**
	 * This key is separate from DUPLICATE_EXECUTION_CONTEXT_KEY and MISSING_EXECUTION_CONTEXT_KEY
	 * above, with its own value.
	 */
	public static final String UNICITY_EXECUTION_CONTEXT_KEY= "unicityExecutionContext";
		
	public static final String ALREADY_CONNECTED_KEY = "alreadyConnected";
		
	/* Login problems (messages rendered on login screen -> no Exception) */
	public static final String INVALID_USER_KEY= "invalidUser";
	/**
	 * With INVALID_USER_KEY, these keys form the login group. Their values are unprefixed, so they
	 * must not clash with any general key.
	 */
	public static final String DEACTIVATED_USER_KEY= "deactivatedUser";
	public static final String USER_DUPLICATE_LOGIN_KEY= "userDuplicateLogin";

	/* Strategic objectives' graph loop */
	public static final String STRATEGIC_OBJECTIVE_LOOP_KEY= "strategicObjectiveLoop";
	/**
	 * This constant and the next two have no _KEY suffix, and their values are ordinary unprefixed
	 * keys.
	 */
	public static final String MISSING_ENTITY_OR_WORKSPACE = "missingEntityOrWorkspace";
	public static final String INVALID_FIELD_VALUES = "invalidFieldValues";
	public static final String INVALID_BLOCK_DOCUMENT = "invalidBlockDocument";

	/**
	 * For the text of a new key added here to resolve, the bundle named by BUNDLE_NAME needs an
	 * entry with exactly the same value.
	 */
	public static final String CANNOT_BE_READ_ONLY = "cannotBeReadOnly";
}
