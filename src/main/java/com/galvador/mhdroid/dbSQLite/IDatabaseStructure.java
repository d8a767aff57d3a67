/*
 * Holds the app's SQLite schema as interface constants: table and column names, the CREATE TABLE
 * and CREATE INDEX statements built from them, and one DROP statement per table. Each CREATE
 * string is joined from the column-name constants, so renaming a constant changes both the DDL and
 * every query that uses it, such as the selections in Form. A table's CREATE TABLE must run before
 * its index statements. The index statements have no IF NOT EXISTS, so running them a second time
 * fails. Classes that implement the interface, like Form, use the names without qualification.
 */
package com.galvador.mhdroid.dbSQLite;

/**
 * database structure
 */
public interface IDatabaseStructure {
	/**
	 * Log tag kept with the schema so database code implementing this interface can use it
	 * unqualified.
	 */
	String DEBUG_TAG = "SqLiteMHDroidManager";

	String DATABASE_NAME = "ankiety";
	int DATABASE_VERSION = 4;  // Database Version
	// DANE_DEF_NG_TABLE - tabela informacyjna nagłowków formularzy
	String DANE_DEF_NG_TABLE = "dane_def_ng";
	/**
	 * _id is the row-id column name that Android's CursorAdapter classes require. Each table
	 * declares it INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite never reuses the id of a deleted
	 * row.
	 */
	String KEY_DANE_DEF_NG_ID = "_id";
	String KEY_DANE_DEF_NG_IDN = "idn";
	/**
	 * GUID columns are declared varchar(38), room for a 36-character hyphenated GUID plus two
	 * braces. SQLite gives them TEXT affinity and does not enforce the length, so longer strings
	 * are stored unchanged.
	 */
	String KEY_DANE_DEF_NG_GUID = "GUID";
	String KEY_DANE_DEF_NG_NAZWA = "nazwa";
	String KEY_DANE_DEF_NG_UGRPGUID = "ugrpGUID";
	String KEY_DANE_DEF_NG_STATUS = "status";
	String DB_CREATE_DANE_DEF_NG_TABLE =
			"CREATE TABLE " + DANE_DEF_NG_TABLE + "( " +
					KEY_DANE_DEF_NG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
					KEY_DANE_DEF_NG_IDN + " INTEGER, " +
					KEY_DANE_DEF_NG_GUID + " varchar(38)," +
					KEY_DANE_DEF_NG_NAZWA + " varchar(255)," +
					KEY_DANE_DEF_NG_UGRPGUID + " varchar(38)," +
					KEY_DANE_DEF_NG_STATUS + " INTEGER);";
	//indeksy
	String UNIQUE_GUID_DANE_DEF_NG_CREATE = "CREATE UNIQUE INDEX " + DANE_DEF_NG_TABLE + "_idxGUID" +
			" ON " + DANE_DEF_NG_TABLE + " (" +
			KEY_DANE_DEF_NG_GUID + ") ";
	/**
	 * Plain index on ugrpGUID. The GUID index declared just above is UNIQUE, so SQLite rejects a
	 * second row with an existing GUID in this table.
	 */
	String UGRPGUID_DANE_DEF_NG_CREATE = "CREATE INDEX " + DANE_DEF_NG_TABLE + "_idxUgrpGUID" +
			" ON " + DANE_DEF_NG_TABLE + " (" +
			KEY_DANE_DEF_NG_UGRPGUID + ") ";
	/**
	 * IF EXISTS makes this a no-op when the table is absent. Dropping a table in SQLite also
	 * removes its indexes, so no DROP INDEX is needed.
	 */
	String DROP_DANE_DEF_NG_TABLE = "DROP TABLE IF EXISTS " + DANE_DEF_NG_TABLE;

