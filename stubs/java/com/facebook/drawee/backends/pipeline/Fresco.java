/*
 * Stand-in for Fresco's entry point (Fresco needs a native library folder that the host here does
 * not give): newDraweeControllerBuilder() gives a new controller builder.
 */
package com.facebook.drawee.backends.pipeline;

public final class Fresco {
    private Fresco() {
    }

    /**
     * Works without Fresco.initialize here, unlike Fresco.
     */
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
