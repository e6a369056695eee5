// Stand-in for the OpenGL ES 2.0 driver behind the libGDX Android backend: every object gets a fresh name,
// shaders compile and programs link, queries answer as a driver would, and nothing is drawn.
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

final class AndroidGL20 {
    private static int names;

    static GL20 create() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (proxy, method, args) -> answer(method, args));
    }

    private static Object answer(Method method, Object[] args) {
        switch (method.getName()) {
            case "glGetShaderiv":
            case "glGetProgramiv":
                int status = (int) args[1];
                ((IntBuffer) args[2]).put(0, status == GL20.GL_COMPILE_STATUS || status == GL20.GL_LINK_STATUS ? GL20.GL_TRUE : 0);
                return null;
            case "glGetIntegerv":
                ((IntBuffer) args[1]).put(0, (int) args[0] == GL20.GL_MAX_TEXTURE_SIZE ? 4096 : 0);
                return null;
            case "glGenBuffers":
            case "glGenTextures":
            case "glGenFramebuffers":
            case "glGenRenderbuffers":
                IntBuffer buffer = (IntBuffer) args[1];
                for (int i = 0; i < (int) args[0]; i++) buffer.put(buffer.position() + i, ++names);
                return null;
            case "glCheckFramebufferStatus":
                return GL20.GL_FRAMEBUFFER_COMPLETE;
            case "glGetString":
                return (int) args[0] == GL20.GL_VERSION ? "OpenGL ES 2.0" : "stand-in";
            case "glGetShaderInfoLog":
            case "glGetProgramInfoLog":
                return "";
        }
        Class<?> type = method.getReturnType();
        // Every int return here, glGetUniformLocation included, is a fresh positive number; a real
        // driver gives -1 for a name that is not in the program.
        if (type == int.class) return ++names;
        if (type == boolean.class) return false;
        if (type == float.class) return 0f;
        return null;
    }
}
