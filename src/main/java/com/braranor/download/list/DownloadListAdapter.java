/*
 * Binds a list of download records to RecyclerView rows. Each row shows an icon, a name, a size or
 * progress figure, a status text and a pause/resume control, all following the status
 * DownloadManager derives from the record's raw status code. Clicking a row or its control either
 * pauses or resumes the download through DownloadManager, or reports a completed or failed item to
 * the DownloadItemListener. In selection mode, clicks instead toggle the record's selected flag
 * and report the change. The selectionMode and collapsed flags are read by binding, by the item
 * count and by the visibility check. Setting either flag does not rebind rows, so the caller must
 * refresh the list afterwards.
 */
package com.braranor.download.list;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braranor.commontools.theme.ThemeManager;
import com.braranor.download.DownloadConstants;
import com.braranor.download.DownloadManager;
import com.braranor.download.R;
import com.braranor.download.dao.EDownloadInfo;

import java.util.List;

class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.DownloadViewHolder> {

    /**
     * Backing list, kept as the same reference passed in and read at bind time; in selection mode
     * each record's selected flag is written straight into it.
     */
    private List<EDownloadInfo> downloads;
    /**
     * When true, rows show checkboxes instead of controls, clicks toggle selection, and the
     * collapsed limit is ignored.
     */
    private boolean selectionMode = false;
    /**
     * May be null; every callback site checks it before use.
     */
    private DownloadItemListener listener;
    private Context context;
    /**
     * When true and not in selection mode, only the first three records are counted and bound.
     */
    private boolean collapsed = false;

    DownloadListAdapter(Context context, List<EDownloadInfo> data, DownloadItemListener listener) {
        this.context = context;
        downloads = data;
        this.listener = listener;
    }

    void setSelectionMode(boolean mode) {
        selectionMode = mode;
    }

