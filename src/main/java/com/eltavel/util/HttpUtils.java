/*
 * Sends JSON by HTTP POST with the JDK HttpClient and reads back the response body. postForData
 * builds on post: it serialises a parameter object with fastjson, then unwraps the reply's data
 * field into the requested type. One static client with a ten-second connect timeout serves every
 * call.
 */
package com.eltavel.util;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP 调用工具
 */
public class HttpUtils {

    private static final Logger log = LoggerFactory.getLogger(HttpUtils.class);

    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    /**
     * 以 JSON 请求体 POST 到 url，返回响应体
     */
    public static String post(String url, String json) throws IOException, ExecutionException, InterruptedException {
        HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                .header("Content-Type", "application/json;charset=UTF-8")
                .POST(HttpRequest.BodyPublishers.ofString(json, StandardCharsets.UTF_8))
                .build();
        // sendAsync followed by get blocks the caller just as a synchronous send would. The body
        // is returned whatever the status code, and only the connect timeout applies, not a
        // per-request one.
        return CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).get().body();
    }

    /**
     * 调用云端服务，读取返回的 data；调用失败时记录日志并返回 null
     */
    public static <T> T postForData(String url, Object param, Class<T> clazz) {
        try {
            String resData = post(url, JSON.toJSONString(param));
            // The parameter is serialised a second time for the log line, so the logged text
            // matches what was sent.
            log.info("请求地址:{}====参数:{}====返回:{}", url, JSON.toJSONString(param), resData);
            // The reply is parsed twice: once as an object so that data can be read as a string,
            // then that string into clazz. A data field holding an object or array comes back as
            // its JSON text before the second parse.
            return JSON.parseObject(JSON.parseObject(resData).getString("data"), clazz);
        } catch (Exception e) {
            // Any failure while sending or parsing is logged with the URL and turned into null, so
            // every caller has to handle null.
            log.error("调用云端服务失败:" + url, e);
            return null;
        }
    }
}
