/*
 * Holds one selectable denoise option: an id, a descRes string, a DenoiseMode and mutable checked
 * and enabledFlag states. Subclasses tie it to a real setting by overriding isSupported and
 * applyState, whose base versions report false and do nothing.
 */
package app.effect.model;

public abstract class DenoiseConfig extends AdapterItem {
    private boolean checked;
    private String descRes = "";
    private boolean enabledFlag;
    private int id = -1;
    private DenoiseMode mode;

    /**
     * Each constant carries a fixed string read through getValue, but matching between items
     * compares the constants themselves.
     */
    public enum DenoiseMode {
        SINGLE("single_on"),
        MULTI("multi_on"),
        SURROUND("surround_on"),
        VOICEPRINT("vpnr_on"),
        OFF("off"),
        SMART_FRAMES_INSERTION("smart_frames_insertion"),
        SUPER_RESOLUTION("super_ratio");

        private final String value;

        private DenoiseMode(String value) {
            this.value = value;
        }

        public final String getValue() {
            return this.value;
        }
    }

    public DenoiseConfig(int id, String descRes, DenoiseMode modelValue, boolean checked) {
        super();
        this.id = id;
        this.descRes = descRes;
        this.mode = modelValue;
        this.checked = checked;
    }

    public final int getId() {
        return this.id;
    }

    public final String getDescRes() {
        return this.descRes;
    }

    public final DenoiseMode getMode() {
        return this.mode;
    }

    /**
     * Matches only another DenoiseConfig with the identical mode and ignores id, descRes and both
     * flags, so any two OFF-mode options count as the same.
     */
    public boolean isSameModel(AdapterItem model) {
        return (model instanceof DenoiseConfig) && this.mode == ((DenoiseConfig) model).mode;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final boolean isEnabledFlag() {
        return this.enabledFlag;
    }

    public final void setEnabledFlag(boolean enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public boolean isSupported() {
        return false;
    }

    public void applyState(boolean enabled) {
    }
}
