package com.renrorex.ims.activity.router.microdetail

import com.renrorex.ims.R

/** A node of a micro-router network: the micro-router page under the node's title, without port mapping. */
class MicroNodeActivity : MicroDetailActivity() {
    override val titleRes = R.string.micro_node_title
}
