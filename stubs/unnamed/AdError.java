/*
 * Stand-in for the Google Mobile Ads SDK's ad error, under the name this app's code gives it.
 */
package unnamed;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
