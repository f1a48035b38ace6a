/* Stand-in for Android-PullToRefresh's ILoadingLayout: the texts of the pull header and footer. */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	/** Sets the second line of the header and footer, e.g. the time of the last update. */
	void setLastUpdatedLabel(CharSequence label);
}
