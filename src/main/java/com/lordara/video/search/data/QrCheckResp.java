package com.lordara.video.search.data;

/**
 * Pay state of a QR code (qrcheck): status is "pending", "qrcode", "success", "fail" or
 * "expire"; on success the card number, order id and paying account are filled in.
 */
public class QrCheckResp {
    public String status;
    public String cardsn;
    public String orderId;
    public String payAccount;

    public String getStatus() {
        return status;
    }

    public String getCardsn() {
        return cardsn;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayAccount() {
        return payAccount;
    }

    @Override
    public String toString() {
        return "QrCheckResp{" +
                "status='" + status + '\'' +
                ", cardsn='" + cardsn + '\'' +
                ", orderId='" + orderId + '\'' +
                ", payAccount='" + payAccount + '\'' +
                '}';
    }
}
