/*
 * Robolectric tests drive the customer screens through the AppHost helpers (login, tap, next,
 * waitFor and the test server's stored rows) and check both the drawn views and the rows that were
 * stored. The first test places an order at branch 101 and opens the order history. It expands the
 * order's card into the detail popup, follows the order to tracking and cancels it, checking the
 * state text and colour before and after. The second test starts a chat from the product search
 * box, then sends a typed message, gets a branch reply and tries an empty send. It ends with both
 * choices of the photo dialog. openBranch, addUnits and firstCard are the steps shared by both
 * tests.
 */
package com.raltedex.thebigburguer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** A customer's order history and chat with a branch, as a logged-in customer. */
public class CustomerHistoryChatTest extends AppHost {

    @Test
    public void historyShowsTheOrderFollowsItAndCancelsIt() {
        // Logging in as CUSTOMER lands on the branch map, which is reused later to reach the order
        // history.
        MainCategorias map = login(CUSTOMER, MainCategorias.class);
        MainProductos products = openBranch(map, "101");
        addUnits(products, 0, 2);                    // 2 x Hamburguesa clasica (15000)
        addUnits(products, 2, 1);                    // 1 x Papas a la francesa (7000)
        // Cash is chosen here, so the history popup later shows "Efectivo" and its cash icon.
        tap(products, R.id.efectivo);
        // Tapping addDireccion reveals the destination field, so it must come before the address
        // is typed.
        tap(products, R.id.addDireccion);
        ((EditText) products.findViewById(R.id.direccionDestino)).setText("Carrera 7 # 45-10");
        tap(products, R.id.carrito);
        tap(products, R.id.continueservice);
        // Confirming moves to the splash screen, while the order row is stored in the background.
        next(products, MainSplashProductos.class);
        // The order row is written asynchronously, so the test polls the server until exactly one
        // row exists.
        waitFor(() -> server.rows("pedidos").size() == 1);

        tap(map, R.id.pedidosXUsuarios);
        MainHistorialPedidosUsuarios history = next(map, MainHistorialPedidosUsuarios.class);
        View card = firstCard(history);
        // The card shows the stored order's number, which is 1 because this is the only row in
        // "pedidos".
        assertEquals("N° Orden: [1]", ((TextView) card.findViewById(R.id.numeroOrden)).getText().toString());
        TextView state = card.findViewById(R.id.nombreTrabajo);
        assertEquals("Estado pedido: [Pendiente]", state.getText().toString());
        // A pending order's state is drawn in #00578e; after cancelling, the same view turns
        // redbase.
        assertEquals(Color.parseColor("#00578e"), state.getCurrentTextColor());

        assertTrue(card.findViewById(R.id.contenedorSalaPedidos).performClick());
        assertTrue(shown(history, R.id.detallePedidoPopup));
        ViewGroup items = history.findViewById(R.id.detallePedidosInflater);
        // The popup holds one line per product, and each line's value is quantity times unit
        // price: 2 × 15000 = 30000 for the burgers.
        assertEquals(2, items.getChildCount());
        assertEquals("[Hamburguesa clasica]", ((TextView) items.getChildAt(0).findViewById(R.id.textoNombrechat)).getText().toString());
        assertEquals("[$30000]", ((TextView) items.getChildAt(0).findViewById(R.id.valorProductoDetalle)).getText().toString());
        assertEquals("[Papas a la francesa]", ((TextView) items.getChildAt(1).findViewById(R.id.textoNombrechat)).getText().toString());
        // The total adds the line values: 30000 + 7000 = 37000.
        assertEquals("$37000", text(history, R.id.valortotalpedido));
        assertEquals("Efectivo", text(history, R.id.tipodepago));
        assertTrue(shown(history, R.id.imgefectivo));
        assertEquals("Carrera 7 # 45-10", text(history, R.id.direccionpedido));
        assertTrue(shown(history, R.id.cancelarservicio));

        // Continuing from the history opens order tracking, whose idOrden field, read by
        // reflection, holds the order number.
        tap(history, R.id.continueservice);
        assertEquals("1", field(next(history, MainInPedidoService.class), "idOrden"));

        // Cancelling asks for confirmation first; press answers the latest dialog so the cancel
        // goes through.
        tap(history, R.id.cancelarservicio);
        press(ShadowDialog.getLatestDialog());
        // A confirmed cancel stores state "4" on the order, and the screen then returns to the
        // branch map.
        waitFor(() -> server.rows("pedidos").get(0).get("estado").equals("4"));
        MainCategorias back = next(history, MainCategorias.class);

        tap(back, R.id.pedidosXUsuarios);
        // Reopening the history rebuilds the card from the server, so the new state shows up.
        TextView cancelled = firstCard(next(back, MainHistorialPedidosUsuarios.class)).findViewById(R.id.nombreTrabajo);
        assertEquals("Estado pedido: [Cancelado]", cancelled.getText().toString());
        assertEquals(app.getColor(R.color.redbase), cancelled.getCurrentTextColor());
    }

