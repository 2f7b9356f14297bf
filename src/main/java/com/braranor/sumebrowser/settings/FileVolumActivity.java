package com.braranor.sumebrowser.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.ISettingsModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Download folder picker: lists the folders of the current one ("..": up); "choose" stores the
 * current folder as the download path, tells listeners by the DOWNLOAD_PATH broadcast ("path")
 * and returns RESULT_OK.
 */
public class FileVolumActivity extends Activity {
    private File current;
    private final List<File> folders = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ISettingsModel settings = WebEngine.getInstance().getSettingsModel();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        Button choose = new Button(this);
        choose.setId(R.id.file_volum_choose);
        choose.setText(R.string.file_volum_choose);
        ListView list = new ListView(this);
        list.setId(R.id.file_volum_list);
        root.addView(pathView);
        root.addView(choose);
        // Zero height with weight 1 lets the list fill the space left under the path and the
        // button.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // folders and the adapter rows are filled in the same order, so a row's position
                // indexes its File.
                show(folders.get(position));
            }
        });
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = current.getAbsolutePath();
                settings.setDownloadPath(path);
                // The broadcast and the result both carry the path under the extra "path".
                sendBroadcast(new Intent("android.intent.action.DOWNLOAD_PATH").putExtra("path", path));
                setResult(RESULT_OK, new Intent().putExtra("path", path));
                finish();
            }
        });
        // Falls back to external storage when the saved download directory is missing or is not a
        // folder.
        File start = new File(settings.getDownloadDirectory());
        show(start.isDirectory() ? start : Environment.getExternalStorageDirectory());
    }

    private void show(File dir) {
        current = dir;
        pathView.setText(dir.getAbsolutePath());
        // Both lists are cleared and refilled together to keep their positions aligned.
        folders.clear();
        adapter.clear();
        // At the file system root there is no parent, so there is no ".." row.
        if (dir.getParentFile() != null) {
            folders.add(dir.getParentFile());
            adapter.add("..");
        }
        // listFiles gives null for a folder it cannot read, and the list then shows only "..".
        // Plain files are skipped. Entries keep listFiles order, which is not sorted.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    folders.add(child);
                    adapter.add(child.getName());
                }
            }
        }
    }
}
