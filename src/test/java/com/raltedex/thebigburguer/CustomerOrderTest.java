/*
 * Robolectric tests cover the customer path from the branch map to an order and its tracking. They
 * also cover the menu screen, the separate branch map screen, and how the map screens behave
 * without a location fix or a location permission. Each screen's map is read from its mMap field,
 * and markers, icons and polylines are read by reflection. branchMarkers checks the three BRANCHES
 * at their places and returns Parque 93's marker. openBranch then shows that marker, checks the
 * detail panel and follows it to MainProductos, but only once the user's coordinates are known.
 * Orders and their items are checked as rows stored on the test server.
 */
package com.raltedex.thebigburguer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.raltedex.Utilidades.UserDTO;
import com.raltedex.retrofit.GoogleApiProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Branch map, products, cart and order, order tracking, menu and branch map screen. */
public class CustomerOrderTest extends AppHost {

    /**
     * Each row holds a marker title, a latitude and a longitude; the row count (3) is also the
     * number of markers the maps must show.
     */
    static final String[][] BRANCHES = {
            {"[Sucursal Chapinero]", "4.651", "-74.061"},
            {"[Sucursal Parque 93]", "4.659", "-74.055"},
            {"[Sucursal Galerias]", "4.644", "-74.068"}};

    @Test
    public void branchMapShowsTheBranchesAndOpensTheChosenBranchsProducts() throws Exception {
        customerOrders();   // an order in process for the customer
        MainCategorias home = login(CUSTOMER, MainCategorias.class);

        Marker parque93 = branchMarkers(home);
        // The badge counts the customer's orders in process and appears once they have loaded.
        waitFor(() -> shown(home, R.id.notPedidosUsuarios));
        assertEquals("1", text(home, R.id.notPedidosUsuarios));

        MainProductos productos = openBranch(home, parque93);
        // The chosen branch's icon file travels to the products screen as an extra.
        assertEquals("parque93_icono.png", productos.getIntent().getStringExtra("icono_sucursal"));
    }

