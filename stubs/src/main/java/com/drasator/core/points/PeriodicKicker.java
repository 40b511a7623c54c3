// Stand-in for the points library's download counter: it holds the point manager, the item
// that cumulative downloads are counted against and the count per kick.
package com.drasator.core.points;

public class PeriodicKicker {
	private final PointManagerV1 pointManager;
	private final ItemRecord item;
	private final int interval;

	public PeriodicKicker(PointManagerV1 pointManager, ItemRecord item, int interval) {
		this.pointManager = pointManager;
		this.item = item;
		this.interval = interval;
	}
}
