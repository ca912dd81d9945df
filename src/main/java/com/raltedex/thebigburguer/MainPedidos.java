/*
 * Shows a branch's orders and lets the user pick a pending one to send on for driver assignment.
 * onCreate reads the user passed in the intent and the header colour from shared preferences, then
 * posts one request through conexion. The Volley response is handed to inflarPedidos, which builds
 * one card per order number. Tapping a card fills the detail popup with that order's rows and
 * wires the continue button to open the driver list with the collected product data. Back first
 * closes the popup, then the screen, and the header colour is reused to tint cards, popup and
 * button.
 */
package com.raltedex.thebigburguer;

import com.raltedex.Utilidades.Constantes;
import android.content.Context;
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

public class MainPedidos extends AppCompatActivity {
    //ESTE ES EL OBJETO DEL USUARIO
    public UserDTO user = null;

    //PARA MI USUARIO Y QUIEN ME ESCRIBE PARA ACTUALIZAR
    String idusuarioUno="";
    /**
     * Branch name taken from the user object; it is shown in the header and is also the display
     * name for this session.
     */
    String nombreusuarioUno="";
    String tablaUsuarioUno="";
    String idusuarioDos="";
    String tablaUsuarioDos="";

    TextView nombreSucursal = null;
    LayoutInflater mInflater;
    TextView continueservice = null;
    TextView valortotalpedido = null;
    TextView tipodepago = null;
    TextView nombreCliente = null;
    TextView telefonoCliente = null;
    TextView txtTituloDetalle = null;
    TextView direccionpedido = null;
    ImageView imgefectivo = null;
    ImageView imgnequi = null;
    ImageView imgdaviplata = null;
    ImageView roketDetallePedido = null;
    ImageView imageView14 = null;
    /**
     * Field initialisers run after the instance exists, so this holds the activity itself and is
     * later used to build mInflater.
     */
    Context context = this;
    //ESTE LINEARLAYOUT RECIBE LOS PEDIDOS INFLADOS
    LinearLayout layout_inflate_pedidos = null;

    // APP COLOR HEADER
    int APP_COLOR_HEADER = 0;

    // SHARED PREFERENCES
    SharedPreferences configApp = null;

    // RELATIVELAYOUT PARA MOSTRAR Y OCULTAR EL DETALLE DE LOS PEDIDOS
    RelativeLayout detallePedidoPopup = null;

    /**
     * Receives one row view per product of the tapped order; it is emptied before each refill so
     * taps on different cards do not stack rows.
     */
    LinearLayout detallePedidoInflater = null;

    // CHATSBACIOS
    LinearLayout chatsbacios = null;

    // HOME
    LinearLayout home_ = null;

