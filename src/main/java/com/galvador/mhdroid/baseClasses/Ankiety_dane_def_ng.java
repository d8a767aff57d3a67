/*
 * Holds one row of a definition record: integer ids, a GUID, a name, a ugrpGUID and a status,
 * filled by Gson through the SerializedName keys or by the setters. Gson calls the no-arg
 * constructor and then overwrites only the keys present in the JSON, so missing keys keep the
 * defaults. getContentValues turns the row into SQLite column values named like those JSON keys.
 */
package com.galvador.mhdroid.baseClasses;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.galvador.mhdroid.dbSQLite.IDatabaseStructure;

public class Ankiety_dane_def_ng implements IDatabaseStructure{


    @SerializedName("_id")
    private int _id;
	@SerializedName("idn")
    private int idn;
    @SerializedName("GUID")
    private String GUID;
    @SerializedName("nazwa")
    private String nazwa;
    @SerializedName("ugrpGUID")
    private String ugrpGUID;
    @SerializedName("status")
    private int status;
    
    public Ankiety_dane_def_ng() {
    	// -1 in _id and idn stays the default until a setter or a JSON key replaces it.
    	_id = -1;
		idn = -1;
		GUID = "";
		nazwa = "";
		// ugrpGUID defaults to the text ALL, not empty text, so a record with no group set writes
		// ALL through getContentValues.
		ugrpGUID="ALL";
		status=0;
    }
    
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getIdn() {
		return idn;
	}

	public void setIdn(int idn) {
		this.idn = idn;
	}

	public String getGUID() {
		return GUID;
	}

	public void setGUID(String gUID) {
		GUID = gUID;
	}

	public String getNazwa() {
		return nazwa;
	}

	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}
	
	public String getUgrpGUID() {
		return ugrpGUID;
	}
	public void setUgrpGUID(String ugrpGUID) {
		this.ugrpGUID = ugrpGUID;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	@Override
	public String toString() {
		// Fields are joined with single spaces, so a fresh object prints as "-1 -1   ALL 0", with
		// three spaces where the two empty strings sit.
		return this._id + " " + this.idn + " " + this.GUID + " " + this.nazwa + " " + this.ugrpGUID + " " + this.status;
	}

	/**
	 * _id is never put, so it is never written through this map; the other five keys match the
	 * JSON keys.
	 */
	public ContentValues getContentValues() {
		ContentValues newValues = new ContentValues();
		newValues.put("idn", getIdn());
		newValues.put("GUID", getGUID());
		newValues.put("nazwa", getNazwa());
		newValues.put("ugrpGUID", getUgrpGUID());
		newValues.put("status", getStatus());
        return newValues;		
	}
}
