/*
 * Checks under Robolectric that MyApplication's emotion map holds eight entries, keyed by
 * bracketed names with image file values, and that getEmotionMap gives the same lookup.
 */
package com.example.multichatroom.utils;

import static org.junit.Assert.assertEquals;

import com.example.multichatroom.activity.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {
    @Test
    public void theApplicationReadsTheEmotionAssetWithBracketedTooltips() {
        MyApplication app = MyApplication.getInstance();
        assertEquals(8, app.emotionMap.size());
        assertEquals("f001.png", app.emotionMap.get("[微笑]"));
        assertEquals("f008.png", app.getEmotionMap().get("[鼓掌]"));
    }
}
