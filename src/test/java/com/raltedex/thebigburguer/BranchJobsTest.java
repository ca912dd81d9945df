/*
 * Drives the branch user's screens against the local backend server, after the customer's side is
 * played by posting straight to rest.php with customerOrders and customerWrites. The branch then
 * logs in with its phone and reaches its home, orders list, driver list and chats. The tests check
 * what those screens render and the rows the server keeps, which they read through server.rows and
 * order(). Screens answer through Volley on other threads, so every check of loaded content waits
 * with waitFor first.
 */
package com.raltedex.thebigburguer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** The branch's home, orders, driver assignment and chats, after a customer ordered and wrote. */
public class BranchJobsTest extends AppHost {
    /**
     * Badges on the branch home count unread chat messages and unassigned orders. They disappear
     * once the chat is read and the order has a driver, and each button opens its screen headed
     * with the branch name.
     */
    @Test
    public void branchHomeShowsItsNameAndBadgesAndOpensItsScreens() {
        // One order and two messages exist before login, which is what the badge values "1" and
        // "2" reflect.
        customerOrders();
        customerWrites("Hola");
        customerWrites("Tienen malteadas?");
        MainMenuCategorias home = login(BRANCH, MainMenuCategorias.class);
        assertEquals("Sucursal Chapinero", text(home, R.id.nombreSucursal));
        // The badges are filled from polling answers, so the test waits until both are visible.
        waitFor(() -> shown(home, R.id.notChatUsuarios) && shown(home, R.id.notPedidosUsuarios));
        assertEquals("2", text(home, R.id.notChatUsuarios));
        assertEquals("1", text(home, R.id.notPedidosUsuarios));

        // The branch reads the chat and the order gets a driver: the next poll hides both badges.
        post("rest", "getConversacion", "idusuarioUno", "1", "tablaUsuarioUno", "core_users",
                "idusuarioDos", "101", "tablaUsuarioDos", "publicidad", "quienEnvia", "publicidad");
        // Gives order 1 the driver 201, leaving no order without a driver.
        post("rest", "addConductorOnService", "idConductor", "201", "ordernumber", "1");
        // Advances the main looper clock by 5000 ms so that delayed callbacks such as the next
        // poll run; waitFor then lets their answers arrive.
        idleFor(5000);
        waitFor(() -> !shown(home, R.id.notChatUsuarios) && !shown(home, R.id.notPedidosUsuarios));
        // Every poll goes through the app's one request queue, with its four network threads and no more.
        assertEquals(4, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());

        // Each tap starts a screen that shows the same branch name, read from what the home passed
        // on.
        tap(home, R.id.chatUsuarios);
        assertEquals("Sucursal Chapinero", text(next(home, MainSalaChats.class), R.id.nombreSucursal));
        tap(home, R.id.pedidosUsuarios);
        assertEquals("Sucursal Chapinero", text(next(home, MainPedidos.class), R.id.nombreSucursal));
        tap(home, R.id.setinggs);
        next(home, MainSetings.class);
    }

