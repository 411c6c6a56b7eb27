/*
 * Compiles GLSL vertex and fragment shaders and links them into an OpenGL ES 2.0 program, either
 * from source strings or from files read out of the app's assets. Compile and link failures are
 * logged and reported as a 0 program id, while a GL error after attaching a shader throws. All
 * calls must run on a thread with a current GL context.
 */
package com.zalnotix.ui.base.util;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;

import java.io.InputStream;

public class GL20ShaderHelper {

    private static final String TAG = GL20ShaderHelper.class.getSimpleName();

    /**
     * Returns 0 when either shader fails to compile, when no program object can be created, or
     * when linking fails; otherwise it returns the linked program id.
     */
    public static int createProgram(String vertexShaderCode, String fragmentShaderCode) {
        int programID = 0;
        int vertexShader = loadShader(vertexShaderCode, GLES20.GL_VERTEX_SHADER);
        if (vertexShader == 0) {
            return programID;
        }
        int fragmentShader = loadShader(fragmentShaderCode, GLES20.GL_FRAGMENT_SHADER);
        if (fragmentShader == 0) {
            // The vertex shader already exists, so it is deleted here rather than left behind when
            // the fragment shader fails.
            GLES20.glDeleteShader(vertexShader);
            return programID;
        }
        programID = GLES20.glCreateProgram();
        if (programID != 0) {
            GLES20.glAttachShader(programID, vertexShader);
            // Throws a RuntimeException naming the step if glGetError reports anything, so an
            // attach failure aborts instead of returning 0.
            checkoutGLError("attachShader vertexShader");
            GLES20.glAttachShader(programID, fragmentShader);
            checkoutGLError("attachShader fragmentShader");
            GLES20.glLinkProgram(programID);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(programID, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // A failed link deletes the program and resets the id, so callers get 0.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.d(TAG, "Program could not link, error : " + GLES20.glGetProgramInfoLog(programID));
                GLES20.glDeleteProgram(programID);
                programID = 0;
            }
        }
        return programID;
    }

    private static void checkoutGLError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
           throw new RuntimeException(op + "error : " + error);
        }
    }

    /**
     * Returns the compiled shader id, or 0 if glCreateShader fails or the source does not compile;
     * a failed shader is deleted and its info log is written to the debug log.
     */
    private static int loadShader(String shaderCode, int shaderType) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, shaderCode);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                Log.d(TAG, "Shader could not compile, error : " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * Reads both shader sources from assets by path, then compiles and links them with the string
     * overload.
     */
    public static int createProgram(Resources resources,String pathVertexShader, String pathFragmentShader) {
        String vertexShaderCode = loadFromAssetsFile(pathVertexShader, resources);
        String fragmentShaderCode = loadFromAssetsFile(pathFragmentShader, resources);
        return createProgram(vertexShaderCode, fragmentShaderCode);
    }
     /**
      * Returns the asset's text with Windows line endings turned into plain newlines, or null if
      * opening or reading throws; chunks of up to 1024 bytes are decoded with the platform default
      * charset.
      */
     public static String loadFromAssetsFile(String fname, Resources r) {
        StringBuilder result = new StringBuilder();
        try (InputStream is = r.getAssets().open(fname)) {
            int ch = 0;
            byte[] buffer = new byte[1024];
            while (-1 != (ch = is.read(buffer))) {
                result.append(new String(buffer, 0, ch));
            }
        } catch (Exception e) {
            return null;
        }
        return result.toString().replaceAll("\\r\\n", "\n");
    }
}
