// Stand-in for the Vungle SDK's event listener (part of the Vungle stand-in).
package com.vungle.publisher;

public interface EventListener {
    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);

    void onAdStart();

    void onAdEnd(boolean hasClickedCta);

    void onAdPlayableChanged(boolean isPlayable);

    void onAdUnavailable(String reason);
}
