/*
 * Builds one of three button pages (the main menu, definitions for a new survey, or saved surveys
 * to edit), chosen by the mode in the starting intent. Each page is a new MainActivity that
 * openPage starts. Survey headers are written through MHProvider, and FormActivity is opened with
 * the survey and definition GUIDs. Server work goes through startTask: the task created there is
 * kept in mMainTask, whose mode and parameters retrieveListDataInModel reads back to run login,
 * update or send. That method reports progress through the handler and leaves its outcome text in
 * mResponse for refreshViews.
 */
package com.galvador.mhdroid.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvador.mhdroid.base.AsyncActivityTask;
import com.galvador.mhdroid.base.IAsyncActivity;
import com.galvador.mhdroid.contentProviders.MHProvider;
import com.galvador.mhdroid.dbSQLite.BackUpDBTask;
import com.galvador.mhdroid.form.FormActivity;
import com.galvador.mhdroid.geo.GPSService;
import com.galvador.mhdroid.networking.WebServiceRequest;
import com.galvador.mhdroid.utils.DateTimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Ekran glowny. Tryb strony (EditMode): menu glowne, nowa ankieta albo lista ankiet do edycji.
 * Zadania serwera (logowanie, aktualizacja, wysylanie) wykonuje AsyncActivityTask.
 */
public class MainActivity extends CustomAbstractActivity implements IAsyncActivity {

	/**
	 * Chooses which page showPage builds. A missing intent extra means the main menu.
	 */
	private int mEditMode = EDIT_MODE_MAIN;
	/**
	 * The vertical container inside the ScrollView. showPage clears and refills it.
	 */
	private LinearLayout mPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEditMode = getIntent().getIntExtra(EDIT_MODE_INTENT, EDIT_MODE_MAIN);

		ScrollView sv = new ScrollView(this);
		mPage = new LinearLayout(this);
		mPage.setOrientation(LinearLayout.VERTICAL);
		sv.addView(mPage);
		((LinearLayout) findViewById(R.id.content_container_custom)).addView(sv);

		// polaczenie z usluga GPS; interfejs trafia do CustomApplication (onServiceConnected)
		bindService(new Intent(this, GPSService.class), this, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		((CustomApplication) getApplication()).setmDeviceName(pref.getString("DEVICEID_KEY", ""));
		setOnLineIcon();
		// Rebuilding on every resume makes a survey created or edited in FormActivity appear when
		// the user comes back.
		showPage();
	}

	@Override
	protected void onDestroy() {
		unbindService(this);
		super.onDestroy();
	}

	private String getDeviceName() {
		return ((CustomApplication) getApplication()).getmDeviceName();
	}

