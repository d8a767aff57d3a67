/*
 * Parses JSON survey data from the server into in-memory lists, writes those lists into the local
 * database through the content provider, and reads stored survey headers and positions back out as
 * JSON. The insert methods only write what an earlier parse call left in the matching list, and
 * they clear that list afterwards. Two of the parse methods read the array one element at a time
 * and show a progress notification while they do. The export methods query through the Activity's
 * managed cursors, copy each row column by column into a model object, and serialize the result
 * with Gson.
 */
package com.galvador.mhdroid.main;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.galvador.mhdroid.base.IDefine;
import com.galvador.mhdroid.baseClasses.Ankiety_dane_def_ng;
import com.galvador.mhdroid.baseClasses.Ankiety_dane_def_po;
import com.galvador.mhdroid.baseClasses.Ankiety_dane_ng;
import com.galvador.mhdroid.baseClasses.Ankiety_dane_po;
import com.galvador.mhdroid.baseClasses.Ankiety_slowniki;
import com.galvador.mhdroid.contentProviders.MHProvider;
import com.galvador.mhdroid.dbSQLite.IDatabaseStructure;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SyncSQLite implements IDefine,IDatabaseStructure {
	
	/**
	 * Used for the notification service and for the content resolver that receives the bulk
	 * inserts.
	 */
	private Context mContext=null;
	/**
	 * Used only to run the managed queries in the export methods.
	 */
	private Activity mActivity=null;
	private String idDevice="";
	
	/**
	 * Replaced by a new list on each call to useGsonAnkiety_dane_def_ng rather than added to.
	 */
	private List<Ankiety_dane_def_ng> ankiety_dane_def_ngList;
	/**
	 * Created once in the constructor. Every parse call appends to it until
	 * addToDBAnkiety_dane_def_po clears it.
	 */
	private List<Ankiety_dane_def_po> ankiety_dane_def_poList;
	private List<Ankiety_dane_ng> ankiety_dane_ngList;
	private List<Ankiety_dane_po> ankiety_dane_poList;
	/**
	 * Created once in the constructor. Each parse call appends to it until addToDBAnkiety_slownik
	 * clears it.
	 */
	private List<Ankiety_slowniki> ankiety_slownikiList;
	
	public SyncSQLite(Context ctx,Activity activity,String idDevice) {
		ankiety_slownikiList = new ArrayList<Ankiety_slowniki>();
		ankiety_dane_def_poList= new ArrayList<Ankiety_dane_def_po>();
		
		this.mContext = ctx;
		this.mActivity = activity;
		this.idDevice = idDevice;
	}
	
	/**
	 * Decodes the whole JSON array in one step into a fresh list and returns how many elements it
	 * holds. Entries from earlier calls are discarded, not added to.
	 */
	public int useGsonAnkiety_dane_def_ng(String jsonStr) {
		// create a type
		Type listType = new TypeToken<ArrayList<Ankiety_dane_def_ng>>(){}.getType(); 
		// json file decoded to our list 
		ankiety_dane_def_ngList = new Gson().fromJson(jsonStr , listType); 
		
		return ankiety_dane_def_ngList.size();
	}
	
	
	// gson start with large objects
	public int useGsonAnkiety_dane_def_po(String jsonStr) {

		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Create Notification 
		Notification notification = new Notification(R.drawable.ic_launcher,"Przetwarzanie definicji pozycji ankiet",System.currentTimeMillis());
		
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.layout_custom_notification);
		
		
		// i counts the entries read, and progress cycles against maxProg 4. Entries 0, 100, 200
		// and 300 show steps 0 to 3, and at entry 400 the step wraps back to 0.
		int i =0,progress=0;
		int maxProg = 4;
		// On Android the default charset is UTF-8, which matches the reader below.
		InputStream inputStream = new ByteArrayInputStream(jsonStr.getBytes());
        
		Gson gson = new Gson();
        Ankiety_dane_def_po item= null;
        JsonReader reader;
		try {
			reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
			// The payload must be a top-level JSON array, and each element becomes one item.
			reader.beginArray();
	        while (reader.hasNext()) {
	            // read entry
	            item = gson.fromJson(reader, Ankiety_dane_def_po.class);
	            // Gson consumes exactly one array element from the shared reader, so only the
	            // current item is decoded at a time instead of the whole tree.
	            ankiety_dane_def_poList.add(item);
	            
	            // update progress every hundredth entry
	            if (i%100==0){
	            	// Resets the step before the update so the bar never shows 4 of 4. It loops 0
	            	// to 3 instead.
	            	if(progress==maxProg)
	            		progress=0;
	            	// Update Notification
	            	contentView.setProgressBar(R.id.progressBar, maxProg, progress, false);
	            	contentView.setTextViewText(R.id.text, "Przetwarzanie pozycji nr "+i);
	            	// The same Notification is reused with the fixed id 42, so each notify
	            	// replaces the shown progress instead of adding a new entry.
	            	notification.contentView=contentView;
	            	// Send Notification
	            	mNotificationManager.notify(42,notification);
	            	progress++;
	            }
	            
	            i++;
	        }
	        // endArray fails if the array is not properly closed after the last element.
	        reader.endArray();
	        reader.close();
	        
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is only logged. The method then returns the size of whatever the
			// list already holds.
			e.printStackTrace();
		} catch (IOException e) {
			// A malformed or truncated payload fails the whole load, so no partial list is inserted.
			throw new JsonSyntaxException(e);
		} finally {
	        // Once the transfer ends, also on an error, cancel the progress notification
	        mNotificationManager.cancelAll();
		}
		
		// The count includes entries left from earlier calls that were not yet inserted and
		// cleared.
		return ankiety_dane_def_poList.size();
	}
	
	
	// gson start with large objects
	public int useGsonAnkiety_slowniki(String jsonStr) {
		// Works like useGsonAnkiety_dane_def_po. Here the outer finally covers both the parsing
		// and the return.
		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		try{
			// Create Notification 
			Notification notification = new Notification(R.drawable.ic_launcher,"Przetwarzanie słowników",System.currentTimeMillis());
			
			RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.layout_custom_notification);
			
			int i =0,progress=0;
			int maxProg = 4;
			InputStream inputStream;
				inputStream = new ByteArrayInputStream(jsonStr.getBytes());
	        
			Gson gson = new Gson();
			Ankiety_slowniki item= null;
	        JsonReader reader;
	        
			try {
				reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
				reader.beginArray();
		        while (reader.hasNext()) {
		            // read entry
		            item = gson.fromJson(reader, Ankiety_slowniki.class);
		            // Appends to the list kept across calls. addToDBAnkiety_slownik later empties
		            // it.
		            ankiety_slownikiList.add(item);
		            
		            // update progress every hundredth entry
		            if (i%100==0){
		            	if(progress==maxProg)
		            		progress=0;
		            	// Update Notification
		            	contentView.setProgressBar(R.id.progressBar, maxProg, progress, false);
		            	contentView.setTextViewText(R.id.text, "Przetwarzanie pozycji nr "+i);
		            	notification.contentView=contentView;
		            	// Send Notification
		            	mNotificationManager.notify(42,notification);
		            	progress++;
		            }
		            
		            i++;
		        }
		        
		        
		        reader.endArray();
		        reader.close();
		        
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// Wraps the checked IOException in Gson's unchecked exception, so callers need not
				// declare it.
				throw new JsonSyntaxException(e);
			}
	        
	        // Because the return sits inside the try, the finally below still cancels the
	        // notification before the count reaches the caller.
	        return ankiety_slownikiList.size();
		}
		finally{
			// Once the download completes, cancel the progress notification
			mNotificationManager.cancelAll();
		}	
	}
	
	
	/**
	 * Parses the header definitions, the position definitions and the dictionaries, in that order,
	 * and returns the sum of the three counts. For example, 2 definitions, 500 positions and 30
	 * dictionary entries give 532.
	 */
	public int ShowWhatYouGotta(String Ankiety_slowniki1
            , String Ankiety_dane_def_ng1
            , String Ankiety_dane_def_po1
            , String Ankiety_dane_ng1
            , String Ankiety_dane_po1){
		int i=0;
		
		i+=useGsonAnkiety_dane_def_ng(Ankiety_dane_def_ng1);
		i+=useGsonAnkiety_dane_def_po(Ankiety_dane_def_po1);
		i+=useGsonAnkiety_slowniki(Ankiety_slowniki1);
		
	    return i;
	    
	}
	
	
	
	/**
	 * Turns each pending header definition into ContentValues and sends them all to the provider
	 * in one bulkInsert. It returns 0 when nothing is pending and 1 after an insert, not the
	 * number of rows.
	 */
	public int addToDBAnkiety_dane_def_ng(){
		if(ankiety_dane_def_ngList.isEmpty()){
			return 0;
		}
	    
	    // 1. create ContentValues array
	    ContentValues values = null;
	    Iterator<Ankiety_dane_def_ng> itr = ankiety_dane_def_ngList.iterator();
		
	    List<ContentValues> valuesToInsert = new ArrayList<ContentValues>();
	    while(itr.hasNext()){
	    	Ankiety_dane_def_ng element = itr.next(); 
	    	values = element.getContentValues();
	    	valuesToInsert.add(values);
	    }
	    
	    // 2. insert
	    mContext.getContentResolver().bulkInsert(MHProvider.CONTENT_URI_DANE_DEF_NG, valuesToInsert.toArray(new ContentValues[0]));
	    
	    // Clearing the list means a repeated call returns 0 instead of inserting the same rows
	    // again.
	    ankiety_dane_def_ngList.clear();
	    
	    
	    return 1;
	}
	
	/**
	 * Same steps as addToDBAnkiety_dane_def_ng, but for position definitions and their provider
	 * URI.
	 */
	public int addToDBAnkiety_dane_def_po(){
		if(ankiety_dane_def_poList.isEmpty()){
			return 0;
		}
	    
	    // 1. create ContentValues array
	    ContentValues values = null;
	    Iterator<Ankiety_dane_def_po> itr = ankiety_dane_def_poList.iterator();
		
	    List<ContentValues> valuesToInsert = new ArrayList<ContentValues>();
	    while(itr.hasNext()){
	    	Ankiety_dane_def_po element = itr.next(); 
	    	values = element.getContentValues();
	    	valuesToInsert.add(values);
	    }
	    
	    // 2. insert
	    mContext.getContentResolver().bulkInsert(MHProvider.CONTENT_URI_DANE_DEF_PO, valuesToInsert.toArray(new ContentValues[0]));
	    
	    // Emptying the list also resets the count that the next useGsonAnkiety_dane_def_po call
	    // returns.
	    ankiety_dane_def_poList.clear();
	    
	    
	    return 1;
	}
	
	
	/**
	 * dodaje słowniki do bazy danych i czyści listę; zawsze zwraca null
	 */
	public Uri addToDBAnkiety_slownik() throws Exception{
		// Any failure, including one from getContentValues or from the provider, is rethrown as a
		// plain Exception that carries only the message.
		try{
		ContentValues values = null;
		Uri uri = null;
		
		if(ankiety_slownikiList.isEmpty()){
			return uri;
		}
		// 1. create ContentValues array
		Iterator<Ankiety_slowniki> itr = ankiety_slownikiList.iterator();

		List<ContentValues> valuesToInsert = new ArrayList<ContentValues>();
		while(itr.hasNext()){
			Ankiety_slowniki element = itr.next(); 
			values = element.getContentValues();
			valuesToInsert.add(values);
		}

		// 2. insert
		mContext.getContentResolver().bulkInsert(MHProvider.CONTENT_URI_SLOWNIKI, valuesToInsert.toArray(new ContentValues[0]));

		// Prevents the same dictionary rows from being inserted twice.
		ankiety_slownikiList.clear();
		return uri;
		}
		catch(Exception e){
			throw new Exception(e.getMessage());
		}
	}


	/**
	 * załaduj z bazy nagłówki ankiet o podanym GUID i zapakuj do GSON
	 */
	public String ankiety_dane_ngToGson(String GUID){
		Uri uri;
        Cursor mCursor;	

        uri=MHProvider.CONTENT_URI_DANE_NG;

        ArrayList<Ankiety_dane_ng> myList =new ArrayList<Ankiety_dane_ng>();

        myList.clear();

        // The loop below reads each of these columns back by name, so the two lists must change
        // together.
        String[] PROJECTION = new String[] { 
    			"_id",                        
    			"GUID", 
    			"AnkietaDefGUID", 
    			"login",
    			"idDevice",
    			"nazwa",
    			"droidtime",
    			"alocaltime",
    			"status",


    	};


        String selectNg;
        // The GUID is bound through args rather than pasted into the SQL, so its content needs no
        // quoting.
        selectNg =  "GUID = ? ";
        String[] args = {GUID};


        // managedQuery ties the cursor's lifecycle to the Activity, so the method never closes it
        // itself.
        mCursor =mActivity.managedQuery(uri, PROJECTION, 
        		selectNg, 
        		args, 
        		null);

        mActivity.startManagingCursor(mCursor);
        mCursor.moveToFirst();

        // On an empty result the cursor is after the last row at once, so the loop is skipped and
        // the method returns "[]".
        while (mCursor.isAfterLast() == false)
        {
        	Ankiety_dane_ng daneNg = new Ankiety_dane_ng();
        	
        	daneNg.set_id(mCursor.getInt(mCursor.getColumnIndex("_id")));
        	daneNg.setGUID(mCursor.getString(mCursor.getColumnIndex("GUID")));
        	daneNg.setAnkietaDefGUID(mCursor.getString(mCursor.getColumnIndex("AnkietaDefGUID")));
        	daneNg.setLogin(mCursor.getString(mCursor.getColumnIndex("login")));
        	daneNg.setIdDevice(mCursor.getString(mCursor.getColumnIndex("idDevice")));
        	daneNg.setNazwa(mCursor.getString(mCursor.getColumnIndex("nazwa")));
        	daneNg.setDroidtime(mCursor.getString(mCursor.getColumnIndex("droidtime")));
        	daneNg.setAlocaltime(mCursor.getString(mCursor.getColumnIndex("alocaltime")));
        	daneNg.setStatus(mCursor.getInt(mCursor.getColumnIndex("status")));
        	
        	myList.add(daneNg);
        	mCursor.moveToNext();
        }

        Type listType = new TypeToken<ArrayList<Ankiety_dane_ng>>(){}.getType(); 

		// The explicit list type makes Gson serialize the elements as Ankiety_dane_po... rather
		// than relying on runtime inspection; here each element is an Ankiety_dane_ng.
		return new Gson().toJson(myList , listType);
	}
	
	/**
	 * załaduj z bazy niepuste pozycje ankiety o podanym GUID nagłówka i zapakuj do GSON
	 */
	public String ankiety_dane_poToGson(String GUID){
		Uri uri;
        Cursor mCursor;	

        uri=MHProvider.CONTENT_URI_DANE_PO;

        ArrayList<Ankiety_dane_po> myList =new ArrayList<Ankiety_dane_po>();

        myList.clear();

        // empty projection returns all columns
        String[] PROJECTION = new String[0];


        String selectPo;
        // Keeps only positions with an answer, meaning ValueKey or ValueDescr differs from the
        // empty string. In SQL a NULL comparison is never true, so a row with ValueKey NULL and
        // ValueDescr '' is dropped, while a row with ValueKey '3' passes.
        selectPo =  "GUIDng = ? AND ( ValueKey <> ? or ValueDescr <> ? )";
        // The three values fill the placeholders in order: the header GUID, then two empty
        // strings.
        String[] args = {GUID,"",""};


        mCursor =mActivity.managedQuery(uri, PROJECTION, 
        		selectPo, 
        		args, 
        		null);

        mActivity.startManagingCursor(mCursor);
        mCursor.moveToFirst();

        while (mCursor.isAfterLast() == false)
        {
        	Ankiety_dane_po danePo = new Ankiety_dane_po();
        	
        	danePo.set_id(mCursor.getInt(mCursor.getColumnIndex("_id")));
        	danePo.setGUID(mCursor.getString(mCursor.getColumnIndex("GUID")));
        	danePo.setGUIDng(mCursor.getString(mCursor.getColumnIndex("GUIDng")));
        	danePo.setAnkietaDefPoGUID(mCursor.getString(mCursor.getColumnIndex("AnkietaDefPoGUID")));
        	danePo.setValueKey(mCursor.getString(mCursor.getColumnIndex("ValueKey")));
        	danePo.setValueDescr(mCursor.getString(mCursor.getColumnIndex("ValueDescr")));
        	danePo.setLatitude(mCursor.getString(mCursor.getColumnIndex("latitude")));
        	danePo.setLongitude(mCursor.getString(mCursor.getColumnIndex("longitude")));
        	danePo.setDroidtime(mCursor.getString(mCursor.getColumnIndex("droidtime")));
        	
        	myList.add(danePo);

        	mCursor.moveToNext();
        }

        Type listType = new TypeToken<ArrayList<Ankiety_dane_po>>(){}.getType(); 

		return new Gson().toJson(myList , listType);
	}
	
	
	/**
	 * załaduj z bazy niepuste pozycje ankiety o podanym GUID nagłówka do podanej listy
	 */
	public int ankiety_dane_poToList(String GUID, ArrayList<Ankiety_dane_po> myList){
		Uri uri;
        Cursor mCursor;	

        uri=MHProvider.CONTENT_URI_DANE_PO;

        // The caller's list is emptied first, so afterwards it holds only this query's rows, and
        // the returned number is its size.
        myList.clear();

        // empty projection returns all columns
        String[] PROJECTION = new String[0];


        String selectPo;
        selectPo =  "GUIDng = ? AND ( ValueKey <> ? or ValueDescr <> ? )";
        String[] args = {GUID,"",""};


        mCursor =mActivity.managedQuery(uri, PROJECTION, 
        		selectPo, 
        		args, 
        		null);

        mActivity.startManagingCursor(mCursor);
        mCursor.moveToFirst();

        while (mCursor.isAfterLast() == false)
        {
        	Ankiety_dane_po danePo = new Ankiety_dane_po();
        	
        	danePo.set_id(mCursor.getInt(mCursor.getColumnIndex("_id")));
        	danePo.setGUID(mCursor.getString(mCursor.getColumnIndex("GUID")));
        	danePo.setGUIDng(mCursor.getString(mCursor.getColumnIndex("GUIDng")));
        	danePo.setAnkietaDefPoGUID(mCursor.getString(mCursor.getColumnIndex("AnkietaDefPoGUID")));
        	danePo.setValueKey(mCursor.getString(mCursor.getColumnIndex("ValueKey")));
        	danePo.setValueDescr(mCursor.getString(mCursor.getColumnIndex("ValueDescr")));
        	danePo.setLatitude(mCursor.getString(mCursor.getColumnIndex("latitude")));
        	danePo.setLongitude(mCursor.getString(mCursor.getColumnIndex("longitude")));
        	danePo.setDroidtime(mCursor.getString(mCursor.getColumnIndex("droidtime")));
        	
        	myList.add(danePo);

        	mCursor.moveToNext();
        }

        return myList.size();
	}
	
	
	
	/**
	 * zapakuj podaną listę pozycji ankiet do GSON
	 */
	public String ankiety_dane_poShortListToGson(ArrayList<Ankiety_dane_po>AnkietyPoList){

      
        // Serializes any list the caller passes, for example one filled by ankiety_dane_poToList,
        // in the same JSON shape as ankiety_dane_poToGson.
        Type listType = new TypeToken<ArrayList<Ankiety_dane_po>>(){}.getType(); 

		return new Gson().toJson(AnkietyPoList , listType);
	}
	
}
