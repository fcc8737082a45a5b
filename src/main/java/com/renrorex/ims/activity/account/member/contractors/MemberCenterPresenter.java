/*
 * Fetches member center data for a MemberView through the inherited request manager, one request
 * per method, and turns each reply or failure into a single view callback. The callbacks that
 * reach the view first check that a view is still attached, since a reply may come after it is
 * gone. The invite code reply reaches the view through showError, with the code as its text. A
 * failed grade request reaches it through showLoading. A failed engineer list request calls
 * nothing.
 */
package com.renrorex.ims.activity.account.member.contractors;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.account.member.InviteCodeResponse;
import com.renrorex.ims.network.bean.account.member.MemberEngineerListResponse;
import com.renrorex.ims.network.bean.account.member.MemberGradeResponse;
import com.renrorex.ims.network.bean.account.member.MemberInfoResponse;

import member.MemberView;

import network.ApiCallback;

import java.util.HashMap;

public class MemberCenterPresenter extends BasePresenter<MemberView> {
    /**
     * Attaches the view at construction, so requests made right after can already reach it.
     */
    MemberCenterPresenter(MemberView view) {
        attachView(view);
    }

    public void requestMemberInfo() {
        // On success the info goes to showMemberInfo; on failure hideEmptyState closes the loading
        // dialog.
        this.mRequestManager.getMemberInfo(new ApiCallback<MemberInfoResponse>() {
            @Override // network.ApiCallback
            public void onFailure(int resultCode) {
                if (MemberCenterPresenter.this.view != null) {
                    MemberCenterPresenter.this.view.hideEmptyState();
                }
            }

            @Override // network.ApiCallback
            public void onSuccess(MemberInfoResponse response) {
                if (MemberCenterPresenter.this.view != null) {
                    MemberCenterPresenter.this.view.showMemberInfo(response);
                }
            }
        });
    }

    public void requestInviteCode() {
        // On success the code string goes to showError, which displays it and starts the refresh
        // lock; on failure hideLoading only closes the dialog.
        this.mRequestManager.getInviteCode(new ApiCallback<InviteCodeResponse>() {
            @Override // network.ApiCallback
            public void onFailure(int resultCode) {
                if (MemberCenterPresenter.this.view != null) {
                    MemberCenterPresenter.this.view.hideLoading();
                }
            }

            @Override // network.ApiCallback
            public void onSuccess(InviteCodeResponse response) {
                if (MemberCenterPresenter.this.view != null) {
                    MemberCenterPresenter.this.view.showError(response.getInvitecode());
                }
            }
        });
    }

    public void requestGrade() {
        // This request checks attachment through isAttachView rather than comparing view with
        // null.
        this.mRequestManager.getMemberGrade(new ApiCallback<MemberGradeResponse>() {
            @Override // network.ApiCallback
            public void onFailure(int resultCode) {
                if (MemberCenterPresenter.this.isAttachView()) {
                    MemberCenterPresenter.this.view.showLoading();
                }
            }

            @Override // network.ApiCallback
            public void onSuccess(MemberGradeResponse response) {
                if (MemberCenterPresenter.this.isAttachView()) {
                    MemberCenterPresenter.this.view.showMemberGrade(response);
                }
            }
        });
    }

    /**
     * refresh is sent under the key "time" and type under "type"; for example, the lately entry
     * sends time 1 and type 0. If the request fails, nothing reaches the view and no screen opens.
     */
    public void requestEngineerList(int refresh, int type) {
        HashMap<String, Integer> requestMap = new HashMap<>();
        requestMap.put("time",refresh);
        requestMap.put("type",type);
        this.mRequestManager.getEngineerList(requestMap, new ApiCallback<MemberEngineerListResponse>() {
            @Override // network.ApiCallback
            public void onFailure(int resultCode) {
            }

            @Override // network.ApiCallback
            public void onSuccess(MemberEngineerListResponse response) {
                if (MemberCenterPresenter.this.view != null) {
                    MemberCenterPresenter.this.view.showEngineers(response.getEngineerlist());
                }
            }
        });
    }
}
