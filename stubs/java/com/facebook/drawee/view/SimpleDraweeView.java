/*
 * Stand-in for Fresco's SimpleDraweeView: shows the resource image that its controller names, and
 * keeps a network image's URI without fetching it.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.a.a.c_2;

public class SimpleDraweeView extends ImageView {
    private c_2 controller;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public c_2 getController() {
        return controller;
    }

    public void setController(c_2 controller) {
        this.controller = controller;
        if (controller.resId != 0) {
            setImageResource(controller.resId);
        } else {
            setImageDrawable(null);
        }
    }
}
