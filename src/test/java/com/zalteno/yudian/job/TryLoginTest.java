package com.zalteno.yudian.job;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zalteno.yudian.AppTest;
import com.zalteno.yudian.MainActivity;
import com.zalteno.yudian.activity.ActivityHomePage;

import org.junit.Test;

public class TryLoginTest extends AppTest {
    @Test
    public void login() {
        Activity main = loginAs(ALICE, "123456");
        assertEquals(MainActivity.class, main.getClass());
        Activity home = tab(main);
        System.out.println("tab: " + home + " texts " + visibleTexts(main.getWindow().getDecorView()));
        assertEquals(ActivityHomePage.class, home.getClass());
    }
}
