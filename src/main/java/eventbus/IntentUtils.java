/*
 * Groups a static entry point that receives an Android Intent.
 */
package eventbus;

import android.content.Intent;

public abstract class IntentUtils {

    public static void handleIntent(Intent intent) {

    }
}
