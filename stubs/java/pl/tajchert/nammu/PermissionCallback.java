// Stand-in for Nammu's permission callback (the library is not served here).
package pl.tajchert.nammu;

public interface PermissionCallback {

    void permissionGranted();

    void permissionRefused();
}
