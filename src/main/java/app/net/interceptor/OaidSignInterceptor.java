/*
 * OkHttp interceptor that stamps every outgoing request with the device OAID, a timestamp and an
 * MD5 signature over both joined with a fixed key. It then hands the rebuilt request to the rest
 * of the chain.
 */
package app.net.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.service.DeviceProperties;
import app.service.Md5Hasher;
import app.service.TimestampHelper;

/**
 * OAID签名拦截器
 */
public final class OaidSignInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder requestBuilder = original.newBuilder();

        // 获取OAID
        String oaid = DeviceProperties.getOaid();

        // 获取时间戳
        String timestamp = TimestampHelper.INSTANCE.getTimestamp();

        // 构建签名字符串：x-oaid=%s&x-timestamp=%s&key=%s
        String signString = "x-oaid=" + oaid + "&x-timestamp=" + timestamp + "&key=YOUR_SIGN_KEY";

        // 计算签名
        String sign = new Md5Hasher().md5Hex(signString);

        // 添加请求头
        requestBuilder.header("x-oaid", oaid);
        // header() replaces any existing value with that name, so headers already set by the
        // caller are overwritten rather than duplicated.
        requestBuilder.header("x-timestamp", timestamp);
        // The signature is computed from exactly the oaid and timestamp strings sent in the two
        // headers above.
        requestBuilder.header("x-sign", sign);

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
