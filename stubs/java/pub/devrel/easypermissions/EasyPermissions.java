/* Stand-in for EasyPermissions (served by no registry). The library hands a permission result to receivers that
 * implement its callbacks or mark methods for it; the app's one receiver (MainActivity) does neither, so there is
 * nothing to hand on. */
package pub.devrel.easypermissions;

public class EasyPermissions {
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
    }
}
