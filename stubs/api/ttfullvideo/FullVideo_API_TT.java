/*
 * Stand-in for the maker's full-screen video ad library (an ad service, not served here): what a
 * full-screen video reports.
 */
package api.ttfullvideo;

public class FullVideo_API_TT {

    public interface TTFullVideoListener {
        void onObShow();

        void onObVideoBarClick();

        void onObClose();

        void onVideoComplete();

        void onSkippedVideo();

        void onError(int code, String message);
    }
}
