// Stand-in for permissions.dispatcher.RuntimePermissions (PermissionsDispatcher); no processor runs,
// the dispatchers are checked in.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记需要运行时权限的Activity
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
