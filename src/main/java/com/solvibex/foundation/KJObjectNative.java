package com.solvibex.foundation;

/**
 * A Java peer of a native object, kept in KJObjectManager under its native id.
 */
public interface KJObjectNative {
    void releaseNative();
}
