/*
 * Loading-view contract for the package info screen, adding no members.
 */
package com.renrorex.ims.activity.tool.querypackage

import com.renrorex.ims.base.LoadingView

interface PackageInfoView : LoadingView
