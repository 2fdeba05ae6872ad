package androidx.renderscript;

/**
 * Stand-in for the RenderScript blur: a Gaussian blur of radius 1 to 25 px, done as a horizontal
 * and then a vertical pass over each of the four channels, with edge pixels repeated.
 */
public class ScriptIntrinsicBlur {

    private Allocation input;
    private float radius = 5;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    public void forEach(Allocation output) {
        int r = (int) Math.ceil(radius);
        double sigma = radius / 2.0;
        float[] kernel = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + r];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        int[] horizontal = new int[input.pixels.length];
        pass(input.pixels, horizontal, input.width, input.height, kernel, 1, input.width);
        pass(horizontal, output.pixels, input.width, input.height, kernel, input.width, 1);
    }

    /**
     * Blurs along one axis: step is the index distance between neighbours on that axis and
     * lineStep the distance between the lines across it.
     */
    private static void pass(int[] src, int[] dst, int width, int height, float[] kernel, int step, int lineStep) {
        int r = kernel.length / 2;
        int length = (step == 1) ? width : height;
        int lines = (step == 1) ? height : width;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int pos = 0; pos < length; pos++) {
                float a = 0, red = 0, green = 0, blue = 0;
                for (int k = -r; k <= r; k++) {
                    int p = Math.min(length - 1, Math.max(0, pos + k));
                    int color = src[base + p * step];
                    float w = kernel[k + r];
                    a += w * (color >>> 24);
                    red += w * ((color >> 16) & 0xFF);
                    green += w * ((color >> 8) & 0xFF);
                    blue += w * (color & 0xFF);
                }
                dst[base + pos * step] = (Math.round(a) << 24) | (Math.round(red) << 16)
                        | (Math.round(green) << 8) | Math.round(blue);
            }
        }
    }
}
