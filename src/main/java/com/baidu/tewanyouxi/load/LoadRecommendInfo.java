/*
 * Holds the four strings of a recommendation: background image, floating image, floating image
 * link and app display image URL. It is filled from a LoadRecommendResponse or from the saved
 * preferences. It can be passed between components as a Parcelable, and its equals compares all
 * four strings.
 */
package com.baidu.tewanyouxi.load;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.tewanyouxi.load.response.LoadRecommendResponse;

public class LoadRecommendInfo implements Parcelable {
    /**
     * 背景图片
     */
    private String bgimg;
    /**
     * 悬浮图片
     */
    private String xfimg;
    /**
     * 悬浮图片链接
     */
    private String xfurl;
    /**
     * app展示图地址
     */
    private String appdownurl;

    public String getBgimg() {
        return bgimg;
    }

    public void setBgimg(String bgimg) {
        this.bgimg = bgimg;
    }

    public String getXfimg() {
        return xfimg;
    }

    public void setXfimg(String xfimg) {
        this.xfimg = xfimg;
    }

    public String getXfurl() {
        return xfurl;
    }

    public void setXfurl(String xfurl) {
        this.xfurl = xfurl;
    }

    public String getAppdownurl() {
        return appdownurl;
    }

    public void setAppdownurl(String appdownurl) {
        this.appdownurl = appdownurl;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in createFromParcel; changing one without the
     * other would put values in the wrong fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bgimg);
        dest.writeString(xfimg);
        dest.writeString(xfurl);
        dest.writeString(appdownurl);
    }

    public static final Parcelable.Creator<LoadRecommendInfo> CREATOR = new Parcelable.Creator<LoadRecommendInfo>() {

        public LoadRecommendInfo createFromParcel(Parcel source) {
            LoadRecommendInfo entity = new LoadRecommendInfo();
            entity.setBgimg(source.readString());
            entity.setXfimg(source.readString());
            entity.setXfurl(source.readString());
            entity.setAppdownurl(source.readString());
            return entity;
        }

        public LoadRecommendInfo[] newArray(int size) {
            return new LoadRecommendInfo[size];
        }

    };

    /**
     * Copies the four matching public fields of the response, so any of them may be null here.
     */
    public static LoadRecommendInfo from(LoadRecommendResponse response) {
        LoadRecommendInfo entity = new LoadRecommendInfo();
        entity.setBgimg(response.bgimg);
        entity.setXfimg(response.xfimg);
        entity.setXfurl(response.xfurl);
        entity.setAppdownurl(response.appdownurl);

        return entity;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LoadRecommendInfo) {
            LoadRecommendInfo info = (LoadRecommendInfo) obj;

            // Returns true only when every field of this object is non-null and equal to the
            // other's. A null field makes the result false, even when comparing an object with
            // itself.
            if (this.bgimg != null && this.bgimg.equals(info.bgimg) && this.xfimg != null
                    && this.xfimg.equals(info.xfimg) && this.xfurl != null
                    && this.xfurl.equals(info.xfurl) && this.appdownurl != null
                    && this.appdownurl.equals(info.appdownurl)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
