/*
 * Hosts the folder list built by AdapterFolders and forwards selection, add, existence-check,
 * select-all and delete calls to it. The selection listener can arrive before or after the view
 * exists. It is kept in a field and applied when the adapter is built, and it is also set on the
 * adapter at once if one already exists. The forwarding methods need onCreateView to have run
 * first, since adapterFolders is only created there.
 */
package com.zalrimex.notes;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentFolders extends Fragment {
    AdapterFolders adapterFolders;
    RecyclerView recyclerView;
    AdapterFolders.OnItemSelectedListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notes,container,false);
        recyclerView = v.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapterFolders = new AdapterFolders(getContext());
        // Applies a listener that was handed over before the view was created.
        if(listener!=null) adapterFolders.setOnItemSelectedListener(listener);
        recyclerView.setAdapter(adapterFolders);

        //Create divider for item decoration
        int[] ATTRS = new int[]{android.R.attr.listDivider};
        // Reads the theme's list divider so the drawable can be inset on the right by
        // item_marginRight; the TypedArray is recycled once the drawable is taken.
        TypedArray attributes = getContext().obtainStyledAttributes(ATTRS);
        Drawable divider = attributes.getDrawable(0);
        int inset = getResources().getDimensionPixelSize(R.dimen.item_marginRight);
        InsetDrawable insetDivider = new InsetDrawable(divider,0,0,inset,0);
        attributes.recycle();

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(insetDivider);
        recyclerView.addItemDecoration(itemDecoration);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        return v;
    }

    public void setSelectionEnabled(boolean b){
        adapterFolders.setSelectionEnabled(b);
    }

    public boolean getSelectionEnabled(){
        return adapterFolders.getSelectionEnabled();
    }

    public int getSelectedItemCount(){
        return adapterFolders.getSelectedItemCount();
    }

    public void addFolder(String name){
        adapterFolders.addFolder(name);
    }

    public boolean doesFolderExist(String name){
        return adapterFolders.doesFolderExist(name);
    }

    public void selectAll(){ adapterFolders.selectAll(); }

    public void deleteSelectedFolders(){ adapterFolders.deleteSelectedFolders();}

    public void setOnItemSelectedListener(AdapterFolders.OnItemSelectedListener listener){
        this.listener = listener;
        // Before onCreateView there is no adapter yet, and the stored listener is applied later.
        if(adapterFolders!=null)
            adapterFolders.setOnItemSelectedListener(listener);
    }
}