    // SETING
    LinearLayout setinggs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pedidos);
        //ESTOY RECIBIENDO EN ESTA VARIABLE EL OBJETO DEL USUARIO
        user = getIntent().getParcelableExtra("user_key");
        // hacemos la instancia a las SharedPreferences
        configApp = getSharedPreferences("configApp", Context.MODE_PRIVATE);
        // The stored string must be a colour Color.parseColor accepts, such as a hex value like
        // "#RRGGBB"; the parsed int is kept because cards and popup views are tinted with it
        // later.
        APP_COLOR_HEADER = Color.parseColor(configApp.getString("header-control-color", ""));
        // Header and footer share the same colour so the whole frame matches the value stored in
        // preferences.
        findViewById(R.id.headerLayout).setBackgroundColor(APP_COLOR_HEADER);
        findViewById(R.id.footerMenu).setBackgroundColor(APP_COLOR_HEADER);


        //USER PROFILE
        nombreSucursal = findViewById(R.id.nombreSucursal);
        // Placeholder shown only when the server returns an empty list; inflarPedidos toggles it.
        chatsbacios = findViewById(R.id.chatsbacios);
        //AQUI LE ESTOY ENVIANDO UN CONTEXTO PARA EL INFLATER EN LA CLASE
        mInflater = LayoutInflater.from(context);

        // BOTON PARA CONTINUAR CON LA ASIGNACION DEL CONDUCTOR
        continueservice = findViewById(R.id.continueservice);
        //ESTE LINEARLAYOUT RECIBE LOS PEDIDOS INFLADOS
        layout_inflate_pedidos = findViewById(R.id.layout_inflate_pedidos);

        // DETALLEPEDIDOINFLATER
        detallePedidoInflater = findViewById(R.id.detallePedidosInflater);

        // RELATIVELAYOUT PARA MOSTRAR Y OCULTAR EL DETALLE DE LOS PEDIDOS
        detallePedidoPopup = findViewById(R.id.detallePedidoPopup);

        // VALOR TOTAL DEL PEDIDO
        valortotalpedido = findViewById(R.id.valortotalpedido);

        // TIPO PAGO
        tipodepago = findViewById(R.id.tipodepago);

        // NOMBRE CLIENTE
        nombreCliente = findViewById(R.id.nombreCliente);

        // TELEFONO CLIENTE
        telefonoCliente = findViewById(R.id.telefonoCliente);

        // TITULO DETALLE
        txtTituloDetalle = findViewById(R.id.txtTituloDetalle);

        // TITULO DIRECCION PEDIDO
        direccionpedido = findViewById(R.id.direccionpedido);

        // IMG TIPO PAGO EFECTIVO
        imgefectivo = findViewById(R.id.imgefectivo);

        // IMG TIPO PAGO NEQUI
        imgnequi = findViewById(R.id.imgnequi);

        // IMG TIPO PAGO DAVIPLATA
        imgdaviplata = findViewById(R.id.imgdaviplata);

        // IMG DEL ROKET
        roketDetallePedido = findViewById(R.id.roketDetallePedido);

        // IMG DE LA HORA DEL TEMPORIZADOR
        imageView14 = findViewById(R.id.imageView14);

        // SETINGS
        setinggs = findViewById(R.id.setinggs);

        // HOME
        home_ = findViewById(R.id.home_);

        //ESTOY UBICANDO EL ID DE MI USUARIO EN LA VARIABLE
        idusuarioUno=user.getUsuario();
        // user must be non-null here: the activity relies on the caller putting a parcelable under
        // "user_key", and every later call on user assumes it.
        nombreusuarioUno=user.getPrimerNombre();
        // Fixed table name for this user; it is assigned but not read elsewhere in this class.
        tablaUsuarioUno="publicidad";

        //AQUI PONER EL NOMBRE DE LA SUCURSAL
        nombreSucursal.setText(""+nombreusuarioUno);

        //SE SOLICITAN LOS PEDIDOS DE LA SUCURSAL
        try {
                            // Form fields for the POST; getParams in conexion returns this same
                            // map, so its keys become the request body fields.
                            Map<String, String> jsonParamsCUERPO_ = new Hashtable<String, String>();
                            // The "rest" value picks the server operation and must match the
                            // accion passed to conexion so the response reaches the right switch
                            // case.
                            jsonParamsCUERPO_.put("rest", "getPedidosXSucursales");
                            jsonParamsCUERPO_.put("RALTEDEX_EMPRESA_NIT_APP", "15");
                            // The branch is identified by the logged-in user's id, so each user
                            // only receives its own branch's orders.
                            jsonParamsCUERPO_.put("idSucursal", user.getUsuario());
                            System.out.println("PARAMETROS DE POST TRAER USUARIOS ::: " + jsonParamsCUERPO_);


                            // Runs asynchronously: the list appears only when Volley calls back,
                            // so the screen first shows the empty layout.
                            this.conexion("getPedidosXSucursales", jsonParamsCUERPO_);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

        // Home simply closes this screen and returns to whatever activity started it.
        home_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Settings receive the same user object under the same key so they can work with the same
        // account.
        setinggs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainSetings.class);
                intent.putExtra("user_key", user);
                startActivity(intent);
            }
        });


        // Enabled from creation, so it intercepts every back press for as long as the activity
        // lives.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // AL DAR ATRAS SE DEBE CERRAR EL DETALLE DEL PEDIDO
                // SI ESTA VISIBLE
                if (detallePedidoPopup.getVisibility() == View.VISIBLE) {
                    // A visible popup absorbs the first back press; only a second press closes the
                    // activity.
                    detallePedidoPopup.setVisibility(View.GONE);
                }else {
                    // No popup open, so back behaves as a normal exit from the screen.
                    finish();
                }
            }
        };
        // Bound to this activity's lifecycle, so the callback is removed automatically when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);


    }

    //---------------------------------------------------------------------------------------------------------------
    //METODO PARA IMPACTAR UNA RUTA REST.PHP DIRECCIONADA A VOLLEY
    public String conexion(final String accion, final Map<String, String> queryParameters) throws UnsupportedEncodingException {
        // Every call uses the app's one request queue.
        RequestQueue queue = ColaVolley.getCola(getApplicationContext());
        // Every action posts to the single endpoint in Constantes.STRING_URL; the server tells
        // actions apart by the "rest" form field.
        System.out.println("push --------- : " + Constantes.STRING_URL);
        // POST with form parameters: the body comes from getParams and the reply is delivered on
        // the main thread as a raw string.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constantes.STRING_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String respuestaVolley) {
                        System.out.println("respuestaVolley: "+"ACCION_GET_PEDIDOS_X_SUCURSAL ::: "+respuestaVolley);
                        // Only "getPedidosXSucursales" is handled; any other accion gets its
                        // response logged and then ignored.
                        switch (accion) {

                            // The reply is expected to be a JSON array of order rows; parsing and
                            // view building happen in inflarPedidos.
                            case "getPedidosXSucursales":
                                //AQUI SE INFLAN LOS PEDIDOS EN LA VISTA PRINCIPAL Y SE MANDA LA DATA DE LA RESPUESTA
                                inflarPedidos(respuestaVolley);
                                break;

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("ESTE ES EL ERROR :::  "+error);
                        // networkResponse is null for timeouts and connection failures, so the
                        // body is decoded only when the server actually answered.
                        if (error.networkResponse != null && error.networkResponse.data!=null) {
                            try {
                                String body = new String(error.networkResponse.data,"UTF-8");
                                System.out.println("ESTE ES EL ERROR 2 ::: "+body);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        // The user sees one generic message for any failure; details go only to
                        // the log.
                        Toast.makeText(getApplicationContext(), "No se pudo realizar la solicitud", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Content-Type declares a form-encoded body to match getParams; Accept asks the
                // server for JSON.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Accept", "application/json");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the caller's map unchanged, so everything put in it before the call is
                // sent.
                return queryParameters;
            }
        };
        // Queued on the shared queue; the request runs in the background and calls back later.
        queue.add(stringRequest);
        // Always returns null; the result comes through the listeners above, never through this
        // return value.
        return null;
    }

    //---------------------------------------------------------------------------------------------------------------
    //METODO PARA ACTUALIZAR LOS PEDIDOS
    //AQUI LA DATA DE LOS PEDIDOS
    public void inflarPedidos(String respuestaJSON) {
        // Declared outside the try so the same array can be captured later by each card's click
        // listener.
        JSONArray respuestaJSONArray_ = null;
        try {
            //CONVIERTO EL JSON EN UN JSON ARRAY
            respuestaJSONArray_= new JSONArray(respuestaJSON);
            //LIMPIO LA PANTALLA QUE VA A RECIBIR LOS CHATS O PEDIDOS
            layout_inflate_pedidos.removeAllViewsInLayout();
            // An empty array clears the list and shows the placeholder; a non-empty one hides it.
            if (respuestaJSONArray_.length()>0){
                chatsbacios.setVisibility(View.GONE);
            }else {
                chatsbacios.setVisibility(View.VISIBLE);
            }
            // Logs the whole parsed array for debugging.
            System.out.println("ESTOS SON LOS RESULTADOS DE array"+" cliente DE SALA CHATS -- ::: "+respuestaJSONArray_);
            // SI LA ORDEN ES IGUAL A OTRA YA INFLADA ENTONCES NO SE DEBE DE IMPORTAR
            String numeroDeOrdenTemp = "";
            // POR CADA ITEM DE LOS PEDIDOS
            for (int i = 0; i < respuestaJSONArray_.length(); i++) {
                // OBJETO PEDIDO
                JSONObject pedidoJSON= new JSONObject(respuestaJSONArray_.get(i).toString());
                // Rows of one order are merged only when they are adjacent: numeroDeOrdenTemp
                // holds the previous row's order number. For rows A, A, B, A this builds three
                // cards (A, B, A), since the last A follows B.
                if (!pedidoJSON.get("ordernumber").toString().equals(numeroDeOrdenTemp)){
                    numeroDeOrdenTemp = pedidoJSON.get("ordernumber").toString();
                    // attachToRoot is false so the parent's layout params are applied while the
                    // view is attached by hand with addView at the end of this block.
                    View inflater = mInflater.inflate(R.layout.item_pedido, layout_inflate_pedidos, false);
                    // CONTENEDOR DE LA SALA DE PEDIDOS
                    LinearLayout contenedorSalaPedidos = inflater.findViewById(R.id.contenedorSalaPedidos);
                    // NUMERO DE ORDEN
                    TextView numeroOrden = inflater.findViewById(R.id.numeroOrden);
                    // NOMBRE DEL CHAT DEL USUARIO
                    TextView textoNombrechat = inflater.findViewById(R.id.textoNombrechat);
                    // NOMBRE DEL ESTADO DE LA ORDEN: PENDIENTE, ASIGNADO, FINALIZDO, CANCELADA
                    TextView nombreTrabajo = inflater.findViewById(R.id.nombreTrabajo);
                    // CANTIDAD DE PRODUCTOS
                    TextView numerosinleer = inflater.findViewById(R.id.numsinleer);
                    // TITULO CANTIDAD
                    TextView textTitleCAntidadProducto = inflater.findViewById(R.id.textTitleCAntidadProducto);
                    // CONTENEDOR DE LA CANTIDAD AGREGADA
                    LinearLayout sinleeramarillo = inflater.findViewById(R.id.sinleeramarillo);
                    // IMAGEN DEL ROKET
                    ImageView roketPerdido = inflater.findViewById(R.id.roketPerdido);


                    // Card header uses the order number of the first row of the group.
                    numeroOrden.setText("N° Orden: [" +
                            ""+pedidoJSON.get("ordernumber")+
                            "]");
                    // With an empty customer name only the phone is shown with a fixed +57 prefix;
                    // otherwise name and phone go on two lines.
                    if (pedidoJSON.get("nombrecliente").equals("")){
                        textoNombrechat.setText("[+57 " +
                                ""+pedidoJSON.get("telefono")+
                                "]");
                    }else {
                        textoNombrechat.setText(""+pedidoJSON.get("nombrecliente")+"\n[+57 " +
                                ""+pedidoJSON.get("telefono")+
                                "]");
                    }

                    // Status codes arrive as strings: "1" with driver "0" is pending, "2" with a
                    // driver is assigned, "3" delivered, "4" cancelled. Any other mix matches no
                    // branch and keeps the layout's default text and colour.
                    if (pedidoJSON.get("estado").equals("1") && pedidoJSON.get("idConductor").equals("0")){
                        nombreTrabajo.setText("Estado pedido: [Pendiente]");
                        nombreTrabajo.setTextColor(APP_COLOR_HEADER);
                        roketPerdido.setColorFilter(APP_COLOR_HEADER, PorterDuff.Mode.SRC_IN);
                    }else if (pedidoJSON.get("estado").equals("2") && !pedidoJSON.get("idConductor").equals("0")){
                        nombreTrabajo.setText("Estado pedido: [Asignado]");
                        nombreTrabajo.setTextColor(getColor(R.color.orangebase));
                        roketPerdido.setColorFilter(getColor(R.color.orangebase), PorterDuff.Mode.SRC_IN);
                    }else if (pedidoJSON.get("estado").equals("3")){
                        nombreTrabajo.setText("Estado pedido: [Entregado]");
                        nombreTrabajo.setTextColor(getColor(R.color.greenDarkbase));
                        roketPerdido.setColorFilter(getColor(R.color.greenDarkbase), PorterDuff.Mode.SRC_IN);
                    }else if (pedidoJSON.get("estado").equals("4")){
                        nombreTrabajo.setText("Estado pedido: [Cancelado]");
                        nombreTrabajo.setTextColor(getColor(R.color.redbase));
                        roketPerdido.setColorFilter(getColor(R.color.redbase), PorterDuff.Mode.SRC_IN);
                    }
                    // The count shown is the first row's "cantidadramos" field, not the number of
                    // rows merged into this card.
                    numerosinleer.setText(""+pedidoJSON.get("cantidadramos")); // CANTIDAD DE PRODUCTOS DEL PEDIDO

                    // A fresh drawable per card so the rounded badge (radius 55 px) takes the
                    // preference colour without sharing state between cards.
                    GradientDrawable shape =  new GradientDrawable();
                    shape.setShape(GradientDrawable.RECTANGLE);
                    shape.setCornerRadius( 55 );
                    shape.setColor(APP_COLOR_HEADER);
                    sinleeramarillo.setBackground(shape);
                    textTitleCAntidadProducto.setTextColor(APP_COLOR_HEADER);

                    // The whole response array is captured so the click handler can collect every
                    // row of this order, even rows this loop skipped.
                    JSONArray pedido = respuestaJSONArray_;
                    // Built once per card; the handler reads pedidoJSON, the group's first row, to
                    // know which order was tapped.
                    contenedorSalaPedidos.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // DEBEMOS MOSTRAR EL POPUP DEL DETALLE DE LA ORDEN
                            // CON LA INFORMACION DE LA ORDEN
                            if (detallePedidoPopup.getVisibility() == View.GONE){
                                // Opens the popup only when it is gone; a tap while it is visible
                                // just refreshes its content.
                                detallePedidoPopup.setVisibility(View.VISIBLE);
                            }
                            // Y COLOCAR AQUI LISTADO DE LOS PRODUCTOS EN EL LINEARLAYOUT "detallePedidoInflater"
                            detallePedidoInflater.removeAllViewsInLayout();
                            // Y RECOLECTAR EL NUMERO DE ORDEN
                            // Y RECORRER EL JSONARRAY
                            JSONObject pedidoTemp = null;
                            // Collects one small object per product row; its final string is what
                            // the continue button sends on.
                            JSONArray productosPedido = new JSONArray();
                            // Scans every row, not just the adjacent group, so each row with the
                            // same order number ends up in the detail.
                            for (int i = 0; i < pedido.length(); i++) {
                                try {
                                    // Each element is re-parsed from its string form into a
                                    // separate object for this row.
                                    pedidoTemp = new JSONObject(pedido.get(i).toString());
                                    // Matching rows add one detail view each; for an order of 3
                                    // rows the popup gets 3 product rows.
                                    if (pedidoTemp.get("ordernumber").toString().equals(pedidoJSON.get("ordernumber"))) {
                                        // Inflated into the detail container with attachToRoot
                                        // false, then added by hand at the end of the match.
                                        View inflater = mInflater.inflate(R.layout.item_detalle_pedido, detallePedidoInflater, false);
                                        // CONTENEDOR DE LA SALA DE PEDIDOS DETALLADO
                                        LinearLayout contenedorSalaPedidos = inflater.findViewById(R.id.contenedorSalaPedidos);
                                        // NUMERO DE ORDEN DETALLADO
                                        TextView numeroOrden = inflater.findViewById(R.id.numeroOrden);
                                        // NOMBRE DEL CHAT DEL USUARIO DETALLADO
                                        TextView textoNombrechat = inflater.findViewById(R.id.textoNombrechat);
                                        // VALOR DE CADA PRODUCTO
                                        TextView valorProductoDetalle = inflater.findViewById(R.id.valorProductoDetalle);
                                        // CANTIDAD DE PRODUCTOS DETALLADO
                                        TextView numerosinleer = inflater.findViewById(R.id.numsinleer);
                                        // TITULO VALOR
                                        TextView titulovalordEtallePedido = inflater.findViewById(R.id.titulovalordEtallePedido);
                                        // TITULO CANTIDAD
                                        TextView textTitleCantidad = inflater.findViewById(R.id.textTitleCantidad);
                                        // CONTENEDOR DE LA CANTIDAD AGREGADA DETALLADO
                                        LinearLayout sinleeramarillo = inflater.findViewById(R.id.sinleeramarillo);
                                        // FOTO PROFESOR DETALLADO
                                        CircleImageView fotoProfesor = inflater.findViewById(R.id.fotoProfesor);


                                        numeroOrden.setText("N° Orden: [" +
                                                ""+pedidoTemp.get("ordernumber")+"]");
                                        // Product name and unit price come from the current row,
                                        // so each detail line shows its own product.
                                        textoNombrechat.setText("["+pedidoTemp.get("tiporamo")+"]");
                                        valorProductoDetalle.setText("["+"$"+pedidoTemp.get("valorItem")+"]");
                                        // Each row stands for one unit, so the quantity badge is
                                        // fixed at 1.
                                        numerosinleer.setText("1");

                                        // The popup title and icons are recoloured on every
                                        // matching row; the result is the same each time, so
                                        // repeats are harmless.
                                        txtTituloDetalle.setTextColor(APP_COLOR_HEADER);
                                        roketDetallePedido.setColorFilter(APP_COLOR_HEADER, PorterDuff.Mode.SRC_IN);
                                        imageView14.setColorFilter(APP_COLOR_HEADER, PorterDuff.Mode.SRC_IN);

                                        // The continue button gets a new rounded background
                                        // (radius 15 px) in the preference colour.
                                        GradientDrawable shape =  new GradientDrawable();
                                        shape.setShape(GradientDrawable.RECTANGLE);
                                        shape.setCornerRadius( 15 );
                                        shape.setColor(APP_COLOR_HEADER);
                                        continueservice.setBackground(shape);

                                        valorProductoDetalle.setTextColor(APP_COLOR_HEADER);
                                        titulovalordEtallePedido.setTextColor(APP_COLOR_HEADER);
                                        textTitleCantidad.setTextColor(APP_COLOR_HEADER);

                                        GradientDrawable shape2 =  new GradientDrawable();
                                        shape2.setShape(GradientDrawable.RECTANGLE);
                                        shape2.setCornerRadius( 55 );
                                        shape2.setColor(APP_COLOR_HEADER);
                                        sinleeramarillo.setBackground(shape2);

                                        // ESTA DATA ES PARA ENVIARSELA AL CONDUCTOR
                                        JSONObject Pedido = new JSONObject();
                                        try {
                                            // Only order number, product, customer name and phone
                                            // are copied into the data for the driver screen.
                                            Pedido.put("ordernumber", pedidoTemp.get("ordernumber"));
                                            Pedido.put("producto", pedidoTemp.get("tiporamo"));
                                            Pedido.put("nombrecliente", pedidoTemp.get("nombrecliente"));
                                            Pedido.put("telefono", pedidoTemp.get("telefono"));
                                            // EN ESTA VARIABLE SE GUARDA LA INFORMACION DE LA DATA DEL PEDIDO
                                            productosPedido.put(Pedido);
                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                        }
                                        // Snapshot after adding this row; because the listener
                                        // below is replaced on every matching row, the last one
                                        // wins and carries all products. With 3 rows the final
                                        // string holds 3 objects.
                                        final String jsonString = productosPedido.toString();

                                            // Button visibility follows the state of the order's
                                            // first row, not the current row. Only pending,
                                            // unassigned orders show it; every other combination
                                            // hides it.
                                            if (pedidoJSON.get("estado").equals("1") && pedidoJSON.get("idConductor").equals("0")){
                                                // Shows the button for this state; every other
                                                // branch below hides it.
                                                continueservice.setVisibility(View.VISIBLE);
                                            }else if (pedidoJSON.get("estado").equals("2") && !pedidoJSON.get("idConductor").equals("0")){
                                                continueservice.setVisibility(View.GONE);
                                            }else if (pedidoJSON.get("estado").equals("3")){
                                                continueservice.setVisibility(View.GONE);
                                            }else if (pedidoJSON.get("estado").equals("4")){
                                                continueservice.setVisibility(View.GONE);
                                            }else{
                                                continueservice.setVisibility(View.GONE);
                                            }

                                            // Replaced on each matching row; only the listener set
                                            // for the last matching row stays active.
                                            continueservice.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Opens the driver list with the same user and the
                                                    // order's products as a JSON array string under
                                                    // "ObjProducto".
                                                    Intent intent = new Intent(getApplicationContext(), MainListaConductores.class);
                                                    intent.putExtra("user_key", user);
                                                    intent.putExtra("ObjProducto", jsonString);
                                                    startActivity(intent);
                                                }
                                            });

                                        // Total, payment type and phone are overwritten row by
                                        // row, so the popup ends up showing the values from the
                                        // last matching row.
                                        valortotalpedido.setText("$"+pedidoTemp.get("ValorTotalPedido"));
                                        tipodepago.setText(""+pedidoTemp.get("tipoPago"));
                                        telefonoCliente.setText("+57 "+pedidoTemp.get("telefono"));

                                        // An empty name or destination shows "-" so the field is
                                        // never left blank.
                                        if (pedidoTemp.get("nombrecliente").equals("")){
                                            nombreCliente.setText("-");
                                        }else {
                                            nombreCliente.setText(""+pedidoTemp.get("nombrecliente"));
                                        }

                                        // Same rule for the delivery address field.
                                        if (pedidoTemp.get("destino").equals("")){
                                            direccionpedido.setText("-");
                                        }else {
                                            direccionpedido.setText(""+pedidoTemp.get("destino"));
                                        }
                                        //---------------------------------------------------------------------------------------------------------------
                                        if (pedidoTemp.get("tipoPago").equals("Efectivo")){
                                            // Exactly one payment image is shown for the three
                                            // known values; any other tipoPago leaves the images
                                            // as they were.
                                            imgefectivo.setVisibility(View.VISIBLE);
                                            imgnequi.setVisibility(View.GONE);
                                            imgdaviplata.setVisibility(View.GONE);
                                        }else if (pedidoTemp.get("tipoPago").equals("Nequi")){
                                            imgnequi.setVisibility(View.VISIBLE);
                                            imgefectivo.setVisibility(View.GONE);
                                            imgdaviplata.setVisibility(View.GONE);
                                        }else if (pedidoTemp.get("tipoPago").equals("Daviplata")){
                                            imgdaviplata.setVisibility(View.VISIBLE);
                                            imgnequi.setVisibility(View.GONE);
                                            imgefectivo.setVisibility(View.GONE);
                                        }

                                        // Added only after all fields are set, so the row appears
                                        // complete in the list.
                                        detallePedidoInflater.addView(inflater);

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });
                    //AQUI AGREGO INCLUYO LA VISTA A LA PANTALLA
                    layout_inflate_pedidos.addView(inflater);
                }
            }

        } catch (JSONException e) {
            // A malformed reply stops building at the failing row: cards built before it stay on
            // screen, later rows are not shown.
            e.printStackTrace();
        }



    }


}
