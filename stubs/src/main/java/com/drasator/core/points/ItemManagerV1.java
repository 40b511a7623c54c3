// Stand-in for the points library's (V1) item catalogue.
package com.drasator.core.points;

import java.util.List;

public interface ItemManagerV1 {
	ItemRecord getItem(String code);

	List<ItemRecord> getItems();
}
