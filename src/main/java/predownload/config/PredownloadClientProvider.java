/*
 * Shares one OkHttpClient, built on first use: the static block wraps the factory in a Kotlin
 * Lazy, and getClient returns its value.
 */
package predownload.config;

import okhttp3.OkHttpClient;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * 全局复用的预下载 HTTP 客户端，懒加载创建，包含拦截器与超时配置。
 */
public  final  class PredownloadClientProvider {
    public static final PredownloadClientProvider INSTANCE = new PredownloadClientProvider();

    private static final Lazy clientLazy;

    private PredownloadClientProvider() {
    }

    static {
        Lazy lazy = LazyKt.lazy(PredownloadClientFactory.INSTANCE);

        clientLazy = lazy;
    }

    public final OkHttpClient getClient() {
        Object value = clientLazy.getValue();
        // Throws if the factory ever yields null, naming the client property in the message.
        Intrinsics.checkNotNullExpressionValue(value, "<get-client>(...)");
        return (OkHttpClient) value;
    }
}
