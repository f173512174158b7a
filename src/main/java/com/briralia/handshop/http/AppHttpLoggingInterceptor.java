/*
 * Captures the text of OkHttp requests and responses and sends it to AliyunLog.putContent and,
 * outside release packages, to the Logger and DebugDataHelper. intercept records the request
 * headers and body before proceeding the chain. It then buffers the whole response body and reads
 * a clone of it, so the caller can still read the body. A non-empty LoggingInterceptorLevel header
 * turns off all capture for that request. On a failure the catch block may reinitialize
 * HttpApiService, and it always rethrows.
 */
package com.briralia.handshop.http;

import android.text.TextUtils;
import android.util.Log;

import com.briralia.handshop.AliyunLog;
import com.briralia.handshop.Config;
import com.briralia.handshop.ext.AnyExtKt;
import com.briralia.handshop.helper.DebugDataHelper;
import com.briralia.handshop.utils.ViewUtils;

import java.io.IOException;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http2.ConnectionShutdownException;

import okio.Buffer;
import okio.BufferedSource;

import org.apache.commons.io.IOUtils;

/**
 * 获取网络请求时候的信息
 */

public class AppHttpLoggingInterceptor implements Interceptor {
    /**
     * Fallback charset when a body's content type names none.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final Logger logger;
    private volatile Level level = Level.NONE;

    public AppHttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public AppHttpLoggingInterceptor() {
        this(Logger.DEFAULT);
    }

    /**
     * Rejects null so the level field never holds null.
     */
    public AppHttpLoggingInterceptor setLevel(Level level) {
        if (level == null) throw new NullPointerException("level == null. Use Level.NONE instead.");
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Declared outside the try so the catch block can put it in the toast; it stays empty if
        // the failure happens before the URL is read.
        String url = "";
        try {
            Request request = chain.request();
            // A header counts as present for any non-empty value. isStream still logs the headers
            // but leaves the request body text empty, and isLog limits console and debug records
            // to non-release builds.
            boolean isMerger = !TextUtils.isEmpty(request.headers().get("LoggingInterceptorLevel"));
            boolean isStream = !TextUtils.isEmpty(request.headers().get("stream"));
            boolean isLog = !Config.isReleasePackage() && !isMerger;


            // Returns before anything is read, so these requests reach neither the Logger nor
            // AliyunLog.
            if(isMerger){
                return chain.proceed(request);
            }


            Response response = null;
            url = request.url().toString();

            ResponseBody responseBody = null;

            RequestBody requestBody = request.body();
            boolean hasRequestBody = requestBody != null;


            String mResponseContent = "";
            String requestStartMessage = "";
            // The body is written into a local buffer so it can be read as text in the content
            // type's charset, or UTF-8 if none is given.
            if (hasRequestBody) {
                Buffer mBuffer = new Buffer();
                requestBody.writeTo(mBuffer);

                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();

                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                }

                if (isStream) {
                    mResponseContent = "";
                } else {
                    mResponseContent = mBuffer.readString(charset);
                    mResponseContent = JSONFormat.format(mResponseContent);
                }
                requestStartMessage = mResponseContent;
            }
            StringBuilder sb = new StringBuilder();

            if (request.headers() != null) {
                Headers headers = request.headers();
                // Names are matched ignoring case, so "cookie" is masked too; each header becomes
                // one "name:value" line, e.g. "Authorization:***\n".
                for (String key : headers.names()) {
                    // 不把登录凭证写进日志
                    boolean secret = "Authorization".equalsIgnoreCase(key) || "Cookie".equalsIgnoreCase(key) || "Proxy-Authorization".equalsIgnoreCase(key);
                    sb.append(key).append(":").append(secret ? "***" : headers.get(key)).append("\n");
                }
            }
            String enqueueLog = "\nHeaders:\n" + sb + "\n参数：" + requestStartMessage;
            if (isLog) {
                logger.log(url, enqueueLog);
            }

            // Unlike the Logger call above, this runs in every build type.
            AliyunLog.putContent(url, enqueueLog, false);

            // Proceeding only after the request text is stored means the request is recorded even
            // when the network call throws.
            response = chain.proceed(request);
            String requestResponse = "";
            responseBody = response.body();
            responseBody.contentLength();

            BufferedSource source = responseBody.source();
            // request(Long.MAX_VALUE) loads the whole body into the source's buffer; reading from
            // clones leaves that buffer intact for the downstream reader.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();
            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }

