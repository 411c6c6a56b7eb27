/*
 * Prepares a GET request for v3/videodsk/activatecard, with vuser as its second domain name, in
 * one of two shapes. The default constructor sets no parameters. The caller then chains
 * nanGuaParams or youKuParams. Each of these builds its own params object, passes it to
 * setParamObject and returns this. The two shapes differ in their fields and in the vipType they
 * send, 3 or 4.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.comm.WaGetRequest;
import com.lordara.video.search.utils.NanGuaUtil;

public class ActivateCardReq extends WaGetRequest {


    /**
     * Sends vipType 3. The user ID, app version and chip ID are not arguments here; Params reads
     * them itself when it is built.
     */
    public ActivateCardReq nanGuaParams(String orderId, String payaccount) {
        Params params = new Params(orderId, payaccount, 3);
        setParamObject(params);
        return this;
    }

    /**
     * ParamsYouKu's constructor takes its arguments in a different order, so the values are
     * reordered here: mSmsCode goes first and mUserId fourth. vipType is fixed at 4.
     */
    public ActivateCardReq youKuParams(String mUserId, String mSmsCode, String mOrderId, String payAccount) {
        ParamsYouKu paramsYouKu = new ParamsYouKu(mSmsCode, mOrderId, payAccount, mUserId, 4);
        setParamObject(paramsYouKu);
        return this;
    }

    @Override
    protected String getApi() {
        return "v3/videodsk/activatecard";
    }

    @Override
    protected String getSecondDomainName() {
        return "vuser";
    }

    private static class Params {
        private String orderId;
        private String payAccount;
        private String userId;
        private String appVersion;
        private String chipId;
        private int vipType;//3:南瓜 4 优酷

        /**
         * NanGuaUtil and Session are read when this object is built, so the values sent are the
         * ones current when nanGuaParams is called.
         */
        public Params(String orderId, String payaccount, int vipType) {
            this.orderId = orderId;
            this.payAccount = payaccount;
            this.userId = NanGuaUtil.getPhone();
            this.appVersion = NanGuaUtil.getSavedCode();
            this.chipId = Session.getDeviceId();
            this.vipType = vipType;
        }

        @Override
        public String toString() {
            return "Params{" + "orderId='" + orderId + '\'' + ", payAccount='" + payAccount + '\'' + ", userId='" + userId + '\'' +
                    ", appVersion='" + appVersion + '\'' + ", chipId='" + chipId + '\'' + ", vipType=" + vipType + '}';
        }
    }

    private static class ParamsYouKu {
        /**
         * The field initializer runs before the constructor body, so chipId is taken from Session
         * when the object is created.
         */
        private String chipId = Session.getDeviceId();
        private String smsCode;
        private String orderId;
        private String payAccount;
        private String userId;
        private int vipType;

        public ParamsYouKu(String smsCode, String orderId, String payAccount, String userId, int vipType) {
            this.smsCode = smsCode;
            this.orderId = orderId;
            this.payAccount = payAccount;
            this.userId = userId;
            this.vipType = vipType;
        }

        @Override
        public String toString() {
            return "ParamsYouKu{" + "chipId='" + chipId + '\'' + ", userId='" + userId + '\'' + ", smsCode='" + smsCode + '\'' +
                    ", vipType=" + vipType + ", orderId='" + orderId + '\'' + ", payAccount='" + payAccount + '\'' + '}';
        }
    }
}
