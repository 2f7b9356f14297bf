/*
 * RecyclerView adapter that shows one row per map in the caller's list. Each map describes a
 * sniffed resource under the keys url, titleDes, refer and type. Binding picks an icon and a
 * fallback extension from the type, derives a short file name from the URL, and wires the row's
 * button to download straight into the configured directory. The list is held by reference, not
 * copied, so the caller must notify the adapter after changing it.
 */
package com.braranor.sumebrowser.ui.sniffer;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.downloadprovider.system.DownloadDialog;

import java.util.List;
import java.util.Map;

public class SnifferMediaAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<Map<String, Object>> items;

    public SnifferMediaAdapter(Activity activity, List<Map<String, Object>> data) {
        this.activity = activity;
        this.items = data;
    }

    /**
     * The cast holds because every holder comes from onCreateViewHolder below.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMediaItem((MediaItemViewHolder)holder, position);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMediaViewHolder(parent, viewType);
    }

    public MediaItemViewHolder createMediaViewHolder(ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(activity).inflate(R.layout.adapter_sniffer_media_item, parent, false);
        return new MediaItemViewHolder(itemView);
    }

    public void bindMediaItem(SnifferMediaAdapter.MediaItemViewHolder holder, int position) {
        Map<String, Object> item = items.get(position);

        // "type" must hold a non-null Integer, because unboxing a missing value throws
        // NullPointerException; the string keys may be absent.
        final String url = (String)item.get("url");
        final String title = (String)item.get("titleDes");
        final String refer = (String)item.get("refer");
        final int type = (Integer)item.get("type");
        int icon;
        String suffix;
        // 0 is video with .mp4, 1 is audio with .mp3, 2 is a document with .txt, 3 is other with
        // .ed2k, and any other value is other with .bin.
        if (type == 0) {
            icon = R.drawable.download_type_video;
            suffix = ".mp4";
        } else if (type == 1) {
            icon = R.drawable.download_type_audio;
            suffix = ".mp3";
        } else if (type == 2) {
            icon = R.drawable.download_type_doc;
            suffix = ".txt";
        } else if (type == 3) {
            icon = R.drawable.download_type_other;
            suffix = ".ed2k";
        } else {
            icon = R.drawable.download_type_other;
            suffix = ".bin";
        }

        holder.typeIcon.setImageResource(icon);
        String filePath = getFileNameFromUrl(url);
        filePath = filePath.trim();
        if (!filePath.contains(".")) {
            filePath += suffix;
        }

        // only the last 10 characters of the file name are shown
        if (filePath.length() > 10) {
            // For example, "summer_holiday.mp4" (18 characters) is shown as "oliday.mp4"; trim
            // then removes any spaces exposed by the cut.
            filePath = filePath.substring(filePath.length() - 10).trim();
        }

        holder.titleView.setText(title);
        holder.descriptionView.setText(filePath);

        final String finalFilePath = filePath;
        // The saved name joins the row title and the shortened file name, for example
        // "Clip-oliday.mp4"; a null title gives "null-oliday.mp4".
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadDialog.downloadDirectly(activity,
                    WebEngine.getInstance().getSettingsModel().getDownloadDirectory(), url, title + "-" + finalFilePath,
                    null, null, null, 0L, null);
            }
        });
    }

    private String getFileNameFromUrl(String url) {
        String filename = "downloadfile";
        url = Uri.decode(url);
        if (url != null) {
            String end = url;
            int i = end.indexOf("?");
            if (i > 0) {
                end = end.substring(0, i);
            }

            if (!end.endsWith("/")) {
                i = end.lastIndexOf("/") + 1;
                if (i > 0) {
                    filename = end.substring(i);
                }

            }
        }

        return filename;
    }

    @Override public int getItemCount() {
        return this.items.size();
    }

    /**
     * Looks up the four child views once per inflated row, so binding doesn't search the view tree
     * again.
     */
    class MediaItemViewHolder extends RecyclerView.ViewHolder {
        ImageView typeIcon;
        TextView titleView;
        TextView descriptionView;
        ImageView downloadButton;

        MediaItemViewHolder(View itemView) {
            super(itemView);
            typeIcon = (ImageView) itemView.findViewById(R.id.img);
            titleView = (TextView) itemView.findViewById(R.id.title);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
            downloadButton = (ImageView) itemView.findViewById(R.id.view_btn);
        }
    }
}
