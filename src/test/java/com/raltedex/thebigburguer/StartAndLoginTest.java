package com.raltedex.thebigburguer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.LayerDrawable;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 (launch) and 3 (log in). */
public class StartAndLoginTest extends AppHost {

    @Test
    public void launchStoresTheColoursPaintsAndOpensLogin() {
        MainSplasStartApliation splash = launch();
        assertEquals("#00578e", app.getSharedPreferences("configApp", 0).getString("header-control-color", ""));
        assertTrue(splash.starLayoutBackground.getBackground() instanceof LayerDrawable);
        assertEquals("Ingresar", next(splash, MainActivity.class).btnIngresar.getText().toString());
    }

    @Test
    public void launchWithLocationOffAsksToTurnItOn() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.buildActivity(MainSplasStartApliation.class).setup();
        assertTrue(holdsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Habilitar ubicación"));
    }

    @Test
    public void tooShortANumberOnlyWarns() {
        MainActivity login = next(launch(), MainActivity.class);
        login.password.setText("3001");
        login.btnIngresar.performClick();
        assertEquals("Por favor ingresa un numero de telefono valido.", ShadowToast.getTextOfLatestToast());
        idleFor(1000);
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void eachAccountOpensItsScreenAndTheNextLaunchReturnsThere() {
        Object[][] accounts = {
                {CUSTOMER, MainCategorias.class}, {MENU_USER, MainMenu.class}, {DRIVER_PROFILE0, MainMenuConductor.class},
                {BRANCH, MainMenuCategorias.class}, {DELIVERY_DRIVER, MainMenuConductor.class}};
        for (Object[] account : accounts) {
            @SuppressWarnings("unchecked") Class<? extends Activity> screen = (Class<? extends Activity>) account[1];
            Activity opened = login((String) account[0], screen);
            assertNotNull(opened.getIntent().getParcelableExtra("user_key"));
            next(launch(), screen);
            app.deleteDatabase("UsuarioBd");
        }
    }
}
