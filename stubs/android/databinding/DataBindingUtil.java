/*
 * Stands in for android.databinding.DataBindingUtil of the Android data binding runtime
 * (com.android.databinding:library, not served on Maven Central). The real runtime finds a
 * layout's binding through the mapper the data binding compiler generates; no compiler runs here,
 * so the binding class is found by the layout's name instead: layout "activity_browser" of the
 * resource package P binds with P.databinding.ActivityBrowserBinding, through its static
 * bind(View, DataBindingComponent). A layout without such a class has no binding (null), as with
 * the real mapper. Only the members the app's bindings use are here.
 */
package android.databinding;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;

public class DataBindingUtil {

    private DataBindingUtil() {
    }

    /** The app sets no binding component, so this is null, as in the real runtime then. */
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    /**
     * Inflates the layout and binds its root; with attachToParent the root is the child the
     * inflation added last to parent.
     */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
                                                        ViewGroup parent, boolean attachToParent,
                                                        DataBindingComponent bindingComponent) {
        final boolean useChildren = parent != null && attachToParent;
        final int startChildren = useChildren ? parent.getChildCount() : 0;
        final View view = inflater.inflate(layoutId, parent, attachToParent);
        final View root = useChildren && parent.getChildCount() > startChildren
                ? parent.getChildAt(parent.getChildCount() - 1) : view;
        T binding = bind(bindingComponent, root, layoutId);
        if (binding == null) {
            throw new IllegalArgumentException("layout has no binding class: " + layoutId);
        }
        return binding;
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root,
                                              int layoutId) {
        Class<?> bindingClass = findBindingClass(root.getResources(), layoutId);
        if (bindingClass == null) {
            return null;
        }
        try {
            return (T) bindingClass.getMethod("bind", View.class, DataBindingComponent.class)
                    .invoke(null, root, bindingComponent);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static Class<?> findBindingClass(Resources resources, int layoutId) {
        String packageName;
        String layoutName;
        try {
            packageName = resources.getResourcePackageName(layoutId);
            layoutName = resources.getResourceEntryName(layoutId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
        StringBuilder className = new StringBuilder(packageName).append(".databinding.");
        boolean upper = true;
        for (char c : layoutName.toCharArray()) {
            if (c == '_') {
                upper = true;
            } else {
                className.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        className.append("Binding");
        try {
            return Class.forName(className.toString(), true, DataBindingUtil.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
