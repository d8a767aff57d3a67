/*
 * Constants shared across the application: the log tag, server login values, script and parameter
 * names, integer codes for request, status, dialog and edit modes, and intent extra keys. Classes
 * reach them by implementing the interface, as AsyncActivityTask does.
 */
package com.galvador.mhdroid.base;

public interface IDefine {

	public static final String DEBUG_TAG_APP = "MHDroid";

	public static final String LOGIN_TO_SERVER = "YOUR_SERVER_LOGIN";
	public static final String PASSWORD_TO_SERVER = "YOUR_SERVER_PASSWORD";
	public static final String SERVER_PATH="mhdroid";
	public static final String Default_filename ="mh.php";
	public static final String DefaultLoginFilename ="login.php";
	public static final String DefaultUpdatePoFilename ="mh_po.php";
	public static final String DefaultUpdateNgFilename ="mh_ng.php";
	public static final String DefaultFunctionParameter ="mode";
	/**
	 * Each group numbers its codes from 0, except the dialog ids, which start at 1, so a value is
	 * unique only within its group and should be compared only against the same group.
	 */
	public static final int REQUEST_MODE_LOGIN =0;
	public static final int REQUEST_MODE_AKTUALIZUJ =1;
	public static final int REQUEST_MODE_AKTUALIZUJ_ALL =2;
	public static final int REQUEST_MODE_SEND =3;
	public static final int STATUS_MODE_EDIT =0;
	public static final int STATUS_MODE_SEND =1;
	public static final int STATUS_MODE_DELETE =2;
	/**
	 * Interface fields are implicitly public static final, so these behave the same as the ones
	 * declared public.
	 */
	static final String EDIT_FORM_HEADER = "EditHeader";
	static final String EDIT_FORM_INTENT = "EditForm";
	static final String EDIT_FORM_PARENT = "EditFormParent";
	static final String EDIT_GUIDNG_INTENT = "EditGuidNg";
	static final String EDIT_ANKIETAGUIDNG_INTENT = "EditAnkietaGuidNg";
	static final String EDIT_MODE_INTENT = "EditMode";
	static final String SettingsActivityIpSerwera = "server.example:56080";
	static final String NETWORK_UNAVAILABLE = "NETWORK_UNAVAILABLE";
	public static final int DIALOG_LOGIN = 1;
	public static final int DIALOG_FINISH = 2;
	public static final int DIALOG_EDITVALUE = 3;
	public static final int DIALOG_AKTUALIZUJ_ALL = 4;
	public static final int EDIT_MODE_MAIN = 0;
	public static final int EDIT_MODE_AKTUALIZUJ = 1;
	public static final int EDIT_MODE_NEW = 2;
	public static final int EDIT_MODE_EDIT = 3;
	public static final int EDIT_MODE_SEND = 4;
	public static final Boolean DEBUG = false;
	   
}
