/*
 * Shows the notes of one folder in a RecyclerView below a single header row, and lets the user
 * select notes to copy or delete. Adapter position 0 is the header that holds the folder title,
 * and position p of 1 or more shows notesList entry p-1, so every list lookup subtracts one.
 * Selection flags in selectionList are keyed by adapter position. Row and checkbox clicks or
 * selectAll set them, and the count, copy and delete methods read them. Dates are shortened for
 * display by returnDate, both when the list loads and when a note is added.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class AdapterNotes extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    Context context;
    DatabaseNotes db;
    OnItemClickListener listener;
    boolean selectionEnabled = false;
    /**
     * Checked state per adapter position; a position never put reads as false, so unvisited rows
     * count as unselected.
     */
    private SparseBooleanArray selectionList = new SparseBooleanArray();
    List<Note> notesList;
    long folderId;
    String title;

    public AdapterNotes(Context context, long folderId, String title){
        this.context = context;
        this.folderId = folderId;
        this.title = title;

        db = new DatabaseNotes(context);
        notesList = db.getAllNotes((int) folderId);

        for(int i=0;i<notesList.size();i++){
            Note note = notesList.get(i);
            // Only dates longer than 18 characters go through returnDate; shorter ones are shown
            // as stored.
            if(note.getDate().length()>18)
                note.setDate(returnDate(note.getDate()));
            notesList.set(i,note);
        }
    }


    public interface OnItemClickListener {
        void onItemClicked(long id);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        View v;

        // Type 0 comes only from position 0, so exactly one header row is ever created per bind
        // cycle.
        if(viewType==0){
            v = LayoutInflater.from(context).inflate(R.layout.item_notes_title,parent,false);
            holder = new ViewHolderTitle(v);
        }else{
            v = LayoutInflater.from(context).inflate(R.layout.item_notes,parent,false);
            holder = new ViewHolderNote(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header holder needs no binding here, because its constructor already wrote the
        // title.
        if(holder instanceof ViewHolderNote){
            Note note = notesList.get(position-1);
            ViewHolderNote vh = (ViewHolderNote) holder;

            vh.title.setText(note.getName());
            vh.note.setText(note.getText());
            vh.date.setText(note.getDate());

            if(selectionEnabled){
                vh.checkBox.setVisibility(View.VISIBLE);
                // The flag is looked up by adapter position, not list index, matching how onClick
                // stores it.
                vh.checkBox.setChecked(selectionList.get(position));
            }else{
                vh.checkBox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position==0)
            return 0;
        return 1;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty folder still reports a count of 1.
        return notesList.size()+1;
    }

    public class ViewHolderTitle extends RecyclerView.ViewHolder {

        TextView titleTv;

        public ViewHolderTitle(View v){
            super(v);

            titleTv = v.findViewById(R.id.title);
            titleTv.setText(title);
        }

    }

    public class ViewHolderNote extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        TextView note;
        TextView date;
        CheckBox checkBox;

        public ViewHolderNote(View v){
            super(v);

            title = v.findViewById(R.id.title);
            note = v.findViewById(R.id.note);
            date = v.findViewById(R.id.date);
            checkBox = v.findViewById(R.id.checkbox);


            v.setOnClickListener(this);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(!selectionEnabled){
                // The listener must have been set through setOnItemClickListener before a row is
                // tapped outside selection mode.
                listener.onItemClicked(notesList.get(getAdapterPosition()-1).getId());
            }else{
                boolean checked;

                // Parsed as (clicked view is the checkbox) == isChecked. A checkbox click has
                // already toggled the box, so its new state is kept. A row click yields the
                // opposite of the box's state, which toggles it.
                checked = view.getId()==R.id.checkbox == checkBox.isChecked();

                // A row click must push the toggled state into the box, which the click did not
                // change itself.
                if(view.getId()!=R.id.checkbox)
                    checkBox.setChecked(checked);

                selectionList.put(getAdapterPosition(), checked);
            }
        }
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;

        // Starts at 1 to skip the header; every flag is cleared and each row rebound so checkboxes
        // appear or vanish and start unchecked.
        for(int i=1;i<getItemCount();i++){
            selectionList.put(i,false);
            notifyItemChanged(i);
        }
    }

    public boolean getSelectionEnabled(){
        return selectionEnabled;
    }

    public void addNote(long id){
        Note note = db.getNote(id);
        // Unlike the constructor, the date is reformatted here without the 18-character check.
        note.setDate(returnDate(note.getDate()));

        notesList.add(0,note);
        // List index 0 is adapter position 1, directly below the header.
        notifyItemInserted(1);
    }

    /**
     * dt must start with a date in the "MMM dd, yyyy" form of the default locale, whose month's
     * length varies. Today returns the time after it, the same year returns the month and day, and
     * any other year returns the year.
     */
    public String returnDate(String dt){
        DateFormat df = new SimpleDateFormat("MMM dd, yyyy");
        String date = df.format(Calendar.getInstance().getTime());
        // The date ends with the four-digit year after ", ".
        int end = dt.indexOf(", ") + 6;

        // Trace: with ", " at index 6, end is 12. Characters 0 to 11 are compared with today, 8 to
        // 11 hold the year, 0 to 5 the month and day, and the returned time starts at index 13.
        if(dt.substring(0,end).equals(date))
            return dt.substring(end+1);
        else if(dt.substring(end-4,end).equals(date.substring(date.length()-4)))
            return dt.substring(0,end-6);
        else
            return dt.substring(end-4,end);
    }

    public void selectAll() {
        for(int i=1;i<getItemCount();i++){
            selectionList.put(i, true);
            notifyItemChanged(i);
        }
    }

    public int getSelectedItemCount(){
        int size = 0;

        // Stops before position 0 so the header is never counted.
        for(int i=getItemCount()-1;i>0;i--){
            if(selectionList.get(i))
                size++;
        }

        return size;
    }

    public void copySelectedNotes(long folderId){
        for(int i=getItemCount()-1;i>0;i--){
            if(selectionList.get(i)){
                Note note = notesList.get(i-1);

                // Re-reads the note from the database instead of using the list entry, whose date
                // was rewritten for display.
                note = db.getNote(note.getId());
                db.addNote((int) folderId,note.getName(),note.getText(),note.getDate());

            }
        }
    }

    public void deleteSelectedNotes(){
        // Walks from the last position down, so removing list index i-1 does not shift the notes
        // that are still to be visited.
        for(int i=getItemCount()-1;i>0;i--){
            if(selectionList.get(i)){
                db.deleteNote(notesList.get(i-1).getId());
                notesList.remove(i-1);
                notifyItemRemoved(i);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

}
