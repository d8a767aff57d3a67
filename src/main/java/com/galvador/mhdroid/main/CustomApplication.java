/*
 * Application-wide state shared by all activities: login data, session GUID, device name, online
 * flag, the location-service proxy and a static map of named variables. Background tasks are
 * grouped by the canonical class name of the activity that started them. A recreated activity of
 * the same class can call attach to take over its predecessor's tasks, while detach clears their
 * activity reference before the old instance goes away. removeTask drops a finished task and
 * deletes a class entry once its list is empty.
 */
package com.galvador.mhdroid.main;

import android.app.Activity;
import android.app.Application;

import com.galvador.mhdroid.base.AsyncActivityTask;
import com.galvador.mhdroid.geo.IRemoteInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Klasa Applikacji. Przechowuje wspolny stan: zmienne, zadania asynchroniczne aktywnosci,
 * dane logowania i sesji.
 */

public class CustomApplication extends Application {
	/**
	 * The map is static, so its variables are shared by every caller in the process, WhereSQL
	 * among them.
	 */
	private static HashMap<String, String> varProperties = new HashMap<String, String>();
	private String mDeviceName;
	private String mSession_GUID;

	private String mLogin, mPswd;
	private boolean mOnline=false;
	private IRemoteInterface mRemoteInterface = null;
	
	public CustomApplication(){
		// The task map is static, yet this constructor assigns it, so each new instance replaces
		// it with an empty map.
		mActivityTaskMap = new HashMap<String, List<AsyncActivityTask>>();
	}

	public IRemoteInterface getmRemoteInterface() {
		return mRemoteInterface;
	}

	public void setmRemoteInterface(IRemoteInterface mRemoteInterface) {
		this.mRemoteInterface = mRemoteInterface;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public void SetVarProperty (String inName, String property)
	{
		 // new String(property) throws NullPointerException when property is null, so a variable
		 // can't be set to null.
		 varProperties.put(inName, new String(property));
	}
	public String GetVarProperty (String inName)
	{
		 return varProperties.get(inName);
	}

	public String getmDeviceName() {
		return mDeviceName;
	}

	public void setmDeviceName(String inStr) {
		// For example, null or "" is stored as "Droid_DeviceName_Null", while "A" is kept as it
		// is.
		if (inStr!= null && inStr.length()>=1) this.mDeviceName = inStr;
		else this.mDeviceName = "Droid_DeviceName_Null";
	}


	private static Map<String, List<AsyncActivityTask>> mActivityTaskMap;

	public void removeTask(AsyncActivityTask inTask){
		for (Map.Entry<String, List<AsyncActivityTask>> entryMap: mActivityTaskMap.entrySet()){
			List<AsyncActivityTask> task = entryMap.getValue();
			for (int i=0; i< task.size(); i++)
				if (task.get(i)== inTask){
					task.remove(i);
					break;
				}
			if (task.size()== 0){
				mActivityTaskMap.remove(entryMap.getKey());
				// Removing from the map ends the loop at once, because going on through entrySet
				// after the removal would throw ConcurrentModificationException; the scan also
				// ends at the first list left empty.
				break;
			}
		}
	}
	
	public void addTask(Activity inActivity, AsyncActivityTask inTask){
		// All instances of one activity class share a key, so a recreated activity finds the task
		// list of the instance it replaced.
		String className = inActivity.getClass().getCanonicalName();
		List<AsyncActivityTask> tasks = mActivityTaskMap.get(className);
		if (tasks == null){
			tasks = new ArrayList<AsyncActivityTask>();
			mActivityTaskMap.put(className, tasks);
		}
		tasks.add(inTask);
	}

	public void detach(Activity inActivity){
		List<AsyncActivityTask> tasks = mActivityTaskMap.get(inActivity.getClass().getCanonicalName());
		if (tasks != null) {
			for (AsyncActivityTask task: tasks){
				// Clearing the reference stops tasks from reaching a destroyed activity until
				// attach supplies the new one.
				task.setActivity(null);
			}
		}
	}
	public void attach(Activity inActivity){
		List<AsyncActivityTask> tasks = mActivityTaskMap.get(inActivity.getClass().getCanonicalName());
		if (tasks != null) {
			for (AsyncActivityTask task: tasks){
				task.setActivity(inActivity);
			}
		}
	}

	public boolean getOnline() {
		return mOnline;
	}

	public void setOnline(boolean mOnline) {
		this.mOnline = mOnline;
	}

	public String getLogin() {
		return mLogin;
	}

	public void setLogin(String mLogin) {
		this.mLogin = mLogin;
	}

	public String getPswd() {
		return mPswd;
	}

	public void setPswd(String mPswd) {
		this.mPswd = mPswd;
	}

	public String getSession_GUID() {
		return mSession_GUID;
	}

	public void setSession_GUID(String session_GUID) {
		this.mSession_GUID = session_GUID;
	}
}
