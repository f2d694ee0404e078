/*
 * Maps an integer feature code to a settings key string through one static switch, so callers can
 * look up the key for a sound or picture option by its number.
 */
package app.feature2;

public abstract class FeatureKeys {
    /**
     * Codes outside the ten listed cases, such as 10 or 11, match no case and return null, so
     * callers must handle a null key.
     */
    public static String keyOf(int key) {
        String subKey = null;
        switch (key) {
            case 15:
                subKey = "srs_3d_surround";
                break;
            case 6:
                subKey = "srs_person_sound";
                break;
            case 16:
                subKey = "srs_spatial";
                break;
            case 12:
                subKey = "dolby_switch";
                break;
            case 13:
                subKey = "dolby_dialog_enhancer";
                break;
            case 14:
                subKey = "dolby_stereo_expansion";
                break;
            case 7:
                subKey = "srs_stereo";
                break;
            case 17:
                subKey = "srs_immersive";
                break;
            case 8:
                subKey = "advanced_picture_stronger";
                break;
            case 9:
                subKey = "advanced_pic_border_stronger";
                break;
        }
        return subKey;
    }
}