    @Test
    public void cartOrderIsStoredThenConfirmedAndTracked() {
        MainCategorias home = login(CUSTOMER, MainCategorias.class);
        MainProductos productos = openBranch(home, branchMarkers(home));
        // The products screen exposes clientesInflater directly, and its four rows are the
        // branch's products.
        waitFor(() -> productos.clientesInflater.getChildCount() == 4);
        View burger = productos.clientesInflater.getChildAt(0), fries = productos.clientesInflater.getChildAt(2);
        assertEquals("Hamburguesa clasica", text(burger, R.id.nombreTrabajo));
        assertEquals("$15000", text(burger, R.id.fechatrabajo));
        assertEquals("Papas a la francesa", text(fries, R.id.nombreTrabajo));

        // Taking away from zero leaves fries at 0. Burgers then go 1, 2, 3 and back to 2, and
        // fries go to 1, so the cart indicator reads 2 + 1 = 3.
        rowTap(fries, R.id.menosproducto);            // nothing to take away
        rowTap(burger, R.id.masproducto);
        rowTap(burger, R.id.masproducto);
        rowTap(burger, R.id.masproducto);
        rowTap(burger, R.id.menosproducto);
        rowTap(fries, R.id.masproducto);
        assertEquals("2", text(burger, R.id.cantidadproducto));
        assertEquals("1", text(fries, R.id.cantidadproducto));
        assertEquals("3", text(productos, R.id.indicadorCantidadProductos));

        tap(productos, R.id.carrito);
        assertTrue(shown(productos, R.id.carritoPopup));
        // The cart lists only products with a quantity above zero, so two lines appear.
        assertEquals(2, productos.carroInflater.getChildCount());
        View line1 = productos.carroInflater.getChildAt(0), line2 = productos.carroInflater.getChildAt(1);
        // Each cart line shows its quantity and the line value 2 × 15000 = 30000.
        assertEquals("Hamburguesa clasica 2 30000", text(line1, R.id.nombreTrabajo) + " "
                + text(line1, R.id.cantidadproducto) + " " + text(line1, R.id.fechatrabajo));
        assertEquals("Papas a la francesa 1 7000", text(line2, R.id.nombreTrabajo) + " "
                + text(line2, R.id.cantidadproducto) + " " + text(line2, R.id.fechatrabajo));
        assertEquals("$37000", text(productos, R.id.valortotalpedido));

        // Nequi is picked as payment here, unlike the cash order in the history test.
        tap(productos, R.id.nequi);
        tap(productos, R.id.addDireccion);
        assertTrue(shown(productos, R.id.direccionDestino));
        productos.direccionDestino.setText("Calle 85 # 12-30");
        tap(productos, R.id.continueservice);

        waitFor(() -> server.rows("pedidos").size() == 1);
        Map<String, String> order = server.rows("pedidos").get(0);
        // The stored order joins customer 1, branch 102 (Parque 93), total 37000, payment type,
        // address and state "1".
        assertEquals("1 102 37000 Nequi Calle 85 # 12-30 1", order.get("idCliente") + " " + order.get("idSucursal") + " "
                + order.get("ValorTotalPedido") + " " + order.get("tipoPago") + " " + order.get("direccion") + " " + order.get("estado"));
        // The origin is the branch's position and the destination is the user's fix, both stored
        // as "lat,lng".
        assertEquals("4.659,-74.055", order.get("location_origin"));
        assertEquals(LAT + "," + LNG, order.get("location_destin"));
        List<Map<String, String>> items = server.rows("pedido_items");
        assertEquals(2, items.size());
        // Row 0 and row 2 of the product list are stored as product ids 1 and 3, each with its
        // quantity and line value.
        assertEquals("1 2 30000", items.get(0).get("idproducto") + " " + items.get(0).get("cantidad") + " " + items.get(0).get("valorItem"));
        assertEquals("3 1 7000", items.get(1).get("idproducto") + " " + items.get(1).get("cantidad") + " " + items.get(1).get("valorItem"));

        MainSplashProductos splash = next(productos, MainSplashProductos.class);
        // After five seconds the splash shows the confirmation; another 2.5 seconds moves it on to
        // tracking.
        idleFor(5000);
        assertEquals("Pedido confirmado.", text(splash, R.id.textoinff));
        assertTrue(shown(splash, R.id.imgplay));
        idleFor(2500);
        MainInPedidoService tracking = next(splash, MainInPedidoService.class);

        // Order tracking: branch and customer markers, the route from the Directions stand-in, the value.
        assertEquals("parque93_icono.png", tracking.getIntent().getStringExtra("url_icono"));
        assertEquals("Valor Pedido: $37000", text(tracking, R.id.valorPedidoServicio));
        GoogleMap map = waitForMap(tracking);
        waitFor(() -> markers(map).size() == 2 && polylines(map).size() == 1);
        // On the tracking map the branch marker is titled "[Restaurante Demo]" and the customer's
        // is titled "Destino".
        Marker branch = marker(map, "[Restaurante Demo]"), customer = marker(map, "Destino");
        assertNear(new LatLng(4.659, -74.055), branch.getPosition());
        assertNotNull(iconOf(branch));
        assertNear(new LatLng(LAT, LNG), customer.getPosition());
        // The route polyline runs from the branch to the customer's fix.
        List<LatLng> route = field(polylines(map).get(0), "points");
        assertEquals(2, route.size());
        assertNear(new LatLng(4.659, -74.055), route.get(0));
        assertNear(new LatLng(LAT, LNG), route.get(1));
        // The route is asked for a departure an hour ahead, in seconds since the epoch.
        String departure = new GoogleApiProvider(tracking).getDirections(branch.getPosition(), customer.getPosition())
                .request().url().queryParameter("departure_time");
        // A tolerance of 60 seconds allows for the time between building the request and this
        // check; for example, at now = 1000000 s the expected value is 1003600 ± 60.
        assertEquals(System.currentTimeMillis() / 1000 + 3600, Long.parseLong(departure), 60);
    }

    @Test
    public void anOrderInProcessBlocksANewOneWithADialog() throws Exception {
        customerOrders();
        MainCategorias home = login(CUSTOMER, MainCategorias.class);
        MainProductos productos = openBranch(home, branchMarkers(home));
        // Also waiting for the badge ensures the customer's in-process order is known before
        // continuing.
        waitFor(() -> productos.clientesInflater.getChildCount() == 4 && shown(productos, R.id.notPedidosUsuarios));
        rowTap(productos.clientesInflater.getChildAt(1), R.id.masproducto);
        tap(productos, R.id.carrito);
        tap(productos, R.id.continueservice);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With an order already in process, continuing shows a "Pedido en proceso" dialog instead
        // of placing another order.
        assertTrue(holdsText(dialog.getWindow().getDecorView(), "Pedido en proceso"));
        idleFor(1000);
        // After a second of idling only the order made by customerOrders exists.
        assertEquals(1, server.rows("pedidos").size());
        // Every started intent must lack a component, so no screen was opened by the blocked
        // order.
        for (Intent i; (i = shadowOf(productos).getNextStartedActivity()) != null; ) assertNull(i.getComponent());
    }

