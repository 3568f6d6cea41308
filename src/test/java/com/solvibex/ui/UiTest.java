/*
 * Checks the UI bridge classes through the recorded native calls. Alert buttons report their
 * titles under the alert's delegate id, a locally served image hands its size, pixel byte count
 * and delegate to native code, and the web modal loads its URL in WebViewActivity. An alert
 * without a message and a failed download call nothing.
 */
package com.solvibex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.solvibex.KJActivity;
import com.solvibex.natives.Natives;
import com.solvibex.ui.webview.WebViewActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UiTest {
    @Test
    public void alertButtonsReportTheirTitles() {
        Natives.start();
        // 7 is the delegate id that each button click is reported under.
        Object alert = KUAlert.createAlert(7L);
        KUAlert.showAlert(alert, "{\"title\":\"Quit?\",\"message\":\"Progress is saved.\","
                + "\"left_button_title\":\"Yes\",\"right_button_title\":\"No\"}");
        Natives.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Progress is saved.", shadowOf(dialog).getMessage().toString());
        // The left title is expected on the positive button and the right title on the negative;
        // idling after each click records them in that order.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Natives.idle();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Natives.idle();
        assertEquals(List.of("nativeClickedButtonAtTitle[7, Yes]", "nativeClickedButtonAtTitle[7, No]"), Natives.calls);
    }

    @Test
    public void alertWithoutMessageShowsNothing() {
        Natives.start();
        KUAlert.showAlert(KUAlert.createAlert(8L), "{\"title\":\"Quit?\",\"left_button_title\":\"Yes\"}");
        Natives.idle();
        // Without a message key the test expects no dialog at all, not one with an empty body.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void imageConnectionHandsTheDownloadedPixelsToNativeCode() throws Exception {
        Natives.start();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The server sends a blank 3 by 2 ARGB_8888 bitmap as PNG; 3 × 2 pixels × 4 bytes gives
        // the 24 expected below.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 binds a free loopback port, which is read back from the server's address below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            KUImageConnection.asyncWithContentsURL(KUImageConnection.createImageConnection(5L), base + "/a.png");
            // The download runs off the main thread, so the test polls for the native call.
            assertTrue(Natives.awaitCall("nativeInitBitmapDC"));
            assertEquals(List.of("nativeInitBitmapDC[3, 2, 24, 5]"), Natives.calls);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedDownloadCallsNothing() throws Exception {
        Natives.start();
        // The test expects nothing to listen on loopback port 9, so the connection fails and no
        // call arrives within the polling time.
        KUImageConnection.asyncWithContentsURL(KUImageConnection.createImageConnection(6L), "http://127.0.0.1:9/none.png");
        assertFalse(Natives.awaitCall("nativeInitBitmapDC"));
    }

    @Test
    public void webModalControllerOpensTheUrlInWebViewActivity() {
        KJActivity activity = Natives.start();
        KUWebModalController.show("https://example.com/notice");
        Natives.idle();
        // show starts the activity from the launcher; its intent is fetched after idling and used
        // to build the web activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/notice", shadowOf(view).getLastLoadedUrl());
    }
}
