/*
 * Handles the reply to the channel lookup that PaymentFormFragment.loadAvailableChannel starts.
 * Each entry in the reply's "result" array becomes a ChannelOption in the shared TaskRegistry
 * list. The entry whose code matches the requested channel id becomes the fragment's selected
 * channel, and its logo is shown. A failed request shows an alert with an exit action instead.
 */
package com.welrenex.molpaysdk;

import android.view.View;

import com.welrenex.molpaysdk.net.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class ChannelListCallback2 implements ResultCallback {

  final PaymentFormFragment fragment;
  /**
   * The channel code to pick out of the reply; the fragment passes the mp_channel argument here.
   */
  final String channelId;

  ChannelListCallback2(PaymentFormFragment fragment, String channelId) {
    this.fragment = fragment;
    this.channelId = channelId;
  }

  @Override
  public void onSuccess(Object obj) {
    JSONArray channelJSONArray;
    try {
      JSONObject jsonRootObject = new JSONObject(obj.toString());
      // The shared list is emptied before parsing, so an earlier reply's options never mix with
      // this one's.
      TaskRegistry.items.clear();

      channelJSONArray = jsonRootObject.getJSONArray("result");
      for (int i = 0; i < channelJSONArray.length(); i++) {
        JSONObject jsonObject = channelJSONArray.getJSONObject(i);
        String label = jsonObject.getString("title");
        String code = jsonObject.getString("maskname");
        String logoUrl = jsonObject.getString("logo_url");
        // Defaults to "0" when the reply gives no value. PaymentFormFragment.selectChannel later
        // reads this value as a card token.
        String extra = "0";
        if (!jsonObject.isNull("")) {
          extra = jsonObject.getString("");
        }
        String otherInfo = "";
        if (jsonObject.has("")) {
          otherInfo = jsonObject.getJSONArray("").toString();
        }

        ChannelOption option = new ChannelOption(label, logoUrl, code, extra, otherInfo, false);
        TaskRegistry.register(option);

        // If several entries share the requested code, each match runs this block and the last one
        // stays selected.
        if (code.equals(channelId)) {
          // The matched option is read back as the last element of TaskRegistry.items, right after
          // it was registered.
          fragment.selectedChannel = TaskRegistry.items.get(TaskRegistry.items.size() - 1);
          TaskRegistry.items.get(TaskRegistry.items.size() - 1).setEnabled(true);
          com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(fragment.selectedChannel.logoUrl, fragment.channelLogo, PaymentFormFragment.displayOptions);
          fragment.channelLogo.setVisibility(View.VISIBLE);
        }
      }
    } catch (Exception e) {
      // A parse error stops the loop quietly. Options registered before the bad entry stay in the
      // list, and the logo stays hidden unless a match came first.
      return;
    }

  }

  @Override
  public void onFail(Object message) {
    DialogHelper.getInstance().showAlertDialog(this.fragment.getActivity()
        , "Error", "Merchant info not found"
        , new ExitDialogClickListener(this));
  }
}
