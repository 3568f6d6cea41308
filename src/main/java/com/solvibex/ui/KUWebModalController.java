/*
 * Opens WebViewActivity on the UI thread for the given URL, passed as the url extra, starting it
 * from the Cocos2d-x context; show returns at once.
 */
package com.solvibex.ui;

import android.content.Intent;

import com.solvibex.ui.webview.WebViewActivity;

import org.cocos2dx.lib.Cocos2dxActivity;

public class KUWebModalController {
	static void show(final String url) {
		Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Cocos2dxActivity.getContext(), WebViewActivity.class);
				intent.putExtra("url", url);
			    Cocos2dxActivity.getContext().startActivity(intent);
			}
		});
	}
}
