/*
 * Builds a scrolling, vertical form from two cursors held by a Form. Each definition row says
 * which widget to create, and the item row at the same position supplies its saved value, GUID and
 * extra parameters. CreateView walks the rows once and hands each one to a Create method chosen by
 * its ComponentType. The filtered builders run a WhereSQL and a dictionary query through
 * MHProvider and leave the results in the shared whereResult and valueResult fields. Widget ids
 * encode roles (lp for the widget, lp+1000 for its caption, lp+2000 for OK, 3002 for Cancel), and
 * getComponentAction and getComponentNextForm decode them after a click reaches the shared
 * listener.
 */
package com.galvador.mhdroid.form;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter.CursorToStringConverter;
import android.widget.TextView;

import com.galvador.mhdroid.base.AutoCompleteTextViewEx;
import com.galvador.mhdroid.base.ButtonEx;
import com.galvador.mhdroid.base.DatePickerEx;
import com.galvador.mhdroid.base.EditTextEx;
import com.galvador.mhdroid.base.IDefine;
import com.galvador.mhdroid.base.MySpinnerAdapter;
import com.galvador.mhdroid.base.MySpinnerItemSelectedListener;
import com.galvador.mhdroid.base.SimpleCursorAdapterEx;
import com.galvador.mhdroid.base.SpinnerEx;
import com.galvador.mhdroid.base.WebViewEx;
import com.galvador.mhdroid.contentProviders.MHProvider;
import com.galvador.mhdroid.dbSQLite.IDatabaseStructure;
import com.galvador.mhdroid.main.CustomApplication;
import com.galvador.mhdroid.main.R;
import com.galvador.mhdroid.utils.StringUtils;

import java.util.Locale;

public class DynamicComponent implements IDefine, IDatabaseStructure {
	private Activity mActivity = null;
	private Context mContext = null;
	private OnClickListener mListener = null;
	private LinearLayout mll = null;
	/**
	 * Both cursors of this form are moved while the view is built and again by the id lookups at
	 * the end, so their positions are not stable between calls.
	 */
	public Form mForm = null;
	/**
	 * Set from the current item row's GUIDng column on every loop pass and handed to WhereSQL, so
	 * each filter is evaluated for that row.
	 */
	private String mAnkietaNgGUID = "";
	/**
	 * Collects the paramExtra text of each definition row that has one, each block wrapped in
	 * newlines; nothing in this class clears it.
	 */
	public String mParamExtra = "";
	public String mHeader = "";
	/**
	 * whereResult and valueResult hold the latest WhereSQL evaluation; every filtered builder
	 * resets or overwrites them, so after CreateView they reflect only the last component built.
	 */
	public String whereResult = "";
	public String valueResult = "";
    /**
     * A single dialog shared by every web view built here; the page callbacks check it so that
     * overlapping loads show only one dialog.
     */
    private ProgressDialog mProgress;
	
	
	/**
	 * Stores the collaborators only; nothing is built until CreateView is called. The listener
	 * receives clicks from buttons, the OK/Cancel pair, and combo and list selections.
	 */
	public DynamicComponent(Activity activity, Context context, Form form, OnClickListener listener) {
		mContext = context;
		mListener = listener;
		mForm = form;
		mActivity = activity;
	}
	
