package com.melvitec.clipmate

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings

/**
 * Starts the floating service after boot when "Start on boot" is on and overlay drawing is still
 * allowed.
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        val prefs = context.getSharedPreferences(FloatingWindowService.SETTINGS_PREFS, Context.MODE_PRIVATE)
        // Start on boot is on unless the user has turned it off. Overlay permission can be revoked
        // after it was granted, so it is checked again at every boot.
        if (!prefs.getBoolean(SettingsActivity.PREF_AUTO_START, true) || !Settings.canDrawOverlays(context)) return
        val service = Intent(context, FloatingWindowService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a background start must be a foreground service start; the service
            // calls startForeground in its onCreate.
            context.startForegroundService(service)
        } else {
            context.startService(service)
        }
    }
}
