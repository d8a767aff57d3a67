/*
 * Shows one dynamically built form screen and moves between forms by finishing itself and starting
 * a new FormActivity. onCreate takes the form identifiers from the launching Intent or from shared
 * preferences, builds a Form and a DynamicComponent, places the generated view in the form
 * container, and refills fields from the JSON snapshot under LAST_WINDOW. Every generated
 * component reports clicks to the single listener, which reads the component's action and next
 * form from DynamicComponent. Depending on the action, it may fetch a GPS point, save through
 * Form.updateForm, and open the next, parent or same form. onPause and onSaveInstanceState collect
 * field values with loopComponent, and loopComponentSetValue writes them back by component GUID.
 */
package com.galvador.mhdroid.form;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvador.mhdroid.base.AutoCompleteTextViewEx;
import com.galvador.mhdroid.base.ButtonEx;
import com.galvador.mhdroid.base.DatePickerEx;
import com.galvador.mhdroid.base.EditTextEx;
import com.galvador.mhdroid.base.IDefine;
import com.galvador.mhdroid.base.SpinnerEx;
import com.galvador.mhdroid.dbSQLite.IDatabaseStructure;
import com.galvador.mhdroid.geo.GPXPoint;
import com.galvador.mhdroid.geo.IRemoteInterface;
import com.galvador.mhdroid.main.CustomAbstractActivity;
import com.galvador.mhdroid.main.CustomApplication;
import com.galvador.mhdroid.main.R;
import com.galvador.mhdroid.networking.ErrorHelper;
import com.galvador.mhdroid.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Implements IDefine and IDatabaseStructure to use their constants, such as the EDIT_* intent
 * keys, DEBUG and DEBUG_TAG_APP, without qualification.
 */
