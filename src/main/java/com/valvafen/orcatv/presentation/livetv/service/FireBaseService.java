package com.valvafen.orcatv.presentation.livetv.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valvafen.orcatv.app.util.PushMessage;
import com.valvafen.orcatv.presentation.OrcaTvApplication;

import java.util.Map;

/**
 * Fire base service for push notification
 */
public class FireBaseService extends FirebaseMessagingService {

    private Map<String, String> notificationData;


    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);
        // Only data messages with at least one entry are passed on. A message with an empty data
        // map is dropped here.
        if (remoteMessage.getData().size() > 0) { //check the data
            notificationData = remoteMessage.getData();
            // The map is wrapped in PushMessage, the event type MainActivity.getNotificationData
            // subscribes to. The field is overwritten by each new message.
            PushMessage params = new PushMessage(notificationData);
            OrcaTvApplication.bus.post(params);
        }
    }


}
