/*
 * Wraps OpenGL ES 2.0 calls that compile two shader sources, link them into a program, validate it
 * and log GL errors under the AppLockGL tag. createProgram drives compileShader for each stage and
 * signals every failure by returning 0 instead of throwing. Every method issues GL calls, so each
 * must run on a thread with a current GL context.
 */
package app.device;

import android.opengl.GLES20;
import android.util.Log;

public abstract class GlShaderUtils {
    /**
     * glGetError returns and clears one error flag per call, so this reports at most one pending
     * error and logs nothing when none is pending.
     */
    public static void checkGlError(String operation) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            logError("OpenGl error, " + operation + ": " + glErrorName(error));
        }
    }

    /**
     * Returns the program handle, or 0 if either shader fails to compile, glCreateProgram gives 0,
     * or linking fails. A failed link deletes the program before 0 is returned.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        checkGlError("createProgram");
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            checkGlError("attachVsh");
            GLES20.glAttachShader(program, fragmentShader);
            checkGlError("attachFsh");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                String printLog = GLES20.glGetProgramInfoLog(program);
                logError("Program link error = " + printLog);
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    /**
     * Example: 0x0500 maps to INVALID_ENUM(1280), while a code outside the five cases gives
     * UNKNOWN followed by the code, such as UNKNOWN(7).
     */
    private static String glErrorName(int error) {
        String result = "UNKNOWN";
        switch (error) {
            case GLES20.GL_INVALID_ENUM:
                result = "INVALID_ENUM";
                break;
            case GLES20.GL_INVALID_VALUE:
                result = "INVALID_VALUE";
                break;
            case GLES20.GL_INVALID_OPERATION:
                result = "INVALID_OPERATION";
                break;
            case GLES20.GL_INVALID_FRAMEBUFFER_OPERATION:
                result = "INVALID_FRAMEBUFFER_OPERATION";
                break;
            case GLES20.GL_OUT_OF_MEMORY:
                result = "OUT_OF_MEMORY";
                break;
        }
        return result + "(" + error + ")";
    }

    /**
     * Returns the shader handle, or 0 when compilation fails. On failure the info log is read
     * before the shader is deleted, because the log can't be fetched once the shader is gone.
     */
    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == GLES20.GL_FALSE) {
            String err = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            shader = 0;
            logError("Load shader type = " + type + ",error info = " + err);
        }
        return shader;
    }

    private static void logError(String msg) {
        Log.i("AppLockGL", msg);
    }

    /**
     * Returns GL_VALIDATE_STATUS as read: nonzero when the program can run under the current GL
     * state, and 0 when it can't, in which case the info log is also logged.
     */
    public static int validateProgram(int programId) {
        GLES20.glValidateProgram(programId);
        int[] validate = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_VALIDATE_STATUS, validate, 0);
        if (validate[0] == 0) {
            String printLog = GLES20.glGetProgramInfoLog(programId);
            logError("Validate program error = " + printLog);
        }

        return validate[0];
    }
}
