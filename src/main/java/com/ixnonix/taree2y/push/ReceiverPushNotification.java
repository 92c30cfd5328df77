/*
 * Stores each incoming push payload in a capped, newest-first notification history kept in private
 * SharedPreferences. On each broadcast it reads the saved JSON list and the unread counter, puts
 * the new notification at the head, trims the list to MAX_NOTIFICATIONS, and writes the list back
 * as JSON with the counter raised by one.
 */
package com.ixnonix.taree2y.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixnonix.taree2y.services.utils.ServiceParser;

import java.util.List;

import elderia.servicesmodels.NotificationNew;

public class ReceiverPushNotification extends BroadcastReceiver
{
    public static final String KEY_PARSE_CHANNEL = "com.parse.Channel";
    public static final String KEY_PARSE_DATA = "com.parse.Data";
    /**
     * Preferences file name; KEY_PREFS_INNER_KEY and KEY_PREFS_NO_NEW_NOTIFICATIONS are entries
     * inside it.
     */
    public static final String KEY_PREFS_KEY = "com.ixnonix.taree2y.NOTIFICATIONS";
    public static final String KEY_PREFS_INNER_KEY = "notifications";
    public static final String KEY_PREFS_NO_NEW_NOTIFICATIONS = "noOfNewNotifications";
    public static final int MAX_NOTIFICATIONS = 10;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        SharedPreferences prefs = context.getSharedPreferences(KEY_PREFS_KEY, Context.MODE_PRIVATE);
        String jsonCurrentNotification = intent.getExtras().getString(KEY_PARSE_DATA);
        // "[]" as the default lets the first notification start from an empty list.
        String json = prefs.getString(KEY_PREFS_INNER_KEY, "[]");
        int noOfNewNotifications = prefs.getInt(KEY_PREFS_NO_NEW_NOTIFICATIONS, 0);

        List<NotificationNew> listNotifications = ServiceParser.getNotifications(json);
        // Index 0 keeps the list newest-first, so trimming from the tail drops the oldest entries.
        listNotifications.add(0, ServiceParser.getNotification(jsonCurrentNotification));

        LimitArrayToMaximum(listNotifications);

        Gson gson = new Gson();
        String jsonNotifications = gson.toJson(listNotifications);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_PREFS_INNER_KEY, jsonNotifications);
        // The counter grows by one per push no matter how many entries are trimmed, so it can
        // exceed MAX_NOTIFICATIONS.
        editor.putInt(KEY_PREFS_NO_NEW_NOTIFICATIONS, ++noOfNewNotifications);
        // commit() writes synchronously, so the data is saved before onReceive returns.
        editor.commit();
    }

    private void LimitArrayToMaximum(List<NotificationNew> array)
    {
        // Number of surplus entries; for 12 entries it is 2, so the last two are removed, and for
        // 10 or fewer it is zero or negative and nothing is removed.
        int length = array.size() - MAX_NOTIFICATIONS;
        for (int i = 0; i < length; ++i)
        {
            array.remove(array.size() - 1);
        }
    }
}
