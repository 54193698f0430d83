/*
 * Shows one note, read from the database by the "id" extra, and offers edit, delete, move or
 * restore, copy and share. The screen's state is the note id and folder id, and both change after
 * a move or a returned edit. Folder 3 is treated as Trash: editing is hidden there, and delete
 * becomes permanent after a confirmation. Edits run in ActivityEdit through startActivityForResult
 * with request code 1, and onActivityResult reloads the screen from the new id that the edit
 * returns. Once anything has changed, the edited flag makes back start MainActivity instead of
 * navigating up.
 */
package com.zalrimex.notes;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ActivityViewNote extends AppCompatActivity {

    LinearLayout optionBack;
    TextView textBack;
    TextView textTitle;
    TextView textNote;
    TextView textTime;
    TextView textDate;
    TextView textEdit;
    TextView textActions;
    SharedPreferences preferences;

    DatabaseNotes db;
    /**
     * Row id of the note on screen. It is replaced after a move or an edit, because both create a
     * new row.
     */
    long id;
    /**
     * Folder of the shown note, read from its row; the value 3 marks Trash throughout this class.
     */
    long folderId;

    boolean dark = false;
    /**
     * Set after a move or an edit, so that back leaves through a new MainActivity rather than
     * through up navigation.
     */
    boolean edited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        id = getIntent().getLongExtra("id", 1);
        db = new DatabaseNotes(this);
        preferences = getSharedPreferences("pref", MODE_PRIVATE);
        dark = preferences.getBoolean("dark", false);
        // The theme is chosen before super.onCreate so that the layout inflates with that style.
        if (dark) {
            setDarkTheme();
        } else {
            setLightTheme();
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_note);

        optionBack = findViewById(R.id.optionBack);
        textBack = findViewById(R.id.textBack);
        textEdit = findViewById(R.id.textEdit);
        textTime = findViewById(R.id.textTime);
        textDate = findViewById(R.id.textDate);
        textTitle = findViewById(R.id.textTitle);
        textNote = findViewById(R.id.textNote);

        // The back label names the screen that opened this one; onActivityResult checks it for
        // "Search".
        textBack.setText(getIntent().getStringExtra("title"));

        //Get note details from database
        Note note = db.getNote(id);
        folderId = note.getFolderId();
        textTitle.setText(note.getName());
        textNote.setText(note.getText());
        // The stored date looks like "MMM dd, yyyy hh:mm a" in the default locale, so the month's
        // length varies: the date ends with the year after ", ", and the time follows a space.
        int end = note.getDate().indexOf(", ") + 6;
        // Suppose ", " starts at index 6. Then end is 6 + 2 for the comma and space + 4 for the
        // year, which gives 12. The date is characters 0 to 11, and the time starts at 13, just
        // past the separating space. This arithmetic assumes a four-digit year.
        textDate.setText(note.getDate().substring(0, end));
        textTime.setText(note.getDate().substring(end + 1));

        //Do not allow editing Trash notes
        if(folderId == 3) textEdit.setVisibility(View.GONE);


        optionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the note is unchanged, this goes up to the declared parent. If it changed,
                // MainActivity is opened directly instead.
                if (!edited) {
                    NavUtils.navigateUpFromSameTask(ActivityViewNote.this);
                    finish();
                } else {
                    Intent i = new Intent(ActivityViewNote.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });

        textEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityViewNote.this, ActivityEdit.class);
                // ActivityEdit receives the folder under "id" and the note under "noteId". Its
                // result comes back to onActivityResult with request code 1.
                intent.putExtra("id", folderId);
                intent.putExtra("noteId", id);
                startActivityForResult(intent,1);
            }
        });

        textActions = findViewById(R.id.textActions);
        textActions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(ActivityViewNote.this,view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_actions,popup.getMenu());

                // Takes the first two menu entries by position, so this relies on delete and move
                // being first and second in menu_actions.
                MenuItem deleteItem = popup.getMenu().getItem(0);
                MenuItem moveItem = popup.getMenu().getItem(1);

                // Inside Trash the same entries are relabelled, because delete is final there and
                // move acts as a restore.
                if(folderId == 3){
                    deleteItem.setTitle("Delete");
                    moveItem.setTitle("Restore to");
                }
                popup.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        //Delete option
                        if(item.getItemId() == R.id.delete) {
                            //Permanently delete if note is in Trash else move to Trash
                            if(folderId == 3){
                                // Permanent deletion asks first. Only the positive button deletes
                                // the row and returns to MainActivity.
                                new AlertDialog.Builder(ActivityViewNote.this)
                                        .setTitle("Delete")
                                        .setMessage("Are you sure you want to delete this notes?")
                                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                db.deleteNote(id);
                                                startActivity(new Intent(ActivityViewNote.this, MainActivity.class));
                                                finish();
                                            }
                                        })
                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.cancel();
                                            }
                                        })
                                        .show();
                            }else {
                                //copy to trash folder
                                db.copyNote(id, 3);
                                // Trashing copies the note into folder 3 and then deletes the
                                // original, so the note lives on in Trash under a new row id.
                                db.deleteNote(id);
                                //Go back up
                                startActivity(new Intent(ActivityViewNote.this,MainActivity.class));
                                finish();
                            }
                        }
                        //Copy to folder option
                        else if(item.getItemId() == R.id.copy){
                            // Action code 1 means copy and 0 means move; pickFolder branches on
                            // these two values.
                            pickFolder("Copy To",1);
                        }
                        //Move to folder option
                        else if(item.getItemId() == R.id.move){
                            String title = "Move To";
                            if(folderId == 3) title = "Restore To";
                            pickFolder(title,0);
                        }
                        //Share note option
                        else if(item.getItemId() == R.id.share){
                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, textTitle.getText().toString());
                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, textNote.getText().toString());
                            startActivity(Intent.createChooser(sharingIntent, "Share Note"));
                        }
                        // Returning false reports the click as not consumed, but the chosen action
                        // has already run by this point.
                        return false;
                    }
                });
            }
        });
    }

    //Apply dark theme
    public void setDarkTheme() {
        setTheme(R.style.AppThemeDark);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    //Apply light theme
    public void setLightTheme() {
        setTheme(R.style.AppThemeLight);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.parseColor("#efefef"));
        }
    }

    //Show a dialog to select folder
    public void pickFolder(String title, final int action) {

        // Inflated with a null parent because the view is handed to the dialog below as its
        // content.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_folder_picker,null,false);
        RecyclerView foldersRecyclerView = view.findViewById(R.id.foldersRecyclerview);
        foldersRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The picker leaves out the note's current folder, so that folder is not offered as a
        // target.
        final AdapterFolderPicker adapterFolderPicker = new AdapterFolderPicker(this,folderId);
        foldersRecyclerView.setAdapter(adapterFolderPicker);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        foldersRecyclerView.addItemDecoration(itemDecoration);

        // Kept in a final variable so that the selection listener can close the dialog once a
        // folder is tapped.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(view)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                })
                .show();

        //Called when a folder is selected
        adapterFolderPicker.setOnItemSelectedListener(new AdapterFolderPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final long moveId) {

                //Move note
                dialog.cancel();
                // A move replaces the screen's id and folder with the copy's. Later actions and
                // edits then work on the copy, and the edit option is hidden again if the copy
                // landed in Trash.
                if (action == 0) {
                    long newId = db.copyNote(id, moveId);
                    db.deleteNote(id);

                    String message = "moved!";
                    // The message is chosen from the folder before the move, so a move out of
                    // Trash reads as a restore.
                    if(folderId == 3) message = "restored!";

                    Toast.makeText(ActivityViewNote.this, "Note " + message,Toast.LENGTH_SHORT).show();
                    edited = true;
                    // The screen now shows the moved copy, in its new folder.
                    id = newId;
                    folderId = moveId;
                    textEdit.setVisibility(folderId == 3 ? View.GONE : View.VISIBLE);
                }
                //copy note
                else if(action == 1){
                    // A copy leaves the shown note, its id and the edited flag unchanged.
                    db.copyNote(id, moveId);

                    Toast.makeText(ActivityViewNote.this, "Note copied!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //Receive id of the edited note
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, the edit launch, is handled. RESULT_CANCELED leaves the screen as
        // it was.
        if (requestCode == 1) {
            if(resultCode == Activity.RESULT_OK){
                // The edit deleted the old row, so the new id from the result must replace it
                // before anything is reloaded.
                id = data.getLongExtra("id",1);

                //Display updated info
                Note note = db.getNote(id);
                folderId = note.getFolderId();
                textTitle.setText(note.getName());
                textNote.setText(note.getText());
                // Splits the date as onCreate does.
                int end = note.getDate().indexOf(", ") + 6;
                textDate.setText(note.getDate().substring(0, end));
                textTime.setText(note.getDate().substring(end + 1));

                //Update UI if notes was edited
                edited = true;

                //Update parent activity title if it is Search
                if(textBack.getText().toString().equals("Search")){
                    // For a note opened from Search, the back label becomes its folder's name once
                    // the note is edited.
                    textBack.setText(db.getFolder(folderId).getName());
                }
            }
        }
    }


    @Override
    public void onBackPressed(){
        // The back key runs the same logic as the back option.
        optionBack.performClick();
    }
}
