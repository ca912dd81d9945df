package com.raltedex.Utilidades;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class ColaVolley {

    private static RequestQueue cola = null;

    /**
     * The app's one Volley queue, started on first use with the application context and shared by
     * every screen, so no request starts dispatcher threads of its own.
     */
    public static RequestQueue getCola(Context context){
        if(cola==null){
            cola = Volley.newRequestQueue(context.getApplicationContext());
        }
        return cola;
    }
}
