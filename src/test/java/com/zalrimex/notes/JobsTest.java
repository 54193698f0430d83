/*
 * Drives each of the app's jobs through its screens with AppDriver's taps, then checks what is
 * shown and what a fresh DatabaseNotes reads back. The store, the last shown screen and the theme
 * persist across start() calls within a test, so rows written straight to the store appear after a
 * restart or after a folder is reopened. Lists put a header row at position 0, except search
 * results. In selection mode the options change role: Select deletes, Search moves, Switch copies
 * and New ticks every row that can be ticked.
 */
package com.zalrimex.notes;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * One test for each job of the app, driven as its user drives it.
 */
public class JobsTest extends AppDriver {

    /**
     * Titles of one folder's stored notes, newest first, read from the store rather than from the
     * screen.
     */
    static List<String> titlesIn(int folderId) {
        List<String> titles = new ArrayList<>();
        for (Note note : db().getAllNotes(folderId)) titles.add(note.getName());
        return titles;
    }

    /**
     * A first start opens folder 1. Choosing Important makes the next start reopen it, and leaving
     * for the folder list makes that list the start screen.
     */
    @Test
    public void startOpensFolderOneFirstThenWhatWasShownLast() throws Exception {
        MainActivity main = start();
        assertEquals("Notes", text(main, R.id.title));
        tap(main, R.id.optionBack);
        // Row 2 is Important, since row 0 is the header and rows 1 to 3 are the three default
        // folders.
        tapRow(list(main), 2);
        main = start();
        assertEquals("Important", text(main, R.id.title));
        tap(main, R.id.optionBack);
        main = start();
        assertEquals("Folders", text(main, R.id.title));
        assertEquals(asList("Folders", "Notes", "Important", "Trash"), titles(list(main)));
    }

    @Test
    public void backShowsTheFoldersAndAFolderShowsItsNotes() throws Exception {
        MainActivity main = start();
        // Written straight to the store with no restart; it shows up because opening the folder
        // reads the notes again.
        db().addNote(2, "Call Bob", "", DATE);
        tap(main, R.id.optionBack);
        assertEquals("Folders", text(main, R.id.title));
        assertEquals(asList("Folders", "Notes", "Important", "Trash"), titles(list(main)));
        tapRow(list(main), 2);
        assertEquals("Important", text(main, R.id.title));
        assertEquals(asList("Important", "Call Bob"), titles(list(main)));
        // onBackPressed is called directly, so idle runs whatever it posts before the title is
        // read.
        main.onBackPressed();
        idle();
        assertEquals("Folders", text(main, R.id.title));
    }

    /**
     * An empty name and a taken name are refused with a toast and the form stays open; a new name
     * closes the form and appends the folder.
     */
    @Test
    public void newFolderIsAddedAtTheEndUnlessItsNameIsEmptyOrTaken() throws Exception {
        MainActivity main = start();
        tap(main, R.id.optionBack);
        tap(main, R.id.optionNew);
        assertEquals(VISIBLE, main.findViewById(R.id.newFolderLayout).getVisibility());
        tap(main, R.id.newFolderAdd);
        assertEquals("Enter a name!", ShadowToast.getTextOfLatestToast());
        type(main, R.id.newFolderName, "Important");
        tap(main, R.id.newFolderAdd);
        assertEquals("Folder already exists!", ShadowToast.getTextOfLatestToast());
        type(main, R.id.newFolderName, "Work");
        tap(main, R.id.newFolderAdd);
        assertEquals(GONE, main.findViewById(R.id.newFolderLayout).getVisibility());
        assertEquals(asList("Folders", "Notes", "Important", "Trash", "Work"), titles(list(main)));
        // The new folder gets id 4, since the three default folders hold 1 to 3.
        assertEquals("Work", db().getFolder(4).getName());
        tap(main, R.id.optionNew);
        tap(main, R.id.newFolderCancel);
        assertEquals(GONE, main.findViewById(R.id.newFolderLayout).getVisibility());
        assertEquals(4, db().getFoldersCount());
    }

