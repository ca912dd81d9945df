/*
 * Robolectric tests cover the driver screens: the home screen picking up an assigned order on its
 * next poll, a trip a profile-0 driver can accept, and the handoff to Google Maps navigation. They
 * also cover the in-service map, finishing an order, and dropping location updates when a screen
 * is left. assignOrderToDriver201 reuses customerOrders and then posts the assignment.
 * deliveryServiceScreen logs in the delivery driver after that, so the home screen goes straight
 * to MainInService. Maps are read by reflection and compared with BRANCH_101 and the device fix
 * through assertMarker and assertStraightRoute.
 */
package com.raltedex.thebigburguer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

/** Driver home, service in progress and finish service. */
public class DriverJobsTest extends AppHost {

    /**
     * BRANCH_101 is where Sucursal Chapinero stands, and CUSTOMER_AT is the device's fix, the
     * order's destination.
     */
    static final LatLng BRANCH_101 = new LatLng(4.6510, -74.0610), CUSTOMER_AT = new LatLng(LAT, LNG);

    @Test
    public void deliveryDriverGetsTheAssignedOrderOnTheNextPollAndOpensTheService() {
        MainMenuConductor home = login(DELIVERY_DRIVER, MainMenuConductor.class);
        // Without an order the no-service layer is shown and the accept button is hidden.
        assertTrue(shown(home, R.id.capaSinServicio));
        assertFalse(home.findViewById(R.id.acceptservice).isShown());

        assignOrderToDriver201();
        // The assignment is picked up only when the home screen next polls, so the test idles five
        // seconds before expecting MainInService.
        idleFor(5000);
        MainInService service = next(home, MainInService.class);

        Intent order = service.getIntent();
        assertEquals("1", order.getStringExtra("ordernumber"));
        assertEquals("Ana", order.getStringExtra("nombrecliente"));
        assertEquals("3002222222", order.getStringExtra("telefono"));
        assertEquals("Sucursal Chapinero", order.getStringExtra("nombreSucursal"));
        assertEquals("37000", order.getStringExtra("ValorTotalPedido"));
        assertEquals("4.651", order.getStringExtra("origin_mOriginLat"));
        assertEquals("-74.06", order.getStringExtra("destination_mDestinoLng"));
        // The home screen also shows the order's delivery address.
        assertEquals("Calle 63 # 10-20", text(home, R.id.destinodireccion));

        // The home screen's map draws the trip with an "Origen" marker, a "Destino" marker and the
        // route between them.
        GoogleMap map = field(home, "mMap");
        waitFor(() -> !polylines(map).isEmpty());
        assertMarker(map, "Origen", BRANCH_101);
        assertMarker(map, "Destino", CUSTOMER_AT);
        assertStraightRoute(polylines(map).get(0), BRANCH_101, CUSTOMER_AT);
    }

    @Test
    public void profile0DriverSeesTheTripAndAcceptsIt() {
        MainMenuConductor home = login(DRIVER_PROFILE0, MainMenuConductor.class);
        // This driver's trip panel appears right after login, with the address and an accept
        // button.
        waitFor(() -> shown(home, R.id.LayoutinfoService));
        assertEquals("Calle 94 # 11-40", text(home, R.id.destinodireccion));
        assertFalse(shown(home, R.id.capaSinServicio));
        assertTrue(home.findViewById(R.id.acceptservice).isShown());

        tap(home, R.id.acceptservice);
        MainInService service = next(home, MainInService.class);
        // Accepting passes the trip's origin and destination to MainInService as string extras.
        assertEquals("4.648", service.getIntent().getStringExtra("origin_mOriginLat"));
        assertEquals("-74.063", service.getIntent().getStringExtra("origin_mOriginLng"));
        assertEquals("4.66", service.getIntent().getStringExtra("destination_mDestinoLat"));
        assertEquals("-74.052", service.getIntent().getStringExtra("destination_mDestinoLng"));
        assertTrue(shown(service, R.id.btnContinuarConductor));
    }

    /** Under Robolectric killProcess only records the pid (ShadowProcess), so the screen lives on. */
    @Test
    public void punteroGPSHandsTheDestinationToGoogleMapsWhereItIsInstalled() {
        MainMenuConductor home = login(DRIVER_PROFILE0, MainMenuConductor.class);
        waitFor(() -> shown(home, R.id.LayoutinfoService));

        // With no app handling navigation intents, the tap starts nothing and records no process
        // kill.
        tap(home, R.id.punteroGPS);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // Registers a Maps activity that accepts VIEW intents with the google.navigation scheme,
        // so the next tap finds it.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter navigation = new IntentFilter(Intent.ACTION_VIEW);
        navigation.addCategory(Intent.CATEGORY_DEFAULT);
        navigation.addDataScheme("google.navigation");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, navigation);

        tap(home, R.id.punteroGPS);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The destination is written with four decimals, as in "4.6600,-74.0520".
        assertEquals(Uri.parse("google.navigation:q=4.6600,-74.0520&mode=l&avoid=tf"), started.getData());
        assertEquals("com.google.android.apps.maps", started.getPackage());
        // After the handoff, the kill of this process is recorded.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void serviceShowsTheOrderOnItsMapAndContinuesToFinish() {
        MainInService service = deliveryServiceScreen();
        GoogleMap map = field(service, "mMap");
        // The route and both markers are drawn asynchronously, so the test waits for all of them.
        waitFor(() -> !polylines(map).isEmpty() && markers(map).size() == 2);
        assertMarker(map, "[Sucursal Chapinero]", BRANCH_101);
        assertMarker(map, "Destino", CUSTOMER_AT);
        assertStraightRoute(polylines(map).get(0), BRANCH_101, CUSTOMER_AT);

