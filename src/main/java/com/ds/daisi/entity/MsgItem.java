/*
 * Event carrying one int message type, fixed at construction.
 */
package com.ds.daisi.entity;

/**
 * EventBus 消息
 */
public class MsgItem {

    private final int msgType;

    public MsgItem(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }
}