    /**
     * Select appears only once there is a folder beyond the three defaults, and in selection mode
     * only those extra folders get a checkbox.
     */
    @Test
    public void tickedFoldersFromTheFourthOnAreDeletedAfterAsking() throws Exception {
        MainActivity main = start();
        tap(main, R.id.optionBack);
        assertEquals(INVISIBLE, main.findViewById(R.id.optionSelect).getVisibility());
        db().addFolder("Work");
        db().addFolder("Home");
        // Restarting makes the screen reflect the five stored folders.
        main = start();
        tap(main, R.id.optionSelect);
        RecyclerView list = list(main);
        assertEquals(GONE, shown(row(list, 3), R.id.checkbox));
        assertEquals(VISIBLE, shown(row(list, 4), R.id.checkbox));
        // Back leaves selection mode and clears the checkboxes but stays on the folder list.
        tap(main, R.id.optionBack);
        assertEquals(GONE, shown(row(list, 4), R.id.checkbox));
        assertEquals("Folders", text(main, R.id.title));

        tap(main, R.id.optionSelect);
        // Row 3 is Trash, which has no checkbox, so this tap ticks nothing and Delete then reports
        // that.
        tapRow(list, 3);
        tap(main, R.id.optionSelect);
        assertEquals("Nothing to delete!", ShadowToast.getTextOfLatestToast());
        // New ticks every row that can be ticked, here Work and Home. Delete then asks first, and
        // the folders stay until the dialog is confirmed.
        tap(main, R.id.optionNew);
        tap(main, R.id.optionSelect);
        assertEquals(5, db().getFoldersCount());
        press(BUTTON_POSITIVE);
        assertEquals(asList("Folders", "Notes", "Important", "Trash"), titles(list(main)));
        assertEquals(3, db().getFoldersCount());
        assertEquals(INVISIBLE, main.findViewById(R.id.optionSelect).getVisibility());
    }

    @Test
    public void newNoteIsSavedInTheFolderAndListedFirst() throws Exception {
        MainActivity main = startWith("Old", "old");
        tap(main, R.id.optionNew);
        ActivityNewNote add = next(main, ActivityNewNote.class);
        // The editor's back label names the folder it was opened from.
        assertEquals("Notes", text(add, R.id.textBack));
        type(add, R.id.editTextTitle, "Milk");
        type(add, R.id.editTextNote, "2 litres");
        tap(add, R.id.textDone);
        returnTo(main, add);
        assertEquals(asList("Notes", "Milk", "Old"), titles(list(main)));
        Note saved = db().getAllNotes(1).get(0);
        assertEquals("2 litres", saved.getText());
        // The stored date is the editor's shown date and time joined by one space.
        assertEquals(text(add, R.id.textDate) + " " + text(add, R.id.textTime), saved.getDate());

        tap(main, R.id.optionNew);
        add = next(main, ActivityNewNote.class);
        type(add, R.id.editTextTitle, "Eggs");
        // Leaving with back instead of Done finishes the editor without saving, so the store holds
        // two notes and the list shows a header and two rows.
        add.onBackPressed();
        returnTo(main, add);
        assertTrue(add.isFinishing());
        assertEquals(asList("Milk", "Old"), titlesIn(1));
        assertEquals(3, list(main).getAdapter().getItemCount());
    }

    @Test
    public void tappedNoteIsShownAndShared() throws Exception {
        MainActivity main = startWith("Milk", "2 litres");
        tapRow(list(main), 1);
        ActivityViewNote view = next(main, ActivityViewNote.class);
        assertEquals("Notes", text(view, R.id.textBack));
        assertEquals("Milk", text(view, R.id.textTitle));
        assertEquals("2 litres", text(view, R.id.textNote));
        // The stored date is shown in two parts: the date up to the year, and the time with its
        // marker.
        assertEquals("Jan 05, 2020", text(view, R.id.textDate));
        assertEquals("09:30 AM", text(view, R.id.textTime));
        tap(view, R.id.textActions);
        // Share offers the note through a chooser, with the title as subject and the body as text.
        menu("Share");
        Intent chooser = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Milk", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("2 litres", send.getStringExtra(Intent.EXTRA_TEXT));
        view.onBackPressed();
        assertTrue(view.isFinishing());

        // This date's month and marker differ in form from the app's own, yet the list row still
        // shows its year and the view splits it the same way.
        db().addNote(1, "Tea", "", "Sept 05, 2020 09:30 am");
        main = start();
        assertEquals("2020", ((TextView) row(list(main), 1).findViewById(R.id.date)).getText().toString());
        tapRow(list(main), 1);
        view = next(main, ActivityViewNote.class);
        assertEquals("Sept 05, 2020", text(view, R.id.textDate));
        assertEquals("09:30 am", text(view, R.id.textTime));
    }

