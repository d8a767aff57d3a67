/*
 * Holds one value row mapped for Gson by SerializedName. It carries ids, GUID and GUIDng, a Form
 * name and AnkietaDefPoGUID, a ValueKey/ValueDescr pair, latitude and longitude, two time strings,
 * paramExtra, ds_filter and an isunique flag. The constructor fills strings with empty text, puts
 * -1 in the ids and 1 in isunique. The static getUpdateContentValues builds a partial column map
 * from a given instance. An update written with that map changes only the value, position and
 * droidtime columns and leaves the rest of the stored row as it was.
 */
package com.galvador.mhdroid.baseClasses;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.galvador.mhdroid.dbSQLite.IDatabaseStructure;

public class Ankiety_dane_po implements IDatabaseStructure {

	@SerializedName("_id")
	private int _id;
	@SerializedName("idn")
	private int idn;	
	@SerializedName("GUID")
	private String GUID;
	@SerializedName("GUIDng")
	private String GUIDng;
	@SerializedName("Form")
	private String Form;
	@SerializedName("AnkietaDefPoGUID")
	private String AnkietaDefPoGUID;
	@SerializedName("ValueKey")
	private String ValueKey;
	@SerializedName("ValueDescr")
	private String ValueDescr;
	/**
	 * Coordinates are strings, not numbers, so empty text is the unset value and no range check is
	 * made.
	 */
	@SerializedName("latitude")
	private String latitude;
	@SerializedName("longitude")
	private String longitude;
	@SerializedName("droidtime")
	private String droidtime;
	@SerializedName("alocaltime")
	private String alocaltime;
    @SerializedName("paramExtra")
    private String paramExtra;
    @SerializedName("ds_filter")
	private String ds_filter;
    /**
     * isunique defaults to 1 here, the same as in Ankiety_dane_def_po.
     */
    @SerializedName("isunique")
    private int isunique;

    public String getParamExtra() {
        return paramExtra;
    }

    public void setParamExtra(String paramExtra) {
        this.paramExtra = paramExtra;
    }

    public int getIsunique() {
        return isunique;
    }

    public void setIsunique(int isunique) {
        this.isunique = isunique;
    }

    public String getDs_filter() {
		return ds_filter;
	}

	public void setDs_filter(String ds_filter) {
		this.ds_filter = ds_filter;
	}

    /**
     * Gson calls this constructor before it fills fields, so keys absent from the JSON leave these
     * defaults in place.
     */
    public Ankiety_dane_po() {
		_id = -1;
		idn = -1;
		GUID = "";
		GUIDng = "";
		Form = "";
		AnkietaDefPoGUID = "";
		ValueKey = "";
		ValueDescr = "";
		latitude = "";
		longitude = "";
		droidtime = "";
		alocaltime = "";
        paramExtra = "";
        ds_filter = "";
        isunique = 1;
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

	public String getGUIDng() {
		return GUIDng;
	}
	public void setGUIDng(String gUIDng) {
		GUIDng = gUIDng;
	}

	public String getForm() {
		return Form;
	}
	public void setForm(String form) {
		Form = form;
	}

	public String getAnkietaDefPoGUID() {
		return AnkietaDefPoGUID;
	}
	public void setAnkietaDefPoGUID(String ankietaDefPoGUID) {
		AnkietaDefPoGUID = ankietaDefPoGUID;
	}

	public String getValueKey() {
		return ValueKey;
	}
	public void setValueKey(String valueKey) {
		ValueKey = valueKey;
	}

	public String getValueDescr() {
		return ValueDescr;
	}
	public void setValueDescr(String valueDescr) {
		ValueDescr = valueDescr;
	}

	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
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
	
	/**
	 * Static, it reads the row passed in rather than this; a null argument throws
	 * NullPointerException at the first getter call.
	 */
	public static ContentValues getUpdateContentValues(Ankiety_dane_po elemUpdate) {
		ContentValues newValues = new ContentValues();
		// Only five columns go in: ValueKey, ValueDescr, latitude, longitude and droidtime.
		// alocaltime, GUID, Form, paramExtra, ds_filter and isunique are left out, so an update
		// with this map keeps their stored values. No key column is included, so the caller's
		// where clause alone picks the row.
		newValues.put("ValueKey", elemUpdate.getValueKey());
		newValues.put("ValueDescr", elemUpdate.getValueDescr());
		newValues.put("latitude", elemUpdate.getLatitude());
		newValues.put("longitude", elemUpdate.getLongitude());
		newValues.put("droidtime", elemUpdate.getDroidtime());
		return newValues;		
	}
}
