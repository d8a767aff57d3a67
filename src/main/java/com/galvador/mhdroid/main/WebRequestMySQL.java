/*
 * Sends the app's two kinds of server calls. One is a named function request through
 * WebServiceRequest that carries a login and an optional local time. The other is a JSON post
 * through HttpPostRequest.
 */
package com.galvador.mhdroid.main;

import android.content.Context;

import com.galvador.mhdroid.base.IDefine;
import com.galvador.mhdroid.networking.HttpPostRequest;
import com.galvador.mhdroid.networking.WebServiceRequest;

import java.io.IOException;

public final class WebRequestMySQL implements IDefine{
	
	static String GetRequest(Context ctx,
			String functionName, String MyID, String latest) throws IOException{
		
	 	WebServiceRequest WebReq = new WebServiceRequest(ctx, Default_filename);
	    WebReq.setFunctionName(functionName);
	    WebReq.addKeyAndValue("LOGIN", MyID);
	    // LOCALTIME is added only when latest is non-null and longer than five characters. A value
	    // of five characters or fewer is left out.
	    if(latest!=null && latest.length()>5)
	    WebReq.addKeyAndValue("LOCALTIME", latest);
	    try {
			return WebReq.execute();
		} catch (IOException e) {
			// The exception is rethrown with only its message, so the original cause and stack
			// trace are not kept.
			throw new IOException(e.getMessage());
		}
	   
	}
	
	static String PostRequest(Context ctx,
			String PHPWebPost, String login, String jsonStr) throws IOException{
		
	 	HttpPostRequest WebReq = new HttpPostRequest(ctx, PHPWebPost);
	 	WebReq.setJSONStr(jsonStr);
	 	// The function name is always SEND, whatever the payload.
	 	WebReq.setFunctionName("SEND");
	    return WebReq.execute();
	   
	}
	
}
