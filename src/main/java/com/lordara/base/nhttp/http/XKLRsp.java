/*
 * Carries a list of key entries, each a key id, key and iv, across processes as a Parcelable. Both
 * classes write and read their fields in the same order. Equality and hashing run over all fields,
 * so two lists with the same entries in the same order are equal.
 */
package com.lordara.base.nhttp.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Key list of the type 2 replies: each entry gives a key id (a, the first 4 characters of a
 * reply), its key (b) and iv (c). Sent between processes, so it is Parcelable; two lists with the
 * same entries are equal.
 */
public class XKLRsp implements Parcelable {

    public List<XKL> list;

    public XKLRsp() {
    }

    /**
     * writeTypedList marks a null list and createTypedArrayList turns that mark back into null, so
     * a null list survives the round trip.
     */
    protected XKLRsp(Parcel in) {
        list = in.createTypedArrayList(XKL.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof XKLRsp)) return false;
        XKLRsp other = (XKLRsp) o;
        // List.equals compares element by element with XKL.equals, so order counts and a null list
        // equals only a null list.
        return list == null ? other.list == null : list.equals(other.list);
    }

    @Override
    public int hashCode() {
        // Follows equals, so equal objects share a hash.
        return list == null ? 0 : list.hashCode();
    }

    @Override
    public String toString() {
        return "XKLRsp{list=" + list + '}';
    }

    /**
     * Parcelable needs this static CREATOR to rebuild objects from a Parcel.
     */
    public static final Creator<XKLRsp> CREATOR = new Creator<XKLRsp>() {
        @Override
        public XKLRsp createFromParcel(Parcel source) {
            return new XKLRsp(source);
        }

        @Override
        public XKLRsp[] newArray(int size) {
            return new XKLRsp[size];
        }
    };

    public static class XKL implements Parcelable {
        /**
         * key id
         */
        public String a;
        /**
         * key
         */
        public String b;
        /**
         * iv
         */
        public String c;

        public XKL() {
        }

        /**
         * Reads a, b and c in the order writeToParcel wrote them; changing one side alone shifts
         * every field.
         */
        protected XKL(Parcel in) {
            a = in.readString();
            b = in.readString();
            c = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(a);
            dest.writeString(b);
            dest.writeString(c);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof XKL)) return false;
            XKL other = (XKL) o;
            return eq(a, other.a) && eq(b, other.b) && eq(c, other.c);
        }

        private static boolean eq(String x, String y) {
            return x == null ? y == null : x.equals(y);
        }

        @Override
        public int hashCode() {
            // Combines the three fields as 31 * (31 * hash(a) + hash(b)) + hash(c), with null
            // counting as 0, matching equals.
            int h = a == null ? 0 : a.hashCode();
            h = 31 * h + (b == null ? 0 : b.hashCode());
            return 31 * h + (c == null ? 0 : c.hashCode());
        }

        @Override
        public String toString() {
            // Only the key id is printed, so logged lists do not show keys or ivs.
            return "XKL{a='" + a + "'}";
        }

        public static final Creator<XKL> CREATOR = new Creator<XKL>() {
            @Override
            public XKL createFromParcel(Parcel source) {
                return new XKL(source);
            }

            @Override
            public XKL[] newArray(int size) {
                return new XKL[size];
            }
        };
    }
}
