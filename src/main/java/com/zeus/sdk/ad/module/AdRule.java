/*
 * Bean for the ad-rule response: a success flag plus a Rule with the hasAd and sdkJudge switches,
 * a time threshold, the user's paid amount and a pay threshold. Unset values default to false or
 * 0, so an empty Rule reads as hasAd false and sdkJudge false with every number 0.
 */
package com.zeus.sdk.ad.module;

/**
 * 服务端返回的广告展示规则
 */
public class AdRule {
    private boolean success;
    private Rule data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Rule getData() {
        return data;
    }

    public void setData(Rule data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // data is printed through Rule.toString, or as null when unset.
        return "AdRule{success=" + success + ", data=" + data + "}";
    }

    /**
     * hasAd: 是否有广告; sdkJudge: 是否由SDK按时长(分钟)和充值金额(分)判断
     */
    public static class Rule {
        private boolean hasAd;
        private boolean sdkJudge;
        private int timeThreshold;
        private int userPay;
        private int payThreshold;

        public boolean isHasAd() {
            return hasAd;
        }

        public void setHasAd(boolean hasAd) {
            this.hasAd = hasAd;
        }

        public boolean isSdkJudge() {
            return sdkJudge;
        }

        public void setSdkJudge(boolean sdkJudge) {
            this.sdkJudge = sdkJudge;
        }

        public int getTimeThreshold() {
            return timeThreshold;
        }

        public void setTimeThreshold(int timeThreshold) {
            this.timeThreshold = timeThreshold;
        }

        public int getUserPay() {
            return userPay;
        }

        public void setUserPay(int userPay) {
            this.userPay = userPay;
        }

        public int getPayThreshold() {
            return payThreshold;
        }

        public void setPayThreshold(int payThreshold) {
            this.payThreshold = payThreshold;
        }

        @Override
        public String toString() {
            // A default Rule prints as Rule{hasAd=false, sdkJudge=false, timeThreshold=0,
            // userPay=0, payThreshold=0}.
            return "Rule{hasAd=" + hasAd + ", sdkJudge=" + sdkJudge + ", timeThreshold=" + timeThreshold
                    + ", userPay=" + userPay + ", payThreshold=" + payThreshold + "}";
        }
    }
}
