/*
 * Binder-style IInterface listing status notifications, each taking the Request it concerns;
 * onFailed and onLoadFailed also carry an int error code, and onResponse a Response.
 */
package unnamed;

import android.os.IInterface;

public interface StatusCallback extends IInterface {

    void onInitialized(Request request);

    void onFailed(Request request, int errorCode);

    void onLoaded(Request request);

    void onOpened(Request request);

    void onStarted(Request request);

    void onLoadFailed(Request request, int errorCode);

    void onResponse(Request request, Response response);

    void onClosed(Request request);

    void onClicked(Request request);

    void onCompleted(Request request);

    void onLeftApplication(Request request);
}
