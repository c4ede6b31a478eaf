package org.wysaid.nativePort;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for CGE's image handler (org.wysaid, a GPU filter engine not served here). It renders in
 * Java on the bitmap's pixels only these rules of a config, in order: "@adjust brightness v"
 * (offset, 0 = none, 1 = +255), "@adjust contrast v" and "@adjust saturation v" (factors, 1 =
 * none), "@adjust exposure v" (stops), "@adjust hue v" (degrees), "@adjust sharpen v" (amount,
 * 0 = none), "@blur lerp level [mix]" (a box blur, level 0..1, laid over the picture by mix, 1 when
 * absent) and "@beautify bilateral ..." (a light smoothing blur; its numbers are ignored). Other
 * rule words leave the picture unchanged. The result is blended with the source by the intensity
 * (0 = unchanged, 1 = full). ImageGLSurfaceView renders through this class too.
 */
public class CGEImageHandler {
    private static final List<String> RULES = Arrays.asList("adjust brightness", "adjust contrast",
            "adjust saturation", "adjust exposure", "adjust hue", "adjust sharpen", "blur lerp",
            "beautify bilateral");
    private static final float[] LUM = {0.299f, 0.587f, 0.114f}, GREY = {1 / 3f, 1 / 3f, 1 / 3f};
    // Cross product with the grey axis (1, 1, 1): with GREY it turns colours about that axis.
    private static final float[] TURN = {0, -1, 1, 1, 0, -1, -1, 1, 0};

    private Bitmap bitmap, result;
    private String config = "";
    private float intensity = 1f;

    public boolean initWithBitmap(Bitmap bmp) {
        bitmap = bmp;
        return true;
    }

    public void setFilterWithConfig(String config) {
        this.config = config;
    }

    public void setFilterIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void processFilters() {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] org = new int[w * h];
        bitmap.getPixels(org, 0, w, 0, 0, w, h);
        int[] px = org;
        for (String rule : config.split("@")) {
            String[] t = rule.trim().split("\\s+");
            if (t.length < 3 || !RULES.contains(t[0] + " " + t[1])) {
                continue;
            }
            float v = Float.parseFloat(t[2]);
            switch (t[0] + " " + t[1]) {
                case "adjust brightness":
                    px = matrix(px, scale(1f, v * 255f));
                    break;
                case "adjust contrast":
                    px = matrix(px, scale(v, 128f * (1f - v)));
                    break;
                case "adjust saturation":
                    px = matrix(px, colour(LUM, v, 0f));
                    break;
                case "adjust exposure":
                    px = matrix(px, scale((float) Math.pow(2, v), 0f));
                    break;
                case "adjust hue":
                    double a = Math.toRadians(v);
                    px = matrix(px, colour(GREY, (float) Math.cos(a), (float) (Math.sin(a) / Math.sqrt(3))));
                    break;
                case "adjust sharpen":
                    px = mix(blur(px, w, h, 1), px, 1f + v);
                    break;
                case "blur lerp":
                    float amount = t.length > 3 ? Float.parseFloat(t[3]) : 1f;
                    px = mix(px, blur(px, w, h, Math.round(v * Math.min(w, h) / 25f)), amount);
                    break;
                default: // beautify bilateral
                    px = blur(px, w, h, Math.max(1, Math.min(w, h) / 100));
            }
        }
        result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(mix(org, px, intensity), 0, w, 0, 0, w, h);
    }

    public Bitmap getResultBitmap() {
        return result;
    }

    /** Drops the source and result bitmaps; a result already handed out stays usable. */
    public void release() {
        bitmap = null;
        result = null;
    }

    private static float[] scale(float f, float offset) {
        return new float[]{f, 0, 0, offset, 0, f, 0, offset, 0, 0, f, offset};
    }

    /** Saturation (grey = LUM, c = factor, s = 0) or hue turn (GREY, cos, sin / sqrt 3). */
    private static float[] colour(float[] grey, float c, float s) {
        float[] m = new float[12];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                m[i * 4 + j] = grey[j] * (1f - c) + (i == j ? c : 0f) + s * TURN[i * 3 + j];
            }
        }
        return m;
    }

    /** Applies a 3x4 colour matrix (rows r, g, b: three factors and an offset); alpha is kept. */
    private static int[] matrix(int[] px, float[] m) {
        int[] out = new int[px.length];
        for (int i = 0; i < px.length; i++) {
            int r = px[i] >> 16 & 0xff, g = px[i] >> 8 & 0xff, b = px[i] & 0xff;
            out[i] = px[i] & 0xff000000
                    | clamp(m[0] * r + m[1] * g + m[2] * b + m[3]) << 16
                    | clamp(m[4] * r + m[5] * g + m[6] * b + m[7]) << 8
                    | clamp(m[8] * r + m[9] * g + m[10] * b + m[11]);
        }
        return out;
    }

    /** a + (b - a) * t per colour channel (t above 1 pushes past b); alpha from a. */
    private static int[] mix(int[] a, int[] b, float t) {
        int[] out = new int[a.length];
        for (int i = 0; i < a.length; i++) {
            int c = a[i] & 0xff000000;
            for (int s = 0; s <= 16; s += 8) {
                int x = a[i] >> s & 0xff;
                c |= clamp(x + ((b[i] >> s & 0xff) - x) * t) << s;
            }
            out[i] = c;
        }
        return out;
    }

    private static int clamp(float v) {
        return v < 0f ? 0 : v > 255f ? 255 : Math.round(v);
    }

    /** Box blur of radius r, across then down; alpha is kept. */
    private static int[] blur(int[] px, int w, int h, int r) {
        int[] tmp = new int[px.length], out = new int[px.length];
        blurLines(px, tmp, w, h, 1, w, r);
        blurLines(tmp, out, h, w, w, 1, r);
        return out;
    }

    /** Running sums over lines of len pixels, step apart within a line and stride apart between. */
    private static void blurLines(int[] in, int[] out, int len, int lines, int step, int stride, int r) {
        for (int l = 0; l < lines; l++) {
            int o = l * stride;
            int[] s = new int[4];
            for (int k = 0; k < r && k < len; k++) {
                add(s, in[o + k * step], 1);
            }
            for (int i = 0; i < len; i++) {
                if (i + r < len) {
                    add(s, in[o + (i + r) * step], 1);
                }
                if (i > r) {
                    add(s, in[o + (i - r - 1) * step], -1);
                }
                out[o + i * step] = in[o + i * step] & 0xff000000 | s[0] / s[3] << 16 | s[1] / s[3] << 8 | s[2] / s[3];
            }
        }
    }

    private static void add(int[] s, int c, int sign) {
        s[0] += sign * (c >> 16 & 0xff);
        s[1] += sign * (c >> 8 & 0xff);
        s[2] += sign * (c & 0xff);
        s[3] += sign;
    }
}
