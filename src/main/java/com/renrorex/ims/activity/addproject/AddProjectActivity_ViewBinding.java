/*
 * Binds the views of an add-project screen to fields of AddProjectActivity and sends user input
 * back to it: ten views forward clicks to the activity's single onClick, and edits in the
 * project-name field go to its afterTextChanged. The constructor does every lookup and listener
 * setup at once, searching the given source view by id. Each view that receives a listener is also
 * kept in a private field here, so unbind can detach it later even after the activity's own fields
 * are cleared. unbind may run only once; target becomes null, and a second call throws.
 */
package com.renrorex.ims.activity.addproject;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.ClearEditText;

public class AddProjectActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value is how unbind tells that the
   * bindings are already gone.
   */
  private AddProjectActivity target;

  private View btnSaveView;

  private View etProjectNameView;

  /**
   * Held so unbind can remove this exact watcher instance, since removeTextChangedListener only
   * removes the listener object it is given.
   */
  private TextWatcher etProjectNameTextWatcher;

  private View tvNetworkTypeView;

  private View tvProjectTypeView;

  private View tvProjectLocationView;

  private View tvTimeZoneView;

  private View projectNameLayoutView;

  private View projectTypeLayoutView;

  private View projectSceneLayoutView;

  private View projectLocLayoutView;

  private View backView;

  /**
   * Every required lookup runs here in a fixed order, so a layout that lacks any of these ids, or
   * has one with an unexpected view type, fails while binding instead of later.
   */
  public AddProjectActivity_ViewBinding(final AddProjectActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The view is fetched once as a plain View and then cast, because the same object both fills
    // the activity field and is stored in btnSaveView for removing its listener.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    btnSaveView = view;
    // The debouncing listener collapses rapid repeated taps, so a quick double tap on Save reaches
    // onClick once instead of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All ten click bindings call the same target.onClick, so the activity has to branch on
        // the id of v to tell which view was tapped.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_project_name, "field 'etProjectName' and method 'afterTextChanged'");
    target.etProjectName = Utils.castView(view, R.id.et_project_name, "field 'etProjectName'", ClearEditText.class);
    etProjectNameView = view;
    // Only afterTextChanged forwards to the activity; onTextChanged and beforeTextChanged are left
    // empty because just the final text is needed.
    etProjectNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(etProjectNameTextWatcher);
    // The clear icon and the divider are bound as fields only and get no listener here, so unbind
    // has no listener to remove for them.
    target.mIvProjectNameClear = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvProjectNameClear'", ImageView.class);
    target.mDiverProjectName = Utils.findRequiredView(source, R.id.divider_main, "field 'mDiverProjectName'");
    view = Utils.findRequiredView(source, R.id.tv_network_type, "field 'tvNetworkType' and method 'onClick'");
    target.tvNetworkType = Utils.castView(view, R.id.tv_network_type, "field 'tvNetworkType'", TextView.class);
    tvNetworkTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_project_type, "field 'tvProjectType' and method 'onClick'");
    target.tvProjectType = Utils.castView(view, R.id.tv_project_type, "field 'tvProjectType'", TextView.class);
    tvProjectTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_project_location, "field 'tvProjectLocation' and method 'onClick'");
    target.tvProjectLocation = Utils.castView(view, R.id.tv_project_location, "field 'tvProjectLocation'", TextView.class);
    tvProjectLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_time_zone, "field 'tvTimeZone' and method 'onClick'");
    target.tvTimeZone = Utils.castView(view, R.id.tv_time_zone, "field 'tvTimeZone'", TextView.class);
    tvTimeZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The four row layouts also forward to onClick, so tapping anywhere on a row behaves like
    // tapping its text view when the activity handles both ids the same way.
    view = Utils.findRequiredView(source, R.id.project_name_layout, "field 'projectNameLayout' and method 'onClick'");
    target.projectNameLayout = Utils.castView(view, R.id.project_name_layout, "field 'projectNameLayout'", ConstraintLayout.class);
    projectNameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.project_type_layout, "field 'projectTypeLayout' and method 'onClick'");
    target.projectTypeLayout = Utils.castView(view, R.id.project_type_layout, "field 'projectTypeLayout'", ConstraintLayout.class);
    projectTypeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.project_scene_layout, "field 'projectSceneLayout' and method 'onClick'");
    target.projectSceneLayout = Utils.castView(view, R.id.project_scene_layout, "field 'projectSceneLayout'", ConstraintLayout.class);
    projectSceneLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.project_loc_layout, "field 'projectLocLayout' and method 'onClick'");
    target.projectLocLayout = Utils.castView(view, R.id.project_loc_layout, "field 'projectLocLayout'", ConstraintLayout.class);
    projectLocLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back button is bound by listener only and has no activity field, so backView is the only
    // reference to it and unbind must reach it through this field.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied to a local and the field nulled before the work, so a repeated unbind finds
    // null and throws instead of clearing twice.
    AddProjectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields stops the activity from holding views after unbind; code
    // that reads these fields afterward sees null.
    target.tvTitle = null;
    target.btnSave = null;
    target.etProjectName = null;
    target.mIvProjectNameClear = null;
    target.mDiverProjectName = null;
    target.tvNetworkType = null;
    target.tvProjectType = null;
    target.tvProjectLocation = null;
    target.tvTimeZone = null;
    target.projectNameLayout = null;
    target.projectTypeLayout = null;
    target.projectSceneLayout = null;
    target.projectLocLayout = null;

    // Each listener is detached before its stored view is dropped, so the views no longer hold
    // callbacks that point back into the activity.
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    ((TextView) etProjectNameView).removeTextChangedListener(etProjectNameTextWatcher);
    etProjectNameTextWatcher = null;
    etProjectNameView = null;
    tvNetworkTypeView.setOnClickListener(null);
    tvNetworkTypeView = null;
    tvProjectTypeView.setOnClickListener(null);
    tvProjectTypeView = null;
    tvProjectLocationView.setOnClickListener(null);
    tvProjectLocationView = null;
    tvTimeZoneView.setOnClickListener(null);
    tvTimeZoneView = null;
    projectNameLayoutView.setOnClickListener(null);
    projectNameLayoutView = null;
    projectTypeLayoutView.setOnClickListener(null);
    projectTypeLayoutView = null;
    projectSceneLayoutView.setOnClickListener(null);
    projectSceneLayoutView = null;
    projectLocLayoutView.setOnClickListener(null);
    projectLocLayoutView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
