/*
 * Shows a list of bookmarks in a RecyclerView, each row with the verse text and its reference.
 * Every row holder gets the one listener passed to the adapter and reports taps with the bookmark
 * it currently shows, telling taps on the image apart from taps on the rest of the row.
 */
package com.norlalix.android.caixinhapromessas.components;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlalix.android.caixinhapromessas.R;

import java.util.List;

import app.model.Bookmark;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.BookmarkViewHolder> {

    private BookmarkViewHolder.OnBookmarkActionListener listener;
    /**
     * Held as given; after changing it the owner must notify the adapter for rows to update.
     */
    private List<Bookmark> bookmarks;

    public BookmarkAdapter(List<Bookmark> bookmarks, BookmarkViewHolder.OnBookmarkActionListener listener) {
        this.bookmarks = bookmarks;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    @Override
    public void onBindViewHolder(BookmarkViewHolder listViewHolder, int position) {
        listViewHolder.bind(bookmarks.get(position));
    }

    @Override
    public BookmarkViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        return new BookmarkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_bookmarks, parent, false), listener);
    }


    public static class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnBookmarkActionListener actionListener;
        public LinearLayout itemContainer;
        public ImageView promiseImage;
        public TextView referenceText;
        public TextView promiseText;
        public Bookmark bookmark;

        public BookmarkViewHolder( View itemView, OnBookmarkActionListener listener) {
            super(itemView);
            actionListener = listener;
            itemContainer = itemView.findViewById(R.id.itemListBooksBack);
            // Both the row container and the image use this holder as click handler; onClick tells
            // them apart by the view.
            itemContainer.setOnClickListener(this);
            promiseImage = itemView.findViewById(R.id.promiseImageView);
            promiseImage.setOnClickListener(this);
            referenceText = itemView.findViewById(R.id.referenceTextView);
            promiseText = itemView.findViewById(R.id.promiseTextView);
        }

        public void bind(Bookmark bookmark) {
            // The bookmark is stored so a click reports the item bound last, since holders are
            // reused for other positions.
            this.bookmark = bookmark;
            promiseText.setText(bookmark.getVerseText());
            referenceText.setText(bookmark.getReference());
        }

        @Override
        public void onClick(View v) {
            // A tap on the image goes only to onImageClicked; any other tap goes to onItemClicked.
            if (v == promiseImage) {
                actionListener.onImageClicked(this, bookmark);
                return;
            }

            actionListener.onItemClicked(this, bookmark);
        }

        public interface OnBookmarkActionListener {
            void onItemClicked(BookmarkViewHolder viewHolder, Bookmark bookmark);

            void onImageClicked(BookmarkViewHolder viewHolder, Bookmark bookmark);
        }
    }
}