    @Test
    public void menuCentresOnTheLastFixAndEachTileOpensItsScreen() {
        MainMenu menu = login(MENU_USER, MainMenu.class);
        GoogleMap map = waitForMap(menu);
        // The camera starts at latitude 0, so the test waits until it has moved to the last fix.
        waitFor(() -> map.getCameraPosition().target.latitude != 0);
        CameraPosition camera = map.getCameraPosition();
        assertNear(new LatLng(LAT, LNG), camera.target);
        // The menu centres on the fix at zoom level 18.
        assertEquals(18f, camera.zoom, 0);

        tap(menu, R.id.produtos_);
        MainProductos productos = next(menu, MainProductos.class);
        // Opened with no branch, the products can't be ordered.
        waitFor(() -> productos.clientesInflater.getChildCount() == 4);
        rowTap(productos.clientesInflater.getChildAt(0), R.id.masproducto);
        tap(productos, R.id.carrito);
        tap(productos, R.id.continueservice);
        assertEquals("Elige una sucursal en el mapa para hacer tu pedido.", ShadowToast.getTextOfLatestToast());
        idleFor(1000);
        assertTrue(server.rows("pedidos").isEmpty());
        // Each remaining tile opens its own screen: historial the branch map, iniciarviaje the map
        // of points, setinggs the settings.
        tap(menu, R.id.historial);
        next(menu, MainCategorias.class);
        tap(menu, R.id.iniciarviaje);
        next(menu, MainMapPuntos.class);
        tap(menu, R.id.setinggs);
        next(menu, MainSetings.class);
    }

    @Test
    public void branchMapScreenFromTheMenuOpensTheChosenBranchsProducts() {
        MainMenu menu = login(MENU_USER, MainMenu.class);
        tap(menu, R.id.iniciarviaje);
        MainMapPuntos puntos = next(menu, MainMapPuntos.class);

        Marker parque93 = branchMarkers(puntos);
        // This screen's map has a custom info window adapter set.
        assertNotNull(field(waitForMap(puntos), "infoWindowAdapter"));
        MainProductos productos = openBranch(puntos, parque93);
        assertEquals("parque93_icono.png", productos.getIntent().getStringExtra("icono_sucursal"));
    }

    @Test
    public void withoutALocationFixTheBranchMapsOnlyWarn() {
        // Clearing the last GPS fix leaves all three branch map screens without user coordinates.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        MainCategorias home = login(CUSTOMER, MainCategorias.class);
        branchMarkers(home).showInfoWindow();
        // The same logged-in user is handed to the two screens built directly.
        Intent customer = new Intent().putExtra("user_key", (UserDTO) home.getIntent().getParcelableExtra("user_key"));
        MainMapPuntos puntos = Robolectric.buildActivity(MainMapPuntos.class, new Intent(customer).setClass(app, MainMapPuntos.class)).setup().get();
        branchMarkers(puntos).showInfoWindow();
        MainMapClientes clientes = Robolectric.buildActivity(MainMapClientes.class, new Intent(customer).setClass(app, MainMapClientes.class)).setup().get();
        GoogleMap map = waitForMap(clientes);
        waitFor(() -> markers(map).size() == BRANCHES.length);
        // MainMapClientes's marker click listener is called directly with the first marker, as a
        // tap on it would.
        AppHost.<GoogleMap.OnMarkerClickListener>field(map, "markerClickListener").onMarkerClick(markers(map).get(0));

        for (Activity screen : new Activity[]{home, puntos, clientes}) {
            tap(screen, R.id.irapunto);
            // Each screen answers irapunto with the same toast when it has no location.
            assertEquals("No se pudo obtener tu ubicación.", ShadowToast.getTextOfLatestToast());
        }
        // No intent with a component was started, so none of the screens moved on.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) assertNull(i.getComponent());
    }

    @Test
    public void branchMapsCentreNearTheUserBeforeTheBranchesArrive() {
        launch();
        Intent customer = new Intent().putExtra("user_key", ana);
        // Holding the server's lock for both screens means the camera position checked below comes
        // from the user's coordinates alone.
        synchronized (server) {   // the branches, which move the camera again, wait
            for (Class<? extends Activity> screen : List.of(MainMapPuntos.class, MainMapClientes.class)) {
                Activity map = Robolectric.buildActivity(screen, new Intent(customer).setClass(app, screen)).setup().get();
                waitFor(() -> field(map, "coordenadasDeUsuario") != null);
                LatLng target = waitForMap(map).getCameraPosition().target;
                // A tolerance of 0.001 degrees is allowed for each coordinate.
                assertEquals(screen.getSimpleName(), LAT, target.latitude, 0.001);
                assertEquals(LNG, target.longitude, 0.001);
            }
        }
    }

