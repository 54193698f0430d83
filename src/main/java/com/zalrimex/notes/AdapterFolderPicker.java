/*
 * Lists every folder from the database except the one passed in, as plain rows without checkboxes,
 * for the folder picker dialog. Tapping a row reports that folder's id to the listener set through
 * setOnItemSelectedListener. That listener must be set before the user taps a row.
 */
package com.zalrimex.notes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

public class AdapterFolderPicker extends RecyclerView.Adapter<AdapterFolderPicker.ViewHolderFolder> {
    Context context;
    DatabaseNotes db;
    List<Folder> folderList;
    long folderId;
    OnItemSelectedListener listener;

    public class ViewHolderFolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView title;
        CheckBox checkBox;

        public ViewHolderFolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            checkBox = v.findViewById(R.id.checkbox);
            v.setOnClickListener(this);

            // Checkboxes in the shared item_folders layout are hidden, because this list is only
            // for picking a folder.
            checkBox.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition maps straight to a folderList index, because this adapter has no
            // header row.
            listener.onItemSelected(folderList.get(getAdapterPosition()).getId());
        }
    }

    public AdapterFolderPicker(Context context, long folderId){
        this.context = context;
        db = new DatabaseNotes(context);
        this.folderId = folderId;
        folderList = db.getAllFolders();

        //remove current folder
        for(int i = 0; i < folderList.size(); i++){
            // Drops the row whose id equals the current folder, so a note is not moved or copied
            // onto its own folder.
            if(folderList.get(i).getId() == folderId){
                folderList.remove(i);
            }
        }
    }

    @Override
    public AdapterFolderPicker.ViewHolderFolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_folders,parent,false);
        ViewHolderFolder holder = new ViewHolderFolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolderFolder holder, int position) {
        Folder folder = folderList.get(position);

        holder.title.setText(folder.getName());
    }

    @Override
    public int getItemCount() {
        return folderList.size();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener){
        this.listener = listener;
    }

    public interface OnItemSelectedListener{
        void onItemSelected(long folderId);
    }
}
