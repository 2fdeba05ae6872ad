package androidx.renderscript;

import android.content.Context;

/**
 * Stand-in for the RenderScript support library, which is not served here: the context that the
 * allocations and the blur script below belong to; they run on the calling thread in Java.
 */
public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }
}
