/*
 * Shows the notes whose name or text contains a search query, taken first from the "query"
 * argument and later from each newQuery call. Each query builds a fresh AdapterSearchNotes, which
 * reads the database again. textEmpty is shown when nothing matches. It reuses the
 * fragment_search_folder layout and stores the listener so every new adapter receives it.
 */
package com.zalrimex.notes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FragmentSearchNotes extends Fragment {
    AdapterSearchNotes adapterSearchNotes;
    AdapterSearchNotes.OnItemSelectedListener listener;
    RecyclerView recyclerView;
    TextView textEmpty;
    String query;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_folder,container,false);

        query = getArguments().getString("query");

        recyclerView = v.findViewById(R.id.recyclerview);
        textEmpty = v.findViewById(R.id.textEmpty);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);

        adapterSearchNotes = new AdapterSearchNotes(getContext(),query);
        recyclerView.setAdapter(adapterSearchNotes);

        if(adapterSearchNotes.getItemCount()==0)
            textEmpty.setVisibility(View.VISIBLE);

        // A freshly built adapter has no listener yet, so this hands over the stored one, which is
        // still null if setOnItemClickListener has not been called.
        if(adapterSearchNotes.listener==null)
            adapterSearchNotes.setOnItemSelectedListener(listener);

        return v;
    }

    public void newQuery(String query){
        this.query = query;
        // Rebuilding the adapter reruns the filter, which only happens in its constructor.
        adapterSearchNotes = new AdapterSearchNotes(getContext(),query);
        adapterSearchNotes.setOnItemSelectedListener(listener);
        recyclerView.setAdapter(adapterSearchNotes);

        // Unlike onCreateView, this also hides the empty text again when the new query has
        // results.
        if(adapterSearchNotes.getItemCount()==0)
            textEmpty.setVisibility(View.VISIBLE);
        else
            textEmpty.setVisibility(View.GONE);
    }

    public void setOnItemClickListener(AdapterSearchNotes.OnItemSelectedListener listener){
        this.listener = listener;
        if(adapterSearchNotes!=null)
            adapterSearchNotes.setOnItemSelectedListener(listener);
    }
}
