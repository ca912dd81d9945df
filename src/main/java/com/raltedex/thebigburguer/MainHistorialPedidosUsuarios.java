/*
 * Shows a user's order history and lets the user open, follow or cancel an order. onCreate reads
 * the header color from shared preferences, binds the views and posts a getPedidosXUsuario request
 * through conexion. conexion dispatches each reply by action name: the order list goes to
 * inflarPedidos, and a successful cancellation opens MainCategorias. inflarPedidos builds one card
 * per order number; tapping a card fills an in-screen detail panel from the same response and
 * wires its continue and cancel buttons. Back hides that panel when it is visible and otherwise
 * finishes the activity.
 */
package com.raltedex.thebigburguer;

import com.raltedex.Utilidades.Constantes;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.raltedex.Utilidades.ColaVolley;
import com.raltedex.Utilidades.UserDTO;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainHistorialPedidosUsuarios extends AppCompatActivity {

    /**
     * Created once in onCreate from the activity context and reused for every card and detail row.
     */
    LayoutInflater mInflater;
    /**
     * Read from the launching intent under "user_key" and passed on under the same key to every
     * activity this screen starts.
     */
    public UserDTO user = null;
    String idusuarioUno = "", nombreusuarioUno = "";
    String tablaUsuarioUno = "";
    String idusuarioDos = "";
    String tablaUsuarioDos = "";
    TextView nombreSucursal = null;
    TextView valortotalpedido=null,tipodepago=null,nombreCliente=null,telefonoCliente=null,txtTituloDetalle=null,direccionpedido=null;
    ImageView imgefectivo=null, imgnequi=null, imgdaviplata=null, roketDetallePedido=null, imageView14=null;
    /**
     * The activity itself, kept so that listeners in anonymous classes can build the confirmation
     * dialog without a qualified this.
     */
    Context context = this;
    TextView cancelarservicio=null,continueservice=null;

    /**
     * Holds the order cards; inflarPedidos clears it before each rebuild.
     */
    LinearLayout layout_inflate_pedidos = null;
    /**
     * detallePedidoInflater holds the rows of the selected order, chatsbacios is the empty-state
     * view, and setinggs and home_ are the footer buttons.
     */
    LinearLayout detallePedidoInflater = null, chatsbacios=null, setinggs=null, home_=null;
    /**
     * The detail panel. Its visibility decides whether back closes it or leaves the screen.
     */
    RelativeLayout detallePedidoPopup=null;

    SharedPreferences configApp=null;
    /**
     * Header color parsed in onCreate and reused by inflarPedidos, so it is set before any card is
     * built.
     */
    int APP_COLOR_HEADER=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_historial_pedidos_usuarios);

        // Every later use of user dereferences it without a check, so this screen needs a UserDTO
        // under "user_key".
        user = getIntent().getParcelableExtra("user_key");

        configApp=getSharedPreferences("configApp", Context.MODE_PRIVATE);
        // The default is an empty string, and Color.parseColor rejects it, so
        // "header-control-color" must already be stored in "configApp" or onCreate throws here.
        APP_COLOR_HEADER=Color.parseColor(configApp.getString("header-control-color",""));
        LinearLayout headerLayout=findViewById(R.id.headerLayout);
        headerLayout.setBackgroundColor(APP_COLOR_HEADER);

        LinearLayout footerLayout=findViewById(R.id.footerMenu);
        footerLayout.setBackgroundColor(APP_COLOR_HEADER);

        // Rounded rectangle in the header color that serves as the continue button's background.
        GradientDrawable gdh = new GradientDrawable();
        gdh.setShape(GradientDrawable.RECTANGLE);
        gdh.setCornerRadius(15f);
        gdh.setColor(APP_COLOR_HEADER);

        cancelarservicio=findViewById(R.id.cancelarservicio);
        continueservice=findViewById(R.id.continueservice);
        continueservice.setBackground(gdh);

        nombreSucursal = findViewById(R.id.nombreSucursal);
        chatsbacios = findViewById(R.id.chatsbacios);

        mInflater = LayoutInflater.from(context);
        layout_inflate_pedidos = findViewById(R.id.layout_inflate_pedidos);
        detallePedidoInflater = findViewById(R.id.detallePedidosInflater);
        detallePedidoPopup = findViewById(R.id.detallePedidoPopup);
        valortotalpedido = findViewById(R.id.valortotalpedido);
        tipodepago = findViewById(R.id.tipodepago);
        nombreCliente = findViewById(R.id.nombreCliente);
        telefonoCliente = findViewById(R.id.telefonoCliente);
        txtTituloDetalle = findViewById(R.id.txtTituloDetalle);
        direccionpedido = findViewById(R.id.direccionpedido);
        imgefectivo=findViewById(R.id.imgefectivo);
        imgnequi=findViewById(R.id.imgnequi);
        imgdaviplata=findViewById(R.id.imgdaviplata);
        roketDetallePedido=findViewById(R.id.roketDetallePedido);
        imageView14=findViewById(R.id.imageView14);
        setinggs=findViewById(R.id.setinggs);
        home_=findViewById(R.id.home_);

        // The user's id identifies the customer to the server, both in this request and in any
        // later cancellation.
        idusuarioUno = user.getUsuario();
        nombreusuarioUno = user.getPrimerNombre();
        tablaUsuarioUno = "publicidad";
        try {
            // Hashtable rejects null values, so a null id from getUsuario would throw at the put
            // below instead of being sent.
            Map parametros = new Hashtable<String, String>();
            parametros.put("rest", "getPedidosXUsuario");
            // The same fixed value goes with both requests in this file.
            parametros.put("RALTEDEX_EMPRESA_NIT_APP", "15");

            // ACA SE AGREGAN LOS PARAMETROS DINAMICOS.
            parametros.put("idCliente", user.getUsuario());
            // FIN PARAMETROS
            System.out.println("PARAMETROS DE POST ACCION_GET_PEDIDOS_X_USUARIOS ::: " + parametros);
            // The reply arrives later on the listener inside conexion, which passes it to
            // inflarPedidos. Until then the list stays in its layout state.
            conexion("getPedidosXUsuario", parametros);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // funcion para botones laterales

        home_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to whatever activity started it.
                finish();
            }
        });

        setinggs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainSetings.class);
                intent.putExtra("user_key", user);
                startActivity(intent);
            }
        });

        // This callback replaces the default back behavior for as long as the activity lives. An
        // open detail panel is closed first, so a second press is needed to leave.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                if (detallePedidoPopup.getVisibility()==View.VISIBLE){
                    detallePedidoPopup.setVisibility(View.GONE);
                }else{
                    finish();
                }
            }
        };
        this.getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Sends parametros_post as a form-encoded POST and routes the reply by accion. The request is
     * asynchronous, so this always returns null and results arrive only through the listeners.
     * Every call uses the app's one RequestQueue.
     */
    public String conexion(final String accion, final Map<String, String> parametros_post) throws UnsupportedEncodingException {
        // The request joins the queue returned by ColaVolley for the application context, not for
        // this activity.
        RequestQueue requestQueue = ColaVolley.getCola(getApplicationContext());

        System.out.println("push --------- : " + Constantes.STRING_URL);
        // The URL is the same for every action. The server tells actions apart by the "rest" entry
        // in the posted parameters.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constantes.STRING_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String respuestaVolley) {
                        System.out.println("respuestaVolley: ACCION_GET_PEDIDOS_X_SUCURSAL ::: " + respuestaVolley);

                        // A reply for an action that is not listed is logged and then ignored.
                        switch (accion) {
                            case "getPedidosXUsuario":
                                // The body is expected to be a JSON array of order rows.
                                // inflarPedidos catches a parse failure, so an unexpected body
                                // leaves the list as it was.
                                inflarPedidos(respuestaVolley);
                                break;
                            case "cancelarPedido":
                                // After a successful cancellation the user is taken to
                                // MainCategorias instead of seeing the list refreshed.
                                Intent Categorias = new Intent(getApplicationContext(), MainCategorias.class);
                                Categorias.putExtra("user_key", user);
                                startActivity(Categorias);
                                break;

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("ESTE ES EL ERROR :::  " + error);
                        // A network failure or timeout has no networkResponse, so the body is
                        // decoded only when the server actually answered. The user sees the same
                        // toast in both cases.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            try {
                                String body = new String(error.networkResponse.data, "UTF-8");
                                System.out.println("ESTE ES EL ERROR 2 ::: " + body);

                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }
                        }
                        Toast.makeText(getApplicationContext(), "No se pudo realizar la solicitud", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {


            // Declares a form-encoded body and asks for JSON.
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Accept", "application/json");



                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley turns this map into the form-encoded request body, so the caller's map is
                // sent exactly as built.
                return parametros_post;
            }
        };


        requestQueue.add(stringRequest);
        return null;
    }

    /**
     * Parses the order-row array and rebuilds the card list. The whole array stays captured by
     * each card's click listener, which later rescans it to build that order's detail.
     */
    public void inflarPedidos(String respuestaVolley1) {
        try {
            JSONArray respuestaJSON = new JSONArray(respuestaVolley1);
            // Clears the previous cards, so a repeated call does not stack duplicate lists.
            layout_inflate_pedidos.removeAllViewsInLayout();

            // The empty-state view is shown only when the server returns no rows.
            if (respuestaJSON.length()>0){
                chatsbacios.setVisibility(View.GONE);
            }else{
                chatsbacios.setVisibility(View.VISIBLE);
            }

            System.out.println("ESTOS SON LOS RESULTADOS DE array cliente DE SALA CHATS -- ::: " + respuestaJSON);
            // Rows are grouped by order number only while they are adjacent. For example, rows
            // with order numbers 7, 7, 9 give two cards (7 and 9), because the second 7 matches
            // ordenAnterior and is skipped.
            String ordenAnterior="";
            for (int i = 0; i < respuestaJSON.length(); i++) {
                // Each element is re-parsed from its text into a fresh JSONObject, so the listener
                // below captures its own copy of the order's first row.
                JSONObject obj = new JSONObject(respuestaJSON.get(i).toString());
                // Only the first row of each run of equal order numbers creates a card. Its fields
                // (client, mail, count, state) stand for the whole order.
                if (!obj.get("ordernumber").toString().equals(ordenAnterior)){
                    ordenAnterior=obj.get("ordernumber").toString();
                    View transaccionView = mInflater.inflate(R.layout.item_pedido, layout_inflate_pedidos, false);
                    LinearLayout contenedorSalaPedidos = transaccionView.findViewById(R.id.contenedorSalaPedidos);
                    TextView numeroOrden = transaccionView.findViewById(R.id.numeroOrden);
                    TextView nombreChat = transaccionView.findViewById(R.id.textoNombrechat);
                    TextView estadoPedido = transaccionView.findViewById(R.id.nombreTrabajo);
                    TextView numsinleer = transaccionView.findViewById(R.id.numsinleer);
                    TextView textTitleCAntidadProducto = transaccionView.findViewById(R.id.textTitleCAntidadProducto);
                    LinearLayout sinleeramarillo = transaccionView.findViewById(R.id.sinleeramarillo);
                    ImageView roketPerdido=transaccionView.findViewById(R.id.roketPerdido);


                    numeroOrden.setText("N° Orden: ["+obj.get("ordernumber")+"]");
                    nombreChat.setText("["+obj.get("nombrecliente") + "] - [" +obj.get("correo")+"]");
                    // "cantidadramos" comes straight from the first row; the cards do not count
                    // rows themselves.
                    numsinleer.setText(""+obj.get("cantidadramos"));

                    // Pill background in the header color behind the count badge.
                    GradientDrawable gdLSin = new GradientDrawable();
                    gdLSin.setShape(GradientDrawable.RECTANGLE);
                    gdLSin.setCornerRadius(55);
                    gdLSin.setColor(APP_COLOR_HEADER);
                    sinleeramarillo.setBackground(gdLSin);

                    textTitleCAntidadProducto.setTextColor(APP_COLOR_HEADER);


                    // State codes are matched as JSON strings. "1" with driver "0" is pending, "2"
                    // with any other driver is assigned, "3" is delivered and "4" is cancelled. A
                    // row that fits none of these keeps the layout's default text and color.
                    if (obj.get("estado").equals("1") && obj.get("idConductor").equals("0")){
                        estadoPedido.setText("Estado pedido: [Pendiente]");
                        estadoPedido.setTextColor(APP_COLOR_HEADER);
                        roketPerdido.setColorFilter(APP_COLOR_HEADER, PorterDuff.Mode.SRC_IN);

                    }else if (obj.get("estado").equals("2") && !obj.get("idConductor").equals("0")){
                        estadoPedido.setText("Estado pedido: [Asignado]");
                        estadoPedido.setTextColor(getColor(R.color.orangebase));
                        roketPerdido.setColorFilter(getColor(R.color.orangebase), PorterDuff.Mode.SRC_IN);
                    }else if (obj.get("estado").equals("3")){
                        estadoPedido.setText("Estado pedido: [Entregado]");
                        estadoPedido.setTextColor(getColor(R.color.greenDarkbase));
                        roketPerdido.setColorFilter(getColor(R.color.greenDarkbase), PorterDuff.Mode.SRC_IN);

                    }else if (obj.get("estado").equals("4")){
                        estadoPedido.setText("Estado pedido: [Cancelado]");
                        estadoPedido.setTextColor(getColor(R.color.redbase));
                        roketPerdido.setColorFilter(getColor(R.color.redbase), PorterDuff.Mode.SRC_IN);

                    }


                    // On a tap, the order's rows are found again in the full response, not stored
                    // per card. This keeps the detail panel in step with the last list that was
                    // loaded.
                    contenedorSalaPedidos.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The panel is only ever shown here. It is hidden again by the back
                            // callback.
                            if (detallePedidoPopup.getVisibility()==View.GONE){
                                detallePedidoPopup.setVisibility(View.VISIBLE);
                            }

                            ////////////DETALLE PRODUCTOS//////////
                            detallePedidoInflater.removeAllViewsInLayout();
                            // Collects one summary object per matching row. It becomes the JSON
                            // string that the continue button passes to MainInPedidoService.
                            JSONArray array = new JSONArray();
                            // Unlike the outer loop, this scan is not limited to adjacent rows, so
                            // every row with the tapped order number shows up in the detail. Each
                            // matching row counts as one unit.
                            for (int i = 0; i < respuestaJSON.length(); i++) {
                                try {
                                    JSONObject obj_item_pedido = new JSONObject(respuestaJSON.get(i).toString());

                                    // Compares each row's order number, as text, with the tapped
                                    // card's first row.
                                    if (obj_item_pedido.get("ordernumber").toString().equals(obj.get("ordernumber"))) {
                                        View detalleView = mInflater.inflate(R.layout.item_detalle_pedido, detallePedidoInflater, false);
                                        LinearLayout contenedorSalaPedidos = detalleView.findViewById(R.id.contenedorSalaPedidos);
                                        TextView numeroOrden = detalleView.findViewById(R.id.numeroOrden);
                                        TextView nombreChat = detalleView.findViewById(R.id.textoNombrechat);
                                        TextView valorProductoDetalle = detalleView.findViewById(R.id.valorProductoDetalle);
                                        TextView numsinleer = detalleView.findViewById(R.id.numsinleer);
                                        TextView titulovalordEtallePedido = detalleView.findViewById(R.id.titulovalordEtallePedido);
                                        TextView textTitleCantidad = detalleView.findViewById(R.id.textTitleCantidad);
                                        LinearLayout sinleeramarillo = detalleView.findViewById(R.id.sinleeramarillo);
                                        CircleImageView imgFotoPerfilCliente = detalleView.findViewById(R.id.fotoProfesor);

                                        numeroOrden.setText("N° Orden: [" + obj_item_pedido.get("ordernumber") + "]");
                                        nombreChat.setText("["+obj_item_pedido.get("tiporamo") + "]");

                                        valorProductoDetalle.setText("[$" + obj_item_pedido.get("valorItem") + "]");
                                        numsinleer.setText("1");

                                        // Panel title and icons are tinted again for each matching
                                        // row. Only the result matters, not how often it runs.
                                        txtTituloDetalle.setTextColor(APP_COLOR_HEADER);
                                        roketDetallePedido.setColorFilter(APP_COLOR_HEADER, PorterDuff.Mode.SRC_IN);
                                        imageView14.setColorFilter(APP_COLOR_HEADER, PorterDuff.Mode.SRC_IN);

                                        GradientDrawable gdh = new GradientDrawable();
                                        gdh.setShape(GradientDrawable.RECTANGLE);
                                        gdh.setCornerRadius(15f);
                                        gdh.setColor(APP_COLOR_HEADER);

                                        valorProductoDetalle.setTextColor(APP_COLOR_HEADER);
                                        titulovalordEtallePedido.setTextColor(APP_COLOR_HEADER);
                                        textTitleCantidad.setTextColor(APP_COLOR_HEADER);

                                        GradientDrawable gdLSin = new GradientDrawable();
                                        gdLSin.setShape(GradientDrawable.RECTANGLE);
                                        gdLSin.setCornerRadius(55);
                                        gdLSin.setColor(APP_COLOR_HEADER);
                                        sinleeramarillo.setBackground(gdLSin);

                                        // Keeps only the fields the service screen reads: branch,
                                        // icon, product, client, phone, both locations and the
                                        // order total.
                                        JSONObject OBJproductos = new JSONObject();

                                        try {
                                            OBJproductos.put("ordernumber", obj_item_pedido.get("ordernumber"));
                                            OBJproductos.put("nombreSucursal", obj_item_pedido.get("nombreSucursal"));
                                            OBJproductos.put("url_icono", obj_item_pedido.get("url_icono"));
                                            OBJproductos.put("producto", obj_item_pedido.get("tiporamo"));
                                            OBJproductos.put("nombrecliente", obj_item_pedido.get("nombrecliente"));
                                            OBJproductos.put("telefono", obj_item_pedido.get("telefono"));
                                            OBJproductos.put("location_origin", obj_item_pedido.get("location_origin"));
                                            OBJproductos.put("location_destin", obj_item_pedido.get("location_destin"));
                                            OBJproductos.put("ValorTotalPedido", obj_item_pedido.get("ValorTotalPedido"));


                                            array.put(OBJproductos);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // Which buttons show depends on the tapped card's state,
                                        // not on this row. A pending order can be continued or
                                        // cancelled, an assigned one only continued, and delivered
                                        // or cancelled orders offer neither.
                                        if (obj.get("estado").equals("1") && obj.get("idConductor").equals("0")){
                                            cancelarservicio.setVisibility(View.VISIBLE);
                                            continueservice.setVisibility(View.VISIBLE);
                                        }else if (obj.get("estado").equals("2") && !obj.get("idConductor").equals("0")){
                                            continueservice.setVisibility(View.VISIBLE);
                                            cancelarservicio.setVisibility(View.GONE);
                                        }else if (obj.get("estado").equals("3")){
                                            continueservice.setVisibility(View.GONE);
                                            cancelarservicio.setVisibility(View.GONE);
                                        }else if (obj.get("estado").equals("4")){
                                            continueservice.setVisibility(View.GONE);
                                            cancelarservicio.setVisibility(View.GONE);
                                        }


                                        // The snapshot is taken after this row is added, and each
                                        // matching row replaces the listener. The listener left
                                        // after the loop therefore carries every row of the order.
                                        // For example, with three rows the final string holds
                                        // three objects.
                                        String jsonString = array.toString();
                                        continueservice.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(getApplicationContext(), MainInPedidoService.class);
                                                intent.putExtra("user_key", user);
                                                intent.putExtra("ObjProducto", jsonString);
                                                startActivity(intent);
                                            }
                                        });

                                        // This listener is also replaced for each matching row.
                                        // All of them use the same order number, so whichever is
                                        // kept cancels the same order.
                                        cancelarservicio.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                                                try {

                                                    // If reading the order number fails, the dialog
                                                    // still opens, but without a title or message.
                                                    dialog.setTitle("Cancelar pedido?")
                                                            .setMessage("Si usas el botón Aceptar, cancelaras el pedido con N. de orden ["+obj_item_pedido.get("ordernumber").toString()+ "]" );
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                dialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        try {
                                                            // Carries the same client id as the list request
                                                            // plus the order number, so the server can tell
                                                            // which order of this user to cancel.
                                                            Map parametros = new Hashtable<String, String>();
                                                            parametros.put("rest", "cancelarPedido");
                                                            parametros.put("RALTEDEX_EMPRESA_NIT_APP", "15");

                                                            // ACA SE AGREGAN LOS PARAMETROS DINAMICOS.
                                                            parametros.put("idCliente", user.getUsuario());
                                                            parametros.put("ordernumber", obj_item_pedido.get("ordernumber").toString());
                                                            // FIN PARAMETROS
                                                            System.out.println("PARAMETROS DE POST ACCION_CANCELAR_PEDIDOS_X_USUARIOS ::: " + parametros);
                                                            // On success conexion opens MainCategorias. On
                                                            // failure only a toast appears and the dialog has
                                                            // already closed.
                                                            conexion("cancelarPedido", parametros);

                                                        } catch (UnsupportedEncodingException e) {
                                                            e.printStackTrace();
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                });
                                                dialog.setNegativeButton(getResources().getString(R.string.cancel),
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                //do nothing.
                                                            }
                                                        });

                                                AlertDialog alert = dialog.create();
                                                alert.show();
                                            }
                                        });

                                        // The summary fields are overwritten for each matching
                                        // row, so they show the values of the last row of the
                                        // order found in the response.
                                        valortotalpedido.setText("$"+obj_item_pedido.get("ValorTotalPedido"));
                                        tipodepago.setText(""+obj_item_pedido.get("tipoPago"));
                                        nombreCliente.setText(""+obj_item_pedido.get("nombrecliente"));
                                        telefonoCliente.setText(""+obj_item_pedido.get("telefono"));
                                        direccionpedido.setText(""+obj_item_pedido.get("destino"));

                                        // Only the icon for the matching payment method stays
                                        // visible. For any other value the three icons keep
                                        // whatever visibility the previous tap left them with.
                                        if (obj_item_pedido.get("tipoPago").equals("Efectivo")){
                                            imgefectivo.setVisibility(View.VISIBLE);
                                            imgnequi.setVisibility(View.GONE);
                                            imgdaviplata.setVisibility(View.GONE);

                                        }else if (obj_item_pedido.get("tipoPago").equals("Nequi")){
                                            imgnequi.setVisibility(View.VISIBLE);
                                            imgefectivo.setVisibility(View.GONE);
                                            imgdaviplata.setVisibility(View.GONE);

                                        }else if (obj_item_pedido.get("tipoPago").equals("Daviplata")){
                                            imgdaviplata.setVisibility(View.VISIBLE);
                                            imgnequi.setVisibility(View.GONE);
                                            imgefectivo.setVisibility(View.GONE);

                                        }
                                        // Each detail row is added as its row is found, so rows
                                        // appear in response order.
                                        detallePedidoInflater.addView(detalleView);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    // A card is added only for the first row of each run, right after its listener
                    // is attached.
                    layout_inflate_pedidos.addView(transaccionView);


                }
            }
        } catch (JSONException e) {
            // A malformed element stops the loop here, so cards built before it stay in the list
            // and later rows are not shown.
            e.printStackTrace();
        }
    }


}
