// A small stand-in for EasyPermissions (AfterPermissionGranted), written for this project; it is
// not the library's code.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method (no parameters) that EasyPermissions.onRequestPermissionsResult runs once every
 * permission asked with this request code is granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
