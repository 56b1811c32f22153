/*
 * Builds and posts one notification with a custom expanded layout. Three regions of the layout
 * send play, pause and delete broadcasts, and tapping the notification opens Main2Activity in a
 * fresh task. notification() assembles the builder and calls setListeners to attach the broadcast
 * PendingIntents to the RemoteViews, then posts under NOTIFICATION_ID. A fixed ID means each call
 * replaces the notification shown before.
 */
package com.obmetor.fm_radio_world;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class notificationGenerator {
    /**
     * Broadcast action strings. A receiver must register for these exact strings to get the
     * clicks.
     */
    public static  final String PLAY = "me.obmetor.fm_radio_station.play";
    public static  final String PAUSE = "me.obmetor.fm_radio_station.pause";
    public static  final String DELETE = "me.obmetor.fm_radio_station.delete";
    static final int NOTIFICATION_ID = 1;


    public static void notification(Context context)
    {
        RemoteViews rv = new RemoteViews(context.getPackageName(),R.layout.notification);
        NotificationCompat.Builder nc = new NotificationCompat.Builder(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context,Main2Activity.class);
        // Clears any existing task, so Main2Activity becomes the root of a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pi = PendingIntent.getActivity(context , 0 , intent, PendingIntent.FLAG_UPDATE_CURRENT);
        nc.setContentIntent(pi);
        nc.setSmallIcon(R.mipmap.ic_launcher);
        // The notification is removed once its content is tapped.
        nc.setAutoCancel(true);


        nc.setCustomBigContentView(rv);
        nc.setContentTitle("Music_Player");
        nc.setContentText("Control_Audio");
        setListeners(rv,context);
        notificationManager.notify(NOTIFICATION_ID, nc.build());}


    /**
     * All three PendingIntents use request code 0, but their actions differ, so they remain
     * separate instead of replacing one another.
     */
    public static void setListeners(RemoteViews view , Context context) {


        Intent playIntent = new Intent(PLAY);
        Intent pauseIntent = new Intent(PAUSE);
        Intent deleteIntent = new Intent(DELETE);

        PendingIntent pendingPlayIntent = PendingIntent.getBroadcast(context, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.ll2, pendingPlayIntent);

        PendingIntent pendingPauseIntent = PendingIntent.getBroadcast(context, 0, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.ll3, pendingPauseIntent);

        PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.ll1, pendingDeleteIntent);

    }
}
