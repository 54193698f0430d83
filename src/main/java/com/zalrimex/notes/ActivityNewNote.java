/*
 * Creates a note. The folder id comes from the "id" extra and the back label from the "title"
 * extra, and the screen shows the current date and time that will be stored with the note. Done
 * adds one row holding the title, the body and a "date time" string, then returns the row's id as
 * the "id" extra with RESULT_OK. Back, or the back option, returns RESULT_CANCELED and writes
 * nothing.
 */
package com.zalrimex.notes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ActivityNewNote extends AppCompatActivity {
    LinearLayout optionBack;
    TextView textBack;
    TextView textDone;
    TextView textTime;
    TextView textDate;
    EditText title;
    EditText note;
    SharedPreferences preferences;
    boolean dark = false;

    DatabaseNotes db;
    long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Folder for the new note; without the extra it falls back to 1.
        id = getIntent().getLongExtra("id", 1);
        db = new DatabaseNotes(this);
        preferences = getSharedPreferences("pref", MODE_PRIVATE);
        dark = preferences.getBoolean("dark", false);
        // The theme is set before super.onCreate and setContentView so that the layout inflates
        // with the chosen style.
        if (dark) {
            setDarkTheme();
        } else {
            setLightTheme();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_note);

        optionBack = findViewById(R.id.optionBack);
        textBack = findViewById(R.id.textBack);
        textDone = findViewById(R.id.textDone);
        textTime = findViewById(R.id.textTime);
        textDate = findViewById(R.id.textDate);
        title = findViewById(R.id.editTextTitle);
        note = findViewById(R.id.editTextNote);

        textBack.setText(getIntent().getStringExtra("title"));

        //Get date and time
        DateFormat df = new SimpleDateFormat("MMM dd, yyyy");
        // The stored date is "MMM dd, yyyy", a space, then "hh:mm a". The month's length depends
        // on the locale, so ActivityViewNote splits the string after the year.
        String date = df.format(Calendar.getInstance().getTime());
        textDate.setText(date);
        DateFormat df2 = new SimpleDateFormat("hh:mm a");
        String time = df2.format(Calendar.getInstance().getTime());
        textTime.setText(time);

        optionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED,returnIntent);
                finish();
            }
        });

        textDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date and time texts are joined with a single space, which gives the "MMM dd,
                // yyyy hh:mm a" shape that ActivityViewNote later splits.
                long newId = db.addNote((int)id, title.getText().toString(), note.getText().toString(),
                    textDate.getText().toString() + " " + textTime.getText().toString());
                Intent returnIntent = new Intent();
                returnIntent.putExtra("id", newId);
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }
        });
    }

    //Apply dark theme
    public void setDarkTheme() {
        setTheme(R.style.AppThemeDark);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            // Clears just the light-status-bar bit and keeps all other UI flags.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    //Apply light theme
    public void setLightTheme() {
        setTheme(R.style.AppThemeLight);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Overwrites all visibility flags with the light-status-bar flag, then tints the
            // status bar pale; this branch runs only on API 23 and up.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.parseColor("#efefef"));
        }
    }

    @Override
    public void onBackPressed(){
        // The back key behaves exactly like the back option.
        optionBack.performClick();
    }
}
