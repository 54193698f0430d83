/*
 * Checks the rules behind the jobs. It covers how list rows shorten a stored date, what Trash
 * forbids or asks before doing, how the store numbers, orders, copies and drops rows, and which
 * screen a start shows once the last opened folder is gone.
 */
package com.zalrimex.notes;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

/**
 * The rules that the jobs rest on.
 */
public class RulesTest extends AppDriver {

    /**
     * Reads the shortened date that a notes list row shows.
     */
    static String date(int row, MainActivity main) {
        return ((TextView) row(list(main), row).findViewById(R.id.date)).getText().toString();
    }

    @Test
    public void listShowsTheTimeForTodayTheDayForThisYearAndTheYearOtherwise() throws Exception {
        start();
        Calendar now = Calendar.getInstance();
        Calendar thisYear = (Calendar) now.clone();
        // Uses day 1 of this year, or day 2 when today is day 1, so this date is in the current
        // year yet never today.
        thisYear.set(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR) == 1 ? 2 : 1);
        // This is the pattern the app stores, so these rows look like ones it wrote.
        SimpleDateFormat stored = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
        db().addNote(1, "Other year", "", "Mar 04, 2001 10:15 PM");
        db().addNote(1, "This year", "", stored.format(thisYear.getTime()));
        db().addNote(1, "Today", "", stored.format(now.getTime()));
        MainActivity main = start();
        // Rows run newest first: Today, This year, Other year.
        assertEquals(new SimpleDateFormat("hh:mm a").format(now.getTime()), date(1, main));
        assertEquals(new SimpleDateFormat("MMM dd").format(thisYear.getTime()), date(2, main));
        assertEquals("2001", date(3, main));
    }

    @Test
    public void trashOffersNoNewNoteNorEditAndAsksBeforeDeletingForGood() throws Exception {
        MainActivity main = start();
        long kept = db().addNote(3, "Kept", "", DATE);
        long gone = db().addNote(3, "Gone", "", DATE);
        tap(main, R.id.optionBack);
        tapRow(list(main), 3);
        // Trash offers no New option.
        assertEquals(INVISIBLE, main.findViewById(R.id.optionNew).getVisibility());

        tapRow(list(main), 1);
        ActivityViewNote view = next(main, ActivityViewNote.class);
        assertEquals(GONE, view.findViewById(R.id.textEdit).getVisibility());
        tap(view, R.id.textActions);
        menu("Delete");
        // Delete only asks, and the note stays stored until the dialog is confirmed.
        assertNotNull(db().getNote(gone));
        press(BUTTON_POSITIVE);
        assertNull(db().getNote(gone));

        tap(main, R.id.optionSelect);
        // In Trash's selection mode, the Select and Search options read Delete and Restore.
        assertEquals("Delete", text(main, R.id.textSelect));
        assertEquals("Restore", text(main, R.id.textSearch));
        tap(main, R.id.optionNew);
        tap(main, R.id.optionSelect);
        assertNotNull(db().getNote(kept));
        press(BUTTON_POSITIVE);
        assertEquals(0, db().getNotesCountInFolder(3));
        // Once Trash is emptied, the empty-list message shows.
        assertEquals(VISIBLE, main.findViewById(R.id.textEmpty).getVisibility());
    }

    @Test
    public void storeNumbersFoldersFromOneListsNewestFirstCopiesDatesAndDropsAFoldersNotes() throws Exception {
        start();
        DatabaseNotes db = db();
        assertEquals(asList("Notes", "Important", "Trash"),
                asList(db.getFolder(1).getName(), db.getFolder(2).getName(), db.getFolder(3).getName()));
        // The three defaults hold ids 1 to 3, so the first added folder gets 4.
        assertEquals(4, db.addFolder("Work"));
        long first = db.addNote(4, "first", "", DATE);
        long second = db.addNote(4, "second", "", "Feb 11, 2021 01:00 PM");
        assertEquals(second, db.getAllNotes(4).get(0).getId());
        // The copy keeps the source's stored date, not the time of copying.
        db.copyNote(first, 2);
        assertEquals(DATE, db.getAllNotes(2).get(0).getDate());
        db.deleteFolder(4);
        assertFalse(db.checkIfFolderExists(4));
        // Deleting folder 4 took both of its notes, leaving just the copy in Important.
        assertEquals(1, db.getAllNotesNoFolder().size());
    }

    @Test
    public void startAfterTheLastOpenedFolderWasDeletedShowsTheFolders() throws Exception {
        MainActivity main = start();
        db().addFolder("Work");
        tap(main, R.id.optionBack);
        // Row 4 is Work, the folder added after the defaults.
        tapRow(list(main), 4);
        tap(main, R.id.optionBack);
        tap(main, R.id.optionSelect);
        tapRow(list(main), 4);
        tap(main, R.id.optionSelect);
        press(BUTTON_POSITIVE);
        main = start();
        assertEquals("Folders", text(main, R.id.title));
        // The back option on the folder list then opens Notes, which is folder 1.
        tap(main, R.id.optionBack);
        assertEquals("Notes", text(main, R.id.title));
    }
}
