/*
 * Carries one definition entry of sixteen persisted fields plus _id, among them Form,
 * ComponentType, lp, label, activity, action, datasource, ds_filter, NextForm, descr, paramExtra,
 * isunique and status. Instances come from Gson via the SerializedName keys or from the setters.
 * getContentValues flattens them into SQLite column values under those same keys. The no-arg
 * constructor gives every string empty text, puts -1 in _id, idn and lp, and 1 in isunique.
 * Because Gson uses this constructor, any field absent from the JSON keeps these values.
 */
package com.galvador.mhdroid.baseClasses;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.galvador.mhdroid.dbSQLite.IDatabaseStructure;

public class Ankiety_dane_def_po implements IDatabaseStructure {

    @SerializedName("_id")
    private int _id;
	@SerializedName("idn")
    private int idn;
    /**
     * The Java fields guid and guidNg are named unlike their keys GUID and GUIDng. Both the
     * annotation and getContentValues use the upper-case keys, so renaming a field changes neither
     * the JSON nor the column names.
     */
    @SerializedName("GUID")
    private String guid;
    @SerializedName("GUIDng")
    private String guidNg;
    @SerializedName("Form")
    private String Form;
    @SerializedName("ComponentType")
    private String ComponentType;
    @SerializedName("lp")
    private int lp;
    @SerializedName("label")
    private String label;
    @SerializedName("activity")
    private String activity;
    @SerializedName("action")
    private String action;
    @SerializedName("datasource")
    private String datasource;
    @SerializedName("ds_filter")
    private String ds_filter;
    @SerializedName("NextForm")
    private String NextForm;
    @SerializedName("descr")
    private String descr;
    @SerializedName("paramExtra")
    private String paramExtra;
    /**
     * isunique is an int flag, not a boolean, so it goes straight into an integer column.
     */
    @SerializedName("isunique")
    private int isunique;
    @SerializedName("status")
    private int status;

    public String getParamExtra() {
        return paramExtra;
    }

    public void setParamExtra(String paramExtra) {
        this.paramExtra = paramExtra;
    }

    public String getDs_filter() {
        return ds_filter;
    }

    public void setDs_filter(String ds_filter) {
        this.ds_filter = ds_filter;
    }

    /**
     * These defaults apply both to objects built in code and to Gson results. Gson runs this
     * constructor first, then sets only the keys it finds.
     */
    public Ankiety_dane_def_po() {
    	_id = -1;
		idn = -1;
		guid = "";
		guidNg = "";
		this.Form = "";
		this.ComponentType = "";
		// lp starts at -1, like _id and idn, so an unset order number differs from a real 0.
		this.lp = -1;
		this.label = "";
		this.activity = "";
		this.action = "";
		this.datasource = "";
		this.ds_filter = "";
		this.NextForm = "";
		this.descr = "";
		paramExtra = "";
		// A new entry counts isunique as 1 and status as 0 until either is set.
		this.isunique = 1;
		this.status = 0;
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

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getGuidNg() {
		return guidNg;
	}

	public void setGuidNg(String guidNg) {
		this.guidNg = guidNg;
	}

	public String getForm() {
		return Form;
	}

	public void setForm(String form) {
		Form = form;
	}

	public String getComponentType() {
		return ComponentType;
	}

	public void setComponentType(String componentType) {
		ComponentType = componentType;
	}

	public int getLp() {
		return lp;
	}

	public void setLp(int lp) {
		this.lp = lp;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
	
	public String getDatasource() {
		return datasource;
	}

	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}

	public String getNextForm() {
		return NextForm;
	}

	public void setNextForm(String nextForm) {
		NextForm = nextForm;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public int getIsunique() {
		return isunique;
	}

	public void setIsunique(int isunique) {
		this.isunique = isunique;
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Puts every field except _id, the ints as Integer and the rest as String. A string field set
	 * to null is put as null.
	 */
	public ContentValues getContentValues() {
		ContentValues newValues = new ContentValues();
		newValues.put("idn", getIdn());
		newValues.put("GUID", getGuid());
		newValues.put("GUIDng", getGuidNg());
		newValues.put("Form", getForm());
		newValues.put("ComponentType", getComponentType());
		newValues.put("lp", getLp());
		newValues.put("label", getLabel());
		newValues.put("activity", getActivity());
		newValues.put("action", getAction());
		newValues.put("datasource", getDatasource());
		newValues.put("NextForm", getNextForm());
		newValues.put("descr", getDescr());
		newValues.put("isunique", getIsunique());
		newValues.put("status", getStatus());
        // paramExtra and ds_filter are put after status. ContentValues is a map, so the order of
        // puts does not affect the written row.
        newValues.put("paramExtra", getParamExtra());
        newValues.put("ds_filter", getDs_filter());
        return newValues;
	}

}
