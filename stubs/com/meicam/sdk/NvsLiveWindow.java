// Stand-in for the Meishe editing SDK's NvsLiveWindow; no registry serves it; plain stand-in.
package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Preview surface of a timeline. Here a plain View that draws nothing and keeps its fill mode. */
public class NvsLiveWindow extends View {
    private int fillMode;

    public NvsLiveWindow(Context context) {
        super(context);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** How the picture fits the view; the app sets 1 (keep aspect, fit). Stored only. */
    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }

    public int getFillMode() {
        return fillMode;
    }
}
