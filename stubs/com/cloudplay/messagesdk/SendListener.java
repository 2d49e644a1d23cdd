/*
 * Stand-in for the cloud-gaming message SDK (no registry serves it): the outcome of a send.
 */
package com.cloudplay.messagesdk;

public interface SendListener {

    void sendResult(boolean result, String mid);
}
