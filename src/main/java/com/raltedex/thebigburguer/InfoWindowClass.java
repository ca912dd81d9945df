/*
 * Holds seven string values that are fixed in the constructor and read back through one getter
 * each. Nothing is checked, so any of them may be null.
 */
package com.raltedex.thebigburguer;

public class InfoWindowClass {

    private String idpublicidad;
    private String nombre;
    private String descripcion;
    private String apertura;
    private String cierre;
    private String url_icono;
    private String url_baner;

    /**
     * All parameters are Strings, so swapping two arguments still compiles; callers must keep this
     * exact order.
     */
    public InfoWindowClass(String idpublicidad, String nombre, String descripcion, String apertura,String cierre, String url_icono, String url_baner) {
        this.idpublicidad=idpublicidad;
        this.nombre=nombre;
        this.descripcion=descripcion;
        this.apertura=apertura;
        this.cierre=cierre;
        this.url_icono=url_icono;
        this.url_baner=url_baner;
    }

    public String getidpublicidad() {
        return this.idpublicidad;
    }
    public String getnombre() {
        return this.nombre;
    }
    public String getdescripcion() {
        return this.descripcion;
    }
    public String getapertura() {
        return this.apertura;
    }
    public String getcierre() {
        return this.cierre;
    }
    public String geturl_icono() {
        return this.url_icono;
    }
    public String geturl_baner() {
        return this.url_baner;
    }
}
