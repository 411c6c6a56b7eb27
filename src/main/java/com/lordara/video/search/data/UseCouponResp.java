/*
 * Holds a coupon reply with card, coupon list and coin fields. useCoin() reports whether the coin
 * code equals 2, and getWaCoin limits an amount against the parsed card price.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.Coupon;
import com.lordara.video.search.data.bean.VipCard;
import com.lordara.video.search.utils.PriceUtils;

import java.util.List;

public class UseCouponResp {
    public String cardPic;
    public int freezeCoins;
    public int freezeMin;
    public int couponId;
    public VipCard card;
    public List<Coupon> list;

    public int useCoin; //2-可以使用

    public boolean useCoin(){
        return 2 == useCoin;
    }

    /**
     * Percentage of the card price that coins may cover; 50 gives a rate of 0.5.
     */
    private int coinDiscount = 50;

    // caps the amount at the discounted card price
    public float getWaCoin(float finalCard){
        // Worked example: card.price parses to 30 and the rate is 0.5, so the cap is 15. An input
        // of 20 returns 15 and an input of 10 returns 10. The price-minus-0.01 branch is taken
        // only when the rate is 1 or more.
        float price = PriceUtils.parsePrice(card.price);
        float rate = (float)coinDiscount/100;
        if (finalCard >= price * rate) {
            finalCard = rate < 1 ? price * rate : price - 0.01F;
        }
        return finalCard;
    }

    @Override
    public String toString() {
        return "UseCouponResp{" +
                "cardPic='" + cardPic + '\'' +
                ", freezeCoins=" + freezeCoins +
                ", freezeMin=" + freezeMin +
                ", couponId=" + couponId +
                ", card=" + card +
                ", list=" + list +
                ", useCoin=" + useCoin +
                ", coinDiscount=" + coinDiscount +
                '}';
    }
}