	// DANE_DEF_PO_TABLE - definicje pól formularza
	String DANE_DEF_PO_TABLE = "dane_def_po";
	String KEY_DANE_DEF_PO_ID = "_id";
	String KEY_DANE_DEF_PO_IDN = "idn";
	String KEY_DANE_DEF_PO_GUID = "GUID";
	/**
	 * Form.fillAnkietaItemsDef filters on GUIDng and Form together and orders the rows by lp.
	 */
	String KEY_DANE_DEF_PO_GUIDNG = "GUIDng";
	String KEY_DANE_DEF_PO_FORM = "Form";
	String KEY_DANE_DEF_PO_COMPONENTTYPE = "ComponentType";
	String KEY_DANE_DEF_PO_LP = "lp";
	String KEY_DANE_DEF_PO_LABEL = "label";
	String KEY_DANE_DEF_PO_ACTIVITY = "activity";
	String KEY_DANE_DEF_PO_ACTION = "action";
	String KEY_DANE_DEF_PO_DATASOURCE = "datasource";
	String KEY_DANE_DEF_PO_NEXTFORM = "NextForm";
	String KEY_DANE_DEF_PO_DESCR = "descr";
	String KEY_DANE_DEF_PO_ISUNIQUE = "isunique";
	String KEY_DANE_DEF_PO_STATUS = "status";
	String KEY_DANE_DEF_PO_PARAMEXTRA = "paramExtra";
	String KEY_DANE_DEF_PO_DS_FILTER = "ds_filter";
	String DB_CREATE_DANE_DEF_PO_TABLE =
			"CREATE TABLE " + DANE_DEF_PO_TABLE + "( " +
					KEY_DANE_DEF_PO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
					KEY_DANE_DEF_PO_IDN + " INTEGER, " +
					KEY_DANE_DEF_PO_GUID + " varchar(38)," +
					KEY_DANE_DEF_PO_GUIDNG + " varchar(38)," +
					KEY_DANE_DEF_PO_FORM + " varchar(38)," +
					KEY_DANE_DEF_PO_COMPONENTTYPE + " varchar(100)," +
					KEY_DANE_DEF_PO_LP + " INTEGER, " +
					KEY_DANE_DEF_PO_LABEL + " varchar(100)," +
					KEY_DANE_DEF_PO_ACTIVITY + " varchar(100)," +
					KEY_DANE_DEF_PO_ACTION + " varchar(100)," +
					KEY_DANE_DEF_PO_DATASOURCE + " varchar(100)," +
					KEY_DANE_DEF_PO_NEXTFORM + " varchar(38)," +
					KEY_DANE_DEF_PO_DESCR + " varchar(255)," +
					KEY_DANE_DEF_PO_ISUNIQUE + " INTEGER, " +
					KEY_DANE_DEF_PO_STATUS + " INTEGER, " +
					KEY_DANE_DEF_PO_PARAMEXTRA + " varchar(255)," +
					KEY_DANE_DEF_PO_DS_FILTER + " varchar(255)" +
					" );";

	//indeksy
	String UNIQUE_GUID_DANE_DEF_PO_CREATE = "CREATE UNIQUE INDEX " + DANE_DEF_PO_TABLE + "_idxGUID" +
			" ON " + DANE_DEF_PO_TABLE + " (" +
			KEY_DANE_DEF_PO_GUID + ") ";
	/**
	 * These are separate single-column indexes on GUIDng and on Form. A query filtering on both
	 * can use one of them and then scans the matching rows for the other value.
	 */
	String GUIDNG_DANE_DEF_PO_CREATE = "CREATE INDEX " + DANE_DEF_PO_TABLE + "_idxGUIDNg" +
			" ON " + DANE_DEF_PO_TABLE + " (" +
			KEY_DANE_DEF_PO_GUIDNG + ") ";
	String FORM_DANE_DEF_PO_CREATE = "CREATE INDEX " + DANE_DEF_PO_TABLE + "_idxForm" +
			" ON " + DANE_DEF_PO_TABLE + " (" +
			KEY_DANE_DEF_PO_FORM + ") ";

	String DROP_DANE_DEF_PO_TABLE = "DROP TABLE IF EXISTS " + DANE_DEF_PO_TABLE;

