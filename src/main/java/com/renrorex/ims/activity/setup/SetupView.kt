package com.renrorex.ims.activity.setup

/** The quick-setup screen; its steps report to it directly. */
interface SetupView
