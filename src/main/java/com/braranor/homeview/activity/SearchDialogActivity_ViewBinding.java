/*
 * Wires SearchDialogActivity's fields and click handling to its layout in the ButterKnife style.
 * The constructor looks up each view by id under a root view, stores typed references on the
 * activity, and routes every clickable view to the activity's single onClick(View). It also keeps
 * its own reference to each clickable view so that unbind can detach the listeners later. Once
 * unbind has cleared the activity's fields and those listeners, the binding is spent, and a second
 * unbind throws. Lookups happen in the constructor only, so the layout must already be inflated.
 */
package com.braranor.homeview.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranor.commontools.view.ClearEdittext;
import com.braranor.commontools.view.DrawableRightWithTextViewCenter;
import com.braranor.homeview.R;

public class SearchDialogActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; null after unbind, which is how a repeated unbind is detected.
   */
  private SearchDialogActivity target;

  /**
   * Each of these fields holds a view that got a click listener, kept only so unbind can remove
   * it; views that only fill activity fields need no such reference.
   */
  private View txtHotWord1View;

  private View txtHotWord2View;

  private View txtHotWord3View;

  private View txtHotWord4View;

  private View txtHotWord5View;

  private View txtHotWord6View;

  private View closeView;

  private View deleteView;

  private View refreshHotView;

  private View label1View;

  private View label2View;

  private View label3View;

  private View label4View;

  private View label5View;

  private View recommendApp2View;

  private View moveRightView;

  private View moveLeftView;

  private View recommendApp1View;

  @UiThread
  public SearchDialogActivity_ViewBinding(SearchDialogActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run or
    // the lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchDialogActivity_ViewBinding(final SearchDialogActivity target, View source) {
    this.target = target;

    // Reused temporary for every view that is both stored and clicked, or clicked only.
    View view;
    // findRequiredViewAsType throws IllegalStateException with the quoted description when the id
    // is absent or the view has the wrong type, so a layout change that drops an id fails here at
    // bind time.
    target.mSearchPageCard1 = Utils.findRequiredViewAsType(source, R.id.search_page_card1, "field 'mSearchPageCard1'", CardView.class);
    target.mSearchPageCard2 = Utils.findRequiredViewAsType(source, R.id.search_page_card2, "field 'mSearchPageCard2'", CardView.class);
    target.mSugLayout = Utils.findRequiredViewAsType(source, R.id.sug_layout, "field 'mSugLayout'", LinearLayout.class);
    // Found untyped first so the same view can be cast for the field and also get a listener.
    view = Utils.findRequiredView(source, R.id.txt_search_recommend1, "field 'mTxtHotWord1' and method 'onClick'");
    target.mTxtHotWord1 = Utils.castView(view, R.id.txt_search_recommend1, "field 'mTxtHotWord1'", TextView.class);
    txtHotWord1View = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, including clicks on other debounced views; every listener here forwards the view
    // itself, so onClick must tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_search_recommend2, "field 'mTxtHotWord2' and method 'onClick'");
    target.mTxtHotWord2 = Utils.castView(view, R.id.txt_search_recommend2, "field 'mTxtHotWord2'", TextView.class);
    txtHotWord2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_search_recommend3, "field 'mTxtHotWord3' and method 'onClick'");
    target.mTxtHotWord3 = Utils.castView(view, R.id.txt_search_recommend3, "field 'mTxtHotWord3'", TextView.class);
    txtHotWord3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_search_recommend4, "field 'mTxtHotWord4' and method 'onClick'");
    target.mTxtHotWord4 = Utils.castView(view, R.id.txt_search_recommend4, "field 'mTxtHotWord4'", TextView.class);
    txtHotWord4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_search_recommend5, "field 'mTxtHotWord5' and method 'onClick'");
    target.mTxtHotWord5 = Utils.castView(view, R.id.txt_search_recommend5, "field 'mTxtHotWord5'", TextView.class);
    txtHotWord5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_search_recommend6, "field 'mTxtHotWord6' and method 'onClick'");
    target.mTxtHotWord6 = Utils.castView(view, R.id.txt_search_recommend6, "field 'mTxtHotWord6'", TextView.class);
    txtHotWord6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These six images are read-only references with no listeners, so unbind only nulls them.
    target.mImageRecommend1 = Utils.findRequiredViewAsType(source, R.id.image_search_recommend1, "field 'mImageRecommend1'", ImageView.class);
    target.mImageRecommend2 = Utils.findRequiredViewAsType(source, R.id.image_search_recommend2, "field 'mImageRecommend2'", ImageView.class);
    target.mImageRecommend3 = Utils.findRequiredViewAsType(source, R.id.image_search_recommend3, "field 'mImageRecommend3'", ImageView.class);
    target.mImageRecommend4 = Utils.findRequiredViewAsType(source, R.id.image_search_recommend4, "field 'mImageRecommend4'", ImageView.class);
    target.mImageRecommend5 = Utils.findRequiredViewAsType(source, R.id.image_search_recommend5, "field 'mImageRecommend5'", ImageView.class);
    target.mImageRecommend6 = Utils.findRequiredViewAsType(source, R.id.image_search_recommend6, "field 'mImageRecommend6'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'mDeleteIv' and method 'onClick'");
    // The view with id iv_delete is cast to TextView, so the layout must declare it as a TextView
    // or subclass.
    target.mDeleteIv = Utils.castView(view, R.id.iv_delete, "field 'mDeleteIv'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSearchEt = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearchEt'", ClearEdittext.class);
    // Left as a plain View with no cast, so any view type is accepted for this id.
    target.mRootView = Utils.findRequiredView(source, R.id.rl_root, "field 'mRootView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRvRecommendApp = Utils.findRequiredViewAsType(source, R.id.rv_recommend_app, "field 'mRvRecommendApp'", RecyclerView.class);
    target.mLayoutRecommend = Utils.findRequiredViewAsType(source, R.id.rel_recommend, "field 'mLayoutRecommend'", LinearLayout.class);
    target.relSearch = Utils.findRequiredViewAsType(source, R.id.relSearch, "field 'relSearch'", RelativeLayout.class);
    // Also untyped; any view type is accepted.
    target.mViewLine = Utils.findRequiredView(source, R.id.v_line, "field 'mViewLine'");
    target.mRelRecommendApp = Utils.findRequiredViewAsType(source, R.id.rel_recommend_app, "field 'mRelRecommendApp'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rel_close_recommend_app, "field 'mRlClose' and method 'onClick'");
    // rel_close_recommend_app is stored as mRlClose, while its listener reference is closeView.
    target.mRlClose = Utils.castView(view, R.id.rel_close_recommend_app, "field 'mRlClose'", RelativeLayout.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_recommend_app2, "field 'mRlRecommendApp2' and method 'onClick'");
    target.mRlRecommendApp2 = Utils.castView(view, R.id.rl_recommend_app2, "field 'mRlRecommendApp2'", RelativeLayout.class);
    recommendApp2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh_hot, "field 'mRefreshHot' and method 'onClick'");
    // A project-specific TextView-based type; the cast fails if the layout uses a different class
    // for refresh_hot.
    target.mRefreshHot = Utils.castView(view, R.id.refresh_hot, "field 'mRefreshHot'", DrawableRightWithTextViewCenter.class);
    refreshHotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Labels, arrows and the first recommended-app row get listeners but no activity field; their
    // only references are the fields on this binding.
    view = Utils.findRequiredView(source, R.id.label1, "method 'onClick'");
    label1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.label2, "method 'onClick'");
    label2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.label3, "method 'onClick'");
    label3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.label4, "method 'onClick'");
    label4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.label5, "method 'onClick'");
    label5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // moveleft is recorded in moveLeftView and moveright below in moveRightView; unbind clears
    // both.
    view = Utils.findRequiredView(source, R.id.moveleft, "method 'onClick'");
    moveLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.moveright, "method 'onClick'");
    moveRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Unlike rl_recommend_app2, this row has no activity field, only a click route.
    view = Utils.findRequiredView(source, R.id.rl_recommend_app1, "method 'onClick'");
    recommendApp1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Each list holds exactly two views in a fixed order, with the first app's view at index 0, so
    // code indexing these lists must stay within 0 and 1 and match the layout ids.
    target.mImageRecommendApp = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.img_search_app_ico1, "field 'mImageRecommendApp'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.img_search_more_ico, "field 'mImageRecommendApp'", ImageView.class));
    // Names for the two recommended-app slots, in the same order as the icons above.
    target.mTxtAppName = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_search_app_name1, "field 'mTxtAppName'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_search_app_name2, "field 'mTxtAppName'", TextView.class));
    // Descriptions for the same two slots; the three lists line up by index.
    target.mTxtAppIntroduce = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_search_app_content1, "field 'mTxtAppIntroduce'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_search_app_content2, "field 'mTxtAppIntroduce'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local first, so the field can be nulled before the activity's fields are
    // cleared.
    SearchDialogActivity target = this.target;
    // A second call finds target null and throws, so the owner must unbind at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field first means the later nulling of views happens even if the owner still
    // holds this binding.
    this.target = null;

    // Every field assigned in the constructor is nulled, including the three lists, so the
    // activity keeps no view references once unbound.
    target.mSearchPageCard1 = null;
    target.mSearchPageCard2 = null;
    target.mSugLayout = null;
    target.mTxtHotWord1 = null;
    target.mTxtHotWord2 = null;
    target.mTxtHotWord3 = null;
    target.mTxtHotWord4 = null;
    target.mTxtHotWord5 = null;
    target.mTxtHotWord6 = null;
    target.mImageRecommend1 = null;
    target.mImageRecommend2 = null;
    target.mImageRecommend3 = null;
    target.mImageRecommend4 = null;
    target.mImageRecommend5 = null;
    target.mImageRecommend6 = null;
    target.mDeleteIv = null;
    target.mSearchEt = null;
    target.mRootView = null;
    target.mRecyclerView = null;
    target.mRvRecommendApp = null;
    target.mLayoutRecommend = null;
    target.relSearch = null;
    target.mViewLine = null;
    target.mRelRecommendApp = null;
    target.mRlClose = null;
    target.mRlRecommendApp2 = null;
    target.mRefreshHot = null;
    target.mImageRecommendApp = null;
    target.mTxtAppName = null;
    target.mTxtAppIntroduce = null;

    // Removing each listener breaks the link from the view back to the activity through the
    // anonymous listener that captured target.
    txtHotWord1View.setOnClickListener(null);
    txtHotWord1View = null;
    txtHotWord2View.setOnClickListener(null);
    txtHotWord2View = null;
    txtHotWord3View.setOnClickListener(null);
    txtHotWord3View = null;
    txtHotWord4View.setOnClickListener(null);
    txtHotWord4View = null;
    txtHotWord5View.setOnClickListener(null);
    txtHotWord5View = null;
    txtHotWord6View.setOnClickListener(null);
    txtHotWord6View = null;
    // The listener fields are cleared in a different order than they were set; order does not
    // matter, since each pair only touches its own view.
    deleteView.setOnClickListener(null);
    deleteView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    recommendApp2View.setOnClickListener(null);
    recommendApp2View = null;
    refreshHotView.setOnClickListener(null);
    refreshHotView = null;
    // The click-only views are detached here too, since nothing else references them.
    label1View.setOnClickListener(null);
    label1View = null;
    label2View.setOnClickListener(null);
    label2View = null;
    label3View.setOnClickListener(null);
    label3View = null;
    label4View.setOnClickListener(null);
    label4View = null;
    label5View.setOnClickListener(null);
    label5View = null;
    moveLeftView.setOnClickListener(null);
    moveLeftView = null;
    moveRightView.setOnClickListener(null);
    moveRightView = null;
    // Last listener reference; after this line the binding holds no views and cannot be reused.
    recommendApp1View.setOnClickListener(null);
    recommendApp1View = null;
  }
}
