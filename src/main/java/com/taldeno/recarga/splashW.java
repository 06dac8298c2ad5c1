/*
 * Shows a splash layout with the app's version name and code, then after 2000 ms opens
 * MainActivity and finishes itself. onCreate fills in the version and schedules the launch on a
 * Handler, and onDestroy cancels anything still queued on it.
 */
package com.taldeno.recarga;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import app.card2.AppLogger;
import app.text.ExceptionLogger;

public class splashW extends Activity {
	/**
	 * Created while the Activity is constructed on the main thread, so posted work runs on the
	 * main looper.
	 */
	private final Handler launchHandler = new Handler();

	@Override
	public final void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// With debugLevel at 1, CardWriteTask2 adds the measured write time to its result
		// messages.
		RechargeConfig.debugLevel = 1;

		// icicle is non-null only when the Activity is recreated from saved state.
		if (icicle != null) {
			AppLogger.log("icicle: " + icicle);
		}

		// A failure here is only logged: the splash may stay blank, but the launch below is still
		// scheduled.
		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
			int versionCode = pInfo.versionCode;

			View splashView = getLayoutInflater().inflate(R.layout.splash, null);
			TextView textVersion = (TextView) splashView.findViewById(R.id.version);
			AppLogger.log("Versión: " + version + " [" + versionCode + "]");
			textVersion.setText(version + " [" + versionCode + "] ");
			setContentView(splashView);
		}
		catch (Exception e) {
			ExceptionLogger.logException("Excepción splasW[1] - ", e);
		}

		launchHandler.postDelayed(() -> {
			try {
				String version = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

				View splashView = getLayoutInflater().inflate(R.layout.splash, null);
				TextView textVersion = (TextView) splashView.findViewById(R.id.version);
				AppLogger.log("Versión: " + version);
				textVersion.setText(version);
			} catch (Exception e) {
				ExceptionLogger.logException("Excepción splasW[2] - ", e);
			}

			AppLogger.log("Antes de lanzar Intent");

			Intent intentRun = new Intent(splashW.this, MainActivity.class);
			startActivity(intentRun);

			// Finishing removes the splash from the back stack, so Back from MainActivity does not
			// return to it.
			finish();
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		// Removes the pending launch if the splash is destroyed within the 2000 ms, so
		// MainActivity is not started from a dead Activity.
		launchHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
