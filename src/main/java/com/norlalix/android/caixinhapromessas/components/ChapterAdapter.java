/*
 * Lists the verses of a chapter in a ListView, showing each entry's id as the verse number and its
 * label as the text, and drawing in bold the entry whose id equals the selected number.
 */
package com.norlalix.android.caixinhapromessas.components;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlalix.android.caixinhapromessas.R;

import java.util.List;

import app.model.IdLabel;

public class ChapterAdapter extends BaseAdapter {

    private List<IdLabel> chapters;
    private LayoutInflater inflater;
    /**
     * Compared with each entry's getId, not with its list position.
     */
    private int selectedNumber;


    public ChapterAdapter( Context context,  List<IdLabel> chapterList, int selectedNumber) {
        chapters = chapterList;
        this.selectedNumber = selectedNumber;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not the entry's own id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterViewHolder holder;
        // Row views are reused: a new one gets its holder stored as the tag, a recycled one takes
        // it back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_chapter, null);
            holder = new ChapterViewHolder();
            holder.verseText = convertView.findViewById(R.id.verseTextView);
            holder.verseNumberText = convertView.findViewById(R.id.verseNumberTextView);
            convertView.setTag(holder);
        }
        else {
            holder = (ChapterViewHolder) convertView.getTag();
        }

        holder.verseNumberText.setText(chapters .get(position).getIdString());
        holder.verseText.setText(chapters.get(position).getLabel());

        // Both branches set the typeface, because a reused view may still be bold from the entry
        // it showed before.
        if(selectedNumber == chapters.get(position).getId()){
            holder.verseNumberText.setTypeface(Typeface.DEFAULT_BOLD);
            holder.verseText.setTypeface(Typeface.DEFAULT_BOLD);
        }else{
            holder.verseNumberText.setTypeface(Typeface.DEFAULT);
            holder.verseText.setTypeface(Typeface.DEFAULT);
        }

        return convertView;
    }

    public static class ChapterViewHolder {
        TextView verseText;
        TextView verseNumberText;
    }
}
