/*
 * Maps integer values through two-segment linear curves and back. Each forward method switches
 * slope at a breakpoint where both segments give the same result. The paired Inverse method undoes
 * it, switching at that shared result, and scaleObjects has no inverse. Results are truncated to
 * int.
 */
package com.app.quotes.asemob.eng.controls.functions;

public class uniformScale {

    /**
     * The breakpoint 75 maps to 30 on both segments. For example, 100 gives 1.6*100-90 = 70, and
     * the inverse takes 70 to 0.625*70+56.25 = 100.
     */
    public static int removeColorTolerance(int originValue) {
        int destValue = (int) (0.4f * originValue);
        if (originValue > 75) {
            destValue = (int) (1.6f * originValue - 90);
        }
        return destValue;
    }

    public static int removeColorToleranceInverse(int value) {
        double origValue = 2.5f * value;
        if (value > 30) {
            origValue = 0.625f * value + 56.25;
        }
        return (int) origValue;
    }

    /**
     * Both segments give 100 at 20; for example, 30 gives 6*30-20 = 160.
     */
    public static int scaleObjects(int originValue) {
        int destValue = 5 * originValue;
        if (originValue >= 20) {
            destValue = 6 * originValue - 20;
        }
        return destValue;
    }
    /**
     * Both segments give 100 at 45. For example, 50 gives 130, and scaleBezierInverse(130) =
     * (130+170)/6 = 50 with integer division.
     */
    public static int scaleBezier(int originValue) {
        int destValue = 2 * originValue + 10;
        if (originValue > 45) {
            destValue = 6 * originValue - 170;
        }

        return destValue;
    }
    public static int scaleBezierInverse(int value) {
        int origValue = (value - 10) / (2);
        if (value > 100) {
            origValue = (value + 170) / (6);
        }
        return origValue;
    }


    /**
     * The segments meet where 10 maps to 100. For example, 12 gives 300, while
     * textureSizeInverse(105) gives about 10.05, which is truncated to 10.
     */
    public static int textureSize(int originValue) {
        int destValue = 10 * originValue;
        if (originValue >= 10) {
            destValue = 100 * originValue - 900;
        }
        return destValue;
    }
    public static int textureSizeInverse(int value) {
        int origValue = (int) (0.1f * value);
        if (value >= 100) {
            origValue = (int) (0.01f * value + 9);
        }
        return origValue;
    }


    /**
     * The segments meet where 10 maps to 100. For example, 20 gives 250, and the inverse gives
     * (250+50)/15 = 20.
     */
    public static int textureSizeShape(int originValue) {
        int destValue = 10 * originValue;
        if (originValue >= 10) {
            destValue = 15 * originValue - 50;
        }
        return destValue;
    }
    public static int textureSizeShapeInverse(int value) {
        int origValue = (int) (0.1f * value);
        if (value >= 100) {
            origValue = (int) ((value + 50) / 15.0f);
        }
        return origValue;
    }

    /**
     * The segments meet where 100 maps to 180. For example, 200 gives 2.5*200-70 = 430, which the
     * inverse maps back to 0.4*430+28 = 200.
     */
    public static int textSize(int originValue) {
        int destValue = (int) (1.6f * originValue + 20);
        if (originValue >= 100) {
            destValue = (int) (2.5f * originValue - 70);
        }
        return destValue;
    }
    public static int textSizeInverse(int value) {
        int origValue = (int) (0.625f * value - 12.5f);
        if (value >= 180) {
            origValue = (int) (0.4f * value + 28);
        }
        return origValue;
    }


}