public class FormActivity extends CustomAbstractActivity implements IDefine,
		IDatabaseStructure {

	private String mMode;
	IRemoteInterface mRemoteInterface;
	/**
	 * Always false; only supplies the starting value of mRestoreLastActivity.
	 */
	final Boolean mRotate = false;
	private String mNextForm;
	private Form mForm = null;
	private String mGuidNg = "";
	private String mFormId = "";
	private String mFormParent = "";
	private String mGuidAnkietaNg = "";
	private Activity mActivity = null;
	private Context mContext = null;
	private DynamicComponent mDC = null;
	private View mView = null;
	/**
	 * Decides where onCreate takes its identifiers from. True means the preferences written by
	 * onStart; false means the launching Intent. Navigation, logout and the back dialog commit
	 * false before finishing.
	 */
	private Boolean mRestoreLastActivity = mRotate;
	private LinearLayout mMainLayout = null;
	/**
	 * Shared buffer: loopComponent appends to it, loopComponentSetValue reads it, and onCreate and
	 * onRestoreInstanceState replace it with a deserialized list.
	 */
	public ArrayList<SaveObject> saveObjectItems = new ArrayList<SaveObject>();

	private String mHeader = "";
	private Bundle mOutState = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout.inflate(this, R.layout.activity_form,
				(LinearLayout) findViewById(R.id.content_container_custom));

		mActivity = this;
		mContext = this;

		mForm = (Form) getLastNonConfigurationInstance();
		mTitle.setText(R.string.app_name);

		SharedPreferences spref = PreferenceManager
				.getDefaultSharedPreferences(mContext);

		// The stored identifiers are read first and are overwritten below when the stored flag is
		// false.
		mRestoreLastActivity = spref.getBoolean("mRestoreLastActivity", false);
		mGuidNg = spref.getString("EditGuidNg", "");
		mFormId = spref.getString("EditForm", "");
		mGuidAnkietaNg = spref.getString("EditAnkietaGuidNg", "");
		mHeader = spref.getString("EditHeader", "");
		mFormParent = spref.getString("EditFormParent", "");

		// A flag of false, set by every navigation path in this class, makes the Intent extras
		// win. Setting it true here makes onStart save those extras, so a later onCreate with the
		// flag still set reuses them. Example: a click leading to form B commits false and starts
		// B with extras, and B's onCreate takes B from the Intent.
		if (!mRestoreLastActivity) {
			mRestoreLastActivity = true;
			Intent i = getIntent();
			mGuidNg = i.getStringExtra(EDIT_GUIDNG_INTENT);
			mFormId = i.getStringExtra(EDIT_FORM_INTENT);
			mGuidAnkietaNg = i.getStringExtra(EDIT_ANKIETAGUIDNG_INTENT);
			mHeader = i.getStringExtra(EDIT_FORM_HEADER);
			mFormParent = i.getStringExtra(EDIT_FORM_PARENT);
		}

		mMainLayout = (LinearLayout) findViewById(R.id.form_containe);

		try {

			mForm = new Form(mActivity, mGuidNg, mGuidAnkietaNg, mFormId);
			mDC = new DynamicComponent(mActivity, mContext, mForm, listener);
			mView = mDC.CreateView();
			mMainLayout.addView(mView);

			// The header comes from the "header" parameter of paramExtra. If that parameter is
			// empty, the whole paramExtra string is used with CR and LF removed.
			String header = StringUtils.GetParam(mDC.mParamExtra, "header");
			if (header.length() < 1) {
				mHeader = mDC.mParamExtra;

				mHeader = mHeader.replace("\n", "").replace("\r", "");
			} else {
				mHeader = header;
			}

			mExtraParam.setText(mHeader);

		} catch (Exception e1) {
			// Any failure while building the form or its view ends up here and is reported through
			// ErrorHelper.
			ErrorHelper.throwError(mContext, "Brak zadeklarowanego okna!");
		}

		Log.d(DEBUG_TAG_APP, "onCreate() - " + mHeader);

		try {

			mRemoteInterface = ((CustomApplication) getApplication())
					.getmRemoteInterface();

			// The anonymous TypeToken subclass keeps the generic type, so Gson builds an ArrayList
			// of SaveObject rather than untyped maps.
			Type listType = new TypeToken<ArrayList<SaveObject>>() {
			}.getType();

			saveObjectItems.clear();
			String lastWindow = spref.getString("LAST_WINDOW", "");
			// Same threshold as onPause: an empty list serializes to "[]", two characters, so it
			// is neither saved nor restored.
			if (lastWindow.length() > 5) {
				saveObjectItems = new Gson().fromJson(lastWindow, listType);
			}

			// fromJson may yield null, so both null and empty skip the restore walk.
			if (saveObjectItems != null && !saveObjectItems.isEmpty()) {
				loopComponentSetValue(mMainLayout);
			}

		} catch (Exception e1) {
			ErrorHelper.throwError(mContext, "mRemoteInterface Err");
		}

	}

	/**
	 * Depth-first search for the first ButtonEx, which gets focus. When it meets a ViewGroup
	 * before any button, it returns the result of descending into that group, so siblings after
	 * that group are never examined. The returned group is the one the search stopped in.
	 */
	private ViewGroup SetFocusForElement(ViewGroup vG) {

		int j = vG.getChildCount();

		// petla
		for (int i = 0; i < j; i++) {

			View child = vG.getChildAt(i);

			if (child instanceof ButtonEx) {

				child.setFocusable(true);
				child.requestFocus();
				child.requestFocusFromTouch();
				break;

			} else {

				if (child instanceof ViewGroup) {
					ViewGroup group = (ViewGroup) child;
					return SetFocusForElement(group);
				}

			}

		}

		return vG;
	}

	/**
	 * Single click handler given to DynamicComponent for every generated component; the
	 * component's action string decides the branch.
	 */
	public View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				Boolean isButtonExClick = false;

				if (v instanceof ButtonEx) {
					((ButtonEx) v).setClickMe(true);
					isButtonExClick = true;
				}

				// View ids are one higher than the component's row index. Example: view id 3 reads
				// action, next form and cursor row 2.
				int id = v.getId() - 1;

				String s = mDC.getComponentAction(id);
				mNextForm = mDC.getComponentNextForm(id);

				String mFormIDLocal = mFormId;

				// Navigating actions. "edit" and "pauza" are accepted and do nothing; any other
				// action only shows a toast naming the action, id and next form.
				if (s.compareToIgnoreCase("menu") == 0
						|| s.compareToIgnoreCase("post") == 0
						|| s.compareToIgnoreCase("BACK") == 0
						|| s.compareToIgnoreCase("logout") == 0
						|| s.compareToIgnoreCase("CANCEL") == 0) {

					// These three actions read the component's parameters, may fetch a GPS point
					// and save the form before navigating.
					if (s.compareToIgnoreCase("post") == 0
							|| s.compareToIgnoreCase("logout") == 0
							|| s.compareToIgnoreCase("CANCEL") == 0) {

						String postToast = "";
						GPXPoint point = null;
						int needGPS = 0;

						try {

							try {

								// Positions the cursor on the clicked component's row. The GUID
								// read further down relies on the cursor still being here.
								mDC.mForm.cAnkietaItems.moveToPosition(id);
								String paramExtra = mDC.mForm.cAnkietaItems
										.getString(mDC.mForm.cAnkietaItems
												.getColumnIndex("paramExtra"));

								mFormIDLocal = mDC.mForm.cAnkietaItems
										.getString(mDC.mForm.cAnkietaItems
												.getColumnIndex("Form"));

								// paramExtra is lower-cased before lookup, so the post_toast text
								// is shown in lower case too.
								postToast = StringUtils.GetParam(paramExtra.toLowerCase(),
										"post_toast");

								String aNeedGPS = StringUtils.GetParam(paramExtra
										.toLowerCase(), "gps");
								if (aNeedGPS.length() > 0) {
									// A non-numeric gps value throws here and lands in the inner
									// catch, leaving needGPS at 0 and skipping the toast.
									needGPS = Integer.valueOf(aNeedGPS);
								}

								if (postToast.length() > 0) {
									Context localContext = getApplicationContext();
									if (localContext != null) {
										Toast toast = Toast.makeText(localContext,
												postToast, Toast.LENGTH_SHORT);
										toast.show();
									}
								}

							} catch (Exception e1) {
								e1.printStackTrace();
							}

							try {

								if (mRemoteInterface == null) {
									Toast
											.makeText(mContext,
													"Err mRemoteInterface!",
													Toast.LENGTH_SHORT).show();
									bindService(new Intent(IRemoteInterface.class
											.getName()), (ServiceConnection) mContext,
											Context.BIND_AUTO_CREATE);
								}

							} catch (Exception e) {
								e.printStackTrace();

							}

							// If mRemoteInterface is still null, this throws into the general
							// catch below, which logs it and leaves point null.
							point = mRemoteInterface.getGPXPoint();
							mExtraParam.setText(mHeader);

						} catch (RemoteException e) {
							e.printStackTrace();
						} catch (Exception e) {
							Log.e(DEBUG_TAG_APP, "Err: Zatwierdź \\n"
									+ e.getMessage());
						}

						// Stores the last fix in preferences: coordinates as strings and timestamp
						// as epoch milliseconds.
						if (point != null) {

							SharedPreferences spref = PreferenceManager
									.getDefaultSharedPreferences(mContext);
							SharedPreferences.Editor spreedit = spref.edit();
							spreedit.putString("latitude", String
									.valueOf(point.latitude));
							spreedit.putString("longitude", String
									.valueOf(point.longitude));
							spreedit.putLong("timestamp", point.timestamp
									.getTime());
							spreedit.commit();
							if (DEBUG)
								Log.d(DEBUG_TAG_APP, "GPXPoint latitude:"
										+ point.latitude + " longitude:"
										+ point.longitude);
						}

						// With either location provider off, the click ends here after
						// isProviderGPSEnabled's toast: nothing is saved and nothing opens.
						if (!isProviderGPSEnabled())
							return;

						// Only components whose gps parameter is non-zero require a fix. A missing
						// point or a latitude of exactly 0 starts WaitForGPS and ends the click,
						// so the user must click again once a fix arrives.
						if ((point == null || point.latitude == 0)
								&& needGPS != 0) {
							new WaitForGPS().execute();
							Toast.makeText(
									mContext,
									FormActivity.this
											.getResources()
											.getString(R.string.descrLokalizacjaErr),
									Toast.LENGTH_SHORT).show();
							return;
						}

						String componentID = "";

						// componentID is filled only for a button whose next form is the form it
						// sits on, so such a button still triggers a save.
						if (isButtonExClick
								&& mFormIDLocal.compareTo(mNextForm) == 0) {

							componentID = mDC.mForm.cAnkietaItems
									.getString(mDC.mForm.cAnkietaItems
											.getColumnIndex("GUID"));
						}

						// Saves when leaving for another form or for a same-form button. Example:
						// a non-button component with next form equal to its own form skips
						// updateForm.
						if (mFormIDLocal.compareTo(mNextForm) != 0
								|| componentID.length() != 0) {

							// The final argument is false only for CANCEL. A false result keeps
							// the user on this form with a toast.
							if (!mForm.updateForm(mContext, mMainLayout, point,
									componentID, (s
											.compareToIgnoreCase("CANCEL") != 0)))

							{
								Toast.makeText(mContext,
										"Nie są uzupełnione wartośći!",
										Toast.LENGTH_SHORT).show();
								return;
							}

						}
					}

					// Logout clears the restore flag so the next launch reads its Intent, then
					// closes without opening another form.
					if (s.compareToIgnoreCase("logout") == 0) {

						mRestoreLastActivity = false;

						SharedPreferences spref = PreferenceManager
								.getDefaultSharedPreferences(mContext);
						SharedPreferences.Editor spreedit = spref.edit();
						spreedit.putBoolean("mRestoreLastActivity",
								mRestoreLastActivity);
						spreedit.commit();

						mActivity.finish();

						return;
					}

					// Spinner and autocomplete clicks stop here, after any save above, without
					// navigating.
					if (v instanceof SpinnerEx) {
						return;
					}

					if (v instanceof AutoCompleteTextViewEx) {
						return;
					}

					// With no next form configured there is nowhere to go, so the action and id
					// are shown instead.
					if (mNextForm.length() < 1) {
						Toast.makeText(
								mContext,
								FormActivity.this.getResources().getString(
										R.string.descrBrakOkna)
										+ "<" + s + "> id:<" + id + ">",
								Toast.LENGTH_SHORT).show();
						return;
					}

					// Committed before the new instance starts so that its onCreate reads the
					// Intent extras rather than the stored identifiers.
					mRestoreLastActivity = false;

					SharedPreferences spref = PreferenceManager
							.getDefaultSharedPreferences(mContext);
					SharedPreferences.Editor spreedit = spref.edit();
					spreedit.putBoolean("mRestoreLastActivity",
							mRestoreLastActivity);
					spreedit.commit();

					mActivity.finish();

					Intent myIntent = new Intent(v.getContext(),
							FormActivity.class);

					myIntent.putExtra(EDIT_GUIDNG_INTENT, mGuidNg);
					// BACK reopens the parent form; other actions open the configured next form.
					// The current form becomes the new instance's parent either way.
					if (s.compareToIgnoreCase("BACK") == 0) {
						myIntent.putExtra(EDIT_FORM_INTENT, mFormParent);
					} else {
						myIntent.putExtra(EDIT_FORM_INTENT, mNextForm);
					}
					myIntent.putExtra(EDIT_ANKIETAGUIDNG_INTENT, mGuidAnkietaNg);
					myIntent.putExtra(EDIT_FORM_HEADER, mHeader);
					myIntent.putExtra(EDIT_FORM_PARENT, mFormId);
					startActivityForResult(myIntent, 0);

				} else if (s.compareToIgnoreCase("edit") == 0
						|| s.compareToIgnoreCase("pauza") == 0) {

				} else {
					Toast
							.makeText(
									mContext,
									FormActivity.this
											.getResources()
											.getString(
													R.string.descrAkcjaNieObslugiwana)
											+ "<" + s + "> id:<" + id
											+ "> next form <" + mNextForm + ">",
									Toast.LENGTH_SHORT).show();

				}
			} catch (Exception e) {
				Log.e(DEBUG_TAG_APP, "Err: Problem z .... \\n" + e.getMessage());
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_form, menu);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Intercepts the back key with a confirmation dialog. Returning true consumes the key, so
	 * nothing else happens until the user answers.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setMessage(R.string.dialog_info_exit_ankieta)
					.setCancelable(true)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int id) {

									mRestoreLastActivity = false;

									SharedPreferences spref = PreferenceManager
											.getDefaultSharedPreferences(mContext);
									SharedPreferences.Editor spreedit = spref
											.edit();
									spreedit.putBoolean("mRestoreLastActivity",
											mRestoreLastActivity);
									// Empties the stored field snapshot along with clearing the
									// restore flag.
									spreedit.putString("LAST_WINDOW", "");
									spreedit.commit();

									mActivity.finish();

									// On the root form the default back handling runs. Otherwise
									// the same Intent is reused with CLEAR_TOP to open the root
									// form, passing the current form as its parent.
									if (mFormId.equalsIgnoreCase("root")) {

										onBackPressed();
									} else {

										Intent i = getIntent();

										i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

										i.putExtra(EDIT_GUIDNG_INTENT, mGuidNg);
										i.putExtra(EDIT_ANKIETAGUIDNG_INTENT,
												mGuidAnkietaNg);
										i.putExtra(EDIT_FORM_INTENT, "root");
										i.putExtra(EDIT_FORM_HEADER, mHeader);
										i.putExtra(EDIT_FORM_PARENT, mFormId);

										i.setClass(mContext, FormActivity.class);

										startActivity(i);

									}

								}
							})
					.setNegativeButton(R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		Log.d(DEBUG_TAG_APP, "onDestroy() - " + mHeader);

		super.onDestroy();
	}

	/**
	 * Collects the current field values into saveObjectItems and stores them as JSON under
	 * LAST_WINDOW for the next onCreate. An empty list ("[]") is not written.
	 */
	@Override
	protected void onPause() {

		saveObjectItems.clear();
		loopComponent(mMainLayout);
		Type listType = new TypeToken<ArrayList<SaveObject>>() {
		}.getType();
		String lastWindow = new Gson().toJson(saveObjectItems, listType);
		if (lastWindow.length() > 5) {
			Log.d(DEBUG_TAG_APP, "To JSON - " + lastWindow);
			SharedPreferences spref = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor spreedit = spref.edit();
			spreedit.putString("LAST_WINDOW", lastWindow);
			spreedit.commit();
		}

		super.onPause();
	}

	/**
	 * Rebuilds saveObjectItems from the views, empties whatever the bundle already holds, and
	 * stores the list under the key "test".
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		saveObjectItems.clear();
		loopComponent(mMainLayout);

		Log.d(DEBUG_TAG_APP, "Count before " + outState.size());
		outState.clear();
		outState.putSerializable("test", saveObjectItems);
		Log.d(DEBUG_TAG_APP, "Count " + outState.size());
	}

	/**
	 * Restores the list saved under "test" and pushes the values into the matching components by
	 * GUID.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		ArrayList<SaveObject> localSaveObjectItems = (ArrayList<SaveObject>) savedInstanceState
				.getSerializable("test");
		if (localSaveObjectItems != null) {
			saveObjectItems = localSaveObjectItems;

			loopComponentSetValue(mMainLayout);

		}
	}

	@Override
	protected void onResume() {
		setOnLineIcon();

		super.onResume();
	}

	/**
	 * Saves the current identifiers while the restore flag is set, so the next onCreate can
	 * rebuild this form from preferences.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		if (mRestoreLastActivity) {

			SharedPreferences spref = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor spreedit = spref.edit();
			spreedit.putBoolean("mRestoreLastActivity", mRestoreLastActivity);
			spreedit.putString("EditGuidNg", mGuidNg);
			spreedit.putString("EditForm", mFormId);
			spreedit.putString("EditAnkietaGuidNg", mGuidAnkietaNg);
			spreedit.putString("EditHeader", mHeader);
			spreedit.putString("EditFormParent", mFormParent);
			spreedit.commit();

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Returns false, after a long toast, unless both the GPS and the network providers are
	 * enabled.
	 */
	private boolean isProviderGPSEnabled() {
		boolean result = true;
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

			Toast
					.makeText(
							this,
							"Serwis lokalizacji nie jet włączony!\n Proszę włączyć lokalizacje GPS",
							Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}

	/**
	 * Waits for a first fix: onPreExecute asks the service to refresh and shows a cancelable
	 * progress dialog. doInBackground calls getGPXPoint repeatedly until it returns non-null, and
	 * onPostExecute dismisses the dialog. The point found is kept only in lPoint, so the next
	 * click fetches its own.
	 */
	private class WaitForGPS extends AsyncTask<Void, Integer, Boolean> {
		private ProgressDialog progressDialog;

		GPXPoint lPoint = null;

		@Override
		protected void onPreExecute() {

			try {
				mRemoteInterface.NeedRefresh();
				Log.d(DEBUG_TAG_APP, "W oczekiwaniu na satelite...");
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			progressDialog = new ProgressDialog(mContext);
			progressDialog.setCancelable(true);
			progressDialog.setMessage("W oczekiwaniu na satelite...");
			progressDialog.setTitle("MHDroid");
			progressDialog.show();

			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(Void... params) {

			Boolean result = true;

			// polls the service until a position is available
			do {
				try {
					if (lPoint == null) {
						lPoint = mRemoteInterface.getGPXPoint();
					}

					if (lPoint != null) {
						// Loop condition: false stops polling once a point exists. After a
						// RemoteException, result keeps its previous value, true, so polling
						// continues.
						result = false;
					} else {
						result = true;
					}

				} catch (RemoteException e) {
					Log.e(DEBUG_TAG_APP, "Err: Problem z tym .... \\n"
							+ e.getMessage());
					e.printStackTrace();
				}
			} while (result);

			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();
		}

	}

	/**
	 * Depth-first walk that appends one SaveObject per field found: GUID, key, value and isunique.
	 * A spinner records its selected db key and value; an autocomplete records the key looked up
	 * from its text. A date picker uses its text as both key and value, and a button is recorded
	 * only if clicked, with a fixed marker key. Returns the list size.
	 */
	private int loopComponent(ViewGroup parent) {

		for (int i = 0; i < parent.getChildCount(); i++) {

			View child = parent.getChildAt(i);

			if (child instanceof EditTextEx) {

				EditTextEx et = (EditTextEx) child;
				String s = et.getText().toString();

				saveObjectItems.add(new SaveObject(et.getGuid(), "", s,
						et.isunique));

			} else if (child instanceof SpinnerEx) {

				SpinnerEx et = (SpinnerEx) child;

				saveObjectItems.add(new SaveObject(et.getGuid(), et
						.getDbKey(et.getSelectedItemPosition()), et
						.getValue(et.getSelectedItemPosition()), et.isunique));

			} else if (child instanceof AutoCompleteTextViewEx) {

				AutoCompleteTextViewEx et = (AutoCompleteTextViewEx) child;

				saveObjectItems.add(new SaveObject(et.getGuid(), et
						.getDbKey(et.getText().toString()), et.getText()
						.toString(), et.isunique));

			} else if (child instanceof DatePickerEx) {

				DatePickerEx et = (DatePickerEx) child;

				saveObjectItems.add(new SaveObject(et.getGuid(), et.getText()
						.toString(), et.getText().toString(), et.isunique));

			} else if (child instanceof ButtonEx) {

				ButtonEx et = (ButtonEx) child;
				if (et.isClickMe()) {
					saveObjectItems.add(new SaveObject(et.getGuid(),
							"Click this button", et.getText().toString(),
							et.isunique));
				}

			} else {

				if (child instanceof ViewGroup) {
					ViewGroup group = (ViewGroup) child;
					// The walk goes on with the siblings after this group; the returned count
					// covers the whole list rather than this subtree.
					loopComponent(group);
				}

			}

		}

		if (saveObjectItems != null)
			return saveObjectItems.size();

		return -1;
	}

	/**
	 * Depth-first walk that restores values into matching fields by case-insensitive GUID. Each
	 * field scans the whole list, so with duplicate GUIDs the last match wins. A spinner is
	 * restored by key through getIndexOf, and the other fields by value. Buttons are not restored.
	 * Returns the list size.
	 */
	private int loopComponentSetValue(ViewGroup parent) {

		for (int i = 0; i < parent.getChildCount(); i++) {

			View child = parent.getChildAt(i);

			if (child instanceof EditTextEx) {

				EditTextEx et = (EditTextEx) child;

				for (SaveObject info : saveObjectItems) {

					if (info.getGuidPo().equalsIgnoreCase(et.getGuid())) {
						et.setText(info.getValue());
					}

				}

			} else if (child instanceof SpinnerEx) {

				SpinnerEx et = (SpinnerEx) child;

				for (SaveObject info : saveObjectItems) {

					if (info.getGuidPo().equalsIgnoreCase(et.getGuid())) {

						et.setSelection(et.getIndexOf(info.getKey()));
					}

				}

			} else if (child instanceof AutoCompleteTextViewEx) {

				AutoCompleteTextViewEx et = (AutoCompleteTextViewEx) child;

				for (SaveObject info : saveObjectItems) {

					if (info.getGuidPo().equalsIgnoreCase(et.getGuid())) {

						et.setText(info.getValue());
					}

				}

			} else if (child instanceof DatePickerEx) {

				DatePickerEx et = (DatePickerEx) child;

				for (SaveObject info : saveObjectItems) {

					if (info.getGuidPo().equalsIgnoreCase(et.getGuid())) {

						et.setText(info.getValue());
					}

				}

			} else {

				if (child instanceof ViewGroup) {
					ViewGroup group = (ViewGroup) child;
					// Same walk as in loopComponent; the two walks must stay in step for saved and
					// restored fields to match.
					loopComponentSetValue(group);
				}

			}

		}

		if (saveObjectItems != null)
			return saveObjectItems.size();

		return -1;
	}

}
