-- Schema of the repository at version 4.2.0 and its seed rows, in the dialect of the embedded
-- database (H2). Read by helper/SQLImportHelper: #include runs another script, #import loads a
-- language file, #echo, #trace on|off and #on error stop|continue steer the run.
#on error stop
#echo Creating the repository tables
#include objects.sql

CREATE TABLE BA_DBInfo (
	ObjectID INT NOT NULL PRIMARY KEY,
	Version VARCHAR(20)
);

CREATE TABLE BA_PRPInfo (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR,
	LanguageOID INT,
	DefaultTimeZone VARCHAR,
	PasswordRegex VARCHAR,
	ChangePasswordEnabled BOOLEAN,
	StartTaskMgr BOOLEAN,
	CommentsLifetime INT
);

CREATE TABLE BA_Module (
	ModuleOrder INT NOT NULL PRIMARY KEY,
	ClassName VARCHAR NOT NULL,
	Active BOOLEAN,
	SystemModule BOOLEAN,
	Params CLOB
);

CREATE TABLE BA_Language (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR,
	Language VARCHAR(20),
	Active BOOLEAN
);

CREATE TABLE BA_LanguageText (
	LanguageOID INT NOT NULL,
	TextKey VARCHAR(255) NOT NULL,
	TextValue CLOB,
	PRIMARY KEY (LanguageOID, TextKey)
);

CREATE TABLE BA_Lock (
	LockType VARCHAR(100) NOT NULL,
	LockName VARCHAR(255) NOT NULL,
	LockDate TIMESTAMP,
	PRIMARY KEY (LockType, LockName)
);

CREATE TABLE BA_ImportSql (
	Name VARCHAR(255) NOT NULL,
	SqlType VARCHAR(10) NOT NULL,
	PRIMARY KEY (Name, SqlType)
);

CREATE TABLE BA_MsgHist (
	EntityName VARCHAR,
	UserName VARCHAR,
	TaskName VARCHAR,
	MsgTypeName VARCHAR,
	MsgProvName VARCHAR,
	SendDate TIMESTAMP
);

CREATE TABLE BA_ConnectionInfo (
	SessionGUID VARCHAR(100) NOT NULL PRIMARY KEY,
	UserOID INT,
	UserName VARCHAR,
	ExecutionContextOID INT,
	ExecutionContextName VARCHAR,
	Profile INT,
	EntityName VARCHAR,
	WorkspaceName VARCHAR,
	ConnectionDate TIMESTAMP,
	ConnectionType INT,
	IpAddress VARCHAR(100),
	IpAddressForwarded VARCHAR(255)
);

CREATE TABLE BA_ConnectionTrace (
	SessionGUID VARCHAR(100) NOT NULL,
	UserName VARCHAR,
	WorkspaceName VARCHAR,
	EntityName VARCHAR,
	ConnectionDate TIMESTAMP,
	ConnectionType INT,
	DisconnectionDate TIMESTAMP
);

CREATE TABLE BA_DocumentTrace (
	SessionGUID VARCHAR(100) NOT NULL,
	DocumentType VARCHAR(40),
	DocumentName VARCHAR,
	OnDashboard BOOLEAN,
	Duration BIGINT,
	TraceDate TIMESTAMP
);

CREATE TABLE BA_TaskMessage (
	TaskOID INT NOT NULL,
	MessageID INT NOT NULL,
	Data BLOB,
	PRIMARY KEY (TaskOID, MessageID)
);

CREATE TABLE BA_TaskEvent (
	EventID VARCHAR(100) NOT NULL PRIMARY KEY,
	TaskName VARCHAR,
	EntityName VARCHAR,
	StartDate TIMESTAMP,
	EndDate TIMESTAMP,
	Status INT
);

CREATE TABLE BA_BatchData (
	TaskOID INT NOT NULL,
	BatchNum INT,
	FilterName VARCHAR,
	FileName VARCHAR NOT NULL,
	DateHisto TIMESTAMP,
	UserOID INT,
	ExecutionContextOID INT
);

