/*
 * Compiles, links and validates OpenGL ES 2.0 shader programs and turns GL error codes into
 * readable log lines. createProgram compiles both shaders through compileShader, attaches them,
 * links, and checks the link status. Every failure is logged at info level under the tag
 * "AppLockGL", and the method returns 0 instead of throwing. Callers must therefore treat a 0
 * result as failure and run these calls on a thread with a current GL context.
 */
package com.miui.applicationlock.widget;

import android.opengl.GLES20;
import android.util.Log;

public abstract class GLUtil {
    /**
     * glGetError reports one pending error flag per call; 0 means none. For example, 1282 is
     * logged as "OpenGl error, createProgram: INVALID_OPERATION(1282)".
     */
    public static void checkGlError(String operation) {
        int glGetError = GLES20.glGetError();
        if (glGetError != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("OpenGl error, ");
            sb.append(operation);
            sb.append(": ");
            sb.append(glErrorName(glGetError));
            logError(sb.toString());
        }
    }

    /**
     * Returns the program handle after a successful link, or 0 if either shader fails, program
     * creation fails, or linking fails. A failed link deletes the program before returning.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(35633, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = compileShader(35632, fragmentSource);
        if (fragmentShader == 0) {
            return 0;
        }
        int glCreateProgram = GLES20.glCreateProgram();
        checkGlError("createProgram");
        if (glCreateProgram == 0) {
            return 0;
        }
        GLES20.glAttachShader(glCreateProgram, vertexShader);
        checkGlError("attachVsh");
        GLES20.glAttachShader(glCreateProgram, fragmentShader);
        checkGlError("attachFsh");
        GLES20.glLinkProgram(glCreateProgram);
        int[] status = new int[1];
        GLES20.glGetProgramiv(glCreateProgram, 35714, status, 0);
        // A link status of 1 means success; any other value sends the info log to the log and
        // discards the program.
        if (status[0] == 1) {
            return glCreateProgram;
        }
        String glGetProgramInfoLog = GLES20.glGetProgramInfoLog(glCreateProgram);
        StringBuilder sb = new StringBuilder();
        sb.append("Program link error = ");
        sb.append(glGetProgramInfoLog);
        logError(sb.toString());
        GLES20.glDeleteProgram(glCreateProgram);
        return 0;
    }

    /**
     * The != 1286 test routes any code not listed to "UNKNOWN", while 1286 itself falls through to
     * the last branch; the numeric code is always appended, as in "UNKNOWN(1283)".
     */
    private static String glErrorName(int errorCode) {
        String name;
        if (errorCode == 1280) {
            name = "INVALID_ENUM";
        } else if (errorCode == 1281) {
            name = "INVALID_VALUE";
        } else if (errorCode == 1282) {
            name = "INVALID_OPERATION";
        } else if (errorCode == 1285) {
            name = "OUT_OF_MEMORY";
        } else if (errorCode != 1286) {
            name = "UNKNOWN";
        } else {
            name = "INVALID_FRAMEBUFFER_OPERATION";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        sb.append("(");
        sb.append(errorCode);
        sb.append(")");
        return sb.toString();
    }

    /**
     * A nonzero compile status returns the shader handle. A zero status reads the info log,
     * deletes the shader, logs the type and the log, and returns 0.
     */
    private static int compileShader(int type, String source) {
        int glCreateShader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(glCreateShader, source);
        GLES20.glCompileShader(glCreateShader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(glCreateShader, 35713, status, 0);
        if (status[0] != 0) {
            return glCreateShader;
        }
        String glGetShaderInfoLog = GLES20.glGetShaderInfoLog(glCreateShader);
        GLES20.glDeleteShader(glCreateShader);
        StringBuilder sb = new StringBuilder();
        sb.append("Load shader type = ");
        sb.append(type);
        sb.append(",error info = ");
        sb.append(glGetShaderInfoLog);
        logError(sb.toString());
        return 0;
    }

    private static void logError(String message) {
        Log.i("AppLockGL", message);
    }

    /**
     * Returns the raw validate status, 0 on failure, after logging the info log; it does not
     * delete the program.
     */
    public static int validateProgram(int program) {
        GLES20.glValidateProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, 35715, status, 0);
        if (status[0] == 0) {
            String glGetProgramInfoLog = GLES20.glGetProgramInfoLog(program);
            StringBuilder sb = new StringBuilder();
            sb.append("Validate program error = ");
            sb.append(glGetProgramInfoLog);
            logError(sb.toString());
        }
        return status[0];
    }
}
