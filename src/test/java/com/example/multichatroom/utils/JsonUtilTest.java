package com.example.multichatroom.utils;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonUtilTest {
    @Test
    public void emotionTooltipsGetBracketsAndLaterDuplicatesWin() {
        HashMap<String, String> map = JsonUtil.parseEmotionJson("{\"emotion_list\":["
                + "{\"tooltip\":\"smile\",\"file_name\":\"a.png\"},"
                + "{\"tooltip\":\"cry\",\"file_name\":\"b.png\"},"
                + "{\"tooltip\":\"smile\",\"file_name\":\"c.png\"}]}");
        assertEquals(2, map.size());
        assertEquals("c.png", map.get("[smile]"));
        assertEquals("b.png", map.get("[cry]"));
    }
}
