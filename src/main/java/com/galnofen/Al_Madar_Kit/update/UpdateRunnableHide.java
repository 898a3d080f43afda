package com.galnofen.Al_Madar_Kit.update;

import android.content.Context;
import android.os.Handler;

/**
 * The update check run at start: the same as UpdateRunnable, but silent unless a newer version is
 * published.
 */
public class UpdateRunnableHide extends UpdateRunnable {

    public UpdateRunnableHide(Context context, Handler handler) {
        super(context, handler);
        silent = true;
    }
}
