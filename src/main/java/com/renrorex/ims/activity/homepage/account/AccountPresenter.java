package com.renrorex.ims.activity.homepage.account;

import android.os.Handler;
import android.os.Looper;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.DeviceNotifyBean;
import com.renrorex.ims.network.bean.account.AccountInfoBean;
import com.renrorex.ims.network.bean.account.AdvertiseBean;
import com.renrorex.ims.network.bean.account.member.MemberBindInfoResponse;
import com.renrorex.ims.network.bean.account.member.MemberGradeResponse;
import com.renrorex.ims.network.bean.project.ProjectBean;
import com.renrorex.ims.network.bean.project.ProjectListBean;

import app.db.RealmManager;
import contract.AccountView;
import network.ApiCallback;
import network.GenericObserver;

import java.util.List;

/**
 * Loads what the Me tab shows: ads, the account's profile, member grade and bind info, project and
 * device counts and the message badge. Member failures go to the view's error handling; the others are silent.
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

    /**
     * The account's own data: its profile, kept as the stored account row the tab and the other screens read (the
     * tab reads it again once written), and its member bind info.
     */
    public void loadMemberBindInfo() {
        mRequestManager.getAccountInfo(new GenericObserver<AccountInfoBean>() {
            @Override
            public void onBody(AccountInfoBean body) {
                if (body.getResp_code() != 0) {
                    return;
                }
                RealmManager.getInstance().clearAccountInfo();
                RealmManager.getInstance().insertAccountInfoAsync(body);
                // the row is written before this returns; the tab reads it on the next turn of the main loop
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (isAttachView()) {
                        view.refreshUserInfo();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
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
