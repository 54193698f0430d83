/*
 * Lists the folders whose names contain a query, ignoring case, and reports the id of a tapped
 * folder to the listener. The filter runs once in the constructor over db.getAllFolders. A
 * different query therefore needs a new adapter.
 */
package com.zalrimex.notes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AdapterSearchFolder extends RecyclerView.Adapter<AdapterSearchFolder.ViewHolder> {
    Context context;
    String query;
    DatabaseNotes db;
    List<Folder> foldersList = new ArrayList<>();
    OnItemSelectedListener listener;

    public AdapterSearchFolder(Context context,String query){
        this.context = context;
        this.query = query;

        db = new DatabaseNotes(context);
        List<Folder> unfilteredList = db.getAllFolders();

        for(int i=0;i<unfilteredList.size();i++){
            Folder folder = unfilteredList.get(i);
            // An empty query is contained in every name, so all folders match; the contains check
            // skips a folder already in the list.
            if(folder.getName().toLowerCase().contains(query.toLowerCase())
                    && !foldersList.contains(folder))
                foldersList.add(folder);

        }
    }


    public interface OnItemSelectedListener {
        void onItemSelected(long id);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_folders,parent,false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Folder folder = foldersList.get(position);
        holder.title.setText(folder.getName());
    }

    @Override
    public int getItemCount() {
        return foldersList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        CheckBox checkbox;

        public ViewHolder(View v){
            super(v);

            title = v.findViewById(R.id.title);
            checkbox = v.findViewById(R.id.checkbox);
            // Search results offer no selection, so the checkbox in the row layout is hidden.
            checkbox.setVisibility(View.GONE);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener must be set through setOnItemSelectedListener before a row is tapped.
            listener.onItemSelected(foldersList.get(getAdapterPosition()).getId());
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener){
        this.listener = onItemSelectedListener;
    }

}
