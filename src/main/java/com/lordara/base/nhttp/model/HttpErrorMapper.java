/*
 * Maps failures to numeric codes, and codes to user-facing Chinese descriptions. classifyException
 * searches an error text for fully qualified exception class names and returns a code from 591–599
 * or 407, falling back to 596 when nothing matches. describeCode turns those codes, common HTTP
 * statuses, 600–603 and 999 into a message. The three notice strings for 600–602 are decrypted
 * with the mode-3 key once, when the class is first initialized.
 */
package com.lordara.base.nhttp.model;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import java.security.cert.CertificateException;

import com.lordara.base.codec.CryptoUtil.CryptoKey;
import com.lordara.base.crypto.Cipher;

/**
 * http error code mapping
 */
public class HttpErrorMapper {
    /**
     * The notice is held in encrypted form and decrypted during static initialization. An
     * exception thrown by Cipher.crypt here would make the class's initialization fail.
     */
    private static final String noticeFirst = Cipher
            .crypt(false,
                    "2cEzRmeeeNqYsJvmGXO2PgZEG+XJrZcAVv4V6urESQylm3B/HD1YJUIKIGvFWE2Vt1RYMVm1OBHSg8S+eHAb9xfKEIUQPQm++X+RJB4zHoQnDduAwSHH5tCZJq1ks4BSXRXMwDDTSmQDimk80ffWG1s0Y/8g7TkJ2QOozb2/EwJgYcj4QovEtuVKxu8XSl5vSgtLEAHdKKhcBpyCXJx7xTSzoGmwbuboZeL6E90vDo5Upsfr8DTiC6rW1aTRDOou0+gLM8+YqRdwSqMvjyPO+tXWnTXstLUK5BpGqPqeOQf1WBk91rWA+o71Mb+jWUmyd3m9vldAD1Nk3F+MieamNWTw9EZQ6aj1b4E1P8STTWo=",
                    CryptoKey.forMode(3));


    private static final String noticeSecond = Cipher
            .crypt(false,
                    "Apjc9K1jFRPKA023OsgzXNA5y8rFf+zG43sZeRU5NpMZwogMAg6iSwe/E9Aj9kBBMnxjFe81IeORt9T6cjrsMGWVp8mup7tlGc6cBuRHY+F9l2//7EPGIjYl5TBPDO4FjUgtjyCLaSORYRXfkvO1AVtYioM01kYcZu64Wyp7nPLz7UiK1AfFYR3OkpZ2J3fCoHagYfCZb1PinKvQPGqgglsohBmpmy4vdydCpOuke4MfSoowSxw6A7dMNbxfJCfT",
                    CryptoKey.forMode(3));


    private static final String noticeThird = Cipher
            .crypt(false,
                    "2cEzRmeeeNqYsJvmGXO2PgZEG+XJrZcAVv4V6urESQylm3B/HD1YJUIKIGvFWE2Vt1RYMVm1OBHSg8S+eHAb9xfKEIUQPQm++X+RJB4zHoQM6Rezb1HEwW+dAnzHg5PWwH+ijs8O+t7Jt/ENiefEBEywCacqzKsJuJhnlhAbhK2PSlYst4Xbvj/2b4CfbaQH",
                    CryptoKey.forMode(3));


