/*
 * Passes a named set of string key/value pairs from Java to native code. sendObserver returns at
 * once for an empty table; otherwise it queues work on the GL surface view's thread, where the
 * table is flattened into two arrays and handed to nativeSendObserver.
 */
package com.solvibex;

import java.util.Hashtable;

import org.cocos2dx.lib.Cocos2dxActivity;

public class KJJni {
    public static void sendObserver(final String name_, final Hashtable<String, String> hashtable_) {
        if (hashtable_.size() == 0) {
            return;
        }
        Cocos2dxActivity context = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        context.getGLSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                // Keys and values are written at the same index, so vals[i] belongs to keys[i];
                // their order is the table's key iteration order.
                String[] key_s = new String[hashtable_.size()];
                String[] val_s = new String[hashtable_.size()];
                int position = 0;

                for (String k : hashtable_.keySet()) {
                    String v = hashtable_.get(k);
                    key_s[position] = k;
                    val_s[position] = v;
                    position++;
                }
                nativeSendObserver(name_, key_s, val_s);
            }
        });
    }

    private static native void nativeSendObserver(String name, String[] keys, String[] vals);
}
