/*
 * Binds MeshWirelessDevList to its layout. The title and save text views, the
 * MoveChoiceRecyclerView and the ProjectSearchView are looked up in source and stored on the
 * target. Clicks on the save and back views go to the target's onClick, and edits in the search
 * box go to its afterTextChanged. The watcher and the clicked views are kept in fields because
 * unbind needs those same instances to remove the listeners. unbind clears the target's fields and
 * works only once.
 */
package com.renrorex.ims.activity.mesh.wireless;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.MoveChoiceRecyclerView;
import com.renrorex.ims.widget.ProjectSearchView;

public class MeshWirelessDevList_ViewBinding implements Unbinder {
  private MeshWirelessDevList target;

  private View tvSaveView;

  private TextWatcher editSearchTextWatcher;

  private View editSearchView;

  private View backView;

  public MeshWirelessDevList_ViewBinding(final MeshWirelessDevList target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tv_menu, "field 'tvSave'", TextView.class);
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", MoveChoiceRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.edit_search, "field 'editSearch' and method 'afterTextChanged'");
    target.editSearch = Utils.castView(view, R.id.edit_search, "field 'editSearch'", ProjectSearchView.class);
    editSearchView = view;
    // Only onTextChanged forwards anything: it casts the changed text to Editable and hands it to
    // the target's afterTextChanged. The other two callbacks stay empty, so the target hears each
    // edit once.
    editSearchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.afterTextChanged(Utils.castParam(s, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(editSearchTextWatcher);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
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
    MeshWirelessDevList target = this.target;
    // target is set to null straight after this check, so a repeated unbind throws instead of
    // touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSave = null;
    target.rv = null;
    target.editSearch = null;

    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    ((TextView) editSearchView).removeTextChangedListener(editSearchTextWatcher);
    editSearchTextWatcher = null;
    editSearchView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
