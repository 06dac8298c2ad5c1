package com.taldeno.recarga;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.security.keystore.KeyGenParameterSpec;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Each method forwards straight to the platform call. KeyGenParameterSpec.Builder and
 * getSystemService(Class) need API 23, and registerReceiver with flags needs API 26, so callers
 * must check the SDK level.
 */
public final class NewerApiCalls {
    public static Intent registerReceiver(AppCompatActivity activity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        return activity.registerReceiver(broadcastReceiver, intentFilter, flags);
    }

    public static KeyGenParameterSpec.Builder newKeyGenParameterSpecBuilder(String keystoreAlias, int purposes) {
        return new KeyGenParameterSpec.Builder(keystoreAlias, purposes);
    }

    public static Object getSystemService(AppCompatActivity activity, Class serviceClass) {
        return activity.getSystemService(serviceClass);
    }
}
