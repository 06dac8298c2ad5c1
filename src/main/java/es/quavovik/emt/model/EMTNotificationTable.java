/*
 * Notification table that can record notifications as viewed; getCurrent returns the last
 * constructed table.
 */
package es.quavovik.emt.model;

import java.util.List;

public class EMTNotificationTable extends BaseEMTNotificationTable {

    private static EMTNotificationTable current;

    public EMTNotificationTable() {
        current = this;
    }

    public static EMTNotificationTable getCurrent() {
        return current;
    }

    /**
     * Saves one new view row per notification without checking for an existing one; hasBeenViewed
     * only needs one to exist.
     */
    public void markPendingNotificationsAsViewed(List<EMTNotification> emtNotifications) {
        for (EMTNotification notification : emtNotifications) {
            EMTNotificationView view = new EMTNotificationView();
            view.setEmtNotification(notification);
            view.save();
        }
    }
}
