-- Object tables of the repository: one table per kind of object, a column per scalar bean property
-- (named like the property), ClassName and Data (the Java-serialized bean). Read by dao/db/AbstractDbDao.

CREATE TABLE BA_ColorList (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR,
	OwnerEntOID INT,
	OwnerEntityName VARCHAR
);

CREATE TABLE BA_ControlGroup (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR
);

CREATE TABLE BA_Dashboard (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	AutoRefreshDelay INT,
	AutoValidateFilter BOOLEAN,
	CommentActive BOOLEAN,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	ExecutionMode INT,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR,
	OwnerEntOID INT,
	OwnerEntityName VARCHAR,
	PageLayoutName VARCHAR,
	PageLayoutOid INT,
	PdfBooklet BOOLEAN,
	PdfExportEnabled BOOLEAN,
	ShowFilterFirst BOOLEAN
);

CREATE TABLE BA_Entity (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	Active BOOLEAN,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR,
	ParentEntOID INT,
	ParentEntityName VARCHAR
);

CREATE TABLE BA_ExecutionContext (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DashBoardOid INT,
	DashboardName VARCHAR,
	DescriptionKey VARCHAR,
	EntityName VARCHAR,
	EntityOid INT,
	Index INT,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR,
	Profile INT,
	System BOOLEAN,
	WorkspaceName VARCHAR,
	WorkspaceOid INT
);

CREATE TABLE BA_ExternSession (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	AutoValidateFilter BOOLEAN,
	BootClass VARCHAR,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR,
	PluginMode BOOLEAN,
	Url VARCHAR
);

CREATE TABLE BA_FieldGroup (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR,
	OwnerEntOID INT,
	OwnerEntityName VARCHAR
);

CREATE TABLE os_folder (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	CrUser VARCHAR,
	Directory VARCHAR
);

CREATE TABLE BA_Form (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DeleteAllowed BOOLEAN,
	DescriptionKey VARCHAR,
	InsertAllowed BOOLEAN,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR,
	OwnerEntOID INT,
	OwnerEntityName VARCHAR,
	QueryName VARCHAR,
	QueryOID INT,
	TableName VARCHAR,
	UpdateAllowed BOOLEAN
);

CREATE TABLE BA_Import (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	BatchNbLines INT,
	BatchType INT,
	Catalog VARCHAR,
	CommitNbLines INT,
	CommitType INT,
	CreateDataDictionary BOOLEAN,
	CreatePK BOOLEAN,
	CreateTable BOOLEAN,
	CreationDate TIMESTAMP,
	DeleteType INT,
	DescriptionKey VARCHAR,
	FileName VARCHAR,
	FolderName VARCHAR,
	FolderOid INT,
	ImportType VARCHAR(64),
	InsertType INT,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR,
	OwnerEntOID INT,
	OwnerEntityName VARCHAR,
	QueryName VARCHAR,
	QueryOid INT,
	Schema VARCHAR,
	World INT,
	WorldName VARCHAR
);

CREATE TABLE BA_JdbcDriver (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	DriverClassName VARCHAR,
	Exist BOOLEAN,
	IdentifierQuoteString VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR,
	SqlStyleName VARCHAR,
	SqlStyleOID INT,
	Url VARCHAR
);

CREATE TABLE BA_LengthUnit (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	ConvFactor DOUBLE PRECISION,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR
);

CREATE TABLE BA_Link (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	DstDashBoardName VARCHAR,
	DstDashBoardOID INT,
	DstExtSessionName VARCHAR,
	DstExtSessionOID INT,
	DstFormName VARCHAR,
	DstFormOID INT,
	DstInNewWindow BOOLEAN,
	DstReportName VARCHAR,
	DstReportOID INT,
	FrmValRefresh BOOLEAN,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	LinkedFieldName VARCHAR,
	Owner VARCHAR,
	OwnerEntOID INT,
	OwnerEntityName VARCHAR,
	Preview BOOLEAN,
	SortOrder INT,
	SrcReportName VARCHAR,
	SrcReportOID INT
);

CREATE TABLE BA_MaintenancePeriod (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DayOfMonth INT,
	DayOfWeek INT,
	DescriptionKey VARCHAR,
	EndDate TIMESTAMP,
	InformationDuration INT,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	MaintenanceDuration INT,
	Owner VARCHAR,
	Profile INT,
	StartDate TIMESTAMP
);

CREATE TABLE BA_MessageProvider (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR
);

