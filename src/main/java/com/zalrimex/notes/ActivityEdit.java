/*
 * Edits an existing note. onCreate reads a folder id ("id") and a note id ("noteId") from the
 * intent, loads that note into the title and body fields, and shows the current date and time.
 * Done replaces the note: it deletes the old row and adds a new one with the edited text in that
 * folder, then returns the new row id as the "id" extra with RESULT_OK. Cancel and the system back
 * key both return RESULT_CANCELED and do not touch the database.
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

public class ActivityEdit extends AppCompatActivity {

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
    /**
     * Folder that the rewritten note is added to. It falls back to 1 when the intent has no "id"
     * extra, and it is narrowed to int when passed to addNote.
     */
    long id;
    long noteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        id = getIntent().getLongExtra("id", 1);
        noteId = getIntent().getLongExtra("noteId", 1);
        db = new DatabaseNotes(this);

        preferences = getSharedPreferences("pref", MODE_PRIVATE);
        dark = preferences.getBoolean("dark", false);
        // The theme is applied before super.onCreate and setContentView so that the layout
        // inflates with the chosen light or dark style.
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

        textBack.setText("Cancel");

        //Retrieve data from database

        Note noteObject = db.getNote(noteId);
        title.setText(noteObject.getName());
        note.setText(noteObject.getText());

        TextView textTitle = findViewById(R.id.title);
        textTitle.setText("Edit");

        //Get date and time
        DateFormat df = new SimpleDateFormat("MMM dd, yyyy");
        // The edit is stamped with the current time, not the note's old date. The saved string is
        // "MMM dd, yyyy hh:mm a"; ActivityViewNote splits it after the year.
        String date = df.format(Calendar.getInstance().getTime());
        textDate.setText(date);

        DateFormat df2 = new SimpleDateFormat("hh:mm a");
        String time = df2.format(Calendar.getInstance().getTime());
        textTime.setText(time);

        optionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent returnIntent = new Intent();
                    setResult(RESULT_CANCELED, returnIntent);
                    finish();
                }catch (Exception e){
                    ActivityEdit.super.onBackPressed();
                }
            }
        });

        // Replacing a note means deleting it and then adding it again, so the note gets a new row
        // id. The caller must switch to that id, which is why the id goes back in the result
        // extra.
        textDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Delete old note
                db.deleteNote(noteId);
                //Add edited values as new note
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
            // Clears only the light-status-bar bit and keeps every other system UI flag already on
            // the decor view. The check limits this to API 23 and up, where that flag exists.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    //Apply light theme
    public void setLightTheme() {
        setTheme(R.style.AppThemeLight);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Sets the light-status-bar flag as the whole visibility value, which replaces any
            // other flags. It pairs the flag with a pale status bar colour so the dark icons stay
            // readable.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.parseColor("#efefef"));
        }
    }

    @Override
    public void onBackPressed(){
        // Routes the back key through the Cancel handler so that both end the screen with the same
        // result.
        optionBack.performClick();
    }
}
