/*
 * Shows the title and source of a HomeResource in a LinearLayout whose children come from XML
 * inflation. Children are bound after inflation finishes, and bind then fills the title and type
 * text. A click on the url view is routed to openUrl.
 */
package com.braranor.sumebrowser.flipboarddemo.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.demo.gudd.liaoduo.R;
import com.braranor.sumebrowser.flipboarddemo.data.HomeResource;

public class GankBottom extends LinearLayout implements ResourceItemListener {
  @BindView(R.id.title) TextView title;
  @BindView(R.id.type) TextView type;
  @BindView(R.id.url) TextView url;
  @BindView(R.id.who) TextView who;
  @BindView(R.id.time) TextView time;

  public GankBottom(Context context) {
    super(context);
  }

  public GankBottom(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public GankBottom(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Runs once inflation has added the children; until then every @BindView field is null, and
    // bind would fail on it.
    ButterKnife.bind(this);
  }

  @Override public void bind(HomeResource resource, ResourceItemCallback resourceItemCallback) {
    // A null resource returns early, so the views keep whatever the previous resource set.
    if (resource == null) return;
    // Colors are reset on every call, so a reused view always ends up with the primary and
    // secondary text colors.
    title.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorPrimary));
    type.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorSecondary));
    title.setText(resource.getTitle());
    type.setText(resource.getSource());
  }

  @OnClick(R.id.url) void openUrl() {
  }
}
