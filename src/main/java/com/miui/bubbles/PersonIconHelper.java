/*
 * Static wrapper that returns the Icon of a platform Person.
 */
package com.miui.bubbles;

import android.app.Person;
import android.graphics.drawable.Icon;

public abstract class PersonIconHelper {

    public static Icon getPersonIcon(Person person) {
        return person.getIcon();
    }
}