CREATE TABLE BA_BatchFile (
	TaskOID INT NOT NULL,
	DateHisto TIMESTAMP NOT NULL,
	FileName VARCHAR NOT NULL,
	Data BLOB,
	PRIMARY KEY (TaskOID, DateHisto, FileName)
);

CREATE TABLE BA_ControlResult (
	TaskOID INT NOT NULL,
	UserOID INT NOT NULL,
	ExecutionContextOID INT NOT NULL,
	Data BLOB,
	PRIMARY KEY (TaskOID, UserOID, ExecutionContextOID)
);

CREATE TABLE BA_ControlUser (
	TaskOID INT NOT NULL,
	UserOID INT NOT NULL,
	ExecutionContextOID INT NOT NULL,
	Data BLOB,
	PRIMARY KEY (TaskOID, UserOID, ExecutionContextOID)
);

CREATE TABLE BA_MetricEntity (
	TaskOID INT NOT NULL,
	EntityOID INT NOT NULL,
	Data BLOB,
	PRIMARY KEY (TaskOID, EntityOID)
);

CREATE TABLE BA_MetricResult (
	TaskOID INT NOT NULL,
	EntityOID INT NOT NULL,
	Data BLOB,
	PRIMARY KEY (TaskOID, EntityOID)
);

CREATE TABLE BA_MetricHistory (
	TaskOID INT NOT NULL,
	EntityOID INT,
	HistoDate TIMESTAMP NOT NULL,
	Metric DECIMAL(31, 8)
);

CREATE TABLE BA_DashboardComment (
	ExecMode INT NOT NULL,
	DashboardOID INT NOT NULL,
	TaskOID INT NOT NULL,
	Num INT NOT NULL,
	UserOID INT NOT NULL,
	ExecutionContextOID INT NOT NULL,
	CommentDate TIMESTAMP,
	Data BLOB,
	PRIMARY KEY (ExecMode, DashboardOID, TaskOID, Num, UserOID, ExecutionContextOID)
);

CREATE TABLE BA_PostIt (
	UserOID INT NOT NULL,
	ExecutionContextOID INT NOT NULL,
	SessionType VARCHAR(40) NOT NULL,
	DocumentName VARCHAR NOT NULL,
	PostItID INT NOT NULL,
	Text CLOB,
	X INT,
	Y INT,
	Width INT,
	Height INT,
	PRIMARY KEY (UserOID, ExecutionContextOID, SessionType, DocumentName, PostItID)
);

CREATE TABLE BA_ReportCusto (
	ReportOID INT NOT NULL,
	UserOID INT NOT NULL,
	Data BLOB,
	PRIMARY KEY (ReportOID, UserOID)
);

#echo Filling the repository
INSERT INTO BA_DBInfo (ObjectID, Version) VALUES (1, '4.2.0');

INSERT INTO BA_Language (ObjectID, Name, ClassName, DescriptionKey, Owner, CreationDate, Language, Active)
	VALUES (1, 'en', 'com.jallavex.dashboard.value.data.BeanLanguage', 'language.en', 'jallavex', CURRENT_TIMESTAMP, 'en', TRUE);

INSERT INTO BA_PRPInfo (ObjectID, Name, ClassName, DescriptionKey, Owner, CreationDate, LanguageOID, ChangePasswordEnabled, StartTaskMgr, CommentsLifetime, DefaultTimeZone)
	VALUES (1, 'LiveDashBoard', 'com.jallavex.dashboard.value.data.BeanPRPInfo', 'settings.LiveDashBoard', 'jallavex', CURRENT_TIMESTAMP, 1, TRUE, FALSE, 30, 'UTC');

INSERT INTO BA_Module (ModuleOrder, ClassName, Active, SystemModule, Params) VALUES
	(1, 'com.jallavex.dashboard.business.StandardAuthenticationFacade', TRUE, TRUE, NULL),
	(2, 'com.jallavex.dashboard.business.MaintenancePeriodFacade', TRUE, TRUE, NULL);

