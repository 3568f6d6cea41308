/*
 * Downloads one image over HTTP on an AsyncTask background thread, decodes it to a Bitmap and
 * hands its raw pixels to native code. Native code creates an instance with a delegate handle
 * through createImageConnection and starts it with asyncWithContentsURL. onPostExecute then queues
 * a GL-thread task that copies the pixels and calls nativeInitBitmapDC with the width, the height
 * and the delegate. On any failure the bitmap is null and native code gets no callback.
 */
package com.solvibex.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.cocos2dx.lib.Cocos2dxActivity;

public class KUImageConnection extends AsyncTask<String, Void, Bitmap> {
	long delegate;
	int _validated = 0;
	
	private static native void nativeInitBitmapDC(int width, int height, byte[] pixels, long delegate);
	
	public KUImageConnection(long delegate) {
		this.delegate = delegate;
	}

	private static byte[] getPixels(Bitmap bmp) {
		byte[] pixels = null;
		if(bmp != null) {
		    // Sized at 4 bytes per pixel, so a 100x50 bitmap gives a 20000-byte array.
		    pixels = new byte[bmp.getWidth() * bmp.getHeight() * 4];
		    ByteBuffer buf = ByteBuffer.wrap(pixels);
		    buf.order(ByteOrder.nativeOrder());
		    bmp.copyPixelsToBuffer(buf);
		}
		return pixels;
	}
	
	static Object createImageConnection(long delegate) {
		return new KUImageConnection(delegate);
	}
	
	/**
	 * An AsyncTask instance can be executed only once, so each URL needs a newly created
	 * connection object.
	 */
	static void asyncWithContentsURL(Object imageConnection, String urlString) {
		((KUImageConnection)imageConnection).execute(urlString);
	}
	
	static void cancel(Object imageConnection) throws InterruptedException {
	}
	
	static void releaseImageConnection(Object imageConnection) {
		
	}
	
	protected void onPreExecute() {
        super.onPreExecute();
    }
	
	@Override
	protected Bitmap doInBackground(String... urlString) {
		Bitmap bm = null;
		try {
			// Only the first URL passed to execute is used.
			bm = downloadUrl(urlString[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;
	}
	
	protected void onPostExecute(final Bitmap result) {
		// A null result, from a failed download or data that does not decode, ends here without
		// notifying native code.
		if(result != null) {
			super.onPostExecute(result);
			((Cocos2dxActivity)Cocos2dxActivity.getContext()).getGLSurfaceView().queueEvent(new Runnable() {
				public void run() {
					// The pixel copy happens on the GL thread, just before the native call that
					// receives it.
					byte[] pixels = getPixels(result);
					nativeInitBitmapDC(result.getWidth(), result.getHeight(), pixels, delegate);
				}
			});
		}
	}
	
	private Bitmap downloadUrl(String urlString) throws IOException {
		URL url;
		Bitmap img = null;

		InputStream stream = null;
		HttpURLConnection conn = null;
		
		try {

			url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			stream = conn.getInputStream();
			// decodeStream returns null rather than throwing when the data is not a decodable
			// image.
			img = BitmapFactory.decodeStream(stream);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A failure in URL parsing or opening leaves stream or conn null here.
			if (stream != null) {
				// An IOException from close leaves downloadUrl and is caught and printed in
				// doInBackground, which then returns null.
				stream.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return img;
	}
}
