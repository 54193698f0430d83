/*
 * Keeps folders and notes in one SQLite file through SQLiteOpenHelper, which builds both tables
 * the first time the file is opened. Every data method opens the database, runs one insert,
 * delete, count or query, and closes it before returning, so no connection outlives a call and
 * copyNote opens it twice. Single-row reads reuse the private list queries with an id selection
 * and take the first row. Folders come in ascending id order and notes in descending id order, and
 * deleting a folder removes its notes first.
 */
package com.zalrimex.notes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's store: a folders table and a notes table. Ids start at 1 and follow insertion, so the
 * folders MainActivity creates first are 1 Notes, 2 Important and 3 Trash. Lists of notes come
 * newest first.
 */
public class DatabaseNotes extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "notes.db";
    /**
     * SQLiteOpenHelper compares this number with the one kept in the file; a higher value runs
     * onUpgrade on an existing file instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_FOLDERS = "folders";
    private static final String TABLE_NOTES = "notes";
    /**
     * id and name are column names shared by both tables.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_FOLDER_ID = "folder_id";
    private static final String KEY_TEXT = "text";
    private static final String KEY_DATE = "date";
    /**
     * This order fixes the cursor indexes that getNotes reads: 0 id, 1 folder_id, 2 name, 3 text,
     * 4 date.
     */
    private static final String[] NOTE_COLUMNS = {KEY_ID, KEY_FOLDER_ID, KEY_NAME, KEY_TEXT, KEY_DATE};

    public DatabaseNotes(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps each new id above every id ever used, so deleted ids are never
        // handed out again and id order is insertion order.
        db.execSQL("CREATE TABLE " + TABLE_FOLDERS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_NAME + " TEXT)");
        // folder_id has no constraint, so only deleteFolder keeps a note's folder valid. The date
        // is plain text in the stored format and is never sorted on.
        db.execSQL("CREATE TABLE " + TABLE_NOTES + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_FOLDER_ID + " INTEGER, " + KEY_NAME + " TEXT, " + KEY_TEXT + " TEXT, " + KEY_DATE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long addFolder(String name){
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, name);
        SQLiteDatabase db = getWritableDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        long id = db.insert(TABLE_FOLDERS, null, values);
        db.close();
        return id;
    }

    public int getFoldersCount(){
        SQLiteDatabase db = getReadableDatabase();
        // queryNumEntries returns a long, and the cast keeps the int signature.
        int count = (int) DatabaseUtils.queryNumEntries(db, TABLE_FOLDERS);
        db.close();
        return count;
    }

    /**
     * Returns null when no folder has this id.
     */
    public Folder getFolder(long id){
        List<Folder> folders = getFolders(KEY_ID + " = ?", new String[]{String.valueOf(id)});
        return folders.isEmpty() ? null : folders.get(0);
    }

    public List<Folder> getAllFolders(){
        return getFolders(null, null);
    }

    private List<Folder> getFolders(String selection, String[] selectionArgs){
        List<Folder> folders = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Ordering by id lists folders in creation order, so the three defaults come first and a
        // new folder goes last.
        Cursor cursor = db.query(TABLE_FOLDERS, new String[]{KEY_ID, KEY_NAME}, selection, selectionArgs, null, null, KEY_ID);
        while(cursor.moveToNext()) folders.add(new Folder(cursor.getLong(0), cursor.getString(1)));
        cursor.close();
        db.close();
        return folders;
    }

    public boolean checkIfFolderExists(long id){
        return getFolder(id) != null;
    }

    /**
     * The folder's notes go with it, so no note is left in a folder that is gone.
     */
    public void deleteFolder(long id){
        String[] args = {String.valueOf(id)};
        SQLiteDatabase db = getWritableDatabase();
        // Notes go first, matched on folder_id with the same id argument. Either delete does
        // nothing when no row matches.
        db.delete(TABLE_NOTES, KEY_FOLDER_ID + " = ?", args);
        db.delete(TABLE_FOLDERS, KEY_ID + " = ?", args);
        db.close();
    }

    /**
     * Takes the folder id as an int, unlike the long ids elsewhere, so copyNote narrows its long
     * to fit.
     */
    public long addNote(int folderId, String name, String text, String date){
        ContentValues values = new ContentValues();
        values.put(KEY_FOLDER_ID, folderId);
        values.put(KEY_NAME, name);
        values.put(KEY_TEXT, text);
        values.put(KEY_DATE, date);
        SQLiteDatabase db = getWritableDatabase();
        long id = db.insert(TABLE_NOTES, null, values);
        db.close();
        return id;
    }

    public Note getNote(long id){
        List<Note> notes = getNotes(KEY_ID + " = ?", new String[]{String.valueOf(id)});
        return notes.isEmpty() ? null : notes.get(0);
    }

    public void deleteNote(long id){
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_NOTES, KEY_ID + " = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Adds a new note in the folder with the note's name, text and stored date, and returns its id.
     */
    public long copyNote(long noteId, long folderId){
        // An unknown noteId gives null here, and the next line then throws NullPointerException.
        Note note = getNote(noteId);
        return addNote((int) folderId, note.getName(), note.getText(), note.getDate());
    }

    public List<Note> getAllNotes(int folderId){
        return getNotes(KEY_FOLDER_ID + " = ?", new String[]{String.valueOf(folderId)});
    }

    public List<Note> getAllNotesNoFolder(){
        return getNotes(null, null);
    }

    public int getNotesCountInFolder(int folderId){
        SQLiteDatabase db = getReadableDatabase();
        int count = (int) DatabaseUtils.queryNumEntries(db, TABLE_NOTES, KEY_FOLDER_ID + " = ?",
                new String[]{String.valueOf(folderId)});
        db.close();
        return count;
    }

    private List<Note> getNotes(String selection, String[] selectionArgs){
        List<Note> notes = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Descending id puts the newest note first: after notes 5 and then 6 are added to folder
        // 4, the list is [6, 5].
        Cursor cursor = db.query(TABLE_NOTES, NOTE_COLUMNS, selection, selectionArgs, null, null, KEY_ID + " DESC");
        while(cursor.moveToNext())
            notes.add(new Note(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4)));
        cursor.close();
        db.close();
        return notes;
    }
}