INSERT INTO BA_Session (ObjectID, Name, ClassName, Type, SessionGroupOid) VALUES
	(1, 'SETTINGS', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 1),
	(2, 'LANGUAGE', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 1),
	(3, 'USER', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 7),
	(4, 'WORKSPACE', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 7),
	(5, 'SESSION_GROUP', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 7),
	(6, 'SESSION', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 7),
	(7, 'FOLDER', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 3),
	(8, 'ENTITY', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 7),
	(9, 'WORLD', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 2),
	(10, 'CONTROL_PANEL', 'com.jallavex.dashboard.value.data.BeanSession', 'CONTROL_PANEL', 5),
	(11, 'SQL_STYLE', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 2),
	(12, 'SQL_FUNCTION', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 2),
	(13, 'SQL_FUNCTION_GROUP', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 2),
	(14, 'SQL_FUNCTION_IMPL', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 2),
	(15, 'QUERY', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 2),
	(16, 'FIELD_GROUP', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 2),
	(17, 'PERS_FIELD', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 7),
	(18, 'REPORT', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 3),
	(19, 'DASHBOARD', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 3),
	(20, 'TASK', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 5),
	(21, 'TEXT', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 3),
	(22, 'EXTERN_SESSION', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 3),
	(23, 'LINK', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 3),
	(24, 'STYLE', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 4),
	(25, 'THEME', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 4),
	(26, 'COLOR_LIST', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 4),
	(27, 'STROKE_TYPE', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 4),
	(28, 'DISPLAY_TYPE', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 6),
	(29, 'PAGE', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 4),
	(30, 'PAGE_LAYOUT', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 4),
	(31, 'LENGTH_UNIT', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 4),
	(32, 'TIME_UNIT', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 5),
	(33, 'THRESHOLD_TYPE', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 5),
	(34, 'EXECUTION_CONTEXT', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 7),
	(35, 'FORM', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 3),
	(36, 'METRIC_PANEL', 'com.jallavex.dashboard.value.data.BeanSession', 'METRIC_PANEL', 8),
	(37, 'STRATEGY_MAP', 'com.jallavex.dashboard.value.data.BeanSession', 'STRATEGY_MAP', 8),
	(38, 'IMPORT_TASK', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 5),
	(39, 'CONTROL', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 5),
	(40, 'CONTROL_GROUP', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 5),
	(41, 'METRIC', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 5),
	(42, 'USER_MANAGEMENT', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 7),
	(43, 'STRATEGIC_OBJECTIVE', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 8),
	(44, 'MAINTENANCE_PERIOD', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 1),
	(45, 'MESSAGE_PROVIDER', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 5),
	(46, 'MESSAGE_TYPE', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 5),
	(47, 'PERSPECTIVE', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 8),
	(48, 'EXPORT_XML', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 1),
	(49, 'IMPORT_XML', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 1),
	(50, 'LOGOUT', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 6),
	(51, 'JDBC_DRIVER', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 2),
	(52, 'TASK_GROUP', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 5),
	(53, 'TASK_MANAGEMENT', 'com.jallavex.dashboard.value.data.BeanSession', 'SYSTEM', 5);

INSERT INTO BA_SessionGroup (ObjectID, Name, ClassName, DescriptionKey, Owner, CreationDate) VALUES
	(1, 'Administration', 'com.jallavex.dashboard.value.data.BeanSessionGroup', 'sessionGroup.administration', 'jallavex', CURRENT_TIMESTAMP),
	(2, 'Data', 'com.jallavex.dashboard.value.data.BeanSessionGroup', 'sessionGroup.data', 'jallavex', CURRENT_TIMESTAMP),
	(3, 'Documents', 'com.jallavex.dashboard.value.data.BeanSessionGroup', 'sessionGroup.documents', 'jallavex', CURRENT_TIMESTAMP),
	(4, 'Presentation', 'com.jallavex.dashboard.value.data.BeanSessionGroup', 'sessionGroup.presentation', 'jallavex', CURRENT_TIMESTAMP),
	(5, 'Tasks', 'com.jallavex.dashboard.value.data.BeanSessionGroup', 'sessionGroup.tasks', 'jallavex', CURRENT_TIMESTAMP),
	(6, 'Hidden', 'com.jallavex.dashboard.value.data.BeanSessionGroup', 'sessionGroup.hidden', 'jallavex', CURRENT_TIMESTAMP),
	(7, 'Security', 'com.jallavex.dashboard.value.data.BeanSessionGroup', 'sessionGroup.security', 'jallavex', CURRENT_TIMESTAMP),
	(8, 'In progress', 'com.jallavex.dashboard.value.data.BeanSessionGroup', 'sessionGroup.inProgress', 'jallavex', CURRENT_TIMESTAMP);

