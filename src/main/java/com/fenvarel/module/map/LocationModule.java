package com.fenvarel.module.map;

import android.content.Context;

/**
 * Location of this device for the position reports; PollingService only creates it.
 */
public class LocationModule {
	private Context context;

	/**
	 * Only stores the context; creating it starts nothing.
	 */
	public LocationModule(Context context) {
		this.context = context;
	}
}
