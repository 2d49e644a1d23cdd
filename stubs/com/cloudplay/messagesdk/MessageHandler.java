/*
 * Stand-in for the cloud-gaming message SDK (no registry serves it): the handler of incoming messages.
 */
package com.cloudplay.messagesdk;

import com.cloudplay.messagesdk.entity.MessageInfo;

public interface MessageHandler {

    void onReceiveMessage(MessageInfo message);
}
