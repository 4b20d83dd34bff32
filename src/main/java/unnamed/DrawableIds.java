/*
 * Holds four int constants, each assigned once in a static initializer, for other code to read by
 * name.
 */
package unnamed;

public final class DrawableIds {
    public static final int drawableOne;
    public static final int drawableTwo;
    public static final int drawableThree;
    public static final int drawableFour;

    static {
        drawableOne = 2130837505;
        drawableTwo = 2130837506;
        drawableThree = 2130837528;
        drawableFour = 2130837529;
    }
}