        assertEquals("Ana", text(service, R.id.nombreClienteService));
        assertEquals("Valor Pedido: $37000", text(service, R.id.valorPedidoServicio));
        assertEquals("Sucursal Chapinero", text(service, R.id.txtOrigi));
        // The customer's phone is shown with a +57 prefix.
        assertEquals("+57 3002222222", text(service, R.id.txtDestino));
        assertTrue(service.findViewById(R.id.cardDetallepedido).isShown());
        assertFalse(service.findViewById(R.id.Calificacion).isShown());

        // Continuing passes the order number and value on to MainFinService.
        tap(service, R.id.btnContinuarConductor);
        MainFinService fin = next(service, MainFinService.class);
        assertEquals("1", fin.getIntent().getStringExtra("ordernumber"));
        assertEquals("37000", fin.getIntent().getStringExtra("ValorTotalPedido"));
    }

    @Test
    public void finishingMarksTheOrderDeliveredAndReturnsToTheDriverHome() {
        MainInService service = deliveryServiceScreen();
        tap(service, R.id.btnContinuarConductor);
        MainFinService fin = next(service, MainFinService.class);
        assertEquals("Orden N: [1]", text(fin, R.id.numeroOrden));
        assertEquals("$37000", text(fin, R.id.valorservicio));
        // The Daviplata QR panel is shown on the finish screen.
        assertTrue(fin.findViewById(R.id.panelQRDaviplata).isShown());

        tap(fin, R.id.botonFinalizarServicio);
        // The dialog appears only after the finish request returns, so the test waits for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(holdsText(done.getWindow().getDecorView(), "Servicio Finalizado"));
        // Finishing stores state "3" on the order.
        assertEquals("3", server.rows("pedidos").get(0).get("estado"));

        press(done);
        MainMenuConductor home = next(fin, MainMenuConductor.class);
        // The home screen gets back the same user, whose getIdioma value is
        // "CONDUCTOR-DOMICILIARIO".
        assertEquals("CONDUCTOR-DOMICILIARIO", home.user.getIdioma());
    }

    @Test
    public void screensFollowingTheDeviceStopTheirUpdatesWhenLeft() {
        MainMenuConductor home = login(DELIVERY_DRIVER, MainMenuConductor.class);
        // The trip extras are strings, in the form the service screens read them.
        Intent trip = new Intent().putExtra("user_key", home.user)
                .putExtra("origin_mOriginLat", "4.651").putExtra("origin_mOriginLng", "-74.061")
                .putExtra("destination_mDestinoLat", LAT + "").putExtra("destination_mDestinoLng", LNG + "");
        for (Class<? extends Activity> screen : List.of(MainMenuConductor.class, MainInService.class, MainInPedidoService.class)) {
            // For each screen, the listener count before opening is the baseline that must come
            // back after it is destroyed.
            int before = shadowOf(locationManager).getLocationUpdateListeners().size();
            ActivityController<? extends Activity> opened = Robolectric.buildActivity(screen, new Intent(trip).setClass(app, screen)).setup();
            // Each screen registers at least one location listener once it is set up.
            waitFor(() -> shadowOf(locationManager).getLocationUpdateListeners().size() > before);
            opened.pause().stop().destroy();
            assertEquals(screen.getSimpleName(), before, shadowOf(locationManager).getLocationUpdateListeners().size());
        }
    }

    @Test
    public void orderTrackingOpenedForADriverHandsItsOrderNumberToTheFinish() throws Exception {
        MainMenuConductor home = login(DELIVERY_DRIVER, MainMenuConductor.class);
        JSONObject row = new JSONObject().put("ordernumber", "1").put("location_origin", "4.651,-74.061")
                .put("location_destin", LAT + "," + LNG).put("ValorTotalPedido", "37000")
                .put("nombreSucursal", "Sucursal Chapinero").put("url_icono", "chapinero_icono.png");
        // The order is handed over as a JSON array of one row in the ObjProducto extra, together
        // with the driver user.
        MainInPedidoService tracking = Robolectric.buildActivity(MainInPedidoService.class, new Intent(app, MainInPedidoService.class)
                .putExtra("user_key", home.user).putExtra("ObjProducto", new JSONArray().put(row).toString())).setup().get();
        tap(tracking, R.id.btnContinuarConductor);
        assertEquals("1", next(tracking, MainFinService.class).getIntent().getStringExtra("ordernumber"));
    }

    /** Order 1 placed by the customer at branch 101 and assigned to driver 201, as those apps post it. */
    static void assignOrderToDriver201() {
        customerOrders();
        // The server answers {"update":"1"} when the assignment is stored.
        assertEquals("{\"update\":\"1\"}", post("rest", "addConductorOnService", "idConductor", "201", "ordernumber", "1"));
    }

    MainInService deliveryServiceScreen() {
        assignOrderToDriver201();
        // Because the order is assigned before login, the home screen moves straight on to
        // MainInService.
        return next(login(DELIVERY_DRIVER, MainMenuConductor.class), MainInService.class);
    }

    static void assertMarker(GoogleMap map, String title, LatLng at) {
        for (Marker m : markers(map)) {
            // A marker counts only if both its title and its exact position match.
            if (m.getTitle().equals(title) && m.getPosition().equals(at)) return;
        }
        throw new AssertionError("no marker " + title + " at " + at);
    }

    /** The stand-in's route is the straight line between the two points, decoded to 5 decimals. */
    static void assertStraightRoute(Polyline route, LatLng from, LatLng to) {
        List<LatLng> points = field(route, "points");
        // At least two points are required, with the first near from and the last near to; points
        // in between are not checked.
        assertTrue(points.size() >= 2);
        assertNear(from, points.get(0));
        assertNear(to, points.get(points.size() - 1));
    }
}
