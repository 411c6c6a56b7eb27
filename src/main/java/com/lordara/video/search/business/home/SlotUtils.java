package com.lordara.video.search.business.home;

import android.os.Parcel;

import com.lordara.video.search.data.bean.OldSlot;

/**
 * Slot helpers of the old home screen.
 */
class SlotUtils {

    /**
     * A deep copy of the slot, made through a Parcel round trip, so the copy shares no state with
     * the layout response it came from.
     */
    static OldSlot copySlot(OldSlot slot) {
        if (slot == null) return null;
        Parcel parcel = Parcel.obtain();
        try {
            slot.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return OldSlot.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
