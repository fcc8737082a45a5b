/*
 * Connects FragmentStatic's five input fields and watches four of them. The IP address, mask,
 * gateway and primary DNS fields each get their own TextWatcher, whose onTextChanged forwards the
 * text, cast to Editable, to the fragment's afterTextChanged. The secondary DNS field is only
 * assigned, with no watcher, matching the four ids in the fragment's @OnTextChanged. unbind
 * removes each stored watcher from its stored view, clears the fragment's fields and target, and
 * throws if called a second time.
 */
package com.renrorex.ims.activity.internet;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.ClearEditText;

public class FragmentStatic_ViewBinding<T extends FragmentStatic> implements Unbinder
{
  /**
   * The fragment being bound; it is null after unbind.
   */
  protected T target;

  /**
   * Each watched view is paired with its watcher so unbind can remove exactly the listener that
   * was added to it.
   */
  private View ipAddrView;

  private TextWatcher ipAddrWatcher;

  private View maskView;

  private TextWatcher maskWatcher;

  private View gatewayView;

  private TextWatcher gatewayWatcher;

  private View primaryDnsView;

  private TextWatcher primaryDnsWatcher;

  public FragmentStatic_ViewBinding(final T target, View source)
  {
    this.target = target;

    View view;
    // findRequiredView gives the raw view for the watcher, and castView checks that it is a
    // ClearEditText. Either step throws with the description if the id is missing or the type
    // differs.
    view = Utils.findRequiredView(source, R.id.edit_ip_addr, "field 'editIpAddr' and method 'afterTextChanged'");
    target.editIpAddr = Utils.castView(view, R.id.edit_ip_addr, "field 'editIpAddr'", ClearEditText.class);
    ipAddrView = view;
    ipAddrWatcher = new TextWatcher()
    {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3)
      {
        // castParam turns the CharSequence into an Editable or throws naming both methods. Every
        // edit then makes the fragment recompute the save state.
        target.afterTextChanged(Utils.castParam(p0, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3)
      {
      }

      // Empty, so each edit is forwarded once, from onTextChanged.
      @Override public void afterTextChanged(Editable p0)
      {
      }
    };
    ((TextView)view).addTextChangedListener(ipAddrWatcher);
    // The mask, gateway and primary DNS fields repeat the IP address pattern, each with its own
    // watcher instance.
    view = Utils.findRequiredView(source, R.id.edit_mask, "field 'editMask' and method 'afterTextChanged'");
    target.editMask = Utils.castView(view, R.id.edit_mask, "field 'editMask'", ClearEditText.class);
    maskView = view;
    maskWatcher = new TextWatcher()
    {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3)
      {
        target.afterTextChanged(Utils.castParam(p0, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3)
      {
      }

      @Override public void afterTextChanged(Editable p0)
      {
      }
    };
    ((TextView)view).addTextChangedListener(maskWatcher);
    view = Utils.findRequiredView(source, R.id.edit_gateway, "field 'editGateway' and method 'afterTextChanged'");
    target.editGateway = Utils.castView(view, R.id.edit_gateway, "field 'editGateway'", ClearEditText.class);
    gatewayView = view;
    gatewayWatcher = new TextWatcher()
    {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3)
      {
        target.afterTextChanged(Utils.castParam(p0, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3)
      {
      }

      @Override public void afterTextChanged(Editable p0)
      {
      }
    };
    ((TextView)view).addTextChangedListener(gatewayWatcher);
    view = Utils.findRequiredView(source, R.id.edit_primary_dns,
        "field 'editPrimaryDns' and method 'afterTextChanged'");
    target.editPrimaryDns =
        Utils.castView(view, R.id.edit_primary_dns, "field 'editPrimaryDns'", ClearEditText.class);
    primaryDnsView = view;
    primaryDnsWatcher = new TextWatcher()
    {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3)
      {
        target.afterTextChanged(Utils.castParam(p0, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3)
      {
      }

      @Override public void afterTextChanged(Editable p0)
      {
      }
    };
    ((TextView)view).addTextChangedListener(primaryDnsWatcher);
    // No listener needs the raw view here, so a single lookup-and-cast call is enough.
    target.editSecondDns =
        Utils.findRequiredViewAsType(source, R.id.edit_second_dns, "field 'editSecondDns'", ClearEditText.class);
  }

  @Override public void unbind()
  {
    T target = this.target;
    // A binding that was already cleared has a null target and fails here.
    if(target == null)
      throw new IllegalStateException("Bindings already cleared.");

    // All five fragment fields are nulled, including the unwatched secondary DNS.
    target.editIpAddr = null;
    target.editMask = null;
    target.editGateway = null;
    target.editPrimaryDns = null;
    target.editSecondDns = null;

    ((TextView)ipAddrView).removeTextChangedListener(ipAddrWatcher);
    // The watcher was removed with the same instance that was added; the references are dropped
    // afterwards.
    ipAddrWatcher = null;
    ipAddrView = null;

    ((TextView)maskView).removeTextChangedListener(maskWatcher);
    maskWatcher = null;
    maskView = null;

    ((TextView)gatewayView).removeTextChangedListener(gatewayWatcher);
    gatewayWatcher = null;
    gatewayView = null;

    ((TextView)primaryDnsView).removeTextChangedListener(primaryDnsWatcher);
    primaryDnsWatcher = null;
    primaryDnsView = null;

    // Clearing target last makes the guard at the top of unbind fail on any later call.
    this.target = null;
  }
}
