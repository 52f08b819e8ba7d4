package com.draderel.unityplugins.notifications;

import android.os.Bundle;

/**
 * Gets the payload of each remote notification that arrives while the app is active; see
 * NotificationIntentService.addNotificationReceiver.
 */
public interface INotificationReceiver {
	void onNotificationReceived(Bundle bundle);
}
