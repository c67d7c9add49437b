/*
 * Holds its own copy of the document list, replaced as a whole by updateData, and binds each row's
 * title. Taps go to a callback that can be set or swapped at any time, because the click listener
 * reads the field at click time, not at bind time.
 */
package com.jalralor.showcase.ui1.documentdownload;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.DocumentDownload;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per document, with its title. A tap on a row goes to the callback.
 */
public class v6DocumentDownloadAdapter extends RecyclerView.Adapter<v6DocumentDownloadAdapter.DocumentViewHolder> {
    private final LayoutInflater inflater;
    /**
     * updateData copies into this list, so later changes to the caller's list do not reach the
     * adapter until the next updateData.
     */
    private final List<DocumentDownload> documents = new ArrayList<>();
    private onItemClickCallBack itemClickCallBack;

    public v6DocumentDownloadAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
    }

    public void setOnItemClickCallBack(onItemClickCallBack itemClickCallBack) {
        this.itemClickCallBack = itemClickCallBack;
    }

    /**
     * Clears, copies, then redraws every row with notifyDataSetChanged, since no per-item change
     * is computed.
     */
    public void updateData(List<DocumentDownload> documentList) {
        documents.clear();
        documents.addAll(documentList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DocumentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DocumentViewHolder(inflater.inflate(R.layout.view_holder_document_download, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DocumentViewHolder holder, int position) {
        DocumentDownload document = documents.get(position);
        holder.titleTextView.setText(document.getDocsTitle());
        // The listener captures this row's document. With no callback set, a tap does nothing.
        holder.itemView.setOnClickListener(view -> {
            if (itemClickCallBack != null) {
                itemClickCallBack.onItemClick(document);
            }
        });
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    static class DocumentViewHolder extends RecyclerView.ViewHolder {
        final TextView titleTextView;

        DocumentViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.tv_document_title);
        }
    }

    public interface onItemClickCallBack {
        void onItemClick(DocumentDownload documentDownload);
    }
}
