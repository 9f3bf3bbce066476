package com.sollerio.bookroom.Module.treeview.library.base;

import android.view.View;

/**
 * The factory to generate the node view binder.
 */
public abstract class BaseNodeViewFactory {

    /**
     * Builds the binder for one node view; nodeViewType selects which binder to return.
     */
    public abstract BaseNodeViewBinder getNodeViewBinder(View view, int nodeViewType);

}
