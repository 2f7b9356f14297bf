/*
 * Lists a sniffed media resource passed in by intent. It reads the source URL, type, referrer and
 * title extras, wraps them in a single map under the keys SnifferMediaAdapter reads, and shows
 * that one row in a vertical list.
 */
package com.braranor.sumebrowser.ui.sniffer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.braranor.commontools.base.BaseActivity;
import com.braranor.sumebrowser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnifferMediaListActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        setTheme(R.style.day_sniffer_media, R.style.night_sniffer_media);
        return R.layout.activity_sniffer_media_list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tapping the title area acts like the back button.
        findViewById(R.id.title_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RecyclerView snifferList = (RecyclerView) findViewById(R.id.sniffer_media_list);
        snifferList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        final String url = getIntent().getStringExtra("source");
        // Without a source URL there is nothing to list. The return matters because finish() does
        // not stop onCreate, so the list would otherwise still be built.
        if (TextUtils.isEmpty(url)) {
            this.finish();
            return;
        }

        // A missing type defaults to 0, which the adapter shows as video with the .mp4 extension.
        final int type = getIntent().getIntExtra("type", 0);
        final String refer = getIntent().getStringExtra("refer");
        final String title = getIntent().getStringExtra("title");
        List<Map<String, Object>> list = new ArrayList<>();

        Map<String, Object> item = new HashMap<>();
        item.put("url", url);
        // Stored as a boxed Integer, matching the cast in the adapter's bind step.
        item.put("type", type);
        item.put("titleDes", title);
        item.put("refer", refer);

        list.add(item);

        snifferList.setAdapter(new SnifferMediaAdapter(this, list));
    }
}
