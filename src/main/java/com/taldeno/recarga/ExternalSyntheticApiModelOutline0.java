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
public final /* synthetic */ class ExternalSyntheticApiModelOutline0 {
    public static Intent registerReceiver(AppCompatActivity m, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return m.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static KeyGenParameterSpec.Builder newKeyGenParameterSpecBuilder(String str, int i) {
        return new KeyGenParameterSpec.Builder(str, i);
    }

    public static Object getSystemService(AppCompatActivity m, Class cls) {
        return m.getSystemService(cls);
    }
}
