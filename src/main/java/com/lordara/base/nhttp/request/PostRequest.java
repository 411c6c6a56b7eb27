/*
 * Base class for POST requests. It sets method() to 2, which RequestTask sends as POST, reports
 * plain HTTP with no certificate check, and turns getPostObject() into body bytes with the codec
 * chosen by getReqType(). Subclasses may override postContent() to send their own binary body.
 */
package com.lordara.base.nhttp.request;

import com.lordara.base.nhttp.codec.SecureJsonCodec;

/**
 * POST请求最顶级父类, 不论是否使用二进制写入body
 * 均可使用此类进行
 */
public abstract class PostRequest extends ApiRequest {

    @Override
    protected int getPort() {
        return 0;
    }

    @Override
    public boolean isHttps() {
        return false;
    }

    @Override
    protected boolean isFixed() {
        return false;
    }

    /**
     * RequestTask.buildRequest attaches a body only when method() is 2.
     */
    @Override
    public int method() {
        return 2;
    }

    @Override
    public boolean isCheckHttpsCertificate() {
        return false;
    }

    //sub class can over write, for binary transformation
    @Override
    public byte[] postContent() {
        // Stays an empty array when getPostObject() is null. RequestTask sends any non-null array
        // as the JSON body, so the form-field path is not taken here.
        byte[] result = new byte[0];
        try {
            if (getPostObject() != null) {
                int rspType = getReqType();
                Object postObject = getPostObject();
                // Types 2 and 3 both use the secure encoder, and any other type gets plain JSON.
                switch (rspType) {
                    case 1:
                        result = SecureJsonCodec.encodeBytes(postObject);
                        break;
                    case 2:
                        result = SecureJsonCodec.encodeBytesSecure(postObject);
                        break;
                    case 3:
                        result = SecureJsonCodec.encodeBytesSecure(postObject);
                        break;
                    default:
                        result = SecureJsonCodec.toJsonBytes(postObject);

                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            throw new IllegalStateException("Failed to encode post content", exception);
        }
        return result;
    }

}
