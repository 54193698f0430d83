/*
 * Shows the folders whose names contain a search query, taken first from the "query" argument and
 * later from each newQuery call. Each query builds a fresh AdapterSearchFolder, which reads the
 * database again. textEmpty is shown when nothing matches. The listener is stored so every new
 * adapter receives it.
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

public class FragmentSearchFolder extends Fragment{
    AdapterSearchFolder adapterSearchFolder;
    AdapterSearchFolder.OnItemSelectedListener listener;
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

        adapterSearchFolder = new AdapterSearchFolder(getContext(),query);
        recyclerView.setAdapter(adapterSearchFolder);

        if(adapterSearchFolder.getItemCount()==0)
            textEmpty.setVisibility(View.VISIBLE);

        // A freshly built adapter has no listener yet, so this hands over the stored one, which is
        // still null if setOnItemClickListener has not been called.
        if(adapterSearchFolder.listener==null)
            adapterSearchFolder.setOnItemSelectedListener(listener);

        return v;
    }

    public void newQuery(String query){
        this.query = query;
        // Rebuilding the adapter reruns the filter, which only happens in its constructor.
        adapterSearchFolder = new AdapterSearchFolder(getContext(),query);
        adapterSearchFolder.setOnItemSelectedListener(listener);
        recyclerView.setAdapter(adapterSearchFolder);

        // Unlike onCreateView, this also hides the empty text again when the new query has
        // results.
        if(adapterSearchFolder.getItemCount()==0)
            textEmpty.setVisibility(View.VISIBLE);
        else
            textEmpty.setVisibility(View.GONE);
    }

    public void setOnItemClickListener(AdapterSearchFolder.OnItemSelectedListener listener){
        this.listener = listener;
        if(adapterSearchFolder!=null)
            adapterSearchFolder.setOnItemSelectedListener(listener);
    }
}
