/*
 * Exposes the SQLite tables dane_def_ng, dane_def_po, dane_ng, dane_po and slowniki through
 * content URIs, plus query-only URIs for a join, a MAX timestamp, a rendered summary and per-day
 * filters. onCreate opens one writable database into the db field, and every other method works on
 * that shared handle. Each call first turns its URI into an integer code with uriMatcher. From
 * that code, delete, update and query pick a table name and then either a whole-table or an
 * _id-restricted operation. Insert has its own cases: for dane_ng it copies a definition row and
 * all its dane_def_po rows in one transaction, and for dane_po it clones an existing row under a
 * new GUID.
 */
package com.galvador.mhdroid.contentProviders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.galvador.mhdroid.base.IDefine;
import com.galvador.mhdroid.dbSQLite.DatabaseHelper;
import com.galvador.mhdroid.dbSQLite.IDatabaseStructure;
import com.galvador.mhdroid.utils.DateTimeUtils;
import com.galvador.mhdroid.utils.MyMD5;

import java.util.Locale;

/**
 * Klasa obslugi ContentProvidera mHDroid - wystepuje tutaj repozytorium.
 *
 */

public class MHProvider extends ContentProvider implements IDefine, IDatabaseStructure {

    /**
     * Authority shared by every content URI below and by every uriMatcher pattern; a URI with any
     * other authority yields NO_MATCH.
     */
    public static final String PROVIDER_NAME = "com.galvador.mhdroid.provider.ankiety";

    /**
     * The path segment of each of these five URIs equals the table name that delete, update and
     * query resolve; appending a numeric id addresses a single row by _id.
     */
    public static final Uri CONTENT_URI_DANE_DEF_NG = Uri.parse("content://"+PROVIDER_NAME+"/dane_def_ng");
    public static final Uri CONTENT_URI_DANE_DEF_PO = Uri.parse("content://"+PROVIDER_NAME+"/dane_def_po");
    public static final Uri CONTENT_URI_DANE_NG = Uri.parse("content://"+PROVIDER_NAME+"/dane_ng");
    public static final Uri CONTENT_URI_DANE_PO = Uri.parse("content://"+PROVIDER_NAME+"/dane_po");
    public static final Uri CONTENT_URI_SLOWNIKI = Uri.parse("content://"+PROVIDER_NAME+"/slowniki");
    // non db content
    public static final Uri CONTENT_URI_DANE_DEF_NGPO = Uri.parse("content://"+PROVIDER_NAME+"/NGPO");
    /**
     * Query-only URIs: delete and update reject them with IllegalArgumentException, and insert
     * rejects them with SQLException.
     */
    public static final Uri CONTENT_URI_SHOW_DANE = Uri.parse("content://"+PROVIDER_NAME+"/SHOW_DANE");
    public static final Uri CONTENT_URI_GET_MAX_TIME_DEF_NG = Uri.parse("content://"+PROVIDER_NAME+"/GET_MAX_TIME_DEF_NG");
    public static final Uri CONTENT_URI_GET_MAX_TIME_DEF_PO = Uri.parse("content://"+PROVIDER_NAME+"/GET_MAX_TIME_DEF_PO");
    /**
     * Queried as a single-row cursor with one column, maxLocalTime, taken from the slowniki table.
     */
    public static final Uri CONTENT_URI_GET_MAX_TIME_SLOWNIKI = Uri.parse("content://"+PROVIDER_NAME+"/GET_MAX_TIME_SLOWNIKI");

    /**
     * These two URIs read dane_ng, but query replaces the caller's selection and selectionArgs
     * with a date test against today's date; neither has an id form.
     */
    public static final Uri CONTENT_URI_DANE_NG_NOW = Uri.parse("content://"+PROVIDER_NAME+"/GET_ONE_DAY_DANE_NG");
    public static final Uri CONTENT_URI_DANE_NG_OLD = Uri.parse("content://"+PROVIDER_NAME+"/GET_OLD_DAY_DANE_NG");


