/*
 * Builds the fixed voice changer option list in display order: original, loli, lady, cartoon,
 * robot, men. Each VoiceModel gets an icon, a localized title and a type string. A model is marked
 * selected when its type equals the current voice type, so the list reflects the choice saved at
 * call time.
 */
package voicechanger.models;

import android.text.TextUtils;

import com.miui.soltezo.utils.VoiceChangerUtils;
import com.miui.soltezo.voicechanger.model.VoiceModel;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.List;

public abstract class VoiceModels {
    public static List createDefaultModels() {
        List decor = new ArrayList();
        // Read once, so all six models compare against the same value. TextUtils.equals treats
        // null as equal only to null, and a current type equal to none of the getType values
        // selects nothing.
        String voiceType = VoiceChangerUtils.getCurrentVoiceType();
        VoiceModel original = new VoiceModel();
        original.setNormalIconRes(R.drawable.ic_voice_original_normal);
        original.setModeTitle(Application.getAppResources().getString(R.string.voice_changer_mode_original));
        // setType runs before setSelected because the selection check reads getType.
        original.setType("original");
        original.setSelected(TextUtils.equals(voiceType, original.getType()));
        decor.add(original);
        VoiceModel loli = new VoiceModel();
        loli.setNormalIconRes(R.drawable.ic_voice_loli_normal);
        loli.setModeTitle(Application.getAppResources().getString(R.string.voice_changer_mode_loli));
        loli.setType("loli");
        loli.setSelected(TextUtils.equals(voiceType, loli.getType()));
        decor.add(loli);
        VoiceModel lady = new VoiceModel();
        lady.setNormalIconRes(R.drawable.ic_voice_lady_normal);
        lady.setModeTitle(Application.getAppResources().getString(R.string.voice_changer_mode_lady));
        lady.setType("lady");
        lady.setSelected(TextUtils.equals(voiceType, lady.getType()));
        decor.add(lady);
        VoiceModel cartoon = new VoiceModel();
        cartoon.setNormalIconRes(R.drawable.ic_voice_cartoon_normal);
        cartoon.setModeTitle(Application.getAppResources().getString(R.string.voice_changer_mode_cartoon));
        cartoon.setType("cartoon");
        cartoon.setSelected(TextUtils.equals(voiceType, cartoon.getType()));
        decor.add(cartoon);
        VoiceModel robot = new VoiceModel();
        robot.setNormalIconRes(R.drawable.ic_voice_robot_normal);
        robot.setModeTitle(Application.getAppResources().getString(R.string.voice_changer_mode_robot));
        robot.setType("robot");
        robot.setSelected(TextUtils.equals(voiceType, robot.getType()));
        decor.add(robot);
        VoiceModel men = new VoiceModel();
        men.setNormalIconRes(R.drawable.ic_voice_men_normal);
        men.setModeTitle(Application.getAppResources().getString(R.string.voice_changer_mode_men));
        men.setType("men");
        men.setSelected(TextUtils.equals(voiceType, men.getType()));
        decor.add(men);
        return decor;
    }
}
