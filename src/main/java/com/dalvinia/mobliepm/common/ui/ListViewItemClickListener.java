/*
 * Click callback carrying a click name, an index or parameter, the row item and cbData.
 */
package com.dalvinia.mobliepm.common.ui;

import java.util.HashMap;

public interface ListViewItemClickListener {
    void onItemClick(String name, Object index, Object data, HashMap cbData);
}
