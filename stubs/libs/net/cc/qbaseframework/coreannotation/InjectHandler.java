// Stand-in for net.cc.qbaseframework.coreannotation.InjectHandler from the outside library net.cc.qbaseframework, written from the app's calls.
package net.cc.qbaseframework.coreannotation;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Stand-in for net.cc.qbaseframework.coreannotation.InjectHandler (outside library), written from
 * its callers in the app. Fills the @ViewInject fields of a target, including those declared in its
 * superclasses, with findViewById on an Activity, a Dialog or a View. A missing id gives null.
 */
public final class InjectHandler {

    private InjectHandler() {
    }

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object target, Dialog dialog) {
        inject(target, dialog.getWindow().getDecorView());
    }

    public static void inject(Object target, View root) {
        // The framework's own classes carry no @ViewInject fields, so the walk stops there.
        for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(target, root.findViewById(viewInject.value()));
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new IllegalStateException("cannot inject " + c.getName() + "." + field.getName(), e);
                }
            }
        }
    }
}
