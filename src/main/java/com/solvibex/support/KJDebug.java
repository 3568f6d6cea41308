/*
 * Sends log messages, tagged by level, to a native logger by queueing each call on the Cocos2d-x
 * GL surface view's thread, and shows a one-button debug alert on the UI thread. Every public
 * method casts the static Cocos2dxActivity context, so that context must be a Cocos2dxActivity
 * whenever they are called.
 */
package com.solvibex.support;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.cocos2dx.lib.Cocos2dxActivity;

public class KJDebug {
	/**
	 * The type argument is one of the six level tags passed by the methods below.
	 */
	static native void nativeLog(String type, String message);

	/**
	 * The message is captured in a Runnable queued on the GL thread, so nativeLog runs there
	 * rather than on the caller's thread, and this method returns before anything is logged.
	 */
	public static void logDebugging(final String message) {
		((Cocos2dxActivity) Cocos2dxActivity.getContext()).getGLSurfaceView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeLog("debugging", message);
			}
		});
	}
	
	/**
	 * Follows the same pattern as logDebugging; this method and the four after it differ only in
	 * the tag string.
	 */
	public static void logError(final String message) {
		((Cocos2dxActivity) Cocos2dxActivity.getContext()).getGLSurfaceView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeLog("error", message);
			}
		});
	}
	
	public static void logWarnings(final String message) {
		((Cocos2dxActivity) Cocos2dxActivity.getContext()).getGLSurfaceView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeLog("warnings", message);
			}
		});
	}
	
	public static void logInformation(final String message) {
		((Cocos2dxActivity) Cocos2dxActivity.getContext()).getGLSurfaceView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeLog("information", message);
			}
		});
	}
	
	public static void logVerbose(final String message) {
		((Cocos2dxActivity) Cocos2dxActivity.getContext()).getGLSurfaceView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeLog("verbose", message);
			}
		});
	}
	
	public static void logTrace(final String message) {
		((Cocos2dxActivity) Cocos2dxActivity.getContext()).getGLSurfaceView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeLog("trace", message);
			}
		});
	}
    
        
    /**
     * The dialog is built and shown in a task posted to the UI thread, so this call returns before
     * the dialog appears.
     */
    public static void showAlert(final String message)
    {
    	((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
    		
    		public void run(){
                AlertDialog.Builder builder = new AlertDialog.Builder(Cocos2dxActivity.getContext());
                builder.setTitle("[Debug]");
                builder.setMessage(message);
                // Pressing Done queues an empty task on the GL thread, so the dialog closes and no
                // native code is told.
                builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                		((Cocos2dxActivity) Cocos2dxActivity.getContext()).getGLSurfaceView().queueEvent(new Runnable() {
                			@Override
                			public void run(){
                			}
                		});
                    }
                });
                
                builder.show();
            }
        });
    }
}