    public DownloadViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        return new DownloadViewHolder(LayoutInflater.from(context).inflate(R.layout.download_list_item, viewGroup, false));
    }

    public void onBindViewHolder(final DownloadViewHolder holder, int i) {
        final EDownloadInfo info = downloads.get(i);
        // Counts rows from this one to the end of what is counted; 1 means the last shown row,
        // which hides its divider. With five records collapsed the count is 3, so row 2 loses its
        // divider although more records exist.
        int remain = getItemCount() - i;
        holder.dividerView.setVisibility(remain == 1 ? View.GONE : View.VISIBLE);

        // Icon, title, status text and controls are all set on every bind, because holders are
        // reused and would otherwise keep an earlier record's state.
        updateIcon(holder.icon, info);
        holder.title.setText(info.getFile_name());
        updateStatusText(holder.speedText, holder.speedDivider, info);

        updateStatusViews(info, holder.pauseResumeButton, holder.waitingText, holder.checkboxLayout, holder.buttonLayout,
                holder.checkbox, holder.checkboxUnselected, holder.progressBar, holder.sizeText);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection toggles the record's flag and flips only the two checkbox images in
                // place, without rebinding the row.
                if (selectionMode) {
                    info.setActionSelected(!info.isActionSelected());
                    holder.checkbox.setVisibility(info.isActionSelected() ? View.VISIBLE : View.GONE);
                    holder.checkboxUnselected.setVisibility(info.isActionSelected() ? View.GONE : View.VISIBLE);
                    if (listener != null) {
                        // The position is read at click time because the bound index may be stale
                        // after items move; it can be NO_POSITION while the row is being removed.
                        listener.onSelectionChanged(holder.getAdapterPosition());
                    }
                } else {
                    handleItemClick(info, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Sets the control and progress views for one record. The pause/resume button and the waiting
     * text share the same toggle behaviour, reading the status from the captured record at click
     * time. Visibility is decided per status first and then overridden by selection mode, so in
     * selection mode the button layout is hidden whatever the status.
     */
    private void updateStatusViews(final EDownloadInfo info, ImageView pauseResumeButton, TextView waitingText, View checkboxLayout, View buttonLayout,
                                   ImageView checkbox, ImageView checkboxUnselected, ProgressBar progressBar, TextView sizeText) {
        pauseResumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadManager.DownloadStatus status = DownloadManager.getInstance().toDownloadStatus(info.getCurrent_status());
                toggleDownload(status, info.getDownloadId());
            }
        });
        waitingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadManager.DownloadStatus status = DownloadManager.getInstance().toDownloadStatus(info.getCurrent_status());
                toggleDownload(status, info.getDownloadId());
            }
        });
        // The progress text is set for every status. The SUCCESSFUL branch replaces it with the
        // total size alone when that size is known.
        sizeText.setText(formatProgressText(info.getCurrentProgress(), info.getTotal_bytes()));
        // Each case sets every control's visibility explicitly, since a reused row may still carry
        // another status's settings.
        switch (DownloadManager.getInstance().toDownloadStatus(info.getCurrent_status())) {
            case SUCCESSFUL:
                if (info.getTotal_bytes() > 0) {
                    sizeText.setText(Formatter.formatFileSize(context, info.getTotal_bytes()));
                }
                buttonLayout.setVisibility(View.GONE);
                pauseResumeButton.setVisibility(View.GONE);
                waitingText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            case RUNNING:
                buttonLayout.setVisibility(View.VISIBLE);
                pauseResumeButton.setVisibility(View.VISIBLE);
                pauseResumeButton.setImageResource(resolveAttrResource(R.attr.pause_download));
                waitingText.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // The bar shows the percent from getProgressPercent; for example, 5 MB of 20 MB
                // gives 25.
                progressBar.setProgress(getProgressPercent(info.getCurrentProgress(), info.getTotal_bytes()));
                break;
            case PAUSED:
                buttonLayout.setVisibility(View.VISIBLE);
                // A paused record whose raw code DownloadConstants reports as failed gets a start
                // button. Any other paused record shows the waiting text instead, which stays
                // clickable through its handler.
                if (DownloadConstants.isFailed(info.getCurrent_status())) {
                    pauseResumeButton.setVisibility(View.VISIBLE);
                    pauseResumeButton.setImageResource(resolveAttrResource(R.attr.begin_download));
                    waitingText.setVisibility(View.GONE);
                } else {
                    pauseResumeButton.setVisibility(View.GONE);
                    waitingText.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(getProgressPercent(info.getCurrentProgress(), info.getTotal_bytes()));
                break;
            case FAILURE:
                buttonLayout.setVisibility(View.GONE);
                pauseResumeButton.setVisibility(View.GONE);
                waitingText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
        }

        // Runs after the switch, so for buttonLayout it overrides what the status branch chose.
        if (selectionMode) {
            checkboxLayout.setVisibility(View.VISIBLE);
            checkbox.setVisibility(info.isActionSelected() ? View.VISIBLE : View.GONE);
            checkboxUnselected.setVisibility(info.isActionSelected() ? View.GONE : View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
        } else {
            checkboxLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only RUNNING and PAUSED act; for any other status a click does nothing. The pause call takes
     * the id widened to long, while resume takes it as int.
     */
    private void toggleDownload(DownloadManager.DownloadStatus status, int downloadId) {
        switch (status) {
            case RUNNING:
                DownloadManager.getInstance().pauseDownload(context, (long) downloadId);
                break;
            case PAUSED:
                DownloadManager.getInstance().resumeDownload(context, downloadId);
                break;
        }
    }

    /**
     * Scans every installed package but matches only non-system ones, so a system app with the
     * same name counts as not installed. A null name never matches, since equals(null) is false.
     * This runs on the bind path each time a finished archive row is shown.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        for (PackageInfo info : packageInfos) {
            //unsystem app
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                if (info.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Picks the text beside the progress from the mapped status and, for RUNNING and PAUSED, also
     * from the raw status code.
     */
    private void updateStatusText(TextView speedText, View speedDivider, EDownloadInfo info) {
        String mimeType = info.getMime_type();
        switch (DownloadManager.getInstance().toDownloadStatus(info.getCurrent_status())) {
            case SUCCESSFUL:
                // Archives are recognised by MIME suffix. The installed check parses the file at
                // save_path plus file name to read its package name.
                if (mimeType != null && mimeType.endsWith("application/vnd.android.package-archive")) {
                    speedDivider.setVisibility(View.VISIBLE);
                    speedText.setVisibility(View.VISIBLE);
                    speedText.setText(isPackageInstalled(getArchivePackageName(info.getSave_path() + "/" + info.getFile_name())) ? R.string.apk_installed : R.string.apk_not_installed);
                } else {
                    speedDivider.setVisibility(View.GONE);
                    speedText.setVisibility(View.GONE);
                }
                break;
            case RUNNING:
                speedDivider.setVisibility(View.VISIBLE);
                speedText.setVisibility(View.VISIBLE);
                // Only raw code 130 shows the live speed; any other code that maps to RUNNING
                // shows the queued message.
                if (info.getCurrent_status() == 130) {
                    speedText.setText(formatSpeed(info.getSpeed_bytes()));
                } else {
                    speedText.setText(R.string.queue_for_download);
                }
                break;
            case PAUSED:
                speedDivider.setVisibility(View.VISIBLE);
                speedText.setVisibility(View.VISIBLE);
                // Codes 121, 122 and 123 each get their own notice; any other paused code shows a
                // zero speed, formatted as 0B/s.
                switch (info.getCurrent_status()) {
                    case 121:
                        speedText.setText(R.string.storage_insufficient_notice);
                        break;
                    case 122:
                        speedText.setText(R.string.device_not_found_notice);
                        break;
                    case 123:
                        speedText.setText(R.string.file_copy_error_notice);
                        break;
                    default:
                        speedText.setText(formatSpeed(0));
                }
                break;
            case FAILURE:
                speedText.setVisibility(View.GONE);
                speedDivider.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 根据属性获取drawable的id
     */
    int resolveAttrResource(int resAttr){
        // Resolves through the context's theme, so the same attribute can yield a different
        // drawable per theme. If the attribute is not defined, resourceId stays 0.
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(resAttr, typedValue, true);

        return typedValue.resourceId;
    }

    /**
     * SUCCESSFUL passes true, so a finished archive can show its own icon. Running and paused rows
     * get the generic type icon, and failed rows always get a retry icon whatever their type.
     */
    private void updateIcon(ImageView icon, EDownloadInfo info) {
        String mimeType = info.getMime_type();
        String filePath = info.getSave_path() + "/" + info.getFile_name();
        switch (DownloadManager.getInstance().toDownloadStatus(info.getCurrent_status())) {
            case SUCCESSFUL:
                setIconBackground(icon, true, mimeType, filePath);
                break;
            case RUNNING:
                setIconBackground(icon, false, mimeType, filePath);
                break;
            case PAUSED:
                setIconBackground(icon, false, mimeType, filePath);
                break;
            case FAILURE:
                icon.setBackgroundResource(resolveAttrResource(R.attr.type_retry_download));
                break;
        }
    }

    /**
     * Pauses or resumes like toggleDownload for RUNNING and PAUSED, and hands SUCCESSFUL and
     * FAILURE rows to the listener with the click-time position.
     */
    private void handleItemClick(EDownloadInfo info, int position) {
        switch (DownloadManager.getInstance().toDownloadStatus(info.getCurrent_status())) {
            case SUCCESSFUL:
                if (listener != null) {
                    listener.onItemCompleted(position);
                }
                break;
            case RUNNING:
                DownloadManager.getInstance().pauseDownload(context, (long) info.getDownloadId());
                break;
            case PAUSED:
                DownloadManager.getInstance().resumeDownload(context, info.getDownloadId());
                break;
            case FAILURE:
                if (listener != null) {
                    listener.onItemRetry(position);
                }
                break;
        }
    }

    public int getItemCount() {
        int size = downloads.size();
        // Caps the count at three only when collapsed and not selecting. For example, 5 records
        // collapsed give 3, 2 records give 2, and selection mode gives all 5.
        return collapsed && !selectionMode ? (size > 3 ? 3 : size) : size;
    }

    public boolean isPositionVisible(int position) {
        // Applies the same rule as getItemCount, per position: with collapsed on and selection
        // off, only positions 0 to 2 are visible.
        return !collapsed || selectionMode || position < 3;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        // Does not notify the adapter; the caller must refresh for the count to change on screen.
        this.collapsed = collapsed;
    }

    /**
     * Looks up each child view once per inflated row, so binds reuse the references.
     */
    class DownloadViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView speedText;
        ImageView pauseResumeButton;
        TextView waitingText;
        View checkboxLayout;
        View buttonLayout;
        ImageView checkbox;
        ImageView checkboxUnselected;
        TextView sizeText;
        ProgressBar progressBar;
        View dividerView;
        View speedDivider;

        public DownloadViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.download_icon);
            title = (TextView) view.findViewById(R.id.download_title);
            speedText = (TextView) view.findViewById(R.id.download_speed_text);
            pauseResumeButton = (ImageView) view.findViewById(R.id.download_item_pause_resume_button);
            waitingText = (TextView) view.findViewById(R.id.download_item_waiting);
            checkboxLayout = view.findViewById(R.id.download_checkbox_layout);
            buttonLayout = view.findViewById(R.id.download_item_button_layout);
            checkbox = (ImageView) view.findViewById(R.id.download_checkbox);
            checkboxUnselected = (ImageView) view.findViewById(R.id.download_checkbox_unselected);
            sizeText = (TextView) view.findViewById(R.id.download_size_text);
            progressBar = (ProgressBar) view.findViewById(R.id.download_progress_bar);
            dividerView = view.findViewById(R.id.download_item_divider_view);
            speedDivider = view.findViewById(R.id.download_speed_divider_text);
        }
    }

    /**
     * Steps through binary units with one decimal place; for example, 1536 gives 1.5KB/s and 500
     * gives 500B/s. The decimal separator follows the default locale used by String.format.
     */
    private String formatSpeed(long speedInBytes) {
        String speedInfo;
        if (speedInBytes < 1024) {
            speedInfo = String.format("%d", speedInBytes) + "B/s";
        } else if (speedInBytes < 1024 * 1024) {
            speedInfo = String.format("%.1f", (float) speedInBytes / 1024) + "KB/s";
        } else if (speedInBytes < 1024 * 1024 * 1024) {
            speedInfo = String.format("%.1f", (float) speedInBytes / (1024 * 1024)) + "MB/s";
        } else {
            // The divisor 1024*1024*1024 still fits in an int, so computing it does not overflow.
            speedInfo = String.format("%.1f", (float) speedInBytes / (1024 * 1024 * 1024)) + "GB/s";
        }
        return speedInfo;
    }

    public int getProgressPercent(long progress, long total) {
        // Returns 0 when the total is zero or negative, which avoids dividing by zero for unknown
        // sizes. Otherwise it uses integer math: 3 of 8 bytes gives 300/8, truncated to 37.
        return total <= 0 ? 0 : (int) (progress * 100 / total);
    }

    /**
     * format download progress text, e.g. 5.2MB/10.8MB
     */
    private String formatProgressText(long progress, long total) {
        // An unknown or zero total shows the initial placeholder string instead of a fraction.
        if (total > 0) {
            return Formatter.formatFileSize(context, progress) + "/" + Formatter.formatFileSize(context, total);
        } else {
            return context.getResources().getString(R.string.initial_download_speed);
        }
    }

    /**
     * Helper method to set the appropriate icon background depending on the status of the download and the type
     * of file
     * @param scaleIcon True when the file corresponding to the download has finished, false if the download
     *                  has not completed
     */
    private void setIconBackground(ImageView iconView, boolean scaleIcon, String mimeType, String filePath) {
        // With no MIME type the generic icon is used. Otherwise the type is picked by prefix, then
        // by exact archive names (case-insensitive), then by the package-archive suffix.
        if (mimeType == null) {
            iconView.setBackgroundResource(resolveAttrResource(R.attr.type_other_download));
        } else {
            int resId;
            if (mimeType.startsWith("audio/")) {
                resId=R.attr.type_audio_download;
            } else if (mimeType.startsWith("video/")) {
                resId=R.attr.type_video_download;
            } else if (mimeType.startsWith("image/")) {
                resId=R.attr.type_img_download;
            } else if (mimeType.startsWith("text/")) {
                resId=R.attr.type_doc_download;
            } else if (mimeType.equalsIgnoreCase("application/zip") || mimeType.equalsIgnoreCase("application/x-gzip") ||
                    mimeType.equalsIgnoreCase("application/x-compressed")) {
                resId=R.attr.type_zip_download;
            } else if (mimeType.endsWith("application/vnd.android.package-archive")) {
                // Only finished archives try to load the package's own icon; if that fails they
                // fall back to the generic icon.
                if (scaleIcon) {
                    Drawable icon = loadApkIcon(filePath);
                    //for night mode
                    int alpha = ThemeManager.getInstance(context).isNightMode() ? 97 : 255;
                    if (icon != null) {
                        icon.setAlpha(alpha);
                        iconView.setBackgroundDrawable(icon);
                        // Returns early because the drawable is already set, so the resource path
                        // below is skipped, including the setVisibility call.
                        return;
                    } else {
                        resId=R.attr.type_other_download;
                    }
                } else {
                    resId=R.attr.type_apk_download;
                }
            } else {
                resId=R.attr.type_other_download;
            }
            iconView.setBackgroundResource(resolveAttrResource(resId));
            iconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null if the archive cannot be parsed: reading packageName from a null PackageInfo
     * throws, the catch leaves the name null, and isPackageInstalled treats that as not installed.
     */
    private String getArchivePackageName(String file) {
        String packageName = null;
        try {
            PackageManager pm = context.getPackageManager();
            packageName = pm.getPackageArchiveInfo(file,PackageManager.GET_ACTIVITIES).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * Returns null when the archive cannot be parsed or loading fails.
     */
    private Drawable loadApkIcon(String filePath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                // Pointing both source dirs at the archive lets PackageManager load the icon from
                // a package that is not installed.
                appInfo.sourceDir = filePath;
                appInfo.publicSourceDir = filePath;
                return pm.getApplicationIcon(appInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }
}
