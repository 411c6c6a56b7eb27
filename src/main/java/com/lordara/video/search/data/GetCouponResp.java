/*
 * Holds the coupon ID and integer result code of a coupon reply.
 */
package com.lordara.video.search.data;

public class GetCouponResp {
    public int couponId;
    public int code;

    public boolean isFailure() {
        // Codes 0, 6003, 6004 and 6005 count as not failed. Any other code, such as 1 or 6006,
        // makes this return true.
        return !(code == 0 || code == 6003 || code == 6004 || code == 6005);
    }

    @Override
    public String toString() {
        return "GetCouponResp{" +
                "couponId=" + couponId +
                ", code=" + code +
                '}';
    }
}
