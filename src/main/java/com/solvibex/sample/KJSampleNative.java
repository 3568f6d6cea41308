/*
 * Holds a long value given at construction, and releaseNative does nothing.
 */
package com.solvibex.sample;

import com.solvibex.foundation.KJObjectNative;

public class KJSampleNative implements KJObjectNative {
	long _internal = 0;
	KJSampleNative(long value) {
		_internal = value;
	}
	
	public void releaseNative() {}
}
