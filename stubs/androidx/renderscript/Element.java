package androidx.renderscript;

/**
 * Stand-in for the RenderScript element type; U8_4, four 8-bit channels, is the one the blur takes.
 */
public class Element {

    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
