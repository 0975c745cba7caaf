/*
 * Holds one notification's id, title, attachment, message, date and time, filled through setters;
 * only the title, message, date and time can be read back here, while the id and attachment are
 * kept but have no getter.
 */
package com.pritemex.model;

public class Notifications {
    String fld_notification_id;
    String fld_title;
    String fld_attach;
    String fld_message;
    String notificationDate;
    String notificationTime;

    public void setFld_notification_id(String fld_notification_id) {
        this.fld_notification_id = fld_notification_id;
    }

    public void setFld_title(String fld_title) {
        this.fld_title = fld_title;
    }

    public void setFld_attach(String fld_attach) {
        this.fld_attach = fld_attach;
    }

    public void setFld_message(String fld_message) {
        this.fld_message = fld_message;
    }

    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }

    public String getFld_title() {
        return fld_title;
    }

    public String getFld_message() {
        return fld_message;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public String getNotificationTime() {
        return notificationTime;
    }
}
