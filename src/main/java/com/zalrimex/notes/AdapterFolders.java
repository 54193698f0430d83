/*
 * Shows a "Folders" header row followed by one row per folder, and supports a selection mode for
 * deleting folders. Adapter position 0 is the header, so a folder row at position p is folderList
 * index p - 1. Positions 1 to 3, the first three folders, never get checkboxes and cannot be
 * selected or deleted. Selection state lives in selectionList, keyed by adapter position. Outside
 * selection mode, tapping a row hands the folder id to the listener.
 */
package com.zalrimex.notes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

public class AdapterFolders extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    DatabaseNotes db;
    List<Folder> folderList;

    /**
     * Keyed by adapter position, not by list index; positions missing from it read as false.
     */
    private SparseBooleanArray selectionList = new SparseBooleanArray();
    boolean selectionEnabled = false;
    OnItemSelectedListener listener;


    public class ViewHolderTitle extends RecyclerView.ViewHolder{
        TextView title;

        public ViewHolderTitle(View v) {
            super(v);
            title = v.findViewById(R.id.title);

            title.setText("Folders");
        }
    }

    public class ViewHolderFolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        CheckBox checkBox;

        public ViewHolderFolder(View v) {
            super(v);

            title = v.findViewById(R.id.title);
            checkBox = v.findViewById(R.id.checkbox);
            v.setOnClickListener(this);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Tapping the checkbox has already flipped it, so its state is the new value. Tapping
            // the row flips the checkbox here by hand.
            if(selectionEnabled && getAdapterPosition() > 3){
                boolean isSelected;

                if(view.getId() == R.id.checkbox){
                    isSelected = (checkBox.isChecked());
                }else {
                    isSelected = !(checkBox.isChecked());
                }

                if(view.getId() != R.id.checkbox) {
                    checkBox.setChecked(isSelected);
                }
                selectionList.put(getAdapterPosition(),isSelected);

            }else if(!selectionEnabled){
                if(view.getId() != R.id.checkbox) {
                    // Minus 1 skips the header row. Checkbox taps are ignored here, because
                    // checkboxes are hidden outside selection mode.
                    listener.onItemSelected(folderList.get(getAdapterPosition() - 1).getId());
                }
            }
        }
    }

    public AdapterFolders(Context context){
        this.context = context;
        db = new DatabaseNotes(context);

        folderList = db.getAllFolders();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if(viewType == 0){
        View v = LayoutInflater.from(context).inflate(R.layout.item_notes_title,parent,false);
            holder = new ViewHolderTitle(v);
        }else {
            View v = LayoutInflater.from(context).inflate(R.layout.item_folders, parent, false);
            holder = new ViewHolderFolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ViewHolderFolder) {
            // Only folder rows reach this branch, so position is at least 1.
            Folder folder = folderList.get(position-1);
            ViewHolderFolder vh = (ViewHolderFolder) holder;

            vh.title.setText(folder.getName());

            // Set show selection checkboxes
            if (selectionEnabled && position > 3) {
                vh.checkBox.setVisibility(View.VISIBLE);
                vh.checkBox.setChecked(selectionList.get(position));
            }else {
                vh.checkBox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position){
        if(position == 0) return 0;
        return 1;
    }

    @Override
    public int getItemCount() {
        // Counts from the database rather than from folderList, so the two must grow and shrink
        // together, as they do in addFolder and deleteSelectedFolders.
        return db.getFoldersCount() + 1;
    }

    //Enable/Disable deleting folder mode
    public void setSelectionEnabled(boolean selectionEnabled){
        this.selectionEnabled = selectionEnabled;

        // Clears every selectable position and rebinds it, which shows or hides its checkbox for
        // the new mode.
        for(int i = 4; i < getItemCount(); i++){
            selectionList.put(i,false);
            notifyItemChanged(i);
        }
    }
    public boolean getSelectionEnabled(){
        return selectionEnabled;
    }

    //Add a new folder
    public void addFolder(String name){
        long id = db.addFolder(name);
        folderList.add(new Folder(id,name));
        // The new folder is last in folderList, at index size - 1, which is adapter position size
        // once the header is counted.
        notifyItemInserted(folderList.size());
    }

    //Check if folder exists when adding
    public boolean doesFolderExist(String name){
        for(int i = 0; i < folderList.size(); i++){
            // An exact, case-sensitive match against the loaded folder names.
            if(folderList.get(i).name.equals(name)){
                return true;
            }
        }
        return false;
    }

    //Select all folders
    public void selectAll(){
        for(int i = 4; i < getItemCount(); i++){
            selectionList.put(i,true);
            notifyItemChanged(i);
        }
    }

    //Get number of selected folders
    public int getSelectedItemCount(){
        int size = 0;
        // Counts only positions 4 and above, the same range that selectAll and the checkboxes use.
        for(int i = getItemCount()-1; i > 3; i--){
            if(selectionList.get(i)) size++;
        }
        return size;
    }

    //Delete selected folders
    public void deleteSelectedFolders(){
        // Walks from the last position down, so that removing a row does not shift the positions
        // still to be checked. For example, with folders at positions 4 to 6 and only 5 selected,
        // list index 4 is deleted from the database and the list, and position 5 is removed from
        // the view.
        for(int i = getItemCount()-1; i > 3; i--){
            if(selectionList.get(i)){
                db.deleteFolder(folderList.get(i-1).getId());
                folderList.remove(i-1);
                notifyItemRemoved(i);
            }
        }
    }


    public void setOnItemSelectedListener(OnItemSelectedListener listener){
        this.listener = listener;
    }

    public interface OnItemSelectedListener{
        void onItemSelected(long folderId);
    }

}
