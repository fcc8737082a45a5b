/*
 * Offers two experience projects, one opened in the router screen and one in the mesh screen, each
 * under a fixed project id. On start it inflates the layout, wires the title bar and both buttons,
 * and sends a request through setBury2. Each button click stores the project id and mode in
 * AppPreferences and sets the id, type and router mode on NetworkHelper. It then launches the
 * matching main activity and sends an enter-project request, whose result an empty callback
 * ignores.
 */
package com.renrorex.ims.activity.experience

import android.os.Bundle
import android.view.View
import network.ApiCallback
import com.renrorex.ims.R
import com.renrorex.ims.activity.mesh.projectmanage.MeshMainActivity
import com.renrorex.ims.activity.router.RouterMainActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.network.retrofit.RequestManager
import databinding.ExperienceProjectBinding
import kotlin.LazyThreadSafetyMode
import app.db.AppPreferences

class ExperienceProjectActivity : BaseActivity<Nothing>() {

    /**
     * Both callbacks leave onSuccess and onFailure empty, so neither the outcome of the request
     * nor its failure code is acted on.
     */
    class ExperienceResponseCallback : ApiCallback<BaseResponse>() {
        override fun onSuccess(response: BaseResponse?) {
        }

        override fun onFailure(code: Int) {
        }
    }

    /**
     * Handles results the same empty way, but passes true to the ApiCallback constructor, which is
     * its only difference from ExperienceResponseCallback.
     */
    class ExperienceSilentResponseCallback : ApiCallback<BaseResponse>(true) {
        override fun onSuccess(response: BaseResponse?) {
        }

        override fun onFailure(code: Int) {
        }
    }

    /**
     * The first access inflates the layout and sets it as the content view, so the first use of
     * binding in initActivity is what puts the screen up.
     */
    private val binding: ExperienceProjectBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ExperienceProjectBinding.inflate(layoutInflater)
            .apply {
                setContentView(root)
            }
    }

    override fun getContentViewResId(): Int {
        return R.layout.experience_project
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.titlebar_bg)

        binding.titleBar.let {
            it.title.text = getString(R.string.action_experience_project)
            it.backButton.setOnClickListener(this::onBackClick)
        }

        binding.routerButton.setOnClickListener(this::onRouterClick)
        binding.meshButton.setOnClickListener(this::onMeshClick)

        fetchExperienceProject()
    }

    override fun createPresenter(): Nothing? {
        return null
    }

    private fun fetchExperienceProject() {
        RequestManager.getInstance().setBury2("experience_project", ExperienceSilentResponseCallback())
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * Writes the project id to AppPreferences and NetworkHelper before calling enterProject2, so
     * the stored id matches the one sent in the request.
     */
    private fun startExperience(projectId: Int, type: Int) {
        AppPreferences.setCurManageProjectId(projectId)
        NetworkHelper.getInstance().setProjectId(projectId)

        RequestManager.getInstance().enterProject2(projectId, type, ExperienceResponseCallback())
    }

    private fun onRouterClick(view: View) {
        val projectId = 500000
        AppPreferences.setCurManageProjectId(projectId)
        AppPreferences.setCurManageProjectMode(0)
        NetworkHelper.getInstance().setProjectId(projectId)
            .setType(0)
            .setRouterMode("rw")

        val b = Bundle()
        b.putString("project_name", getString(R.string.title_tab_share_router))
        b.putBoolean("isShared", false)
        toNextActivity(RouterMainActivity::class.java, b)

        startExperience(projectId, 0)
    }

    private fun onMeshClick(view: View) {
        val projectId = 600000
        AppPreferences.setCurManageProjectId(projectId)
        AppPreferences.setCurManageProjectMode(1)
        NetworkHelper.getInstance().setProjectId(projectId)
            .setType(1)
            .setRouterMode("rw")

        val b = Bundle()
        b.putString("project_name", getString(R.string.title_tab_share_mesh))
        b.putBoolean("isShared", false)
        toNextActivity(MeshMainActivity::class.java, b)

        startExperience(projectId, 0)
    }
}