    /**
     * Match codes come in pairs: the odd code is the collection URI and the even code is the
     * numeric-id form. Codes 21 and 22 have no id form. The values must stay distinct because
     * every method switches on them.
     */
    private static final int SAMPLE_DANE_DEF_NG = 1;
    private static final int SAMPLE_DANE_DEF_NG_ID = 2;
    private static final int SAMPLE_DANE_DEF_PO = 3;
    private static final int SAMPLE_DANE_DEF_PO_ID = 4;
    private static final int SAMPLE_DANE_NG = 5;
    private static final int SAMPLE_DANE_NG_ID = 6;
    private static final int SAMPLE_DANE_PO = 7;
    private static final int SAMPLE_DANE_PO_ID = 8;
    private static final int SAMPLE_SLOWNIKI = 9;
    private static final int SAMPLE_SLOWNIKI_ID = 10;
    private static final int SAMPLE_DANE_DEF_NGPO = 11;
    private static final int SAMPLE_DANE_DEF_NGPO_ID = 12;
    private static final int SAMPLE_SHOW_DANE = 13;
    private static final int SAMPLE_SHOW_DANE_ID = 14;
    private static final int SAMPLE_GET_MAX_TIME_DEF_NG = 15;
    private static final int SAMPLE_GET_MAX_TIME_DEF_NG_ID = 16;
    private static final int SAMPLE_GET_MAX_TIME_DEF_PO = 17;
    private static final int SAMPLE_GET_MAX_TIME_DEF_PO_ID = 18;
    private static final int SAMPLE_GET_MAX_TIME_SLOWNIKI = 19;
    private static final int SAMPLE_GET_MAX_TIME_SLOWNIKI_ID = 20;
    private static final int SAMPLE_DANE_NG_NOW = 21;
    private static final int SAMPLE_DANE_NG_OLD = 22;

    /**
     * Static, so each onCreate call replaces it with a new helper.
     */
    private static DatabaseHelper dbHelper = null;
    private static final UriMatcher uriMatcher;
    static{
        // match returns NO_MATCH (-1) for unregistered paths; "#" accepts only digits, so for
        // example dane_ng/abc does not match the id pattern.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, "dane_def_ng", SAMPLE_DANE_DEF_NG);
        uriMatcher.addURI(PROVIDER_NAME, "dane_def_ng/#", SAMPLE_DANE_DEF_NG_ID);
        uriMatcher.addURI(PROVIDER_NAME, "dane_def_po", SAMPLE_DANE_DEF_PO);
        uriMatcher.addURI(PROVIDER_NAME, "dane_def_po/#", SAMPLE_DANE_DEF_PO_ID);
        uriMatcher.addURI(PROVIDER_NAME, "dane_ng", SAMPLE_DANE_NG);
        uriMatcher.addURI(PROVIDER_NAME, "dane_ng/#", SAMPLE_DANE_NG_ID);
        uriMatcher.addURI(PROVIDER_NAME, "dane_po", SAMPLE_DANE_PO);
        uriMatcher.addURI(PROVIDER_NAME, "dane_po/#", SAMPLE_DANE_PO_ID);
        uriMatcher.addURI(PROVIDER_NAME, "slowniki", SAMPLE_SLOWNIKI);
        uriMatcher.addURI(PROVIDER_NAME, "slowniki/#", SAMPLE_SLOWNIKI_ID);
        // non db uri
        uriMatcher.addURI(PROVIDER_NAME, "NGPO", SAMPLE_DANE_DEF_NGPO);
        uriMatcher.addURI(PROVIDER_NAME, "NGPO/#", SAMPLE_DANE_DEF_NGPO_ID);
        uriMatcher.addURI(PROVIDER_NAME, "SHOW_DANE", SAMPLE_SHOW_DANE);
        uriMatcher.addURI(PROVIDER_NAME, "SHOW_DANE/#", SAMPLE_SHOW_DANE_ID);
        uriMatcher.addURI(PROVIDER_NAME, "GET_MAX_TIME_DEF_NG", SAMPLE_GET_MAX_TIME_DEF_NG);
        uriMatcher.addURI(PROVIDER_NAME, "GET_MAX_TIME_DEF_NG/#", SAMPLE_GET_MAX_TIME_DEF_NG_ID);
        uriMatcher.addURI(PROVIDER_NAME, "GET_MAX_TIME_DEF_PO", SAMPLE_GET_MAX_TIME_DEF_PO);
        uriMatcher.addURI(PROVIDER_NAME, "GET_MAX_TIME_DEF_PO/#", SAMPLE_GET_MAX_TIME_DEF_PO_ID);
        uriMatcher.addURI(PROVIDER_NAME, "GET_MAX_TIME_SLOWNIKI", SAMPLE_GET_MAX_TIME_SLOWNIKI);
        uriMatcher.addURI(PROVIDER_NAME, "GET_MAX_TIME_SLOWNIKI/#", SAMPLE_GET_MAX_TIME_SLOWNIKI_ID);
        uriMatcher.addURI(PROVIDER_NAME, "GET_ONE_DAY_DANE_NG", SAMPLE_DANE_NG_NOW);
        uriMatcher.addURI(PROVIDER_NAME, "GET_OLD_DAY_DANE_NG", SAMPLE_DANE_NG_OLD);
    }

