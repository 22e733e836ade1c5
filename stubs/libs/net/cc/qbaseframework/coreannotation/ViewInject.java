// Stand-in for net.cc.qbaseframework.coreannotation.ViewInject from the outside library net.cc.qbaseframework, written from the app's calls.
package net.cc.qbaseframework.coreannotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for net.cc.qbaseframework.coreannotation.ViewInject (outside library), written from its
 * callers in the app. Marks a field that InjectHandler fills with the view of the given id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int value();
}