            // Gzip is checked first because compressed bytes would fail the plaintext test; a body
            // that is neither gzip nor text is returned without logging the response.
            if (isGzipEncoding(response.headers())) {
                try (GZIPInputStream gzip = new GZIPInputStream(buffer.clone().inputStream())) {
                    requestResponse = "\n返回：" + JSONFormat.format(IOUtils.toString(gzip, charset));
                }
            } else if (isPlaintext(buffer)) {
                requestResponse = "\n返回：" + JSONFormat.format(buffer.clone().readString(charset));
            } else {
                return response;
            }

            if (isLog) {
                logger.log(url, requestResponse);
                DebugDataHelper.Companion.getINSTANCE().addRequestRecord(new DebugDataHelper.RequestRecord(url, sb.toString(), requestStartMessage, requestResponse));
            }
            AliyunLog.putContent(url, requestResponse, false);

            return response;
        }catch (Exception e){
            if(e instanceof ConnectionShutdownException){
               if(!Config.isReleasePackage()) {
                   // Copied into a local so the lambda captures an effectively final value, since
                   // url is reassigned.
                   String finalUrl = url;
                   AnyExtKt.doMain(()->{
                       ViewUtils.showToast(finalUrl+"：ConnectionShutdownException");
                       return null;
                   });
               }
                // Runs in every build type after a shutdown error, re-creating the service with
                // Config.dataBaseUrl and Config.wsUrl.
                HttpApiService.init(Config.dataBaseUrl,Config.wsUrl);

            }

            if(e instanceof SocketException) {
                Log.i("wasd", e.toString());
            }

            // Rethrows the original exception, so callers such as BaseObserver.onError still see
            // the real failure.
            throw e;
        }
    }


    /**
     * Copies at most the first 64 bytes and decodes up to 16 code points: "{\"a\":1}" runs out
     * after 7 and returns true, while a leading 0x01 byte is a non-whitespace control and returns
     * false; tab and newline pass because they count as whitespace.
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            buffer.copyTo(prefix, 0, buffer.size() < 64 ? buffer.size() : 64);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    // 如果已经读完所有字节，则认为是文本文件
                    return true;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    // 如果Buffer的前16个字符中有一个是ISO控制字符并且不是空白字符，则认为是二进制文件
                    return false;
                }
            }
            // 如果Buffer的前16个字符都不是二进制字符，则认为是文本文件
            return true;
        } catch (Exception e) {
            // 发生异常时打印错误信息并认为不是文本文件
            System.err.println("Error while checking plaintext: " + e.getMessage());
            return false;
        }
    }


    /**
     * Substring match, so any Content-Encoding value containing "gzip" counts.
     */
    private boolean isGzipEncoding(Headers headers) {
        String contentEncoding = headers.get("content-encoding");
        return contentEncoding != null && contentEncoding.contains("gzip");
    }






    /**
     * True for any encoding other than "identity", compared ignoring case.
     */
    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    /**
     * intercept passes the request URL as the tag.
     */
    public interface Logger {
        void log(String tag, String message);

        /**
         * A {@link AppHttpLoggingInterceptor.Logger} that outputs through com.orhanobut.logger.
         */
        Logger DEFAULT = new Logger() {
            @Override
            public void log(String tag, String message) {
                // The message goes in as a "%s" argument, so percent signs in bodies are not read
                // as format specifiers.
                com.orhanobut.logger.Logger.t(tag).d("%s", message);
            }
        };
    }
}
