package com.raltedex.thebigburguer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.raltedex.Utilidades.UserDTO;

import standin.BackendStandIn;

/**
 * Does the host's part for the app's tests, as a device and its Play services would: the backend
 * stand-in on 127.0.0.1 with the app's server settings pointed at it, Firebase initialised,
 * location on with a last fix, location permissions granted. Then it drives the app from its
 * launcher the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    static final String CUSTOMER = "3002222222", MENU_USER = "3001111111", DRIVER_PROFILE0 = "3000000000",
            BRANCH = "3101111111", DELIVERY_DRIVER = "3201111111";
    static final double LAT = 4.6500, LNG = -74.0600;
    static BackendStandIn server;

    /** The seeded customer as the login hands her on. */
    final UserDTO ana = new UserDTO("1", "", "Ana", "Perez", "", CUSTOMER, "ana@example.com", CUSTOMER, "2", "COREUSERS");
    Application app;
    LocationManager locationManager;

    @Before
    public void host() throws Exception {
        if (server == null) {
            server = BackendStandIn.start(0);
            System.setProperty("raltedex.backend.url", server.baseUrl());
            System.setProperty("raltedex.google.url", "http://127.0.0.1:" + server.port());
        }
        server.reset();
        app = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Lets the main looper run until the condition holds; Volley and Glide answer on their own threads. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 200);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until {@code from} starts an activity, then creates that activity from the intent. */
    static Activity opened(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        try {
            Class<? extends Activity> screen = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, started[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Activity opened = opened(from);
        assertEquals(expected, opened.getClass());
        return expected.cast(opened);
    }

    /** The launcher, run to the end of its splash. */
    MainSplasStartApliation launch() {
        MainSplasStartApliation splash = Robolectric.buildActivity(MainSplasStartApliation.class).setup().get();
        waitFor(() -> !splash.fadeIn.isEmpty());
        idleFor(4500);
        return splash;
    }

    /** Launches the app and logs in with the phone, returning the screen the login opens. */
    <T extends Activity> T login(String phone, Class<T> expected) {
        MainActivity login = next(launch(), MainActivity.class);
        login.telefono.setText(phone);
        login.btnIngresar.performClick();
        return next(login, expected);
    }

    static void tap(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses OK on one of the app's androidx alert dialogs. */
    static void press(Dialog d) {
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static boolean holdsText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holdsText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static List<Marker> markers(GoogleMap map) {
        return field(map, "markers");
    }

    static List<Polyline> polylines(GoogleMap map) {
        return field(map, "polylines");
    }

    static void assertNear(LatLng expected, LatLng actual) {
        assertEquals(expected.latitude, actual.latitude, 1e-5);
        assertEquals(expected.longitude, actual.longitude, 1e-5);
    }

    /** A form POST to the stand-in's rest.php, as the app's Volley requests send it; returns the reply. */
    static String post(String... fields) {
        StringBuilder body = new StringBuilder("RALTEDEX_EMPRESA_NIT_APP=15");
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "rest/rest.php").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, c.getResponseCode());
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The customer Ana's order 1 at branch 101 as MainProductos posts it: two Hamburguesa clasica and one Papas, 37000. */
    static void customerOrders() {
        assertEquals("{\"insert\":\"1\"}", post("rest", "addPedido", "idCliente", "1", "cliente", "Ana", "correo", "ana@example.com",
                "documento", "", "direccion", "Calle 63 # 10-20", "telefono", CUSTOMER, "cantidadProductos", "3",
                "tiporamo", "1-0:1-0:3-2:", "descripcion", "1-0:1-0:3-2:", "ValorTotalPedido", "37000", "tipoPago", "Efectivo",
                "idSucursal", "101", "coordenadas", "4.6510,-74.0610", "coordenadasUsuario", LAT + "," + LNG));
    }

    /** Reads a field that neither the app nor the stand-in shows otherwise, such as a map's markers. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return (T) f.get(owner);
                } catch (NoSuchFieldException ignored) {
                }
            }
            throw new NoSuchFieldException(name);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
