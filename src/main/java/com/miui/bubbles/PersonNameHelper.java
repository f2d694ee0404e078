/*
 * Static wrapper that returns the name of a platform Person.
 */
package com.miui.bubbles;

import android.app.Person;

public abstract class PersonNameHelper {

    public static CharSequence getPersonName(Person person) {
        return person.getName();
    }
}
