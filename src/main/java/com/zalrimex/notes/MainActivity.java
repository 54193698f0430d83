/*
 * Runs the app's main screen. It swaps a folder list, the notes of one folder, or one of two
 * search lists into R.id.content, and drives a bottom bar of five options whose icons, labels and
 * click listeners are rewired for browsing, search and selection modes. The state the methods
 * share is currentFragment, prevFragment (a single back target), the shown folder's id, and the
 * preference keys "dark", "currentScreen" and "currentId", which restore the theme and last screen
 * on the next start. Only switchFragments replaces the shown fragment. setupOptions returns the
 * bar to browsing mode, setupSelectionOptions rebinds it for selection, and setupOptions must run
 * again when selection ends so the browsing listeners come back. Reads and writes of folders and
 * notes go through DatabaseNotes and the fragments' own methods.
 */
package com.zalrimex.notes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity {

    TextView title;
    /**
     * The five bottom-bar options. Each pairs an ImageView and a TextView below, and what each
     * option does depends on the listeners last bound by setupOptions, setupSelectionOptions or
     * the search handler.
     */
    LinearLayout optionBack, optionNew, optionSelect, optionSearch, optionSwitch;
    ImageView imageBack, imageNew, imageSelect, imageSearch, imageSwitch;
    TextView textBack, textNew, textSelect, textSearch, textSwitch;
    DatabaseNotes db;
    /**
     * currentFragment is the screen being shown. prevFragment is the one screen optionBack returns
     * to. No deeper history is kept here, and the back key never reaches the fragment back stack
     * because onBackPressed does not call super.
     */
    Fragment currentFragment, prevFragment;

    /**
     * A single input row shared by "new folder" and "search". Its add and cancel buttons get new
     * listeners each time one of those modes opens it, so the last opener decides what they do.
     */
    LinearLayout newFolderLayout;
    TextView newFolderCancel, newFolderAdd;
    EditText newFolderName;

    /**
     * Read from the "dark" preference once per creation. Toggling the theme writes the preference
     * and recreates the activity rather than changing this field.
     */
    boolean dark = false;
    SharedPreferences preferences;
    /**
     * The folder id passed to the last switchFragments call. It is 0 when the folder list was
     * opened from onCreate, and 3 marks the Trash in the checks below.
     */
    long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Read before super.onCreate because the theme choice depends on it. A first run has no
        // key, so the light theme is used.
        preferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        dark = preferences.getBoolean("dark", false);

        // The theme has to be applied before super.onCreate
        if(dark) setDarkTheme();
        else setLightTheme();

        // On an empty database the three fixed folders are created, so the folder ids used as
        // defaults below exist before any screen reads them.
        db = new DatabaseNotes(this);
        if(db.getFoldersCount() == 0) createEssentialFolders();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        title = findViewById(R.id.title);
        optionBack = findViewById(R.id.optionBack);
        optionNew = findViewById(R.id.optionNew);
        optionSelect = findViewById(R.id.optionSelect);
        optionSearch = findViewById(R.id.optionSearch);
        optionSwitch = findViewById(R.id.optionSwitch);
        imageBack = findViewById(R.id.imageBack);
        imageNew = findViewById(R.id.imageNew);
        imageSelect = findViewById(R.id.imageSelect);
        imageSearch = findViewById(R.id.imageSearch);
        imageSwitch = findViewById(R.id.imageSwitch);
        textBack = findViewById(R.id.textBack);
        textNew = findViewById(R.id.textNew);
        textSelect = findViewById(R.id.textSelect);
        textSearch = findViewById(R.id.textSearch);
        textSwitch = findViewById(R.id.textSwitch);
        newFolderLayout = findViewById(R.id.newFolderLayout);
        newFolderCancel = findViewById(R.id.newFolderCancel);
        newFolderName = findViewById(R.id.newFolderName);
        newFolderAdd = findViewById(R.id.newFolderAdd);


        if(dark) textSwitch.setText("Light");
        else textSwitch.setText("Dark");

        // Restores the last screen. With no saved state this opens the notes of folder 1, since
        // both defaults point there.
        String current = preferences.getString("currentScreen", "notes");
        long currentId = preferences.getLong("currentId", 1);
        if(current.equals("notes")) switchFragments(new FragmentNotes(), currentId);
        else switchFragments(new FragmentFolders(), 0);

        // Runs after switchFragments, so currentFragment, prevFragment and id are already set when
        // the labels and listeners are chosen.
        setupOptions();
    }



    /**
     * Shows a fragment for folder id, records where Back leads, saves the screen to preferences
     * and adjusts New and Select. Both options are first made visible so that anything hidden for
     * the previous screen does not carry over.
     */
    public void switchFragments(Fragment fragment, long id){
        optionNew.setVisibility(View.VISIBLE);
        optionNew.setClickable(true);
        optionSelect.setVisibility(View.VISIBLE);
        optionSelect.setClickable(true);

        // The folder id reaches the fragment through its arguments under "id".
        Bundle args = new Bundle();
        args.putLong("id", id);
        fragment.setArguments(args);

        this.id = id;


        // On the first call there is no previous screen, so a back target is built. Opening notes
        // gets a folder list behind it. Opening folders gets the notes of the saved currentId
        // folder, with id and title set directly on the fragment because it has no arguments.
        // Example: with currentId 2, Back from the folder list opens folder 2.
        if (prevFragment == null && fragment instanceof FragmentNotes) prevFragment = new FragmentFolders();
        else if(prevFragment == null && fragment instanceof FragmentFolders) {
            FragmentNotes fn = new FragmentNotes();
            fn.id = preferences.getLong("currentId", 1);
            fn.title = db.getFolder(fn.id).getName();
            prevFragment = fn;
        }
        else prevFragment = currentFragment;
        currentFragment = fragment;


        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content, currentFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        // The Back label is refreshed from the new prevFragment.
        setupOptionBack();
        if(currentFragment instanceof FragmentFolders){
            textNew.setText("New Folder");
            title.setText("Folders");
            FragmentFolders fragmentFolders = (FragmentFolders) currentFragment;
            // Each new FragmentFolders instance needs the folder-tap listener attached again.
            setUpFolderSelection(fragmentFolders);

            SharedPreferences.Editor ed = preferences.edit();
            ed.putString("currentScreen", "folders");
            ed.apply();

            // Example: 3 folders hides Select and 4 shows it, so selection is only offered once a
            // folder beyond the three fixed ones exists.
            if(db.getFoldersCount() <= 3){
                optionSelect.setVisibility(View.INVISIBLE);
                optionSelect.setClickable(false);
            }
        }
        else if(fragment instanceof FragmentNotes){
            FragmentNotes notes = (FragmentNotes) fragment;
            title.setText(db.getFolder(id).getName());
            textNew.setText("New Note");

            SharedPreferences.Editor ed = preferences.edit();
            ed.putString("currentScreen", "notes");
            // Saving the folder id lets a relaunch reopen this folder.
            ed.putLong("currentId", id);
            ed.apply();

            // Folder 3 is the Trash, no new notes there
            if(id == 3){
                optionNew.setVisibility(View.INVISIBLE);
                optionNew.setClickable(false);
            }

            // An empty folder hides Select, so selection mode is never entered with nothing to
            // pick.
            int count = db.getNotesCountInFolder((int) id);
            if(count <= 0){
                optionSelect.setVisibility(View.INVISIBLE);
                optionSelect.setClickable(false);
            }
        }
    }

    /**
     * Called before super.onCreate. On API 23 and up it clears only the light-status-bar flag, so
     * status bar icons draw light and other system UI flags are kept.
     */
    public void setDarkTheme(){
        setTheme(R.style.AppThemeDark);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * On API 23 and up this replaces all system UI flags with just the light-status-bar flag, so
     * icons draw dark, and sets a fixed status bar colour.
     */
    public void setLightTheme(){
        setTheme(R.style.AppThemeLight);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.parseColor("#efefef"));
        }
    }

    /**
     * Puts the bar into browsing mode. It restores the icons and labels that selection mode
     * overwrote and installs fresh listeners on all five options, replacing the selection-mode
     * ones. It runs from onCreate and whenever a selection ends.
     */
    public void setupOptions(){

        optionSearch.setVisibility(View.VISIBLE);
        optionSwitch.setVisibility(View.VISIBLE);

        // Needed on top of switchFragments because leaving selection mode calls only this method,
        // and selection mode had made New visible as "Select All", even in the Trash.
        if(id == 3){
            optionNew.setVisibility(View.INVISIBLE);
            optionNew.setClickable(false);
        }

        setupOptionBack();

        imageNew.setImageResource(R.drawable.ic_add_24dp);
        imageBack.setImageResource(R.drawable.ic_chevron_left_24dp);

        if(currentFragment instanceof FragmentFolders){
            if(prevFragment instanceof FragmentNotes) textBack.setText(((FragmentNotes) prevFragment).getTitle());
            textNew.setText("New Folder");
        }
        else if(currentFragment instanceof FragmentNotes){
            textBack.setText("Folders");
            textNew.setText("New Note");
        }

        imageSelect.setImageResource(R.drawable.ic_check_circle_24dp);
        textSelect.setText("Select");

        imageSearch.setImageResource(R.drawable.ic_search_24dp);
        textSearch.setText("Search");

        imageSwitch.setImageResource(R.drawable.ic_lightbulb_outline_24dp);
        if(dark) textSwitch.setText("Light");
        else textSwitch.setText("Dark");

        // Two cases leave a search flow. From notes whose back target is a note search, Back opens
        // the folder list. From the folder list whose back target is a folder search, Back opens
        // folder 1. Otherwise Back switches to prevFragment.
        optionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(currentFragment instanceof FragmentNotes && prevFragment instanceof FragmentSearchNotes) {
                    FragmentFolders fragmentFolders = new FragmentFolders();
                    switchFragments(fragmentFolders, MainActivity.this.id);
                }
                else if(currentFragment instanceof FragmentFolders && prevFragment instanceof FragmentSearchFolder) {
                    FragmentNotes fragmentNotes = new FragmentNotes();
                    switchFragments(fragmentNotes, 1);
                }
                else {
                    long prevId = 0;
                    // A notes target carries its folder in its id field. Any other target gets 0.
                    if(prevFragment instanceof FragmentNotes) prevId = ((FragmentNotes) prevFragment).id;
                    switchFragments(prevFragment, prevId);
                }

                // Back also closes the input row and brings back Search and Switch, which a search
                // had hidden.
                newFolderLayout.setVisibility(View.GONE);

                optionSearch.setVisibility(View.VISIBLE);
                optionSwitch.setVisibility(View.VISIBLE);
            }
        });

        // Flips the stored flag and recreates the activity. onCreate then applies the new theme
        // before super.onCreate and reopens the screen saved in "currentScreen" and "currentId".
        optionSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dark){
                    preferences.edit().putBoolean("dark", false).apply();
                    recreate();
                }
                else{
                    preferences.edit().putBoolean("dark", true).apply();
                    recreate();
                }
            }
        });

        // Turns on selection in the shown list, then setupSelectionOptions gives the options their
        // selection meanings. On the folder list the input row is closed so its Done button cannot
        // add a folder mid-selection.
        optionSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentFragment instanceof FragmentNotes){
                    FragmentNotes fragmentNotes = (FragmentNotes) currentFragment;
                    fragmentNotes.setSelectionEnabled(true);
                }
                else if(currentFragment instanceof FragmentFolders){
                    FragmentFolders fragmentFolders = (FragmentFolders) currentFragment;
                    fragmentFolders.setSelectionEnabled(true);
                    newFolderLayout.setVisibility(View.GONE);
                }

                setupSelectionOptions();
            }
        });

        // Opens the shared input row as a search box and rebinds its buttons. The title is
        // captured first so Cancel can put it back after "Search" replaced it.
        optionSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String titleBeforeSearch = title.getText().toString();

                hideOptionsForSearch();

                newFolderLayout.setVisibility(View.VISIBLE);
                newFolderName.setText("");
                if(currentFragment instanceof FragmentFolders) newFolderName.setHint("Search Folders");
                else if(currentFragment instanceof FragmentNotes) newFolderName.setHint("Search Notes");
                newFolderAdd.setText("Search");

                // From a list screen this opens the matching search fragment. If a search fragment
                // is already showing, its query is rerun in place.
                newFolderAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        title.setText("Search");

                        if(currentFragment instanceof FragmentFolders) {
                            final FragmentSearchFolder fragmentSearchFolder = new FragmentSearchFolder();
                            Bundle args = new Bundle();
                            args.putString("query", newFolderName.getText().toString());
                            switchFragments(fragmentSearchFolder, MainActivity.this.id);
                            // Called again because switchFragments has just made New and Select
                            // visible.
                            hideOptionsForSearch();

                            fragmentSearchFolder.setArguments(args);
                            fragmentSearchFolder.setOnItemClickListener(new AdapterSearchFolder.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(long id) {
                                    newFolderLayout.setVisibility(View.GONE);
                                    // Making the back target current first means the next
                                    // switchFragments records it, not the search, as where Back
                                    // leads from the opened folder.
                                    currentFragment = prevFragment;

                                    optionSearch.setVisibility(View.VISIBLE);
                                    optionSwitch.setVisibility(View.VISIBLE);
                                    switchFragments(new FragmentNotes(), id);
                                }
                            });
                        }
                        else if(currentFragment instanceof FragmentNotes) {
                            FragmentSearchNotes fragmentSearchNotes = new FragmentSearchNotes();
                            Bundle args = new Bundle();
                            args.putString("query", newFolderName.getText().toString());
                            switchFragments(fragmentSearchNotes, MainActivity.this.id);
                            hideOptionsForSearch();

                            fragmentSearchNotes.setArguments(args);
                            fragmentSearchNotes.setOnItemClickListener(new AdapterSearchNotes.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(long newId) {
                                    // Picking a found note opens it in ActivityViewNote. The
                                    // search screen stays behind it.
                                    Intent i = new Intent(MainActivity.this, ActivityViewNote.class);
                                    i.putExtra("id", newId);
                                    i.putExtra("title", "Search");
                                    startActivity(i);
                                }
                            });
                        }
                        else if(currentFragment instanceof FragmentSearchNotes){
                            FragmentSearchNotes fragmentSearchNotes = (FragmentSearchNotes) currentFragment;
                            fragmentSearchNotes.newQuery(newFolderName.getText().toString());
                        }
                        else if(currentFragment instanceof FragmentSearchFolder){
                            FragmentSearchFolder fragmentSearchFolder = (FragmentSearchFolder) currentFragment;
                            fragmentSearchFolder.newQuery(newFolderName.getText().toString());
                        }
                    }
                });

                // Cancel restores the title and the bar. If a search fragment is showing it
                // switches back to prevFragment, which makes the search the new back target, a
                // case optionBack handles.
                newFolderCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        title.setText(titleBeforeSearch);
                        newFolderLayout.setVisibility(View.GONE);

                        // Select stays hidden for an empty folder or the three fixed folders alone.
                        boolean nothingToSelect = currentFragment instanceof FragmentNotes ? db.getNotesCountInFolder((int) id) <= 0 : db.getFoldersCount() <= 3;
                        optionSelect.setVisibility(nothingToSelect ? View.INVISIBLE : View.VISIBLE);
                        optionSearch.setVisibility(View.VISIBLE);
                        optionSwitch.setVisibility(View.VISIBLE);
                        // New and Select were hidden by hideOptionsForSearch, so they are shown
                        // again here. The Trash case is handled after the switch below.
                        optionNew.setVisibility(View.VISIBLE);
                        optionNew.setClickable(true);

                        if ((currentFragment instanceof FragmentSearchFolder) || (currentFragment instanceof FragmentSearchNotes)) {
                            switchFragments(prevFragment, id);
                        }
                        if (currentFragment instanceof FragmentNotes && id == 3) {
                            optionNew.setVisibility(View.INVISIBLE);
                            optionNew.setClickable(false);
                        }
                    }
                });
            }
        });

        // On a notes screen this opens ActivityNewNote with the folder's title and id, and request
        // code 1 is what onActivityResult matches. On the folder list it opens the input row for a
        // folder name and rebinds its buttons away from any search use.
        optionNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentFragment instanceof FragmentNotes) {
                    Intent intent = new Intent(MainActivity.this, ActivityNewNote.class);
                    intent.putExtra("title", title.getText().toString());
                    intent.putExtra("id", ((FragmentNotes) currentFragment).id);
                    startActivityForResult(intent, 1);
                }
                else if(currentFragment instanceof FragmentFolders){
                    newFolderLayout.setVisibility(View.VISIBLE);
                    newFolderName.setText("");
                    newFolderAdd.setText("Done");
                    newFolderName.setHint("Folder Name");

                    newFolderCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            newFolderLayout.setVisibility(View.GONE);
                        }
                    });

                    newFolderAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentFolders fragmentFolders = (FragmentFolders) currentFragment;
                            String name = newFolderName.getText().toString();
                            // Only an exactly empty name is rejected here. A name the fragment
                            // reports as existing is also refused, and neither case closes the
                            // row.
                            if(name.equals("")) Toast.makeText(MainActivity.this, "Enter a name!", Toast.LENGTH_SHORT).show();
                            else if(fragmentFolders.doesFolderExist(name)) Toast.makeText(MainActivity.this, "Folder already exists!", Toast.LENGTH_SHORT).show();
                            else {
                                fragmentFolders.addFolder(name);
                                newFolderLayout.setVisibility(View.GONE);
                                // Select is shown because a folder has just been added.
                                optionSelect.setVisibility(View.VISIBLE);
                                optionSelect.setClickable(true);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Select, Search and Switch are set to GONE, so they take no space. New is only INVISIBLE and
     * unclickable, so it keeps its slot in the bar.
     */
    public void hideOptionsForSearch(){
        optionSelect.setVisibility(View.GONE);
        optionSearch.setVisibility(View.GONE);
        optionSwitch.setVisibility(View.GONE);
        optionNew.setVisibility(View.INVISIBLE);
        optionNew.setClickable(false);
    }

    /**
     * The Back label names the screen optionBack will open. A note search leads to "Folders" and a
     * folder search to "Notes", matching optionBack's search cases. A null prevFragment leaves the
     * label unchanged.
     */
    public void setupOptionBack(){
        if(prevFragment instanceof FragmentNotes){
            FragmentNotes fragmentNotes = (FragmentNotes) prevFragment;
            textBack.setText(fragmentNotes.getTitle());
        }
        else if(prevFragment instanceof FragmentFolders){
            textBack.setText("Folders");
        }
        else if(prevFragment instanceof FragmentSearchNotes){
            textBack.setText("Folders");
        }
        else if(prevFragment instanceof FragmentSearchFolder){
            textBack.setText("Notes");
        }
    }

    /**
     * Rebinds the bar for selection mode. For notes all five options change: Cancel, Select All,
     * Trash/Delete, Move/Restore and Copy. For folders only Cancel, Select All and Delete stay,
     * and Search and Switch are hidden.
     */
    public void setupSelectionOptions(){
        if(currentFragment instanceof FragmentNotes){
            // Shown even in the Trash, because New now works as "Select All".
            optionNew.setVisibility(View.VISIBLE);
            optionNew.setClickable(true);

            imageSelect.setImageResource(R.drawable.ic_delete_24dp);
            textSelect.setText("Trash");
            imageSearch.setImageResource(R.drawable.ic_move_24dp);
            textSearch.setText("Move");
            imageSwitch.setImageResource(R.drawable.ic_copy_24dp);
            textSwitch.setText("Copy");
            imageNew.setImageResource(R.drawable.ic_select_all_24dp);
            textNew.setText("Select All");
            imageBack.setImageResource(R.drawable.ic_cancel_24dp);
            textBack.setText("Cancel");

            // In the Trash, the delete option removes notes for good and the move option restores
            // them.
            if(id == 3) {
                textSelect.setText("Delete");
                textSearch.setText("Restore");
            }

            optionBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentNotes fragmentNotes = (FragmentNotes) currentFragment;
                    fragmentNotes.setSelectionEnabled(false);
                    // Cancel turns selection off, and setupOptions puts back the browsing labels
                    // and listeners.
                    setupOptions();
                }
            });

            optionNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentNotes fragmentNotes = (FragmentNotes) currentFragment;
                    fragmentNotes.selectAll();
                }
            });

            optionSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final FragmentNotes fragmentNotes = (FragmentNotes) currentFragment;

                    // With nothing selected only a toast appears. In the Trash a confirmation
                    // leads to permanent deletion. Elsewhere the notes go to folder 3 without
                    // asking.
                    if(fragmentNotes.getSelectedItemCount() == 0)
                        Toast.makeText(MainActivity.this, "Nothing to delete!", Toast.LENGTH_SHORT).show();
                    else {
                        if(id == 3){
                            new AlertDialog.Builder(MainActivity.this)
                                    .setTitle("Delete")
                                    .setMessage("Are you sure you want to delete the selected notes?")
                                    .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // The deletion runs 500 ms after the dialog's button,
                                            // on a Handler created on the UI thread and so bound
                                            // to the main looper.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    fragmentNotes.deleteSelectedNotes();
                                                    fragmentNotes.setSelectionEnabled(false);
                                                    setupOptions();

                                                    // When the adapter reports at most one item, Select
                                                    // is hidden and the fragment's empty text is shown.
                                                    if(fragmentNotes.adapterNotes.getItemCount() <= 1) {
                                                        optionSelect.setVisibility(View.INVISIBLE);
                                                        optionSelect.setClickable(false);
                                                        fragmentNotes.textEmpty.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }, 500);
                                        }
                                    })
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.cancel();
                                        }
                                    })
                                    .show();
                        }
                        else {
                            // Outside the Trash, "Trash" moves the selection into folder 3 and
                            // deletes nothing.
                            fragmentNotes.moveSelectedNotes(3);
                            fragmentNotes.setSelectionEnabled(false);
                            setupOptions();

                            if(fragmentNotes.adapterNotes.getItemCount() <= 1) {
                                optionSelect.setVisibility(View.INVISIBLE);
                                optionSelect.setClickable(false);
                                fragmentNotes.textEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });

            optionSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentNotes fragmentNotes = (FragmentNotes) currentFragment;

                    // Only the wording differs in the Trash. pickFolder action 0 moves the
                    // selection, so restoring is a move to the chosen folder.
                    String title = "Move To", message = "move!";
                    if(id == 3) {
                        title = "Restore To";
                        message = "restore!";
                    }

                    if(fragmentNotes.getSelectedItemCount() == 0)
                        Toast.makeText(MainActivity.this, "Nothing to " + message, Toast.LENGTH_SHORT).show();
                    else pickFolder(title, 0);
                }
            });

            optionSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentNotes fragmentNotes = (FragmentNotes) currentFragment;
                    if(fragmentNotes.getSelectedItemCount() == 0)
                        Toast.makeText(MainActivity.this, "Nothing to copy!", Toast.LENGTH_SHORT).show();
                    else pickFolder("Copy To", 1);
                }
            });
        }
        else if(currentFragment instanceof FragmentFolders){
            imageBack.setImageResource(R.drawable.ic_cancel_24dp);
            textBack.setText("Cancel");
            imageNew.setImageResource(R.drawable.ic_select_all_24dp);
            textNew.setText("Select All");
            imageSelect.setImageResource(R.drawable.ic_delete_24dp);
            textSelect.setText("Delete");

            // These are hidden only during folder selection. setupOptions makes them visible again
            // on Cancel or after a delete.
            optionSearch.setVisibility(View.GONE);
            optionSwitch.setVisibility(View.GONE);

            optionBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentFolders fragmentFolders = (FragmentFolders) currentFragment;
                    fragmentFolders.setSelectionEnabled(false);
                    setupOptions();
                }
            });

            optionNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentFolders fragmentFolders = (FragmentFolders) currentFragment;
                    fragmentFolders.selectAll();
                }
            });

            optionSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final FragmentFolders fragmentFolders = (FragmentFolders) currentFragment;
                    if(fragmentFolders.getSelectedItemCount() == 0)
                        Toast.makeText(MainActivity.this, "Nothing to delete!", Toast.LENGTH_SHORT).show();
                    else {
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle("Delete")
                                .setMessage("Are you sure you want to delete the selected folders?")
                                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // currentFragment is read again when the delayed
                                                // task runs, half a second after the button.
                                                FragmentFolders fragmentFolders = (FragmentFolders) currentFragment;
                                                fragmentFolders.deleteSelectedFolders();
                                                fragmentFolders.setSelectionEnabled(false);
                                                setupOptions();

                                                // The limit here is four items reported by the
                                                // adapter.
                                                if(fragmentFolders.adapterFolders.getItemCount() <= 4){
                                                    optionSelect.setVisibility(View.INVISIBLE);
                                                    optionSelect.setClickable(false);
                                                }

                                                // The next start must not open a deleted folder.
                                                if(!db.checkIfFolderExists(preferences.getLong("currentId", 1)))
                                                    preferences.edit().putLong("currentId", 1).apply();

                                                // If the folder to go back to was deleted, go back to "Notes" instead
                                                if(prevFragment instanceof FragmentNotes){
                                                    FragmentNotes fragmentNotes = (FragmentNotes) prevFragment;
                                                    if(!db.checkIfFolderExists(fragmentNotes.id)) {

                                                        // The replacement back target gets folder 1 both
                                                        // through its arguments and through its id field,
                                                        // because optionBack reads the field. The label
                                                        // matches the name createEssentialFolders gives the
                                                        // first folder.
                                                        FragmentNotes defaultFragmentNotes = new FragmentNotes();
                                                        Bundle args = new Bundle();
                                                        args.putLong("id", 1);
                                                        defaultFragmentNotes.setArguments(args);

                                                        defaultFragmentNotes.id = 1;
                                                        prevFragment = defaultFragmentNotes;
                                                        textBack.setText("Notes");
                                                    }
                                                }
                                            }
                                        }, 500);
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                    }
                                })
                                .show();
                    }
                }
            });
        }
    }

    /**
     * Tapping a folder closes the input row and opens that folder's notes. The folder list then
     * becomes the back target.
     */
    public void setUpFolderSelection(FragmentFolders fragmentFolders){
        fragmentFolders.setOnItemSelectedListener(new AdapterFolders.OnItemSelectedListener() {
            @Override
            public void onItemSelected(long id) {
                newFolderLayout.setVisibility(View.GONE);
                switchFragments(new FragmentNotes(), id);
            }
        });
    }

    /**
     * The rest of the activity uses 1 as the default folder and 3 as the Trash, so it relies on
     * the folders being added in this order.
     */
    public void createEssentialFolders(){
        db.addFolder("Notes");
        db.addFolder("Important");
        db.addFolder("Trash");
    }

    /**
     * Shows a dialog listing folders from AdapterFolderPicker, which is given the current folder
     * id. Action 0 moves the selected notes into the picked folder and action 1 copies them. Any
     * other value only ends selection.
     */
    public void pickFolder(String title, final int action){
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_folder_picker, null, false);
        RecyclerView foldersRecyclerView = view.findViewById(R.id.foldersRecyclerview);
        foldersRecyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this));
        final AdapterFolderPicker adapterFolderPicker = new AdapterFolderPicker(MainActivity.this, id);
        foldersRecyclerView.setAdapter(adapterFolderPicker);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(MainActivity.this, DividerItemDecoration.VERTICAL);
        foldersRecyclerView.addItemDecoration(itemDecoration);

        final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                .setTitle(title)
                .setView(view)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                })
                .show();

        // The listener is attached after show(). A pick closes the dialog, and the move or copy
        // runs 500 ms later on the main thread.
        adapterFolderPicker.setOnItemSelectedListener(new AdapterFolderPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final long id) {
                dialog.cancel();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Assumes the notes screen is still current when the task runs.
                        FragmentNotes fragmentNotes = (FragmentNotes) currentFragment;
                        if (action == 0) {
                            fragmentNotes.moveSelectedNotes(id);
                            String message = "moved!";
                            // The callback's id parameter hides the field, so MainActivity.this.id
                            // is the source folder. A move out of the Trash (3) is reported as
                            // "restored!".
                            if (MainActivity.this.id == 3) message = "restored!";
                            Toast.makeText(MainActivity.this, "Notes " + message, Toast.LENGTH_SHORT).show();
                        } else if (action == 1) {
                            fragmentNotes.copySelectedNotes(id);
                            Toast.makeText(MainActivity.this, "Notes copied!", Toast.LENGTH_SHORT).show();
                        }

                        fragmentNotes.setSelectionEnabled(false);
                        // Here the empty text and hidden Select follow only when the adapter
                        // reports exactly one item. setupOptions runs last to return the bar to
                        // browsing mode.
                        if (fragmentNotes.adapterNotes.getItemCount() == 1) {
                            fragmentNotes.textEmpty.setVisibility(View.VISIBLE);
                            optionSelect.setVisibility(View.INVISIBLE);
                            optionSelect.setClickable(false);
                        }
                        setupOptions();
                    }
                }, 500);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the New Note option. On RESULT_OK the new note's id, with 1
        // used if the extra is missing, is added to the shown list. Select appears because the
        // folder now holds a note. Any other result changes nothing.
        if(requestCode == 1){
            if(resultCode == RESULT_OK){
                long id = data.getLongExtra("id", 1);
                FragmentNotes fragmentNotes = (FragmentNotes) currentFragment;
                fragmentNotes.addNote(id);
                fragmentNotes.textEmpty.setVisibility(View.GONE);

                optionSelect.setVisibility(View.VISIBLE);
                optionSelect.setClickable(true);
            }
        }
    }

    /**
     * Maps the back key onto on-screen actions. If the input row is open, its Cancel runs,
     * whichever mode bound it last. On the folder list outside selection, an exit dialog appears.
     * Everything else goes to optionBack, which acts as Cancel while selecting.
     */
    @Override
    public void onBackPressed() {

        if(newFolderLayout.getVisibility() == View.VISIBLE) newFolderCancel.performClick();
        else if(currentFragment instanceof FragmentFolders) {
            FragmentFolders fragmentFolders = (FragmentFolders) currentFragment;
            if(!fragmentFolders.getSelectionEnabled()){
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("Exit")
                            .setMessage("Do you want to close this app?")
                            .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // finishAffinity finishes this activity and the activities
                                    // below it in the task that share its affinity.
                                    finishAffinity();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                }
                            })
                            .show();
            }
            else optionBack.performClick();
        }
        else optionBack.performClick();
    }
}