    @Test
    public void editedNoteIsSavedAndShown() throws Exception {
        MainActivity main = startWith("Milk", "2 litres");
        tapRow(list(main), 1);
        ActivityViewNote view = next(main, ActivityViewNote.class);
        tap(view, R.id.textEdit);
        ActivityEdit edit = next(view, ActivityEdit.class);
        assertEquals("Edit", text(edit, R.id.title));
        assertEquals("Milk", text(edit, R.id.editTextTitle));
        assertEquals("2 litres", text(edit, R.id.editTextNote));
        type(edit, R.id.editTextNote, "3 litres");
        tap(edit, R.id.textDone);
        returnTo(view, edit);
        assertEquals("3 litres", text(view, R.id.textNote));
        assertEquals("3 litres", db().getAllNotes(1).get(0).getText());
        // A count of 1 shows that the edit changed the note in place instead of adding one.
        assertEquals(1, db().getNotesCountInFolder(1));
    }

    @Test
    public void viewActionsCopyMoveAndTrashTheNote() throws Exception {
        MainActivity main = startWith("Milk", "2 litres", "Eggs", "12");
        // Notes are listed newest first, so row 1 is Eggs and row 2 is Milk.
        tapRow(list(main), 1);
        ActivityViewNote view = next(main, ActivityViewNote.class);
        tap(view, R.id.textActions);
        menu("Copy To");
        // The picker lists the other folders and leaves out the note's own.
        assertEquals(asList("Important", "Trash"), titles(picker()));
        tapRow(picker(), 0);
        tap(view, R.id.textActions);
        menu("Move To");
        tapRow(picker(), 0);
        // The copy and the moved note both sit in Important, and the view now follows the moved
        // note, so the next picker leaves out Important instead of Notes.
        assertEquals(asList("Eggs", "Eggs"), titlesIn(2));
        assertEquals(asList("Milk"), titlesIn(1));
        tap(view, R.id.textActions);
        menu("Move To");
        assertEquals(asList("Notes", "Trash"), titles(picker()));
        tapRow(picker(), 1);
        // Once the note is in Trash, it can no longer be edited.
        assertEquals(GONE, view.findViewById(R.id.textEdit).getVisibility());
        tap(view, R.id.textActions);
        menu("Delete");
        // In Trash, Delete asks first and then removes the row for good, leaving only the copy in
        // Important.
        press(BUTTON_POSITIVE);
        assertTrue(view.isFinishing());
        assertEquals(asList("Eggs"), titlesIn(2));
        assertEquals(0, db().getNotesCountInFolder(3));

        // The main list was not reloaded, so row 2 is still Milk.
        tapRow(list(main), 2);
        view = next(main, ActivityViewNote.class);
        tap(view, R.id.textActions);
        menu("Trash");
        assertTrue(view.isFinishing());
        // Trash in the view moves the note to folder 3 and returns by starting the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
        assertEquals(asList("Milk"), titlesIn(3));
        assertEquals(0, db().getNotesCountInFolder(1));
    }

    @Test
    public void tickedNotesAreTrashedCopiedAndMoved() throws Exception {
        // The notes are stored in the order A, B, C, so the list shows C, B, A under the header.
        MainActivity main = startWith("A", "a", "B", "b", "C", "c");
        RecyclerView list = list(main);
        tap(main, R.id.optionSelect);
        assertEquals(VISIBLE, shown(row(list, 1), R.id.checkbox));
        // With nothing ticked, Delete, Move and Copy each only show a toast.
        tap(main, R.id.optionSelect);
        assertEquals("Nothing to delete!", ShadowToast.getTextOfLatestToast());
        tap(main, R.id.optionSearch);
        assertEquals("Nothing to move!", ShadowToast.getTextOfLatestToast());
        tap(main, R.id.optionSwitch);
        assertEquals("Nothing to copy!", ShadowToast.getTextOfLatestToast());
        tapRow(list, 1);
        tap(main, R.id.optionSelect);
        // Outside Trash, Delete moves the ticked note to folder 3 without a dialog.
        assertEquals(asList("C"), titlesIn(3));
        assertEquals(asList("Notes", "B", "A"), titles(list));

        tap(main, R.id.optionSelect);
        tap(main, R.id.optionNew);
        tap(main, R.id.optionSwitch);
        assertEquals(asList("Important", "Trash"), titles(picker()));
        tapRow(picker(), 0);
        // Copying leaves the originals in folder 1; only the Move below takes a note out.
        assertEquals(asList("B", "A"), titlesIn(2));

        tap(main, R.id.optionSelect);
        tapRow(list, 1);
        tap(main, R.id.optionSearch);
        tapRow(picker(), 0);
        assertEquals(asList("A"), titlesIn(1));
        assertEquals(asList("Notes", "A"), titles(list));

        // Back leaves selection mode, and the back label then names the folder list.
        tap(main, R.id.optionSelect);
        tap(main, R.id.optionBack);
        assertEquals(GONE, shown(row(list, 1), R.id.checkbox));
        assertEquals("Folders", text(main, R.id.textBack));
    }

