/*
 * Holds one row made of a datasource name, a ValueKey with its ValueDescr and ValueDescrExt texts,
 * three filter keys and an alocaltime string. It is filled by Gson through SerializedName or by
 * the setters. The constructor sets _id to -1 and every string to empty text, so rows read from
 * JSON keep empty text for absent keys. getContentValues writes the eight string fields, leaving
 * out _id, under the same names as the JSON keys.
 */
package com.galvador.mhdroid.baseClasses;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.galvador.mhdroid.dbSQLite.IDatabaseStructure;

public class Ankiety_slowniki implements IDatabaseStructure {
    
    @SerializedName("_id")
    private int _id;
	@SerializedName("datasource")
    private String datasource;
    @SerializedName("ValueKey")
    private String ValueKey;
    /**
     * FilterKey1 to FilterKey3 are separate string fields, each defaulting to empty text, so an
     * unused filter slot holds empty text, not null.
     */
    @SerializedName("FilterKey1")
    private String FilterKey1;
    @SerializedName("FilterKey2")
    private String FilterKey2;
    @SerializedName("FilterKey3")
    private String FilterKey3;
    @SerializedName("ValueDescr")
    private String ValueDescr;
    @SerializedName("ValueDescrExt")
    private String ValueDescrExt;
    @SerializedName("alocaltime")
    private String alocaltime;
   
    

	public String getFilterKey1() {
		return FilterKey1;
	}

	public void setFilterKey1(String filterKey1) {
		FilterKey1 = filterKey1;
	}

	public String getFilterKey2() {
		return FilterKey2;
	}

	public void setFilterKey2(String filterKey2) {
		FilterKey2 = filterKey2;
	}

	public String getFilterKey3() {
		return FilterKey3;
	}

	public void setFilterKey3(String filterKey3) {
		FilterKey3 = filterKey3;
	}

	/**
	 * _id is the only int, and -1 stays in it until set_id or a JSON _id key replaces it.
	 */
	public Ankiety_slowniki(){
		this._id = -1;
		this.datasource = "";
		this.ValueKey = "";
		this.FilterKey1 = "";
		this.FilterKey2 = "";
		this.FilterKey3 = "";
		this.ValueDescr = "";
		this.ValueDescrExt = "";
		this.alocaltime = "";
	}
	

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getDatasource() {
		return datasource;
	}

	public void setDatasource(String datasource) {
		this.datasource = datasource;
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

	public String getValueDescrExt() {
		return ValueDescrExt;
	}

	public void setValueDescrExt(String valueDescrExt) {
		ValueDescrExt = valueDescrExt;
	}

	public String getAlocaltime() {
		return alocaltime;
	}

	public void setAlocaltime(String alocaltime) {
		this.alocaltime = alocaltime;
	}

	/**
	 * Every value put is a String, so all eight columns receive text. Each key matches its
	 * SerializedName key exactly, so a renamed key must change in both places.
	 */
	public ContentValues getContentValues() {
		ContentValues newValues = new ContentValues();
		newValues.put("datasource", getDatasource());
		newValues.put("ValueKey", getValueKey());
		newValues.put("FilterKey1", getFilterKey1());
		newValues.put("FilterKey2", getFilterKey2());	
		newValues.put("FilterKey3", getFilterKey3());
		newValues.put("ValueDescr", getValueDescr());
		newValues.put("ValueDescrExt", getValueDescrExt());
		// alocaltime is written here, unlike in the update map of Ankiety_dane_po, which leaves it
		// out.
		newValues.put("alocaltime", getAlocaltime());
		return newValues;
	}
}
