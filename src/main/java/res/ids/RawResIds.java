/*
 * Keeps one raw resource id as a constant, read through R.raw.
 */
package res.ids;

import com.miui.securitycenter.R;

/**
 * Raw resource ID. The name repeats the value, so a changed value needs a matching rename.
 */
public abstract class RawResIds {
    public static final int raw_7f110019 = R.raw.raw_7f110019;
}