    @Test
    public void mapsWithoutLocationAskForItAndGoOnOnceItIsGranted() {
        launch();
        Intent user = new Intent().putExtra("user_key", ana);
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        for (Class<? extends Activity> screen : List.of(MainMenu.class, MainCategorias.class, MainMapPuntos.class, MainMapClientes.class)) {
            // Permissions are denied again on each pass, since the previous pass granted them.
            shadowOf(app).denyPermissions(location);
            Activity opened = Robolectric.buildActivity(screen, new Intent(user).setClass(app, screen)).setup().get();
            GoogleMap map = waitForMap(opened);
            ShadowActivity.PermissionsRequest asked = shadowOf(opened).getLastRequestedPermission();
            // Each screen must ask for both the fine and the coarse location permission, in that
            // order.
            assertArrayEquals(screen.getSimpleName(), location, asked.requestedPermissions);

            shadowOf(app).grantPermissions(location);
            // The result 0 is PackageManager.PERMISSION_GRANTED for each of the two permissions.
            opened.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
            // After the grant the menu centres on the fix, while the branch map screens load their
            // markers.
            if (screen == MainMenu.class) {
                waitFor(() -> map.getCameraPosition().target.latitude != 0);
                assertNear(new LatLng(LAT, LNG), map.getCameraPosition().target);
            } else {
                waitFor(() -> markers(map).size() == BRANCHES.length);
            }
        }
    }

    // ------------------------------------------------------------------ steps shared by the tests

    /** Waits for one marker per branch, each at its place with its icon; returns Parque 93's. */
    Marker branchMarkers(Activity screen) {
        // Waits for one marker per row of BRANCHES, then checks each marker's position and its
        // 70-pixel-wide icon.
        GoogleMap map = waitForMap(screen);
        waitFor(() -> markers(map).size() == BRANCHES.length);
        for (String[] b : BRANCHES) {
            Marker m = marker(map, b[0]);
            assertNear(new LatLng(Double.parseDouble(b[1]), Double.parseDouble(b[2])), m.getPosition());
            Bitmap icon = iconOf(m);
            assertEquals(70, icon.getWidth());
        }
        // Parque 93 is returned because openBranch checks that branch's details.
        return marker(map, "[Sucursal Parque 93]");
    }

    /** Shows the marker's info (as a tap on it does), checks the detail panel, taps irapunto. */
    MainProductos openBranch(Activity screen, Marker branch) {
        // openBranch needs the user's coordinates first, since irapunto warns without them.
        waitFor(() -> field(screen, "coordenadasDeUsuario") != null);
        branch.showInfoWindow();
        // The info window's own view, read by reflection, shows the bracketed branch name.
        assertEquals("[Sucursal Parque 93]", ((TextView) AppHost.<View>field(branch, "infoWindow").findViewById(R.id.TextoNombreCliente)).getText().toString());
        assertTrue(shown(screen, R.id.detallePunto));
        assertEquals("Sucursal Parque 93", text(screen, R.id.nombrePunto));
        assertEquals("Comida rapida y bebidas", text(screen, R.id.nombredescripcionPunto));
        assertEquals("10:00 - 23:00", text(screen, R.id.textView15));
        // Both the detail image and the banner load asynchronously, so the test waits for their
        // drawables.
        waitFor(() -> ((ImageView) screen.findViewById(R.id.img_detalle_prunto)).getDrawable() != null
                && ((ImageView) screen.findViewById(R.id.img_baner_prunto)).getDrawable() != null);

        tap(screen, R.id.irapunto);
        MainProductos productos = next(screen, MainProductos.class);
        Intent in = productos.getIntent();
        // The products screen receives the branch id 102, the branch's position and the user's
        // position as string extras.
        assertEquals("102", in.getStringExtra("idSucursal"));
        assertEquals("4.659,-74.055", in.getStringExtra("latitudePunto") + "," + in.getStringExtra("longitudePunto"));
        assertEquals(LAT + "," + LNG, in.getStringExtra("latitudeUsuario") + "," + in.getStringExtra("longitudeUsuario"));
        assertEquals("Sucursal Parque 93", text(productos, R.id.nombreSucursal));
        return productos;
    }

    // ------------------------------------------------------------------ small readers

    GoogleMap waitForMap(Activity screen) {
        // mMap stays null until the map is ready, so the test polls for it before returning it.
        waitFor(() -> field(screen, "mMap") != null);
        return field(screen, "mMap");
    }

    Marker marker(GoogleMap map, String title) {
        // Returns the first marker with the exact title; otherwise it fails and reports how many
        // markers there were.
        for (Marker m : markers(map)) if (title.equals(m.getTitle())) return m;
        throw new AssertionError("no marker " + title + " among " + markers(map).size());
    }

    Bitmap iconOf(Marker m) {
        // The marker's icon keeps its bitmap in a field, which is read here by reflection.
        return field(field(m, "icon"), "bitmap");
    }

    static void rowTap(View row, int id) {
        // The assert requires the view to have a click listener that handled the click.
        assertTrue(row.findViewById(id).performClick());
    }

}
