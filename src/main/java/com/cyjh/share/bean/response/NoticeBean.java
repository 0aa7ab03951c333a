package com.cyjh.share.bean.response;

/**
 * 公告详情，NoticeTime 为秒级时间戳，NoticeContent 为 html
 */
public class NoticeBean {
    public String NoticeTitle;
    public long NoticeTime;
    public String NoticeContent;
}
