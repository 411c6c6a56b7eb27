/*
 * Turns the raw message of a finished RequestState into the object stored back as its data. When a
 * non-String class is wanted, or the state asks for content decoding, the body joined with its
 * report URL goes to a decoder picked by request type. A null result or an exception becomes an
 * HttpError. Otherwise the raw text is stored unchanged.
 */
package com.lordara.base.nhttp.parser;

import android.text.TextUtils;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.UrlUtil;
import com.lordara.base.nhttp.DataEngine2;
import com.lordara.base.nhttp.codec.SecureJsonCodec;
import com.lordara.base.nhttp.engine.DataEngine;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.model.RequestState;

public class ResponseParser {

	private final static String TAG = "RespParser";

	public static void parse(RequestState requestState, Class<?> respClazz) {
		Object respBean = requestState.getData();
		// A state that already holds an HttpError is left untouched.
		if (respBean != null && respBean instanceof HttpError) {
			return;
		}

		String respContent = requestState.getMessage();
		DebugLogger.log(TAG, "response content ："+respContent);

		if ((respClazz != null && !String.class.equals(respClazz)) || requestState.isResultDeContent()) {
			if (TextUtils.isEmpty(respContent)) {
				// 成功响应且非String类型，但是响应内容为空，则置为错误响应
				String msg = TAG + " error : You want to get an instance of " + respClazz.getSimpleName() + ", but the response content is empty.";
				requestState.setData(new HttpError(msg));
			} else {
				Exception ex = null;
				//分别根据请求类型使用不同的解密方式
				int reqType = requestState.getReqType();
				DebugLogger.log(TAG,"parse thread = "+ Thread.currentThread().getId());
				// Every decoder receives the body followed by "***" and the report form of the
				// API, not the body alone.
				String urlCode = respContent+"***" + UrlUtil.toReportUrl(requestState.getApi());
				try {
					switch(reqType){
						case 1:
							respBean = SecureJsonCodec.decode2(urlCode, respClazz);
							break;
						case 2:
							// For type 2, parse type 1 uses DataEngine's token lookup; any other
							// parse type goes to DataEngine2.getFromCache.
							if(requestState.getParseRspType() == 1){
								respBean = DataEngine.decodeResponse(urlCode,respClazz);
							}else {
								respBean = DataEngine2.getFromCache(urlCode,respClazz);
							}
							break;
						case 3:
							respBean = SecureJsonCodec.decode3(urlCode,respClazz);
							break;
						default:
							respBean = SecureJsonCodec.decode(urlCode, respClazz);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ex = e;
				} finally {
					// This finally block ensures the state ends with either the decoded bean or an
					// HttpError, which carries the exception when one was thrown.
					if (respBean == null) {
						String msg = TAG + " error : the content cannot be decrypt to an instance of 《" + respClazz.getSimpleName() + "》" + "\n" + " The content is : " + urlCode.trim();
						if (ex == null) {
							respBean = new HttpError(msg);
						} else {
							respBean = new HttpError(msg, ex);
						}
					}
					requestState.setData(respBean);
				}
			}
		} else {
			requestState.setData(respContent);
		}
	}
}
