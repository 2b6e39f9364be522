// Stand-in for android.support.v13.app.ActivityCompat of support-v13, which no registry here
// serves: the v4 ActivityCompat under the v13 name. The app calls only its static
// checkSelfPermission and requestPermissions, inherited from the v4 class.
package android.support.v13.app;

public class ActivityCompat extends android.support.v4.app.ActivityCompat {

    protected ActivityCompat() {
    }
}
