/*
 * Callback that gets only the adapter position of a tapped item.
 */
package com.mivorio.dev623845.app855940;

public interface ItemClickListener {
    void onItemClick(int position);
}
