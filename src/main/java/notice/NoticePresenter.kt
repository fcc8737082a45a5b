package notice

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.project.NoticeAlarmBean
import network.ApiCallback

/** Loads the project's notices, removes one, and loads the detail of one notice to handle it. */
class NoticePresenter(mView: NoticeView) : BasePresenter<NoticeView>() {

    init {
        attachView(mView)
    }

    fun loadNotices() {
        mRequestManager.getNoticeAlarm2(0, null, object : ApiCallback<NoticeAlarmBean>() {
            override fun onSuccess(bean: NoticeAlarmBean) {
                if (isAttachView) view.showNoticeList(bean)
            }

            override fun onFailure(code: Int) {
                if (isAttachView) view.showFail()
            }
        })
    }

    fun removeNotice(id: String) {
        mRequestManager.removeNotice(id, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse) = loadNotices()

            override fun onFailure(code: Int) {
                if (isAttachView) view.showFail()
            }
        })
    }

    /** The notice's log entry (logId) comes back with the notice list it belongs to. */
    fun handleNotice(logId: String, id: String) {
        mRequestManager.getNoticeAlarm2(0, logId, object : ApiCallback<NoticeAlarmBean>() {
            override fun onSuccess(bean: NoticeAlarmBean) {
                if (isAttachView) view.showNoticeDetail(bean, id)
            }

            override fun onFailure(code: Int) {
                if (isAttachView) view.showFail()
            }
        })
    }
}
