/*
 * Lets the presenter hand its quick-command list to the screen.
 */
package aldatec

import com.renrorex.ims.activity.tool.cmdmanager.AldaTecDB
import com.renrorex.ims.base.LoadingView

interface AldaTecView : LoadingView{
    fun showQuickCmds(quickCmds : MutableList<AldaTecDB>)
}
