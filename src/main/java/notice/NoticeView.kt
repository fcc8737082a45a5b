package notice

import com.renrorex.ims.network.bean.project.NoticeAlarmBean

/** The project notice list and the detail of one handled notice. */
interface NoticeView {
    fun showNoticeList(noticeAlarmBean: NoticeAlarmBean)

    fun showNoticeDetail(notice: NoticeAlarmBean, id: String)

    fun showFail()
}
