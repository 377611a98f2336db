/*
 * Stand-in for Fresco's SimpleDraweeView: shows the resource image that its controller names, and
 * keeps a network image's URI without fetching it.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;

public class SimpleDraweeView extends ImageView {
    private PipelineDraweeControllerBuilder controller;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PipelineDraweeControllerBuilder getController() {
        return controller;
    }

    /**
     * A null controller throws here, unlike Fresco, where null is accepted.
     */
    public void setController(PipelineDraweeControllerBuilder controller) {
        this.controller = controller;
        if (controller.resId != 0) {
            setImageResource(controller.resId);
        } else {
            setImageDrawable(null);
        }
    }
}
