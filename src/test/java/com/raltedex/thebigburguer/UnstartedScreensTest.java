/*
 * Robolectric tests that build screens and a service straight from the intents a caller would
 * pass. They cover the trip-search splash leading to MainInService and its star rating, splashes
 * closed early, the client map of branch markers, the menu's ViewPager adapter, and
 * StartConfigService queueing its work. Map checks read the GoogleMap each screen keeps through
 * the field helper and compare it with the server's publicidad rows, using branchNamed to find a
 * row by name. Time moves only when the test idles the looper, in steps matched to the screens'
 * delays.
 */
package com.raltedex.thebigburguer;

import static com.raltedex.thebigburguer.DriverJobsTest.assertMarker;
import static com.raltedex.thebigburguer.DriverJobsTest.assertStraightRoute;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.raltedex.Utilidades.Constantes;
import com.raltedex.Utilidades.ViewPagerAdapterMenu;
import com.raltedex.retrofit.services.StartConfigService;
import com.raltedex.retrofit.services.StartJobIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** Screens and calls that nothing in the app starts, started as the host or a caller would. */
public class UnstartedScreensTest extends AppHost {

    @Test
    public void tripSearchSplashFindsTheTripAndOpensTheServiceWhereTheRiderRatesIt() {
        // The coordinates travel as strings; the same numbers come back later as the LatLng values
        // the markers and route must match.
        Intent trip = new Intent(app, MainSplahserch.class).putExtra("user_key", ana)
                .putExtra("origin_mOriginLat", "4.648").putExtra("origin_mOriginLng", "-74.063")
                .putExtra("destination_mDestinoLat", "4.66").putExtra("destination_mDestinoLng", "-74.052");
        MainSplahserch splash = Robolectric.buildActivity(MainSplahserch.class, trip).setup().get();

        // Two 5500 ms steps reach the found-trip state; the null check then shows that no screen
        // has been opened yet.
        idleFor(5500 + 5500);
        assertTrue(shown(splash, R.id.imgplay));
        assertEquals("Viaje Encontrado", text(splash, R.id.textoinff));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // A third 5500 ms step ends the splash: it must be finishing, with MainInService as the
        // next screen.
        idleFor(5500);
        assertTrue(splash.isFinishing());
        MainInService service = next(splash, MainInService.class);
        LatLng from = new LatLng(4.648, -74.063), to = new LatLng(4.66, -74.052);
        GoogleMap map = field(service, "mMap");
        // The route appears only after the screen has started, so the marker and route checks wait
        // for the first polyline.
        waitFor(() -> !polylines(map).isEmpty());
        assertMarker(map, "Origen", from);
        assertMarker(map, "Destino", to);
        assertStraightRoute(polylines(map).get(0), from, to);

        assertTrue(service.findViewById(R.id.Calificacion).isShown());
        tap(service, R.id.sta4);
        assertEquals("4", service.calificacion);
        // After tapping sta4, the loop requires stars at index 0 to 3 (sta1 to sta4) to use starr
        // and index 4 (sta5) to use starrgris.
        int[] stars = {R.id.sta1, R.id.sta2, R.id.sta3, R.id.sta4, R.id.sta5};
        for (int i = 0; i < stars.length; i++) {
            ImageView star = service.findViewById(stars[i]);
            assertEquals(i < 4 ? R.drawable.starr : R.drawable.starrgris, shadowOf(star.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void splashesLeftBeforeTheirDelaysEndOpenNothing() {
        next(launch(), MainActivity.class);   // the colours the order splash paints with
        ActivityController<MainSplahserch> search = Robolectric.buildActivity(MainSplahserch.class,
                new Intent(app, MainSplahserch.class).putExtra("user_key", ana)).setup();
        ActivityController<MainSplashProductos> order = Robolectric.buildActivity(MainSplashProductos.class,
                new Intent(app, MainSplashProductos.class).putExtra("user_key", ana)).setup();
        idleFor(6000);
        search.pause().stop().destroy();   // the user goes back
        order.pause().stop().destroy();
        // With the earlier 6000 ms, 22500 ms pass in all, so a delay that was still running when
        // the screens were destroyed would have ended by now.
        idleFor(16500);
        assertNull(shadowOf(search.get()).getNextStartedActivity());
    }

    @Test
    public void phoneNumberActiveShowsItsLayout() {
        MainPhoneNumberActive screen = Robolectric.buildActivity(MainPhoneNumberActive.class,
                new Intent(app, MainPhoneNumberActive.class)).setup().get();
        assertTrue(holdsText(screen.getWindow().getDecorView(), "Número de teléfono activo"));
    }

    @Test
    public void clientMapShowsTheBranchOfEachClickedMarkerAndOpensItsProducts() {
        launch();
        // Glide as a new process has it, then Galerias' icon alone in its memory: that marker is made first.
        Glide.tearDown();
        boolean[] warm = {false};
        // Glide's memory cache keys include the target size, so this warm-up at 70 by 70 only
        // counts for a request of that same size.
        Glide.with(app).asBitmap().load(Constantes.STRING_URL_IMG_SUCURSALES + "galerias_icono.png").into(new SimpleTarget<Bitmap>(70, 70) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                warm[0] = true;
            }
        });
        waitFor(() -> warm[0]);
        MainMapClientes screen = Robolectric.buildActivity(MainMapClientes.class,
                new Intent(app, MainMapClientes.class).putExtra("user_key", ana)).setup().get();
        GoogleMap map = field(screen, "mMap");
        // Three markers are expected, and the first must be Galerias, the one whose icon was
        // already in memory.
        waitFor(() -> markers(map).size() == 3);
        assertEquals("[Sucursal Galerias]", markers(map).get(0).getTitle());
        for (Map<String, String> b : server.rows("publicidad")) {
            // goCoordinates holds "lat,lng"; a value such as "4.644,-74.068" becomes LatLng(4.644,
            // -74.068).
            String[] at = b.get("goCoordinates").split(",");
            assertMarker(map, "[" + b.get("nombre") + "]", new LatLng(Double.parseDouble(at[0]), Double.parseDouble(at[1])));
        }

        // The map class has no getter for its click listener, so the test reads the field and
        // calls the listener directly for each marker.
        GoogleMap.OnMarkerClickListener click = field(map, "markerClickListener");
        for (Marker m : markers(map)) {
            click.onMarkerClick(m);
            assertTrue(shown(screen, R.id.detallePunto));
            // The regex strips one leading "[" and one trailing "]", so "[Sucursal Galerias]"
            // becomes "Sucursal Galerias".
            Map<String, String> b = branchNamed(m.getTitle().replaceAll("^\\[|\\]$", ""));
            assertEquals(b.get("nombre"), text(screen, R.id.nombrePunto));
            assertEquals(b.get("descripcion"), text(screen, R.id.nombredescripcionPunto));
            assertEquals(b.get("apertura") + " - " + b.get("cierre"), text(screen, R.id.textView15));
        }
        // Clicking Galerias last makes it the selected branch, so irapunto must open its products
        // with its data.
        click.onMarkerClick(markers(map).get(0));
        assertEquals("Sucursal Galerias", text(screen, R.id.nombrePunto));

        tap(screen, R.id.irapunto);
        MainProductos products = next(screen, MainProductos.class);
        Intent opened = products.getIntent();
        assertEquals("103", opened.getStringExtra("idSucursal"));
        assertEquals("Sucursal Galerias", opened.getStringExtra("nombre"));
        assertEquals("galerias_icono.png", opened.getStringExtra("icono_sucursal"));
        assertEquals("4.644", opened.getStringExtra("latitudePunto"));
        assertEquals("-74.068", opened.getStringExtra("longitudePunto"));
        // The user's position must reach the products screen as the plain string of the host's LAT
        // and LNG.
        assertEquals(LAT + "", opened.getStringExtra("latitudeUsuario"));
        assertEquals(LNG + "", opened.getStringExtra("longitudeUsuario"));
    }

    @Test
    public void menuPagerServesTheFragmentOfEachPosition() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        // The pager is given a generated id, since a fragment manager places fragments into a
        // container view it finds by id.
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        Map<Integer, Fragment> pages = new HashMap<>();
        for (int i = 0; i < 3; i++) pages.put(i, Page.titled("Pagina " + i));
        pager.setAdapter(new ViewPagerAdapterMenu(host.getSupportFragmentManager(), pages, host, MainMenu.class));

        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i, false);
            idleFor(100);
            Fragment page = pages.get(i);
            // Moving to each position must resume that page and make it user-visible, with its
            // view added straight into the pager.
            assertTrue(page.isResumed() && page.getUserVisibleHint());
            assertSame(pager, page.getView().getParent());
            assertEquals("Pagina " + i, ((TextView) page.getView()).getText().toString());
        }
        // Once position 2 is current, page 0 must no longer be marked user-visible.
        assertFalse(pages.get(0).getUserVisibleHint());
    }

    @Test
    public void startConfigServiceEnqueuesItsIntentOnTheJobIntentService() {
        // Under Robolectric, startService only records the intent; getNextStartedService returns
        // it so the service can be built with that intent.
        app.startService(new Intent(app, StartConfigService.class).putExtra("config", "start"));
        Intent started = shadowOf(app).getNextStartedService();
        StartConfigService service = Robolectric.buildService(StartConfigService.class, started).create().get();

        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(started, 0, 1));
        // The work must be waiting as a pending job under id 1000, aimed at StartJobIntentService.
        JobInfo job = shadowOf(app.getSystemService(JobScheduler.class)).getPendingJob(1000);
        assertEquals(new ComponentName(app, StartJobIntentService.class), job.getService());
    }

    /**
     * Returns the first publicidad row with that exact name; when there is none, the
     * AssertionError fails the calling test.
     */
    static Map<String, String> branchNamed(String name) {
        for (Map<String, String> b : server.rows("publicidad")) if (b.get("nombre").equals(name)) return b;
        throw new AssertionError("no branch " + name);
    }

    /** A page that shows its title. */
    public static class Page extends Fragment {
        /**
         * The title goes into the arguments bundle rather than a field, because the fragment
         * manager keeps arguments when it recreates a fragment.
         */
        static Page titled(String title) {
            Page p = new Page();
            Bundle args = new Bundle();
            args.putString("title", title);
            p.setArguments(args);
            return p;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            TextView v = new TextView(inflater.getContext());
            v.setText(getArguments().getString("title"));
            return v;
        }
    }
}
