/*
 * Zero-argument Kotlin function that builds the OkHttp client for predownload requests. The
 * connect, read and write timeouts come from PredownloadTimeouts and are read as milliseconds. The
 * signing interceptor is added before the retry interceptor, so it runs first and wraps it for
 * each request.
 */
package predownload.config;

import okhttp3.OkHttpClient;

import app.net.interceptor.OaidSignInterceptor;
import app.net.interceptor.RetryInterceptor;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import java.util.concurrent.TimeUnit;

final class PredownloadClientFactory extends Lambda implements Function0 {

    public static final PredownloadClientFactory INSTANCE = new PredownloadClientFactory();

    PredownloadClientFactory() {
        // Passing 0 declares arity zero to the Kotlin Lambda base, matching Function0.
        super(0);
    }

    @Override
    public final OkHttpClient invoke() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        PredownloadTimeouts timeouts = PredownloadTimeouts.INSTANCE;


        return builder
                .connectTimeout(timeouts.connectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(timeouts.readTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(timeouts.writeTimeout(), TimeUnit.MILLISECONDS)
                .addInterceptor(new OaidSignInterceptor())
                .addInterceptor(new RetryInterceptor(2))
                .build();
    }
}
