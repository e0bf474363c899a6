package com.fenvinix.tamilmovies;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class DebugTest {
    @Test public void t() throws Exception {
        java.lang.reflect.Field f = com.squareup.picasso.PicassoProvider.class.getDeclaredField("context");
        f.setAccessible(true);
        System.out.println("DEBUG ctx " + f.get(null) + " proc " + RuntimeEnvironment.getApplication().getApplicationInfo().processName);
    }
}