    /**
     * Writable handle opened in onCreate and used directly by every CRUD method, so onCreate must
     * have run before any call.
     */
    public SQLiteDatabase db = null;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        String tableName = "";
        // Resolves one table name for both the list and the id form. For any other code the name
        // stays empty, and the switch below rejects the URI before it is used.
        if(uriMatcher.match(uri) == SAMPLE_DANE_DEF_NG || uriMatcher.match(uri) == SAMPLE_DANE_DEF_NG_ID)
            tableName = "dane_def_ng";
        else if(uriMatcher.match(uri) == SAMPLE_DANE_DEF_PO || uriMatcher.match(uri) == SAMPLE_DANE_DEF_PO_ID)
            tableName = "dane_def_po";
        else if(uriMatcher.match(uri) == SAMPLE_DANE_NG || uriMatcher.match(uri) == SAMPLE_DANE_NG_ID)
            tableName = "dane_ng";
        else if(uriMatcher.match(uri) == SAMPLE_DANE_PO || uriMatcher.match(uri) == SAMPLE_DANE_PO_ID)
            tableName = "dane_po";
        else if(uriMatcher.match(uri) == SAMPLE_SLOWNIKI || uriMatcher.match(uri) == SAMPLE_SLOWNIKI_ID)
            tableName = "slowniki";
        switch(uriMatcher.match(uri)){
            case SAMPLE_DANE_DEF_NG:
            case SAMPLE_DANE_DEF_PO:
            case SAMPLE_DANE_NG:
            case SAMPLE_DANE_PO:
            case SAMPLE_SLOWNIKI:
                count = db.delete(tableName, selection, selectionArgs);
                break;
            case SAMPLE_DANE_DEF_NG_ID:
            case SAMPLE_DANE_DEF_PO_ID:
            case SAMPLE_DANE_NG_ID:
            case SAMPLE_DANE_PO_ID:
            case SAMPLE_SLOWNIKI_ID:
                // Segment 1 is the numeric id. For example, dane_ng/42 with selection "status = ?"
                // deletes where "_id = 42 AND (status = ?)"; "#" guarantees the segment holds only
                // digits.
                String id = uri.getPathSegments().get(1);
                count = db.delete(tableName,
                        "_id = " + id +
                                (!TextUtils.isEmpty(selection)? " AND (" + selection +')' : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri );

        }
        // Observers of the request URI are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Stays -1 unless every insert in the loop succeeds; the finally block maps that to 0.
        int result = -1;
        int count = 0;
        // Only these three collections take bulk input; dane_ng and dane_po are refused because
        // their single inserts copy rows and open their own logic.
        switch (uriMatcher.match(uri)) {
            case SAMPLE_DANE_DEF_NG:
            case SAMPLE_DANE_DEF_PO:
            case SAMPLE_SLOWNIKI:
                try {
                    // One outer transaction makes all rows commit or roll back together; for these
                    // codes insert opens no transaction of its own, and it still notifies per
                    // inserted row.
                    db.beginTransaction();
                    for(ContentValues cv : values) {
                        insert(uri, cv);
                        // count is advanced only inside this log call, so it serves purely as a
                        // progress counter.
                        if(DEBUG) Log.d(DEBUG_TAG_APP, " "+count++ + "/"+values.length);
                    }
                    db.setTransactionSuccessful();
                    // Set only after setTransactionSuccessful, so a throw from any insert leaves
                    // result at -1.
                    result = values.length;
                } catch (Throwable e) {
                    // failure is reported through the return code
                } finally {
                    // Both branches end the transaction. On failure it was never marked
                    // successful, so it rolls back: with three values where the second fails, the
                    // first is undone too and 0 is returned. An empty array commits nothing and
                    // returns 0.
                    if(result >= 1)
                        db.endTransaction();
                    else{
                        db.endTransaction();
                        result = 0;
                    }
                }
                break;
            default:
                throw new SQLException("Failed to insert row into " + uri);
        }

        return result;
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, so no MIME type is reported.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long row = -1;
        Uri _uri = null;
        try {
            // The outer catch rewraps every exception, including the SQLException from the default
            // case, with the prefix "Failed to insert row into ".
            switch (uriMatcher.match(uri)) {
                case SAMPLE_DANE_DEF_NG:
                    // CONFLICT_REPLACE lets a row that violates a uniqueness constraint replace
                    // the existing one. insertWithOnConflict returns -1 on failure; in that case
                    // _uri stays null and no notification is sent.
                    row = db.insertWithOnConflict("dane_def_ng", "", values, SQLiteDatabase.CONFLICT_REPLACE);
                    if (row > 0) {
                        _uri = ContentUris.withAppendedId(CONTENT_URI_DANE_DEF_NG, row);
                        getContext().getContentResolver().notifyChange(_uri, null);
                    }
                    break;
                case SAMPLE_DANE_DEF_PO:
                    row = db.insertWithOnConflict("dane_def_po", "", values, SQLiteDatabase.CONFLICT_REPLACE);
                    if (row > 0) {
                        _uri = ContentUris.withAppendedId(CONTENT_URI_DANE_DEF_PO, row);
                        getContext().getContentResolver().notifyChange(_uri, null);
                    }
                    break;
                case SAMPLE_DANE_NG:
                    // Header and form rows are inserted in one transaction so a failure leaves
                    // neither.
                    db.beginTransaction();
                    try {
                        // kopiujemy formularze
                        String stmt =
                                " INSERT INTO dane_ng" +
                                        " (GUID" +
                                        ",AnkietaDefGUID" +
                                        ",login" +
                                        ",idDevice" +
                                        ",nazwa" +
                                        ",droidtime" +
                                        ",alocaltime" +
                                        ",status)  " +
                                        "SELECT ? AS GUID" +
                                        ", a.GUID" +
                                        " AS AnkietaDefGUID, ?" +
                                        " AS login, ? AS idDevice, ? AS nazwa, ? AS droidtime, " +
                                        "? AS alocaltime, 0 " +
                                        "FROM dane_def_ng a " +
                                        "WHERE a.GUID= ? ";
                        // Requires these keys in values: NEW_GUID (the new header GUID), login,
                        // idDevice, nazwa, droidtime, alocaltime, and GUID (the source dane_def_ng
                        // GUID). If no definition has that GUID, the SELECT yields no row and
                        // nothing is inserted. status is set to 0.
                        db.execSQL(stmt, new Object[]{
                                values.getAsString("NEW_GUID"),
                                values.getAsString("login"),
                                values.getAsString("idDevice"),
                                values.getAsString("nazwa"),
                                values.getAsString("droidtime"),
                                values.getAsString("alocaltime"),
                                values.getAsString("GUID")
                        });
                        // changes() counts rows from the preceding INSERT. When it is 0, row
                        // becomes -1 and the returned URI ends in /-1; otherwise row is the new
                        // rowid.
                        row = DatabaseUtils.longForQuery(db, "SELECT CASE changes() WHEN 0 THEN -1 ELSE last_insert_rowid() END", null);

                        // SQL expression evaluated once per copied row, so each dane_po row gets
                        // its own value. The layout is braces around 8 hex, 4 hex, '4' plus 3 hex,
                        // one character taken from the first four characters of the definition
                        // row's GUID plus 3 hex, and 12 hex.
                        String newGuidSql = "'{' || " +
                                "HEX( randomblob(4)) || '-' " +
                                "|| HEX( randomblob(2)) || '-' " +
                                "|| '4' || SUBSTR( HEX( randomblob(2)), 2) " +
                                "|| '-' || SUBSTR(a.GUID" +
                                ", 1 + (ABS(random())" +
                                " % 4) , 1)  || SUBSTR(HEX(randomblob(2)), 2) " +
                                "|| '-' || HEX(randomblob(6)) || '}'";


                        // a teraz formy
                        stmt = String.format(
                                " INSERT INTO dane_po" +
                                        " (" +
                                        "GUID" +
                                        ",GUIDng" +
                                        ",Form" +
                                        ",AnkietaDefPoGUID" +
                                        ",latitude" +
                                        ",longitude" +
                                        ",droidtime" +
                                        ",alocaltime" +
                                        ",paramExtra" +
                                        ",ds_filter,isunique)  " +
                                        "SELECT %s AS GUID, ?" +
                                        " AS GUIDng, a.Form" +
                                        ", a.GUID, \" \" AS latitude," +
                                        "  \" \" as longitude, ? AS droidtime, ? AS alocaltime," +
                                        " a.paramExtra, a.ds_filter, 2 as isunique " +
                                        "FROM dane_def_po a " +
                                        "WHERE a.GUIDng= ? ",
                                newGuidSql
                        );
                        // Copies every dane_def_po row whose GUIDng equals the source GUID into
                        // dane_po, linked to the new header through GUIDng = NEW_GUID. latitude
                        // and longitude are a single space and isunique is 2. The GUID expression
                        // is inlined through format because it is SQL, not a bound value.
                        db.execSQL(stmt, new Object[]{
                                values.getAsString("NEW_GUID"),
                                values.getAsString("droidtime"),
                                values.getAsString("alocaltime"),
                                values.getAsString("GUID")
                        });
                        // Reached only if both INSERTs succeeded; otherwise the catch rethrows and
                        // endTransaction rolls both back.
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        throw new SQLException("Failed to insert row into " + e.getMessage());
                    } finally {
                        db.endTransaction();
                    }
                    // Notifies even when row is -1, that is, when nothing was copied.
                    _uri = ContentUris.withAppendedId(CONTENT_URI_DANE_NG, row);
                    getContext().getContentResolver().notifyChange(_uri, null);
                    break;
                case SAMPLE_DANE_PO:
                    // The new GUID is an MD5 of the source GUID concatenated with the current time
                    // text, so two clones of one row made at the same GetDateTimeNow24 value get
                    // the same GUID.
                    String new_guid = MyMD5.MD5(values.getAsString("GUID") + DateTimeUtils.GetDateTimeNow24());
                    String stmt_po;
                    Cursor newpo_cursor = null;
                    stmt_po = "select * from dane_po where GUID = ? ";
                    try{
                        // values' GUID names the row to clone. The listed columns below overwrite
                        // the matching keys, while any other caller keys, such as a new ValueKey,
                        // are kept as given.
                        newpo_cursor = db.rawQuery(stmt_po, new String[]{String.valueOf(values.getAsString("GUID"))});
                        // If no row matches, moveToFirst returns false and the following getString
                        // throws; this surfaces as "Failed to insert row into kiszkunia ..." after
                        // the outer rewrap.
                        newpo_cursor.moveToFirst();
                        values.put("GUID", new_guid);
                        values.put("GUIDng", newpo_cursor.getString(newpo_cursor.getColumnIndex("GUIDng")));
                        values.put("Form", newpo_cursor.getString(newpo_cursor.getColumnIndex("Form")));
                        values.put("AnkietaDefPoGUID", newpo_cursor.getString(newpo_cursor.getColumnIndex("AnkietaDefPoGUID")));
                        values.put("alocaltime", DateTimeUtils.GetDateTimeNow24());
                        values.put("paramExtra", newpo_cursor.getString(newpo_cursor.getColumnIndex("paramExtra")));
                        values.put("ds_filter", newpo_cursor.getString(newpo_cursor.getColumnIndex("ds_filter")));
                        // Clones get isunique 0 and a fresh alocaltime, unlike rows copied by the
                        // dane_ng case, which get isunique 2.
                        values.put("isunique", 0);
                        row = db.insertWithOnConflict("dane_po", "", values, SQLiteDatabase.CONFLICT_REPLACE);
                        if (row > 0) {
                            _uri = ContentUris.withAppendedId(CONTENT_URI_DANE_PO, row);
                            getContext().getContentResolver().notifyChange(_uri, null);
                        }
                    }catch (Exception e){
                        throw new SQLException("kiszkunia " + e.getMessage());
                    }finally {
                        // Closes the lookup cursor whether the insert succeeded or threw.
                        newpo_cursor.close();
                    }
                    break;
                case SAMPLE_SLOWNIKI:
                    row = db.insertWithOnConflict("slowniki", "", values, SQLiteDatabase.CONFLICT_REPLACE);
                    if (row > 0) {
                        _uri = ContentUris.withAppendedId(CONTENT_URI_SLOWNIKI, row);
                        getContext().getContentResolver().notifyChange(_uri, null);
                    }
                    break;
                default:
                    // Rewrapped by the outer catch, so the final message carries the prefix twice.
                    throw new SQLException("Failed to insert row into " + uri);
            }
        } catch (Exception e) {
            throw new SQLException("Failed to insert row into " + e.getMessage());
        }
        return _uri;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // DATABASE_NAME and DATABASE_VERSION come from IDatabaseStructure; the helper creates or
        // upgrades the schema when the database is opened.
        dbHelper = new DatabaseHelper(context,DATABASE_NAME,null,DATABASE_VERSION);
        db = dbHelper.getWritableDatabase();
        // Sets the locale used by SQLite's LOCALIZED collation on this connection.
        db.setLocale(new Locale("pl", "PL"));
        return (db == null)? false:true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        String sqlStmt = "";
        try {
            // Special URIs are checked first, each returning its own raw cursor; the caller's
            // projection and sortOrder are ignored for all of them.
            if(uriMatcher.match(uri) == SAMPLE_DANE_DEF_NGPO ){
                // Lists every definition header together with its dane_def_po rows; selection and
                // selectionArgs are ignored.
                sqlStmt = "select n.nazwa as nazwa, p.Form as Form, p.ComponentType as ComponentType, p.label as label" +
                        " from dane_def_ng n join dane_def_po p on n.GUID = p.GUIDng";
                cursor = db.rawQuery(sqlStmt, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            }
        } catch (Exception e) {
            throw new SQLException("kiszkunia " + e.getMessage());
        }
        try {
            if(uriMatcher.match(uri) == SAMPLE_GET_MAX_TIME_SLOWNIKI ){
                sqlStmt = "SELECT MAX(alocaltime) as maxLocalTime FROM slowniki";
                cursor = db.rawQuery(sqlStmt, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            }
        } catch (Exception e) {
            throw new SQLException("kiszkunia " + e.getMessage());
        }
        try {
            if(uriMatcher.match(uri) == SAMPLE_SHOW_DANE ){
                // selection is spliced before the "?" and must therefore end in a comparison. For
                // example, selection "GUIDng=" with args {"X"} gives WHERE dp.GUIDng=? bound to
                // "X". Only selectionArgs[0] is read. The result is one row whose single column
                // joins HTML-marked label, ValueDescr and Form entries with spaces.
                sqlStmt = "SELECT GROUP_CONCAT(\"Nazwa: \" || \"<B>\" || ddf.label || \"</B><BR>\" ||" +
                        "\"Wartosc: \" || \"<B>\" || dp.ValueDescr || \"</B><BR>\" || \"Formularz: <B>\"||" +
                        "dp.Form || \"</B><BR><BR>\", \" \")\r\nFROM dane_po dp \r\nleft join dane_def_po ddf on ddf.guid" +
                        " = dp.AnkietaDefPoGUID  WHERE dp."+selection+"? ORDER BY dp.Form, ddf.lp";
                cursor = db.rawQuery(sqlStmt, new String[]{String.valueOf(selectionArgs[0])});
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            }
        } catch (Exception e) {
            throw new SQLException("kiszkunia " + e.getMessage());
        }
        try {
            // Applies only when no selection is given. It returns one row per dane_ng GUID that
            // has status 0 and at least one dane_po row with a non-empty ValueKey. nazwa gets that
            // row count appended, for example "Ankieta (3)" for three such rows.
            if(uriMatcher.match(uri) == SAMPLE_DANE_NG && TextUtils.isEmpty(selection)){
                sqlStmt = "select MAX(n._id) as _id, MAX(n.GUID) as GUID, MAX(n.nazwa)||' ('||COUNT(*)||')' as nazwa" +
                        ", MAX(n.alocaltime) as alocaltime, MAX(n.AnkietaDefGUID) as AnkietaDefGUID" +
                        ", MAX(n.login) as login, MAX(n.idDevice) as idDevice, MAX(n.droidtime) as droidtime" +
                        ", MAX(n.alocaltime) as alocaltime, MAX(n.status) as status " +
                        " from dane_ng n join dane_po p on n.GUID = p.GUIDng AND p.ValueKey != ''and status = 0 group by n.GUID ";
                cursor = db.rawQuery(sqlStmt, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            }
        } catch (Exception e) {
            throw new SQLException("kiszkunia " + e.getMessage());
        }
        // Generic path: NOW and OLD map to dane_ng as well; other codes leave the table name
        // empty.
        String tableName ="";
        if(uriMatcher.match(uri) == SAMPLE_DANE_DEF_NG || uriMatcher.match(uri) == SAMPLE_DANE_DEF_NG_ID)
            tableName = "dane_def_ng";
        else if(uriMatcher.match(uri) == SAMPLE_DANE_DEF_PO || uriMatcher.match(uri) == SAMPLE_DANE_DEF_PO_ID)
            tableName = "dane_def_po";
        else if((uriMatcher.match(uri) == SAMPLE_DANE_NG || uriMatcher.match(uri) == SAMPLE_DANE_NG_ID) ||
                (uriMatcher.match(uri) == SAMPLE_DANE_NG_NOW || uriMatcher.match(uri) == SAMPLE_DANE_NG_OLD))
            tableName = "dane_ng";
        else if(uriMatcher.match(uri) == SAMPLE_DANE_PO || uriMatcher.match(uri) == SAMPLE_DANE_PO_ID)
            tableName = "dane_po";
        else if(uriMatcher.match(uri) == SAMPLE_SLOWNIKI || uriMatcher.match(uri) == SAMPLE_SLOWNIKI_ID)
            tableName = "slowniki";
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables(tableName);
        switch (uriMatcher.match(uri)){
            case SAMPLE_DANE_DEF_NG_ID:
            case SAMPLE_DANE_DEF_PO_ID:
            case SAMPLE_DANE_NG_ID:
            case SAMPLE_DANE_PO_ID:
            case SAMPLE_SLOWNIKI_ID:
                // appendWhere adds "_id = n", and SQLiteQueryBuilder ANDs it with the caller's
                // selection.
                sqLiteQueryBuilder.appendWhere("_id = " + uri.getPathSegments().get(1));
                break;
            case SAMPLE_DANE_NG_NOW:
                // date() yields YYYY-MM-DD and the comparison is textual, so GetDate's result must
                // use that same form. OLD uses the same test with "<" to select earlier days.
                selection = " date(droidtime) = \"" + DateTimeUtils.GetDate() + "\" AND status = 0";
                selectionArgs = null;
                break;
            case SAMPLE_DANE_NG_OLD:
                selection = " date(droidtime) < \"" +  DateTimeUtils.GetDate() + "\" AND status = 0";
                selectionArgs = null;
                break;
        }
        // No GROUP BY or HAVING; the builder combines any appendWhere clause with the selection.
        cursor = sqLiteQueryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(),uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        String tableName = "";
        // Same table resolution as delete; unmatched codes reach the default case and throw.
        if(uriMatcher.match(uri) == SAMPLE_DANE_DEF_NG || uriMatcher.match(uri) == SAMPLE_DANE_DEF_NG_ID)
            tableName = "dane_def_ng";
        else if(uriMatcher.match(uri) == SAMPLE_DANE_DEF_PO || uriMatcher.match(uri) == SAMPLE_DANE_DEF_PO_ID)
            tableName = "dane_def_po";
        else if(uriMatcher.match(uri) == SAMPLE_DANE_NG || uriMatcher.match(uri) == SAMPLE_DANE_NG_ID)
            tableName = "dane_ng";
        else if(uriMatcher.match(uri) == SAMPLE_DANE_PO || uriMatcher.match(uri) == SAMPLE_DANE_PO_ID)
            tableName = "dane_po";
        else if(uriMatcher.match(uri) == SAMPLE_SLOWNIKI || uriMatcher.match(uri) == SAMPLE_SLOWNIKI_ID)
            tableName = "slowniki";
        switch(uriMatcher.match(uri)){
            case SAMPLE_DANE_DEF_NG:
            case SAMPLE_DANE_DEF_PO:
            case SAMPLE_DANE_NG:
            case SAMPLE_DANE_PO:
            case SAMPLE_SLOWNIKI:
                count = db.update(tableName, values, selection, selectionArgs);
                break;
            case SAMPLE_DANE_DEF_NG_ID:
            case SAMPLE_DANE_DEF_PO_ID:
            case SAMPLE_DANE_NG_ID:
            case SAMPLE_DANE_PO_ID:
            case SAMPLE_SLOWNIKI_ID:
                // For example, dane_po/7 with selection "status = ?" updates where "_id = 7 AND
                // (status = ?)", binding selectionArgs to the caller's placeholders.
                count = db.update(tableName, values, "_id = " +
                        uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notifies the request URI even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
