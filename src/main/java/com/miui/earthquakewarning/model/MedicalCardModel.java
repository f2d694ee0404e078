/*
 * Plain data holder with public fields and no logic or checks, so any field may be null or unset;
 * height and weight are kept as text, while bloodType and organDonor are int codes.
 */
package com.miui.earthquakewarning.model;

import android.util.Pair;

import java.util.List;

/** The medical (emergency) card: personal and medical details, and the emergency contacts. */
public class MedicalCardModel {
    public String name;
    public String birthday;
    public String gender;
    public String height;
    public String weight;
    public int bloodType;
    public int organDonor;
    public boolean isPregnant;
    public String expectedDate;
    public String allergy;
    public String medicine;
    public String medical;
    public String address;
    public boolean isEmergencyContactSupport;
    /** Pairs of name and number. */
    public List<Pair<String, String>> emergencyContactList;
}
