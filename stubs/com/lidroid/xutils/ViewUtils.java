// Stand-in for xUtils 2 ViewUtils: reflection-based view injection. Fills @ViewInject fields and
// binds @OnClick / @OnCompoundButtonCheckedChange methods, looking views up by id in an activity
// or a root view. Ids missing from the layout are skipped.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        inject(activity, activity, null);
    }

    public static void inject(Object target, View root) {
        inject(target, null, root);
    }

    private static View find(Activity activity, View root, int id) {
        return activity != null ? activity.findViewById(id) : root.findViewById(id);
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String n = c.getName();
        return n.startsWith("android.") || n.startsWith("androidx.") || n.startsWith("java.");
    }

    /**
     * Here an IllegalAccessException stops the whole injection and is rethrown below, while xUtils
     * 2 catches the failure of each field or binding, logs it and goes on.
     */
    private static void inject(final Object target, Activity activity, View root) {
        try {
            for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    ViewInject vi = f.getAnnotation(ViewInject.class);
                    if (vi == null) {
                        continue;
                    }
                    View v = find(activity, root, vi.value());
                    if (v != null) {
                        f.setAccessible(true);
                        f.set(target, v);
                    }
                }
                for (final Method m : c.getDeclaredMethods()) {
                    OnClick click = m.getAnnotation(OnClick.class);
                    if (click != null) {
                        m.setAccessible(true);
                        final boolean withView = m.getParameterTypes().length == 1;
                        for (int id : click.value()) {
                            View v = find(activity, root, id);
                            if (v == null) {
                                continue;
                            }
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    call(m, target, withView ? new Object[]{view} : new Object[0]);
                                }
                            });
                        }
                    }
                    OnCompoundButtonCheckedChange checked = m.getAnnotation(OnCompoundButtonCheckedChange.class);
                    if (checked != null) {
                        m.setAccessible(true);
                        for (int id : checked.value()) {
                            View v = find(activity, root, id);
                            if (!(v instanceof CompoundButton)) {
                                continue;
                            }
                            ((CompoundButton) v).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                                    call(m, target, new Object[]{button, isChecked});
                                }
                            });
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void call(Method m, Object target, Object[] args) {
        try {
            m.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