CREATE TABLE BA_MessageType (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	MessageProvOID INT,
	MessageProviderName VARCHAR,
	Owner VARCHAR
);

CREATE TABLE BA_Page (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	Height DOUBLE PRECISION,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	LengthUnitName VARCHAR,
	LengthUnitOID INT,
	Owner VARCHAR,
	Width DOUBLE PRECISION
);

CREATE TABLE BA_PageLayout (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	BottomMargin DOUBLE PRECISION,
	Clip BOOLEAN,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	Encrypt VARCHAR(64),
	FontSize VARCHAR,
	FooterHeight DOUBLE PRECISION,
	FullCompression BOOLEAN,
	HeaderHeight DOUBLE PRECISION,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	LeftMargin DOUBLE PRECISION,
	LengthUnitName VARCHAR,
	LengthUnitOID INT,
	Orientation INT,
	Owner VARCHAR,
	OwnerEntOID INT,
	OwnerEntityName VARCHAR,
	OwnerPassword VARCHAR,
	PageBreakOnSection BOOLEAN,
	PageHeight DOUBLE PRECISION,
	PageName VARCHAR,
	PageOID INT,
	PageWidth DOUBLE PRECISION,
	PdfVersion VARCHAR(64),
	RightMargin DOUBLE PRECISION,
	TopMargin DOUBLE PRECISION,
	UserPassword VARCHAR
);

CREATE TABLE BA_PersField (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DataType VARCHAR(64),
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR,
	Raw BOOLEAN,
	StoreCrypted BOOLEAN,
	Type INT,
	UseChildValues BOOLEAN
);

CREATE TABLE BA_Perspective (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR
);

CREATE TABLE BA_Query (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	AvailableForForm BOOLEAN,
	AvailableForMulti BOOLEAN,
	AvailableForReport BOOLEAN,
	AvailableForTask BOOLEAN,
	CommentKey VARCHAR,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	MaxLines INT,
	Owner VARCHAR,
	OwnerEntOID INT,
	OwnerEntityName VARCHAR,
	QueryType INT,
	UsedByForm BOOLEAN,
	UsedByMulti BOOLEAN,
	UsedByReport BOOLEAN,
	UsedByTask BOOLEAN,
	WorldName VARCHAR,
	WorldOID INT,
	Request VARCHAR,
	UsePreparedStatement BOOLEAN,
	UpperCaseQuery BOOLEAN
);

CREATE TABLE BA_Report (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	AutoValidateFilter BOOLEAN,
	BodySize VARCHAR,
	CalculationLineSize VARCHAR,
	ColRowInversion BOOLEAN,
	CommentKey VARCHAR,
	CommentPosition VARCHAR(64),
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	ExecutionMode INT,
	FilterContent VARCHAR(64),
	FilterPosition VARCHAR(64),
	ForceGroupBy BOOLEAN,
	HeaderSize VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Modified BOOLEAN,
	Owner VARCHAR,
	OwnerEntOID INT,
	OwnerEntityName VARCHAR,
	PageLayoutName VARCHAR,
	PageLayoutOID INT,
	PdfExportEnabled BOOLEAN,
	QueryName VARCHAR,
	QueryOID INT,
	ReportType INT,
	RowsPerPage INT,
	ShowFilterFirst BOOLEAN,
	ShowHeaders BOOLEAN,
	StyleName VARCHAR,
	StyleOid INT,
	XlsExportEnabled BOOLEAN,
	FirstCell VARCHAR(64)
);

CREATE TABLE BA_Session (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR,
	RefOid INT,
	SessionGroupOid INT,
	Type VARCHAR
);

CREATE TABLE BA_SessionGroup (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR,
	ParentName VARCHAR,
	ParentSessionGroupOid INT
);

CREATE TABLE BA_SqlFunction (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	SQLFunctionGroupOID INT,
	Agregation BOOLEAN,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR,
	ReturnParamTypeId INT,
	SqlFunctionGroupName VARCHAR
);

CREATE TABLE BA_SqlFunctionGroup (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR
);

CREATE TABLE BA_SqlFunctionImpl (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	LeftString VARCHAR,
	Owner VARCHAR,
	RightString VARCHAR,
	SqlFunctionName VARCHAR,
	SqlFunctionOID INT
);

CREATE TABLE BA_SqlStyle (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR
);

CREATE TABLE BA_StrategicObjective (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CommentKey VARCHAR,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR,
	ParentName VARCHAR,
	PerspectiveName VARCHAR,
	PerspectiveOID INT,
	StrategicObjectiveOID INT
);

