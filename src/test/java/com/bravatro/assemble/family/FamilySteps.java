/*
 * Shared static steps for family tests that drive the app under Robolectric and act on the TestEnv
 * server, sometimes as other users. Most view steps call TestEnv.settle after acting, so later
 * reads see the result. started drains the application's queue of started intents until one
 * matches, and open builds the matching activity from that intent. menu reaches a profile menu row
 * through profile, find and row, then taps it. The dialog steps all read the latest dialog, so
 * they assume the dialog they need was the last one shown.
 */
package com.bravatro.assemble.family;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ControllerManager;
import com.app.model.RuntimeData;
import com.app.model.protocol.FamilyP;
import com.bravatro.assemble.TestEnv;
import com.bravatro.assemble.activity.MainActivity;
import com.dordabex.auth.person.PersonAuthFragment;
import com.module.auth.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.Predicate;

/** Small steps the family tests share. */
final class FamilySteps {
    /**
     * Launches MainActivity with a launcher intent (ACTION_MAIN plus CATEGORY_LAUNCHER) and
     * settles before returning it.
     */
    static MainActivity main() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        TestEnv.settle();
        return a;
    }

    /**
     * Gets a token for another user by mobile through TestEnv.otherUser, joins that user to the
     * family with the given invite code as type 1, and returns the token for further calls.
     */
    static String join(String mobile, String code) {
        String t = TestEnv.otherUser(mobile);
        TestEnv.call(t, "/family/join", Map.of("invite_code", code, "type", "1"));
        return t;
    }

    /**
     * Marks the logged-in user as VIP on the server, asks the user controller to resync, then
     * waits until the local login user reports VIP, so callers can rely on the VIP state at once.
     */
    static void vip() {
        RuntimeData r = RuntimeData.getInstance();
        TestEnv.call(r.getToken(), "/test/vip", Map.of("user_id", "" + r.getLoginUser().getId(), "vip", "1"));
        ControllerManager.getUserController().syncUserInfo(null);
        TestEnv.waitFor(() -> r.getLoginUser().isVip());
    }

    /**
     * Reads the cached family info stored in the data store's temp data under the family_info key;
     * the cast throws ClassCastException if another type is stored there.
     */
    static FamilyP family() {
        return (FamilyP) ControllerManager.getDataStore().getTempData("family_info", false);
    }

    /** Waits for a started intent that matches, dropping others. */
    static Intent started(Predicate<Intent> p) {
        // A one-slot array lets the lambda record the match, since a local it captures must be
        // effectively final.
        Intent[] hit = new Intent[1];
        TestEnv.waitFor(() -> {
            // Each poll pulls intents off the application's started-activity queue until one
            // matches or the queue is empty. Intents that don't match are consumed and lost.
            // Pulling stops once hit is set, so later intents stay queued.
            for (Intent i; hit[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (p.test(i)) hit[0] = i;
            return hit[0] != null;
        });
        return hit[0];
    }

    static Intent started(Class<?> c) {
        // Matches on the component's class name, so an intent with no explicit component never
        // matches.
        return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(c.getName()));
    }

    static <T extends Activity> T open(Class<T> c) {
        // Builds the activity from the matched intent so its extras reach it; this waits until
        // such an intent has been started.
        T a = Robolectric.buildActivity(c, started(c)).setup().get();
        TestEnv.settle();
        return a;
    }

    static void tap(View v) {
        v.performClick();
        TestEnv.settle();
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Depth-first search, children in index order, for the first TextView whose text equals s
     * exactly. It returns null when nothing matches, and s must not be null.
     */
    static View find(View v, String s) {
        if (v instanceof TextView && s.equals(text(v))) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), s);
                if (f != null) return f;
            }
        return null;
    }

    static View row(RecyclerView rv, int i) {
        // Forces an exact 1080 by 1920 measure and layout so the RecyclerView creates child views
        // without a real screen. i is a child index among the laid-out views, not an adapter
        // position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildAt(i);
    }

    static View profile(MainActivity m) {
        // Clicks the fifth child (index 4) of the bottom tab layout's first child, then returns
        // the PersonAuthFragment's view.
        tap(((ViewGroup) ((ViewGroup) m.findViewById(R.id.tl_bottom)).getChildAt(0)).getChildAt(4));
        return frag(m, PersonAuthFragment.class).getView();
    }

    static <T> T frag(MainActivity m, Class<T> c) {
        // Returns the first attached fragment of that class; findFirst().get() throws
        // NoSuchElementException when none is attached.
        return c.cast(m.getSupportFragmentManager().getFragments().stream().filter(c::isInstance).findFirst().get());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the profile tab's menu row with this title. */
    static void menu(MainActivity m, String title) {
        RecyclerView rv = profile(m).findViewById(R.id.rv_menus);
        // Waits until the menu list has children, has been laid out, and one of its rows shows the
        // title.
        TestEnv.waitFor(() -> rv.getChildCount() > 0 && row(rv, 0) != null && find(rv, title) != null);
        View v = find(rv, title);
        while (v.getParent() != rv) v = (View) v.getParent();
        tap(v);
    }

    static Dialog dlg() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the latest dialog's option with this text. */
    static void pick(String s) {
        // Searches the latest dialog's whole decor view. A NullPointerException follows if no
        // dialog has been shown or no view has that text.
        tap(find(dlg().getWindow().getDecorView(), s));
    }

    static String msg() {
        // Returns an empty string when no dialog has been shown or the latest one has no base
        // message view.
        View t = dlg() == null ? null : dlg().findViewById(R.id.base_dialog_message);
        return t == null ? "" : text(t);
    }

    static void answer(boolean ok) {
        // Taps the confirm or the cancel button of the latest base dialog.
        tap(dlg().findViewById(ok ? R.id.base_dialog_confirm : R.id.base_dialog_cancel));
    }

    /** Touch: down at the first y, moves, up at the last. */
    static void drag(View v, float... ys) {
        // All events share one down time, and event i is stamped i times 20 ms after it, at x 50.
        // For ys {0, 200, 400} this sends DOWN at 0, MOVE at 200 and UP at 400. With one y it
        // sends only DOWN, and with two only DOWN and UP.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int a = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, a, 50, ys[i], 0));
        }
        TestEnv.settle();
    }
}
