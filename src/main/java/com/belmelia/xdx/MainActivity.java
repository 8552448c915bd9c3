/*
 * Launcher screen. Before inflating its layout, it restores the shared settings through the
 * ActivityList singleton and registers itself there. Three buttons then start the device list,
 * history and settings screens for a result. Only a successful device pick changes this screen:
 * the name and address are written into deviceText.
 */
package com.belmelia.xdx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.callenia.app.ActivityList;

/**
 * The launcher: loads the saved settings and opens the device list, the record history and the
 * settings screen.
 */
public class MainActivity extends Activity {

	/**
	 * Each start carries one of these request codes. onActivityResult checks only REQUEST_DEVICE,
	 * so results from the history and settings screens are ignored here.
	 */
	static final int REQUEST_DEVICE = 1;
	static final int REQUEST_HISTORY = 2;
	static final int REQUEST_SETTINGS = 3;

	private TextView deviceText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.getInstance().LoadConfig(this);
		ActivityList.getInstance().addActivity(this);
		setContentView(R.layout.activity_main);

		deviceText = findViewById(R.id.deviceText);
		startOnClick(R.id.devicesButton, DeviceListActivity.class, REQUEST_DEVICE);
		startOnClick(R.id.historyButton, HistoryActivity.class, REQUEST_HISTORY);
		startOnClick(R.id.settingsButton, SeniorActivity.class, REQUEST_SETTINGS);
	}

	/**
	 * Binds one button to start the given screen for a result. screen and requestCode are final so
	 * the anonymous listener can capture them.
	 */
	private void startOnClick(int buttonId, final Class<? extends Activity> screen, final int requestCode) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MainActivity.this, screen), requestCode);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, such as Back on the device list, leaves the shown device unchanged.
		if (requestCode == REQUEST_DEVICE && resultCode == Activity.RESULT_OK) {
			deviceText.setText(data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_NAME) + "\n"
					+ data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves the settings and ends the app with every screen that ActivityList holds.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityList.getInstance().SaveConfig(this);
			ActivityList.getInstance().exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