	// DANE_NG_TABLE - dane w formularzu typu 'NG'
	String DANE_NG_TABLE = "dane_ng";
	String KEY_DANE_NG_ID = "_id";
	String KEY_DANE_NG_IDN = "idn";
	String KEY_DANE_NG_GUID = "GUID";
	String KEY_DANE_NG_ANKIETADEFGUID = "AnkietaDefGUID";
	String KEY_DANE_NG_LOGIN = "login";
	String KEY_DANE_NG_IDDEVICE = "idDevice";
	String KEY_DANE_NG_NAZWA = "nazwa";
	String KEY_DANE_NG_DROIDTIME = "droidtime";
	String KEY_DANE_NG_ALOCALTIME = "alocaltime";
	String KEY_DANE_NG_STATUS = "status";
	/**
	 * Login, device and both time columns are text, so ordering by time depends on the string
	 * format written into them.
	 */
	String DB_CREATE_DANE_NG_TABLE =
			"CREATE TABLE " + DANE_NG_TABLE + "( " +
					KEY_DANE_NG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
					KEY_DANE_NG_IDN + " INTEGER, " +
					KEY_DANE_NG_GUID + " varchar(38)," +
					KEY_DANE_NG_ANKIETADEFGUID + " varchar(38)," +
					KEY_DANE_NG_LOGIN + " varchar(38)," +
					KEY_DANE_NG_IDDEVICE + " varchar(38)," +
					KEY_DANE_NG_NAZWA + " varchar(150)," +
					KEY_DANE_NG_DROIDTIME + " varchar(38)," +
					KEY_DANE_NG_ALOCALTIME + " varchar(38)," +
					KEY_DANE_NG_STATUS + " INTEGER);";
	//indeksy
	String ANKIETADEFGUID_DANE_NG_CREATE = "CREATE INDEX " + DANE_NG_TABLE + "_idxANKIETADEFGUID" +
			" ON " + DANE_NG_TABLE + " (" +
			KEY_DANE_NG_ANKIETADEFGUID + ") ";
	String LOGIN_DANE_NG_CREATE = "CREATE INDEX " + DANE_NG_TABLE + "_idxLOGIN" +
			" ON " + DANE_NG_TABLE + " (" +
			KEY_DANE_NG_LOGIN + ") ";

	String DROP_DANE_NG_TABLE = "DROP TABLE IF EXISTS " + DANE_NG_TABLE;

	//Dane z formularza typu 'PO'
	String DANE_PO_TABLE = "dane_po";
	String KEY_DANE_PO_ID = "_id";
	String KEY_DANE_PO_IDN = "idn";
	String KEY_DANE_PO_GUID = "GUID";
	String KEY_DANE_PO_GUIDNG = "GUIDng";
	String KEY_DANE_PO_FORM = "Form";
	String KEY_DANE_PO_ANKIETADEFPOGUID = "AnkietaDefPoGUID";
	String KEY_DANE_PO_VALUEKEY = "ValueKey";
	String KEY_DANE_PO_VALUEDESCR = "ValueDescr";
	/**
	 * Latitude and longitude are text. Form writes String.valueOf of the point's coordinates, or
	 * the literal err when no location is given.
	 */
	String KEY_DANE_PO_LATITUDE = "latitude";
	String KEY_DANE_PO_LONGITUDE = "longitude";
	/**
	 * droidtime receives DateTimeUtils.GetDateTimeNow24() on every insert and update made by
	 * Form.updateForm.
	 */
	String KEY_DANE_PO_DROIDTIME = "droidtime";
	String KEY_DANE_PO_ALOCALTIME = "alocaltime";
	String KEY_DANE_PO_PARAMEXTRA = "paramExtra";
	String KEY_DANE_PO_DS_FILTER = "ds_filter";
	/**
	 * Declared lowercase integer, which SQLite treats the same as INTEGER. Form binds the string
	 * "2" when selecting on this column, and the integer affinity turns it into the number 2
	 * before comparing.
	 */
	String KEY_DANE_PO_ISUNIQUE = "isunique";
	String DB_CREATE_DANE_PO_TABLE =
			"CREATE TABLE " + DANE_PO_TABLE + "( " +
					KEY_DANE_PO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
					KEY_DANE_PO_IDN + " INTEGER, " +
					KEY_DANE_PO_GUID + " varchar(38)," +
					KEY_DANE_PO_GUIDNG + " varchar(38)," +
					KEY_DANE_PO_FORM + " varchar(38)," +
					KEY_DANE_PO_ANKIETADEFPOGUID + " varchar(38)," +
					KEY_DANE_PO_VALUEKEY + " varchar(38)," +
					KEY_DANE_PO_VALUEDESCR + " varchar(255)," +
					KEY_DANE_PO_LATITUDE + " varchar(38)," +
					KEY_DANE_PO_LONGITUDE + " varchar(38)," +
					KEY_DANE_PO_DROIDTIME + " varchar(38)," +
					KEY_DANE_PO_ALOCALTIME + " varchar(38)," +
					KEY_DANE_PO_PARAMEXTRA + " varchar(255)," +
					KEY_DANE_PO_DS_FILTER + " varchar(255)," +
					KEY_DANE_PO_ISUNIQUE + " integer" +
					" );";
	//indeksy
	String UNIQUE_GUID_DANE_PO_CREATE = "CREATE UNIQUE INDEX " + DANE_PO_TABLE + "_idxGUID" +
			" ON " + DANE_PO_TABLE + " (" +
			KEY_DANE_PO_GUID + ") ";
	String ANKIETADEFPOGUID_DANE_PO_CREATE = "CREATE INDEX " + DANE_PO_TABLE + "_idxANKIETADEFPOGUID" +
			" ON " + DANE_PO_TABLE + " (" +
			KEY_DANE_PO_ANKIETADEFPOGUID + ") ";
	String GUIDNG_DANE_PO_CREATE = "CREATE INDEX " + DANE_PO_TABLE + "_idxGUIDNG" +
			" ON " + DANE_PO_TABLE + " (" +
			KEY_DANE_PO_GUIDNG + ") ";
	/**
	 * Index on ValueKey, which receives the key Form reads from a spinner, autocomplete or date
	 * view.
	 */
	String VALUEKEY_DANE_PO_CREATE = "CREATE INDEX " + DANE_PO_TABLE + "_idxVALUEKEY" +
			" ON " + DANE_PO_TABLE + " (" +
			KEY_DANE_PO_VALUEKEY + ") ";

