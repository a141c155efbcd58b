/*
 * Delivers event notifications, one at a time or as an array.
 */
package com.brinera.planning.event;

public interface HspEventNotificationHandler
{
     public void handleNotifications(HspEventNotification[] notifications);

     void handleNotification(HspEventNotification notification);
}