	/*
	 * Strony
	 */
	private void showPage() {
		// Without this, each onResume would add a second set of buttons.
		mPage.removeAllViews();
		if (mEditMode == EDIT_MODE_NEW) {
			mTitle.setText("Nowa ankieta");
			// Builds one button per survey definition, sorted by name. Each iteration captures its
			// own final guid and nazwa for the click.
			Cursor c = getContentResolver().query(MHProvider.CONTENT_URI_DANE_DEF_NG,
					new String[]{"GUID", "nazwa"}, null, null, "nazwa");
			while (c.moveToNext()) {
				final String guid = c.getString(0);
				final String nazwa = c.getString(1);
				addButton(nazwa, new View.OnClickListener() {
					public void onClick(View v) {
						newAnkieta(guid, nazwa);
					}
				});
			}
			c.close();
		} else if (mEditMode == EDIT_MODE_EDIT) {
			mTitle.setText("Edycja ankiety");
			// Shows two lists, today's surveys and older ones, each from its own provider URI.
			addAnkietyList("Dzisiejsze:", MHProvider.CONTENT_URI_DANE_NG_NOW);
			addAnkietyList("Starsze:", MHProvider.CONTENT_URI_DANE_NG_OLD);
		} else {
			mTitle.setText(R.string.app_name);
			addButton("Zaloguj", new View.OnClickListener() {
				public void onClick(View v) {
					showDialog(DIALOG_LOGIN);
				}
			});
			addButton("Aktualizuj", new View.OnClickListener() {
				public void onClick(View v) {
					startTask(REQUEST_MODE_AKTUALIZUJ);
				}
			});
			addButton("Aktualizuj wszystko", new View.OnClickListener() {
				public void onClick(View v) {
					showDialog(DIALOG_AKTUALIZUJ_ALL);
				}
			});
			addButton("Nowa ankieta", new View.OnClickListener() {
				public void onClick(View v) {
					openPage(EDIT_MODE_NEW);
				}
			});
			addButton("Edytuj ankietę", new View.OnClickListener() {
				public void onClick(View v) {
					openPage(EDIT_MODE_EDIT);
				}
			});
			addButton("Wyślij ankiety", new View.OnClickListener() {
				public void onClick(View v) {
					startTask(REQUEST_MODE_SEND);
				}
			});
			addButton("Kopia zapasowa", new View.OnClickListener() {
				public void onClick(View v) {
					backup();
				}
			});
			addButton("Ustawienia", new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(MainActivity.this, SettingsActivity.class));
				}
			});
			addButton("Zakończ", new View.OnClickListener() {
				public void onClick(View v) {
					showDialog(DIALOG_FINISH);
				}
			});
		}
	}

	private void addButton(String text, View.OnClickListener listener) {
		Button b = new Button(this);
		b.setText(text);
		b.setOnClickListener(listener);
		mPage.addView(b);
	}

	private void addAnkietyList(String label, Uri uri) {
		TextView tv = new TextView(this);
		tv.setText(label);
		mPage.addView(tv);
		// Lists the newest first. Each button label is the name followed by the droidtime
		// timestamp.
		Cursor c = getContentResolver().query(uri, null, null, null, "droidtime DESC");
		while (c.moveToNext()) {
			final String guid = c.getString(c.getColumnIndex("GUID"));
			final String defGuid = c.getString(c.getColumnIndex("AnkietaDefGUID"));
			final String nazwa = c.getString(c.getColumnIndex("nazwa"));
			addButton(nazwa + " " + c.getString(c.getColumnIndex("droidtime")), new View.OnClickListener() {
				public void onClick(View v) {
					openForm(guid, defGuid, nazwa);
				}
			});
		}
		c.close();
	}

	private void openPage(int editMode) {
		Intent i = new Intent(this, MainActivity.class);
		i.putExtra(EDIT_MODE_INTENT, editMode);
		startActivity(i);
	}

	// nowa ankieta: naglowek w dane_ng, MHProvider kopiuje pola definicji do dane_po
	private void newAnkieta(String defGuid, String nazwa) {
		// The ID is an upper-case random UUID in braces, 38 characters in all.
		String newGuid = "{" + UUID.randomUUID().toString().toUpperCase() + "}";
		String now = DateTimeUtils.GetDateTimeNow24();
		ContentValues cv = new ContentValues();
		// NEW_GUID is the new survey's own ID, while GUID carries the definition it is built from.
		cv.put("NEW_GUID", newGuid);
		cv.put("GUID", defGuid);
		cv.put("login", getLogin());
		cv.put("idDevice", getDeviceName());
		cv.put("nazwa", nazwa);
		// The creation time is the same value in droidtime and alocaltime.
		cv.put("droidtime", now);
		cv.put("alocaltime", now);
		getContentResolver().insert(MHProvider.CONTENT_URI_DANE_NG, cv);
		// The header row is inserted before the form opens, so the form finds it under newGuid.
		openForm(newGuid, defGuid, nazwa);
	}

	private void openForm(String guidNg, String defGuid, String nazwa) {
		Intent i = new Intent(this, FormActivity.class);
		i.putExtra(EDIT_GUIDNG_INTENT, guidNg);
		i.putExtra(EDIT_ANKIETAGUIDNG_INTENT, defGuid);
		// The form starts at its root section, whose parent is also root.
		i.putExtra(EDIT_FORM_INTENT, "root");
		i.putExtra(EDIT_FORM_HEADER, nazwa);
		i.putExtra(EDIT_FORM_PARENT, "root");
		startActivity(i);
	}

	private void backup() {
		BackUpDBTask task = new BackUpDBTask(this, this);
		task.setmBody("Kopia bazy ankiet. Login: " + getLogin() + ", urządzenie: " + getDeviceName());
		// The argument is a name pattern. BackupExitTest expects the mail subject MHDroid_Backup
		// and an attachment name starting with MHDroid_ankiety.
		task.execute("MHDroid_%s");
	}

	/*
	 * Dialogi
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity.showDialog creates each dialog id once and then reuses it, so the login field
		// is prefilled from getLogin only on the first opening.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
			case DIALOG_LOGIN:
				LinearLayout ll = new LinearLayout(this);
				ll.setOrientation(LinearLayout.VERTICAL);
				final EditText login = new EditText(this);
				login.setHint("Login");
				login.setText(getLogin());
				ll.addView(login);
				final EditText pswd = new EditText(this);
				pswd.setHint("Hasło");
				pswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				ll.addView(pswd);
				return builder.setTitle("Logowanie").setView(ll)
						.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The login and password become mParamA[0] and mParamA[1], which
								// retrieveListDataInModel passes to login.
								startTask(REQUEST_MODE_LOGIN, login.getText().toString(), pswd.getText().toString());
							}
						}).setNegativeButton("Anuluj", null).create();
			case DIALOG_AKTUALIZUJ_ALL:
				return builder.setMessage("Usunąć definicje ankiet i słowniki, a potem pobrać je ponownie?")
						.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								startTask(REQUEST_MODE_AKTUALIZUJ_ALL);
							}
						}).setNegativeButton(R.string.no, null).create();
			case DIALOG_FINISH:
				return builder.setMessage("Czy zakończyć pracę programu?")
						.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The GPS service is stopped explicitly before finishing. The exit
								// test checks for this stop.
								stopService(new Intent(MainActivity.this, GPSService.class));
								finish();
							}
						}).setNegativeButton(R.string.no, null).create();
		}
		return super.onCreateDialog(id);
	}

	/*
	 * Zadania serwera (IAsyncActivity)
	 */
	private void startTask(int requestMode, String... params) {
		// mMainTask must have its mode and parameters set before execute, because
		// retrieveListDataInModel reads them back from this field.
		mMainTask = new AsyncActivityTask(this, this);
		mMainTask.mRequestMode = requestMode;
		mMainTask.mParamA = params;
		mMainTask.execute();
	}

	/**
	 * AsyncActivityTask calls this with a Handler for progress messages. An IOException from any
	 * branch propagates before mResult is set. An unknown mode does nothing and still sets mResult
	 * to true.
	 */
	public void retrieveListDataInModel(Handler handler) throws IOException {
		AsyncActivityTask task = mMainTask;
		switch (task.mRequestMode) {
			case REQUEST_MODE_LOGIN:
				login(task.mParamA[0], task.mParamA[1]);
				break;
			case REQUEST_MODE_AKTUALIZUJ:
				update(handler, false);
				break;
			case REQUEST_MODE_AKTUALIZUJ_ALL:
				update(handler, true);
				break;
			case REQUEST_MODE_SEND:
				send(handler);
				break;
		}
		task.mResult = true;
	}

	private void progress(Handler handler, String info) {
		// The progress text travels in the message's info bundle entry to the handler's thread.
		Message msg = handler.obtainMessage(99);
		Bundle b = new Bundle();
		b.putString("info", info);
		msg.setData(b);
		handler.sendMessage(msg);
	}

	private void login(String login, String pswd) throws IOException {
		WebServiceRequest req = new WebServiceRequest(this, DefaultLoginFilename);
		req.setFunctionName("LOGIN");
		req.addKeyAndValue("LOGIN", login);
		req.addKeyAndValue("PASSWORD", pswd);
		// The credentials and session are stored, and the app marked online, only after execute
		// returns. A failed request leaves the previous login in place.
		String session = req.execute().trim();
		setLogin(login);
		setPswd(pswd);
		((CustomApplication) getApplication()).setSession_GUID(session);
		setOnline(true);
		mResponse = "Zalogowano: " + login;
	}

	private void update(Handler handler, boolean all) throws IOException {
		String latest = null;
		// A full update empties the definition and dictionary tables and refetches everything.
		// Otherwise, latest is the newest local dictionary time, so only dictionaries are
		// requested incrementally. It stays null when the query returns no row.
		if (all) {
			progress(handler, "Usuwanie definicji i słowników");
			getContentResolver().delete(MHProvider.CONTENT_URI_DANE_DEF_NG, null, null);
			getContentResolver().delete(MHProvider.CONTENT_URI_DANE_DEF_PO, null, null);
			getContentResolver().delete(MHProvider.CONTENT_URI_SLOWNIKI, null, null);
		} else {
			Cursor c = getContentResolver().query(MHProvider.CONTENT_URI_GET_MAX_TIME_SLOWNIKI, null, null, null, null);
			if (c.moveToFirst())
				latest = c.getString(c.getColumnIndex("maxLocalTime"));
			c.close();
		}
		progress(handler, "Pobieranie nagłówków ankiet");
		// Headers and form definitions are always fetched in full (null time).
		String ng = WebRequestMySQL.GetRequest(this, "DANE_DEF_NG", getLogin(), null);
		progress(handler, "Pobieranie definicji formularzy");
		String po = WebRequestMySQL.GetRequest(this, "DANE_DEF_PO", getLogin(), null);
		progress(handler, "Pobieranie słowników");
		String slowniki = WebRequestMySQL.GetRequest(this, "SLOWNIKI", getLogin(), latest);

		SyncSQLite sync = new SyncSQLite(this, this, getDeviceName());
		// The count comes from ShowWhatYouGotta and is reported before the three table writes.
		int count = sync.ShowWhatYouGotta(slowniki, ng, po, null, null);
		progress(handler, "Zapisywanie pozycji: " + count);
		sync.addToDBAnkiety_dane_def_ng();
		sync.addToDBAnkiety_dane_def_po();
		try {
			sync.addToDBAnkiety_slownik();
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
		mResponse = "Pobrano pozycji: " + count;
	}

	private void send(Handler handler) throws IOException {
		// The GUIDs are collected and the cursor closed before any network call or status update.
		List<String> guids = new ArrayList<String>();
		Cursor c = getContentResolver().query(MHProvider.CONTENT_URI_DANE_NG, new String[]{"GUID"},
				"status = ?", new String[]{String.valueOf(STATUS_MODE_EDIT)}, null);
		while (c.moveToNext())
			guids.add(c.getString(0));
		c.close();

		SyncSQLite sync = new SyncSQLite(this, this, getDeviceName());
		for (int i = 0; i < guids.size(); i++) {
			String guid = guids.get(i);
			progress(handler, "Wysyłanie ankiety " + (i + 1) + "/" + guids.size());
			// The header is posted before the answers. Status becomes sent only after both posts
			// return. With 3 surveys and a failure on the second, only the first is marked sent,
			// and a retry resends the other two.
			WebRequestMySQL.PostRequest(this, DefaultUpdateNgFilename, getLogin(), sync.ankiety_dane_ngToGson(guid));
			WebRequestMySQL.PostRequest(this, DefaultUpdatePoFilename, getLogin(), sync.ankiety_dane_poToGson(guid));
			ContentValues cv = new ContentValues();
			cv.put("status", STATUS_MODE_SEND);
			getContentResolver().update(MHProvider.CONTENT_URI_DANE_NG, cv, "GUID = ?", new String[]{guid});
		}
		mResponse = "Wysłano ankiet: " + guids.size();
	}

	public void refreshViews() {
		setOnLineIcon();
		// The outcome text appears both in the extra field and in a toast.
		mExtraParam.setText(mResponse);
		Toast.makeText(this, mResponse, Toast.LENGTH_SHORT).show();
	}

	public String setTitleMessage() {
		return getString(R.string.app_name);
	}

	public String setProgressMessage() {
		return "Proszę czekać...";
	}

	public void onDialogCanceled() {
		Log.d(DEBUG_TAG_APP, "Przerwano zadanie");
	}
}
