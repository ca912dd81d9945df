/*
 * Shows a waiting screen that runs three timed steps on one handler, each TIME_SPLASH apart. First
 * it swings the ic_circuloop logo. Then it shows the play image and the text "Viaje Encontrado".
 * Last it opens MainInService with the user and the four coordinate strings it received, and
 * closes itself. onDestroy clears the handler, so leaving early stops the chain.
 */
package com.raltedex.thebigburguer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.raltedex.Utilidades.UserDTO;

public class MainSplahserch extends AppCompatActivity {
    Context context;
    /**
     * Delay in ms used for each of the three chained steps, so the steps fall at 5.5 s, 11 s and
     * 16.5 s after onCreate.
     */
    private final int TIME_SPLASH = 5500;

    AppCompatImageView ic_circuloop = null;
    AppCompatImageView imgplay = null;
    TextView textoinff = null;


    private String mOriginLat;
    private String mOriginLng;
    private String mDestinoLa;
    private String mDestinoLng;
    public UserDTO user = null;
    /** Holds the chained delays, so that leaving the screen cancels them. */
    Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_splahserch);

        ic_circuloop = findViewById(R.id.ic_circuloop);
        imgplay = findViewById(R.id.imgplay);
        textoinff = findViewById(R.id.textoinff);
        // The user and the four coordinates are only held here and handed on unchanged; a missing
        // extra stays null and is passed on as null.
        user = getIntent().getParcelableExtra("user_key");

        mOriginLat = getIntent().getStringExtra("origin_mOriginLat");
        mOriginLng = getIntent().getStringExtra("origin_mOriginLng");
        mDestinoLa = getIntent().getStringExtra("destination_mDestinoLat");
        mDestinoLng = getIntent().getStringExtra("destination_mDestinoLng");


        setupActivity();


    }

    public void setupActivity() {
        context = this;
        animateLogo();
    }

    /**
     * First step: after TIME_SPLASH it starts a 1000 ms swing on ic_circuloop and then calls
     * next(), so the later delays are counted from this point, not from onCreate.
     */
    public void animateLogo() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.Swing)
                        .duration(1000)
                        .playOn(ic_circuloop);

                next();
            }
        }, TIME_SPLASH);
    }

    /**
     * Queues the second step on the same handler, and the second step queues the third, so each
     * waits TIME_SPLASH after the one before; finish() after startActivity keeps Back from
     * returning to this screen.
     */
    public void next() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                imgplay.setVisibility(View.VISIBLE);
                textoinff.setText("Viaje Encontrado");

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), MainInService.class);
                        intent.putExtra("origin_mOriginLat", mOriginLat);
                        intent.putExtra("origin_mOriginLng", mOriginLng);
                        intent.putExtra("destination_mDestinoLat", mDestinoLa);
                        intent.putExtra("destination_mDestinoLng", mDestinoLng);
                        intent.putExtra("user_key", user);
                        startActivity(intent);
                        finish();
                    }
                }, TIME_SPLASH);


            }
        }, TIME_SPLASH);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving, or a rotation that rebuilds the screen, drops the pending steps.
        handler.removeCallbacksAndMessages(null);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
}
