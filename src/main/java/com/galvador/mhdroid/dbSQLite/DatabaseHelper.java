/*
 * Defines the SQLite schema of five tables (dane_def_ng, dane_def_po, dane_ng, dane_po, slowniki)
 * and their indexes for an SQLiteOpenHelper. onCreate builds every table and index inside one
 * transaction, so a statement that fails rolls back everything created before it, and the error is
 * only logged. onUpgrade drops all five tables and then calls onCreate, so a version change
 * rebuilds an empty schema and discards all stored rows. The CREATE strings inside onUpgrade are
 * only written to the log; the schema that is actually built always comes from onCreate.
 */
package com.galvador.mhdroid.dbSQLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.galvador.mhdroid.base.IDefine;

public class DatabaseHelper extends SQLiteOpenHelper implements IDefine,IDatabaseStructure
{

	/**
	 * SQLiteOpenHelper compares this version with the one stored in the database file; raising it
	 * makes the next open run onUpgrade, which wipes every table.
	 */
	public DatabaseHelper(Context ctx, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(ctx, name, factory, version);
	}

    @Override
    public void onCreate(SQLiteDatabase db)
    {
    	Log.d(DEBUG_TAG,"Tworzenie bazy...");
    	
    	// If any execSQL below throws, setTransactionSuccessful is skipped and endTransaction in
    	// the finally block rolls back every table and index created so far.
    	db.beginTransaction();
		try
		{									
			String qry = "CREATE TABLE dane_def_ng( "+
						 "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						 "idn INTEGER, "+
						 "GUID varchar(38)," +
						 "nazwa varchar(255),"+
						 "ugrpGUID varchar(38),"+
						 "status INTEGER);";
			// The message is logged before the statement runs, so "created" appears in the log
			// even when execSQL then fails.
			Log.d(DEBUG_TAG,"Table "+qry+" ver.4 created");					 								
			db.execSQL(qry);		
		    // With this unique index, inserting a second row with the same GUID fails; SQLite
		    // still allows several rows whose GUID is NULL.
		    db.execSQL("CREATE UNIQUE INDEX dane_def_ng_idxGUID ON dane_def_ng (GUID) ");
		    db.execSQL("CREATE INDEX dane_def_ng_idxUgrpGUID ON dane_def_ng (ugrpGUID) ");						
												
			qry = "CREATE TABLE dane_def_po( "+
						 "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						 "idn INTEGER, "+
						 "GUID varchar(38)," +
						 "GUIDng varchar(38),"+
						 "Form varchar(38),"+
						 "ComponentType varchar(100),"+
						 "lp INTEGER, "+
						 "label varchar(100),"+
						 "activity varchar(100),"+
						 "action varchar(100),"+
						 "datasource varchar(100),"+
						 "NextForm varchar(38),"+						 
						 "descr varchar(255),"+
						 "isunique INTEGER, "+
						 "status INTEGER, "+						 
						 "paramExtra varchar(255),"+
						 "ds_filter varchar(255) );";				 
			Log.d(DEBUG_TAG,"Table "+qry+" ver.4 created");					 								
			db.execSQL(qry);		
		    db.execSQL("CREATE UNIQUE INDEX dane_def_po_idxGUID ON dane_def_po (GUID) ");
		    // These indexes are not unique, so many rows may share a GUIDng or Form value; they
		    // only speed up lookups by those columns.
		    db.execSQL("CREATE INDEX dane_def_po_idxGUIDNg ON dane_def_po (GUIDng) ");
		    db.execSQL("CREATE INDEX dane_def_po_idxForm ON dane_def_po (Form) ");
		    Log.d(DEBUG_TAG,"Zalozylem klucze ");						
						
						
		   	qry = "CREATE TABLE dane_ng( "+
					 "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					 "idn INTEGER, "+
					 "GUID varchar(38)," +
					 "AnkietaDefGUID varchar(38),"+
					 "login varchar(38),"+
					 "idDevice varchar(38),"+
					 "nazwa varchar(150)," +
					 "droidtime varchar(38),"+
					 "alocaltime varchar(38),"+
					 "status INTEGER);";
			Log.d(DEBUG_TAG,"Table "+qry+" ver.4 created");					 								
			db.execSQL(qry);		
		    // dane_ng gets no index on GUID, so duplicate GUID values are accepted in this table.
		    db.execSQL("CREATE INDEX dane_ng_idxANKIETADEFGUID ON dane_ng (AnkietaDefGUID) ");
		    db.execSQL("CREATE INDEX dane_ng_idxLOGIN ON dane_ng (login) ");
		    Log.d(DEBUG_TAG,"Zalozylem klucze ");
   
		   	qry = "CREATE TABLE dane_po( "+
				 "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				 "idn INTEGER, "+
				 "GUID varchar(38)," +
				 "GUIDng varchar(38),"+
				 "Form varchar(38),"+
				 "AnkietaDefPoGUID varchar(38),"+
				 "ValueKey varchar(38),"+
				 "ValueDescr varchar(255),"+
				 "latitude varchar(38),"+
				 "longitude varchar(38),"+
				 "droidtime varchar(38),"+
				 "alocaltime varchar(38)," +
				 "paramExtra varchar(255),"+
				 "ds_filter varchar(255),"+
				 "isunique integer );";
			Log.d(DEBUG_TAG,"Table "+qry+" ver.4 created");					 								
			db.execSQL(qry);		
		    // As in the definition tables, dane_po rejects a second row with the same non-NULL
		    // GUID.
		    db.execSQL("CREATE UNIQUE INDEX dane_po_idxGUID ON dane_po (GUID) ");
		    db.execSQL("CREATE INDEX dane_po_idxGUIDNG ON dane_po (GUIDng) ");
		    db.execSQL("CREATE INDEX dane_po_idxANKIETADEFPOGUID ON dane_po (AnkietaDefPoGUID) ");
		    Log.d(DEBUG_TAG,"Zalozylem klucze ");
		    
		    
		   qry = "CREATE TABLE slowniki( "+
		 "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
		 "datasource varchar(38),"+  
		 "ValueKey varchar(38)," +						 
		 "FilterKey1 varchar(38),"+
		 "FilterKey2 varchar(38),"+
		 "FilterKey3 varchar(38),"+
		 "ValueDescr varchar(255),"+
		 "ValueDescrExt varchar(255),"+
		 "alocaltime varchar(38));";
		Log.d(DEBUG_TAG,"Table "+qry+" ver.4 created");					 								
		db.execSQL(qry);		
	    db.execSQL("CREATE INDEX slowniki_idxDataSource ON slowniki (datasource) ");
	    // The composite index serves queries that filter on datasource and ValueKey together.
	    db.execSQL("CREATE INDEX slowniki_idxDS_VK ON slowniki (datasource, ValueKey) ");
	    Log.d(DEBUG_TAG,"Zalozylem klucze ");	    
		    
		    
		    
		    
		    // This is reached only when every statement above succeeded; without it,
		    // endTransaction would discard the whole schema.
		    db.setTransactionSuccessful();
	    }
		
		catch(Exception e)
		{
			// The exception is swallowed, so onCreate returns normally with the transaction rolled
			// back and the caller sees no error.
			Log.e(DEBUG_TAG, e.getMessage());
			
		}
		finally
		{
			
			db.endTransaction();
		}

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    	// With equal versions the method returns at once and leaves all tables and rows untouched.
    	if(oldVersion == newVersion) return; //wszystko jest git i nie wykonuje bledu.
		// DROP TABLE IF EXISTS lets the upgrade go on when a table is missing, for example after
		// an onCreate that rolled back.
		db.execSQL("DROP TABLE IF EXISTS dane_def_ng");
		Log.d(DEBUG_TAG,"Database updating...");					 								
		// This string is only logged and never executed; a schema change must be made in onCreate,
		// which builds the tables after all the drops.
		String qry = "CREATE TABLE dane_def_ng( "+
		 "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
		 "idn INTEGER, "+
		 "GUID varchar(38)," +
		 "nazwa varchar(255),"+
		 "ugrpGUID varchar(38),"+
		 "status INTEGER);";
		Log.d(DEBUG_TAG,"Table "+qry+" updated from ver."+oldVersion+" to ver."+newVersion);
		Log.d(DEBUG_TAG,"All data is lost.");
		
		
		db.execSQL("DROP TABLE IF EXISTS dane_def_po");
		Log.d(DEBUG_TAG,"Database updating...");					 								
		qry = "CREATE TABLE dane_def_po( "+
		 "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
		 "idn INTEGER, "+
		 "GUID varchar(38)," +
		 "GUIDng varchar(38),"+
		 "Form varchar(38),"+
		 "ComponentType varchar(100),"+
		 "lp INTEGER, "+
		 "label varchar(100),"+
		 "activity varchar(100),"+
		 "action varchar(100),"+
		 "datasource varchar(100),"+
		 "NextForm varchar(38),"+						 
		 "descr varchar(255),"+
		 "isunique INTEGER, "+
		 "status INTEGER, "+						 
		 "paramExtra varchar(255),"+
		 "ds_filter varchar(255) );";
		Log.d(DEBUG_TAG,"Table "+qry+" updated from ver."+oldVersion+" to ver."+newVersion);
		Log.d(DEBUG_TAG,"All data is lost.");
		
		
		db.execSQL("DROP TABLE IF EXISTS dane_ng");
		Log.d(DEBUG_TAG,"Database updating...");					 								
		qry = "CREATE TABLE dane_ng( "+
		 "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
		 "idn INTEGER, "+
		 "GUID varchar(38)," +
		 "AnkietaDefGUID varchar(38),"+
		 "login varchar(38),"+
		 "idDevice varchar(38),"+
		 "nazwa varchar(150)," +
		 "droidtime varchar(38),"+
		 "alocaltime varchar(38),"+
		 "status INTEGER);";
		Log.d(DEBUG_TAG,"Table "+qry+" updated from ver."+oldVersion+" to ver."+newVersion);
		Log.d(DEBUG_TAG,"All data is lost.");
		
		
		db.execSQL("DROP TABLE IF EXISTS dane_po");
		Log.d(DEBUG_TAG,"Database updating...");					 								
		qry = "CREATE TABLE dane_po( "+
				 "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				 "idn INTEGER, "+
				 "GUID varchar(38)," +
				 "GUIDng varchar(38),"+
				 "Form varchar(38),"+
				 "AnkietaDefPoGUID varchar(38),"+
				 "ValueKey varchar(38),"+
				 "ValueDescr varchar(255),"+
				 "latitude varchar(38),"+
				 "longitude varchar(38),"+
				 "droidtime varchar(38),"+
				 "alocaltime varchar(38)," +
				 "paramExtra varchar(255),"+
				 "ds_filter varchar(255),"+
				 "isunique integer );";
			Log.d(DEBUG_TAG,"Table "+qry+" updated from ver."+oldVersion+" to ver."+newVersion);
			Log.d(DEBUG_TAG,"All data is lost.");
		
	     // slowniki is the last of the five tables dropped; right after it, onCreate recreates all
	     // five tables and their indexes in the same call.
	     db.execSQL("DROP TABLE IF EXISTS slowniki");
			Log.d(DEBUG_TAG,"Database updating...");					 								
			qry = "CREATE TABLE slowniki( "+
					 "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					 "datasource varchar(38)," +
					 "ValueKey varchar(38),"+
					 "FilterKey1 varchar(38),"+
					 "FilterKey2 varchar(38),"+
					 "FilterKey3 varchar(38),"+
					 "ValueDescr varchar(255),"+
					 "ValueDescrExt varchar(255),"+
					 "alocaltime varchar(38));";
				Log.d(DEBUG_TAG,"Table "+qry+" updated from ver."+oldVersion+" to ver."+newVersion);
				Log.d(DEBUG_TAG,"All data is lost.");
			// all tables are dropped, recreate the schema once
			onCreate(db);
	
    }
   							
}
