/*
 * Callback for a chosen channel group; MainActivity starts LiveTvActivity with it.
 */
package com.valvafen.orcatv.presentation.main;

import com.valvafen.orcatv.data.api.ChannelCatalog;

public interface GroupSelectListener {

	//selected group emitter
	public void onGroupSelected(ChannelCatalog group);
}
