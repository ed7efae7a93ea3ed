package com.bravatro.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bravatro.assemble.activity.MainActivity;
import com.dordabex.auth.main.AuthMainWidget;
import com.flyco.tablayout.CommonTabLayout;
import com.module.auth.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    @Before
    public void setUp() {
        TestEnv.start();
    }

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    @Test
    public void fiveTabsSwitchTheirFragments() {
        TestEnv.signIn("13800000001");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        TestEnv.settle();
        MainActivity activity = c.get();
        CommonTabLayout tabs = activity.findViewById(R.id.tl_bottom);
        AuthMainWidget widget = activity.findViewById(com.bravatro.assemble.R.id.widget);
        for (int i = 4; i >= 0; i--) {
            tabs.getChildAt(0).getClass();
            ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
            TestEnv.settle();
        }
        assertEquals("one", widget.getCurrentTab());
        assertEquals(5, activity.getSupportFragmentManager().getFragments().size());
    }
}
