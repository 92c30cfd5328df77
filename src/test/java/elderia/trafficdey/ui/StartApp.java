package elderia.trafficdey.ui;

import static com.ixnonix.taree2y.TestUtils.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnonix.taree2y.activities.ActivityMain;
import com.ixnonix.taree2y.activities.ActivityMainTest;
import com.ixnonix.taree2y.tools.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start command (README): ActivityMain under Robolectric as a new user, against the backend
 * stand-in the test listener starts; walks the first start (splash in English, the tutorial) to
 * the main screen, places a GPS fix in Cairo and writes the screen to target/start.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ActivityMainTest.reset();
        ActivityMain main = ActivityMainTest.firstStart().get();
        ActivityMainTest.runServices();
        ActivityMainTest.fix(ActivityMainTest.LAT, ActivityMainTest.LON);
        TextView from = (TextView) main.findViewById(R.id.txtFromLocation);
        ListView feeds = (ListView) main.findViewById(R.id.listFeeds);
        ImageView map = (ImageView) main.findViewById(R.id.image_map);
        ListView snapshots = (ListView) main.findViewById(R.id.listView2);
        // placed in Cairo: this screen has the area (its snapshots list) before the header's 300 ms run
        waitUntil(() -> "2".equals(PrefsHelper.restoreCurrentCity()) && snapshots.getAdapter().getCount() > 0);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return from.getText().toString().endsWith("Zamalek") && feeds.getAdapter().getCount() > 0
                    && map.getDrawable() != null;
        });

        View screen = main.getWindow().getDecorView();
        Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(png));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/start.png: " + from.getText());
    }
}
