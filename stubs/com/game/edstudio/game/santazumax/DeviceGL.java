// Stand-in for the device's OpenGL ES: a GL10 whose every call draws nothing and answers zero,
// for hosts that give the renderer no GL surface (Robolectric, where the host calls the renderer).
package com.game.edstudio.game.santazumax;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public final class DeviceGL {
	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
			Class<?> type = method.getReturnType();
			if (type == int.class) {
				return 0;
			}
			// glGetString gives null here, whereas a real GL context returns a string.
			return type == boolean.class ? Boolean.FALSE : null;
		});
	}
}
