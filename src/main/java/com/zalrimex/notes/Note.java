package com.zalrimex.notes;

/**
 * One row of the notes table. The date is stored as "MMM dd, yyyy hh:mm a"; the adapters replace
 * it with a shortened one for display.
 */
public class Note {
    long id;
    long folderId;
    String name;
    String text;
    String date;

    public Note(long id, long folderId, String name, String text, String date){
        this.id = id;
        this.folderId = folderId;
        this.name = name;
        this.text = text;
        this.date = date;
    }

    public long getId(){
        return id;
    }

    public long getFolderId(){
        return folderId;
    }

    public String getName(){
        return name;
    }

    public String getText(){
        return text;
    }

    public String getDate(){
        return date;
    }

    public void setDate(String date){
        this.date = date;
    }
}