    /**
     * Error code classification
     */
    public static int classifyException(String error) {
        // Checks run in order and the first match wins, so a text naming both
        // javax.net.ssl.SSLHandshakeException and java.security.cert.CertificateException maps to
        // 595, not 594. For example, "java.net.UnknownHostException: Unable to resolve host"
        // yields 592. A null error throws NullPointerException.
        int errorCode;
        if (error.contains(SocketTimeoutException.class.getName())
                || error.contains(InterruptedIOException.class.getName())) {
            // Socket 连接超时
            errorCode = 599;
        } else if (error.contains(ConnectException.class.getName())) {
            // 请求连接异常
            errorCode = 597;
        } else if (error.contains(ProtocolException.class.getName())) {
            // Received HTTP_PROXY_AUTH (407) code while not using proxy
            // 在可为此请求提供服务之前，您必须验证此代理服务器
            errorCode = 407;
        } else if (error.contains(SSLHandshakeException.class.getName())) {
            // https连接握手失败，一般为服务器证书不可信任
            errorCode = 595;
        } else if (error.contains(CertificateException.class.getName())) {
            // https证书错误
            errorCode = 594;
        } else if (error.contains(SSLPeerUnverifiedException.class.getName())) {
            // https证书验证不通过，所访问网站的证书不在你可以信任的证书列表中
            errorCode = 593;
        } else if (error.contains(UnknownHostException.class.getName())) {
            // 域名解析异常
            errorCode = 592;
        } else if (error.contains(EOFException.class.getName())) {
            // 网络请求IO异常
            errorCode = 591;
        } else {
            // Anything unrecognised, including an empty string, becomes 596, the generic
            // send-failure code.
            errorCode = 596;
        }
        return errorCode;
    }

    /**
     * Error code description
     */
    public static String describeCode(int statusCode) {
        // Unknown codes such as 418 fall through to default and return the empty string rather
        // than null.
        String statusCodeText = "";
        switch (statusCode) {
            case 200:
                statusCodeText = "成功请求并返回内容";
                break;
            case 204:
                statusCodeText = "请求成功，无内容返回";
                break;
            case 302:
                statusCodeText = "临时重定向";
                break;
            case 304:
                statusCodeText = "资源未更改";
                break;
            case 400:
                statusCodeText = "服务器无法解析请求。请求参数有误";
                break;
            case 401:
                statusCodeText = "未授权请求，无权限";
                break;
            case 403:
                statusCodeText = "服务器拒绝此请求";
                break;
            case 404:
                statusCodeText = "请求的资源不存在";
                break;
            case 500:
                statusCodeText = "网络请求IO异常";
                break;
            case 501:
                statusCodeText = "服务器不支持此功能";
                break;
            case 502:
                statusCodeText = "服务器网关错误，从上游获取到无效响应";
                break;
            case 503:
                statusCodeText = "服务器维护或过载，无法处理请求";
                break;
            case 504:
                statusCodeText = "服务器网关超时，上游响应超时";
                break;
            case 591:
                statusCodeText = "网络请求IO异常";
                break;
            case 592:
                statusCodeText = "域名解析异常";
                break;
            case 593:
                statusCodeText = "Https证书验证不通过，所访问网站的证书不在你可以信任的证书列表中";
                break;
            case 594:
                statusCodeText = "Https证书错误";
                break;
            case 595:
                statusCodeText = "Https连接握手失败，一般为服务器证书不可信任";
                break;
            case 596:
                statusCodeText = "表示发送网络请求失败";
                break;
            case 597:
                statusCodeText = "网络请求连接异常";
                break;
            case 598:
                // classifyException never produces 598, so this text appears only when a caller
                // supplies that code itself.
                statusCodeText = "网络请求连接超时";
                break;
            case 599:
                statusCodeText = "网络请求，Socket连接超时";
                break;
            case 600:
                // Codes 600 to 602 return the notice fields that were decrypted when the class was
                // initialized.
                statusCodeText = noticeFirst;
                break;
            case 601:
                statusCodeText = noticeSecond;
                break;
            case 602:
                statusCodeText = noticeThird;
                break;
            case 603:
                // 603 describes a request that was not sent because the same request was repeated
                // within a short window (1 s by default), so no result callback follows.
                statusCodeText = "当前网络请求属于单位时间内（默认1s）重复请求，因此默认不会发起本次网络请求，且不会有结果回调";
                break;
            case 407:
                // 407 is both an HTTP status and the code classifyException returns for
                // ProtocolException.
                statusCodeText = "Received HTTP_PROXY_AUTH (407) code while not using proxy，在可为此请求提供服务之前，" +
                        "您必须验证此代理服务器";
                break;
            case 999:
                statusCodeText = "请求是非法 URL 地址";
                break;
            default:
                break;
        }
        return statusCodeText;
    }
}
