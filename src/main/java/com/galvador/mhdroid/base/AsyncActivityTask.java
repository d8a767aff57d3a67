/*
 * Runs an activity's data loading on a background thread while a cancelable progress dialog is
 * shown, then either refreshes the activity's views or reports an error. The activity must
 * implement IAsyncActivity, because it is cast to that interface to get the dialog texts, to load
 * the data and to refresh. onPreExecute registers the task with the application, and onPostExecute
 * or onCancelled removes it. While loading, the activity sends messages to handler, and these
 * reach the dialog through publishProgress and onProgressUpdate. setActivity lets a new activity
 * take over: null dismisses the dialog, and a non-null activity shows a fresh one.
 */
package com.galvador.mhdroid.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galvador.mhdroid.main.CustomApplication;
import com.galvador.mhdroid.networking.ErrorHelper;

public class AsyncActivityTask extends AsyncTask<Void, String, Boolean>  implements IDefine {

	protected Context mContext;
	protected Activity mActivity;
	protected ProgressDialog mProgressDialog;	
	/**
	 * Starts true; onPreExecute sets it false until doInBackground finishes.
	 */
	protected Boolean IsDone=true;
	/**
	 * Empty means no error; onPostExecute reports any non-empty value through ErrorHelper.
	 */
	public String mErrorString="";
	protected CustomApplication mApp;
	public int mRequestMode;
	public String[] mParamA=null;
	public String[] mParamB=null;
	public Boolean mResult = false;

	/**
	 * If the activity is null or its application is not a CustomApplication, the exception is only
	 * logged and mApp stays null.
	 */
	public AsyncActivityTask(Context context, Activity activity) {
		try {			
			mActivity = activity;
			mContext=context;
			mApp = ((CustomApplication) mActivity.getApplication());
		} catch (Exception e) {
			Log.e(DEBUG_TAG_APP, e.getMessage());
		}
	}

	private void showProgressDialog() {
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setMessage(((IAsyncActivity) mActivity)
				.setProgressMessage());
		mProgressDialog.setTitle(((IAsyncActivity) mActivity)
				.setTitleMessage());
		mProgressDialog.setCancelable(true);
		// Cancelling the dialog cancels the task with interruption, so onCancelled runs instead of
		// onPostExecute.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				AsyncActivityTask.this.cancel(true);
			}
		});
		mProgressDialog.show();
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
		if (mActivity == null) {
			onActivityDetached();
		} else {
			onActivityAttached();
		}
	}

	protected void onActivityAttached() {
		showProgressDialog();
	}

	protected void onActivityDetached() {
		// The dialog goes with the detached activity; onActivityAttached shows a new one.
		if (mProgressDialog!= null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
	}

	protected void onCancelled() {
		mApp.removeTask(this);
	}

	protected void onPreExecute() {
		mApp.addTask(mActivity,this);
		IsDone=false;
		showProgressDialog();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the task. It forwards
	 * only messages with what 99 that carry an "info" string, and only while the dialog is
	 * showing.
	 */
	final Handler handler = new Handler() {
	      @Override
	      public void handleMessage(Message msg) {
	    	  //obsluga progresu
	          if(msg.what==99){
	        	  try {
	        		  if (mActivity!=null && mProgressDialog!=null && mProgressDialog.isShowing())
	        		  {
	        			  publishProgressEx(msg.getData().getString("info"));
	        		  } 
	        	  } catch (Exception e) {
	        		   e.printStackTrace();
	        	  }
	          }
	      }
	};
	
	private void publishProgressEx(String string) {
		publishProgress(string);		
	}

	/**
	 * mResult starts false, so success is reported only if something sets it true during loading.
	 * A thrown exception stores its message, or toString when the message is null, for
	 * onPostExecute.
	 */
	protected Boolean doInBackground(Void... params) {
		try {
			if (mActivity!=null){
				((IAsyncActivity) mActivity).retrieveListDataInModel(handler);
				IsDone=true;
				return mResult;
			} else {
				return false;
			}
		} catch (Exception t) {
			IsDone=true;
			mErrorString=t.getMessage() != null ? t.getMessage() : t.toString();
			return false;
		}
	}
	
	protected void onProgressUpdate(String... values) {
		if (mActivity!=null && mProgressDialog!=null){
			mProgressDialog.setMessage(values[0]);
		}
	}

	/**
	 * An error string takes precedence over a refresh. The dialog is dismissed only when IsDone is
	 * true, which doInBackground sets on every path except a null activity.
	 */
	protected void onPostExecute(Boolean result) {
		mApp.removeTask(this);
		if (mErrorString!=null && mErrorString.length()>0){
			ErrorHelper.throwError(mContext,mErrorString);
		} else if ((mActivity!=null) && (result)){
			((IAsyncActivity) mActivity).refreshViews();
		}

		if (IsDone && mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Unlike setActivity, detach and attach swap the reference without touching the progress
	 * dialog.
	 */
	public void detach() {
		mActivity = null;
	}

	public void attach(Activity activity) {
		mActivity=activity;
	}

}