INSERT INTO BA_Entity (ObjectID, Name, ClassName, DescriptionKey, Owner, CreationDate, Active)
	VALUES (1, 'default', 'com.jallavex.dashboard.value.data.BeanEntityDefinition', 'entity.default', 'jallavex', CURRENT_TIMESTAMP, TRUE);

INSERT INTO BA_Workspace (ObjectID, Name, ClassName, DescriptionKey, Owner, CreationDate, OwnerEntOID, OwnerEntityName) VALUES
	(1, 'public', 'com.jallavex.dashboard.value.data.BeanWorkspaceDefinition', 'workspace.public', 'jallavex', CURRENT_TIMESTAMP, 1, 'default'),
	(2, 'superadmin', 'com.jallavex.dashboard.value.data.BeanWorkspaceDefinition', 'workspace.superadmin', 'jallavex', CURRENT_TIMESTAMP, 1, 'default');

INSERT INTO BA_WorkspaceSession (WorkspaceOid, SessionOid, AccessLevel) SELECT 2, ObjectID, 2 FROM BA_Session;

INSERT INTO BA_ExecutionContext (ObjectID, Name, ClassName, DescriptionKey, Owner, CreationDate, EntityOid, EntityName, WorkspaceOid, WorkspaceName, Profile, System)
	VALUES (2, 'superadminDef', 'com.jallavex.dashboard.value.data.BeanExecutionContext', 'executionContext.superadminDef', 'jallavex', CURRENT_TIMESTAMP, 1, 'default', 2, 'superadmin', 3, TRUE);

-- the password of superadmin is "superadmin", stored as util.PRP.encryptPassword gives it
INSERT INTO BA_User (ObjectID, Name, ClassName, DescriptionKey, Owner, CreationDate, Active, Login, Password, LanguageOID, LanguageName, ThemeOID, ThemeName, DefaultExecutionContextOID, DefaultExecutionContextName, MsgAccess, TimeZone)
	VALUES (2, 'superadmin', 'com.jallavex.dashboard.value.data.BeanUserDefinition', 'user.superadmin', 'jallavex', CURRENT_TIMESTAMP, TRUE, 'superadmin', '44b5f14d29d021c61a9acbd56549e4e6$94eea7ede225005081eb80a911acfaf13fbff629eeea3ae35039d428c8087c7a', 1, 'en', 1, 'Axway', 2, 'superadminDef', TRUE, 'UTC');

INSERT INTO BA_UserExecutionContext (UserOid, ExecutionContextOid, Idx) VALUES (2, 2, 0);

INSERT INTO BA_Theme (ObjectID, Name, ClassName, DescriptionKey, Owner, CreationDate, OwnerEntOID, OwnerEntityName)
	VALUES (1, 'Axway', 'com.jallavex.dashboard.value.data.BeanThemeDefinition', 'theme.default', 'jallavex', CURRENT_TIMESTAMP, 1, 'default');

INSERT INTO BA_ColorList (ObjectID, Name, ClassName, DescriptionKey, Owner, CreationDate, OwnerEntOID, OwnerEntityName)
	VALUES (1, 'default', 'com.jallavex.dashboard.value.data.BeanColorListDefinition', 'colorList.default', 'jallavex', CURRENT_TIMESTAMP, 1, 'default');

INSERT INTO BA_Style (ObjectID, Name, ClassName, DescriptionKey, Owner, CreationDate, OwnerEntOID, OwnerEntityName, ColorListOid, ColorListName, HorizontalBorder, VerticalBorder, RightAlignNumeric)
	VALUES (1, 'default', 'com.jallavex.dashboard.value.data.BeanStyleDefinition', 'style.default', 'jallavex', CURRENT_TIMESTAMP, 1, 'default', 1, 'default', TRUE, TRUE, TRUE);