    /**
     * Order cards show number, customer, state colour and unread count. The detail popup lists
     * grouped products and payment, and offers the driver choice only for a pending order.
     */
    @Test
    public void branchOrdersShowCardsAndDetailAndContinueToTheDrivers() {
        // Two identical orders are placed; the server answers {"insert":"1"} to both. Order 2 then
        // gets driver 202 while order 1 stays pending.
        customerOrders();
        customerOrders();
        post("rest", "addConductorOnService", "idConductor", "202", "ordernumber", "2");
        MainPedidos orders = ordersScreen(2);

        // Cards come newest first: child 0 is order 2, child 1 is order 1.
        View assigned = orders.layout_inflate_pedidos.getChildAt(0), pending = orders.layout_inflate_pedidos.getChildAt(1);
        assertEquals("N° Orden: [2]", text(assigned, R.id.numeroOrden));
        assertEquals("Estado pedido: [Asignado]", text(assigned, R.id.nombreTrabajo));
        // An assigned order's state uses the orangebase colour, a pending one #00578e.
        assertEquals(orders.getColor(R.color.orangebase), ((TextView) assigned.findViewById(R.id.nombreTrabajo)).getCurrentTextColor());
        assertEquals("N° Orden: [1]", text(pending, R.id.numeroOrden));
        // The customer's name, then the phone with "+57" in brackets on a second line.
        assertEquals("Ana\n[+57 3002222222]", text(pending, R.id.textoNombrechat));
        assertEquals("Estado pedido: [Pendiente]", text(pending, R.id.nombreTrabajo));
        assertEquals(Color.parseColor("#00578e"), ((TextView) pending.findViewById(R.id.nombreTrabajo)).getCurrentTextColor());
        // "3" matches the cantidadProductos the order was posted with.
        assertEquals("3", text(pending, R.id.numsinleer));

        // The card opens a popup in the same screen rather than a new activity.
        assertTrue(pending.findViewById(R.id.contenedorSalaPedidos).performClick());
        assertTrue(shown(orders, R.id.detallePedidoPopup));
        ViewGroup items = orders.findViewById(R.id.detallePedidosInflater);
        // The three units of the posted order fold into two rows, one per product: clasica $30000
        // plus papas $7000, totalling the $37000 shown below.
        assertEquals(2, items.getChildCount());
        assertEquals("[Hamburguesa clasica]", text(items.getChildAt(0), R.id.textoNombrechat));
        assertEquals("[$30000]", text(items.getChildAt(0), R.id.valorProductoDetalle));
        assertEquals("[Papas a la francesa]", text(items.getChildAt(1), R.id.textoNombrechat));
        assertEquals("[$7000]", text(items.getChildAt(1), R.id.valorProductoDetalle));
        assertEquals("$37000", text(orders, R.id.valortotalpedido));
        assertEquals("Efectivo", text(orders, R.id.tipodepago));
        assertTrue(shown(orders, R.id.imgefectivo));
        assertEquals("Calle 63 # 10-20", text(orders, R.id.direccionpedido));
        assertTrue(shown(orders, R.id.continueservice));

        // An assigned order's detail offers no driver choice.
        assertTrue(assigned.findViewById(R.id.contenedorSalaPedidos).performClick());
        assertFalse(shown(orders, R.id.continueservice));

        // The pending card is opened again so that continueservice refers to order 1 and not to
        // the assigned order shown last.
        assertTrue(pending.findViewById(R.id.contenedorSalaPedidos).performClick());
        tap(orders, R.id.continueservice);
        MainListaConductores drivers = next(orders, MainListaConductores.class);
        // The driver list receives the chosen order's number as idOrden.
        assertEquals("1", drivers.idOrden);
    }

    /**
     * Choosing a driver from the list and confirming sets the order's estado to "2" with that
     * driver's id, then OK returns to the branch home.
     */
    @Test
    public void assigningADriverMakesTheOrderAsignado() throws Exception {
        customerOrders();
        customerOrders();
        post("rest", "addConductorOnService", "idConductor", "202", "ordernumber", "2");
        MainPedidos orders = ordersScreen(2);
        // Child 1 is the pending order 1, the newest-first order having put order 2 at index 0.
        assertTrue(orders.layout_inflate_pedidos.getChildAt(1).findViewById(R.id.contenedorSalaPedidos).performClick());
        tap(orders, R.id.continueservice);
        MainListaConductores drivers = next(orders, MainListaConductores.class);

        // The driver list loads over the network, so the test waits for both rows.
        waitFor(() -> drivers.listaConductores.getChildCount() == 2);
        View carlos = drivers.listaConductores.getChildAt(0), luisa = drivers.listaConductores.getChildAt(1);
        assertEquals("Carlos Rojas", text(carlos, R.id.textoNombrechat));
        // Plate and year joined by " - ".
        assertEquals("ABC12D - 2020", text(carlos, R.id.placasVehiculo));
        assertEquals("Disponible", text(carlos, R.id.estadoText));
        assertEquals("Luisa Gomez", text(luisa, R.id.textoNombrechat));
        // An available driver shows plain "Disponible", a busy one a bracketed "[En servicio]".
        assertEquals("[En servicio]", text(luisa, R.id.estadoText));

        // Tapping a driver row opens a confirmation dialog naming the order number and the driver.
        assertTrue(carlos.findViewById(R.id.contenedorSalachats).performClick());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(holds(confirm, "Desea asignar el pedido [1] al conductor Carlos Rojas?"));
        press(confirm);
        // The result dialog replaces the confirmation only after the server answers, hence the
        // wait for a different latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(holds(done, "Conductor Asignado"));
        // The server row now holds estado "2" and Carlos's driver id 201.
        assertEquals("2", order("1").get("estado"));
        assertEquals("201", order("1").get("idConductor"));
        press(done);
        // OK on the result dialog leads back to the branch home.
        assertEquals("Sucursal Chapinero", text(next(drivers, MainMenuCategorias.class), R.id.nombreSucursal));
    }

