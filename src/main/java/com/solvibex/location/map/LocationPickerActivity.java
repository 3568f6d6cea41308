package com.solvibex.location.map;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks a place by its address: the place found is sent as a LatLng in msg.obj through the
 * Messenger of the "messenger" extra, and the picker finishes. An address with no result sends
 * nothing and the picker stays open.
 */
public class LocationPickerActivity extends Activity {
	EditText addressField;
	Button findButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Messenger messenger = getIntent().getParcelableExtra("messenger");

		addressField = new EditText(this);
		addressField.setHint("Address");
		findButton = new Button(this);
		findButton.setText("Find");
		findButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String address = addressField.getText().toString();
				// The lookup is blocking network I/O, so it runs off the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						final LatLng place = locationOf(GetLocationFromAddress.getLocationInfo(address));
						if (place != null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									sendPlace(messenger, place);
								}
							});
						}
					}
				}).start();
			}
		});

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(addressField);
		layout.addView(findButton);
		setContentView(layout);
	}

	/**
	 * results[0].geometry.location of the geocoder's answer, or null when it has none.
	 */
	static LatLng locationOf(JSONObject answer) {
		try {
			JSONObject location = answer.getJSONArray("results").getJSONObject(0)
					.getJSONObject("geometry").getJSONObject("location");
			return new LatLng(location.getDouble("lat"), location.getDouble("lng"));
		} catch (JSONException e) {
			return null;
		}
	}

	void sendPlace(Messenger messenger, LatLng place) {
		Message msg = Message.obtain();
		msg.obj = place;
		try {
			messenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		finish();
	}
}
