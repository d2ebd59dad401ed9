// Stand-in for EasyPermissions (pub.devrel:easypermissions); the served 3.0.0 is AndroidX and clashes with support 28.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method to run again once the request with this code is granted; see
 * EasyPermissions.onRequestPermissionsResult.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