CREATE TABLE BA_StrokeType (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR,
	OwnerEntOID INT,
	OwnerEntityName VARCHAR
);

CREATE TABLE BA_Style (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	ColorListName VARCHAR,
	ColorListOid INT,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	FormatDate VARCHAR,
	FormatNumeric VARCHAR,
	FormatPercent VARCHAR,
	FormatString VARCHAR,
	HorizontalBorder BOOLEAN,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR,
	OwnerEntOID INT,
	OwnerEntityName VARCHAR,
	RightAlignNumeric BOOLEAN,
	VerticalBorder BOOLEAN
);

CREATE TABLE BA_Task (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CalcDate TIMESTAMP,
	CalcStatus INT,
	CreationDate TIMESTAMP,
	CronExpression VARCHAR,
	DescriptionKey VARCHAR,
	EndDate TIMESTAMP,
	ExecOn INT,
	ExecutionType INT,
	FieldName VARCHAR,
	FieldOID INT,
	FieldOperator VARCHAR(64),
	FieldValue VARCHAR,
	FileName VARCHAR,
	FileOID INT,
	FolderName VARCHAR,
	Freq INT,
	FreqConvFactor INT,
	FreqConvField VARCHAR(64),
	FreqUnitName VARCHAR,
	FreqUnitOID INT,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	MessageAttachmentType VARCHAR(64),
	MessageBodyKey VARCHAR,
	MessageSubjectKey VARCHAR,
	OnError INT,
	Owner VARCHAR,
	OwnerEntOID INT,
	OwnerEntityName VARCHAR,
	ParentTaskName VARCHAR,
	ParentTaskOID INT,
	PlannedDate TIMESTAMP,
	StartDate TIMESTAMP,
	TaskGroupName VARCHAR,
	TaskGrpOID INT,
	TaskType VARCHAR(64),
	TimeZone VARCHAR,
	WorldName VARCHAR,
	WorldOID INT,
	Agregation VARCHAR(64),
	CalcThresholdTypeName VARCHAR,
	CalcThresholdTypeOID INT,
	CalcValue INT,
	CalculationReportName VARCHAR,
	CalculationReportOID INT,
	Customized BOOLEAN,
	DataType VARCHAR(64),
	PreviousCalcValue INT,
	QueryFieldName VARCHAR,
	RemoveInfoLines BOOLEAN,
	SendMessage INT,
	TaskAccessLevel INT,
	ThresholdIcon VARCHAR,
	ThresholdTypeName VARCHAR,
	ThresholdTypeOID INT,
	BatchExecution INT,
	BatchNbLine INT,
	CommitNbLine INT,
	CommitType INT,
	DeleteType INT,
	DestinationCatalog VARCHAR,
	DestinationClearFirst BOOLEAN,
	DestinationCreatePrimaryKey BOOLEAN,
	DestinationCreateTable BOOLEAN,
	DestinationEncoding VARCHAR,
	DestinationFile VARCHAR,
	DestinationFolderOid INT,
	DestinationName VARCHAR,
	DestinationSchema VARCHAR,
	DestinationSeparatedBy VARCHAR(64),
	DestinationTable VARCHAR,
	DestinationTextDelimiter VARCHAR,
	DestinationType VARCHAR(64),
	DestinationWorldOid INT,
	ExportHeading BOOLEAN,
	ImportFrom INT,
	ImportFromRow INT,
	ImportTo INT,
	ImportToRow INT,
	InsertType INT,
	SourceEncoding VARCHAR,
	SourceFile VARCHAR,
	SourceFolderOid INT,
	SourceName VARCHAR,
	SourceQueryOid INT,
	SourceSeparatedBy VARCHAR(64),
	SourceTextDelimiter VARCHAR,
	SourceType VARCHAR(64),
	TransformationFile VARCHAR,
	TransformationFolderOID INT,
	TransformationName VARCHAR,
	TransformationType VARCHAR(64),
	DashboardName VARCHAR,
	DashboardOid INT,
	FolderOid INT,
	ReportName VARCHAR,
	ReportOid INT,
	ExecutionContextOid INT,
	UserOid INT,
	AnalysisReportName VARCHAR,
	AnalysisReportOID INT,
	CalcExtent INT,
	CalcMode INT,
	EntityOid INT,
	StoreDuration INT,
	StoreDurationTimeUnitName VARCHAR,
	StoreDurationTimeUnitOID INT,
	StrategicObjectiveName VARCHAR,
	StrategicObjectiveOID INT,
	TrendNbPer INT,
	TrendTimeUnitName VARCHAR,
	TrendTimeUnitOID INT,
	Metric DECIMAL(38,10),
	MetricFormat VARCHAR,
	Trend INT,
	LimiteHistory BOOLEAN,
	NbHistory INT,
	TimeHistory INT,
	TimeUnitName VARCHAR
);

