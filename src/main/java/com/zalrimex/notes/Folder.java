package com.zalrimex.notes;

/**
 * One row of the folders table.
 */
public class Folder {
    long id;
    String name;

    public Folder(long id, String name){
        this.id = id;
        this.name = name;
    }

    public long getId(){
        return id;
    }

    public String getName(){
        return name;
    }
}
