/*
 * Builds header maps for outgoing requests, as a new HashMap on each call. generalHeader collects
 * the token, device ids, environment, channel, version and build values, plus role and
 * organization ids when the login is valid. dyHeader returns a fixed set of browser-style headers
 * for the creator site and adds keep-alive for POST.
 */
package com.briralia.handshop.http;

import android.os.Build;
import android.text.TextUtils;

import com.briralia.handshop.AccountHelper;
import com.briralia.handshop.AccountHelperKt;
import com.briralia.handshop.AppChannelConfig;
import com.briralia.handshop.Config;
import com.briralia.handshop.MApplication;
import com.briralia.handshop.helper.PhoneHelper;
import com.briralia.handshop.utils.AppUtil;
import com.briralia.handshop.utils.DataUtil;
import com.briralia.handshop.utils.PreferUtil;
import com.briralia.handshop.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

public class HeadProxy {

    //普通请求的请求头
    public static Map<String,String> generalHeader(){
        String token = PreferUtil.getInstance().getToken();
        Map<String, String> headers = new HashMap<>();
        // An empty token adds no Authorization header, so logged-out requests carry none.
        if(!TextUtils.isEmpty(token)){
            headers.put("Authorization",token);
        }
        // Sends Connection: close on devices above API level 13.
        if(Build.VERSION.SDK != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2){
            headers.put("Connection", "close");
        }
        headers.put("DeviceID", PhoneHelper.getIMEI(MApplication.getContext()));
        headers.put("oaid",PreferUtil.getInstance().getDeviceOaid());
        // Release packages send "online"; otherwise the value is "pre2" when Config.env equals -3
        // and "pre" in every other case.
        if(Config.isReleasePackage()) {
            headers.put("evn","online");
        }else  {
            headers.put("evn", DataUtil.equals(Integer.valueOf(Config.env),Integer.valueOf(-3))?"pre2":"pre");
        }

        headers.put("DeviceType", "1");
        headers.put("loginMethod", "APP");
        headers.put("productType", "4");
        headers.put("source", AppChannelConfig.getSource());//渠道
        headers.put("appVersionCode", AppUtil.getAPPVersionCodeFromAPP(MApplication.getInstance())+"");//版本号
        headers.put("appid",Config.appChannel);
        headers.put("isStaff", AccountHelper.isFromStaff() ? "1" : "2");
        headers.put("channel", Config.channelName);//渠道
        // Config.buildTime is parsed with the pattern yyyy-MM-dd-HHmm and sent as a number.
        headers.put("buildTime",String.valueOf(TimeUtil.getLongTime(Config.buildTime,"yyyy-MM-dd-HHmm")));

        // Role and organization headers are added only for a valid login. Admin clients send
        // getBossOrgId(), and other users send their login organization id.
        if(AccountHelperKt.INSTANCE.loginValid()){
            headers.put("loginType", AccountHelper.getUser().getRoleType()+"");
            headers.put("bossOrgId", (AccountHelper.getUser().isAdminClient() ?AccountHelper.getBossOrgId(): AccountHelper.getUser().getLoginOrgId())+"");

        }
        headers.put("vipVersion","1");

        return headers;
    }

    public static Map<String,String> dyHeader(String method){
        Map<String, String> headerMap = new HashMap<>();
                headerMap.put("sec-ch-ua", "Chromium\";v=\"124\", \"Google Chrome\";v=\"124\", \"Not-A.Brand\";v=\"99\"");
                headerMap.put("sec-ch-ua-mobile", "?0");
                headerMap.put("sec-ch-ua-platform", "macOS");
                headerMap.put("Accept", "*/*");
                headerMap.put("Origin", "https://creator.douyin.com");
                headerMap.put("Sec-Fetch-Mode", "cors");
                headerMap.put("Sec-Fetch-Dest", "empty");
                headerMap.put("Referer", "https://creator.douyin.com/");
                headerMap.put("Accept-Language", "zh-CN,zh;q=0.9");

        // The comparison is case-sensitive, so "post" adds no Connection header; a null method
        // throws NullPointerException.
        if(method.equals("POST")) headerMap.put("Connection", "keep-alive");

        return headerMap;
    }
}
