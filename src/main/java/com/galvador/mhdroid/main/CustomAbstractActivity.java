/*
 * Base activity that hands login, password and online state to the shared CustomApplication, so
 * every subclass sees the same values. onCreate removes the title bar, loads the common header
 * layout and keeps the screen on and unlocked. The class also acts as the ServiceConnection for
 * the location service and stores the remote proxy in the application object, so the proxy
 * outlives any single activity.
 */
package com.galvador.mhdroid.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvador.mhdroid.base.AsyncActivityTask;
import com.galvador.mhdroid.base.IDefine;
import com.galvador.mhdroid.geo.IRemoteInterface;

public class CustomAbstractActivity extends Activity implements IDefine, ServiceConnection {	// do niej dziedzicza pozostale aktywnosci
	/*
	 * Atrybuty zwiazne z CustomApplication
	 */
	protected boolean getOnline(){
		// The cast throws ClassCastException unless the manifest declares CustomApplication as the
		// application class.
		return ((CustomApplication)getApplication()).getOnline();
	};
	/**
	 * Metoda służąca do ustawiania statusu połączenia określającego czy aplikacja jest połączona
	 *
	 * @param mOnline
	 */
	protected void setOnline(boolean mOnline){
		((CustomApplication)getApplication()).setOnline(mOnline);
	};

	protected String getLogin(){
		return ((CustomApplication)getApplication()).getLogin();
	}

	protected void setLogin(String inllogin){
		((CustomApplication)getApplication()).setLogin(inllogin);
	}

	protected String getPswd(){
		return ((CustomApplication)getApplication()).getPswd();
	}

	protected void setPswd(String inlPswd){
		((CustomApplication)getApplication()).setPswd(inlPswd);
	}
	/*
	 * koniec
	 */
	protected AsyncActivityTask mMainTask = null;
	protected String mResponse= "";

	/**
	 * These header fields stay null if onCreate fails before findViewById, so code using them must
	 * check for null.
	 */
	public TextView mTitle;
	public TextView mExtraParam; 	//parametr dodatkowy. Np. informacja o polozeniu
	public ImageView mIcon;
	
	public void onCreate(Bundle savedInstanceState) {
		try {
			// requestWindowFeature must come before setContentView, because the platform rejects
			// window features once content has been set.
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.activity_custom);	// domyslny layout dla naplikcacji rozbudowywany na kolejnych formatkach

			mTitle = (TextView) findViewById(R.id.textView_Title);
			mExtraParam = (TextView) findViewById(R.id.textViewExternalParam);
			mIcon = (ImageView) findViewById(R.id.imageView_Header);
		} catch (Exception err) {
			// Any failure while building the header only shows its message in a toast, and the
			// activity carries on with whatever views were found.
			Toast.makeText(this,err.getMessage(), Toast.LENGTH_LONG).show();
		}

		/*
		 * Ustawienie flag okna, tak aby ekran nie wygasal
		 * 
		 */
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// These flags are added even when the layout setup above failed, because they sit outside
		// the try block.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

	}

	public void setOnLineIcon(){
		// This guard covers the case where the header layout failed to load or has no
		// imageView_Header.
		if (mIcon == null)
			return;

		// The icon follows the shared online flag, so it must be refreshed after setOnline to show
		// a change.
		if (getOnline()) mIcon.setImageResource(android.R.drawable.presence_online);
		else mIcon.setImageResource(android.R.drawable.presence_offline);
	}

	/**
	 * Stub.asInterface wraps the raw binder in an IRemoteInterface proxy, which the application
	 * keeps for all activities.
	 */
	public void onServiceConnected(ComponentName className, IBinder service) {
		((CustomApplication)getApplication()).setmRemoteInterface( IRemoteInterface.Stub.asInterface(service));

		Log.v(DEBUG_TAG_APP, "ServiceControl MainActivity"
				+ getResources().getString(R.string.descrServiceConnected));

	}

	/**
	 * Usunięcie powiązania z serwisem
	 */
	public void onServiceDisconnected(ComponentName className) {
		((CustomApplication)getApplication()).setmRemoteInterface( null);

		// The proxy is cleared above, so callers of getmRemoteInterface must be ready to get null
		// after the service goes away.
		Log.v(DEBUG_TAG_APP, "ServiceControl MainActivity"
				+ getResources().getString(R.string.descrServiceDisconnected));
	}

}
