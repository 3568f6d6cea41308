/*
 * Runs the location picker against a local geocode server and checks what reaches native code. A
 * found address sends its coordinates under the caller's target id and closes the picker; an
 * unknown one sends nothing.
 */
package com.solvibex.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solvibex.KJActivity;
import com.solvibex.location.map.GetLocationFromAddress;
import com.solvibex.location.map.LocationPickerActivity;
import com.solvibex.location.map.geocode.GeocodeServer;
import com.solvibex.natives.Natives;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KJLocationSelectMapTest {
    GeocodeServer geocoder;
    LocationPickerActivity picker;

    @Before
    public void showPicker() throws Exception {
        geocoder = new GeocodeServer();
        // Points the address lookup at the local server, so no test reaches the network.
        GetLocationFromAddress.geocodeAddress = geocoder.url();
        KJActivity activity = Natives.start();
        KJLocationSelectMap.show(31L);
        Natives.idle();
        // show only queues the picker's start; after idling, its intent is taken from the launcher
        // and the picker is built from it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        picker = Robolectric.buildActivity(LocationPickerActivity.class, intent).setup().get();
    }

    @After
    public void stop() {
        geocoder.stop();
    }

    private void find(String address) {
        // The form is the first child of the content view: its first child is the address field
        // and its second the search button.
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(address);
        form.getChildAt(1).performClick();
    }

    @Test
    public void aKnownAddressReachesNativeCodeAndClosesThePicker() throws Exception {
        find("Busan");
        // The lookup runs off the main thread, so the test polls; 31 is the target id given to
        // show.
        assertTrue(Natives.awaitCall("nativeResultLocation"));
        assertEquals(List.of("nativeResultLocation[31, {\"latitude\":35.1796,\"longitude\":129.0756}]"), Natives.calls);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void anUnknownAddressSendsNothingAndStaysOpen() throws Exception {
        find("Atlantis");
        // awaitCall gives false only after 500 rounds of about 10 ms each.
        assertFalse(Natives.awaitCall("nativeResultLocation"));
        assertFalse(picker.isFinishing());
    }

    @Test
    public void aServerThatIsDownGivesAnEmptyObject() {
        geocoder.stop();
        // With the server stopped, the lookup yields a JSON object with no keys.
        assertEquals(0, GetLocationFromAddress.getLocationInfo("Seoul").length());
    }
}
