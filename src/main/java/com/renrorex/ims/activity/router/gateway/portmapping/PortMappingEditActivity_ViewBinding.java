/*
 * Binds the port-mapping editor's views into the activity's fields and sends their events back to
 * it. The constructor looks up each view by ID. It keeps the five clickable views in private
 * fields and routes all their taps to target.onClick. One shared TextWatcher on six input fields
 * calls target.afterTextChanged on every text change. unbind undoes all of this once: it detaches
 * the watcher and the click listeners, clears every field it set, and then drops the target, so a
 * second call throws.
 */
package com.renrorex.ims.activity.router.gateway.portmapping;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.ClearEditText;

public class PortMappingEditActivity_ViewBinding<T extends PortMappingEditActivity> implements Unbinder {
  /**
   * The activity whose fields and handlers are bound; it stays set until unbind clears it.
   */
  protected T target;
  private View imageBackView;
  private View tvMenuView;
  private View textProtocolView;
  private View textWanView;
  private View textPloyView;
  /**
   * One watcher instance is shared by all six fields so that unbind can remove the same reference
   * from each of them.
   */
  private TextWatcher fieldsTextWatcher;

  /** image_back, tv_menu, text_protocol, text_wan and text_ploy share onClick; the six fields share afterTextChanged. */
  public PortMappingEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at once when the layout lacks the ID, and the string names the field
    // in that error.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    // A view with a click handler is looked up once, cast into the activity's field, and also kept
    // privately so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
    target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    tvMenuView = view;
    view = Utils.findRequiredView(source, R.id.text_wan, "field 'textWan' and method 'onClick'");
    target.textWan = Utils.castView(view, R.id.text_wan, "field 'textWan'", TextView.class);
    textWanView = view;
    view = Utils.findRequiredView(source, R.id.text_ploy, "field 'textPloy' and method 'onClick'");
    target.textPloy = Utils.castView(view, R.id.text_ploy, "field 'textPloy'", TextView.class);
    textPloyView = view;
    view = Utils.findRequiredView(source, R.id.text_protocol, "field 'textProtocol' and method 'onClick'");
    target.textProtocol = Utils.castView(view, R.id.text_protocol, "field 'textProtocol'", TextView.class);
    textProtocolView = view;
    target.editInip = Utils.findRequiredViewAsType(source, R.id.edit_inip, "field 'editInip'", ClearEditText.class);
    target.editInport = Utils.findRequiredViewAsType(source, R.id.edit_inport, "field 'editInport'", ClearEditText.class);
    target.editOutport = Utils.findRequiredViewAsType(source, R.id.edit_outport, "field 'editOutport'", ClearEditText.class);
    target.textWanLabel = Utils.findRequiredViewAsType(source, R.id.text_wan_label, "field 'textWanLabel'", TextView.class);
    target.textPloyLabel = Utils.findRequiredViewAsType(source, R.id.text_ploy_label, "field 'textPloyLabel'", TextView.class);
    target.textProtocolLabel = Utils.findRequiredViewAsType(source, R.id.text_protocol_label, "field 'textProtocolLabel'", TextView.class);
    target.textInipLabel = Utils.findRequiredViewAsType(source, R.id.text_inip_label, "field 'textInipLabel'", TextView.class);
    target.textInportLabel = Utils.findRequiredViewAsType(source, R.id.text_inport_label, "field 'textInportLabel'", TextView.class);
    target.textOutportLabel = Utils.findRequiredViewAsType(source, R.id.text_outport_label, "field 'textOutportLabel'", TextView.class);
    // image_back has a handler but no field in the activity, so only this private reference holds
    // it.
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onClick'");
    imageBackView = view;
    // The debouncing listener drops a tap that comes right after a delivered one, so a quick
    // double tap does not run onClick twice.
    imageBackView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    tvMenuView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    textProtocolView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    textWanView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    textPloyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Only onTextChanged forwards, so the activity hears of each change while it happens rather
    // than after it. A field whose text is not Editable, as a plain TextView's may be, passes
    // null.
    fieldsTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.afterTextChanged(p0 instanceof Editable ? (Editable) p0 : null);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    // The same six fields are listed again in unbind, so a field added here must be added there
    // too.
    for (TextView field : new TextView[]{target.textPloy, target.editInip, target.editInport, target.editOutport, target.textProtocol, target.textWan}) {
      field.addTextChangedListener(fieldsTextWatcher);
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, since the fields below are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The watcher must come off before the fields are nulled, because afterwards the views can no
    // longer be reached through target.
    for (TextView field : new TextView[]{target.textPloy, target.editInip, target.editInport, target.editOutport, target.textProtocol, target.textWan}) {
      field.removeTextChangedListener(fieldsTextWatcher);
    }
    fieldsTextWatcher = null;
    target.textTitle = null;
    target.tvMenu = null;
    target.textWan = null;
    target.textPloy = null;
    target.textProtocol = null;
    target.editInip = null;
    target.editInport = null;
    target.editOutport = null;
    target.textWanLabel = null;
    target.textPloyLabel = null;
    target.textProtocolLabel = null;
    target.textInipLabel = null;
    target.textInportLabel = null;
    target.textOutportLabel = null;

    // Each kept view loses its listener before its reference is dropped, so a later tap no longer
    // reaches target.onClick.
    imageBackView.setOnClickListener(null);
    imageBackView = null;
    tvMenuView.setOnClickListener(null);
    tvMenuView = null;
    textProtocolView.setOnClickListener(null);
    textProtocolView = null;
    textWanView.setOnClickListener(null);
    textWanView = null;
    textPloyView.setOnClickListener(null);
    textPloyView = null;

    // Clearing target last marks the binding as spent for the check at the top.
    this.target = null;
  }
}
