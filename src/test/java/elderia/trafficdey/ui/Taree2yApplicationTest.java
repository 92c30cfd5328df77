/*
 * Checks under Robolectric that the running application is the instance the static getApplication
 * returns, that it holds a single request queue, that its light font is loaded, and that Config's
 * chosen link matches both the system property under KEY_LINK and the services' base URL.
 */
package elderia.trafficdey.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.ixnonix.taree2y.helpers.Config;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Taree2yApplicationTest {

    @Test
    public void startsWithRequestQueueFontAndTheLinkSetting() {
        Taree2yApplication app = (Taree2yApplication) RuntimeEnvironment.getApplication();
        assertSame(app, Taree2yApplication.getApplication());
        assertNotNull(app.getRequestQueue());
        // assertSame rather than assertEquals, because two calls must return the very same queue
        // object and not merely an equal one.
        assertSame(app.getRequestQueue(), app.getRequestQueue());
        assertNotNull(app.FONT_LIGHT);
        assertEquals(System.getProperty(Taree2yApplication.KEY_LINK), Config.LINK_USED);
        assertEquals(Config.LINK_USED, ServicesUrls.Service_Base_Url);
    }
}
