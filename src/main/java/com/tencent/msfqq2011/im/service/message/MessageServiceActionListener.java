package com.tencent.msfqq2011.im.service.message;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;

/**
 * Routes each service reply to a MessagePacket, then pauses the calling thread for 200 ms.
 * Ordinary replies go to the packet this listener was built with. Pushed group-message and notify
 * commands each get a new packet sharing that packet's request, sender and receiver, so the
 * original packet's response is not overwritten.
 */
public class MessageServiceActionListener extends BaseActionListener {

    private MessagePacket packet = null;

    public MessageServiceActionListener(MessagePacket packet) {
        this.packet = packet;
    }

    @Override
    public void onActionResult(FromServiceMsg msg) {
        if (!"MessageSvc.PushGroupMsg".equalsIgnoreCase(msg.serviceCmd)
                && !"MessageSvc.PushNotify".equalsIgnoreCase(msg.serviceCmd)) {
            packet.receive(msg);
        } else {
            MessagePacket packet2 = new MessagePacket();
            packet2.request = this.packet.request;
            packet2.sender = this.packet.sender;
            packet2.receiver = this.packet.receiver;
            packet2.receive(msg);

        }

        try {
            // Thread.sleep clears the interrupt status when it throws, and the exception is
            // swallowed here.
            Thread.sleep(200);
        } catch (InterruptedException e) {
        }

    }
}
