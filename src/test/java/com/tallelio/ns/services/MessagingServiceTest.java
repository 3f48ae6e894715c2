/*
 * Feeds data messages straight to MessagingService.onMessageReceived and checks the notification
 * it posts. The title and text come from the data, and the same id 1 is reused, so a new message
 * replaces the old one. A plain message opens MainActivity, while a message whose text holds a web
 * address opens that address.
 */
package com.tallelio.ns.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.tallelio.ns.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    private static RemoteMessage message(String title, String message) {
        // Data-only messages with title and message keys and no notification payload.
        return new RemoteMessage.Builder("app").addData("title", title).addData("message", message).build();
    }

    @Test
    public void eachMessageReplacesTheNotificationAndOpensTheAppOrItsLink() {
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        service.onMessageReceived(message("New wallpapers", "Ten new ones today"));
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("New wallpapers", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ten new ones today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        // The pending intent may carry several intents; the last one is checked.
        assertEquals(MainActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());

        service.onMessageReceived(message("Pack", "See https://example.com/pack today"));
        assertEquals(1, shadowOf(manager).size());
        Intent link = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
        // Only the address is taken from the text, without the words around it.
        assertEquals("https://example.com/pack", link.getDataString());

        service.onNewToken("token-1");
        // onNewToken logs the token under the tag token.
        assertEquals("token-1", ShadowLog.getLogsForTag("token").get(0).msg);
    }
}
