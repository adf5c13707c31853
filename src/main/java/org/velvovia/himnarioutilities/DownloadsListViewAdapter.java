package org.velvovia.himnarioutilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvovia.advenzutils.ICallBacks;

import org.velvovia.himnarioutilities.databinding.DownloadItemBinding;

import java.util.ArrayList;

/**
 * One download_item row per element: its title, a check box that reports through ICallBacks, and a
 * cloud icon that shows whether the element is on disk.
 */
class DownloadsListViewAdapter extends RecyclerView.Adapter<DownloadsListViewAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<FileDownload> elements;
    private final ICallBacks callBacks;
    private boolean listEnabled = true;

    class ViewHolder extends RecyclerView.ViewHolder {
        final DownloadItemBinding itemBinding;

        ViewHolder(DownloadItemBinding itemBinding) {
            super(itemBinding.getRoot());
            this.itemBinding = itemBinding;
            // A click listener, so only the user's toggles report, not the checks set while binding.
            itemBinding.chkDescarga.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (itemBinding.chkDescarga.isChecked()) {
                        callBacks.OnElementSelected(position);
                    } else {
                        callBacks.OnElementUnselected(position);
                    }
                }
            });
        }
    }

    DownloadsListViewAdapter(Context context, ArrayList<FileDownload> elements, ICallBacks callBacks) {
        this.context = context;
        this.elements = elements;
        this.callBacks = callBacks;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(DownloadItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FileDownload element = elements.get(position);
        holder.itemBinding.txtTituloDescarga.setText(element.getDownloadTitle());
        holder.itemBinding.chkDescarga.setChecked(element.isChecked());
        holder.itemBinding.chkDescarga.setEnabled(listEnabled);
        // Same icons as the viewer's single download button.
        if (element.isDownloaded(context)) {
            holder.itemBinding.bttCloud.setImageResource(R.drawable.ic_already_downloaded);
        } else {
            holder.itemBinding.bttCloud.setImageResource(R.drawable.ic_pending_download);
        }
    }

    @Override
    public int getItemCount() {
        return elements.size();
    }

    /**
     * Locks the check boxes, for example while a download or a delete runs.
     */
    void disableList() {
        listEnabled = false;
        notifyDataSetChanged();
    }

    void enableList() {
        listEnabled = true;
        notifyDataSetChanged();
    }
}
