package com.lordara.video.search.data;

import java.io.Serializable;

/**
 * The signed-in user (vipinfo): name and avatar, wallet balance, whether the user is new, and
 * today's sign-in state (signed, and signMoney, the amount the sign-in gave). Kept in Session as
 * Gson JSON and carried in SignResp by Java serialization.
 */
public class VipInfoResp implements Serializable {
    public String name;
    public String pic;
    public float balance;
    public boolean isNew;
    public boolean signed;
    public float signMoney;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public float getBalance() {
        return balance;
    }

    /**
     * True until the user has signed in today.
     */
    public boolean canSign() {
        return !signed;
    }

    @Override
    public String toString() {
        return "VipInfoResp{" +
                "name='" + name + '\'' +
                ", pic='" + pic + '\'' +
                ", balance=" + balance +
                ", isNew=" + isNew +
                ", signed=" + signed +
                ", signMoney=" + signMoney +
                '}';
    }
}
