/*
 * Shows the message passed as the msg extra, followed by the device MAC.
 */
package com.velvovia.vod.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvovia.vod.R;
import com.velvovia.vod.utils.Utils;

public class EmpttyActivity extends AppCompatActivity {
    TextView txt_data ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emptty);
        Intent intent = getIntent();
        txt_data  = findViewById(R.id.txt_data);
        if (intent!=null){
            // A missing msg extra makes the text start with null.
            txt_data.setText(intent.getStringExtra("msg") + " "+ Utils.getPhoneMac(this));
        }
    }
}