    @Test
    public void chatSendsTheQuestionAndMessagesDrawsBothSidesAndOffersPhotos() throws Exception {
        MainProductos products = openBranch(login(CUSTOMER, MainCategorias.class), "101");
        ((EditText) products.findViewById(R.id.editBuscarProducto)).setText("Tienen hamburguesa vegana?");
        tap(products, R.id.buscarProducto);
        MainChat chat = next(products, MainChat.class);
        // Branch 101 is Sucursal Chapinero, so its name heads the chat screen.
        assertEquals("Sucursal Chapinero", text(chat, R.id.nombreSucursal));

        waitFor(() -> server.rows("mensajes").size() == 1);
        Map<String, String> question = server.rows("mensajes").get(0);
        assertEquals("Tienen hamburguesa vegana?", question.get("mensaje"));
        // The stored row records the customer (core_users, id 1) as sender and branch 101 as the
        // other party.
        assertEquals("core_users", question.get("quienenvia"));
        assertEquals("1", question.get("idusuarioUno"));
        assertEquals("101", question.get("idusuarioDos"));
        // The customer's own messages are drawn as right bubbles.
        waitFor(() -> bubbles(chat).equals("R:Tienen hamburguesa vegana?"));

        ((EditText) chat.findViewById(R.id.cajaMensajeEnviar)).setText("Y con papas");
        tap(chat, R.id.btnEnviarMensage);
        waitFor(() -> server.rows("mensajes").size() == 2);
        assertEquals("Y con papas", server.rows("mensajes").get(1).get("mensaje"));
        waitFor(() -> bubbles(chat).equals("R:Tienen hamburguesa vegana?|R:Y con papas"));
        // After a successful send the input box is emptied.
        assertEquals("", text(chat, R.id.cajaMensajeEnviar));

        // The reply is posted to the server by the branch, so it reaches the screen only on a
        // later load; idling five seconds lets that happen, and it is drawn on the left.
        branchWrites("Si, la tenemos");
        idleFor(5000);
        waitFor(() -> bubbles(chat).equals("R:Tienen hamburguesa vegana?|R:Y con papas|L:Si, la tenemos"));

        // The box is empty at this point, so sending shows a toast and stores nothing, which keeps
        // the row count at 3.
        tap(chat, R.id.btnEnviarMensage);
        assertEquals("Escribe un mensaje.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.rows("mensajes").size());

        while (shadowOf(chat).getNextStartedActivity() != null) ;   // what earlier screens started
        tap(chat, R.id.addArchivochat);
        AlertDialog photos = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.comoSubirImagen), shadowOf(photos).getMessage().toString());
        // The positive button picks from the gallery of external images.
        photos.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the button's handler has run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        tap(chat, R.id.addArchivochat);
        // The negative button opens the camera instead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.media.action.IMAGE_CAPTURE", shadowOf(chat).getNextStartedActivity().getAction());
    }

    /** The customer shows a branch's info on the map and taps irapunto. */
    private MainProductos openBranch(MainCategorias map, String branch) {
        // Waits for the map, its three branch markers and the user's coordinates, because irapunto
        // needs the user's location before it opens the products.
        waitFor(() -> field(map, "mMap") != null && ((List<?>) field(field(map, "mMap"), "markers")).size() == 3
                && field(map, "coordenadasDeUsuario") != null);
        List<Marker> markers = field(field(map, "mMap"), "markers");
        for (Marker m : markers) {
            // Each marker's tag is an InfoWindowClass; only the marker whose id equals branch gets
            // its info window shown.
            if (((InfoWindowClass) m.getTag()).getidpublicidad().equals(branch)) m.showInfoWindow();
        }
        tap(map, R.id.irapunto);
        MainProductos products = next(map, MainProductos.class);
        // The branch's four product rows must be drawn before a test can tap them.
        waitFor(() -> ((ViewGroup) products.findViewById(R.id.clientesInflater)).getChildCount() == 4);
        return products;
    }

    private static void addUnits(MainProductos products, int row, int units) {
        // row is the product's index in clientesInflater; each click on masproducto adds one unit,
        // and the assert requires the click to be handled.
        View item = ((ViewGroup) products.findViewById(R.id.clientesInflater)).getChildAt(row);
        for (int i = 0; i < units; i++) assertTrue(item.findViewById(R.id.masproducto).performClick());
    }

    private static View firstCard(MainHistorialPedidosUsuarios history) {
        ViewGroup cards = history.findViewById(R.id.layout_inflate_pedidos);
        // The history is expected to hold exactly one card, because each test here places at most
        // one order.
        waitFor(() -> cards.getChildCount() == 1);
        return cards.getChildAt(0);
    }

    /** The drawn conversation: "R:text" for a right bubble, "L:text" for a left one, joined by "|". */
    private static String bubbles(MainChat chat) {
        ViewGroup box = chat.findViewById(R.id.contenedorMensajes);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < box.getChildCount(); i++) {
            View b = box.getChildAt(i);
            // A bubble is tagged by which text view it holds; for example, one right bubble with
            // "a" followed by a left one with "b" yields "R:a|L:b".
            TextView right = b.findViewById(R.id.textChatGRight), left = b.findViewById(R.id.textChatGleft);
            s.append(i > 0 ? "|" : "").append(right != null ? "R:" + right.getText() : "L:" + left.getText());
        }
        return s.toString();
    }

    /** Branch 101 answers the customer (id 1) as the branch app posts it. */
    private static void branchWrites(String message) {
        // The message is posted as the branch (publicidad 101) writing to customer 1, the same
        // fields the chat itself stores.
        post("rest", "addMensajeChat", "idusuarioUno", "1", "tablaUsuarioUno", "core_users", "idusuarioDos", "101",
                "tablaUsuarioDos", "publicidad", "quienEnvia", "publicidad", "mensaje", message);
    }
}
