/*
 * Holds one header row read and written by Gson under the SerializedName keys. The row has ids, a
 * GUID, an AnkietaDefGUID reference string, login and idDevice strings, a name, two time strings
 * and a status. The no-arg constructor puts -1 in _id and idn, empty text in every string field
 * and 0 in status. Gson uses that constructor, so keys missing from the JSON keep those defaults.
 * The class builds no ContentValues; it offers the accessors only.
 */
package com.galvador.mhdroid.baseClasses;

import com.google.gson.annotations.SerializedName;
import com.galvador.mhdroid.dbSQLite.IDatabaseStructure;

public class Ankiety_dane_ng implements IDatabaseStructure {


    @SerializedName("_id")
    private int _id;
	@SerializedName("idn")
    private int idn;
    @SerializedName("GUID")
    private String GUID;
    /**
     * AnkietaDefGUID is held as a plain string, and nothing here checks that it matches any stored
     * definition.
     */
    @SerializedName("AnkietaDefGUID")
    private String AnkietaDefGUID;
    @SerializedName("login")
    private String login;
    @SerializedName("idDevice")
    private String idDevice;
    @SerializedName("nazwa")
    private String nazwa;
    /**
     * droidtime and alocaltime are kept as text with no parsing or format check, so any string
     * passes through, including an empty one.
     */
    @SerializedName("droidtime")
    private String droidtime;
    @SerializedName("alocaltime")
    private String alocaltime;
    @SerializedName("status")
    private int status;
    
    public Ankiety_dane_ng() {
    	_id = -1;
		idn = -1;
		GUID = "";
		AnkietaDefGUID = "";
		login = "";
		idDevice = "";
		nazwa = "";
		droidtime = "";
		alocaltime = "";
		// status starts at 0 and, unlike the ids, uses no -1 marker.
		status = 0;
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

	public String getAnkietaDefGUID() {
		return AnkietaDefGUID;
	}

	public void setAnkietaDefGUID(String ankietaDefGUID) {
		AnkietaDefGUID = ankietaDefGUID;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getIdDevice() {
		return idDevice;
	}

	public void setIdDevice(String idDevice) {
		this.idDevice = idDevice;
	}

	public String getNazwa() {
		return nazwa;
	}

	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}

	public String getDroidtime() {
		return droidtime;
	}

	public void setDroidtime(String droidtime) {
		this.droidtime = droidtime;
	}

	public String getAlocaltime() {
		return alocaltime;
	}

	public void setAlocaltime(String alocaltime) {
		this.alocaltime = alocaltime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
