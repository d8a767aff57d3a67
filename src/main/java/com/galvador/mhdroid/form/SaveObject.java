/*
 * Serializable holder that pairs a key and a value string with a guidPo identifier and an int
 * uniqueness flag; each field has a plain getter and setter, and nothing checks its values.
 */
package com.galvador.mhdroid.form;

import java.io.Serializable;

public class SaveObject implements Serializable{

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = -2481728025927393182L;
    private String guidPo;
    private String key;
    private String value;
    private int isunique;

    /**
     * blnUnique is stored as given in isunique, with no range check.
     */
    public SaveObject(String guidPo, String key, String value,
                      int blnUnique) {
        this.guidPo = guidPo;
        this.key = key;
        this.value = value;
        this.isunique = blnUnique;
    }

    public String getGuidPo() {
        return guidPo;
    }

    public void setGuidPo(String guidPo) {
        this.guidPo = guidPo;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getIsunique() {
        return isunique;
    }

    public void setIsunique(int isunique) {
        this.isunique = isunique;
    }

}
