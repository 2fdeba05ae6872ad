/*
 * Presents a fixed, contiguous range of verse numbers from one testament in a RecyclerView,
 * loading each verse's text from VerseProvider when its row is bound and passing row taps to a
 * listener with the bound verse. The adapter holds no verse list: position maps directly to verse
 * number, and every bind reads the verse again.
 */
package com.norlalix.android.caixinhapromessas.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlalix.android.caixinhapromessas.R;
import com.norlalix.android.caixinhapromessas.provider.VerseProvider;

import app.model.Bookmark;

public class VerseAdapter extends RecyclerView.Adapter<VerseAdapter.VerseViewHolder> {

    private Context context;
    private int firstVerse;
    private int lastVerse;
    private int testament;
    private VerseViewHolder.OnVerseClickListener listener;

    public VerseAdapter(Context context, int verseStart, int verseEnd, int testament, VerseViewHolder.OnVerseClickListener listener) {
        this.context = context;
        this.firstVerse = verseStart;
        this.lastVerse = verseEnd;
        this.testament = testament;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Inclusive range, so verses 5 to 9 give 5 rows.
        return (lastVerse - firstVerse) + 1;
    }

    public Bookmark getVerse(int position) {
        // Position 2 with a first verse of 5 maps to verse 7, looked up in the adapter's
        // testament.
        int verseNum = this.firstVerse + position;
        return VerseProvider.getVerse(this.context, verseNum, this.testament);
    }

    @Override
    public void onBindViewHolder(VerseViewHolder holder, int position) {
        holder.bindVerse(this.getVerse(position));
    }

    @NonNull
    @Override
    public VerseAdapter.VerseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_verses, parent, false);
        return new VerseAdapter.VerseViewHolder(view, this.listener);
    }

    public static class VerseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        OnVerseClickListener clickListener;
        TextView referenceView, contentView;
        Bookmark verse;

        public VerseViewHolder(@NonNull View itemView, OnVerseClickListener listener) {
            super(itemView);
            this.clickListener = listener;
            // Taps are taken on the inner itemListVerses view rather than on the row view itself.
            itemView.findViewById(R.id.itemListVerses).setOnClickListener(this);
            referenceView = itemView.findViewById(R.id.referenceTextView);
            contentView = itemView.findViewById(R.id.contentTextView);
        }

        public void bindVerse(Bookmark verse) {
            // The bound verse is kept so a click reports whichever verse this recycled holder
            // shows now.
            this.verse = verse;
            contentView.setText(verse.getVerseText());
            referenceView.setText(verse.getReference());
        }

        @Override
        public void onClick(View view) {
            // The listener is the adapter's, shared by every holder it creates.
            clickListener.onVerseClick(this.verse);
        }

        public interface OnVerseClickListener {
            void onVerseClick(Bookmark verse);
        }

    }
}
