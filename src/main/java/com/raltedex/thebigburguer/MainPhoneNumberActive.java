/*
 * Shows a screen whose layout is activity_main_phone_number_active, with no further logic or data
 * handling.
 */
package com.raltedex.thebigburguer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainPhoneNumberActive extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_phone_number_active);
    }
}
