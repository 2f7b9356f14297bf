/*
 * Shows a list of suggested apps, each with a title, detail text and a remotely loaded icon.
 * Clicking a row or its download button starts downloading that app's archive. A download is built
 * from the app's URL, a file name made of its title plus .apk, and the folder saved in preferences
 * or a default path. Any WebView cookies for the URL are attached before the download is handed to
 * DownloadManager. The adapter only reads the list it is given.
 */
package com.braranor.download.list;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.commontools.image.ImageLoader;
import com.braranor.commontools.util.AnalyticsEvents;
import com.braranor.commontools.util.DefaultPaths;
import com.braranor.configcenter.dao.ESuggestApp;
import com.braranor.download.DownloadManager;
import com.braranor.download.R;

import java.util.List;

class SuggestAppAdapter extends RecyclerView.Adapter<SuggestAppAdapter.SuggestAppViewHolder> {

    class SuggestAppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView content;
        Button downloadButton;
        View divider;
        View listItem;
        public SuggestAppViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.app_icon);
            title = (TextView) view.findViewById(R.id.app_title);
            content = (TextView) view.findViewById(R.id.app_content);
            downloadButton = (Button) view.findViewById(R.id.app_download);
            divider = view.findViewById(R.id.app_item_divider_view);
            listItem = view.findViewById(R.id.list_item);
        }
    }

    private List<ESuggestApp> suggestApps;
    private Context context;

    public SuggestAppAdapter(Context context, List<ESuggestApp> suggestApps) {
        this.context = context;
        this.suggestApps = suggestApps;
    }

    public SuggestAppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SuggestAppViewHolder(LayoutInflater.from(context).inflate(R.layout.suggest_app_list_item, viewGroup, false));
    }

    public void onBindViewHolder(final SuggestAppViewHolder holder, int i) {
        final ESuggestApp app = suggestApps.get(i);
        // The last row hides its divider, since exactly 1 row remains when i is the final index.
        int remain = getItemCount() - i;
        holder.divider.setVisibility(remain == 1 ? View.GONE : View.VISIBLE);
        holder.title.setText(app.getTitle());
        holder.content.setText(app.getDetail());
        ImageLoader.load(context.getApplicationContext(), app.getIcon(), R.color.white_dddddd, holder.icon);
        // One listener serves both the button and the whole row, so either of them starts the same
        // download.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload(app);
            }
        };
        holder.downloadButton.setOnClickListener(listener);
        holder.listItem.setOnClickListener(listener);
    }

    public int getItemCount() {
        return suggestApps.size();
    }

    /**
     * Each step is wrapped separately, so a failure in analytics or cookie lookup still lets the
     * download start. The last step casts the context to Activity, so an adapter built with
     * another context type fails there and only logs the error.
     */
    private void startDownload(ESuggestApp app) {
        try {
            AnalyticsEvents.trackEvent(context.getApplicationContext(), "start_download");
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadManager.DownloadBuilder db = new DownloadManager.DownloadBuilder(app.getUrl(), app.getTitle() + ".apk", getDownloadDirectory());
        try {
            // Attaches the cookies that the WebView cookie store holds for this URL, so the
            // request carries the same cookies as the in-app browser.
            db.setCookieData(CookieManager.getInstance().getCookie(app.getUrl()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            DownloadManager.getInstance().startDownload((Activity) context, db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getDownloadDirectory() {
        // Reads the chosen folder from the webconfig preferences; a missing or empty value falls
        // back to DefaultPaths.
        SharedPreferences sp = context.getSharedPreferences("webconfig", Context.MODE_PRIVATE);
        String path = sp.getString("download_file_path", "");
        if (TextUtils.isEmpty(path)) {
            return DefaultPaths.getDefaultPath();
        } else {
            return path;
        }
    }
}
