// Stand-in for the Vungle SDK's ad configuration (part of the Vungle stand-in): it keeps what is
// set, and toString lists it for the log of each playAd.
package com.vungle.publisher;

/**
 * Settings are only stored and listed by toString; no ad plays in this stub, so none of them
 * changes behaviour, unlike the real SDK, which applies them during playback.
 */
public class AdConfig {

    private Orientation mOrientation = Orientation.matchVideo;
    private boolean mSoundEnabled = true;
    private boolean mBackButtonImmediatelyEnabled;
    private boolean mIncentivized;
    private boolean mImmersiveMode;
    private String mIncentivizedUserId;
    private String mCancelDialogTitle;
    private String mCancelDialogBodyText;
    private String mCancelDialogCloseButtonText;
    private String mCancelDialogKeepWatchingButtonText;

    public void setOrientation(Orientation orientation) {
        mOrientation = orientation;
    }

    public void setSoundEnabled(boolean enabled) {
        mSoundEnabled = enabled;
    }

    public boolean isSoundEnabled() {
        return mSoundEnabled;
    }

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
        mBackButtonImmediatelyEnabled = enabled;
    }

    public void setIncentivized(boolean incentivized) {
        mIncentivized = incentivized;
    }

    public void setImmersiveMode(boolean immersive) {
        mImmersiveMode = immersive;
    }

    public void setIncentivizedUserId(String userId) {
        mIncentivizedUserId = userId;
    }

    public void setIncentivizedCancelDialogTitle(String title) {
        mCancelDialogTitle = title;
    }

    public void setIncentivizedCancelDialogBodyText(String text) {
        mCancelDialogBodyText = text;
    }

    public void setIncentivizedCancelDialogCloseButtonText(String text) {
        mCancelDialogCloseButtonText = text;
    }

    public void setIncentivizedCancelDialogKeepWatchingButtonText(String text) {
        mCancelDialogKeepWatchingButtonText = text;
    }

    @Override
    public String toString() {
        return "orientation=" + mOrientation + ", soundEnabled=" + mSoundEnabled
                + ", backButtonImmediatelyEnabled=" + mBackButtonImmediatelyEnabled
                + ", incentivized=" + mIncentivized + ", immersiveMode=" + mImmersiveMode
                + ", incentivizedUserId=" + mIncentivizedUserId
                + ", cancelDialogTitle=" + mCancelDialogTitle
                + ", cancelDialogBodyText=" + mCancelDialogBodyText
                + ", cancelDialogCloseButtonText=" + mCancelDialogCloseButtonText
                + ", cancelDialogKeepWatchingButtonText=" + mCancelDialogKeepWatchingButtonText;
    }
}
