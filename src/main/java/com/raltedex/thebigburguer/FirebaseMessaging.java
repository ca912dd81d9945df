/*
 * Receives Firebase Cloud Messaging events and passes them on inside the app. A new registration
 * token goes out as a local "TOKEN_RECEIVED" broadcast. An incoming message shows a system
 * notification when it has a notification part. When it has data, the value under its "data" key
 * is sent, through the shared static intent, as a broadcast limited to this package. The broadcast
 * uses the application context stored in onCreate.
 */
package com.raltedex.thebigburguer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raltedex.Utilidades.UserDTO;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessaging extends FirebaseMessagingService {

    private static final String TAG="MyFirebaseMessagingService";
    private static final String CANAL="notificaciones";
    /**
     * One static Intent is shared by every message, so extras from an earlier message stay on it
     * until they are overwritten.
     */
    static Intent intentPush = new Intent("unique_name");
    private Intent intent=null;
    private UserDTO user=null;
    Context context;
    SQLiteDatabase db;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Intent intent = new Intent("TOKEN_RECEIVED");
        intent.putExtra("token", s);
        // A local broadcast reaches only receivers registered through LocalBroadcastManager in
        // this process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        System.out.println("ESTE ES EL SERVICIO FIREBASE ----"+remoteMessage.getData());
        // Without a notification part no notification is shown, even when data is present.
        if (remoteMessage.getNotification()!=null){
            mostrarNotificacion(remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody(),
                    remoteMessage.getData());
        }

        if (remoteMessage.getData().size() > 0) {
            // The data map becomes JSON and is parsed again from its text. getString throws
            // JSONException when "data" is missing; the exception is caught and printed, so no
            // broadcast goes out for that message.
            JSONObject datoRecibido = new JSONObject(remoteMessage.getData());
            try {
                System.out.println("data NOTIFICACIONES PUSH tipoNotificacion ::: " + datoRecibido);
                JSONObject dataPush = new JSONObject(String.valueOf(datoRecibido));
                System.out.println("dataPush DE SERVICIO "+dataPush.getString("data"));
                intentPush.putExtra("dataPush", dataPush.getString("data"));
                updateMyActivity(getContext(), datoRecibido);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void mostrarNotificacion(String title,String body, Map<String,String> data){
        Intent intent = new Intent(this,MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE. FLAG_ACTIVITY_CLEAR_TOP
        // closes any activities above an existing MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_IMMUTABLE);

        Uri soundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CANAL)
                                             .setSmallIcon(R.drawable.logincar)
                                             .setContentTitle(title)
                                              .setContentText(body)
                                               .setAutoCancel(true)
                                               .setSound(soundUri)
                                              .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8 and later show a notification only in a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CANAL, "Notificaciones", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The fixed ID 0 makes each new notification replace the one still showing.
        notificationManager.notify(0,builder.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext depends on this value, which is the application context.
        setContext(getApplicationContext());
    }
    /**
     * Unlike onNewToken, this sends a global broadcast, not a local one, but only to this app's
     * own package.
     */
    static    void updateMyActivity(Context context,JSONObject dato ) throws JSONException {
            intentPush.putExtra("dataPush", dato.getString("data"));
            // Limiting the intent to this package keeps other apps from receiving the data.
            intentPush.setPackage(context.getPackageName());
            context.sendBroadcast(intentPush);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
    public String SessionDB(){
        return null;
    }
}
