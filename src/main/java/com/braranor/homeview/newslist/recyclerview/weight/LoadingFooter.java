package com.braranor.homeview.newslist.recyclerview.weight;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The row under a news list: a spinner while loading, otherwise a short notice for the state.
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        /** Nothing to show. */
        Normal,
        Loading,
        /** The source had nothing new. */
        NoNewDate,
        NetWorkError,
        NEWS_LIST_TIMEOUT_ERROR
    }

    private State state = State.Normal;
    private final ProgressBar progressBar;
    private final TextView textView;

    public LoadingFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp in pixels, e.g. 36 px at density 3.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // As wide as the list and only as tall as its content.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        textView.setPadding(padding, 0, 0, 0);
        addView(textView);
        // Starts hidden in the Normal state.
        setState(State.Normal);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        // The spinner shows only while loading.
        progressBar.setVisibility(state == State.Loading ? VISIBLE : GONE);
        switch (state) {
            case Loading:
                textView.setText("正在加载...");
                break;
            case NoNewDate:
                textView.setText("暂无更多新闻");
                break;
            case NetWorkError:
                textView.setText("网络不给力，点击重试");
                break;
            case NEWS_LIST_TIMEOUT_ERROR:
                textView.setText("请求超时，点击重试");
                break;
            default:
                // Normal shows no text.
                textView.setText("");
                break;
        }
        // Only Normal hides the whole row; every other state is visible.
        setVisibility(state == State.Normal ? GONE : VISIBLE);
    }
}
