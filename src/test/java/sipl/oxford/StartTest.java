/*
 * Checks that a fresh install reaches the login screen and shows "Version:-1.0" as its version
 * label.
 */
package sipl.oxford;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import sipl.oxford.base.MainActivity;

public class StartTest extends AppTestBase {

    @Test
    public void freshInstallReachesLogin() {
        MainActivity main = startToLogin();
        assertEquals("Version:-1.0", ((android.widget.TextView) main.findViewById(com.sipl.oxford.R.id.tvVersion)).getText().toString());
    }
}
