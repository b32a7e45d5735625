/*
 * Callback that passes a clicked ResourceInfo together with its list position.
 */
package com.zenreren.highqualitycourse.common;

import com.zenreren.highqualitycourse.model.ResourceInfo;

public interface BODCallBack {
	public void click(ResourceInfo mResourceInfo,int position);
}
