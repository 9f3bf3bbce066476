package com.sollerio.bookroom.Module;

import android.view.View;

public class GenerateViewId {

    /**
     * A view id not used by any resource or earlier call.
     */
    public static int get() {
        return View.generateViewId();
    }
}
