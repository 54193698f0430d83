/*
 * Lists notes whose name or text contains a query, ignoring case, and reports the id of a tapped
 * note to the listener. Filtering runs once in the constructor over the list from
 * db.getAllNotesNoFolder. A new query therefore needs a new adapter. Name matches are placed
 * before text matches, and dates are shortened by returnDate for display.
 */
package com.zalrimex.notes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AdapterSearchNotes extends RecyclerView.Adapter<AdapterSearchNotes.ViewHolder> {
    Context context;
    DatabaseNotes db;
    List<Note> notesList = new ArrayList<>();
    OnItemSelectedListener listener;
    String query;

    public AdapterSearchNotes(Context context,String query){
        this.context = context;
        this.query = query;

        db = new DatabaseNotes(context);
        List<Note> unfilteredList = db.getAllNotesNoFolder();

        for(int i=0;i<unfilteredList.size();i++){
            Note note = unfilteredList.get(i);
            // First pass keeps name matches in database order; an empty query matches every note.
            if(note.getName().toLowerCase().contains(query.toLowerCase())
                    && !notesList.contains(note))
                notesList.add(note);

        }

        for(int i=0;i<unfilteredList.size();i++){
            Note note = unfilteredList.get(i);
            // Second pass appends text matches not already added, so a note matching both appears
            // once, among the name matches.
            if(note.getText().toLowerCase().contains(query.toLowerCase())
                    && !notesList.contains(note))
                notesList.add(note);

        }

        for(int i=0;i<notesList.size();i++){
            Note note = notesList.get(i);
            // Only dates longer than 18 characters are shortened; others are shown as stored.
            if(note.getDate().length()>18)
                note.setDate(returnDate(note.getDate()));
            notesList.set(i,note);
        }
    }


    public interface OnItemSelectedListener {
        void onItemSelected(long id);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_notes,parent,false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Note note = notesList.get(position);
        holder.title.setText(note.getName());
        holder.text.setText(note.getText());
        holder.date.setText(note.getDate());
    }

    @Override
    public int getItemCount() {
        return notesList.size();
    }

    /**
     * dt must start with a "MMM dd, yyyy" date in the default locale, whose month's length varies.
     * Today returns the time after it, the same year returns the month and day, and any other year
     * returns the year.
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

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView text;
        TextView date;
        CheckBox checkbox;

        public ViewHolder(View v){
            super(v);
            title = v.findViewById(R.id.title);
            text = v.findViewById(R.id.note);
            date = v.findViewById(R.id.date);
            checkbox = v.findViewById(R.id.checkbox);
            // Search rows offer no selection, so the checkbox in the shared note row layout is
            // hidden.
            checkbox.setVisibility(View.GONE);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener must be set through setOnItemSelectedListener before a row is tapped.
            listener.onItemSelected(notesList.get(getAdapterPosition()).getId());
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener){
        this.listener = onItemSelectedListener;
    }

}
