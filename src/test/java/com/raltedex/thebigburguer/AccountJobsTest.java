/*
 * Drives the app from its launcher through the AppHost helpers against the local backend server,
 * which is reset before each test, and checks both what the screens show and the rows the server
 * or the local database keep. The tests cover the update download and its signature check,
 * registration with and without the terms accepted or with a known phone, and closing or keeping
 * the session. They also call the Firebase messaging service directly and read the notification it
 * posts and the broadcasts it sends. Each screen test follows the same order: launch, wait for the
 * next activity with next(), then tap or type.
 */
package com.raltedex.thebigburguer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.raltedex.Utilidades.UserDTO;
import com.raltedex.Utilidades.UsuarioBd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Update, register, close session and push messages. */
public class AccountJobsTest extends AppHost {

    /**
     * Flow under test: a differing server version routes the launcher to MainUpdater, which queues
     * one DownloadManager request. The download-complete broadcast for that id, with an archive
     * signed unlike the installed app, ends in a toast and no started activity.
     */
    @Test
    public void anotherVersionDownloadsTheApkAndRefusesOneNotSignedLikeTheApp() {
        // The stand-in's in-memory ADBapp row (no setter exists; server.reset() restores it before the next test).
        Map<String, List<Map<String, String>>> tables = field(server, "tables");
        // Row 0 of adbapp is the version the launcher compares against; with "0.0.8" the test
        // expects MainUpdater instead of the login screen.
        tables.get("adbapp").get(0).put("version", "0.0.8");
        // Reports that the app may request package installs, so the updater runs with that
        // permission already granted.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);

        MainUpdater updater = next(launch(), MainUpdater.class);
        // The updater shows the server's version in brackets, "[0.0.8]".
        assertEquals("Version N: [0.0.8]", text(updater, R.id.numeroVercion));
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The id DownloadManager returned for the queued request, read reflectively; the
        // completion broadcast must carry this same id for the updater to treat it as its
        // download.
        long id = field(updater, "downloadReference");
        // Expected destination: the public Downloads folder, file name "app-" plus the server
        // version plus ".apk".
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "app-0.0.8.apk");
        assertEquals(apk.getPath(), shadowOf(shadowOf(downloads).getRequest(id)).getDestination().getPath());

