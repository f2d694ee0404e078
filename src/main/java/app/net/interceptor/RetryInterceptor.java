/*
 * OkHttp interceptor that repeats the same request while the response is not 2xx, up to a fixed
 * number of extra attempts.
 */
package app.net.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求重试拦截器，对非2xx响应自动重试
 */
public final class RetryInterceptor implements Interceptor {

    /**
     * Counts retries, not total calls: a value of 2 allows up to 3 calls, and 0 or a negative
     * value allows only one.
     */
    private final int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int tried = 0;
        while (true) {
            Response response = chain.proceed(request);
            if (response.isSuccessful() || tried >= maxRetries) {
                return response;
            }
            // Each discarded response must be closed before the next proceed call.
            response.close();
            tried++;
        }
    }
}
