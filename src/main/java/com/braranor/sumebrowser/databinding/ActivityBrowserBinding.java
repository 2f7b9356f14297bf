/*
 * Binds the views of the activity_browser layout to typed final fields so callers reach them
 * without looking them up. The static table gives each view id a slot number, mapBindings fills a
 * ten-slot array from the root (slot 0 is the root), and the constructor casts each slot into its
 * field. Rebinding is driven by mDirtyFlags: invalidateAll marks work and requests a rebind, and
 * executeBindings clears the flags and hands the pass on to the find-toolbar stub's own binding
 * once that stub has one.
 */
package com.braranor.sumebrowser.databinding;

import android.databinding.ViewStubProxy;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.ui.compositor.CompositorViewHolder;
import com.braranor.sumebrowser.ui.toolbar.Bottombar;
import com.braranor.sumebrowser.ui.toolbar.Toolbar;

public class ActivityBrowserBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public final Bottombar bottombar;
    public final CompositorViewHolder compositorViewHolder;
    public final ViewStubProxy findToolbarStub;
    public final View menuAnchorStub;
    public final FrameLayout rootView;
    public final Toolbar toolbar;
    public final FrameLayout toolbarContainer;
    public final ImageView toolbarShadow;
    public final ImageView viewArrowBack;
    public final ImageView viewArrowForward;

    static {
        // Each slot number here must match the index read for the same view in the constructor, or
        // the casts there pick the wrong object; slots run 1 to 9 because 0 is the root.
        sViewsWithIds.put(R.id.compositor_view_holder, 1);
        sViewsWithIds.put(R.id.view_arrow_back, 2);
        sViewsWithIds.put(R.id.view_arrow_forward, 3);
        sViewsWithIds.put(R.id.toolbar_container, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.toolbar_shadow, 6);
        sViewsWithIds.put(R.id.find_toolbar_stub, 7);
        sViewsWithIds.put(R.id.bottombar, 8);
        sViewsWithIds.put(R.id.menu_anchor_stub, 9);
    }
    public ActivityBrowserBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 10 is the slot count, the root plus the nine ids above, and it must grow whenever an id
        // is added to the table.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.bottombar = (Bottombar) bindings[8];
        this.compositorViewHolder = (CompositorViewHolder) bindings[1];
        // The ViewStub is wrapped so its inflated view can be bound later in executeBindings().
        this.findToolbarStub = new ViewStubProxy((ViewStub) bindings[7]);
        // Links the stub to this binding so a binding made when the stub inflates has this one as
        // its container.
        this.findToolbarStub.setContainingBinding(this);
        this.menuAnchorStub = (View) bindings[9];
        this.rootView = (FrameLayout) bindings[0];
        // The root's layout tag has already been checked in bind and is cleared here once the
        // views are mapped.
        this.rootView.setTag(null);
        this.toolbar = (Toolbar) bindings[5];
        this.toolbarContainer = (FrameLayout) bindings[4];
        this.toolbarShadow = (ImageView) bindings[6];
        this.viewArrowBack = (ImageView) bindings[2];
        this.viewArrowForward = (ImageView) bindings[3];
        setRootTag(root);
        // Marks the binding dirty at creation so the first scheduled pass runs executeBindings.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is rejected with false.
        boolean variableSet = false;
        return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // getBinding stays null until the stub has been inflated into a bound layout, so the
        // nested pass is skipped before that.
        if ((findToolbarStub.getBinding()) != null) {
            executeBindingsOn(findToolbarStub.getBinding());
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    public static ActivityBrowserBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityBrowserBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_browser, root, attachToRoot, bindingComponent);
    }
    public static ActivityBrowserBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityBrowserBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind so the tag check
        // still applies.
        return bind(inflater.inflate(R.layout.activity_browser, null, false), bindingComponent);
    }
    public static ActivityBrowserBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityBrowserBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's tag is accepted; any other view, including one with a
        // null tag, gets a RuntimeException naming the tag found.
        if (!"layout/activity_browser_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityBrowserBinding(bindingComponent, view);
    }
}
