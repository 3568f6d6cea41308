package com.solvibex.foundation;

import java.util.HashMap;

/**
 * The registry of native peers by native id; an unknown id gives null.
 */
public class KJObjectManager {
    private static final HashMap<String, KJObjectNative> _objects = new HashMap<>();

    public static void addNativeObject(String nativeId_, KJObjectNative object_) {
        _objects.put(nativeId_, object_);
    }

    public static KJObjectNative nativeObject(String nativeId_) {
        return _objects.get(nativeId_);
    }

    public static void removeNativeObject(String nativeId_) {
        _objects.remove(nativeId_);
    }
}
