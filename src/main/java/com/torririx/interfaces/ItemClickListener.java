/*
 * Receives a position and its source key from LayoutHelper.openItem.
 */
package com.torririx.interfaces;

public interface ItemClickListener {

    void onItemClick(int position, String from);
}
