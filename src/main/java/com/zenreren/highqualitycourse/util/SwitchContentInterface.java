/*
 * A callback that receives an int position; implementers decide what that position selects.
 */
package com.zenreren.highqualitycourse.util;

/**
 * 切换fragment的接口
 */

public interface SwitchContentInterface {
    void switchContent(int position);
}
