/*
 * Creates an OpenGL ES 2.0 texture from a drawable resource. It generates a texture name, decodes
 * the bitmap at its stored size, uploads it with mipmaps and unbinds it. It returns the name, or 0
 * on failure, and needs a current GL context on the calling thread.
 */
package com.miui.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

public abstract class ShaderUtils {
    public static int loadTexture(Context context, int i) {
        int[] iArr = new int[1];
        GLES20.glGenTextures(1, iArr, 0);
        // A texture name of 0 means none was generated, and 0 is also this method's failure value.
        if (iArr[0] == 0) {
            Log.e("ShaderUtils", "Could not generate a new OpenGL textureId object.");
            return 0;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Turns off density scaling so the texture keeps the image's own pixel size.
        options.inScaled = false;
        Bitmap decodeResource = BitmapFactory.decodeResource(context.getResources(), i, options);
        if (decodeResource == null) {
            StringBuilder m = new StringBuilder();
            m.append("Resource ID ");
            m.append(i);
            m.append(" could not be decoded.");
            Log.e("ShaderUtils", m.toString());
            // Releases the generated name so a failed decode does not leak it.
            GLES20.glDeleteTextures(1, iArr, 0);
            return 0;
        }
        // 2D texture, clamped to edge, trilinear minification and linear magnification
        GLES20.glBindTexture(3553, iArr[0]);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        GLES20.glTexParameteri(3553, 10241, 9987);
        GLES20.glTexParameteri(3553, 10240, 9729);
        GLUtils.texImage2D(3553, 0, decodeResource, 0);
        GLES20.glGenerateMipmap(3553);
        // The pixels are already uploaded to GL, so the bitmap can be freed.
        decodeResource.recycle();
        GLES20.glBindTexture(3553, 0);
        return iArr[0];
    }
}
