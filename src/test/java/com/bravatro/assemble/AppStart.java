/*
 * Runs the app's first screen in Robolectric against TestEnv's API. It signs a number in, creates
 * a family for that user over the API, and launches MainActivity as the launcher would. After
 * TestEnv settles, it prints every shown text and saves a PNG of the whole window. Native graphics
 * mode and the fixed 360 by 640 dp xhdpi screen give a real rendering at a known size.
 */
package com.bravatro.assemble;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The README's start command: first screen's texts printed, its picture in target/start-screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        TestEnv.start();
        System.out.println("API stand-in: " + TestEnv.baseUrl);
        User me = TestEnv.signIn("13800000000");
        // The family is created before launch, so the first screen is shown for a user who already
        // has one.
        TestEnv.call(me.getToken(), "/family/create", Map.of("name", "我的家", "avatar_url", ""));
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        TestEnv.settle();
        View root = main.getWindow().getDecorView();
        for (String text : texts(root)) System.out.println(text);
        ShadowLooper.idleMainLooper();
        // Sized from the decor view: at 360 by 640 dp and xhdpi (2 pixels per dp) that is about
        // 720 by 1280 pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
        TestEnv.stop();
    }

    /** Texts of the shown TextViews under the view. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A TextView counts only if it and all its ancestors are visible and its text is
        // non-empty.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Parents come before their children, so texts are listed in view tree order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