    /**
     * The branch sees Ana's chat room with two unread messages, replies, then builds an order from
     * the chat's cart that is stored for her and shows up in the branch's orders.
     */
    @Test
    public void branchChatsReplyAndOrderForTheCustomer() {
        customerWrites("Hola");
        customerWrites("Quiero una hamburguesa con papas");
        MainMenuCategorias home = login(BRANCH, MainMenuCategorias.class);
        tap(home, R.id.chatUsuarios);
        MainSalaChats rooms = next(home, MainSalaChats.class);
        waitFor(() -> rooms.layout_inflate_chats.getChildCount() == 1);
        View ana = rooms.layout_inflate_chats.getChildAt(0);
        assertEquals("Ana Perez", text(ana, R.id.textoNombrechat));
        assertEquals("+57 3002222222", text(ana, R.id.nombreTrabajo));
        assertEquals("ana@example.com", text(ana, R.id.correoCliente));
        // Two unread messages, matching the two customerWrites calls, with the yellow unread
        // marker visible.
        assertEquals("2", text(ana, R.id.numsinleer));
        assertEquals(View.VISIBLE, ana.findViewById(R.id.sinleeramarillo).getVisibility());

        assertTrue(ana.findViewById(R.id.contenedorSalachats).performClick());
        MainChat chat = next(rooms, MainChat.class);
        assertEquals("Ana Perez", text(chat, R.id.nombreSucursal));
        // Received messages use the left-side text view; index 1 is the second message Ana sent.
        waitFor(() -> chat.contenedorMensajes.getChildCount() == 2);
        assertEquals("Quiero una hamburguesa con papas", text(chat.contenedorMensajes.getChildAt(1), R.id.textChatGleft));

        chat.cajaMensajeEnviar.setText("Claro, te lo pedimos");
        tap(chat, R.id.btnEnviarMensage);
        waitFor(() -> chat.contenedorMensajes.getChildCount() == 3);
        // The branch's own message is shown on the right and appended as the third child.
        assertEquals("Claro, te lo pedimos", text(chat.contenedorMensajes.getChildAt(2), R.id.textChatGRight));
        // Index 2 is the third message row. quienenvia is "publicidad", the branch side, where
        // customerWrites uses "core_users".
        Map<String, String> reply = server.rows("mensajes").get(2);
        assertEquals("publicidad", reply.get("quienenvia"));
        assertEquals("Claro, te lo pedimos", reply.get("mensaje"));

        // The chat's cart: two clasicas, one taken back, and one papas; paid with Nequi to another address.
        tap(chat, R.id.relativeCrearPedido);
        // Opening the cart shows its controls while the product rows load; the wait expects four.
        assertTrue(shown(chat, R.id.relativeContolesCarritoCompas));
        waitFor(() -> chat.clientesInflater.getChildCount() == 4);
        View clasica = chat.clientesInflater.getChildAt(0), papas = chat.clientesInflater.getChildAt(2);
        // Clasica goes +1, +1, −1 to end at 1, and papas goes to 1, so the indicator counts 2
        // units.
        clasica.findViewById(R.id.masproducto).performClick();
        clasica.findViewById(R.id.masproducto).performClick();
        clasica.findViewById(R.id.menosproducto).performClick();
        papas.findViewById(R.id.masproducto).performClick();
        assertEquals("1", text(clasica, R.id.cantidadproducto));
        assertEquals("2", text(chat, R.id.indicadorCantidadProductos));
        tap(chat, R.id.carrito);
        assertTrue(shown(chat, R.id.linerarCarrito));
        assertEquals(2, chat.carroInflater.getChildCount());
        // One clasica at 15000 (30000 for two in the orders test) plus one papas at 7000 gives
        // $22000.
        assertEquals("$22000", text(chat, R.id.valortotalpedido));
        tap(chat, R.id.nequi);
        // addDireccion reveals direccionDestino, whose text replaces the address stored for the
        // order.
        tap(chat, R.id.addDireccion);
        chat.direccionDestino.setText("Calle 70 # 5-10");
        tap(chat, R.id.continueservice);

        MainSplashProductos splash = next(chat, MainSplashProductos.class);
        // The order is saved while the splash runs, so the test waits for the row before reading
        // it.
        waitFor(() -> server.rows("pedidos").size() == 1);
        // Number "1", because no other order exists in this test.
        Map<String, String> o = order("1");
        assertEquals("1", o.get("idCliente"));
        assertEquals("Ana Perez", o.get("cliente"));
        assertEquals("3002222222", o.get("telefono"));
        assertEquals("101", o.get("idSucursal"));
        assertEquals("Nequi", o.get("tipoPago"));
        assertEquals("Calle 70 # 5-10", o.get("direccion"));
        assertEquals("22000", o.get("ValorTotalPedido"));
        // A new order starts at estado "1", the pending state.
        assertEquals("1", o.get("estado"));
        // Each product becomes its own pedido_items row, two in total, with the quantity of each.
        List<Map<String, String>> items = server.rows("pedido_items");
        assertEquals(2, items.size());
        assertEquals("Hamburguesa clasica", items.get(0).get("nombreProducto"));
        assertEquals("1", items.get(0).get("cantidad"));
        assertEquals("Papas a la francesa", items.get(1).get("nombreProducto"));

        // Advances the splash's delay so that it opens MainPedidos.
        idleFor(7500);
        MainPedidos orders = next(splash, MainPedidos.class);
        waitFor(() -> orders.layout_inflate_pedidos.getChildCount() == 1);
        assertEquals("N° Orden: [1]", text(orders.layout_inflate_pedidos.getChildAt(0), R.id.numeroOrden));
    }

