package conversation;

import kotlin.jvm.functions.Function0;

/**
 * Lazy initializer behind DenoiseSupport.vpnrSupported; its boxed Boolean is computed once.
 */
public final class VoicePrintSupportSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return DenoiseSupport.isVoicePrintSupported();
    }
}
