/*
 * Hosts the notes list for the folder whose id comes in the fragment arguments. It forwards
 * selection, copy, move, delete and add requests to the AdapterNotes it builds. The adapter exists
 * only after onCreateView, so the forwarding methods must not run before the view is created.
 * Tapping a note opens ActivityViewNote with the note id and the folder title.
 */
package com.zalrimex.notes;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FragmentNotes extends Fragment{
    AdapterNotes adapterNotes;
    RecyclerView recyclerView;
    TextView textEmpty;
    DatabaseNotes db;
    long id;
    String title="Notes";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        db = new DatabaseNotes(getContext());
        View v = inflater.inflate(R.layout.fragment_notes,container,false);

        recyclerView = v.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Without an "id" argument folder 1 is used; that folder's name becomes the header title.
        id = getArguments().getLong("id",1);
        title = db.getFolder(id).getName();
        adapterNotes = new AdapterNotes(getContext(),id,title);
        recyclerView.setAdapter(adapterNotes);

        textEmpty = v.findViewById(R.id.textEmpty);


        // A count of 1 means only the header row exists, so the folder has no notes.
        if(adapterNotes.getItemCount()==1)
            textEmpty.setVisibility(View.VISIBLE);


        //Create divider for item decoration
        int[] ATTRS = new int[]{android.R.attr.listDivider};
        // Reads the theme's list divider and insets it on the right by item_marginRight; the
        // TypedArray is recycled once the drawable is taken.
        TypedArray attributes = getContext().obtainStyledAttributes(ATTRS);
        Drawable divider = attributes.getDrawable(0);
        int inset = getResources().getDimensionPixelSize(R.dimen.item_marginRight);
        InsetDrawable insetDivider = new InsetDrawable(divider,0,0,inset,0);
        attributes.recycle();

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(insetDivider);
        recyclerView.addItemDecoration(itemDecoration);

        // Must follow the adapter's creation, since it installs the click listener on
        // adapterNotes.
        setUpNoteSelection();
        return v;
    }

    public void setSelectionEnabled(boolean b){
        adapterNotes.setSelectionEnabled(b);
    }

    public boolean getSelectionEnabled(){
        return adapterNotes.getSelectionEnabled();
    }

    public void selectAll(){
        adapterNotes.selectAll();
    }

    public int getSelectedItemCount(){
        return adapterNotes.getSelectedItemCount();
    }

    public void deleteSelectedNotes(){
        adapterNotes.deleteSelectedNotes();
    }
    
    public void copySelectedNotes(long folderId){
        adapterNotes.copySelectedNotes(folderId);
    }

    public void moveSelectedNotes(long folderId){
        // Copying must come first, because deleteSelectedNotes removes the selected list entries
        // that copySelectedNotes reads.
        adapterNotes.copySelectedNotes(folderId);
        adapterNotes.deleteSelectedNotes();
    }

    public void addNote(long id){
        adapterNotes.addNote(id);
    }

    public String getTitle(){
        return title;
    }

    public void setUpNoteSelection(){
        adapterNotes.setOnItemClickListener(new AdapterNotes.OnItemClickListener() {
            @Override
            public void onItemClicked(long id) {
                Intent intent = new Intent(getContext(),ActivityViewNote.class);
                intent.putExtra("id",id);
                // The folder title travels with the note id to the opened screen.
                intent.putExtra("title",title);

                startActivity(intent);
            }
        });
    }
}
