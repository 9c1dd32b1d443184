/*
 * Shows the text passed in the "msg" extra along with the current time, and loads all stored
 * messages only to log how many there are.
 */
package com.jalvitix.saima;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends AppCompatActivity {

    static final String DATE_TIME_FORMAT = "MM/dd/yyyy  HH:mm:ss a";

    TextView textView,TVtime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

		System.out.println("on load Called!");
        Intent intent = getIntent();
        String message = intent.getStringExtra("msg");

        textView = (TextView) findViewById(R.id.text_message);
        textView.setText(message);
        TVtime = (TextView) findViewById(R.id.TVtime);
        // HH is the 24-hour field while a adds the AM/PM marker, so mid-afternoon renders like
        // 15:20:07 PM; toUpperCase then upper-cases any letters the locale gives.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
        String currentDateandTime = sdf.format(new Date());
        TVtime.setText(currentDateandTime.toUpperCase());
        
        DataSource dataSource = new DataSource(this);
    	ArrayList<Messages> arrMContent = dataSource.getAllMessage();
    	Log.d("Message Count:-",""+arrMContent.size());
        
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

		Thread.interrupted();
		// Any menu item, including the action-bar home button, closes this screen.
		finish();

        return super.onOptionsItemSelected(item);
    }
}
