/*
 * A RecyclerView adapter for a list of PdfFileInfo entries that shows one placeholder row when the
 * list is null or empty. getItemCount and getItemViewType test the same condition, so the list
 * holds either only file rows or only the placeholder. Bound rows show the name and size, and show
 * the download icon only when the entry has no file path. Row taps, long presses and download-icon
 * taps go to ItemOperationListener, and the two tap handlers are OnNonDoubleClickListener
 * instances.
 */
package com.galravo.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.dhag.R;
import com.galravo.sdk.business.entity.PdfFileInfo;

import java.util.List;

public class PdfFileListAdapter extends RecyclerView.Adapter {
    /**
     * onCreateViewHolder switches on these codes, and getItemViewType picks one for the whole
     * list, never per row.
     */
    private static final int TYPE_EMPTY = 1;
    private static final int TYPE_ITEM = 0;

    private LayoutInflater mInflater;
    private Context mContext;

    private List<PdfFileInfo> pdfFileInfoList;

    public PdfFileListAdapter(Context context, List<PdfFileInfo> pdfFileInfoList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.pdfFileInfoList = pdfFileInfoList;
    }

    @Override
    public int getItemCount() {
        if (pdfFileInfoList == null || pdfFileInfoList.isEmpty()) {
            // A null or empty list still gives one row. For example, a null list gives count 1
            // with type TYPE_EMPTY, so an EmptyViewHolder is created and binding sets nothing on
            // it.
            return 1;
        }
        return pdfFileInfoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the list state, not on position.
        return pdfFileInfoList == null || pdfFileInfoList.isEmpty() ? TYPE_EMPTY : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.tvFileName.setText(pdfFileInfoList.get(position).getFileName());
            itemViewHolder.tvFileSize.setText(pdfFileInfoList.get(position).getFileSize());
            // When getFilePath is empty the download icon is shown; otherwise it is INVISIBLE,
            // which keeps its layout space so the text does not shift.
            itemViewHolder.ivDownload.setVisibility(TextUtils.isEmpty(
                    pdfFileInfoList.get(position).getFilePath()) ? View.VISIBLE : View.INVISIBLE);

            // A new click listener replaces the old one on each bind. It keeps the position from
            // bind time, so the row must be rebound if the list changes before the tap.
            holder.itemView.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    if (mItemOperationListener != null) {
                        mItemOperationListener.onItemClick(pdfFileInfoList.get(position));
                    }
                }
            });

            holder.itemView.setOnLongClickListener(v -> onItemLongClick(position, v));
        }
    }

    private boolean onItemLongClick(int position, View view) {
        if (mItemOperationListener != null) {
            mItemOperationListener.onLongClick(pdfFileInfoList.get(position));
        }
        // Returning true consumes the long press even with no listener, so no ordinary click
        // follows it.
        return true;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ITEM:
                View itemView = mInflater.inflate(R.layout.listitem_pdf_file, parent, false);
                return new ItemViewHolder(itemView);

            case TYPE_EMPTY:
                View emptyView = mInflater.inflate(R.layout.listitem_pdf_file_list_empty, parent, false);
                return new EmptyViewHolder(emptyView);
        }
        return null;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivDownload;
        private TextView tvFileName;
        private TextView tvFileSize;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
            initListener();
        }

        private void initListener() {
            // This listener is set once per holder in the constructor, so it looks up the row with
            // getAdapterPosition when the tap happens instead of keeping a position.
            ivDownload.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    if (mItemOperationListener != null) {
                        mItemOperationListener.onDownloadClick(
                                pdfFileInfoList.get(getAdapterPosition()));
                    }
                }
            });
        }

        private void initView(View itemView) {
            ivDownload = itemView.findViewById(R.id.iv_download);
            tvFileName = itemView.findViewById(R.id.tv_fileName);
            tvFileSize = itemView.findViewById(R.id.tv_fileSize);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Null until setItemOperationListener is called; each of the three callbacks checks it first.
     */
    private ItemOperationListener mItemOperationListener;

    public interface ItemOperationListener {
        void onItemClick(PdfFileInfo pdfFileInfo);

        void onDownloadClick(PdfFileInfo pdfFileInfo);

        void onLongClick(PdfFileInfo pdfFileInfo);
    }

    public void setItemOperationListener(ItemOperationListener itemOperationListener) {
        this.mItemOperationListener = itemOperationListener;
    }
}
