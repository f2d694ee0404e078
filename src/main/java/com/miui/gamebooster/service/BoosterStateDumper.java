/*
 * Writes a plain-text report of feature support flags and settings to a PrintWriter, one "label:
 * value" line each, for two areas labelled Gtb and Vtb. Each method puts its lines between a start
 * and an end marker and ends with a blank line, so both dumps can share one writer, in either
 * order. Every value is read at call time from the settings and support helpers; nothing is cached
 * or shared between the two methods.
 */
package com.miui.gamebooster.service;

import android.content.Context;

import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.TurboUtils;

import booster.BoosterSettings;
import app.shield.GtbSupport;
import app.brightness.BrightnessUtil;
import colorfullight.ColorfulLightSupport;
import app.fiveg.SmartFiveGManager;
import com.miui.soltezo.utils.DeviceUtils;
import pelvibex.VideoBoxSettings;
import seldetix.SeldeTixSettings;

import java.io.PrintWriter;
import java.util.ArrayList;

public abstract class BoosterStateDumper {

    /**
     * Prints the Gtb lines in groups (global settings, performance, dnd, competition, gwsd,
     * experience), each group opened by a blank line and a title line. Every line starts a fresh
     * StringBuilder, appends the label and then the value, and prints it, so booleans show as
     * "true" or "false".
     */
    public static void dumpGtbInfo(PrintWriter printWriter, Context context) {
        printWriter.println("Gtb dumped info start");

        StringBuilder sb = new StringBuilder();
        sb.append("Gtb support:");
        sb.append(gamemode.GameModeConfig.isGtbSupported());
        printWriter.println(sb.toString());

        sb = new StringBuilder();
        sb.append("Gtb mode on: ");
        sb.append(BoosterSettings.getInstance(context).isGtbModeOn());
        printWriter.println(sb.toString());

        sb = new StringBuilder();
        sb.append("Gtb tools on: ");
        sb.append(BoosterSettings.isGtbToolsOn());
        printWriter.println(sb.toString());

        sb = new StringBuilder();
        // Reported as true only when all three checks pass; because && short-circuits, an
        // unsupported device never calls isEnabled or isAvailable.
        boolean flag = ColorfulLightSupport.isSupported(context) && ColorfulLightSupport.isEnabled(context) && ColorfulLightSupport.isAvailable(context);
        sb.append("Gtb colorfullight:");
        sb.append(flag);
        printWriter.println(sb.toString());

        printWriter.println();
        printWriter.println("Gtb global settings");

        sb = new StringBuilder();
        sb.append("Gtb showway: ");
        sb.append(BoosterSettings.getShowWay());
        printWriter.println(sb.toString());
        sb = new StringBuilder();
        sb.append("Gtb storage on: ");
        sb.append(BoosterSettings.isStorageOn());
        printWriter.println(sb.toString());
        sb = new StringBuilder();
        sb.append("Gtb content on: ");
        sb.append(TurboUtils.isGameContentEnabled());
        printWriter.println(sb.toString());

        printWriter.println();
        printWriter.println("Gtb performance settings");

        sb = new StringBuilder();
        sb.append("Gtb performance on: ");
        // The boolean argument is part of each getter call: the performance, gwsd and experience
        // getters receive false, while isHandsFreeOn and isAntiKeyboardOn in the dnd group receive
        // true, so keep each argument with its call when lines are moved.
        sb.append(BoosterSettings.isPerformanceOn(false));
        printWriter.println(sb.toString());
        sb = new StringBuilder();
        sb.append("Gtb xunyou on: ");
        sb.append(BoosterSettings.isXunyouOn(false));
        printWriter.println(sb.toString());
        sb = new StringBuilder();
        sb.append("Gtb xunyou user : ");
        sb.append(BoosterSettings.isXunyouUser(false));
        printWriter.println(sb.toString());
        sb = new StringBuilder();
        sb.append("Gtb 5g: ");
        sb.append(SmartFiveGManager.isSupported());
        printWriter.println(sb.toString());
        sb = new StringBuilder();
        // Support and status go on one line, for example "Gtb autobrightness: support true
        // status:false".
        sb.append("Gtb autobrightness: support ");
        sb.append(AppSupportUtils.isAutoBrightnessSupported());
        sb.append(" status:");
        sb.append(BrightnessUtil.isGameBrightnessEnabled());
        printWriter.println(sb.toString());
        sb = new StringBuilder();
        sb.append("Gtb wifi speed: ");
        // The value printed under this label comes from SeldeTixSettings.isSeldeTixEnabled.
        sb.append(SeldeTixSettings.isSeldeTixEnabled());
        printWriter.println(sb.toString());


        printWriter.println();
        printWriter.println("Gtb dnd");

        sb = new StringBuilder();
        // Shows both the voice-capable flag and the hands-free status together, for example "...
        // voicecapable: true status: false".
        sb.append("Gtb handsfree support voicecapable: ");
        sb.append(AppSupportUtils.isVoiceCapable());
        sb.append(" status: ");
        sb.append(BoosterSettings.isHandsFreeOn(true));
        printWriter.println(sb.toString());
        sb = new StringBuilder();
        sb.append("Gtb antikeyboard: ");
        sb.append(BoosterSettings.isAntiKeyboardOn(true));
        printWriter.println(sb.toString());
        sb = new StringBuilder();
        sb.append("Gtb quickanswer support: ");
        sb.append(AppSupportUtils.isQuickAnswerSupported());
        printWriter.println(sb.toString());


        printWriter.println();
        printWriter.println("Gtb competition");
        sb = new StringBuilder();
        sb.append("Gtb sound: ");
        sb.append(BoosterSettings.getCompetitionSound());
        printWriter.println(sb.toString());
        sb = new StringBuilder();
        sb.append("Gtb wifi on: ");
        sb.append(BoosterSettings.isCompetitionWifiOn());
        printWriter.println(sb.toString());
        sb = new StringBuilder();
        // As with autobrightness, support and current status share this line.
        sb.append("Gtb touch support: ");
        sb.append(AppSupportUtils.isTouchModeSupported());
        sb.append(" status: ");
        sb.append(BoosterSettings.getCompetitionTouchStatus());
        printWriter.println(sb.toString());

        printWriter.println();
        printWriter.println("Gtb gwsd");
        sb = new StringBuilder();
        sb.append("Gtb gwsd: ");
        sb.append(BoosterSettings.isGwsdOn(false));
        printWriter.println(sb.toString());

        printWriter.println();
        printWriter.println("Gtb experience");
        sb = new StringBuilder();
        sb.append("Gtb close brightness: ");
        sb.append(BoosterSettings.isCloseBrightnessOn(false));
        printWriter.println(sb.toString());
        sb = new StringBuilder();
        sb.append("Gtb eyecare: ");
        sb.append(BoosterSettings.isEyeCareOn(false));
        printWriter.println(sb.toString());
        sb = new StringBuilder();
        sb.append("Gtb threefinger: ");
        sb.append(BoosterSettings.isThreeFingerOn(false));
        printWriter.println(sb.toString());
        sb = new StringBuilder();
        sb.append("Gtb pullnotifycation: ");
        sb.append(BoosterSettings.isPullNotificationOn(false));
        printWriter.println(sb.toString());
        sb = new StringBuilder();
        sb.append("Gtb voicetrigger: support");
        sb.append(BoosterSettings.isVoiceTriggerOn(false));
        printWriter.println(sb.toString());

        // The end marker and the blank line after it keep this report apart from any dump written
        // next.
        printWriter.println("Gtb dumped info end");
        printWriter.println();
    }

    /**
     * Prints the Vtb lines: the support flag, whether the mode is on, and the list.
     */
    public static void dumpVtbInfo(PrintWriter printWriter, Context context) {
        printWriter.println("Vtb dumped info start");

        StringBuilder sb = new StringBuilder();
        sb.append("Vtb support:");
        sb.append(AppSupportUtils.isTurboSupported());
        printWriter.println(sb.toString());

        sb = new StringBuilder();
        sb.append("Vtb mode on: ");
        sb.append(VideoBoxSettings.isVtbModeOn(context));
        printWriter.println(sb.toString());

        sb = new StringBuilder();
        sb.append("Vtb list: ");
        // A new empty ArrayList is passed in, and whatever getVtbList returns is appended in its
        // string form.
        sb.append(VideoBoxSettings.getVtbList(new ArrayList<>()));
        printWriter.println(sb.toString());

        printWriter.println("Vtb dumped info end");
        printWriter.println();
    }
}
