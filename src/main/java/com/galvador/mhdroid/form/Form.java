/*
 * Collects the values a user entered into one form's custom views and writes them to the dane_po
 * table through the app's content provider. The constructor first loads the form's field
 * definitions, ordered by lp, then the saved rows whose isunique is 2. updateForm clears the
 * shared ankietaItems list and has PostForm walk the layout tree, adding one PostString per
 * recognised view. It then updates or inserts one row per entry. The walk must finish before
 * writing starts, because both steps share the list.
 */
package com.galvador.mhdroid.form;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galvador.mhdroid.base.AutoCompleteTextViewEx;
import com.galvador.mhdroid.base.ButtonEx;
import com.galvador.mhdroid.base.DatePickerEx;
import com.galvador.mhdroid.base.EditTextEx;
import com.galvador.mhdroid.base.IDefine;
import com.galvador.mhdroid.base.SpinnerEx;
import com.galvador.mhdroid.base.WebViewEx;
import com.galvador.mhdroid.contentProviders.MHProvider;
import com.galvador.mhdroid.dbSQLite.IDatabaseStructure;
import com.galvador.mhdroid.geo.GPXPoint;
import com.galvador.mhdroid.main.CustomApplication;
import com.galvador.mhdroid.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Form extends CustomApplication implements IDefine, IDatabaseStructure {
    private Activity activity = null;
    private String guidNg, guidAnkietaNg;
    private String formId;
    /**
     * Cache of the last getCount result; only getCount writes it.
     */
    private int count;
    /**
     * Both cursors come from managedQuery and are registered with the Activity. Each stays null if
     * its query threw.
     */
    public Cursor cAnkietaItemsDef = null;
    public Cursor cAnkietaItems = null;
    /**
     * loopComponent fills this in layout order and updateForm reads it. It is cleared at the start
     * of each updateForm, so entries never carry over between calls.
     */
    List<PostString> ankietaItems = new ArrayList<PostString>();

    @Override
    protected void finalize() throws Throwable {
        ankietaItems.clear();
        super.finalize();
    }

    public String getFormId() {
        return formId;
    }

    public String getGuidNg() {
        return guidNg;
    }

    /**
     * Returns the number of field-definition rows, or -1 when that cursor is null, as after a
     * failed query.
     */
    public int getCount() {
        if (cAnkietaItemsDef != null) {
            count = cAnkietaItemsDef.getCount();
        } else {
            count = -1;
        }
        return count;
    }

    /**
     * Definitions load before saved items. Both queries go through the Activity, so it must not be
     * null.
     */
    public Form(Activity activity, String guidNg, String guidAnkietaNg, String form) {
        this.activity = activity;
        this.guidNg = guidNg;
        this.formId = form;
        this.guidAnkietaNg = guidAnkietaNg;
        fillAnkietaItemsDef();
        fillAnkietaItems();
    }

    /**
     * Selects saved dane_po rows for this guidNg and form whose isunique equals 2. Any query
     * exception is swallowed and leaves the cursor as it was.
     */
    public boolean fillAnkietaItems() {
        Uri allEntries = MHProvider.CONTENT_URI_DANE_PO;
        String[] projection = null;
        String selection = IDatabaseStructure.KEY_DANE_PO_GUIDNG + " = ? AND " +
                IDatabaseStructure.KEY_DANE_PO_FORM + " = ? AND " +
                IDatabaseStructure.KEY_DANE_PO_ISUNIQUE + " = ? ";

        String[] selectionArgs = new String[]{guidNg, formId, "2"};
        String sortOrder = null;
        boolean err = true;
        try {
            cAnkietaItems = activity.managedQuery(allEntries, projection, selection, selectionArgs, sortOrder);
            activity.startManagingCursor(cAnkietaItems);
        } catch (Exception e) {
        }
        if (cAnkietaItemsDef == null) {
            err = false;
        }
        return err;
    }

    /**
     * Matches GUIDng against guidAnkietaNg, not guidNg, and sorts by lp ascending. Returns false
     * only when the definition cursor is null; a query exception is swallowed.
     */
    public boolean fillAnkietaItemsDef() {
        Uri allEntries = MHProvider.CONTENT_URI_DANE_DEF_PO;
        String[] projection = null;
        String selection = IDatabaseStructure.KEY_DANE_DEF_PO_GUIDNG + " = ? AND " +
                IDatabaseStructure.KEY_DANE_DEF_PO_FORM + " = ? ";

        String[] selectionArgs = new String[]{guidAnkietaNg, formId};
        String sortOrder = IDatabaseStructure.KEY_DANE_DEF_PO_LP + " ASC";
        boolean err = true;
        try {
            cAnkietaItemsDef = activity.managedQuery(allEntries, projection, selection, selectionArgs, sortOrder);
            activity.startManagingCursor(cAnkietaItemsDef);
        } catch (Exception e) {
        }
        if (cAnkietaItemsDef == null) {
            err = false;
        }
        return err;
    }

    /**
     * Returns false when the walk found no entries or threw, or when requiredValue is true and a
     * required entry is empty. In that case earlier entries are already written and later ones are
     * not. A non-empty componentID limits writing to the entry with that GUID. An empty one writes
     * every entry; componentID itself must not be null.
     */
    public boolean updateForm(Context context,LinearLayout mMainLayout,GPXPoint location,String componentID, boolean requiredValue) {
        Boolean ret = true;
        ankietaItems.clear();
        String selection = KEY_DANE_PO_GUID + " = ? ";
        String[] selectionArgs;
        ContentValues cv = new ContentValues();
        int res;
        // With a null location, both latitude and longitude are stored as the text err.
        String latitude = "err";
        String longitude = "err";
        if (location != null) {
            latitude = String.valueOf(location.latitude);
            longitude = String.valueOf(location.longitude);
        }
        if (DEBUG) Log.d(DEBUG_TAG_APP, "updateForm latitude:" + latitude + " longitude:" + longitude);
        if (DEBUG)
            Toast.makeText(context, "updateForm latitude:" + latitude + " longitude:" + longitude, Toast.LENGTH_SHORT).show();

        res = PostForm(mMainLayout);

        if (res < 1) ret = false;
        else {

            PostString pS;
            Iterator<PostString> it = ankietaItems.iterator();
            while (it.hasNext()) {
                pS = it.next();
                if (!(componentID.length() == 0) && !(componentID.contentEquals(pS.guidPo))) continue;

                // A required entry with value "" stops the loop only when the caller passes
                // requiredValue true; with false it is written empty.
                if (pS.requiredValue == 1 && pS.value.length() < 1 && requiredValue) {
                    ret = false;
                    break;
                }
                // isunique 1 updates the existing row with this GUID in place. Any other value
                // inserts a new row, and the unique GUID index on dane_po does not allow a second
                // row with the same GUID.
                if (pS.isunique == 1) {
                    //update
                    cv.clear();
                    // The update sets key, value, coordinates and time only; every other column
                    // keeps its stored value.
                    selectionArgs = new String[]{pS.guidPo};
                    cv.put(KEY_DANE_PO_VALUEKEY, pS.key);
                    cv.put(KEY_DANE_PO_VALUEDESCR, pS.value);
                    cv.put(KEY_DANE_PO_LATITUDE, latitude);
                    cv.put(KEY_DANE_PO_LONGITUDE, longitude);
                    cv.put(KEY_DANE_PO_DROIDTIME, DateTimeUtils.GetDateTimeNow24());
                    context.getContentResolver().update(MHProvider.CONTENT_URI_DANE_PO, cv, selection, selectionArgs);
                } else {
                    //add
                    cv.clear();
                    // The insert supplies only GUID, key, value, coordinates and time; GUIDng,
                    // Form and isunique are not set here.
                    cv.put(KEY_DANE_PO_GUID, pS.guidPo);
                    cv.put(KEY_DANE_PO_VALUEKEY, pS.key);
                    cv.put(KEY_DANE_PO_VALUEDESCR, pS.value);
                    cv.put(KEY_DANE_PO_LATITUDE, latitude);
                    cv.put(KEY_DANE_PO_LONGITUDE, longitude);
                    cv.put(KEY_DANE_PO_DROIDTIME, DateTimeUtils.GetDateTimeNow24());
                    context.getContentResolver().insert(MHProvider.CONTENT_URI_DANE_PO, cv);
                }
            }
        }

        return ret;
    }

    /**
     * Returns loopComponent's entry count, or -1 after printing the stack trace when the walk
     * throws.
     */
    public int PostForm(LinearLayout mll) {
        int res;
        try {
            return loopComponent(mll);
        } catch (Exception e) {
            e.printStackTrace();
            res = -1;
        }

        return res;

    }

    /**
     * Depth-first walk over vg's children. Each recognised custom view adds one PostString, other
     * ViewGroups are descended into, and other views are skipped. The first matching instanceof
     * wins, so the order of checks matters if one class extends another. The result is the total
     * size of ankietaItems across all levels: for example, two fields at the top and three in a
     * nested group give 5.
     */
    private int loopComponent(ViewGroup vg) {
        for (int id = 0; id < vg.getChildCount(); id++) {

            View v = vg.getChildAt(id); // descendant view


            if (v instanceof EditTextEx) {
                EditTextEx et = (EditTextEx) v;
                String s = et.getText().toString();
                ankietaItems.add(new PostString(et.getGuid(), "", s, et.isunique,et.requiredValue));
                // A non-empty var key also passes the key and its value to SetVarProperty.
                if (et.getVarKey().length() > 0) SetVarProperty(et.getVarKey(), et.getVarValue());
            } else if (v instanceof SpinnerEx) {
                SpinnerEx et = (SpinnerEx) v;
                // Both the stored key and the shown value are read at the selected position.
                ankietaItems.add(new PostString(et.getGuid(), et.getDbKey(et.getSelectedItemPosition()), et.getValue(et.getSelectedItemPosition()), et.isunique,et.requiredValue));
                if (et.getVarKey().length() > 0) SetVarProperty(et.getVarKey(), et.getVarValue());
            } else if (v instanceof AutoCompleteTextViewEx) {
                AutoCompleteTextViewEx et = (AutoCompleteTextViewEx) v;
                ankietaItems.add(new PostString(et.getGuid(), et.getDbKey(et.getText().toString()), et.getText().toString(), et.isunique, et.requiredValue));
                if (et.getVarKey().length() > 0) SetVarProperty(et.getVarKey(), et.getVarValue());
            } else if (v instanceof DatePickerEx) {
                DatePickerEx et = (DatePickerEx) v;
                // The date text serves as both key and value, and date entries are never treated
                // as required.
                ankietaItems.add(new PostString(et.getGuid(), et.getText().toString(), et.getText().toString(), et.isunique,0));
            } else if (v instanceof ButtonEx) {
                ButtonEx et = (ButtonEx) v;
                // A button adds an entry only when isClickMe() is true. The key is the fixed text
                // Click this button, and the value is the button label.
                if (et.isClickMe()) ankietaItems.add(new PostString(et.getGuid(), "Click this button", et.getText().toString(), et.isunique,0));
            } else if (v instanceof WebViewEx) {
                WebViewEx et = (WebViewEx) v;
                // The page URL is stored as the value under the fixed key Show url.
                ankietaItems.add(new PostString(et.getGuid(), "Show url", et.getUrl(), et.isunique,0));
            } else if (v instanceof ViewGroup) {
                // The walk goes on with the children that follow the nested group.
                loopComponent((ViewGroup) v); // recursive call
            }
        }
        return ankietaItems != null ? ankietaItems.size() : -1;
    }


    /**
     * One entry per view: GUID, stored key, shown value, and the isunique and required flags
     * copied from the view.
     */
    private class PostString {
        private String guidPo;
        private String key;
        private String value;
        private int isunique;
        private int requiredValue;

        public PostString() {
        }

        public PostString(String guidPo, String key, String value, int isunique,int requiredValue) {
            this.guidPo = guidPo;
            this.key = key;
            this.value = value;
            this.isunique = isunique;
            this.requiredValue = requiredValue;
        }
    }
}
