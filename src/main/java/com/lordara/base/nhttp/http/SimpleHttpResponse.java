/*
 * Bundles a request's result object, status code and any exception into one Parcelable value. The
 * result travels as a Parcelable and the exception as a Serializable. The Parcel constructor reads
 * them back in the same order they are written.
 */
package com.lordara.base.nhttp.http;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleHttpResponse implements Parcelable {

    private Object result;
    private int statusCode;
    private Exception mException;

    public SimpleHttpResponse(Object result, int statusCode, Exception exception) {
        this.result = result;
        this.statusCode = statusCode;
        this.mException = exception;
    }

    public Object getResult() {
        return result;
    }

    public int getStatusCode() {
        return statusCode;
    }


    public Exception getException() {
        return mException;
    }

    @Override
    public String toString() {
        return "SimpleHttpResponse{" +
                "result=" + result +
                ", statusCode=" + statusCode +
                ", mException=" + mException +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The result must be null or Parcelable here, otherwise the cast fails before anything is
        // written.
        dest.writeParcelable((Parcelable) this.result, flags);
        dest.writeInt(this.statusCode);
        dest.writeSerializable(this.mException);
    }

    protected SimpleHttpResponse(Parcel in) {
        // Uses this class's loader to resolve the result's concrete Parcelable type. The order of
        // reads must match writeToParcel: result, status code, then exception.
        this.result = in.readParcelable(SimpleHttpResponse.class.getClassLoader());
        this.statusCode = in.readInt();
        // The cast assumes the Serializable written was an Exception or null.
        this.mException = (Exception) in.readSerializable();
    }

    public static final Parcelable.Creator<SimpleHttpResponse> CREATOR = new Parcelable.Creator<SimpleHttpResponse>() {
        @Override
        public SimpleHttpResponse createFromParcel(Parcel source) {
            return new SimpleHttpResponse(source);
        }

        @Override
        public SimpleHttpResponse[] newArray(int size) {
            return new SimpleHttpResponse[size];
        }
    };
}
