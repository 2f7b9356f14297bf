/*
 * Lets the user reorder a list of PriorityItem channels passed in through the launching Intent,
 * and hands back the kept ones as the activity result. onCreate fills the shared channels list
 * before initViews builds the grid, so the adapter and the handlers work on one list. Drags
 * reported to onItemMove reorder it in place. A tap on the collapse icon filters it and finishes
 * with RESULT_OK.
 */
package com.ixvirex.sdk.news.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;

import com.ixvirex.sdk.news.base.DragViewHolder;
import com.ixvirex.sdk.news.listener.NewsItemTouchCallback;
import com.ixvirex.sdk.news.listener.OnItemEventListener;
import com.ixvirex.sdk.news.model.PriorityItem;
import com.ixvirex.sdk.news.ui.adapter.ChannelAdapter;
import com.ixvirex.sdk.news.utils.ResourceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChannelActivity extends AppCompatActivity implements View.OnClickListener, OnItemEventListener {

    /**
     * The same list object is given to the adapter and is changed by onItemMove and onClick, so
     * those edits change the data the adapter was built with.
     */
    private List<PriorityItem> channels = new ArrayList<>();
    private RecyclerView recyclerView;
    private ChannelAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    private ImageView collapseIcon;

    protected void initViews() {
        recyclerView = findViewById(ResourceUtils.getId("recyclerView"));
        collapseIcon = findViewById(ResourceUtils.getId("icon_collapse"));
        collapseIcon.setOnClickListener(this);
        adapter = new ChannelAdapter(channels);
        // Each row has four columns. The span lookup below picks one column or the full row for
        // each item.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                // view types 3 and 4 take one cell, all others span the whole row
                if (type == 3 || type == 4) {
                    return 1;
                } else {
                    return 4;
                }
            }
        });
        NewsItemTouchCallback itemTouchCallback = new NewsItemTouchCallback(this);
        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        // The touch helper is created before the listener is set, so onBind can always call
        // startDrag on it.
        adapter.setOnItemEventListener(this);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Removing and then inserting shifts the items in between. Moving 1 to 3 in [A,B,C,D,E]
        // gives [A,C,D,B,E], which matches notifyItemMoved.
        PriorityItem channel = channels.get(fromPosition);
        channels.remove(fromPosition);
        channels.add(toPosition, channel);
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemInserted(int fromPosition, int toPosition) {
    }

    @Override
    public void onItemRemoved(int fromPosition, int toPosition) {
    }

    @Override
    public void onBind(DragViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId("icon_collapse")) {
            // Iterator.remove drops items during the loop without a
            // ConcurrentModificationException. Only priority 3 survives, so priorities [3,1,3]
            // leave two items.
            Iterator<PriorityItem> iterator = channels.iterator();
            while (iterator.hasNext()) {
                PriorityItem item = iterator.next();
                if (item.getPriority() != 3) {
                    iterator.remove();
                }
            }
            Intent data = new Intent();
            // The cast holds because the field is always an ArrayList.
            data.putExtra("data", (Serializable) channels);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId("activity_channel"));
        // The channels come in under the same key as the result goes back under.
        List<PriorityItem> given = (List<PriorityItem>) getIntent().getSerializableExtra("data");
        // With no extra, the list stays empty and the grid shows nothing.
        if (given != null) {
            channels.addAll(given);
        }
        initViews();
    }
}
