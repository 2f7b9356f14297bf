/*
 * Binds the views of the layout_zte_protocol layout: four message TextViews, four blank TextViews,
 * a CheckBox and the viewCuteOff view. Ids are numbered 1 to 10 in the static table, mapBindings
 * fills an eleven-slot array whose slot 0 is the root LinearLayout, and the constructor casts each
 * slot into its field. There are no variables or nested bindings, so a rebind pass only resets the
 * dirty flags.
 */
package com.braranor.sumebrowser.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.sumebrowser.R;

public class LayoutZteProtocolBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public final TextView blank1;
    public final TextView blank2;
    public final TextView blank3;
    public final TextView blank4;
    /**
     * Private, unlike the other view fields, so callers reach the root through getRoot() of
     * ViewDataBinding.
     */
    private final LinearLayout rootView;
    public final CheckBox mesCbox;
    public final TextView messageOne;
    public final TextView messageThree;
    public final TextView messageTwo;
    public final TextView messageUrl;
    public final View viewCuteOff;

    static {
        // Slots alternate between message and blank views; each slot must match the index the
        // constructor reads, for example mes_cbox is slot 10 and mesCbox reads bindings[10].
        sViewsWithIds.put(R.id.view_cute_off, 1);
        sViewsWithIds.put(R.id.message_one, 2);
        sViewsWithIds.put(R.id.blank1, 3);
        sViewsWithIds.put(R.id.message_two, 4);
        sViewsWithIds.put(R.id.blank2, 5);
        sViewsWithIds.put(R.id.message_three, 6);
        sViewsWithIds.put(R.id.blank3, 7);
        sViewsWithIds.put(R.id.message_url, 8);
        sViewsWithIds.put(R.id.blank4, 9);
        sViewsWithIds.put(R.id.mes_cbox, 10);
    }
    public LayoutZteProtocolBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 11 is the root plus the ten listed ids, and it must grow when an id is added to the
        // table.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.blank1 = (TextView) bindings[3];
        this.blank2 = (TextView) bindings[5];
        this.blank3 = (TextView) bindings[7];
        this.blank4 = (TextView) bindings[9];
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag(null);
        // The casts depend on the view types in the layout; a slot holding another type fails with
        // ClassCastException during construction.
        this.mesCbox = (CheckBox) bindings[10];
        this.messageOne = (TextView) bindings[2];
        this.messageThree = (TextView) bindings[6];
        this.messageTwo = (TextView) bindings[4];
        this.messageUrl = (TextView) bindings[8];
        this.viewCuteOff = (View) bindings[1];
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Sets only the low bit of the all-ones starting value; any nonzero value makes
                // hasPendingBindings return true.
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
        // Every variable id is refused with false, because the layout declares none.
        boolean variableSet = false;
        return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false tells the base class that no observed field change needs a rebind.
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are swapped out under the lock, so hasPendingBindings reads false once a
            // pass has started.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    public static LayoutZteProtocolBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static LayoutZteProtocolBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_zte_protocol, root, attachToRoot, bindingComponent);
    }
    public static LayoutZteProtocolBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static LayoutZteProtocolBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, then routes through bind so the tag check applies just as it
        // does for a supplied view.
        return bind(inflater.inflate(R.layout.layout_zte_protocol, null, false), bindingComponent);
    }
    public static LayoutZteProtocolBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static LayoutZteProtocolBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view from any other layout, or one with no tag, is refused with a RuntimeException
        // naming the tag seen.
        if (!"layout/layout_zte_protocol_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutZteProtocolBinding(bindingComponent, view);
    }
}
