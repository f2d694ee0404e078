/*
 * Renders an animated gradient background with OpenGL ES 2.0 as a GLSurfaceView renderer.
 * onSurfaceCreated builds the shader program from two raw resources, picks a random time offset
 * and reads the display refresh rate. onDrawFrame then rebinds a full-screen quad each frame,
 * advances a time uniform by one refresh interval and sets six colour uniforms from a ColorSource
 * or from fixed defaults before drawing. onDrawFrame relies on the program and uniform helper that
 * onSurfaceCreated sets up, and GLSurfaceView calls onSurfaceCreated first.
 */
package com.miui.applicationlock.widget;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.View;

import com.miui.securitycenter.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LockBackgroundRenderer implements GLSurfaceView.Renderer {
    /** The three gradient colours (0 to 1 per channel) the shader blends; without one, fixed greens are used. */
    public interface ColorSource {
        float getColor1Red();
        float getColor1Green();
        float getColor1Blue();
        float getColor2Red();
        float getColor2Green();
        float getColor2Blue();
        float getColor3Red();
        float getColor3Green();
        float getColor3Blue();
    }

    private Context context;
    /**
     * Two triangles as x,y pairs, (1,1),(-1,1),(-1,-1) and (1,1),(-1,-1),(1,-1), which together
     * cover all of clip space; they are drawn as 6 vertices.
     */
    private float[] positionVertices;
    /**
     * Texture coordinates in the same vertex order, mapping each clip corner into 0..1; for
     * example (-1,-1) maps to (0,0) and (1,1) maps to (1,1).
     */
    private float[] texCoordVertices;
    private int program;
    /**
     * Set only once the program is linked and in use; while it is false the bind methods log and
     * skip.
     */
    private boolean programCreated;
    private ShaderUniforms shaderProgram;
    /**
     * Animation clock that starts at 1 and grows by 1/refreshRate every frame.
     */
    private float time;
    /**
     * Random value from 0 to 1000, chosen again on each surface creation, so separate surfaces
     * start at different points of the animation.
     */
    private float timeOffset;
    /**
     * Whole-number display rate; a value that is not positive is replaced by 60 at draw time.
     */
    private int refreshRate;
    private ColorSource colorSource;
    private View view;
    private boolean firstFrame = true;

    public LockBackgroundRenderer(Context ctx, View view) {
        float[] positions = new float[12];
        positions[0] = 1.0f;
        positions[1] = 1.0f;
        positions[2] = -1.0f;
        positions[3] = 1.0f;
        positions[4] = -1.0f;
        positions[5] = -1.0f;
        positions[6] = 1.0f;
        positions[7] = 1.0f;
        positions[8] = -1.0f;
        positions[9] = -1.0f;
        positions[10] = 1.0f;
        positions[11] = -1.0f;
        this.positionVertices = positions;
        float[] texCoords = new float[12];
        texCoords[0] = 1.0f;
        texCoords[1] = 1.0f;
        texCoords[2] = 0.0f;
        texCoords[3] = 1.0f;
        texCoords[4] = 0.0f;
        texCoords[5] = 0.0f;
        texCoords[6] = 1.0f;
        texCoords[7] = 1.0f;
        texCoords[8] = 0.0f;
        texCoords[9] = 0.0f;
        texCoords[10] = 1.0f;
        texCoords[11] = 0.0f;
        this.texCoordVertices = texCoords;
        // -1 marks that no program has been linked yet.
        this.program = -1;
        this.time = 1.0f;
        this.context = ctx;
        this.view = view;
    }

    /**
     * Copies the array into a direct buffer in native byte order, 4 bytes per float, because
     * glVertexAttribPointer reads client memory. The position is reset to 0 so GL starts at the
     * first float; put returns the same buffer, so both names refer to one object.
     */
    private FloatBuffer createFloatBuffer(float[] floatArr) {
        ByteBuffer order = ByteBuffer.allocateDirect(floatArr.length * 4).order(ByteOrder.nativeOrder());
        FloatBuffer asFloatBuffer = order.asFloatBuffer();
        FloatBuffer buffer = asFloatBuffer.put(floatArr, 0, floatArr.length);
        buffer.position(0);
        return asFloatBuffer;
    }

    private void bindAttribute(int i, float[] fArr) {
        FloatBuffer buffer = createFloatBuffer(fArr);
        buffer.position(0);
        GLES20.glEnableVertexAttribArray(i);
        // Each vertex takes 2 components of type 5126 (GL_FLOAT), not normalized and tightly
        // packed (stride 0). A new buffer is built on every call.
        GLES20.glVertexAttribPointer(i, 2, 5126, false, 0, buffer);
    }

    private void bindPositionAttribute() {
        if (this.programCreated) {
            // The location is looked up by name in the linked program on every call; a name the
            // shader lacks yields -1.
            bindAttribute(GLES20.glGetAttribLocation(this.program, "aPosition"), this.positionVertices);
        } else {
            Log.i("AppLockGL", "Program not created");
        }
    }

    private void bindTexCoordAttribute() {
        if (this.programCreated) {
            bindAttribute(GLES20.glGetAttribLocation(this.program, "aTexCoord"), this.texCoordVertices);
        } else {
            Log.i("AppLockGL", "Program not created");
        }
    }

    private String loadVertexShader() {
        return readRawResource(this.context, R.raw.lock_screen_shader_v);
    }

    /**
     * Reads the resource line by line and re-appends \n after each line, so the shader source
     * keeps its line breaks for preprocessor lines and compiler messages. It returns "" on a read
     * error. The reader is closed on success, on IOException and on any other throwable, which is
     * rethrown.
     */
    private String readRawResource(Context context, int i) {
        StringBuilder sb = new StringBuilder();
        InputStream openRawResource = context.getResources().openRawResource(i);
        InputStreamReader inputStreamReader = new InputStreamReader(openRawResource);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        try {
            for (String readLine = reader.readLine(); readLine != null; readLine = reader.readLine()) {
                sb.append(readLine);
                sb.append("\n");
            }
            String source = sb.toString();
            try {
                reader.close();
            } catch (Exception unused) {
                Log.e("AppLockGL", "Close error!");
            }
            return source;
        } catch (IOException e) {
            Log.e("AppLockGL", "Get shader error!", e);
            try {
                reader.close();
            } catch (Exception unused2) {
                Log.e("AppLockGL", "Close error!");
            }
            return "";
        } catch (Throwable th) {
            try {
                reader.close();
            } catch (Exception unused3) {
                Log.e("AppLockGL", "Close error!");
            }
            throw th;
        }
    }

    private String loadFragmentShader() {
        return readRawResource(this.context, R.raw.lock_screen_shader_f);
    }

    /**
     * May be set at any time, because each frame reads the current source; null reverts to the
     * default colours.
     */
    public void setColorSource(ColorSource colorSource) {
        this.colorSource = colorSource;
    }

    /**
     * Clearing the view's background on the first frame only lets the GL output show through once
     * it is drawing; this runs on the GL thread, so the view is cleared on its own UI thread.
     */
    public void onDrawFrame(GL10 gl10) {
        if (this.firstFrame) {
            this.view.post(() -> this.view.setBackgroundColor(0));
            this.firstFrame = false;
        }
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        bindPositionAttribute();
        bindTexCoordAttribute();
        // Fall back to 60 fps when the display reported no usable refresh rate
        if (this.refreshRate <= 0) {
            this.refreshRate = 60;
        }
        // At 60 Hz time grows by 1/60 per frame, so 60 frames add 1.0; at 120 Hz each frame adds
        // 1/120. Either way it advances about one unit per second if frames keep pace with the
        // display.
        this.time = this.time + (1.0f / ((float) this.refreshRate));
        this.shaderProgram.setFloatUniform("uTimeOffset", this.timeOffset);
        this.shaderProgram.setFloatUniform("uTime", this.time);
        // Defaults: left top, left bottom and right middle share one green, right top and right
        // bottom use a bluer green, and left middle uses a pale tone.
        if (this.colorSource == null) {
            this.shaderProgram.setVec3Uniform("u_LtColor", 0.03f, 0.78f, 0.38f);
            this.shaderProgram.setVec3Uniform("u_LmColor", 0.94f, 0.89f, 0.85f);
            this.shaderProgram.setVec3Uniform("u_LbColor", 0.03f, 0.78f, 0.38f);
            this.shaderProgram.setVec3Uniform("u_RtColor", 0.03f, 0.78f, 0.6f);
            this.shaderProgram.setVec3Uniform("u_RmColor", 0.03f, 0.78f, 0.38f);
            this.shaderProgram.setVec3Uniform("u_RbColor", 0.03f, 0.78f, 0.6f);
        } else {
            // Colour 1 fills left top, left bottom and right middle; colour 2 fills only left
            // middle; colour 3 fills right top and right bottom.
            this.shaderProgram.setVec3Uniform("u_LtColor", this.colorSource.getColor1Red(), this.colorSource.getColor1Green(), this.colorSource.getColor1Blue());
            this.shaderProgram.setVec3Uniform("u_LmColor", this.colorSource.getColor2Red(), this.colorSource.getColor2Green(), this.colorSource.getColor2Blue());
            this.shaderProgram.setVec3Uniform("u_LbColor", this.colorSource.getColor1Red(), this.colorSource.getColor1Green(), this.colorSource.getColor1Blue());
            this.shaderProgram.setVec3Uniform("u_RtColor", this.colorSource.getColor3Red(), this.colorSource.getColor3Green(), this.colorSource.getColor3Blue());
            this.shaderProgram.setVec3Uniform("u_RmColor", this.colorSource.getColor1Red(), this.colorSource.getColor1Green(), this.colorSource.getColor1Blue());
            this.shaderProgram.setVec3Uniform("u_RbColor", this.colorSource.getColor3Red(), this.colorSource.getColor3Green(), this.colorSource.getColor3Blue());
        }
        // Six vertices form the two triangles of the full-screen quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    }

    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        // Maps clip space onto the whole new surface size so the quad always fills it.
        GLES20.glViewport(0, 0, width, height);
        Log.i("AppLockGL", "onSurfaceChanged()");
    }

    public void onSurfaceCreated(GL10 gl10, EGLConfig config) {
        // Shader sources are loaded here, on the GL thread where the GL context is current.
        int linkProgram = GLUtil.createProgram(loadVertexShader(), loadFragmentShader());
        this.program = linkProgram;
        GLUtil.validateProgram(linkProgram);
        GLES20.glUseProgram(this.program);
        this.programCreated = true;
        bindPositionAttribute();
        bindTexCoordAttribute();
        // Created after glUseProgram because GLES20 uniform calls apply to the program currently
        // in use.
        this.shaderProgram = new ShaderUniforms(this.program);
        this.timeOffset = (float) (Math.random() * 1000.0d);
        // The context must be an Activity or this cast throws. The float rate is truncated, so for
        // example 59.94 becomes 59.
        this.refreshRate = (int) ((Activity) this.context).getWindowManager().getDefaultDisplay().getRefreshRate();
        Log.i("AppLockGL", "onSurfaceCreated()");
    }
}
