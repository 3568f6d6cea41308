/*
 * Opens a location picker screen and passes the chosen coordinates back to native code. show
 * stores the native target in a static field, then starts LocationPickerActivity on the UI thread
 * with a Messenger that wraps a Handler. The Handler turns the LatLng it receives into a JSON
 * string with latitude and longitude and queues nativeResultLocation on the GL thread.
 */
package com.solvibex.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.google.android.gms.maps.model.LatLng;
import com.solvibex.location.map.LocationPickerActivity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class KJLocationSelectMap {

	
	/**
	 * Read when the result is delivered, so a second show before the reply arrives redirects the
	 * result to the newer target.
	 */
	static long delegate = 0;
	
	static Object show(long target) {
		
		delegate = target;
		
		((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				@SuppressLint("HandlerLeak")
				Handler handler = new Handler() {
					
					@Override
					public void handleMessage(Message msg) {
						
						// Expects msg.obj to be a LatLng; any other object fails the cast.
						final LatLng result = (LatLng) msg.obj;
						
						JSONObject jsonObject = new JSONObject();
						
						try {
							jsonObject.put("latitude", result.latitude);
							jsonObject.put("longitude", result.longitude);
							
							((Cocos2dxActivity) Cocos2dxActivity.getContext()).getGLSurfaceView().queueEvent(new Runnable() {
								
								@Override
								public void run() {
									nativeResultLocation(delegate, jsonObject.toString());
								}
							});
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};

				Context activity = Cocos2dxActivity.getContext();

				Intent intent = new Intent(activity, LocationPickerActivity.class);
				intent.putExtra("messenger", new Messenger(handler));
				
				activity.startActivity(intent);

			}
		});
		
		// Returns null at once; the coordinates arrive later through nativeResultLocation.
		return null;
	}
	
	static native void nativeResultLocation(long target, String jsonObject);
}
