/*
 * Row marking a notification as viewed, linked to that notification.
 */
package es.quavovik.emt.model;

public class EMTNotificationView extends BaseEMTNotificationView {
    public EMTNotificationView(){
        super();
    }
}