CREATE TABLE BA_TaskGroup (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR
);

CREATE TABLE BA_Text (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR,
	OwnerEntOID INT,
	OwnerEntityName VARCHAR,
	TextFieldKey VARCHAR
);

CREATE TABLE BA_Theme (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	ActiveMenuItemBackgroundColor VARCHAR,
	ButtonColor VARCHAR,
	CreationDate TIMESTAMP,
	CurrentNavigationBackgroundColor VARCHAR,
	CurrentNavigationColor VARCHAR,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	MainBackgroundColor VARCHAR,
	MainColor VARCHAR,
	OddRowBackgroundColor VARCHAR,
	Owner VARCHAR,
	OwnerEntOID INT,
	OwnerEntityName VARCHAR,
	TableHeaderBackgroundColor VARCHAR,
	TitleColor VARCHAR
);

CREATE TABLE BA_ThresholdType (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	Icon VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR
);

CREATE TABLE BA_TimeUnit (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	ConvFactor INT,
	ConvField VARCHAR(64),
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR
);

CREATE TABLE BA_User (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	Active BOOLEAN,
	Avatar VARCHAR,
	CreationDate TIMESTAMP,
	DefaultExecutionContextName VARCHAR,
	DefaultExecutionContextOID INT,
	DescriptionKey VARCHAR,
	EndDate TIMESTAMP,
	ExternalId BIGINT,
	HeaderType INT,
	HomeName VARCHAR,
	LanguageName VARCHAR,
	LanguageOID INT,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Login VARCHAR,
	MsgAccess BOOLEAN,
	Owner VARCHAR,
	Password VARCHAR,
	RichGraphics BOOLEAN,
	StartDate TIMESTAMP,
	ThemeName VARCHAR,
	ThemeOID INT,
	TimeZone VARCHAR,
	UseAmHome BOOLEAN,
	UseAmLang BOOLEAN,
	UseAmTheme BOOLEAN,
	UseAmTimeZone BOOLEAN
);

CREATE TABLE BA_Workspace (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	Owner VARCHAR,
	OwnerEntOID INT,
	OwnerEntityName VARCHAR,
	Profile INT,
	Version VARCHAR
);

CREATE TABLE BA_World (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	ClassName VARCHAR,
	Data BLOB,
	CreationDate TIMESTAMP,
	DescriptionKey VARCHAR,
	DriverName VARCHAR,
	DriverOID INT,
	FetchSize INT,
	LastModificationDate TIMESTAMP,
	LastModifier VARCHAR,
	LimitToCatalogSchema BOOLEAN,
	Owner VARCHAR,
	ReadOnly BOOLEAN,
	ResultSetConcurrency INT,
	ResultSetType INT,
	Url VARCHAR,
	UseDefault BOOLEAN
);

-- execution contexts of each user (BeanUser.executionContextList), in order
CREATE TABLE BA_UserExecutionContext (
	UserOid INT NOT NULL,
	ExecutionContextOid INT NOT NULL,
	Idx INT,
	DashBoardOid INT,
	PRIMARY KEY (UserOid, ExecutionContextOid)
);

-- bookmarks of a user in an execution context
CREATE TABLE BA_UserBookmark (
	UserOid INT NOT NULL,
	ExecutionContextOid INT NOT NULL,
	Name VARCHAR,
	SessionType VARCHAR,
	SessionParameterType VARCHAR
);

-- access level a workspace gives to each session (0 when no row)
CREATE TABLE BA_WorkspaceSession (
	WorkspaceOid INT NOT NULL,
	SessionOid INT NOT NULL,
	AccessLevel INT NOT NULL,
	PRIMARY KEY (WorkspaceOid, SessionOid)
);

-- maps of the map charts: map type, name, canvas support, MapDefinition Java-serialized (dao/db/DbMapDefinitionDao)
CREATE TABLE BA_Map (
	ObjectID INT NOT NULL PRIMARY KEY,
	Name VARCHAR NOT NULL,
	CanvasSupported BOOLEAN,
	Data BLOB
);
