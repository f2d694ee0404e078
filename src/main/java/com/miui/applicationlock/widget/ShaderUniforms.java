/*
 * Looks up uniform locations by name once per program and caches them for the float and vec3
 * setters. The setters apply to whichever program is current, so the caller must have that program
 * in use.
 */
package com.miui.applicationlock.widget;

import android.opengl.GLES20;

import java.util.HashMap;
import java.util.Map;

public class ShaderUniforms {
    private Map locationCache = new HashMap();
    private int programId;

    public ShaderUniforms(int programId) {
        this.programId = programId;
    }

    public void setFloatUniform(String name, float value) {
        GLES20.glUniform1f(getUniformLocation(name), value);
    }

    public void setVec3Uniform(String name, float x, float y, float z) {
        GLES20.glUniform3f(getUniformLocation(name), x, y, z);
    }

    public int getUniformLocation(String name) {
        if (!this.locationCache.containsKey(name)) {
            // A name the program lacks is cached as -1, which GL accepts and silently ignores on
            // later uniform calls.
            this.locationCache.put(name, Integer.valueOf(GLES20.glGetUniformLocation(this.programId, name)));
        }
        return ((Integer) this.locationCache.get(name)).intValue();
    }
}
