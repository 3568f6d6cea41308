/*
 * Wraps window, toast and share calls on the Cocos2d-x activity returned by
 * Cocos2dxActivity.getContext(). Toasts and shares are posted to the UI thread with runOnUiThread,
 * while the keep-screen-on flag is set on the calling thread. Each share method builds an
 * ACTION_SEND intent and opens a system chooser, so the user picks the receiving app.
 */
package com.solvibex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

public class KUApplication {

    // Keeps the screen on while enabled
    public static void setIdleTimerDisabled(boolean enable_)
    {
        // The flag holds only while this activity's window is shown; passing false clears it, so
        // the screen can time out again.
        if (enable_) {
            ((Cocos2dxActivity)Cocos2dxActivity.getContext())
                    .getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            ((Cocos2dxActivity)Cocos2dxActivity.getContext())
                    .getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    public static void showToastShort(final String message_) {
        ((Activity) Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                Toast.makeText(Cocos2dxActivity.getContext(), message_, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToastLong(final String message_) {
        ((Activity) Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                Toast.makeText(Cocos2dxActivity.getContext(), message_, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void shareImageFile(final String imagePath_)
    {
        ((Activity) Cocos2dxActivity.getContext()).runOnUiThread(new Runnable(){
            public synchronized void run() {
                // The authority is the package name plus ".fileprovider", e.g.
                // com.example.game.fileprovider, so a FileProvider with that authority must be
                // declared and must expose the file's directory, or getUriForFile throws.
                String authority = Cocos2dxActivity.getContext().getPackageName() + ".fileprovider";
                Uri uri = FileProvider.getUriForFile(
                        Cocos2dxActivity.getContext(), authority, new File(imagePath_));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The wildcard image type lets any app that accepts images be offered in the
                // chooser.
                intent.setType("image/*");
                Cocos2dxActivity.getContext()
                        .startActivity(Intent.createChooser(intent, "Share Image"));
            }
        });
    }

    public static void shareText(final String text_)
    {
        ((Activity) Cocos2dxActivity.getContext()).runOnUiThread(new Runnable(){
            public synchronized void run() {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The text travels as EXTRA_TEXT, not as a stream, so no FileProvider is involved
                // here.
                intent.putExtra(Intent.EXTRA_TEXT, text_);

                Cocos2dxActivity.getContext()
                        .startActivity(Intent.createChooser(intent, "Share Text Using"));
            }
        });
    }
}
