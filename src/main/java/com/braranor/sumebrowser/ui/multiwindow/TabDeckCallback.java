/*
 * Connects one deck of tab cards to its card list and tab model: it hands out the list, inflates
 * and fills each card view, and turns taps and removals into tab selection or tab closing. The
 * list object is shared with TabStacksScrollLayout, so a card removed here also leaves that
 * layout's list. The regular flag picks which stack of the layout is told about removals, and
 * selection only reaches a model once setTabModel has been called.
 */
package com.braranor.sumebrowser.ui.multiwindow;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brighttech.deckview.views.DeckChildView;
import com.brighttech.deckview.views.DeckView;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModel;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TabDeckCallback implements DeckView.a_2<TabCardData> {
    private final static String TAG = "TabDeckViewCallback";
    private ArrayList<TabCardData> tabs = new ArrayList<>();
    private TabDeckView<TabCardData> deckView;
    private TabStacksScrollLayout scrollLayout;
    private TabStacksScrollLayout.TabClickListener clickListener;
    private boolean regular;
    private Context context;
    private TabModel tabModel;

    private Matrix matrix;

    TabDeckCallback(ArrayList<TabCardData> tabs, TabDeckView<TabCardData> deckView, TabStacksScrollLayout scrollLayout,
                    TabStacksScrollLayout.TabClickListener clickListener, boolean regular, Context context) {
        this.tabs = tabs;
        this.deckView = deckView;
        this.scrollLayout = scrollLayout;
        this.clickListener = clickListener;
        this.regular = regular;
        this.context = context;
    }

    void setTabModel(TabModel tabModel) {
        this.tabModel = tabModel;
    }

    @Override
    public ArrayList<TabCardData> a() {
        return tabs;
    }

    @Override
    public void a(WeakReference<DeckChildView<TabCardData>> wrView, TabCardData value) {
        // The card view may already have been collected; binding then does nothing.
        final DeckChildView<TabCardData> childView = wrView.get();
        if (childView == null) return;

        final TabCardData viewTag = value;
        final View dataView = childView.getContent();
        final TextView titleView = (TextView) dataView.findViewById(R.id.title_view);
        final ImageView thumbView = (ImageView) dataView.findViewById(R.id.thumb_view);
        final ImageView faviconView = (ImageView) dataView.findViewById(R.id.favicon_view);
        final View closeView = dataView.findViewById(R.id.close_view);

        titleView.setText(value.getTitle());
        thumbView.setImageBitmap(value.getThumbnail());

        // Built once from the first bound card's scale and reused for all later cards; every card
        // built by refreshTabs carries the same cardScale, so one matrix fits them all.
        if (matrix == null) {
            matrix = new Matrix();
            matrix.postScale((float) value.getScale(), (float) value.getScale());
        }
        thumbView.setImageMatrix(matrix);

        // A favicon that fails to load for lack of memory is ignored, leaving the favicon view as
        // it was.
        try {
            if (value.getFavicon() == null) {
                faviconView.setImageResource(R.mipmap.globe_favicon);
            } else {
                faviconView.setImageBitmap(value.getFavicon());
            }
        } catch (OutOfMemoryError ignored) {
        }

        // Tapping the thumbnail selects the tab through a(TabCardData, DeckChildView).
        thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a(viewTag, childView);
            }
        });

        // The close button reports to the stack of this callback's deck, as a swipe does in b().
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at click time rather than bind time, because earlier cards may have
                // been removed since; -1 means the card is no longer listed and nothing happens.
                final int index = indexOfTab(viewTag);
                if (index >= 0) {
                    deckView.d(childView);
                    deckView.n();
                    if (regular) {
                        scrollLayout.updateRegularStack(index);
                    } else {
                        scrollLayout.updateIncognitoStack(index);
                    }
                }
            }
        });
    }

    @Override
    public void a(TabCardData value) {
        Log.e(TAG, "unloadViewData: ");
    }

    @Override
    public void b(TabCardData value) {
        // The index is taken before removal, so the layout closes the tab at the position the card
        // held; e.g. removing the third card reports 2 even though the list is now one shorter.
        int index = indexOfTab(value);
        if (index >= 0) {
            tabs.remove(value);
            deckView.n();
            if (regular) {
                scrollLayout.updateRegularStack(index);
            } else {
                scrollLayout.updateIncognitoStack(index);
            }
        }
    }

    private int indexOfTab(TabCardData value) {
        return a().indexOf(value);
    }

    private Rect getVisibleTabRect(View thumbView) {
        Rect rect = new Rect();
        thumbView.getGlobalVisibleRect(rect);
        // Extends the rect so its height/width ratio is at least the view's; the ratios are
        // compared by cross-multiplication.
        int visibleWidth = rect.right - rect.left;
        // Products are taken as long to avoid int overflow; e.g. a 400x600 view clipped to 400x300
        // gives 300*400 < 600*400, so bottom becomes top + round(600*400/400) = top + 600.
        if ((long) (rect.bottom - rect.top) * thumbView.getWidth() < (long) thumbView.getHeight() * visibleWidth) {
            rect.bottom = rect.top + Math.round((float) thumbView.getHeight() * visibleWidth / thumbView.getWidth());
        }
        return rect;
    }


    @Override
    public void a(TabCardData value, DeckChildView childView) {
        // The index is -1 when the card is no longer listed, and the model is only updated once
        // setTabModel has supplied one.
        int index = indexOfTab(value);
        if (tabModel != null) {
            TabModelUtils.selectTab(tabModel, index);
        }
        // event codes: 30 for a selected incognito tab, 31 for a selected regular tab
        if (value.incognito) {
            EventBus.getInstance().post(new BusEventData(30));
        } else {
            EventBus.getInstance().post(new BusEventData(31));
        }
        // The listener gets where the card's thumbnail is on screen, extended to the view's aspect
        // ratio.
        if (clickListener != null) {
            View thumbView = childView.findViewById(R.id.thumb_view);
            clickListener.onTabClicked(index, getVisibleTabRect(thumbView));
        }

    }

    @Override
    public void b() {
    }

    @Override
    public View a(Context context) {
        // Inflated with no parent, so layout params from the XML root are not applied here.
        return LayoutInflater.from(context).inflate(R.layout.regualr_tab_thumb_item_layout, null, false);
    }
}
