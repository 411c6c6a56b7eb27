package com.lordara.video.search.data;

public class QrScanCardResp {
    private String status;
    private String cardsn;  // 充值卡号
    private VipInfoResp info;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCardsn() {
        return cardsn;
    }

    public void setCardsn(String cardsn) {
        this.cardsn = cardsn;
    }

    public VipInfoResp getInfo() {
        return info;
    }

    public void setInfo(VipInfoResp info) {
        this.info = info;
    }

    /**
     * info is appended directly, so a null info prints as "null" too. A
     * null status or cardsn just prints as "null".
     */
    @Override
    public String toString() {
        return "QrScanCardResp{" +
                "  * status : " + status +
                "  * cardsn : " + cardsn +
                "  * info : " + info +
                '}';
    }
}
