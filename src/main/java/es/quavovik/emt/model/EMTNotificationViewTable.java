/*
 * Table of notification view rows; getCurrent returns the last constructed table.
 */
package es.quavovik.emt.model;

public class EMTNotificationViewTable extends BaseEMTNotificationViewTable {

    private static EMTNotificationViewTable current;

    public EMTNotificationViewTable() {
        current = this;
    }

    public static EMTNotificationViewTable getCurrent() {
        return current;
    }

    /**
     * A non-null result is what EMTNotification.hasBeenViewed treats as viewed.
     */
    public EMTNotificationView findOneByEMTNotificationId(long notificationId) {
        return findOneWithColumn(columnEmtNotificationId, notificationId);
    }
}
