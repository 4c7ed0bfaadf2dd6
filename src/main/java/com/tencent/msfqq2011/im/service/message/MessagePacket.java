/*
 * Carries one request/response exchange: the outgoing ToServiceMsg, the reply once it arrives, and
 * the sender and receiver it is routed through. sendRequest hands the packet to the sender.
 * receive stores the reply and hands the packet to the receiver, after which decodeResponse can
 * read named fields from that reply.
 */
package com.tencent.msfqq2011.im.service.message;

import com.qq.jce.wup.UniPacket;
import com.tencent.qphone.base.SendHandler;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

/**
 * 封装了消息相关的数据包
 */
public class MessagePacket {

    public ToServiceMsg request;
    public FromServiceMsg response;
    public SendHandler sendHandler;
    public MessageFactoryReceiver receiver;
    public MessageFactorySender sender;

    public MessagePacket(ToServiceMsg sendMsg, SendHandler handler, MessageFactorySender requestTable,
            MessageFactoryReceiver packetHandler) {
        this.request = sendMsg;
        this.sendHandler = handler;
        this.receiver = packetHandler;
        this.sender = requestTable;
    }

    public MessagePacket() {
    }

    public void sendRequest() {
        sender.handlePacket(this);
    }

    /**
     * Requires receive to have run first, because it reads the stored response directly.
     */
    public Object decodeResponse(String name, Object defValue) {
        return decodeBuffer(response.getWupBuffer(), name, defValue);
    }

    public Object decodeBuffer(byte[] buffer, String name, Object defValue) {

        if (buffer == null) {
            return null;
        }

        Object ret = null;
        // Any exception while decoding yields null rather than defValue; defValue is only passed
        // on to getByClass.
        UniPacket packet = new UniPacket(true);
        try {
            packet.setEncodeName("utf-8");
            packet.decode(buffer);
        } catch (RuntimeException re) {
            return null;
        } catch (Exception e) {
            return null;
        }
        ret = packet.getByClass(name, defValue);
        return ret;
    }

    public void receive(FromServiceMsg msg) {
        response = msg;
        receiver.onPacketReceived(this);
    }
}
