/*
 * AppCompat activity base whose onCreate, after the superclass call, keeps a reference to the
 * activity itself as a Context in a private field.
 */
package com.weldevo.demo.h5.view;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseAcActivity extends AppCompatActivity {

    private Context activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = this;
    }
}
