package com.baidu.tewanyouxi.ads.entity;

/**
 * The numeric codes are mapped only in AdsEntity.onParse and AdsEntity.convertIndexType2Type, so a
 * new constant needs a case in both.
 */
public enum IndexType {
    /**
     * type == 1
     */
    Thread,
    /**
     * type == 2
     */
    Shop,
    /**
     * type == 3
     */
    Gift,
    /**
     * type == 4
     */
    Web,
    /**
     * type == 5
     */
    Info,
    /**
     * type == 6
     */
    Download,

    // type = 7
    /**
     * 活动连接
     */
    Event,
    // type = 8 浏览器打开
    /**
     * 官网浏览器
     */
    Browser,
    //type = 9
    /*
     * 游戏礼品
     */
    GameGift,
    //type = 10
    /** 游戏资讯 */
    GameInfo,
    
    /**
     * type = 11 浏览器打开(外部)
     */
    OtherBrowser,
}
