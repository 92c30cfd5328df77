package elderia.trafficdey.ui;

import org.robolectric.Robolectric;

import java.lang.reflect.Method;

/**
 * The app under Robolectric, which makes a new application per test in one process: Parse keeps its
 * set-up in statics, so it is cleared before the app initializes it again. The system's media
 * provider, which the camera's capture intent needs, is the stand-in {@link MediaProvider}.
 */
public class TestTaree2yApplication extends Taree2yApplication {

    @Override
    public void onCreate() {
        try {
            Method reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
            reset.setAccessible(true);
            reset.invoke(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        super.onCreate();
    }
}
