/*
 * Shows a list of reminders in a RecyclerView, each row with the reminder's formatted time as
 * title and its type label as description. All holders share the listener given to the adapter and
 * report a tap on the row image with the reminder they currently show.
 */
package com.norlalix.android.caixinhapromessas.components;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlalix.android.caixinhapromessas.R;

import java.util.List;

import app.model.Reminder;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    private NotificationViewHolder.OnNotificationClickListener listener;
    /**
     * Held as given; the owner must notify the adapter after changing it.
     */
    private List<Reminder> notifications;

    public NotificationAdapter(List<Reminder> notifications, NotificationViewHolder.OnNotificationClickListener listener) {
        this.notifications = notifications;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder listViewHolder, int position) {
        listViewHolder.bind(notifications.get(position));
    }

    @Override
    public NotificationViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        return new NotificationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_notifications, parent, false), listener);
    }

    public static class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnNotificationClickListener clickListener;
        public ImageView imageView;
        public TextView descriptionText;
        public TextView titleText;
        public Reminder notification;

        public NotificationViewHolder( View itemView, OnNotificationClickListener listener) {
            super(itemView);
            clickListener = listener;
            // Only the image gets a click handler, so a tap elsewhere in the row reports nothing.
            imageView = (itemView.findViewById(R.id.imageView));
            imageView.setOnClickListener(this);
            titleText = itemView.findViewById(R.id.titleTextView);
            descriptionText = itemView.findViewById(R.id.descriptionTextView);
        }

        public void bind(Reminder notification) {
            // Stored so onClick reports the reminder bound last, as holders are reused.
            this.notification = notification;
            // Both texts are formatted with the context of the title view.
            titleText.setText(notification.getFormattedTime(titleText.getContext()));
            descriptionText.setText(notification.getTypeLabel(titleText.getContext()));
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClicked(this, notification);
        }

        public interface OnNotificationClickListener {
            void onItemClicked(NotificationViewHolder viewHolder, Reminder reminder);
        }
    }
}
