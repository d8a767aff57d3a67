/*
 * Callbacks an activity implements so AsyncActivityTask can load its data in the background, show
 * progress and refresh its views.
 */
package com.galvador.mhdroid.base;

import android.os.Handler;

import java.io.IOException;

public interface IAsyncActivity {
	//do aktywnosci
	void refreshViews();
	void retrieveListDataInModel(Handler handler) throws IOException;
	String setTitleMessage();
	String setProgressMessage();
	void onDialogCanceled();
}