	String DROP_DANE_PO_TABLE = "DROP TABLE IF EXISTS " + DANE_PO_TABLE;

	/**
	 * Lookup rows grouped by datasource, each with a value key, up to three filter keys and two
	 * descriptions.
	 */
	String SLOWNIKI_TABLE = "slowniki";
	String KEY_SLOWNIKI_ID = "_id";
	String KEY_SLOWNIKI_VALUEKEY = "ValueKey";
	String KEY_SLOWNIKI_FILTERKEY1 = "FilterKey1";
	String KEY_SLOWNIKI_FILTERKEY2 = "FilterKey2";
	String KEY_SLOWNIKI_FILTERKEY3 = "FilterKey3";
	String KEY_SLOWNIKI_DATASOURCE = "datasource";
	String KEY_SLOWNIKI_VALUEDESCR = "ValueDescr";
	String KEY_SLOWNIKI_VALUEDESCREXT = "ValueDescrExt";
	String KEY_SLOWNIKI_ALOCALTIME = "alocaltime";
	/**
	 * Composite index ordered by datasource, then ValueKey, which suits lookups that give both. It
	 * is declared before the table but, like every index here, must run after
	 * DB_CREATE_SLOWNIKI_TABLE.
	 */
	String DSVK_SLOWNIKI_TABLE_CREATE = "CREATE INDEX " + SLOWNIKI_TABLE + "_idxDS_VK" +
			" ON " + SLOWNIKI_TABLE + " (" +
			KEY_SLOWNIKI_DATASOURCE + ", " + KEY_SLOWNIKI_VALUEKEY + ") ";
	String DATASOURCE_SLOWNIKI_TABLE_CREATE = "CREATE INDEX " + SLOWNIKI_TABLE + "_idxDataSource" +
			" ON " + SLOWNIKI_TABLE + " (" +
			KEY_SLOWNIKI_DATASOURCE + ") ";

	String DB_CREATE_SLOWNIKI_TABLE =
			"CREATE TABLE " + SLOWNIKI_TABLE + "( " +
					KEY_SLOWNIKI_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
					KEY_SLOWNIKI_DATASOURCE + " varchar(38)," +
					KEY_SLOWNIKI_VALUEKEY + " varchar(38)," +
					KEY_SLOWNIKI_FILTERKEY1 + " varchar(38)," +
					KEY_SLOWNIKI_FILTERKEY2 + " varchar(38)," +
					KEY_SLOWNIKI_FILTERKEY3 + " varchar(38)," +
					KEY_SLOWNIKI_VALUEDESCR + " varchar(255)," +
					KEY_SLOWNIKI_VALUEDESCREXT + " varchar(255)," +
					KEY_SLOWNIKI_ALOCALTIME + " varchar(38));";
	String DROP_SLOWNIKI_TABLE = "DROP TABLE IF EXISTS " + SLOWNIKI_TABLE;
}
