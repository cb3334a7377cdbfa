/*
 * A RecyclerView adapter that lists local PDF File objects with their name and a size in
 * megabytes. A tap on a row passes that File to ItemOperationListener. There is one view type, and
 * a null list becomes an empty one, so the list then shows no rows.
 */
package com.galravo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.dhag.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PdfFileListInCommunicationAdapter extends RecyclerView.Adapter {
    private LayoutInflater mInflater;
    private Context mContext;

    private List<File> pdfFileList;

    public PdfFileListInCommunicationAdapter(Context context, List<File> pdfFileList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // A null argument becomes a new empty ArrayList, so getItemCount and get never see null. A
        // non-null list is kept by reference, and changes to it show up on the next rebind.
        this.pdfFileList = pdfFileList == null ? new ArrayList<>() : pdfFileList;
    }

    @Override
    public int getItemCount() {
        return pdfFileList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.tvFileName.setText(pdfFileList.get(position).getName());
            // Bytes become megabytes using a divisor of 1,000,000. For example, 2,345,678 bytes
            // gives 2.345678, which prints as "2.3M".
            float fileSize = (float) pdfFileList.get(position).length() / 1000000;
            // Any size below 0.1 is shown as "0.1M", so a zero-length file still shows 0.1M and
            // never 0.0M.
            itemViewHolder.tvFileSize.setText(fileSize < 0.1 ? "0.1M" : String.format("%.1f%s", fileSize, "M"));
            // The screen icon is made visible on every bound row, so each row shows it.
            itemViewHolder.ivPdfFileScreen.setVisibility(View.VISIBLE);

            // This runs on each bind, replacing the previous listener and keeping the position
            // from bind time.
            holder.itemView.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    if (mItemOperationListener != null) {
                        mItemOperationListener.onItemClick(pdfFileList.get(position));
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.listitem_pdf_file_in_communication, parent, false));
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPdfFileScreen;
        private TextView tvFileName;
        private TextView tvFileSize;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            ivPdfFileScreen = itemView.findViewById(R.id.iv_pdfFileScreen);
            tvFileName = itemView.findViewById(R.id.tv_fileName);
            tvFileSize = itemView.findViewById(R.id.tv_fileSize);
        }
    }

    private ItemOperationListener mItemOperationListener;

    public interface ItemOperationListener {
        void onItemClick(File file);
    }

    public void setItemOperationListener(ItemOperationListener itemOperationListener) {
        mItemOperationListener = itemOperationListener;
    }
}
