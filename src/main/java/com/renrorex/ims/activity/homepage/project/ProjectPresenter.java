/*
 * Presents the project list screen: it loads projects, sort order, alarm count, warnings and
 * advertising through the request manager, and sends project delete, quit-share, share, rename and
 * pin requests. Each result goes to the attached view, and deletions and renames are mirrored in
 * the local Realm store. While resumed, a one-shot 6-second timer is re-armed after each project
 * list response; when it fires it reloads the list, alarm count and warnings. This gives a polling
 * loop that onPause breaks by disposing the timer. Cloud code lookup retries itself through a
 * shared counter.
 */
package com.renrorex.ims.activity.homepage.project;

import android.text.TextUtils;

import app.db.AppPreferences;
import app.db.RealmManager;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.constant.ErrorCode;
import com.renrorex.ims.network.bean.AlarmLogsNum;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.account.AdvertiseBean;
import com.renrorex.ims.network.bean.account.CloudCodeResponse;
import com.renrorex.ims.network.bean.project.ProjectBean;
import com.renrorex.ims.network.bean.project.ProjectDeleteBody;
import com.renrorex.ims.network.bean.project.ProjectDeleteShareBody;
import com.renrorex.ims.network.bean.project.ProjectListBean;
import com.renrorex.ims.network.bean.project.ProjectSortData;
import com.renrorex.ims.network.bean.project.ProjectTopBody;
import com.renrorex.ims.network.bean.project.ProjectWarningBean;
import com.renrorex.ims.network.bean.project.ShareProjectBody;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.widget.ToastUtils2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import network.ApiCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ProjectPresenter extends BasePresenter<ProjectListView> {
	/**
	 * Counts consecutive failed cloud code lookups; fetchCloudCode resets it on success.
	 */
	private int retryCount = 0;
	private final int timeoutMillis = 6000;
	/**
	 * Set by onResume and cleared by onPause; the timer reloads data only while it is true.
	 */
	protected boolean resumed;

	private Disposable timerDisposable;
	/**
	 * Each call starts one 6000 ms timer. onSubscribe disposes any earlier pending timer first, so
	 * list responses arriving close together never leave two timers that would each trigger a
	 * reload.
	 */
	private void subscribeTimer() {
		Observable.timer(timeoutMillis, TimeUnit.MILLISECONDS)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Long>() {
					@Override
					public void onSubscribe(Disposable d) {
						if(timerDisposable != null){
							timerDisposable.dispose();
						}
						timerDisposable = d;
					}

					@Override
					public void onNext(Long aLong) {
						// A list response arriving after onPause can still arm a timer, and this
						// check keeps it from reloading anything. While resumed, the
						// loadProjectList call re-arms the next timer, so the reload repeats about
						// every 6 seconds.
						if(resumed){
							loadProjectList();
							loadAlarmLogs();
							loadProjectWarnings();
						}
					}

					@Override
					public void onError(Throwable e) {
						if (timerDisposable != null && !timerDisposable.isDisposed()) {
							timerDisposable.dispose();
							timerDisposable = null;
						}

					}

					@Override
					public void onComplete() {

					}
				});
	}

	public ProjectPresenter(ProjectListView view) {
		this.attachView(view);
	}

	private void loadAlarmLogs() {
		// 获取消息数目信息。
		mRequestManager.getTotalAlarmLogsNum2(AppPreferences.getAccount(), new ApiCallback<AlarmLogsNum>(true) {
			@Override
			public void onSuccess(AlarmLogsNum data) {
				if (isAttachView()) {
					view.showAlarmLogs(data);
				}
			}

			// A failure is ignored, so the view keeps whatever count it already shows.
			@Override
			public void onFailure(int errorCode) {

			}
		});
	}

	private void loadProjectSort() {
		mRequestManager.getProjectSort(new ApiCallback<ProjectSortData>() {
			@Override
			public void onSuccess(ProjectSortData data) {
				if (isAttachView()) {
					view.showSortResult(data);
				}
			}

			@Override
			public void onFailure(int errorCode) {

			}
		});
	}

	public void deleteProject(final int projectId) {
		NetworkHelper.getInstance().setManageMode(projectId);
		mRequestManager.deleteProject(projectId, new ApiCallback<BaseResponse>() {
			@Override
			public void onFailure(int errorCode) {
				if (ProjectPresenter.this.view != null) {
					view.showEmpty();
				}
				// Codes that ErrorCode already handles get no extra failure toast here; in both
				// outcomes the view is told to show its empty state.
				if(!ErrorCode.isHandled(errorCode)){
					ToastUtils2.showFailure(R.string.delete_fail);
				}
			}
			@Override
			public void onSuccess(BaseResponse data) {
				RealmManager.getInstance().deleteProjectByIdAsync(projectId);
				if (ProjectPresenter.this.view != null) {
					view.showEmpty();
				}
				ToastUtils2.showSuccess(R.string.popup_shop_success);
			}
		});
	}

	public void batchDeleteProjects(List<ProjectBean> projects) {
		// 创建新的请求体对象
		ProjectDeleteBody body = new ProjectDeleteBody();

		// 将 ProjectBean 转换为 DeleteProject 对象列表
		List<ProjectDeleteBody.DeleteProject> deleteProjects = new ArrayList<>();
		// Each project is sent with its ID and net mode; an empty list still sends a request with
		// an empty array.
		for (ProjectBean project : projects) {
			deleteProjects.add(new ProjectDeleteBody.DeleteProject(project.getId(), project.getNet_mode()));
		}

		// 设置请求体中的 project_arr
		body.setProject_arr(deleteProjects);
		mRequestManager.deleteProjects(body, new ApiCallback<BaseResponse>() {
			@Override
			public void onFailure(int errorCode) {
				if (isAttachView()) {
					view.showDeleteFailure(errorCode);
				}
			}

			@Override
			public void onSuccess(BaseResponse data) {
				// 在本地执行删除操作
				Integer[] projectIds = new Integer[projects.size()];
				// The IDs are read from the same list, in the same order, after the server
				// confirms, so local rows are only removed once the remote delete succeeded.
				for (int i = 0; i < projects.size(); i++) {
					projectIds[i] = projects.get(i).getId();
				}

				RealmManager.getInstance().deleteProjectsByIdsAsync(projectIds);
				if (isAttachView()) {
					view.refreshList(); // 刷新列表
				}

				// 刷新报警数量
				loadAlarmLogs();
			}
		});
	}

	public void deleteProjectByIdAndMode(int projectId,int projectMode) {
		// Unlike deleteProject, this variant also sends the project mode, shows the failure toast
		// for every error code, and reloads the alarm count after success.
		mRequestManager.deleteProject(projectId, projectMode,new ApiCallback<BaseResponse>() {
			@Override
			public void onFailure(int errorCode) {
				if (ProjectPresenter.this.view != null) {
					view.showEmpty();
				}
				ToastUtils2.showFailure(R.string.delete_fail);
			}
			@Override
			public void onSuccess(BaseResponse data) {
				RealmManager.getInstance().deleteProjectByIdAsync(projectId);
				if (ProjectPresenter.this.view != null) {
					view.showEmpty();
					view.deleteSuccess();
				}
				ToastUtils2.showSuccess(R.string.popup_shop_success);
				loadAlarmLogs();
			}
		});
	}

	// Leaves a project shared with this account; the owner's project itself stays.
	public void quitShareProject(final int projectId) {
		mRequestManager.deleteShareProject(projectId, new ApiCallback<BaseResponse>() {
			@Override
			public void onFailure(int errorCode) {
				if (isAttachView()) {
					view.showEmpty();
				}
				ToastUtils2.showFailure(R.string.delete_fail);
			}

			@Override
			public void onSuccess(BaseResponse data) {
				// The local row is removed and the alarm count reloaded, the same as after a
				// delete.
				RealmManager.getInstance().deleteProjectByIdAsync(projectId);
				if (isAttachView()) {
					view.showEmpty();
					view.deleteSuccess();
				}
				ToastUtils2.showSuccess(R.string.popup_shop_success);
				loadAlarmLogs();
			}
		});
	}

	public void deleteShareProjects(List<ProjectBean> projects) {
		ProjectDeleteShareBody shareBody = new ProjectDeleteShareBody();
		List<ProjectDeleteShareBody.DeleteShareProject> deleteShareProjects = new ArrayList<>();
		// The member string is built once and reused for every item: country code 1 and account
		// user1 give "+1 user1".
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("+");
		stringBuilder.append(AppPreferences.getCountryCode());
		stringBuilder.append(" ");
		stringBuilder.append(AppPreferences.getAccount());
		for (ProjectBean project : projects) {
			deleteShareProjects.add(new ProjectDeleteShareBody.DeleteShareProject(project.getId(), stringBuilder.toString()));
		}

		shareBody.setItem_arr(deleteShareProjects);

		mRequestManager.deleteShareProjects(shareBody, new ApiCallback<BaseResponse>() {
			@Override
			public void onFailure(int errorCode) {
				if (isAttachView()) {
					view.showProjectCount(errorCode);
				}
			}

			@Override
			public void onSuccess(BaseResponse data) {
				Integer[] projectIds = new Integer[projects.size()];
				for (int i = 0; i < projects.size(); i++) {
					projectIds[i] = projects.get(i).getId();
				}


				RealmManager.getInstance().deleteProjectsByIdsAsync(projectIds);
				if (isAttachView()) {
					view.showAddSuccess();
				}

				loadAlarmLogs();
			}
		});
	}

	public void loadAdvertise(int type) {
		mRequestManager.getAdvertise(type, new ApiCallback<AdvertiseBean>() {
			@Override
			public void onSuccess(AdvertiseBean data) {
				if (isAttachView()) {
					view.showAdvertise(data);
				}
			}

			@Override
			public void onFailure(int errorCode) {
				if (isAttachView()) {
					view.showCollectFailure(errorCode);
				}
			}
		});
	}

	public void loadProjectList() {
		// The next polling timer is armed from both outcomes, so a failed load is tried again
		// after 6 seconds while the view shows its loading state.
		mRequestManager.getProjectList(new ApiCallback<ProjectListBean>() {
			@Override
			public void onSuccess(ProjectListBean data) {
				if (view != null) {
					view.showProjectList(data);
					subscribeTimer();
				}
			}

			@Override
			public void onFailure(int errorCode) {
				if (view != null) {
					subscribeTimer();
					view.showLoading();
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
		// Disposing the pending timer stops the polling loop; since resumed is already false, a
		// timer armed afterwards by a late list response fires without reloading.
		if(timerDisposable != null && !timerDisposable.isDisposed()){
			timerDisposable.dispose();
			timerDisposable = null;
		}
	}

	@Override
	public void onResume() {
		// resumed must be set before the loads so the timer armed by the list response is allowed
		// to reload.
		super.onResume();
		resumed = true;
		loadProjectSort();
		loadAlarmLogs();
		loadProjectList();
		loadProjectWarnings();
		loadAdvertise(0);
	}

	public void loadProjectWarnings() {
		mRequestManager.getProjectWarnings(1, 3, 2, false, new ApiCallback<ProjectWarningBean>() {
			@Override
			public void onSuccess(ProjectWarningBean data) {
				if (isAttachView()) {
					view.showWarning(data);
				}
			}

			@Override
			public void onFailure(int errorCode) {
				if (isAttachView()) {
					view.showShareFailure(errorCode);
				}
			}
		});
	}

	public void renameProject(final int projectId, final String name) {
		mRequestManager.renameProject(projectId, name, new ApiCallback<BaseResponse>() {
			@Override
			public void onFailure(int errorCode) {
				if (view != null) {
					view.hideProgress();
				}
			}

			@Override
			public void onSuccess(BaseResponse data) {
				// The local store is updated whether or not a view is attached, while the app
				// object is only updated when one is.
				RealmManager.getInstance().updateProjectNameAsync(projectId, name);
				if (view != null) {
					view.onLoadFailed();
					mApp.updateProjectName(name);
				}
			}
		});
	}

	public void fetchCloudCode() {
		mRequestManager.getCloudCode(new ApiCallback<CloudCodeResponse>(true) {
			@Override
			public void onSuccess(CloudCodeResponse data) {
				// Success resets the retry counter so a later failure gets the full set of retries
				// again.
				retryCount = 0;
				if (data != null) {
					if(!TextUtils.isEmpty(data.getCode())){
						NetworkHelper.getInstance().setHost(data.getCode());
						AppPreferences.setCloudCode(data.getCode());
					}
				}
				if (view != null) {
					view.hideLoading();
				}
			}

			@Override
			public void onFailure(int errorCode) {
				// With no view attached, no retry is made and the counter stays as it is.
				if (view == null) {
					return;
				}
				// Both branches retry while the counter is below 2, so a lookup is tried at most
				// three times. With an unhandled code other than 25, counts 0 and 1 retry and the
				// third failure shows the empty view; handled codes and 25 retry the same way but
				// give up without showing it.
				if (!ErrorCode.isHandled(errorCode) && errorCode != 25) {
					if (retryCount < 2) {
						retryCount++;
						fetchCloudCode();
					} else {
						view.showEmptyView();
					}
				} else if (retryCount < 2) {
					retryCount++;
					fetchCloudCode();
				}
			}
		});
	}

	public void sendTag(String str) {
		// Both outcomes are ignored; the caller gets no result.
		mRequestManager.setBury2(str, new ApiCallback<BaseResponse>(true) {
			@Override
			public void onSuccess(BaseResponse data) {

			}

			@Override
			public void onFailure(int errorCode) {

			}
		});
	}

	public void setProjectTop(ProjectTopBody body) {
		mRequestManager.setProjectTop(body, new ApiCallback<BaseResponse>() {
			@Override
			public void onSuccess(BaseResponse data) {
				// Both the sort order and the list are reloaded so the view reflects the new
				// order.
				loadProjectSort();
				loadProjectList();
			}

			@Override
			public void onFailure(int errorCode) {
				view.showEmpty();

			}
		});
	}

	public void shareProject(ShareProjectBody body) {
		String countryCode = AppPreferences.getCountryCode();
		// The country code is prefixed only when "+code" appears nowhere in the text: with code
		// 44, "7700" becomes "+44 7700", while "+44 7700" is sent unchanged.
		if(!body.getHuman().contains("+" + countryCode)){
			body.setHuman("+" + countryCode + " " + body.getHuman());
		}

		mRequestManager.shareProject(body, new ApiCallback<BaseResponse>() {
			@Override
			public void onFailure(int errorCode) {
				if (view != null) {
					view.showSortFailure(errorCode);
				}
			}

			@Override
			public void onSuccess(BaseResponse data) {
				if (view != null) {
					view.showSortSuccess();
				}
			}
		});
	}
}