        // The downloaded file: this package, signed with another certificate than the app's.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b0c")};
        // What the package manager reports for the downloaded file: the same package name but a
        // signature different from the installed one set just above.
        PackageInfo downloaded = new PackageInfo();
        downloaded.packageName = app.getPackageName();
        downloaded.signatures = new Signature[]{new Signature("0d0e0f")};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), downloaded);
        // Sends the completion broadcast; idleFor(0) runs the main looper so the updater's
        // receiver handles it before the asserts.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idleFor(0);

        assertEquals("No se pudo verificar la actualización.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(updater).getNextStartedActivity());
    }

    /**
     * Registration on a device with only coarse location, then the success Snackbar whose action
     * logs the new customer in.
     */
    @Test
    public void registeringStoresTheCustomerAndTheSnackbarActionLogsIn() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);   // approximate location only
        MainActivity login = next(launch(), MainActivity.class);
        tap(login, R.id.Registry);
        MainRegistro registro = next(login, MainRegistro.class);
        // The screen asks for both location permissions in this order, even though only fine
        // location was denied.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(registro).getLastRequestedPermission().requestedPermissions);
        registro.nombreuser.setText("Carla");
        registro.editfirstnumber.setText("3005555555");
        registro.editdireccion.setText("Calle 45 # 12-30");

        // Without the terms accepted nothing is sent.
        tap(registro, R.id.btnRegistry);
        // The toast is the only sign the form was refused; nothing reaches the server.
        assertEquals("Debes aceptar los términos para registrarte.", ShadowToast.getTextOfLatestToast());
        // settle waits a full second of real time so that any request that had been sent would
        // have landed; the row count then stays at the three seeded users.
        settle(1000);
        assertEquals(3, server.rows("core_users").size());

        registro.checkterminos.setChecked(true);
        tap(registro, R.id.btnRegistry);

        // The Snackbar appears only after Volley's answer reaches the main looper. Its text begins
        // with a space, as asserted.
        waitFor(() -> snackbarText(registro) != null);
        assertEquals(" Registro exitoso. Bienvenido Carla.", snackbarText(registro).getText().toString());
        // Index 3 is the fourth row, the one appended after the three seeded users.
        Map<String, String> stored = server.rows("core_users").get(3);
        assertEquals("3005555555", stored.get("user"));
        assertEquals("Carla", stored.get("name"));
        // Profile "2" is the same profile the seeded customer Ana carries in AppHost.
        assertEquals("2", stored.get("profile"));
        assertEquals("Calle 45 # 12-30", stored.get("address"));

        // The Snackbar's action opens MainCategorias with the new user as a UserDTO under
        // "user_key", built from the typed name and phone.
        tap(registro, com.google.android.material.R.id.snackbar_action);
        UserDTO user = next(registro, MainCategorias.class).getIntent().getParcelableExtra("user_key");
        assertEquals("Carla", user.getPrimerNombre());
        assertEquals("3005555555", user.getTelefono());
    }

    /**
     * CUSTOMER is already a seeded user, so registering that phone must add no row and show no
     * Snackbar.
     */
    @Test
    public void registeringAKnownPhoneShowsNoSnackbar() {
        MainActivity login = next(launch(), MainActivity.class);
        tap(login, R.id.Registry);
        MainRegistro registro = next(login, MainRegistro.class);
        registro.nombreuser.setText("Otra");
        registro.editfirstnumber.setText(CUSTOMER);
        registro.editdireccion.setText("Calle 1");
        registro.checkterminos.setChecked(true);
        tap(registro, R.id.btnRegistry);

        // No visible change marks the refused answer, so the test waits 1.5 s of real time before
        // checking that nothing appeared.
        settle(1500);
        assertNull(snackbarText(registro));
        assertEquals(3, server.rows("core_users").size());
    }

    /**
     * Confirming the close-session dialog deletes the local Session row, returns to login, and a
     * fresh launch also stops at login.
     */
    @Test
    public void closingTheSessionEmptiesItAndTheNextLaunchEndsAtLogin() {
        MainSetings settings = settingsOfALoggedInCustomer();
        tap(settings, R.id.txtCloseSession);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the positive button's work finishes before the row is counted.
        idleFor(0);

        assertEquals(0, sessionRows());
        next(settings, MainActivity.class);
        // A new launch with an empty Session table lands on MainActivity, not on the customer's
        // home.
        next(launch(), MainActivity.class);
    }

    /**
     * The negative button leaves the Session row in place, opens no screen, and a relaunch goes
     * straight to MainCategorias.
     */
    @Test
    public void cancellingKeepsTheSession() {
        MainSetings settings = settingsOfALoggedInCustomer();
        tap(settings, R.id.txtCloseSession);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(0);

        assertEquals(1, sessionRows());
        // Drains every intent the settings screen started. Any intent with a component would be a
        // screen change, which cancelling must not cause.
        for (Intent started; (started = shadowOf(settings).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());   // only the permission requests of the screens before
        }
        next(launch(), MainCategorias.class);
    }

    /**
     * Feeds a RemoteMessage straight into the app's messaging service, then reads the notification
     * it posted and the broadcasts it sent.
     */
    @Test
    public void aPushMessageShowsItsNotificationAndBroadcastsItsData() {
        FirebaseMessaging service = Robolectric.setupService(FirebaseMessaging.class);
        Bundle message = new Bundle();
        // The gcm.n.* keys are where RemoteMessage reads its notification part, so the service
        // sees this title and body.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Pedido 7");
        message.putString("gcm.n.body", "Tu pedido va en camino");
        message.putString("data", "{\"ordernumber\":\"7\",\"estado\":\"2\"}");
        service.onMessageReceived(new RemoteMessage(message));

        // Exactly one notification is posted for one message.
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Pedido 7", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Tu pedido va en camino", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        String channel = shown.get(0).getChannelId();   // Android 8 and later drop a notification without its channel
        assertNotNull(channel);
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(channel));
        // The notification's PendingIntent holds an explicit intent for MainActivity, the screen a
        // tap opens.
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        List<String> pushed = new ArrayList<>();
        // Keeps only the "unique_name" broadcasts, as "package dataPush" strings, so the single
        // expected entry checks the target package and the extra together.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("unique_name".equals(sent.getAction())) pushed.add(sent.getPackage() + " " + sent.getStringExtra("dataPush"));
        }
        assertEquals(List.of(app.getPackageName() + " {\"ordernumber\":\"7\",\"estado\":\"2\"}"), pushed);
    }

    /**
     * onNewToken passes the token on as a local broadcast with action TOKEN_RECEIVED and extra
     * "token".
     */
    @Test
    public void aNewTokenIsSentAsALocalBroadcast() {
        List<String> tokens = new ArrayList<>();
        // The receiver is registered before the service call so it cannot miss the broadcast.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tokens.add(intent.getStringExtra("token"));
            }
        }, new IntentFilter("TOKEN_RECEIVED"));

        Robolectric.setupService(FirebaseMessaging.class).onNewToken("token-123");
        // LocalBroadcastManager delivers through the main looper, so the list stays empty until
        // the looper runs.
        idleFor(0);
        assertEquals(List.of("token-123"), tokens);
    }

    /**
     * Logs the seeded customer in, checks that login stored exactly one Session row, and opens the
     * settings screen from her home.
     */
    private MainSetings settingsOfALoggedInCustomer() {
        MainCategorias home = login(CUSTOMER, MainCategorias.class);
        assertEquals(1, sessionRows());
        tap(home, R.id.setinggs);
        return next(home, MainSetings.class);
    }

    private long sessionRows() {
        // Opens the app's own database name and version, so it reads the same Session table the
        // screens write.
        return DatabaseUtils.queryNumEntries(new UsuarioBd(app, "UsuarioBd", null, 2).getReadableDatabase(), "Session");
    }

    /** The text of the Snackbar the screen shows, or null when it shows none. */
    private static TextView snackbarText(MainRegistro registro) {
        // findViewById returns null while no Snackbar is attached to the screen's views.
        return registro.findViewById(com.google.android.material.R.id.snackbar_text);
    }

    /** Lets Volley answer and the main looper run for a while, where nothing visible marks the answer. */
    private static void settle(long millis) {
        // Uses a real-time deadline, because Volley answers on its own threads and waiting on the
        // main looper alone would not let them run.
        long end = System.currentTimeMillis() + millis;
        try {
            for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
                // Sleeps at most 50 ms per round, so the looper is drained soon after any answer
                // is posted.
                Thread.sleep(Math.min(left, 50));
                idleFor(0);
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait by failing the test rather than by returning early.
            throw new RuntimeException(e);
        }
    }
}