	/**
	 * Returns null when the form has no rows or when any step throws, so callers must check the
	 * result.
	 */
	public ScrollView CreateView(){
		ScrollView sv;
		Button mButton;
		EditText mEditText;
		AutoCompleteTextViewEx mAutoCompleteTextView;
		SpinnerEx mList;
		DatePickerEx mDate;
		TextView mTextView;
        WebViewEx mWebView;
		View nView;


		try {
			// This check keeps the do-while below from reading a first row that does not exist.
			if (mForm.getCount() < 1){
				return null;
			}
			String varKey = "";
			sv = new ScrollView(mContext);
			mll = new LinearLayout(mContext);
			mll.setOrientation(LinearLayout.VERTICAL);
			sv.addView(mll);
			String localComponent = "";
			String guid = "";
			int lp = 0;
			int isunique = 0;
			// The definition cursor drives the loop, and the item cursor is moved to the same
			// index on each pass, so the two result sets must be in matching row order.
			mForm.cAnkietaItemsDef.moveToFirst();
			do{
				mForm.cAnkietaItems.moveToPosition(mForm.cAnkietaItemsDef.getPosition());
				mAnkietaNgGUID = mForm.cAnkietaItems.getString(mForm.cAnkietaItems.getColumnIndex("GUIDng"));
				localComponent = mForm.cAnkietaItemsDef.getString(mForm.cAnkietaItemsDef.getColumnIndex("ComponentType"));
				guid = mForm.cAnkietaItems.getString(mForm.cAnkietaItems.getColumnIndex("GUID"));
				// lp becomes the widget id, and getComponentAction later uses an id as a row
				// position, so that lookup finds this row only when lp equals the row's index.
				lp = mForm.cAnkietaItemsDef.getInt(mForm.cAnkietaItemsDef.getColumnIndex("lp"));
				isunique = mForm.cAnkietaItemsDef.getInt(mForm.cAnkietaItemsDef.getColumnIndex("isunique"));
				String defParamExtra = mForm.cAnkietaItemsDef.getString(mForm.cAnkietaItemsDef.getColumnIndex("paramExtra"));
				String dsFilter = mForm.cAnkietaItemsDef.getString(mForm.cAnkietaItemsDef.getColumnIndex("ds_filter"));
                String mUrl;
				String itemParamExtra = mForm.cAnkietaItems.getString(mForm.cAnkietaItems.getColumnIndex("paramExtra"));
                // The url parameter is read from the definition's paramExtra, but only when the
                // item row has its own non-empty paramExtra; otherwise the web view gets an empty
                // url.
                if (itemParamExtra != null && itemParamExtra.length() > 0){
					mUrl = StringUtils.GetParam(defParamExtra, "url");
                }else{
                    mUrl = "";
                }

                if (defParamExtra != null && defParamExtra.length() > 0){
                    mParamExtra += "\n" + defParamExtra + "\n";
                    // Rows without paramExtra get an empty varKey rather than the previous row's
                    // key.
                    varKey = StringUtils.GetParam(defParamExtra, "var");
                }else{
                    varKey = "";
                }
				
				// ComponentType is matched ignoring case, button and menu produce the same widget,
				// and an unknown type adds nothing.
				if (localComponent.equalsIgnoreCase("button") || localComponent.equalsIgnoreCase("menu")){
					mButton = CreateButton(guid, lp, isunique) ;
					mll.addView(mButton);
				} else
					if (localComponent.equalsIgnoreCase("textview")){
						mTextView = CreateTextView(lp, dsFilter);
						mll.addView(mTextView);
				} else
					if (localComponent.equalsIgnoreCase("edittext")
							|| localComponent.equalsIgnoreCase("edittext_number")
							|| localComponent.equalsIgnoreCase("edittext_datetime")
							|| localComponent.equalsIgnoreCase("edittext_phone")){				
						// Input widgets get a caption above them with id lp+1000, so it cannot
						// clash with the input's id lp; the empty filter makes the caption show
						// the row's label.
						mTextView = CreateTextView(lp + 1000, "");
						mll.addView(mTextView);							
						mEditText = CreateEditText(localComponent, guid, lp, isunique, varKey) ;
						mll.addView(mEditText);
					}else
						if (localComponent.equalsIgnoreCase("ok_cancel")){
								// The OK/Cancel pair also derives its ids from lp; see CreateDlg.
								nView = CreateDlg(lp);
								mll.addView(nView);
							}else
							if (localComponent.equalsIgnoreCase("combo")){
									mTextView = CreateTextView(lp + 1000, "");
									mll.addView(mTextView);
									mAutoCompleteTextView = CreateAutoCompleteTextView(guid, lp, isunique, dsFilter, varKey);
									mll.addView(mAutoCompleteTextView);
								}else
									if (localComponent.equalsIgnoreCase("list")){
										mTextView = CreateTextView(lp + 1000, "");
										mll.addView(mTextView);
										mList = CreateList(guid, lp, isunique, dsFilter, varKey);
										mll.addView(mList);
									}else
										if (localComponent.equalsIgnoreCase("datepicker")){
											mTextView = CreateTextView(lp + 1000, "");
											mll.addView(mTextView);
											mDate = CreateDatePicker(guid, lp, isunique, varKey);
											mll.addView(mDate);
										}else
										   if (localComponent.equalsIgnoreCase("webview")){
                                                mWebView = CreateWebViewEx(guid, lp, isunique, mUrl, dsFilter);
                                                mll.addView(mWebView);
                                            }
			}while (mForm.cAnkietaItemsDef.moveToNext());
			
			return sv;
		} catch (Exception e) {
			// A null returned by any builder makes addView throw, so one failing component drops
			// the whole view.
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds a ButtonEx labelled from the current definition row; its id is lp, so a click sent to
	 * mListener can be resolved with getComponentAction and getComponentNextForm.
	 */
	private Button CreateButton(String guid, int id, int isunique){
		try {
			ButtonEx mybutton = new ButtonEx(mContext);
			mybutton.setText(mForm.cAnkietaItemsDef.getString(mForm.cAnkietaItemsDef.getColumnIndex("label")));
			mybutton.setTag("button" + id);
			mybutton.setGuid(guid);
			mybutton.isunique = isunique;
			mybutton.setId(id);
			mybutton.setOnClickListener(mListener);
			return mybutton;
		} catch (Exception e) {
			Log.e(DEBUG_TAG_APP, e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

    /**
     * Builds a web view whose address is the row's url, followed by the filter's value and the
     * session GUID when the filter yields a value.
     */
    private WebViewEx CreateWebViewEx(String guid, int id, int isunique, String mUrl, String dsFilter){
        WebViewEx mWebView;
        try {
            valueResult = "";
            // Filters of one character or fewer are ignored; whereResult is stored but only
            // valueResult is used here.
            if (dsFilter.length() > 1){
                WhereSQL whereSQL = new WhereSQL(dsFilter, mAnkietaNgGUID, mActivity);
                whereResult = whereSQL.whereResult;
                whereResult = whereResult.replace("\"", "");
                this.valueResult = whereSQL.valueResult;
            }
            // For example, url p?id= and value 7 give p?id=7&session= followed by the session
            // GUID.
            String source = "";
            if (valueResult.length() > 0)
                source = mUrl + valueResult + "&session=" + ((CustomApplication) mActivity.getApplication()).getSession_GUID();
            else
                source = mUrl;

            mWebView = new WebViewEx(mContext);
            mWebView.setTag("webView" + id);
            mWebView.setGuid(guid);
            mWebView.isunique = isunique;
            mWebView.setId(id);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setScrollBarStyle(WebViewEx.SCROLLBARS_OUTSIDE_OVERLAY);
            mWebView.setScrollbarFadingEnabled(true);
            // History, form data and cache are cleared and caching is switched off, so each load
            // fetches the page afresh.
            mWebView.clearHistory();
            mWebView.clearFormData();
            mWebView.clearCache(true);
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.getSettings().setLoadsImagesAutomatically(true);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.loadUrl(source);
            mWebView.setWebViewClient(new WebViewClient() {
                    // Fires for each page load in this view, including later navigations; if the
                    // dialog is already up it is reused rather than stacked.
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        //Invoked when each page will start loading
                                if (mProgress != null && mProgress.isShowing()) {
                                    return;  // Already showing
                                }
                        //The dialog is created as cancelable so the user can back out while the page loads.
                        mProgress = ProgressDialog.show(mContext, "Wczytywanie strony", "Proszę czekać...", true, true);
                    }
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        //Invoked when each page will finish loading
                        if (mProgress.isShowing()) {
                            mProgress.dismiss(); // Dismiss only if showing
                        }
                    }
                // Load errors are only logged.
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Log.e(DEBUG_TAG_APP, "ErrorCode: " + errorCode + " descr: " + description + " fU: " + failingUrl);
                }
            });
            return mWebView;
        } catch (Exception e) {
            Log.e(DEBUG_TAG_APP, e.getMessage());
            e.printStackTrace();
            return null;
        }
    }


	/**
	 * Builds a read-only label. With a filter whose value has two or more characters, that value
	 * is looked up in the dictionary for this row's datasource and its ValueDescr is shown;
	 * otherwise the row's label is shown. Both are parsed as HTML. Callers that pass an empty
	 * filter, as the captions do, always get the label, because valueResult is reset first.
	 */
	private TextView CreateTextView(int id, String dsFilter){
		TextView mTextView;
		try {
            valueResult = "";
            if (dsFilter.length() > 1){
                WhereSQL whereSQL = new WhereSQL(dsFilter, mAnkietaNgGUID, mActivity);
                whereResult = whereSQL.whereResult;
                whereResult = whereResult.replace("\"", "");
                this.valueResult = whereSQL.valueResult;
                // One-character values skip the lookup and also fall through to the label below.
                if (valueResult != null && valueResult.length() > 1){
                    Uri uri = MHProvider.CONTENT_URI_SLOWNIKI;
                    String[] projection = null;
                    String selection = "ValueKey = ? AND  datasource = ?  ";
                    String[] selectionArgs = {valueResult, mForm.cAnkietaItemsDef.getString(mForm.cAnkietaItemsDef.getColumnIndex("datasource"))};
                    String sortOrder = null;
                    // The query matches both ValueKey and datasource; with no match valueResult
                    // becomes empty and the label is shown instead.
                    Cursor mCursorLocal = mActivity.managedQuery(uri, projection, selection, selectionArgs, sortOrder);
                    mActivity.startManagingCursor(mCursorLocal);
                    mCursorLocal.moveToFirst();
                    if (mCursorLocal.getCount() > 0)
                        valueResult = mCursorLocal.getString(mCursorLocal.getColumnIndex("ValueDescr"));
                    else
                        valueResult = "";
                }
            }
			mTextView = new TextView(mContext);
            if (valueResult.length() > 1)
                mTextView.setText(Html.fromHtml(valueResult), TextView.BufferType.SPANNABLE);
            else
                mTextView.setText(Html.fromHtml(mForm.cAnkietaItemsDef.getString(mForm.cAnkietaItemsDef.getColumnIndex("label"))), TextView.BufferType.SPANNABLE);
			mTextView.setTag("textview" + id);
			mTextView.setId(id);
			return mTextView;			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds a date picker that shows the item row's saved ValueDescr text.
	 */
	private DatePickerEx CreateDatePicker(String guid, int id, int isunique, String varKey){
		DatePickerEx mDatePicker;
		try {
			mDatePicker = new DatePickerEx(mContext);
			mDatePicker.setTag("datepicker" + id);
			mDatePicker.setId(id);
			mDatePicker.setGuid(guid);
            mDatePicker.setVarKey(varKey);
			mDatePicker.isunique = isunique;
			mDatePicker.setText(mForm.cAnkietaItems.getString(mForm.cAnkietaItems.getColumnIndex("ValueDescr")));
			return mDatePicker;			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Builds a text field prefilled with the item's saved ValueDescr, with a keyboard type that
	 * follows the component type.
	 */
	private EditText CreateEditText(String componentType, String guid, int id, int isunique, String varKey){		
		EditTextEx mEditText;
		int type = InputType.TYPE_CLASS_TEXT;
		
		try {
			mEditText = new EditTextEx(mContext);
			mEditText.setText(mForm.cAnkietaItems.getString(mForm.cAnkietaItems.getColumnIndex("ValueDescr")));
			mEditText.setTag("edittext" + id);
			mEditText.setGuid(guid);
			mEditText.isunique = isunique;
			// required_value comes from the item row's paramExtra, not the definition's. A
			// non-numeric value makes Integer.valueOf throw, and the catch then returns null for
			// the whole field.
			String localValue = StringUtils.GetParam(mForm.cAnkietaItems.getString(mForm.cAnkietaItems.getColumnIndex("paramExtra")), "required_value");
			if (localValue.length() > 0)
				mEditText.requiredValue = Integer.valueOf(localValue); 
			
			// edittext_number also allows a decimal point, and plain edittext keeps the text class
			// set above.
			if (componentType.equalsIgnoreCase("edittext_number"))
				type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
			else if (componentType.equalsIgnoreCase("edittext_phone"))
				type = InputType.TYPE_CLASS_PHONE;
			else if (componentType.equalsIgnoreCase("edittext_datetime"))
				type = InputType.TYPE_CLASS_DATETIME;

			mEditText.setId(id);
            mEditText.setVarKey(varKey);
			mEditText.setInputType(type);
			return mEditText;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Inflates the shared OK/Cancel layout. OK gets lp+2000, which getComponentAction reads as
	 * post and getComponentNextForm maps back to this row. Cancel always gets 3002, read as BACK.
	 * This builder has no catch of its own, so a failure reaches CreateView's.
	 */
	private View CreateDlg(int id){
		View nView = null;
        nView = View.inflate(mContext, R.layout.layout_button, null);

		Button myBtnOK = (Button) nView.findViewById(R.id.buttonSave);
		myBtnOK.setId(id + 2000);
		myBtnOK.setOnClickListener(mListener);

		Button myBtnCancel = (Button) nView.findViewById(R.id.buttonCancel);
		myBtnCancel.setId(3002);
		myBtnCancel.setOnClickListener(mListener);
		
		return nView;
	}
	
	/**
	 * Builds a type-ahead field over the dictionary rows of this definition's datasource,
	 * optionally narrowed by the row's filter. The first query fills both the adapter and the
	 * drop-down item list. Later typing runs the filter provider below, which queries again with a
	 * LIKE match on ValueDescr.
	 */
	private AutoCompleteTextViewEx CreateAutoCompleteTextView(String guid, int id, int isunique, String dsFilter, String varKey){
		Cursor mCursor = null;
		try {
			whereResult = "";
			valueResult = "";
			if (dsFilter.length() > 1){
				WhereSQL whereSQL = new WhereSQL(dsFilter, mAnkietaNgGUID, mActivity);
				whereResult = whereSQL.whereResult;
				whereResult = whereResult.replace("\"", "");
				valueResult = whereSQL.valueResult;
			}

			String[] selectionArgs;
			String selection; 
			String sortOrder;
			Uri uri = MHProvider.CONTENT_URI_SLOWNIKI;
			String[] projection;
			
			// The filter's where clause carries its own placeholders, filled from the
			// comma-separated values after the datasource argument, so a value that contains a
			// comma is split apart.
			if (valueResult.length() > 1){
				projection = new String[]{"_id", "ValueKey", "ValueDescr", "ValueDescrExt"};
				selection = "datasource = ? AND " + whereResult;
				String calyCiag = mForm.cAnkietaItemsDef.getString(mForm.cAnkietaItemsDef.getColumnIndex("datasource")) + "," + valueResult;
				// For example, datasource "A" and valueResult "x,y" give {"A", "x", "y"}.
				selectionArgs = calyCiag.split(",");
				sortOrder = "ValueDescr";
			}else{
				projection = new String[]{"_id", "ValueKey", "ValueDescr", "ValueDescrExt"};
				selection = "datasource = ? ";
				selectionArgs = new String[]{mForm.cAnkietaItemsDef.getString(mForm.cAnkietaItemsDef.getColumnIndex("datasource"))};
				sortOrder = "ValueDescr";
			}
			mCursor = mActivity.managedQuery(uri, projection, selection, selectionArgs, sortOrder);
			mActivity.startManagingCursor(mCursor);
			mCursor.moveToFirst();
			final String dataSource = mForm.cAnkietaItemsDef.getString(mForm.cAnkietaItemsDef.getColumnIndex("datasource"));
			final String[] from = { "ValueDescr" , "ValueDescrExt" };
			final int[] to = { R.id.textView1 , R.id.textView2 };

			final SimpleCursorAdapterEx localAdapter;
	        localAdapter = new SimpleCursorAdapterEx(mContext, R.layout.spinner_row,mCursor, from, to);
	        // Choosing a suggestion puts its ValueDescr into the field, not its ValueKey.
	        localAdapter.setCursorToStringConverter(new CursorToStringConverter() {
				
				@Override
				public CharSequence convertToString(Cursor cursor) {
					final int colIndex = cursor.getColumnIndexOrThrow("ValueDescr");
					return cursor.getString(colIndex);
				}
			});
	       
			// The filter keeps this component's own where clause and values; a later component
			// overwrites the whereResult and valueResult fields.
			final String whereFilter = whereResult;
			final String valueFilter = valueResult;
	        localAdapter.setFilterQueryProvider(new FilterQueryProvider() {
				
				@Override
				public Cursor runQuery(CharSequence constraint) {
					Uri uri = MHProvider.CONTENT_URI_SLOWNIKI;
					String[] projection = new String[]{"_id", "ValueKey", "ValueDescr", "ValueDescrExt"};
					String[] selectionArgs = null;
					String selection = "";
					String sortOrder = "ValueDescr";
					Cursor mCursor;
					// Only the newest filter cursor stays managed; the adapter closes the one it
					// replaces.
					mActivity.stopManagingCursor(localAdapter.getCursor());
					// With no constraint the provider runs the same query as the initial one,
					// using the filter values captured above.
					if (constraint == null){
						if (valueFilter.length() > 1){
							selection = "datasource = ? AND " + whereFilter;
							selectionArgs = (dataSource + "," + valueFilter).split(",");
						}else{
							selection = "datasource = ? ";
							selectionArgs = new String[]{dataSource};
						}
						mCursor = mActivity.managedQuery(uri, projection, selection, selectionArgs, sortOrder);
						mActivity.startManagingCursor(mCursor);
						// The row count of each new cursor is passed to the adapter together with
						// it.
						localAdapter.setFilterCursorCount(mCursor.getCount());
						return mCursor;
					}
					// Polish letters are matched by a single-character wildcard
					String strPL = "ęóąśłżźćńĘÓĄŚŁŻŹĆŃ";
					String findStr = constraint.toString();
					// Each replacement swaps one character for one, so the index stays aligned
					// with the edited string; for example, łódź becomes __d_, and then %__D_%
					// after wrapping and upper-casing.
					for (int i = 0; i < findStr.length(); i++){
						char aChar = findStr.charAt(i);
						if (strPL.indexOf(aChar) >= 0)
							findStr = findStr.replaceAll(Character.toString(aChar), "_");
					}
					String s =  "%" + findStr + "%";
					
					// The pattern is upper-cased here and ValueDescr is upper-cased by upper() in
					// SQL, so the match ignores case for letters that both sides change.
					s = s.toUpperCase(new Locale("pl_PL"));
					if (valueFilter.length() > 1){
						selection = "datasource = ? AND upper(ValueDescr) like ? AND " + whereFilter;
						// The filter values are split as in the initial query; the like pattern
						// is put in as the second argument after the split, so a typed comma stays in it.
						selectionArgs = (dataSource + ",," + valueFilter).split(",");
						// For example, datasource A and filter values x,y split to {A, "", x, y},
						// and the empty slot then receives the pattern.
						selectionArgs[1] = s;
					}else{
						selection = "datasource = ? AND upper(ValueDescr) like ? ";
						selectionArgs = new String[]{dataSource, s};
					}
					// Filter the data according to the user's input
					mCursor = mActivity.managedQuery(uri, projection, selection, selectionArgs, sortOrder);
					mActivity.startManagingCursor(mCursor);
					localAdapter.setFilterCursorCount(mCursor.getCount());
					return mCursor;
				}
			});
			final AutoCompleteTextViewEx mACTV = new AutoCompleteTextViewEx(mContext);
			mACTV.setTag("List" + id);
			mACTV.setId(id);
			// Suggestions start after one typed character, and a tap opens the full list at once.
			mACTV.setThreshold(1);
			mACTV.isunique = isunique;
			mACTV.setAdapter(localAdapter);
			mACTV.setTextColor(Color.BLACK);
			String localValue = StringUtils.GetParam(mForm.cAnkietaItems.getString(mForm.cAnkietaItems.getColumnIndex("paramExtra")), "required_value");
			if (localValue.length() > 0)
				mACTV.requiredValue = Integer.valueOf(localValue); 
			
			mACTV.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mACTV.showDropDown();
				}
			});
			
			mACTV.setOnItemClickListener(new OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Choosing a suggestion is reported to the shared listener as a click on this
					// field.
					mListener.onClick(mACTV);
				}
			});
			mACTV.setOnMyClickListener(mListener);
			
			mACTV.setGuid(guid);
            mACTV.setVarKey(varKey);
			
			int lp = 0;
			// Drop-down items are registered by position from 0, in the initial cursor's
			// ValueDescr order.
			if (mCursor.getCount() > 0){
				mCursor.moveToFirst();
				mACTV.ClearDropDownItems();
				do{
					mACTV.putDropDownItem(lp++, mCursor.getString(mCursor.getColumnIndex("ValueKey")), mCursor.getString(mCursor.getColumnIndex("ValueDescr")));
				}while (mCursor.moveToNext());
			}
			mACTV.setText(mForm.cAnkietaItems.getString(mForm.cAnkietaItems.getColumnIndex("ValueDescr")));
			return mACTV;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}
	
	/**
	 * Builds a spinner over the same dictionary query as the combo and preselects the entry whose
	 * ValueKey matches the item row's saved key. Each selection is passed to the shared listener
	 * as a click on the spinner.
	 */
	private SpinnerEx CreateList(String guid, int id, int isunique, String dsFilter, String varKey){
		Cursor mCursor;
		try {
			whereResult = "";
			valueResult = "";
			if (dsFilter.length() > 1){
				WhereSQL whereSQL = new WhereSQL(dsFilter, mAnkietaNgGUID, mActivity);
				whereResult = whereSQL.whereResult;
				whereResult = whereResult.replace("\"", "");
				valueResult = whereSQL.valueResult;
			}

			Uri uri = MHProvider.CONTENT_URI_SLOWNIKI;
			String[] projection = new String[]{"_id", "ValueKey", "ValueDescr", "ValueDescrExt"};
			String selection;
			String[] selectionArgs;
			String sortOrder = "ValueDescr";
			if (valueResult != null && valueResult.length() > 1){
				selection = "datasource = ? AND " + whereResult;
				// The first filter value is passed without a leading space.
				String calyCiag = mForm.cAnkietaItemsDef.getString(mForm.cAnkietaItemsDef.getColumnIndex("datasource")) + "," + valueResult;
				selectionArgs = calyCiag.split(",");
			}else{
				selection = "datasource = ? ";
				selectionArgs = new String[]{mForm.cAnkietaItemsDef.getString(mForm.cAnkietaItemsDef.getColumnIndex("datasource"))};
			}
			mCursor = mActivity.managedQuery(uri, projection, selection, selectionArgs, sortOrder);
			mActivity.startManagingCursor(mCursor);
			mCursor.moveToFirst();
			final String[] from = { "ValueDescr" , "ValueDescrExt"};
			final int[] to = { R.id.textView1 , R.id.textView2 };

			MySpinnerAdapter localAdapter;
			// The closed spinner uses the platform's one-line item layout, while the open list
			// uses the two-column spinner_row.
			localAdapter = new MySpinnerAdapter(mContext, android.R.layout.simple_spinner_item, mCursor, from, to);		
			localAdapter.setDropDownViewResource(R.layout.spinner_row);
	        
			final SpinnerEx mList = new SpinnerEx(mContext);
			mList.setTag("List" + id);
			mList.setPrompt("Wybierz:");
			mList.setId(id);
			mList.isunique = isunique;
	        mList.setAdapter(localAdapter);
	        mList.setOnItemSelectedListener(new MySpinnerItemSelectedListener() {
	        	@Override
            	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id){
	        		super.onItemSelected(parent, view, pos, id);
		        	mListener.onClick(mList);
            	}
	        });
            mList.setGuid(guid);
            mList.setVarKey(varKey);
			// Positions are registered from 0 in cursor order, so getIndexOf can turn the saved
			// key back into a spinner position; with no rows, no selection is set.
			int lp = 0;
			mCursor.moveToFirst();
			if (mCursor.getCount() > 0){
				do{
					mList.putDropDownItem(lp++, mCursor.getString(mCursor.getColumnIndex("ValueKey")), mCursor.getString(mCursor.getColumnIndex("ValueDescr")));
				}while (mCursor.moveToNext());
				mList.setSelection(mList.getIndexOf(mForm.cAnkietaItems.getString(mForm.cAnkietaItems.getColumnIndex("ValueKey"))));
			}
			// As with the text field, a non-numeric required_value throws and the spinner is
			// returned as null.
			String localValue = StringUtils.GetParam(mForm.cAnkietaItems.getString(mForm.cAnkietaItems.getColumnIndex("paramExtra")), "required_value");
			if (localValue.length() > 0)
				mList.requiredValue = Integer.valueOf(localValue); 
			return mList;
		} catch (Exception e) {
			e.printStackTrace();		
		}
		return null;		
	}

	/**
	 * Maps a clicked id to an action. Ids 2000 to 2999 (OK buttons) give post, ids from 3000
	 * (Cancel is 3002) give BACK, and any other id is used as a row position whose action column
	 * is read; for example, id 4 reads row 4. An out-of-range position makes getString throw, and
	 * the catch returns an empty string.
	 */
	public String getComponentAction(int iD) {
		try {
			if (iD >= 2000 && iD < 3000)
				return "post";
			
			if (iD >= 3000)
				return "BACK";
				
			mForm.cAnkietaItemsDef.moveToPosition(iD);
			return mForm.cAnkietaItemsDef.getString(mForm.cAnkietaItemsDef.getColumnIndex("action"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Returns the NextForm value of the row behind a clicked id. Cancel and other ids from 3000
	 * yield err, and a failed read yields an empty string. Like getComponentAction, it moves the
	 * shared definition cursor.
	 */
	public String getComponentNextForm(int iD) {
		try {
            int i = iD;

			if (iD >= 3000)
				return "err";

            // OK-button ids read their own ok_cancel row; for example, id 2005 reads row 5.
            if (iD >= 2000)
                i = iD - 2000;

			mForm.cAnkietaItemsDef.moveToPosition(i);
					
			return mForm.cAnkietaItemsDef.getString(mForm.cAnkietaItemsDef.getColumnIndex("NextForm"));				
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
