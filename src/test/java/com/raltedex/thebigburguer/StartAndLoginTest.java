/*
 * Robolectric tests of the app's start: the MainSplasStartApliation splash, the MainActivity login
 * screen, and where each kind of account is sent. Every test relies on the AppHost base class for
 * the app, the server, the location manager and the helpers (launch, next, login, field, waitFor,
 * idleFor, holdsText). Time moves only when a test idles the looper, and 4500 ms is used as enough
 * to pass the splash delay. Some tests change or hold the server's rows to steer the splash.
 */
package com.raltedex.thebigburguer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Launch and log in. */
public class StartAndLoginTest extends AppHost {

    @Test
    public void launchStoresTheColoursPaintsAndOpensLogin() {
        MainSplasStartApliation splash = launch();
        // The launch itself must have stored this colour; a missing key returns the empty default
        // and fails.
        assertEquals("#00578e", app.getSharedPreferences("configApp", 0).getString("header-control-color", ""));
        assertTrue(splash.starLayoutBackground.getBackground() instanceof LayerDrawable);
        assertEquals("Ingresar", next(splash, MainActivity.class).btnIngresar.getText().toString());
    }

    @Test
    public void launchWithLocationOffAsksToTurnItOnAndStillChecksTheVersionAfter() {
        Map<String, List<Map<String, String>>> tables = field(server, "tables");
        // Changing the adbapp row's version to 0.0.8 is what makes the later version check open
        // MainUpdater, the one screen the test accepts at the end.
        tables.get("adbapp").get(0).put("version", "0.0.8");
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<MainSplasStartApliation> start = Robolectric.buildActivity(MainSplasStartApliation.class).setup();
        assertTrue(holdsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Habilitar ubicación"));

        // The user turns location on in the settings and comes back before the splash time is over.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Pausing and resuming acts as the return from the settings screen, so the splash must
        // check the provider again on resume.
        start.pause().resume();
        waitFor(() -> !start.get().fadeIn.isEmpty());
        idleFor(4500);
        List<String> started = new ArrayList<>();
        // Drains every started intent, so comparing against a one-item list also proves the splash
        // opened nothing besides MainUpdater.
        for (Intent i; (i = shadowOf(start.get()).getNextStartedActivity()) != null; ) started.add(i.getComponent().getClassName());
        assertEquals(List.of(MainUpdater.class.getName()), started);
    }

    @Test
    public void tooShortOrUnknownANumberOnlyWarns() {
        MainActivity login = next(launch(), MainActivity.class);
        // Four digits fail before any server call: the toast is checked at once, with no wait.
        login.telefono.setText("3001");
        login.btnIngresar.performClick();
        assertEquals("Por favor ingresa un numero de telefono valido.", ShadowToast.getTextOfLatestToast());
        login.telefono.setText("3009999999");   // no account has this phone
        login.btnIngresar.performClick();
        // The unknown number is only rejected after the server replies, hence the wait for the
        // second toast.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Por favor ingresa un numero de telefono valido.", ShadowToast.getTextOfLatestToast());
        idleFor(1000);
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aReplyLaterThanTheSplashTimeStillEndsTheSplash() {
        MainSplasStartApliation splash;
        synchronized (server) {   // the stand-in answers only once the splash time is over
            splash = Robolectric.buildActivity(MainSplasStartApliation.class).setup().get();
            idleFor(4500);
            // An empty fadeIn after the full splash delay shows the splash is still waiting for
            // the held reply; once the block ends, the splash must still reach login.
            assertEquals("", splash.fadeIn);
        }
        next(splash, MainActivity.class);
    }

    @Test
    public void eachAccountOpensItsScreenAndTheNextLaunchReturnsThere() {
        // Each pair is an account and the screen it must open; DRIVER_PROFILE0 and DELIVERY_DRIVER
        // both lead to MainMenuConductor.
        Object[][] accounts = {
                {CUSTOMER, MainCategorias.class}, {MENU_USER, MainMenu.class}, {DRIVER_PROFILE0, MainMenuConductor.class},
                {BRANCH, MainMenuCategorias.class}, {DELIVERY_DRIVER, MainMenuConductor.class}};
        for (Object[] account : accounts) {
            @SuppressWarnings("unchecked") Class<? extends Activity> screen = (Class<? extends Activity>) account[1];
            Activity opened = login((String) account[0], screen);
            assertNotNull(opened.getIntent().getParcelableExtra("user_key"));
            next(launch(), screen);
            // Dropping the UsuarioBd database clears what this account left behind, so the next
            // account's launch is not sent to this screen.
            app.deleteDatabase("UsuarioBd");
        }
    }
}
