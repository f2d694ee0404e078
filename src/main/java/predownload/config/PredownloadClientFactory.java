package predownload.config;

import Gc.t_2;

import app.net.interceptor.OaidSignInterceptor;
import app.net.interceptor.RetryInterceptor;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import java.util.concurrent.TimeUnit;

/**
 * Normally runs once, through the lazy in PredownloadClientProvider; each direct invoke builds a
 * new client.
 */
final class PredownloadClientFactory extends Lambda implements Function0 {

    public static final PredownloadClientFactory INSTANCE = new PredownloadClientFactory();

    PredownloadClientFactory() {
        super(0);
    }

    @Override
    public final t_2 invoke() {
        t_2.b_2 builder = new t_2.b_2();
        PredownloadTimeouts timeouts = PredownloadTimeouts.INSTANCE;


        // All three timeouts are given in milliseconds, so a value of 10000 from
        // PredownloadTimeouts means ten seconds.
        return builder
                .c(timeouts.connectTimeout(), TimeUnit.MILLISECONDS)
                .d(timeouts.readTimeout(), TimeUnit.MILLISECONDS)
                .e(timeouts.writeTimeout(), TimeUnit.MILLISECONDS)
                .a(new OaidSignInterceptor())
                .a(new RetryInterceptor(2))
                .b();
    }
}
