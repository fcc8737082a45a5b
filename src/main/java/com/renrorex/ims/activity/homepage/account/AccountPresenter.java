package com.renrorex.ims.activity.homepage.account;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.DeviceNotifyBean;
import com.renrorex.ims.network.bean.account.AdvertiseBean;
import com.renrorex.ims.network.bean.account.member.MemberBindInfoResponse;
import com.renrorex.ims.network.bean.account.member.MemberGradeResponse;
import com.renrorex.ims.network.bean.project.ProjectBean;
import com.renrorex.ims.network.bean.project.ProjectListBean;

import contract.AccountView;
import network.ApiCallback;

import java.util.List;

/**
 * Loads what the Me tab shows: ads, member grade and bind info, project and device counts and the
 * message badge. Member failures go to the view's error handling; the others are silent.
 */
public class AccountPresenter extends BasePresenter<AccountView> {

    public AccountPresenter(AccountView view) {
        attachView(view);
    }

    public void loadAdvertise(int role) {
        mRequestManager.getAdvertise(role, new ApiCallback<AdvertiseBean>(true) {
            @Override
            public void onSuccess(AdvertiseBean data) {
                if (isAttachView()) {
                    view.onAdvertiseLoaded(data);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (isAttachView()) {
                    view.onAdvertiseFailed(errorCode);
                }
            }
        });
    }

    public void loadMemberGrade() {
        mRequestManager.getMemberGrade(new ApiCallback<MemberGradeResponse>(true) {
            @Override
            public void onSuccess(MemberGradeResponse response) {
                if (isAttachView()) {
                    view.onMemberGrade(response);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (isAttachView()) {
                    view.handleErrorCode(errorCode);
                }
            }
        });
    }

    public void loadMemberBindInfo() {
        mRequestManager.getMemberBindInfo2(new ApiCallback<MemberBindInfoResponse>(true) {
            @Override
            public void onSuccess(MemberBindInfoResponse response) {
                if (isAttachView()) {
                    view.onMemberBindInfo(response);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (isAttachView()) {
                    view.handleErrorCode(errorCode);
                }
            }
        });
    }

    /**
     * Counts the account's projects and the devices in them.
     */
    public void loadProjectCount() {
        mRequestManager.getProjectList(new ApiCallback<ProjectListBean>(true) {
            @Override
            public void onSuccess(ProjectListBean data) {
                List<ProjectBean> projects = data.getProject_list();
                int devices = 0;
                if (projects != null) {
                    for (ProjectBean project : projects) {
                        devices += project.getTotal_dev();
                    }
                }
                if (isAttachView()) {
                    view.setProjectCount(projects == null ? 0 : projects.size(), devices);
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    /**
     * The badge counts the device notices, as the home page does.
     */
    public void loadMessageCount() {
        mRequestManager.getDeviceNotify(new ApiCallback<DeviceNotifyBean>(true) {
            @Override
            public void onSuccess(DeviceNotifyBean bean) {
                List<DeviceNotifyBean.Info> list = bean.getDeviceNotifyList();
                if (isAttachView()) {
                    view.setNotifyCount(list == null ? 0 : list.size());
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    /**
     * Usage report, sent and forgotten.
     */
    public void trackEvent(String key) {
        mRequestManager.setBury2(key, new ApiCallback<BaseResponse>(true) {
            @Override
            public void onSuccess(BaseResponse response) {
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    /**
     * Tells the cloud the session ends; the screen clears its local state without waiting.
     */
    public void requestLogout() {
        mRequestManager.logoutAccount2(new ApiCallback<BaseResponse>(true) {
            @Override
            public void onSuccess(BaseResponse response) {
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }
}
