/*
 * Keeps an in-memory copy of the stored quick commands and passes it to the view, then writes add,
 * update, delete and save requests back through RealmManager's async calls. loadQuickCmds fills
 * the list that saveQuickCmds later writes, so it must run first or an empty list is saved. The
 * view gets that same list instance, so changes made to it through the view are what get saved.
 */
package aldatec

import app.db.RealmManager
import com.renrorex.ims.R
import com.renrorex.ims.activity.tool.cmdmanager.AldaTecDB
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.widget.ToastUtils2
import log.Logger

/**
 * Presenter for loading, adding, updating, deleting and saving quick commands.
 */

class AldaTecPresenter : BasePresenter<AldaTecView>() {

    private val db = RealmManager.getInstance()
    private val quickCmds: MutableList<AldaTecDB> = mutableListOf()

    override fun detachView() {
        super.detachView()
    }

    fun loadQuickCmds() {
        // Clearing first keeps a repeated load from appending a second copy of every command.
        if (quickCmds.size > 0) quickCmds.clear()
        db.queryQuickCmds().forEach { aldaTec ->
            quickCmds.add(aldaTec.deepCopy())
        }
        view?.showQuickCmds(quickCmds)
    }

    fun addAldaTec(aldaTecDB: AldaTecDB): Boolean {
        val currentQuickCmds = db.queryQuickCmds()
        currentQuickCmds.forEach {
            // Names match only on exact, case-sensitive equality.
            if (it.cmdName == aldaTecDB.cmdName) {
                ToastUtils2.show(R.string.cmd_exists)
                return false
            }
        }
        db.insertAldaTecAsync(aldaTecDB)
        // True means only that the name check passed; the insert is still running.
        return true
    }

    fun updateAldaTec(aldaTecDB: AldaTecDB): Boolean {
        val currentQuickCmds = db.queryQuickCmds()
        currentQuickCmds.forEach {
            // The id test lets a command keep its own name when edited: renaming id 3 to a name
            // held by id 5 fails, but saving id 3 under its own name passes.
            if (it.cmdName == aldaTecDB.cmdName && aldaTecDB.id != it.id) {
                ToastUtils2.show(R.string.cmd_exists)
                return false
            }
        }
        db.updateAldaTecAsync(aldaTecDB)
        return true
    }

    fun deleteAldaTec(aldaTecDB: AldaTecDB) {
        Logger.log(aldaTecDB)
        db.deleteAldaTecByIdAsync(aldaTecDB.id)
    }

    fun saveQuickCmds() {
        Logger.log(quickCmds)
        db.insertAldaTecListAsync(quickCmds)
    }

}
