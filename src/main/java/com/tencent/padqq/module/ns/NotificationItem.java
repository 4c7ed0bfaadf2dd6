/*
 * Pairs a chat message with a count and copies the message's time once at construction.
 */
package com.tencent.padqq.module.ns;

import com.tencent.padqq.module.chat.session.QQMessage;

public class NotificationItem {
    private QQMessage message; 
    
    private int count;
    private long time;
    
    public NotificationItem(QQMessage message, int count) {
        this.message = message;
        this.count = count;
        // The time is copied as a primitive here, so later changes to the message's time are not
        // reflected; a null message throws NullPointerException.
        this.time = this.message.getTime();
    }
    
    public int getCount() {
        return count;
    }
    
    public long getTime() {
        return time;
    }
    
    public QQMessage getMessage() {
        return message;
    }
}