    // ---------------------------------------------------------------- helpers

    /** Logs the branch in and opens its orders, waiting for the cards. */
    MainPedidos ordersScreen(int cards) {
        MainMenuCategorias home = login(BRANCH, MainMenuCategorias.class);
        tap(home, R.id.pedidosUsuarios);
        MainPedidos orders = next(home, MainPedidos.class);
        // Waits for exactly the expected count, so a partly rendered list is not read.
        waitFor(() -> orders.layout_inflate_pedidos.getChildCount() == cards);
        return orders;
    }

    /** A message from Ana to branch 101 as MainChat posts it on the customer's side. */
    static void customerWrites(String message) {
        // Posts as the customer to branch 101's conversation; quienEnvia "core_users" marks Ana as
        // the sender.
        post("rest", "addMensajeChat", "idusuarioUno", "1", "tablaUsuarioUno", "core_users", "idusuarioDos", "101",
                "tablaUsuarioDos", "publicidad", "quienEnvia", "core_users", "mensaje", message);
    }

    static Map<String, String> order(String number) {
        // Linear search by ordernumber; no match fails the test with the missing number.
        for (Map<String, String> o : server.rows("pedidos")) if (o.get("ordernumber").equals(number)) return o;
        throw new AssertionError("no order " + number);
    }

    static boolean holds(Dialog d, String text) {
        // Searches the dialog's whole view tree for a TextView whose text equals the string
        // exactly.
        return holdsText(d.getWindow().getDecorView(), text);
    }

}
