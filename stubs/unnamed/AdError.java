/*
 * Stand-in for the Google Mobile Ads SDK's ad error, under the name this app's code gives it.
 */
package unnamed;

public class AdError {
    private final int code;

    public AdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