    /**
     * Search covers notes in every folder and ignores case. Title matches, newest first, come
     * before notes that match only in their text.
     */
    @Test
    public void noteSearchListsTitleMatchesThenTextMatchesInAnyCase() throws Exception {
        MainActivity main = startWith("Alpha", "first", "Alphabet", "alpha too", "Gamma", "none");
        db().addNote(2, "Beta", "has ALPHA", "Sept 05, 2020 09:30 am");
        tap(main, R.id.optionSearch);
        // The new-folder input row doubles as the search box, and its add button runs the search.
        assertEquals(VISIBLE, main.findViewById(R.id.newFolderLayout).getVisibility());
        type(main, R.id.newFolderName, "aLpHa");
        tap(main, R.id.newFolderAdd);
        assertEquals("Search", text(main, R.id.title));
        assertEquals(asList("Alphabet", "Alpha", "Beta"), titles(list(main)));
        // Results use the same shortened dates as folder lists.
        assertEquals("2020", ((TextView) row(list(main), 2).findViewById(R.id.date)).getText().toString());

        type(main, R.id.newFolderName, "zzz");
        tap(main, R.id.newFolderAdd);
        assertEquals(VISIBLE, main.findViewById(R.id.textEmpty).getVisibility());
        type(main, R.id.newFolderName, "gam");
        tap(main, R.id.newFolderAdd);
        assertEquals(GONE, main.findViewById(R.id.textEmpty).getVisibility());
        // Search results have no header, so Gamma is row 0.
        tapRow(list(main), 0);
        ActivityViewNote view = next(main, ActivityViewNote.class);
        assertEquals("Gamma", text(view, R.id.textTitle));
        // A note opened from the results names Search as the place to go back to.
        assertEquals("Search", text(view, R.id.textBack));

        // Cancel ends the search and returns to the folder that was open.
        tap(main, R.id.newFolderCancel);
        assertEquals("Notes", text(main, R.id.title));
        assertEquals(asList("Notes", "Gamma", "Alphabet", "Alpha"), titles(list(main)));
    }

    /**
     * Folder search matches part of a name in any case: PORT finds only Important, and tra finds
     * only Trash.
     */
    @Test
    public void folderSearchOpensTheFoundFolder() throws Exception {
        MainActivity main = start();
        tap(main, R.id.optionBack);
        tap(main, R.id.optionSearch);
        type(main, R.id.newFolderName, "PORT");
        tap(main, R.id.newFolderAdd);
        assertEquals(asList("Important"), titles(list(main)));
        type(main, R.id.newFolderName, "x");
        tap(main, R.id.newFolderAdd);
        assertEquals(VISIBLE, main.findViewById(R.id.textEmpty).getVisibility());
        type(main, R.id.newFolderName, "tra");
        tap(main, R.id.newFolderAdd);
        tapRow(list(main), 0);
        assertEquals("Trash", text(main, R.id.title));
        main.onBackPressed();
        idle();
        assertEquals("Folders", text(main, R.id.title));
    }

    /**
     * Reads the theme's isLightTheme attribute; a nonzero value means a light theme.
     */
    static boolean light(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    /**
     * Switch toggles the theme and recreates the screen. The choice is kept across starts and
     * applies to the other activities too.
     */
    @Test
    public void darkThemeIsKeptAndAppliesToEveryScreen() throws Exception {
        MainActivity main = start();
        assertTrue(light(main));
        tap(main, R.id.optionSwitch);
        // The switch recreates the activity, so the label is read from the newest window instead
        // of the old main reference. The label names the theme it would switch to next.
        TextView recreated = topWindow().findViewById(R.id.textSwitch);
        assertEquals("Light", recreated.getText().toString());
        assertFalse(light(recreated.getContext()));
        main = start();
        assertFalse(light(main));
        tap(main, R.id.optionNew);
        assertFalse(light(next(main, ActivityNewNote.class)));
        tap(main, R.id.optionSwitch);
        recreated = topWindow().findViewById(R.id.textSwitch);
        assertEquals("Dark", recreated.getText().toString());
        assertTrue(light(recreated.getContext()));
        assertTrue(light(start()));
    }

    /**
     * Back on the folder list asks first: No keeps the app open and Yes finishes it.
     */
    @Test
    public void backOnTheFolderListAsksBeforeClosing() throws Exception {
        MainActivity main = start();
        tap(main, R.id.optionBack);
        main.onBackPressed();
        idle();
        assertEquals("Do you want to close this app?", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        press(BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        idle();
        press(BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }
}
