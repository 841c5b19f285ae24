/*
 * Parses one ad record from JSON. Numeric type codes 1 to 11 map to IndexType values and any other
 * code falls back to Web, while convertIndexType2Type maps them back and gives 0 for null. The
 * optional abouts object is parsed into an AdsAboutsEntity. Instances sort by displayorder
 * ascending, and the RATIO_ constants are fixed float values named per ad placement.
 */
package com.baidu.tewanyouxi.ads.entity;

import com.baidu.tewanyouxi.abs.AbsEntity;

import org.json.JSONObject;

public class AdsEntity extends AbsEntity implements Comparable<AdsEntity> {
    public static final float RATIO_AD_GIFT_TOP_ALTERNATION =  2.1f;

    public static final float RATIO_AD_LOGOUT =  2.2f;

    public static final float RATIO_AD_HOME_TOP_ALTERNATION =  2.21f;

    public static final float RATIO_AD_HOME_POP =  1.98f;

    public static final float RATIO_AD_HOME =  2.78f;

    public static final float RATIO_AD_THREADLIST = 2.82f;

    public static final float RATIO_AD_THREADDETAIL = 3.15f;

    public static final float RATIO_AD_INFODETAIL = 2.4f;

    public static final float RATIO_AD_FORUMDETAIL =  7.11f;

    //礼品
    public static final float RATIO_AD_GIFTDETAIL =  7.11f;

    // id
    public int id = 0;

    // 作者名称
    public String author;


    // 头像图片地址
    public String avatar;

    // 图片
    public String img;

    // 广告标题
    public String subject;

    // 富文本信息
    public String info;

    public String url;

    public int displayorder = 0;

    public long dateline = 0;

    public String pinurl;

    public String clickpingurl;

    public IndexType type;

    public AdsAboutsEntity abouts;

    @Override
    public void onParse(JSONObject o) {
        id = o.optInt("id");
        // Codes round-trip through convertIndexType2Type, except that an unknown or missing type
        // (optInt gives 0) becomes Web and so maps back as 4, not as the original code.
        switch (o.optInt("type")) {
            case 1:
                type = IndexType.Thread;
                break;
            case 2:
                type = IndexType.Shop;
                break;
            case 3:
                type = IndexType.Gift;
                break;
            case 4:
                type = IndexType.Web;
                break;
            case 5:
                type = IndexType.Info;
                break;
            case 6:
                type = IndexType.Download;
                break;
            case 7:
                type = IndexType.Event;
                break;
            case 8:
                type = IndexType.Browser;
                break;
            case 9:
                type = IndexType.GameGift;
                break;
            case 10:
                type = IndexType.GameInfo;
                break;
            case 11:
            	type = IndexType.OtherBrowser;
            	break;
            default:
                type = IndexType.Web;
                break;
        }
        author = o.optString("author");
        avatar = o.optString("avatar");
        img = o.optString("img");
        subject = o.optString("subject");
        info = o.optString("info");
        url = o.optString("url");
        // The JSON display value is shifted down by one, so display 1 gives displayorder 0 and a
        // missing key gives -1.
        displayorder = o.optInt("display", 0)-1;
        // Scaled by 1000, so a dateline of 100 becomes 100000.
        dateline = o.optLong("dateline", 0) * 1000;
        pinurl = o.optString("pinurl");
        clickpingurl = o.optString("clickpingurl");

        try {
            // getJSONObject throws when abouts is missing or is not an object, so that case ends
            // in the catch with a printed stack trace, and this.abouts stays null on a new
            // instance.
            JSONObject abouts = o.getJSONObject("abouts");
            if (abouts != null) {
                this.abouts = new AdsAboutsEntity();
                this.abouts.onParse(abouts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int convertIndexType2Type(IndexType type) {
        // Returns 0 for null or any value not listed; otherwise it inverts the switch in onParse,
        // e.g. GameInfo gives 10.
        int rType = 0;
        if (type == IndexType.Thread)
            rType = 1;
        else if (type == IndexType.Shop)
            rType = 2;
        else if (type == IndexType.Gift)
            rType = 3;
        else if (type == IndexType.Web)
            rType = 4;
        else if (type == IndexType.Info)
            rType = 5;
        else if (type == IndexType.Download)
            rType = 6;
        else if (type == IndexType.Event)
            rType = 7;
        else if (type == IndexType.Browser)
            rType = 8;
        else if (type == IndexType.GameGift)
            rType = 9;
        else if (type == IndexType.GameInfo)
            rType = 10;
        else if (type == IndexType.OtherBrowser)
        	rType = 11;
        return rType;
    }

    @Override
    public int compareTo(AdsEntity another) {
        // Plain subtraction of the two orders, e.g. orders 2 and 5 give -3, so the lower order
        // sorts first.
        return displayorder - another.displayorder;
    }
}
