// Stand-in GL10 (stubs/): every call does nothing and returns 0, false or null.
package org.anddev.andengine.opengl.view;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public final class NullGL10 {
	public static final GL10 INSTANCE = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, new InvocationHandler() {
		@Override
		public Object invoke(final Object pProxy, final Method pMethod, final Object[] pArgs) {
			if (pMethod.getDeclaringClass() == Object.class) {
				final String name = pMethod.getName();
				return name.equals("equals") ? (Object) (pProxy == pArgs[0]) : name.equals("hashCode") ? (Object) System.identityHashCode(pProxy) : "NullGL10";
			}
			// Queries that a real GL10 answers from OpenGL ES, such as glIsEnabled, get these
			// fixed results instead.
			final Class<?> type = pMethod.getReturnType();
			if (type == boolean.class) {
				return Boolean.FALSE;
			} else if (type == int.class) {
				return 0;
			}
			return null;
		}
	});

	private NullGL10() {
	}
}
