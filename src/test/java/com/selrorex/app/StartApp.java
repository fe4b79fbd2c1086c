/*
 * Boots the app, launches the main activity and waits for a username and any list of locations. It
 * then builds a text summary of the main screen and draws its decor view into a bitmap. The
 * summary holds the user type and name, the main fragment's class, every location as code=address,
 * and the text of the listed views that are visible TextViews.
 */
package com.selrorex.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.selrorex.app.view.MainActivity;
import com.selrorex.model.application.ILocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the app as a phone would, with the stand-ins of stubs/, until
 * the user and the config have arrived, then prints what the main screen shows and writes a PNG of
 * it to target/main-screen.png. Not a test: surefire runs it only when asked (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * A JUnit method, so the Robolectric runner sets up the app and its looper; it asserts
     * nothing.
     */
    @Test
    public void start() throws Exception {
        Phone.startStandIns();
        final VpnApplication app = Phone.boot();
        Phone phone = new Phone();
        MainActivity activity = phone.launch();
        // Unlike the tests, any number of locations is accepted here.
        phone.until("the user and the config's locations", 30000, () -> app.getUserUseCase().getUser().getUsername() != null
                && app.getApplicationUseCase().getLocations() != null);

        View screen = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder("\n== The main screen ==\n");
        out.append("user: ").append(app.getUserUseCase().getUser().getType())
                .append(" (").append(app.getUserUseCase().getUser().getUsername()).append(")\n");
        out.append("fragment: ").append(activity.getSupportFragmentManager().findFragmentByTag("fragment_main").getClass().getSimpleName()).append('\n');
        out.append("locations:");
        for (ILocation location : app.getApplicationUseCase().getLocations()) {
            out.append(' ').append(location.getCode()).append('=').append(location.getAddress());
        }
        out.append('\n');
        // Buttons are TextViews too, so btn_location, btn_connect and btn_what_is_my_ip print
        // their labels. Hidden or absent views are skipped, and each line is labelled by the
        // resource entry name.
        for (int id : new int[]{R.id.toolbar_title, R.id.btn_location, R.id.btn_connect, R.id.tv_status, R.id.btn_what_is_my_ip}) {
            View view = screen.findViewById(id);
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                out.append(activity.getResources().getResourceEntryName(id)).append(": ")
                        .append(((TextView) view).getText()).append('\n');
            }
        }

        // Measures the decor view at exactly its current size before drawing. The qualifiers give
        // 360 by 640 dp, which is 720 by 1280 pixels at xhdpi's scale of 2.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must exist, or FileOutputStream throws.
        File png = new File("target/main-screen.png");
        try (FileOutputStream stream = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        out.append("picture: ").append(png.getAbsolutePath()).append('\n');
        System.out.println(out);
    }
}