INSERT INTO BA_LengthUnit (ObjectID, Name, ClassName, DescriptionKey, Owner, CreationDate, ConvFactor)
	VALUES (1, 'cm', 'com.jallavex.dashboard.value.data.BeanLengthUnit', 'lengthUnit.cm', 'jallavex', CURRENT_TIMESTAMP, 100);

INSERT INTO BA_Page (ObjectID, Name, ClassName, DescriptionKey, Owner, CreationDate, LengthUnitOID, LengthUnitName, Width, Height)
	VALUES (1, 'A4', 'com.jallavex.dashboard.value.data.BeanPage', 'page.A4', 'jallavex', CURRENT_TIMESTAMP, 1, 'cm', 21.0, 29.7);

INSERT INTO BA_PageLayout (ObjectID, Name, ClassName, DescriptionKey, Owner, CreationDate, OwnerEntOID, OwnerEntityName, PageOID, PageName, LengthUnitOID, LengthUnitName, PageWidth, PageHeight, Orientation, TopMargin, BottomMargin, LeftMargin, RightMargin, HeaderHeight, FooterHeight, PdfVersion, Encrypt, FontSize) VALUES
	(1, 'A4', 'com.jallavex.dashboard.value.data.BeanPageLayout', 'pageLayout.A4', 'jallavex', CURRENT_TIMESTAMP, 1, 'default', 1, 'A4', 1, 'cm', 21.0, 29.7, 0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, '_1_5', 'NONE', '6,8,10,12,14,16,24'),
	(2, 'A4P', 'com.jallavex.dashboard.value.data.BeanPageLayout', 'pageLayout.A4P', 'jallavex', CURRENT_TIMESTAMP, 1, 'default', 1, 'A4', 1, 'cm', 21.0, 29.7, 1, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, '_1_5', 'NONE', '6,8,10,12,14,16,24');

INSERT INTO BA_FieldGroup (ObjectID, Name, ClassName, DescriptionKey, Owner, CreationDate, OwnerEntOID, OwnerEntityName) VALUES
	(1, 'Metric', 'com.jallavex.dashboard.value.data.BeanFieldGroup', 'fieldGroup.Metric', 'jallavex', CURRENT_TIMESTAMP, 1, 'default'),
	(2, 'TimeAxis', 'com.jallavex.dashboard.value.data.BeanFieldGroup', 'fieldGroup.TimeAxis', 'jallavex', CURRENT_TIMESTAMP, 1, 'default'),
	(3, 'Attribut', 'com.jallavex.dashboard.value.data.BeanFieldGroup', 'fieldGroup.Attribut', 'jallavex', CURRENT_TIMESTAMP, 1, 'default');

INSERT INTO BA_TimeUnit (ObjectID, Name, ClassName, DescriptionKey, Owner, CreationDate, ConvFactor, ConvField)
	VALUES (1, 'day', 'com.jallavex.dashboard.value.data.BeanTimeUnit', 'timeUnit.day', 'jallavex', CURRENT_TIMESTAMP, 1, 'DAY');

INSERT INTO BA_ThresholdType (ObjectID, Name, ClassName, DescriptionKey, Owner, CreationDate)
	VALUES (1, 'ewwiiiiii', 'com.jallavex.dashboard.value.data.BeanThresholdTypeDefinition', 'thresholdType.ewwiiiiii', 'jallavex', CURRENT_TIMESTAMP);

-- the ClassName of a SQL style is the class of its request builder
INSERT INTO BA_SqlStyle (ObjectID, Name, ClassName, DescriptionKey, Owner, CreationDate) VALUES
	(1, 'ANSI', 'com.jallavex.dashboard.data.sql.RequestBuilderAnsi', 'sqlStyle.ANSI', 'jallavex', CURRENT_TIMESTAMP),
	(2, 'Basic', 'com.jallavex.dashboard.data.sql.RequestBuilderBasic', 'sqlStyle.Basic', 'jallavex', CURRENT_TIMESTAMP),
	(3, 'Oracle', 'com.jallavex.dashboard.data.sql.RequestBuilderOracle', 'sqlStyle.Oracle', 'jallavex', CURRENT_TIMESTAMP);

#include engine.sql
#import lang_en.properties
#echo Repository created
