/*
 * Connects a native alert delegate to an Android AlertDialog with up to two buttons. Native code
 * creates an instance through createAlert with an opaque handle, then calls showAlert with a JSON
 * string. The title of the button pressed goes back with that handle to nativeClickedButtonAtTitle
 * on the GL thread. The constructor creates the builder in a task posted to the UI thread, and
 * show posts a later task to that thread, so the builder exists by the time show uses it.
 */
package com.solvibex.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class KUAlert {
	AlertDialog.Builder builder;
	/**
	 * Handle passed back unchanged to native code on every button click.
	 */
	long _delegate;
	static native void nativeClickedButtonAtTitle(long delegate, String title);
	
	static Object createAlert(long delegate) {
		return new KUAlert(delegate);
	}
	
	static void showAlert(Object alert, String _params) {
		try {
			// message and left_button_title are required, because a missing key makes getString
			// throw JSONException, which is only printed, so no dialog appears; a missing title or
			// right_button_title becomes null instead.
			JSONObject params = new JSONObject(_params);
			((KUAlert)alert).show(params.has("title") ? params.getString("title") : null, params.getString("message"), params.getString("left_button_title"), params.has("right_button_title") ? params.getString("right_button_title") : null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public KUAlert(long delegate) {
		_delegate = delegate;
		((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
		    public void run() {
		    	builder = new AlertDialog.Builder(Cocos2dxActivity.getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		    }
		});
	}
	
	public void show(final String title, final String message, final String positiveButton, final String negativeButton) {
		((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
		    public void run() {
				// Setting an empty title rather than leaving it unset clears any title left on
				// this builder by an earlier show on the same instance.
				if(title == null) builder.setTitle("");
				else builder.setTitle(title);
				if(message != null) builder.setMessage(message);
				if(positiveButton != null) builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	((Cocos2dxActivity)Cocos2dxActivity.getContext()).getGLSurfaceView().queueEvent(new Runnable() {
		            		@Override
		            		public void run() {
		            			// Reports the button's title, not its index, so native code tells
		            			// the two buttons apart by their text.
		            			nativeClickedButtonAtTitle(_delegate, positiveButton);
		            		}
		            	});
		            }
		        });
				if(negativeButton != null) builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                ((Cocos2dxActivity)Cocos2dxActivity.getContext()).getGLSurfaceView().queueEvent(new Runnable() {
		                	@Override
		                	public void run() {
		                		nativeClickedButtonAtTitle(_delegate, negativeButton);
		                	}
		                });
		            }
		        });
				builder.show();
		    }
		});
	}
}
