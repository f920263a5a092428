/*
 * Bean for the ad-scene config response: a success flag plus a Config that holds, per ad type, a
 * list of EventType entries pairing a scene name with a ratio. It is filled and read through its
 * getters and setters, and a property with no value stays null, false or 0. The toString methods
 * nest, so logging an AdConfig shows every list and entry.
 */
package com.zeus.sdk.ad.module;

import java.util.List;

/**
 * 服务端返回的广告场景配置
 */
public class AdConfig {
    private boolean success;
    private Config data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Config getData() {
        return data;
    }

    public void setData(Config data) {
        this.data = data;
    }

    /**
     * With no data set, this prints data=null.
     */
    @Override
    public String toString() {
        return "AdConfig{success=" + success + ", data=" + data + "}";
    }

    /**
     * 各广告类型的场景列表
     */
    public static class Config {
        /**
         * Any of these lists may be null when the response leaves it out, so readers must check
         * before iterating.
         */
        private List<EventType> splash;
        private List<EventType> banner;
        private List<EventType> interstitial;
        private List<EventType> stream;
        private List<EventType> video;

        public List<EventType> getSplash() {
            return splash;
        }

        public void setSplash(List<EventType> splash) {
            this.splash = splash;
        }

        public List<EventType> getBanner() {
            return banner;
        }

        public void setBanner(List<EventType> banner) {
            this.banner = banner;
        }

        public List<EventType> getInterstitial() {
            return interstitial;
        }

        public void setInterstitial(List<EventType> interstitial) {
            this.interstitial = interstitial;
        }

        public List<EventType> getStream() {
            return stream;
        }

        public void setStream(List<EventType> stream) {
            this.stream = stream;
        }

        public List<EventType> getVideo() {
            return video;
        }

        public void setVideo(List<EventType> video) {
            this.video = video;
        }

        @Override
        public String toString() {
            return "Config{splash=" + splash + ", banner=" + banner + ", interstitial=" + interstitial
                    + ", stream=" + stream + ", video=" + video + "}";
        }

        /**
         * 场景及其展示概率(百分比)
         */
        public static class EventType {
            private String sence;
            /**
             * Defaults to 0 when not set.
             */
            private int ratio;

            public String getSence() {
                return sence;
            }

            public void setSence(String sence) {
                this.sence = sence;
            }

            public int getRatio() {
                return ratio;
            }

            public void setRatio(int ratio) {
                this.ratio = ratio;
            }

            @Override
            public String toString() {
                // A scene main with ratio 30 prints as EventType{sence=main, ratio=30}; a list of
                // such entries prints in brackets through List.toString.
                return "EventType{sence=" + sence + ", ratio=" + ratio + "}";
            }
        }
    }
}
