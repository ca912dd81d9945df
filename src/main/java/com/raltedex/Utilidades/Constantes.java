/*
 * Holds the string constants the app shares: action names sent to a single backend script, URLs
 * built from a base that can be configured, the JSON keys read from login replies, Intent extra
 * keys and request parameter names. Several values serve as switch labels and map keys elsewhere,
 * so each must match exactly the text the server sends or expects.
 */
package com.raltedex.Utilidades;

public class Constantes {
    public static final String APP_VERCION = "0.0.7";

    public static final String APP_COLOR_HEADER = "#00578e";
    public static final String ACCION = "rest";
    public static final String ACCION_VERSION_ADBapp = "ADBapp";
    /**
     * Used as a case label in HTTPConexionHelper.conexion. That works only because it is a static
     * final String with a literal value, which makes it a compile-time constant.
     */
    public static final String ACCION_INICIAR_SESION = "login";
    public static final String ACCION_TRAER_SUCURSALES = "getSucursales";
    public static final String ACCION_REGISTRO_USUARIO = "add_user";
    public static final String ACCION_EDITAR_FOTO_PERFIL = "editar_foto_usuario";
    /**
     * Also a case label in conexion; the reply for this action goes straight to MainProductos.
     */
    public static final String ACCION_TRAER_PRODUCTOS = "getProductos";
    /**
     * Also a case label in conexion; the reply must be JSON carrying an "insert" key.
     */
    public static final String ACCION_addPedido = "addPedido";
    public static final String ACCION_GET_PEDIDOS_X_USUARIOS = "getPedidosXUsuario";
    public static final String ACCION_CANCELAR_PEDIDOS_X_USUARIOS = "cancelarPedido";
    public static final String ACCION_GET_CONTADOR_PEDIDOS_X_USUARIOS = "getCountPedidosUsuario";
    public static final String ACCION_GET_PEDIDOS_X_SUCURSAL = "getPedidosXSucursales";
    public static final String ACCION_GET_PEDIDOS_CHAT_X_SUCURSAL = "getPedidosAndChatsXSucursales";
    public static final String ACCION_TRAER_CONDUCTORES = "getConductores";
    public static final String ACCION_ASIGNAR_CONDUCTORES = "addConductorOnService";
    public static final String ACCION_CALIFICAR_SERVICIO = "calificar_tramite";
    public static final String ACCION_TRAER_CHATS = "getConversaciones";
    public static final String ACCION_GET_CONVERSACION_CHAT = "getConversacion";
    public static final String ACCION_ENVIO_CONVERSACION_CHAT = "addMensajeChat";
    /**
     * Read once, when the class loads, from the system property raltedex.backend.url, falling back
     * to the default. Every path below is appended to it directly, so the base must end with a
     * slash or the joined paths run together.
     */
    public static final String STRING_URL_BASE = System.getProperty("raltedex.backend.url", "https://api.example/wms/");
    /**
     * Single endpoint that every request from conexion posts to.
     */
    public static final String STRING_URL = STRING_URL_BASE + "rest/rest.php";

    /**
     * Image folders; callers append a file name to these.
     */
    public static final String STRING_URL_IMG_SUCURSALES = STRING_URL_BASE + "admin/img/publicidad/";
    public static final String STRING_URL_IMG_PRODUCTOS = STRING_URL_BASE + "admin/img/productos/";
    public static final String TYPE_URL  = "_method";
    public static final String POST  = "POST";

    /**
     * JSON keys read from the login reply. RECIBIDO_TELEFONO and RECIBIDO_USUARIO share the key
     * "user", so both read the same field.
     */
    public static final String RECIBIDO_ESTADO  = "status";
    public static final String RECIBIDO_USUARIO  = "user";
    public static final String RECIBIDO_USUARIO_ID = "id";
    public static final String RECIBIDO_FOTO_PERFIL  = "photo";
    public static final String RECIBIDO_NOMBRES  = "name";
    public static final String RECIBIDO_APELLIDOS  = "last_name";
    public static final String RECIBIDO_TELEFONO  = "user";
    public static final String RECIBIDO_CORREO  = "email";
    public static final String RECIBIDO_DOCUMENTO  = "con_documento";
    public static final String RECIBIDO_ROL  = "profile";

    /**
     * Intent extra keys; KEY_USER carries the UserDTO to the screen that login or SessionDB opens.
     */
    public static final String KEY_REGISTER_SUCCESS  = "register_success_key";
    public static final String KEY_LOGIN_SUCCESS  = "login_success_key";
    public static final String KEY_USER  = "user_key";



    /**
     * Names of request parameters for the maps passed to conexion.
     */
    public static final String PARAMETRO_USUARIO  = "usr";
    public static final String PARAMETRO_NAME = "name";
    public static final String PARAMETRO_PASS  = "pass";
    public static final String PARAMETRO_TOKEN  = "token";
    public static final String PARAMETRO_DIR = "address";

    /**
     * Marker strings for failure results.
     */
    public static final String FAIL_CONEXION  = "fail_conexion";
    public static final String FAIL_RESPONSE  = "fail_response";

    //Constantes Secundarias
    public static final String ACCION_SESION_AUTORIZATION = "conductor/datosErroneos";

    /**
     * Relative endpoint paths written as resource/action, unlike the ACCION values sent to the
     * single script.
     */
    public static final String getDataService = "servicio/ver_datos";
    public static final String getHistorialService = "servicio/historial";
    public static final String postCambiarEstadoService = "servicio/cambiar_estado";
    public static final String postAceptService = "servicio/aceptar";
    public static final String registerUserDriver = "conductor/agregar";
    public static final String getCategory = "categoria";
    public static final String getAllCarTypes = "tipo_vehiculo";
    public static final String getAllCarBrands = "marca_vehiculo";
    public static final String getAllCarColors = "color_vehiculo";
    public static final String getTypeServiceByCategory = "sub_categoria";
    public static final String dimension_vehiculo = "dimension_vehiculo";
    public static final String registerCarData = "vehiculo/agregar";
    public static final String registerOwnerByDriver = "propietario/agregar";

    public static final String serviceId = "serviceId";
    public static final String updateServiceDomiciliariosFin = "updateServiceFin";

    public static final String getAllServices = "getAllServices";
    public static final String getAllServicesDomiciliarios = "getAllServicesDomiciliarios";
    public static final String addDataService = "addService";

    //EMPRESA - VERSIONAMIENTO - APP
    public static final String RALTEDEX_EMPRESA_NIT_APP = "RALTEDEX_EMPRESA_NIT_APP";
    public static final String EMPRESA_NIT = "15";

    /**
     * Key under which a language setting is stored.
     */
    public static final String KEY_IDIOMA="key_idioma";
}
